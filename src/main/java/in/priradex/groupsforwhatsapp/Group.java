/*
 * Holds one directory group's name, language, country and invite link. The three private fields
 * are set only by the package-private constructor and read through getters. The link is a
 * package-visible field with no getter.
 */
package in.priradex.groupsforwhatsapp;

public class Group {

    private String mName;
    private String mLanguage;
    private String mCountry;
    String link;

    Group(String name, String language, String country, String link) {
        mName = name;
        mLanguage = language;
        mCountry = country;
        this.link = link;
    }

    public String getName() {
        return mName;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getCountry() {
        return mCountry;
    }
}

/*
 * Collects a group's name, admin mobile number and invite link plus a language, country and
 * category choice, checks them, and posts them to a server in the background. Each spinner's
 * listener copies its current selection into mLanguage, mCountry or mCategory, and both validation
 * and the request builder read those fields. Pressing submit runs isValidated, and the loader
 * starts only if every check passes. onCreateLoader shows a progress dialog, gathers the values
 * into a key/value map and hands it to AddGroupLoader. When the reply string arrives, the loader
 * is destroyed, the reply is shown as a toast and MainActivity is started.
 */
package in.priradex.groupsforwhatsapp;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.regex.Pattern;

public class AddGroupActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<String> {

    /**
     * Id of this activity's single loader, used both to start it on submit and to destroy it once
     * the reply arrives.
     */
    private final int ADD_GROUP_LOADER = 2;

    private TextInputEditText groupNameTIET;
    private TextInputEditText adminMobNumberTIET;
    private TextInputEditText groupLinkTIET;

    private Button submitButton;
    private Spinner languageSpinner;
    private Spinner countrySpinner;
    private Spinner categorySpinner;

    private ProgressDialog pdLoading;

    private String mLanguage;
    private String mCountry;
    private String mCategory;

    private static final String URL_ADD = "https://www.groupdirectory.example/gfw/AddGroupQuery.php";
    /**
     * POST field names: onCreateLoader puts exactly one value under each of these six keys.
     */
    private static final String KEY_GROUP_NAME = "groupname";
    private static final String KEY_ADMIN_MOB_NO = "adminmobno";
    private static final String KEY_GROUP_LINK = "grouplink";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_CATEGORY = "category";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);

        groupNameTIET = (TextInputEditText) findViewById(R.id.group_name_tiet_addgroup);
        adminMobNumberTIET = (TextInputEditText) findViewById(R.id.phone_number_tiet_addgroup);
        groupLinkTIET = (TextInputEditText) findViewById(R.id.group_link_tiet_addgroup);

        languageSpinner = (Spinner) findViewById(R.id.language);
        countrySpinner = (Spinner) findViewById(R.id.country);
        categorySpinner = (Spinner) findViewById(R.id.category);

        submitButton = (Button) findViewById(R.id.submit_button);

        // Created once here, shown in onCreateLoader and dismissed in onLoadFinished, so it stays
        // up for exactly one request.
        pdLoading = new ProgressDialog(AddGroupActivity.this);

        AdView adView = (AdView)findViewById(R.id.ad_view_addgroup_activity);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //language spinner code
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this,R.array.language_list,android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter1);

        //country spinner code
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,R.array.country_list,android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter2);

        //category spinner code
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this,R.array.category_list,android.R.layout.simple_spinner_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter3);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the visible text of the chosen entry. isValidated treats the text "Select
                // Your Language" as no choice made.
                mLanguage=languageSpinner.getSelectedItem().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {/*Left Blank*/}
        });

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCountry=countrySpinner.getSelectedItem().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {/*Left Blank*/}
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCategory = categorySpinner.getSelectedItem().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {/*Left Blank*/}
        });



        //When submit button will be clicked
        final LoaderManager loaderManager = getLoaderManager();
        // initLoader with an id that is still alive reuses that loader and does not rebuild the
        // request. Because onLoadFinished destroys the loader, each later valid submit calls
        // onCreateLoader again and sends the current field values.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidated())
                loaderManager.initLoader(ADD_GROUP_LOADER, null, AddGroupActivity.this);
            }
        });


    }



    /**
     * Runs the checks in a fixed order and stops at the first failure, so only one error or toast
     * appears per press: name, then a non-empty mobile number, then link, language, country,
     * category and finally connectivity. The result is true only when every check passes. The link
     * branch is empty because isGroupLinkValidated already sets its own field error.
     */
    private boolean isValidated(){
        boolean valid=false;
        if(isGroupNameValidated()) {
            // Only emptiness is checked for the number, so any non-empty text passes.
            if (adminMobNumberTIET.getText().toString().isEmpty())
                adminMobNumberTIET.setError("Please provide the mobile number of group admin!");
            else if (!isGroupLinkValidated())
                ;
            else if (mLanguage.equals("Select Your Language"))
                Toast.makeText(AddGroupActivity.this, "Please select a language from the list.", Toast.LENGTH_LONG).show();
            else if (mCountry.equals("Select Your Country"))
                Toast.makeText(AddGroupActivity.this, "Please select a country.", Toast.LENGTH_LONG).show();
            else if (mCategory.equals("Select Your Category"))
                Toast.makeText(AddGroupActivity.this, "Please select a group category.", Toast.LENGTH_LONG).show();
            else if (!isConnected())
                Toast.makeText(AddGroupActivity.this, "Internet connection not available. Please make sure you have an " +
                        "active internet connection and try to add again.", Toast.LENGTH_LONG).show();
            else
                valid = true;
        }
        return valid;

    }

    /**
     * The name must be non-empty and at most 25 characters. An empty name gets a field error,
     * while for example a 26-character name gets a toast instead.
     */
    private boolean isGroupNameValidated(){
        boolean valid=false;
        if(groupNameTIET.getText().toString().isEmpty())
            groupNameTIET.setError("Please provide the group name!");
        else if(groupNameTIET.getText().length()>25)
            Toast.makeText(AddGroupActivity.this,"The name of the group should contain maximum of 25 characters.",Toast.LENGTH_LONG).show();
        else
            valid=true;

        return valid;
    }

    private boolean isGroupLinkValidated(){
        boolean valid=false;
        // Pattern.matches requires the whole text to match, so the link must be that prefix
        // followed by exactly 22 letters or digits. A 21-character code or any trailing text
        // fails.
        Pattern p = Pattern.compile("https://chat.whatsapp.com/invite/([a-zA-Z0-9]{22})");
        if(groupLinkTIET.getText().toString().isEmpty())
            groupLinkTIET.setError("Please enter the public invite link of your group!");
        else if(!p.matches(p.pattern(),groupLinkTIET.getText().toString()))
            groupLinkTIET.setError("Not a valid invite link.");
        else
            valid=true;

        return valid;
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     * getActiveNetworkInfo gives null when there is no active network, and that null is handled
     * here.
     */
    private boolean isConnected(){
        boolean valid=false;
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            valid=true;
        return valid;
    }

    /**
     * Maps the displayed category to the value sent to the server. Three names containing spaces
     * or hyphens get fixed values. Every other name is lowercased and prefixed with "gfw_", so
     * "Sports" becomes "gfw_sports". GroupsListActivity has the same mapping, so a group added
     * under a category is sent under the same key that the list screen requests.
     */
    private String createCategoryName(String categoryName){
        String categoryValue;
        switch (categoryName){
            case "Earn Money":
                categoryValue = "gfw_earnmoney";
                break;
            case "Buy and Sell":
                categoryValue = "gfw_buynsell";
                break;
            case "Start-Ups":
                categoryValue = "gfw_startups";
                break;
            default:
                categoryValue = "gfw_"+categoryName.toLowerCase();
        }
        return categoryValue;
    }


    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // Runs only when a new loader is created, which happens on the first valid submit after
        // the loader was destroyed.
        pdLoading.show();
        String mGroupName = groupNameTIET.getText().toString();
        String mAdminMobNo = adminMobNumberTIET.getText().toString();
        String mGroupLink = groupLinkTIET.getText().toString();

        HashMap<String,String> params = new HashMap<>();
        params.put(KEY_GROUP_NAME,mGroupName);
        params.put(KEY_ADMIN_MOB_NO,mAdminMobNo);
        params.put(KEY_GROUP_LINK,mGroupLink);
        params.put(KEY_LANGUAGE,mLanguage);
        params.put(KEY_COUNTRY,mCountry);
        // Only the category is mapped. Language and country are sent as the spinner text.
        params.put(KEY_CATEGORY,createCategoryName(mCategory));
        return new AddGroupLoader(this,URL_ADD,params);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String result) {
        pdLoading.dismiss();
        // Without this, a later initLoader with the same id would hand back this finished loader
        // and would not send a new request.
        getLoaderManager().destroyLoader(ADD_GROUP_LOADER);
        // Shows the reply text from RequestHandler as it was returned.
        Toast.makeText(AddGroupActivity.this,result,Toast.LENGTH_LONG).show();
        Intent backIntent = new Intent(AddGroupActivity.this,MainActivity.class);
        startActivity(backIntent);
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
        loader.forceLoad();
    }

}

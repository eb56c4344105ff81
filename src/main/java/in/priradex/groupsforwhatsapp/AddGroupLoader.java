/*
 * A loader that posts the given map to the given URL through RequestHandler off the main thread
 * and delivers the reply string. onStartLoading always forces a load, so every start sends the
 * request again and no result is cached.
 */
package in.priradex.groupsforwhatsapp;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.HashMap;

public class AddGroupLoader extends AsyncTaskLoader<String> {

    private String mUrl;
    private HashMap<String,String> postDataParams;

    AddGroupLoader(Context context,String url, HashMap<String,String> postDataParams){
        super(context);
        mUrl=url;
        this.postDataParams=postDataParams;
    }

    @Override
    protected void onStartLoading(){ forceLoad(); }

    @Override
    public String loadInBackground() {
        return mUrl==null ? null : RequestHandler.sendPostRequest(mUrl, postDataParams);
    }

}

/*
 * A loader that posts the category map to the fetch URL through RequestHandler off the main thread
 * and delivers the resulting list of Group. onStartLoading forces a load every time it starts, so
 * the list is fetched again and no cached result is served.
 */
package in.priradex.groupsforwhatsapp;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class GroupLoader extends AsyncTaskLoader<List<Group>> {

    private String mUrl;
    private HashMap<String,String> postDataParams;

    GroupLoader(Context context,String url, HashMap<String,String> postDataParams){
        super(context);
        mUrl=url;
        this.postDataParams=postDataParams;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Group> loadInBackground() {
        return mUrl==null ? null : RequestHandler.fetchGroupsData(mUrl, this.postDataParams);
    }
}

/*
 * Lists the groups of one category. The category comes from the "categoryName" extra of the
 * starting intent, which also becomes the screen title. onCreate shows a blocking progress dialog
 * and starts the loader. onCreateLoader maps the category to its server key and builds a
 * GroupLoader, and onLoadFinished dismisses the dialog and installs a new GroupAdapter over the
 * result. An interstitial ad loaded at creation is shown in onResume once it is ready and
 * GroupAdapter.wasButtonClicked is set. A new ad is then requested after the shown one closes.
 */
package in.priradex.groupsforwhatsapp;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.List;

public class GroupsListActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<Group>> {

    private final int GROUP_DETAILS_LOADER = 1;

    private RecyclerView mRecyclerView;
    private ProgressDialog pdLoading;

    private static final String URL_FETCH = "https://www.groupdirectory.example/gfw/FetchGroupsQuery.php";
    private static final String KEY_CATEGORY = "category";

    String mCategory;
    public InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups_list);

        //fetching the category name from intent
        Intent intent = getIntent();
        // The extra is a precondition: createCategoryName switches on this string, and a switch on
        // a null String throws NullPointerException.
        mCategory = intent.getExtras().getString("categoryName");

        setTitle(mCategory);

        //interstitial ad code
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestInterstitial);

        //a progress dialog to indicate user about loading
        pdLoading = new ProgressDialog(GroupsListActivity.this);
        pdLoading.setMessage("\tFetching all the groups...");
        // Not cancelable, so the user cannot dismiss it before data arrives. Only onLoadFinished
        // dismisses it.
        pdLoading.setCancelable(false);
        pdLoading.show();

        //layout and adapter for displaying fetched data
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_grouplist);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //banner ad code
        AdView adView = (AdView)findViewById(R.id.ad_view_grouplist_activity);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        //init loader for loader manager
        getLoaderManager().initLoader(GROUP_DETAILS_LOADER, null, this);
    }

    @Override
    public Loader<List<Group>> onCreateLoader(int id, Bundle args) {
        HashMap<String, String> params = new HashMap<>();
        // The category is sent under the same mapped key that AddGroupActivity uses when adding a
        // group.
        params.put(KEY_CATEGORY, createCategoryName(mCategory));
        return new GroupLoader(this, URL_FETCH, params);
    }

    @Override
    public void onLoadFinished(Loader<List<Group>> loader, List<Group> mGroupList) {
        pdLoading.dismiss();

        // A fresh adapter is built over each delivered list and replaces any earlier one.
        GroupAdapter adapter = new GroupAdapter(GroupsListActivity.this, mGroupList);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<Group>> loader) {
        loader.forceLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the ad is shown. Closing the ad resumes this activity again,
        // and without this a second ad would follow at once.
        if(mInterstitialAd.isLoaded() && GroupAdapter.wasButtonClicked) {
            GroupAdapter.wasButtonClicked = false;
            mInterstitialAd.show();
            // Each close requests a new ad, so isLoaded can become true again before the next join
            // tap.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
            });
        }
    }

    /**
     * Same mapping as in AddGroupActivity. For example, "Buy and Sell" becomes "gfw_buynsell" and
     * "Sports" becomes "gfw_sports".
     */
    private String createCategoryName(String categoryName) {
        String categoryValue;
        switch (categoryName) {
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
                categoryValue = "gfw_" + categoryName.toLowerCase();
        }
        return categoryValue;
    }
}

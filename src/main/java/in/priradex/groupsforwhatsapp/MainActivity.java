/*
 * Shows a home screen of category cards with a banner ad and two interstitial ads, and routes taps
 * to other screens. Tapping a card goes through cardViewClickAction, which may show the
 * groups-list interstitial first and only then calls startGroupListActivity. That method opens
 * GroupsListActivity with the category name only when a network is connected. The floating button
 * does the same with the add-group interstitial and AddGroupActivity. When an interstitial is
 * shown, navigation waits for its onAdClosed callback, which also requests a fresh ad so one can
 * be ready for the next tap.
 */
package in.priradex.groupsforwhatsapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Holds the ad objects and card views as fields so that the anonymous listeners created in
 * onCreate can reach them later.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Each activity instance makes both ads in its onCreate, bound to itself.
     */
    InterstitialAd mGroupsListInterstitialAd;
    /**
     * Gets no listener in onCreate; its first listener is set by the floating button's click
     * handler after the ad is shown.
     */
    InterstitialAd mAddGroupInterstitialAd;

    /**
     * Fifteen category cards, each wired in onCreate to cardViewClickAction with its own label.
     */
    CardView adultsCV, artsCV, businessCV, buyandsellCV, earnMoneyCV, fashionCV, funnyCV, gamesCV,
			 jobsCV, moviesCV, musicCV, politicsCV, sportsCV, startupsCV, technologyCV;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
		
        // Ads Code
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // The banner is requested once per onCreate, and no listener is attached, so a failed load
        // leaves it empty.
        AdView adview = (AdView) findViewById(R.id.ad_view_main_activity);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);

        mAddGroupInterstitialAd = new InterstitialAd(MainActivity.this);
        mAddGroupInterstitialAd.setAdUnitId("YOUR_ADD_GROUP_INTERSTITIAL_AD_UNIT_ID");

        mGroupsListInterstitialAd = new InterstitialAd(MainActivity.this);
        mGroupsListInterstitialAd.setAdUnitId("YOUR_GROUPS_LIST_INTERSTITIAL_AD_UNIT_ID");

        AdRequest addGroupInterstitialAdRequest = new AdRequest.Builder().build();
        AdRequest groupsListInterstitialAdRequest = new AdRequest.Builder().build();

        // This listener only reloads the ad after it closes. It stays in place until the first
        // card tap that finds a loaded ad, when cardViewClickAction replaces it.
        mGroupsListInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mGroupsListInterstitialAd.loadAd(adRequest);
            }
        });

        // Loading is asynchronous, so isLoaded() stays false until an ad arrives, and taps before
        // then go straight to the target screen with no ad.
        mAddGroupInterstitialAd.loadAd(addGroupInterstitialAdRequest);
        mGroupsListInterstitialAd.loadAd(groupsListInterstitialAdRequest);
        //end AdsCode

		adultsCV = (CardView) findViewById(R.id.adults_cv);
        artsCV = (CardView) findViewById(R.id.arts_cv);
        businessCV = (CardView) findViewById(R.id.business_cv);
        buyandsellCV = (CardView) findViewById(R.id.buyandsell_cv);
		earnMoneyCV = (CardView) findViewById(R.id.earn_money_cv);
		fashionCV = (CardView) findViewById(R.id.fashion_cv);
		funnyCV = (CardView) findViewById(R.id.funny_cv);
		gamesCV = (CardView) findViewById(R.id.games_cv);
		jobsCV = (CardView) findViewById(R.id.jobs_cv);
		moviesCV = (CardView) findViewById(R.id.movies_cv);
		musicCV = (CardView) findViewById(R.id.music_cv);
		politicsCV = (CardView) findViewById(R.id.politics_cv);
		sportsCV = (CardView) findViewById(R.id.sports_cv);
		startupsCV = (CardView) findViewById(R.id.startups_cv);
		technologyCV = (CardView) findViewById(R.id.technology_cv);
        
        // Each card passes a fixed label that becomes the "categoryName" extra; for example,
        // tapping buyandsellCV sends "Buy and Sell".
        adultsCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardViewClickAction(adultsCV, "Adults");
            }
        });
        
        artsCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewClickAction(artsCV, "Arts");
            }
        });

        businessCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewClickAction(businessCV, "Business");
            }
        });

        buyandsellCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewClickAction(buyandsellCV, "Buy and Sell");
            }
        });

		earnMoneyCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewClickAction(earnMoneyCV, "Earn Money");
            }
        });
		
		fashionCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewClickAction(fashionCV, "Fashion");
            }
        });
		
		funnyCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewClickAction(funnyCV, "Funny");
            }
        });
		
		gamesCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewClickAction(gamesCV, "Games");
            }
        });
		
		jobsCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewClickAction(jobsCV, "Jobs");
            }
        });
		
		moviesCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewClickAction(moviesCV, "Movies");
            }
        });
		
		musicCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewClickAction(musicCV, "Music");
            }
        });
		
		politicsCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewClickAction(politicsCV, "Politics");
            }
        });
		
		sportsCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewClickAction(sportsCV, "Sports");
            }
        });
		
		startupsCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewClickAction(startupsCV, "Start-Ups");
            }
        });
		
		technologyCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewClickAction(technologyCV, "Technology");
            }
        });


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener is set right after show(), and each shown ad replaces the previous
                // listener. The new listener both reloads the ad and opens AddGroupActivity once
                // the ad is dismissed.
                if(mAddGroupInterstitialAd.isLoaded()) {
                    mAddGroupInterstitialAd.show();
                    mAddGroupInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Requests the next ad before leaving, so it can finish loading while
                            // the user is on the other screen.
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mAddGroupInterstitialAd.loadAd(adRequest);
                            startActivity(new Intent(MainActivity.this, AddGroupActivity.class));
                        }
                    });
                } else {
                    // With no ad ready, the add-group screen opens at once, and this path needs no
                    // network check.
                    startActivity(new Intent(MainActivity.this, AddGroupActivity.class));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flag;

        // Only the about item is handled here; it opens AboutAppActivity and reports the event as
        // consumed.
        if (item.getItemId() == R.id.action_about_us) {
            startActivity(new Intent(MainActivity.this, AboutAppActivity.class));
            flag = true;
        } else {
            // Any other item, such as the action bar's home button, is passed to the superclass,
            // whose result is returned.
            flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    /**
     * Returns true only when the system reports an active network that is connected.
     */
    private boolean isConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo() returns null when no network is active, for example in airplane
        // mode, so the null check must come first.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * categoryName is final so the anonymous listener can capture it and use it when the ad
     * closes.
     */
    private void cardViewClickAction(CardView cardView, final String categoryName) {

        // Raises the tapped card to an elevation of 8; nothing in this class lowers it again, so
        // the card stays raised.
        cardView.setElevation(8f);

        // If an ad is ready, navigation is deferred to onAdClosed; if the ad never closes, no
        // screen opens.
        if(mGroupsListInterstitialAd.isLoaded()) {
            mGroupsListInterstitialAd.show();
            mGroupsListInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // Reloads before navigating so the next card tap can show an ad again.
                    mGroupsListInterstitialAd.loadAd(adRequest);
                    // Connectivity is checked here, after the ad has closed, not at the moment of
                    // the tap.
                    startGroupListActivity(categoryName);
                }
            });
        } else {
            startGroupListActivity(categoryName);
        }
    }

    /**
     * The final step for both the ad and no-ad paths of a card tap; the category label is passed
     * through unchanged.
     */
    private void startGroupListActivity(String categoryName) {

        if (isConnected()) {
            // GroupsListActivity reads the category from the "categoryName" extra, so this key
            // must match on both sides.
            startActivity(new Intent(MainActivity.this, GroupsListActivity.class)
                    .putExtra("categoryName", categoryName));
        } else {
            // Without a connection, the list screen is not opened and the user stays on this
            // screen with a long toast.
            Toast.makeText(MainActivity.this, "Internet connection not available. " +
                            "Please make sure you have an " + "active internet connection and try again.",
                    Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Checks the home screen as launched from the package's launcher intent, without the directory
 * server. The tests cover the toolbar menu and the fifteen category cards with their titles, and a
 * card that opens its category only once the interstitial closes. They also cover the toast shown
 * instead when there is no network, and the about menu item.
 */
package in.priradex.groupsforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void launchFromLauncherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Confirms that the manifest's launcher entry is MainActivity before the same intent is
        // used to build it.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void showsToolbarAndFifteenCategoryCards() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_about_us));
        // Listed in the order of category_list after its first entry; the loop pairs card i with
        // names[i + 1], so card 0 gets the second name.
        CardView[] cards = {activity.adultsCV, activity.artsCV, activity.businessCV, activity.buyandsellCV,
                activity.earnMoneyCV, activity.fashionCV, activity.funnyCV, activity.gamesCV, activity.jobsCV,
                activity.moviesCV, activity.musicCV, activity.politicsCV, activity.sportsCV, activity.startupsCV,
                activity.technologyCV};
        String[] names = activity.getResources().getStringArray(R.array.category_list);
        for (int i = 0; i < cards.length; i++) {
            assertEquals(View.VISIBLE, cards[i].getVisibility());
            assertEquals(names[i + 1], ((TextView) cards[i].getChildAt(0)).getText().toString());
        }
        assertTrue(activity.findViewById(R.id.fab).isShown());
    }

    @Test
    public void cardOpensItsCategoryOnceTheInterstitialCloses() {
        // The click raises the card to an elevation of 8 and shows the interstitial. The ad's
        // close callback is posted to the main looper, so no activity has started yet.
        activity.buyandsellCV.performClick();
        assertEquals(8f, activity.buyandsellCV.getElevation(), 0f);
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Idling runs the posted close callback, which starts the category screen with the card's
        // display name.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupsListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Buy and Sell", started.getStringExtra("categoryName"));
        // show() cleared the loaded flag, so being loaded again means a new ad was requested after
        // the close.
        assertTrue(activity.mGroupsListInterstitialAd.isLoaded());
    }

    @Test
    public void cardWithoutNetworkShowsToastInstead() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the click must open nothing; only the start of the toast text is
        // matched.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.startupsCV.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Internet connection not available."));
    }

    @Test
    public void aboutItemOpensAboutScreen() {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about_us));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutAppActivity.class.getName(), started.getComponent().getClassName());
        // Setting up the about screen checks only that it is created without an error.
        Robolectric.buildActivity(AboutAppActivity.class, started).setup();
    }
}

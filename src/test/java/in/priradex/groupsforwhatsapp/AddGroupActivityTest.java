/*
 * Drives the add-group form through Robolectric against the directory server that the base class
 * starts before each test. One test reaches the form from the main screen's button and submits a
 * valid group. It checks the toast and the return to the main screen, submits a second group after
 * a restart, and reads both back from the category list. The other test makes one mistake at a
 * time and checks each field error or toast. It ends with no network and checks that no loader
 * with id 2 exists.
 */
package in.priradex.groupsforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AddGroupActivityTest extends DirectoryTest {

    /**
     * Uses the /invite/ form that the form accepts; the same code without /invite/ is refused
     * later as not a valid invite link.
     */
    private static final String LINK = "https://chat.whatsapp.com/invite/AbCdEfGhIjKlMnOpQrStUv";

    /**
     * Reaches the form as a user would. The fab click's start is only recorded, so the looper is
     * idled, the recorded intent is checked, and that intent then builds AddGroupActivity.
     */
    private ActivityController<AddGroupActivity> openFromMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AddGroupActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AddGroupActivity.class, started).setup();
    }

    /**
     * setText replaces the text, so each call overwrites all three fields, and passing "" empties
     * one.
     */
    private static void fill(AddGroupActivity activity, String name, String mobile, String link) {
        ((EditText) activity.findViewById(R.id.group_name_tiet_addgroup)).setText(name);
        ((EditText) activity.findViewById(R.id.phone_number_tiet_addgroup)).setText(mobile);
        ((EditText) activity.findViewById(R.id.group_link_tiet_addgroup)).setText(link);
    }

    /**
     * Matches the item by its text rather than its position. An item that is not found leaves the
     * selection unchanged, and idling lets queued selection callbacks run before the next step.
     */
    private static void select(AddGroupActivity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clears earlier toasts first, so the returned text belongs to this click only, or is null
     * when the click shows none.
     */
    private static String submitAndToast(AddGroupActivity activity) {
        ShadowToast.reset();
        activity.findViewById(R.id.submit_button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void filledFormAddsTheGroupToItsCategory() throws Exception {
        ActivityController<AddGroupActivity> controller = openFromMainScreen();
        AddGroupActivity activity = controller.get();
        fill(activity, "Used Bikes", "9876543210", LINK);
        select(activity, R.id.language, "Hindi");
        select(activity, R.id.country, "India");
        select(activity, R.id.category, "Buy and Sell");
        activity.findViewById(R.id.submit_button).performClick();

        // The add request finishes off the main thread, so the toast appears later. waitUntil
        // keeps idling the main looper for up to ten seconds until the toast appears.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Your group has been added.", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        // back from the main screen, the form sends nothing until the next group is submitted
        controller.pause().stop().restart().resume();
        // The test relies on the three spinners keeping their selections across the restart, so
        // only the text fields are refilled.
        fill(activity, "Old Bikes", "9876543210", LINK);
        // submitAndToast resets the toasts first, so the wait below can only be satisfied by this
        // second submit's toast.
        submitAndToast(activity);
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        RecyclerView list = openCategory("Buy and Sell").get().findViewById(R.id.recycler_view_grouplist);
        // Exactly two groups: if the form had resent the first group on resume, this count would
        // be three.
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows follow the order in which the server stored the groups, so the first submit is row
        // 0.
        assertEquals("Used Bikes", ((TextView) list.getChildAt(0).findViewById(R.id.group_name_tv)).getText());
        assertEquals("Language: Hindi", ((TextView) list.getChildAt(0).findViewById(R.id.language_tv)).getText());
        assertEquals("Old Bikes", ((TextView) list.getChildAt(1).findViewById(R.id.group_name_tv)).getText());
    }

    @Test
    public void eachMistakeGetsItsOwnMessageAndPostsNothing() {
        AddGroupActivity activity = openFromMainScreen().get();
        EditText name = activity.findViewById(R.id.group_name_tiet_addgroup);
        EditText mobile = activity.findViewById(R.id.phone_number_tiet_addgroup);
        EditText link = activity.findViewById(R.id.group_link_tiet_addgroup);

        // An empty form fails on the name first, and reports it as an EditText error rather than a
        // toast, so the returned toast is ignored here.
        submitAndToast(activity);
        assertEquals("Please provide the group name!", name.getError().toString());
        // This name is 30 characters, over the limit of 25; this check reports by toast, not as a
        // field error.
        fill(activity, "A name longer than twenty-five", "", "");
        assertEquals("The name of the group should contain maximum of 25 characters.", submitAndToast(activity));
        // Each fill corrects the previous mistake while leaving the next field empty, so exactly
        // one check fails per submit.
        fill(activity, "Used Bikes", "", "");
        submitAndToast(activity);
        assertEquals("Please provide the mobile number of group admin!", mobile.getError().toString());
        fill(activity, "Used Bikes", "9876543210", "");
        submitAndToast(activity);
        assertEquals("Please enter the public invite link of your group!", link.getError().toString());
        fill(activity, "Used Bikes", "9876543210", "https://chat.whatsapp.com/AbCdEfGhIjKlMnOpQrStUv");
        submitAndToast(activity);
        assertEquals("Not a valid invite link.", link.getError().toString());

        // With all text valid, the spinners are checked next, in the order language, country,
        // category, each by toast. The initial selection counts as no choice.
        fill(activity, "Used Bikes", "9876543210", LINK);
        assertEquals("Please select a language from the list.", submitAndToast(activity));
        select(activity, R.id.language, "Hindi");
        assertEquals("Please select a country.", submitAndToast(activity));
        select(activity, R.id.country, "India");
        assertEquals("Please select a group category.", submitAndToast(activity));
        select(activity, R.id.category, "Jobs");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network must make the submit stop with a toast; only the start of the
        // toast text is compared.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(submitAndToast(activity).startsWith("Internet connection not available."));

        // No loader with id 2 exists after all these refused submits, which is how this test
        // checks that nothing was posted.
        assertNull(activity.getLoaderManager().getLoader(2));
    }
}

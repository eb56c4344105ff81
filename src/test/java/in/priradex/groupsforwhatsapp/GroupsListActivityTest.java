/*
 * Checks the category list screen against the directory server that the base class starts. Groups
 * are stored first with direct POSTs through RequestHandler, and then the screen is opened by its
 * display name. The tests cover filtering by category, the join button's view intent and the
 * interstitial after a join, refusal of bad or unhandled links, and an empty list when the fetch
 * cannot connect.
 */
package in.priradex.groupsforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class GroupsListActivityTest extends DirectoryTest {

    /**
     * The host and path that the directory server answers, reached through the proxy settings the
     * base class sets.
     */
    private static final String ADD_URL = "https://www.groupdirectory.example/gfw/AddGroupQuery.php";

    /**
     * The category takes the key the list screen queries, such as gfw_sports for the Sports
     * screen, not the display name.
     */
    private static void addGroup(String name, String link, String category) {
        HashMap<String, String> form = new HashMap<>();
        form.put("groupname", name);
        form.put("adminmobno", "9876543210");
        form.put("grouplink", link);
        form.put("language", "English");
        form.put("country", "India");
        form.put("category", category);
        // The reply is ignored. sendPostRequest waits for it, and the server stores the group
        // before replying, so the group exists when the screen fetches.
        RequestHandler.sendPostRequest(ADD_URL, form);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOnlyItsCategorysGroups() throws Exception {
        addGroup("Cricket Fans", "https://chat.whatsapp.com/AAAAAAAAAAAAAAAAAAAAAA", "gfw_sports");
        addGroup("Jazz Lovers", "https://chat.whatsapp.com/BBBBBBBBBBBBBBBBBBBBBB", "gfw_music");

        GroupsListActivity activity = openCategory("Sports").get();
        assertEquals("Sports", activity.getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view_grouplist);
        // One row only: the music group sits under another key and is not returned.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Cricket Fans", text(row, R.id.group_name_tv));
        assertEquals("Language: English", text(row, R.id.language_tv));
        assertEquals("Country: India", text(row, R.id.country_tv));
    }

    @Test
    public void joinOpensTheInviteLink() throws Exception {
        addGroup("Cricket Fans", "https://chat.whatsapp.com/AAAAAAAAAAAAAAAAAAAAAA", "gfw_sports");

        ActivityController<GroupsListActivity> controller = openCategory("Sports");
        GroupsListActivity activity = controller.get();
        // the interstitial shows on coming back from a join, and on no other return
        controller.pause().resume();
        assertTrue(activity.mInterstitialAd.isLoaded());
        RecyclerView list = activity.findViewById(R.id.recycler_view_grouplist);
        list.getChildAt(0).findViewById(R.id.join_button).performClick();

        // The join starts a view intent on the stored link exactly as it was posted.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://chat.whatsapp.com/AAAAAAAAAAAAAAAAAAAAAA", started.getDataString());
        controller.pause().resume();
        // The ad is no longer loaded, which shows that show() ran on the return from the join.
        assertFalse(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void joinRejectsLinkThatIsNoInviteOrThatNoAppTakes() throws Exception {
        addGroup("Old Group", "https://example.com/AAAAAAAAAAAAAAAAAAAAAA", "gfw_startups");
        addGroup("Gone Group", "https://chat.whatsapp.com/CCCCCCCCCCCCCCCCCCCCCC", "gfw_startups");

        GroupsListActivity activity = openCategory("Start-Ups").get();
        // With activity checking on, startActivity throws when no activity resolves the intent, as
        // on a device with no app for the link.
        shadowOf(activity.getApplication()).checkActivities(true);
        RecyclerView list = activity.findViewById(R.id.recycler_view_grouplist);
        // Row 0 has a host that is not an invite host, and row 1 is an invite link that no
        // activity resolves. Both must end in the same toast and no started activity.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            list.getChildAt(i).findViewById(R.id.join_button).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("Looks like the link is no more valid.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void failedFetchShowsNoGroups() throws Exception {
        // Nothing listens on port 1, so the fetch's connection fails. The base class clears this
        // property when it stops after the test.
        System.setProperty("https.proxyPort", "1");

        GroupsListActivity activity = openCategory("Sports").get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_grouplist);
        // The adapter is still set, with no rows, which is what openCategory waits for even when
        // the fetch fails.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}

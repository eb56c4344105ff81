package in.priradex.groupsforwhatsapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import groupdirectory.GroupDirectory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.Callable;

/**
 * Runs each test with the group directory stand-in reached through the proxy setting. Conscrypt
 * stays off: the JDK's TLS, which the stand-in and HttpsURLConnection use, fails to start beside it.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public abstract class DirectoryTest {

    /**
     * A new directory for each test instance, so groups added in one test are gone in the next.
     */
    private final GroupDirectory directory = new GroupDirectory();

    @Before
    public void startDirectory() throws Exception {
        directory.start();
    }

    @After
    public void stopDirectory() throws Exception {
        // Stopping also clears the proxy settings, so a test that changes https.proxyPort doesn't
        // carry it into the next.
        directory.stop();
    }

    /** Runs the main looper until the condition holds, as the loaders finish on their own threads. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 10 s; each round sleeps 10 ms for the loader threads, then runs what they posted
        // to the main looper.
        long end = SystemClock.uptimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", SystemClock.uptimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens a category's list as a card does and returns it once its groups are shown. */
    static ActivityController<GroupsListActivity> openCategory(String categoryName) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupsListActivity.class)
                .putExtra("categoryName", categoryName);
        ActivityController<GroupsListActivity> controller = Robolectric.buildActivity(GroupsListActivity.class, intent).setup();
        final RecyclerView list = controller.get().findViewById(R.id.recycler_view_grouplist);
        waitUntil(() -> list.getAdapter() != null);
        // RecyclerView lays out no rows until measured and laid out, so getChildAt would give null
        // without this.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return controller;
    }
}

/*
 * Robolectric tests of the ad flow in InputActivity. Each test clears the stored ads, optionally
 * stores some of its own, then starts the activity and waits for the sync with the test server.
 * Overlays are triggered by setting InputActivity.showCount and posting PreviewBackEvent. Results
 * are checked through the Realm rows, the fragment in the ad container, started intents and the
 * statistics the server has received.
 */
package com.lorrarex.zeus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.TestServer;
import com.lorrarex.zeus.db.AdPojoDb;
import com.lorrarex.zeus.event.PreviewBackEvent;
import com.lorrarex.zeus.manager.DirManager;
import com.lorrarex.zeus.manager.SharedPreferencesHelper;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import stubserver.ZeusServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Assigned in setUp; its recorded statistics are read by index, so tests note the size before
     * an action and read the entry at that index.
     */
    private ZeusServer server;
    /**
     * Set only by startAndSync, which every test calls; tearDown relies on that.
     */
    private ActivityController<InputActivity> controller;
    private InputActivity activity;

    @Before
    public void setUp() throws Exception {
        // Lays the server data anew, then deletes every stored ad so each test starts with an
        // empty ad table.
        server = TestServer.start();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (AdPojoDb ad : realm.where(AdPojoDb.class).findAll()) {
            ad.removeFromRealm();
        }
        realm.commitTransaction();
    }

    @After
    public void tearDown() {
        // Ends the activity's lifecycle after each test so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /**
     * Inserts or replaces one ad row by id. Only the id, type, weight and count are set; every
     * other field keeps its default.
     */
    private static void store(long id, int type, int weight, int count) {
        AdPojoDb ad = new AdPojoDb();
        ad.setId(id);
        ad.setType(type);
        ad.setWeight(weight);
        ad.setCount(count);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(ad);
        realm.commitTransaction();
    }

    /**
     * The row must exist, because stored() returns null for a missing id.
     */
    private static void remove(long id) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        stored(id).removeFromRealm();
        realm.commitTransaction();
    }

    /**
     * Returns the first row with that id, or null when there is none.
     */
    private static AdPojoDb stored(long id) {
        return Realm.getDefaultInstance().where(AdPojoDb.class).equalTo("id", id).findFirst();
    }

    private void startAndSync() throws Exception {
        // setup() takes the activity through create, start and resume, which begins the sync.
        controller = Robolectric.buildActivity(InputActivity.class).setup();
        activity = controller.get();
        // The test treats ad 101 being stored and ad4.jpg being in the ad directory as the sync
        // having finished; waitFor fails after ten seconds.
        TestServer.waitFor(() -> stored(101) != null && new File(DirManager.getAdDir(), "ad4.jpg").exists());
    }

    @Test
    public void syncRewritesEachAdKeepingItsCountDropsStaleAdsAndDownloadsTheImages() throws Exception {
        // Ad 201 has a count of 5, and ad 999 is one the server does not list, so the test can
        // check that a count survives the sync and a stale row is dropped.
        store(201, 3, 0, 5);
        store(999, 3, 0, 1);
        startAndSync();
        // The server's four ads end up stored, and the stale row is not among them.
        assertEquals(4, Realm.getDefaultInstance().where(AdPojoDb.class).findAll().size());
        // The count stays at 5 while the name is rewritten from the server's data.
        assertEquals(5, stored(201).getCount());
        assertEquals("限时优惠", stored(201).getName());
        assertEquals(0, stored(101).getCount());
        assertNull(stored(999));
        // The sync also stores the root URL that the images are fetched from.
        assertTrue(SharedPreferencesHelper.getString(SharedPreferencesHelper.Field.AD_IMAGE_ROOTURL, "").endsWith("/files/images/"));
        for (String image : new String[]{"ad1.jpg", "ad2.jpg", "ad3.jpg"}) {
            assertTrue(new File(DirManager.getAdDir(), image).exists());
        }
    }

    /**
     * Posts the return-from-preview event and lets 300 ms of main-looper time pass for any delayed
     * overlay. It returns the fragment in the ad container, or null when none is shown.
     */
    private Fragment back() {
        EventBus.getDefault().post(new PreviewBackEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity.getFragmentManager().findFragmentById(R.id.layout_advertise);
    }

    @Test
    public void everyThirdReturnShowsTheLeastShownOverlayAdUntilBack() throws Exception {
        // Two overlay ads (type 3): 202 has been shown fewer times, so it is the one expected.
        store(201, 3, 0, 2);
        store(202, 3, 0, 1);
        startAndSync();
        // Records the number of statistics before the overlay, so the new report is read at that
        // index.
        int stats = server.adStats().size();
        // With the counter at 1, the first two returns show nothing and the third shows an ad.
        InputActivity.showCount = 1;
        assertNull(back());
        assertNull(back());
        Fragment ad = back();
        assertNotNull(ad);
        // Showing the ad raises 202's count from 1 to 2.
        assertEquals(2, stored(202).getCount());
        TestServer.waitFor(() -> server.adStats().size() > stats);
        Map<String, String> stat = server.adStats().get(stats);
        // The report names the ad that was shown.
        assertEquals("202", stat.get("adId"));
        assertEquals("0", stat.get("type"));
        assertEquals("1", stat.get("event"));

        ImageView image = (ImageView) ad.getView();
        assertNotNull(image.getDrawable());
        // Tapping the image opens the ad's link in another activity.
        image.performClick();
        assertEquals("https://example.org/promo/xinyou", shadowOf(activity).getNextStartedActivity().getDataString());

        // The activity consumes Back (true) and removes the overlay instead of leaving the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isAdded());
    }

    @Test
    public void eachOverlayShowsTheAdPickedForItAndNoneOnceTheAdsAreGone() throws Exception {
        // Ad 201 has already been shown 5 times, so 202, which comes in with the sync, is the
        // least shown and goes first.
        store(201, 3, 0, 5);
        startAndSync();
        InputActivity.showCount = 3;
        // The first overlay shows 202; 202 is then deleted, leaving 201 as the only overlay ad.
        back();
        remove(202);
        // Each value set here makes the next return due, as 3 did above.
        InputActivity.showCount = 6;
        // The second overlay must show 201, so tapping it opens 201's link.
        back().getView().performClick();
        assertEquals("https://example.com/promo/xianshi", shadowOf(activity).getNextStartedActivity().getDataString());

        // Closes the second overlay before the last return.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        remove(201);
        InputActivity.showCount = 9;
        // With no overlay ad stored, a due return shows nothing.
        assertNull(back());
        // The empty lookup did not bring the deleted row back.
        assertNull(stored(201));
    }

    @Test
    public void anOverlayDueWhenTheScreenIsLeftShowsWhenItIsBack() throws Exception {
        startAndSync();
        InputActivity.showCount = 3;
        // The event is posted while the activity is stopped.
        controller.pause().stop();
        EventBus.getDefault().post(new PreviewBackEvent());
        controller.restart().start().resume();
        // The activity is stopped again and its state is saved before the 300 ms pass.
        controller.pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // No overlay is added while the state is saved.
        assertNull(activity.getFragmentManager().findFragmentById(R.id.layout_advertise));
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Once the activity is resumed, the overlay that came due earlier is shown.
        assertNotNull(activity.getFragmentManager().findFragmentById(R.id.layout_advertise));
    }

    @Test
    public void noOverlayWithoutOverlayAds() throws Exception {
        // Edits the copied data, not the checked-in files; the next setUp restores the original.
        Path list = TestServer.data().resolve("adList.json");
        String json = new String(Files.readAllBytes(list), StandardCharsets.UTF_8);
        // Turning every type 3 entry into type 1 leaves the sync with no overlay ads, so a due
        // return has nothing to show.
        Files.write(list, json.replaceAll("\"type\":3", "\"type\":1").getBytes(StandardCharsets.UTF_8));
        startAndSync();
        InputActivity.showCount = 3;
        assertNull(back());
    }

    @Test
    public void appWallListsTheStoredAppsAndReportsTheirIds() throws Exception {
        startAndSync();
        View entry = activity.findViewById(R.id.button_app_wall_entry);
        // The entry is hidden right after setup; only the later resume shows it.
        assertEquals(View.GONE, entry.getVisibility());
        controller.pause().resume();
        assertEquals(View.VISIBLE, entry.getVisibility());
        int stats = server.adStats().size();
        entry.performClick();
        Intent wall = shadowOf(activity).getNextStartedActivity();
        TestServer.waitFor(() -> server.adStats().size() > stats);
        // The click reports the listed apps' ids, 101 and 102, together in one comma-joined value.
        assertEquals("101,102", server.adStats().get(stats).get("adId"));

        // The wall is started from the captured intent, so it receives exactly what the input
        // screen sent.
        AppWallActivity wallActivity = Robolectric.buildActivity(AppWallActivity.class, wall).setup().get();
        ListView apps = (ListView) wallActivity.findViewById(R.id.list_apps);
        assertEquals(2, apps.getAdapter().getCount());
        View first = apps.getAdapter().getView(0, null, apps);
        // Row 0 shows the first app's name in the standard text1 view.
        assertEquals("趣味配音", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        // Position 1 is the second app, and it is that app's link that opens, although the view
        // passed is the first row.
        apps.performItemClick(first, 1, 1);
        assertEquals("https://example.org/apps/biaoqing", shadowOf(wallActivity).getNextStartedActivity().getDataString());
    }
}

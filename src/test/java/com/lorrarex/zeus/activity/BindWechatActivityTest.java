/*
 * Robolectric tests of BindWechatActivity covering the unbound and bound layouts, binding with a
 * double tap or with no network, renaming through ChangeNameActivity, the app-wall button, leaving
 * during a background load, the background animation and the exit transitions. After each test,
 * every activity opened through start() is torn down, this object leaves the EventBus if it
 * joined, and stored ads are deleted. Config values are written directly to set up the bound
 * state.
 */
package com.lorrarex.zeus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.TestServer;
import com.lorrarex.zeus.api.model.AdPojo;
import com.lorrarex.zeus.db.AdPojoDb;
import com.lorrarex.zeus.event.WechatAccessEvent;
import com.lorrarex.zeus.utils.Config;

import de.greenrobot.event.EventBus;
import io.realm.Realm;
import io.realm.RealmObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import stubserver.ZeusServer;

@RunWith(RobolectricTestRunner.class)
public class BindWechatActivityTest {
    /**
     * The controllers to tear down after each test, in the order they were started.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * The events received while this test object is registered; only the double-tap test registers
     * it.
     */
    private final List<WechatAccessEvent> events = new ArrayList<>();
    private ZeusServer server;

    /**
     * The default EventBus finds this subscriber by its onEvent name once the object is
     * registered.
     */
    public void onEvent(WechatAccessEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Starts the shared server if needed and copies its data again before each test.
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Ads stored by a test are deleted here, because setUp does not clear them.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (RealmObject row : realm.where(AdPojoDb.class).findAll()) {
            row.removeFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * Runs the activity through setup() and records its controller so tearDown can close it.
     */
    private <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c;
    }

    private BindWechatActivity page() {
        return start(BindWechatActivity.class, null).get();
    }

    private static int visibility(BindWechatActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String text(BindWechatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Checks the bound layout: the director block and the rename icon are visible, and the bind
     * title and button are not. The tip is formatted with "&", and the same name and pinyin appear
     * both inside and outside the block.
     */
    private static void assertBound(BindWechatActivity a, String name, String pinyin) {
        assertEquals(View.VISIBLE, visibility(a, R.id.relativelayout_director_outside));
        assertEquals(View.VISIBLE, visibility(a, R.id.imageview_change_name));
        assertTrue(visibility(a, R.id.textview_wechat_title) != View.VISIBLE);
        assertTrue(visibility(a, R.id.imageview_wechat_bind) != View.VISIBLE);
        assertEquals(a.getString(R.string.wechat_director, "&"), text(a, R.id.textview_cn_director_tip_outside));
        assertEquals(name, text(a, R.id.textview_cn_director_name_outside));
        assertEquals(pinyin, text(a, R.id.textview_en_director_name_outside));
        assertEquals(name, text(a, R.id.textview_cn_director_name));
        assertEquals(pinyin, text(a, R.id.textview_en_director_name));
    }

    @Test
    public void unboundPageOffersBindingBoundPageShowsTheDirector() {
        BindWechatActivity unbound = page();
        assertEquals(View.VISIBLE, visibility(unbound, R.id.textview_wechat_title));
        assertEquals(View.VISIBLE, visibility(unbound, R.id.imageview_wechat_bind));
        assertEquals(View.GONE, visibility(unbound, R.id.relativelayout_director_outside));
        assertEquals(View.GONE, visibility(unbound, R.id.imageview_change_name));

        // Any stored WeChat id makes a newly created page bound; with no user name stored, the
        // page shows its default name and that name's pinyin.
        Config.setWechatId("wx_1");
        assertBound(page(), "无名氏", "WUMINGSHI");
    }

    @Test
    public void bindSignsInOnceEvenOnADoubleTapAndShowsTheAccount() {
        EventBus.getDefault().register(this);
        BindWechatActivity a = page();
        View bind = a.findViewById(R.id.imageview_wechat_bind);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past any earlier click
        bind.performClick();
        // The second click lands at the same instant, so exactly one sign-in event must arrive.
        bind.performClick();
        // Runs the queued main-thread work before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        // The signed-in account is stored in Config and shown on the page with its pinyin.
        assertEquals("wx_local_account", Config.getWechatId());
        assertEquals("李小龙", Config.getUserName());
        assertBound(a, "李小龙", "LIXIAOLONG");
    }

    @Test
    public void bindWithoutNetworkToastsNetworkError() {
        BindWechatActivity a = page();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the page refuse to sign in.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.imageview_wechat_bind).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // Nothing is stored, so the page stays unbound.
        assertEquals("", Config.getWechatId());
    }

    @Test
    public void changedNameShowsBackOnThePage() {
        Config.setWechatId("wx_1");
        Config.setUserName("李小龙");
        ActivityController<BindWechatActivity> c = start(BindWechatActivity.class, null);
        BindWechatActivity a = c.get();
        // The rename icon opens ChangeNameActivity; the intent is captured so that screen can be
        // started from it.
        a.findViewById(R.id.imageview_change_name).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChangeNameActivity.class.getName(), next.getComponent().getClassName());
        // The page is stopped, as it would be while the rename screen covers it.
        c.pause().stop();

        ChangeNameActivity change = start(ChangeNameActivity.class, next).get();
        EditText edit = (EditText) change.findViewById(R.id.edittext_name);
        // The rename screen starts with the stored name filled in.
        assertEquals("李小龙", edit.getText().toString());
        // Surrounding spaces are trimmed on save, as the checks after the restart show.
        edit.setText(" 王芳 ");
        change.findViewById(R.id.button_save).performClick();
        assertTrue(change.isFinishing());

        // Restarting the page makes it show the saved name again, with the pinyin worked out from
        // the new name.
        c.restart().start().resume();
        assertEquals("王芳", Config.getUserName());
        assertBound(a, "王芳", "WANGFANG");
    }

    @Test
    public void appWallOpensWithTypeOneAdsByWeightAndReportsThem() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Each row is id, type and weight: two type-1 ads, 7 with weight 5 and 3 with weight 2,
        // and one type-3 ad that the wall must leave out.
        long[][] rows = {{7, 1, 5}, {3, 1, 2}, {9, 3, 1}};
        for (long[] r : rows) {
            AdPojoDb ad = new AdPojoDb();
            ad.setId(r[0]);
            ad.setType((int) r[1]);
            ad.setWeight((int) r[2]);
            ad.setName("ad" + r[0]);
            ad.setUrl("http://example.invalid/" + r[0]);
            realm.copyToRealmOrUpdate(ad);
        }
        realm.commitTransaction();

        BindWechatActivity a = page();
        View wall = a.findViewById(R.id.button_app_wall);
        // The button becomes visible only after the page reads the ads in the background, so the
        // test waits for that.
        TestServer.waitFor(() -> wall.getVisibility() == View.VISIBLE);
        int before = server.adStats().size();
        wall.performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AppWallActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<AdPojo> ads = (List<AdPojo>) next.getSerializableExtra("ads");
        // Only the two type-1 ads are passed, lower weight first: 3 (weight 2) before 7 (weight
        // 5).
        assertEquals(2, ads.size());
        assertEquals(3, ads.get(0).getId());
        assertEquals(7, ads.get(1).getId());
        TestServer.waitFor(() -> server.adStats().size() > before);
        Map<String, String> stat = server.adStats().get(before);
        // The reported ids follow the same order, joined by commas.
        assertEquals("3,7", stat.get("adId"));
        assertEquals("1", stat.get("event"));
    }

    @Test
    public void leavingBeforeTheAdsAreReadEndsTheirLoadQuietly() throws Exception {
        // A type-1 ad with the default id, so the page's background read has a row to find.
        AdPojoDb ad = new AdPojoDb();
        ad.setType(1);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(ad);
        realm.commitTransaction();
        // The store's lock holds the page's background read until the page is gone.
        java.lang.reflect.Field store = Realm.class.getDeclaredField("STORE");
        store.setAccessible(true);
        synchronized (store.get(null)) {
            // While the monitor is held, the page is created, paused, stopped and destroyed in
            // full.
            Robolectric.buildActivity(BindWechatActivity.class).setup().pause().stop().destroy();
        }
        // After the monitor is released, the read gets time to finish and what it posted is then
        // run; the test passes as long as nothing throws.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closeAndBackLeaveThePageAndTheBackgroundAnimatesOnlyWhileResumed() {
        // Frames only as the clock moves: else setup() plays the shadowed (one-repeat) loop to its end.
        ShadowChoreographer.setPaused(true);
        ActivityController<BindWechatActivity> c = start(BindWechatActivity.class, null);
        BindWechatActivity a = c.get();
        // The background view's shadow records invalidate() calls, which show whether animation
        // frames are being drawn.
        ShadowView bg = shadowOf((View) a.findViewById(R.id.view_new_year_bg));
        bg.clearWasInvalidated();
        // 100 ms of clock time while the page is resumed brings at least one frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(bg.wasInvalidated());
        // While the page is paused no frame arrives, so the animation stops with onPause.
        c.pause();
        bg.clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(bg.wasInvalidated());
        c.resume();

        // The close button finishes the page.
        a.findViewById(R.id.imageview_close).performClick();
        assertTrue(a.isFinishing());

        BindWechatActivity back = page();
        // Back also finishes the page, and it sets the slide transition, entering from the right
        // and leaving to the left.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(R.anim.anim_right_in, shadowOf(back).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.anim_left_out, shadowOf(back).getPendingTransitionExitAnimationResourceId());
    }
}

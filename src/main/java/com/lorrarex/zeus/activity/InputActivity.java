/*
 * Shows the text-input screen and, now and then, an ad over it, drawn from a local Realm copy of
 * an ad list fetched from the server. onStart opens the Realm and, once per activity instance,
 * requests the list; on success each ad is upserted with its local show count kept, ads no longer
 * listed are deleted, and their images are downloaded. On every PreviewBackEvent whose counter is
 * a multiple of three, the least-shown ad of type 3 is held in pendingAd and shown 300 ms later.
 * Showing it bumps its count, reports the show when online and clears pendingAd; onPause cancels a
 * queued show and onResume queues it again.
 */
package com.lorrarex.zeus.activity;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.api.DataClient;
import com.lorrarex.zeus.api.model.AdPojo;
import com.lorrarex.zeus.api.model.AdversiteList;
import com.lorrarex.zeus.api.model.BaseResponse;
import com.lorrarex.zeus.db.AdPojoDb;
import com.lorrarex.zeus.enums.AdEvent;
import com.lorrarex.zeus.event.ChangeStatusBarEvent;
import com.lorrarex.zeus.event.PreviewBackEvent;
import com.lorrarex.zeus.fragment.AdvertiseFragment;
import com.lorrarex.zeus.fragment.InputFragment;
import com.lorrarex.zeus.manager.DirManager;
import com.lorrarex.zeus.manager.DownloadManager;
import com.lorrarex.zeus.manager.SharedPreferencesHelper;
import com.lorrarex.zeus.utils.NetworkUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InputActivity extends BaseActivity {
    /**
     * Static, so the count is shared by all instances and outlives a recreated activity; starting
     * at 1, events meet the check with 1, 2, 3, and only the third (3 % 3 == 0) tries an ad, then
     * the sixth, and so on.
     */
    public static int showCount = 1;
    private Fragment inputFragment;
    private SystemBarTintManager statusBarTintManager;
    private AdvertiseFragment advertiseFragment;
    /**
     * Set when an ad is picked and cleared in showAdvertise, so non-null means a show is still
     * owed.
     */
    private AdPojoDb pendingAd;
    Realm realm;
    private Handler handler = new Handler();
    /**
     * One Runnable instance, so removeCallbacks cancels exactly the show that was posted.
     */
    private final Runnable showAdvertiseTask = () -> showAdvertiseDelayed();
    /**
     * Keeps each onStart after the first from refetching the list; it is an instance field, so a
     * new activity fetches again.
     */
    private boolean adsLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showInputFragment();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opened on each onStart; onPause closes it and the PreviewBackEvent handler reopens it if
        // it finds it closed.
        realm = Realm.getDefaultInstance();
        if (!adsLoaded){
            adsLoaded = true;
            loadAds();
        }
    }

    /**
     * An ad still waiting to be shown when the screen was left is shown once it is back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingAd != null) {
            // Removing first keeps a single show queued even if one is already posted.
            handler.removeCallbacks(showAdvertiseTask);
            handler.postDelayed(showAdvertiseTask, 300);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(showAdvertiseTask);
        realm.close();
    }

    private void loadAds(){
        DataClient.dataService.getAdList(new Callback<AdversiteList>() {
            @Override
            public void success(AdversiteList adList, Response response) {
                try {
                    // The reply may come after onPause closed the Realm; the list is then dropped,
                    // and since adsLoaded is already true this instance does not ask again.
                    if (realm == null || realm.isClosed()) {
                        return;
                    }
                    // Saved so image URLs can be built from it here and in showAdvertise.
                    SharedPreferencesHelper.putString(SharedPreferencesHelper.Field.AD_IMAGE_ROOTURL, adList.getRootUrl());
                    for (AdPojo adPojo : adList.getList()){
                        AdPojoDb adPojoDb = new AdPojoDb();
                        // The stored row is read so its show count survives the upsert, which
                        // would otherwise write the new object's count over it: ad 7 shown twice
                        // keeps 2, while an unseen id starts at 0.
                        AdPojoDb existing = realm.where(AdPojoDb.class).equalTo("id", adPojo.getId()).findFirst();
                        adPojoDb.setUrl(adPojo.getUrl());
                        adPojoDb.setDes(adPojo.getDes());
                        adPojoDb.setImage(adPojo.getImage());
                        adPojoDb.setName(adPojo.getName());
                        adPojoDb.setType(adPojo.getType());
                        adPojoDb.setWeight(adPojo.getWeight());
                        adPojoDb.setId(adPojo.getId());
                        if (existing != null){
                            adPojoDb.setCount(existing.getCount());
                        } else {
                            adPojoDb.setCount(0);
                        }
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(adPojoDb);
                        realm.commitTransaction();
                    }
                    // Any stored ad whose id is absent from the fetched list is collected here and
                    // removed in a later loop, so the live results are not changed while they are
                    // being iterated.
                    RealmResults<AdPojoDb> storedAds = realm.where(AdPojoDb.class).findAll();
                    List<AdPojoDb> staleAds = new ArrayList<>();
                    for (AdPojoDb adPojoDb : storedAds){
                        boolean shouldDelete = true;
                        for (AdPojo ad : adList.getList()){
                            if (ad.getId() == adPojoDb.getId()){
                                shouldDelete = false;
                                break;
                            }
                        }
                        if (shouldDelete){
                            staleAds.add(adPojoDb);
                        }
                    }

                    for (AdPojoDb staleAd : staleAds){
                        realm.beginTransaction();
                        staleAd.removeFromRealm();
                        realm.commitTransaction();
                    }

                    // Runs only after the database matches the list; an exception above skips it,
                    // and the transactions already committed stay.
                    downloadAdImages(adList.getList());
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void downloadAdImages(List<AdPojo> pojoList){
        List<String> adUrls = new ArrayList<>();
        for (AdPojo ad : pojoList){
            // Each URL is the stored root URL followed by the ad's image name.
            adUrls.add(SharedPreferencesHelper.getString(SharedPreferencesHelper.Field.AD_IMAGE_ROOTURL, "" )+ ad.getImage());
        }
        // An empty list starts no download.
        if (adUrls.isEmpty()){
            return;
        }

        final DownloadManager manager = new DownloadManager(this, DirManager.getAdDir(), adUrls);
        manager.start(new DownloadManager.DownloadListener() {
            @Override
            public void onFileComplete(String url, String pathName, int completedCount) {

            }

            @Override
            public void onProgress(String url, int status, float rate) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onAllComplete(ArrayList<String> completeUrls) {
                // Only completion of the whole batch is acted on; the manager is stopped there.
                manager.stop();
            }
        }, ".jpg");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showInputFragment() {
        if (inputFragment == null)
            inputFragment = InputFragment.newInstance();
        // The same fragment object is reused once built; allowing state loss lets the commit go
        // through even after state has been saved.
        getFragmentManager().beginTransaction().replace(R.id.container, inputFragment).commitAllowingStateLoss();

    }

    /**
     * Sets or clears only the translucent-status bit, leaving the other window flags as they were.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    private void setStatusBarColor(int colorRes) {
        // Translucency is turned on only from KitKat up; a new tint manager is built on every
        // color change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        statusBarTintManager = new SystemBarTintManager(this);
        statusBarTintManager.setStatusBarTintEnabled(true);
        statusBarTintManager.setStatusBarTintResource(colorRes);
    }

    /**
     * EventBus calls this on the main thread when a ChangeStatusBarEvent is posted.
     */
    public void onEventMainThread(ChangeStatusBarEvent event) {
        setStatusBarColor(event.getColor());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an ad is on screen, Back removes it and the key is consumed instead of leaving the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && advertiseFragment != null && advertiseFragment.isAdded()) {
            getFragmentManager().beginTransaction().remove(advertiseFragment).commit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onEventMainThread(PreviewBackEvent event){
        if (realm.isClosed()){
            realm = Realm.getDefaultInstance();
        }
        if (showCount % 3 == 0){
            // Lowest count first: with type-3 ads counted 0 and 2, the one at 0 is taken.
            RealmResults<AdPojoDb> ads = realm.where(AdPojoDb.class).equalTo("type", 3).findAllSorted("count", Sort.ASCENDING);
            // Picked anew from this realm each time; nothing is shown when the query finds nothing.
            pendingAd = ads != null && !ads.isEmpty() ? ads.first() : null;
            if (pendingAd != null){
                // The keyboard is hidden while an ad is due; every other path forces it visible
                // again.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                handler.postDelayed(showAdvertiseTask, 300);

            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Advances on every event, whether or not an ad was shown.
        showCount ++;
    }

    private void showAdvertiseDelayed(){
        showAdvertise();
    }

    private void showAdvertise(){
        MobclickAgent.onEvent(this, "recommend_alert_show");
        // Raising the count makes the next pick prefer other ads: with counts 0 and 1, showing the
        // first leaves both at 1.
        realm.beginTransaction();
        pendingAd.setCount(pendingAd.getCount() + 1);
        realm.copyToRealmOrUpdate(pendingAd);
        realm.commitTransaction();
        // The show is reported with type 0 only when a network is up; the reply is ignored either
        // way.
        if (NetworkUtils.isNetworkAvailable(this)) {
            DataClient.dataService.recordAdStat(0, AdEvent.AD_SHOWN.getValue(), String.valueOf(pendingAd.getId()), new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
        // The fragment is built anew for each show, with the url, image and id of the ad just
        // picked. Narrows the long id to int.
        advertiseFragment = AdvertiseFragment.newInstance(pendingAd.getUrl(),
                SharedPreferencesHelper.getString(SharedPreferencesHelper.Field.AD_IMAGE_ROOTURL, "") + pendingAd.getImage(),
                (int)pendingAd.getId());
        // Cleared before the fragment is committed, so a later onResume does not queue the same ad
        // again.
        pendingAd = null;
        // The ad fills layout_advertise; onKeyDown removes it on Back.
        getFragmentManager().beginTransaction().replace(R.id.layout_advertise, advertiseFragment).commit();
    }
}

/*
 * Runs the WeChat binding screen: with no stored WeChat id it shows a bind button, and with one it
 * shows the director name in Chinese and pinyin plus a rename button. onCreateView injects views,
 * applies this state, wires clicks, registers with EventBus and starts loading ads; each
 * WechatAccessEvent applies the state again, and onDestroyView resets the views and unregisters.
 * Ads of type 1 are copied from Realm on a ThreadPool thread into adList, and the app-wall button
 * is then shown on the main thread if any were found. That button opens AppWallActivity with those
 * ads and reports their ids as shown.
 */
package com.lorrarex.zeus.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.ZeusApplication;
import com.lorrarex.zeus.activity.AppWallActivity;
import com.lorrarex.zeus.activity.ChangeNameActivity;
import com.lorrarex.zeus.api.DataClient;
import com.lorrarex.zeus.api.model.AdPojo;
import com.lorrarex.zeus.api.model.BaseResponse;
import com.lorrarex.zeus.db.AdPojoDb;
import com.lorrarex.zeus.enums.AdEvent;
import com.lorrarex.zeus.event.WechatAccessEvent;
import com.lorrarex.zeus.utils.Config;
import com.lorrarex.zeus.utils.NetworkUtils;
import com.lorrarex.zeus.utils.ThreadPool;
import com.lorrarex.zeus.utils.ToastUtil;
import com.lorrarex.zeus.utils.ViewUtils;
import com.lorrarex.zeus.utils.WechatManager;
import com.lorrarex.zeus.widget.NewYearView;
import com.github.promeg.pinyinhelper.Pinyin;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.Sort;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定微信的页面
 */
public class BindWechatFragment extends Fragment {

    TextView textViewWechatTitle;
    ImageView imageViewChangeName;
    RelativeLayout relativeLayoutDirectorOutside;
    TextView textviewCnDirectorTip;
    TextView textviewCnDirectorName;
    TextView textviewEnDirectorName;
    TextView textviewCnDirectorTipOutside;
    TextView textviewCnDirectorNameOutside;
    TextView textviewEnDirectorNameOutside;
    ImageView imageViewBind;
    NewYearView viewNewYearBg;
    Button buttonAppWall;
    public View contentView;
    ImageView imageviewClose;
    /**
     * Written by loadAdsFromDb on a ThreadPool thread and read on the main thread by
     * showAppWallButton and openAppWall.
     */
    private final List<AdPojo> adList = new ArrayList<>();
    /**
     * connectWechat clears this when it starts a login and onResume sets it again, so one login
     * can start per visit to the page.
     */
    private boolean connectEnabled = true;
    public static BindWechatFragment newInstance() {
        return new BindWechatFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's view is added to the container by the
        // framework.
        contentView = inflater.inflate(R.layout.fragment_bind_wechat, container, false);
        ButterKnife.inject(this, contentView);
        // Must follow inject, since updateBindState and bindClickListeners use the injected views.
        updateBindState();
        bindClickListeners();
        // Paired with unregister in onDestroyView, so events arrive only while the view exists.
        EventBus.getDefault().register(this);
        loadAds();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        connectEnabled = true;
        viewNewYearBg.startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewNewYearBg.stopAnimation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }


    public void refreshDirectorName() {
        String director = getString(R.string.wechat_director, "&");
        textviewCnDirectorTip.setText(director);
        textviewCnDirectorTipOutside.setText(director);
        // Names are filled only when a WeChat id is stored; otherwise the name views keep whatever
        // text they had.
        if (!TextUtils.isEmpty(Config.getWechatId())) {
            String name = Config.getUserName();
            if (TextUtils.isEmpty(name)) {
                name = getString(R.string.unknown_name);
            }
            textviewCnDirectorName.setText(name);
            textviewCnDirectorNameOutside.setText(name);

            char[] nameChars = name.toCharArray();
            String pinyin = "";
            // Each character is converted on its own and joined with no separator, so a
            // two-character name gives its two syllables run together; the result is also saved
            // through Config.setPinyinName.
            for (char nameChar : nameChars) {
                pinyin += Pinyin.toPinyin(nameChar);
            }
            Config.setPinyinName(pinyin);
            textviewEnDirectorName.setText(pinyin);
            textviewEnDirectorNameOutside.setText(pinyin);
        }
    }

    private void bindClickListeners() {
        imageViewBind.setOnClickListener(this::connectWechat);
        imageViewChangeName.setOnClickListener(this::openChangeName);
        buttonAppWall.setOnClickListener(this::openAppWall);
        imageviewClose.setOnClickListener(this::closePage);
    }

    final void connectWechat(View view) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // isFastDoubleClick filters quick repeat taps, and connectEnabled stays false until
            // onResume, so later taps on this visit do nothing.
            if (!ViewUtils.isFastDoubleClick() && connectEnabled) {
                connectEnabled = false;
                WechatManager.getInstance().login();
                MobclickAgent.onEvent(ZeusApplication.getInstance(), "connect_wechat_click_button");
            }
        } else {
            // Offline taps only show a toast and leave connectEnabled unchanged.
            ToastUtil.show(R.string.network_error);
        }
    }

    final void openChangeName(View view) {
        startActivity(new Intent(getActivity(), ChangeNameActivity.class));
    }

    final void openAppWall(View view) {
        MobclickAgent.onEvent(getActivity(), "click_appwall_enter_btn");
        // The app wall opens even offline; only the stat report needs the network.
        AppWallActivity.start(getActivity(), adList);
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            String adIds = "";
            // Builds a comma-separated id list, e.g. ids 3, 7 and 9 give "3,7,9"; an empty adList
            // gives an empty string.
            for (int i = 0; i < adList.size(); i++) {
                if (i == adList.size() - 1) {
                    adIds += adList.get(i).getId();
                } else {
                    adIds += adList.get(i).getId() + ",";
                }
            }
            // Both callbacks are empty, so the outcome of the report has no effect on the page.
            DataClient.dataService.recordAdStat(0, AdEvent.AD_SHOWN.getValue(), adIds, new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    final void closePage(View view) {
        getActivity().finish();
    }

    /**
     * EventBus finds this by its method name and calls it on the main thread, so the view changes
     * run on the UI thread.
     */
    public void onEventMainThread(WechatAccessEvent event) {
        updateBindState();
    }

    private void updateBindState() {
        // TextUtils.isEmpty treats null and "" alike as unbound.
        if (TextUtils.isEmpty(Config.getWechatId())) {
            textViewWechatTitle.setVisibility(View.VISIBLE);
            relativeLayoutDirectorOutside.setVisibility(View.GONE);
            imageViewChangeName.setVisibility(View.GONE);
            imageViewBind.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the title and bind button's space in the layout.
            textViewWechatTitle.setVisibility(View.INVISIBLE);
            relativeLayoutDirectorOutside.setVisibility(View.VISIBLE);
            imageViewChangeName.setVisibility(View.VISIBLE);
            imageViewBind.setVisibility(View.INVISIBLE);
        }
        refreshDirectorName();
    }

    /**
     * Load advertisements.
     * 加载一些广告.
     */
    public void loadAds() {
        // Offline, no ads are read and showAppWallButton never runs, so the button is not shown by
        // this code.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            ThreadPool.execute(this::loadAdsFromDb);
        }
    }

    final void loadAdsFromDb() {
        // A Realm instance belongs to the thread that opens it, so this worker opens and closes
        // its own.
        Realm realm = Realm.getDefaultInstance();
        // Only ads with type 1 are read, in ascending weight order, copied out before the close.
        // A recreated view reads them anew.
        adList.clear();
        for (AdPojoDb db : realm.where(AdPojoDb.class).equalTo("type", 1).findAllSorted("weight", Sort.ASCENDING)) {
            AdPojo adPojo = new AdPojo();
            adPojo.setImage(db.getImage());
            adPojo.setDes(db.getDes());
            adPojo.setName(db.getName());
            adPojo.setUrl(db.getUrl());
            adPojo.setWeight(db.getWeight());
            adPojo.setId(db.getId());
            adList.add(adPojo);
        }
        realm.close();
        // The button must be updated on the main thread.
        new Handler(Looper.getMainLooper()).post(this::showAppWallButton);
    }

    final void showAppWallButton() {
        // The button is only ever shown here, never hidden again; a view left by then is gone.
        if (!adList.isEmpty() && buttonAppWall != null) {
            buttonAppWall.setVisibility(View.VISIBLE);
        }
    }
}

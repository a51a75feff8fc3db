/*
 * Text-input screen that also manages fetching the ffmpeg library. onCreateView reuses the cached
 * rootView, registers with EventBus and binds the views. It then checks ffmpeg: on a mobile
 * connection it offers a download dialog, and on wifi it starts the download at once.
 * LoadFFmpegEvent and CancelLoadFFmpegEvent arrive through EventBus and start or cancel that
 * download. loadListener writes progress and results into loadTipText, and the shared progress
 * field keeps the last percentage shown. A generate click goes ahead only when ffmpeg and the
 * dictionary are loaded, the input is non-empty and a network is present; it then opens
 * LoadingActivity.
 */
package com.lorrarex.zeus.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.ZeusApplication;
import com.lorrarex.zeus.activity.BaseActivity;
import com.lorrarex.zeus.activity.LoadingActivity;
import com.lorrarex.zeus.event.CancelLoadFFmpegEvent;
import com.lorrarex.zeus.event.LoadFFmpegEvent;
import com.lorrarex.zeus.jieba.Jieba;
import com.lorrarex.zeus.manager.DictManager;
import com.lorrarex.zeus.manager.Logger;
import com.lorrarex.zeus.utils.FFmpegUtils;
import com.lorrarex.zeus.utils.NetworkUtils;
import com.lorrarex.zeus.utils.StringUtils;
import com.lorrarex.zeus.utils.SystemUtils;
import com.lorrarex.zeus.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 负责加载ffmpeg时显示的界面。
 */
public class InputLoadFFmpegFragment extends InputFragment {

    /**
     * Created on first use and reused after that, so the isAdded check can stop it from being
     * added twice.
     */
    private DialogFragment downloadDialog;

    private DialogFragment cancelDialog;

    RelativeLayout loadLayout;

    ImageView cancelImage;

    TextView loadTipText;

    RelativeLayout cancelLayout;

    // 已下载的百分比
    int progress = 0;

    private int primaryOption = 0;

    private int secondaryOption = 0;

    public static InputLoadFFmpegFragment newInstance() {
        return new InputLoadFFmpegFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            // Inflated once; later onCreateView calls reuse this cached view instead.
            rootView = inflater.inflate(R.layout.fragment_input, container, false);
        }else {
            //缓存的rootView需要判断是否已经被加过parent,如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Paired with the unregister in onDestroyView; EventBus rejects a second register of the
        // same subscriber without that unregister.
        EventBus.getDefault().register(this);
        // Must come before setListeners and checkFFmpeg, because both use bound views such as
        // cancelLayout and loadTipText.
        ButterKnife.inject(this, rootView);

        initViews();
        setListeners();

        initInput();
        // May call startLoadFFmpeg at once, which writes to loadTipText and shows loadLayout.
        checkFFmpeg();

        if (!NetworkUtils.isMobile(getActivity())) {
            prepareNonMobileViews();
            prepareNonMobileData();
        }


        ((BaseActivity) getActivity()).setupTitleBar(titleBar);

        // This check is separate from checkFFmpeg above; both run on wifi.
        if (NetworkUtils.isWifi(getActivity())) {
            onWifiAvailable();
        }

        return rootView;
    }

    /**
     * 设置监听器。
     */
    @Override
    public void setListeners() {
        generateButton.setOnClickListener(v -> onGenerateClick(v));
        cancelLayout.setOnClickListener(v -> onCancelClick(v));
    }

    /**
     * 点击生成按钮的监听器。
     */
    final void onGenerateClick(View v) {
        // Checks run in order: ffmpeg first, then the dictionary, then the input text.
        if (!FFmpegUtils.isLoaded()) {
            // While a download is running, the user only gets a toast; a second download is never
            // started from here.
            if (FFmpegUtils.isDownloading()) {
                ToastUtil.show(R.string.loading_ffmpeg_tip);
            }else {
                postDownloadDialog();

            }
        }else if (!DictManager.loaded) {
            ToastUtil.show(R.string.init_libiary);
        }else {

            String inputContent = inputText.getText().toString().trim();
            // 判断输入框中内容是否为空
            if (TextUtils.isEmpty(inputContent)) {
                // Input that is only whitespace is dropped before the analytics event is logged.
                return;
            }

            MobclickAgent.onEvent(getActivity(), "click_generate_btn");

            if (NetworkUtils.isConnected(getActivity())) {
                // On a mobile connection, unless wifiTipDisabled is set, the user only sees the
                // warning dialog and generation does not start in this branch.
                if (!wifiTipDisabled && NetworkUtils.isMobile(ZeusApplication.getInstance())) {
                    if (wifiDialog == null) {
                        wifiDialog = DialogFragment.newInstance(R.drawable.popup_wifi, R.string.gprs_tip, R.string.continue_to_load, R.string.cancel);
                    }
                    // isAdded stops the same fragment being added twice; commitAllowingStateLoss
                    // lets the commit go through even after state has been saved.
                    if (!wifiDialog.isAdded()) {
                        getFragmentManager().beginTransaction().add(R.id.container, wifiDialog).commitAllowingStateLoss();
                        SystemUtils.hideKeyboard(inputText);
                    }
                }else {
                    String result = Jieba.cutWords(inputContent);
                    String original = Jieba.normalize(inputContent);

                    // The result is segmented again only when the first cut result contains an
                    // underscore.
                    if (result.contains("_")) {
                        int before = StringUtils.countOccurrences(result, "\u00e0\u256c");
                        String content = result.replaceAll("_", "").replaceAll(",", "");
                        // The text passed in has its underscores and commas removed first.
                        String newContent =  DictManager.segment(content, "\u00e0\u256c");
                        int after = StringUtils.countOccurrences(newContent, "\u00e0\u256c");
                        // Example: if the first result had 2 separators and the new text has 3,
                        // the new text is used; with 3 and 3, the first result is kept.
                        if (after > before) {
                            newContent = Jieba.JiebaCut(newContent);
                            // 去掉外层括号、引号和空格后再格式化
                            result = Jieba.formatWords(!TextUtils.isEmpty(newContent)
                                    ? newContent.substring(1, newContent.length() - 2).replaceAll("\"", "").replaceAll(" ", "")
                                    .replaceAll(",,", ",") : newContent);
                            // When the new segmentation is used, original is rebuilt from the
                            // stripped content.
                            original = Jieba.normalize(content);
                        }
                    }

                    // original is passed as both the third and the fourth argument.
                    LoadingActivity.start(getActivity(), result, original, original, primaryOption, secondaryOption);
                }
            }else {
                if (noNetworkDialog == null) {
                    noNetworkDialog = DialogFragment.newInstance(R.drawable.popup_nosignal, R.string.no_network, R.string.ok);
                }
                if (!noNetworkDialog.isAdded()) {
                    getFragmentManager().beginTransaction().add(R.id.container, noNetworkDialog).commitAllowingStateLoss();
                    SystemUtils.hideKeyboard(inputText);
                }
            }
        }
    }

    /**
     * 点击取消下载按钮的监听器。
     */
    final void onCancelClick(View v) {
        showCancelDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 检查ffmpeg是否已经加载。
     */
    private void checkFFmpeg() {
        // Not loaded: a mobile connection gets the dialog, wifi starts the download, and any other
        // connection state does nothing; already downloaded: the library is loaded.
        if (!FFmpegUtils.isLoaded()) {
            if (NetworkUtils.isMobile(getActivity())) {
                postDownloadDialog();
            }else if (NetworkUtils.isWifi(getActivity())) {
                startLoadFFmpeg();
            }
        }else {
            FFmpegUtils.loadLibrary();
        }
    }

    /**
     * 延迟500ms显示下载对话框。
     */
    private void postDownloadDialog() {
        // Uses the handler field to wait 500 ms before the dialog appears.
        handler.postDelayed(() -> showDownloadDialog(), 500);
    }

    /**
     * 显示下载对话框的方法。
     */
    final void showDownloadDialog() {
        SystemUtils.hideKeyboard(inputText);
        if (downloadDialog == null) {
            downloadDialog = DialogFragment.newInstance(R.drawable.upgrade, R.string.load_ffmpeg, R.string.download_ffmpeg);
        }
        if (!downloadDialog.isAdded()) {
            getFragmentManager().beginTransaction().add(R.id.container, downloadDialog).commitAllowingStateLoss();
        }
    }

    /**
     * 显示是否取消下载对话框。
     */
    private void showCancelDialog() {
        SystemUtils.hideKeyboard(inputText);
        if (cancelDialog == null) {
            cancelDialog = DialogFragment.newInstance(R.drawable.happyface, R.string.attention, R.string.continue_ffmpeg, R.string.cancel_ffmpeg);
        }
        if (!cancelDialog.isAdded()) {
            getFragmentManager().beginTransaction().add(R.id.container, cancelDialog).commitAllowingStateLoss();
        }
    }

    /**
     * Delivered on the main thread, so UI calls are allowed; connectivity is checked again at
     * delivery time.
     */
    public void onEventMainThread(LoadFFmpegEvent event) {
        if (NetworkUtils.isConnected(getActivity())) {
            startLoadFFmpeg();
        }else {
            ToastUtil.show(R.string.network_error);
        }
    }

    public void onEventMainThread(CancelLoadFFmpegEvent event) {
        // The panel is reset whether or not a download was running.
        if (FFmpegUtils.isDownloading()) {
            FFmpegUtils.cancelDownload();
        }

        loadLayout.setVisibility(View.GONE);

        loadTipText.setText("");
        // Resetting means the next startLoadFFmpeg shows 0 rather than the last percentage.
        progress = 0;

        // Brings the keyboard back after 100 ms, since the dialogs hide it.
        handler.postDelayed(() -> showKeyboard(), 100);

    }

    final void showKeyboard() {
        SystemUtils.showKeyboard(inputText);
    }

    /**
     * 载入ffmpeg。
     */
    private void startLoadFFmpeg() {
        // Shows the stored progress, so a download started again after leaving the screen picks up
        // its last percentage.
        String text = getString(R.string.loading_ffmpeg, progress);
        loadTipText.setText(text);
        loadLayout.setVisibility(View.VISIBLE);
        // If a download is already running, the listener is attached to it instead of starting a
        // second one.
        if (FFmpegUtils.isDownloading()) {
            FFmpegUtils.addListener(loadListener);
        }else {
            FFmpegUtils.download(loadListener);
        }
    }

    // 载入ffmpeg的监听器。
    private FFmpegUtils.LoadFFmpegListener loadListener =  new FFmpegUtils.LoadFFmpegListener() {
        @Override
        public void onLoadSuccess() {
            // Callbacks can arrive after the fragment's view is destroyed or the fragment is
            // detached. The views are reset then and getString throws when it is not attached, so
            // each callback checks the view first.
            if (getView() != null) {
                String text = getString(R.string.ffmpeg_ready);
                loadTipText.setText(text);
                // Leaves the ready message visible for 1000 ms before hiding the panel.
                handler.postDelayed(() -> hideLayoutAfterReady(), 1000);

            }
        }

        /**
         * 载入ffmpeg完成时， 隐藏下载布局。
         */
        final void hideLayoutAfterReady() {
            // Checked again because the view may be destroyed during the delay.
            if (getView() != null) {
                loadLayout.setVisibility(View.GONE);

            }
        }

        /**
         * 载入ffmpeg失败时执行的监听器。
         */
        @Override
        public void onLoadFailed() {
            if (getView() != null) {
                String text = getString(R.string.ffmpeg_download_failed);
                loadTipText.setText(text);
                // Reset so a retry starts its text at 0.
                progress = 0;
                handler.postDelayed(() -> hideLayoutAfterFailure(), 1000);
            }
        }

        final void hideLayoutAfterFailure() {
            if (getView() != null) {
                loadLayout.setVisibility(View.GONE);
            }
        }


        //下载百分比变化之后执行的监听器。
        @Override
        public void onProgress(float progress) {
            // Logged on every callback, even when there is no view.
            Logger.log("VIEW_LOG", "progress:" + progress);
            if (getView() != null) {
                // The fraction is truncated to a whole number; for example 0.459 becomes 45.
                int per = (int) (progress * 100);
                // Only a change in the whole percentage updates the text; for example 0.451 and
                // then 0.459 both give 45, so the second call is skipped.
                if (per != InputLoadFFmpegFragment.this.progress) {
                    InputLoadFFmpegFragment.this.progress = per;
                    String text = getString(R.string.loading_ffmpeg, InputLoadFFmpegFragment.this.progress);
                    loadTipText.setText(text);
                }
            }
        }
    };


}

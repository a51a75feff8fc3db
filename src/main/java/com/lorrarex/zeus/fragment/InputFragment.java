/*
 * Runs the phrase-entry screen: every edit to the input recomputes the remaining-character count,
 * the generate button's state, the hint fade and the highlighting of text past the 30-character
 * limit or outside the allowed set. A generate tap segments the text with Jieba and starts
 * LoadingActivity, but only online, and on mobile data only after a confirmation that arrives
 * later as a UseGprsEvent. The recommend and repeat word lists are static and shared by every
 * instance; they are filled from '|'-separated files that are read on ThreadPool workers and
 * posted back to the main thread. onCreateView registers with EventBus and the host's back-press
 * list, and onDestroyView undoes both, so the two must stay paired.
 */
package com.lorrarex.zeus.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.lorrarex.zeus.R;
import com.lorrarex.zeus.ZeusApplication;
import com.lorrarex.zeus.activity.AppWallActivity;
import com.lorrarex.zeus.activity.BaseActivity;
import com.lorrarex.zeus.activity.LoadingActivity;
import com.lorrarex.zeus.api.ApiCallback;
import com.lorrarex.zeus.api.DataClient;
import com.lorrarex.zeus.api.model.AdPojo;
import com.lorrarex.zeus.api.model.BaseResponse;
import com.lorrarex.zeus.api.model.WordLibiary;
import com.lorrarex.zeus.db.AdPojoDb;
import com.lorrarex.zeus.enums.AdEvent;
import com.lorrarex.zeus.event.ChangeStatusBarEvent;
import com.lorrarex.zeus.event.ExitAppEvent;
import com.lorrarex.zeus.event.UseGprsEvent;
import com.lorrarex.zeus.event.UserRecommendEvent;
import com.lorrarex.zeus.interfaces.OnBackPressedListener;
import com.lorrarex.zeus.jieba.Jieba;
import com.lorrarex.zeus.manager.DictManager;
import com.lorrarex.zeus.manager.DirManager;
import com.lorrarex.zeus.manager.DownloadManager;
import com.lorrarex.zeus.manager.Logger;
import com.lorrarex.zeus.utils.Config;
import com.lorrarex.zeus.utils.FileUtils;
import com.lorrarex.zeus.utils.NetworkUtils;
import com.lorrarex.zeus.utils.RecommendUtils;
import com.lorrarex.zeus.utils.StringUtils;
import com.lorrarex.zeus.utils.SystemUtils;
import com.lorrarex.zeus.utils.ThreadPool;
import com.lorrarex.zeus.utils.ToastUtil;
import com.lorrarex.zeus.widget.PercentRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The inflated view is kept in rootView and reused when the fragment's view is created again, so
 * view state survives a detach and reattach.
 */
public class InputFragment extends Fragment {

    EditText inputEdit;

    Button generateButton;

    TextView tipText;

    TextView countText;

    private View rootView;

    PercentRelativeLayout percentLayout;

    TextView countLabel;

    Button hintsButton;

    TextView clearText;

    Button appWallEntry;

    TextView hintView;

    TextView updateTipText;

    /**
     * The word pickRecommendWord set last, compared on the next pick so the same word is not shown
     * twice in a row.
     */
    String recommendedText;

    /**
     * Once true, a hints tap replaces the text at once with no confirmation; nothing in this class
     * sets it back to false.
     */
    boolean recommendShown = false;

    /**
     * Trimmed text seen by the previous animateHintVisibility call, used to detect a change
     * between empty and non-empty.
     */
    private String previousText;

    /**
     * Text that highlightText last styled; updateHintMessage also reads it before highlightText
     * replaces it, so it holds the previous edit's text there.
     */
    private String lastText;

    /**
     * Set by the UseGprsEvent handler; from then on a generate tap proceeds on mobile data without
     * asking.
     */
    private boolean gprsConfirmed = false;

    /**
     * The dialogs are created on first need and reused, so isAdded can tell whether one is already
     * on screen.
     */
    private DialogFragment hintsDialog;

    private DialogFragment noNetworkDialog;

    private DialogFragment gprsDialog;

    DialogFragment pendingDialog;

    /**
     * Per-instance ad list, filled from Realm only while empty and handed to the app wall.
     */
    private final List<AdPojo> adPojos = new ArrayList<>();

    /**
     * Static, so the words outlive this fragment and are shared by all instances;
     * pickRecommendWord moves each shown word to usedRecommendWords and moves them all back once
     * this list runs out.
     */
    private static final List<String> recommendWords = new ArrayList<>();

    private static final List<String> usedRecommendWords = new ArrayList<>();

    /**
     * Replaced as a whole by setRepeatWords, always on the main thread, after the repeat file is
     * read.
     */
    public static final List<String> repeatWords = new ArrayList<>();

    /**
     * Hides the keyboard on back; added in onCreateView and removed in onDestroyView.
     */
    private final OnBackPressedListener backPressedListener = new OnBackPressedListener() {
        @Override
        public void onBackPressed() {
            SystemUtils.hideKeyboard(inputEdit);
        }
    };


    public static InputFragment newInstance() {
        return new InputFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires listeners; reusing rootView keeps listeners from
        // being added twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_input, container, false);

            // Bind Views.
            ButterKnife.inject(this, rootView);

            bindListeners();
        } else {
            // A View can have only one parent, and returning one still attached to the old
            // container makes the new container's addView throw.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Paired with the unregister in onDestroyView; EventBus refuses to register a subscriber
        // that is already registered.
        EventBus.getDefault().register(this);
        // Needed again when rootView is reused, because ButterKnife.reset in onDestroyView set the
        // view fields to null.
        ButterKnife.inject(this, rootView);
        loadRecommendWords();

        // Fetch word library from network; on mobile data the repeat words come from the library.
        if (!NetworkUtils.isMobile(getActivity())) {
            fetchWordLibraries();
            loadRepeatWords();
        } else {
            loadLocalRepeatWords();
        }
        ((BaseActivity) getActivity()).addOnBackPressedListener(backPressedListener);
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Clear cache when start.
        clearCacheAsync();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, but loadAds reads Realm only while the list is still empty.
        loadAds();
    }

    public void loadAds() {
        // Offline, the entry stays in whatever visibility it had; it is only ever made visible
        // here.
        if (!NetworkUtils.isConnected(getActivity())) {
            return;
        }
        if (adPojos.isEmpty()) {
            // Each record is copied into a plain AdPojo so the list stays usable after
            // realm.close(); Realm-managed objects cannot be read once their Realm is closed. The
            // descending weight sort carries over as the list order.
            Realm realm = Realm.getDefaultInstance();
            RealmResults<AdPojoDb> pojos = realm.where(AdPojoDb.class).findAllSorted("weight", Sort.DESCENDING);
            Stream.of(pojos)
                  .forEach(db -> addAdPojo(db));
            realm.close();
        }
        if (!adPojos.isEmpty()) {
            appWallEntry.setVisibility(View.VISIBLE);
        }
    }

    private void addAdPojo(AdPojoDb db) {
        // Only records of type 1 enter the list; all others are dropped.
        if (db.getType() == 1) {
            AdPojo adPojo = new AdPojo();
            adPojo.setImage(db.getImage());
            adPojo.setDes(db.getDes());
            adPojo.setName(db.getName());
            adPojo.setUrl(db.getUrl());
            adPojo.setWeight(db.getWeight());
            adPojo.setId(db.getId());
            adPojos.add(adPojo);
        }
    }


    /**
     * Bind views' listeners.
     */
    private void bindListeners() {
        // The count views start hidden; updateCountText shows countText only while countLabel is
        // still GONE.
        countText.setVisibility(View.GONE);
        countLabel.setVisibility(View.GONE);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NO-OP
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // NO-OP
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for the setText calls that highlightText makes; the equality check
                // there on lastText stops that from recursing.
                onInputChanged();
            }
        });

        generateButton.setOnClickListener(this::onGenerateClick);

        hintsButton.setOnClickListener(this::onHintsClick);

        appWallEntry.setOnClickListener(this::onAppWallClick);

        clearText.setOnClickListener(this::onClearClick);
    }

    /**
     * Does nothing until DictManager reports the dictionary loaded, or when the trimmed input is
     * empty. Offline it shows an alert. On Wi-Fi, or after mobile data was confirmed, it segments
     * and starts loading. On unconfirmed mobile data it shows a confirmation, and generation then
     * goes through the UseGprsEvent handler.
     */
    private void onGenerateClick(View view) {
        if (!DictManager.loaded) {
            ToastUtil.show(R.string.init_libiary);
            return;
        }
        String input = inputEdit.getText()
                .toString()
                .trim();
        if (!TextUtils.isEmpty(input)) {
            MobclickAgent.onEvent(getActivity(), "click_generate_btn");
            if (!NetworkUtils.isConnected(getActivity())) {
                if (noNetworkDialog == null) {
                    noNetworkDialog = DialogFragment.newAlertInstance(R.drawable.popup_nosignal,
                            R.string.no_network,
                            R.string.ok);
                }
                // The isAdded check keeps one dialog instance from being added twice while shown;
                // commitAllowingStateLoss commits even after the activity saved its state instead
                // of throwing.
                if (!noNetworkDialog.isAdded()) {
                    getFragmentManager().beginTransaction()
                                        .add(R.id.container, noNetworkDialog)
                                        .commitAllowingStateLoss();
                    SystemUtils.hideKeyboard(inputEdit);
                }
            } else if (gprsConfirmed || !NetworkUtils.isMobile(ZeusApplication.getInstance())) {
                String dbResult = Jieba.segment(input);
                String keywords = Jieba.extractWords(input);
                // Underscores in the segmentation mean it may be improved. The markers are
                // counted, "_" and "," are stripped to get plain text, and DictManager.match runs
                // on that. The result is used only if match produced more markers than the first
                // pass.
                if (dbResult.contains("_")) {
                    int count = StringUtils.count(dbResult, Jieba.MARKER);
                    input = dbResult.replaceAll("_", "").replaceAll(",", "");
                    String matched = DictManager.match(input, Jieba.MARKER);
                    if (StringUtils.count(matched, Jieba.MARKER) > count) {
                        String segment = Jieba.JiebaCut(matched);
                        if (!TextUtils.isEmpty(segment)) {
                            // Drops the first character and the last two of the JiebaCut output,
                            // removes quotes and spaces, and collapses ",,". For a 10-character
                            // result this keeps indices 1 through 7 before the replacements.
                            segment = segment.substring(1, segment.length() - 2)
                                             .replaceAll("\"", "")
                                             .replaceAll(" ", "")
                                             .replaceAll(",,", ",");
                        }
                        dbResult = Jieba.joinWords(segment);
                        // Keywords are taken again from the stripped text so they agree with the
                        // new segmentation.
                        keywords = Jieba.extractWords(input);
                    }
                }
                LoadingActivity.start(getActivity(), dbResult, keywords, keywords);
            } else {
                if (gprsDialog == null) {
                    gprsDialog = DialogFragment.newConfirmInstance(R.drawable.popup_wifi,
                            R.string.gprs_tip,
                            R.string.continue_to_load,
                            R.string.cancel);
                }
                if (!gprsDialog.isAdded()) {
                    getFragmentManager().beginTransaction()
                                        .add(R.id.container, gprsDialog)
                                        .commitAllowingStateLoss();
                    SystemUtils.hideKeyboard(inputEdit);
                }
            }
        }
    }

    /**
     * Empty input, or text that already came from a recommendation, is replaced at once. Typed
     * text is only replaced after the user confirms the dialog; a UserRecommendEvent then reaches
     * pickRecommendWord.
     */
    private void onHintsClick(View view) {
        MobclickAgent.onEvent(getActivity(), "click_hints_btn");
        if (TextUtils.isEmpty(inputEdit.getText()
                                       .toString()
                                       .trim()) || recommendShown) {
            pickRecommendWord();
        } else {
            if (hintsDialog == null) {
                hintsDialog = DialogFragment.newConfirmInstance(R.drawable.popup_trans,
                        R.string.use_recommend_words,
                        R.string.confirm,
                        R.string.cancel);
            }
            if (!hintsDialog.isAdded()) {
                getFragmentManager().beginTransaction()
                                    .add(R.id.container, hintsDialog)
                                    .commitAllowingStateLoss();
                SystemUtils.hideKeyboard(inputEdit);
            }
        }
    }


    private void onAppWallClick(View view) {
        MobclickAgent.onEvent(getActivity(), "click_appwall_enter_btn");
        SystemUtils.hideKeyboard(inputEdit);
        AppWallActivity.start(getActivity(), adPojos);
        if (NetworkUtils.isConnected(getActivity())) {
            // Builds a comma-separated id list without a trailing comma; ids 3, 7 and 9 give
            // "3,7,9", and an empty list gives "". The outcome of the stat call is ignored either
            // way.
            String ids = "";
            for (int i = 0; i < adPojos.size(); i++) {
                if (i == adPojos.size() - 1) {
                    ids += adPojos.get(i)
                                  .getId();
                } else {
                    ids += adPojos.get(i)
                                  .getId() + ",";
                }
            }
            DataClient.dataService.recordAdStat(0, AdEvent.AD_SHOWN.getValue(), ids, new Callback<BaseResponse>() {
                @Override
                public void failure(RetrofitError error) {

                }

                @Override
                public void success(BaseResponse response, Response httpResponse) {
                }
            });
        }
    }

    private void onClearClick(View view) {
        // Only shows the keyboard; the text is left as it is.
        SystemUtils.showKeyboard(inputEdit);
    }

    /**
     * Picks a random word. If it equals the previous pick, it takes the next index instead,
     * wrapping at the end. For [a, b, c], with b shown last and index 1 drawn, c is shown and
     * moved to the used list. With a single word equal to the last pick, the wrap lands on that
     * same word. setText fires the text watcher, so the counts and highlighting update too.
     */
    private void pickRecommendWord() {
        if (!recommendWords.isEmpty()) {
            int randomIndex = new Random().nextInt(recommendWords.size());
            String nextWord = recommendWords.get(randomIndex);
            if (nextWord.equals(recommendedText)) {
                randomIndex = (randomIndex + 1) % recommendWords.size();
                nextWord = recommendWords.get(randomIndex);
            }
            inputEdit.setText(nextWord);
            recommendedText = nextWord;
            recommendWords.remove(randomIndex);
            usedRecommendWords.add(recommendedText);
        }
        // When the last unused word has been taken, every used word goes back so the cycle
        // restarts.
        if (recommendWords.isEmpty() && !usedRecommendWords.isEmpty()) {
            recommendWords.addAll(usedRecommendWords);
            usedRecommendWords.clear();
        }
        recommendShown = true;
        // Puts the cursor after the inserted word; setText would otherwise leave it at the start.
        inputEdit.setSelection(inputEdit.length());
    }

    /**
     * Input changed Hook, the following behaviors would follow this.
     * Update <tt>inputEdit</tt>'s hint message.
     * Update <tt>countText</tt>'s content.
     * <p/>
     * Update <tt>generateButton</tt>'s alpha and enable.
     */
    final void onInputChanged() {
        // updateHintMessage must run before highlightText, because it compares against lastText
        // and highlightText overwrites it.
        String text = inputEdit.getText()
                               .toString()
                               .trim();
        updateHintMessage(text);
        updateCountText(text);
        updateGenerateButton(text);
        updateButtonsAlpha(text);
        animateHintVisibility();
        highlightText(text);
    }

    /**
     * Typing a non-symbol hides the tip at once (message 1) and shows it again one second later
     * (message 2). Removing pending messages first restarts that second, so steady typing keeps
     * the tip hidden. For lastText "ab" and input "abc", moreText is "c". A shorter input with
     * non-empty lastText changes nothing.
     */
    private void updateHintMessage(String input) {
        if (!TextUtils.isEmpty(lastText) && input.length() > lastText.length()) {
            String moreText = input.substring(lastText.length(), input.length());
            Logger.log("UI", "moreText:" + moreText);
            if (!TextUtils.isEmpty(moreText) && !StringUtils.isSymbols(moreText)) {
                messageHandler.removeMessages(1);
                messageHandler.removeMessages(2);
                messageHandler.sendEmptyMessage(1);
                messageHandler.sendEmptyMessageDelayed(2, 1000);
            } else {
                tipText.setText("");
            }
        } else if (TextUtils.isEmpty(lastText)) {
            if (TextUtils.isEmpty(input) || StringUtils.isSymbols(input)) {
                tipText.setText("");
            } else {
                messageHandler.removeMessages(1);
                messageHandler.removeMessages(2);
                messageHandler.sendEmptyMessage(1);
                messageHandler.sendEmptyMessageDelayed(2, 1000);
            }
        }
    }

    /**
     * Counts digits, Latin letters, CJK ideographs and parentheses, and marks everything after the
     * 30th counted character orange. Example: 28 letters, a comma, then 5 letters. The runs give
     * counts 28, 28 for the empty match at the comma, then 33. index = 34 - 33 + 30 = 31, just
     * after the second letter of the last run, which is the 30th counted character.
     */
    private void highlightText(String input) {
        if (TextUtils.isEmpty(input)) {
            lastText = "";
        } else {
            // Stops the recursion that inputEdit.setText below causes through the text watcher,
            // since the new text equals lastText.
            if (!TextUtils.isEmpty(lastText) && lastText.equals(input)) {
                return;
            }
            lastText = input;
            Pattern pattern = Pattern.compile("([(0-9a-zA-Z\\u4e00-\\u9fa5)]*)");
            Matcher matcher = pattern.matcher(input);
            int count = 0;
            int index = 0;
            boolean exceedFlag = false;
            while (matcher.find()) {
                String word = matcher.group();
                count = count + word.length();
                // When a run ends on exactly the 30th counted character, index is that run's end,
                // so only what follows it is marked.
                if (count == 30) {
                    index = matcher.end();
                    if (input.length() < index) {
                        continue;
                    }
                    exceedFlag = true;
                    break;
                }
                if (count > 30) {
                    index = matcher.end() - count + 30;
                    exceedFlag = true;
                    break;
                }
            }
            SpannableString spannable = new SpannableString(input);
            // Within the limit, all the text is white and only illegal characters are marked.
            if (!exceedFlag) {
                spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputEdit.setHighlightColor(Color.TRANSPARENT);
                highlightIllegalChars(spannable, input);
                // setText moves the cursor, so its position is saved and clamped to the new
                // length, then restored.
                int selectIndex = inputEdit.getSelectionStart();
                if (selectIndex > spannable.length()) {
                    selectIndex = spannable.length();
                }
                inputEdit.setText(spannable);
                inputEdit.setSelection(selectIndex);
            } else {
                // Illegal characters are looked for only before index, because everything from
                // index on is already orange.
                highlightIllegalChars(spannable, input.substring(0, index));
                int length = spannable.length();
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7200")), index, length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), index, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputEdit.setHighlightColor(Color.TRANSPARENT);
                int selectIndex = inputEdit.getSelectionStart();
                if (selectIndex > spannable.length()) {
                    selectIndex = spannable.length();
                }
                inputEdit.setText(spannable);
                inputEdit.setSelection(selectIndex);
            }
        }
    }

    private void highlightIllegalChars(SpannableString spannable, String input) {
        // Anything other than digits, Latin letters, CJK ideographs, whitespace, and Chinese or
        // ASCII comma, period, question and exclamation marks is flagged. Parentheses are flagged
        // here, although highlightText counts them toward the limit.
        Pattern pattern = Pattern.compile("([^0-9a-zA-Z\\u4e00-\\u9fa5，。？\\s,.?!！])");
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7200")), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Fades hintView to 0.5 alpha when the field gains text and back to 0 when it empties; edits
     * that keep it non-empty start no animation.
     */
    private void animateHintVisibility() {
        String nowText = inputEdit.getText()
                                  .toString()
                                  .trim();
        if ((TextUtils.isEmpty(previousText) && !TextUtils.isEmpty(nowText)) ||
                (!TextUtils.isEmpty(previousText) && TextUtils.isEmpty(nowText))) {
            if (TextUtils.isEmpty(nowText)) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(hintView, "alpha", 0.5f, 0);
                animator.setDuration(300);
                animator.start();
            } else {
                ObjectAnimator animator = ObjectAnimator.ofFloat(hintView, "alpha", 0, 0.5f);
                animator.setDuration(300);
                animator.start();
            }
        }
        previousText = nowText;
    }

    /**
     * The hints button is dimmed when there is text but never disabled here, so a tap then leads
     * to the confirmation dialog.
     */
    private void updateButtonsAlpha(String text) {
        if (TextUtils.isEmpty(text)) {
            hintsButton.setAlpha(1);
            appWallEntry.setAlpha(1);
            hintsButton.setEnabled(true);
        } else {
            hintsButton.setAlpha(0.3f);
            appWallEntry.setAlpha(0.3f);
        }
    }

    /**
     * The limit applies to Jieba.filterText's output, not to the regex count highlightText uses,
     * so the two can differ on the same input.
     */
    private void updateGenerateButton(String text) {
        String filteredText = Jieba.filterText(text);
        if (TextUtils.isEmpty(filteredText) || filteredText.length() > 30) {
            generateButton.setAlpha(0.3f);
            generateButton.setEnabled(false);
        } else {
            generateButton.setAlpha(1);
            generateButton.setEnabled(true);
        }
    }

    /**
     * Update count text by current <code>input</code>'s length.
     *
     * @param input current input text.
     */
    final void updateCountText(String input) {
        String filteredText = Jieba.filterText(input);
        if (TextUtils.isEmpty(filteredText)) {
            if (!TextUtils.isEmpty(inputEdit.getText()
                                            .toString()
                                            .trim())) {
                if (countLabel.getVisibility() == View.GONE) {
                    countText.setVisibility(View.VISIBLE);
                }
                countText.setText(String.format(getResources().getString(R.string.input_count_hint), 30));
            } else {
                countText.setVisibility(View.GONE);
            }
        } else {
            if (countLabel.getVisibility() == View.GONE) {
                countText.setVisibility(View.VISIBLE);
            }
            if (filteredText.length() <= 30) {
                int count = 30 - filteredText.length();
                countText.setText(String.format(getResources().getString(R.string.input_count_hint), count));
                countText.setTextColor(getResources().getColor(R.color.color_E6DC9D));
            } else {
                countText.setText(String.format(getResources().getString(R.string.input_count_hint_pass),
                        filteredText.length() - 30));
                countText.setTextColor(Color.parseColor("#FF7200"));
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // The tip's pending show, hide and slide-back would reach the views reset above.
        messageHandler.removeCallbacksAndMessages(null);
        // Paired with the register in onCreateView; with the listener removed below, a reused
        // rootView can register cleanly next time.
        EventBus.getDefault().unregister(this);
        ((BaseActivity) getActivity()).removeOnBackPressedListener(backPressedListener);
    }

    /**
     * Fetch data from network.
     */
    private void fetchWordLibraries() {
        // zip emits only when both library descriptors arrive. If either request fails,
        // ignoreError receives it and nothing is downloaded. The network work runs on the io
        // scheduler and the result is delivered on the main thread.
        if (!NetworkUtils.isConnected(getActivity())) {
            return;
        }

        Observable.zip(DataClient.INSTANCE.getRecommendLibrary(), DataClient.INSTANCE.getRepeatLibrary(),
                (recommendLibrary, repeatLibrary) -> newWordLibraries(recommendLibrary, repeatLibrary))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe((result) -> downloadLibraries(result), (throwable) -> ignoreError(throwable));
    }

    private WordLibiarys newWordLibraries(WordLibiary recommendLibrary, WordLibiary repeatLibrary) {
        return new WordLibiarys(recommendLibrary, repeatLibrary);
    }

    /**
     * Download lib files.
     *
     * @param wordLibiarys Library'list.
     */
    private void downloadLibraries(WordLibiarys wordLibiarys) {
        // The fragment may have been detached before the requests finished.
        if (getActivity() == null) {
            return;
        }
        List<String> downloadUrls = new ArrayList<>();

        // Recommend words library.
        if (Config.getRecommendVersion() < wordLibiarys.recommendLibrary.getVersion()) {
            downloadUrls.add(wordLibiarys.recommendLibrary.getUrl());
        }

        // Repeat words library.
        if (Config.getRepeatVersion() < wordLibiarys.repeatLibrary.getVersion()) {
            downloadUrls.add(wordLibiarys.repeatLibrary.getUrl());
            showUpdateTip();
        }

        if (downloadUrls.size() > 0) {
            DownloadManager downloadManager = new DownloadManager(getActivity(), DirManager.getLibraryDir(), downloadUrls);
            downloadManager.start((completionMap) -> {
                // completionMap is keyed by URL. Only a value equal to 0 saves the version and
                // swaps in the file. Integer.valueOf(0).equals avoids a NullPointerException for a
                // missing key, and leaves the stored version unchanged so the next fetch tries
                // again.
                if (Integer.valueOf(0).equals(completionMap.get(wordLibiarys.recommendLibrary.getUrl()))) {
                    Config.setRecommendVersion(wordLibiarys.recommendLibrary.getVersion());
                    replaceFile(DirManager.getLibraryDir() + "recommend.tmp", DirManager.getLibraryDir() + "recommend.txt");
                    refreshRecommend(true);
                }
                if (Integer.valueOf(0).equals(completionMap.get(wordLibiarys.repeatLibrary.getUrl()))) {
                    Config.setRepeatVersion(wordLibiarys.repeatLibrary.getVersion());
                    replaceFile(DirManager.getLibraryDir() + "repeat.tmp", DirManager.getLibraryDir() + "repeat.txt");
                    loadLocalRepeatWords();
                }
            }, ".tmp");
        }

    }

    private static void ignoreError(Throwable throwable) {
    }

    private void replaceFile(String sourcePath, String targetPath) {
        File target = new File(targetPath);
        // The target is deleted first because File.renameTo may fail when the destination already
        // exists on some platforms, but only when a download is there to take its place: the repeat
        // library's two downloads share repeat.tmp, and the first rename takes it. Both return
        // values are ignored.
        if (target.exists() && new File(sourcePath).exists()) {
            target.delete();
        }
        File source = new File(sourcePath);
        source.renameTo(new File(targetPath));
    }

    private void loadRecommendWords() {
        if (NetworkUtils.isConnected(getActivity())) {
            // Online, the defaults from RecommendUtils replace both shared lists, and the
            // used-word cycle restarts.
            setRecommendWords(RecommendUtils.getDefaultWords().toArray(new String[0]));
        } else {
            DownloadManager downloadManager = new DownloadManager(ZeusApplication.getInstance(), DirManager.getRecommendDir());
            if (getActivity() != null && NetworkUtils.isConnected(getActivity())) {
                File file = new File(DirManager.getRecommendDir() + "recommend.tmp");
                if (file.exists()) {
                    file.delete();
                }
                ApiCallback<ResponseBody> callback = new ApiCallback<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        downloadManager.start((result) -> {
                            replaceFile(DirManager.getRecommendDir() + "recommend.tmp",
                                    DirManager.getRecommendDir() + "recommend.txt");
                            refreshRecommend(true);
                        }, ".tmp");
                    }
                };
                DataClient.INSTANCE.downloadRecommendWords(callback);
            } else {
                // The file on disk is read only when the shared list is empty, so words an earlier
                // instance loaded are kept.
                refreshRecommend(false);
            }
        }
    }

    /**
     * When connected, a stale repeat.tmp is deleted before a fresh download; whether the download
     * fails or completes, the words are then read from repeat.txt. Offline, only the local file is
     * read.
     */
    private void loadRepeatWords() {
        DownloadManager downloadManager = new DownloadManager(ZeusApplication.getInstance(), DirManager.getRepeatDir());
        if (NetworkUtils.isConnected(getActivity())) {
            File file = new File(DirManager.getRepeatDir() + "repeat.tmp");
            if (file.exists()) {
                file.delete();
            }
            ApiCallback<ResponseBody> callback = new ApiCallback<ResponseBody>() {
                @Override
                public void onError(Throwable e) {
                    loadLocalRepeatWords();
                }

                @Override
                public void onSuccess(ResponseBody responseBody) {
                    downloadManager.start((result) -> {
                        replaceFile(DirManager.getRepeatDir() + "repeat.tmp", DirManager.getRepeatDir() + "repeat.txt");
                        loadLocalRepeatWords();
                    }, ".tmp");
                }
            };
            DataClient.INSTANCE.downloadRepeatWords(callback);
        } else {
            loadLocalRepeatWords();
        }
    }

    /**
     * reset forces a re-read; otherwise the file is read only when the list is empty. The read
     * runs on a ThreadPool worker.
     */
    private void refreshRecommend(boolean reset) {
        if (reset || recommendWords.isEmpty()) {
            ThreadPool.execute(() -> readRecommendFile());
        }
    }

    /**
     * Runs off the main thread, so the lists are changed only in tasks posted to the main looper.
     * When the content is empty, the defaults are appended without clearing the list.
     */
    static void readRecommendFile() {
        String content = FileUtils.readFile(DirManager.getRecommendDir() + "/recommend.txt");
        if (!TextUtils.isEmpty(content)) {
            String[] words = content.split("\\|");
            new Handler(Looper.getMainLooper()).post(() -> setRecommendWords(words));
        } else {
            new Handler(Looper.getMainLooper()).post(() -> recommendWords.addAll(RecommendUtils.getDefaultWords()));
        }
    }

    /**
     * Clearing usedRecommendWords as well restarts the pick cycle on the new word set.
     */
    private static void setRecommendWords(String[] words) {
        recommendWords.clear();
        usedRecommendWords.clear();
        Stream.of(words)
              .forEach((word) -> addRecommendWord(word));
    }

    /**
     * Skips empty entries and trims the rest; "a| b ||c" splits into "a", " b ", "", "c" and adds
     * a, b and c.
     */
    static void addRecommendWord(String s) {
        if (!TextUtils.isEmpty(s)) {
            recommendWords.add(s.trim());
        }
    }

    final void loadLocalRepeatWords() {
        ThreadPool.execute(() -> readRepeatFile());
    }

    /**
     * Empty content splits into a single empty entry, which addRepeatWord skips, so the list ends
     * up empty.
     */
    static void readRepeatFile() {
        String content = FileUtils.readFile(DirManager.getRepeatDir() + "/repeat.txt");
        String[] words = content.split("\\|");
        new Handler(Looper.getMainLooper()).post(() -> setRepeatWords(words));
    }

    private static void setRepeatWords(String[] words) {
        repeatWords.clear();
        Stream.of(words)
              .forEach((word) -> addRepeatWord(word));
    }

    static void addRepeatWord(String s) {
        if (!TextUtils.isEmpty(s)) {
            repeatWords.add(s.trim());
        }
    }

    /**
     * Changes the status-bar colour, then slides the tip down 44dp over 200 ms and hides it after
     * 3200 ms. The delayed hide goes through messageHandler, so onDestroyView's
     * removeCallbacksAndMessages cancels it.
     */
    private void showUpdateTip() {
        EventBus.getDefault().post(new ChangeStatusBarEvent(R.color.statusbar_color));
        updateTipText.setText(R.string.update_ready_tip);
        animateTranslationY(0, SystemUtils.dpToPx(44), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        messageHandler.postDelayed(() -> hideUpdateTip(), 3200);
    }

    /**
     * Slides the tip back up and restores the main status-bar colour only when that animation
     * ends.
     */
    final void hideUpdateTip() {
        animateTranslationY(SystemUtils.dpToPx(44), 0, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                EventBus.getDefault().post(new ChangeStatusBarEvent(R.color.main_color));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Animates updateTipText's translationY from startY to endY, in pixels.
     */
    private void animateTranslationY(int startY, int endY, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(updateTipText, "translationY", startY, endY);
        animator.setDuration(200);
        animator.addListener(listener);
        animator.start();
    }


    /**
     * Hides the tip text on message 1 and shows it again on message 2.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tipText.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    tipText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Delivered on the main thread by EventBus, as the method name requires.
     */
    public void onEventMainThread(UserRecommendEvent event) {
        pickRecommendWord();
    }

    /**
     * Finishes the host activity only when the event says to exit.
     */
    public void onEventMainThread(ExitAppEvent event) {
        if (event.isExit()) {
            getActivity().finish();
        }
    }

    /**
     * Records the mobile-data confirmation, then generates at once. It uses the untrimmed text
     * with Jieba.segment and Jieba.normalize, without the DictManager re-match that
     * onGenerateClick applies.
     */
    public void onEventMainThread(UseGprsEvent event) {
        gprsConfirmed = true;
        String input = inputEdit.getText()
                                .toString();
        if (!TextUtils.isEmpty(input)) {
            String segmented = Jieba.segment(input);
            String normalized = Jieba.normalize(input);
            LoadingActivity.start(getActivity(), segmented, normalized, normalized);
            SystemUtils.hideKeyboard(inputEdit);
        }
    }

    private void clearCacheAsync() {
        ThreadPool.execute(() -> deleteCachedFiles());
    }

    /**
     * Runs on a ThreadPool worker from each onStart, and deletes every file in the image and video
     * directories except those whose names contain "nomedia".
     */
    static void deleteCachedFiles() {
        File imageDir = new File(DirManager.getImageDir());
        if (imageDir.exists()) {
            Stream.of(imageDir.listFiles())
                  .forEach((file) -> deleteCachedFileIfExists(file));
        }

        File videoDir = new File(DirManager.getVideoDir());
        if (videoDir.exists()) {
            Stream.of(videoDir.listFiles())
                  .forEach((file) -> deleteCachedFileUnlessNoMedia(file));
        }
    }

    /**
     * A name with "nomedia" is kept, which leaves a .nomedia file in place to keep the media
     * scanner out of that directory.
     */
    private static void deleteCachedFileIfExists(File file) {
        if (!file.exists()) {
            return;
        }
        String name = file.getName();
        if (name.contains("nomedia")) {
            return;
        }
        file.delete();
    }

    private static void deleteCachedFileUnlessNoMedia(File file) {
        if (!file.exists()) {
            return;
        }
        String name = file.getName();
        if (name.contains("nomedia")) {
            return;
        }
        file.delete();
    }


    /**
     * Wrapper of 2 WordLibiary.
     * internal using in <code>fetchWordLibraries</code>.
     */
    class WordLibiarys {

        public WordLibiary recommendLibrary;

        public WordLibiary repeatLibrary;

        public WordLibiarys(WordLibiary recommendLibrary, WordLibiary repeatLibrary) {
            this.recommendLibrary = recommendLibrary;
            this.repeatLibrary = repeatLibrary;
        }

    }
}

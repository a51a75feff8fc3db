/*
 * Drives InputActivity under Robolectric against the local TestServer. Each test calls start() to
 * set up the activity, acts through its views with setText and click, and reads results from
 * shadows: the next started intent, the latest toast, the dialog text and the soft keyboard. setUp
 * starts the server and blocks until DictManager.loaded is true, so every test begins with the
 * word base ready. The tests share static state: DictManager.loaded, the fake active network, and
 * InputFragment's word lists, which some tests empty through reflection. tearDown needs the
 * controller that start() sets, so every test here has to call start().
 */
package com.lorrarex.zeus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.TestServer;
import com.lorrarex.zeus.fragment.InputFragment;
import com.lorrarex.zeus.manager.DictManager;
import com.lorrarex.zeus.manager.DirManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {
    private ActivityController<InputActivity> controller;
    private InputActivity activity;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.waitFor(() -> DictManager.loaded);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * A negative type removes the active network, so the app sees no connection; any other value
     * becomes a connected network of that ConnectivityManager type. It is package-visible so that
     * WordLibrariesTest can use it.
     */
    static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void start() {
        // setup() runs the whole launch through to a visible activity, so views can be found at
        // once.
        controller = Robolectric.buildActivity(InputActivity.class).setup();
        activity = controller.get();
        input = (EditText) activity.findViewById(R.id.edittext_input);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper, so dialogs and started activities exist
        // before the test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent generate(String text) {
        input.setText(text);
        click(R.id.button_generate);
        // Null means the click started no activity, which the tests read as generate stopping
        // early.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void typingCountsUpToThirtyAndColoursWhatIsOverOrIllegal() {
        start();
        TextView count = (TextView) activity.findViewById(R.id.textview_count);
        input.setText("你好，world@");
        // Worked example: only 你, 好 and the five letters count, so 30 − 7 = 23 remain; the
        // full-width comma and the @ are not counted.
        assertEquals(activity.getString(R.string.input_count_hint, 23), count.getText().toString());
        assertEquals(activity.getColor(R.color.color_E6DC9D), count.getCurrentTextColor());
        assertTrue(activity.findViewById(R.id.button_generate).isEnabled());
        assertEquals(0.3f, activity.findViewById(R.id.button_hints).getAlpha(), 0.01f);
        // Offset 8 is the @, the only character marked in orange.
        assertEquals(Arrays.asList(8), orangeSpanStarts(input.getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0.5f, activity.findViewById(R.id.textview_hint).getAlpha(), 0.01f);

        input.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多多");
        // Thirty-two characters are 32 − 30 = 2 over. That is shown with the pass hint, an orange
        // span starting at the first character past thirty, and generate disabled.
        assertEquals(activity.getString(R.string.input_count_hint_pass, 2), count.getText().toString());
        assertEquals(Color.parseColor("#FF7200"), count.getCurrentTextColor());
        assertFalse(activity.findViewById(R.id.button_generate).isEnabled());
        assertEquals(Arrays.asList(30), orangeSpanStarts(input.getText()));

        input.setText("！？...");
        // Punctuation alone counts for nothing, so all 30 remain, yet generate stays disabled.
        assertEquals(activity.getString(R.string.input_count_hint, 30), count.getText().toString());
        assertFalse(activity.findViewById(R.id.button_generate).isEnabled());
    }

    /**
     * Gives the start offsets of the spans coloured #FF7200, in the order getSpans returns them;
     * spans of other colours are ignored.
     */
    private static List<Integer> orangeSpanStarts(Spanned text) {
        List<Integer> starts = new java.util.ArrayList<>();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == Color.parseColor("#FF7200")) {
                starts.add(text.getSpanStart(span));
            }
        }
        return starts;
    }

    @Test
    public void generateWaitsForTheWordBaseAsksOfflineAndOnMobileThenOpensLoading() throws Exception {
        start();
        // Marking the word base as not loaded makes generate stop with the init_libiary toast.
        DictManager.loaded = false;
        assertNull(generate("我喜欢猫"));
        assertEquals(activity.getString(R.string.init_libiary), ShadowToast.getTextOfLatestToast());
        // Running Application.onCreate again loads the word base anew, so the following steps see
        // it ready.
        RuntimeEnvironment.getApplication().onCreate();
        TestServer.waitFor(() -> DictManager.loaded);

        assertNull(generate("   "));

        setNetwork(-1);
        assertNull(generate("我喜欢猫"));
        // With no network, a dialog says so and nothing starts.
        assertEquals(activity.getString(R.string.no_network), text(R.id.textview_dialog_message));
        click(R.id.button_dialog_confirm);

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertNull(generate("我喜欢猫"));
        assertEquals(activity.getString(R.string.gprs_tip), text(R.id.textview_dialog_message));
        // On mobile data the dialog asks first, and only its confirm button starts
        // LoadingActivity.
        click(R.id.button_dialog_confirm);
        Intent loading = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // The sentences extra joins the cut words 我, 喜欢 and 猫 with commas, each ending in the same
        // two-character suffix; original keeps the typed text.
        assertEquals("我\u00e0\u256c,喜欢\u00e0\u256c,猫\u00e0\u256c", loading.getStringExtra("sentences"));
        assertEquals("我喜欢猫", loading.getStringExtra("original"));
    }

    @Test
    public void wordsMissingFromTheWordBaseAreRecutOnlyWhenTheWordBaseFindsMore() {
        // On wifi, generate opens LoadingActivity without a dialog, so each call returns an
        // intent.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        start();
        Intent recut = generate("祝你生日快乐");
        assertEquals("祝\u00e0\u256c,你\u00e0\u256c,生日\u00e0\u256c,快乐\u00e0\u256c", recut.getStringExtra("sentences"));
        assertEquals("祝你生日快乐", recut.getStringExtra("original"));

        Intent kept = generate("明天会更好");
        // Here the last word, 更好, ends in an underscore instead of the suffix the other words
        // carry.
        assertEquals("明天\u00e0\u256c,会\u00e0\u256c,更好_", kept.getStringExtra("sentences"));
    }

    @Test
    public void hintsPutRecommendWordsInTurnAskingFirstOverTypedText() {
        start();
        input.setText("我的话");
        // Typed text is present, so the first press asks before replacing it.
        click(R.id.button_hints);
        assertEquals(activity.getString(R.string.use_recommend_words), text(R.id.textview_dialog_message));
        click(R.id.button_dialog_confirm);

        List<String> defaults = Arrays.asList(activity.getResources().getStringArray(R.array.default_recommend_words));
        Set<String> cycle = new HashSet<>();
        String previous = input.getText().toString();
        cycle.add(previous);
        // Worked example: with three default words, the word after confirming and the words after
        // the first two presses must together be the three defaults, which shows one full pass
        // with no repeat. Presses three to five are checked only for changing the word.
        for (int i = 1; i < defaults.size() * 2; i++) {
            click(R.id.button_hints);
            String word = input.getText().toString();
            assertNotEquals(previous, word);
            if (i < defaults.size()) {
                cycle.add(word);
            }
            previous = word;
        }
        assertEquals(new HashSet<>(defaults), cycle);
    }

    @Test
    public void offlineHintsComeFromTheRecommendLibraryNeverTheSameTwiceInARow() throws Exception {
        // recommendWords is static, so it is emptied through reflection to make the fragment take
        // its words from the recommend.txt written below.
        Field words = InputFragment.class.getDeclaredField("recommendWords");
        words.setAccessible(true);
        ((List<?>) words.get(null)).clear();
        try (FileOutputStream out = new FileOutputStream(new File(DirManager.getRecommendDir(), "recommend.txt"))) {
            out.write("天天向上|好好学习".getBytes("UTF-8"));
        }
        setNetwork(-1);
        start();
        List<String> library = Arrays.asList("天天向上", "好好学习");
        // Loading runs in the background, so the button is pressed until a library word shows up.
        TestServer.waitFor(() -> {
            click(R.id.button_hints);
            return library.contains(input.getText().toString());
        });
        // With two words, each refill could give the last word again but for the no-repeat step.
        for (int i = 0; i < 40; i++) {
            String previous = input.getText().toString();
            click(R.id.button_hints);
            assertTrue(library.contains(input.getText().toString()));
            assertNotEquals(previous, input.getText().toString());
        }
    }

    @Test
    public void hintsBeforeAnyWordIsLoadedLeaveTheInputAsItIs() throws Exception {
        start();
        // Both static lists are emptied after start(), so no word is available when the button is
        // pressed.
        for (String name : new String[]{"recommendWords", "usedRecommendWords"}) {
            Field words = InputFragment.class.getDeclaredField(name);
            words.setAccessible(true);
            ((List<?>) words.get(null)).clear();
        }
        click(R.id.button_hints);
        assertEquals("", input.getText().toString());
    }

    @Test
    public void leavingRightAfterTypingLeavesNoTipWorkBehind() {
        start();
        input.setText("你好");
        // The fragment is removed right after typing, and the clock then runs on 4 seconds. The
        // test passes as long as nothing the typing posted throws once the fragment is gone.
        activity.getFragmentManager().beginTransaction()
                .remove(activity.getFragmentManager().findFragmentById(R.id.container)).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void clearButtonBringsUpTheKeyboardAndBackHidesIt() {
        start();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        click(R.id.textview_clear);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        activity.onBackPressed();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}

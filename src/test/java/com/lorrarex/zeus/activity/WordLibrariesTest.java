/*
 * Checks the library work that starting InputActivity sets off. TestServer reports versions; newer
 * recommend and repeat files are downloaded into DirManager's library dir, with their versions
 * kept in Config. Repeat words are read into InputFragment.repeatWords, and the image and video
 * caches are emptied. Tests seed state before start() by writing files and versions or by editing
 * TestServer.data(). They then poll with TestServer.waitFor, because this work finishes in the
 * background.
 */
package com.lorrarex.zeus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.TestServer;
import com.lorrarex.zeus.api.DataClient;
import com.lorrarex.zeus.api.model.WordLibiary;
import com.lorrarex.zeus.fragment.InputFragment;
import com.lorrarex.zeus.manager.DirManager;
import com.lorrarex.zeus.utils.Config;
import com.lorrarex.zeus.utils.FileUtils;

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
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WordLibrariesTest {
    private ActivityController<InputActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        // offlineAndOnMobileDataRepeatWordsAreReadFromTheLibrary destroys its own activities and
        // sets controller to null, so this check skips them.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private InputActivity start() {
        controller = Robolectric.buildActivity(InputActivity.class).setup();
        return controller.get();
    }

    private static String library(String name) {
        return FileUtils.readFile(DirManager.getLibraryDir() + name);
    }

    /**
     * Reads the file as TestServer serves it, for comparison with the downloaded copy.
     */
    private static String served(String name) throws Exception {
        return new String(Files.readAllBytes(TestServer.data().resolve("files/library/" + name)), StandardCharsets.UTF_8);
    }

    /**
     * Finds the decor child whose plain background has the given colour, used as the status bar
     * tint; gives null when no child has it.
     */
    private static View statusBarTint(InputActivity activity, int color) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) child.getBackground()).getColor() == activity.getColor(color)) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void newerLibrariesAreDownloadedRenamedAndReloadedWithTheUpdateTip() throws Exception {
        InputActivityTest.setNetwork(ConnectivityManager.TYPE_WIFI);
        InputActivity activity = start();
        // Waits until Config holds version 2 for both libraries, the version this test expects
        // from the server.
        TestServer.waitFor(() -> Config.getRecommendVersion() == 2 && Config.getRepeatVersion() == 2);
        assertEquals(served("recommend.txt"), library("recommend.txt"));
        assertEquals(served("repeat.txt"), library("repeat.txt"));
        // No recommend.tmp remains, so the download was renamed to recommend.txt.
        assertFalse(new File(DirManager.getLibraryDir(), "recommend.tmp").exists());
        // Worked example: served text a|b becomes the list [a, b] after the ends are trimmed.
        TestServer.waitFor(() -> InputFragment.repeatWords.equals(Arrays.asList(served("repeat.txt").trim().split("\\|"))));

        TextView tip = activity.findViewById(R.id.textview_update_tip);
        assertEquals(activity.getString(R.string.update_ready_tip), tip.getText().toString());
        View tint = statusBarTint(activity, R.color.statusbar_color);
        // After 300 ms the tip's top sits at the tint's bottom, right under the status bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int[] tipAt = new int[2];
        tip.getLocationOnScreen(tipAt);
        assertEquals(tint.getBottom(), tipAt[1]);
        // 3.5 s later, the status bar tint has the main colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNotNull(statusBarTint(activity, R.color.main_color));
    }

    @Test
    public void aFailedDownloadKeepsTheOldLibraryAndItsVersion() throws Exception {
        InputActivityTest.setNetwork(ConnectivityManager.TYPE_WIFI);
        Config.setRepeatVersion(2);
        Files.write(new File(DirManager.getLibraryDir(), "repeat.txt").toPath(), "旧词".getBytes(StandardCharsets.UTF_8));
        Path data = TestServer.data();
        // The server now offers version 3 of both libraries, but repeat.txt is gone from it, so
        // only the recommend download can succeed.
        Files.write(data.resolve("versions.properties"), "recommend=3\nrepeat=3\n".getBytes(StandardCharsets.UTF_8));
        Files.delete(data.resolve("files/library/repeat.txt"));
        start();
        TestServer.waitFor(() -> Config.getRecommendVersion() == 3);
        TestServer.waitFor(() -> InputFragment.repeatWords.equals(Arrays.asList("旧词")));
        // The failed repeat download leaves version 2 and the old file, whose one word is still
        // loaded.
        assertEquals(2, Config.getRepeatVersion());
        assertEquals("旧词", library("repeat.txt"));
    }

    @Test
    public void offlineAndOnMobileDataRepeatWordsAreReadFromTheLibrary() throws Exception {
        Files.write(new File(DirManager.getLibraryDir(), "repeat.txt").toPath(), "甲|乙".getBytes(StandardCharsets.UTF_8));
        for (int network : new int[]{-1, ConnectivityManager.TYPE_MOBILE}) {
            // The list is static, so it is emptied before each start to show the file was read
            // again.
            InputFragment.repeatWords.clear();
            InputActivityTest.setNetwork(network);
            start();
            // Worked example: the file 甲|乙 gives the list [甲, 乙].
            TestServer.waitFor(() -> InputFragment.repeatWords.equals(Arrays.asList("甲", "乙")));
            controller.pause().stop().destroy();
        }
        // The activity was already destroyed in the loop; null keeps tearDown from destroying it a
        // second time.
        controller = null;
    }

    @Test
    public void startClearsTheImageAndVideoCachesButNomediaFiles() throws Exception {
        File image = new File(DirManager.getImageDir(), "a.jpg");
        File video = new File(DirManager.getVideoDir(), "b.mp4");
        File nomedia = new File(DirManager.getVideoDir(), ".nomedia");
        for (File file : new File[]{image, video, nomedia}) {
            // createNewFile returns false for a file that already exists, so each file must be new
            // here.
            assertTrue(file.createNewFile());
        }
        start();
        TestServer.waitFor(() -> !image.exists() && !video.exists());
        assertTrue(nomedia.exists());
    }

    @Test
    public void theOtherEndpointsAnswer() {
        // toBlocking().single() waits for the one value the RxJava observable emits.
        WordLibiary sensitive = DataClient.dataService.getSensitiveVersion().toBlocking().single();
        assertEquals(1, sensitive.getVersion());
        assertTrue(sensitive.getUrl().endsWith("/files/library/sensitive.txt"));
        assertTrue(DataClient.dataService.getWordBaseVersion().toBlocking().single().getUrl().endsWith("/wordBase.txt"));
        assertFalse(DataClient.dataService.getToken().toBlocking().single().getToken().isEmpty());
    }
}

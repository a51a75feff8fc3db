/*
 * One worker on the pool walks the url list in order, downloading each to getFile's path and
 * reporting through one of two listener shapes: a DownloadListener hears each step, an
 * OnCompleteListener only the final map. Every report is posted to the main-thread handler, so the
 * listener sees them in the order they were made. The worker reads stop before each url.
 */
package com.lorrarex.zeus.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorrarex.zeus.utils.ThreadPool;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads urls one after another into a folder. A file lands there under the url's file name
 * with its extension replaced by the one start is given. Listeners are called on the main thread.
 */
public class DownloadManager {
    /** The result of a url that was downloaded; any other value means it failed. */
    public static final int SUCCESS = 0;
    public static final int FAILED = -1;

    /**
     * Calls arrive as onStart, then for each url onProgress and, on success, onFileComplete, then
     * onAllComplete with the successful urls in list order.
     */
    public interface DownloadListener {
        void onFileComplete(String url, String pathName, int completedCount);

        void onProgress(String url, int status, float rate);

        void onStart();

        void onAllComplete(ArrayList<String> completeUrls);
    }

    /**
     * Told once, with each url's result.
     */
    public interface OnCompleteListener {
        void onComplete(Map<String, Integer> results);
    }

    private final String dir;
    private final List<String> urls;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;

    public DownloadManager(Context context, String dir, List<String> urls) {
        this.dir = dir;
        // Copied, so changes to the caller's list after construction do not touch a running
        // download.
        this.urls = new ArrayList<>(urls);
    }

    public DownloadManager(Context context, String dir) {
        this(context, dir, new ArrayList<>());
    }

    /**
     * The file a url is downloaded to in dir.
     */
    public static File getFile(String dir, String url, String ext) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // E.g. .../x/pic.png with .jpg gives pic.jpg; a name whose only dot is its first
        // character, such as .cfg, keeps it whole and becomes .cfg.jpg.
        return new File(dir, (dot > 0 ? name.substring(0, dot) : name) + ext);
    }

    public void start(DownloadListener listener, String ext) {
        handler.post(listener::onStart);
        ThreadPool.execute(() -> {
            ArrayList<String> completed = new ArrayList<>();
            for (String url : urls) {
                if (stopped) {
                    return;
                }
                File file = getFile(dir, url, ext);
                if (download(url, file) == SUCCESS) {
                    completed.add(url);
                    // Counts successes only: if b of a, b, c fails, onFileComplete sees 1 for a
                    // and 2 for c. The size is copied to a local because the lambda needs a fixed
                    // value while the list grows.
                    int count = completed.size();
                    handler.post(() -> listener.onProgress(url, SUCCESS, 1f));
                    handler.post(() -> listener.onFileComplete(url, file.getAbsolutePath(), count));
                } else {
                    handler.post(() -> listener.onProgress(url, FAILED, 0f));
                }
            }
            handler.post(() -> listener.onAllComplete(completed));
        });
    }

    public void start(OnCompleteListener listener, String ext) {
        ThreadPool.execute(() -> {
            Map<String, Integer> results = new HashMap<>();
            for (String url : urls) {
                if (stopped) {
                    return;
                }
                // Keyed by url, so a url listed twice keeps only its last result; the HashMap
                // keeps no order.
                results.put(url, download(url, getFile(dir, url, ext)));
            }
            handler.post(() -> listener.onComplete(results));
        });
    }

    /**
     * Drops the downloads that have not begun; the listener is not told of them.
     */
    public void stop() {
        stopped = true;
    }

    private static int download(String url, File file) {
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return SUCCESS;
        } catch (Exception e) {
            // Any failure, including a partial write, deletes the file so no partial file is left
            // at the target path.
            file.delete();
            return FAILED;
        }
    }
}

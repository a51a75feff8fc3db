/*
 * Maps each folder name to a path under the app's files dir, calling mkdirs on every request; dir
 * reads ZeusApplication.getInstance, so these getters need the Application to exist.
 */
package com.lorrarex.zeus.manager;

import android.content.Context;

import com.lorrarex.zeus.ZeusApplication;

import java.io.File;

/**
 * The app's folders under its files dir. Each path ends with "/" and the folder exists.
 */
public class DirManager {

    public static String getDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    public static String getAdDir() {
        return dir("ad");
    }

    public static String getLibraryDir() {
        return dir("library");
    }

    /**
     * Library updates are renamed into the library folder and read from there.
     */
    public static String getRecommendDir() {
        // Recommend and repeat resolve to the same folder, so their files must differ by name, as
        // recommend.tmp and repeat.tmp do.
        return getLibraryDir();
    }

    public static String getRepeatDir() {
        return getLibraryDir();
    }

    public static String getImageDir() {
        return dir("image");
    }

    public static String getVideoDir() {
        return dir("video");
    }

    private static String dir(String name) {
        File dir = new File(getDirPath(ZeusApplication.getInstance()), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}

/*
 * Stores typed settings in one private preferences file, using each Field constant's name as its
 * key. The string and int accessors open the file through the application instance, while the
 * boolean pair uses whatever context the caller passes; both reach the same file.
 */
package com.lorrarex.zeus.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrarex.zeus.ZeusApplication;

/**
 * The app's settings, one key a Field.
 */
public class SharedPreferencesHelper {
    private static final String NAME = "zeus";

    /**
     * A constant's name() is its stored key, so renaming a constant leaves any value saved under
     * the old name unread.
     */
    public enum Field {
        AD_IMAGE_ROOTURL,
        IS_FIRST_STARTUP,
        WECHAT_ID,
        USER_NAME,
        PINYIN_NAME,
        RECOMMEND_VERSION,
        REPEAT_VERSION
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Field field, String value) {
        // apply() writes to disk in the background, but reads through this class see the new value
        // at once.
        preferences(ZeusApplication.getInstance()).edit().putString(field.name(), value).apply();
    }

    public static String getString(Field field, String defValue) {
        return preferences(ZeusApplication.getInstance()).getString(field.name(), defValue);
    }

    public static void putInt(Field field, int value) {
        preferences(ZeusApplication.getInstance()).edit().putInt(field.name(), value).apply();
    }

    public static int getInt(Field field, int defValue) {
        return preferences(ZeusApplication.getInstance()).getInt(field.name(), defValue);
    }

    public static void putBoolean(Context context, Field field, boolean value) {
        preferences(context).edit().putBoolean(field.name(), value).apply();
    }

    public static boolean getBoolean(Context context, Field field, boolean defValue) {
        return preferences(context).getBoolean(field.name(), defValue);
    }
}

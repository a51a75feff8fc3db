/*
 * Wraps SharedPreferencesHelper with one getter and setter per setting, so callers never handle
 * keys or defaults. Text settings read back empty, and both versions read back 0, until they are
 * first set.
 */
package com.lorrarex.zeus.utils;

import com.lorrarex.zeus.manager.SharedPreferencesHelper;
import com.lorrarex.zeus.manager.SharedPreferencesHelper.Field;

/**
 * The bound WeChat account and the word libraries' versions, kept in the app's settings.
 */
public class Config {

    public static String getWechatId() {
        return SharedPreferencesHelper.getString(Field.WECHAT_ID, "");
    }

    public static void setWechatId(String wechatId) {
        SharedPreferencesHelper.putString(Field.WECHAT_ID, wechatId);
    }

    public static String getUserName() {
        return SharedPreferencesHelper.getString(Field.USER_NAME, "");
    }

    public static void setUserName(String userName) {
        SharedPreferencesHelper.putString(Field.USER_NAME, userName);
    }

    public static void setPinyinName(String pinyinName) {
        SharedPreferencesHelper.putString(Field.PINYIN_NAME, pinyinName);
    }

    public static int getRecommendVersion() {
        // Reads 0 until setRecommendVersion stores a value; any stored value, even 0, then
        // replaces the default.
        return SharedPreferencesHelper.getInt(Field.RECOMMEND_VERSION, 0);
    }

    public static void setRecommendVersion(int version) {
        SharedPreferencesHelper.putInt(Field.RECOMMEND_VERSION, version);
    }

    public static int getRepeatVersion() {
        // Has the same default of 0 as the recommend version but is kept under its own key.
        return SharedPreferencesHelper.getInt(Field.REPEAT_VERSION, 0);
    }

    public static void setRepeatVersion(int version) {
        SharedPreferencesHelper.putInt(Field.REPEAT_VERSION, version);
    }
}

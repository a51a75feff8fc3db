/*
 * Loads the default recommended words from a string-array resource. Arrays.asList returns a
 * fixed-size list backed by that array, so add and remove throw.
 */
package com.lorrarex.zeus.utils;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.ZeusApplication;

import java.util.Arrays;
import java.util.List;

public class RecommendUtils {

    public static List<String> getDefaultWords() {
        return Arrays.asList(ZeusApplication.getInstance().getResources().getStringArray(R.array.default_recommend_words));
    }
}

/*
 * Shows a string resource as a short toast using the application context, so no activity is
 * needed.
 */
package com.lorrarex.zeus.utils;

import android.widget.Toast;

import com.lorrarex.zeus.ZeusApplication;

public class ToastUtil {

    public static void show(int resId) {
        Toast.makeText(ZeusApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}

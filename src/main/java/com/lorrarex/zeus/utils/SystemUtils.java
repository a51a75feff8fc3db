/*
 * Converts dp to pixels using the system display density. It also shows or hides the soft keyboard
 * for a view through the input method service of that view's context.
 */
package com.lorrarex.zeus.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtils {

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 8 dp at density 1.5 gives 12 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void hideKeyboard(View view) {
        inputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        // Focus comes first because the keyboard is shown for the focused view.
        view.requestFocus();
        inputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager inputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}

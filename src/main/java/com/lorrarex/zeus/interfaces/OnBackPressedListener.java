/*
 * BaseActivity calls this on each registered listener before its default back handling.
 */
package com.lorrarex.zeus.interfaces;

public interface OnBackPressedListener {
    void onBackPressed();
}

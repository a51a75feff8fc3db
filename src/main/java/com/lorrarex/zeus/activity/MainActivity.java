/*
 * Routes each launch: once the first-start flag is stored as false it goes straight to
 * InputActivity and closes, otherwise it shows GuideFragment.
 */
package com.lorrarex.zeus.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.fragment.GuideFragment;
import com.lorrarex.zeus.manager.SharedPreferencesHelper;

/**
 * The launcher: shows the guide on first start, else opens the input screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True is the default, so a fresh install with nothing stored shows the guide; the return
        // skips layout setup for a finishing screen.
        if (!SharedPreferencesHelper.getBoolean(this, SharedPreferencesHelper.Field.IS_FIRST_STARTUP, true)) {
            startActivity(new Intent(this, InputActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_base);
        // On recreation the framework restores the fragment, so adding it again would stack a
        // second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, new GuideFragment()).commit();
        }
    }
}

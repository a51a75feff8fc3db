/*
 * Hosts the WeChat binding screen: onCreate sets the shared base layout and puts a
 * BindWechatFragment into its container, and leaving with Back plays a slide transition.
 */
package com.lorrarex.zeus.activity;

import android.os.Bundle;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.fragment.BindWechatFragment;

/**
 * 绑定微信的页面
 */
public class BindWechatActivity extends BaseActivity {

    private BindWechatFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        if (fragment == null) {
            fragment = BindWechatFragment.newInstance();
        }
        // commitAllowingStateLoss lets the replace go through even after state has been saved,
        // though that transaction is then not kept in the saved state.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //right_in表示进入的动画，left_out表示退出的动画
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}

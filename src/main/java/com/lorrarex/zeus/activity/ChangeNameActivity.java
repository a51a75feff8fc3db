/*
 * Shows the stored user name in an edit box and, on save, writes the trimmed text back, posts a
 * WechatAccessEvent, then closes.
 */
package com.lorrarex.zeus.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.event.WechatAccessEvent;
import com.lorrarex.zeus.utils.Config;

import de.greenrobot.event.EventBus;

/**
 * Edits the user name kept in Config.
 */
public class ChangeNameActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        EditText nameEdit = (EditText) findViewById(R.id.edittext_name);
        nameEdit.setText(Config.getUserName());
        findViewById(R.id.button_save).setOnClickListener(view -> {
            Config.setUserName(nameEdit.getText().toString().trim());
            // Posted after setUserName, so any subscriber reading Config already finds the new
            // name; the event carries the stored wechat id and null.
            EventBus.getDefault().post(new WechatAccessEvent(Config.getWechatId(), null));
            finish();
        });
    }
}

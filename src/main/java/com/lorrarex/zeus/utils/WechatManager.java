/*
 * A singleton that starts a WeChat sign-in. When the sign-in returns an open id and nickname, it
 * saves both in Config and posts a WechatAccessEvent on the default EventBus.
 */
package com.lorrarex.zeus.utils;

import com.lorrarex.zeus.api.model.WechatUserInfo;
import com.lorrarex.zeus.event.WechatAccessEvent;

import de.greenrobot.event.EventBus;

import wechat.WechatSignIn;

/**
 * Signs in with WeChat and keeps the account in Config.
 */
public class WechatManager {
    private static final WechatManager INSTANCE = new WechatManager();

    public static WechatManager getInstance() {
        return INSTANCE;
    }

    public void login() {
        WechatSignIn.signIn((openId, nickname) -> {
            Config.setWechatId(openId);
            Config.setUserName(nickname);
            // Config is written before the post, so subscribers already read the new account.
            EventBus.getDefault().post(new WechatAccessEvent(openId, new WechatUserInfo(openId, nickname)));
        });
    }
}

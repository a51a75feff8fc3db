/*
 * EventBus message with final fields for a WeChat openId and user info; BindWechatFragment
 * receives it on the main thread and refreshes its bound-state views.
 */
package com.lorrarex.zeus.event;

import com.lorrarex.zeus.api.model.WechatUserInfo;

/**
 * eventbus微信事件
 */
public class WechatAccessEvent {
    private final String openId;
    private final WechatUserInfo userInfo;

    public WechatAccessEvent(String openId, WechatUserInfo userInfo) {
        this.openId = openId;
        this.userInfo = userInfo;
    }

    public String getOpenId() {
        return openId;
    }

    public WechatUserInfo getUserInfo() {
        return userInfo;
    }
}

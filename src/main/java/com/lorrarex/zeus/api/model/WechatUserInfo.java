/*
 * Immutable pair of an openid and a nickname, set once in the constructor; only nickname is
 * exposed.
 */
package com.lorrarex.zeus.api.model;

public class WechatUserInfo {
    private final String openid;
    private final String nickname;

    public WechatUserInfo(String openid, String nickname) {
        this.openid = openid;
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}

/*
 * Server reply reduced to one token string, read through getToken.
 */
package com.lorrarex.zeus.api.model;

public class MediaToken {
    private String token;

    public String getToken() {
        return token;
    }
}

/*
 * Server reply reduced to its numeric code, read through getCode.
 */
package com.lorrarex.zeus.api.model;

public class BaseResponse {
    private int code;

    public int getCode() {
        return code;
    }
}

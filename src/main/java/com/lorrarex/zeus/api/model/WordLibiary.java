/*
 * Reply of the recommend and repeat version requests; DataClient downloads its url to a .tmp file.
 */
package com.lorrarex.zeus.api.model;

/**
 * The newest version of a word library and the url of its file.
 */
public class WordLibiary {
    private int version;
    private String url;

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Reply of uploadVideo; LoadingActivity shows original as the title and plays the video at url.
 */
package com.lorrarex.zeus.api.model;

/**
 * The generated video: where to play it, and the text it was made from.
 */
public class VideoContent {
    private String url;
    private String original;

    public String getUrl() {
        return url;
    }

    public String getOriginal() {
        return original;
    }
}

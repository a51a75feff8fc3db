/*
 * Plain data for one server ad; it is Serializable so AppWallActivity can pass a list of them
 * through Intent extras.
 */
package com.lorrarex.zeus.api.model;

import java.io.Serializable;

/**
 * An ad as the server lists it. Type 1 ads fill the app wall, type 3 ads the overlay.
 */
public class AdPojo implements Serializable {
    private long id;
    private String image;
    private String name;
    /**
     * Opened with ACTION_VIEW when the ad's row on the app wall is tapped.
     */
    private String url;
    /**
     * Read-only after parsing: it has a getter but no setter.
     */
    private int type;
    private int weight;
    /**
     * Shown as the second line of each app wall row.
     */
    private String des;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}

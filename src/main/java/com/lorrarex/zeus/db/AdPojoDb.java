/*
 * Holds one ad in Realm, keyed by id, with the fields received from the server plus a count kept
 * only on the device.
 */
package com.lorrarex.zeus.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AdPojoDb extends RealmObject {
    /**
     * As the primary key, id lets copyToRealmOrUpdate replace the row with the same id instead of
     * adding another.
     */
    @PrimaryKey
    private long id;
    private String image;
    private String name;
    private String url;
    private int type;
    private int weight;
    private String des;
    /**
     * Not taken from the server: InputActivity carries it over on each sync, raises it on each
     * show and picks the ad with the lowest value.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
}

/*
 * Server reply holding the ad list; both fields are filled by parsing and have getters only.
 */
package com.lorrarex.zeus.api.model;

import java.util.List;

/**
 * The ad list; each ad's image is found at rootUrl followed by its image name.
 */
public class AdversiteList {
    private String rootUrl;
    private List<AdPojo> list;

    public String getRootUrl() {
        return rootUrl;
    }

    public List<AdPojo> getList() {
        return list;
    }
}

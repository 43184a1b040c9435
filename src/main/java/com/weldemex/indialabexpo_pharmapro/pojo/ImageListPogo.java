/*
 * Holds one image URL, read through getUrl; it has no setter.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

public class ImageListPogo {

    private String url;

    public String getUrl() {
        return url;
    }
}

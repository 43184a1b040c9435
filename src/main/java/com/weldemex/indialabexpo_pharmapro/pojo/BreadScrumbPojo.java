package com.weldemex.indialabexpo_pharmapro.pojo;

/**
 * One step of the catalogue path: the name shown and the tag of its fragment.
 */
public class BreadScrumbPojo {

    private String name;
    private String tag;

    public BreadScrumbPojo(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}

/*
 * Product model that serves both Gson parsing and the local database. Gson fills the non-transient
 * fields from the server's JSON. The setters let code rebuild a product field by field, including
 * the two transient raw-JSON strings.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import java.io.Serializable;
import java.util.List;

public class ProductPojo implements Serializable {

    private String id;
    private String name;
    private String leafId;
    private List<String> imgUrls;
    private List<ControlsPojo> controls;
    /**
     * This field is not transient, so Gson fills it whenever the JSON has a "localImgUrls" key and
     * writes it out when serialising.
     */
    private List<String> localImgUrls;
    // Raw JSON columns of the local database, not sent by the server.
    private transient String imgUrlString;
    /**
     * Like imgUrlString, this is transient: Gson skips it by default and Java serialisation drops
     * it, so it reads null after either round trip.
     */
    private transient String localImgUrlString;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLeafId(String leafId) {
        this.leafId = leafId;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public List<ControlsPojo> getControls() {
        return controls;
    }

    public void setControls(List<ControlsPojo> controls) {
        this.controls = controls;
    }

    public void setLocalImgUrls(List<String> localImgUrls) {
        this.localImgUrls = localImgUrls;
    }

    public void setImgUrlString(String imgUrlString) {
        this.imgUrlString = imgUrlString;
    }

    public void setLocalImgUrlString(String localImgUrlString) {
        this.localImgUrlString = localImgUrlString;
    }
}

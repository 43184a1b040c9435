/*
 * Read-only Gson model of one exhibitor's organization. It has no setters, so every field is
 * filled when Gson parses the JSON. It is Serializable so it can travel as an Intent extra, and
 * Java serialisation then needs every non-transient value it holds, nested ones included, to be
 * Serializable as well.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An exhibitor's organization as the server sends it.
 */
public class OrganizationInfoPojo implements Serializable {

    private String displayName;
    private String description;
    private String website;
    private String stall;
    private String created;
    @SerializedName("location")
    private LocationPojo locationPojo;
    /**
     * Each entry is a ValueTagPojo, a value with a tag. The list keeps the order the server sent,
     * so index 0 is the first address given.
     */
    @SerializedName("emails")
    private List<ValueTagPojo> alEmails;
    @SerializedName("contacts")
    private List<ValueTagPojo> alContacts;
    private List<String> catalogues;

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsite() {
        return website;
    }

    public String getStall() {
        return stall;
    }

    public String getCreated() {
        return created;
    }

    public LocationPojo getLocationPojo() {
        return locationPojo;
    }

    public List<ValueTagPojo> getAlEmails() {
        return alEmails;
    }

    public List<ValueTagPojo> getAlContacts() {
        return alContacts;
    }

    public List<String> getCatalogues() {
        return catalogues;
    }
}

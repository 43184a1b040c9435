/*
 * Read-only Gson model of the user's own organization, parsed from the "organization" object
 * nested in UserInfoPojo. Unlike OrganizationInfoPojo, it has a single email string, a single
 * contact string and a numeric id.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user's own organization.
 */
public class OrganizationPojo implements Serializable {

    /**
     * This is a primitive long, so a reply without "id" parses as 0 rather than null.
     */
    private long id;
    private String displayName;
    private String description;
    private String website;
    private String email;
    private String contact;
    @SerializedName("location")
    private LocationPojo locationPojo;
    private List<String> tags;

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }

    public LocationPojo getLocationPojo() {
        return locationPojo;
    }

    public List<String> getTags() {
        return tags;
    }
}

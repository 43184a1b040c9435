/*
 * Gson model of the logged-in user, with the location and organization parsed as their own nested
 * objects. Because it is plain fields and Serializable, it can be written back to JSON and read
 * again. After parsing, only the first name, last name and location can be changed.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user; also stored as JSON under EasySP "userInfo".
 */
public class UserInfoPojo implements Serializable {

    /**
     * This is a primitive long, so a reply without "id" parses as 0.
     */
    private long id;
    private String firstName;
    private String lastName;
    private String email;
    private String contact;
    private String company;
    private List<String> tags;
    @SerializedName("location")
    private LocationPojo locationPojo;
    /**
     * This is null when the reply has no "organization" object, so check it before reading the
     * organization's fields.
     */
    @SerializedName("organization")
    private OrganizationPojo organizationPojo;

    public long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }

    public String getCompany() {
        return company;
    }

    public List<String> getTags() {
        return tags;
    }

    public LocationPojo getLocationPojo() {
        return locationPojo;
    }

    /**
     * This replaces the whole nested object, so any old location values not copied into the new
     * one are lost.
     */
    public void setLocationPojo(LocationPojo locationPojo) {
        this.locationPojo = locationPojo;
    }

    public OrganizationPojo getOrganizationPojo() {
        return organizationPojo;
    }
}

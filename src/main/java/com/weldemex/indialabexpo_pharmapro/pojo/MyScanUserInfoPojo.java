/*
 * Gson maps a user's JSON onto these fields by name, except the "location" object, which goes into
 * locationPojo. The class has getters only.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Another user, as a scan opens it; email and contact come as {value, tag} objects.
 */
public class MyScanUserInfoPojo {

    private String firstName;
    private String lastName;
    private String company;
    private ValueTagPojo email;
    private ValueTagPojo contact;
    @SerializedName("location")
    private LocationPojo locationPojo;
    /**
     * created stays a raw server timestamp; ConstantsMethods.convertStringToDateString turns it
     * into a date such as "06 Oct 2018".
     */
    private String created;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompany() {
        return company;
    }

    public ValueTagPojo getEmail() {
        return email;
    }

    public ValueTagPojo getContact() {
        return contact;
    }

    public LocationPojo getLocationPojo() {
        return locationPojo;
    }

    public String getCreated() {
        return created;
    }
}

/*
 * Request body for the profile update, built entirely by its constructor. Gson serialises its
 * private fields directly, so the field names are the JSON keys.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

/**
 * Body of the profile update: {"firstName", "lastName", "location": {"country"}}.
 */
public class Userupdate {

    private String firstName;
    private String lastName;
    private LocationPojo location;

    public Userupdate(String firstName, String lastName, String country) {
        this.firstName = firstName;
        this.lastName = lastName;
        // A new LocationPojo is created here with only its country set. The user's stored location
        // is never copied in.
        this.location = new LocationPojo();
        this.location.setCountry(country);
    }
}

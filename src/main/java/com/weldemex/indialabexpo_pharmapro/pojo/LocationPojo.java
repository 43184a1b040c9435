/*
 * Serializable address parts: street address, city, region, country and postal code. Only country
 * has a setter; the other parts are read as they were parsed.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import java.io.Serializable;

public class LocationPojo implements Serializable {

    private String address;
    private String city;
    private String region;
    private String country;
    private String postalCode;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }
}

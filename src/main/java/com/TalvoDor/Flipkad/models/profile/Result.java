package com.TalvoDor.Flipkad.models.profile;

import com.google.gson.annotations.SerializedName;

/**
 * A user's profile as postProfile returns it. The fields mirror the arguments of
 * RestAPI.postUpdateProfile, with first_name, last_name and zip_code mapped to camelCase names.
 * Country, state and city are kept as plain strings, the same form postUpdateProfile sends.
 */
public class Result {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String mobile;
    @SerializedName("zip_code")
    private String zipCode;
    private String country;
    private String state;
    private String city;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }
}

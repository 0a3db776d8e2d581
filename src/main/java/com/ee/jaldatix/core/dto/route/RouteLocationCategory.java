/*
 * Describes one location as Gson maps it from JSON: id, title, address, contact details,
 * descriptions, coordinates, category, weekly opening times and image strings. It is Serializable,
 * which needs every nested type, such as Times and the day entries, to be Serializable too.
 */
package com.ee.jaldatix.core.dto.route;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RouteLocationCategory implements Serializable {
    @SerializedName("ID")
    public String id;

    @SerializedName("Title")
    public String name;

    @SerializedName("Street")
    public String street;


    @SerializedName("City")
    public String city;

    @SerializedName("StreetNumber")
    public String streetNumber;

    @SerializedName("Zipcode")
    public String zipcode;

    @SerializedName("CountryName")
    public String countryName;

    @SerializedName("Email")
    public String email;

    @SerializedName("Logo")
    public String logo;

    @SerializedName("ClientID")
    public String clientID;

    @SerializedName("Telephone")
    public String telephone;

    @SerializedName("Website")
    public String website;

    @SerializedName("AltDescription")
    public String AltDescription;

    @SerializedName("Description")
    public String Description;


    /**
     * Lon and Lat map to boxed Double, so a missing coordinate stays null, and unboxing it to
     * double without a check would throw.
     */
    @SerializedName("Lon")
    public Double longitude;

    @SerializedName("Lat")
    public Double latitude;

    @SerializedName("Category")
    public String category;

    @SerializedName("Times")
    public Times Times;

    @SerializedName("Images")
    public ArrayList<String> Images;

}

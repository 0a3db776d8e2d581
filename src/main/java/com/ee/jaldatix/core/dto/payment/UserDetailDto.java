/*
 * Holds one user's details as Gson fills them from JSON: each @SerializedName maps a capitalised
 * JSON key to a field, and Subscription is nested as a SubscriptionDto.
 */
package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("Email")
    public String email;

    @SerializedName("StoreID")
    public double storeId;

    @SerializedName("ID")
    public long userId;

    @SerializedName("Inserted")
    public String inserted;

    @SerializedName("Aanhef")
    public String salutation;

    @SerializedName("Firstname")
    public String firstName;

    @SerializedName("Lastname")
    public String lastName;

    @SerializedName("Postcode")
    public String postCode;

    @SerializedName("Telephone")
    public String telephoneNumber;

    @SerializedName("Housenumber")
    public String housNumber;

    @SerializedName("Optional")
    public String optional;

    @SerializedName("BirthDate")
    public String birthDate;

    /**
     * Devicename and Password are read as numbers: Gson accepts a JSON number or a numeric string
     * here, and any other text fails the whole parse, so parseUserDetailData returns null.
     */
    @SerializedName("Devicename")
    public double deviceName;

    @SerializedName("Password")
    public double password;

    @SerializedName("ArticleAmount")
    public double articleAmount;

    @SerializedName("Subscription")
    public SubscriptionDto subscription;

}

/*
 * Mutable holder of the registration form. All fields are strings, so dates, postcodes and phone
 * numbers pass as text in whatever format the form produced.
 */
package com.ee.jaldatix.core.dto.login;

/**
 * Form values of a new account; CoreApiConstants.getRegisterURL puts them in the register call.
 */
public class RegisterDTO {

    public String storeKey;
    public String email;
    public String password;
    public String salutation;
    public String firstname;
    public String lastname;
    public String postcode;
    public String housenumber;
    public String birthdate;
    public String telephone;
    public String extra;
}

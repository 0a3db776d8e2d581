/*
 * One reply type serves several account calls, so the meaning of output depends on the call that
 * produced it.
 */
package com.ee.jaldatix.core.dto.payment;

/**
 * Server reply of the login, register, password and subscribe calls: a success flag plus the
 * output text ("1" on success, otherwise an error text or code).
 */
public class LoginDto {

    public boolean status;

    public String output;
}

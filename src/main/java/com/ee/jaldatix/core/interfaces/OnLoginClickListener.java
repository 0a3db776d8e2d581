/*
 * Argument-free signal; the call carries no details of the login.
 */
package com.ee.jaldatix.core.interfaces;

/**
 * Called once the user has logged in.
 */
public interface OnLoginClickListener {

    void onLoggedIn();
}

/*
 * Lets a fragment ask its host to start Google sign-in or sign out.
 */
package com.jaldatix.storyboardKIWI.fragments;

/**
 * Google sign-in hooks implemented by the hosting screen: start the sign-in and sign out.
 */
public interface GoogleInterfaceListener {

    void loadGoogle();

    void GoogleLogout();
}

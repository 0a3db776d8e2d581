/*
 * Lets a fragment ask its host to start Microsoft sign-in or sign out.
 */
package com.jaldatix.storyboardKIWI.fragments;

/**
 * Microsoft (MSAL) sign-in hooks implemented by the hosting screen: start the sign-in and sign out.
 */
public interface MicrosoftInterfaceListener {

    void loadMicrosoft();

    void MicroLogout();
}

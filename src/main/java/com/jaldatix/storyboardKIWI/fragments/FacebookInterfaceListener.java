/*
 * Lets a fragment ask its host to start Facebook sign-in.
 */
package com.jaldatix.storyboardKIWI.fragments;

/**
 * Facebook sign-in hook implemented by the hosting screen.
 */
public interface FacebookInterfaceListener {

    void loadfacebook();
}

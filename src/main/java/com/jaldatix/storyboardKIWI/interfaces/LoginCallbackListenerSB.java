/*
 * Declares a callback interface with one no-argument, no-result method.
 */
package com.jaldatix.storyboardKIWI.interfaces;

public interface LoginCallbackListenerSB {
    public void onLoggedInComplete();
}

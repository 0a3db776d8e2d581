/*
 * Callback for a login dialog closing, reporting success and package-buyer status.
 */
package com.jaldatix.storyboardKIWI.fragments;

public interface Mylogin_dialog {

        public void OnCloseDialog(boolean isSuccess,boolean isPackageBuyer);
}

/*
 * One boolean carries the dialog's outcome back to whoever opened it.
 */
package com.jaldatix.storyboardKIWI.fragments;

/**
 * Callback reporting that the subscribe dialog closed, and whether it closed after a subscription.
 */
public interface Subscribe_dialog_listner {

    void OnSubscibeCloseDialog(boolean obj);
}

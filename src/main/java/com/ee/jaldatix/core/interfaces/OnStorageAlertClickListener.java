/*
 * One method serves both answers, with the boolean carrying the user's choice.
 */
package com.ee.jaldatix.core.interfaces;

/**
 * Answer to the "not enough storage" alert: whether to switch to the other storage.
 */
public interface OnStorageAlertClickListener {

    void onStorageAlertClicked(boolean switchStorage);
}

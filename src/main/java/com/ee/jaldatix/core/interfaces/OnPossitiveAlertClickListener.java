/*
 * Lets one listener object answer both buttons of the same alert.
 */
package com.ee.jaldatix.core.interfaces;

/**
 * Positive / negative button of a two-button alert.
 */
public interface OnPossitiveAlertClickListener {

    void onPossitiveButtonClicked();

    void onNegativeButtonClicked();
}

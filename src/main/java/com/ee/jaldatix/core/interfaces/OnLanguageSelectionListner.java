/*
 * One-method callback through which the language dialog reports the user's choice.
 */
package com.ee.jaldatix.core.interfaces;

/**
 * Index (into the app_language array) of the language picked in the language dialog.
 */
public interface OnLanguageSelectionListner {

    void OnLanguageSelectionListner(int position);
}

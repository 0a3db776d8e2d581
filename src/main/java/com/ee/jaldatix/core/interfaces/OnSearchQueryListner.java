/*
 * Single-method callback that carries the search text to its listener.
 */
package com.ee.jaldatix.core.interfaces;

/**
 * Receives the text the user searches for.
 */
public interface OnSearchQueryListner {

    void onSearchQuery(String query);
}

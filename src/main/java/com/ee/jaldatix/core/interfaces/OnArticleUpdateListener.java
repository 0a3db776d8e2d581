/*
 * Single-method callback whose boolean tells the listener whether to reload.
 */
package com.ee.jaldatix.core.interfaces;

/**
 * Tells the article list that its articles changed and should be reloaded.
 */
public interface OnArticleUpdateListener {

    void onArticleUpdateListner(boolean isUpdate);
}

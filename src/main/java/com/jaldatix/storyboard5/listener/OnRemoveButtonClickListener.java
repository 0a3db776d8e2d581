/*
 * Carries no data about the removed item; the receiver rebuilds from its own state.
 */
package com.jaldatix.storyboard5.listener;

/**
 * Told when an item was removed from one of the "my magazines" lists, so the screen can rebuild its sections.
 */
public interface OnRemoveButtonClickListener {

    void onRemoveClicked();
}

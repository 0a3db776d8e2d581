/*
 * Single-method callback: the implementer maps viewTag to a screen and places it in the container
 * containerID of the activity.
 */
package com.ee.jaldatix.core.interfaces;

import androidx.fragment.app.FragmentActivity;

/**
 * Asks the front end to put the screen named by viewTag into the given container.
 */
public interface LayoutUpdateListner {

    void onLayoutUpdateListner(FragmentActivity activity, int containerID, String viewTag);
}

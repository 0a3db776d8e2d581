/*
 * Callback contract for showing, closing and clearing the podcast player's views.
 */
package com.ee.jaldatix.core.interfaces;

import android.view.View;

public interface UpdatePodcastUI {
    void showPodcastPlayer();

    void closePodcast();

    void removeAllPodcastViews();

    public void showPodcastPlayer(View myView);



}

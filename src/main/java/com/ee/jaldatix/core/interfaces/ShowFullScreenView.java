/*
 * Callback contract for showing a view full screen and hiding it again.
 */
package com.ee.jaldatix.core.interfaces;

import android.view.View;

public interface ShowFullScreenView {
    public void showFullScreen(View view);

    public void hideFullScreen();
}

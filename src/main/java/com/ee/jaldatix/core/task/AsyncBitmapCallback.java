/*
 * One-method callback shape for background image loaders.
 */
package com.ee.jaldatix.core.task;

import android.graphics.Bitmap;

/**
 * Receives an image loaded in the background (null when it could not be loaded).
 */
public interface AsyncBitmapCallback {

    void onComplete(Bitmap bitmap);
}

/*
 * Changes the view's layout height on each animation frame and requests a new layout, so
 * surrounding views move with it rather than being drawn scaled.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that changes a view's height in pixels: from 0 up to the given height when expanding, from that height
 * down to 0 when collapsing.
 */
public class ResizeAnimation extends Animation {

    private final View view;
    private final int targetHeight;
    private final boolean expand;

    public ResizeAnimation(View view, int targetHeight, boolean expand) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.expand = expand;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: with target 300 at time 0.25, expanding sets 75 px and collapsing sets 225 px;
        // the cast truncates fractions.
        float fraction = expand ? interpolatedTime : 1f - interpolatedTime;
        view.getLayoutParams().height = (int) (targetHeight * fraction);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

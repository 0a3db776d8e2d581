/*
 * Turns horizontal flings on a ViewFlipper into banner changes. A GestureDetector given this
 * listener calls onDown and then onFling, and onFling drops slanted, slow or short flings before
 * stepping the flipper. A forward step reuses whatever in/out animations the flipper already has.
 * A backward step swaps in slide animations for one showPrevious and then restores the
 * left_in/left_out pair, so after a backward swipe the flipper is back on the forward pair.
 */
package com.jaldatix.storyboardKIWI.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.example.KIWI.R;

/**
 * Gesture listener for a banner ViewFlipper: a horizontal fling to the left shows the next banner, to the right the
 * previous one, each with a matching slide animation.
 */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    /**
     * These limits are compared with raw MotionEvent pixel coordinates and with velocity in pixels
     * per second, so they are not scaled by screen density.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private final Context context;
    private final ViewFlipper viewFlipper;

    public SwipeGestureDetector(Context context, ViewFlipper viewFlipper) {
        this.context = context;
        this.viewFlipper = viewFlipper;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event lets a touch handler that returns the detector's result keep
        // receiving the rest of the gesture, which onFling needs.
        return true;
    }

    /**
     * Flings that move more than SWIPE_MAX_OFF_PATH px vertically, are shorter than SWIPE_MIN_DISTANCE px or slower
     * than SWIPE_THRESHOLD_VELOCITY px/s horizontally are ignored.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The detector can pass a null start event when it did not see where the gesture began.
        if (e1 == null || e2 == null) {
            return false;
        }
        // Example: a fling from y=300 to y=600 is 300 px off path and is ignored however fast it
        // is; a fling with velocityX of exactly 200 is ignored as well.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH
                || Math.abs(velocityX) <= SWIPE_THRESHOLD_VELOCITY) {
            return false;
        }
        // Start minus end, so a positive value means the finger moved left. Example: x 500 to 300
        // gives 200, which is over 120 and shows the next banner; x 300 to 500 gives -200 and
        // shows the previous one.
        float diffX = e1.getX() - e2.getX();
        if (diffX > SWIPE_MIN_DISTANCE) {
            // Right to left: next banner, with the same animations the automatic flipping uses.
            viewFlipper.showNext();
            return true;
        } else if (-diffX > SWIPE_MIN_DISTANCE) {
            // Left to right: previous banner.
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right));
            viewFlipper.showPrevious();
            // Back to the forward animations for the automatic flipping.
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.left_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.left_out));
            return true;
        }
        // Horizontal moves of 120 px or less in either direction end here and leave the flipper
        // unchanged.
        return false;
    }
}

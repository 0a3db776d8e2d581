package com.jaldatix.storyboard3.views;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.example.nmstoryboard3.R;

/**
 * Gesture listener for the banner ViewFlipper of the magazine screen: a horizontal fling to the left shows the next
 * banner, a fling to the right the previous one.
 */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    /**
     * A fling counts when it moves at least SWIPE_MIN_DISTANCE px sideways, at most SWIPE_MAX_OFF_PATH px up or down,
     * and faster than SWIPE_THRESHOLD_VELOCITY px/s sideways.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private final Activity activity;
    private final ViewFlipper viewFlipper;

    public SwipeGestureDetector(Activity activity, ViewFlipper viewFlipper) {
        this.activity = activity;
        this.viewFlipper = viewFlipper;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The detector only reports a fling when the down event was accepted.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.abs(dy) > SWIPE_MAX_OFF_PATH || Math.abs(dx) < SWIPE_MIN_DISTANCE
                || Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY) {
            return false;
        }
        if (dx < 0) {
            // Right to left: the next banner, with the animations of the automatic flipping.
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.left_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.left_out));
            viewFlipper.showNext();
        } else {
            // Left to right: the previous banner slides in from the left.
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.slide_out_right));
            viewFlipper.showPrevious();
            // The automatic flipping goes on forward with its own animations.
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.left_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.left_out));
        }
        return true;
    }
}

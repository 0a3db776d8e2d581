/*
 * Turns horizontal flings on a view into swipe callbacks. The touch listener feeds every event to
 * a gesture detector, whose listener classifies each fling by its start and end points and its
 * horizontal velocity.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class NewSwipe implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    public NewSwipe(Context ctx){
        gestureDetector = new GestureDetector(ctx, new MyGestureDetector());

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener{

        /**
         * Pixel limits: a fling drifting more than 200 vertically is ignored. With a minimum
         * distance of 0, any horizontal movement counts once the x velocity exceeds 200 pixels per
         * second.
         */
        private static final int SWIPE_MAX_OFF_PATH = 200;
        private static final int SWIPE_MIN_DISTANCE = 0;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffAbs = Math.abs(e1.getY() - e2.getY());
                // Positive when the finger ends left of where it started: start x 300 and end x
                // 100 give 200, and with a velocity of -800, onLeftToRightSwipe is called.
                float diff = e1.getX() - e2.getX();

                if (diffAbs > SWIPE_MAX_OFF_PATH)
                    return false;

                // Left swipe
                if (diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onLeftToRightSwipe();
                }
                // Right swipe
                else if (diff < -SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onRightToLeftSwipe();
                }
            }
            catch (Exception e) {
            }
            // Always reports the fling as not consumed, even after a callback has run.
            return false;
        }

        public void onRightToLeftSwipe() {
        }

        public void onLeftToRightSwipe() {
        }

        public void onTopToBottomSwipe() {
        }

        public void onBottomToTopSwipe() {
        }
    }
}

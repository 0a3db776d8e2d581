/*
 * Turns fling gestures on a view into four direction callbacks. onTouch forwards each event to a
 * GestureDetector using SwipeGestureDetector, which measures the angle from a fling's first to
 * last point and calls onSwipeTop, onSwipeLeft, onSwipeRight or onSwipeBottom. Those hooks do
 * nothing here, so callers subclass and override the ones they need.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

	
	public GestureDetector gestureDetector;
	Activity activity;
	
	
	public OnSwipeTouchListener(Activity ctx){
		gestureDetector = new GestureDetector(ctx, new SwipeGestureDetector());
		activity = ctx;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The view keeps receiving a gesture only if the down event is reported as handled, which
		// onDown ensures by returning true.
		return gestureDetector.onTouchEvent(event);
	}

	
	private final class GestureListener extends
			GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_THRESHOLD = 200;
		private static final int SWIPE_VELOCITY_THRESHOLD = 200;

		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1,float arg2, float arg3) 
		{
			boolean result = true;			
			try {
				float diffY = arg1.getY() - arg0.getY();
				float diffX = arg1.getX() - arg0.getX();
				
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(arg2) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
					}
				} else {
					if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(arg3) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffY > 0) {
							onSwipeBottom();
						} else {
							onSwipeTop();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		@Override
		public boolean onDown(MotionEvent arg0) {
			return true;
		}
		

        
	}
	
	class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
	      MotionEvent mLastOnDownEvent;
	   
	      @Override
	      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	                  float velocityY) {
	    	  
	    	  // The first event can be null, in which case no swipe is reported and false is
	    	  // returned.
	    	  return e1!=null? getSlope(e1.getX(), e1.getY(), e2.getX(), e2.getY()) : false;
	      }
	   
	      @Override
	      public boolean onDown(MotionEvent e) 
	      {
	                  mLastOnDownEvent=e;
	                  return true;
	      }
	  
	      /**
	       * Screen y grows downward, so y1 - y2 flips it and the angle runs counterclockwise from
	       * rightward, between -180 and 180 degrees. Example: (100,100) to (300,150) gives
	       * atan2(-50, 200), about -14 degrees, in the right band; 15 to 165 is up, -165 to -15
	       * down.
	       */
	      private boolean getSlope(float x1, float y1, float x2, float y2) 
	      {
	    	  Double angle = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
	          if (angle > 15 && angle <= 165)
	          {
	        	  onSwipeTop();
	              return true;
	          }
	          else if ((angle >= 165 && angle < 180) || (angle < -165 && angle > -180)) 
	          {
	        	  onSwipeLeft();
	        	  return true;
	          }
	          else if (angle > -15 && angle <= 15) 
	          {
	        	  onSwipeRight();
	        	  return true;
	          }
	          else if (angle < -15 && angle >= -165) 
	          {
	        	  onSwipeBottom();
	        	  return true;
	          }
	          else
	          {
	        	  return false;
	          }
	      }
	      
	  }
	/**
	 * Called from the fling handler on a matching swipe; empty unless a subclass overrides it.
	 */
	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}
}

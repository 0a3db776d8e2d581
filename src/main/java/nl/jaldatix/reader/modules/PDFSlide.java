/*
 * Swipeable image slideshow for a module. initModule starts LazyLoadImages, which decodes each
 * module image from the overlay's cache into the shared _images list off the UI thread. When
 * loading finishes, the first bitmap is shown and a fling listener is attached that steps forward
 * or back through the list. The index fields bound that stepping. Cleanup recycles the loaded
 * bitmaps and clears the view.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.views.OverlayView;

public class PDFSlide extends ImageView implements CleanUpListener {

	private Context mContext;
	private nl.jaldatix.reader.magazine.Module mModule;
	private OverlayView mParentOverlay;

	public PDFSlide(Context context) {
		super(context);
	}
	
	public PDFSlide(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void sendInCleanupCrew() {
		// The background task can still be adding to _images while this loop runs; that surfaces
		// as ConcurrentModificationException and ends recycling early. Null entries are skipped.
		try {
			for(Bitmap bmp : _images) {
				if (bmp != null) {
					bmp.recycle();
				}
				Log.e("Cleanup crew", "PDFSlide imageview bitmap recycled.");
			}
		}catch(ConcurrentModificationException ex) {
			Log.e("WORKAROUND", "ConcurrentModificationException in PDFSlide - Unrealistic use");
		}
		

		// Clears the view so it no longer draws a bitmap that was just recycled.
		this.setImageBitmap(null);
		Log.e("Cleanup crew", "PDFSlide imageview nulled.");
	}
	
	/**
	 * Turns flings on the attached view into four direction callbacks. onTouch always returns
	 * true, so the view consumes every touch it receives.
	 */
	public abstract static class OnFlingGestureListener implements OnTouchListener {
	    private final GestureDetector gdt = new GestureDetector(new GestureListener());

	    @Override
	    public boolean onTouch(final View view, final MotionEvent event) {
	        gdt.onTouchEvent(event);
	        return true;
	    }

	    public abstract void onRightToLeft();
	    public abstract void onLeftToRight();
	    public abstract void onBottomToTop();
	    public abstract void onTopToBottom();

	    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

	        private static final int SWIPE_MIN_DISTANCE = 60;
	        private static final int SWIPE_THRESHOLD_VELOCITY = 100;

	        @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, 
	                float velocityY) {
	            // Distances are start minus end, so a positive xDistance means the finger moved
	            // left. For example, a fling from x=300 to x=200 at 500 px/s gives 100 > 60 and
	            // calls onRightToLeft.
	            final float xDistance = e1.getX() - e2.getX();
	            final float yDistance = e1.getY() - e2.getY();

	            if (xDistance > SWIPE_MIN_DISTANCE 
	                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                OnFlingGestureListener.this.onRightToLeft();
	                return true;
	            } else if (-xDistance > SWIPE_MIN_DISTANCE 
	                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                OnFlingGestureListener.this.onLeftToRight();
	                return true;
	            }

	            // Vertical swipes are checked only when neither horizontal case matched, so a
	            // diagonal fling that passes both tests counts as horizontal.
	            if (yDistance > SWIPE_MIN_DISTANCE 
	                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
	                OnFlingGestureListener.this.onBottomToTop();
	                return true;
	            } else if (-yDistance > SWIPE_MIN_DISTANCE 
	                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
	                OnFlingGestureListener.this.onTopToBottom();
	                return true;
	            }

	            return false;
	        }
	    }
	}
	
	private interface OnBitmapsLoadListener {
		public void onComplete();
	}
	  
	public void initModule(nl.jaldatix.reader.magazine.Module module, Context context, OverlayView pageViewParent) {
		mModule = module;
		mContext = context;
		mParentOverlay = pageViewParent;
	    new LazyLoadImages().setImageBitmap(new OnBitmapsLoadListener() {
			@Override
			public void onComplete() {
				// Runs on the UI thread after all decoding has finished. With no loaded images the
				// view stays empty and no swipe listener is set; with three, the max index is 2.
				int nrOfImages = _images.size();
				if (nrOfImages > 0) {
					_maxImageIndex = nrOfImages - 1;
					_currentImageIndex = 0;
					setImageBitmap(_images.get(_currentImageIndex));
					
					
					// Right-to-left advances and left-to-right goes back; vertical flings do
					// nothing.
					PDFSlide.this.setOnTouchListener(new OnFlingGestureListener() {
				        public void onRightToLeft() {
				        	gotoNextImage();
				        }
				        public void onLeftToRight() {
				        	gotoPreviousImage();
				        }
				        public void onTopToBottom() {
				        }
				        public void onBottomToTop() {
				        }
				    });
				}
			}
		});
	}
	
	/**
	 * Filled on the background thread and read on the UI thread after onPostExecute. An image
	 * whose decode threw OutOfMemoryError is left out, so later images shift down one index. One
	 * that decodeFile could not read is stored as null.
	 */
	ArrayList<Bitmap> _images = new ArrayList<Bitmap>();
	int _currentImageIndex = 0;
	int _maxImageIndex = 0;
	
	private class LazyLoadImages extends AsyncTask<Void, Integer, Void> {
		
		private OnBitmapsLoadListener mOnBitmapLoadListener;
		
		/**
		 * Stores the listener, then executes; an AsyncTask can run only once, so each load needs a
		 * new instance.
		 */
		public void setImageBitmap(OnBitmapsLoadListener listener) {
			mOnBitmapLoadListener = listener;
			execute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			for (Image image : mModule.Images) {
				String path = mParentOverlay.getCachePath(image.getImageName(), Integer.valueOf(mModule.ID));
				try {
					Bitmap bmp = BitmapFactory.decodeFile(path);	
					_images.add(bmp);
				}catch(OutOfMemoryError err) {
					    Log.e("OOM Catch","Out of memory for: " + path);
				}
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mOnBitmapLoadListener != null) {
				mOnBitmapLoadListener.onComplete();
			}
		}
	}

	private void gotoPreviousImage() {
		// Both steps clamp to 0.._maxImageIndex, so a swipe past either end does nothing.
		if (_currentImageIndex > 0) {
			_currentImageIndex--;
			setImageBitmap(_images.get(_currentImageIndex));
		}
	}
	
	private void gotoNextImage() {
		if (_currentImageIndex < _maxImageIndex) {
			_currentImageIndex++;
			setImageBitmap(_images.get(_currentImageIndex));
		}
	}
}

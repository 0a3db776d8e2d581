/*
 * Plays a module's images as a draggable 360-degree frame sequence in an ImageView. initModule
 * starts a background task that decodes every cached image into mImages. When that task finishes
 * on the UI thread, the first frame is shown, a drag listener is attached and a timer starts
 * stepping through frames. The timer thread only posts to a Handler, so frame changes always
 * happen on the UI thread, and any touch pauses the timer until the finger lifts.
 * sendInCleanupCrew stops the timer and recycles the bitmaps.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Timer;
import java.util.TimerTask;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

public class PDFThreeSixtyOld extends ImageView implements CleanUpListener {

	private Context mContext;
	private Module mModule;
	private OverlayView mParentOverlay;

	/**
	 * Filled on the background thread and read on the UI thread once loading completes. An image
	 * that hits OutOfMemoryError is skipped, and decodeFile may add null for a file it cannot
	 * decode.
	 */
	ArrayList<Bitmap> mImages = new ArrayList<Bitmap>();
	Timer             mTimer;
	TimerTask         mTask;
	/**
	 * Set true on any touch and back to false on up or cancel; AnimateSlideshow skips frames while
	 * it is true.
	 */
	Boolean           mPauseTimer = false;

	int mCurrentImageIndex = 0;
	int mMaxImageIndex     = 0;
	float mDragPrev		   = 0;

	/**
	 * A frame changes only after mMaxStep moves, each larger than the 4-pixel dragDelta. With a
	 * value of 2, two such moves give one frame step.
	 */
	int mMaxStep = 2; // Drag threshold (lower = more sensitive)
	int mCurStep = 0;

	public PDFThreeSixtyOld(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PDFThreeSixtyOld(Context context) {
		super(context);
	}

	private interface OnBitmapsLoadListener {
		void onComplete();
	}

	@Override
	public void sendInCleanupCrew() {

		// Setting mTimer to null also makes any frame already posted to the Handler skip, because
		// AnimateSlideshow checks mTimer first.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		// If the background loader adds to the list during this loop, the exception is caught and
		// the remaining bitmaps are left as they are.
		try {
			for (Bitmap bitmap : mImages) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				Log.e("Cleanup crew", "ThreeSixty imageview bitmap recycled.");
			}
		}
		catch (ConcurrentModificationException e) {
			Log.e("WORKAROUND", "ConcurrentModificationException in PDFThreeSixty - Unrealistic use");
		}

		// Drops the view's reference so it no longer draws a recycled bitmap.
		this.setImageBitmap(null);
		Log.e("Cleanup crew", "ThreeSixty imageview nulled.");
	}

	public void initModule(Module module, Context context, OverlayView pageViewParent) {
		mModule = module;
		mContext = context;
		mParentOverlay = pageViewParent;

		new LazyLoadImages().setImageBitmap(
				new OnBitmapsLoadListener() {
					@Override
					public void onComplete() {
						int count = mImages.size();
						// If no images decoded, the view stays empty and neither the listener nor
						// the timer is set up.
						if (count > 0) {
							mMaxImageIndex = count - 1;
							setImageBitmap(mImages.get(0));

							setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View view, MotionEvent event) {
									mPauseTimer     = true;

									// Multi-touch events are returned unhandled, but the timer
									// stays paused because mPauseTimer was already set above.
									if (event.getPointerCount() > 1) {
										return false;
									}

									switch (event.getActionMasked()) {
										case MotionEvent.ACTION_DOWN:
											mDragPrev = event.getX();
											return true;

										case MotionEvent.ACTION_CANCEL:
										case MotionEvent.ACTION_UP:
											mPauseTimer = false;
											mCurStep = 0;
											return true;

										case MotionEvent.ACTION_MOVE:
											float dragDelta = 4;
											float currentPosition = event.getX();

											// Example: from x=100, a move to 94 is more than 4 px
											// and counts one step. A second move to 88 reaches
											// mMaxStep, so the index goes up by one and the count
											// resets.
											if (Math.abs(currentPosition - mDragPrev) > dragDelta) {
												mCurStep++;
												if (mCurStep == mMaxStep) {
													// Dragging to the left advances, dragging to the right goes back
													if (currentPosition < mDragPrev) {
														mCurrentImageIndex++;
													} else {
														mCurrentImageIndex--;
													}
													// Passing false wraps the index into range and shows
													// that frame, without the timer's extra decrement.
													showSlideshow(false);
													mCurStep = 0;
												}
											}
											mDragPrev = currentPosition;
											return true;
									}

									return true;
								}
							});

							init360();
						}
					}
				}
		);
	}

	/**
	 * Decodes off the UI thread; the listener is called from onPostExecute, which runs on the UI
	 * thread, so it may change the view.
	 */
	private class LazyLoadImages extends AsyncTask<Void, Integer, Void> {

		private OnBitmapsLoadListener mOnBitmapLoadListener;

		public void setImageBitmap(OnBitmapsLoadListener onBitmapLoadListener) {
			mOnBitmapLoadListener = onBitmapLoadListener;
			// An AsyncTask can execute only once, so each load needs a new instance, as initModule
			// creates.
			this.execute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String imagePath;

			// Add all images from module to arraylist
			for (Image image : mModule.Images) {
				// Each path is resolved from the image name and the module ID through the
				// overlay's cache.
				imagePath = mParentOverlay.getCachePath(image.getImageName(), mModule.ID);
				try {
					mImages.add(BitmapFactory.decodeFile(imagePath));
				} catch (java.lang.OutOfMemoryError e) {
					Log.e("OOM Catch", "Out of memory for: " + imagePath);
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

	private void init360(){
		// Create a Handler to show the images on UI Thread
		final Handler mHandler = new Handler();
		// Create a runnable to perform slideshow
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				AnimateSlideshow();
			}
		};

		float slow = 1.0f;

		// Frame interval in milliseconds, based on the number of images
		float dif = (float) ((mMaxImageIndex + 1) / 6);

		if(dif < slow) {
			dif = slow;
		}

		// Although named FPS, this value is the period in milliseconds passed to
		// scheduleAtFixedRate.
		int FPS = (int)(1000.0f / dif);

		// Timer allows us to schedule a task to perform at an interval
		mTimer = new Timer();
		// The first frame comes after 500 ms, then one every FPS milliseconds.
		mTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Post runnable to display images
				mHandler.post(mUpdateResults);
			}
		}, 500, FPS);
	}

	private void AnimateSlideshow() {
		if (mTimer != null && !mPauseTimer) {
			showSlideshow(true);
		}
	}

	/**
	 * Out-of-range indexes wrap: -1 becomes mMaxImageIndex, and anything past the end becomes 0.
	 * When inc is true the index is decremented after showing, so timer playback runs backwards;
	 * with 3 images the order is 0, 2, 1, 0.
	 */
	private void showSlideshow(Boolean inc) {
		// Check for any invalid indexes
		if (mCurrentImageIndex < 0) {
			mCurrentImageIndex = mMaxImageIndex;
		} else if (mCurrentImageIndex > mMaxImageIndex) {
			mCurrentImageIndex = 0;
		}

		// Change the image
		setImageBitmap(mImages.get(mCurrentImageIndex));

		if (inc) {
			mCurrentImageIndex--;
		}
	}
}

/*
 * Horizontally scrolling strip for an image module. initModule stores the module, context and
 * parent overlay. It then nests a second horizontal scroll view holding a row of text labels, one
 * per module image: "IMG 0", "IMG 1" and so on. The private LazyLoadImages task decodes a cached
 * image file off the UI thread and hands the bitmap to an OnBitmapLoadListener on the UI thread.
 * Cleanup and onInit do nothing.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.views.OverlayView;

public class PDFImage extends HorizontalScrollView implements CleanUpListener, OnModuleListener {
	
	private nl.jaldatix.reader.magazine.Module mModule;
	private Context mContext;
	private OverlayView mParentOverlay;
	
	/**
	 * One-shot background decoder; an AsyncTask instance can be executed only once, so each load
	 * needs a new instance.
	 */
	private class LazyLoadImages extends AsyncTask<Void, Integer, Bitmap> {
		
		private OnBitmapLoadListener mOnBitmapLoadListener;
		
		/**
		 * Stores the listener before execute() so onPostExecute sees it; despite its name it sets
		 * no image on any view.
		 */
		public void setImageBitmap(OnBitmapLoadListener listener) {
			mOnBitmapLoadListener = listener;
			execute();
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			for (Image image : mModule.Images) {
				String path = mParentOverlay.getCachePath(image.getImageName(), Integer.valueOf(mModule.ID));
				try {
					return BitmapFactory.decodeFile(path);	
				}catch(OutOfMemoryError err) {
					    Log.e("OOM Catch","Out of memory for: " + path);
				}
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread, so the listener may touch views.
			super.onPostExecute(result);
			if (mOnBitmapLoadListener != null) {
				mOnBitmapLoadListener.onComplete(result);
			}
		}
	}
	
	private interface OnBitmapLoadListener {
		public void onComplete(final Bitmap bmp);
	}

	@Override
	public void sendInCleanupCrew() {
	}

	public PDFImage(Context context) {
		super(context);
	}
	
	public PDFImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void initModule(nl.jaldatix.reader.magazine.Module module, Context context, OverlayView pageViewParent) {
		mModule = module;
		mContext = context;
		mParentOverlay = pageViewParent;
		HorizontalScrollView scrollV = new HorizontalScrollView(mContext);
		scrollV.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		LinearLayout layout = new LinearLayout(mContext);
		// 0 is left-to-right; the row keeps LinearLayout's default horizontal orientation, so the
		// labels sit side by side.
		layout.setLayoutDirection(0);
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// One placeholder label per image: a module with three images gets IMG 0, IMG 1 and IMG 2.
		for (int i = 0; i < module.Images.size(); i++) {
			Log.d("EELCOIMG",  module.ID + " :: moduleimg " + i);
			TextView imgView = new TextView(mContext);
			imgView.setText("IMG " + i);
			
			layout.addView(imgView);
		}
		
		scrollV.addView(layout);
		// This view fills its FrameLayout parent, and the inner scroll view fills this one.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.addView(scrollV);
	}

	@Override
	public void onInit() {
	}

	/**
	 * Children are positioned by the HorizontalScrollView layout.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}

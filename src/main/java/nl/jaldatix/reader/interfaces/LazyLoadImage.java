/*
 * Decodes an image file on a background thread and puts the result into an ImageView. A caller
 * calls setImageBitmap once on a new instance. That call stores the view weakly, keeps the
 * listener and sample size, and starts the task. doInBackground decodes the file with that sample
 * size, and onPostExecute sets the bitmap on the UI thread before notifying the listener.
 */
package nl.jaldatix.reader.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class LazyLoadImage extends AsyncTask<String, Integer, Bitmap> {

    public interface OnBitmapLoadListener {
        public void onComplete();
    }

    /**
     * The weak reference lets the view be collected while decoding runs. If the view is gone by
     * onPostExecute, nothing is set and the listener is not called.
     */
    private WeakReference<ImageView> mImageViewRef;
    private OnBitmapLoadListener mOnBitmapLoadListener;
    private int mInSampleSize = 0;

    public void setImageBitmap(Context context, ImageView iv, String location, int inSampleSize, final OnBitmapLoadListener listener) {

        Log.e("LazyLoadImage", "Request to async set(" + inSampleSize + ") for " + location);

        mImageViewRef = new WeakReference<>(iv);
        mOnBitmapLoadListener = listener;
        mInSampleSize = inSampleSize;
        // An AsyncTask instance can be executed only once, so each image load needs its own
        // LazyLoadImage.
        execute(location);
    }

    @Override
    protected Bitmap doInBackground(String... filePath) {

        Bitmap image = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = mInSampleSize;
        try {
            // The result is null when the file cannot be decoded or an OutOfMemoryError is caught,
            // and that null is still set on the view.
            image = BitmapFactory.decodeFile(filePath[0], options);
        } catch (OutOfMemoryError outOfMemoryError) {
            Log.e("Out of Memory", "Just went out of memory for: " + filePath[0]);
        }

        return image;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        ImageView iv = mImageViewRef.get();

        if (iv != null) {
            iv.setImageBitmap(result);
            if(mOnBitmapLoadListener != null){
                mOnBitmapLoadListener.onComplete();
            }
        }
    }

}

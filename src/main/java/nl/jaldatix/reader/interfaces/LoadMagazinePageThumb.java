/*
 * Loads the thumbnail of one page of an Edition off the UI thread and hands the bitmap to a
 * listener. setOnMagazinePageThumbLoadListener must come before handleRequest, because
 * handleRequest starts the task at once and doInBackground reads the stored context and page
 * number.
 */
package nl.jaldatix.reader.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import nl.jaldatix.reader.magazine.Edition;

public class LoadMagazinePageThumb extends AsyncTask<Edition, Integer, Bitmap> {

    public interface OnMagazinePageThumbLoadListener {
        void onComplete(Bitmap result);
    }

    private OnMagazinePageThumbLoadListener mListener;
    private Context mContext;
    private int mPageNum;

    public void setOnMagazinePageThumbLoadListener(Context context, OnMagazinePageThumbLoadListener listener) {
        mListener = listener;
        mContext = context;
    }

    public void handleRequest(Edition magazine, int page) {
        mPageNum = page;
        // Runs on the shared thread pool, so several thumbnail loads can proceed in parallel
        // instead of queueing one after another.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazine);
    }

    @Override
    protected Bitmap doInBackground(Edition... magazines) {
        // Decoding is done by Edition.getMagazinePageThumb. A null result is passed on to the
        // listener unchanged.
        return magazines[0].getMagazinePageThumb(mContext, mPageNum);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        if (mListener != null) {
            mListener.onComplete(result);
        }
    }
}

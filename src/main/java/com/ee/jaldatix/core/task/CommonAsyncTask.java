/*
 * Each instance can be executed once, as with any AsyncTask; the URL and listener are fixed at
 * construction.
 */
package com.ee.jaldatix.core.task;

import android.os.AsyncTask;

import com.ee.jaldatix.core.utility.InternetUtility;

/**
 * Fetches one URL with an HTTP GET in the background and hands the response body to the listener
 * on the main thread; a failed request gives null.
 */
public class CommonAsyncTask extends AsyncTask<Void, Void, String> {

    /**
     * Receives the raw response string, or null when the request failed.
     */
    public interface OnAsyncTaskComplete {
        void onTaskComplete(String result);
    }

    private final String mUrl;
    private final OnAsyncTaskComplete mListener;

    public CommonAsyncTask(String url, OnAsyncTaskComplete listener) {
        mUrl = url;
        mListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The task adds no error handling of its own and passes getServerResponse's return value
        // through unchanged.
        return InternetUtility.getServerResponse(mUrl);
    }

    @Override
    protected void onPostExecute(String result) {
        // With a null listener the request still runs, but its result is discarded.
        if (mListener != null) {
            mListener.onTaskComplete(result);
        }
    }
}

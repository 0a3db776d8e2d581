/*
 * Two ways to run the same run(). The two-argument constructor starts this object as its own
 * thread, while the queued constructor hands it to a shared single-thread executor as a plain
 * Runnable. Either way the response reaches the listener through MAIN_HANDLER.
 */
package com.ee.jaldatix.core.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ee.jaldatix.core.utility.InternetUtility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs an HTTP GET off the main thread without going through the shared AsyncTask queue, and
 * delivers the response (null on failure) to the listener on the main thread. The constructor
 * starts the work, so callers make no execute or start call.
 */
public class CommonThread extends Thread {

    /** One worker shared by the queued variant, so queued requests run one after another. */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    /**
     * Bound to the main Looper, so listeners can safely update views.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final String mUrl;
    private final CommonAsyncTask.OnAsyncTaskComplete mListener;

    /**
     * Starts a thread of its own for the request right away.
     */
    public CommonThread(String url, CommonAsyncTask.OnAsyncTaskComplete listener) {
        mUrl = url;
        mListener = listener;
        // The fields are assigned before start(), so the new thread sees them.
        start();
    }

    /**
     * Queued variant: the request waits in a single shared queue instead of getting its own
     * thread; queueKey only names the request in the log.
     */
    public CommonThread(String queueKey, String url, CommonAsyncTask.OnAsyncTaskComplete listener) {
        mUrl = url;
        mListener = listener;
        Log.d("CommonThread", "queued: " + queueKey);
        // The Thread itself is never started here; only its run() executes on the executor's
        // worker thread, so its Thread name and state carry no meaning.
        QUEUE.execute(this);
    }

    @Override
    public void run() {
        final String result = InternetUtility.getServerResponse(mUrl);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onTaskComplete(result);
                }
            }
        });
    }
}

/*
 * Long-lived worker: callers post Runnables to mHandler, and they run one at a time in the order
 * posted.
 */
package com.ee.jaldatix.core.task;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A background thread with its own Looper; work is posted to it through mHandler. The constructor
 * starts the thread and returns once mHandler is ready.
 */
public class CommonLooperThread extends HandlerThread {

    public Handler mHandler;

    public CommonLooperThread() {
        super("CommonLooperThread");
        // start() must come first, because getLooper() returns null for a thread that is not
        // alive.
        start();
        // getLooper() blocks until the thread has prepared its Looper.
        mHandler = new Handler(getLooper());
    }
}

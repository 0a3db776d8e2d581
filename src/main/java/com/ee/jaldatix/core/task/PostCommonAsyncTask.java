/*
 * Runs one JSON POST off the main thread and reports back once. The constructor captures the URL,
 * body and listener. doInBackground sends the body, checks the status and reads the whole reply.
 * onPostExecute hands that string, or null on any failure, to the listener.
 */
package com.ee.jaldatix.core.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a JSON body (object or array) to a URL with an HTTP POST in the background and hands the
 * response body to the listener on the main thread; a failed request or an error status gives
 * null.
 */
public class PostCommonAsyncTask extends AsyncTask<Void, Void, String> {

    /**
     * Receives the raw response string, or null when the post failed.
     */
    public interface OnAsyncTaskComplete {
        void onTaskComplete(String result);
    }

    private final String mUrl;
    private final String mJsonBody;
    private final OnAsyncTaskComplete mListener;

    public PostCommonAsyncTask(String url, String jsonBody, OnAsyncTaskComplete listener) {
        mUrl = url;
        mJsonBody = jsonBody;
        mListener = listener;
    }

    /**
     * Runs on the worker thread. The body stream is closed before getResponseCode, which then
     * completes the request and waits for the status line.
     */
    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // A null mJsonBody throws here, and the catch turns it into a null result like any
            // network error.
            out.write(mJsonBody.getBytes("UTF-8"));
            out.close();

            int code = connection.getResponseCode();
            // Only 200 to 299 read a body: 201 is read normally, while 404 gives null. So does -1,
            // which getResponseCode returns for a reply that is not valid HTTP.
            if (code < 200 || code >= 300) {
                Log.d("PostCommonAsyncTask", "HTTP " + code + " for " + mUrl);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // read can fill less than the buffer, so only the bytes read are copied, until -1
            // marks the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.d("PostCommonAsyncTask", "post failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Runs on the main thread with doInBackground's value; with a null listener the result is
     * dropped.
     */
    @Override
    protected void onPostExecute(String result) {
        if (mListener != null) {
            mListener.onTaskComplete(result);
        }
    }
}

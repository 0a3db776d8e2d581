/*
 * Loads an image by URL into a callback, using a file cache in the app folder keyed by the URL's
 * base name and extension. When online, a background thread downloads the file if it is missing or
 * over a day old, decodes it, and posts the bitmap to the main thread. When offline, the cached
 * file is decoded on the calling thread. The thread copies the path and callback when it is
 * created, so a later call on the same instance does not change a running download.
 */
package com.ee.jaldatix.core.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

public class CustomImageDownload {

    private AsyncBitmapCallback _cb;
    private String _url;

    /**
     * Loads the image, downloading it first when online, otherwise from the local cache.
     *
     * @param url
     * @param bol true if internet is available
     * @param cb
     */
    public void Download(final String url,boolean bol, AsyncBitmapCallback cb) {
        _cb = cb;
        _url=url;
        if (bol) {
            // The thread's constructor calls start(), so creating the object is enough to begin.
            new RetrieveImageTaskInThread(url);
        } else {
            // The offline path runs synchronously and calls back only if a decodable cached file
            // exists; otherwise the callback never fires.
            doCallBack();
        }
    }

    /**
     * Local cache path of the current url
     */
    private String getLocalFilename(){
        // Only the last path segment is kept, so ".../a/cover.jpg" and ".../b/cover.jpg" share one
        // cache file named cover.jpg.
        String basename=FilenameUtils.getBaseName(_url);
        String ext=FilenameUtils.getExtension(_url);
        return CoreConstant.getAppFolder() + basename + "." + ext;
    }

    /**
     * Delivers the cached bitmap, if present and decodable
     */
    private void doCallBack() {
        final String lFile=getLocalFilename();
        Bitmap decoded=null;
        try {
            File f=new File(lFile);
            if(f.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                decoded = BitmapFactory.decodeFile(lFile,options);
                if (decoded != null) {
                    _cb.onComplete(decoded);
                }
            }else{
                Log.e("Out of Memory", "FILE NO EXIST: " + lFile);
            }
        } catch (OutOfMemoryError e) {
            Log.e("Out of Memory", "Just went out of memory for: " + lFile);

        }
    }

    /**
     * Downloads the image on a background thread and posts the result to the main thread
     */
    class RetrieveImageTaskInThread extends Thread {
        String urls;
        /**
         * Bound to the main looper, so onComplete runs on the UI thread.
         */
        Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Field initialisers run before the constructor body calls start(), which fixes the cache
         * path and the callback at that moment.
         */
        final String localFile = getLocalFilename();
        final AsyncBitmapCallback cb = _cb;

        RetrieveImageTaskInThread(String url) {
            this.urls = url;
            start();

        }

        @Override
        public void run() {
            super.run();
            Log.e("CID", "urll" + urls);
            String imgPath = null;
            String path = CoreConstant.getAppFolder();
            imgPath = localFile;
            Log.e("CID", "imgPath: " + imgPath);

            File imgFilePath = null;

            new File(CoreConstant.getAppFolder());

            imgFilePath = new File(imgPath);



            Log.e("CID", "imgFilePath: " + imgFilePath.getAbsolutePath());


            // Download errors are printed and swallowed, and decoding then goes ahead with
            // whatever file is present.
            try {
                if (!imgFilePath.exists()) {
                    Log.e("CID", "File Doesnt Exist");
                    File response = InternetUtility.downloadToFile(urls,
                            path);
                    Log.e("CID",
                            "download finished" + this.urls
                                    + (response == null));


                } else {
                    Log.e("CID", "File Exist");
                    Date lastModified = new Date(imgFilePath.lastModified());
                    Calendar cal = Calendar.getInstance();
                    // re-download when the cached file is older than one day
                    cal.add(Calendar.DATE, -1);
                    // A file last modified 25 hours ago falls before now minus one day and is
                    // fetched again; one modified 23 hours ago is reused.
                    if (lastModified.before(cal.getTime())) {
                        Log.e("CID", "Inside Date");
                        InternetUtility.downloadToFile(urls,
                                path);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            final Bitmap decoded;

            try {
                Log.e("CID", "download bitmap conv started" + this.urls);
                // decodeFile returns null for a missing or undecodable file, and that null is
                // still passed to the callback, unlike the offline path.
                decoded = BitmapFactory.decodeFile(imgPath,
                        new BitmapFactory.Options());
                Log.e("OutofMemory", "Just went out of memory for decoded: " + imgPath +""+(decoded == null));

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        cb.onComplete(decoded);
                    }
                });

            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the callback receives null, again on the main thread.
                Log.e("OutofMemory", "Just went out of memory for: " + imgPath + "");

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        cb.onComplete(null);
                    }
                });
            }


        }
    }

}

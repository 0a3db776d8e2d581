/*
 * Starts a system DownloadManager download as soon as it is constructed, saving the URL's file
 * into the app's external files directory under the given path and keeping the queue id from
 * enqueue.
 */
package com.ee.jaldatix.core.utility;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import org.apache.commons.io.FilenameUtils;

public class DownloadMagazineManager {

    private Context mContext;
    private DownloadManager downloadManager;
    private long downloadReference;
    private String downloadUrl;
    private String downloadPath;

    public DownloadMagazineManager(Context context, String downloadUrl, String downloadPath) {
        mContext = context;
        this.downloadUrl = downloadUrl;
        this.downloadPath = downloadPath;

        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri Download_Uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        request.setAllowedOverRoaming(false);
        request.setTitle("My Data Download");


        // The name is rebuilt from the URL's base name and extension, so a path ending in file.pdf
        // is saved as file.pdf; a URL with no extension gives a name ending in a dot.
        request.setDestinationInExternalFilesDir(mContext, downloadPath, FilenameUtils.getBaseName(downloadUrl) + "." + FilenameUtils.getExtension(downloadUrl));

        downloadReference = downloadManager.enqueue(request);
    }



}

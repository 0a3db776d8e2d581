/*
 * All work happens in doInBackground: one file read or HTTP GET for the index, a pull-parse for
 * the thumbnail URLs, then one decode per URL, trying the local file first. A failed thumbnail
 * only drops that page, while failing to get or parse the index gives null for the whole magazine.
 */
package com.ee.jaldatix.core.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.InternetUtility;

import org.apache.commons.io.FileUtils;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the page thumbnails of one magazine for the cover flow: reads the magazine's index.xml
 * (the downloaded copy in the magazine folder when there is one, otherwise from the server) and
 * decodes each page's Thumbnail image, again preferring the downloaded file. The listener gets the
 * bitmaps in page order on the main thread, or null when nothing could be loaded.
 */
public class MagazineCoverflowPagesAsyncTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {

    public interface OnAsyncTaskComplete {
        void onTaskComplete(ArrayList<Bitmap> result);
    }

    private final OnAsyncTaskComplete mListener;
    private final long mMagazineId;
    private final String mMagazineFolder;

    /**
     * @param magazineFolder root folder of the downloaded magazines (CoreConstant.getMagazineFolder()),
     *                       ending with a separator; the magazine's files are in magazineFolder + id.
     */
    public MagazineCoverflowPagesAsyncTask(OnAsyncTaskComplete listener, long magazineId, String magazineFolder) {
        mListener = listener;
        mMagazineId = magazineId;
        mMagazineFolder = magazineFolder;
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(Void... params) {
        try {
            // Example: folder /data/mags/ and id 42 give /data/mags/42/, which holds index.xml and
            // the thumbnails.
            String localFolder = mMagazineFolder + mMagazineId + File.separator;
            File localIndex = new File(localFolder + "index.xml");
            String xml;
            if (localIndex.exists()) {
                xml = FileUtils.readFileToString(localIndex, "UTF-8");
            } else {
                // Without a local index the URL comes from CoreApiConstants.getMagazineContentUrl;
                // a failed request gives null.
                xml = InternetUtility.getServerResponse(CoreApiConstants.getMagazineContentUrl(mMagazineId));
            }
            if (xml == null) {
                return null;
            }

            ArrayList<Bitmap> pages = new ArrayList<>();
            for (String thumbnailUrl : readThumbnailUrls(xml)) {
                Bitmap bitmap;
                // Thumbnails are looked up locally by the last URL segment, so a URL ending in
                // /thumbs/p01.jpg maps to 42/p01.jpg; a URL with no slash is used whole.
                File localThumbnail = new File(localFolder + thumbnailUrl.substring(thumbnailUrl.lastIndexOf("/") + 1));
                if (localThumbnail.exists()) {
                    // decodeFile gives null for a file it cannot decode, and the null check below
                    // drops that page like a failed download.
                    bitmap = BitmapFactory.decodeFile(localThumbnail.getAbsolutePath());
                } else {
                    try {
                        InputStream in = new URL(thumbnailUrl).openStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            // The stream is closed even when decoding throws.
                            in.close();
                        }
                    } catch (Exception e) {
                        Log.d("CoverflowPages", "loading thumbnail " + thumbnailUrl + " failed: " + e);
                        bitmap = null;
                    }
                }
                if (bitmap != null) {
                    pages.add(bitmap);
                }
            }
            // A dropped page shrinks the list, so a bitmap's index no longer matches its page
            // number. A load in which every page failed is reported as null, not an empty list.
            return pages.isEmpty() ? null : pages;
        } catch (Exception e) {
            Log.d("CoverflowPages", "loading pages of " + mMagazineId + " failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> result) {
        if (mListener != null) {
            mListener.onTaskComplete(result);
        }
    }

    /**
     * The Thumbnail text of every page element directly under Pages, in document order.
     */
    private static List<String> readThumbnailUrls(String xml) throws Exception {
        List<String> urls = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // -1 means outside Pages; once inside, it holds the depth of the Pages start tag.
        int pagesDepth = -1;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                // Example: Magazine (depth 1) > Pages (2) > Page (3) > Thumbnail (4). Only a
                // Thumbnail at depth 2 + 2 counts, so deeper or shallower Thumbnail elements are
                // ignored, and the page element's own name is not checked.
                if (pagesDepth < 0 && "Pages".equals(parser.getName())) {
                    pagesDepth = parser.getDepth();
                } else if (pagesDepth > 0 && parser.getDepth() == pagesDepth + 2
                        && "Thumbnail".equals(parser.getName())) {
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the next() below continues after it.
                    String url = parser.nextText().trim();
                    if (!url.isEmpty()) {
                        urls.add(url);
                    }
                }
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == pagesDepth
                    && "Pages".equals(parser.getName())) {
                // Reset on the Pages end tag, so Thumbnails after it are ignored until another
                // Pages element starts a new block.
                pagesDepth = -1;
            }
            event = parser.next();
        }
        return urls;
    }
}

/*
 * Shows a news feed grouped by category and swaps child fragments into the layout
 * R.id.rssnews_layout. On first display showNews starts FeedDownloaderTask to read the feed off
 * the UI thread. When the items arrive they are stored in feedItems, and showNews runs again to
 * group them into a sorted map and fill a popup menu of categories. Picking a menu entry shows one
 * category and showNewsItem shows one item, both pushed on the back stack so back returns to the
 * list. Image helpers return a cached JPEG from disk if there is one; otherwise they download it
 * in BitmapDownloaderTask, pass it to the caller's callback and write it to the cache.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;
import com.ee.jaldatix.core.dto.news.RssReader;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmcore.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import nl.jaldatix.ReaderConstants;

public class RssFragment extends Fragment {

    /**
     * Modes recorded in CURRENT_MODE by showNewsCats, showCategory and showNewsItem.
     */
    private static final int MODE_ALLCATS = 1;
    private static final int MODE_VIEW = 2;
    private static final int MODE_CAT = 3;
    /**
     * View for this Fragment
     */
    private View _newsView;
    /**
     * ScrollView of this Fragment
     */
    private ScrollView _scrollView;

    private PopupMenu _popup;

    private CoreChildActivity _activity;
    /**
     * Id of the container that swapFrags replaces child fragments in; set in onCreateView.
     */
    int parentID = 0;
    private ArrayList<NewsItemDTO> newsList = new ArrayList<NewsItemDTO>();
    /**
     * Category title to its items; the TreeMap keeps titles sorted, which sets the order of the
     * popup menu entries.
     */
    private SortedMap<String, ArrayList<NewsItemDTO>> categorizedNews = new TreeMap<String, ArrayList<NewsItemDTO>>();
    /**
     * Menu item ID (the title's hashCode) back to the full title, since the menu itself shows the
     * cut title.
     */
    private HashMap<Integer,String> categoryTranslations = new HashMap<Integer, String>();
    /**
     * When true, the default category also collects items from other categories; see the grouping
     * loop in showNews.
     */
    private Boolean addCategory = false;
    private int CURRENT_MODE = MODE_ALLCATS;
    private Dialog myLoader;
    /**
     * True only when this showNews call found newsList empty, so items are grouped once and
     * categorizedNews is not filled twice on a later call.
     */
    private Boolean isNew = true;
    private LinearLayout rssLayout;
    /** The feed's items, read off the UI thread, until showNews takes them. */
    private ArrayList<NewsItemDTO> feedItems;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this._activity = (CoreChildActivity) this.getActivity();
        parentID = R.id.rssnews_layout;

        // A non-empty default category title turns the extra default category on.
        this.addCategory = !CoreConstant.RSSDefaultCategory.isEmpty();

        this._newsView = inflater.inflate(R.layout.fragment_rss, container, false);
        this._scrollView = (ScrollView) this._newsView.findViewById(R.id.rssnewsscroller);
        // The loader stays up until showNews finishes grouping or swapFrags dismisses it; touching
        // outside also cancels it.
        this.myLoader = ReaderConstants.showDialog(this.getActivity());
        this.myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);

        final RelativeLayout menuTrigger = (RelativeLayout)this._newsView.findViewById(R.id.rssmenutrigger);
        this._popup = new PopupMenu(this._activity, menuTrigger);
        this._popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Shown again while the category fragment is swapped in; swapFrags dismisses it.
                if (myLoader != null) {
                    myLoader.show();
                }
                // The item ID was set to the title's hashCode in showNews, so this recovers the
                // uncut title that categorizedNews is keyed by.
                String title = categoryTranslations.get(item.getItemId());
                showCategory(title);
                return true;
            }
        });
        menuTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                RssFragment.this._popup.getMenuInflater().inflate(R.menu.rss_news_menu, RssFragment.this._popup.getMenu());
                RssFragment.this._popup.show(); //showing popup menu
            }
        });


        return this._newsView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // showNews needs the popup built in onCreateView and the child container, so it runs only
        // once the view exists.
        this.showNews();
    }

    /**
     * Strips the configured number of leading characters from a category title
     */
    public String cutTitle(String cat) {
        if (CoreConstant.RSSStripNewsCategoryTitle > 0){
            // Keeps the title from index RSSStripNewsCategoryTitle - 1 on, so a value of 3 turns
            // "ABCDE" into "CDE"; zero or less returns it unchanged.
            return cat.substring(CoreConstant.RSSStripNewsCategoryTitle -1);
        }else{
            return cat;
        }
    }

    private void showNews() {

        this.isNew = false;

        if (this.newsList.size() == 0) {
            this.isNew = true;

            // Second pass: the download task has stored the feed, so it is taken over and cleared.
            if (this.feedItems != null) {
                this.newsList = this.feedItems;
                this.feedItems = null;
            } else if(InternetUtility.isInternetAvailable(getActivity())) {
                String rssUrl = getResources().getString(R.string.news_feed_url);
                // An empty resource string falls back to the API URL followed by the
                // variable-store main key.
                if (rssUrl.isEmpty()){
                    rssUrl = CoreConstant.API_RSS_NEWS_URL + Core.getInstance().getCoreSetup().getVariableStoreMainKey();
                }
                final RssReader parser = new RssReader(rssUrl);
                // The feed is read off the UI thread; showNews goes on when its items arrive.
                new FeedDownloaderTask().execute(parser);
                // Returning here keeps the loader showing; FeedDownloaderTask calls showNews again
                // with the items.
                return;
            } else {
                // Without network, an alert is shown and the method goes on with an empty list, so
                // the menu is empty and the loader is dismissed.
                CommonUtility.showAlert(getActivity(),
                        getString(R.string.no_internet_title),
                        getString(R.string.no_internet_message));
            }
        }

        if (this.isNew) {
            String category;

            if (this.addCategory){
                this.categorizedNews.put(CoreConstant.RSSDefaultCategory, new ArrayList<NewsItemDTO>());
            }
            for (int i = 0, size = this.newsList.size(); i < size; i++) {
                category = this.newsList.get(i).category;
                // Only the first item of each new category also goes into the default category.
                // Categories A, A, B give the default the first A and the B item, A two items and
                // B one.
                if (!this.categorizedNews.containsKey(category)){
                    if (this.addCategory) {
                        this.categorizedNews.get(CoreConstant.RSSDefaultCategory).add(this.newsList.get(i));
                    }
                    this.categorizedNews.put(category, new ArrayList<NewsItemDTO>());
                }
                this.categorizedNews.get(category).add(this.newsList.get(i));
            }
        }

        int order = 0;
        // Cleared before refilling so a repeated showNews does not add entries twice.
        this._popup.getMenu().clear();
        if (this.categorizedNews.size() > 0) {
            Iterator<Map.Entry<String,ArrayList<NewsItemDTO>>> it = this.categorizedNews.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String,ArrayList<NewsItemDTO>> pairs = it.next();
                String cat = pairs.getKey();
                int c = cat.hashCode();
                this.categoryTranslations.put(c, cat);
                this._popup.getMenu().add(0, c, order, this.cutTitle(cat));
                order++;
            }
        }
        // Always shows the category overview after loading, replacing whatever child was shown.
        this.showNewsCats();

        if (this.myLoader != null) {
            this.myLoader.dismiss();
        }
    }

    private void resetScroll() {
        this._scrollView.scrollTo(0, 0);
    }

    public void showNewsCats() {
        this.CURRENT_MODE = MODE_ALLCATS;

        this.resetScroll();

        RssCatFragment fragment = new RssCatFragment();
        fragment.setData(this, this.categorizedNews);
        // Not pushed: the overview replaces the current child without a back stack entry.
        this.swapFrags(fragment, false);
    }

    public void showCategory(String title) {
        this.CURRENT_MODE = MODE_CAT;

        this.resetScroll();

        RssCatFragment fragment = new RssCatFragment();
        fragment.setData(this, this.categorizedNews);
        // Limits the fragment to the one picked title out of the full map.
        fragment.setSingle(title);

        this.swapFrags(fragment, true);
    }

    public void showNewsItem(NewsItemDTO newsItem) {
        this.CURRENT_MODE = MODE_VIEW;

        this.resetScroll();

        RssSingleItemFragment fragment = new RssSingleItemFragment();
        fragment.setNewsItem(newsItem);

        this.swapFrags(fragment, true);
    }

    private void swapFrags(Fragment fragment, Boolean push) {
        if (this.myLoader != null) {
            this.myLoader.dismiss();
        }

        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (push) {
            // A back stack entry lets the back key return to the previous child.
            transaction.addToBackStack(null);
        }

        transaction.replace(this.parentID, fragment);
        transaction.commit();
        // Runs the commit at once instead of on a later pass of the main thread.
        fragmentManager.executePendingTransactions();
    }

    public void handleNewsItemImage(final String id, String imageUrl, ImageView imageView, final AsyncBitmapCallback callback){
        try {
            URL url = new URL(imageUrl);
            // The cache is looked up by id, not by URL, so the caller's id must be stable per
            // image.
            Bitmap cachedImage = this.getCachedImage(id);
            if (cachedImage == null) {
                ImageDownloader downloader = new ImageDownloader();
                // A downloaded image reaches only the callback; the imageView is set here only on
                // a cache hit.
                downloader.download(id, url, callback);
            }else{
                imageView.setImageBitmap(cachedImage);
            }
        } catch (MalformedURLException e) {
            // On a malformed URL neither the view nor the callback is touched.
            e.printStackTrace();
        }
    }

/****************************************IMAGE HANDLING*******************************************************/

    /**
     * Write downloaded image to file for caching
     */

    public void saveImageToCache(String id, Bitmap bitmap){

        if (bitmap != null) {

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Always stored as JPEG at quality 100 under id + ".jpg", the same name hasCachedImage
            // and getCachedImage look for.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File dir = new File(getCachePath());
            // Creates any missing parent folders; does nothing if the folder already exists.
            dir.mkdirs();
            File file = new File(dir, id + ".jpg");
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Check if image already cached
     */
    public Boolean hasCachedImage(String id){
        File dir = new File(getCachePath());
        File file = new File(dir, id + ".jpg");
        return file.exists();
    }

    /**
     * Check if image already cached, returns bitmap of cached image
     */
    public Bitmap getCachedImage(String id){
        if (hasCachedImage(id)) {
            File dir = new File(getCachePath());
            File file = new File(dir, id + ".jpg");
            // decodeFile returns null if the file cannot be decoded.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    /**
     * Get Caching path
     */
    public String getCachePath(){
        // The leading dot marks the folder as hidden on Unix-style file systems.
        String dir = CoreConstant.getMagazineFolder() + "nm" + File.separator + ".imagecache";
        return dir;
    }

    public Boolean shouldDownloadImage(URL url){
        URLConnection urlObj = null;
        try {
            urlObj = url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The limit is 409600 bytes (400 × 1024). getContentLength returns -1 when the server
        // sends no length, so such images are downloaded.
        if (urlObj.getContentLength() > 409600){
            return false;
        }
        return true;
    }

    public Bitmap getRemoteImage(final URL url) {
        try {
            final URLConnection conn = url.openConnection();
            conn.connect();
            final BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
            // decodeStream returns null if the data is not a readable image.
            final Bitmap bm = BitmapFactory.decodeStream(bis);
            bis.close();
            return bm;
        } catch (IOException e) {
            Log.e("error downloading image:", e.toString());
        }
        return null;
    }

    public class ImageDownloader {

        /**
         * Each call starts its own task.
         */
        public void download(String id, final URL url, final AsyncBitmapCallback callback) {
            BitmapDownloaderTask task = new BitmapDownloaderTask(callback,  id);
            task.execute(url);
        }
    }


    public class FeedDownloaderTask extends AsyncTask<RssReader, Void, ArrayList<NewsItemDTO>> {

        @Override
        protected ArrayList<NewsItemDTO> doInBackground(RssReader... params) {
            // Runs on a background thread, so the network read in getData does not block the UI.
            return params[0].getData();
        }

        @Override
        protected void onPostExecute(ArrayList<NewsItemDTO> items) {
            // A feed that could not be read (null) shows as one with no items
            feedItems = items != null ? items : new ArrayList<NewsItemDTO>();
            // Runs on the UI thread; if the fragment was detached meanwhile, showNews is skipped
            // and feedItems stays set for a later showNews.
            if (isAdded()) {
                showNews();
            }
        }
    }

    public class BitmapDownloaderTask extends AsyncTask<URL, Void, Bitmap> {

        private final AsyncBitmapCallback _callback;
        private String _id;

        public BitmapDownloaderTask(AsyncBitmapCallback callback, String id) {
            this._callback = callback;
            this._id = id;
        }

        @Override
        protected Bitmap doInBackground(URL... params) {
            if (shouldDownloadImage(params[0])) {
                return getRemoteImage(params[0]);
            }else{
                // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
                // callback gets no call for an oversized image.
                this.cancel(true);
                return null;
            }
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }
            this._callback.onComplete(bitmap);
            // Saved after the callback; a null bitmap is skipped by saveImageToCache's null check.
            saveImageToCache(this._id, bitmap);
        }
    }

}

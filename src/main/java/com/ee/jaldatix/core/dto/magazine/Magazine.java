/*
 * Static entry points for magazine data. Most methods build or take a URL, run it on
 * CommonAsyncTask, CommonThread or MagazineCoverflowPagesAsyncTask, and deliver the outcome to one
 * of the nested listener interfaces when the request completes. JSON bodies are mapped with Gson,
 * and a parse failure is logged and passed on as null rather than thrown. Downloads skip
 * listeners: content URLs go onto QueueHandler's shared queue, and Android services started from
 * here handle downloading and one form of store loading. The static magazineUrl is the only shared
 * state, and both store loaders write it.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;
import android.widget.ProgressBar;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.task.MagazineCoverflowPagesAsyncTask;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Magazine {
    /**
     * Shared static URL: two overlapping store loads overwrite it.
     */
    static String magazineUrl;
    public interface OnMagazineLoadListener
    {
        void onMagazineLoaded(List<MagazineDetailDto> magazines);
    }

    /**
     * Variant whose callback also receives the URL that was requested; the store loader below uses
     * it.
     */
    public interface OnMagazineLoadListenerWithUrl
    {
        void onMagazineLoaded(List<MagazineDetailDto> magazines,String url);
    }

    /**
     * Callback for price lookups. The price arrives as the unparsed response text.
     */
    public interface OnGetMagazinePriceListener
    {
        void onGetPrice(String price,MagazineDetailDto magazine);
    }
    public interface OnCoverflowLoadedListener
    {
        void OnCoverflowLoaded(ArrayList<Bitmap> resultBitmaps, CoverFlow coverFlowView, ProgressBar progressBar);
    }
    public interface OnGetMagazinePriceExtendedListener
    {
        /**
         * Besides the price text, returns the caller's magazine and the four values passed to the
         * extended getMagazinePrice, unchanged.
         */
        void onGetPrice(String price,MagazineDetailDto magazine,final int id, final  int imgId, final  int position, final  Boolean isLast);
    }

    /** Receives the checked voucher, or null when the reply could not be parsed. */
    public interface OnVoucherLoadListner
    {
        void onVoucherLoaded(Voucher voucher);
    }

    /**
     * Expects a top-level JSON array, and the TypeToken keeps the element type. Malformed JSON or
     * an object body yields null instead of an exception.
     */
    public static List<MagazineDetailDto> parseMagazineDetailData(String response)
            throws JSONException {
        List<MagazineDetailDto> magazineList;
        Gson gson = new Gson();
        try {
            magazineList = gson.fromJson(response, new TypeToken<List<MagazineDetailDto>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return magazineList;
    }

    /**
     * Same contract as the list parser, but maps a single JSON object onto a Voucher.
     */
    public static Voucher parseVoucherData(String response)
            throws JSONException {
        Voucher voucherList;
        Gson gson = new Gson();
        try {
            voucherList = gson.fromJson(response, new TypeToken<Voucher>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Log.d("mytag", "parseVoucherData: EXC:::: "+ e);
            return null;
        }
        return voucherList;
    }

    public static void startLoadingVouchers(final String voucherUrl,
                                           final OnVoucherLoadListner listener)
    {

        Log.d("mytag", "startLoadingVouchers: voucherUrl:::"+ voucherUrl);
        new CommonAsyncTask(voucherUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                Log.d("mytag", "onTaskComplete: claim startLoadingVouchers result :  "+  result);
                Voucher parsedList = null;
                // Catches every Exception, not only JSONException, so the listener is always
                // called, with null when parsing failed.
                try {
                    parsedList = parseVoucherData(result);
                    if(parsedList!=null) {
                        Log.d("mytag", "onTaskComplete: claim startLoadingVouchers  parsedList :  " + parsedList.items);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "onTaskComplete: Exc: "+e);
                }

                listener.onVoucherLoaded(parsedList);
            }

        }).execute();
    }

/**
 * The parameter shadows the static magazineUrl, so this loader leaves the shared field untouched.
 */
public static void startLoadingMagazines(final String magazineUrl,
                                             final OnMagazineLoadListener listener) {

        // The listener is called with null when the body is not a JSON array of magazine details.
        new CommonAsyncTask(magazineUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            public void onTaskComplete(String result) {
                List<MagazineDetailDto> parsedList = null;
                try {
                    parsedList = parseMagazineDetailData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onMagazineLoaded(parsedList);
            }
        }).execute();
    }
    //for donwloading different magazines

    public static void startLoadingStoreMagazines(String storeId,final OnMagazineLoadListenerWithUrl listener) {


        magazineUrl= CoreApiConstants.getMagazines(storeId);
        // The callback reads this local copy and never the field, so a later call that rewrites
        // magazineUrl cannot change the URL reported for this request.
        final String requestUrl = magazineUrl;
        new CommonAsyncTask(requestUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            public void onTaskComplete(String result) {
                List<MagazineDetailDto> parsedList = null;
                try {
                    parsedList = parseMagazineDetailData(result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reports the URL captured when this request started.
                listener.onMagazineLoaded(parsedList,requestUrl);
            }
        }).execute();
    }

    /**
     * Service variant of the store load. Instead of calling a listener, it gives MagazineService
     * the URL, the last-store flag and a Messenger wrapping the caller's Handler, through which
     * the service can send messages back to that Handler's thread.
     */
    public static void startLoadingStoreMagazines(Context mActivity, Handler mHandler,String storeId,boolean magazineLastStore) {
        magazineUrl= CoreApiConstants.getMagazines(storeId);
        final Intent intentMagazine = new Intent(mActivity, MagazineService.class);
        // Reads the shared field assigned on the line above, so the service receives this store's
        // URL.
        intentMagazine.putExtra("magazineUrl", magazineUrl);
        intentMagazine.putExtra("magazineLastStore", magazineLastStore);
        intentMagazine.putExtra("magazineHandler", new Messenger(mHandler));

        Log.d("magazine-intent", "fixed issue");

        mActivity.startService(intentMagazine);

    }


    /**
     * Hands the caller's CoverFlow and ProgressBar unchanged to the listener, along with the page
     * bitmaps fetched for the given id and store key.
     */
    public static void startLoadingCoverflowPages(final OnCoverflowLoadedListener listener, final CoverFlow coverFlowView, final ProgressBar progressBar , long id, String storeKey) {


        new MagazineCoverflowPagesAsyncTask(new MagazineCoverflowPagesAsyncTask.OnAsyncTaskComplete()
        {


            @Override
            public void onTaskComplete(ArrayList<Bitmap> result)
            {
                listener.OnCoverflowLoaded(result,coverFlowView, progressBar);

            }

        },id,storeKey).execute();
    }

    /**
     * Builds the content URL from the magazine id and adds it, with the magazine, store key and
     * context, to QueueHandler's shared queue. Returns the queue's AddQueueStatus.
     */
    public static QueueHandler.AddQueueStatus  startDownloadingMagazineContent(final Context mContext , MagazineDetailDto myMagazine ,String storeKey)
    {
        String str=  CoreApiConstants.getMagazineContentUrl(myMagazine.id);
        Log.e("mytag", "magazinne_url"+str );
        Log.e("prime test SB3","magazinne_url"+str );

        return QueueHandler.shared.addToQueue(str,myMagazine,storeKey,mContext);
    }

    /**
     * Same as the content variant, but queues the caller's URL as given instead of deriving it
     * from the id.
     */
    public static QueueHandler.AddQueueStatus startDownloadingEPUBContent(final Context mContext , MagazineDetailDto myMagazine ,String storeKey,String url) {
        Log.e("mytag", "EPUB URL:"+url );
        Log.e("prime test SB3","magazinne_url"+url );
        return QueueHandler.shared.addToQueue(url,myMagazine,storeKey,mContext);
    }

    /**
     * The intent carries no extras, so the service gets no per-call data from here.
     */
    public static void startDownloadingMagazineService(final Context mContext)
    {
        //invoke the current download service logic for downloading the current
        final Intent intentService = new Intent(mContext, DownloadService.class);
        mContext.startService(intentService);
    }

    /**
     * The listener receives the raw response text, unparsed, together with the same magazine
     * object passed in, so replies for several magazines can be told apart.
     */
    public static void getMagazinePrice(final Context mContext ,String type ,long id , final MagazineDetailDto mymagazine,  final OnGetMagazinePriceListener listener)
    {

        String priceUrl  = CoreApiConstants.getMagazinePriceUrl( mContext , type ,id);
        Log.e("mytag", "priceurl::"+priceUrl);
        new CommonAsyncTask(priceUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String priceResult) {
                listener.onGetPrice(priceResult,mymagazine);
            }

        }).execute();
    }

/**
 * Same result as getMagazinePrice, but the request goes to CommonThread rather than
 * CommonAsyncTask.
 */
public static void getMagazinePriceUsingThread(Context mContext, String type ,long id , final MagazineDetailDto mymagazine,  final OnGetMagazinePriceListener listener){

    final String priceUrl  = CoreApiConstants.getMagazinePriceUrl( mContext , type ,id);
    Log.d("mytag", "getMagazinePriceUsingThread:  priceUrl:" + priceUrl);

    new CommonThread(priceUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
    @Override
    public void onTaskComplete(String result) {
        Log.d("TESTER-PRICE", priceUrl + " =("+ mymagazine + ")= " + result);
        listener.onGetPrice(result,mymagazine);
    }
});

}

    /**
     * Differs from the thread variant only in using CommonThread's three-argument constructor,
     * with the price URL given as both of the first two arguments.
     */
    public static void getMagazinePriceUsingThreadQueue(Context mContext, String type ,long id , final MagazineDetailDto mymagazine,  final OnGetMagazinePriceListener listener){

    final String priceUrl  = CoreApiConstants.getMagazinePriceUrl( mContext , type ,id);
    Log.d("mytag", "getMagazinePriceUsingThreadQueue:  priceUrl:" + priceUrl);

    new CommonThread(priceUrl, priceUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
        @Override
        public void onTaskComplete(String result) {
            Log.d("TESTER-PRICE", priceUrl + " =("+ mymagazine + ")= " + result);
            listener.onGetPrice(result,mymagazine);
        }
    });

}

    /**
     * Extended price lookup on CommonThread. The four trailing values play no part in the request
     * and are only returned to the listener.
     */
    public static void getMagazinePrice(  Context mContext , String type ,long id , final MagazineDetailDto mymagazine, final int id_magazine, final int magazineId,final int position, final   Boolean isLast , final OnGetMagazinePriceExtendedListener listener)
    {
        String priceUrl  = CoreApiConstants.getMagazinePriceUrl( mContext , type ,id);
        Log.e("mytag", "priceurl::"+priceUrl);

        new CommonThread(priceUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String priceResult) {
                listener.onGetPrice(priceResult,mymagazine,id_magazine,magazineId,position,isLast);
            }

        });
    }


    /**
     * Receives the parsed search hits, or null when the body could not be parsed.
     */
    public interface OnMagazineSearchListener {
        void onMagazineSearched(List<MagazineSearchDto> results);
    }
    // Parsing for search
    public static void searchMagazines(String searchUrl,
                                       final OnMagazineSearchListener listener) {

        // Expects the response body to be a bare JSON array of search hits. The listener gets null
        // when it is not.
        new CommonAsyncTask(searchUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            public void onTaskComplete(String result) {
                List<MagazineSearchDto> parsedList = null;
                try {
                    parsedList = parseMagazineSearchData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onMagazineSearched(parsedList);
            }
        }).execute();
    }

    /**
     * For responses wrapped in an object: the "Results" array is cut out and parsed as the list of
     * hits. For example, {"Results":[{...}]} becomes [{...}].
     */
    public static void searchObjectMagazines(String searchUrl,
                                             final OnMagazineSearchListener listener) {

        new CommonAsyncTask(searchUrl, new CommonAsyncTask.OnAsyncTaskComplete() {


            public void onTaskComplete(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    result = obj.getJSONArray("Results").toString();
                } catch (JSONException e1) {
                    // When unwrapping fails, result keeps the original text, which is then parsed
                    // as a bare array, as in searchMagazines.
                    e1.printStackTrace();
                }
                // This empty list is kept only if a JSONException is thrown. On malformed JSON the
                // parser returns null, which replaces it.
                List<MagazineSearchDto> parsedList = new ArrayList<>();
                try {
                    parsedList = parseMagazineSearchData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                listener.onMagazineSearched(parsedList);
            }
        }).execute();
    }



    public interface OnMagazineSearchToObjectListener {
        void onMagazineSearched(MagazineDetailDto results);
    }

    public static void searchObjectToMagazines(String searchUrl,
                                               final OnMagazineSearchToObjectListener listener) {

        new CommonAsyncTask(searchUrl, new CommonAsyncTask.OnAsyncTaskComplete() {


            // The first entry of the "Results" array is handed to the single-object parser; an
            // empty array yields null.
            public void onTaskComplete(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray results = obj.getJSONArray("Results");
                    // Gson reads the literal text "null" as a null object, so in that case the
                    // listener gets null.
                    result = results.length() > 0 ? results.getJSONObject(0).toString() : "null";
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // As above, this default object is replaced by null whenever the parser returns
                // null.
                MagazineDetailDto parsedList = new MagazineDetailDto();
                try {
                    parsedList = parseMagazineSearchtoData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                listener.onMagazineSearched(parsedList);
            }
        }).execute();
    }



    /**
     * Same contract as parseMagazineDetailData, but for search hits.
     */
    public static List<MagazineSearchDto> parseMagazineSearchData(String response)
            throws JSONException {
        List<MagazineSearchDto> magazineList;
        Gson gson = new Gson();
        try {
            magazineList = gson.fromJson(response, new TypeToken<List<MagazineSearchDto>>() {
            }.getType());


        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return magazineList;
    }

    /**
     * Maps a single JSON object onto a MagazineDetailDto. It behaves the same as
     * parseMagazineSearchByIdData.
     */
    public static MagazineDetailDto parseMagazineSearchtoData(String response)
            throws JSONException {
        MagazineDetailDto magazineList;
        Gson gson = new Gson();
        try {
            magazineList = gson.fromJson(response, new TypeToken<MagazineDetailDto>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return magazineList;
    }

    public interface OnMagazineSearchByIdListener {
        void onMagazineSearched(MagazineDetailDto magazine);
    }
    public static void searchMagazineById(final String searchUrl,
                                            final OnMagazineSearchByIdListener listener) {
        // Here the body must be the magazine object itself, with no "Results" wrapper.
        new CommonAsyncTask(searchUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            public void onTaskComplete(String result) {
                MagazineDetailDto parsedList = null;
                try {
                    parsedList = parseMagazineSearchByIdData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onMagazineSearched(parsedList);
            }
        }).execute();
    }
    /**
     * Used by searchMagazineById. Malformed JSON gives null.
     */
    public static MagazineDetailDto parseMagazineSearchByIdData(String response)
            throws JSONException {
        MagazineDetailDto magazineList;
        Gson gson = new Gson();
        try {
            magazineList = gson.fromJson(response, new TypeToken<MagazineDetailDto>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return magazineList;
    }

}

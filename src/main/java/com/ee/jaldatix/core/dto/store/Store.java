/*
 * Wraps three network lookups in static methods that differ in how the request runs and which
 * listener gets the result. startLoadingStores queues a CommonAsyncTask, and the other methods
 * create a CommonThread. Both return the raw response string, which Gson parses into a list. No
 * state is shared, because each call builds its own task and Gson, so calls may overlap and their
 * answers can arrive in any order.
 */
package com.ee.jaldatix.core.dto.store;

import android.util.Log;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Static loaders for the store list, the "last added" editions and the personal edition list of
 * the kiosk server. Each fetches the URL its caller passes and hands the parsed list to a listener
 * on the main thread; a failed request or unparsable JSON reaches the listener as null.
 */
public class Store {

    public interface OnStoreLoadedListener {
        void onStoreLoaded(List<StoreDto> stores);
    }

    public interface OnlastAddedListener {
        /**
         * @param errorMsg null on success, otherwise why no list could be loaded
         */
        void onLastDataLoaded(List<MagazineDetailDto> lastAdded, String errorMsg);
    }

    public interface OnPersonalListListener {
        void onPersonaLsitloaded(List<MagazineDetailDto> personalList);
    }

    /**
     * Loads the stores through the shared AsyncTask queue.
     */
    public static void startLoadingStores(String storesUrl, final OnStoreLoadedListener listener) {
        Log.d("mytag", "startLoadingStores: " + storesUrl);
        // The task only receives the URL and the callback; execute() is what starts it, so nothing
        // is fetched without that call.
        new CommonAsyncTask(storesUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                listener.onStoreLoaded(parseStoreData(result));
            }
        }).execute();
    }

    /**
     * Same as startLoadingStores, but on a thread of its own so it does not wait behind other
     * AsyncTasks.
     */
    public static void startLoadingStoresInThread(String storesUrl, final OnStoreLoadedListener listener) {
        Log.d("mytag", "startLoadingStoresInThread: " + storesUrl);
        // Unlike the AsyncTask path there is no execute() here; the constructor alone is relied on
        // to run the request.
        new CommonThread(storesUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                listener.onStoreLoaded(parseStoreData(result));
            }
        });
    }

    /**
     * Loads the most recently added editions (Generate.ashx ... mode=latest).
     */
    public static void startLoadingLastaddedInThread(final String lastAddedUrl, final OnlastAddedListener listener) {
        Log.d("mytag", "startLoadingLastaddedInThread: " + lastAddedUrl);
        new CommonThread(lastAddedUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                // A null response is reported before parsing, so it gets its own error text, "No
                // response from <url>".
                if (result == null) {
                    listener.onLastDataLoaded(null, "No response from " + lastAddedUrl);
                    return;
                }
                List<MagazineDetailDto> lastAdded = parseMagazineData(result);
                // An empty or malformed body parses to null and becomes "Invalid response from
                // <url>". A valid array, even "[]", gives a list with errorMsg null.
                listener.onLastDataLoaded(lastAdded, lastAdded == null ? "Invalid response from " + lastAddedUrl : null);
            }
        });
    }

    /**
     * Loads the user's personal edition list (Generate.ashx ... mode=&lt;personal list&gt;).
     */
    public static void startLoadingPersonalThread(String personalUrl, final OnPersonalListListener listener) {
        Log.d("mytag", "startLoadingPersonalThread: " + personalUrl);
        new CommonThread(personalUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                // Unlike the last-added loader, a missing response and a parse failure both arrive
                // as a plain null list, with no reason given.
                listener.onPersonaLsitloaded(parseMagazineData(result));
            }
        });
    }

    /**
     * Parses a JSON array of stores; null for a null, empty or malformed response.
     */
    private static List<StoreDto> parseStoreData(String response) {
        if (response == null) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds StoreDto objects rather than maps.
            return new Gson().fromJson(response, new TypeToken<List<StoreDto>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a JSON array of editions; null for a null, empty or malformed response.
     */
    private static List<MagazineDetailDto> parseMagazineData(String response) {
        if (response == null) {
            return null;
        }
        try {
            // Same pattern with MagazineDetailDto as the element type: "[]" gives an empty list
            // and "" gives null.
            return new Gson().fromJson(response, new TypeToken<List<MagazineDetailDto>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Fetches favourites and adds new ones through CommonAsyncTask, then passes the outcome to a
 * listener supplied by the caller once the request completes. Loading maps the response body with
 * Gson into a list of FavoriteDto. Adding reads the body as a plain integer. Neither method throws
 * on bad data: failures are printed and become null or 0.
 */
package com.ee.jaldatix.core.dto.favourite;

import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

public class Favorite {

    public interface OnFavoriteLoadedListener {
        void onFavoriteLoaded(List<FavoriteDto> favorites);
    }


    public interface OnFavoriteAddedListener {
        void onFavoriteAdded(int value);
    }



    /**
     * Returns at once. The listener is called later with the parsed list, or with null when the
     * body is not a valid JSON array of favourites.
     */
    public static void startLoadingFavorite(String favoriteUrl,
                                            final OnFavoriteLoadedListener listener) {
        new CommonAsyncTask(favoriteUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            public void onTaskComplete(String result) {
                List<FavoriteDto> parsedList = null;
                try {
                    parsedList = parseFavoriteData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onFavoriteLoaded(parsedList);
            }
        }).execute();
    }


    public static void addToFavorite(String addFavUrl,
                                     final OnFavoriteAddedListener listener) {
        new CommonAsyncTask(addFavUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                // The listener always runs, and receives 0 when the response is blank or not a
                // bare integer.
                int parsedData = 0;
                try {
                    parsedData = Integer.parseInt(result);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                listener.onFavoriteAdded(parsedData);

            }
        }).execute();
    }

    /**
     * The TypeToken lets Gson keep the List element type. Malformed JSON is printed and mapped to
     * null instead of propagating.
     */
    private static List<FavoriteDto> parseFavoriteData(String response)
            throws JSONException {
        List<FavoriteDto> favoriteData;
        Gson gson = new Gson();
        try {
            favoriteData = gson.fromJson(response, new TypeToken<List<FavoriteDto>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }

        return favoriteData;
    }


}

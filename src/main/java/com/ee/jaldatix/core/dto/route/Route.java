/*
 * Fetches a JSON array of route locations from a URL, turns it into RouteLocation objects and
 * stores the list through FileUtility.writeRoute with the application context from Core. The two
 * entry points differ only in the runner: one executes a CommonAsyncTask, the other hands the same
 * callback to CommonThread. Both share parseStoreData and pass its result to the file writer even
 * when that result is null.
 */
package com.ee.jaldatix.core.dto.route;

import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.utility.FileUtility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Route {
    public static void startLoadingRoutes(String routeUrl) {
        Log.e("here","storeurl"+routeUrl);
        new CommonAsyncTask(routeUrl,
                new CommonAsyncTask.OnAsyncTaskComplete() {

                    @Override
                    public void onTaskComplete(String response) {
                        Log.e("here","result"+response);

                        List<RouteLocation > routes ;
                        try {
                            routes = parseStoreData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure leaves routes null, and that null is still passed to
                            // writeRoute below.
                            routes = null;
                        }


                        // write data to file locally
                        FileUtility.writeRoute(
                                Core.getInstance().getCoreSetup().getAppContext(), routes);
                    }

        }).execute();
    }

    /**
     * Same parse-and-store flow as startLoadingRoutes, with CommonThread taking the URL and
     * callback instead of an executed CommonAsyncTask.
     */
    public static void startLoadingRoutesInThread(String routeUrl) {
        Log.e("here","storeurl "+routeUrl);
        new CommonThread(routeUrl,
                new CommonAsyncTask.OnAsyncTaskComplete() {

                    @Override
                    public void onTaskComplete(String response) {

                            Log.e("here","result"+response);

                            List<RouteLocation > routes ;
                            try {
                                routes = parseStoreData(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                routes = null;
                            }


                            // write data to file locally
                            FileUtility.writeRoute(
                                    Core.getInstance().getCoreSetup().getAppContext(), routes);

                    }

                });
    }
    public interface OnRouteLoadedListener {
        void onrouteLoaded(List<RouteLocation> routes);
    }

    /**
     * Builds the route list from a JSON array whose objects carry ID, Name and Image; a null
     * response gives an empty list, and any exception while parsing, such as malformed JSON or a
     * missing key, returns null instead of a partial list.
     */
    private static List<RouteLocation> parseStoreData(String response)
            throws JSONException {
        List<RouteLocation> routes = new ArrayList<RouteLocation>();
        try {
            Gson gson = new Gson();
            if(response != null) {
                JSONArray productJsonArray = new JSONArray( response );
                // With the RouteOverview flag on, an entry named Overzicht with empty id and image
                // goes first and the parsed locations follow it, so a one-element array yields two
                // entries.
                if(CoreConstant.RouteOverview){
                    RouteLocation tr = new RouteLocation();
                    tr.id = "";
                    tr.name = "Overzicht";
                    tr.image = "";
                    routes.add(tr);

                }
                // loop through the route locations
                for (int i = 0; i < productJsonArray.length(); i++) {
                    JSONObject productJsonObject = productJsonArray.getJSONObject(i);

                    RouteLocation r = new RouteLocation();
                    r.id = productJsonObject.getString("ID");
                    r.name = productJsonObject.getString("Name");
                    r.image = productJsonObject.getString("Image");
                    routes.add(r);


                }
            }

            return routes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

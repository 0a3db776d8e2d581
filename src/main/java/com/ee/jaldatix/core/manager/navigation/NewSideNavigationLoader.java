/*
 * Keeps the server entries, the front-end entries and the drawer adapter in step across repeated
 * loads, using static state shared by all instances. loadMenu always adds the front-end entries
 * first, then either starts a fetch, parses the cached JSON, or does neither, and in every case
 * redraws with what it has. A successful fetch repeats the replace-and-redraw. Unlike the base
 * class it adds no standard entries.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.content.Context;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.task.PostCommonAsyncTask;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the expandable drawer from the store's server menu (AppMenu.ashx, a JSON list of
 * NavMenuDao). The response is kept in CoreConstant.dataLeftMenu; while it is empty the menu is
 * fetched and shown when it arrives. The server entries come first, followed by the front end's
 * entries and any store entries the screens added.
 */
public class NewSideNavigationLoader extends SideNavigationLoader {

    /** The server entries currently in the navigation options. */
    private static final List<NavMenuDao> serverEntries = new ArrayList<>();
    /** Set while a fetch is running, so repeated toggles do not start another one. */
    private static boolean loading;

    @Override
    public void loadMenu(Context context) {
        NavController navController = Core.getInstance().getNavController();
        addFrontEndEntries(context, navController.getNavigationOptions());
        // An empty cache means no usable answer has arrived yet; the menu is still drawn below
        // with the entries that exist, and fetchMenu redraws when data comes.
        if (CoreConstant.dataLeftMenu.isEmpty()) {
            fetchMenu(context);
        } else if (serverEntries.isEmpty()) {
            setServerEntries(navController, parseMenu(CoreConstant.dataLeftMenu));
        }
        showMenu(navController);
    }

    /**
     * Replaces the previous server entries at the top of the navigation options.
     */
    private void setServerEntries(NavController navController, List<NavMenuDao> entries) {
        ArrayList<NavMenuDao> options = navController.getNavigationOptions();
        // NavMenuDao does not override equals, so removeAll drops exactly the instances added last
        // time. Example: options [F1, F2] with server entries [S1, S2] become [S1, S2, F1, F2]; a
        // new answer [T1] then gives [T1, F1, F2].
        options.removeAll(serverEntries);
        serverEntries.clear();
        serverEntries.addAll(entries);
        options.addAll(0, serverEntries);
    }

    private List<NavMenuDao> parseMenu(String json) {
        try {
            List<NavMenuDao> entries = new Gson().fromJson(json, new TypeToken<List<NavMenuDao>>() {
            }.getType());
            // A null result and a parse failure both end as an empty list, so callers only check
            // isEmpty.
            if (entries != null) {
                return entries;
            }
        } catch (JsonParseException e) {
            Log.d("mytag", "NewSideNavigationLoader: bad menu: " + e);
        }
        return new ArrayList<>();
    }

    /**
     * Posts AppMenu.ashx?Storekey=... (empty body) and, on a usable answer, stores it and shows the
     * new menu.
     */
    private void fetchMenu(Context context) {
        // With no connection nothing is requested and loading stays false, so a later load tries
        // again.
        if (loading || !InternetUtility.isInternetAvailable(context)) {
            return;
        }
        loading = true;
        String url = CoreConstant.API_BASE_KIOSK + "AppMenu.ashx?Storekey=" + Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        new PostCommonAsyncTask(url, "", new PostCommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                // Cleared first so every outcome, including a failed or empty answer, lets the
                // next load retry.
                loading = false;
                if (result == null) {
                    return;
                }
                List<NavMenuDao> entries = parseMenu(result);
                if (entries.isEmpty()) {
                    return;
                }
                // The answer is cached only after it parsed to at least one entry, so a broken or
                // empty answer leaves dataLeftMenu empty and loadMenu fetches again.
                CoreConstant.dataLeftMenu = result;
                NavController navController = Core.getInstance().getNavController();
                setServerEntries(navController, entries);
                try {
                    showMenu(navController);
                } catch (Exception e) {
                    // The drawer views may not exist yet; the next toggle shows the menu.
                    Log.d("mytag", "NewSideNavigationLoader: showMenu: " + e);
                }
            }
        }).execute();
    }
}

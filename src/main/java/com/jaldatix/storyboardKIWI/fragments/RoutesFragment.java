/*
 * Shows the stored routes as swipeable map pages with a dot indicator, once fine-location
 * permission is in place. Route names are read from local storage when the view is built. After
 * permission is confirmed, one HTTP request per route fetches its location categories, which are
 * parsed and written back to storage. The shared pendingRoutes counter tracks outstanding
 * requests, and the pager adapter is attached only when it drops to zero, so every response has
 * been handled first. The selected page is kept in selectedPageCount, saved across recreation, and
 * mirrored in the static position field.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.PermissionsUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.adapters.RouteMapFragmentAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

public class RoutesFragment extends Fragment {


    /**
     * Loading dialog shown while the route requests run; being static, one instance is shared by
     * every RoutesFragment.
     */
    public static Dialog myLoader;
    ViewPager viewpager;

    private CirclePageIndicator mIndicator;
    private RouteMapFragmentAdapter adapter;
    /**
     * Route names in storage order, one per page, built in onCreateView and handed to the adapter;
     * it stays null when no routes are stored.
     */
    private String[] route_menu = null;

    /**
     * Index of the page to show: set by the constructor, restored from saved state under
     * "currentPage", and updated each time the indicator reports a new page.
     */
    private int selectedPageCount = 0;
    /**
     * Number of route requests not yet answered; it is raised by the route count before the
     * requests go out and lowered once per response, whether the request succeeded or failed.
     */
    private int pendingRoutes = 0;
    /**
     * Static copy of the current page index, written when the pager is first attached and on each
     * page change.
     */
    public static int position;
    private Gson gson = new Gson();
    /**
     * Set to true in onCreateView; permission_check counts and requests permissions only when it
     * is true.
     */
    private Boolean permissionsRequired = false;
    PermissionsUtility PU;
    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    public RoutesFragment() {
    }

    /**
     * Starting page for a fresh instance. When Android recreates the fragment it uses the
     * no-argument constructor, so the page then comes from the saved state instead.
     */
    public RoutesFragment(int value) {
        selectedPageCount = value;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts LocationService as soon as the fragment is created, if it is attached to an
        // activity; a failure is only logged, so creation carries on.
        try {
            Core.getInstance().getCoreSetup();
            Intent service = new Intent(getActivity(), LocationService.class);
            if (getActivity() != null)
                getActivity().startService(service);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onCreate: RoutesFragment EXC:" + e);
        }


    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        // Saved under the same key that onActivityCreated reads back, so recreation reopens the
        // same page.
        outState.putInt("currentPage", selectedPageCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_routeview, container, false);
        Log.e("RoutesFragment", "onCreateView");
        viewpager = view.findViewById(R.id.viewpager);
        permissionsRequired = true;
        mIndicator = view.findViewById(R.id.indicator);
        // The indicator stays hidden until the pager is built after all route requests finish.
        mIndicator.setVisibility(View.INVISIBLE);
        // Only the names are needed here, as page titles; the locations themselves are fetched
        // later in loadAfterPermissions. With 3 stored routes, route_menu gets 3 names in the same
        // order.
        List<RouteLocation> list = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
        if (list != null) {
            Log.d("routes", "localLocation Routes Size: " + list.size());
            Log.d("routes", "localLocation data " + gson.toJson(list));
            route_menu = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                route_menu[i] = list.get(i).name;
                Log.d("routes", "localLocation: Name: " + list.get(i).name);
            }
        }
        else {
            Log.d("route", "localLocation Routes NULL: ");
        }
        return view;


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                selectedPageCount = savedInstanceState.getInt("currentPage", 0);
            }

            PU = new PermissionsUtility(getActivity());
            // Without location permission, an explanation dialog comes first and loading waits for
            // the permission result. With it, loading starts only if PU.checkPermissions() also
            // passes.
            if (!PU.checkPermissions_location()) {
                show_permission_message();
            }
            else if (PU.checkPermissions()) {
                loadAfterPermissions();
            }
            Log.e("activity", "ac=  " + getActivity());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void show_permission_message() {
        try {
            Log.d("route", "show_permission_message: ");
            String message = getResources().getString(R.string.permission_message_location);
            // The dialog is not cancelable, so the user has to tap OK, which leads on to the
            // system permission request.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme).setCancelable(false)
                    .setMessage(message).setPositiveButton(getActivity().getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permission_check(dialog);
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void permission_check(DialogInterface dialog) {
        dialog.dismiss();
        Log.d("route", "permission_check: ");
        if (permissionsRequired) {
            // number of permissions already granted
            int permissionCheckFine = 0;
            for (String P : permissions) {
                if (getActivity().getApplicationContext().checkSelfPermission(P) == PackageManager.PERMISSION_GRANTED) {
                    permissionCheckFine++;
                }
            }
            Log.d("route", "permission_check:accepted: " + permissionCheckFine);
            Log.d("route", "permission_check: permissions:" + permissions);
            // A request is made only when at least one listed permission is still missing. With
            // the single permission here, a count of 0 out of 1 triggers it.
            if (!(permissionCheckFine == permissions.length)) {
                requestPermission();
            }
        }
    }

    private void requestPermission() {
        // Request code 200 is the one matched in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            Log.d("route", "onRequestPermissionsResult " + requestCode);
            if (requestCode == 200) {
                // Only the first result is checked, matching the single permission requested. On
                // grant, the routes load and LocationService is started here as well.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("route", "permission granted: ");
                    loadAfterPermissions();
                    Intent service = new Intent(getActivity(), LocationService.class);
                    getActivity().startService(service);
                }
                else {
                    Log.d("route", "onRequestPermissionsResult: grantResults:" + grantResults.length + " grantResults:" + grantResults[0]);
                    // A refusal leaves the pager unbuilt and hands over to PU.showMessage().
                    PU.showMessage();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAfterPermissions() {
        try {
            Log.d("route", "loadAfterPermissions: ");


            // Reads the stored route list again rather than reusing route_menu; each entry gets
            // its own request.
            List<RouteLocation> list = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
            // Added before any request starts, so no early response can bring the counter to zero
            // too soon. For example, 4 routes set it to 4, and whichever reply arrives fourth
            // builds the pager.
            pendingRoutes += list.size();
            for (int b = 0; b < list.size(); b++) {
                String store_url = null;
                // When CoreConstant.RouteOverview is set, the first route's data is fetched under
                // "Festivals" instead of its own name, but it is still saved under its own name.
                if (b == 0 && CoreConstant.RouteOverview)
                    store_url = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "Festivals");
                else
                    store_url = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), list.get(b).name);
                // Marks the final route; the pager and indicator are set up once every request has finished.
                boolean last = b == list.size() - 1;
                startLoadingRoutes(store_url, list.get(b).name, last);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLoadingRoutes(final String store_url, final String name, final boolean last) {
        Log.d("route", "startLoadingRoutes: ");
        Log.e("url", "store== " + store_url);
        Log.e("url", "name== " + name);
        // A new client is made per route, so the requests run concurrently and may finish in any
        // order.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(store_url, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable t) {
                Log.e("route", "fail== " + t);
                // A failed request goes through onSuccess with a null body, so it still lowers
                // pendingRoutes, but nothing is parsed or written.
                onSuccess(statusCode, headers, (String) null);
            }

            @Override
            public void onSuccess(int statusCode, final Header[] h, String response) {
                // Replies that arrive after the counter has reached zero are ignored.
                if (pendingRoutes > 0) {
                    Log.e("route", "data::" + response);
                    try {
                        if (response != null)
                            parseStoreData(response, getActivity().getApplicationContext(), name);
                        // The pager is built only when every request has finished, so all route
                        // files have been written by then.
                        if (--pendingRoutes == 0) {
                            // The adapter is made once and reused if the routes are loaded again.
                            if (adapter == null) {
                                adapter = new RouteMapFragmentAdapter(getChildFragmentManager(), viewpager, route_menu, true);
                            }
                            // Keeps every page except the visible one alive: with 4 routes the
                            // limit is 3, so no page is rebuilt when swiping.
                            viewpager.setOffscreenPageLimit(adapter.getCount() - 1);
                            viewpager.setAdapter(adapter);
                            // Opens on the saved or constructor-given page and makes the static
                            // index agree with it.
                            position = selectedPageCount;
                            viewpager.setCurrentItem(selectedPageCount, true);
                            mIndicator.setViewPager(viewpager);
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            // Each indicator dot slot is 25dp, converted to pixels for this
                            // screen. On a screen of density 2, this gives 50px.
                            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, metrics);
                            int items = adapter.getCount() - 1;
                            // The width covers one slot fewer than the page count: with 4 pages at
                            // 50px, it is 3 × 50 = 150px.
                            mIndicator.getLayoutParams().width = items * pixels;
                            mIndicator.setVisibility(View.VISIBLE);
                            // Page changes reach the fragment through the indicator, which keeps
                            // selectedPageCount current for onSaveInstanceState.
                            mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int myPosition) {
                                    selectedPageCount = myPosition;
                                    position = myPosition;
                                    Log.w("position", "" + position);

                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                        }

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onSuccess: EXC: " + e);
                    }
                }
            }
        });
    }

    /**
     * TypeToken keeps the generic element type that Java erases, so Gson builds
     * RouteLocationCategory objects rather than maps. The list is written to storage under the
     * route name. Malformed JSON is logged and null is returned without writing anything.
     */
    private static List<RouteLocationCategory> parseStoreData(String data, Context context, String name) throws JSONException {
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<RouteLocationCategory>>() {
            }.getType();
            List<RouteLocationCategory> list = gson.fromJson(data, listType);
            Log.e("route", "parseStoreData:storeData" + gson.toJson(list));
            FileUtility.writeRoutelocation(context, list, name);
            return list;
        }
        catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    /**
     * Runs on every resume, logging a Firebase SCREEN_VIEW event only while
     * KIWIConstants.enableRecordScreen is set. Any failure is only printed, so resuming is never
     * interrupted.
     */
    private void recordScreenView() {
        try {
            if (KIWIConstants.enableRecordScreen) {
                FirebaseAnalytics ana = ReaderConstants.getFirebaseAnalytics(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Routes Screen");
                bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
                ana.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
                Log.d("mytag", "onResume: Screen Recorded");

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }


}

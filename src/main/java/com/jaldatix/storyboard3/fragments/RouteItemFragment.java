/*
 * Shows one page of route locations either as a Google map with markers or as a sortable list, and
 * a button switches between the two. When the child map fragment reports ready and a location
 * permission is present, onMapReady puts markers on the map from locally stored route data. It
 * also starts an HTTP request whose JSON response is parsed into two lists: stores, which the list
 * adapter shows and sorting reorders, and stores1, which keeps the server order. The sort option
 * picked in a dialog is saved through SharedPreferenceManager and applied again when the locations
 * arrive and when the page becomes visible. Tapping a marker's info window opens a detail fragment
 * for that location.
 */
package com.jaldatix.storyboard3.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmstoryboard3.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.fragments.RouteDetailFragment;
import com.jaldatix.storyboard3.adapters.RouteListviewAdpater;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own map callback, so onMapReady runs once the SupportMapFragment set up in
 * onCreateView has its map.
 */
public class RouteItemFragment extends Fragment implements OnMapReadyCallback {
    private String title;
    private Context context;
    private TextView listview, filter;
    private RelativeLayout rl_mapview;
    private ListView route_listview;
    private RouteListviewAdpater adpater;
    /**
     * stores is the list the adapter displays and setselection reorders in place, while stores1
     * holds the same locations in response order. Both stay null until the first successful
     * response, and setselection and setUserVisibleHint test for that.
     */
    private List<RouteLocationCategory> stores = null , stores1 = null;
    private TextView route_title;
    private ImageView route_iv;
    private String image;
    private boolean single = true;
    /**
     * Static, so it holds the map of whichever instance's onMapReady ran last.
     */
    public  static GoogleMap map;
    /**
     * Filled in onMapReady, and each marker's tag is its index in the local location list.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();

    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    /**
     * Page index. A value of 0 together with CoreConstant.RouteOverview marks the overview page,
     * which hides the banner, requests with an empty title and puts every route's local data on
     * one map.
     */
    private int position;
    private String[] route_menu;
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private LocationManager locationManager;
    /**
     * True for the page whose successful load dismisses the loader held by RoutesFragment.
     */
    private boolean last;
    /**
     * Sort option index 0 to 4, matching the dialog entries, and loaded from preferences in
     * onCreate.
     */
    private int selected_pos = 0;
    private SupportMapFragment supportMapFragment;

    public RouteItemFragment() {

    }

    /**
     * Arguments are kept in fields; a fragment the system recreates through the empty constructor
     * gets them back from its saved state in onCreate.
     */
    @SuppressLint("ValidFragment")
    public RouteItemFragment(String mrouteMenu ,int pos, String[] route_menu, String story_flow_image_URL, boolean show_floating_flag) {
        title = mrouteMenu;
        position = pos;
        this.route_menu = route_menu;
        image = story_flow_image_URL;
        last = show_floating_flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core.getInstance().getCoreSetup();
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            position = savedInstanceState.getInt("position");
            image = savedInstanceState.getString("image");
            last = savedInstanceState.getBoolean("last");
        }
        // Restores the last stored sort so the first load can apply it before the list is bound.
        selected_pos = SharedPreferenceManager.getselectionsorting(getActivity());
        Log.e("selected_pos", "== " +selected_pos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("title", title);
        outState.putInt("position", position);
        outState.putString("image", image);
        outState.putBoolean("last", last);
    }

    /**
     * Returns an empty list when the body is empty or the JSON is malformed.
     */
    private static List<RouteLocationCategory> parseStoreData(String rawStoreData, Context context, String title)
            throws org.json.JSONException {
        List<RouteLocationCategory> mStores = null;
        try {
            Gson gson = new Gson();
            TypeToken<List<RouteLocationCategory>> token = new TypeToken<List<RouteLocationCategory>>() {
            };
            // Gson returns null for an empty body instead of throwing, so the null check on return
            // covers that case as well as a syntax error.
            mStores = gson.fromJson(rawStoreData, token.getType());
        } catch (JsonSyntaxException e) {
            Log.e("data", "exception" + e);
            e.printStackTrace();
        }
        return mStores != null ? mStores : new ArrayList<RouteLocationCategory>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.route_map_item, null);

        FragmentManager fm = getChildFragmentManager();
        // After a recreation the child fragment manager already holds the map fragment, so a new
        // one is created only when none is found.
        supportMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);


        if (supportMapFragment == null) {
            supportMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, supportMapFragment).commit();
        }

        // onMapReady is the only caller of startLoadingRoutes, so the list fills only after the
        // map is ready and a location permission check passes.
        supportMapFragment.getMapAsync(this);

        listview = (TextView) view.findViewById(R.id.listview);
        filter = (TextView) view.findViewById(R.id.filter);
        rl_mapview = (RelativeLayout) view.findViewById(R.id.rl_mapview);
        route_listview = (ListView) view.findViewById(R.id.route_listview);
        route_title = (TextView) view.findViewById(R.id.route_title);
        route_iv = (ImageView) view.findViewById(R.id.route_iv);
        // For example, a title of Noord shows as "< Noord >".
        route_title.setText("< " + title + " >");


        Log.e("here", "title=" + title);

        // Kept in a field for parseStoreData, the row colors in MyAdapter and the local route file
        // reads in onMapReady.
        context = getActivity();

        // The sort button exists only when sorting is enabled, and it is also hidden while the map
        // is showing.
        if(!CoreConstant.RouteitemSorting)
            filter.setVisibility(View.GONE);

        route_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Log.w("imageURLHere", "url: " + image);

        // The banner's visibility changes only when the image loads completely; on failure or
        // cancel it keeps the visibility from the layout.
        ImageLoader.getInstance().displayImage(image, route_iv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // The overview page never shows the banner, and other pages show it only when banners
            // are enabled.
            if(CoreConstant.RouteOverview && position ==  0) {
                        route_iv.setVisibility(View.GONE);
                    }
                    else if(!CoreConstant.isRouteBannerShow){
                route_iv.setVisibility(View.GONE);
                    }
                    else {
                        route_iv.setVisibility(View.VISIBLE);
                    }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Indices 0 to 4 are the sort options that setselection handles by number, and
                // index 5 is cancel, which MyAdapter draws in bold. Adding or reordering entries
                // means changing both places.
                final ArrayList<String> options = new ArrayList<>();
                options.add("Standaard");
                options.add("Alfabetisch oplopend");
                options.add("Alfabetisch aflopend");
                options.add("Huidige afstand oplopend");
                options.add("Huidige afstand aflopend");
                options.add("Annuleren");

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                LayoutInflater inflater = getLayoutInflater();

                View convertView = (View) inflater.inflate(R.layout.sorting_selection, null);

                MyAdapter myadapter = new MyAdapter(getActivity(), R.layout.listview_item, options);

                final android.widget.ListView lv = (android.widget.ListView) convertView.findViewById(R.id.mylistview);

                lv.setAdapter(myadapter);

                builder.setView(convertView);

                // A custom title made of the prompt text with a 2 px grey divider below it.
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                TextView textview = new TextView(getContext());
                textview.setText("Hoe wilt u sorteren?");
                textview.setBackgroundColor(Color.WHITE);
                textview.setPadding(10, 20, 10, 20);
                textview.setGravity(Gravity.CENTER);
                textview.setTextColor(Color.BLACK);
                textview.setTextSize(20);

                linearLayout.addView(textview);

                View vieww = new View(getActivity());
                vieww.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                vieww.setBackgroundColor(Color.parseColor("#FFCCCCCC"));

                linearLayout.addView(vieww);
                builder.setCustomTitle(linearLayout);

                // The dialog has no buttons and ignores back and outside taps, so tapping a row,
                // cancel included, is the only way to close it.
                builder.setCancelable(false);
                final android.app.AlertDialog alert = builder.create();
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The last entry is "cancel" and does not change the sorting
                        if (position != myadapter.getCount() - 1) {
                            // Passing true saves the choice and refreshes the list adapter.
                            setselection(position, true);
                        }
                        alert.cancel();
                    }
                });
                alert.show();
            }
        });


        listview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps map mode and list mode. The button text alternates between
                // R.string.listview and R.string.mapview, and the sort button reappears only in
                // list mode.
                if (rl_mapview.getVisibility() == View.GONE) {
                    listview.setText(R.string.listview);
                    filter.setVisibility(View.GONE);
                    route_listview.setVisibility(View.GONE);
                    rl_mapview.setVisibility(View.VISIBLE);
                    // The map fragment's own view is shown and hidden together with its container.
                    supportMapFragment.getView().setVisibility(View.VISIBLE);
                } else {
                    listview.setText(R.string.mapview);
                    if(CoreConstant.RouteitemSorting)
                        filter.setVisibility(View.VISIBLE);
                    route_listview.setVisibility(View.VISIBLE);
                    supportMapFragment.getView().setVisibility(View.GONE);
                    rl_mapview.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }

    /**
     * Reorders stores in place by option index. When single is true it also saves the option and
     * refreshes the adapter; with false only the list is reordered, which onSuccess relies on
     * because it creates the adapter after this call.
     */
    private void setselection(int position, boolean single) {
        if (stores == null) {
            // The locations have not arrived yet: the choice is kept, and onSuccess applies it.
            selected_pos = position;
            SharedPreferenceManager.setselectionsorting(getActivity(), selected_pos);
            return;
        }
        // Distances are measured from the position last stored in LocationService's static fields,
        // read once per call.
        double curr_latitude = LocationService.curr_latitude;
        double curr_longitude = LocationService.curr_longitude;
        final Location c_final = new Location("current");
        c_final.setLatitude(curr_latitude);
        c_final.setLongitude(curr_longitude);
        stores.clear();
        // Every sort starts from a fresh copy of the unsorted list held in stores1, so switching
        // options never sorts an already sorted list. Option 0 therefore leaves the original
        // server order.
        stores.addAll(stores1);
        // Any index outside 1 to 4 leaves the fresh copy in server order.
        if (position == 0) {
            stores.clear();
            stores.addAll(stores1);
        } else if (position == 1) {
            // Names are trimmed and compared ignoring case, so " berg" and "Appel" sort as Appel,
            // berg.
            Collections.sort(stores, new Comparator<RouteLocationCategory>() {
                @Override
                public int compare(RouteLocationCategory todo, RouteLocationCategory todo1) {
                    String name1 = todo.name.trim();
                    String name2 = todo1.name.trim();
                    return name1.compareToIgnoreCase(name2);
                }
            });
        } else if (position == 2) {
            // The same key with the arguments swapped, giving Z to A.
            Collections.sort(stores, new Comparator<RouteLocationCategory>() {
                @Override
                public int compare(RouteLocationCategory todo, RouteLocationCategory todo1) {
                    String name1 = todo.name.trim();
                    String name2 = todo1.name.trim();
                    return name2.compareToIgnoreCase(name1);
                }
            });
        } else if (position == 3) {
            // Nearest first, by straight-line distance in meters from the current position, with
            // two Location objects built for every comparison. If A is 500 m away and B is 200 m
            // away, the order becomes B, A.
            Collections.sort(stores, new Comparator<RouteLocationCategory>() {
                @Override
                public int compare(RouteLocationCategory todo, RouteLocationCategory todo1) {
                    Location rec_location = new Location("point A");
                    rec_location.setLatitude(todo.latitude);
                    rec_location.setLongitude(todo.longitude);
                    Location rec_location1 = new Location("point B");
                    rec_location1.setLatitude(todo1.latitude);
                    rec_location1.setLongitude(todo1.longitude);
                    Float f1 = Float.valueOf(rec_location.distanceTo(c_final));
                    Float f2 = Float.valueOf(rec_location1.distanceTo(c_final));
                    return f1.compareTo(f2);
                }
            });
        } else if (position == 4) {
            // Farthest first: the same distances with the comparison reversed, so the example
            // above gives A, B.
            Collections.sort(stores, new Comparator<RouteLocationCategory>() {
                @Override
                public int compare(RouteLocationCategory todo, RouteLocationCategory todo1) {
                    Location rec_location = new Location("point A");
                    rec_location.setLatitude(todo.latitude);
                    rec_location.setLongitude(todo.longitude);
                    Location rec_location1 = new Location("point B");
                    rec_location1.setLatitude(todo1.latitude);
                    rec_location1.setLongitude(todo1.longitude);
                    Float f1 = Float.valueOf(rec_location.distanceTo(c_final));
                    Float f2 = Float.valueOf(rec_location1.distanceTo(c_final));
                    return f2.compareTo(f1);
                }
            });
        }
        // Callers pass true only once stores is set, and onSuccess creates adpater right after
        // setting stores, so it exists by then.
        if (single) {
            selected_pos = position;
            SharedPreferenceManager.setselectionsorting(getActivity(), selected_pos);
            adpater.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the location list for one page. On success it fills both lists, applies the stored
     * sort and then binds a new adapter to the list view.
     */
    private void startLoadingRoutes(String storeUrl, final String itemTitle) {
        Log.e("data123", "routeitemfragment" + storeUrl);
        final AsyncHttpClient client = new AsyncHttpClient();
        client.get(storeUrl, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String response) {
                try {
                    Log.e("change", "change here");
                    stores = parseStoreData(response, context, itemTitle);
                    // The response is parsed a second time so that stores1 is a separate list that
                    // sorting never reorders; it keeps the server order that the "Standaard"
                    // option restores. If parsing fails, both lists come back empty.
                    stores1 = parseStoreData(response, context, itemTitle);
                    setselection(selected_pos, false);

                    Log.e("location lat and long", "= " + LocationService.curr_latitude);
                    // A fresh adapter is bound on each successful response over the already sorted
                    // stores, so later sorts only need notifyDataSetChanged.
                    adpater = new RouteListviewAdpater(getActivity(), itemTitle, stores);
                    route_listview.setAdapter(adpater);

                    // Only the page flagged last dismisses the loader, and only when this request
                    // succeeds.
                    if (last && RoutesFragment.myLoader != null) {
                        RoutesFragment.myLoader.dismiss();
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String response, Throwable t) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.w("mapHere", "Initialized map");
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        map = googleMap;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without any location permission the map is left unconfigured
            return;
        }
        // Shows the device position dot, which needs one of the two permissions checked above.
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        // Local route list. The route name sent with the request comes from the entry at
        // RoutesFragment.position, not from this page's own position.
        List<RouteLocation> routes = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());

        if (CoreConstant.RouteOverview && position == 0){
            // The overview page requests with an empty title in place of its own.
            startLoadingRoutes(CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), ""), routes.get(RoutesFragment.position).name);
        }
        else{
            startLoadingRoutes(CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), this.title), routes.get(RoutesFragment.position).name);
        }

        // Local location data for this page drives the markers, while the list view uses the
        // network data instead.
        final List<RouteLocationCategory> itemData1 = FileUtility.getRouteslocation(context, this.title);
        // On page 0 the loop appends the data of every route from index 1 onward to this page's
        // list, so one map shows them all; routes.get(0) is left out.
        if(position==0)
        for (int i = 1; i < routes.size(); i++) {
            List<RouteLocationCategory> itemData2 = FileUtility.getRouteslocation(context, routes.get(i).name);
            // Nothing is appended when this page has no local data, and a route without data is
            // skipped.
            if ((itemData1 != null) && (itemData2 != null))itemData1.addAll(itemData2);
        }

        Log.e("itemData1", "itemData1 = " + itemData1);
        if (itemData1 != null) {

            for (int i = 0; i < itemData1.size(); i++) {
                double lat = itemData1.get(i).latitude;
                double lng = itemData1.get(i).longitude;
                String title = itemData1.get(i).name;
                LatLng latLng = new LatLng(lat, lng);
                Marker mark = map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(title));
                // The tag is the index into itemData1, which the info window click passes to
                // RouteDetailFragment as text.
                mark.setTag(i);
                markers.add(mark);
                builder.include(latLng);

            }
            if (markers.size() > 0) {
                // This local builder frames only the device position and the first location, not
                // every marker. On a screen 1080 px wide the padding is (int)(1080 × 0.12) = 129
                // px.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                LatLng curr = new LatLng(LocationService.curr_latitude, LocationService.curr_longitude);
                builder.include(curr);
                builder.include(new LatLng(itemData1.get(0).latitude, itemData1.get(0).longitude));
                LatLngBounds bounds = builder.build();
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                int padding = (int) (width * 0.12); // offset from edges of the map, 12% of screen width
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                map.animateCamera(cu);
                map.moveCamera(cu);
            }
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {

                    // Returning true stops the map's default marker handling, such as moving the
                    // camera, so a tap only opens the info window.
                    marker.showInfoWindow();
                    return true;
                }
            });

            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // The detail fragment is added over the activity's container and put on the
                    // back stack, so back returns to this page. Any failure, such as a host that
                    // is not a CoreChildActivity, is only logged.
                    try {
                        ((CoreChildActivity) getActivity()).getSupportFragmentManager().beginTransaction().add(R.id.core_container_fl, new RouteDetailFragment(itemData1, getActivity(), String.valueOf(marker.getTag()))).addToBackStack(null).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Rows of the sort dialog. Each row shows an option label, the stored option in red and the
     * others in R.color.blue, with the cancel row at index 5 in bold.
     */
    private class MyAdapter extends BaseAdapter {
        Context myContext;
        List<String> newList = new ArrayList<String>();
        private LayoutInflater inflater;

        public MyAdapter(Context context, int textViewResourceId, List<String> objects) {
            this.myContext = context;
            this.newList = objects;
            inflater = LayoutInflater.from(myContext);
        }

        @Override
        public int getCount() {
            return newList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyAdapter.ViewHolder viewHolder;
            // Rows are inflated once and then recycled, and the holder saves the text view lookup
            // on reuse.
            if (convertView == null) {
                viewHolder = new MyAdapter.ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item, null);

                viewHolder.tvSname = (TextView) convertView.findViewById(R.id.tvtext_item);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (MyAdapter.ViewHolder) convertView.getTag();
            viewHolder.tvSname.setText(newList.get(position));
            // Read from preferences on every row bind, so the highlight follows the last saved
            // choice.
            int selection = SharedPreferenceManager.getselectionsorting(myContext);
            // Highlight the currently stored sort option
            if (selection == position) {
                viewHolder.tvSname.setTextColor(Color.RED);
            } else {
                viewHolder.tvSname.setTextColor(context.getResources().getColor(R.color.blue));
            }
            // The typeface is set both ways because recycled rows keep the style of their previous
            // position.
            if (position == 5) {
                viewHolder.tvSname.setTypeface(null, Typeface.BOLD);
            } else {
                viewHolder.tvSname.setTypeface(null, Typeface.NORMAL);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tvSname;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "called");
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.e("onResume", "visivle" + selected_pos);
        // Becoming visible applies the stored sort again, so a choice saved since the last sort
        // shows here. Before the first response stores is null and the call is skipped.
        if (stores != null && getActivity() != null)
            setselection(SharedPreferenceManager.getselectionsorting(getActivity()), true);
    }

    /**
     * Keeps the map's default info window frame and supplies only its contents, a single title
     * text.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            String title = marker.getTitle();
            // Returning null lets the map draw its default contents.
            if (title == null) return null;
            View marker_layout = getLayoutInflater().inflate(R.layout.custom_marker_infowindow, null);
            marker_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            TextView tv = (TextView) marker_layout.findViewById(R.id.title_infowindow);
            tv.setText(title);
            return marker_layout;
        }
    }
}

/*
 * Shows one route page with two switchable views: a Google map with markers built from locally
 * cached route locations, and a list of locations fetched over HTTP that the user can sort.
 * onCreate restores the page arguments and reads the saved sort index, and onCreateView builds the
 * views and asks for the map asynchronously. onMapReady then does the real work, but only when a
 * location permission is granted: it starts the HTTP fetch for the list and places markers from
 * the cache. A successful fetch parses the body into two lists, stores and stores1, applies the
 * saved sort and binds the list adapter. The sort choice is stored through
 * SharedPreferenceManager, and setUserVisibleHint reapplies it when the page becomes visible.
 * RoutesFragment.position and RoutesFragment.myLoader are static state shared with the pager that
 * hosts these pages.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.example.KIWI.R;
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
import com.jaldatix.storyboardKIWI.adapters.RouteListviewAdpater;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

public class RouteItemFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Route name for this page: shown in the header, sent in the location URL on non-overview
     * pages, and used as the cache key when reading cached locations.
     */
    private String title;
    /**
     * listview is a TextView that acts as the map/list toggle button, not a ListView; filter opens
     * the sort dialog.
     */
    private TextView route_title, filter, listview;
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    /**
     * Banner image URL given to ImageLoader; an empty string keeps the banner hidden.
     */
    private String image;
    private ImageView route_iv;
    private Context context;

    //map
    private SupportMapFragment supportMapFragment;

    private RelativeLayout rl_mapview;

    //list view
    private ListView route_listview;
    /**
     * stores is the list bound to the adapter and is sorted in place; stores1 keeps the parsed
     * server order so every sort, and the default choice, can start again from it.
     */
    private List<RouteLocationCategory> stores = null, stores1 = null;
    private RouteListviewAdpater adpater;
    private LocationManager locationManager;

    /**
     * True only for the last page; its successful fetch closes the shared RoutesFragment.myLoader.
     */
    private boolean last;
    private boolean single = true;
    private String[] route_menu;
    /**
     * Page index in the pager; index 0 together with CoreConstant.RouteOverview makes this the
     * overview page, and index 0 also makes the map merge every route's cached locations.
     */
    private int position;

    /**
     * Static, so it holds the map most recently passed to onMapReady by any instance of this page.
     */
    public static GoogleMap map;
    /**
     * Filled with one marker per plotted location; a non-empty list is what triggers the camera
     * move.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    private LinearLayout linearLayout;
    /**
     * Index into the sort menu, 0 to 4; the cancel entry (5) never reaches it because cancel skips
     * setselection.
     */
    private int selected_pos = 0;

    public RouteItemFragment()
    {
    }
    /**
     * route_menu is not written to the saved state, so a page recreated through the empty
     * constructor gets title, position, image and last back but not route_menu.
     */
    public RouteItemFragment(String mrouteMenu, int position, String[] route_menu, String image, boolean last) {
        this.title=mrouteMenu;
        this.position = position;
        this.route_menu = route_menu;
        this.image = image;
        this.last = last;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core.getInstance().getCoreSetup();
        // A page the system recreates through the empty constructor gets its route back.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            position = savedInstanceState.getInt("position");
            image = savedInstanceState.getString("image");
            last = savedInstanceState.getBoolean("last");
        }
        // Reads the sort index last saved by setselection, so a page opens already sorted the way
        // the user last chose.
        selected_pos = SharedPreferenceManager.getselectionsorting(getActivity());
        Log.e("selected_pos","== "+selected_pos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written here must match the ones read back in onCreate.
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putInt("position", position);
        outState.putString("image", image);
        outState.putBoolean("last", last);
    }
    /**
     * Returns an empty list when the body is empty or the JSON is malformed; malformed JSON skips
     * the cache write.
     */
    private static List<RouteLocationCategory> parseStoreData(String storesJson, Context context, String name_route) throws JSONException {

        List<RouteLocationCategory> mstores = null;
        try {
            Gson gson = new Gson();
            mstores = gson.fromJson(storesJson, new TypeToken<List<RouteLocationCategory>>() {
            }.getType());
            // The cache write happens before the null check, so whatever Gson returned, including
            // null for an empty body, is handed to the cache writer under name_route.
            FileUtility.writeRoutelocation(context, mstores, name_route);
            return mstores != null ? mstores : new ArrayList<RouteLocationCategory>();
        } catch (JsonSyntaxException e) {
            Log.e("data", "exception" + e);
            e.printStackTrace();
        }

        return new ArrayList<RouteLocationCategory>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout params from XML are not applied
        // against the container.
        final View routemapitemView = inflater.inflate(R.layout.route_map_item, null);

        FragmentManager fmanager;
        Fragment fragment;

        fmanager = getChildFragmentManager();
        // Reuses a map child fragment that already exists, for example after recreation, so a
        // second one is not added; otherwise a new one is created and committed into R.id.map.
        fragment = fmanager.findFragmentById(R.id.map);
        supportMapFragment = (SupportMapFragment) fragment;
        if (fragment == null) {
            supportMapFragment = SupportMapFragment.newInstance();
            fmanager.beginTransaction().replace(R.id.map, supportMapFragment).commit();
        }
        // Registers this fragment as the callback; route loading and marker placement start only
        // once onMapReady runs.
        supportMapFragment.getMapAsync(this);

        linearLayout = (LinearLayout)routemapitemView.findViewById(R.id.ll);
        listview = (TextView)routemapitemView.findViewById(R.id.listview);
        filter = (TextView)routemapitemView.findViewById(R.id.filter);
        rl_mapview = (RelativeLayout) routemapitemView.findViewById(R.id.rl_mapview);
        route_listview = (ListView) routemapitemView.findViewById(R.id.route_listview);

        try {
            LinearLayout horizontalLine = new LinearLayout(getActivity());
            horizontalLine.setOrientation(LinearLayout.HORIZONTAL);
            View border = new View(getActivity());
            RelativeLayout.LayoutParams horizontalLineParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 2);
            horizontalLineParams.addRule(2, rl_mapview.getId());
            border.setLayoutParams(horizontalLineParams);
            border.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
            border.setLayoutParams(horizontalLineParams);
            horizontalLine.addView(border);
        } catch (Exception e) {
            Log.d("mytag", "linearLayout:setBackgroundDrawable::" + e.getMessage());
        }
        // One params object is shared by the toggle and sort buttons: 500 by 110 pixels with 20
        // pixel margins above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width=500;
        params.height=110;
        params.bottomMargin=20;
        params.topMargin=20;
        listview.setLayoutParams(params);
        listview.setGravity(Gravity.CENTER);
        filter.setLayoutParams(params);

        route_title = (TextView)routemapitemView.findViewById(R.id.route_title);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        route_iv=(ImageView) routemapitemView.findViewById(R.id.route_iv);

        // Frames the route name between the left and right navigation labels, separated by two
        // spaces on each side.
        route_title.setText(getResources().getString(R.string.route_navigate_left)+"  "+title+"  "+getResources().getString(R.string.route_navigate_right));
        params1.topMargin=20;
        route_title.setLayoutParams(params1);
        route_title.setGravity(Gravity.CENTER);
        Log.d("here","title="+title);
        context = getActivity();
        // With route sorting turned off, the sort button starts hidden.
        if(!CoreConstant.RouteitemSorting)
        {
            filter.setVisibility(View.GONE);
        }

        route_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Log.w("imageURLHere","url: "+image);
        Log.e("imageURLHere","url: "+image);
        // Kept hidden until the image has loaded; onLoadingComplete then decides, and a failed or
        // cancelled load leaves the banner hidden.
        route_iv.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(image, route_iv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // The checks run in order: the overview page never shows a banner, then the global
                // banner flag, then an empty URL; the banner is shown only when all three pass.
                if (CoreConstant.RouteOverview && position == 0) {

                    route_iv.setVisibility(View.GONE);
                }else if(!CoreConstant.isRouteBannerShow){

                    route_iv.setVisibility(View.GONE);

                } else if(image.isEmpty()){

                    route_iv.setVisibility(View.GONE);
                }else {

                    route_iv.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });


        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Six entries whose indices 0 to 4 match the cases in setselection; the last entry
                // is the cancel option and is drawn bold by MyAdapter.
                final List<String> StringList12=new ArrayList<>();

                    StringList12.add(getResources().getString(R.string.default_route));
                    StringList12.add(getResources().getString(R.string.alfabetisch_oplopend));
                    StringList12.add(getResources().getString(R.string.alfabetisch_aflopend));
                    StringList12.add(getResources().getString(R.string.huidige_afstand_oplopend));
                    StringList12.add(getResources().getString(R.string.huidige_afstand_aflopend));
                    StringList12.add(getResources().getString(R.string.cancel_sort_routes));


                final AlertDialog.Builder mBuilder1 = new AlertDialog.Builder(getActivity());
                final View mView1 = getLayoutInflater().inflate(R.layout.sorting_selection, null);
                final MyAdapter myadapter1 = new MyAdapter(getActivity(), R.layout.listview_item, StringList12);
                ListView mylistview1 = (ListView) mView1.findViewById(R.id.mylistview);
                mylistview1.setAdapter(myadapter1);

                // this is set the view from XML inside AlertDialog
                mBuilder1.setView(mView1);

                LinearLayout linearlayout = new LinearLayout(getActivity());
                linearlayout.setOrientation(LinearLayout.VERTICAL);

                final TextView alertTextview = new TextView(getContext());
                alertTextview.setText(getResources().getString(R.string.how_would_like_to_sort));
                alertTextview.setBackgroundColor(Color.WHITE);
                alertTextview.setPadding(10, 20, 10, 20);
                alertTextview.setGravity(Gravity.CENTER);
                alertTextview.setTextColor(Color.BLACK);
                alertTextview.setTextSize(20);
                linearlayout.addView(alertTextview);

                View border = new View(getActivity());
                border.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 2));
                border.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
                linearlayout.addView(border);

                mBuilder1.setCustomTitle(linearlayout);
                // Not cancelable with back or an outside tap, so the dialog closes only when a
                // list entry is tapped, cancel included.
                mBuilder1.setCancelable(false);
                final AlertDialog alert = mBuilder1.create();

                mylistview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // the last entry is the cancel option
                        if(position!=myadapter1.getCount()-1) {
                            // Passing true persists the index and refreshes the list adapter.
                            setselection(position, true);
                        }
                        // Runs for every tap, including cancel, so one tap always closes the
                        // dialog.
                        alert.cancel();
                    }
                });

                alert.show();
            }
        });

        listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's label names the view the user would switch to; map mode hides the
                // sort button, and list mode shows the sorted ListView and hides the map
                // fragment's view.
                if(rl_mapview.getVisibility()==View.GONE){
                    listview.setText(R.string.listview);
                    filter.setVisibility(View.GONE);
                    route_listview.setVisibility(View.GONE);
                    rl_mapview.setVisibility(View.VISIBLE);
                    supportMapFragment.getView().setVisibility(View.VISIBLE);
                }else {

                    listview.setText(R.string.mapview);
                    filter.setVisibility(View.VISIBLE);
                    route_listview.setVisibility(View.VISIBLE);
                    supportMapFragment.getView().setVisibility(View.GONE);
                    rl_mapview.setVisibility(View.GONE);
                }
            }
        });


        return routemapitemView;
    }

    /**
     * Rebuilds stores from stores1 and then sorts it in place by the chosen index: 0 keeps server
     * order, 1 sorts by name A to Z and 2 by name Z to A (both ignore case and surrounding
     * spaces), 3 puts the nearest location first and 4 the farthest first, measured from the
     * current position in LocationService. With b false it only reorders; with b true it also
     * saves the index and notifies the adapter. Any exception is caught and logged.
     */
    private void setselection(int position, boolean b) {

        try {
            // The current position is read once, so every comparison in one sort measures against
            // the same point.
            double curr_latitude = LocationService.curr_latitude;
            double curr_longitude = LocationService.curr_longitude;

            Location c_final = new Location("current");
            c_final.setLatitude(curr_latitude);
            c_final.setLongitude(curr_longitude);
            if(stores != null)
            {
                // Starting each sort from the untouched stores1 copy means case 0 restores server
                // order and sorts never build on one another; stores1 is assigned in the same step
                // as stores.
                stores.clear();
                stores.addAll(stores1);
                if(position == 0)
                {
                    stores.clear();
                    stores.addAll(stores1);
                }else if(position == 1)
                {
                    Collections.sort(stores, new Comparator<RouteLocationCategory>(){
                        @Override
                        public int compare(final RouteLocationCategory object1, final RouteLocationCategory object2) {
                            return object1.name.trim().compareToIgnoreCase(object2.name.trim());
                        }});

                }else if(position == 2)
                {
                    Collections.sort(stores, new Comparator<RouteLocationCategory>(){
                        @Override
                        public int compare(final RouteLocationCategory object1, final RouteLocationCategory object2) {
                            return object2.name.trim().compareToIgnoreCase(object1.name.trim());
                        }});

                }else if(position==3)
                {
                    // Example: if A is 300 m and B is 1200 m from the current position, distanceTo
                    // gives 300 and 1200, so this case puts A first and case 4 puts B first.
                    Collections.sort(stores, new Comparator<RouteLocationCategory>(){
                        @Override
                        public int compare(RouteLocationCategory lhs, RouteLocationCategory rhs)
                        {
                            Location location1 = new Location("point A");;
                            location1.setLatitude(lhs.latitude);
                            location1.setLongitude(lhs.longitude);
                            Location location2 = new Location("point B");;
                            location2.setLatitude(rhs.latitude);
                            location2.setLongitude(rhs.longitude);

                            return Float.valueOf(location1.distanceTo(c_final)).compareTo(Float.valueOf(location2.distanceTo(c_final)));
                        }

                    });

                }else if(position==4)
                {
                    Collections.sort(stores, new Comparator<RouteLocationCategory>(){
                        @Override
                        public int compare(RouteLocationCategory lhs, RouteLocationCategory rhs)
                        {
                            Location location1 = new Location("point A");;
                            location1.setLatitude(lhs.latitude);
                            location1.setLongitude(lhs.longitude);
                            Location location2 = new Location("point B");;
                            location2.setLatitude(rhs.latitude);
                            location2.setLongitude(rhs.longitude);
                            Float a = location1.distanceTo(c_final);
                            return Float.valueOf(location2.distanceTo(c_final)).compareTo(a);
                        }

                    });

                }
            }
            if(b)
            {
                selected_pos = position;
                SharedPreferenceManager.setselectionsorting(getActivity(),selected_pos);
                adpater.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "setselection: Exc: "+e);
        }

    }

    private void startLoadingRoutes(final String url, final String name){

        // The loader dialog is shown for this request and is dismissed on failure; tapping outside
        // it also closes it.
        final Dialog myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.setCanceledOnTouchOutside(true);
        Log.e("routes", "routeitemfragment" + url);
        AsyncHttpClient client = new AsyncHttpClient();

        // TextHttpResponseHandler delivers the body as a String, which is what parseStoreData
        // expects.
        client.get(url, null, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable t) {
                Log.d("routes", "onFailure: "+t);
                if(myLoader!=null )
                {
                    myLoader.dismiss();

                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                try {
                    Log.e("routes", "change here");
                    // Parsing the same body twice gives two separate lists, so sorting stores
                    // leaves stores1 in server order; each call also writes the cache.
                    stores = parseStoreData(response, context, name);
                    stores1 = parseStoreData(response, context, name);
                    // b is false because the adapter is only created on the next lines, so there
                    // is nothing to notify yet.
                    setselection(selected_pos,false);
                    Log.e("routes", "RouteItemFragment:stores" + new Gson().toJson(stores));
                    Log.e("routes", "= " + LocationService.curr_latitude);
                    adpater = new RouteListviewAdpater(getActivity(), name, stores);
                    route_listview.setAdapter(adpater);
                    // Only the last page closes the shared loader started by RoutesFragment, so it
                    // stays up until the final page's request succeeds.
                    if (last) {
                        if ((RoutesFragment.myLoader != null) && (RoutesFragment.myLoader.isShowing())) {
                            RoutesFragment.myLoader.cancel();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.w("mapHere", "Initialized map");
    }

    /**
     * Adapter for the sort dialog's labels; getItem returns null because the click handler only
     * needs the row index.
     */
    private class MyAdapter extends BaseAdapter {
        Context myContext;
        LayoutInflater inflater;
        List<String> newList;

        public MyAdapter(Context mycontext, final int listview_item, final List<String> listName) {
            myContext=mycontext;
            newList=listName;
            inflater=LayoutInflater.from(myContext);
        }

        @Override
        public int getCount() {
            return newList.size();
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            if (convertView==null) {
                holder=new ViewHolder();

                convertView =inflater.inflate(R.layout.listview_item, null);
                holder.tvSname=(TextView) convertView.findViewById(R.id.tvtext_item);


                convertView.setTag(holder);
            }
            else {
                holder=(ViewHolder) convertView.getTag();
            }


            holder.tvSname.setText(newList.get(position));
            // The saved sort index is read for each row, so the highlighted entry is the choice
            // saved most recently.
            if(SharedPreferenceManager.getselectionsorting(myContext)==position)
            {
                holder.tvSname.setTextColor(Color.RED);
            }
            else {
                // Uses the fragment's context field, which onCreateView sets before the dialog can
                // open.
                holder.tvSname.setTextColor(context.getResources().getColor(R.color.blue));
            }
            // Index 5 is the cancel entry, which is bold; rows are recycled, so the other rows
            // must reset to normal.
            if(position==5)
            {
                holder.tvSname.setTypeface(null, Typeface.BOLD);
            }
            else {
                holder.tvSname.setTypeface(null, Typeface.NORMAL);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tvSname;
        }
    }
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        map = googleMap;

         // Everything below runs only when fine or coarse location permission is granted; without
         // either, nothing is fetched and no markers are placed.
         if(ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED||ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED)
         {
                map.setMyLocationEnabled(true);

                map.getUiSettings().setMapToolbarEnabled(false);
                map.getUiSettings().setCompassEnabled(false);
                map.setInfoWindowAdapter(new CustomInfoWindowAdapter());

                // Route list from the local cache; its names are the keys passed to
                // startLoadingRoutes and used to read each route's cached locations.
                List<RouteLocation> routes = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
                if (CoreConstant.RouteOverview && position == 0) {
                    // The overview page asks for locations with an empty route name, where other
                    // pages pass their title.
                    String url = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "");
                    Log.d("routes","onMapReady:RouteOverview URL:"+url);
                    // Both branches index the cached routes with the pager's static
                    // RoutesFragment.position, not this page's position; when that index is out of
                    // range nothing is fetched and the shared loader is cancelled.
                    if(RoutesFragment.position < routes.size())
                        startLoadingRoutes(url,routes.get(RoutesFragment.position).name);
                    else
                    {
                        Log.d("routes","onMapReady: Location not available Position: "+RoutesFragment.position);
                        if ((RoutesFragment.myLoader != null) && (RoutesFragment.myLoader.isShowing())) {
                            RoutesFragment.myLoader.cancel();
                        }
                    }

                }else
                {
                    String url = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), title);
                    Log.d("routes","onMapReady: URL:"+url);
                    if(RoutesFragment.position < routes.size())
                        startLoadingRoutes(url,routes.get(RoutesFragment.position).name);
                    else
                    {
                        Log.d("routes","onMapReady: Location not available");
                        if ((RoutesFragment.myLoader != null) && (RoutesFragment.myLoader.isShowing())) {
                            RoutesFragment.myLoader.cancel();
                        }
                    }

                }
                final List<RouteLocationCategory> itemData;
                // Markers come from the cache for this title, not from the fetch started above,
                // which completes later.
                itemData = FileUtility.getRouteslocation(context, title);


                // On page 0, every other route's cached locations are appended, starting from
                // index 1, so the map shows all routes together.
                if (position == 0) {

                    for (int i = 1; i < routes.size(); i++) {
                        List<RouteLocationCategory> itemData1;
                        itemData1 = FileUtility.getRouteslocation(context, routes.get(i).name);

                        if (itemData != null && itemData1 != null) {
                            itemData.addAll(itemData1);
                        }
                    }


                }
                Log.e("itemData1", "itemData1 = " + itemData);

                if (itemData != null) {
                    for (int i = 0; i < itemData.size(); i++) {
                        double latitude = itemData.get(i).latitude;
                        double longitude = itemData.get(i).longitude;

                        String name = itemData.get(i).name;
                        LatLng latLng = new LatLng(latitude, longitude);
                        Marker m = map.addMarker(new MarkerOptions().position(latLng).title(name));
                        // The tag is the index into itemData; the info-window click passes it to
                        // RouteDetailFragment to pick the location.
                        m.setTag(i);
                        markers.add(m);
                        builder.include(latLng);
                    }
                    // The camera bounds cover only the current position and the first location,
                    // not every marker.
                    if (markers.size() > 0) {
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(new LatLng(LocationService.curr_latitude, LocationService.curr_longitude));
                        builder.include(new LatLng(itemData.get(0).latitude, itemData.get(0).longitude));

                        LatLngBounds bounds = builder.build();

                        int width = getResources().getDisplayMetrics().widthPixels;
                        int height = getResources().getDisplayMetrics().heightPixels;
                        // Example: on a 1080 pixel wide screen, 1080 times 0.12 is 129.6, which
                        // the int cast makes 129 pixels.
                        int padding = (int) (width * 0.12); // offset from edges of the map, 12% of screen width

                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                        map.animateCamera(cu);
                        // moveCamera applies the same update at once, after the animation was
                        // started.
                        map.moveCamera(cu);
                    }

                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // Returning true consumes the tap, so the map shows the info window
                            // without its default camera move.
                            marker.showInfoWindow();
                            return true;
                        }
                    });


                    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {

                            ((CoreChildActivity) getActivity()).getSupportFragmentManager().beginTransaction().add(R.id.core_container_fl, new RouteDetailFragment(itemData,
                                    getActivity(), String.valueOf(marker.getTag()))).addToBackStack(null).commit();

                        }
                    });
                }

         }
    }

    /**
     * Supplies only the window's contents; getInfoWindow returns null, so the default frame is
     * kept.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        // null keeps the default window frame
        @Override
        public View getInfoWindow(Marker marker) {

            return null;
        }

        //called to render the contents of the infowindow
        //called if getInfoWindow(Marker) returns null
        @Override
        public View getInfoContents(Marker marker) {
            String tittle = marker.getTitle();
            View view = null;
            // A marker with no title returns null, and the map then uses its default contents.
            if(tittle != null) {
                view = getLayoutInflater().inflate(R.layout.custom_marker_infowindow, null);
                view.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((TextView) view.findViewById(R.id.title_infowindow)).setText(tittle);  //populating the title_infowindow TextView
            }
            return view;

        }

    }



    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume","called");
    }

    /**
     * When the page becomes visible, reapplies the saved sort so a choice made on another page
     * also shows here; this is skipped until the list has loaded and the fragment is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("onResume","visivle" + selected_pos);
        if(stores != null && getActivity() != null)
        {
            setselection(SharedPreferenceManager.getselectionsorting(getActivity()),true);
        }

    }
}

/*
 * Shows the stored routes as pages of a ViewPager with a dot indicator, once location permission
 * is granted. onCreateView reads the route list through FileUtility and keeps the route names as
 * page titles. onActivityCreated either asks for the permission, first with a dialog and then a
 * request with code 200, or goes straight to loadAfterPermissions. That method starts one HTTP
 * request per route, and each response is parsed with Gson and written to a per-route file. A
 * shared counter of pending requests lets the last response to finish build the adapter, the
 * indicator and the page listener, while the selected page is saved across recreation and mirrored
 * in a static field.
 */
package com.jaldatix.storyboard3.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.PermissionsUtility;
import com.example.nmstoryboard3.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboard3.adapters.RouteMapFragmentAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

public class RoutesFragment extends Fragment {

	private CirclePageIndicator mIndicator;
	private RouteMapFragmentAdapter adapter;
	/**
	 * Page shown once the pager is built; it is set by the int constructor, restored from saved
	 * state and updated on every page change.
	 */
	private int selectedPageCount = 0;
	/**
	 * Number of requests still outstanding; loadAfterPermissions raises it by the route count, and
	 * each finished request, failed or not, lowers it by one.
	 */
	private int pendingRoutes = 0;
	ViewPager viewpager;
	/**
	 * Static, so every instance shares it and it holds the page last selected by whichever
	 * instance set it.
	 */
	public static int position;
	public static Dialog myLoader;
	private String[] route_menu = null;
	PermissionsUtility PU;
	/**
	 * Set to true in onCreateView; while it is false, permission_check reports success without
	 * checking anything.
	 */
	private Boolean permissionsRequired = false;

	public RoutesFragment() {
	}

	public RoutesFragment(int bmpSnapShot) {

		selectedPageCount = bmpSnapShot;
	}

	/**
	 * The permissions that permission_check counts; if any of them is not granted, a request is
	 * made.
	 */
	String[] permissions = new String[] {
			android.Manifest.permission.ACCESS_FINE_LOCATION };

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		Log.e("permission allowed", "allowe  ");
		// 200 is the code used by requestPermission; only the first result is read, which matches
		// the single permission requested.
		if (requestCode == 200) {

			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				loadAfterPermissions();
				Intent in = new Intent(getActivity(),
						LocationService.class);
				getActivity().startService(in);
				

			} else {
				
				PU.showMessage();

			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Core.getInstance().getCoreSetup();
		Intent in = new Intent(getActivity(), LocationService.class);
		getActivity().startService(in);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		if (outState == null) {
			outState = new Bundle();
		}
		// Read back in onActivityCreated under the same key, with 0 as the default.
		outState.putInt("currentPage", selectedPageCount);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_routeview, container,
				false);
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		permissionsRequired = true;
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setVisibility(View.INVISIBLE);
		// route_menu keeps the names in list order and is handed to the adapter once all responses
		// have arrived; when no routes are stored it stays null.
		List<RouteLocation> routes = FileUtility.getRoutes(Core.getInstance()
				.getCoreSetup().getAppContext());

		if (routes != null) {
			route_menu = new String[routes.size()];

			for (int i = 0; i < routes.size(); i++) {
				route_menu[i] = routes.get(i).name;

			}

		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {

			// Restored here rather than in onCreateView because the pager is filled later, when
			// every route response has arrived.
			selectedPageCount = savedInstanceState.getInt("currentPage", 0);
		}

		PU = new PermissionsUtility(getActivity());
		// Without location permission, a dialog explains the need before the system request is
		// made; with it, loading starts only if PU.checkPermissions also passes.
		if (!PU.checkPermissions_location()) {
			
			show_permission_message();

		} else if (PU.checkPermissions()) {
			

			loadAfterPermissions();

		}

	
		Log.e("activity", "ac=  " + getActivity());

	}

	private void show_permission_message() {
		String message = getResources().getString(
				R.string.permission_message_location);

		new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setMessage(message)
				.setPositiveButton(
						getResources().getString(R.string.ok_text),
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The system permission request is made only after the user
								// acknowledges the message.
								permission_check();

							}
						}).create().show();

	}

	/**
	 * This method will check for required permissions.
	 * 
	 * @return true if no permission request was needed
	 */

	private boolean permission_check() {
		if (permissionsRequired) {
			int permissionCheck = 0;
			for (String permission : permissions) {
				if (getActivity().getApplicationContext().checkSelfPermission(
						permission)
						== PackageManager.PERMISSION_GRANTED) {
					permissionCheck++;
				}
			}
			// If any permission is still missing, a request is made and false is returned; the
			// outcome arrives later in onRequestPermissionsResult.
			if (permissionCheck != permissions.length) {
				requestPermission();
				return false;
			}
		}

		return true;

	}

	/**
	 * This method will request for all required permissions.
	 */

	private void requestPermission() {
		requestPermissions(
				new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				200);

	}

	public void loadAfterPermissions() {
		List<RouteLocation> routes = FileUtility.getRoutes(Core.getInstance()
				.getCoreSetup().getAppContext());
		// With no routes stored there is nothing to load, as onCreateView allows.
		if (routes == null)
			return;
		String url = null;
		boolean LastLocation = false;

		myLoader = ReaderConstants.showDialog(getActivity());
		myLoader.show();
		myLoader.setCanceledOnTouchOutside(true);

		// One request is started per route and all run at once, so they may finish in any order;
		// the pager is built once every request has finished.
		pendingRoutes += routes.size();
		for (int index = 0; index < routes.size(); index++) {

			// With the overview flag on, the first route is fetched from the fixed location key
			// "Festivals", but its data is still written under the route's own name, because the
			// name is passed separately.
			if (index == 0 && CoreConstant.RouteOverview) {
				url = CoreApiConstants
						.getlocationurl(Core.getInstance().getCoreSetup()
								.getVariableStoreMainKey(), "Festivals");
			} else {
				url = CoreApiConstants.getlocationurl(Core.getInstance()
						.getCoreSetup().getVariableStoreMainKey(),
						routes.get(index).name);
			}
			// With three routes, only index 2 is passed as last.
			if (index == routes.size() - 1) {
				LastLocation = true;
			} else {
				LastLocation = false;
			}

			startLoadingRoutes(url, routes.get(index).name, LastLocation);

		}

	}

	private void startLoadingRoutes(final String store, final String name,
			final boolean last) {

		Log.e("url", "store== " + store);
		Log.e("url", "name== " + name);
		AsyncHttpClient client = new AsyncHttpClient();

		client.get(store, null, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Log.e("fail", "fail== " + throwable);
				// Failures are forwarded to onSuccess with a null body so they still count down
				// pendingRoutes; without this, a single failed route would stop the pager from
				// ever being built.
				onSuccess(statusCode, headers, (String) null);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				Log.e("data123", "data" + responseString);

				try {
					// A null body, as passed on failure, skips parsing, so no route file is
					// written.
					if (responseString != null)
						parseStoreData(responseString, getActivity()
								.getApplicationContext(), name);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The adapter is built only once, when every request has finished, so all route
				// files have been written by then.
				if (--pendingRoutes == 0) {

					// An existing adapter is reused, so a later round of loading rebinds it
					// instead of creating a new one.
					if (adapter == null)
						adapter = new RouteMapFragmentAdapter(
								getChildFragmentManager(), viewpager,
								route_menu, true);

					// The indicator and offscreen limit are set up only after every response has
					// arrived, so pages for every route are kept alive; a list of one route gives a
					// limit of zero.
					viewpager.setOffscreenPageLimit(adapter.getCount() - 1);

					viewpager.setAdapter(adapter);
					position=selectedPageCount;
					viewpager.setCurrentItem(selectedPageCount, true);
					mIndicator.setViewPager(viewpager);
					// Each dot takes 25 dp. For example, three routes at density 2.0 give 50 px
					// per dot, so the indicator is 50 × 2 = 100 px wide and the offscreen limit is
					// 2.
					final int pagerWidth = (int) (TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
									.getDisplayMetrics()));
					mIndicator.getLayoutParams().width = pagerWidth
							* (adapter.getCount() - 1);
					mIndicator.setVisibility(View.VISIBLE);
					mIndicator
							.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								@Override
								public void onPageSelected(int position) {
									// Keeps both the saved-state field and the static copy in step
									// with the visible page.
									selectedPageCount = position;
									RoutesFragment.position=position;
									Log.w("position",RoutesFragment.position+"");

								}

								@Override
								public void onPageScrolled(int pagePosition,
										float positionOffset, int positionOffsetPixels) {

								}

								@Override
								public void onPageScrollStateChanged(int state) {

								}
							});

				}

			}
		});

	}

	/**
	 * Parses the body as a JSON array of RouteLocationCategory and writes it to the file for the
	 * given route name; malformed JSON is logged and returns null without writing anything.
	 */
	private static List<RouteLocationCategory> parseStoreData(String response,
			Context context, String name) throws JSONException {

		List<RouteLocationCategory> routeloc = null;

		try {

			Gson gson = new Gson();
			Type type = new TypeToken<List<RouteLocationCategory>>() {
			}.getType();
			routeloc = gson.fromJson(response, type);
			FileUtility.writeRoutelocation(context, routeloc, name);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}

		return routeloc;
	}

}

/*
 * Binds a list of route location categories to list rows and shows each entry's name, contact
 * details and logo. Each row has three click targets. One opens walking directions in the maps
 * app, from the device position held by LocationService to the entry's coordinates. The other two
 * push a RouteDetailFragment for the row onto the hosting activity's container, with a back-stack
 * entry. The row position and the coordinates reach the click handlers through view tags that are
 * set on every bind.
 */
package com.jaldatix.storyboard3.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.fragments.RouteDetailFragment;

import java.util.List;

/**
 * this class is used for LocationList
 * 
 */
public class RouteListviewAdpater extends BaseAdapter {
	/**
	 * Obtained only when an activity is passed in; getView inflates through it, so a null activity
	 * leaves rows impossible to inflate.
	 */
	private LayoutInflater mInflater;

	private Activity mActivity;
	private String name;
	private List<RouteLocationCategory> itemData = null;

	public RouteListviewAdpater(FragmentActivity activity, String name,
			List<RouteLocationCategory> itemData) {
		// Serves two roles: it starts the maps intent, and it is cast to CoreChildActivity for
		// fragment transactions. With any other host, the cast fails inside the handlers' try
		// blocks and the detail view is not shown.
		this.mActivity = activity;
		this.name = name;
		if (mActivity != null) {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		this.itemData = itemData;

	}

	public Object getItem(int position) {
		return itemData.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * One view type per row, so convertView only ever comes back for the same position and rows
	 * are never reused across items. An empty list still reports one type.
	 */
	public int getViewTypeCount() {
		return Math.max(1, getCount());
	}

	public int getItemViewType(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		RouteListviewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.route_listview_item, parent,
					false);

			holder = new RouteListviewHolder(view);
			view.setTag(holder);
		} else {

			holder = (RouteListviewHolder) view.getTag();
		}

		// The label is written only for a non-empty value, prefixed with "T ". The field must be
		// non-null, since equals is called on it.
		if (!itemData.get(position).telephone.equals("")) {

			holder.telephone.setText("T " + itemData.get(position).telephone);
		}

		if (!itemData.get(position).email.equals("")) {

			holder.email.setText("E " + itemData.get(position).email);
		}

		Log.e("listview", "data=" + itemData.size());
		holder.route_list_title.setText(itemData.get(position).name);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		String storeLogo = itemData.get(position).logo;

		String longitude = String.valueOf(itemData.get(position).longitude);
		String latitude = String.valueOf(itemData.get(position).latitude);

		
		// Packs the coordinates as "longitude,latitude", for example "4.9,52.3". The click handler
		// splits on the comma and reorders them into latitude,longitude for the destination.
		holder.t1.setTag(longitude + "," + latitude);
		// Stored as an Integer; the detail handlers pass it on as its string form, for example "3"
		// for the fourth row.
		holder.t2.setTag(position);
		holder.listview_item_layout.setTag(position);

		holder.t1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] arrayOfString = String.valueOf(v.getTag()).split(",");
				String longi = arrayOfString[0];
				String lati = arrayOfString[1];

				// The origin comes from LocationService's static current-position fields, latitude
				// first, so the route starts wherever that service last recorded the device.
				Intent i = new Intent(
						Intent.ACTION_VIEW,Uri.parse("https://www.google.com/maps/dir/?api=1&origin="
								+ LocationService.curr_latitude + ","
								+ LocationService.curr_longitude
								+ "&destination=" + lati + "," + longi
								+ "&amp;z=14&travelmode=walking"
								)
						);
				// Restricts the intent to the maps app package, so no chooser appears. If that
				// package is absent, startActivity throws, and that exception is not caught here.
				i.setPackage("com.google.android.apps.maps");
				mActivity.startActivity(i);

			}
		});
		
		// Uses add rather than replace, so the detail fragment stacks over whatever
		// core_container_fl already holds. addToBackStack lets Back remove it again.
		holder.listview_item_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					((CoreChildActivity) mActivity)
							.getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.core_container_fl,
									new RouteDetailFragment(itemData, mActivity,
											String.valueOf(v.getTag())))
									
							.addToBackStack(null).commit();
				} catch (Exception e) {
					// A failed transaction is only printed; the list stays as it was.
					e.printStackTrace();
				}

			}
		});
		holder.t2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					((CoreChildActivity) mActivity)
							.getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.core_container_fl,
									new RouteDetailFragment(itemData, mActivity,
											String.valueOf(v.getTag())))
									
							.addToBackStack(null)
							.commit();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Loads the logo asynchronously into the row's image view. All four listener callbacks are
		// empty, so success or failure does not change the row.
		ImageLoader.getInstance().displayImage(storeLogo, holder.imageView,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		return view;
	}

	@Override
	public int getCount() {
		return itemData.size();
	}

	/**
	 * Looks up each row's child views once per inflation and is kept in the view's tag, so later
	 * binds skip findViewById.
	 */
	private class RouteListviewHolder {
		ImageView imageView;
		TextView t1, t2;
		TextView telephone, email;
		LinearLayout listview_item_layout;

		TextView route_list_title;

		public RouteListviewHolder(View view) {

			imageView = (ImageView) findViewById(view,
					R.id.route_item_imageview);
			t1 = (TextView) findViewById(view, R.id.routeitem_t1);
			t2 = (TextView) findViewById(view, R.id.routeitem_t2);
			route_list_title = (TextView) findViewById(view,
					R.id.route_list_title);
			telephone = (TextView) findViewById(view, R.id.listview_telephone);
			email = (TextView) findViewById(view, R.id.listview_email);
			listview_item_layout = (LinearLayout) findViewById(view,
					R.id.listview_item_layout);

		}

		private View findViewById(View view, int id) {
			return view.findViewById(id);
		}
	}
}

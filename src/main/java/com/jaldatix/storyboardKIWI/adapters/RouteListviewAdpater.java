/*
 * Fills a ListView with route location categories, each row showing name, logo, optional phone and
 * email lines, and a divider view that is shown only on the first row. Rows are recycled through a
 * view holder kept in the row's tag. Tapping t1 starts walking directions in the maps app from
 * LocationService's current position to the item's coordinates. Tapping t2 or the row layout
 * replaces the core container with a RouteDetailFragment for that position and pushes the change
 * onto the back stack. The logo is loaded asynchronously by the shared ImageLoader instance.
 */
package com.jaldatix.storyboardKIWI.adapters;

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
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.fragments.RouteDetailFragment;

import java.util.List;

public class RouteListviewAdpater extends BaseAdapter {
    /**
     * Held by reference from the constructor; getCount, getItem and getView read it directly.
     */
    private List<RouteLocationCategory> itemData = null;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private Gson gson = new Gson();
    private String name;

    /**
     * The activity must be a CoreChildActivity for the detail taps to work, because they cast it
     * to reach its fragment manager.
     */
    public RouteListviewAdpater(FragmentActivity activity, String name, List<RouteLocationCategory> storeList) {
        this.mActivity = activity;
        this.name = name;
        // The inflater is created only when an activity was passed; getView uses it for every new
        // row.
        if (mActivity != null) {
            mInflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.itemData = storeList;
    }

    @Override
    public Object getItem(int position) {
        return itemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return itemData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RouteListviewHolder viewHolder;
        // A new row is inflated only when there is nothing to recycle; storing the holder in the
        // tag lets a recycled row skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.route_listview_item_kiwi,
                    parent, false);
            viewHolder = new RouteListviewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RouteListviewHolder) convertView.getTag();
        }
        // Both branches are needed because a recycled row may still have the divider visible from
        // position 0.
        if (position == 0) {
            viewHolder.v.setVisibility(View.VISIBLE);
        } else {
            viewHolder.v.setVisibility(View.GONE);
        }
        // A blank telephone or email clears the text. A null field throws.
        if (!itemData.get(position).telephone.equals("")) {
            // The label from the string resource is followed directly by the value, with no
            // separator added.
            viewHolder.telephone.setText(mActivity.getApplicationContext().getString(R.string.telephone_route_t) + itemData.get(position).telephone);
        } else {
            viewHolder.telephone.setText("");
        }
        if (!itemData.get(position).email.equals("")) {
            viewHolder.email.setText(mActivity.getApplicationContext().getString(R.string.mail_route_e) + itemData.get(position).email);
        } else {
            viewHolder.email.setText("");
        }

        Log.e("listview", "data=" + itemData.size());

        viewHolder.route_list_title.setText(itemData.get(position).name);
        viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String imageUrl = itemData.get(position).logo;
        // lt takes the longitude and lg the latitude as decimal text, e.g. longitude 10.75 and
        // latitude 59.91 give the tag "10.75,59.91".
        final String lt = String.valueOf(itemData.get(position).longitude);
        final String lg = String.valueOf(itemData.get(position).latitude);
        // tag holds "longitude,latitude" for the directions link
        viewHolder.t1.setTag(lt + "," + lg);
        // t2 and the row layout carry the position as their tag, which reaches the detail fragment
        // as a string through String.valueOf.
        viewHolder.t2.setTag(position);

        viewHolder.listview_item_layout.setTag(position);
        viewHolder.t1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Splitting the tag on the comma recovers the order written in getView: index
                    // 0 is longitude, index 1 latitude. The destination is then written latitude
                    // first, so tag "10.75,59.91" gives destination 59.91,10.75.
                    String[] we = String.valueOf(v.getTag()).split(",");
                    String lon = we[0];
                    String lat = we[1];
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + LocationService.curr_latitude + "," + LocationService.curr_longitude + "&destination=" + lat + "," + lon + "&amp;z=14&travelmode=walking"));
                    // Restricting the intent to the maps app package makes startActivity throw
                    // ActivityNotFoundException when that app is absent; the catch logs it and the
                    // tap does nothing more.
                    intent.setPackage("com.google.android.apps.maps");
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "onClick: EXC:" + e);
                }

            }
        });

        // Opening details passes the whole list and the tapped position as text; addToBackStack
        // lets the back button return to this list.
        viewHolder.listview_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("listview", "data=" + gson.toJson(itemData));
                ((CoreChildActivity) mActivity).getSupportFragmentManager().beginTransaction().replace(R.id.core_container_fl,  new RouteDetailFragment(itemData, mActivity, String.valueOf(v.getTag()))).addToBackStack(null).commit();

            }
        });
        viewHolder.t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CoreChildActivity) mActivity).getSupportFragmentManager().beginTransaction().replace(R.id.core_container_fl, new RouteDetailFragment(itemData, mActivity, String.valueOf(v.getTag()))).addToBackStack(null).commit();

            }
        });

        // The listener's four callbacks are all empty, so loading, failure and cancellation are
        // left to the ImageLoader's own handling.
        ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageView,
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
        return convertView;
    }

    /**
     * Caches the row's child views, looked up once per inflated row.
     */
    private class RouteListviewHolder {
        ImageView imageView;
        TextView t1;
        TextView t2;
        TextView route_list_title;
        TextView telephone;
        TextView email;
        LinearLayout listview_item_layout;
        /**
         * Divider view whose visibility getView sets for each position.
         */
        View v;

        public RouteListviewHolder(View convertView) {
            imageView = (ImageView) convertView
                    .findViewById(R.id.route_item_imageview);
            t1 = (TextView) convertView.findViewById(R.id.routeitem_t1);
            t2 = (TextView) convertView.findViewById(R.id.routeitem_t2);
            route_list_title = (TextView) convertView.findViewById(R.id.route_list_title);
            telephone = (TextView) convertView.findViewById(R.id.listview_telephone);
            email = (TextView) convertView.findViewById(R.id.listview_email);
            listview_item_layout = (LinearLayout) convertView.findViewById(R.id.listview_item_layout);
            v = convertView.findViewById(R.id.route_item_divider);
        }

    }


}

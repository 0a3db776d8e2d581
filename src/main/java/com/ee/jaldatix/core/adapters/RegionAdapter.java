/*
 * Shows the selectable regions, marking the selected one with a check mark and a highlight colour.
 * Tapping a row deletes the stored store and magazine data and turns off the intro screen. It then
 * saves the row's tag as the language region and relaunches the app with that region's store key
 * and optional bottom menu. The old task is finished and the process exits so the relaunch starts
 * from the newly stored state.
 */
package com.ee.jaldatix.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.region.Region;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;

import java.util.List;

import nl.jaldatix.SPLib;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.ViewHolder> {

    private Context mContext;
    private List<Region> regionList;
    private Activity activity;
    SPLib spLib;


    public RegionAdapter(Context context, List<Region> nowOnlineArticleList, Activity activity) {
        this.mContext = context;
        this.regionList = nowOnlineArticleList;
        this.activity = activity;
        // SPLib is created once here, and every click handler in this adapter uses it to write the
        // intro flag.
        spLib = new SPLib(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_regionselection, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The language is read only to be logged.
        String selected_language = SharedPreferenceManager.get_language(mContext);
        Region reg = regionList.get(position);
        holder.region_text.setText(reg.getRegionName());
        // Unselected rows get back the look the layout gave them, so a recycled holder does not
        // keep the check mark and the background.
        if (reg.isSelected()) {
            holder.image_checked.setVisibility(View.VISIBLE);
            holder.region_rl.setBackgroundColor(mContext.getResources().getColor(R.color.region_selector_color));
        } else {
            holder.image_checked.setVisibility(holder.default_checked_visibility);
            holder.region_rl.setBackground(holder.default_background);
        }
        // The tag has the form position_name, so row 2 named "West" carries "2_West". The click
        // handler stores this string as the language region.
        holder.region_rl.setTag(position + "_" + reg.getRegionName());
        Log.d("mytag", "onBindViewHolder: RegionAdapter selected_language:" + selected_language);
        holder.region_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {

                    // For each stored store index, that index's magazine data is cleared, and then
                    // the stores file and the magazine file are overwritten with null. Errors are
                    // logged, and the relaunch below goes ahead anyway.
                    List mat = FileUtility.getStores(mContext);
                    if (mat != null) {

                        Log.d("region", "onClick: RegionAdapter storelist: " + mat.size());
                        for (int i = 0; i < mat.size(); i++) {
                            boolean status = FileUtility.clearMagazinesData(((FragmentActivity) activity), i);
                            Log.d("region", "onClick:  RegionAdapter clearMagazinesData:" + status);
                            FileUtility.writeStores(mContext, null);
                            FileUtility.writemagazineNewSB(((FragmentActivity) mContext), null, 0);
                        }
                    }

                    SharedPreferenceManager.set_ShowIntro(mContext, false);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "RegionAdapter Exc: " + e);
                }


                // commit writes synchronously, so the flag is on disk before the process exits a
                // few lines later.
                spLib.sharedpreferences.edit().putBoolean("show_intro", false).commit();
                Log.d("mytag", "onClick: openLaunch SHOW_INTRO_SCREEN :: " + spLib.getPrefBoolean("show_intro"));


                String flagedtag = v.getTag().toString();
                SharedPreferenceManager.set_language_region(mContext, flagedtag);
                Intent intent = mContext.getPackageManager()
                        .getLaunchIntentForPackage(mContext.getPackageName());
                intent.putExtra("isfromregion", true);
                // The extras are read from the list at click time, using the position captured at
                // bind time.
                intent.putExtra("region_store_key", regionList.get(position).getRegionStoreKey());

                if (regionList.get(position).getRegionMenu() != null)
                    intent.putExtra("region_bottom_menu", regionList.get(position).getRegionMenu());

                // finishAffinity closes this activity and the ones below it in the task. The
                // launch intent then starts a fresh entry point, and exit(0) ends the process so
                // no in-memory state survives into it.
                activity.setResult(Activity.RESULT_CANCELED);
                ActivityCompat.finishAffinity(activity);
                mContext.startActivity(intent);

                Runtime.getRuntime().exit(0);
            }
        });
    }


    @Override
    public int getItemCount() {
        return regionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomFontTextView region_text;
        private ImageView image_checked;
        private RelativeLayout region_rl;
        /**
         * Both defaults are captured from the freshly inflated layout, before any bind changes
         * them, so unselected rows can be restored to them.
         */
        private Drawable default_background;
        private int default_checked_visibility;

        public ViewHolder(View view) {
            super(view);
            region_text = (CustomFontTextView) view.findViewById(R.id.region_text);
            image_checked = (ImageView) view.findViewById(R.id.image_checked);
            region_rl = (RelativeLayout) view.findViewById(R.id.region_rl);
            default_background = region_rl.getBackground();
            default_checked_visibility = image_checked.getVisibility();
        }
    }
}

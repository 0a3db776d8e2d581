/*
 * Shows the favourite magazine editions from the supplied list, binding each MagazineDetailDto to
 * a row that shows its thumbnail, lets the user mark or unmark it for deletion, and opens the
 * edition on tap. The marked state is not kept in the adapter but in the static collection
 * MyFavoriteEditionsFragment.deleteFavEditionsIndex. A rebind reads that collection back to choose
 * which of the two overlays, rl_delete or rl_tick, is visible. Each change to the collection is
 * followed by a call to MyFavoriteEditionsFragment.checkDeselectVisibility.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.MyFavoriteEditionsFragment;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.viewHolder.MyFavoriteEditionsHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyFavoriteEditionsAdapter extends RecyclerView.Adapter<MyFavoriteEditionsHolder> {
    Activity context;
    List<MagazineDetailDto> myFavoriteEditionsList;
    LayoutInflater inflater;
    View layout_2;
    boolean isTik = false;

    /**
     * Keeps the caller's list itself, so later changes to it reach the rows only after the caller
     * notifies the adapter.
     */
    public MyFavoriteEditionsAdapter(Activity context, List<MagazineDetailDto> myFavoriteEditionsList) {
        this.context = context;
        this.myFavoriteEditionsList = myFavoriteEditionsList;

    }

    @NonNull
    @Override
    public MyFavoriteEditionsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout is chosen from the global flag KIWIConstants.showNewSingleBrandView on
        // every call, so changing the flag affects only holders created afterwards.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(KIWIConstants.showNewSingleBrandView){
            layout_2 = inflater.inflate(R.layout.sb_downloads_magazine_item, parent, false);
        }else {
            layout_2 = inflater.inflate(R.layout.magazine_item_row_layout, parent, false);
        }
        return new MyFavoriteEditionsHolder(layout_2);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyFavoriteEditionsHolder holder, final int position) {
        String imageUrl = myFavoriteEditionsList.get(position).thumbnail;
        Log.d("mytag", "Image: " + imageUrl);
        // When the holder found no image view in its layout, only a log line is written and the
        // row shows no thumbnail.
        if (holder.iv_magazine_image != null) {
            // An empty thumbnail URL loads the default drawable directly, so Picasso never gets an
            // empty path; otherwise the URL loads with that same drawable as placeholder. A null
            // thumbnail throws here.
            if (imageUrl.isEmpty()) {
                Picasso.with(context).load(com.example.nmreaderlib.R.drawable.no_image_default).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(holder.iv_magazine_image);
            } else
                Picasso.with(context).load(imageUrl).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(holder.iv_magazine_image);
        } else {
            Log.d("mytag", "ImageView Null: ");
        }

        // Selection is read back from the shared collection so a recycled holder shows the overlay
        // of the item now bound to it, not the one it showed before.
        boolean isSelected = MyFavoriteEditionsFragment.deleteFavEditionsIndex.contains(myFavoriteEditionsList.get(position));
        holder.rl_delete.setVisibility(isSelected ? View.GONE : View.VISIBLE);
        holder.rl_tick.setVisibility(isSelected ? View.VISIBLE : View.GONE);

        // Tapping the delete overlay marks the item: it swaps to the tick overlay and adds the
        // item to the shared collection; the contains check keeps a second tap from adding it
        // twice.
        holder.delete_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MyFavoriteEditionsFragment.deleteFavEditionsIndex.contains(myFavoriteEditionsList.get(position))){
                    holder.rl_delete.setVisibility(View.GONE);
                    holder.rl_tick.setVisibility(View.VISIBLE);
                    MyFavoriteEditionsFragment.deleteFavEditionsIndex.add(myFavoriteEditionsList.get(position));
                    MyFavoriteEditionsFragment.checkDeselectVisibility();
                }
            }
        });

        // Tapping the tick reverses that, removing the item and restoring the delete overlay; if
        // the item is not in the collection nothing changes.
        holder.rl_tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyFavoriteEditionsFragment.deleteFavEditionsIndex.contains(myFavoriteEditionsList.get(position))){
                    holder.rl_delete.setVisibility(View.VISIBLE);
                    holder.rl_tick.setVisibility(View.GONE);
                    MyFavoriteEditionsFragment.deleteFavEditionsIndex.remove(myFavoriteEditionsList.get(position));
                    MyFavoriteEditionsFragment.checkDeselectVisibility();

                }
            }
        });

        // A tap elsewhere on the row opens the edition by its id from the core magazine folder,
        // passing "0" as the last argument; any exception is printed and the tap has no further
        // effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtility.openMagazine(context, myFavoriteEditionsList.get(position).id, CoreConstant.getMagazineFolder(), "0");
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return myFavoriteEditionsList.size();
    }
}

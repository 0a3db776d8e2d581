/*
 * Caches the cover, delete button and both overlay containers of a favourite-edition row when the
 * holder is created, so binding works through the fields alone.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

/**
 * Row holder of MyFavoriteEditionsAdapter: the cover of a favourite edition, its delete button and the
 * delete / confirm-delete overlays.
 */
public class MyFavoriteEditionsHolder extends RecyclerView.ViewHolder {

    public ImageView iv_magazine_image;
    public ImageView delete_back;
    /**
     * The holder tracks no visibility itself, so each bind must set both overlays, or a recycled
     * row keeps the previous state.
     */
    public RelativeLayout rl_delete, rl_tick;

    public MyFavoriteEditionsHolder(View itemView) {
        super(itemView);
        iv_magazine_image = (ImageView) itemView.findViewById(R.id.iv_magazine_image);
        delete_back = (ImageView) itemView.findViewById(R.id.delete_back);
        rl_delete = (RelativeLayout) itemView.findViewById(R.id.rl_delete);
        rl_tick = (RelativeLayout) itemView.findViewById(R.id.rl_tick);
    }
}

/*
 * Caches the edition cover view once, so binding a recycled row only needs to set the image.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

/**
 * Row holder of EditionsAdapter: the cover image of an edition.
 */
public class EditionHolder extends RecyclerView.ViewHolder {

    public ImageView iv_edition_image;

    public EditionHolder(View itemView) {
        super(itemView);
        iv_edition_image = (ImageView) itemView.findViewById(R.id.iv_edition_image);
    }
}

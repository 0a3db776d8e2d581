/*
 * Holds the one image view a highlighted-edition row needs, looked up once when the holder is made
 * so binding needs no repeated view lookups.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

/**
 * Row holder of HighlightedEditionsAdapter: the cover image of a highlighted edition.
 */
public class HighlightEditionHolder extends RecyclerView.ViewHolder {

    public ImageView iv_magazine_image;

    public HighlightEditionHolder(View itemView) {
        super(itemView);
        iv_magazine_image = (ImageView) itemView.findViewById(R.id.iv_magazine_image);
    }
}

/*
 * Looks up the cover and delete views once per holder, so the adapter can bind images and attach
 * the delete action without searching the row each time.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

/**
 * Row holder of DownloadMagazineAdapter: the cover of a downloaded edition and its delete button.
 */
public class DownloadMagazinHolder extends RecyclerView.ViewHolder {

    public ImageView iv_magazine_image;
    public ImageView delete_back;

    public DownloadMagazinHolder(View itemView) {
        super(itemView);
        iv_magazine_image = (ImageView) itemView.findViewById(R.id.iv_magazine_image);
        delete_back = (ImageView) itemView.findViewById(R.id.delete_back);
    }
}

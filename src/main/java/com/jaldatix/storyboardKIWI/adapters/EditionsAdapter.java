/*
 * A RecyclerView adapter that shows one row per edition in a list of MagazineDetailDto, loading
 * each row's thumbnail through Picasso into a Target kept in a per-holder map. The list is held by
 * reference, not copied, so callers must notify the adapter after changing it. Tapping a row logs
 * the edition id and, only when CoreConstant.showArticleListView1 is set, opens an
 * EditionArticleListFragment with that magazine as its argument, swapped into the activity's
 * content layout by CommonUtilityKIWI.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.fragments.EditionArticleListFragment;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.viewHolder.EditionHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditionsAdapter extends RecyclerView.Adapter<EditionHolder> {

    /**
     * The hosting activity, used for inflating rows, as the Picasso context and for the fragment
     * swap on click.
     */
    FragmentActivity context;
    List<MagazineDetailDto> all_magazines;
    LayoutInflater inflater;
    View layout;
    Dialog myLoader;
    /**
     * Keyed by holder, so each rebind of a holder replaces its earlier Target, and the map holds
     * one entry per holder rather than one per row.
     */
    private final Map<EditionHolder, Target> targets = new HashMap<>();

    public int heightImg, widthImg;

    public int MAXWIDTH = 400;

    public EditionsAdapter(FragmentActivity context, List<MagazineDetailDto> all_magazines) {
        this.context = context;
        this.all_magazines = all_magazines;
    }

    @Override
    public EditionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is looked up again for every holder created; RecyclerView calls this only
        // when it has no holder to reuse.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        layout = inflater.inflate(R.layout.new_edition_row_layout, parent, false);
        return new EditionHolder(layout);
    }

    @Override
    public void onBindViewHolder(final EditionHolder holder, final int position) {

        // A null or empty thumbnail skips the image load.
        if (all_magazines.get(position).thumbnail != null && !all_magazines.get(position).thumbnail.isEmpty()) {
            try {

                // The Target is kept per holder in a field, so it is not collected before the
                // bitmap arrives.
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        // from = Source.MEMORY, NETWORK, DISK,
                        int originalWidth = bitmap.getWidth();
                        int originalHeight = bitmap.getHeight();

                        Log.d("mytag", "onBitmapLoaded: width: " + originalWidth);
                        Log.d("mytag", "onBitmapLoaded: height: " + originalHeight);

                        holder.iv_edition_image.getWidth();
                        holder.iv_edition_image.getHeight();

                        // The bitmap is shown at its loaded size; the measured sizes above are
                        // only logged.
                        holder.iv_edition_image.setImageBitmap(bitmap);

                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        new Dialog(context).setCancelable(true);
                    }
                };
                targets.put(holder, target);
                // The load runs asynchronously, and the Target's callbacks arrive after this
                // method has returned.
                Picasso.with(context).load(all_magazines.get(position).thumbnail).into(target);
            } catch (Exception e) {
                // Any exception while starting the load is only logged, and the row keeps whatever
                // image it had before.
                Log.d("mytag", "EditionsAdapter: Exc:" + e);
            }
        }


        // The listener is set again on each bind, so it reads the position passed to the latest
        // bind of this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("mytag", "onClick: EditionID:: " + all_magazines.get(position).id);

                // When the flag is false a tap only logs the id and nothing is opened.
                if (CoreConstant.showArticleListView1) {
                    try {
                        EditionArticleListFragment editionArticleListFragment = new EditionArticleListFragment();
                        Bundle bundle = new Bundle();
                        // putSerializable requires MagazineDetailDto to be Serializable; the whole
                        // DTO is passed under the key MagObj.
                        bundle.putSerializable("MagObj", all_magazines.get(position));
                        editionArticleListFragment.setArguments(bundle);
                        CommonUtilityKIWI.replaceFragments(context, editionArticleListFragment, CoreKIWIActivity.getkiwicontent_layout());
                    } catch (Exception e) {
                        // Any failure in building or swapping the fragment is rethrown unchecked,
                        // so it propagates out of the click handler instead of being logged.
                        throw new RuntimeException(e);
                    }
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return all_magazines.size();
    }


}

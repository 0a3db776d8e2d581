/*
 * Shows highlighted magazine editions as thumbnail rows, and a tap opens a detail fragment for
 * that edition in the ll_highlight_detail_container area. The click path works through static
 * views of HighlightedTextEditionsFragment: it hides the edition list and shows the detail
 * container. It also hands the reload callback from the constructor to
 * HighlightedEditionsDetailFragment through that class's static reloadCallback field. The Activity
 * passed in must be a FragmentActivity, since it is cast to reach the support fragment manager; if
 * not, the cast fails inside the try and is only logged.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.HighlightedEditionsDetailFragment;
import com.jaldatix.storyboardKIWI.HighlightedTextEditionsFragment;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HighlightedEditionsAdapter extends RecyclerView.Adapter<HighlightEditionHolder> {

    Activity context;
    List<MagazineDetailDto> highlightedEditionsList;
    LayoutInflater inflater;
    View layout_2;
    FragmentManager fragmentManager;
    Fragment currentFragment;
    HighlightedEditionsDetailFragment.ReloadHighighlightEditionsFragment reloadFragment;
    /**
     * The list is held by reference, so later changes to it show once the adapter is notified.
     */
    public HighlightedEditionsAdapter(Activity context, List<MagazineDetailDto> highlightedEditionsList, HighlightedEditionsDetailFragment.ReloadHighighlightEditionsFragment reloadFragment) {
        this.context = context;
        this.highlightedEditionsList = highlightedEditionsList;
        this.reloadFragment = reloadFragment;
    }

    @Override
    public HighlightEditionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is fetched from the activity on every holder creation, and the inflated row
        // is kept in layout_2, which each new holder overwrites.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout_2 = inflater.inflate(R.layout.highlight_edition_row_layout, parent,
                false);
        return new HighlightEditionHolder(layout_2);
    }

    @Override
    public void onBindViewHolder(HighlightEditionHolder holder, final int position) {
        String imageURL = highlightedEditionsList.get(position).thumbnail;
        Log.d("mytag", "Image: "+ imageURL);

        // Load Bitmap Thumbnail
        if(holder.iv_magazine_image != null){
            // An empty thumbnail string loads the default drawable directly. Otherwise the URL
            // loads with that drawable as a placeholder while it downloads.
            if(imageURL.isEmpty()){
                Picasso.with(context).load(com.example.nmreaderlib.R.drawable.no_image_default).
                        placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(holder.iv_magazine_image);
            }else{
                Picasso.with(context).load(imageURL).
                        placeholder(com.example.nmreaderlib.R.drawable.no_image_default).
                        into(holder.iv_magazine_image);
            }

        }else{
            Log.d("mytag", "ImageView Null: ");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d("mytag", "Edition Clicked: ");
                    // The manager and the fragment in the detail container are looked up at tap
                    // time, so they reflect the screen as it is when tapped.
                    fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                    currentFragment = fragmentManager.findFragmentById(R.id.ll_highlight_detail_container);
                    HighlightedTextEditionsFragment.rv_highlighted_text_editions.setVisibility(View.GONE);
                    Fragment fragment = new HighlightedEditionsDetailFragment();
                    // The detail fragment receives the edition id, thumbnail and title as strings,
                    // plus the whole MagazineDetailDto as a Serializable under magObj.
                    // String.valueOf turns a null thumbnail or title into the text "null".
                    Bundle bundle = new Bundle();
                    bundle.putString("magID", String.valueOf(highlightedEditionsList.get(position).id));
                    bundle.putString("magImage", String.valueOf(highlightedEditionsList.get(position).thumbnail));
                    bundle.putString("magTitle", String.valueOf(highlightedEditionsList.get(position).title));
                    bundle.putSerializable("magObj", highlightedEditionsList.get(position));
                    fragment.setArguments(bundle);
                    Log.d("mytag", "onClick: magImage::"+highlightedEditionsList.get(position).thumbnail);
                    HighlightedTextEditionsFragment.ll_highlight_detail_container.setVisibility(View.VISIBLE);
                    HighlightedTextEditionsFragment.ll_highlightt_editions.setVisibility(View.GONE);

                    // Update Callback
                    HighlightedEditionsDetailFragment.reloadCallback = reloadFragment;
                    // Replace Fragment

                    if (!(currentFragment instanceof HighlightedEditionsDetailFragment)) {
                        // With no detail fragment showing, the new one simply replaces the
                        // container content.
                        CommonUtilityKIWI.replaceFragments((FragmentActivity) context, fragment, R.id.ll_highlight_detail_container);

                    } else {
                        Log.d("mytag", "onClick: Fragment Already Added..!");
                        Log.d("mytag", "onClick: getBackStackEntryCount::" + fragmentManager.getBackStackEntryCount());

                        ((FragmentActivity) context).getSupportFragmentManager()
                                .beginTransaction()
                                .remove(fragment).commitAllowingStateLoss();

                        // When a detail fragment is already showing, it is removed and the back
                        // stack is popped until empty before the replacement, so going back does
                        // not pass through earlier detail screens.
                        fragmentManager.beginTransaction()
                                .remove(currentFragment).commit();
                        Log.d("mytag", "onClick:  Fragment removed...getBackStackEntryCount::" + fragmentManager.getBackStackEntryCount());
                        while (fragmentManager.getBackStackEntryCount() > 0) {
                            fragmentManager.popBackStackImmediate();
                        }
                        CommonUtilityKIWI.replaceFragments((FragmentActivity) context, fragment, R.id.ll_highlight_detail_container);
                    }
                } catch (Exception e) {
                    // Any exception in the click path, including a failed cast, is printed and
                    // logged, and the tap does nothing further.
                    e.printStackTrace();
                    Log.d("mytag", "onClick: Highlight Edition click EXC:" + e);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return highlightedEditionsList.size();
    }
}

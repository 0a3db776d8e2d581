/*
 * Shows related editions as horizontal list items, each with a thumbnail loaded by Picasso and a
 * title. Tapping an item's RelativeLayout hands the matching MagazineDetailDto to the listener
 * given to the constructor.
 */
package com.ee.jaldatix.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.nmcore.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RelatedEditionAdapter extends RecyclerView.Adapter<RelatedEditionAdapter.ViewHolder> {

    /**
     * The activity passed to the constructor is kept here as the Context used for inflating and
     * for Picasso.
     */
    Context context;

    public interface OnItemClickListener {
        void onItemClick(MagazineDetailDto item);
    }

    private List<MagazineDetailDto> magazineDetailDtoLis;
    private OnItemClickListener listener;

    public RelatedEditionAdapter(FragmentActivity activity, List<MagazineDetailDto> relatedEditionList, OnItemClickListener itemClickListener) {
        this.context = activity;
        this.magazineDetailDtoLis = relatedEditionList;
        this.listener = itemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.related_edition_horizontal_list_item_layout, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The placeholder drawable shows until the thumbnail arrives, and it stays if the load
        // fails.
        Picasso.with(context)
                .load(magazineDetailDtoLis.get(position).thumbnail)
                .placeholder(R.drawable.no_image_default)
                .into(holder.imageView);

        holder.tv_title.setText(magazineDetailDtoLis.get(position).title);
        // The listener is set again on each bind. It reads the list at click time with the
        // position captured at bind time.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(magazineDetailDtoLis.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return magazineDetailDtoLis.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tv_title;
        RelativeLayout relativeLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            // The ids belong to related_edition_horizontal_list_item_layout, and the click target
            // is the rl_sbv_magazine layout, not the whole item view.
            imageView = (ImageView) itemView.findViewById(R.id.iv_relatededition);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_sbv_magazine);
        }
    }
}

/*
 * Lists filter names, each with a Switch, and keeps the on/off state in the parallel list
 * filtersGInt, where index i belongs to filtersG entry i. Both lists are the caller's own
 * references, so toggling a switch writes straight into the caller's filtersGInt. getItemCount
 * uses filtersG while bind indexes both lists, so filtersGInt must be at least as long. Font
 * settings are read from KIWIConstants once, when the adapter is built.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;

public class EditiesFullScrollFilterAdapter extends RecyclerView.Adapter<EditiesFullScrollFilterAdapter.ViewHolder> {

    private EditiesFullScrollFilterAdapter.ItemClickListener mClickListener;
    private LayoutInflater mInflater;
    private Context context;

    public ArrayList<MagazineFilterDto> filtersG = new ArrayList<>();
    /**
     * Holds 1 for a switched-on filter; bind treats any other value as off and the listener writes
     * 0.
     */
    public ArrayList<Integer> filtersGInt;
    //FontTypes
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    /**
     * Index 0 is the regular font asset and index 1 the bold one.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;

    public EditiesFullScrollFilterAdapter(Context context, ArrayList<MagazineFilterDto> filtersGt, ArrayList<Integer> filtersGIntt) {
        this.context = context;
        this.filtersG = filtersGt;
        this.filtersGInt = filtersGIntt;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public EditiesFullScrollFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.editites_full_screen_filter, parent, false);
        return new EditiesFullScrollFilterAdapter.ViewHolder(view);
    }

    /**
     * Needs fontsList to have at least two entries, or index 1 throws.
     */
    private void textBold(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(context.getAssets(), fontsList[1]));
    }

    /**
     * createFromAsset loads the font asset again on every call, once per bound row.
     */
    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(context.getAssets(), fontsList[0]));
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final EditiesFullScrollFilterAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final String title = this.filtersG.get(position).Name;
        holder.textView.setText(title);

        // detach the listener of a recycled row so setChecked doesn't write into its old position
        holder.aSwitch.setOnCheckedChangeListener(null);
        // The Integer is unboxed for the comparison, so a null entry throws NullPointerException.
        if (this.filtersGInt.get(position) == 1) {
            holder.aSwitch.setChecked(true);
        } else {
            holder.aSwitch.setChecked(false);
        }

        // Writes into the position captured at bind: turning row 2 on sets filtersGInt[2] to 1,
        // and off sets it to 0.
        holder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (holder.aSwitch.isChecked()) {
                    filtersGInt.set(position,1);
                }else{
                    filtersGInt.set(position,0);
                }
            }
        });

        // The length check protects textRegular's fontsList[0] read when the font list is empty.
        if (fontChangeManual && fontsList.length > 0) {
            textRegular(holder.textView);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Row count comes from filtersG alone.
        return filtersG.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Switch aSwitch;
        TextView textView;

        /**
         * The switch and label are found once here and reused when the holder is recycled.
         */
        ViewHolder(View itemView) {
            super(itemView);
            aSwitch = itemView.findViewById(R.id.switch2);
            textView = itemView.findViewById(R.id.textView7);
        }

        @Override
        public void onClick(View view) {
            // Hands the listener the adapter position, which is -1 (NO_POSITION) when the holder
            // has none.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(EditiesFullScrollFilterAdapter.ItemClickListener itemClickListener) {
        // Package-private setter; a null listener turns clicks off.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        /**
         * position indexes filtersG and filtersGInt alike.
         */
        void onItemClick(View view, int position);
    }
}

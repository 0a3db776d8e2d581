/*
 * Lists filters as rows with a name and an on/off switch, and reports every toggle to a
 * PushFilterCallback. The switch listener is attached once per holder in its constructor; on a
 * change it writes the new state into the matching MagazineFilterDto of pushFilterArray.
 * callupdate then converts the whole array into PushFilterDto entries and passes them to the
 * callback. Binding only copies name and state into the row and, when the manual-font flag is on,
 * applies the regular font.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.magazine.PushFilterDto;
import com.ee.jaldatix.core.task.PushFilterCallback;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;
import java.util.List;

public class PushFilterAdapter extends RecyclerView.Adapter<PushFilterAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, and switch changes write
     * back into those same filter objects.
     */
    public ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    /**
     * Both font settings are read from KIWIConstants once, when the adapter is created.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    private PushFilterCallback listener;

    // data is passed into the constructor
    public PushFilterAdapter(Activity context, ArrayList<MagazineFilterDto> pushFilterDtos, PushFilterCallback mlistener) {
        Log.d("mytag", "PushFilterAdapter: " + pushFilterDtos.size());
        this.context = context;
        this.pushFilterArray = pushFilterDtos;
        this.listener = mlistener;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("mytag", "onCreateViewHolder: ");
        View view = mInflater.inflate(R.layout.editites_full_screen_filter, parent, false);
        return new ViewHolder(view);
    }

    private void textBold(TextView txt) {
        // fontsList holds asset paths: index 1 is used for bold and index 0 for regular, so bold
        // needs at least two entries.
        txt.setTypeface(Typeface.createFromAsset(context.getAssets(), fontsList[1]));
    }

    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(context.getAssets(), fontsList[0]));
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        MagazineFilterDto pushFilterDto = pushFilterArray.get(position);
        holder.textView.setText(pushFilterDto.Name);
        holder.aSwitch.setChecked(pushFilterDto.Enabled);
        Log.d("mytag", "onBindViewHolder: " + pushFilterDto.Name + " " + pushFilterDto.Id + " " + pushFilterDto.Enabled);
        // The length check ensures index 0 exists before textRegular reads it.
        if (fontChangeManual && fontsList.length > 0) {
            textRegular(holder.textView);
        }
    }

    // reports the current switch states of all filters to the listener
    private void callupdate(ArrayList<MagazineFilterDto> pushFilterarray) {

        // Builds one PushFilterDto per filter, in list order, carrying only Enabled and the
        // filter's Id as StoreID. The full list is sent even when one switch changed, so the
        // callback always receives the complete state.
        List<PushFilterDto> pushFilterDtos = new ArrayList<>();
        for (int i = 0; i < pushFilterarray.size(); i++) {
            PushFilterDto pushFilterDto = new PushFilterDto();
            pushFilterDto.Enabled = pushFilterarray.get(i).Enabled;
            pushFilterDto.StoreID = pushFilterarray.get(i).Id;
            pushFilterDtos.add(pushFilterDto);
        }
        Log.e("PushFilter", "======>Selected Switches: " + new Gson().toJson(pushFilterDtos));
        listener.onChecked(pushFilterDtos);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        Log.d("mytag", "getItemCount: " + pushFilterArray.size());
        return pushFilterArray.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Switch aSwitch;
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            aSwitch = itemView.findViewById(R.id.switch2);
            textView = itemView.findViewById(R.id.textView7);
            // Registered once per holder rather than on each bind, so it finds the current row
            // through getAdapterPosition at the time of the change.
            aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.e("Adapter", "onCheckedChanged: " + isChecked + " " + getAdapterPosition());
                    pushFilterArray.get(getAdapterPosition()).Enabled = isChecked;
                    callupdate(pushFilterArray);
                }
            });


        }

        @Override
        public void onClick(View view) {
            // Forwards the view and current adapter position only when a listener has been set
            // through setClickListener; otherwise the click is ignored.
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }

        }

    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any listener set earlier.
        this.mClickListener = itemClickListener;
    }

    // receives row click events
    public interface ItemClickListener {
        /**
         * Receives the clicked view and its adapter position.
         */
        void onItemClick(View view, int position);
    }
}

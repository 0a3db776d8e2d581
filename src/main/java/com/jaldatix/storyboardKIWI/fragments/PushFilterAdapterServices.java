/*
 * Binds each category to a row with a switch. Flipping a switch writes the new state into that
 * category object and rebuilds a complete list of PushFilterDto states from all categories. The
 * callback therefore always receives every category's state, not only the changed one. The
 * categories list is the caller's own object, so the Enabled changes are visible to it as well.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.graphics.Typeface;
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
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Push-filter list of the services screen: one switch per category; every switch the user flips updates the
 * category's Enabled flag and reports the states of all categories (as PushFilterDto, StoreID = category Id) to
 * the callback.
 */
public class PushFilterAdapterServices extends RecyclerView.Adapter<PushFilterAdapterServices.ViewHolder> {

    private final Activity context;
    /**
     * Mutated in place by the switch handler; the caller sees the Enabled changes.
     */
    private final ArrayList<MagazineFilterDto> pushFilterArray;
    private final PushFilterCallback listener;
    private final LayoutInflater inflater;

    public PushFilterAdapterServices(Activity context, ArrayList<MagazineFilterDto> pushFilterArray, PushFilterCallback listener) {
        this.context = context;
        this.pushFilterArray = pushFilterArray;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.editites_full_screen_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MagazineFilterDto filter = pushFilterArray.get(position);
        holder.textView.setText(filter.Name);
        // The listener is detached while the stored state is shown, so only user changes are reported.
        holder.aSwitch.setOnCheckedChangeListener(null);
        // Without detaching first, a recycled row's old listener would fire here and report a
        // change the user never made.
        holder.aSwitch.setChecked(filter.Enabled);
        holder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read at click time rather than captured at bind time, so it
                // stays correct after items move; NO_POSITION means the row is being removed, and
                // the click is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                pushFilterArray.get(pos).Enabled = isChecked;
                reportStates();
            }
        });
        // Only the first configured font is used, and only when the font switch is on and the list
        // is non-empty; the typeface is loaded from assets on every bind.
        if (KIWIConstants.FontChangeCore && KIWIConstants.FontsListCore.length > 0) {
            holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), KIWIConstants.FontsListCore[0]));
        }
    }

    @Override
    public int getItemCount() {
        return pushFilterArray.size();
    }

    /**
     * Builds a fresh list each time. Example: three categories with the second switched off yields
     * three DTOs, with Enabled true, false, true and StoreID equal to each category's Id.
     */
    private void reportStates() {
        List<PushFilterDto> states = new ArrayList<>();
        for (MagazineFilterDto filter : pushFilterArray) {
            PushFilterDto dto = new PushFilterDto();
            dto.Enabled = filter.Enabled;
            dto.StoreID = filter.Id;
            states.add(dto);
        }
        listener.onChecked(states);
    }

    /**
     * One row: category name and its switch.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final Switch aSwitch;
        final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            aSwitch = itemView.findViewById(R.id.switch2);
            textView = itemView.findViewById(R.id.textView7);
        }
    }
}

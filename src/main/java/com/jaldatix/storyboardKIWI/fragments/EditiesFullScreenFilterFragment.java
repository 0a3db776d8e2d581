/*
 * Shows a title-less, full-screen dialog that lists categories with switches through
 * EditiesFullScrollFilterAdapter. The caller must fill filtersG and filtersGInt, and may set the
 * dismiss listener, before the view is created, because onCreateView hands those same list objects
 * to the adapter. Changes therefore land in the caller's lists directly, and the listener fires on
 * every dismissal so the caller can apply them.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.EditiesFullScrollFilterAdapter;

import java.util.ArrayList;

/**
 * Full-screen category filter dialog of the editions grid: one switch per category, written straight into the
 * caller's filtersGInt (1 = shown, 0 = hidden); the caller is told when the dialog closes.
 */
public class EditiesFullScreenFilterFragment extends DialogFragment {

    /**
     * Told when the filter dialog has been closed, so the caller can re-filter with the changed flags.
     */
    public interface EditiesFullScreenFilterFragmentDismissListner {
        void onDismissCliked();
    }

    /** Categories, index-aligned with filtersGInt; both lists are the caller's own objects. */
    public ArrayList<MagazineFilterDto> filtersG = new ArrayList<>();
    /**
     * Must match filtersG in size and order; the same list object goes to the adapter, so any
     * change it makes is seen by the caller.
     */
    public ArrayList<Integer> filtersGInt = new ArrayList<>();
    /**
     * Optional; when null, closing the dialog notifies nobody.
     */
    public EditiesFullScreenFilterFragmentDismissListner editiesFullScreenFilterFragmentDismissListner;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is set, which is why this
        // happens in onCreateDialog rather than later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edities_full_screen_filter_dialog, container, false);
        RecyclerView rv_edities_filters = view.findViewById(R.id.rv_edities_filters);
        TextView tv_filter_done = view.findViewById(R.id.tv_filter_done);

        rv_edities_filters.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_edities_filters.setAdapter(new EditiesFullScrollFilterAdapter(getActivity(), filtersG, filtersGInt));
        // The platform's OK string replaces any text the layout gives this view.
        tv_filter_done.setText(android.R.string.ok);
        tv_filter_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, once the dialog exists and has its content, so the full-screen size
        // replaces the dialog window's default size.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Runs for every way of closing (done button, back key, outside tap).
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The super call runs first, so the fragment is already being dismissed when the caller
        // re-filters.
        if (editiesFullScreenFilterFragmentDismissListner != null) {
            editiesFullScreenFilterFragmentDismissListner.onDismissCliked();
        }
    }
}

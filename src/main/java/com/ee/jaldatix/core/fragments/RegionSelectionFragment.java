/*
 * Presents a title-less region picker dialog whose close button finishes the host activity. The
 * region list is built from parallel string-array resources for names, store keys and bottom
 * menus. The stored language-region preference decides which region starts selected, and the list
 * is then handed to RegionAdapter.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.adapters.RegionAdapter;
import com.ee.jaldatix.core.dto.region.Region;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.List;

public class RegionSelectionFragment extends DialogFragment {


    private RecyclerView recyclerView;
    private List<Region> regionList = new ArrayList<>();
    public List<String> preferredRegionSettings;
    private RegionAdapter adapter;
    public Fragment currentFragment;
    private String selected_language;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requesting no title must precede content creation, and outside taps do not dismiss the
        // picker.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.region_fragment_dialog, container, false);
        ImageView mCloseBtn = (ImageView) view.findViewById(R.id.close_button);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the whole host activity, not just this dialog.
                getActivity().finish();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_region);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        preferredRegionSettings = new ArrayList<>();

        setupRegion();
        return view;
    }

    /**
     * The three arrays are read in parallel by index i, so app_store_key must be at least as long
     * as app_language, and app_region_bottom_menu must be either empty or just as long. An
     * out-of-range index throws inside the try, leaving only the regions added before it, and the
     * adapter is still set afterwards. regionList is never cleared here, so each call appends to
     * what earlier calls added.
     */
    private void setupRegion() {
        try {
            int i = 0;
            String[] regions = getResources().getStringArray(R.array.app_language);
            String[] regions_key = getResources().getStringArray(R.array.app_store_key);
            String[] regions_menu = getResources().getStringArray(R.array.app_region_bottom_menu);
            selected_language = SharedPreferenceManager.get_language_region(getActivity());

            Log.d("mytag", "onCreateView: selected_language:: " + selected_language);

            String selected_region = "";
            // The region is the text after the first underscore; for "a_b" it is "b". A non-empty
            // value without an underscore throws here, and the list stays empty.
            if (selected_language != null && !selected_language.isEmpty())
                selected_region = selected_language.split("_")[1];

            for (String s : regions) {
                Region region = new Region();
                region.setRegionName(s);
                region.setRegionStoreKey(regions_key[i]);
                if (regions_menu.length > 0)
                    region.setRegionMenu(regions_menu[i]);
                // With a stored preference, only the region whose name equals the extracted part
                // is selected, and an empty preference selects none. With no stored preference,
                // the first region is selected.
                if (selected_language != null) {
                    if (!(selected_region.isEmpty()) && selected_region.equals(s))
                        region.setSelected(true);
                } else {
                    if (i == 0)
                        region.setSelected(true);
                }

                regionList.add(region);

                i++;
            }
        } catch (Exception ex) {
            Log.d("mytag", "onCreateView: selected_region: EXC:: " + ex);
        }

        Log.d("region", "onCreateView: regionList::" + regionList.size());
        adapter = new RegionAdapter(getActivity(), regionList, getActivity());
        recyclerView.setAdapter(adapter);
        Log.d("mytag", "Region Setup complete.... ");
    }
}

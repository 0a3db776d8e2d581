/*
 * Shows a title-less dialog with one row per edition filter, each row a label, a checkbox and a
 * separator line. The selected filter ids are read from MagazineFilter into selectedIds, and both
 * the checkbox and the row toggle that list in memory. Pressing OK writes the list back, asks the
 * hosting MagazineFragment to reload, and then dismisses the dialog on tablets or finishes the
 * activity on phones. currentFragment has to be set by the caller for the reload to happen.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;

import java.util.List;

public class CategoryfilterSegmentFragment extends DialogFragment {


    private List<Integer> selectedIds;
    /**
     * When this is a MagazineFragment, OK makes it reload; when it is anything else or null, no
     * reload happens.
     */
    public Fragment currentFragment;

    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A touch outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.segment_categoryfilters, container, false);

        final Context ctx = Core.getInstance().getCoreSetup().getAppContext();

        // Changed in place by both click listeners; nothing is saved until OK is pressed.
        selectedIds = MagazineFilter.getSelectedFilters(ctx);
        LinearLayout lcontainer = (LinearLayout)rootView.findViewById(R.id.categoryfilterLL);

        TextView okbutton = (TextView)rootView.findViewById(R.id.okbutton);
        okbutton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Saved before the reload so that MagazineFragment reads the new selection.
                MagazineFilter.saveSelectedFilters(ctx,selectedIds);
                if(currentFragment instanceof MagazineFragment)
                    ((MagazineFragment) currentFragment).reloadDataFromPopup();
                if(CommonUtility.isTablet(getActivity()))
                    getDialog().dismiss();
                else
                getActivity().finish();
            }
        });

        List<MagazineFilterDto> filters = MagazineFilter.getFilters(ctx, MagazineFilter.CategoryType.EDITION);

        // One params object is shared by every row's label, and checkBoxParams by every checkbox.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);


        RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        final Resources res = getResources();
        float txtSize = res.getDimension(R.dimen.categoryfilter_textsize);
        int txtColor = res.getColor(R.color.categoryfilter_textcolor);
        int lineColor = res.getColor(R.color.base_color);
        // Cast to int, so a fractional dimension is truncated toward zero.
        final int padding = (int)res.getDimension(R.dimen.categoryfilter_padding);
        int i=0;
        int s  = filters.size();
        for(i=0;i<s;i++){
            final MagazineFilterDto filter = filters.get(i);

            // one row per filter: label on the left, checkbox on the right, separator line below
            RelativeLayout RL = new RelativeLayout(ctx);

            TextView show = new TextView(ctx);
            show.setText(filter.Name);
            show.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            show.setTextColor(txtColor);
            show.setPadding(padding,padding,padding,padding);

            final CheckBox theCB = new CheckBox(ctx);
            theCB.setGravity(Gravity.CENTER_VERTICAL);
            theCB.setText("");
            theCB.setButtonDrawable(ResourcesCompat.getDrawable(res, R.drawable.custom_checkbox, null));
            theCB.setPadding(padding,padding,padding,padding);
            // The initial state comes from the stored selection.
            theCB.setChecked(selectedIds.contains(filter.Id));
            theCB.setOnClickListener(new View.OnClickListener() {
                boolean isChecked = theCB.isChecked();
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled when this runs, so isChecked reports the
                    // new state.
                    CheckBox cb = (CheckBox) v;
                    if (cb.isChecked()) {
                        selectedIds.add(filter.Id);
                    }else{
                        // The Integer cast selects remove(Object), so id 3 removes the value 3 and
                        // not the element at index 3.
                        selectedIds.remove((Integer)filter.Id);
                    }
                }
            });
            RL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row toggles the box in code; setChecked does not fire the box's
                    // OnClickListener, so the list is updated here as well.
                    boolean isChecked = !theCB.isChecked();
                    theCB.setChecked(isChecked);
                    if (isChecked) {
                        selectedIds.add(filter.Id);
                    } else{
                        selectedIds.remove((Integer)filter.Id);
                    }
                }
            });


            RL.addView(show, params);


            RL.addView(theCB, checkBoxParams);

            View seperator = new View(ctx);
            seperator.setBackgroundColor(lineColor);

            // A full-width line one pixel high, placed under the label.
            RelativeLayout.LayoutParams thirdParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            thirdParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            thirdParams.addRule(RelativeLayout.BELOW, show.getId());
            RL.addView(seperator,thirdParams);

            lcontainer.addView(RL);
        }

        return rootView;
    }
}

/*
 * Builds the category list in code: onCreateView loads the saved selection and the edition
 * categories from MagazineFilter, adds one row per category through makeRow, and wires the OK
 * button. Taps on a row or its checkbox change only the working list selectedIds, through select.
 * Nothing is stored until OK, which saves the list. On tablets OK then reloads the opening
 * MagazineFragment and dismisses the dialog; on phones it sets the activity result and finishes.
 * Closing any other way drops the changes.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.CategoryFilterActivity;

import java.util.List;

/**
 * Category filter: one checkbox row per edition category; OK saves the ticked ids (MagazineFilter) and reloads the
 * magazine list. A dialog on tablets, the content of CategoryFilterActivity on phones.
 */
public class CategoryfilterSegmentFragment extends DialogFragment {

    /**
     * The screen that opened the filter; a MagazineFragment is reloaded on OK (tablets).
     */
    public Fragment currentFragment;

    /**
     * Working selection shared by the OK handler, makeRow's initial checkbox states and select.
     * select adds and removes ids in place, so the list returned by getSelectedFilters is changed
     * directly.
     */
    private List<Integer> selectedIds;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed here, before the dialog gets its content, as requestFeature
        // requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not close the dialog, so it ends through OK or Back.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.segment_categoryfilters, container, false);
        // Views and preferences use the application context, not the activity's. The variable is
        // final so the OK listener can capture it.
        final Context ctx = Core.getInstance().getCoreSetup().getAppContext();

        // Ticks change this list only; it is stored when OK is pressed.
        selectedIds = MagazineFilter.getSelectedFilters(ctx);

        rootView.findViewById(R.id.okbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MagazineFilter.saveSelectedFilters(ctx, selectedIds);
                // The device type decides how the result is delivered: directly to the opening
                // fragment on tablets, or through the activity result on phones.
                if (CommonUtility.isTablet(getActivity())) {
                    // currentFragment is set by whoever opened the dialog. When it is null or
                    // another type, nothing reloads, but the filters are still saved.
                    if (currentFragment instanceof MagazineFragment) {
                        ((MagazineFragment) currentFragment).reloadDataFromPopup();
                    }
                    getDialog().dismiss();
                } else {
                    // The activity that started CategoryFilterActivity reloads its list on this result.
                    getActivity().setResult(CategoryFilterActivity.OKstatus,
                            new Intent().putExtra("result", CategoryFilterActivity.OKstatus));
                    // Setting the result before finish is required for the caller to receive it.
                    getActivity().finish();
                }
            }
        });

        LinearLayout rows = (LinearLayout) rootView.findViewById(R.id.categoryfilterLL);
        Resources res = getResources();
        // getDimension returns pixels, which is why the row text size is later set with
        // COMPLEX_UNIT_PX.
        float textSize = res.getDimension(R.dimen.categoryfilter_textsize);
        int textColor = res.getColor(R.color.categoryfilter_textcolor);
        int lineColor = res.getColor(R.color.base_color);
        // Truncated to whole pixels for setPadding.
        int padding = (int) res.getDimension(R.dimen.categoryfilter_padding);

        // Only EDITION categories are listed. A null list leaves the container empty, and OK still
        // saves the unchanged selection.
        List<MagazineFilterDto> filters = MagazineFilter.getFilters(ctx, MagazineFilter.CategoryType.EDITION);
        if (filters != null) {
            for (MagazineFilterDto filter : filters) {
                rows.addView(makeRow(ctx, res, filter, textSize, textColor, lineColor, padding));
            }
        }
        return rootView;
    }

    /**
     * One row: the category name on the left, its checkbox on the right, a 1 px line at the bottom. A tap anywhere
     * on the row toggles the box.
     */
    private View makeRow(Context ctx, Resources res, final MagazineFilterDto filter, float textSize, int textColor,
                         int lineColor, int padding) {
        RelativeLayout row = new RelativeLayout(ctx);

        TextView name = new TextView(ctx);
        name.setText(filter.Name);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        name.setTextColor(textColor);
        name.setPadding(padding, padding, padding, padding);
        // The name spans the full row width, so the checkbox added next is drawn over its right
        // end. Taps on the name still reach the row's listener.
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        row.addView(name, nameParams);

        final CheckBox checkBox = new CheckBox(ctx);
        checkBox.setGravity(Gravity.CENTER_VERTICAL);
        // With empty text only the custom drawable is visible.
        checkBox.setText("");
        checkBox.setButtonDrawable(ResourcesCompat.getDrawable(res, R.drawable.custom_checkbox, null));
        checkBox.setPadding(padding, padding, padding, padding);
        // The initial state comes from the working list, so rows rebuilt after ticks show the
        // unsaved state.
        checkBox.setChecked(selectedIds.contains(filter.Id));
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        boxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        row.addView(checkBox, boxParams);

        View line = new View(ctx);
        line.setBackgroundColor(lineColor);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        row.addView(line, lineParams);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself.
                select(filter.Id, checkBox.isChecked());
            }
        });
        // Taps on the checkbox are handled by its own listener, so this runs only for the rest of
        // the row and must flip the box itself before recording it.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
                select(filter.Id, checkBox.isChecked());
            }
        });
        return row;
    }

    /**
     * Keeps selectedIds free of duplicates. For example, with [3, 7], select(7, true) leaves [3,
     * 7] and select(3, false) gives [7].
     */
    private void select(int id, boolean selected) {
        if (selected) {
            if (!selectedIds.contains(id)) {
                selectedIds.add(id);
            }
        } else {
            // The cast selects remove(Object), which removes by value. remove(int) would remove by
            // position: removing 3 from [3, 7] would then throw, because position 3 is out of
            // range on a two-element list.
            selectedIds.remove((Integer) id);
        }
    }
}

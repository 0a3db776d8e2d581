/*
 * Binds each NavMenuDao of the flat drawer list to one inflated row, reusing the views the
 * ListView passes back.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

import java.util.List;

/**
 * Adapter of the flat drawer list: one row per side menu entry, category rows set in bold when
 * CoreConstant.DrawercategoryBold is on.
 */
public class NavAdapter extends ArrayAdapter<NavMenuDao> {

    private final int resource;
    private final LayoutInflater inflater;

    public NavAdapter(Context context, int resource, List<NavMenuDao> items) {
        super(context, resource, items);
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout is the one given to the constructor and must contain
            // drawer_item_title.
            convertView = inflater.inflate(resource, parent, false);
        }
        NavMenuDao item = getItem(position);
        TextView titleTv = (TextView) convertView.findViewById(R.id.drawer_item_title);
        titleTv.setText(item.getStringResId());
        boolean category = item.getNavigationType() == NavMenuDao.NavigationType.SIDE_MENU_CATEGORY;
        // Set on every bind so a recycled category row returns to normal weight; bold needs both
        // the category type and the flag.
        titleTv.setTypeface(null, category && CoreConstant.DrawercategoryBold ? Typeface.BOLD : Typeface.NORMAL);
        return convertView;
    }
}

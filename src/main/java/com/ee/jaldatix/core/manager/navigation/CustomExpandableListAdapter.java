/*
 * Backs an ExpandableListView with three structures kept aligned by position: groupTitles gives
 * order and keys, groupChildren maps each key to its entries, and groupDetail holds each group's
 * category entry. Group rows wire their own click handling from the category's label flag, and
 * child rows show only the entry title. The listView reference lets the arrow expand or collapse
 * its group directly. The constructor stores the caller's collections as references, so all three
 * must describe the same groups in the same order.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

import java.util.List;
import java.util.Map;

/**
 * Adapter of the expandable drawer: the categories are the groups, their entries the children.
 * On a label group the title navigates (through the OnLabelClickListener) and the arrow opens or
 * closes the group; other groups open and close on a click anywhere in the row.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final List<String> groupTitles;
    private final Map<String, List<NavMenuDao>> groupChildren;
    private final ExpandableListView listView;
    private final List<NavMenuDao> groupDetail;
    private final OnLabelClickListener labelClickListener;

    /**
     * @param groupTitles  group keys of groupChildren, in display order
     * @param groupDetail  the category entry of each group, indexed by group position
     */
    public CustomExpandableListAdapter(Context context, List<String> groupTitles, Map<String, List<NavMenuDao>> groupChildren,
                                       ExpandableListView listView, List<NavMenuDao> groupDetail, OnLabelClickListener labelClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.groupTitles = groupTitles;
        this.groupChildren = groupChildren;
        this.listView = listView;
        this.groupDetail = groupDetail;
        this.labelClickListener = labelClickListener;
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are looked up by the group's title, so every title in groupTitles needs a list
        // in groupChildren; a group with an empty list gets no arrow in getGroupView.
        return groupChildren.get(groupTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public NavMenuDao getChild(int groupPosition, int childPosition) {
        return groupChildren.get(groupTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so after the menu changes the same id can name a different
        // entry; stable ids are therefore not claimed.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nav_exp_group_item, parent, false);
        }
        TextView titleTv = (TextView) convertView.findViewById(R.id.nav_group_title);
        ImageView indicatorIv = (ImageView) convertView.findViewById(R.id.nav_group_indicator);
        titleTv.setText(groupTitles.get(groupPosition));
        // Set on every bind, not only on inflate, because a recycled row may carry another group's
        // style.
        titleTv.setTypeface(null, CoreConstant.DrawercategoryBold ? Typeface.BOLD : Typeface.NORMAL);

        // INVISIBLE rather than GONE keeps the arrow's space, so titles line up whether or not a
        // group has children.
        indicatorIv.setVisibility(getChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.INVISIBLE);
        // Reset to 0 for closed groups so a recycled row that showed an open group does not keep
        // its turned arrow; an open group draws the arrow at 180 degrees.
        indicatorIv.setRotation(isExpanded ? 180 : 0);

        // groupDetail is read at the same position as groupTitles, so both lists must hold the
        // same groups in the same order.
        if (groupDetail.get(groupPosition).isIslabel()) {
            // The listeners capture groupPosition and are set again on every bind, so a recycled
            // row never fires for the group it showed before.
            titleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    labelClickListener.onClick(groupPosition);
                }
            });
            indicatorIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the list for the current state instead of using isExpanded, which is
                    // stale if the group was toggled after this view was bound.
                    if (listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroup(groupPosition);
                    } else {
                        listView.expandGroup(groupPosition);
                    }
                }
            });
        } else {
            // Recycled rows drop the label listeners so the click reaches the ExpandableListView.
            titleTv.setOnClickListener(null);
            titleTv.setClickable(false);
            indicatorIv.setOnClickListener(null);
            indicatorIv.setClickable(false);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nav_exp_child_item, parent, false);
        }
        TextView titleTv = (TextView) convertView.findViewById(R.id.nav_child_title);
        // Only the title is shown; the entry's other fields do not affect the child row.
        titleTv.setText(getChild(groupPosition, childPosition).getStringResId());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is enabled, so a click on any child row reaches the list's child click
        // handling.
        return true;
    }
}

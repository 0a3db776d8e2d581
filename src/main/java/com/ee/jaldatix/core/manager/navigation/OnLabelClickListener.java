package com.ee.jaldatix.core.manager.navigation;

/**
 * Told by CustomExpandableListAdapter when the title of a label group is clicked.
 */
public interface OnLabelClickListener {

    /**
     * @param position group position, which is also the index into the adapter's group details
     */
    void onClick(int position);
}

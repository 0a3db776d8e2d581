/*
 * Plain data holder shared by the drawer adapters, the loaders and Gson. Its field names match the
 * JSON keys, and Gson skips the transient activityClass in both directions. Entries built in code
 * get their type, title and tag through setters. itemType, expanded and islabel have no setters
 * and are filled from the JSON.
 */
package com.ee.jaldatix.core.manager.navigation;

/**
 * One entry of the navigation drawer: its title, the route tag handed to the layout update
 * listener on a click, and where in the drawer it belongs. Also the element type of the
 * AppMenu.ashx response, which Gson fills by field name.
 */
public class NavMenuDao {

    /**
     * Where an entry sits in the drawer. SIDE_MENU entries navigate, SIDE_MENU_CATEGORY entries
     * are the headers (groups in the expandable drawer).
     */
    public enum NavigationType {
        SIDE_MENU,
        SIDE_MENU_CATEGORY
    }

    /** Activity the entry was created for; not part of the server JSON. */
    private transient Class<?> activityClass;

    /**
     * Gson builds through the no-arg constructor, so this initializer runs and JSON entries
     * without a navigationType keep SIDE_MENU.
     */
    private NavigationType navigationType = NavigationType.SIDE_MENU;
    /**
     * A String that the adapters pass to setText unchanged; when it is null,
     * ExpandableListDataPump keys a category by its tag instead.
     */
    private String stringResId;
    private String navigationCallbackTag;
    private int subType;
    private int itemType;
    private boolean expanded;
    private boolean islabel;

    /**
     * Used by Gson for the server menu; such entries start as plain side menu items.
     */
    public NavMenuDao() {
    }

    /**
     * Entries built this way still need their type, title and tag set through the setters.
     */
    public NavMenuDao(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public NavigationType getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(NavigationType navigationType) {
        this.navigationType = navigationType;
    }

    /**
     * The title shown in the drawer.
     */
    public String getStringResId() {
        return stringResId;
    }

    public void setStringResId(String stringResId) {
        this.stringResId = stringResId;
    }

    /**
     * The route tag passed to LayoutUpdateListner.onLayoutUpdateListner when the entry is clicked.
     */
    public String getNavigationCallbackTag() {
        return navigationCallbackTag;
    }

    public void setNavigationCallbackTag(String navigationCallbackTag) {
        this.navigationCallbackTag = navigationCallbackTag;
    }

    /**
     * Index of the store this entry stands for, in the order the stores were listed.
     */
    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * Item type from the server menu; the activities ignore clicks on type 8.
     */
    public int getItemType() {
        return itemType;
    }

    /**
     * NavController expands a group whenever one of its children reports false here.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * A label group navigates on its own when clicked instead of only opening its children.
     */
    public boolean isIslabel() {
        return islabel;
    }
}

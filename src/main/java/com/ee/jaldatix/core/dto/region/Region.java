/*
 * Holds one region's name, store key, menu value, selection flag and its RegionSettings, exposed
 * as a plain bean through getters and setters.
 */
package com.ee.jaldatix.core.dto.region;

public class Region {
    private String regionName;
    private String regionStoreKey;
    private String regionMenu;
    /**
     * Starts unselected; within this class only setSelected changes it.
     */
    private boolean selected = false;
    /**
     * Public and also reachable through the getter and setter, so callers may read or replace the
     * settings either way; it stays null until assigned.
     */
    public RegionSettings regionSettings;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionStoreKey() {
        return regionStoreKey;
    }

    public void setRegionStoreKey(String regionStoreKey) {
        this.regionStoreKey = regionStoreKey;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRegionMenu() {
        return regionMenu;
    }

    public void setRegionMenu(String regionMenu) {
        this.regionMenu = regionMenu;
    }

    public RegionSettings getRegionSettings() {
        return regionSettings;
    }

    public void setRegionSettings(RegionSettings regionSettings) {
        this.regionSettings = regionSettings;
    }
}

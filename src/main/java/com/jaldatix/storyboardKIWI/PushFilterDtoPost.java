/*
 * Gson-mapped object holding the Enabled and StoreID integers under those exact JSON keys.
 */
package com.jaldatix.storyboardKIWI;

import com.google.gson.annotations.SerializedName;

public class PushFilterDtoPost {
    @SerializedName("Enabled")
    public int Enabled;
    @SerializedName("StoreID")
    public int StoreID;
}

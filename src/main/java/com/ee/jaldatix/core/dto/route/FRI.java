/*
 * Maps one Friday opening-time entry from JSON with Gson under the SerializedName keys; it is
 * Serializable so Times can carry it, and its boxed numbers stay null when keys are absent.
 */
package com.ee.jaldatix.core.dto.route;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FRI implements Serializable{
    @SerializedName("CloseTime")
    public String CloseTime;
    @SerializedName("ID")
    public Integer ID;
    @SerializedName("LocationID")
    public Integer LocationID;
    @SerializedName("OpenTime")
    public String OpenTime;
    @SerializedName("SpecialDate")
    public String SpecialDate;
    @SerializedName("WeekDay")
    public Integer WeekDay;
    @SerializedName("stringDate")
    public String stringDate;
}

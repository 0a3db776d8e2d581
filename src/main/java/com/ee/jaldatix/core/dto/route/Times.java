/*
 * Groups a location's opening-time entries by weekday; Gson fills each list from the array under
 * its MON to SUN key and leaves it null when that key is absent.
 */
package com.ee.jaldatix.core.dto.route;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Times implements Serializable{
    @SerializedName("MON")
    public List<MON> Mon;
    @SerializedName("TUE")
    public List<TUE> Tue;
    @SerializedName("WED")
    public List<WED> Wed;
    @SerializedName("THU")
    public List<THU> Thu;
    @SerializedName("FRI")
    public List<FRI> Fri;
    @SerializedName("SAT")
    public List<SAT> Sat;
    @SerializedName("SUN")
    public List<SAT> Sun;

}

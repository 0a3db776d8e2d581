/*
 * Gson-mapped, Serializable settings record for one article view: each field is filled from the
 * JSON key named in its SerializedName annotation, covering paging, sorting, per-device amounts
 * and display flags. Any key missing from the JSON leaves its field at the Java default of 0,
 * false or null.
 */
package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ViewDataDTO implements Serializable {

    @SerializedName("AllowDoubles")
    public boolean AllowDoubles;

    @SerializedName("ArticleAmount")
    public int ArticleAmount;

    @SerializedName("CatID")
    public long CatID;

    /**
     * Package-private, unlike the other fields, so only code in this package can read it; Gson
     * still fills it by reflection.
     */
    @SerializedName("CategoryData")
    CategoryDataDto CategoryData;

    @SerializedName("FeedID")
    public int FeedID;

    @SerializedName("FeedMetaType")
    public int FeedMetaType;

    @SerializedName("FeedMetaValue")
    public String FeedMetaValue;

    @SerializedName("ForDevice")
    public int ForDevice;

    @SerializedName("ID")
    public long ID;

    @SerializedName("Page")
    public int Page;


    @SerializedName("ShowDark")
    public boolean ShowDark;

    @SerializedName("ShowMoreButton")
    public boolean ShowMoreButton;

    @SerializedName("ShowTitle")
    public boolean ShowTitle;

    @SerializedName("Sorting")
    public int Sorting;

    @SerializedName("StartIndex")
    public int StartIndex;

    @SerializedName("StickyContent")
    public boolean StickyContent;

    @SerializedName("StoreID")
    public long StoreID;

    @SerializedName("ViewAmountPhone")
    public int ViewAmountPhone;

    @SerializedName("ViewAmountTablet")
    public int ViewAmountTablet;

    @SerializedName("ViewType")
    public int ViewType;

}

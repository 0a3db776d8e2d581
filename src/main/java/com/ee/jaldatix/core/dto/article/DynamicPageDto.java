/*
 * Gson model of one feed section's layout settings, the viewData object inside each feed entry.
 * The feed loaders read ViewType, ShowDark, ForDevice and ID from it and take the category name
 * from CategoryData. The remaining fields reach listeners only inside the object itself.
 */
package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DynamicPageDto implements Serializable{

    /**
     * Stored as long here, but the Retrofit feed loaders narrow it to int before passing it on as
     * the entry id.
     */
    @SerializedName("ID")
    public long ID;
    @SerializedName("FeedID")
    public int FeedID;
    @SerializedName("Sorting")
    public int Sorting;
    @SerializedName("StoreID")
    public long StoreID;
    @SerializedName("ViewType")
    public int ViewType;
    @SerializedName("ShowMoreButton")
    public boolean ShowMoreButton;
    @SerializedName("CatID")
    public long CatID;
    @SerializedName("AllowDoubles")
    public boolean AllowDoubles;
    @SerializedName("ViewAmountPhone")
    public int ViewAmountPhone;
    @SerializedName("ViewAmountTablet")
    public int ViewAmountTablet;
    @SerializedName("ShowTitle")
    public boolean ShowTitle;
    @SerializedName("ShowDark")
    public boolean ShowDark;
    @SerializedName("FeedMetaValue")
    public String FeedMetaValue;
    @SerializedName("StickyContent")
    public boolean StickyContent;
    @SerializedName("FeedMetaType")
    public int FeedMetaType;
    /**
     * May be null or absent in the JSON; the feed loaders then keep the previous entry's category
     * name.
     */
    @SerializedName("CategoryData")
    public CategoryDataDto CategoryData;
    @SerializedName("Page")
    public int Page;
    @SerializedName("ArticleAmount")
    public int ArticleAmount;
    @SerializedName("ForDevice")
    public int ForDevice;
    @SerializedName("StartIndex")
    public int StartIndex;

}

/*
 * Gson-mapped, serializable record filled from JSON keys named in the SerializedName annotations.
 * It holds three pairs of date values kept as unparsed text, numeric ID, edition, version and page
 * number, a title, a deletion flag and a list of content entries.
 */
package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DataDTO implements Serializable
{

    @SerializedName("EndDate")
    public String EndDate;
    @SerializedName("DateEndDate")
    public String DateEndDate;
    @SerializedName("ImportDate")
    public String ImportDate;
    @SerializedName("DateImportDate")
    public String DateImportDate;
    @SerializedName("ImportSortDate")
    public String ImportSortDate;
    @SerializedName("DateImportSortDate")
    public String DateImportSortDate;
    @SerializedName("ID")
    public int ID;
    @SerializedName("EditionID")
    public int editionID;
    @SerializedName("Version")
    public int version;
    @SerializedName("PageNumber")
    public int pageNumber;
    @SerializedName("Title")
    public String title;
    @SerializedName("IsDeleted")
    public boolean IsDeleted;
    /**
     * Read from the lowercase key content, unlike the capitalised keys above.
     */
    @SerializedName("content")
    public List<ContentListDto> contentList;
}

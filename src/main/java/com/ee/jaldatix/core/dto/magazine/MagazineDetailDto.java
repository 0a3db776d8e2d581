/*
 * Gson- and Serializable-backed record for one magazine edition. It holds server fields such as
 * price, categories and child editions alongside download and visibility flags. Small helpers test
 * price strings and category membership, and the natural ordering sorts editions by descending id.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class MagazineDetailDto implements Serializable , Comparable<MagazineDetailDto> {

    @SerializedName("detdata")
    public String detdata;

    @SerializedName("ID")
    public long id;

    @SerializedName("StoreKitIdentifier")
    public String storeKitIdentifier;

    @SerializedName("storeTitle")
    public String storeTitle;


    @SerializedName("Status")
    public int status;

    @SerializedName("StoreKey")
    public String storekey;

    @SerializedName("Storename")
    public String storename;

    @SerializedName("Title")
    public String title;

    @SerializedName("OrderBy")
    public int orderBy;

    @SerializedName("Version")
    public int version;

    @SerializedName("Description")
    public String description;

    @SerializedName("Thumbnail")
    public String thumbnail;

    @SerializedName("UrlID")
    public String urlID;

    @SerializedName("WebUrl")
    public String webURL;

    @SerializedName("WebEnabled")
    public String webEnabled;

    @SerializedName("Price")
    public String price;

    @SerializedName("NumberOfPages")
    public long numberOfPages;

    @SerializedName("Children")
    public List<EditionChildren> Children;

    @SerializedName("dowloadedDate")
    public String dowloadedDate;

    @SerializedName("Publisher")
    public String publisher;

    @SerializedName("PromoUrl")
    public String PromoUrl;

    @SerializedName("Categories")
        public int[] categories;

    /**
     * Gson keeps these initial values when the key is absent, because the class's implicit
     * no-argument constructor runs first. So newPrice stays "-1" and the flags stay false.
     */
    @SerializedName("newPrice")
    public String newPrice = "-1";

    @SerializedName("isDownloading")
    public boolean isDownloading = false;

    @SerializedName("pageNumber")
    public int pageNumber ;

    @SerializedName("hideMe")
        public boolean hideMe = false;

    @SerializedName("visibilityChecked")
    public boolean visibilityChecked = false;



    private static final long serialVersionUID = 1L;

    public boolean checkFree(String finalprice) {

        Log.d("mytag", "checkFree:finalprice "+finalprice );
        // Only the exact strings "0" and "0.0" count as zero, so "0.00" or " 0" is treated as not
        // free.
        if (finalprice == null || finalprice.isEmpty() || finalprice.equals("0.0")||finalprice.equals("0")) {
            // it's free
            return true;
        }

        return false;
    }
    public boolean checkNegative(String finalprice) {

        Log.d("mytag", "checkNegative: finalprice: " + finalprice);

        // Trims before parsing. A non-numeric price such as "abc" makes Double.parseDouble throw
        // NumberFormatException to the caller.
        if (finalprice != null && !finalprice.isEmpty() && Double.parseDouble(finalprice.trim()) < 0) {
            return true;
        }

        return false;
    }

   /**
    * Returns false when the JSON had no "Categories" array, since the field is then
    * null.
    */
   public boolean hasCategories() {

        if (categories != null && categories.length > 0) {
            return true;
        }
        return false;
    }


    /**
     * Returns true on the first shared id. When categories is null, ArrayUtils.contains yields
     * false, so the result is false.
     */
    public boolean containsCategory(List<Integer> categoryids) {

        for (int category : categoryids) {

            if(ArrayUtils.contains(categories, category)){
                return true;
            }
        }

        return false;
    }

    @Override
    public int compareTo(MagazineDetailDto otherelement) {
        return (int)(otherelement.id - this.id);
    }
}

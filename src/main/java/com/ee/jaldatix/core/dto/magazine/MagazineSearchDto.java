/*
 * Serializable search hit whose JSON keys are mapped through the SerializedName annotations. The
 * recursive list lets one class describe both an edition-level group and the page hits inside it.
 */
package com.ee.jaldatix.core.dto.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One edition search hit of Search.ashx (keys as read by the manual parse of the same reply in
 * OnLayoutUpdateListener); in the grouped ("multi") reply it carries its page hits as children.
 */
public class MagazineSearchDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Fields without an annotation, returnContent and magazineSearchDto, must match their JSON
     * keys exactly by field name.
     */
    @SerializedName("EditionID")
    public int editionId;

    @SerializedName("Title")
    public String magazineTitle;

    @SerializedName("StoreName")
    public String storeName;

    @SerializedName("PageNumber")
    public int pageNumber;

    /** Text fragment around the search term. */
    public String returnContent;

    /** Page hits within this edition; null for a plain hit. */
    public List<MagazineSearchDto> magazineSearchDto;
}

/*
 * Gson model of one feed entry, pairing a section's viewData layout settings with its data array
 * of articles and a title.
 */
package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

public class FeedAPINewDTO implements Serializable {

    @SerializedName("viewData")
    public DynamicPageDto viewData;
    @SerializedName("data")
    public List<ArticleDTO> data;
    @SerializedName("Title")
    public String title;
}

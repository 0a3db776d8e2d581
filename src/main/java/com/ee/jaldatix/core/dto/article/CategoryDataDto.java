/*
 * Serializable category record; Gson fills name from the JSON key "Name" and id from the key "id".
 */
package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The category of a dynamic-page block ("CategoryData"); also one tab of the article categories.
 */
public class CategoryDataDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 0 stands for the plain feed without a category. */
    public int id;

    @SerializedName("Name")
    public String name;
}

/*
 * Gson maps the JSON keys ID, isType, FieldName and Content onto these fields through
 * SerializedName, so the Java names can differ from the wire names.
 */
package nl.jaldatix.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One content field of an article (title, text, image URL, ...); isType tells which field it is.
 */
public class ArticleContentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("ID")
    public long id;

    /** Field type number, e.g. 1 title, 2 description, 3 image, 4 date, 5 subtitle. */
    @SerializedName("isType")
    public int isType;

    @SerializedName("FieldName")
    public String fieldName;

    @SerializedName("Content")
    public String content;
}

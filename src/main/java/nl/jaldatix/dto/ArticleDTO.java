/*
 * Holds one article as Gson deserializes it from JSON whose keys match the SerializedName
 * annotations, with date values kept as raw strings. It is Serializable, so it can be written with
 * Java serialization. isFromReader and remainingTimeDto have no annotation, so Gson maps them only
 * under their own field names.
 */
package nl.jaldatix.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArticleDTO implements Serializable {
    public boolean isFromReader = false;

    /**
     * Fixing the version id lets previously serialized instances still be read after compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("ID")
    public int articleId;

    @SerializedName("EditionID")
    public int editionId;

    @SerializedName("Title")
    public String articleTitle;

    @SerializedName("content")
    public List<ArticleContentDTO> contentList;

    @SerializedName("PageNumber")
    public int pageNumber;

    @SerializedName("Version")
    public int version;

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

    @SerializedName("IsDeleted")
    public boolean IsDeleted;

    /**
     * Not annotated, so it is filled only if the JSON carries a remainingTimeDto key or app code
     * sets it.
     */
    public ArticleRemainingTimeDto remainingTimeDto;

}

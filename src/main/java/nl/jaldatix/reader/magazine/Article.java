/*
 * Models an article read from JSON through Gson field names, together with a list of typed content
 * fields. converttoArticleDTO builds an ArticleDTO marked as coming from the reader, copying the
 * id and each content entry's type, field name and text. Equality and hashing use only ID, so two
 * instances with the same ID match in sets and lookups whatever their content.
 */
package nl.jaldatix.reader.magazine;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class Article implements Serializable {

    /**
     * Codes carried by Content.isType that tell what a content field holds. The values are not
     * contiguous.
     */
    public static class Type {
        public static final int Title = 1;
        public static final int Story = 2;
        public static final int Image = 3;
        public static final int Date = 4;
        public static final int SubTitle = 5;
        public static final int Intro = 6;
        public static final int Author = 7;
        public static final int Category = 8;
        public static final int ID = 9;
        public static final int CopyRight = 10;
        public static final int Name = 11;
        public static final int Headline = 12;
        public static final int MediaCaption = 13;
        public static final int Length = 14;
        public static final int Video = 15;
        public static final int TitleKicker = 32;
        public static final int Premium = 33;
        public static final int ComplexImage = 49;
        public static final int ShareUrl = 47;
        public static final int layoutModifier = 43;
    }

    @SerializedName("ID")
    public Long ID;
    @SerializedName("EditionID")
    public int EditionID;
    @SerializedName("Version")
    public int Version;
    @SerializedName("DateImportSortDate")
    public String DateImportSortDate;
    @SerializedName("DateImportDate")
    public String DateImportDate;
    @SerializedName("Title")
    public String Title;
    @SerializedName("ImportSortDate")
    public String ImportSortDate;
    @SerializedName("ImportDate")
    public String ImportDate;
    @SerializedName("PageNumber")
    public int PageNumber;

    /**
     * The constructor starts this list empty, so a freshly built article always has a list for
     * converttoArticleDTO to walk.
     */
    @SerializedName("content")
    public ArrayList<Content> Content;


    /**
     * Converts through the string form of the Long. A null ID throws NullPointerException, and a
     * value outside the int range throws NumberFormatException.
     */
    public Integer getIntID() {
        return Integer.parseInt(this.ID.toString());
    }

    public ArticleDTO converttoArticleDTO() {
        ArticleDTO articleDTO = new ArticleDTO();

        articleDTO.articleId = this.getIntID();

        articleDTO.isFromReader = true;

        List<ArticleContentDTO> contentList = new ArrayList<ArticleContentDTO>();

        for (int i = 0; i < this.Content.size(); i++) {
            ArticleContentDTO anotherarticlecontent = new ArticleContentDTO();

            // Only the type, field name and text are copied. ID, InternalID, isDefault and FeedID
            // of each content entry are dropped.
            anotherarticlecontent.isType = this.Content.get(i).isType;
            anotherarticlecontent.fieldName = this.Content.get(i).FieldName;
            anotherarticlecontent.content = this.Content.get(i).Content;

            contentList.add(anotherarticlecontent);
        }
        articleDTO.contentList = contentList;

        return articleDTO;
    }

    public Article() {
        this.Content = new ArrayList<Content>();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Article article = (Article) o;
        // Objects.equals counts two null IDs as equal.
        boolean articleEquels = Objects.equals(ID, article.ID);

        Log.d("mytag", "equals: article.ID " + articleEquels);

        return articleEquels;
    }

    @Override
    public int hashCode() {
        // Hashes ID alone, so it agrees with equals.
        return Objects.hash(ID);
    }

    public static class Content implements Serializable {

        @SerializedName("ID")
        public Long ID;
        @SerializedName("InternalID")
        public long InternalID;
        @SerializedName("FieldName")
        public String FieldName;
        @SerializedName("isDefault")
        public boolean isDefault;
        @SerializedName("isType")
        public int isType;
        @SerializedName("Content")
        public String Content;
        @SerializedName("FeedID")
        public int FeedID;
    }
}

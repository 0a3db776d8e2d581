/*
 * Represents a magazine edition with its metadata, pages, articles and page thumbnails.
 * loadFromJson fills the metadata. toString and fromString give a "||"-joined text form of five
 * fields, while the Parcelable methods carry a different set of six. Page thumbnails work in two
 * steps. First, setMagazinePageThumbPath records a file path per page number. Then
 * getPageThumbFromCache starts a LoadMagazinePageThumb task that calls getMagazinePageThumb on a
 * worker thread and delivers the bitmap to the caller's listener on the UI thread. isFree decides
 * both what formatPrice shows and whether getStoreKitIdentifier returns an id.
 */
package nl.jaldatix.reader.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.interfaces.LoadMagazinePageThumb;

import org.json.JSONException;
import org.json.JSONObject;

public class Edition implements Parcelable {

    /**
     * Edition subtype codes. No constant uses 9.
     */
    public static class Type {
        public static final int Physical = 1;
        public static final int Bundle = 2;
        public static final int Video = 3;
        public static final int Audio = 4;
        public static final int Download = 5;
        public static final int Data = 6;
        public static final int Related = 7;
        public static final int Podcast = 8;
        public static final int Epub = 10;

        /**
         * Codes without a case, such as 0 or 9, return an empty string rather than null.
         */
        public static String getEditionSubType(int i) {

            String subType = "";

            switch (i) {
                case Physical:
                    subType = "Physical";
                    break;
                case Bundle:
                    subType = "Bundle";
                    break;
                case Video:
                    subType = "Video";
                    break;
                case Audio:
                    subType = "Audio";
                    break;
                case Download:
                    subType = "Download";
                    break;
                case Data:
                    subType = "Data";
                    break;
                case Related:
                    subType = "Related";
                    break;
                case Podcast:
                    subType = "Podcast";
                    break;
                // The Epub label is returned for the Epub constant 10.
                case Epub:
                    subType = "Epub";
                    break;
                default:
                    break;
            }

            return subType;
        }
    }

    public int ID;
    public String Title;
    public String Description;
    public String TypeBasedContent;
    public String Thumbnail;
    public String Price;
    public String StoreKitIdentifier;
    public int AccountID;
    public int EditionType;
    public String PublicationDate;
    public String PublishDate;
    public int Version;
    public int NumberOfPages;
    public ArrayList<Page> Pages;
    public ArrayList<Bitmap> pageThumbs;
    public ArrayList<Article> Articles;
    public List<ArticleDTO> ArticlesDTOs;
    public int Status;
    public String Publisher;
    public long ParentID;

    public boolean HasChildren;

    /**
     * Holds the most recently started thumbnail task and is cleared in its completion callback. A
     * new request replaces the reference, but earlier tasks still run and report to their own
     * listeners.
     */
    private LoadMagazinePageThumb mLoadPageThumbTask;
    /**
     * Maps a page number to its thumbnail file path. Pages with no entry give a null path.
     */
    private SparseArray<String> mPageThumbPaths;
    private Bitmap _thumb;
    public String ChildrenCollection;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Edition createFromParcel(Parcel in) {
            return new Edition(in);
        }

        public Edition[] newArray(int size) {
            return new Edition[size];
        }
    };

    public long getParentID() {
        return ParentID;
    }

    public void setParentID(long parentID) {
        ParentID = parentID;
    }

    public Edition() {
        this.Pages = new ArrayList<Page>();
        this.pageThumbs = new ArrayList<Bitmap>();
        this.Articles = new ArrayList<Article>();
        this.ArticlesDTOs = new ArrayList<ArticleDTO>();
        this.Status = 0;

        mPageThumbPaths = new SparseArray<>();
        this._thumb = null;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: ID, Title, Description, Thumbnail,
     * Price, StoreKitIdentifier. Everything else keeps the defaults from this(), so pages,
     * articles and thumbnail paths arrive empty.
     */
    public Edition(Parcel in) {
        this();
        this.ID = in.readInt();
        this.Title = in.readString();
        this.Description = in.readString();
        this.Thumbnail = in.readString();
        this.Price = in.readString();
        this.StoreKitIdentifier = in.readString();
    }

    /**
     * Creates a fresh task for each call, since an AsyncTask runs only once. The wrapping listener
     * clears mLoadPageThumbTask before forwarding the bitmap, which may be null when the page has
     * no recorded path or decoding fails.
     */
    public void getPageThumbFromCache(Context context, int page, final LoadMagazinePageThumb.OnMagazinePageThumbLoadListener listener) {
        mLoadPageThumbTask = new LoadMagazinePageThumb();
        mLoadPageThumbTask.setOnMagazinePageThumbLoadListener(context, new LoadMagazinePageThumb.OnMagazinePageThumbLoadListener() {
            @Override
            public void onComplete(Bitmap result) {
                mLoadPageThumbTask = null;
                if (listener != null) {
                    listener.onComplete(result);
                }
            }
        });
        mLoadPageThumbTask.handleRequest(this, page);
    }

    public void setMagazinePageThumbPath(int page, String location) {
        mPageThumbPaths.put(page, location);
    }

    /**
     * Runs on the worker thread of LoadMagazinePageThumb. The options turn off density scaling and
     * dithering and request ARGB_8888, so the bitmap keeps the file's pixel size in full 32-bit
     * colour.
     */
    public Bitmap getMagazinePageThumb(Context context, int page) {

        Bitmap coverimage = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        coverimage = BitmapFactory.decodeFile(mPageThumbPaths.get(page), options);
        return coverimage;
    }

    public Bitmap getThumbnailBitmap() {
        return this._thumb;
    }

    public void setThumbnailBitmap(Bitmap bmp) {
        this._thumb = bmp;
    }

    public String formatPrice() {
        return formatPrice("Gratis");
    }

    /**
     * Returns freeLabel for a free edition, the price with a leading space otherwise, and an empty
     * string when Price is null. For example, Price "4.99" with Status 1 gives " 4.99", while
     * Price "0.0" with Status 0 gives freeLabel.
     */
    public String formatPrice(String freeLabel) {
        if (this.Price != null) {
            String priceText = " " + this.Price;
            if (!this.isFree()) {
                freeLabel = priceText;
            }
        } else {
            freeLabel = "";
        }
        return freeLabel;
    }

    public Boolean isFree() {
        // An edition is free when Status is 0 and Price is exactly the text "0.0", or whenever
        // Status is 2 whatever the price. With Status 0, a price of "0" or "0.00" does not count
        // as free.
        if ((this.Status == 0 && "0.0".equals(this.Price)) || this.Status == 2) {
            return true;
        }
        return false;
    }

    public String getStoreKitIdentifier() {
        String productID = null;
        // Free editions return null. A non-free edition whose identifier was never set throws
        // NullPointerException at trim.
        if (!this.isFree()) {
            productID = this.StoreKitIdentifier.trim();
        }
        return productID;
    }

    public void setStoreKitIdentifier(String value) {
        // The value is stored lower-cased and trimmed, and a null value throws
        // NullPointerException.
        this.StoreKitIdentifier = value.toLowerCase().trim();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public String toString() {
        String output = "";

        // Every field is followed by "||", including the last one. Null fields appear as the text
        // "null".
        output += this.ID + "||";
        output += this.Title + "||";
        output += this.Description + "||";
        output += this.Thumbnail + "||";
        output += this.Publisher + "||";
        return output;
    }

    public void fromString(String input) {
        // The negative limit keeps trailing empty strings, so empty fields keep their positions
        // and the trailing "||" leaves an empty last element.
        String[] elements = input.split("\\|\\|", -1);

        // Needs at least five elements, with the first parseable as an int. A null written by
        // toString comes back as the text "null", and a field that itself contains "||" shifts the
        // later fields.
        this.ID = Integer.parseInt(elements[0]);
        this.Title = elements[1];
        this.Description = elements[2];
        this.Thumbnail = elements[3];
        this.Publisher = elements[4];
    }

    /**
     * Reads the keys in the order written. A missing or wrongly typed key throws JSONException,
     * which is printed and skips the remaining assignments, so those fields keep their earlier
     * values.
     */
    public void loadFromJson(JSONObject obj) {

        try {

            this.Status = obj.getInt("Status");
            this.ID = obj.getInt("ID");
            this.Publisher = obj.getString("Publisher").toString();
            // setStoreKitIdentifier lower-cases and trims the value again.
            this.setStoreKitIdentifier(obj.getString("StoreKitIdentifier").toString().toLowerCase());
            this.NumberOfPages = obj.getInt("NumberOfPages");
            this.Title = obj.getString("Title").toString();
            this.Description = obj.getString("Description").toString();
            this.Version = obj.getInt("Version");
            // Price is kept as the raw string, which isFree compares against "0.0".
            this.Price = obj.getString("Price");
            this.Thumbnail = obj.getString("Thumbnail").toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the articles in order and returns the first with an equal ID, or null when none
     * matches. An article whose ID is null makes the scan throw NullPointerException.
     */
    public Article getArticleById(Long id) {
        for (Article article : Articles) {
            if (article.ID.equals(id)) {
                return article;
            }
        }
        return null;
    }

    public String getBackground() {
        // Replaces every occurrence of "thumb_", so "img/thumb_12.png" becomes
        // "img/background_12.png". A null Thumbnail throws.
        return this.Thumbnail.replace("thumb_", "background_");
    }

    public String getTypeBasedContent() {
        return TypeBasedContent;
    }

    public void setTypeBasedContent(String typeBasedContent) {
        TypeBasedContent = typeBasedContent;
    }

    /**
     * Clears only the pages. Articles, thumbnails and recorded thumbnail paths stay in place.
     */
    public void Strip() {
        this.Pages.clear();
    }

    public void setPageThumbs(ArrayList<Bitmap> pageThumbs) {
        this.pageThumbs = pageThumbs;
    }

    public boolean isHasChildren() {
        return HasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        HasChildren = hasChildren;
    }

    public String getChildrenCollection() {
        return ChildrenCollection;
    }

    public void setChildrenCollection(String collection) {
        ChildrenCollection = collection;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only these six fields, in the order the Parcel constructor reads them back.
        dest.writeInt(this.ID);
        dest.writeString(this.Title);
        dest.writeString(this.Description);
        dest.writeString(this.Thumbnail);
        dest.writeString(this.Price);
        dest.writeString(this.StoreKitIdentifier);
    }

    public int getEditionType() {
        return EditionType;
    }

    public void setEditionType(int editionType) {
        EditionType = editionType;
    }
}

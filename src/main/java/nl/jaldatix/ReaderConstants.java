/*
 * Holds process-wide reader settings as mutable static fields that the host app assigns and the
 * reader screens read. A lazily created singleton carries the current storyboard type, from which
 * the favourites tag is built. The static helpers build a loading dialog, fetch the Firebase
 * Analytics instance, classify the screen size and resolve the reader's cache folder. Nothing here
 * guards the static fields, so a reader sees whatever value was last assigned.
 */
package nl.jaldatix;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

/**
 * Settings of the PDF reader and its article screens (fonts, sizes, feature flags), set by the app
 * at start-up, plus small static helpers shared by reader and front ends.
 */
public class ReaderConstants {

    /** Which format an edition is downloaded and opened in. */
    public enum DownloadOptions {
        PDF, EPUB
    }

    /**
     * Stays PDF until the app assigns another option.
     */
    public static DownloadOptions downloadOption = DownloadOptions.PDF;

    /** Store key of the main store; sent with ad view reports and used in CSS asset URLs. */
    public static String variableStoreMainKey = "";

    // Article detail fonts: asset paths, "" means the layout's own font.
    public static String ArticleDetailTitleFont = "";
    public static String ArticleDetailTitleKickerFont = "";
    public static String ArticleDetailSubTitleFont = "";
    public static String ArticleDetailDateFont = "";
    public static String ArticleDetailIntroFont = "";
    public static String ArticleDetailDescFont = "";
    public static String ArticleDetailImageCaptionFont = "";
    public static String EditionArticleDetailDescFont = "";

    // Article detail text sizes; 0 keeps the screen's default size.
    public static int ArticleDetailDescFontSize = 0;
    public static int ArticleDetailIntroFontSize = 0;

    /** Title size in sp on tablets and phones. */
    public static float ArticleDetailTitleTablet = 30;
    public static float ArticleDetailTitlePhone = 22;

    public static boolean ShowAllCapsReaderArticleDetailTitle = false;
    public static boolean showArticleDetailVPImageCaption = false;
    public static boolean showTextToSpeechButtonArticles = false;
    public static boolean showHighlightOptions = false;
    public static boolean enableRecordScreens = false;

    /** Reader screens use the fonts of FontsListReader (index 0 regular, 1 bold) when set. */
    public static boolean FontChangeReader = false;
    public static String[] FontsListReader = new String[0];

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static ReaderConstants instance;

    /**
     * Starts empty, so until setStoryboardType runs the favourites tag is only the fixed prefix.
     */
    private String storyboardType = "";

    /**
     * Synchronized so that two threads making the first call at the same moment still share one
     * instance.
     */
    public static synchronized ReaderConstants getInstance() {
        if (instance == null) {
            instance = new ReaderConstants();
        }
        return instance;
    }

    public String getStoryboardType() {
        return storyboardType;
    }

    public void setStoryboardType(String storyboardType) {
        this.storyboardType = storyboardType;
    }

    /**
     * Tag of the favourites of the current storyboard (the article screens log it).
     */
    public String getFavTag() {
        // Example: with storyboardType "news" the tag is "FAVORITE_ARTICLES_news", so each
        // storyboard type gets its own tag.
        return "FAVORITE_ARTICLES_" + storyboardType;
    }

    /**
     * A loading dialog (a spinner on a transparent, untitled window). It is not shown yet: the
     * caller shows and dismisses it.
     */
    public static Dialog showDialog(Context context) {
        Dialog loader = new Dialog(context);
        // Android requires window features to be requested before content is set, so the title is
        // removed before setContentView.
        loader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so neither the back key nor a tap outside dismisses it; only the
        // caller's dismiss ends it.
        loader.setCancelable(false);
        loader.setContentView(new ProgressBar(context));
        if (loader.getWindow() != null) {
            // A transparent window background leaves only the spinner visible. getWindow is
            // checked for null before it is used.
            loader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return loader;
    }

    public static FirebaseAnalytics getFirebaseAnalytics(Context context) {
        return FirebaseAnalytics.getInstance(context);
    }

    /**
     * True for devices of the large and extra-large screen size classes.
     */
    public static boolean isTablet(Context context) {
        // screenLayout packs several flags into one int, and the mask keeps only the size bits.
        // Small and normal sizes fall through to false.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * The reader's private folder for cached files, ending with a separator; created if needed.
     */
    public static String getAppFolder(Context context) {
        // The folder lives under the app's internal files directory, so it needs no storage
        // permission.
        File folder = new File(context.getFilesDir(), "reader");
        if (!folder.exists()) {
            // mkdirs also creates any missing parent directories.
            folder.mkdirs();
        }
        // The trailing separator lets a caller append a file name straight to the returned string.
        return folder.getAbsolutePath() + File.separator;
    }
}

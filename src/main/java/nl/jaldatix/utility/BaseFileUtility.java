/*
 * Stores app data as Java-serialized objects in private files, one file per kind named after its
 * constant, each holding a whole map or list. Every update reads the entire file, changes the
 * object in memory and writes the whole object back. Readers go through readOrNull, which treats a
 * missing or unreadable file as empty, so a first run needs no setup. Plain UTF-8 text files go
 * through writeFileN and readFromFileN, and the favourite-article methods only forward to
 * FileUtility.
 */
package nl.jaldatix.utility;

import android.content.Context;
import android.util.Log;

import com.ee.jaldatix.core.utility.FileUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.magazine.Article;

/**
 * Keeps serialized objects in the app's private files: cached DTOs, favourite pages with their
 * thumbnails, highlighted articles, claimed editions and the "don't show again" flag of the info
 * slides. Favourite articles live in the same store as core's FileUtility.
 */
public class BaseFileUtility {

    /** editionId (as text) to the favourite page indexes of that edition. */
    public static final String FAVORITE_PAGES = "favorite_pages";
    /** "editionId_pageIndex" to the thumbnail(s) of that favourite page, as compressed bytes. */
    public static final String FAVORITE_PAGES_BMP = "favorite_pages_bmp";
    /** "editionId_articleId_page" to the highlighted Article. */
    public static final String HIGHLIGHTED_ARTICLES_OBJ = "highlighted_articles_obj";
    /** List of the claimed edition ids as text; written by FileUtility.saveClaimedEdition. */
    public static final String CLAIMED_EDITIONS = "claimed_editions";
    /** Store key to true when the info slides must not be shown again. */
    public static final String INFO_DONT_SHOW_AGAIN = "info_dont_show_again";

    /**
     * Reads the object serialized in the private file fileName.
     */
    public static Object readObject(Context context, String fileName) throws IOException, ClassNotFoundException {
        // openFileInput throws FileNotFoundException when the file does not exist yet; the file is
        // created by the first writeObject.
        ObjectInputStream ois = new ObjectInputStream(context.openFileInput(fileName));
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }

    /**
     * Serializes object (which must be Serializable) into the private file fileName, replacing it.
     */
    public static void writeObject(Context context, String fileName, Object object) throws IOException {
        // MODE_PRIVATE truncates an existing file, so the object replaces what was there instead
        // of being appended.
        ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
        try {
            oos.writeObject(object);
            oos.flush();
        } finally {
            oos.close();
        }
    }

    /**
     * The stored object, or null when the file is missing or unreadable.
     */
    private static Object readOrNull(Context context, String fileName) {
        try {
            return readObject(context, fileName);
        } catch (Exception e) {
            Log.d("BaseFileUtility", "readOrNull " + fileName + ": " + e);
            return null;
        }
    }

    private static void writeOrLog(Context context, String fileName, Object object) {
        try {
            writeObject(context, fileName, object);
        } catch (IOException e) {
            // Write failures are only logged, so callers cannot tell that a change was not saved.
            Log.d("BaseFileUtility", "writeOrLog " + fileName + ": " + e);
        }
    }

    // ------------------------------------------------------------------ plain text files

    /**
     * Writes content as UTF-8 text to the file at path, replacing it.
     */
    public static void writeFileN(String path, String content) {
        try {
            // FileOutputStream on a path truncates an existing file; an unwritable path is logged
            // and otherwise ignored.
            Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            try {
                // A null content writes an empty file.
                writer.write(content == null ? "" : content);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Log.d("BaseFileUtility", "writeFileN " + path + ": " + e);
        }
    }

    /**
     * The UTF-8 text of file, or "" when it cannot be read.
     */
    public static String readFromFileN(File file) {
        StringBuilder text = new StringBuilder();
        try {
            // Reads in 4096-char chunks until end of stream. A missing file is logged and gives
            // the empty string, just as an empty file does.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                char[] buffer = new char[4096];
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    text.append(buffer, 0, read);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Log.d("BaseFileUtility", "readFromFileN " + file + ": " + e);
        }
        return text.toString();
    }

    // ------------------------------------------------------------------ favourite articles

    /**
     * The favourite article with this id, or null when it is not a favourite.
     */
    public static ArticleDTO getFavArticle(Context context, int articleId) {
        return FileUtility.getFavArticle(context, articleId);
    }

    public static void addArticleToFav(Context context, ArticleDTO article) {
        FileUtility.addArticleToFav(context, article);
    }

    public static void removeFavArticles(Context context, ArticleDTO article) {
        FileUtility.removeFavArticles(context, article);
    }

    /**
     * All favourite articles, or null when there are none stored.
     */
    public static List<ArticleDTO> getFavArticlesList(Context context) {
        return FileUtility.getFavArticlesList(context);
    }

    // ------------------------------------------------------------------ favourite pages

    /**
     * The favourite page indexes of an edition; empty when there are none.
     */
    @SuppressWarnings("unchecked")
    public static List<Integer> getFavoritePagesList(Context context, String editionId) {
        // The map's keys are edition ids as text, so callers with an int id must convert it, as
        // removeFavoritePage does with String.valueOf.
        HashMap<String, ArrayList<Integer>> pages = (HashMap<String, ArrayList<Integer>>) readOrNull(context, FAVORITE_PAGES);
        if (pages == null || pages.get(editionId) == null) {
            return new ArrayList<>();
        }
        // The list returned belongs to the freshly read map, so changing it does not change the
        // file unless the map is written back.
        return pages.get(editionId);
    }

    /**
     * Removes page pageIndex of edition editionId from the favourite pages.
     */
    @SuppressWarnings("unchecked")
    public static void removeFavoritePage(Context context, int editionId, int pageIndex) {
        // The file is read fresh on each call; when nothing is stored there is nothing to remove,
        // and no file is created.
        HashMap<String, ArrayList<Integer>> pages = (HashMap<String, ArrayList<Integer>>) readOrNull(context, FAVORITE_PAGES);
        if (pages == null) {
            return;
        }
        String key = String.valueOf(editionId);
        ArrayList<Integer> editionPages = pages.get(key);
        // remove(Integer) removes the value, not the index. The file is written only when the page
        // was present, so removing an absent page leaves it untouched.
        if (editionPages != null && editionPages.remove(Integer.valueOf(pageIndex))) {
            if (editionPages.isEmpty()) {
                // An edition that loses its last favourite page is dropped from the map, so
                // getFavoritePagesList gives a new empty list for it.
                pages.remove(key);
            }
            writeOrLog(context, FAVORITE_PAGES, pages);
        }
    }

    /**
     * All favourite page thumbnails, keyed "editionId_pageIndex"; null when none are stored.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, List<byte[]>> getAllFavoritePagesBmpHashMap(Context context) {
        return (HashMap<String, List<byte[]>>) readOrNull(context, FAVORITE_PAGES_BMP);
    }

    /**
     * Removes the stored thumbnail of page pageIndex of edition editionId.
     */
    public static void removeFavoritePageBmp(Context context, int editionId, int pageIndex) {
        HashMap<String, List<byte[]>> thumbs = getAllFavoritePagesBmpHashMap(context);
        // Key example: page 12 of edition 7 gives "7_12". The file is rewritten only when an entry
        // was actually removed.
        if (thumbs != null && thumbs.remove(editionId + "_" + pageIndex) != null) {
            writeOrLog(context, FAVORITE_PAGES_BMP, thumbs);
        }
    }

    // ------------------------------------------------------------------ highlights, claims, info slides

    /**
     * The article a highlight was made in; key is "editionId_articleId_page" as in
     * FileUtility.getAllHighlitedArticles. Null when unknown.
     */
    @SuppressWarnings("unchecked")
    public static Article getHighlitedArticlesObj(Context context, String key) {
        HashMap<String, Article> articles = (HashMap<String, Article>) readOrNull(context, HIGHLIGHTED_ARTICLES_OBJ);
        // Gives null both when the file is missing and when the key has no entry.
        return articles == null ? null : articles.get(key);
    }

    /**
     * True when the edition was claimed with a voucher (see FileUtility.saveClaimedEdition).
     */
    @SuppressWarnings("unchecked")
    public static boolean checkClaimedEdition(Context context, String editionId) {
        List<String> claimed = (List<String>) readOrNull(context, CLAIMED_EDITIONS);
        // Ids are compared as strings, so "12" and "012" count as different editions.
        return claimed != null && claimed.contains(editionId);
    }

    /**
     * Stores, per store key, whether the info slides must not be shown again.
     */
    @SuppressWarnings("unchecked")
    public static void saveInfoSlidesForDontShowAgain(Context context, String storeKey, boolean dontShowAgain) {
        HashMap<String, Boolean> flags = (HashMap<String, Boolean>) readOrNull(context, INFO_DONT_SHOW_AGAIN);
        // A first save starts a new map; flags of other stores are kept because the whole map is
        // written back.
        if (flags == null) {
            flags = new HashMap<>();
        }
        // put replaces any earlier flag for the same store key.
        flags.put(storeKey, dontShowAgain);
        writeOrLog(context, INFO_DONT_SHOW_AGAIN, flags);
    }

    /**
     * True when the info slides of this store were marked "don't show again".
     */
    @SuppressWarnings("unchecked")
    public static boolean checkInfoDontShowAgain(Context context, String storeKey) {
        HashMap<String, Boolean> flags = (HashMap<String, Boolean>) readOrNull(context, INFO_DONT_SHOW_AGAIN);
        // Boolean.TRUE.equals treats a missing key, a stored false and a null value alike as not
        // set.
        return flags != null && Boolean.TRUE.equals(flags.get(storeKey));
    }
}

/*
 * Keeps app data as Java-serialized objects in private files of the app's internal storage, one
 * file per kind of data. Keyed kinds name their file from a prefix plus an index, id or cleaned
 * key. Every getter goes through readObject and casts the result; every writer goes through
 * writeObject, which truncates and rewrites the file. Favourite, history and pinpoint entries sit
 * in LinkedHashMaps changed read-modify-write: load the whole map, change one entry, write it all
 * back. A few plain-text helpers read, write and delete ordinary files by path outside that
 * scheme.
 */
package com.ee.jaldatix.core.utility;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.dto.store.StoreDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.dto.SubCategories;

/**
 * The app's local store: stores, magazine lists, downloads, favourites, history, user details,
 * routes, ads, categories and other cached server data, each kept as one serialized object in a
 * private file of the app's files folder (like BaseFileUtilityEpub). Getters return null when
 * nothing was stored yet or the file cannot be read; writers replace the whole file.
 */
public class FileUtility {

    private static final String TAG = "FileUtility";

    /**
     * Each constant is an internal file name. Names ending in an underscore are prefixes that get
     * an index, id or cleaned key appended.
     */
    private static final String STORES = "stores";
    private static final String MAGAZINE_LIST = "magazine_";
    private static final String MAGAZINE_LIST_NEW_SB = "magazine_new_sb_";
    private static final String MAGAZINE_HASHMAP = "magazine_hashmap";
    private static final String MAGAZINE_LAST_ADDED = "magazine_last_added";
    private static final String MAGAZINE_PERSONAL_LIST = "magazine_personal_list";
    private static final String MAGAZINE_CONTENT = "magazine_content_";
    private static final String DOWNLOAD_HASHMAP = "download_magazine_hashmap";
    private static final String DOWNLOADED_MAGAZINES = "downloaded_magazines";
    private static final String FAVORITE_MAGAZINES = "favorite_magazines";
    private static final String PINPOINT_MAGAZINES = "pinpoint_magazines";
    private static final String USER_DETAILS = "user_details";
    private static final String FAVORITE_ARTICLES = "favorite_articles";
    private static final String HISTORY_ARTICLES = "history_articles";
    private static final String ARTICLES_BY_CATEGORY = "articles_category_";
    private static final String ARTICLES_BY_SUB_CATEGORY = "articles_sub_category_";
    private static final String SUB_CATEGORIES = "sub_categories_";
    private static final String ARTICLE_REMAINING_TIME = "article_remaining_time";
    private static final String ROUTES = "routes";
    private static final String ROUTE_LOCATIONS = "route_locations_";
    private static final String FAVORITE_ROUTES = "favorite_routes";
    private static final String ADS = "ads";
    private static final String DYNAMIC_PAGE = "dynamic_page";
    private static final String BUNDLES = "bundles_";
    private static final String CATEGORIES = "categories_";
    private static final String CATEGORIES_NEW = "categories_new";
    private static final String CLAIMED_EDITIONS = "claimed_editions";
    private static final String PENDING_PURCHASES = "pending_purchases";

    /**
     * File of the PDF reader's highlights: a HashMap from "editionId_articleId_page" to the
     * highlighted html; written by the reader, read here.
     */
    public static final String HIGHLIGHT_TEXT_TAG = "HIGHLIGHT_TEXT";

    // ------------------------------------------------------------------ stores

    public static void writeStores(Context context, List<StoreDto> stores) {
        // Written through listCopy so whatever List the caller passes is stored as a plain
        // ArrayList.
        writeObject(context, STORES, listCopy(stores));
    }

    /**
     * The cast checks only that the object is a List; a wrong element type shows up later at the
     * caller. Null until writeStores has run once.
     */
    @SuppressWarnings("unchecked")
    public static List<StoreDto> getStores(Context context) {
        return (List<StoreDto>) readObject(context, STORES);
    }

    // ------------------------------------------------------------------ magazine lists

    /**
     * Magazine list of one store row or category, keyed by its position.
     */
    public static void writemagazine(Context context, List<MagazineDetailDto> magazines, int index) {
        // Index 2 gives the file magazine_2. Because index is an int, these names never clash with
        // the other magazine_ files, which continue with letters.
        writeObject(context, MAGAZINE_LIST + index, listCopy(magazines));
    }

    @SuppressWarnings("unchecked")
    public static List<MagazineDetailDto> getmagazine(Context context, int index) {
        return (List<MagazineDetailDto>) readObject(context, MAGAZINE_LIST + index);
    }

    /**
     * Deletes the list written by writemagazine for this index; true when a file was removed.
     */
    public static boolean clearMagazinesData(Context context, int index) {
        // deleteFile returns false when no such file existed, so a repeated call returns false.
        return context.deleteFile(MAGAZINE_LIST + index);
    }

    /**
     * Same as writemagazine, for the single-brand screen's own lists.
     */
    public static void writemagazineNewSB(Context context, List<MagazineDetailDto> magazines, int index) {
        // Index 0 gives magazine_new_sb_0, a file separate from the magazine_0 of writemagazine.
        writeObject(context, MAGAZINE_LIST_NEW_SB + index, listCopy(magazines));
    }

    @SuppressWarnings("unchecked")
    public static List<MagazineDetailDto> getmagazineNewSB(Context context, int index) {
        return (List<MagazineDetailDto>) readObject(context, MAGAZINE_LIST_NEW_SB + index);
    }

    /**
     * Magazine lists of all stores, keyed by store key.
     */
    public static void addMagazine(Context context, HashMap<String, List<MagazineDetailDto>> magazines) {
        // The map is written as given, without a copy, and replaces the whole previous map. Every
        // list in it must be serializable or the write fails and is only logged.
        writeObject(context, MAGAZINE_HASHMAP, magazines);
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, List<MagazineDetailDto>> getMagazineHashmap(Context context) {
        return (HashMap<String, List<MagazineDetailDto>>) readObject(context, MAGAZINE_HASHMAP);
    }

    public static void write_lastadded_magazine(Context context, List<MagazineDetailDto> magazines) {
        writeObject(context, MAGAZINE_LAST_ADDED, listCopy(magazines));
    }

    @SuppressWarnings("unchecked")
    public static List<MagazineDetailDto> getmagazine_lastadded(Context context) {
        return (List<MagazineDetailDto>) readObject(context, MAGAZINE_LAST_ADDED);
    }

    public static void write_personal_list(Context context, List<MagazineDetailDto> magazines) {
        writeObject(context, MAGAZINE_PERSONAL_LIST, listCopy(magazines));
    }

    @SuppressWarnings("unchecked")
    public static List<MagazineDetailDto> getpersonal_listing(Context context) {
        return (List<MagazineDetailDto>) readObject(context, MAGAZINE_PERSONAL_LIST);
    }

    /**
     * Table of contents of one magazine, keyed by the magazine id.
     */
    public static void writemagazinecontent(Context context, List<MagazineDetailcontentDto> content, long magazineId) {
        // A magazine id of 1234 gives the file magazine_content_1234.
        writeObject(context, MAGAZINE_CONTENT + magazineId, listCopy(content));
    }

    @SuppressWarnings("unchecked")
    public static List<MagazineDetailcontentDto> getmagazinecontent(Context context, long magazineId) {
        return (List<MagazineDetailcontentDto>) readObject(context, MAGAZINE_CONTENT + magazineId);
    }

    // ------------------------------------------------------------------ downloads

    /**
     * Downloads in progress or queued: "magazine_" + id mapped to the id. Raw type, because
     * callers read it with different value types.
     */
    @SuppressWarnings("rawtypes")
    public static HashMap getDownloadMagazineHashmap(Context context) {
        // Null until addDownloadMagazine has written something; callers cast keys and values
        // themselves.
        return (HashMap) readObject(context, DOWNLOAD_HASHMAP);
    }

    public static void addDownloadMagazine(Context context, HashMap<?, ?> downloads) {
        // Replaces the stored map as a whole, so callers pass the full updated map, not only the
        // new entry.
        writeObject(context, DOWNLOAD_HASHMAP, downloads);
    }

    /**
     * Completely downloaded magazines, keyed by String.valueOf(id).
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, MagazineDetailDto> getDownloadedMagazine(Context context) {
        // Keys must be String.valueOf(id), because the by-id lookup and the removal build their
        // keys that way.
        return (HashMap<String, MagazineDetailDto>) readObject(context, DOWNLOADED_MAGAZINES);
    }

    public static void addDownloadedMagazine(Context context, HashMap<String, MagazineDetailDto> downloaded) {
        writeObject(context, DOWNLOADED_MAGAZINES, downloaded);
    }

    /**
     * The downloaded magazines as a list, or null when none was ever recorded.
     */
    public static List<MagazineDetailDto> getDownloadedMagazineList(Context context) {
        HashMap<String, MagazineDetailDto> downloaded = getDownloadedMagazine(context);
        if (downloaded == null) {
            return null;
        }
        // A HashMap has no defined order, so this list does not follow the order of download.
        return new ArrayList<>(downloaded.values());
    }

    public static MagazineDetailDto getDownloadedMagazineById(Context context, String magazineId) {
        HashMap<String, MagazineDetailDto> downloaded = getDownloadedMagazine(context);
        // magazineId is the key's text form, e.g. id 42 is looked up as "42".
        return downloaded == null ? null : downloaded.get(magazineId);
    }

    public static void removeDownloadedMagazine(Context context, MagazineDetailDto magazine) {
        HashMap<String, MagazineDetailDto> downloaded = getDownloadedMagazine(context);
        // magazine must be non-null. The file is rewritten only when an entry was really removed;
        // otherwise it stays untouched.
        if (downloaded != null && downloaded.remove(String.valueOf(magazine.id)) != null) {
            addDownloadedMagazine(context, downloaded);
        }
    }

    // ------------------------------------------------------------------ favourite and pinpoint magazines

    @SuppressWarnings("unchecked")
    private static LinkedHashMap<String, MagazineDetailDto> getMagazineMap(Context context, String fileName) {
        // The cast is outside readObject's try, so a file holding some other type throws
        // ClassCastException here instead of giving null. The LinkedHashMap keeps entries in the
        // order they were first added.
        return (LinkedHashMap<String, MagazineDetailDto>) readObject(context, fileName);
    }

    public static void addMagazineToFavorite(Context context, MagazineDetailDto magazine) {
        LinkedHashMap<String, MagazineDetailDto> favorites = getMagazineMap(context, FAVORITE_MAGAZINES);
        if (favorites == null) {
            favorites = new LinkedHashMap<>();
        }
        // Putting an id that is already there replaces the stored copy but keeps its original
        // place in the order.
        favorites.put(String.valueOf(magazine.id), magazine);
        writeObject(context, FAVORITE_MAGAZINES, favorites);
    }

    public static void removeFavoriteMagazine(Context context, MagazineDetailDto magazine) {
        LinkedHashMap<String, MagazineDetailDto> favorites = getMagazineMap(context, FAVORITE_MAGAZINES);
        if (favorites != null && favorites.remove(String.valueOf(magazine.id)) != null) {
            writeObject(context, FAVORITE_MAGAZINES, favorites);
        }
    }

    public static MagazineDetailDto getFavoriteMagazine(Context context, int magazineId) {
        LinkedHashMap<String, MagazineDetailDto> favorites = getMagazineMap(context, FAVORITE_MAGAZINES);
        // The int id is turned into text the same way the writer does, e.g. 7 becomes "7".
        return favorites == null ? null : favorites.get(String.valueOf(magazineId));
    }

    /**
     * Favourite magazines in the order they were added, or null when there never were any.
     */
    public static List<MagazineDetailDto> getFavoriteMagazinesList(Context context) {
        LinkedHashMap<String, MagazineDetailDto> favorites = getMagazineMap(context, FAVORITE_MAGAZINES);
        return favorites == null ? null : new ArrayList<>(favorites.values());
    }

    /**
     * Pinpointed pages: one entry per magazine and page, keyed "id_page"; the page is in
     * MagazineDetailDto.pageNumber.
     */
    public static List<MagazineDetailDto> getPinpointMagazinesList(Context context) {
        LinkedHashMap<String, MagazineDetailDto> pinpoints = getMagazineMap(context, PINPOINT_MAGAZINES);
        return pinpoints == null ? null : new ArrayList<>(pinpoints.values());
    }

    public static void removePinpointMagazine(Context context, MagazineDetailDto magazine, int page) {
        LinkedHashMap<String, MagazineDetailDto> pinpoints = getMagazineMap(context, PINPOINT_MAGAZINES);
        // Id 12 and page 3 give the key "12_3"; only that page's entry is removed, and the file is
        // rewritten only when it existed.
        if (pinpoints != null && pinpoints.remove(magazine.id + "_" + page) != null) {
            writeObject(context, PINPOINT_MAGAZINES, pinpoints);
        }
    }

    // ------------------------------------------------------------------ user details

    /**
     * Logged-in user details, keyed by the callers (store key or user).
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, UserDetailDto> getUserDetailHashmap(Context context) {
        // Null until addUserDetail is first called; the map is replaced as a whole on each write.
        return (HashMap<String, UserDetailDto>) readObject(context, USER_DETAILS);
    }

    public static void addUserDetail(Context context, HashMap<String, UserDetailDto> userDetails) {
        writeObject(context, USER_DETAILS, userDetails);
    }

    // ------------------------------------------------------------------ favourite and read articles

    @SuppressWarnings("unchecked")
    private static LinkedHashMap<String, ArticleDTO> getArticleMap(Context context, String fileName) {
        return (LinkedHashMap<String, ArticleDTO>) readObject(context, fileName);
    }

    private static void putArticle(Context context, String fileName, ArticleDTO article) {
        // Shared by the favourite and history files. The map is created on first use and rewritten
        // in full after every put.
        LinkedHashMap<String, ArticleDTO> articles = getArticleMap(context, fileName);
        if (articles == null) {
            articles = new LinkedHashMap<>();
        }
        // Re-adding an article id replaces the stored copy without moving it in the order.
        articles.put(String.valueOf(article.articleId), article);
        writeObject(context, fileName, articles);
    }

    private static ArticleDTO getArticle(Context context, String fileName, long articleId) {
        LinkedHashMap<String, ArticleDTO> articles = getArticleMap(context, fileName);
        // The long id is matched as its decimal text, e.g. 5001 as "5001".
        return articles == null ? null : articles.get(String.valueOf(articleId));
    }

    private static List<ArticleDTO> getArticleList(Context context, String fileName) {
        LinkedHashMap<String, ArticleDTO> articles = getArticleMap(context, fileName);
        // A new list in insertion order, so changing it does not change the stored map.
        return articles == null ? null : new ArrayList<>(articles.values());
    }

    public static void addArticleToFav(Context context, ArticleDTO article) {
        putArticle(context, FAVORITE_ARTICLES, article);
    }

    public static void removeFavArticles(Context context, ArticleDTO article) {
        LinkedHashMap<String, ArticleDTO> favorites = getArticleMap(context, FAVORITE_ARTICLES);
        // Rewrites the file only when the article was present; removing an unknown id leaves it as
        // it was.
        if (favorites != null && favorites.remove(String.valueOf(article.articleId)) != null) {
            writeObject(context, FAVORITE_ARTICLES, favorites);
        }
    }

    /**
     * The stored favourite with this article id, or null when it is not a favourite.
     */
    public static ArticleDTO getFavArticle(Context context, long articleId) {
        return getArticle(context, FAVORITE_ARTICLES, articleId);
    }

    public static List<ArticleDTO> getFavArticlesList(Context context) {
        return getArticleList(context, FAVORITE_ARTICLES);
    }

    /**
     * Marks an article as read by keeping a copy of it.
     */
    public static void addArticleToHistory(Context context, ArticleDTO article) {
        // Reading an article again refreshes its stored copy but keeps its first position in the
        // list.
        putArticle(context, HISTORY_ARTICLES, article);
    }

    /**
     * The stored copy of a read article, or null when it was never read.
     */
    public static ArticleDTO getHistoryArticle(Context context, long articleId) {
        return getArticle(context, HISTORY_ARTICLES, articleId);
    }

    public static List<ArticleDTO> getHistoryArticlesList(Context context) {
        return getArticleList(context, HISTORY_ARTICLES);
    }

    /**
     * Keeps the latest remaining-free-articles answer from the server.
     */
    public static void writeUpdateArticleRemainingTime(Context context, ArticleRemainingTimeDto remainingTime) {
        // Overwrites any earlier answer; only the latest one is kept.
        writeObject(context, ARTICLE_REMAINING_TIME, remainingTime);
    }

    // ------------------------------------------------------------------ article feeds and categories

    public static void writeArticleByCategoryResponse(Context context, String category, List<ArticleDTO> articles) {
        // The category goes through keyFileName, so any text, including spaces or slashes, gives a
        // usable file name.
        writeObject(context, keyFileName(ARTICLES_BY_CATEGORY, category), listCopy(articles));
    }

    @SuppressWarnings("unchecked")
    public static List<ArticleDTO> getArticleByCategoryResponse(Context context, String category) {
        return (List<ArticleDTO>) readObject(context, keyFileName(ARTICLES_BY_CATEGORY, category));
    }

    public static void writeArticleBySubCategoryResponse(Context context, String subCategory, List<ArticleDTO> articles) {
        writeObject(context, keyFileName(ARTICLES_BY_SUB_CATEGORY, subCategory), listCopy(articles));
    }

    @SuppressWarnings("unchecked")
    public static List<ArticleDTO> getArticleBySubCategoryResponse(Context context, String subCategory) {
        return (List<ArticleDTO>) readObject(context, keyFileName(ARTICLES_BY_SUB_CATEGORY, subCategory));
    }

    public static void writeSubCategoriesList(Context context, List<SubCategories> subCategories, String category) {
        // One file per category, named the same way as the article feeds but under its own prefix.
        writeObject(context, keyFileName(SUB_CATEGORIES, category), listCopy(subCategories));
    }

    @SuppressWarnings("unchecked")
    public static List<SubCategories> getSubCategoriesList(Context context, String category) {
        return (List<SubCategories>) readObject(context, keyFileName(SUB_CATEGORIES, category));
    }

    public static void writeDynamicPage(Context context, List<DynamicPageDto> pages) {
        writeObject(context, DYNAMIC_PAGE, listCopy(pages));
    }

    @SuppressWarnings("unchecked")
    public static List<DynamicPageDto> getDynamicPage(Context context) {
        return (List<DynamicPageDto>) readObject(context, DYNAMIC_PAGE);
    }

    /**
     * Bundle names of one article type; written with the type as text, read with the int.
     */
    public static void writeBundles(Context context, String articleType, List<String> bundles) {
        // Writing with "3" and reading with 3 both reach the file bundles_3, because string
        // concatenation turns either into the same text.
        writeObject(context, BUNDLES + articleType, listCopy(bundles));
    }

    @SuppressWarnings("unchecked")
    public static List<String> getBundles(Context context, int articleType) {
        return (List<String>) readObject(context, BUNDLES + articleType);
    }

    /**
     * Magazine filter categories of one category type.
     */
    public static void saveCategories(Context context, List<MagazineFilterDto> categories, MagazineFilter.CategoryType type) {
        // The file name ends with the type's getValue() result, so each category type has its own
        // file.
        writeObject(context, CATEGORIES + type.getValue(), listCopy(categories));
    }

    @SuppressWarnings("unchecked")
    public static List<MagazineFilterDto> getCategories(Context context, MagazineFilter.CategoryType type) {
        return (List<MagazineFilterDto>) readObject(context, CATEGORIES + type.getValue());
    }

    public static void saveCategoriesNew(Context context, List<StoreDto> categories) {
        writeObject(context, CATEGORIES_NEW, listCopy(categories));
    }

    @SuppressWarnings("unchecked")
    public static List<StoreDto> getCategoriesNew(Context context) {
        return (List<StoreDto>) readObject(context, CATEGORIES_NEW);
    }

    // ------------------------------------------------------------------ routes

    public static void writeRoute(Context context, List<RouteLocation> routes) {
        writeObject(context, ROUTES, listCopy(routes));
    }

    @SuppressWarnings("unchecked")
    public static List<RouteLocation> getRoutes(Context context) {
        return (List<RouteLocation>) readObject(context, ROUTES);
    }

    /**
     * Locations of one route, keyed by the route name.
     */
    public static void writeRoutelocation(Context context, List<RouteLocationCategory> locations, String routeName) {
        // The route name is cleaned by keyFileName, so two names that differ only in punctuation
        // still get separate files.
        writeObject(context, keyFileName(ROUTE_LOCATIONS, routeName), listCopy(locations));
    }

    @SuppressWarnings("unchecked")
    public static List<RouteLocationCategory> getRouteslocation(Context context, String routeName) {
        return (List<RouteLocationCategory>) readObject(context, keyFileName(ROUTE_LOCATIONS, routeName));
    }

    @SuppressWarnings("unchecked")
    private static LinkedHashMap<String, RouteLocationCategory> getFavRouteMap(Context context) {
        // Same cast rule as the other favourite maps: another stored type throws here rather than
        // giving null.
        return (LinkedHashMap<String, RouteLocationCategory>) readObject(context, FAVORITE_ROUTES);
    }

    public static void addRouteToFav(Context context, RouteLocationCategory location) {
        LinkedHashMap<String, RouteLocationCategory> favorites = getFavRouteMap(context);
        if (favorites == null) {
            favorites = new LinkedHashMap<>();
        }
        // Keyed by location.id as it is; adding the same id again replaces the stored location.
        favorites.put(location.id, location);
        writeObject(context, FAVORITE_ROUTES, favorites);
    }

    public static void removeFavRoute(Context context, RouteLocationCategory location) {
        LinkedHashMap<String, RouteLocationCategory> favorites = getFavRouteMap(context);
        if (favorites != null && favorites.remove(location.id) != null) {
            writeObject(context, FAVORITE_ROUTES, favorites);
        }
    }

    /**
     * The favourite location with this id, or null when it is not a favourite.
     */
    public static RouteLocationCategory getFavRoute(Context context, String locationId) {
        LinkedHashMap<String, RouteLocationCategory> favorites = getFavRouteMap(context);
        return favorites == null ? null : favorites.get(locationId);
    }

    // ------------------------------------------------------------------ ads, vouchers, purchases, highlights

    public static void writeAds(Context context, List<AdDTO> ads) {
        writeObject(context, ADS, listCopy(ads));
    }

    @SuppressWarnings("unchecked")
    public static List<AdDTO> getAds(Context context) {
        return (List<AdDTO>) readObject(context, ADS);
    }

    /**
     * Adds an edition claimed with a voucher to the list of claimed edition ids.
     */
    public static void saveClaimedEdition(Context context, String editionId) {
        @SuppressWarnings("unchecked")
        ArrayList<String> claimed = (ArrayList<String>) readObject(context, CLAIMED_EDITIONS);
        if (claimed == null) {
            claimed = new ArrayList<>();
        }
        // The contains check keeps ids unique, and the file is written only when a new id was
        // added.
        if (!claimed.contains(editionId)) {
            claimed.add(editionId);
            writeObject(context, CLAIMED_EDITIONS, claimed);
        }
    }

    /**
     * Keeps purchases whose server update is still pending, as {original JSON, signature} pairs
     * (Purchase itself is not serializable).
     */
    public static void savePendingPurchaseData(Context context, List<Purchase> purchases) {
        // purchases must be non-null, since the loop runs outside any try. Each call replaces
        // everything saved before, so an empty list clears the pending set.
        ArrayList<String[]> pending = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // Index 0 holds getOriginalJson() and index 1 getSignature().
            pending.add(new String[]{purchase.getOriginalJson(), purchase.getSignature()});
        }
        writeObject(context, PENDING_PURCHASES, pending);
    }

    /**
     * All PDF highlights ("editionId_articleId_page" to highlighted html), or null when none.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, String> getAllHighlitedArticles(Context context) {
        // The file name is the public HIGHLIGHT_TEXT_TAG, the same name the reader writes under.
        return (HashMap<String, String>) readObject(context, HIGHLIGHT_TEXT_TAG);
    }

    /**
     * The keys of all PDF highlights, or null when none.
     */
    public static List<String> getAllHighlitedEditions(Context context) {
        HashMap<String, String> highlights = getAllHighlitedArticles(context);
        // Each item is a whole highlight key (edition, article and page joined by underscores), so
        // one edition can appear several times. Their order is not defined.
        return highlights == null ? null : new ArrayList<>(highlights.keySet());
    }

    // ------------------------------------------------------------------ plain files

    /**
     * Deletes a file or a folder with everything in it; true when it is gone.
     */
    public static boolean deleteDirectory(File path) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion there. Children go first because File.delete fails on a non-empty folder.
        File[] children = path.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        // True also when the path was already absent. If a child could not be removed, the
        // folder's delete fails, it still exists, and the result is false.
        return path.delete() || !path.exists();
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFromFile(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            // A missing file has already thrown in the FileInputStream constructor and led to
            // null; otherwise the buffer is sized from the length at this moment.
            byte[] data = new byte[(int) file.length()];
            int total = 0;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or -1 shows the file ended early.
            while (total < data.length) {
                int read = in.read(data, total, data.length - total);
                if (read < 0) {
                    break;
                }
                total += read;
            }
            in.close();
            // Decodes only the bytes actually read, so a file that shrank meanwhile yields its
            // shorter text.
            return new String(data, 0, total, Charset.forName("UTF-8"));
        } catch (IOException e) {
            Log.d(TAG, "readFromFile " + file + ": " + e);
            return null;
        }
    }

    /**
     * Replaces the file at this path with the text, creating missing parent folders.
     */
    public static void writeFile(String path, String content) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // getParentFile is null for a bare file name, in which case no folders are made. A
            // failed mkdirs surfaces as an exception from FileOutputStream below.
            if (parent != null) {
                parent.mkdirs();
            }
            // Opening the stream truncates an existing file, so the old text is gone before the
            // new text is written.
            FileOutputStream out = new FileOutputStream(file);
            out.write(content.getBytes(Charset.forName("UTF-8")));
            out.close();
        } catch (IOException e) {
            // Failures are only logged; the caller gets no signal that nothing was written.
            Log.d(TAG, "writeFile " + path + ": " + e);
        }
    }

    /**
     * Writes a magazine's content version as plain text (version.txt), which readFromFile reads
     * back for the update check.
     */
    public static void writeVersionFile(String path, Long version) {
        // Version 5 is written as the text "5"; a null Long is written as the text "null".
        writeFile(path, String.valueOf(version));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * File name for a keyed entry; the key is made file-name safe and its hash keeps distinct keys
     * apart.
     */
    private static String keyFileName(String prefix, String key) {
        // "Sport & Life" becomes Sport___Life_ followed by the hex of its hashCode. "a/b" and
        // "a_b" both clean to a_b but keep different suffixes. toHexString prints a negative hash
        // as eight digits without a minus sign.
        return prefix + key.replaceAll("[^A-Za-z0-9]", "_") + "_" + Integer.toHexString(key.hashCode());
    }

    /**
     * A plain ArrayList copy, so views such as subList or Arrays.asList can be serialized; null
     * stays null.
     */
    private static <T> ArrayList<T> listCopy(List<T> list) {
        // The copy is shallow: the elements are the caller's objects, and only the list is new.
        return list == null ? null : new ArrayList<>(list);
    }

    /**
     * The object serialized in this private file, or null when the file is missing or unreadable.
     */
    private static Object readObject(Context context, String fileName) {
        try {
            // openFileInput throws FileNotFoundException until the file has been written once.
            // That, a corrupt file or a changed class all end in the catch below and give null.
            ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
            // The inner finally closes the stream even when readObject throws, before the outer
            // catch turns the failure into null.
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "read " + fileName + ": " + e);
            return null;
        }
    }

    /**
     * Replaces this private file with the serialized object (null is stored as null).
     */
    private static void writeObject(Context context, String fileName, Object object) {
        try {
            // MODE_PRIVATE replaces the old file from the start. If serialization then fails, the
            // file is left incomplete and later reads give null.
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            try {
                // A non-serializable object throws NotSerializableException, an IOException, so it
                // is caught and logged like any other write failure.
                out.writeObject(object);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "write " + fileName + ": " + e);
        }
    }
}

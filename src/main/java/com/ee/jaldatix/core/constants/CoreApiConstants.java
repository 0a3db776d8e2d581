/*
 * Builds the request URLs for the kiosk, magazine-content and authentication endpoints by filling
 * static String.format templates with store keys, device IDs, edition or article numbers, paging
 * values and search terms. The templates are composed from the base addresses in CoreConstant, and
 * a few are passed through KioskServerSetting.onServer. Most builders read the device ID through
 * getDeviceId, which returns the Android ANDROID_ID secure setting. Several builders discard their
 * storeKey argument and use CoreConstant.getAuthenticationStorekey() instead. Email, password,
 * names, feedback text and coupon codes go through encodeQueryValue; other values are inserted as
 * given. isKioskPage checks whether a URL has the kiosk base's scheme and authority.
 */
package com.ee.jaldatix.core.constants;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.login.RegisterDTO;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds no instance state: every member is static, and each builder returns a freshly formatted
 * string from its template.
 */
public class CoreApiConstants {
    /**
     * Returns EDITION_CHILDREN_API unchanged, with no String.format step applied.
     */
    public static String getEditionChildrenApi() {
        return EDITION_CHILDREN_API;
    }

    /**
     * OS and TYPE are concatenated into the registration templates when the constants are built,
     * so they are not format arguments.
     */
    private static final int OS = 2;
    private static final int TYPE = 1;
    /**
     * Placeholders in order: App (%d, store id), Device, Title (the store key in
     * getDeviceRegistrationUrl) and OneSignal, for example App=7&OS=2&Device=…&Type=1&OneSignal=….
     */
    private static final String REGISTER_DEVICE_API = CoreConstant.API_BASE_KIOSK + "Register.ashx?" +
            "App=%d&OS=" + OS
            + "&Device=%s" +
            "&Width_1=768&Height_1=1024&" +
            "Width_2=1024&Height_2=768" +
            "&Rotate=True" +
            "&Title=%s" +
            "&Type=" + TYPE
            + "&OneSignal=%s";

    private static final String REGISTER_DOWNLOAD_PARAMS = "App=%d&OS=" + OS
            + "&Device=%s" +
            "&Width_1=768&Height_1=1024&" +
            "Width_2=1024&Height_2=768" +
            "&Rotate=True" +
            "&Title=%s" +
            "&Type=" + TYPE
            + "&OneSignal=%s";

    /**
     * Takes a single store-key placeholder.
     */
    private static final String VARIABLE_STORE_API = CoreConstant.API_BASE_KIOSK + "Stores.ashx?Store=%s";
    /**
     * magazinesOnly is %d, so the value filled in from CoreConstant.UseArticleType.getValue() must
     * be an integral type, or String.format throws IllegalFormatConversionException.
     */
    private static final String ARTICLE_API = CoreConstant.API_BASE_KIOSK + "FeedFilter.ashx?StoreKey=%s&magazinesOnly=%d";

    /**
     * Shared by the FAQ, contact, subscriptions, ads, products and remaining-time calls; several
     * callers append extra "&name=%s" parts before formatting, which adds placeholders after Call.
     */
    private static final String ARTICLE_CALL_TYPE_API = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=%s";

    private static final String ARTICLE_CALL_INTRO_API = CoreConstant.API_BASE_KIOSK + "HelpImages.ashx?StoreKey=%s&istablet=%s";

    /**
     * The Call value is fixed as text; only the store key and the text value are placeholders.
     */
    private static final String ARTICLE_CALL_LABEL = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=text&text=%s";
    /**
     * Fills store key, call name, device and a numeric article id, in that order.
     */
    private static final String ARTICLE_MARK_READ_API = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=%s&device=%s&article=%d";

    /**
     * Public template taking the store key as a path segment and the device id as a query value.
     */
    public static final String ALTERNATE_LOGIN_URL = CoreConstant.API_BASE_KIOSK + "Authcb/%s/login/?device=%s";
    public static final String ALTERNATE_LOGOUT_URL = CoreConstant.API_BASE_KIOSK + "Authcb/%s/logout/?device=%s";

    /**
     * Login and registration calls go to the authentication domain, not the kiosk base.
     */
    private static final String LOGIN_API = CoreConstant.BaseAuhenticationDomain + "?StoreKey=%s&Call=login&device=%s&Email=%s&Pass=%s";
    private static final String SOCIAL_LOGIN_API = CoreConstant.BaseAuhenticationDomain + "?StoreKey=%s&Call=registerlogin&device=%s&uid=%s&name=%s&email=%s&provider=%s";

    /**
     * Extends ARTICLE_API, so its first two placeholders stay store key and magazinesOnly, and
     * filterContent is the third.
     */
    private static final String CATEGORY_ARTICLE_API = ARTICLE_API + "&sort=90&page=1&filterContent=%s&filterKey=type&filterValue=8";

    /**
     * Same as CATEGORY_ARTICLE_API with a fourth, numeric gt placeholder.
     */
    private static final String CATEGORY_ARTICLE_BY_ID_API = ARTICLE_API + "&sort=90&page=1&filterContent=%s&filterKey=type&filterValue=8&gt=%d";

    private static final String SEARCH_ARTICLE = CoreConstant.API_BASE_KIOSK + "FeedFilter.ashx?StoreKey=%s&sort=%s&page=1&search=%s";
    /**
     * onServer is applied once, when the class is initialised, so the resolved address is fixed
     * for the life of the class.
     */
    private static final String SEARCH_MAGAZINE = KioskServerSetting.onServer("https://api.publisher.example/Search.ashx?Store=%s&Device=%s&Term=%s&multi=1");
    private static final String SEARCH_NEW_MAGAZINE = KioskServerSetting.onServer("https://api.publisher.example/Search.ashx?Store=%s&Term=%s&multi=1&Completesearch=1");
    private static final String MAGAZINE_FROM_SEARCH = KioskServerSetting.onServer("https://api.publisher.example/Search.ashx?Store=%s&itemByID=%s");
    private static final String SEARCH_MAGAZINE1 = KioskServerSetting.onServer("https://api.publisher.example/Search.ashx?Store=%s&Device=%s&itemByID=%s");
    private static final String FAVORITE_API = CoreConstant.API_BASE_KIOSK + "Favorites.ashx?UserID=%s&Get=1";
    private static final String ADD_FAVORITE_API = CoreConstant.API_BASE_KIOSK + "Favorites.ashx?EditionID=%s&UserID=%s&Add=1";
    private static final String MAGAZINES_API = CoreConstant.API_BASE_MAGAZINE + "Store/Generate.ashx?Store=%s";
    private static final String MAGAZINES_LISTING_CONTENT = CoreConstant.API_BASE_MAGAZINE_CONTENT + "Magazines/%d/articles_list.txt";
    /**
     * Device and Magazine are the only variable parts besides Title; the sizes are fixed at zero.
     */
    private static final String MAGAZINE_DOWNLOAD_API = CoreConstant.API_BASE_KIOSK + "Download.aspx?Device=%s&Magazine=%d&Width_1=0&Height_1=0&Width_2=0&Height_2=0&Rotate=True&Title=%s&Type=1";
    private static final String MAGAZINE_CONTENT_API = CoreConstant.API_BASE_MAGAZINE_CONTENT + "Magazines/%d/index.xml";
    private static final String MAGAZINE_CHILD_API = CoreConstant.API_BASE_MAGAZINE_CONTENT + "Magazines/%d/children.json";
    /**
     * Takes the magazine id twice: once as the folder and once as the file name.
     */
    private static final String MAGAZINE_PDF_API = CoreConstant.API_BASE_MAGAZINE_CONTENT + "Magazines/%d/Resources/%d.pdf";
    private static final String MAGAZINE_PDFPREVIEW_API = CoreConstant.API_BASE_MAGAZINE_CONTENT + "Magazines/%d/Resources/preview_%d.pdf";
    private static final String MAGAZINE_ARTICLE_API = CoreConstant.API_BASE_MAGAZINE_CONTENT + "Magazines/%d/articles.txt";
    private static final String MAGAZINE_PRICE_API = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=price&device=%s&ID=%d";
    private static final String GET_LOGGEDIN_API = CoreConstant.BaseAuhenticationDomain + "?StoreKey=%s&Call=%s&device=%s";
    private static final String GET_PUSH_FILTER_API = CoreConstant.API_BASE_KIOSK + "PushFilters.ashx?Device=%s&AppID=%s";
    private static final String GET_CHANGE_PASSWORD_API = CoreConstant.BaseAuhenticationDomain + "?StoreKey=%s&Call=%s&Email=%s&Pass=%s&Newpass=%s";
    private static final String GET_FORGET_PASSWORD_API = CoreConstant.BaseAuhenticationDomain + "?StoreKey=%s&Call=%s&Email=%s";
    /**
     * Placeholder order is store key, subscribe id, option id, transaction id, device, purchase
     * token; the two ids are %d.
     */
    private static final String MAGAZINE_SUBSCRIBE_API = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=subscribe&subscribeid=%d&options=%d&transactionid=%s&device=%s&purchasetoken=%s";
    /**
     * Placeholder order here is Code, Device, Store, which differs from the inline template used
     * by getMemberCodeURL.
     */
    private static final String MEMBER_CODE_API = CoreConstant.API_BASE_KIOSK +"Code.ashx?Code=%s&Device=%s&Store=%s";
    private static final String DEVICE_SUBSCRIPTION_API = CoreConstant.API_BASE_MAGAZINE + "Device/Subscription.ashx?Device=%s";
    /**
     * Eleven placeholders: store key, then password, email and nine profile fields, in the order
     * getRegisterURL supplies them.
     */
    private static final String REGISTER_API = CoreConstant.BaseAuhenticationDomain + "?StoreKey=%s&Call=register&Pass=%s&Email=%s&firstname=%s&lastname=%s&postcode=%s&housenumber=%s&aanhef=%s&birthdate=%s&telephone=%s&extra=%s";
    private static final String SEARCH_API = CoreConstant.API_BASE_KIOSK + "Search.ashx?Store=%s&Device=%s&multi=1&Term=%s";
    private static final String FEEDBACK_API = CoreConstant.API_BASE_KIOSK + "AppReview.ashx?Device=%s&StoreKey=%s&AppVersion=%d&Text=%s";

    private static final String MAGAZINES_SEARCH_API = CoreConstant.API_BASE_KIOSK + "Search.ashx?itemByID=%d";
    private static final String MAGAZINES_CATEGORIES_API = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=%s&Type=%d&Simple=%d";
    private static final String ADS_VIEW_API = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=adview&adid=%d&type=%d";
    /**
     * LAST_ADDED_LIST and PERSONAL_LIST_DATA are the same template; only the mode value passed in
     * differs.
     */
    private static final String LAST_ADDED_LIST = CoreConstant.API_BASE_MAGAZINE + "Store/Generate.ashx?Store=%s&mode=%s";
    private static final String PERSONAL_LIST_DATA = CoreConstant.API_BASE_MAGAZINE + "Store/Generate.ashx?Store=%s&mode=%s";
    private static final String LOCATION_CATEGORIES_API = KioskServerSetting.onServer("https://api.publisher.example/Location.ashx?storeKey=%s&call=get&category=%s");
    private static final String WEBVIEW_LOGIN = CoreConstant.API_BASE_KIOSK + "OAuth/%s&device=%s";
    private static final String LOGOUT = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=logout&device=%s";

    private static final String DYNAMIC_PAGE = CoreConstant.API_BASE_KIOSK + "AppContent.ashx?storeKey=%s&apppage=%d";
    /**
     * Seven placeholders; the callers in this class always pass -1 for Returntypes.
     */
    private static final String FEED_API = CoreConstant.API_BASE_KIOSK + "FeedApi.ashx?storeKey=%s&device=%s&FeedType=%d&PerPage=%d&StartIndex=%d&Category=%s&Returntypes=%d";

    private static final String FEED_API_NEW = CoreConstant.API_BASE_KIOSK + "FeedApi.ashx?storeKey=%s&device=%s&FeedType=%d&GetCompletePage=%d";
    private static final String FEED_API_NEW_CATEGORY = CoreConstant.API_BASE_KIOSK + "FeedApi.ashx?storeKey=%s&device=%s&FeedType=%d&GetCompletePage=%d&Category=%d";

    private static final String FEED_SEARCH = CoreConstant.API_BASE_KIOSK + "FeedApi.ashx?storeKey=%s&device=%s&FeedType=%d&PerPage=%d&StartIndex=%d&Search=%s&Returntypes=%d";
    private static final String FEED_ITEM = CoreConstant.API_BASE_KIOSK + "FeedApi.ashx?storeKey=%s&device=%s&FeedType=%d&PerPage=%d&StartIndex=%d&Items=%s&Returntypes=%d";
    private static final String LATEST_CLUB = CoreConstant.API_BASE_KIOSK + "FeedApi.ashx?storeKey=%s&device=%s&FeedType=%d&PerPage=%d&StartIndex=%d&filterContent=%d&filterType=%d&Returntypes=%d";
    private static final String CHECK_VOUCHER = CoreConstant.API_BASE_KIOSK + "Coupons.ashx?storekey=%s&method=%s&device=%s&edition=%s&type=%s";
    private static final String CLAIM_VOUCHER = CoreConstant.API_BASE_KIOSK + "Coupons.ashx?storekey=%s&method=%s&device=%s&couponcode=%s";
    private static final String EDITION_CHILDREN_API = CoreConstant.API_BASE_MAGAZINE_CONTENT + "/children.json";


    /**
     * With a null context this returns an empty string, so the resulting URLs carry an empty
     * Device value instead of failing.
     */
    public static String getDeviceId(Context context) {
        return context != null ? Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID) : "";
    }

    /**
     * Percent-encodes one query value as UTF-8 (a space becomes "+" and "@" becomes "%40", so "a
     * b@c" gives "a+b%40c"). A null input stays null, and String.format then writes it as the text
     * "null". UTF-8 is always supported, so the catch branch only returns the raw value as a
     * fallback.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Formats the registration template and then appends PushVariables and StoreKey, both taken
     * from CoreConstant.storeKey rather than from the store_key argument.
     */
    public static String getDeviceRegistrationUrl(Context context, int store_id, String store_key) {


        String registerUrl = String.format(REGISTER_DEVICE_API, store_id, getDeviceId(context), store_key, CoreConstant.PLAYER_ID);
        registerUrl += "&PushVariables=" + CoreConstant.storeKey;
        registerUrl += "&StoreKey=" + CoreConstant.storeKey;

        // Logs the full registration URL at debug level under the tag "register_url".
        Log.d("register_url", registerUrl + "");
        return registerUrl;
    }

    /**
     * premium_id fills EditionID and ID fills UserID; %s prints each int in decimal.
     */
    public static String getAddFavorite(int premium_id, int ID) {
        return String.format(ADD_FAVORITE_API, premium_id, ID);
    }

    public static String getFavorite(String key) {
        return String.format(FAVORITE_API, key);
    }

    /**
     * The call name is fixed to "faq"; getSettingContact differs only by using "contact".
     */
    public static String getSettingFaq(String storeKey, String device) {
        return String.format(ARTICLE_CALL_TYPE_API, storeKey, "faq", device);
    }

    public static String getSettingContact(String storeKey, String device) {
        return String.format(ARTICLE_CALL_TYPE_API, storeKey, "contact",device);
    }

    /**
     * Fills the store key and the label text into ARTICLE_CALL_LABEL; the label is not encoded.
     */
    public static String getTextLabel(String storeKey, String device, String label) {
        return String.format(ARTICLE_CALL_LABEL, storeKey, label, device);
    }


    /**
     * Ignores the storeKey argument, uses the authentication store key and calls "isloggedin";
     * getLoggedinUrl uses "getloggedin" instead.
     */
    public static String getIsLoggedinUrl(String storeKey, String device){
        storeKey = CoreConstant.getAuthenticationStorekey();
        return String.format(GET_LOGGEDIN_API, storeKey, "isloggedin", device);
    }


    public static String getPushFilterUrl(String device, String code){
        return String.format(GET_PUSH_FILTER_API, device, code);
    }

    /**
     * Requires Core to be set up, because login state and the user id are read through
     * Core.getInstance().getCoreSetup().getAppContext(). When logged in, a UserID parameter is
     * added, for example UserID=42. Unlike getActiveSubscriptionUrl, this keeps the passed
     * storeKey.
     */
    public static String getSubscriptionUrl(String storeKey, String device) {

        if (SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext())) {
            long userID = SharedPreferenceManager.getUserID(Core.getInstance().getCoreSetup().getAppContext());
            // The long user id is turned into a string by concatenation so that it can fill a %s
            // placeholder.
            return String.format(ARTICLE_CALL_TYPE_API + "&device=%s&UserID=%s", storeKey, "subscriptions",device,userID+"");
        }
        return String.format(ARTICLE_CALL_TYPE_API + "&device=%s", storeKey, "subscriptions",device);
    }

    /**
     * Same shape as getSubscriptionUrl, but the storeKey argument is replaced by the
     * authentication store key and the call is "activesubscriptions".
     */
    public static String getActiveSubscriptionUrl(String storeKey, String device) {
        storeKey = CoreConstant.getAuthenticationStorekey();
        if (SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext())) {
            long userID = SharedPreferenceManager.getUserID(Core.getInstance().getCoreSetup().getAppContext());
            return String.format(ARTICLE_CALL_TYPE_API + "&device=%s&UserID=%s", storeKey, "activesubscriptions",device,userID+"");
        }
        return String.format(ARTICLE_CALL_TYPE_API + "&device=%s", storeKey, "activesubscriptions",device);
    }

    /**
     * Uses the call name "get" with the authentication store key; the passed storeKey is
     * discarded.
     */
    public static String getArticleRemainingTimeURL(String storeKey, String device) {
        storeKey = CoreConstant.getAuthenticationStorekey();
        return String.format(ARTICLE_CALL_TYPE_API + "&device=%s", storeKey, "get",device);
    }

    public static String getMarkArticleReadURL(String storeKey, int articleId, String device) {
        storeKey = CoreConstant.getAuthenticationStorekey();
        return String.format(ARTICLE_MARK_READ_API, storeKey, "read", device, articleId);
    }

    /**
     * Example: isPhone true gives "…Call=ads&phone=1&deviceos=1&isandroid=1".
     */
    public static String getAdsURL(String storeKey, boolean isPhone) {
        String phoneString = String.format(ARTICLE_CALL_TYPE_API + "&phone=%d", storeKey, "ads", isPhone ? 1 : 0);
        String adsUrl = phoneString + "&deviceos=1";
        adsUrl += "&isandroid=1";
        return adsUrl;
    }

    /**
     * Only the feedback text is encoded; appVersion fills a %d, and deviceos=1 is appended after
     * formatting.
     */
    public static String getFeedbackURL(String device, String store_key, int appVersion, String simple_content) {
        String phoneString = String
                .format(FEEDBACK_API, device, store_key, appVersion, encodeQueryValue(simple_content));

        return phoneString + "&deviceos=1";
    }

    /**
     * KeyValue and KeyID are concatenated unencoded as an extra "&KeyValue=KeyID" pair before the
     * fixed flags, for example "&category=5&deviceos=1&isandroid=1".
     */
    public static String getAdsURLExtended(String KeyValue, String storeKey, boolean isPhone, String KeyID) {
        String phoneString = String.format(ARTICLE_CALL_TYPE_API +
                "&phone=%d", storeKey, "ads", isPhone ? 1 : 0);
        String returnstring;
        returnstring = phoneString +
                "&" + KeyValue +
                "=" + KeyID
                + "&deviceos=1"
                + "&isandroid=1";
        return returnstring;
    }

    /**
     * Both the ad id and the view type fill %d placeholders.
     */
    public static String getViewAdsURL(String storeKey, int adsID, int viewType) {
        return String.format(ADS_VIEW_API, storeKey, adsID, viewType);
    }

    public static String getVariableStoresURL(String storeKey) {
        return String.format(VARIABLE_STORE_API, storeKey);
    }

    public static String getArticleURL(String storeKey) {
        return String.format(ARTICLE_API, storeKey, CoreConstant.UseArticleType.getValue());
    }

    /**
     * Passes the magazinesOnly value ahead of filterContent to match the placeholder order
     * inherited from ARTICLE_API.
     */
    public static String getCategoryArticleURL(String storeKey, String filterContent) {
        return String.format(CATEGORY_ARTICLE_API, storeKey, CoreConstant.UseArticleType.getValue(), filterContent);
    }

    public static String getCategoryArticleByIDURL(String storeKey, String filterContent, int id) {
        return String.format(CATEGORY_ARTICLE_BY_ID_API, storeKey, CoreConstant.UseArticleType.getValue(), filterContent, id);
    }

    public static String getLoginURL(String storeKey, String device, String email, String password) {

        // Apps without regions log in against the shared authentication store
        if (!CoreConstant.appHasRegions) {
            storeKey = CoreConstant.getAuthenticationStorekey();
        }
        // Email and password are encoded. The store key is the argument when the app has regions
        // and the authentication key otherwise.
        return String.format(LOGIN_API, storeKey, device, encodeQueryValue(email), encodeQueryValue(password));
    }

    /**
     * Builds from an inline template resolved by onServer on every call, with the order Store,
     * Device, Code; the code is not encoded.
     */
    public static String getMemberCodeURL(String storeKey, String device, String code) {

        return String.format(KioskServerSetting.onServer("https://api.publisher.example/Code.ashx?Store=%s&Device=%s&Code=%s"), storeKey, device, code);
    }


    /**
     * uid, name and email are encoded; provider is inserted as given.
     */
    public static String getSocialLoginURL(String storeKey, String device, String uid, String name, String email, String provider) {
        return String.format(SOCIAL_LOGIN_API, storeKey, device, encodeQueryValue(uid), encodeQueryValue(name), encodeQueryValue(email), provider);
    }

    /**
     * The method is fixed to "check" and the type to "0"; the edition value is inserted unencoded.
     */
    public static String getCheckVoucherURL(String appKey, Context context, String edition) {
        return String.format(CHECK_VOUCHER, appKey, "check", getDeviceId(context), edition, "0");
    }

    /**
     * The method is fixed to "claim"; only the coupon code is encoded.
     */
    public static String getClaimVoucherURL(String appKey, Context context, String couponCode) {
        return String.format(CLAIM_VOUCHER, appKey, "claim", getDeviceId(context), encodeQueryValue(couponCode));
    }

    /**
     * isTablet fills a %s placeholder, so 1 becomes "istablet=1".
     */
    public static String getIntroUrl(String storKey, int isTablet) {
        String intro_url = String.format(ARTICLE_CALL_INTRO_API, storKey, isTablet);
        return intro_url;
    }

    public static String getMagazines(String storeKey) {
        return String.format(MAGAZINES_API, storeKey);
    }
    public static String getarticlelist( long magazineId) {
        return String.format(MAGAZINES_LISTING_CONTENT, magazineId);
    }

    /**
     * Title is whatever CommonUtility.getDeviceInfo() returns, inserted without encoding.
     */
    public static String getMagazineDownloadUrl(Context context, long magazineId) {
        return String.format(MAGAZINE_DOWNLOAD_API, getDeviceId(context), magazineId, CommonUtility.getDeviceInfo());
    }

    public static String getMagazineContentUrl(long magazineId) {
        return String.format(MAGAZINE_CONTENT_API, magazineId);
    }

    public static String getMagazineChildUrl(long magazineId) {
        return String.format(MAGAZINE_CHILD_API, magazineId);
    }

    /**
     * Example: magazineId 42 gives "Magazines/42/Resources/42.pdf"; the preview variant gives
     * "preview_42.pdf".
     */
    public static String getMagazinePdfUrl(long magazineId) {
        return String.format(MAGAZINE_PDF_API, magazineId, magazineId);
    }


    public static String getMagazinePdfPreviewUrl(long magazineId) {
        return String.format(MAGAZINE_PDFPREVIEW_API, magazineId, magazineId);
    }

    public static String getMagazineArticleUrl(long magazineId) {
        return String.format(MAGAZINE_ARTICLE_API, magazineId);
    }

    /**
     * The storeKey argument is replaced by the authentication store key; the device id comes from
     * the context.
     */
    public static String getMagazinePriceUrl(Context context, String storeKey, long magazineId) {
        storeKey = CoreConstant.getAuthenticationStorekey();
        return String.format(MAGAZINE_PRICE_API, storeKey, getDeviceId(context), magazineId);
    }

    /**
     * The search term and sort value are inserted as given.
     */
    public static String getArticleSearchUrl(String storeKey, String sort, String search) {
        return String.format(SEARCH_ARTICLE, storeKey, sort, search);
    }

    public static String getMagazineSearchUrl(String storeKey, String device, String search) {
        return String.format(SEARCH_MAGAZINE, storeKey, device, search);
    }
    public static String getMagazineNewSearchUrl(String storeKey, String search) {
        return String.format(SEARCH_NEW_MAGAZINE, storeKey, search);
    }

    public static String getMagazineFromSearchUrl(String storeKey, String search) {
        return String.format(MAGAZINE_FROM_SEARCH, storeKey, search);
    }
    /**
     * Same as getMagazineNewSearchUrl with "&Advanced=1" appended after formatting.
     */
    public static String getMagazineNewSearchUrlWithAdvanced(String storeKey, String search) {
        return String.format(SEARCH_NEW_MAGAZINE, storeKey, search)+"&Advanced=1";
    }

    public static String getMagazineSearchUrl1(String storeKey, String device, String search) {
        return String.format(SEARCH_MAGAZINE1, storeKey, device, search);
    }

    public static String getLoggedinUrl(String storeKey, String device){
        storeKey = CoreConstant.getAuthenticationStorekey();

        return String.format(GET_LOGGEDIN_API, storeKey, "getloggedin", device);
    }

    /**
     * The Context parameter is only used to read the device id.
     */
    public static String getlogoutUrl(String storeKey, Context device){
        storeKey = CoreConstant.getAuthenticationStorekey();

        return String.format(LOGOUT, storeKey, getDeviceId(device));
    }

    /**
     * Uses the passed storeKey and encodes email, current password and new password.
     */
    public static String getChangePasswordUrl(String storeKey, String email, String password, String newPassword){
        return String.format(GET_CHANGE_PASSWORD_API, storeKey, "changePassword", encodeQueryValue(email), encodeQueryValue(password), encodeQueryValue(newPassword));
    }

    /**
     * Call name is "restorePassword"; only the email is encoded.
     */
    public static String getForgetPasswordUrl(String storeKey, String email){
        return String.format(GET_FORGET_PASSWORD_API, storeKey, "restorePassword", encodeQueryValue(email));
    }

    /**
     * Discards the storeKey argument in favour of the authentication store key; transaction id and
     * purchase token are inserted unencoded.
     */
    public static String getMagazineSubscribeUrl(Context context,
                                                 String storeKey,
                                                 long subscribeId,
                                                 long optionId,
                                                 String transactionId,
                                                 String purchaseToken) {
        storeKey = CoreConstant.getAuthenticationStorekey();
        return String.format(MAGAZINE_SUBSCRIBE_API, storeKey, subscribeId, optionId, transactionId, getDeviceId(context), purchaseToken);
    }

    /**
     * Arguments are passed as code, device, store to match MEMBER_CODE_API, not in the parameter
     * order.
     */
    public static String getMemberCodeUrl(Context context, String code, String storekey) {
        return String.format(MEMBER_CODE_API, code, getDeviceId(context), storekey);
    }

    public static String getDeviceSubscriptionUrl(Context context) {
        return String.format(DEVICE_SUBSCRIPTION_API, getDeviceId(context));
    }

    public static String getProductsUrl(String storeKey, String device) {
        return String.format(ARTICLE_CALL_TYPE_API, storeKey, "products", device);
    }

    /**
     * A null param throws NullPointerException on field access; a null field is written as "null"
     * through encodeQueryValue. The salutation field fills the aanhef parameter, and storeKey is
     * the only value not encoded.
     */
    public static String getRegisterURL(RegisterDTO param) {
        return String.format(REGISTER_API,
                param.storeKey,
                encodeQueryValue(param.password),
                encodeQueryValue(param.email),
                encodeQueryValue(param.firstname),
                encodeQueryValue(param.lastname),
                encodeQueryValue(param.postcode),
                encodeQueryValue(param.housenumber),
                encodeQueryValue(param.salutation),
                encodeQueryValue(param.birthdate),
                encodeQueryValue(param.telephone),
                encodeQueryValue(param.extra));
    }

    /**
     * Overload of getMagazineSearchUrl that reads the device id from a Context and uses the kiosk
     * SEARCH_API.
     */
    public static String getMagazineSearchUrl(Context context, String storKey, String search) {
        return String.format(SEARCH_API, storKey, getDeviceId(context), search);
    }

    public static String getMagazineSearchByIdUrl(int editionID) {
        return String.format(MAGAZINES_SEARCH_API, editionID);
    }
    /**
     * The boolean is sent as 1 or 0 in Simple.
     */
    public static String getCategoriesUrl(String storeKey, int Type, boolean simple) {
        int isSimple = (simple) ? 1 : 0;
        return String.format(MAGAZINES_CATEGORIES_API, storeKey, Type, isSimple);
    }
    public static String getlocationurl(String store_key,String category){
        return String.format(LOCATION_CATEGORIES_API, store_key,category);
    }
    public static String getLastaddedURL(String storeKey,String lastadded){
        return String.format(LAST_ADDED_LIST,storeKey,lastadded);
    }
    /**
     * Formats the same template as getLastaddedURL; the mode string decides which list is
     * returned.
     */
    public static String getPesonlaListData(String storeKey,String personal_list){
        return String.format(PERSONAL_LIST_DATA,storeKey,personal_list);
    }
    public static String getWebviewLogin( String storeKey,Context device){
        return String.format(WEBVIEW_LOGIN,storeKey,getDeviceId(device));
    }

    public static String getDynamicSetupPage( String storeKey,int apppage){
        return String.format(DYNAMIC_PAGE,storeKey,apppage);
    }

    /**
     * Reorders its arguments to the template order, for example ("k", 20, 40, 3, "news", ctx)
     * gives "FeedType=3&PerPage=20&StartIndex=40&Category=news&Returntypes=-1".
     */
    public static String feedApiCall(String storeKey,int perPage,int StartIndex,int FeedType,String Category ,Context device){
        return String.format(FEED_API,storeKey, getDeviceId(device),FeedType,perPage, StartIndex,Category,-1);
    }
    public static String feedApiCallNew(String storeKey,Context device,int FeedType,int getCompletePage ){
        return String.format(FEED_API_NEW,storeKey, getDeviceId(device),FeedType,getCompletePage);
    }

    /**
     * Uses FEED_API_NEW, so Type fills FeedType and Simple fills GetCompletePage.
     */
    public static String feedApiCategoryCallNew(String storeKey, Context context, int Type, int Simple) {
        return String.format(FEED_API_NEW,storeKey, getDeviceId(context),Type,Simple);
    }
    /**
     * CatID fills a numeric Category placeholder, unlike the string Category of FEED_API.
     */
    public static String feedApiCallCategory(String storeKey,Context device,int FeedType,int getCompletePage, int CatID ){
        return String.format(FEED_API_NEW_CATEGORY,storeKey, getDeviceId(device),FeedType,getCompletePage,CatID);
    }

    /**
     * Same as feedApiCall with criteria as Category and "&PageConfigID=0" appended.
     */
    public static String feedApiCategoryHome( String storeKey,int perPage,int startIndex,int feedType,String criteria,Context context){
        return String.format(FEED_API,storeKey, getDeviceId(context),feedType,perPage, startIndex,criteria,-1)+"&PageConfigID=0";
    }

    /**
     * filterContent and filterType are %d values placed after StartIndex; Returntypes is fixed at
     * -1.
     */
    public static String getLatestClub(String storeKey,int perPage,int StartIndex,int FeedType, int filterContent,
                                        int filterType,Context device){
        return String.format(LATEST_CLUB,storeKey,getDeviceId(device),FeedType,perPage, StartIndex,filterContent,filterType, -1);
    }

    /**
     * The search term is inserted unencoded into Search.
     */
    public static String feedApiSearch(String storeKey, int perPage, int startIndex, int feedType, String search, Context context) {
        return String.format(FEED_SEARCH,storeKey, getDeviceId(context),feedType,perPage, startIndex,search,-1);
    }

    public static String feedApiSearchWithPageConfigId(String storeKey,int perPage,int startIndex,int feedType,String search,Context context){
        return String.format(FEED_SEARCH,storeKey, getDeviceId(context),feedType,perPage, startIndex,search,-1)+"&PageConfigID=0";
    }
    /**
     * items fills the Items placeholder as given, and PageConfigID=0 is appended.
     */
    public static String feedApiItemWithPageConfigId( String storeKey,int perPage,int startIndex, int feedType,String items,Context context){
        return String.format(FEED_ITEM,storeKey, getDeviceId(context),feedType,perPage, startIndex,items,-1)+"&PageConfigID=0";
    }
    /**
     * Uses the global CoreConstant.storeKey, not a parameter; getAlternativeLogoutURL differs only
     * in its template.
     */
    public static String getAlternativeLoginURL(Context mContext){
        return String.format(ALTERNATE_LOGIN_URL, CoreConstant.storeKey,getDeviceId(mContext));
    }
    public static String getAlternativeLogoutURL(Context mContext){
        return String.format(ALTERNATE_LOGOUT_URL, CoreConstant.storeKey,getDeviceId(mContext));
    }

    /** Whether url is a page of the kiosk's own origin (the scheme and host of API_BASE_KIOSK). */
    public static boolean isKioskPage(String url) {
        // Scheme and authority are compared with case-sensitive String.equals. The authority
        // includes any port and user info, so the same host with an explicit port such as :8443
        // does not match. A URL with no scheme gives a null scheme and returns false.
        Uri kiosk = Uri.parse(CoreConstant.API_BASE_KIOSK), page = Uri.parse(url);
        return kiosk.getScheme().equals(page.getScheme()) && kiosk.getAuthority().equals(page.getAuthority());
    }

}

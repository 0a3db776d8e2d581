/*
 * Keeps app-wide settings as mutable public static fields, so any code that assigns one changes it
 * for every later reader. It also has static helpers that resolve storage folders, measure free
 * disk space, build magazine file paths, open a configured link and show a language picker dialog.
 * The useSDCard flag is the shared state that ties the storage helpers together: getAppFolder,
 * getFreeDiskSpace and getTotalDiskSpace pick the external files dir when it is set and the
 * internal one when it is not, and getFreeDiskSpaceFromExternalStorage clears it when no second
 * storage volume exists. Several static initializers call Core.getInstance().getCoreSetup(), so
 * the Core setup must be ready before this class is first touched. URL fields built from other
 * fields are concatenated once at class load, in declaration order.
 */
package com.ee.jaldatix.core.constants;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.extra.ExtraButton;
import com.ee.jaldatix.core.interfaces.OnLanguageSelectionListner;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FontAssistantUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class CoreConstant {

    public static final String ACTION_CONTENT = "content";
    public static final String ACTION_DOWNLOAD = "download";
    public static final String ACTION_START_DOWNLOAD = "start_download";
    public static final String MESSENGER = "messenger";
    public static final String MAGAZINE_ID = "magazine_id";
    public static final String MAGAZINE_CONTENT = "magazine_content";
    public static final String MAGAZINE_OBJECT = "download_object";
    public static final String MAGAZINE_POSITION = "magazine_position";
    public static final String MAGAZINE_MODULE_FOLDER = "modules";
    /**
     * Appended by getEpubFilePath to the base name of the download location, giving a file name
     * such as issue12.epub.
     */
    public static final String MAGAZINE_EPUB_EXTENSION = ".epub";
    public static final String MAGAZINE_PDF_EXTENSION = ".pdf";
    public static final String MAGAZINE_DOWNLOAD_URL = "download_content_url";
    public static final String MAGAZINE_DOWNLOAD_LOCATION = "download_location";
    public static final String MAGAZINE_DOWNLOAD_INDEX = "download_index";
    public static final String MAGAZINE_DOWNLOAD_COUNT = "download_download_count";
    public static final String MAGAZINE_VERSION_FILE = "version.txt";
    public static final String ACTION_SUBSCRIBE = "subscribe";

    public static int containerId;
    public static int count;
    public static boolean feedMoreHide;
    public static String ArticleDetailIsUrlis = "";
    public static boolean HideAllMeer;
    public static boolean ArticleDetailDateFromApi;
    public static boolean FontChangeCore;
    public static String ttlLocaleString = "nl";

    /**
     * Megabytes, not bytes: hasEnoughSpace(Context) passes it on, and it is multiplied there by
     * 1024 * 1024, so 100 becomes 104,857,600 bytes.
     */
    public static final long requiredDiskSpaceCheck= 100 ; //in MegaBytes
    public static int RegisterActivityCloseButtonGravity;
    public static boolean testDrawerCrash;
    public static boolean ArticleDetailShowAuthorWebView;
    public static boolean NewNavigationController;
    public static boolean ArticleDetailFontChange;
    public static boolean ArticleFeedApiAdapterFontChange;
    public static boolean ArticleFeedApiAdapterTitleChange;
    public static boolean ArticleDetailFontFaceChange;
    public static boolean ArticleDetailHideAuthor;
    public static boolean ArticleDetailHideSubtitle;
    public static boolean DrawercategoryBold = true;
    public static boolean MainCategoryFont;
    /**
     * Resolved once at class load through KioskServerSetting.onServer, like the other server URLs
     * below; a later change to the server setting does not update this value.
     */
    public static String imageUrl = KioskServerSetting.onServer("https://api.kiosk.example/Image.ashx");
    public static boolean MeerOverHide;
    public static boolean hideUnlimited;
    public static final int BILLING_RESPONSE = 101;
    public static boolean appHasRegions;
    public static boolean RemoveDivider;
    public static boolean DividerColorGerelated;
    public static boolean fullScreenIsAdvancedCompromised;
    public static boolean DrawerPadding;
    public static int ArticleAuthorGravity = Gravity.RIGHT;
    public static boolean showArticleDetailwithActionbar;
    public static boolean showArticleFeedListDescription;
    public static String widthOfCoverImage = "840";
    /**
     * A single static slot shared by every caller, so assigning it replaces any transaction stored
     * earlier.
     */
    public static FragmentTransaction fragTrans;
    public static boolean showImagesWithPicasso;
    public static String PLAYER_ID = "";
    public static boolean downladinProgress = false;
    public static boolean MagazineDetailPreviewShow = false;
    public static boolean MensenBackgroundColorChange;
    public static final String IS_LAST = "isLast";
    /**
     * Read at class load by articleCoverUrl and on each call by getArticleCoverUrl, so only the
     * method sees a value assigned after the class has loaded.
     */
    public static String MAIN_STOREKEY = "ABC";
    /**
     * An empty value here makes getAuthenticationStorekey fall back to the main key from the core
     * setup.
     */
    public static String AUTHENTICATION_STOREKEY = "";

    public static boolean LeftMenuDisableLoginAndSettings;
    public static boolean LoginShowOnkiwiCoreActivity;

    /**
     * Returns AUTHENTICATION_STOREKEY when it has at least one character, otherwise the main store
     * key from the core setup. The field is public and not final, so if it is set to null the
     * length() call throws a NullPointerException.
     */
    public static String getAuthenticationStorekey(){
        String authStoreKey = AUTHENTICATION_STOREKEY;

        if(authStoreKey.length() == 0){

            authStoreKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        }

        return authStoreKey;
    }
    public static String storeKey = "";
    public static String dataLeftMenu = "";
    public static int deepLine_article_position;

    /**
     * Chooses between internal and external app storage in getAppFolder, getFreeDiskSpace and
     * getTotalDiskSpace; getFreeDiskSpaceFromExternalStorage sets it back to false when no
     * removable volume is found.
     */
    public static boolean useSDCard = false;

    /**
     * Built from the plain app name at the root of external storage. Here it is read only by
     * fixFOLDER, which moves that folder into the current app folder.
     */
    public static final String JALDATIX_CORE_DIRECTORY_OLD = Environment.getExternalStorageDirectory() + File.separator + Core.getInstance().getCoreSetup().getCurrentAppName() + File.separator;
    /**
     * Uses the same naming as getAppFolder, a dot followed by the app name's hashCode, but under
     * the external storage root. hashCode can be negative, which gives a name such as ".-123/".
     */
    public static String JALDATIX_CORE_DIRECTORY = Environment.getExternalStorageDirectory() + File.separator  + "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode() + File.separator;
    /**
     * Captures the value of JALDATIX_CORE_DIRECTORY at class load. Reassigning that field later
     * does not update this one.
     */
    public static String MAGAZINE_FOLDER = JALDATIX_CORE_DIRECTORY + "magazines/";
    /**
     * While empty, getMagazineFolder builds its path from getAppFolder; any non-empty value
     * replaces that base.
     */
    public static String LOCAL_MAGAZINE_FOLDER = "";

    public static String API_BASE_KIOSK = KioskServerSetting.onServer("https://api.kiosk.example/");
    public static String API_BASE_MAGAZINE_CONTENT = KioskServerSetting.onServer("https://content.kiosk.example/");
    /**
     * These concatenations run once, in field order, at class load. Reassigning API_BASE_KIOSK
     * afterwards leaves BaseAuhenticationDomain, API_BASE_MAGAZINE and API_RSS_NEWS_URL unchanged,
     * and API_RSS_NEWS_URL ends in an empty Store= value.
     */
    public static String BaseAuhenticationDomain = API_BASE_KIOSK + "Articles.ashx";
    public static String API_BASE_MAGAZINE = API_BASE_KIOSK + "2.0/";
    public static String API_RSS_NEWS_URL = API_BASE_MAGAZINE + "Store/News.ashx?Store=";
    public static String ArticlesAPI_RegisterURL = "http://CHANGETHIS-registeraccount";
    public static String ArticlesAPI_ForgotPassURL = "http://CHANGETHIS-forgotpass";
    /**
     * Concatenated once at class load using whatever storeKey holds at that moment. Assigning
     * storeKey later does not change this URL; the launcher sets it again with the store key.
     */
    public static String ArticlesAPI_ResetPassURL = API_BASE_KIOSK + "UserAccount.aspx?StoreKey=" + storeKey + "&step=change";
    public static boolean ArticlesAPI_ForgotWeb = false;
    public static boolean Article_First = false;
    public static boolean ArticlesAPI_RegisterWeb = false;
    public static boolean MultiLanguageShow = false;
    public static boolean MultiLanguageShowInMeerOption = true;
    public static boolean RouteOverview = false;
    public static boolean RouteitemSorting = false;
    public static boolean close_all_caps = false;
    public static boolean KIWISeachShow = false;
    /**
     * These start as empty arrays rather than null, so a loop over them before they are assigned
     * runs zero times instead of throwing.
     */
    public static String[] FontsListCore = new String[0];
    public static String[] ArticleListFontsCore = new String[0];
    public static PersonalListType StoreListMode = PersonalListType.Personal;
    public static boolean isPagingFeedDeailPage = false;

    public static String[] menuItems = {
            "Artikelen", "Magazines",
            "Mijn Account",
            "Inloggen", ""
    };
    public static String[] categories = {
            "No internet available"
    };

    public static String[] bundles = {
            "No internet available"
    };

    public static String[] categoriesKiwi = {
            "No internet available"
    };


    public static String[] routes_submenu = {
            "Overzicht", "Whisky bars",
            "Whisky shops", "Whisky clubs", "Festivals", "Distilleries Scotland", "Distilleries other"
    };

    /**
     * The display names and ArticlesAPI_Sort_Value hold four entries each in the same order, so an
     * index picked from one array gives the matching entry in the other.
     */
    public static String[] ArticlesAPI_Sort_Name = {
            "Laatste", "Oudste", "Titel oplopend", "Titel aflopend"
    };
    public static String[] ArticlesAPI_Sort_Value = {
            "90", "09", "az", "za"
    };
    public static String[] OakInTheApp = {
            "90", "09", "az", "za"
    };
    public static String[] about_all_link_title = {
    };
    public static String WEBVIEW_LOGIN = "webviewlogin";
    public static String[] webview_login_sub_title = {
    };
    public static String[] webview_login_sub_title_link = {
    };

    public static int ArticlesAPI_StartPage = 1;
    public static int ArticlesAPI_Count = 100;
    public static int ArticlesAPI_DefaultCount = 5;
    public static int ArticlesView_TypeNumber_Title = 1;
    public static int ArticlesView_TypeNumber_Description = 2;
    public static int ArticlesView_TypeNumber_Image = 3;
    public static int ArticlesView_TypeNumber_Date = 4;
    public static int ArticlesView_TypeNumber_Subtitle = 5;
    public static int ArticlesView_TypeNumber_Author = 7;
    public static int ArticlesView_TypeNumber_Category = 8;
    public static int ArticlesView_TypeNumber_Copyright = 10;
    public static int ArticlesView_TypeNumber_Video = 15;
    public static int ArticlesView_TypeNumber_Pubname = 11;
    public static boolean Magazine_BannerOn = true;
    public static boolean Magazine_ShowBannerLocally = true;

    public static int Magazine_Banner_FilpInterval = 5000;
    public static String Magazine_BannerURL = KioskServerSetting.onServer("http://url.naar.folderzonderslash");


    public static String TAG_MAGAZINE = "magazine";
    public static String TAG_MAGAZINE_FRAGMENT = "magazine_fragment";
    public static String TAG_MAGAZINE_ACTIVITY = "magazine_activity";
    public static String TAG_NEWS = "news";
    public static String TAG_HELP = "help";
    public static String TAG_SUBSCRIBE = "subscribe";
    public static String TAG_MY_MAGAZINE = "my_favorite";
    public static String TAG_CURRENT_PACKAGE = "current_package";
    public static String TAG_LANGUAGE_CHANGE = "language";
    public static String TAG_SETTINGS = "settings";
    public static String TAG_MYFAVOURITES = "my_favourites";
    public static String TAG_SUBSCRIBER = "subscriber";
    public static String TAG_CATEGORYFILTERS = "categoryfilters";
    public static String TAG_LOGIN = "login";
    public static String TAG_MEMBERLOGIN = "memberlogin";
    public static String TAG_MYACCOUNT = "myAccount";
    public static String TAG_MEDIA_RADIO = "media_radio";
    public static String TAG_MEDIA_TV = "media_tv";
    public static String TAG_LOCATION = "location_overview";
    public static String TAG_LOCATION_INDEX = "location_index";
    public static String ROUTES = "routes";
    public static String LANGUAGE = "language";
    public static String ABOUT_APP = "aboutapp";
    public static String TAG_REGION = "region";
    public static String INTENT_CLASS = "intent_class_key";
    public static String REGION_SETTINGS = "region_settings_list";
    public static String TAG_EXTERNAL_LINK = "visit_external_link";
    public static int WebActivityCloseButtonGravity = Gravity.LEFT;
    public static boolean isOverlayScreenEnabled = true;
    public static boolean categoryListAdv = true;
    public static boolean isRouteEnabled = false;
    public static boolean isRouteBannerShow = true;
    public static boolean Overlay_ShowLocally = false;
    public static boolean showOverlayForSmallDevice = false;
    public static String OverlayUrl = "";
    public static String AgendaUrl ="";
    public static String OverlayUrlPhone = "";
    /**
     * Computed once at class load from MAIN_STOREKEY's initial value and
     * API_BASE_MAGAZINE_CONTENT; getArticleCoverUrl rebuilds the address at call time instead.
     */
    public static String articleCoverUrl = API_BASE_MAGAZINE_CONTENT+"AppAssets/"+ MAIN_STOREKEY +"/overlay/articlecover.png";
    public static boolean Article_ShowCover = false;
    public static boolean loginRequiredForFreeMagazines = false;
    public static boolean loginRequiredForPaidMagazines = false;
    public static boolean showPassForgotBtn = true;
    public static boolean ShadowsDisabled = false;
    public static String ArticlesAPI_ExtraA_URL = "";
    public static String ArticlesAPI_ExtraB_URL = "";
    public static String ArticlesAPI_ExtraC_URL = "";
    public static boolean isFromNavigation = false;
    public static boolean hideSubscriptionsRestoreButton = false;
    public static boolean validateAPIPrices = true;
    public static String RSSDefaultCategory = "";
    public static int RSSpreviewamount = 3;
    public static int RSSStripNewsCategoryTitle = 0;
    public static boolean showSpreadByDefault = false;
    public static boolean showEpublisherLogo = false;
    public static boolean Show_webivew_login = false;
    public static boolean LoginScreen_Showsection_showLogin = true;
    public static boolean LoginScreen_Showsection_subscriptions = true;
    public static boolean LoginScreen_Showsection_addsubscription = true;
    public static boolean LoginScreen_Showsection_accountfunctions_showpasswordbutton = true;
    public static boolean LoginScreen_Showsection_accountcreate = false;
    public static boolean LoginScreen_Showsection_membercode = false;
    public static boolean MultipleStoreCategories = false;
    public static boolean Show_Actionbar_searchview = true;
    public static boolean Show_Actionbar_settingButton = true;
    public static boolean showSearchAsDialog = false;
    public static boolean showArticleListView1News = false;
    public static boolean showSearchFromBottomDialog = false;
    public static String lastEditionStoreName = "";
    public static String lastEditionStoreName2 = "";
    public static boolean showSupportButton = false;
    public static String supportUrl = "";
    public static int magazinePagesPreviewAmount = 10;
    public static String appRedirectUrl = "";
    public static boolean appRedirectShowButton = false;
    public static FontAssistantUtility ForceCustomFont = null;
    public static FontAssistantUtility ForceCustomFontExtended = null;
    public static String DefaultArticleFont = "'Times New Roman'";
    public static boolean SingleStore = false;
    public static boolean KiwiHomeSingleStore = false;
    public static boolean FirstPublicationFullWidthSingleStore = false;
    /**
     * One mutable list shared by all callers. It starts empty, and anything added stays for the
     * life of the process.
     */
    public static List<ExtraButton> extraHeaderButtons = new ArrayList<ExtraButton>();

    public static boolean ShowTopMenu = false;
    public static boolean ShowTitle = true;
    public static boolean ShowCategoryMenu = false;
    public static boolean ShowLeftMenu = true;
    public static boolean LeftMenuDisableLogin = false;
    public static boolean LeftMenuDisableSettings = false;
    public static boolean LeftMenuDisableMyFavourites = false;
    public static boolean LeftMenuDisableDownloads = false;

    public static boolean isBaseSecondry = false;
    public static boolean DetailViewHasLogin = true;
    public static boolean appLogoCenterd = false;
    public static boolean  AppLoginRequired = false;
    public static boolean startLoginPrompt = false;

    public static boolean HideFavouriteButton = false;
    public static boolean DisableArticles = false;
    public static boolean HideBottomMenuName = false;
    public static boolean DisableMagazine = false;
    public static boolean isShowLatestClub = false;
    public static boolean isShowRelatedArticle = false;


    public static String pushAppID = "0000";
    public static String oneSignalPushAppID = "";

    public static boolean BannerLoadArtcileDetailFragment = true;
    public static boolean isDyanamicArticlesList = false;
    public static boolean HidePaidMagazines = false;
    /**
     * Holds a color resource id, not a color value, so it must be resolved through resources
     * before use.
     */
    public static int defaulteWebBgColor = R.color.webview_bg_color;

    public static boolean HideMagazinePreviewButton = false;
    public static boolean HideMagazineShareButton = false;
    public static boolean EnableMagazineAbboButton = false;



    public static boolean backFinishApp= false;

    public static boolean AlternateLogin = false;
    public static boolean LogoutSetup = false;

    public static boolean showArticleDetailVideoView1 = false;
    public static boolean showArticleDetailPodcastView1 = false;
    public static boolean actionBarAsButton = false;
    public static String RadioUrl = "";
    public static String TVUrl = "";
    public static String[] External_Links = {
    };
    public static String[] External_Links2 = {
    };

    public static boolean deepLink = false;
    public static boolean deeplink_second = true;
    public static String deepLine_article_name = "";
    public static int dynamic_page_editionid = 1;
    public static String Service_url = "";
    public static String Privacy_url = "";
    public static String Term_and_condition_url = "";
    public static String Terms_of_subscription_url = "";
    public static String Subscribe_url = "";
    public static String Additional_subscription = "";
    /**
     * A query fragment ending in "=", so whatever value is appended directly after it becomes that
     * parameter's value.
     */
    public static String Additional_subscription_userid ="&and_uid=";
    public static String Support = "";
    public static String Contact = "";
    public static String ArticleFirstTab = "Home";
    public static boolean isHome = false;
    public static boolean ishome_click = false;
    public static boolean article_detail_hide_buy_button = false;
    public static boolean article_detail_hide_login_button = false;
    public static boolean about_app = false;
    public static boolean Webview_login = false;

    public static boolean isShowRegion  = false;
    public static boolean isShowTermsAndCondition = false;
    public static boolean isShowPrivacyUrl = false;
    public static String[] about_all_link = {
    };

    public static boolean hideFaqInsSettingSegmentFragment = false;
    public static boolean hideInstellingenInsSettingSegmentFragment = false;
    public static boolean hideContactInSettingSegmentFragment = false;
    public static boolean showPreViewLastpageDialog = false;
    public static boolean reloadEditions = false;
    public static boolean disableDownloadNotification = true;
    public static boolean disableSettingsNotificationsSection= false;

    public static boolean hideDividerInArticleFragment = false;
    public static String articleTitle = "";
    public static String articleNotificationDetail= "";
    public static boolean HomeRequired = false;


    public static String defaultLanguageChangesDone = "";
    public static String[] KiwiMenu = {"Home","Edities","More"};
    public static String DefaultArticleDescFontSize = "11px";
    public static String DefaultArticleTitleFontSize = "12px";
    public static String DefaultArticleTitleWeight = "bold";
    public static boolean RemoveBackgroundMagazines = true;
    public static boolean homeFragmentOnlyImageCell = false;
    public static boolean setArticleContainerToolBarToDefault = true;
    public static boolean showArticleDetailVPImageCaption = false;
    public static boolean KIWICategoryArticleMoreHide = false;
    public static boolean NoNewsDateDash = false;
    public static boolean showPremiumArticleTextLabel = false;
    public static boolean ArticleTitleRegular = true;
    public static boolean defaultArticleImageHide = false;
    public static boolean ServiceAndSettingWebview = false;
    public static boolean subscriptionTermsShow = false;
    public static boolean showPremiumBuySubscribeHorizontally = false;


    public static boolean showOldPremiumOverlay =  true;
    public static boolean setRegionAfterLogin = false;
    public static boolean showPreViewLastpageDialogRelated = false;

    /**
     * Each constant carries its own number, which differs from its ordinal: VIDEO has ordinal 3
     * but getValue() returns 6. Code that stores or compares these numbers must use getValue().
     */
    public enum ArticleType {
        NONE(-1),
        MAIN(0),
        SUB(1),
        VIDEO(6),
        PODCAST(5),
        SECOND_FEED(7);
        ;

        private final int value;

        ArticleType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }


    /**
     * PODCAST, VIDEO and SECOND_FEED carry the same numbers as in ArticleType (5, 6, 7), and NEWS
     * carries 1, the same as ArticleType.SUB.
     */
    public enum ArticleBottomTab {
        NONE(-1),
        NEWS(1),
        VIDEO(6),
        PODCAST(5),
        SECOND_FEED(7);
        ;

        private final int value;

        ArticleBottomTab(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    public static ArticleType UseArticleType = ArticleType.SUB;
    public static ArticleBottomTab CurrentActiveTab = ArticleBottomTab.NONE;
    /**
     * Copied once as a plain int (0, from MAIN). It is not tied to UseArticleType, which starts as
     * SUB (1), and changing either one leaves the other as it was.
     */
    public static int articleFeedType = ArticleType.MAIN.getValue();

    public enum ArticleImageScaleType {
        Fill,
        Fit,
        Scalefill,
        Center
    }

    public enum PersonalListType{
        Personal,
        Purchased,
        Claimed,
        Purchasedclaimed
    }
    public static ArticleImageScaleType ArticleImageContentMode = ArticleImageScaleType.Center;


    public static boolean MagazinesPageCoversEnabled = false;
    public static boolean TopMenuEnableRadio = false;
    public static boolean SetPriceNotAvailable = false;
    public static boolean showArticleCategoriesTabs = false;
    public static boolean showProgressDialogArticleContainer = true;
    public static boolean showLoadMoreProgessArticles = true;
    public static boolean ShowAccountMenuLogin = false;

    public static boolean showNewArticleViewForEditions = false;
    public static boolean showArticleListView1 = false;
    public static boolean showArticleDetailView1 = false;



    /**
     * Builds the app's private folder path as the files dir, a separator, a dot plus the app
     * name's hashCode, and a trailing separator. The path always ends with a separator, so callers
     * append child names directly. It is only a string, and nothing here creates the directory.
     */
    public static String getAppFolder(){
        String path = "";
        try {

            // Picks the internal files dir unless useSDCard is set, so the result can change
            // between calls when that flag changes.
            if(!useSDCard)
            path = Core.getInstance().getCoreSetup().getAppContext().getFilesDir() + File.separator + "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode() + File.separator;
            else
                path = Core.getInstance().getCoreSetup().getAppContext().getExternalFilesDir(null) + File.separator + "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode() + File.separator;
            Log.d("mytag", "getAppFolder: path "+path);

            Log.d("mytag", "getAppFolder:External path "+Core.getInstance().getCoreSetup().getAppContext().getExternalFilesDir(null) + File.separator + "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode() + File.separator);

        }
        catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "getAppFolder: Exc:"+e);
        }

        return  path;

    }

    /**
     * Appends the id with no separator, because getMagazineFolder() already ends in "magazines/".
     * With id 42 the result is <app folder>magazines/42, with no trailing separator.
     */
    public static String getMagazineFolder(long magID) {
        return getMagazineFolder() + magID;
    }
    public static String getMagazineFolder(String magID) {
        return getMagazineFolder() + magID;
    }


    /**
     * Returns a path that always ends in "magazines/". When LOCAL_MAGAZINE_FOLDER is set, a
     * separator is put between that folder and "magazines/"; otherwise the path is the app folder
     * plus "magazines/".
     */
    public static String getMagazineFolder() {
        if (!LOCAL_MAGAZINE_FOLDER.isEmpty()) {
            return LOCAL_MAGAZINE_FOLDER + File.separator + "magazines/";
        }
        Log.d("magazine", "getMagazineFolder: "+ getAppFolder() + "magazines/");
        return getAppFolder() + "magazines/";
    }


    /**
     * Moves the old visible folder to the current app folder only if the old one exists. When
     * renameTo fails, for example across file systems, the content is copied and the old folder
     * deleted; an IOException is only printed.
     */
    public static void fixFOLDER(){
        String oldLocation =  JALDATIX_CORE_DIRECTORY_OLD;
        Log.d("mytag", "fixFOLDER: "+oldLocation);
        File old= new File(oldLocation);
        if(old.exists()){
            // The destination comes from getAppFolder at call time, so it follows the value
            // useSDCard has when this runs.
            File target = new File(getAppFolder());
            if (!old.renameTo(target)) {
                try {
                    FileUtils.copyDirectory(old, target);
                    FileUtils.deleteDirectory(old);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Creates an empty .nomedia file in the app folder, which tells the Android media scanner to
     * skip that directory. createNewFile returns false without throwing when the file already
     * exists, so repeat calls are harmless. If the folder does not exist yet, the IOException is
     * only printed and no file is created.
     */
    public static void createNOMEDIA(){
        try {
            File nomediaFile =new File(getAppFolder(),".nomedia");
            nomediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Measures the same volume that getAppFolder uses, following useSDCard, and returns bytes.
     * File.getFreeSpace returns 0 when the path does not name a partition.
     */
    public static long getFreeDiskSpace(Context context) {

        long freeSize = 0L;
        if(!useSDCard)
        freeSize = new File(context.getFilesDir().getAbsoluteFile().toString()).getFreeSpace();
        else {
            // getExternalFilesDir(null) returns null when shared storage is unavailable, and the
            // toString call then throws. With useSDCard set, external storage must therefore be
            // mounted.
            freeSize = new File(context.getExternalFilesDir(null).toString()).getFreeSpace();
        }
        Log.d("mytag", "getFreeDiskSpace: freespace:: "+freeSize);

        return freeSize; // in bytes
    }
    /**
     * Ignores useSDCard and always measures the internal files dir. hasEnoughSpaceInternal relies
     * on this.
     */
    public static long getFreeDiskSpaceFromInternalStorage(Context context) {

        long freeSize = 0L;
        freeSize = new File(context.getFilesDir().getAbsoluteFile().toString()).getFreeSpace();
        Log.d("mytag", "getFreeDiskSpaceFromInternalStorage: "+freeSize);

        return freeSize; // in bytes
    }
    /**
     * Returns the free bytes of the primary external files dir only when storage is mounted and at
     * least two external files dirs exist. Otherwise it returns -1 and sets useSDCard to false,
     * which redirects later getAppFolder, getFreeDiskSpace and getTotalDiskSpace calls to internal
     * storage.
     */
    public static long getFreeDiskSpaceFromExternalStorage(Context context) {

        boolean sdAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ;

        // a second external files dir means a removable SD card is present
        int SDCard = ContextCompat.getExternalFilesDirs(context, null).length >= 2 ? 1:0;
        boolean removeable = Environment.isExternalStorageRemovable();
        Log.d("mytag", "getFreeDiskSpaceFromExternalStorage: getExternalFilesDirs:  "+ContextCompat.getExternalFilesDirs(context, null).length);
        if(sdAvailable && SDCard==1) {
            return new File(context.getExternalFilesDir(null).toString()).getFreeSpace();
        }
        else{
            Log.d("mytag", " SDCard Not available: ");
            // A side effect of a query method: calling this method to check space can switch the
            // whole app's storage location.
            useSDCard=false;
            return -1;
        }

    }

    /**
     * Always measures the external files dir whatever useSDCard holds, and throws if that dir is
     * null.
     */
    public  static long getFreeDiskSpaceNew(Context context) {
        return  new File(context.getExternalFilesDir(null).toString()).getFreeSpace();
    }

    /**
     * Picks the volume with the same useSDCard rule as getFreeDiskSpace, so the two values can be
     * compared.
     */
    public static long getTotalDiskSpace(Context context) {

        if (!useSDCard)
            return new File(context.getFilesDir().getAbsoluteFile().toString()).getTotalSpace();
        else
            return  new File(context.getExternalFilesDir(null).toString()).getTotalSpace();
    }


    /**
     * Delegates to the platform formatter, which gives a short, locale-dependent size string built
     * from the byte count.
     */
    public static String formatDiskSpace(Context context, long bytes) {

        return Formatter.formatShortFileSize(context, bytes);
    }

    public static boolean hasEnoughSpace(Context context) {
       return hasEnoughSpace(context,requiredDiskSpaceCheck);
    }
    /**
     * The megabyte count is a long, so the product is computed in long arithmetic and does not
     * overflow for realistic sizes. The check is strict: with 100 MB required, 104,857,600 free
     * bytes returns false, and one byte more returns true.
     */
    public static boolean hasEnoughSpace(Context context, long requiredDiskSpace) {
        long free = getFreeDiskSpace(context);
        long required = requiredDiskSpace * 1024 * 1024;
        Log.d("mytag", "hasEnoughSpace: Required: "+required);
        if (required < free) {
            return true;
        }
        return false;
    }
    public static boolean hasEnoughSpaceInternal(Context context) {
        long free = getFreeDiskSpaceFromInternalStorage(context);
        // Computed in int arithmetic and then widened; this fits only up to 2047 MB, because 2048
        // * 1024 * 1024 passes Integer.MAX_VALUE.
        long required = 100 * 1024 * 1024; //in bytes
        Log.d("mytag", "hasEnoughSpaceInternal: Required: "+required);
        if (required < free) {
            return true;
        }
        return false;
    }

    public static boolean hasEnoughSpaceExternal(Context context) {
        // A missing card gives -1, and since 104,857,600 < -1 is false, the method then returns
        // false. Calling it also clears useSDCard in that case.
        long free = getFreeDiskSpaceFromExternalStorage(context);
        Log.d("mytag", "hasEnoughSpaceExternal: free: "+free);
        long required = 100 * 1024 * 1024; //in bytes
        Log.d("mytag", "hasEnoughSpace: Required: "+required);
        if (required < free) {
            return true;
        }
        return false;
    }
    /**
     * Unlike the articleCoverUrl field, this reads MAIN_STOREKEY on each call and passes the full
     * address through KioskServerSetting.onServer.
     */
    public static  String getArticleCoverUrl(){
        String Url = KioskServerSetting.onServer("https://content.kiosk.example/AppAssets/"+ MAIN_STOREKEY +"/overlay/articlecover.png");
        return  Url;
    }

    /**
     * The string resource is parsed as a URI and opened with ACTION_VIEW. startActivity throws
     * ActivityNotFoundException when no installed app handles that URI.
     */
    public static void openEpublisherUrl(Context ctx) {

        String pkgName = ctx.getResources().getString(R.string.epublisher_url);
        ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(pkgName)));


    }
    /**
     * Keeps only the base name of the download location, dropping its directories and extension,
     * then places it under the magazine's own folder with the .epub extension. For example, id
     * "42" and location "files/issue12.zip" give <magazines>42/issue12.epub. The File is returned
     * whether or not it exists.
     */
    public static File getEpubFilePath(String downloadLocation, String id) {
        String fileName = FilenameUtils.getBaseName(downloadLocation);
        Log.d("mytag", "onClick: epubFilePath: fileName:"+fileName);
        Log.d("mytag", "onClick: epubFilePath: magID:"+id);
        Log.d("mytag", "onClick: epubFilePath: magID:"+downloadLocation);
        String epubFilePath = CoreConstant.getMagazineFolder() + id + File.separator + fileName + CoreConstant.MAGAZINE_EPUB_EXTENSION;
        Log.d("mytag", "onClick: epubFilePath:"+epubFilePath);
        File file = new File(epubFilePath);
        Log.d("mytag", "onClick: path:"+file.exists());
        return file;
    }
    /**
     * Writes the allowspread flag to the default shared preferences. commit() writes
     * synchronously, and its result is ignored. A null allow throws when it is unboxed for
     * putBoolean.
     */
    static public void setAllowSpread(Context context, Boolean allow) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("allowspread", allow);
        editor.commit();
    }
    /**
     * Does nothing unless MultiLanguageShow is set. Otherwise it builds one clickable row per
     * entry of the app_language array and shows them in a modal dialog, and a tap stores the
     * chosen name and reports its index to the listener.
     */
    public  static boolean MultiLanguageShow_dialog(Context ctx ,final OnLanguageSelectionListner languageSelectionListner) {
        Log.e("CoreConstant", "MultiLanguageShow_dialog: "+MultiLanguageShow );
        if (MultiLanguageShow) {
            final LinearLayout languageLayout;
            String[] app_language = ctx.getResources().getStringArray(R.array.app_language);

            final Dialog m_Dialog_language = new Dialog(ctx);
            // The dialog cannot be closed by a back press or an outside touch, so the only way out
            // is to tap a language row, and that row's click handler dismisses it.
            m_Dialog_language.setCanceledOnTouchOutside(false);
            m_Dialog_language.setCancelable(false);
            m_Dialog_language.setContentView(R.layout.custom_language_layout);

            Window window = m_Dialog_language.getWindow();
            m_Dialog_language.setCanceledOnTouchOutside(false);

            // Tablets get a fixed width of 400 dp; phones get the full screen width. The height
            // always wraps the list.
            if (CommonUtility.isTablet(ctx)) {
                window.setLayout(CommonUtility.dpToPx(ctx.getResources(), 400), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            languageLayout = (LinearLayout) m_Dialog_language.findViewById(R.id.language_show_layout);

            for (int i = 0; i < app_language.length; i++) {
                final View view = LayoutInflater.from(ctx).inflate(R.layout.language_item, null);

                LinearLayout llLanguageText = (LinearLayout) view.findViewById(R.id.ll_language_text);


                TextView textView = (TextView) view.findViewById(R.id.text_language);
                View view_language = (View)view.findViewById(R.id.view_language);
                textView.setText(app_language[i]);

                // The row index is stored as the view's tag so that the one shared click logic can
                // read back which language was picked; it comes back as an Integer and is unboxed
                // by the cast.
                llLanguageText.setTag(i);
                llLanguageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        //set Language pass Parameter
                        SharedPreferenceManager.set_language(ctx,app_language[position]);
                        languageSelectionListner.OnLanguageSelectionListner(position);
                        m_Dialog_language.dismiss();
                    }
                });
                // Only the last row hides its view_language view, and INVISIBLE keeps the space
                // that view takes up.
                if(app_language.length-1== i)
                    view_language.setVisibility(View.INVISIBLE);
                languageLayout.addView(view);

            }
            m_Dialog_language.show();
        }

        // Returns true in both cases, so the result does not tell whether a dialog was shown.
        return  true;
    }
}

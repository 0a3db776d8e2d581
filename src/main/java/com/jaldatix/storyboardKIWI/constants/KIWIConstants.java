/*
 * Holds process-wide app configuration as static fields, read through the class with no instance.
 * Most fields are boolean show/hide switches, with a few sizes, string keys and default values.
 * Apart from the five final string keys, every field is public and non-final, so any code may
 * reassign one at runtime and every later reader sees the new value for the rest of the process.
 * Booleans without an initializer start as false and ints without one start as 0, so only the
 * explicitly initialized fields differ from those defaults.
 */
package com.jaldatix.storyboardKIWI.constants;

import android.view.Gravity;

public class KIWIConstants {
    /**
     * Independent of showEditionFilter (false by default) and isShowEditionFilter (true by
     * default) further down; assigning any one of the three leaves the other two unchanged.
     */
    public static boolean isEditionFilterActive = false;
    /**
     * These three keys are final String constants, so they are fixed at compile time and inlined
     * into code that uses them; the switches below can change at runtime.
     */
    public static final String REGION_BOTTOM_MENU = "region_bottom_menu";
    public static final String REGION_STORE_KEY = "region_store_key";
    public static final String ACTION_NOTIFICATION_RECEIVE = "nl.jaldatix.NOTIFICATION_RECEIVED";
    /**
     * Starts as an empty array rather than null, so a loop over it runs zero times and length is 0
     * without a null check; filling the list means assigning a new array.
     */
    public static String[] FontsListCore = new String[0];


    /**
     * App theme settings.
     */

    public static boolean SearchShow;
    /**
     * Only switches given an initializer, like this one, start true; the rest of this block, for
     * example SubscribeShow and RefreshSubsShowLogin, start false.
     */
    public static boolean SubscribeMagazineShow = true;
    public static boolean SubscribeShow;
    public static boolean SubscribeShowLogin = true;
    public static boolean SubscribeShowText = true;
    public static boolean RefreshSubsShowLogin;
    public static boolean Show_description;
    public static boolean Change_languageshow;
    public static boolean loginShow;
    public static boolean SecondFeedShow;
    public static boolean Videoshow;
    public static boolean Show_frequent_questions;
    public static boolean RateShow;
    public static boolean memberloginShow ;
    public static boolean Articleshow;
    public static boolean Podcastshow;
    public static boolean AgendaShow;
    public static boolean Contact_detailshow = true;
    public static boolean Homeshow = true;
    public static boolean Editieshow = true;
    public static boolean Routeshow;
    public static boolean ServiceShowBottom;
    public static boolean Serviceshow = true;
    public static boolean ActionbarShow;
    public static boolean ActionbarFilterShow;
    public static boolean ActionbarDrawerShow;
    public static boolean ChangePasswordShow = true;
    public static boolean Repair_purshaseshow;
    public static boolean DisableLogoutByDefault = true;
    public static boolean ActionbarSearchShow = true;
    public static boolean HomeRequired;
    public static boolean ArticleShowInVisible;
    public static boolean ClaimLoginRequired;
    // Flags
    public static boolean FontChangeCore;
    public static boolean ChangeHomeImage;
    public static boolean BannerOn;
    public static boolean showAds;
    public static boolean SubscriptionClaimShow;
    /**
     * A plain int with no unit given in this class; it starts at 70 and, like every non-final
     * field here, can be overwritten at runtime.
     */
    public static int actionbarSize = 70;
    public static boolean CoverMagazineName;
    public static boolean LoginDialogOnLogOut;
    public static boolean LastAddedDataShow;

    public static String ServiceHeader = "";
    public static boolean RemoveBackgroundMagazines = true;

    /* New theme */
    public static int appOpeningCount = 10;
    public static boolean showOnlyFirstHorizontalListInEdititesScreen;
    public static boolean showOnlyFirstHorizontalListInHomeOfEdititesScreen;
    /**
     * Non-tablet and tablet logo values are separate fields. Height is 100 against 80, and the top
     * and bottom margins are 5 against 0, because topLogoMarginTopTablet and
     * topLogoMarginBottomTablet have no initializer and take the int default.
     */
    public static int topLogoHeight = 100;
    public static boolean topLogoMargin = true;
    public static int topLogoMarginTop = 5;
    public static int topLogoMarginBottom = 5;
    public static boolean topLogoMarginTablet = true;
    public static int topLogoHeightTablet = 80;
    public static int topLogoMarginTopTablet;
    public static int topLogoMarginBottomTablet;

    /**
     * A boxed Integer array holding 1 and 2; the field is not final and array elements are always
     * writable, so both the reference and its entries can be replaced.
     */
    public static Integer[] MagazineTitleWords = {1, 2};

    public static boolean homeAllMagazineImageCell = true;
    public static boolean homeFeedBannerList;
    public static boolean EditiesFragmentOnlyImageCell;
    public static boolean personalOffersOnlyImageCell;
    public static boolean PersonalOfferFragmentImageOnly;

    public static boolean remindMeLater;
    public static boolean showLocationPermissionAtStart;
    public static boolean launchArticleDefaultLoad;
    public static boolean termsOfServiceMoreShow = true;
    public static boolean privacyPolicyMoreShow = true;
    public static boolean homeFeedVerticalList;
    public static boolean disableLoginClose;
    /**
     * Holds an android.view.Gravity int, initially Gravity.RIGHT; any other Gravity value, or an
     * OR of several, fits the same field.
     */
    public static int RegisterActivityCloseButtonGravity = Gravity.RIGHT;
    public static boolean showTermsOfServiceSettingMenu;
    public static boolean showRestorePurchasesSettingMenu;
    public static boolean showRateAppsSettingMenu;
    public static boolean showBottomMenuVertically = true;
    public static boolean actionBarRegionShow;
    public static boolean actionLogoCenter;
    public static boolean homeFragmentOnlyImageCell;
    public static boolean myDownloadsisTwoPane;
    public static boolean MyFavoriteArticlesisTwoPane;
    public static boolean MyFavoriteEditionsisTwoPane;
    public static boolean MyFavoritePagesisTwoPane;
    public static boolean hideLatestNewsArrow;
    public static boolean showPushNotificationsSettingMenu;
    public static boolean ShowRegionSelectionInServiceScreen;
    public static boolean showReadingModeSettingMenu;
    public static boolean moreSettingsBottomMenuKIWI;
    public static boolean inverseSearchResultCount;
    public static boolean moreSearchBottomMenuKIWIalternate;
    public static boolean bottomMenuBold;
    public static boolean showEditiesAddInHome;
    public static boolean service_push_filter;
    public static boolean isSmallHeader;
    public static boolean isFlowEnabled;
    public static boolean OverridePaidMagzines;
    public static boolean hideSuscriberInfo;
    public static boolean auto_Filter;
    public static boolean SocialLogin;
    public static boolean getPersonalisedList = true;
    public static boolean showMagazinecustomTitles;
    public static boolean ImageUploadContactForm = true;
    public static boolean EnableAutoRating;
    public static boolean showNewSingleBrandView = false;
    public static boolean showNewSingleBrandPreviewButton = true;
    public static boolean showNewSingleBrandFavoriteButton = true;
    public static boolean showNewSingleBrandIndexButton = true;
    public static boolean showNewSingleBrandDescButton = true;
    public static boolean showNewSingleBrandHighlightButton = true;
    public static boolean showNewSingleBrandLoginButton = false;
    public static boolean showNewSingleSubscribeButton = true;
    public static boolean showIndexDescHighlightTabs = true;
    public static boolean hideDetailsInMagazineDetail;
    public static boolean hideHighlightsMagazineDetail = true;
    public static boolean showTabsSingleBrand = false;

    /**
     * New Onboarding changes
     */
    public static boolean showClaimAccountMenu;
    public static boolean showInfoSlidersMenu;
    public static boolean openDownloadedMagazine;
    public static boolean showAllServicesAndSetting;

    public static boolean showAlertBeforeAppClosing;
    public static boolean hideVoucherListDisplayInsideDialog;

    public static boolean hideMagazineDetailDetailedDescription;
    public static boolean MagazineDetailOpenSubscribeURL;
    public static boolean showTitleDetailMag;
    public static boolean enableRecordScreen;
    public static boolean showEditionFilter;
    public static boolean showMagazineDetailPreviewButton = true;
    public static boolean showMySubscriptionAccountMenu;
    public static boolean showMyFavoriteArticlesAccountMenu;
    public static boolean showMyFavoritePagesAccountMenu;
    public static boolean showMyFavoriteEditionsAccountMenu;
    public static boolean showMyDownloadsAccountMenu;
    public static boolean showMyPersonalOffersAccountMenu;
    public static boolean disableLoginInAccountMenu;
    public static boolean showAccountInfoMenu;
    public static boolean showContactUsMenu;
    public static boolean showContactInfoServiceMenu;
    public static boolean showFAQServiceMenu;
    public static boolean ShowIndexInMagazineDetail = true;
    public static boolean showDeleteDownloadsSettingMenu;
    /**
     * A string setting rather than a boolean. It starts as "NEVER" and is independent of
     * showDeleteDownloadsSettingMenu, which starts false.
     */
    public static String deleteDownloadsSetting = "NEVER";
    public static boolean showDownloadedContentAtBegining;
    public static boolean showProgressDialogInHomeFragment;

    /**
     * New Register changes
     */
    public static boolean showLoginDialogFullScreen;
    public static boolean showAppInfoSubscriptions;
    public static boolean createAccountShow = true;
    public static boolean forgotPasswordShow = true;
    // Intent extras
    public static final String ARTICLE_ID = "articleId";
    /**
     * ARTICLE_ID and EDITION_ID are fixed key strings, while articleId and editionId just below
     * are separate mutable fields that start empty.
     */
    public static final String EDITION_ID = "editionId";
    public static String articleId = "";
    public static String editionId = "";
    public static boolean ShowAlternativeLogin = false;
    public static boolean showDescriptionFirstMagazineDetail;

    /**
     * Unlike the final keys above, INDEX, DESC, HIGHLIGHT and HASH are not final, so they are not
     * compile-time constants and any code can reassign them.
     */
    public static String INDEX = "index";
    public static String DESC = "desc";
    public static String HIGHLIGHT = "highlight";
    public static String HASH = "#";

    public static boolean oldAlternateHomeShow;
    public static boolean showFullScreenSearchWithFilter = true;
    public static boolean hideSubscribeText3;
    public static boolean showArticlesInSearchFullScreenDialog;
    public static boolean isShowEditionFilter = true;
    public static boolean navigationTypeIsArcticle;

    /**
     * An explicit false here and below equals the default a boolean field gets anyway; only
     * initializers set to true change a starting value.
     */
    public static boolean showLoginLogoutConfirmationMessage = false;
    public static boolean hideHomeReadFurther = false;
    public static boolean showInfoSliderLaunch = true;

    public static boolean showQASectionWiseResult  = true;

    public static boolean home_ShowPlaceholder_PersonalOffer;
    public static boolean home_ShowPlaceholder_Continuereading;

    /**
     * Hide all magazine from the home screen.
     */
    public static boolean hideAllMagazine = false;

    public static boolean managePushmessagesToSettings = false;

    public static boolean NewSingalBrandViewAdFullHeight = false;
    public static boolean NewSingalBrandViewAdDimen = false;

}

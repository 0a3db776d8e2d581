package com.ee.jaldatix.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.interfaces.OnArticleUpdateListener;
import com.ee.jaldatix.core.interfaces.OnLoginClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnSearchQueryListner;
import com.ee.jaldatix.core.interfaces.ShowFullScreenView;
import com.ee.jaldatix.core.interfaces.UpdatePodcastUI;
import com.ee.jaldatix.core.manager.navigation.OnLoadNavMenusListner;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.util.Locale;

import nl.jaldatix.ReaderConstants;

/**
 * Holds app-wide configuration for the core module: layout resources per screen, listeners hooked
 * in by the client app, feature flags and keys. Most members are plain getters and setters, so a
 * value stays at its field default until the client sets it.
 */
public class CoreSetup {

	/**
	 * Layout showing list of magazines from store & download
	 */
	public static final int LAYOUT_INDEX = 1;
	/**
	 * Layout showing all magazines
	 */
	public static final int LAYOUT_ALLMAGAZINES = 2;
	/**
	 * Layout showing my magazines
	 */
	public static final int LAYOUT_MYMAGAZINES = 3;
	/**
	 * Layout showing webnews
	 */
	public static final int LAYOUT_WEBNEWS = 4;
	/**
	 * Central TAG of project for logging etc
	 */
	public static String TAG = "JALDATIX";
	/**
	 * Listener for login clicks
	 */
	public static OnLoginClickListener loginclickListener;
	/**
	 * Layout showing help
	 */
	public static final int LAYOUT_HELP = 5;
	/**
	 * Layout showing member code
	 */
	public static final int LAYOUT_MEMBERCODE = 6;
	/**
	 * Layout Resources
	 */
	private SparseArray<LayoutResourceOrientationCollection> mLayoutResources;

	/**
	 * Update implementation of view in base layout
	 */
	private LayoutUpdateListner mLayoutUpdateListner;
	/**
	 * Actionbar visibility
	 */
	private boolean mActionBarVisible;
	/**
	 * Listener for store
	 */
	private Store.OnStoreLoadedListener storeLoadedListener;
	/**
	 * Boolean to show drawer are set or not
	 */
	private boolean isValuesSetForDrawer;
	/**
	 * Variable store main key for identifying variable store.
	 */
	private String variableStoreMainKey;
	/**
	 * InAppPurchase public key for validation of iab response
	 */
	private String inAppPublicKey;
	/**
	 * Listener to load the articles to Content Source
	 */
	private Article.OnArticleLoadedListener articleLoadingListener;
	/**
	 * OnLoadNavMenusListner to basic configuration of Navigation menu
	 */
	private OnLoadNavMenusListner onLoadNavMenusListner;
	/**
	 * Listener handle the coverpage
	 */
	private Magazine.OnCoverflowLoadedListener coverPageLoadingListener;
	/**
	 * Listener to download mag content like
	 * 1. Static JS
	 * 2. Map
	 * 3. Static HTML
	 */
	private OnMagazineContentDownloadListener downloadContentListener;
	/**
	 * Listener to download mag content like
	 * Supported only by KIWI
	 * 1. Static JS
	 * 2. Map
	 * 3. Static HTML
	 */
	private OnMagazineContentDownloadListener kiwidownloadContentListener;
	/**
	 * Segment id to define the type of articles
	 */
	private int segmentId;
	/**
	 * Boolean to enable Options menu in Navigation Section
	 */
	private boolean isOptionsEnabled;
	/**
	 * Boolean to enable TAB's menu in Navigation Section
	 */
	private boolean isTabsEnabled;
	/**
	 * ArrticleSort option
	 */
	private String[] articleSort;
	/**
	 * Interface to get the Search query from Search Activity
	 */
	private OnSearchQueryListner searchQueryListner;
	/**
	 * Listener notified about article updates
	 */
	private OnArticleUpdateListener mArticleUpdateListner;
	/**
	 * Bundle having notification extras when Notification opened.
	 */
	private Bundle notificationExtras;
	/**
	 * Boolean to confirm whether getting notification or not
	 */
	private boolean isNotification;
	/**
	 * Application id of application
	 */
	private String pushNotificationAppID = "0";


	/**
	 * API key for push notifications
	 */
	private String pushNotificationApiKey;
	/**
	 * Project id for push notifications
	 */
	private String pushNotificationProjectID;
	

	/**
	 * SetupCompleted or not
	 */
	private boolean isSetupCompleted = false;
	/**
	 * CUrrent application name set after setup
	 */
	private String currentAppName = "";
	/**
	 * Context of application or prticular activity setting options
	 */
	private Context appContext;
	
	/**
	 * Key used by authentication storage; it stays null until set.
	 */
	private String authenticationStoreKey;

	/**
	 * GoogleAnalytic key
	 */
	private String googleAnalyticID;
	/**
	 * Check if Google analytics is enabled or not
	 */
	private boolean googleAnalyticsEnable;

	/**
	 * To hide the sefmented menu for setting and showing the segemted menu in Readers
	 */
	private boolean isSegmentedMenuVisible;

	/**
	 * Boolean to if pinpoint is viewed or not
	 */
	private boolean isPinpointHidden = true;

	/**
	 * The Account tab in the subscribe screen is shown unless this is turned off.
	 */
	private boolean SubscribeShowAccount = true;

	/**
	 * The member code is hidden unless this is turned on.
	 */
	private boolean SubscribeShowMemberCode = false;

	/**
	 * Fragment classes launched by the tabs, set through setTabLauncherFragmentClass.
	 */
	private Class<?>[] classp;

	/**
	 * Backs isMultiLanguageSupport. setLanguage does not read it; that method checks
	 * CoreConstant.MultiLanguageShow instead.
	 */
	private boolean isLocalised;

	/**
	 * Returns the static listener, so the value is shared by all CoreSetup instances. It is set
	 * through the static setOnLoggedInListener.
	 */
	public OnLoginClickListener getOnLoggedInListener() {
		return loginclickListener;
	}

	private UpdatePodcastUI updatePodcastUIListener;

	private ShowFullScreenView showFullScreenViewListener;

	/**
	 * segmentId starts at -1 until a segment is set, and articleSort starts with two null slots,
	 * which getArticleSortParam fills with the default sort.
	 */
	public CoreSetup() {
		this.mLayoutResources = new SparseArray<>();
		this.segmentId = -1;
		this.articleSort = new String[2];
		// Pinpoints start hidden; hidePinPoints(false) shows them.
		isPinpointHidden = true;
	}

	/**
	 * Registering the same layout constant again replaces the earlier resource and orientation
	 * pair.
	 */
	public void setLayout(int layoutConstant, int resource, int orientation) {
		this.mLayoutResources.put(layoutConstant, new LayoutResourceOrientationCollection(resource, orientation));
	}

	/**
	 * Precondition: the layout constant must have been registered with setLayout first.
	 * SparseArray.get returns null for an unknown key, and reading mResource from it then throws a
	 * NullPointerException.
	 */
	public int getLayoutResource(int layout) {
		return this.mLayoutResources.get(layout).mResource;
	}

	/**
	 * Same precondition as getLayoutResource: an unregistered constant throws here too.
	 */
	public int getLayoutOrientation(int layout) {
		return this.mLayoutResources.get(layout).mOrientation;
	}

	/**
	 * @return the currentApp
	 */
	public String getCurrentAppName() {
		return currentAppName;
	}

	/**
	 * @param currentApp the currentApp to set
	 */
	public void setCurrentAppName(String currentApp) {
		this.currentAppName = currentApp;
	}

	/**
	 * @return App Setup is done or not
	 */
	public boolean isSetupCompleted() {
		return isSetupCompleted;
	}

	/**
	 * @param isSetupCompleted Boolean for SetupCompleted or not
	 */
	public void setSetupCompleted(boolean isSetupCompleted) {
		this.isSetupCompleted = isSetupCompleted;
	}

	/**
	 * @return the mLayoutUpdateListner
	 */
	public LayoutUpdateListner getLayoutUpdateListner() {
		return mLayoutUpdateListner;
	}

	/**
	 * @param mLayoutUpdateListner the mLayoutUpdateListner to set
	 */
	public void setLayoutUpdateListner(LayoutUpdateListner mLayoutUpdateListner) {
		this.mLayoutUpdateListner = mLayoutUpdateListner;
	}

	/**
	 * @return the mActionBarVisible
	 */
	public boolean isActionBarVisible() {
		return mActionBarVisible;
	}

	/**
	 * @param mActionBarVisible the mActionBarVisible to set
	 */
	public void setActionBarVisible(boolean mActionBarVisible) {
		this.mActionBarVisible = mActionBarVisible;
	}

	/**
	 * @return the storeLoadedListener
	 */
	public Store.OnStoreLoadedListener getStoreLoadedListener() {
		return storeLoadedListener;
	}

	/**
	 * @param storeLoadedListener the storeLoadedListener to set
	 */
	public void setStoreLoadedListener(Store.OnStoreLoadedListener storeLoadedListener) {
		this.storeLoadedListener = storeLoadedListener;
	}

	/**
	 * @param isValuesSetForDrawer
	 *            the isValuesSetForDrawer to set
	 */
	public void setValuesForDrawer(boolean isValuesSetForDrawer) {
		this.isValuesSetForDrawer = isValuesSetForDrawer;
	}

	/**
	 * @return the isValuesSetForDrawer
	 */
	public boolean isValuesSetForDrawer() {
		return isValuesSetForDrawer;
	}

	/**
	 * @return the variableStoreMainKey
	 */
	public String getVariableStoreMainKey() {
		return variableStoreMainKey;
	}

	/**
	 * @param variableStoreMainKey the variableStoreMainKey to set
	 */
	public void setVariableStoreMainKey(String variableStoreMainKey) {
		this.variableStoreMainKey = variableStoreMainKey;
	}

	/**
	 * @return the inAppPurchaseKey
	 */
	public String getInAppPurchaseKey() {
		return inAppPublicKey;
	}

	/**
	 * @param inAppPublicKey the inAppPublicKey to set
	 */
	public void setInAppPurchaseKey(String inAppPublicKey) {
		this.inAppPublicKey = inAppPublicKey;
	}

	/**
	 * @return the articleLoadingListener
	 */
	public Article.OnArticleLoadedListener getArticleLoadingListener() {
		return articleLoadingListener;
	}

	/**
	 * @param articleLoadingListener the articleLoadingListener to set
	 */
	public void setArticleLoadingListener(Article.OnArticleLoadedListener articleLoadingListener) {
		this.articleLoadingListener = articleLoadingListener;
	}

	/**
	 * @return the onLoadNavMenusListner
	 */
	public OnLoadNavMenusListner getOnLoadNavMenusListner() {
		return onLoadNavMenusListner;
	}

	/**
	 * @param onLoadNavMenusListner the onLoadNavMenusListner to set
	 */
	public void setOnLoadNavMenusListner(OnLoadNavMenusListner onLoadNavMenusListner) {
		this.onLoadNavMenusListner = onLoadNavMenusListner;
	}

	/**
	 * @return the coverPageLoadingListener
	 */
	public Magazine.OnCoverflowLoadedListener getCoverPageLoadingListener() {
		return coverPageLoadingListener;
	}

	/**
	 * @param coverPageLoadingListener the coverPageLoadingListener to set
	 */
	public void setCoverPageLoadingListener(Magazine.OnCoverflowLoadedListener coverPageLoadingListener) {
		this.coverPageLoadingListener = coverPageLoadingListener;
	}

	/**
	 * returns static content download listener.
	 *
	 * @return the downloadContentListener
	 */
	public OnMagazineContentDownloadListener getOnMagazineContentDownloadListener() {
		return this.downloadContentListener;
	}

	/**
	 * sets static content download listener.
	 *
	 * @param downloadContentListener the downloadContentListener to set
	 */
	public void setOnMagazineContentDownloadListener(OnMagazineContentDownloadListener downloadContentListener) {
		this.downloadContentListener = downloadContentListener;
	}

	/**
	 * sets static content download listener for kiwi like -static js,maps
	 * and static html
	 *
	 * @param downloadContentListener the downloadContentListener to set
	 */
	public void setOnMagazineContentDownloadListenerForKiwi(OnMagazineContentDownloadListener downloadContentListener) {
		this.kiwidownloadContentListener = downloadContentListener;
	}

	/**
	 * @return the segmentId
	 */
	public int getSegmentId() {
		return segmentId;
	}

	/**
	 * @param segmentId the segmentId to set
	 */
	public void setSegmentId(int segmentId) {
		this.segmentId = segmentId;
	}
	/**
	 * Kept only for older callers; the tab flag has its own setter, setNavigationOptionsTab.
	 */
	@Deprecated
	public void setNavigationOptionsMenu(boolean isOptionsMenu) {
		this.isOptionsEnabled = isOptionsMenu;
	}
	@Deprecated
	public boolean isNavigationOptionsMenuEnabled() {
		return this.isOptionsEnabled;
	}
	public void setNavigationOptionsTab(boolean isTabs) {
		this.isTabsEnabled = isTabs;
	}
	public boolean isNavigationOptionsTabEnabled() {
		return this.isTabsEnabled;
	}

	/**
	 * @return the articleSort
	 */
	public String[] getArticleSortParam() {
		if (articleSort[0] == null) {
			articleSort[0] = CoreConstant.ArticlesAPI_Sort_Name[0];
			articleSort[1] = CoreConstant.ArticlesAPI_Sort_Value[0];
		}
		return articleSort;
	}

	/**
	 * @param articleSort the articleSort to set
	 */
	public void setArticleSortParam(String[] articleSort) {
		this.articleSort = articleSort;
	}

	/**
	 * @return the searchQueryListner
	 */
	public OnSearchQueryListner getSearchQueryListner() {
		return searchQueryListner;
	}

	/**
	 * @param searchQueryListner the searchQueryListner to set
	 */
	public void setSearchQueryListner(OnSearchQueryListner searchQueryListner) {
		this.searchQueryListner = searchQueryListner;
	}

	/**
	 * @return the mArticleUpdateListner
	 */
	public OnArticleUpdateListener getmArticleUpdateListner() {
		return mArticleUpdateListner;
	}

	/**
	 * @param addAllListner the mArticleUpdateListner to set
	 */
	public void setmArticleUpdateListner(OnArticleUpdateListener addAllListner) {
		this.mArticleUpdateListner = addAllListner;
	}

	/**
	 * @return the pushNotificationAppID
	 */
	public String getPushNotificationAppID() {
		return pushNotificationAppID;
	}

	/**
	 * @param pushNotificationAppID the pushNotificationAppID to set
	 */
	public void setPushNotificationAppID(String pushNotificationAppID) {
		this.pushNotificationAppID = pushNotificationAppID;
	}

	/**
	 * @return the pushNotificationProjectID
	 */
	public String getPushNotificationProjectID() {
		return pushNotificationProjectID;
	}

	/**
	 * @param pushNotificationProjectID the pushNotificationProjectID to set
	 */
	public void setPushNotificationProjectID(String pushNotificationProjectID) {
		this.pushNotificationProjectID = pushNotificationProjectID;
	}

    /**
	 * @return the pushNotificationApiKey
	 */
	public String getPushNotificationApiKey() {
		return pushNotificationApiKey;
	}

	/**
	 * @param pushNotificationApiKey the pushNotificationApiKey to set
	 */
	public void setPushNotificationApiKey(String pushNotificationApiKey) {
		this.pushNotificationApiKey = pushNotificationApiKey;
	}

	/**
	 * @return the isNotification
	 */
	public boolean isNotification() {
		return isNotification;
	}

	/**
	 * @param isNotification         the isNotification to set
	 */
	public void setNotification(boolean isNotification) {
		this.isNotification = isNotification;
	}

	/**
	 * @return the appContext
	 */
	public Context getAppContext() {
		return appContext;
	}

	/**
	 * @param appContext the appContext to set
	 */
	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * @return the googleAnalyticID
	 */
	public String getGoogleAnalyticID() {
		return googleAnalyticID;
	}

	/**
	 * @param googleAnalyticID the googleAnalyticID to set
	 */
	public void setGoogleAnalyticID(String googleAnalyticID) {
		this.googleAnalyticID = googleAnalyticID;
	}

	/**
	 * @return the googleAnalyticsEnable
	 */
	public boolean isGoogleAnalyticsEnable() {
		return googleAnalyticsEnable;
	}

	/**
	 * @param googleAnalyticsEnable the googleAnalyticsEnable to set
	 */
	public void setGoogleAnalyticsEnable(boolean googleAnalyticsEnable) {
		this.googleAnalyticsEnable = googleAnalyticsEnable;
	}

	/**
	 * @return the stotryboardType
	 */
	public String getStotryboardType() {
		return ReaderConstants.getInstance().getStoryboardType();
	}

	/**
	 * SEt thw storyboard type Macro
	 */

	public void setStotryboardType(String stotryboardType) {
		ReaderConstants.getInstance().setStoryboardType(stotryboardType);
	}

	/**
	 * @return the authenticationStoreKey
	 */
	public String getAuthenticationStoreKey() {
		return authenticationStoreKey;
	}

	/**
	 * @param authenticationStoreKey the authenticationStoreKey to set
	 */
	public void setAuthenticationStoreKey(String authenticationStoreKey) {
		this.authenticationStoreKey = authenticationStoreKey;
	}

	/**
	 * @return the isSegmentedMenuVisible
	 */
	@Deprecated
	public boolean isSegmentedMenuVisible() {
		return isSegmentedMenuVisible;
	}

	/**
	 * @param sm the segmentMenuVisible to set
	 */
	@Deprecated
	public void setSegmentedMenuVisible(boolean sm) {
		isSegmentedMenuVisible = sm;
	}

	/**
	 * @return the pinpointHidden
	 */
	public boolean isPinpointHidden() {
		return isPinpointHidden;
	}

	/**
	 * @param pinpointHidden true, if we need to hide it otherwise false
     */
	public void hidePinPoints(boolean pinpointHidden) {
		isPinpointHidden = pinpointHidden;
	}

/**
 * @return the isAccountShow
 */
public boolean getSubscribeShowAccount() {
	return SubscribeShowAccount;
}

	/**
	 * @param bool true, if show the Account tab in Subscribe Activity
	 */
	public void setSubscribeShowAccount(boolean bool) {
		SubscribeShowAccount = bool;
	}


	/**
	 * @return whether the member code is shown
	 */
	public boolean getSubscribeShowMemberCode() {
		return SubscribeShowMemberCode;
	}

	/**
	 * @param bool true, if the member code is shown
	 */
	public void setSubscribeShowMemberCode(boolean bool) {
		SubscribeShowMemberCode = bool;
	}

	/**
	 * @return the classp
	 */
	public Class<?>[] getTabLauncherFragmentClass() {
		return classp;
	}

	/**
	 * @param classFragment fragment classes launched by the tabs
	 */
	public void setTabLauncherFragmentClass(Class classFragment[]) {
		classp = classFragment;
	}
	/**
	 * @return the isLocalised
	 */
	public boolean isMultiLanguageSupport() {
		return isLocalised;
	}

	/**
	 * @param isLocalised true, if multiple languages are supported
	 */
	public void setMultiLanguageSupport(boolean isLocalised) {
		this.isLocalised = isLocalised;
	}

	/**
	 * Method used to Load the default language
	 */
	public void setLanguage(Context activity) {
		if (CoreConstant.MultiLanguageShow) {
			String language = "";
			language = SharedPreferenceManager.get_language(activity);
			if (language.equals("")) {
				set_language(activity, "en");
			} else {
				String[] appLanguage = activity.getResources().getStringArray(R.array.app_language);
				String[] appLanguageCode = activity.getResources().getStringArray(R.array.app_language_code);
				// The two arrays are paired by index, so they must have the same length. If
				// several entries carry the same name, each match applies its code in turn and the
				// last one wins.
				for (int i = 0; i < appLanguage.length; i++) {
					if (appLanguage[i].equals(language)) {
						// The length check runs only after a name matches, so mismatched arrays go
						// unnoticed while the stored language is empty or unknown.
						if (appLanguage.length != appLanguageCode.length) {
							//show pop up for add app language..
							AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
							// The dialog cannot be dismissed. Its only button ends the whole
							// process through System.exit(0).
							builder1.setCancelable(false);
							builder1.setTitle(activity.getResources().getString(R.string.alert_developer_title));
							builder1.setMessage(activity.getResources().getString(R.string.alert_developer_msg));
							builder1.setPositiveButton(
									"YES",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											System.exit(0);
										}
									});
							AlertDialog alert11 = builder1.create();
							alert11.show();
							// Stops the loop so no locale is applied after the dialog is shown.
							return;

						} else {
							set_language(activity, appLanguageCode[i]);
						}
					}
				}
			}
		}
	}

	/**
	 * Applies a locale code, for example "en", to both the JVM default and a resource
	 * configuration.
	 */
	private void set_language(Context activity, String language) {
        Locale locale = new Locale(language);
        // Locale.setDefault changes the default for the whole process, not only for this context.
        Locale.setDefault(locale);
        // Copies the current configuration so the activity's own Configuration object is not
        // mutated before the locale is set.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        activity.getApplicationContext().getResources().updateConfiguration(config, activity.getApplicationContext().getResources().getDisplayMetrics());

    }

	/**
	 * Hook from Reading Activity to Client Project
	 *
	 * @param onLoggedInListener listener for login clicks
	 */
	public static void setOnLoggedInListener(OnLoginClickListener onLoggedInListener) {
		loginclickListener = onLoggedInListener;
	}

	/**
	 * Bundle passed from intent used in DeepLink or Notification extras.
	 *
	 * @param extras the extras to store
	 */
	public void setNotificationExtras(Bundle extras) {
		this.notificationExtras = extras;
	}

	/**
	 * Method return notification or DeepBundle Extras if contains otherwise simply return null
	 *
	 * @return the stored extras, or null
	 */
	public Bundle getNotificationExtras() {
		return notificationExtras;
	}

	public UpdatePodcastUI getUpdatePodcastUIListener() {
		return updatePodcastUIListener;
	}

	public void setUpdatePodcastUIListener(UpdatePodcastUI iPodcastUIUpdateListener) {
		this.updatePodcastUIListener = iPodcastUIUpdateListener;
	}

	public ShowFullScreenView getShowFullScreenViewListener() {
		return showFullScreenViewListener;
	}

	public void setShowFullScreenViewListener(ShowFullScreenView showFullScreenViewListener) {
		this.showFullScreenViewListener = showFullScreenViewListener;
	}

	/**
	 * Pairs a layout resource id with its orientation value for one layout constant. It is an
	 * inner, non-static class, so each instance keeps a reference to its CoreSetup.
	 */
	private class LayoutResourceOrientationCollection {
		public LayoutResourceOrientationCollection(int resource, int orientation) {
			this.mResource = resource;
			this.mOrientation = orientation;
		}

		public int mResource;
		public int mOrientation;
	}
}

/*
 * Runs the app's main screen. It wires the bottom tab bar and the more panel to fragments, dialogs
 * and web pages, and every screen is swapped into one content container. Facebook, Google Sign-In
 * and MSAL logins all end in call_Fblogin, which logs in to the app's server, records the login
 * type, notifies the stored login callbacks and refreshes the login entry; logoutSection undoes
 * this according to that stored type. Play Billing purchases share static fields (billingClient,
 * billingHelper, purchaseMagazineDTO) across launchPurchaseFlow, initBillingClient and
 * consumePurchase, so billingHelper, created in onCreate, must exist before any purchase starts.
 * Launch extras read in onCreate choose the first screen, and openLaunch checks three seconds
 * later whether the intro slider should open.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.ShowFullScreenView;
import com.ee.jaldatix.core.interfaces.UpdatePodcastUI;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.PermissionsUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.FacebookInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.GoogleInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.MicrosoftInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.MyOnboard_dialog;
import com.jaldatix.storyboardKIWI.fragments.Mylogin_dialog;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_dialog_listner;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import nl.jaldatix.SPLib;
import nl.jaldatix.dto.AdDTO;
import nl.jaldatix.tagmanager.TagManagerUtil;

import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalServiceException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.widget.AdapterView;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.fragments.ArticleCategoriesTabFragment;
import com.ee.jaldatix.core.fragments.ArticleContainerFragmentNew;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.jaldatix.storyboardKIWI.fragments.Editiesfragment;
import com.jaldatix.storyboardKIWI.fragments.HomeFragment;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;
import nl.jaldatix.utility.BaseFileUtility;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.WindowInsets;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import com.google.firebase.analytics.FirebaseAnalytics;
import nl.jaldatix.ReaderConstants;
import nl.jaldatix.activity.InterstitialPDFActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.fragments.WebViewFragment;
import com.ee.jaldatix.core.interfaces.OnLanguageSelectionListner;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.jaldatix.storyboardKIWI.fragments.AlternativeLoginDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.EditiesfragmentWithOnlyTopItem;
import com.jaldatix.storyboardKIWI.fragments.FullScreenSearchDialog;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.PushFilterFragment;
import com.jaldatix.storyboardKIWI.fragments.Rate_Screen_dialog;
import com.jaldatix.storyboardKIWI.fragments.RoutesFragment;
import com.jaldatix.storyboardKIWI.fragments.SearchDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.Service_Screen_Dialog;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_Dailog;
import java.net.CookieHandler;
import java.net.CookieManager;

public class CoreKIWIActivity extends CoreChildActivity implements View.OnClickListener, Mylogin_dialog, Subscribe_dialog_listner, MyOnboard_dialog, FacebookInterfaceListener, MicrosoftInterfaceListener, GoogleInterfaceListener, UpdatePodcastUI, ShowFullScreenView {
    /**
     * Has the same value as the literal 2009 that getLocationPermission requests and
     * onRequestPermissionsResult matches. Both use the literal, so changing this constant alone
     * changes neither.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 2009;
    private static final int EPUB_FILE = 1860313597;
    /**
     * Set to the current instance in onCreate. The static checkAdScreenCount starts the ad screen
     * with it, so it always refers to the most recently created activity.
     */
    static Context context;
    /**
     * Assigned in onCreate from getSupportFragmentManager(). Being static, it is replaced by each
     * new instance of this activity.
     */
    public static FragmentManager fragmentManager;
    PermissionsUtility PU;
    public static int appPageID = 0;
    public static LinearLayout ll_meer;
    /**
     * Receives the podcast player views added by showPodcastPlayer(View). It is looked up in
     * onCreate, so the UpdatePodcastUI methods must not run before then.
     */
    public static LinearLayout ll_podcast_player;
    /**
     * Static, so the count is shared by all instances and survives activity recreation within the
     * process. checkAdScreenCount increments it and resets it to 0 after each ad shown.
     */
    public static int screenOpenCount = 0;
    /** checkAdScreenCount shows the ad screen on every AD_SCREEN_INTERVAL-th counted screen opening. */
    private static final int AD_SCREEN_INTERVAL = 5;

    /**
     * Has the same value as the literal 1001 that loadGoogle starts the sign-in with and
     * onActivityResult matches.
     */
    private static final int RC_SIGN_IN = 1001;
    public static boolean click = false;
    /**
     * Has the same value as the literal request code used by getNotificationPermission.
     */
    private static final int REQ_NOTIFICATION = 2090;
    public ImageView img_second_feed, img_edities, img_home, img_route, img_article, img_video, img_podcast;
    public TextView subscribe_txt, app_language_text, login_text, service_txt, settings_txt, search_txt, rate_txt, tv_privacy, tv_term_of_use;
    /**
     * Both come from the launching intent in onCreate. A non-null articleID marks a notification
     * launch, and a non-null editionID can open the home screen on that edition.
     */
    public String editionID, articleID;
    public List<String> regionSettings;
    public ImageView login_icon, img_agenda;
    public static ImageView img_more;
    public FrameLayout fl_frame_containers;
    public FrameLayout frame_containers;
    /**
     * True only when the launch intent carried an article ID. onCreate uses it to choose between
     * the home path and loadDefaultFragment, and loadDefaultFragment uses it to decide whether to
     * open that article.
     */
    public boolean isFromNotification;
    public TextView text_home, text_edities, text_agenda, text_second_feed, text_article, text_podcast, text_video, text_route, text_more;
    /**
     * True while fl_full_screen shows a view. onBackPressed tests it before any other back
     * handling.
     */
    public boolean isFullScreen;
    public static ImageView action_bar_logo;
    /**
     * loadfacebook assigns a new tracker here that only logs, which replaces this field's
     * reference to the onCreate tracker that logs out when the Facebook session ends.
     */
    public AccessTokenTracker accessTokenTracker;
    LinearLayout ll_home, ll_edities, ll_article_and_route, ll_second_feed, ll_article, ll_agenda, ll_podcast, ll_video, ll_route, horizontal_ll, ll_subscribe, ll_login, ll_service, ll_rate, ll_search, ll_settings, ll_privacy, ll_memberlogin;
    LinearLayout ll_agenda_menu, ll_second_feed_inner_layout, ll_second_feed_menu, ll_podcast_inner_layout, ll_podcast_menu, ll_video_inner_layout, ll_video_menu, ll_route_inner_layout, ll_route_menu, ll_article_menu,
            ll_home_inner_layout, ll_home_menu, ll_edities_inner_layout, ll_edities_menu;
    LinearLayout ll_agenda_inner_layout, ll_more_menu;
    FrameLayout frame_container;
    boolean secondFeedPerformClick, podcastPerformClick, homePerformClick, editiesePerformClick, videoPerformClick, routesPerformClick, articlePerformClick, agendaPerformClick;
    LinearLayout ll_app_language;
    LinearLayout layout_meer;
    /**
     * These three login callbacks are set by the setOnLoginSuccessListner setters. call_Fblogin
     * notifies each non-null one after the server accepts a login, and callLogin passes all three
     * to Login_Dailog_fragment. Each stays stored until it is replaced.
     */
    MagazineDetailFragmentKIWIOnLoginDoneCallBack magazineDetailFragmentKIWIOnLoginDoneCallBack;
    MagazineDetailFragmentKIWIOnLoginDoneCallBack editiesFragmentKIWIOnLoginDoneCallBack;
    MagazineDetailFragmentKIWIOnLoginDoneCallBack homeFragmentKIWIOnLoginDoneCallBack;
    /**
     * callLogin sets this to true just before showing Login_Dailog_fragment, and nothing in this
     * class sets it back to false. While it is true, neither callLogin nor the reopen step in
     * OnCloseDialog opens a dialog.
     */
    public static boolean isLoginDialogVisible = false;
    /**
     * Unlike the login callbacks, these are static and shared by every instance. logoutSection
     * notifies each non-null one, and the ll_login entry passes all three to
     * Login_FullScreenFragement.
     */
    public static MagazineDetailFragmentKIWIOnLogoutDoneCallBack magazineDetailFragmentKIWIOnLogoutDoneCallBack,
            homeFragmentKIWIOnLogoutDoneCallBack,
            editiesFragmentKIWIOnLogoutDoneCallBack;
    public static MagazineDetailDto purchaseMagazineDTO;
    /**
     * checkAdScreenCount shows an ad only while this is non-null. No method in this class assigns
     * it.
     */
    public static AdDTO adScreenDTO;
    /**
     * Created in onCreate. showAdScreen writes through it, so an ad requested before any onCreate
     * fails inside showAdScreen's catch and no ad opens.
     */
    public static SPLib spLib;
    /**
     * Holds the drawer state that closeLeftDrawer read most recently.
     */
    boolean isDrawerOpen;
    private ImageView action_drawer_show;
    private ImageView actionBarFitler;
    private ImageView actionBarRegion;
    private SearchView actionBarSearchView;
    private RelativeLayout rl_header;
    private View toobar_layout;
    private boolean isFirstSetup;
    public static FrameLayout fl_full_screen;
    /**
     * Built in getUserDetail, and also used as the key under which the loaded user detail is saved
     * in the stored user map.
     */
    private String getLoggedInUrl;
    /**
     * Both are fetched once in onCreate from the Core singleton.
     */
    private Core mCore;
    private CoreSetup mCoreSetup;
    /**
     * Built by the first loadGoogle call, which onCreate makes. GoogleLogout dereferences it, so
     * it depends on that build having succeeded.
     */
    public GoogleSignInClient mGoogleSignInClient;
    /**
     * Set asynchronously in testMicrosoftAccount's creation callback, and null until that callback
     * runs. MicroLogout and loadAccountMicro both work through it.
     */
    private ISingleAccountPublicClientApplication mSingleAccountApp;

    /**
     * Filled from the userId of the loaded user detail. The screen-view task sends it as the
     * analytics user id.
     */
    long user_id = 0;
    /**
     * Created in onCreate and used by consumePurchase to start the purchase on the ready billing
     * client.
     */
    public static BillingHelper billingHelper;
    /**
     * One process-wide client shared by initBillingClient and consumePurchase. consumePurchase
     * replaces it whenever it is not ready.
     */
    public static BillingClient billingClient;
    /**
     * Reused across callFilter calls. Its contents are replaced only when a parse returns a list,
     * so a failed load keeps the categories from the previous load.
     */
    public ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<MagazineFilterDto>();
    private SubscriptionDto magazineSubscription;
    /**
     * Assigned to this in onCreate. openLaunch and launchIntroScreen use it as their Context, so
     * they need onCreate to have run first.
     */
    private CoreKIWIActivity coreKIWIActivity;
    private OnPurchaseFinishListener purchaseListener;

    /**
     * These flags are copied from the constants when the activity object is constructed, so
     * changing a constant later affects only activities created afterwards. onCreate uses most of
     * them to show or hide bars, tabs and more-panel entries.
     */
    boolean oldAlternateHomeShow =KIWIConstants.oldAlternateHomeShow;
    boolean defaultArticleshow=KIWIConstants.launchArticleDefaultLoad;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;

    boolean article_show=KIWIConstants.Articleshow;
    boolean routeshow_show=KIWIConstants.Routeshow;
    boolean videoshow=KIWIConstants.Videoshow;
    boolean podcast_show=KIWIConstants.Podcastshow;
    boolean agenda_show=KIWIConstants.AgendaShow;
    boolean second_feed_show=KIWIConstants.SecondFeedShow;
    boolean homeShow=KIWIConstants.Homeshow;
    boolean actionbarDrawerShow=KIWIConstants.ActionbarDrawerShow;
    boolean actionbarFilterShow=KIWIConstants.ActionbarFilterShow;
    boolean editieShow=KIWIConstants.Editieshow;
    boolean actionBarShow=KIWIConstants.ActionbarShow;
    boolean actionBarRegionShow=KIWIConstants.actionBarRegionShow;
    boolean search_show=KIWIConstants.SearchShow;
    boolean service_show=KIWIConstants.ServiceShowBottom;
    boolean rate_show=KIWIConstants.RateShow;
    boolean subscribe_show=KIWIConstants.SubscribeShow;
    boolean login_show=KIWIConstants.loginShow;
    boolean memberlogin_show=KIWIConstants.memberloginShow;
    boolean additional_subscription=KIWIConstants.SubscriptionClaimShow;
    boolean actionbar_center = KIWIConstants.actionLogoCenter;
    boolean multiLanguageShow = CoreConstant.MultiLanguageShow;

    private final int MAGAZINE_PURCHASED;
    private final int ERROR_CANCELLED;
    private final int ERROR_ALREADY_OWNED;
    private int RC_REQUEST;
    private int log;
    DownloadReceiver downloadReceiver;

    /**
     * Sets the final purchase-result codes and the request code. It also creates the one
     * DownloadReceiver that onResume registers and onPause unregisters; both calls must see the
     * same object, which is why it is built once here.
     */
    public CoreKIWIActivity() {
        MAGAZINE_PURCHASED = 0;
        ERROR_CANCELLED = 1;
        ERROR_ALREADY_OWNED = 7;
        RC_REQUEST = 10001;
        log = -1;
        downloadReceiver = new DownloadReceiver();
    }

    /**
     * Requests the signed-in Facebook user's own profile asynchronously and turns it into an app
     * login through call_Fblogin. The result arrives in the Graph callback, not as a return value.
     */
    private void getUserProfile(AccessToken currentAccessToken, final boolean status) {
        Log.e("getUserProfile", "==========>currentAccessToken:" +(currentAccessToken));
        GraphRequest request = GraphRequest.newMeRequest(
                currentAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        try {
                            Log.d("TAG", object.toString());
                            // The fields start empty. getString throws at the first absent key, so
                            // every field after it stays empty. If email is missing, for example,
                            // id, firstName and lastName are filled and email stays "".
                            String firstName = "", lastName = "", email = "", id = "";

                            try {
                                 id = object.getString("id");
                                 firstName = object.getString("first_name");
                                 lastName = object.getString("last_name");
                                 email = object.getString("email");

                                Log.e("CoreKiwiActivity", "onCompleted: "+firstName );
                                // The name is the first and last name joined with no space, so
                                // "Ann" and "Lee" become "AnnLee".
                                call_Fblogin(firstName+lastName, id, email, "facebook.com", "fb");
                                return;

                            } catch (JSONException e) {
                                // The failure is only printed, and execution falls through to the
                                // fallback login. On that path the name argument is just the first
                                // name and the email argument holds the joined names. If id was
                                // the missing field, both name and uid are empty and call_Fblogin
                                // shows the login-failed alert.
                                e.printStackTrace();
                            }

                            // a profile field was missing: log in with what could be read
                            call_Fblogin(firstName, id, firstName+lastName, "facebook.com", "fb");

                        } catch (Exception e) {

                            // Reached when the block above throws, for example when the Graph
                            // request failed and object is null. Instead of logging in, this path
                            // revokes the app's Facebook permissions and then logs out of the SDK.
                            Log.e("FB ", "disconnectFromFacebook: ");
                            if (AccessToken.getCurrentAccessToken() == null) {
                                return; // already logged out
                            }

                            // A DELETE on /me/permissions/ revokes everything granted to the app.
                            // The SDK logout runs only after the server answers.
                            new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                                    .Callback() {
                                @Override
                                public void onCompleted(GraphResponse graphResponse) {
                                    LoginManager.getInstance().logOut();
                                }
                            }).executeAsync();

                        }

                    }
                });
        // The email field is returned only if the "email" read permission requested in
        // loadfacebook was granted.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /* to login the user */
    private void call_Fblogin(final String name, String uid,
                              String email, String prov, final String type) {
        Log.e("CoreKiwiActivity", "Calling Login type :================>"+type );

        // Every social login passes through here. Both name and uid must be non-empty, otherwise
        // the login-failed alert shows and no request is made. For Google, the name is the display
        // name, so an account with an empty display name stops here.
        if (!name.isEmpty() && !uid.isEmpty()) {

            // The server login URL carries the store key, device id, uid, name, email and provider
            // domain. getUserDetail later asks for the user by store key and device id only.
            String getLoggedInActionUrl = CoreApiConstants.getSocialLoginURL(
                    Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(getApplicationContext()), uid,
                    name,
                    email, prov);
            Log.e("login", "url= "+getLoggedInActionUrl );
            Subscription.loginThread(getLoggedInActionUrl, new Subscription.OnLoggedInListener() {
                @Override
                public void onLoggedIn(LoginDto result) {

                    if (result != null) {
                        // Only output "1" counts as success. Any other output shows the
                        // invalid-data alert, and a null result is dropped without any message.
                        if (result.output.equals("1")) {
                            SharedPreferenceManager.storeCredentials(
                                    getApplicationContext(), name,
                                    "passwordStr");
                            // The stored type ("fb", "google" or "micro") is what logoutSection
                            // reads to choose the provider sign-out, and what onCreate reads to
                            // restore a Microsoft session.
                            SharedPreferenceManager.setLoginType(
                                    getApplicationContext(), type);



                            // setting on-login date and time
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                            // The dd-MM-yyyy HH:mm pattern gives day, month and year with a
                            // 24-hour time to the minute, in the device's time zone.
                            Date date = Calendar.getInstance().getTime();
                            final String login_date_time = formatter.format(date);
                            SharedPreferenceManager.setlastlogin(getApplicationContext(), login_date_time);
                            // login date and time set

                            if (magazineDetailFragmentKIWIOnLoginDoneCallBack != null) {

                                // Each callback sits in its own try, so one that throws, for
                                // example because its screen is gone, cannot stop the others or
                                // the refresh that follows.
                                try {
                                    magazineDetailFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();

                                } catch (Exception ex) {
                                }
                            }
                            if (homeFragmentKIWIOnLoginDoneCallBack != null) {
                                try {
                                    homeFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();
                                } catch (Exception ex) {
                                }
                            }
                            if (editiesFragmentKIWIOnLoginDoneCallBack != null) {
                                try {
                                    editiesFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();
                                } catch (Exception ex) {
                                }
                            }
                            // This runs after the callbacks. With loginFlag false, OnCloseDialog
                            // only switches the login entry to the account icon and text and opens
                            // no dialog.
                            getUserDetail();
                            OnCloseDialog(true, false);

                        } else {
                            CommonUtility.showAlert(CoreKIWIActivity.this,
                                    getString(R.string.invalid_data_title),
                                    getString(R.string.invalid_data_description));

                        }
                    }
                }
            });
        } else {
            CommonUtility.showAlert(this,
                    getString(R.string.login_fail_title),
                    getString(R.string.login_fail_description));
        }
    }


    /**
     * Loads the logged-in user's detail for this store and device, caches it in the stored user
     * map and keeps its userId for analytics. It does nothing when the device is offline.
     */
    private void getUserDetail() {

        if (InternetUtility.isInternetAvailable(getApplicationContext())) {

            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(
                    Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Log.e("logged", "url" + getLoggedInUrl);
            Subscription.startLoadingUserDetailThread(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userInfo) {

                    // The stored map is read, updated and written back whole, so entries saved
                    // under other URLs are kept. A null map, meaning nothing is stored yet, starts
                    // a new one.
                    HashMap<String, UserDetailDto> userHashmap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    if (userHashmap == null)
                        userHashmap = new HashMap<>();

                    // A null userInfo leaves the cache, user_id and the analytics push untouched.
                    if (userInfo != null) {
                        userHashmap.put(getLoggedInUrl, userInfo);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), userHashmap);

                        // The pushed value is "USER" followed by the id, so userId 42 is sent as
                        // "USER42".
                        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginsuccessScreen", "USER" + userInfo.userId);
                        Log.d("mytag", "onUserLoaded:User Id:: " +userInfo.userId);
                        user_id = userInfo.userId;

                    }

                }


            });
        }

    }

    @Override
    public void loadMicrosoft() {

        // Passing true makes testMicrosoftAccount start the interactive sign-in once the MSAL app
        // exists, rather than restoring an account it already holds.
        testMicrosoftAccount(true);
    }

    @Override
    public void MicroLogout() {

        // Needs mSingleAccountApp, which exists only after testMicrosoftAccount's creation
        // callback has run. The login type returns to "normal" only when the sign-out succeeds,
        // and errors are ignored. This is also called when an interactive authentication fails.
        mSingleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
            @Override
            public void onSignOut() {
                SharedPreferenceManager.setLoginType(CoreKIWIActivity.this, "normal");
                Log.e("CoreKiwi", "Logged Out Microsoft: " );


            }

            @Override
            public void onError(MsalException exception) {

            }
        });


    }

    private CallbackManager mCallbackManager;

    @Override
    public void loadfacebook() {

        Log.e("CoreKiwi", "loadfacebook: " );
        // onCreate always creates mCallbackManager, so after onCreate this branch is skipped and
        // the SDK is not initialised here.
        if (mCallbackManager==null){
            FacebookSdk.sdkInitialize(this);
            mCallbackManager = CallbackManager.Factory.create();}

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                Log.e("Corekiwi", "onCurrentAccessTokenChanged======> "+currentAccessToken );
            }
        };
           // The login is started before the callback is registered. That order still works
           // because the result comes back later through onActivityResult, which forwards it to
           // mCallbackManager.
           LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));

            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(final LoginResult loginResult) {
                            Log.e("LoginDialog", "==========>facebook:onSuccess:" + loginResult.getAccessToken());
                            try {
                                // Any exception while starting the profile request is swallowed,
                                // and the login then simply never completes.
                                getUserProfile(AccessToken.getCurrentAccessToken(), true);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onCancel() {
                            // A cancel only logs. No alert is shown and the login entry is left
                            // unchanged.
                            Log.e("LoginDialog", "==========>facebook:onCancel:");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            // An error only logs, just like a cancel, so the user gets no message
                            // from this screen.
                            Log.e("LoginDialog", "==========>facebook:onError:" + error);
                        }
                    });

    }

    /**
     * Registered through the three setOnLoginSuccessListner setters. call_Fblogin calls each
     * registered callback after the server accepts a social login, and callLogin passes them to
     * the login dialog.
     */
    public interface MagazineDetailFragmentKIWIOnLoginDoneCallBack {
        /*
         * this is callback call when login done successfully
         * */
        void loginSuccessFull();
    }

    /**
     * Its three holders are static fields set by the setOnLogoutSuccessListner setters.
     * logoutSection calls each non-null one, and the ll_login entry passes them to the account
     * screen.
     */
    public interface MagazineDetailFragmentKIWIOnLogoutDoneCallBack {
        /*
         * this is callback call when logout done successfully
         * */
        void logoutSuccessFull();
    }





    /**
     * Turns a finished Google sign-in task into an app login. getResult throws ApiException when
     * the sign-in failed or was cancelled, and that case is only logged.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);


            // Missing account details fall back to empty strings
            String username;
            String token = "";
            String phone = "";
            try {
                // The email is read first. If reading it throws, the id and display name are never
                // read and stay empty, so call_Fblogin shows the login-failed alert.
                username = account.getEmail();
                try {
                    token = account.getId();
                    phone = account.getDisplayName();
                } catch (Exception e) {
                }
            } catch (Exception e) {
                username = "";
            }


            // phone holds the display name, which goes in as the name, and token holds the Google
            // account id, which is used as the uid; username, the email, goes in as the email.
            call_Fblogin(phone, token, username, "google.com","google");


        } catch (ApiException e) {
            Log.w("CoreKiwi", "signInResult:failed code=" + e.getStatusCode());

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to the Facebook callback manager first, and that manager acts only on
        // its own request codes. onCreate creates the manager, so it is never null here.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Log.d("mytag", "onActivityResult: CoreKIWI Intent: Action " + data.getAction());
        }
        // 1001 is the Google sign-in request started by loadGoogle. super is called only on this
        // path, so other results never reach CoreChildActivity's handling.
        if (requestCode == 1001) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
            super.onActivityResult(requestCode, resultCode, data);
        }

        else if (requestCode == 3456 && resultCode == -1) {
            Log.d("mytag", "onActivityResult: CoreKIWIActivity Open Subscriptons");
            Log.d("mytag", "onActivityResult: CoreKIWIActivity RelatedEditionClicked ");
            // -1 is Activity.RESULT_OK. The result is forwarded to whatever fragment is in the
            // content container, and it is dropped if there is none.
            Fragment fragment = getSupportFragmentManager().findFragmentById(getkiwicontent_layout());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        else if (resultCode == -1 && data != null && "PDFVIEW".equals(data.getAction())) {
            Log.d("mytag", "onActivityResult: PDFVIEW");
            // A PDFVIEW result is recognised by the intent action alone, whatever the request
            // code, and is forwarded the same way.
            Fragment fragment = getSupportFragmentManager().findFragmentById(getkiwicontent_layout());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void loadGoogle() {
        // The first call, made by onCreate, only builds the client. Every later call opens the
        // sign-in screen, whose result comes back to onActivityResult under 1001. If building
        // threw, the client stays null and the next call tries to build again instead of signing
        // in.
        if (mGoogleSignInClient == null) {
            try {
                // requestEmail fills getEmail on the returned account. getId supplies the
                // identifier that becomes the uid.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();

                mGoogleSignInClient = GoogleSignIn.getClient(getApplicationContext(), gso);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            this.startActivityForResult(signInIntent, 1001);


        }
    }


    @Override
    public void GoogleLogout() {
        // Only the local Google session is signed out. The login type becomes "normal" when the
        // task completes, whether the sign-out succeeded or failed.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        SharedPreferenceManager.setLoginType(CoreKIWIActivity.this, "normal");
                        Log.e("CoreKiwi", "Logged Out Google: ");

                    }
                });


    }


    /**
     * Builds a separate local client and starts Google sign-in with request code 12.
     * onActivityResult does not match 12, so that result reaches only the Facebook manager.
     */
    void testSignInFunction() {
        GoogleSignInClient mGoogleSignInClient;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this,gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        this.startActivityForResult(signInIntent, 12);
    }

    /**
     * Logs, for each signing certificate of the package, the Base64 text of its SHA digest. Errors
     * are logged, never thrown.
     */
    void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends the encoded text with a newline.
                String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.i("CoreKWIWIW", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("CoreKWIWIW", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("CoreKWIWIW", "printHashKey()", e);
        }
    }


    /**
     * Creates the single-account MSAL app asynchronously from the configuration in R.raw.cofig.
     * With setStatus true it starts an interactive sign-in; with false, as onCreate passes, it
     * restores the account MSAL already holds.
     */
    void testMicrosoftAccount(final boolean setStatus) {
        Log.e("CoreKiwiActivity", "Microsoft: ");

        PublicClientApplication.createSingleAccountPublicClientApplication(this,
                R.raw.cofig,
                new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        // The app is stored before either branch, so MicroLogout and
                        // loadAccountMicro can use it from this point on.
                        mSingleAccountApp = application;


                        if (setStatus) {
                            // With a null login hint the user chooses the account. The interactive
                            // callback then logs in to the app.
                            mSingleAccountApp.signIn(CoreKIWIActivity.this, null, getScopes(), getAuthInteractiveCallback());
                        } else {
                            loadAccountMicro();
                        }

                    }

                    @Override
                    public void onError(MsalException exception) {
                        // A creation failure is only printed. No login happens, and
                        // mSingleAccountApp keeps whatever value it had.
                        exception.printStackTrace();


                    }
                });


    }





    /**
     * Restores the app login from the account MSAL still holds. A present account is logged in to
     * the server again through call_Fblogin, and an account that has gone triggers logoutSection.
     */
    private void loadAccountMicro() {
        if (mSingleAccountApp == null) {
            return;
        }
        Log.e("CoreKiwiActivity", "Loading Microsoft: ");

        mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
            @Override
            public void onAccountLoaded(@Nullable IAccount activeAccount) {
                // null means MSAL holds no account, and the app's login state is left as it is.
                if (activeAccount == null) {
                    return;
                }
                // The username serves as both name and email, and the account id as uid.
                call_Fblogin(activeAccount.getUsername(), activeAccount.getId(), activeAccount.getUsername(), "microsoft.com","micro");


            }

            @Override
            public void onAccountChanged(@Nullable IAccount priorAccount, @Nullable IAccount currentAccount) {
                if (currentAccount == null) {
                    // The signed-in account is gone, so log out
                    logoutSection();
                }
            }

            @Override
            public void onError(@NonNull MsalException exception) {

            }
        });
    }

    /**
     * Callback used for interactive request. On success the account is
     * passed on to the app login.
     */
    private AuthenticationCallback getAuthInteractiveCallback() {
        return new AuthenticationCallback() {

            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                Log.d("Microsoft", "Successfully authenticated");

                Log.d("Microsoft", "getUsername: " + authenticationResult.getAccount().getUsername());
                Log.d("Microsoft", "getIdToken: " + authenticationResult.getAccount().getId());

                // Uses the same argument mapping as loadAccountMicro, so an interactive login and
                // a restored one send the same values to the server.
                call_Fblogin(authenticationResult.getAccount().getUsername(), authenticationResult.getAccount().getId(), authenticationResult.getAccount().getUsername(), "microsoft.com","micro");


            }

            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                Log.e("Microsoft", "Authentication failed: " + exception.toString());
                // Any authentication error triggers a single-account sign-out, which also resets
                // the login type to "normal" if that sign-out succeeds.
                MicroLogout();

                if (exception instanceof MsalClientException) {
                    /* Exception inside MSAL */
                } else if (exception instanceof MsalServiceException) {
                    /* Exception when communicating with the STS */
                }
            }

            @Override
            public void onCancel() {
                /* User canceled the authentication */
                Log.d("Microsoft", "User cancelled login.");
            }
        };
    }

    /**
     * Splitting on spaces yields the single scope "user.read". More scopes can be added to the
     * string, separated by spaces.
     */
    private String[] getScopes() {
        return "user.read".split(" ");
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("billing", "onResume: CoreKIWIActivity" + getIntent());
        if (getIntent() != null) {
            Log.d("mytag", "onResume: CoreKIWIActivity getIntent()......");
            // The check runs on every resume. While the intent carries an editionId or articleId
            // extra, the activity starts a new copy with the same intent and then finishes. The
            // new instance gets those extras, so this repeats for as long as they remain.
            if (getIntent().hasExtra("editionId") || getIntent().hasExtra("articleId")) {
                Log.d("mytag", "onResume: CoreKIWIActivity getIntent() with notification......");
                startActivity(getIntent());
                finish();
            } else {
                Log.d("mytag", "onResume: CoreKIWIActivity getIntent() editionId not found......");
            }
        } else {
            Log.d("mytag", "onResume: CoreKIWIActivity getIntent() NULL......");
        }

        try {
            // TAG_REFRESH is broadcast on every resume. Nothing in this class registers a receiver
            // for it.
            Intent inetnt = new Intent("TAG_REFRESH");
            sendBroadcast(inetnt);
            if (KIWIConstants.enableRecordScreen) {
                FirebaseApp.initializeApp(this);
                recordScreenView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onResume: RecordScreen EXC:" + e);
        }
        try {
            // Refreshes the login entry on each resume, so a login or logout made in another
            // screen shows up here. loginFlag false keeps it from opening the login dialog.
            OnCloseDialog(false, false);

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
            filter.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
            filter.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_PROGRESS");
            // Registered here and unregistered in onPause, so download completion, failure and
            // progress broadcasts reach downloadReceiver only while the activity is in the
            // foreground.
            registerReceiver(downloadReceiver, filter);
            // The rest of this screen builds its URLs from CoreConstant.storeKey. When it is
            // empty, the activity finishes and starts the app's launch activity in a fresh task.
            if(CoreConstant.storeKey.isEmpty()) {
                Intent mStartActivity = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
                startActivity(mStartActivity);
            }

            // Only the dim overlay and the content alpha are reset on return; layout_meer is not
            // hidden here.
            if (frame_containers.getVisibility() == View.VISIBLE) {
                frame_containers.setVisibility(View.GONE);
                fl_frame_containers.setAlpha(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onResume: EXC:" + e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("billing", "onPause: CoreKIWI:");
        // Pairs with the registerReceiver call in onResume for the same receiver object.
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Chooses the first feed screen when home is not opened. It shows the news feed, with category
     * tabs if they are enabled, and for a notification launch the article container opened on that
     * article.
     */
    public void loadDefaultFragment() {
        Log.d("mytag", "loadDefaultFragment: " + isFromNotification);
        // The result of this lookup is discarded.
        getSupportFragmentManager().findFragmentById(getkiwicontent_layout());
        Bundle args = new Bundle();
        // The article tab is highlighted before any fragment is chosen, even when the notification
        // branch ends up showing a different fragment.
        setclick(img_article);
        // Built before the branches so that the notification path can reuse it. With
        // showNewArticleViewForEditions on and category tabs off, neither branch installs a
        // fragment, and nothing is shown unless the launch came from a notification.
        ArticleContainerFragmentNew activeFragment = new ArticleContainerFragmentNew(getkiwicontent_layout(), true);
        args.putInt("FeedType", CoreConstant.UseArticleType.getValue());
        if (CoreConstant.showArticleCategoriesTabs) {
            Log.d("mytag", "loadDefaultFragment: showArticleCategoriesTabs::");
            args.putInt("ContainerID", getkiwicontent_layout());
            args.putBoolean("isFromNews", true);
            ArticleCategoriesTabFragment articleCategoriesTabFragment = new ArticleCategoriesTabFragment();
            articleCategoriesTabFragment.setArguments(args);
            // With category tabs on, the tab fragment gets the Bundle and activeFragment stays
            // detached. CurrentActiveTab is left unchanged on this path.
            setFragment_layout(articleCategoriesTabFragment, false, null);
        } else if (!CoreConstant.showNewArticleViewForEditions) {
            Log.d("mytag", "loadDefaultFragment: ArticleContainerFragmentNew::");
            activeFragment.setArguments(args);
            setFragment_layout(activeFragment, false, null);
            CoreConstant.CurrentActiveTab = CoreConstant.ArticleBottomTab.NEWS;
        }
        // When opened from a notification, this replaces whatever the branches above installed
        // with an ArticleContainerFragmentNew that carries the article ID. It reuses the same args
        // Bundle, so FeedType, and in the tabs case ContainerID and isFromNews, go along with it.
        if (isFromNotification) {
            Log.d("mytag", "loadDefaultFragment: isFromNotification");
            args.putBoolean("isFromNotificationClick", true);
            args.putString("articleID", articleID);
            activeFragment.setArguments(args);
            setFragment_layout(activeFragment, false, null);
        }
    }

    /**
     * Paints one bottom tab's icon and label in the selected colour and all the others in the
     * unselected colour. getColor_match reads this state back from a label's colour, and img_more
     * is in the list so that more-panel entries can mark the more tab.
     */
    public void setclick(ImageView img) {
        ImageView[] imageViews = {img_home, img_edities, img_article, img_route, img_more, img_podcast, img_video, img_agenda, img_second_feed};
        TextView[] textViews = {text_home, text_edities, text_article, text_route, text_more, text_podcast, text_video, text_agenda, text_second_feed};
        // The loop bound of 9 must match the length of both arrays. The arrays are paired by
        // index, so a tab's icon and label must sit at the same position in each.
        for (int i = 0; i < 9; i++) {
            // Matching is by reference. Passing null, or a view not in the array, marks every tab
            // as unselected.
            if (imageViews[i] == img) {
                imageViews[i].setColorFilter(getResources().getColor(R.color.bottom_tab_selected_color));
                textViews[i].setTextColor(getResources().getColor(R.color.bottom_tab_selected_color));
            } else {
                imageViews[i].setColorFilter(getResources().getColor(R.color.bottom_tab_nonselected_color));
                textViews[i].setTextColor(getResources().getColor(R.color.bottom_tab_nonselected_color));
            }
        }
    }

    /**
     * Every screen in this activity goes into R.id.frame_container. The method is static so that
     * static helpers and callers without an instance get the same id.
     */
    public static int getkiwicontent_layout() {
        return R.id.frame_container;
    }

    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        try {
            Log.d("mytag", "onSetup: CoreKiwiActivity ");
            // The layout and nav-menu listener are applied once per CoreSetup, while the listeners
            // below are re-registered on every call.
            if (!coreSetup.isSetupCompleted()) {
                coreSetup.setLayout(1, com.example.nmcore.R.layout.default_screen, 1);
                coreSetup.setOnLoadNavMenusListner(null);
                coreSetup.setSetupCompleted(true);
            }
            // The layout listener set here is the one that onItemClick and onNavClicked call with
            // each menu item's callback tag. This activity also receives the podcast and
            // full-screen requests.
            coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
            coreSetup.setUpdatePodcastUIListener(this);
            coreSetup.setShowFullScreenViewListener(this);
            // The notification article ID is only logged here. articleID and isFromNotification
            // are never set in this method.
            Bundle mBundle = coreSetup.getNotificationExtras();
            if (mBundle != null) {
                String value = mBundle.getString("articleID");
                Log.d("mytag", "onSetup: COreKIWI isFromNotificationClick::" + value);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            Log.d("mytag", "onSetup: CoreKiwiActivity Exc: " + ee);
            return false;
        }
        // Both the success path and the exception path return false.
        return false;
    }

    @Override
    public void OnCloseDialog(boolean obj, boolean loginFlag) {
        Log.d("mytag", "OnCloseDialog: " + isLoginDialogVisible);
        // Refreshes the more panel's login entry from the stored login state. It runs after a
        // login, after a logout and on every resume.
        if (SharedPreferenceManager.loggedIn(this)) {
            login_icon.setImageDrawable(getResources().getDrawable(R.drawable.my_account));
            login_text.setText(getResources().getString(R.string.my_account));
        } else {
            login_icon.setImageDrawable(getResources().getDrawable(R.drawable.login));
            login_text.setText(getResources().getString(R.string.login));
            // A non-blank login_button string overrides the login label just set. An empty or
            // whitespace-only value keeps the login label.
            if (getString(R.string.login_button) != null && !getString(R.string.login_button).trim().equals("")) {
                login_text.setText(getString(R.string.login_button));
            }
            // The login dialog reopens only when the caller asks for it, the constant allows it,
            // and no login dialog is already showing. The last check stops stacked dialogs.
            if (loginFlag && KIWIConstants.LoginDialogOnLogOut && !isLoginDialogVisible) {
                callLogin();
            }
        }
    }

    @Override
    public void OnSubscibeCloseDialog(boolean obj) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getkiwicontent_layout());
        // When obj is false the tab highlight is left as it was. The fragment lookup above runs
        // regardless.
        if (!obj) {
            return;
        }
        // Only the home and editions screens get their tab highlight back. Any other screen keeps
        // the more tab marked, as ll_subscribe set it.
        if (fragment instanceof HomeFragment) {
            setclick(img_home);
        } else if (fragment instanceof Editiesfragment) {
            setclick(img_edities);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Log.e("CoreKIWI", "Activity");
        Log.e("yesWorks", "yes");
        Log.e("position", ": " + position);
        Log.d("EELCODBG", "ActivityResult RES  ()");
        Core core = Core.getInstance();
        core.getCoreSetup();
        NavController navController = core.getNavController();
        // The adapter must hold NavMenuDao items. The clicked item provides the callback tag that
        // chooses the screen.
        NavMenuDao menuDao = (NavMenuDao) parent.getAdapter().getItem(position);
        Log.e("position", ": " + menuDao.getStringResId());
        // Side-menu categories act as headers and never navigate or change the selected item.
        if (menuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
            return;
        }
        try {
            // isFromNavigation is set before dispatch so the layout listener can tell the request
            // came from the menu. It is never reset here.
            CoreConstant.isFromNavigation = true;
            navController.setSelectedItem(menuDao);
            CoreSetup s = core.getCoreSetup();
            // Tabbed navigation renders into the tab content area, otherwise into the main content
            // area. The callback tag picks the screen.
            if (s.isNavigationOptionsTabEnabled()) {
                Log.e("onItemClick", "getTabContentLayout getNavigationCallbackTag: " + menuDao.getNavigationCallbackTag());
                try {
                    s.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), menuDao.getNavigationCallbackTag());
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.d("mytag", "onItemClick: getTabContentLayout: EXC:: " + e2);
                }
            } else {
                Log.e("onItemClick", "getContentLayout getNavigationCallbackTag: " + menuDao.getNavigationCallbackTag());
                try {
                    s.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), menuDao.getNavigationCallbackTag());
                } catch (Exception e3) {
                    e3.printStackTrace();
                    Log.d("mytag", "onItemClick: EXC:::  " + e3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onItemClick: EXC::" + e);
        }
    }

    @Override
    public void onNavClicked(HashMap<String, List<NavMenuDao>> hashMap, String groupTitle, int groupId, int childId, NavMenuDao navMenuDao) {
        try {
            Log.e("mytag", "CoreKIWI: onNavClicked:");
            // The nav-click flag is stored before anything else, so it is set even when the lookup
            // below fails.
            SharedPreferenceManager.setNavClicked(getApplicationContext(), true);
            Core core = Core.getInstance();
            core.getCoreSetup();
            NavController navController = core.getNavController();
            // Any click other than the first child of the first group, or one without a direct
            // item, is looked up by group title and child index. A missing title makes hashMap.get
            // return null, and the NPE lands in the outer catch, so the drawer is not hidden.
            if (navMenuDao == null || groupId != 0 || childId != 0) {
                Log.e("onNavClicked", "CoreKIWI NavMenuDao: " + hashMap.get(groupTitle).get(childId));
                NavMenuDao menuDao = hashMap.get(groupTitle).get(childId);
                Log.d("onNavClicked", "onNavClicked:getItemType: " + menuDao.getItemType());
                // Item type 8 is ignored on purpose, and only the drawer closes.
                if (menuDao.getItemType() == 8) {
                    Log.e("onNavClicked", "Do nothing=====>");
                } else if (!menuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
                    CoreConstant.isFromNavigation = true;
                    navController.setSelectedItem(menuDao);
                    CoreSetup s = core.getCoreSetup();
                    try {
                        if (s.isNavigationOptionsTabEnabled()) {
                            try {
                                s.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), menuDao.getNavigationCallbackTag());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                Log.d("mytag", "onNavClicked: EXC::" + e2);
                            }
                            Log.e("onNavClicked", "getTabContentLayout getNavigationCallbackTag: " + menuDao.getNavigationCallbackTag());
                        } else {
                            s.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), menuDao.getNavigationCallbackTag());
                            Log.e("onNavClicked", "getContentLayout getNavigationCallbackTag: " + menuDao.getNavigationCallbackTag());
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        Log.e("onNavClicked", "getContentLayout EXC " + e3);
                    }
                }
            } else {
                Log.e("mytag", "CoreKIWI: onNavClicked: TAG: " + navMenuDao.getNavigationCallbackTag());
                // The first item of the first group is only opened when it is a side menu category
                if (navMenuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
                    CoreConstant.isFromNavigation = true;
                    navController.setSelectedItem(navMenuDao);
                    CoreSetup s2 = core.getCoreSetup();
                    try {
                        if (s2.isNavigationOptionsTabEnabled()) {
                            try {
                                s2.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), navMenuDao.getNavigationCallbackTag());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Log.d("mytag", "onNavClicked: EXC::getTabContentLayout::" + e1);
                            }
                            Log.e("onNavClicked", "getTabContentLayout getNavigationCallbackTag: if:" + navMenuDao.getNavigationCallbackTag());
                        } else {
                            s2.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), navMenuDao.getNavigationCallbackTag());
                            Log.e("onNavClicked", "getContentLayout getNavigationCallbackTag:else: " + navMenuDao.getNavigationCallbackTag());
                        }
                    } catch (Exception e22) {
                        e22.printStackTrace();
                        Log.e("onNavClicked", "getContentLayout EXC: " + e22);
                    }
                }
            }
            // The drawer closes after every successful path, including ignored items. It stays
            // open only if an exception escapes to the outer catch.
            navController.hideDrawer();
        } catch (Exception e4) {
            Log.d("mytag", "CoreKIWI: onNavClicked: Exception" + e4.getMessage());
        }
    }

    @Override
    public void openLaunch() {
        try {
            // This local spLib shadows the static field and is captured by the delayed task below.
            final SPLib spLib = new SPLib(this);
            // The store key is read now, on the UI thread, and captured for the delayed check.
            String STOREKEY = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            Log.d("mytag", "openLaunch: storeKey........ " + STOREKEY);
            Log.d("mytag", "openLaunch:........ " + SharedPreferenceManager.get_ShowIntro(coreKIWIActivity));
            Log.d("mytag", "openLaunch:........ " + spLib.getPrefBoolean("show_intro"));
            Log.d("mytag", "openLaunch: checkInfoDontShowAgain........ " + BaseFileUtility.checkInfoDontShowAgain(this, STOREKEY));
            // The 3-second delay runs on a background thread, and the preference checks and dialog
            // work are posted back to the UI thread. The sleep is not cancelled if the activity
            // finishes in the meantime.
            new Thread(() -> {
                SystemClock.sleep(3000L);
                try {
                    runOnUiThread(() -> {
                        // The intro shows only when show_intro is false and the store key is not
                        // in the don't-show-again list.
                        if (!spLib.getPrefBoolean("show_intro")) {
                            if (!BaseFileUtility.checkInfoDontShowAgain(CoreKIWIActivity.this, STOREKEY)) {
                                launchIntroScreen(false);
                            } else {
                                Log.d("mytag", "run: Present in Dont show list...");
                            }
                        }
                    });
                } catch (Exception e12) {
                    e12.printStackTrace();
                    Log.e("mytag", "openLaunch Exc:" + e12);
                }
            }).start();
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.d("mytag", "openLaunch: EXC:: " + e1);
        }
    }

    void launchIntroScreen(final boolean withProgress) {
        // coreKIWIActivity is never assigned in the shown code. Here it is passed as the context
        // for the dialog, the tablet check, and the onboarding Intent.
        Dialog dialog = CommonUtility.getProgressDialog(coreKIWIActivity);
        if (withProgress && dialog != null) {
            dialog.show();
        }
        // The intro URL uses variant 1 on tablets and 0 on phones.
        Article.startLoadingIntroScreenImages(CoreApiConstants.getIntroUrl(CoreConstant.storeKey, CommonUtility.isTablet(coreKIWIActivity) ? 1 : 0), strings -> {
            Log.d("mytag", "OnIntroScreenLoaded: strings::" + strings);
            if (KIWIConstants.showInfoSliderLaunch) {
                // The dialog is dismissed only when showInfoSliderLaunch is on. With the flag off,
                // a progress dialog shown above stays open. A null or empty list returns after
                // dismissing, and no onboarding screen opens.
                if (withProgress) {
                    dialog.dismiss();
                }
                if (strings == null) {
                    return;
                }
                if (strings.size() == 0) {
                    return;
                }
                // Each intro launch counts toward the ad interval, and the count is shared with
                // every other caller. On the call that reaches the interval, the ad activity is
                // started just before the onboarding activity.
                checkAdScreenCount();
                Intent intent = new Intent(coreKIWIActivity, OnboardingActivity.class);
                // The Bundle is empty, so putExtras adds nothing, and the image list is the only
                // extra.
                Bundle extras = new Bundle();
                intent.putStringArrayListExtra("images", strings);
                intent.putExtras(extras);
                startActivity(intent);
                return;
            }
            Log.d("mytag", "disabled infosliders");
        });
    }

    public static void replaceFragments(CoreKIWIActivity coreKIWIActivity, Fragment fragment, int id) {
        try {
            Log.d("mytag", "replaceFragment: ");
            FragmentTransaction transaction = coreKIWIActivity.getSupportFragmentManager().beginTransaction();
            // Despite the name, the fragment is added on top of the existing one rather than
            // replacing it. Every call pushes a "demo" back-stack entry, so Back removes it and
            // reveals the fragment underneath.
            transaction.add(id, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // setTransitionStyle takes a style resource, and it is passed a transit constant here.
            transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack("demo");
            // commit is asynchronous, so the fragment appears on a later frame. Committing after
            // the activity has saved its state throws, and the catch logs it.
            transaction.commit();
        } catch (Exception ee) {
            ee.printStackTrace();
            Log.d("mytag", "replaceFragments: EXC: " + ee);
        }
    }

    /**
     * Runs the screen-view logging on an AsyncTask. onResume calls it when enableRecordScreen is
     * on, so each resume logs one "Home Screen" view.
     */
    public void recordScreenView() {
        Log.d("mytag", "recordScreenView: CoreKiwiActivity ");
        try {
            new FirebaseScreenTrack().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchPurchaseFlow(Activity context, MagazineDetailDto magazineDetailDto, PurchasesUpdatedListener purchasesUpdatedListener) {
        // The magazine is kept in a static field so the purchase listener and consumePurchase can
        // reach it after the asynchronous billing connection.
        purchaseMagazineDTO = magazineDetailDto;
        initBillingClient(context, purchasesUpdatedListener);
        // storeKitIdentifier is dereferenced after billing starts, so a null DTO or identifier
        // throws here, after initialization has already begun.
        Log.d("billing", "launchPurchaseFlow: Magazine Id:" + purchaseMagazineDTO.storeKitIdentifier.toLowerCase());
    }

    public static void initBillingClient(Activity context, PurchasesUpdatedListener purchasesUpdatedListener) {
        // The BillingClient is a process-wide static built once. Later calls reuse it and keep the
        // first listener and context, so a new purchasesUpdatedListener passed later is not
        // attached to the client.
        if (billingClient == null) {
            Log.d("billing", "initBillingClient: ");
            // Play Billing requires enablePendingPurchases before build().
            billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d("billing", "onBillingSetupFinished: CoreKIwiActivity ");
                    // consumePurchase runs after setup finishes, whatever the result code, and
                    // never runs on disconnect. Nothing here reconnects.
                    consumePurchase(context, purchasesUpdatedListener);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("billing", "onBillingServiceDisconnected: CoreKIwiActivity:");
                }
            });
            return;
        }
        // When the client already exists, the method goes straight to consumePurchase without
        // checking that the connection is ready.
        consumePurchase(context, purchasesUpdatedListener);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("billing", "onSaveInstanceState: CoreKIWI ");
    }

    /**
     * Static so that checkAdScreenCount can call it. It needs spLib, created by onCreate, and a
     * context that can start activities. Any failure, including a missing spLib, is printed and no
     * ad opens.
     */
    public static void showAdScreen(Context context, boolean showMultipleAds, AdDTO advert_data,
                                    List<AdDTO> advert_data_list) {
        try {

            Log.d("mytag", "showAdsPDF: ");
            // Writes a boolean under the preference key "false" before the ad screen opens.
            spLib.sharedpreferences.edit().putBoolean("false", true).apply();
            Intent intent = new Intent(context, InterstitialPDFActivity.class);
            Bundle bundle = new Bundle();
            // For multiple ads, no ad object is put in the bundle and advert_data_list is not
            // passed either, so the ad activity gets an empty bundle.
            if (!showMultipleAds) {
                bundle.putSerializable("AdObj", advert_data);
            }
            intent.putExtras(bundle);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onBackPressed() {
        try {
            // The back-stack count is taken before any panel or drawer closes, and only the last
            // branch uses it.
            int count = getSupportFragmentManager().getBackStackEntryCount();
            Log.d("mytag", "onBackPressed: CoreKIWIActivity " + count);
            // Leaving full screen consumes the back press, so nothing below runs for it. Orientation
            // is forced back to portrait on every exit from full screen.
            if (isFullScreen) {
                hideFullScreen();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
            boolean isleftdrop = false;
            // The drawer layout is held in a static field and may be null here. In that case it is
            // treated as closed and back goes straight to the panel or back-stack logic.
            if (NavController.mDrawerLayout != null) {
                isleftdrop = NavController.mDrawerLayout.isDrawerOpen(Gravity.LEFT);
                Log.d("mytag", "onBackPressed: CoreKIWIActivity Drawer R: " + NavController.mDrawerLayout.isDrawerOpen(Gravity.RIGHT));
                Log.d("mytag", "onBackPressed: CoreKIWIActivity Drawer L: " + NavController.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
            }


            // Back handling is layered: the overlay panel or the open left drawer is dismissed
            // first, and only when neither is showing does back pop the fragment stack or leave
            // the activity. If both are open, this press only closes the panel; the drawer stays
            // open for the next press.
            if ((layout_meer.getVisibility() == View.VISIBLE) || (isleftdrop)) {
                if (layout_meer.getVisibility() == View.VISIBLE) {
                    layout_meer.setVisibility(View.GONE);
                    frame_containers.setVisibility(View.GONE);
                    fl_frame_containers.setAlpha(1f);
                } else {
                    if (isleftdrop) {
                        NavController.mDrawerLayout.closeDrawer(Gravity.LEFT);
                    }
                }
            } else {
                // With zero back-stack entries, back would finish the activity. When
                // KIWIConstants.showAlertBeforeAppClosing is set, a non-cancelable confirm dialog
                // is shown first, and only the positive button finishes the activity.
                if (count == 0) {
                    if (KIWIConstants.showAlertBeforeAppClosing) {
                        new AlertDialog.Builder(CoreKIWIActivity.this)
                                .setMessage(getResources().getString(R.string.exit_app_dialog_title))
                                .setCancelable(false)
                                .setPositiveButton(
                                        getResources().getString(R.string.exit_app_dialog_confirm),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // if this button is clicked, close current activity
                                                CoreKIWIActivity.this.finish();
                                            }

                                        })
                                .setNegativeButton(getResources().getString(R.string.exit_app_dialog_cancel), null)
                                .show();
                    } else {
                        Log.d("mytag", "onBackPressed: CoreKIWIActivity Else ");
                        super.onBackPressed();
                    }
                } else {
                    // With entries on the stack, the default handling pops the top one.
                    // setFragment_layout with addToBackStack and replaceFragments are what push
                    // such entries.
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            Log.d("mytag", "onBackPressed: Exc:" + e);
        }

    }



    /**
     * Asks only for fine location, and only when neither fine nor coarse is granted, so a user who
     * already holds coarse location is not asked for fine. The answer arrives in
     * onRequestPermissionsResult under 2009.
     */
    private void getLocationPermission() {
        Log.d("mytag", "getLocationPermission: ");
        // Check Permissions Now
        if (ActivityCompat.checkSelfPermission(CoreKIWIActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // permission is not granted...
            ActivityCompat.requestPermissions(CoreKIWIActivity.this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 2009);
        } else {
            Log.d("mytag", "getLocationPermission: Permission Already Granted.. ");
        }
    }

    /**
     * A non-cancelable explanation dialog whose only button asks for the location permission
     * again.
     */
    private void show_permission_message() {
        Log.d("route", "show_permission_message: ");
        String message = getResources().getString(R.string.permission_message_location);
        new AlertDialog.Builder(CoreKIWIActivity.this)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(
                        getResources().getString(R.string.ok_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getLocationPermission();
                            }
                        })
                .create()
                .show();
    }

    /**
     * The notification permission request uses code 2090, which onRequestPermissionsResult does
     * not handle, so the result is ignored. Any exception is rethrown as a RuntimeException.
     */
    private void getNotificationPermission() {
        // POST_NOTIFICATIONS exists only from API 33, which is why onCreate calls this only when
        // SDK_INT is at least 33.
        try {
            Log.d("mytag", "getLocationPermission: ");
            // Check Permissions Now
            if (ActivityCompat.checkSelfPermission(CoreKIWIActivity.this,
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // permission is not granted...
                ActivityCompat.requestPermissions(CoreKIWIActivity.this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        2090);
            } else {
                Log.d("mytag", "getNotificationPermission: Permission Already Granted.. ");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("route", "onRequestPermissionsResult: CoreKIWI " + requestCode);
        // Only the location request code 2009 is handled, and both grant and denial are just
        // logged.
        switch (requestCode) {

            case 2009:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as not granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("mytag", "onRequestPermissionsResult: PERMISSION_GRANTED ");
                } else {
                    Log.d("mytag", "onRequestPermissionsResult: PERMISSION NOT GRANTED ");
                }
                break;
        }
    }



    /**
     * Starts a purchase of purchaseMagazineDTO, whose storeKitIdentifier is lower-cased and used
     * as the product id. Both purchaseMagazineDTO and billingClient are statics and must be set
     * before this is called.
     */
    public static void consumePurchase(final Activity context,
                                       PurchasesUpdatedListener listener) {
        // A ready client starts the purchase immediately with the lower-cased identifier, so
        // "Mag_12" is requested as "mag_12". This path keeps the listener the client was built
        // with.
        if (billingClient.isReady()) {
            Log.d("billing", "consumePurchase: BillingClient Ready");
            billingHelper.initiatePurchases(context, billingClient, String.valueOf(purchaseMagazineDTO.storeKitIdentifier.toLowerCase()));
        } else {
            Log.d("billing", "consumePurchase: BillingClient Init");
            // Whenever the client is not ready, a new client is built with the given listener and
            // replaces the static one. Purchase updates then go to the listener from the call that
            // created the client.
            billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(listener).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The purchase starts only after setup reports OK. Any other result is shown
                    // as a toast with the debug message, and the purchase is not retried.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready.
                        billingHelper.initiatePurchases(context, billingClient, String.valueOf(purchaseMagazineDTO.storeKitIdentifier.toLowerCase()));
                    } else {
                        Toast.makeText(context, "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                // A disconnect is only logged. The next call finds isReady() false and builds a
                // new client.
                @Override
                public void onBillingServiceDisconnected() {
                    // Try to restart the connection on the next request to
                    // Google Play by calling the startConnection() method.
                    Log.d("billing", "onBillingServiceDisconnected: Consume:");
                }
            });
        }
    }


    /**
     * Returns the display cutout's safe insets, packed into a Rect as left, top, right and bottom
     * inset sizes rather than as coordinates. For example, a 90 px notch on top gives (0, 90, 0,
     * 0).
     */
    public static Rect getSafeArea(Activity activity) {
        Rect rect = new Rect();
        // The cutout API exists only from Android P. On older versions, and whenever insets or the
        // cutout are missing, an all-zero Rect is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return rect;
        }

        View rootView = activity.getWindow().getDecorView();
        WindowInsets windowInsets = rootView.getRootWindowInsets();

        // Root insets are null until the decor view is attached to a window, so calls made too
        // early in the lifecycle get zeros.
        if (windowInsets == null) {
            return rect;
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();

        if (displayCutout != null) {
            // The cutout insets are reported for the current rotation, so in landscape the same
            // notch shows up as a left or right inset.
            rect.set(
                    displayCutout.getSafeInsetLeft(),
                    displayCutout.getSafeInsetTop(),
                    displayCutout.getSafeInsetRight(),
                    displayCutout.getSafeInsetBottom());
            Log.d("mytag", "getSafeArea: safeInsetRect::" + rect);
        } else {
            Log.d("mytag", "getSafeArea: displayCutout NULL::");
        }

        return rect;
    }


    /**
     * Logs a "Home Screen" screen-view event off the main thread and returns the analytics
     * instance id, or null if analytics is unavailable or fails.
     */
    private final class FirebaseScreenTrack extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(final Void... voids) {
            try {
                FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(CoreKIWIActivity.this);
                if (firebaseAnalytics != null) {
                    // A user_id of 0 means no known user, so no user id is set on analytics.
                    if (user_id != 0) {
                        firebaseAnalytics.setUserId(String.valueOf(user_id));
                        Log.d("mytag", "recordScreenView: USer id: " + user_id);
                    }
                    Log.d("mytag", "recordScreenView: " + firebaseAnalytics.getFirebaseInstanceId());
                    final Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Home Screen");
                    // getClass() here is the inner task class, so the simple name sent is the
                    // task's class name, not the activity's.
                    bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
                    // The instance id is read after logging, and it reaches only the log, through
                    // onPostExecute.
                    return firebaseAnalytics.getFirebaseInstanceId();
                } else {
                    Log.d("mytag", "recordScreenView: NULL");
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "RecordScreen doInBackground: EXC: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String id) {
            // Runs on the main thread after doInBackground and only logs the returned id, which
            // may be null.
            Log.d("mytag", "onPostExecute: ID:: " + id);
        }
    }


    @Override
    public void showPodcastPlayer(View view) {
        Log.d("mytag", "showPodcastPlayer: view");
        ll_podcast_player.setVisibility(View.VISIBLE);
        // Each call adds another child without removing earlier ones. Call removeAllPodcastViews
        // first to replace the player.
        ll_podcast_player.addView(view);
    }


    @Override
    public void showPodcastPlayer() {
        Log.d("mytag", "showPodcastPlayer: ");
        // Shows the container with whatever children it already holds, such as a player hidden
        // earlier by closePodcast.
        ll_podcast_player.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeAllPodcastViews() {
        Log.d("mytag", "removeAllPodcastViews: ");
        // Visibility is left unchanged, so the container can stay visible but empty until
        // closePodcast hides it.
        ll_podcast_player.removeAllViews();
    }

    @Override
    public void closePodcast() {
        Log.d("mytag", "closePodcast: ");
        // Closing only hides the container; its child views stay attached.
        ll_podcast_player.setVisibility(View.GONE);
    }

    /**
     * Sets the flag that onBackPressed checks to leave full screen.
     */
    @Override
    public void showFullScreen(View view) {
        fl_full_screen.setVisibility(View.VISIBLE);
        // addView throws if the view already has a parent, so callers must pass a view that is not
        // attached anywhere.
        fl_full_screen.addView(view);
        isFullScreen = true;
    }

    @Override
    public void hideFullScreen() {
        Log.d("mytag", "hideFullScreen: ");
        // Hiding keeps the added view inside fl_full_screen, so later showFullScreen calls stack
        // more children.
        fl_full_screen.setVisibility(View.GONE);
        isFullScreen = false;
    }

    /**
     * Closes the left drawer if it is open and records its state in isDrawerOpen. The static
     * drawer layout may still be null, and the resulting exception is caught and only logged.
     */
    public void closeLeftDrawer() {
        try {
            // Check if the left drawer is open
            isDrawerOpen = NavController.mDrawerLayout.isDrawerOpen(Gravity.LEFT);
            if (isDrawerOpen) {
                NavController.mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        } catch (Exception e) {
            Log.d("mytag", "CoreKIWIActivity:closeLeftDrawer" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("mytag", "onDestroy: CoreKIWI ");
    }

    /**
     * The layout is CoreChildActivity's R.layout.activity_core, whose app version holds the KIWI
     * bottom bar, the more panel and the content containers looked up here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static helpers such as checkAdScreenCount and showAdScreen reach the activity only
        // through these static fields, and each new instance overwrites them.
        context = this;
        coreKIWIActivity = this;
        fragmentManager = getSupportFragmentManager();
        mCore = Core.getInstance();
        mCoreSetup = mCore.getCoreSetup();
        // billingHelper has to exist before any purchase, because consumePurchase calls it without
        // checking.
        spLib = new SPLib(this);
        billingHelper = new BillingHelper();

        // A notification opens the article feed on its article, or the home on its edition. The extras are removed once read,
        // as onResume relaunches the activity while they are present.
        articleID = getIntent().getStringExtra(KIWIConstants.ARTICLE_ID);
        isFromNotification = articleID != null;
        editionID = getIntent().getStringExtra(KIWIConstants.EDITION_ID);
        getIntent().removeExtra(KIWIConstants.ARTICLE_ID);
        getIntent().removeExtra(KIWIConstants.EDITION_ID);

        // Action bar
        toobar_layout = findViewById(R.id.toolbar);
        rl_header = findViewById(R.id.header);
        action_bar_logo = findViewById(R.id.action_bar_logo);
        action_drawer_show = findViewById(R.id.action_drawer_show);
        actionBarFitler = findViewById(R.id.action_bar_filter);
        actionBarRegion = findViewById(R.id.action_region);
        // showIf dereferences each view, so a layout without one of these ids throws here.
        showIf(toobar_layout, actionBarShow);
        showIf(action_drawer_show, actionbarDrawerShow);
        showIf(actionBarFitler, actionbarFilterShow);
        showIf(actionBarRegion, actionBarRegionShow);
        // Adds CENTER_IN_PARENT to the logo's existing layout rules. The cast requires the logo's
        // parent to be a RelativeLayout.
        if (actionbar_center) {
            RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) action_bar_logo.getLayoutParams();
            logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            action_bar_logo.setLayoutParams(logoParams);
        }

        // Content containers and overlays
        fl_frame_containers = findViewById(R.id.fl_frame_containers);
        frame_container = findViewById(R.id.frame_container);
        frame_containers = findViewById(R.id.frame_containers);
        fl_full_screen = findViewById(R.id.fl_full_screen);
        ll_podcast_player = findViewById(R.id.ll_podcast_player);

        // Bottom bar tabs
        ll_home = findViewById(R.id.ll_home);
        ll_edities = findViewById(R.id.ll_edities);
        ll_article = findViewById(R.id.ll_article);
        ll_video = findViewById(R.id.ll_video);
        ll_podcast = findViewById(R.id.ll_podcast);
        ll_agenda = findViewById(R.id.ll_agenda);
        ll_second_feed = findViewById(R.id.ll_second_feed);
        ll_route = findViewById(R.id.ll_route);
        ll_meer = findViewById(R.id.ll_meer);
        img_home = findViewById(R.id.img_home);
        img_edities = findViewById(R.id.img_edities);
        img_article = findViewById(R.id.img_article);
        img_video = findViewById(R.id.img_video);
        img_podcast = findViewById(R.id.img_podcast);
        img_agenda = findViewById(R.id.img_agenda);
        img_second_feed = findViewById(R.id.img_second_feed);
        img_route = findViewById(R.id.img_route);
        img_more = findViewById(R.id.img_more);
        text_home = findViewById(R.id.text_home);
        text_edities = findViewById(R.id.text_edities);
        text_article = findViewById(R.id.text_article);
        text_video = findViewById(R.id.text_video);
        text_podcast = findViewById(R.id.text_podcast);
        text_agenda = findViewById(R.id.text_agenda);
        text_second_feed = findViewById(R.id.text_second_feed);
        text_route = findViewById(R.id.text_route);
        text_more = findViewById(R.id.text_more);
        // The bottom bar is the app's own: it shows where its tabs are wired.
        showIf(findViewById(R.id.bottom_bar), true);
        showIf(ll_home, homeShow);
        showIf(ll_edities, editieShow);
        showIf(ll_article, article_show);
        showIf(ll_video, videoshow);
        showIf(ll_podcast, podcast_show);
        showIf(ll_agenda, agenda_show);
        showIf(ll_second_feed, second_feed_show);
        showIf(ll_route, routeshow_show);

        // More panel entries
        layout_meer = findViewById(R.id.layout_meer);
        ll_subscribe = findViewById(R.id.ll_subscribe);
        ll_app_language = findViewById(R.id.ll_app_language);
        ll_login = findViewById(R.id.ll_login);
        login_icon = findViewById(R.id.login_icon);
        login_text = findViewById(R.id.login_text);
        ll_memberlogin = findViewById(R.id.ll_memberlogin);
        ll_service = findViewById(R.id.ll_service);
        ll_settings = findViewById(R.id.ll_settings);
        ll_search = findViewById(R.id.ll_search);
        ll_rate = findViewById(R.id.ll_rate);
        ll_privacy = findViewById(R.id.ll_privacy);
        tv_privacy = findViewById(R.id.tv_privacy);
        tv_term_of_use = findViewById(R.id.tv_term_of_use);
        showIf(ll_subscribe, subscribe_show);
        showIf(ll_app_language, multiLanguageShow);
        showIf(ll_login, login_show);
        showIf(ll_memberlogin, memberlogin_show);
        showIf(ll_service, service_show);
        showIf(ll_settings, KIWIConstants.moreSettingsBottomMenuKIWI);
        showIf(ll_search, search_show);
        showIf(ll_rate, rate_show);
        // The privacy row shows if either link is enabled. With privacy on and terms off, for
        // example, the row shows with only tv_privacy inside it.
        showIf(ll_privacy, KIWIConstants.privacyPolicyMoreShow || KIWIConstants.termsOfServiceMoreShow);
        showIf(tv_privacy, KIWIConstants.privacyPolicyMoreShow);
        showIf(tv_term_of_use, KIWIConstants.termsOfServiceMoreShow);

        // A single listener serves every entry, and onClick tells them apart by view id.
        // frame_containers is the dim overlay, so tapping it matches no id and onClick just closes
        // the more panel.
        View[] clickables = {ll_home, ll_edities, ll_article, ll_video, ll_podcast, ll_agenda, ll_second_feed, ll_route, ll_meer,
                frame_containers, ll_subscribe, ll_app_language, ll_login, ll_memberlogin, ll_service, ll_settings, ll_search,
                ll_rate, tv_privacy, tv_term_of_use};
        for (View clickable : clickables) {
            clickable.setOnClickListener(this);
        }

        // Social login: onActivityResult hands every result to the Facebook callback manager, the
        // first loadGoogle call only builds the Google client, and a Microsoft login is checked
        // against the account MSAL still holds.
        mCallbackManager = CallbackManager.Factory.create();
        // The try guards the tracker, whose constructor can throw, for example when the Facebook
        // SDK is not initialised. In that case the end of a Facebook session goes unnoticed here.
        try {
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    // The Facebook session ended: end the app login made with it as well.
                    if (currentAccessToken == null && "fb".equals(SharedPreferenceManager.getLoginType(CoreKIWIActivity.this))) {
                        logoutSection();
                    }
                }
            };
        } catch (Exception e) {
            Log.d("mytag", "onCreate: Facebook not initialised: " + e);
        }
        // This first call only builds the Google client. The sign-in screen opens on a later
        // loadGoogle call.
        loadGoogle();
        // A Microsoft login is restored at startup only through this check. MSAL's stored account
        // is then logged in again, or logged out if it has gone.
        if ("micro".equals(SharedPreferenceManager.getLoginType(this))) {
            testMicrosoftAccount(false);
        }

        // Asked on every launch while the constant is on. Android shows no prompt once the
        // permission has been granted.
        if (KIWIConstants.showLocationPermissionAtStart) {
            getLocationPermission();
        }
        if (Build.VERSION.SDK_INT >= 33) {
            getNotificationPermission();
        }

        if (homeShow && !defaultArticleshow && !isFromNotification && editionID != null) {
            // A notification's edition: the home opens its detail (HomeFragment reads "editionID").
            setclick(img_home);
            Bundle args = new Bundle();
            args.putString("editionID", editionID);
            setFragment_layout(new HomeFragment(), false, args, "homeFragment");
        } else if (homeShow && !defaultArticleshow && !isFromNotification) {
            // Without a notification, home opens through the same click path as its tab, where
            // oldAlternateHomeShow picks HomeFragment or the alternate home.
            onClick(ll_home);
        } else {
            // Reached when home is hidden, when the article feed is the configured default, or
            // when the launch came from a notification article.
            loadDefaultFragment();
        }
        // Runs after the first screen is chosen. The intro check itself happens three seconds
        // later.
        openLaunch();
    }

    /**
     * Maps true to VISIBLE and false to GONE, so hidden entries take up no space in their bar.
     */
    private static void showIf(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Bottom bar tabs put their screen in the content container; more-panel entries open their
     * dialog, screen or web page. Any click but the more tab closes the more panel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_meer) {
            // The more tab toggles the panel and keeps the current tab highlight.
            setMoreMenuOpen(layout_meer.getVisibility() != View.VISIBLE);
            return;
        }
        // Closing the panel first means every entry, even one that only opens a dialog, leaves it
        // shut.
        setMoreMenuOpen(false);
        if (id == R.id.ll_home) {
            setclick(img_home);
            // The "homeFragment" tag lets the home screen be found by tag, whichever of the two
            // home screens is in use.
            setFragment_layout(oldAlternateHomeShow ? new EditiesfragmentWithOnlyTopItem() : new HomeFragment(), false, null, "homeFragment");
        } else if (id == R.id.ll_edities) {
            setclick(img_edities);
            setFragment_layout(new Editiesfragment(), false, null, "editiesFragment");
        } else if (id == R.id.ll_article) {
            openFeed(img_article, CoreConstant.UseArticleType.getValue(), CoreConstant.ArticleBottomTab.NEWS);
        } else if (id == R.id.ll_video) {
            openFeed(img_video, CoreConstant.ArticleType.VIDEO.getValue(), CoreConstant.ArticleBottomTab.VIDEO);
        } else if (id == R.id.ll_podcast) {
            openFeed(img_podcast, CoreConstant.ArticleType.PODCAST.getValue(), CoreConstant.ArticleBottomTab.PODCAST);
        } else if (id == R.id.ll_second_feed) {
            openFeed(img_second_feed, CoreConstant.ArticleType.SECOND_FEED.getValue(), CoreConstant.ArticleBottomTab.SECOND_FEED);
        } else if (id == R.id.ll_agenda) {
            setclick(img_agenda);
            // The agenda and route screens are not article feeds, so the active feed tab is
            // cleared to NONE.
            CoreConstant.CurrentActiveTab = CoreConstant.ArticleBottomTab.NONE;
            Bundle args = new Bundle();
            // The agenda is the web page at CoreConstant.AgendaUrl, passed in the fragment's
            // arguments.
            args.putString("loadWebUrl", "news");
            args.putString("newsUrl", CoreConstant.AgendaUrl);
            setFragment_layout(new WebViewFragment(), false, args);
        } else if (id == R.id.ll_route) {
            setclick(img_route);
            CoreConstant.CurrentActiveTab = CoreConstant.ArticleBottomTab.NONE;
            setFragment_layout(new RoutesFragment(), false, null);
        } else if (id == R.id.ll_subscribe) {
            setclick(img_more);
            // Subscribe_Dailog removes itself and then reports back through OnSubscibeCloseDialog.
            Subscribe_Dailog subscribeDialog = new Subscribe_Dailog();
            Bundle args = new Bundle();
            args.putBoolean("isNewSubscriptionUI", KIWIConstants.showAllServicesAndSetting);
            args.putBoolean("isFromSubscribeBottom", true);
            subscribeDialog.setArguments(args);
            // Added over the current screen instead of replacing it, and without a back-stack
            // entry.
            getSupportFragmentManager().beginTransaction().add(getkiwicontent_layout(), subscribeDialog, "subscribe_dialog").commit();
        } else if (id == R.id.ll_app_language) {
            CoreConstant.MultiLanguageShow_dialog(this, new OnLanguageSelectionListner() {
                @Override
                public void OnLanguageSelectionListner(int position) {
                    // onSetup applies the stored language once per process; the choice is applied before the recreation.
                    Core.getInstance().getCoreSetup().setLanguage(CoreKIWIActivity.this);
                    recreate();
                }
            });
        } else if (id == R.id.ll_login) {
            if (KIWIConstants.showAllServicesAndSetting) {
                // The new services UI keeps the account (downloads, favourites, ...) in the hub's account menu
                startActivity(new Intent(this, ServiceAndSettingActivity.class).putExtra("isAccount", true)
                        .putExtra("isLoggedIn", SharedPreferenceManager.loggedIn(this)));
            } else if (SharedPreferenceManager.loggedIn(this)) {
                setclick(img_more);
                // A logged-in user gets the account screen pushed onto the back stack, so Back
                // returns to the screen below it. The screen also receives the three logout
                // callbacks.
                setFragment_layout(new Login_FullScreenFragement(magazineDetailFragmentKIWIOnLogoutDoneCallBack,
                        homeFragmentKIWIOnLogoutDoneCallBack, editiesFragmentKIWIOnLogoutDoneCallBack), true, null);
            } else {
                callLogin();
            }
        } else if (id == R.id.ll_memberlogin) {
            new MemberCode_Dailog_fragment().show(getSupportFragmentManager(), "login_member_dialog");
        } else if (id == R.id.ll_service) {
            new Service_Screen_Dialog().show(getSupportFragmentManager(), "service_dialog");
        } else if (id == R.id.ll_settings) {
            startActivity(new Intent(this, KIWIConstants.showAllServicesAndSetting ? ServiceAndSettingActivity.class : SettingActivity.class));
        } else if (id == R.id.ll_search) {
            if (KIWIConstants.showFullScreenSearchWithFilter) {
                // The full-screen search receives the content container id.
                new FullScreenSearchDialog(getkiwicontent_layout()).show(getSupportFragmentManager(), FullScreenSearchDialog.TAG);
            } else {
                new SearchDialogFragment().show(getSupportFragmentManager(), "search_dialog");
            }
        } else if (id == R.id.ll_rate) {
            new Rate_Screen_dialog().show(getSupportFragmentManager(), "rate_dialog");
        } else if (id == R.id.tv_privacy) {
            openWebPage(CoreConstant.Privacy_url);
        } else if (id == R.id.tv_term_of_use) {
            openWebPage(CoreConstant.Term_and_condition_url);
        }
    }

    /**
     * Shows or hides the more panel; while it shows, the dim overlay covers the faded content.
     */
    private void setMoreMenuOpen(boolean open) {
        layout_meer.setVisibility(open ? View.VISIBLE : View.GONE);
        frame_containers.setVisibility(open ? View.VISIBLE : View.GONE);
        // Alpha 0.3 fades the content behind the panel, and 1 restores it. onResume and
        // onBackPressed reset the same views directly.
        fl_frame_containers.setAlpha(open ? 0.3f : 1f);
    }

    /**
     * Opens an article feed tab. The news feed uses the category tabs when they are enabled, as
     * loadDefaultFragment does.
     */
    private void openFeed(ImageView tab, int feedType, CoreConstant.ArticleBottomTab bottomTab) {
        setclick(tab);
        // CurrentActiveTab is a static in CoreConstant and is set before the new feed fragment is
        // committed.
        CoreConstant.CurrentActiveTab = bottomTab;
        Bundle args = new Bundle();
        args.putInt("FeedType", feedType);
        if (bottomTab == CoreConstant.ArticleBottomTab.NEWS && CoreConstant.showArticleCategoriesTabs) {
            args.putInt("ContainerID", getkiwicontent_layout());
            args.putBoolean("isFromNews", true);
            setFragment_layout(new ArticleCategoriesTabFragment(), false, args);
        } else {
            // A new container is created on each tap, so switching tabs builds the feed again.
            setFragment_layout(new ArticleContainerFragmentNew(getkiwicontent_layout(), true), false, args);
        }
    }

    /**
     * WebActivity gets the page in "url" along with the page colours, which are resolved here as
     * ints from the app's resources.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("loadWebUrl", "webview");
        intent.putExtra("url", url);
        intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
        intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
        startActivity(intent);
    }

    /**
     * Puts fragment into the content container, replacing what is there. With addToBackStack Back
     * returns to the previous screen; without it the fragment becomes the new root screen and the
     * back stack is cleared. A non-null bundle becomes the fragment's arguments.
     */
    public void setFragment_layout(Fragment fragment, boolean addToBackStack, Bundle bundle) {
        setFragment_layout(fragment, addToBackStack, bundle, null);
    }

    private void setFragment_layout(Fragment fragment, boolean addToBackStack, Bundle bundle, String tag) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentManager manager = getSupportFragmentManager();
        if (!addToBackStack) {
            // Popping inclusively with a null name clears every entry. For example, with the
            // account screen pushed, tapping home removes it before home replaces the content, so
            // tab switches never pile up on the stack.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes every fragment in the container, including those added on top by
        // replaceFragments or the subscribe entry.
        transaction.replace(getkiwicontent_layout(), fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Whether the bottom-bar label shows the selected-tab colour, i.e. its tab is the active one.
     */
    public boolean getColor_match(TextView textView) {
        // Depends on setclick having painted the label. A label that setclick never painted keeps
        // its layout colour and matches only if that colour equals the selected one.
        return textView.getCurrentTextColor() == getResources().getColor(R.color.bottom_tab_selected_color);
    }

    /**
     * Opens the login dialog, unless one is already showing. The dialog gets the stored login
     * callbacks and calls them once the user has logged in.
     */
    public void callLogin() {
        if (isLoginDialogVisible) {
            return;
        }
        // The alternative login dialog does not set isLoginDialogVisible, so the guard above never
        // blocks it, and it does not receive the login callbacks.
        if (KIWIConstants.ShowAlternativeLogin) {
            AlternativeLoginDialogFragment alternativeLogin = new AlternativeLoginDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("isDialog", true);
            alternativeLogin.setArguments(args);
            alternativeLogin.show(getSupportFragmentManager(), "alternate_login_dialog");
        } else {
            isLoginDialogVisible = true;
            new Login_Dailog_fragment(magazineDetailFragmentKIWIOnLoginDoneCallBack, homeFragmentKIWIOnLoginDoneCallBack,
                    editiesFragmentKIWIOnLoginDoneCallBack).show(getSupportFragmentManager(), "login_dialog");
        }
    }

    /**
     * Counts a screen opening and shows the ad screen (adScreenDTO) on every AD_SCREEN_INTERVAL-th
     * one. Nothing is shown while no ad screen is set.
     */
    public static void checkAdScreenCount() {
        screenOpenCount++;
        // Uses >= rather than ==. While no ad is set the count keeps rising, say to 7, and the
        // first call after an ad is set (count 8) shows it at once and resets the count to 0.
        if (adScreenDTO != null && screenOpenCount >= AD_SCREEN_INTERVAL) {
            screenOpenCount = 0;
            // Uses the static context, which is the most recently created activity.
            showAdScreen(context, false, adScreenDTO, null);
        }
    }

    /**
     * Logs the user out: tells the server when LogoutSetup is on, drops cookies and stored
     * credentials, signs out of the social provider used, then notifies the logout callbacks and
     * updates the login entry (reopening the login dialog if so configured).
     */
    private void logoutSection() {
        if (CoreConstant.LogoutSetup) {
            final String url = CoreApiConstants.getlogoutUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), this);
            // The server call is not awaited, and the local logout below goes ahead even if it
            // fails.
            Subscription.logoutcalling(url, new Subscription.OnlogoutListener() {
                @Override
                public void onlogout() {
                    Log.e("CoreKiwi", "Logout: " + url);
                }
            });
        }
        // Installing a new CookieManager as the default handler drops the cookies held by the
        // previous one for HttpURLConnection requests.
        CookieHandler.setDefault(new CookieManager());
        SharedPreferenceManager.clearCredentails(this);
        String type = SharedPreferenceManager.getLoginType(this);
        // Only "google", "micro" and "fb" have a provider sign-out. "normal" or any other type
        // skips this step.
        if ("google".equals(type)) {
            GoogleLogout();
        } else if ("micro".equals(type)) {
            MicroLogout();
        } else if ("fb".equals(type)) {
            LoginManager.getInstance().logOut();
        }
        // Reset immediately, so a provider sign-out callback that arrives later only sets the same
        // value again.
        SharedPreferenceManager.setLoginType(this, "normal");

        MagazineDetailFragmentKIWIOnLogoutDoneCallBack[] callBacks = {magazineDetailFragmentKIWIOnLogoutDoneCallBack,
                homeFragmentKIWIOnLogoutDoneCallBack, editiesFragmentKIWIOnLogoutDoneCallBack};
        for (MagazineDetailFragmentKIWIOnLogoutDoneCallBack callBack : callBacks) {
            if (callBack != null) {
                try {
                    callBack.logoutSuccessFull();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // loginFlag true lets OnCloseDialog reopen the login dialog when LoginDialogOnLogOut is
        // set.
        OnCloseDialog(true, true);
    }

    /**
     * Loads the push-notification categories (type 1) into pushFilterArray and shows the push
     * filter dialog with them.
     */
    public void callFilter() {
        if (!InternetUtility.isInternetAvailable(this)) {
            CommonUtility.showAlert(this, getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            return;
        }
        // The URL is built by string concatenation, so the store key is sent unencoded.
        String url = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey + "&Type=1";
        new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                if (result != null) {
                    try {
                        List<MagazineFilterDto> filters = Service_Screen_Dialog.parseFilterData(result);
                        if (filters != null) {
                            pushFilterArray.clear();
                            pushFilterArray.addAll(filters);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog opens even when loading or parsing failed. It then shows the
                // categories from the last successful load, or an empty list.
                new PushFilterFragment(pushFilterArray).show(getSupportFragmentManager(), "push_filter_dialog");
            }
        }).execute();
    }

    /** Stores the magazine detail screen's login callback, handed to the login paths. */
    public void setOnLoginSuccessListner(MagazineDetailFragmentKIWIOnLoginDoneCallBack callBack) {
        magazineDetailFragmentKIWIOnLoginDoneCallBack = callBack;
    }

    public void setOnLoginSuccessListnerForHome(MagazineDetailFragmentKIWIOnLoginDoneCallBack callBack) {
        // Replaces any earlier home callback, and passing null stops home from being notified.
        homeFragmentKIWIOnLoginDoneCallBack = callBack;
    }

    public void setOnLoginSuccessListnerForEdities(MagazineDetailFragmentKIWIOnLoginDoneCallBack callBack) {
        // Replaces any earlier editions callback, and passing null stops editions from being
        // notified.
        editiesFragmentKIWIOnLoginDoneCallBack = callBack;
    }

    /** Stores the magazine detail screen's logout callback, handed to the logout paths. */
    public void setOnLogoutSuccessListner(MagazineDetailFragmentKIWIOnLogoutDoneCallBack callBack) {
        magazineDetailFragmentKIWIOnLogoutDoneCallBack = callBack;
    }

    public void setOnLogoutSuccessListnerForHome(MagazineDetailFragmentKIWIOnLogoutDoneCallBack callBack) {
        // Stored in a static field, so the callback is shared by every instance of this activity.
        homeFragmentKIWIOnLogoutDoneCallBack = callBack;
    }

    public void setOnLogoutSuccessListnerForEdities(MagazineDetailFragmentKIWIOnLogoutDoneCallBack callBack) {
        // Stored statically like the home one, and it stays in place until another call replaces
        // it.
        editiesFragmentKIWIOnLogoutDoneCallBack = callBack;
    }
}

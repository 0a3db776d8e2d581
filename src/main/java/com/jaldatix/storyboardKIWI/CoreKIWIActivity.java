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

public class CoreKIWIActivity extends CoreChildActivity implements View.OnClickListener, Mylogin_dialog, Subscribe_dialog_listner, MyOnboard_dialog, FacebookInterfaceListener, MicrosoftInterfaceListener, GoogleInterfaceListener, UpdatePodcastUI, ShowFullScreenView {
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 2009;
    private static final int EPUB_FILE = 1860313597;
    static Context context;
    public static FragmentManager fragmentManager;
    PermissionsUtility PU;
    public static int appPageID = 0;
    public static LinearLayout ll_meer;
    public static LinearLayout ll_podcast_player;
    public static int screenOpenCount = 0;

    private static final int RC_SIGN_IN = 1001;
    public static boolean click = false;
    private static final int REQ_NOTIFICATION = 2090;
    public ImageView img_second_feed, img_edities, img_home, img_route, img_article, img_video, img_podcast;
    public TextView subscribe_txt, app_language_text, login_text, service_txt, settings_txt, search_txt, rate_txt, tv_privacy, tv_term_of_use;
    public String editionID, articleID;
    public List<String> regionSettings;
    public ImageView login_icon, img_agenda;
    public static ImageView img_more;
    public FrameLayout fl_frame_containers;
    public FrameLayout frame_containers;
    public boolean isFromNotification;
    public TextView text_home, text_edities, text_agenda, text_second_feed, text_article, text_podcast, text_video, text_route, text_more;
    public boolean isFullScreen;
    public static ImageView action_bar_logo;
    public AccessTokenTracker accessTokenTracker;
    LinearLayout ll_home, ll_edities, ll_article_and_route, ll_second_feed, ll_article, ll_agenda, ll_podcast, ll_video, ll_route, horizontal_ll, ll_subscribe, ll_login, ll_service, ll_rate, ll_search, ll_settings, ll_privacy, ll_memberlogin;
    LinearLayout ll_agenda_menu, ll_second_feed_inner_layout, ll_second_feed_menu, ll_podcast_inner_layout, ll_podcast_menu, ll_video_inner_layout, ll_video_menu, ll_route_inner_layout, ll_route_menu, ll_article_menu,
            ll_home_inner_layout, ll_home_menu, ll_edities_inner_layout, ll_edities_menu;
    LinearLayout ll_agenda_inner_layout, ll_more_menu;
    FrameLayout frame_container;
    boolean secondFeedPerformClick, podcastPerformClick, homePerformClick, editiesePerformClick, videoPerformClick, routesPerformClick, articlePerformClick, agendaPerformClick;
    LinearLayout ll_app_language;
    LinearLayout layout_meer;
    MagazineDetailFragmentKIWIOnLoginDoneCallBack magazineDetailFragmentKIWIOnLoginDoneCallBack;
    MagazineDetailFragmentKIWIOnLoginDoneCallBack editiesFragmentKIWIOnLoginDoneCallBack;
    MagazineDetailFragmentKIWIOnLoginDoneCallBack homeFragmentKIWIOnLoginDoneCallBack;
    public static boolean isLoginDialogVisible = false;
    public static MagazineDetailFragmentKIWIOnLogoutDoneCallBack magazineDetailFragmentKIWIOnLogoutDoneCallBack,
            homeFragmentKIWIOnLogoutDoneCallBack,
            editiesFragmentKIWIOnLogoutDoneCallBack;
    public static MagazineDetailDto purchaseMagazineDTO;
    public static AdDTO adScreenDTO;
    public static SPLib spLib;
    boolean isDrawerOpen;
    private ImageView action_drawer_show;
    private ImageView actionBarFitler;
    private ImageView actionBarRegion;
    private SearchView actionBarSearchView;
    private RelativeLayout rl_header;
    private View toobar_layout;
    private boolean isFirstSetup;
    public static FrameLayout fl_full_screen;
    private String getLoggedInUrl;
    private Core mCore;
    private CoreSetup mCoreSetup;
    public GoogleSignInClient mGoogleSignInClient;
    private ISingleAccountPublicClientApplication mSingleAccountApp;

    long user_id = 0;
    public static BillingHelper billingHelper;
    public static BillingClient billingClient;
    public ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<MagazineFilterDto>();
    private SubscriptionDto magazineSubscription;
    private CoreKIWIActivity coreKIWIActivity;
    private OnPurchaseFinishListener purchaseListener;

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

    public CoreKIWIActivity() {
        MAGAZINE_PURCHASED = 0;
        ERROR_CANCELLED = 1;
        ERROR_ALREADY_OWNED = 7;
        RC_REQUEST = 10001;
        log = -1;
        downloadReceiver = new DownloadReceiver();
    }

    private void getUserProfile(AccessToken currentAccessToken, final boolean status) {
        Log.e("getUserProfile", "==========>currentAccessToken:" +(currentAccessToken));
        GraphRequest request = GraphRequest.newMeRequest(
                currentAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        try {
                            Log.d("TAG", object.toString());
                            String firstName = "", lastName = "", email = "", id = "";

                            try {
                                 id = object.getString("id");
                                 firstName = object.getString("first_name");
                                 lastName = object.getString("last_name");
                                 email = object.getString("email");

                                Log.e("CoreKiwiActivity", "onCompleted: "+firstName );
                                call_Fblogin(firstName+lastName, id, email, "facebook.com", "fb");
                                return;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // a profile field was missing: log in with what could be read
                            call_Fblogin(firstName, id, firstName+lastName, "facebook.com", "fb");

                        } catch (Exception e) {

                            Log.e("FB ", "disconnectFromFacebook: ");
                            if (AccessToken.getCurrentAccessToken() == null) {
                                return; // already logged out
                            }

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
        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /* to login the user */
    private void call_Fblogin(final String name, String uid,
                              String email, String prov, final String type) {
        Log.e("CoreKiwiActivity", "Calling Login type :================>"+type );

        if (!name.isEmpty() && !uid.isEmpty()) {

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
                        if (result.output.equals("1")) {
                            SharedPreferenceManager.storeCredentials(
                                    getApplicationContext(), name,
                                    "passwordStr");
                            SharedPreferenceManager.setLoginType(
                                    getApplicationContext(), type);



                            // setting on-login date and time
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                            Date date = Calendar.getInstance().getTime();
                            final String login_date_time = formatter.format(date);
                            SharedPreferenceManager.setlastlogin(getApplicationContext(), login_date_time);
                            // login date and time set

                            if (magazineDetailFragmentKIWIOnLoginDoneCallBack != null) {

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


    private void getUserDetail() {

        if (InternetUtility.isInternetAvailable(getApplicationContext())) {

            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(
                    Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Log.e("logged", "url" + getLoggedInUrl);
            Subscription.startLoadingUserDetailThread(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userInfo) {

                    HashMap<String, UserDetailDto> userHashmap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    if (userHashmap == null)
                        userHashmap = new HashMap<>();

                    if (userInfo != null) {
                        userHashmap.put(getLoggedInUrl, userInfo);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), userHashmap);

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

        testMicrosoftAccount(true);
    }

    @Override
    public void MicroLogout() {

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
        if (mCallbackManager==null){
            FacebookSdk.sdkInitialize(this);
            mCallbackManager = CallbackManager.Factory.create();}

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                Log.e("Corekiwi", "onCurrentAccessTokenChanged======> "+currentAccessToken );
            }
        };
           LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));

            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(final LoginResult loginResult) {
                            Log.e("LoginDialog", "==========>facebook:onSuccess:" + loginResult.getAccessToken());
                            try {
                                getUserProfile(AccessToken.getCurrentAccessToken(), true);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onCancel() {
                            Log.e("LoginDialog", "==========>facebook:onCancel:");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Log.e("LoginDialog", "==========>facebook:onError:" + error);
                        }
                    });

    }

    public interface MagazineDetailFragmentKIWIOnLoginDoneCallBack {
        /*
         * this is callback call when login done successfully
         * */
        void loginSuccessFull();
    }

    public interface MagazineDetailFragmentKIWIOnLogoutDoneCallBack {
        /*
         * this is callback call when logout done successfully
         * */
        void logoutSuccessFull();
    }
}

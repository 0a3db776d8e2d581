/*
 * Builds a home screen of horizontal magazine shelves (downloaded editions, one cell per store,
 * last-added and personal lists), a banner or ad flipper, optional ad slots and article feed
 * sections. onCreateView wires the views and starts the network loads. The store, magazine,
 * last-added, personal and feed callbacks each write their result through FileUtility and then
 * draw rows from those stored lists. Every magazine cell passes through checkDownloadingStatus and
 * setValidText, which label it by download state, version and price and find its views again by
 * ids taken from the Count and imageCount counters. Refreshes detach and reattach the fragment so
 * that onCreateView rebuilds everything, and download callbacks redraw the cached rows.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.DataItemsVoucher;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.model.DataBuild;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import nl.jaldatix.dto.ArticleDTO;
import android.content.res.Resources;
import android.graphics.Typeface;
import androidx.fragment.app.FragmentManager;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.widget.RelativeLayout;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import java.io.File;
import java.net.URL;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;
import android.widget.HorizontalScrollView;
import com.ee.jaldatix.core.interfaces.OnPossitiveAlertClickListener;
import com.ee.jaldatix.core.task.CommonLooperThread;
import java.util.Iterator;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.utility.QueueHandler;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ee.jaldatix.core.adapters.ArticleFeedApiAdapter;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import nl.jaldatix.dto.ArticleContentDTO;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentOnlyViewPager;
import com.ee.jaldatix.core.utility.DateCalculation;

public class HomeFragment extends Fragment implements View.OnClickListener, Store.OnStoreLoadedListener, Article.Onmagazineloaded,
        MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, Store.OnlastAddedListener
        , Store.OnPersonalListListener, Article.Onmagazinecontentloaded, Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener
        , DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner{
    /**
     * Top banner area. It holds either one ad view added by initView or the banner images added by
     * setFlipperImage, which also starts the automatic flipping.
     */
    private ViewFlipper mViewFlipper;
    /**
     * Copied from the constant when the fragment object is created. When it is false and no ad
     * takes the slot, initView hides the flipper.
     */
    boolean banner_show = KIWIConstants.BannerOn;
    private LinearLayout ll_read_further;
    private LinearLayout ll_last_added;
    private LinearLayout ll_all_magazine;
    private LinearLayout main_read_further, liniar_layout_parent, main_subscription, last_add_linear, ll_personal_list, main_all_magazine;
    private GestureDetector detector;
    private TextView read_futher_item_more;
    LinearLayout ll_continue_reading;
    private TextView subscription_more;
    /**
     * Current store list whose indexes drive set_all_magazine and the per-store magazine requests.
     * onStoreLoaded, onStoreLoadedReloader, storeLoadingAPICalls and initializeApiCall each
     * replace it, so a cell index always refers to whichever list was assigned last.
     */
    private List<StoreDto> mStoresList;
    /**
     * Store list that the magazine callbacks compare their counters against to detect the last
     * store. initializeApiCall, onStoreLoaded and onStoreLoadedReloader point it at the same list
     * object as mStoresList, so clearing one clears the other.
     */
    private List<StoreDto> mStoresList_magazine;
    private LayoutInflater layoutInflater;
    private ImageView bannerIv;
    /**
     * Drawables shown in the flipper when banners are configured to come from local resources
     * instead of from bannerImageUrl.
     */
    private int[] bannerImagesDrawable = {R.drawable.magazine_banner1, R.drawable.magazine_banner2};
    /**
     * Set once add_data_magazine_personal draws a cell. While it is true, onPersonaLsitloaded and
     * the delayed reload skip both writing and redrawing the personal row. onCreateView resets it,
     * so each rebuilt view can draw the row once again.
     */
    private boolean personalCreated = false;
    /**
     * Marks that onCreateView has just run. onResume reads and clears it, so the resume that
     * directly follows view creation does not detach and reattach the fragment a second time.
     */
    private boolean viewRebuilt = false;
    /**
     * Five remote banner images. initView downloads each one and appends it to the flipper from
     * its completion callback, so the flip order follows the order in which those callbacks run
     * rather than the order of this array.
     */
    private String[] bannerImageUrl = {CoreConstant.Magazine_BannerURL + "/01.png", CoreConstant.Magazine_BannerURL + "/02.png", CoreConstant.Magazine_BannerURL + "/03.png",
            CoreConstant.Magazine_BannerURL + "/04.png", CoreConstant.Magazine_BannerURL + "/05.png"};
    /**
     * Last instance whose view was created. It is assigned in onCreateView and is static, so it
     * outlives this view and is replaced by the next instance that creates one.
     */
    public static HomeFragment homeFragment;
    /**
     * Items of the home banner feed. onFeedApiLoaded replaces its contents only when a non-null
     * list arrives.
     */
    private ArrayList<ArticleDTO> feedBannerApiData = new ArrayList<>();
    /**
     * Items of the vertical feed list, replaced on each onFeedListApiLoaded.
     */
    private ArrayList<ArticleDTO> feedListApiData = new ArrayList<>();
    private TextView read_further_more;
    private TextView txtmore;
    boolean meerOverHide = CoreConstant.MeerOverHide;
    boolean mensenBackgroundColorChange = CoreConstant.MensenBackgroundColorChange;
    boolean mainCategoryFont = CoreConstant.MainCategoryFont;
    private boolean fontChangeCore = KIWIConstants.FontChangeCore;
    private String[] fontsListCore = KIWIConstants.FontsListCore;
    private List<AdDTO> _ads = new ArrayList<>();
    /**
     * Downloaded editions read by deleteDownloadedMagazinesData. calculateDateDifference and
     * removeMagazineData index into this list, so its order must stay as it was when the age loop
     * started.
     */
    public static List<MagazineDetailDto> downloadedMagzinesforDelete = new ArrayList<>();
    private LinearLayout ad_bottomLL = null;
    private ProgressBar progressloader;
    private ImageView shadow_divider;
    private String magazineUrl = null;
    /**
     * Next store slot in the magazine callbacks and in setdata. onCreateView resets it to 0.
     * FileUtility slots are numbered by it, and setData and setDataVerticalList pass count - 1 to
     * the feed adapters.
     */
    private int count = 0;
    /**
     * Smallest numeric store id seen while scanning the stored stores. It is paired with position,
     * the index at which that id was found.
     */
    private int last_add = 0;
    private int position = 0;
    /**
     * Page size for the horizontal rows. A list longer than this shows more - 1 cells plus a
     * trailing more cell: with more = 8, 20 items show 7 cells and the more cell, while a list of
     * exactly 8 shows all 8 and no more cell.
     */
    private int more = 8;
    /**
     * Running id for the title text view of each magazine cell. It is incremented before use and
     * reset to 0 in onCreateView, so ids start at 1. setValidText finds the view again through the
     * activity by this id.
     */
    private int Count = 0;
    CoreSetup setup;
    private LinearLayout progresshome;
    /**
     * Running id for each cell's background image view. It is reset to 25000 in onCreateView and
     * incremented before use, so the first cell gets 25001. setValidText looks the view up by this
     * id to tint it.
     */
    private int imageCount = 25000;
    /**
     * Re-read from the constant at each storeLoadingAPICalls. It gates every drawing of the
     * last-added row, including the reloads.
     */
    private boolean LastAddedDataShow = KIWIConstants.LastAddedDataShow;
    private LinearLayout feedApiLinearLayout;
    private ViewGroup container;
    private TextView textremaining;
    View view1;
    LinearLayout ll_home_placeholder_claimed;
    LinearLayout ll_download_placeholder;
    private TextView tv_claim_your_first_edition;
    private boolean failedDueToNetworkError = false;
    private boolean isFromNotification;
    private String editionID;
    Bundle savedState = null;
    /**
     * Downloaded editions whose ids setValidText checks against.
     * updatePreviouslyDownloadedMagazines substitutes an empty list when storage returns null, so
     * the field is never null once onCreateView has run.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    private List<MagazineDetailDto> first_all_magazine;
    private List<MagazineDetailDto> read_further_list;
    List<MagazineDetailDto> magazine = new ArrayList<>();
    List<MagazineDetailDto> all_magazines = new ArrayList<>();
    LinearLayout ll_continue_read;
    Dialog myLoader;
    /**
     * Data build numbers of the most recent entry processed in getDataBuildVersion. They are
     * boxed, so each comparison against the stored int unboxes them.
     */
    Integer dataBuildNew;
    Integer dataBuildUpdate;
    int hlv_height = 0;
    Gson gson = new Gson();
    List<DataBuild> dataBuildList = new ArrayList<>();
    private boolean loggedIn = false;
    /**
     * Per-store magazine results keyed by the store index written as a string. They are held until
     * every store of mStoresList_magazine has answered and are then replayed in index order.
     */
    Map<String, List<MagazineDetailDto>> dictionary = new HashMap<>();
    /**
     * Set when a store answers with null in Onmagazineloaded(list, index). While it is set, later
     * answers return before they are stored.
     */
    Boolean failedDueToNetworkErrorMod = false;
    /**
     * Row views tagged latest or personal that were added for the last-added and personal lists.
     * removeContainsTag and startCachedLoading use it to take old rows out of last_add_linear
     * before new ones are built.
     */
    ArrayList<View> v = new ArrayList<>();

    /**
     * A change to landscape or portrait waits for AdManager's late ad load and then rebuilds the
     * banner or ad area on the stored root view1. Changes with an undefined orientation do nothing
     * here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AdManager.loadAdsLate(new AdLoadedListener() {
                @Override
                public void onLoadCompleted() {
                    initView(view1);
                }
            });
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            AdManager.loadAdsLate(new AdLoadedListener() {
                @Override
                public void onLoadCompleted() {
                    initView(view1);
                }
            });
        }
    }


    /**
     * Registers this fragment as the magazine download listener whenever its visibility hint
     * changes, whether it becomes visible or hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(HomeFragment.this);
    }

    /**
     * Registers login and logout callbacks on the hosting CoreKIWIActivity. Each callback rebuilds
     * the fragment tagged homeFragment so the shelves reflect the new account state. When the host
     * is any other activity type, no callbacks are registered.
     */
    void setOnLogoutListner() {
        if (getActivity() instanceof CoreKIWIActivity) {

            // Both callbacks post through this main-looper handler, so the fragment transactions
            // below run on the UI thread whatever thread calls them.
            Handler handlerP=new Handler(Looper.getMainLooper());

            ((CoreKIWIActivity) getActivity()).setOnLogoutSuccessListnerForHome(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The fragment is looked up by tag on each call, so the rebuild
                                // targets whichever fragment holds the homeFragment tag at that
                                // moment. Any exception, including a failed lookup, is swallowed
                                // and the screen is left unchanged.
                                Fragment fragIns= getFragmentManager().findFragmentByTag("homeFragment");

                                // A home screen that is not visible is left as it is.
                                if (!fragIns.isVisible()) {
                                    return;
                                }

                                FragmentTransaction fragTrans = getFragmentManager().beginTransaction();

                                // Detaching and then attaching in one transaction destroys and
                                // recreates the view, which runs onCreateView again and restarts
                                // all the loads.
                                fragTrans.detach(fragIns);
                                fragTrans.attach(fragIns);
                                fragTrans.commit();
                            }
                            catch (Exception e) {
                            }
                        }
                    });

                }
            });

            ((CoreKIWIActivity) getActivity()).setOnLoginSuccessListnerForHome(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack() {
                @Override
                public void loginSuccessFull() {
                    // Same rebuild as the logout callback, run after a successful login.
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Fragment fragIns= getFragmentManager().findFragmentByTag("homeFragment");

                                if (!fragIns.isVisible()) {
                                    return;
                                }

                                FragmentTransaction fragTrans = getFragmentManager().beginTransaction();

                                fragTrans.detach(fragIns);
                                fragTrans.attach(fragIns);
                                fragTrans.commit();
                            }
                            catch (Exception e) {
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Public entry that makes this fragment the current magazine download listener again. The same
     * registration also runs on view creation, on resume, on refresh and on visibility changes.
     */
    public void setOnMagazineContentDownloadListener() {

        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(HomeFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies the saved language before inflation, so every string resolved while building the
        // view uses that locale.
        setLocale();
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        Log.e("mytag", "onCreateView Home");

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Kept for the personal row and the feed sections, which inflate their views later from
        // callbacks.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Root view kept for later callbacks. Configuration changes rebuild the ad area on it, the
        // retry dialogs take their context from it, and displayAdDetails finds the ad containers
        // in it.
        view1 = view;
        savedState = savedInstanceState;
        this.container = container;

        Log.e("mytag", "onCreateView Home::" + savedState);
        setOnLogoutListner();
        // Loads the downloaded list before any cell is labelled, because setValidText reads
        // previouslyDownloadedMagazines.
        updatePreviouslyDownloadedMagazines();

        // Per-view counters and flags restart with each new view: the view ids start again from 1
        // and 25001, and the personal row may be drawn again.
        homeFragment = this;
        personalCreated = false;
        viewRebuilt = true;
        Count = 0;
        count = 0;
        imageCount = 25000;
        // This container comes from the core library's resources. Feed sections from setData and
        // setDataVerticalList are appended to it in the order their callbacks arrive.
        feedApiLinearLayout = (LinearLayout) view.findViewById(com.example.nmcore.R.id.feedApiLinearLayout);
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
        ll_read_further = (LinearLayout) view.findViewById(R.id.ll_red_further);
        ll_last_added = (LinearLayout) view.findViewById(R.id.ll_last_added);
        ll_all_magazine = (LinearLayout) view.findViewById(R.id.ll_all_magazine);
        main_read_further = (LinearLayout) view.findViewById(R.id.main_read_further);
        liniar_layout_parent = (LinearLayout) view.findViewById(R.id.liniar_layout_parent);
        main_subscription = (LinearLayout) view.findViewById(R.id.main_subscription);
        last_add_linear = (LinearLayout) view.findViewById(R.id.last_add);
        ll_personal_list = (LinearLayout) view.findViewById(R.id.personal_list);
        main_all_magazine = (LinearLayout) view.findViewById(R.id.main_all_magazine);
        read_futher_item_more = (TextView) view.findViewById(R.id.red_futher_item_more);
        subscription_more = (TextView) view.findViewById(R.id.subscription_more);
        read_further_more = (TextView) view.findViewById(R.id.read_further_more);
        shadow_divider = (ImageView) view.findViewById(R.id.shadow_divider);
        progresshome = (LinearLayout) view.findViewById(R.id.progresshome);
        ll_continue_reading = (LinearLayout) view.findViewById(R.id.continue_reading);
        ll_home_placeholder_claimed = (LinearLayout) view.findViewById(R.id.home_placeholder_claimed);
        ll_download_placeholder = (LinearLayout) view.findViewById(R.id.ll_download_placeholder);
        tv_claim_your_first_edition = (TextView) view.findViewById(R.id.claim_your_first_edition);
        ll_continue_read = (LinearLayout) view.findViewById(R.id.ll_continue_read);
        // Adds the underline flag to the existing paint flags instead of replacing them.
        tv_claim_your_first_edition.setPaintFlags(tv_claim_your_first_edition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        try {
            tv_claim_your_first_edition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login state is read at click time rather than at view creation, so a login
                    // made after the screen was built counts.
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

                    Voucher_Dailog_fragment claimVoucherDailogFragment = new Voucher_Dailog_fragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();

                    claimVoucherDailogFragment.setOnVoucherPositiveClaimListner(new Voucher_Dailog_fragment.VoucherPositiveClaimListner() {
                        @Override
                        public void OnPositiveButtonClicked(Voucher voucher) {
                            Log.d("mytag", "OnPositiveButtonClicked: Claim");
                            // With ClaimLoginRequired set, a claim by a logged-out user only shows
                            // the login-required message. Otherwise the screen is rebuilt and the
                            // claim result dialog opens.
                            if (KIWIConstants.ClaimLoginRequired) {
                                if (loggedIn) {
                                    refreashFragment();
                                    startPositiveButtonClickedListner(voucher);
                                } else {

                                    showLoginRequiredDialog(getActivity().getResources().getString(R.string.claim_login_required_string));
                                }
                            } else {
                                refreashFragment();
                                startPositiveButtonClickedListner(voucher);
                            }
                        }
                    });
                    claimVoucherDailogFragment.show(ft, "login_dialog");
                }
            });
        } catch (Exception e) {
            Log.e("mytag", "HomeFrgamnent:claimEditionPlaceholder" + e.getMessage());
        }
        // Visibility of the read-further section is fixed by a constant here. set_read_further may
        // still hide it later when nothing is downloaded.
        if (KIWIConstants.hideHomeReadFurther) {
            main_read_further.setVisibility(View.GONE);
        } else {
            main_read_further.setVisibility(View.VISIBLE);
        }

        // Disabled placeholders are emptied rather than hidden. When downloads exist,
        // set_read_further later sets the download placeholder to GONE.
        if (KIWIConstants.home_ShowPlaceholder_PersonalOffer) {
            ll_home_placeholder_claimed.setVisibility(View.VISIBLE);

        } else {
            ll_home_placeholder_claimed.removeAllViews();
        }

        if (KIWIConstants.home_ShowPlaceholder_Continuereading) {
            ll_download_placeholder.setVisibility(View.VISIBLE);

        } else {
            ll_download_placeholder.removeAllViews();

        }

        // Tapping the download progress strip opens the download manager dialog.
        progresshome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchDownloadManager();
            }
        });

        textremaining = (TextView) view.findViewById(R.id.textremaining);
        progressloader = (ProgressBar) view.findViewById(R.id.progressloader);

        setup = Core.getInstance().getCoreSetup();
        if (KIWIConstants.homeFeedBannerList) {
            // The home banner feed request. Its answer arrives in onFeedApiLoaded, which may chain
            // the vertical list request on tablets.
            String feedApiUrl = CoreApiConstants.feedApiCategoryHome(setup.getVariableStoreMainKey(), 3, 0, CoreConstant.UseArticleType.getValue(), "", getContext());
            Log.e("FeedAPI Url :==> ", feedApiUrl);
            DynamicPage.getfeedapiHome(feedApiUrl, this);
        }
        TextView homeTitle = (TextView) view.findViewById(R.id.home_title);
        TextView homeTitleSecond = (TextView) view.findViewById(R.id.home_title_Second);

        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

        // Moves the read-further and continue-reading sections towards the top
        if (KIWIConstants.showDownloadedContentAtBegining) {
            // The child indexes follow the child order in fragment_home: the view at index 6 is
            // removed, and the two sections are inserted at 3 and 5. Changing that layout's child
            // order changes which views move.
            liniar_layout_parent.removeViewAt(6);
            liniar_layout_parent.addView(main_read_further, 3);
            liniar_layout_parent.addView(ll_continue_reading, 5);

        }

        // With one font, every label uses it. With two or more, the home title uses the second
        // entry as its bold face and the other labels use the first.
        if (fontChangeCore && fontsListCore.length > 0) {

            if (fontsListCore.length == 1) {

                textRegular(read_futher_item_more);
                textRegular(homeTitle);
                textRegular(subscription_more);
            } else {
                textRegular(read_futher_item_more);
                textBold(homeTitle);
                textRegular(subscription_more);

            }
        }

        if (fontChangeCore && fontsListCore.length > 0) {
            textRegular(homeTitleSecond);
        }

        if (CoreConstant.ShadowsDisabled) {
            shadow_divider.setVisibility(View.GONE);
        }
        read_futher_item_more.setText(getResources().getString(R.string.more));
        subscription_more.setText(getResources().getString(R.string.more));
        // Both more links route to onClick, which returns without action for these two ids.
        subscription_more.setOnClickListener(this);
        read_futher_item_more.setOnClickListener(this);

        try {
            // When online, the banner or ad area waits for the late ad load. When offline, it is
            // built at once from whatever AdManager already holds. Exceptions at either stage are
            // only printed.
            if (InternetUtility.isInternetAvailable(getActivity())) {
                AdManager.loadAdsLate(new AdLoadedListener() {
                    @Override
                    public void onLoadCompleted() {
                        try {
                            initView(view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                initView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order of the startup loads: the personal list (delayed on its own thread), the data
        // build check, then the stores. Each answers through its own callback, so their results
        // can arrive in any order.
        isLoggedIn();
        getDataBuildVersion();
        storeLoadingAPICalls();
        int length = CoreConstant.categories.length;

        // Any arguments mark this view as opened from a notification. A non-empty editionID opens
        // that edition's detail straight away, unless the new single-brand view is configured.
        if (getArguments() != null) {

            Bundle extras = getArguments();

            isFromNotification = true;
            editionID = extras.getString("editionID");
            Log.d("mytag", "onCreateView: Home editionID:" + editionID);
            if (!editionID.isEmpty() && !KIWIConstants.showNewSingleBrandView) {
                magazine_detail_screen(editionID, true, false);
            }
        }
        // Fetches the separate top and bottom ad slots. They are filled only when both positions
        // come back.
        getNewAdPositions();

        // Draws the downloaded editions, then removes those older than the configured age. Each
        // removal rebuilds the fragment.
        set_read_further();
        deleteDownloadedMagazinesData();
        return view;
    }

    /**
     * Records the claimed edition from the first data item, when there is one, and shows the claim
     * result dialog. A null voucher shows nothing, while a voucher without data items still shows
     * the dialog.
     */
    void startPositiveButtonClickedListner(Voucher voucher) {
        try {
            Log.d("mytag", "startPositiveButtonClickedListner: ");
            if (voucher != null) {
                if (voucher.dataItems != null) {
                    if (voucher.dataItems.size() > 0) {
                        Log.d("mytag", "startPositiveButtonClickedListner: " + voucher.dataItems.size());
                        DataItemsVoucher dataItemsVoucher = voucher.dataItems.get(0);
                        Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher ID::" + dataItemsVoucher.ID);
                        Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher Title::" + dataItemsVoucher.Title);
                        /*Stores the ID of the claimed edition*/
                        FileUtility.saveClaimedEdition(getActivity(), dataItemsVoucher.ID);
                    }
                } else {
                    Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher Null..");
                }
                final Voucher_Positive_Dailog_fragment claimPositiveVoucherDailogFragment = new Voucher_Positive_Dailog_fragment(voucher);

                claimPositiveVoucherDailogFragment.show(getFragmentManager().beginTransaction(), "login_dialog");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "startPositiveButtonClickedListner: EXC: " + ex);
        }
    }

    /**
     * Builds the message on the context held by MuPDFActivity.context rather than on this
     * fragment's activity. OK only dismisses the dialog.
     */
    private void showLoginRequiredDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MuPDFActivity.context);
        builder.setMessage(msg);

        builder.setPositiveButton(MuPDFActivity.context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Rebuilds this fragment twice: once through its own fragment manager and once through the
     * activity's manager by the homeFragment tag. Afterwards, a pending reloadEditions flag
     * triggers a fresh store load and is cleared, so only the first refresh after the flag is set
     * reloads.
     */
    void refreashFragment() {
        try {

            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();

            if (getActivity() != null) {
                Log.d("mytag", "onRefresh: Home Reloading fragment.. ");
                Fragment fragIns = getActivity().getSupportFragmentManager().findFragmentByTag("homeFragment");
                FragmentTransaction fragTrans = getActivity().getSupportFragmentManager().beginTransaction();
                fragTrans.detach(fragIns);
                fragTrans.attach(fragIns);
                fragTrans.commit();
            } else {
                Log.d("mytag", "onRefresh: Home getActivity NULL ");
            }


            if (CoreConstant.reloadEditions) {
                Log.d("mytag", "onResume: Home Reloading editions.... ");
                storeLoadingAPICalls();
                CoreConstant.reloadEditions = false;
            }


        } catch (Exception Ex) {
            Ex.printStackTrace();
            Log.d("mytag", "onResume: Home Exc:" + Ex);
        }
    }

    /**
     * Compares the server's data build numbers with the stored ones and rebuilds the screen when
     * the update number has grown. When offline, no request is made.
     */
    private void getDataBuildVersion() {

        Log.d("mytag", "Inside: DataBuildVersion :");
        try {
            String mainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            if (InternetUtility.isInternetAvailable(getContext())) {

            APIService apiInterface = APIClient.getRetrofit().create(APIService.class);
            Call<List<DataBuild>> call = apiInterface.getDataBuildList(mainKey,"1");
            call.enqueue(new Callback<List<DataBuild>>() {
                @Override
                public void onResponse(Call<List<DataBuild>> call, Response<List<DataBuild>> response) {


                    if (response.isSuccessful()) {
                        // Entries are processed in list order, so after the loop the stored
                        // numbers are those of the last entry.
                        dataBuildList = response.body();
                        Log.d("mytag", "DataBuildResponse :" + gson.toJson(dataBuildList));
                        Log.d("mytag", "DataBuildResponseURL :" + call.request().url());

                        for (int i = 0; i < dataBuildList.size(); i++) {
                            try {
                                // On the very first run, the numbers are stored and the screen is
                                // rebuilt unconditionally. The first-run flag is cleared inside
                                // this branch, so a second entry in the same response takes the
                                // comparison branch.
                                if (SharedPreferenceManager.getDataBuildIsFirst(getContext())) {
                                    dataBuildUpdate = dataBuildList.get(i).getDatabuildUpdate();
                                    dataBuildNew = dataBuildList.get(i).getDatabuildNew();
                                    Log.d("mytag", "DataBuildUpdate :" + dataBuildUpdate);
                                    Log.d("mytag", "DataBuildNew :" + dataBuildNew);
                                    SharedPreferenceManager.setDataBuildIsFirst(getContext(),false);
                                    SharedPreferenceManager.setDataBuildUpdate(getContext(),dataBuildUpdate);
                                    SharedPreferenceManager.setDataBuildNew(getContext(),dataBuildNew);
                                    Log.d("mytag", "DataBuildUpdateshrdpref :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                                    Log.d("mytag", "DataBuildNewshrdpref :" + SharedPreferenceManager.getDataBuildNew(getContext()));

                                    refreashFragment();

                                }
                                else {
                                    dataBuildUpdate = dataBuildList.get(i).getDatabuildUpdate();
                                    dataBuildNew = dataBuildList.get(i).getDatabuildNew();
                                    // Worked case: with a stored update of 4, a server value of 5
                                    // stores 5 and its new number and then rebuilds. A server
                                    // value of 4 or 3 only overwrites the stored numbers without a
                                    // rebuild, so a lower server value replaces a higher stored
                                    // one.
                                    if (dataBuildUpdate > SharedPreferenceManager.getDataBuildUpdate(getContext())) {
                                        Log.d("mytag", "DataBuildUpdate :" + dataBuildUpdate);
                                        Log.d("mytag", "DataBuildNew :" + dataBuildNew);
                                        SharedPreferenceManager.setDataBuildUpdate(getContext(),dataBuildUpdate);
                                        SharedPreferenceManager.setDataBuildNew(getContext(),dataBuildNew);
                                        Log.d("mytag", "DataBuildUpdate :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                                        Log.d("mytag", "DataBuildNew :" + SharedPreferenceManager.getDataBuildNew(getContext()));

                                        refreashFragment();

                                    }
                                    else{
                                        SharedPreferenceManager.setDataBuildUpdate(getContext(),dataBuildUpdate);
                                        SharedPreferenceManager.setDataBuildNew(getContext(),dataBuildNew);
                                        Log.d("mytag", "DataBuildUpdate :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                                        Log.d("mytag", "DataBuildNew :" + SharedPreferenceManager.getDataBuildNew(getContext()));

                                    }
                                }

                            } catch (Exception e) {
                                Log.d("mytag", "onResponse dataBuildList EXC:::: " + e);
                            }


                        }
                    }
                }

                @Override
                public void onFailure(Call<List<DataBuild>> call, Throwable t) {
                    Log.e("mytag", "DataBuildonFailure :" + call.request().url());
                    Log.e("mytag", "DataBuildonFailure :" + t.getLocalizedMessage());

                }
            });

                }
        } catch (Exception e) {
            Log.d("mytag", "DataBuildUpdate: EXC1: " + e);
        }


    }

    private void loadStoresFromLocal() {
        try {
            Log.d("mytag", " insideLoadStoresFromLocal");

            mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
            if (mStoresList != null) {
                Log.d("mytag", "LoadStoresFromLocal: " + mStoresList.size());
                ll_all_magazine.removeAllViews();
                for (int i = 0; i < mStoresList.size(); i++) {
                    if (i == 0) {
                        last_add = Integer.parseInt(mStoresList.get(i).storeId);
                    } else {
                        if (Integer.parseInt(mStoresList.get(i).storeId) < last_add) {
                            position = i;
                            last_add = Integer.parseInt(mStoresList.get(i).storeId);
                        }
                    }
                    FileUtility.getmagazine(getActivity(), i);
                    set_all_magazine(ll_all_magazine, i);
                }
                List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                if (last_added != null && LastAddedDataShow) {
                    setdata(last_added);
                }
            }
        } catch (Exception e) {
            Log.e("mytag", " loadStoresFromLocal" + e.getMessage());
            e.printStackTrace();
        }


    }


    /**
     * Adds the single-brand detail on top of the content area, carrying the edition object, its
     * position, its index and the list type. If that detail is already the top fragment in the
     * content area, nothing is added, so repeated taps do not stack copies.
     */
    private void openNewSingleBrandEditionDetail(Integer pos, int getSizeOfMagzines, MagazineDetailDto MagazineDetailObj, String string) {

        try {
            SigleBrandDetailFragment detailFragment = new SigleBrandDetailFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment currentFragmentOnView = fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());

            Bundle extras = new Bundle();
            extras.putSerializable("MagazineDetailObj", MagazineDetailObj);
            extras.putInt("POS", pos);
            extras.putInt("Index", getSizeOfMagzines);
            extras.putString("Type", string);

            if (!(currentFragmentOnView instanceof SigleBrandDetailFragment)) {

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                detailFragment.setArguments(extras);
                fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), detailFragment);
                fragmentTransaction.addToBackStack("sbDetail");
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openEditionDetailSingleBrand: Exc: " + e);
        }

    }

    /**
     * Starts the store loading for the current mode. The store list then drives the per-store
     * magazine requests and the cells.
     */
    private void storeLoadingAPICalls() {


        // Re-read on each call, so later reloads pick up a changed constant.
        LastAddedDataShow = KIWIConstants.LastAddedDataShow;
        Log.d("mytag", "onCreateView: showOnlyFirstHorizontalListInHomeOfEdititesScreen: " + CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()));


        // First-list-only mode: the all-magazine section is hidden, and an inline listener handles
        // the stores instead of onStoreLoaded.
        if (KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen) {
            Log.d("mytag", "onCreateView: IF showOnlyFirstHorizontalListInHomeOfEdititesScreen " + CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()));

            main_all_magazine.setVisibility(View.GONE);

            Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), new Store.OnStoreLoadedListener() {
                @Override
                public void onStoreLoaded(final List<StoreDto> stores) {
                    try {
                        List<StoreDto> stores_return;
                        // A non-null answer is saved first and then read back. A null answer falls
                        // back to the stores saved earlier. Either way, startCachedLoading redraws
                        // the cached rows before the magazine requests start.
                        if (stores != null) {
                            FileUtility.writeStores(getContext(), stores);
                            Log.e("home", "onStoreLoaded: writeStores" + stores.size());
                            for (int i = 0; i < stores.size(); i++) {
                                Log.d("write", "onStoreLoaded: " + stores.get(i).storeTitle);

                            }
                            stores_return = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                            startCachedLoading();
                        } else {
                            Log.e("home", "onStoreLoaded: ELSE  writeStores");
                            stores_return = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                            startCachedLoading();
                        }
                        mStoresList = stores_return;
                        Log.d("mytag", "onStoreLoaded: mStoresList:: " + mStoresList.size());
                        // initializeApiCall then clears this same list and keeps only the first
                        // stored store.
                        initializeApiCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onStoreLoaded: EXC:::" + e);
                    }
                }
            });

        } else {
            //showAll Apis
            if (!InternetUtility.isInternetAvailable(getActivity())) {
                mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                if (mStoresList != null) {
                    Log.d("mytag", "onCreateView: Else Offline: " + mStoresList.size());
                    ll_all_magazine.removeAllViews();
                    // Scans for the smallest numeric store id, keeping it in last_add and its
                    // index in position.
                    for (int i = 0; i < mStoresList.size(); i++) {
                        if (i == 0) {
                            last_add = Integer.parseInt(mStoresList.get(i).storeId);
                        } else {
                            if (Integer.parseInt(mStoresList.get(i).storeId) < last_add) {
                                position = i;
                                last_add = Integer.parseInt(mStoresList.get(i).storeId);
                            }
                        }

                        // The returned list is not used here. set_all_magazine draws the cell from
                        // mStoresList.
                        FileUtility.getmagazine(getActivity(), i);
                        set_all_magazine(ll_all_magazine, i);
                    }
                    List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                    if (last_added != null && LastAddedDataShow) {
                        setdata(last_added);
                    }
                }
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            } else {
                String storesUrl = CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey());
                Log.e("mytag", "Store Loading:" + storesUrl);

                // Online: this fragment receives the stores in onStoreLoaded. Routes and the
                // last-added list load alongside when they are enabled.
                Store.startLoadingStoresInThread(storesUrl, this);
                if (KIWIConstants.Routeshow) {
                    Log.d("mytag", "onCreateView: RouteShow::" + CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));

                    Route.startLoadingRoutesInThread(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));

                }

                if (LastAddedDataShow) {
                    Log.d("mytag", "onCreateView: LastAddedDataShow::" + CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "latest"));

                    Store.startLoadingLastaddedInThread(CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "latest"), this);
                }

                if (KIWIConstants.hideAllMagazine) {
                    main_all_magazine.setVisibility(View.GONE);
                } else {
                    // The progress dialog shown here is dismissed by the magazine callbacks after
                    // the last store answers, or by a button of a retry dialog.
                    if (KIWIConstants.showProgressDialogInHomeFragment) {
                        myLoader = ReaderConstants.showDialog(getActivity());
                        myLoader.show();
                        myLoader.setCanceledOnTouchOutside(true);
                    }
                }
            }
        }
    }

    /**
     * Reads the user's delete choice and removes downloaded editions older than a week or a month.
     * The choice is matched against localized strings, so any other value, including never,
     * deletes nothing.
     */
    private void deleteDownloadedMagazinesData() {
        try {
            // The choice made in the delete downloads setting replaces the app's default
            SPLib spLib = new SPLib(getActivity());
            if (spLib.checkSharedPrefs("delete_option")) KIWIConstants.deleteDownloadsSetting = spLib.getPref("delete_option");
            downloadedMagzinesforDelete = FileUtility.getDownloadedMagazineList(getActivity());
            if (downloadedMagzinesforDelete != null && downloadedMagzinesforDelete.size() >0) {
                Log.d("mytag", "deleteDownloadedMagazinesData: Size::" + downloadedMagzinesforDelete.size());
                Log.d("mytag", "deleteDownloadedMagazinesData: Date::" + downloadedMagzinesforDelete.get(0).dowloadedDate);
            }

            // The never setting or an empty download list skips the age check.
            if (downloadedMagzinesforDelete != null && !KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase(getResources().getString(R.string.str_never)) &&  downloadedMagzinesforDelete.size()>0) {
                if (KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase(getResources().getString(R.string.str_week))) {
                    for (int i = 0; i < downloadedMagzinesforDelete.size(); i++) {
                        // Each downloaded edition is checked against 7 days for the week setting
                        // and against 30 days for the month setting.
                        calculateDateDifference(i,7);
                    }
                }else if (KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase(getResources().getString(R.string.str_month))) {
                    for (int i = 0; i < downloadedMagzinesforDelete.size(); i++) {
                        calculateDateDifference(i,30);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Computes the age in whole days between the download time and the date saved in preferences,
     * not the device clock. Both values must use the dd-MM-yyyy HH:mm pattern; otherwise a
     * ParseException is logged and nothing is removed.
     */
    private void calculateDateDifference(int pos,int checkDays) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            Date storedDate = simpleDateFormat.parse(downloadedMagzinesforDelete.get(pos).dowloadedDate);
            Date currentDate = simpleDateFormat.parse(SharedPreferenceManager.getSavedDate(getActivity()));

            // The division truncates at each step. A gap of 167 hours gives 6 days and keeps the
            // edition under the 7-day rule, while 168 hours gives 7 days and removes it.
            long difference = currentDate.getTime() - storedDate.getTime();

            long hoursSince = difference/1000/60/60;
            long daysSince = hoursSince/24;

            Log.d("mytag", "calculateDateDifference: Days:"+daysSince);
            Log.d("mytag", "calculateDateDifference: hours:"+hoursSince);

            if (daysSince >= checkDays) {
                // Removal deletes the folder and the record, then detaches and reattaches the
                // fragment. Later indexes in the loop still refer to downloadedMagzinesforDelete
                // as it was read before the loop.
                removeMagazineData(downloadedMagzinesforDelete,pos);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("mytag", "calculateDateDifference: "+e);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "calculateDateDifference: "+e);
        }

    }



    /**
     * Prepares the store list and starts one magazine request per store. The results come back to
     * Onmagazineloaded(list, index) carrying that store's index.
     */
    void initializeApiCall() {

        try {

            // Clears the current store list in place. In first-list-only mode, only the first
            // stored store is put back.
            if (mStoresList != null) {
                mStoresList.clear();
            }


            List<StoreDto> storesReturn = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());

            if (KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen) {
                if (storesReturn.size() > 0) {
                    mStoresList.add(storesReturn.get(0));
                }
            }

            if (InternetUtility.isInternetAvailable(getActivity())) {
                if (mStoresList != null) {

                    // A progress dialog is shown only when at least one store will be requested.
                    if (mStoresList.size() >= 1) {
                        if (KIWIConstants.showProgressDialogInHomeFragment) {
                            myLoader = ReaderConstants.showDialog(getActivity());
                            myLoader.show();
                            myLoader.setCanceledOnTouchOutside(true);
                        }
                    }

                    for (int i = 0; i < mStoresList.size(); i++) {
                        // Both fields refer to the same list, and the callbacks use its size to
                        // detect the last answer. For example, with 3 stores the requests go out
                        // with indexes 0, 1 and 2.
                        mStoresList_magazine = mStoresList;
                        magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                        Article.startLoadingArticles_returnThread(magazineUrl, i, this);

                    }

                } else {
                    // With no store list yet, the store and route loads start again instead of the
                    // magazine requests.
                    Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
                    Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
                    if (KIWIConstants.showProgressDialogInHomeFragment) {
                        myLoader = ReaderConstants.showDialog(getActivity());
                        myLoader.show();
                        myLoader.setCanceledOnTouchOutside(true);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "initializeApiCall: Exc::" + e);
        }


    }

    /**
     * Applies the saved language to both the fragment's and the activity's resources, so strings
     * resolved from either context match.
     */
    private void setLocale() {
        String language = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: " + language);

        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = new Locale(language);
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        Resources resourcesAct = getActivity().getResources();
        Configuration configAct = resourcesAct.getConfiguration();
        configAct.setLocale(locale);
        resourcesAct.updateConfiguration(configAct, resourcesAct.getDisplayMetrics());

    }

    /**
     * The second entry of fontsListCore is the bold face. Callers check that at least two entries
     * exist before using it.
     */
    private void textBold(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]));
    }

    /**
     * The first entry of fontsListCore is the regular face. Callers check that the list is not
     * empty.
     */
    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]));
    }


    /**
     * When offline, this shows the no-internet alert. When online and logged in with personal
     * lists enabled, the personal list loads on a background thread.
     */
    private void isLoggedIn() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            boolean loggedIn = SharedPreferenceManager.loggedIn(getActivity());
            Log.e("HomeFragment", "LoggedIn " + loggedIn);
            if (loggedIn && KIWIConstants.getPersonalisedList) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Give the store list a head start before loading the personal list
                        SystemClock.sleep(3100);
                        // StoreListMode is sent lowercased. The answer arrives in
                        // onPersonaLsitloaded.
                        get_personal_list(String.valueOf(CoreConstant.StoreListMode));
                    }
                }).start();
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }


    private void get_personal_list(String mode) {
        Store.startLoadingPersonalThread(CoreApiConstants.getPesonlaListData(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), mode.toLowerCase()), this);

    }


    /**
     * Draws the downloaded editions into both the read-further row and the continue-read row. When
     * downloads exist, the download placeholder and the continue-reading container are hidden.
     * When there are none, both sections are hidden.
     */
    private void set_read_further() {

        try {
            read_further_list = FileUtility.getDownloadedMagazineList(getActivity());

            if (read_further_list != null && read_further_list.size() > 0) {
                Log.d("mytag", "set_read_further:read_further_list: " + read_further_list.size());
                // setdata_common appends only the items beyond the row's current child count, so
                // calling it again with the same list adds nothing.
                setdata_common(read_further_list, ll_read_further);
                setdata_common(read_further_list, ll_continue_read);

                ll_download_placeholder.setVisibility(View.GONE);
                ll_continue_reading.setVisibility(View.GONE);

            } else {
                Log.d("mytag", "set_read_further:read_further_list: NULL");
                main_read_further.setVisibility(View.GONE);
                ll_continue_reading.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_read_further: EX: " + e);
        }
    }

    /**
     * Adds one cell for store index count to the given row. The cell's picture opens that store's
     * editions through onClick.
     */
    private void set_all_magazine(LinearLayout linearLayout, int count) {

        Log.d("mytag", "set_all_magazine: Display Matrix:" + CommonUtilityKIWI.getDisplayMetrics(getActivity()));
        try {
            View view = null;

            if (KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }
            // This check runs after the first choice and wins: with homeAllMagazineImageCell off,
            // the full cell layout is used even when homeFragmentOnlyImageCell is on.
            if (!KIWIConstants.homeAllMagazineImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }

            linearLayout.addView(view);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            ImageView img = (ImageView) view.findViewById(R.id.list_item_hlv);
            if (KIWIConstants.RemoveBackgroundMagazines) {
                rl.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img
                        .getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                img.setLayoutParams(params);
            }
            RelativeLayout picture = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);

            RelativeLayout itemlistview = (RelativeLayout) view.findViewById(R.id.rl_listview_item);

            RelativeLayout bgtitle = (RelativeLayout) view.findViewById(R.id.rl_bg_color);
            TextView padding = (TextView) view.findViewById(R.id.padding);
            TextView txtview = (TextView) view.findViewById(R.id.hlv_item_text_type);
            // Custom titles are rendered as two-colour HTML built from the store title. Otherwise
            // the plain store title is shown.
            if (KIWIConstants.showMagazinecustomTitles) {
                String customTitle = CommonUtilityKIWI.setCustomTitle(mStoresList.get(count).storeTitle);
                txtview.setText(Html.fromHtml(CommonUtilityKIWI.getColorHTML(customTitle, getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2))));
                txtview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                Log.d("mytag", ": Download showMagazinecustomTitles.....");
            } else {
                txtview.setText(mStoresList.get(count).storeTitle);

            }

            padding.setVisibility(View.GONE);
            if (fontChangeCore) {
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(padding);
                        textRegular(txtview);

                    } else {
                        textRegular(padding);
                        textRegular(txtview);
                    }
                }
            }

            // The tag has the form store index,all and is parsed by onClick. For example, 2,all
            // opens the detail for store 2 with type all.
            picture.setTag(count + "," + "all");
            picture.setOnClickListener(this);
            bgtitle.setVisibility(View.GONE);
            final String imageurl = mStoresList.get(count).thumbnail;
            Log.e("mStoresList", "storeTitle : " + mStoresList.get(count).storeTitle);
            Log.e("mStoresList", "image url : " + imageurl);

            // The image cache key is the id parsed from the thumbnail URL. When parsing fails, the
            // key stays empty.
            String id = "";
            try {
                id = getIdFromExisitingUrl(imageurl);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "set_all_magazine: Img EX:" + e);
            }
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), id, img);

            Log.d("mytag", "set_all_magazine: ChildViews:" + linearLayout.getChildCount());

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_all_magazine: Exc::" + e);
        }
    }

    /**
     * Returns the third segment of the URL path. For a path of /images/123/cover.png, splitting on
     * / gives an empty first element, then images, 123 and cover.png, so 123 is returned. A
     * malformed URL, or a path with fewer segments, throws to the caller.
     */
    String getIdFromExisitingUrl(String urlString) throws Exception {
        String id = "";
        try {
            URL url = new URL(urlString);
            String path = url.getPath();
            String pathRegx = "/";
            String[] arr = path.split(pathRegx);
            id = arr[2];
            Log.d("pathing", id + " ");
        } catch (Exception e) {
            throw e;
        }

        return id;
    }


    /**
     * Appends a cell for each item of dataSet whose index is at or beyond the row's current child
     * count. Each cell gets a delete button and the click handling for downloaded editions.
     */
    private void setdata_common(final List<MagazineDetailDto> dataSet, LinearLayout current_linearLayout) {

        View view = null;

        // Starting at the child count makes the call additive: a row with 3 cells and a list of 5
        // gains cells 3 and 4 only.
        int clstartIndex = current_linearLayout.getChildCount();

        for (int i = clstartIndex; i < dataSet.size(); i++) {

            if (KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }

            // Both counters grow per cell and become view ids, so setValidText can find this
            // cell's views later through the activity.
            Count++;
            imageCount++;
            view.setBackground(getResources().getDrawable(R.drawable.transaparent));
            current_linearLayout.addView(view);

            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            ImageView img = (ImageView) view.findViewById(R.id.list_item_hlv);
            if (KIWIConstants.RemoveBackgroundMagazines) {
                rl.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img
                        .getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                img.setLayoutParams(params);
            }
            TextView txtview = (TextView) view.findViewById(R.id.hlv_item_text_type);
            txtview.setId(Count);
            TextView imageview_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

            if (fontChangeCore) {
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(txtview);
                        textRegular(imageview_bg);

                    } else {
                        textRegular(txtview);
                        textBold(imageview_bg);
                    }
                }
            }

            final ImageView bg_image = (ImageView) view.findViewById(R.id.imageview_bg);
            bg_image.setId(imageCount);

            RelativeLayout picture = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);

            String imageurl = dataSet.get(i).thumbnail;

            final MagazineDetailDto magazineObj = dataSet.get(i);
            LinearLayout loader = (LinearLayout) view.findViewById(R.id.loader);

            // Labels the cell from its download state and price. The label may change again later,
            // after a price lookup on the main thread.
            checkDownloadingStatus(magazineObj, txtview, imageview_bg, bg_image, current_linearLayout, ll_download_or_not, txtview.getId(), imageCount, loader);

            txtview.setTag(i + "," + "");

            ImageView delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
            ImageView delete_back = (ImageView) view.findViewById(R.id.delete_back);
            delete_iv.setVisibility(View.VISIBLE);
            delete_back.setVisibility(View.VISIBLE);
            // The delete index refers to read_further_list, which is the list set_read_further
            // passes here.
            delete_iv.setTag(i);
            delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index1 = (Integer) v.getTag();
                    showDeleteDialog(index1);

                }
            });


            // The edition id travels in the tag. Tapping the image opens the detail with neither
            // last-added nor personal set, which searches the downloaded list.
            String title = String.valueOf(dataSet.get(i).id);

            img.setTag(i + "," + title);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        String bIds = (String) v.getTag();
                        String[] bArr = bIds.split(",");
                        String bpos = bArr[0];
                        String bCurntStoreID = bArr[1];

                        Log.d("mytag", "onClick: Downloaded Edition.... ");
                        magazine_detail_screen(bCurntStoreID, false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A tag of an index and an empty field, such as "3,", reaches onClick's final branch.
            // Splitting it yields the single element 3, because a trailing empty field is dropped,
            // and edition 3 opens directly when the cell reads Read.
            ll_download_or_not.setTag(i + "," + "");
            ll_download_or_not.setOnClickListener(HomeFragment.this);

            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(dataSet.get(i).id), img);
        }
    }

    /**
     * Asks for confirmation before deleting read-further edition i. OK removes it and rebuilds the
     * screen; Cancel only closes the dialog.
     */
    private void showDeleteDialog(int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(getActivity().getString(R.string.deletemagazine_title));
        builder.setMessage(String.format(getActivity().getString(R.string.deletemagazine_confirm), read_further_list.get(i).title));

        builder.setPositiveButton(getActivity().getString(R.string.deletemagazine_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        removeMagazineData(read_further_list, i);
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(getActivity().getString(R.string.deletemagazine_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }


    /**
     * Deletes the edition's folder and its downloaded record, then rebuilds the fragment so every
     * row is drawn from the updated storage.
     */
    private void removeMagazineData(List<MagazineDetailDto> mMagazineList, int storeNum) {
        MagazineDetailDto magazineDetailDto = mMagazineList.get(storeNum);
        File folder = new File(CoreConstant.getMagazineFolder(magazineDetailDto.id));
        FileUtility.deleteDirectory(folder);
        FileUtility.removeDownloadedMagazine(getActivity(), magazineDetailDto);

        // Re-attach the fragment so the shelves are rebuilt
        FragmentTransaction fragTransaction = (getFragmentManager()).beginTransaction();
        fragTransaction.detach(this);
        fragTransaction.attach(this);
        fragTransaction.commit();
    }


    /**
     * Opens the detail for the edition whose id equals CurntStoreID. For each stored store j, it
     * picks a source list by the flags: last-added, personal or downloaded. When that source is
     * null, it falls back to store j's own list with type all. The first match opens with its
     * index and j.
     */
    private void magazine_detail_screen(String CurntStoreID, boolean lastadded, boolean personel) {


        Log.e("HomeFragment", "Sent MagazineID:" + CurntStoreID);

        Log.e("HomeFragment", " lastAdded type: " + lastadded);
        Log.e("HomeFragment", "personel type: " + personel);
        CoreKIWIActivity.checkAdScreenCount();
        List<StoreDto> listing = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());

        String type;
        if (listing != null) {
            Log.e("HomeFragment", "listing size " + listing.size());
            // The flag-selected list is the same for every j, so a match in it is found at j = 0.
            // Only the all fallback differs per store.
            for (int j = 0; j < listing.size(); j++) {
                if (personel || lastadded) {
                    if (lastadded) {
                        type = "lastadded";

                        magazine = FileUtility.getmagazine_lastadded(getActivity());
                    } else {


                        type = "personel";
                        Log.e("HomeFragment", "personel");
                        magazine = FileUtility.getpersonal_listing(getActivity());
                        Log.e("HomeFragment", "magazine size: " + magazine.size());
                    }
                } else {

                    type = "downloaded";
                    magazine = FileUtility.getDownloadedMagazineList(getActivity());
                    Log.e("HomeFragment", "downloaded::" + magazine.size());

                }
                if (magazine == null) {
                    Log.e("HomeFragment", "all");
                    type = "all";
                    magazine = FileUtility.getmagazine(getActivity(), j);
                }
                if (magazine != null) {
                    Log.d("mytag", "magazine_detail_screen: magazine Size: " + magazine.size());
                    for (int i = 0; i < magazine.size(); i++) {
                        String MagId1 = String.valueOf(magazine.get(i).id);
                        if (MagId1.equals(CurntStoreID)) {
                            Log.e("HomeFragment", "MagazineID" + MagId1);

                            call_magazinedetail(i, j, true, lastadded, personel, type, magazine.get(i));

                            return;
                        }
                    }
                } else {
                    Log.d("mytag", "magazine_detail_screen: Magazine List NULL ");
                }
            }
        }
        // When no store yields a match, personal requests with an empty store list search the
        // personal listing. Everything else searches the downloaded list and opens the match with
        // store index 0.
        if (personel && listing.size() == 0) {
            List<MagazineDetailDto> magazineList = FileUtility.getpersonal_listing(getActivity());
            for (int i = 0; i < magazineList.size(); i++) {
                String MagId1 = String.valueOf(magazineList.get(i).id);
                if (MagId1.equals(CurntStoreID)) {
                    Log.e("HomeFragment", "MagazineID" + MagId1);
                    type = "personel";
                    call_magazinedetail(i, 0, true, lastadded, personel, type, magazineList.get(i));
                    return;
                }
            }
        } else {
            Log.d("mytag", "magazine_detail_screen: start offline.......");
            magazine = FileUtility.getDownloadedMagazineList(getActivity());
            Log.e("HomeFragment", "downloaded::" + magazine.size());
            for (int i = 0; i < magazine.size(); i++) {
                String MagId1 = String.valueOf(magazine.get(i).id);
                if (MagId1.equals(CurntStoreID)) {
                    Log.e("HomeFragment", "MagazineID" + MagId1);
                    type = "downloaded";
                    call_magazinedetail(i, 0, true, false, false, type, magazine.get(i));
                    return;
                }
            }
        }


    }


    /**
     * Sets the cell's label. Editions in the active download map read Downloading. Otherwise
     * setValidText labels the cell now: with the stored newPrice when one is present and not -1,
     * or else with the base price followed, when online, by a price refresh 3100 ms later.
     */
    private void checkDownloadingStatus(final MagazineDetailDto magazineObj, final TextView textview, final TextView bg, final ImageView iv,
                                        final LinearLayout llv, final LinearLayout ll_download_or_not, final int id, final int imgid, LinearLayout loader) {
        try {
            Context context = Core.getInstance().getCoreSetup().getAppContext();
            HashMap downloadMagazineHashmap = FileUtility.getDownloadMagazineHashmap(context);
            final Handler mHandler = new Handler(Looper.getMainLooper());
            // Keys in the download map take the form magazine_ followed by the edition id.
            if (downloadMagazineHashmap != null && downloadMagazineHashmap.containsKey("magazine_" + magazineObj.id)) {
                textview.setText(R.string.downloading);
                textview.setText(R.string.downloading);

            } else {
                if (magazineObj.newPrice != null && !magazineObj.newPrice.equals("-1")) {
                    setValidText(magazineObj, true, textview, bg, iv, llv, ll_download_or_not, id, imgid);
                } else {
                    setValidText(magazineObj, false, textview, bg, iv, llv, ll_download_or_not, id, imgid);
                    if (InternetUtility.isInternetAvailable(getActivity())) {


                        // The wait runs on its own thread, and the lookup is then posted back to
                        // the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        getUpdatedPrice(magazineObj, textview, bg, iv, llv, ll_download_or_not, id, imgid);
                                    }
                                });

                            }
                        }).start();
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Asks GetPriceService for the current price and relabels the cell with the reply. The reply
     * carries the edition under download_object together with the two view ids, and the label is
     * applied through setValidText with isNewPrice set.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj, final TextView textView, final TextView bg, final ImageView iv,
                                 final LinearLayout llv, final LinearLayout ll_download_or_not, final int id, final int imgid) {
        // Created without a looper argument while running on the main thread, because this method
        // is only reached from a main-thread post. Replies are therefore handled on the main
        // thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto downloadMagazine = (MagazineDetailDto) bundle.get("download_object");
                final int id = bundle.getInt("id", -1);
                final int imgid = bundle.getInt("imgid", -1);
                Log.d("upid", downloadMagazine.id + " " + magazineObj.id);
                Log.d("upid", downloadMagazine.newPrice + " " + magazineObj.newPrice);
                // The fetched price is copied into the original object, so later labelling of that
                // same object uses it.
                magazineObj.newPrice = downloadMagazine.newPrice;
                setValidText(downloadMagazine, true, textView, bg, iv, llv, ll_download_or_not, id, imgid);

            }
        };
        try {
            final Handler mHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent(getContext(), GetPriceService.class);
                                // The Messenger wraps the handler above, so the service can send
                                // its reply back to this fragment.
                                intent.putExtra("messenger", new Messenger(handler));
                                intent.putExtra("magazine_position", -1);
                                intent.putExtra("download_object", magazineObj);
                                intent.putExtra("id", id);
                                intent.putExtra("imgid", imgid);
                                getActivity().startService(intent);
                            } catch (Exception e) {

                            }
                        }
                    });

                }
            }).start();


        } catch (Exception ex) {

        }
    }

    /**
     * Chooses a cell's label. A downloaded edition (index.xml and the PDF present, and its id in
     * previouslyDownloadedMagazines) reads Read or its title, or Update when version.txt differs.
     * Otherwise the price decides between a login-to-download text, Buy with the price, and
     * Download. The final label becomes the content description that onClick compares with Read.
     */
    private void setValidText(final MagazineDetailDto magazineDetailObj, boolean isNewPrice, final TextView btn_download,
                              TextView bg, final ImageView iv, LinearLayout llv, LinearLayout ll_download_or_not, int id, int imgid)
    {
        // A detached fragment has no activity, so labelling stops here.
        if(getActivity() == null) {
            return;
        }

        if(magazineDetailObj==null){
            return;
        }

        if(!magazineDetailObj.title.isEmpty()) {
            Log.d("mytag", "setValidText: Title:: " + magazineDetailObj.title);
        }

        if(KIWIConstants.showMagazinecustomTitles) {
            btn_download.setLines(2);
            btn_download.setGravity(Gravity.CENTER);
        }

        String magazineFolder = CoreConstant.getMagazineFolder(magazineDetailObj.id);
        File indexFile = new File(magazineFolder + "/index.xml");
        File pdfFile = new File(magazineFolder + "/" + magazineDetailObj.id + ".pdf");
        File versionFile = new File(magazineFolder + "/version.txt");

        // Re-reading the downloaded list when the files exist lets a download that finished after
        // view creation count as downloaded.
        if (indexFile.exists() && pdfFile.exists()) {
            updatePreviouslyDownloadedMagazines();
        }

        String version = null;
        boolean magazineDownloaded = false;
        if (previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto mgzn : previouslyDownloadedMagazines) {
                if (magazineDetailObj.id == mgzn.id) {
                    magazineDownloaded =true;
                    break;

                }
            }
        }

        if ( (indexFile.exists() && pdfFile.exists()) && magazineDownloaded) {
            // Without version.txt, version stays null and the label is left unchanged.
            if (versionFile.exists()) {
                version = FileUtility.readFromFile(versionFile);
            }

            if (version != null) {
                int versionNo = Integer.parseInt(version.trim());
                // Equal versions mean the local copy is current. For example, version.txt holding
                // 3 against an edition version of 4 shows Update in the update colour.
                if (magazineDetailObj.version == versionNo) {
                    if (KIWIConstants.CoverMagazineName) {
                        if(magazineDetailObj.title.isEmpty()) {

                                btn_download.setText(getString(R.string.read));

                        }else{
                            if (KIWIConstants.showMagazinecustomTitles) {
                                String customText = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                                String titleString = CommonUtilityKIWI.getColorHTML(customText, getResources().getString(R.color.custom_title_color1),
                                        getResources().getString(R.color.custom_title_color2));

                                if(!magazineDetailObj.title.isEmpty()) {
                                    btn_download.setText(Html.fromHtml(titleString));
                                }

                            }else {
                                String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazineDetailObj.title);
                                Log.d("mytag", "setValidText: titleString::" + titleString);
                                btn_download.setText(titleString);
                            }
                        }

                    } else {
                        btn_download.setText(getString(R.string.read));
                    }
                    // The image is looked up through the activity by imgid first. The view passed
                    // in is used when no view with that id is found.
                    ImageView readImage = (ImageView)getActivity().findViewById(imgid);
                    if(readImage!=null) {
                        readImage.setColorFilter(getResources().getColor(R.color.download_color));
                    }else
                        iv.setColorFilter(getResources().getColor(R.color.download_color));
                } else {
                    //change download icon color when update available version
                    btn_download.setText(getString(R.string.update));
                    iv.setColorFilter(getResources().getColor(R.color.update_color));
                }
            }
        }else{
            String magazinePrice;
            // With validateAPIPrices on, a refreshed price uses newPrice. With it off, or before a
            // refresh, the base price is used.
            if (isNewPrice)
                magazinePrice = !CoreConstant.validateAPIPrices? magazineDetailObj.price: magazineDetailObj.newPrice;
            else
                magazinePrice = magazineDetailObj.price;
            try {
                // The price string picks the branch: negative prices show the login-to-download
                // text, non-free prices show Buy with the currency price, and free ones show
                // Download.
                if (magazineDetailObj.checkNegative(magazinePrice)) {
                    // The title view is looked up through the activity by the Count id and used
                    // when found; btn_download is the fallback.
                    TextView download = (TextView)getActivity().findViewById(id);

                    if(fontChangeCore){
                        if(fontsListCore.length>0){
                            if(fontsListCore.length==1) {
                                textRegular(download);
                            }
                        }
                    }

                    // With both OverridePaidMagzines and CoverMagazineName set, the title replaces
                    // the login text whenever the title is not empty.
                    if (KIWIConstants.OverridePaidMagzines) {

                        if (KIWIConstants.CoverMagazineName) {

                            Log.d("mytag", "setValidText: title::: "+magazineDetailObj.title);
                            Log.d("mytag", "setValidText: storeTitle::: "+magazineDetailObj.storeTitle);
                            if(magazineDetailObj.title.isEmpty()) {
                                if(download!=null)
                                    download.setText(getString(R.string.download_login));
                                else
                                btn_download.setText(getString(R.string.download_login));

                            }else{
                                if (KIWIConstants.showMagazinecustomTitles) {
                                    if(!magazineDetailObj.title.isEmpty()) {
                                        String customText = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                                        String titleString = CommonUtilityKIWI.getColorHTML(customText, getResources().getString(R.color.custom_title_color1),
                                                getResources().getString(R.color.custom_title_color2));

                                        Log.d("mytag", "setValidTextDetails:  showMagazinecustomTitles.....");

                                            if (download != null)
                                                download.setText(Html.fromHtml(titleString));
                                            else
                                                btn_download.setText(Html.fromHtml(titleString));
                                    }
                                }else {
                                    String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazineDetailObj.title);
                                    Log.d("mytag", "setValidText: titleString::" + titleString);
                                    if (download != null)
                                        download.setText(titleString);
                                    else
                                        btn_download.setText(titleString);
                                }
                            }
                        } else {
                            if(download!=null)
                                download.setText(getString(R.string.download_login));
                            else
                                btn_download.setText(getString(R.string.download_login));
                        }
                    } else {
                        if(download!=null)
                            download.setText(getString(R.string.download_login));
                        else
                            btn_download.setText(getString(R.string.download_login));
                    }

                } else if (!magazineDetailObj.checkFree(magazinePrice)) {
                    TextView download = (TextView)getActivity().findViewById(id);

                    if(fontChangeCore){
                        if(fontsListCore.length>0){
                            if(fontsListCore.length==1) {
                                textRegular(download);
                            }
                        }
                    }

                    if (KIWIConstants.OverridePaidMagzines) {
                        if (KIWIConstants.CoverMagazineName) {
                            Log.d("mytag", "setValidText: title Buy::: "+magazineDetailObj.title);
                            Log.d("mytag", "setValidText: storeTitle Buy::: "+magazineDetailObj.storeTitle);

                            if(magazineDetailObj.title.isEmpty()) {
                                // When the label would show Buy and a price, it is written only if
                                // the id lookup found a view, and then at text size 12. Otherwise
                                // the cell keeps its earlier text.
                                if (download != null){
                                    download.setTextSize((float) 12);
                                    if (download != null)
                                        download.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magazinePrice));
                                    else
                                        btn_download.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magazinePrice));
                                }
                            }else {
                                if(KIWIConstants.showMagazinecustomTitles) {
                                    String customText = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                                    String titleString = CommonUtilityKIWI.getColorHTML(customText, getResources().getString(R.color.custom_title_color1),
                                            getResources().getString(R.color.custom_title_color2));
                                    if (download != null)
                                        download.setText(Html.fromHtml(titleString));
                                    else
                                        btn_download.setText(Html.fromHtml(titleString));
                                }else {
                                    String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazineDetailObj.title);
                                    Log.d("mytag", "setValidText: titleString::" + titleString);
                                    if (download != null) {
                                        Log.d("mytag", "setValidText: btn_download Buy:: " + btn_download.getText().toString());

                                        download.setText(titleString);
                                    } else {
                                        btn_download.setText(titleString);
                                    }
                                }
                            }
                        } else {
                            if(download!=null)
                            {
                                download.setTextSize((float) 12);

                                if (download != null)
                                    download.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magazinePrice));
                                else
                                    btn_download.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magazinePrice));
                            }
                        }
                    } else {
                        if(download!=null)
                        {
                            download.setTextSize((float) 12);
                            if (download != null)
                                download.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magazinePrice));
                            else
                                btn_download.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magazinePrice));
                        }
                    }
                } else {
                    TextView download = (TextView)getActivity().findViewById(id);

                    if(fontChangeCore){
                        if(fontsListCore.length>0){
                            if(fontsListCore.length==1) {
                                textRegular(download);
                            }
                        }
                    }

                    // Free editions show their title under CoverMagazineName. With custom titles,
                    // the fallback view receives the plain custom text rather than the HTML.
                    if (KIWIConstants.CoverMagazineName) {

                        if(magazineDetailObj.title.isEmpty()) {
                            if (download != null)
                                download.setText(getString(R.string.download));
                            else
                                btn_download.setText(getString(R.string.download));
                        }else{
                            if (KIWIConstants.showMagazinecustomTitles) {
                                if(!magazineDetailObj.title.isEmpty()) {
                                    String customText = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                                    String titleString = CommonUtilityKIWI.getColorHTML(customText, getResources().getString(R.color.custom_title_color1),
                                            getResources().getString(R.color.custom_title_color2));
                                    if (download != null)
                                        download.setText(Html.fromHtml(titleString));
                                    else
                                        btn_download.setText(customText);
                                }
                            }else {
                                String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazineDetailObj.title);
                                Log.d("mytag", "setValidText: titleString::" + titleString);
                                if (download != null)
                                    download.setText(titleString);
                                else
                                    btn_download.setText(titleString);
                            }
                        }

                    } else {
                        if(download!=null)
                            download.setText(getString(R.string.download));
                        else
                            btn_download.setText(getString(R.string.download));
                    }
                   Log.e("HomeFragment", "setValidText: " + magazineDetailObj.title);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The content description copies the final label. onClick reads it to decide whether a tap
        // opens the edition directly.
        ll_download_or_not.setContentDescription(btn_download.getText().toString());
    }

    /**
     * Refreshes the downloaded list from storage, using an empty list when storage returns null.
     */
    private void updatePreviouslyDownloadedMagazines(){
        List<MagazineDetailDto> filteredList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        previouslyDownloadedMagazines = filteredList ==  null?new ArrayList<>(): filteredList ;
        Log.e("HomeFragment", "updatePreviouslyDownloadedMagazines: "+ previouslyDownloadedMagazines.size() );
    }

    /**
     * Fills the top flipper. An ad at position 0 replaces the banners. Without one, banners come
     * from drawables or from remote URLs, or the flipper is hidden. The ad screen is the magazines
     * screen or the home screen, depending on showEditiesAddInHome.
     */
    private void initView(View inflate) {
        AdPosition     _btmposition        = null;

        try {
            _ads = AdManager.getAdsForScreen((KIWIConstants.showEditiesAddInHome?AdDTO.AdScreen.KiwiMagazines:AdDTO.AdScreen.KiwiHome));
            _btmposition = AdManager.isAdOnPosition(_ads, 0);


            // Position -1 is the bottom slot. It is filled only when ad_bottomLL is not null.
            AdPosition _adbtmposition = AdManager.isAdOnPosition(_ads, -1);
            if(_adbtmposition.hasAd && ad_bottomLL != null) {
                View btmAdView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) inflate, _adbtmposition.ad, getActivity(), true, true);
                ad_bottomLL.addView(btmAdView);
                ad_bottomLL.setVisibility(View.VISIBLE);
            }

            if(_btmposition.hasAd) {
                // Clearing first keeps repeated calls, such as after a rotation, from stacking ad
                // views in the flipper.
                mViewFlipper.removeAllViews();
                // With the personal-offer placeholder enabled, the ad view is still added but the
                // flipper stays hidden.
                if(KIWIConstants.home_ShowPlaceholder_PersonalOffer) {
                    mViewFlipper.setVisibility(View.GONE);
                }else {
                    mViewFlipper.setVisibility(View.VISIBLE);
                }
                try {
                    Log.e("mViewFlipper", "mViewFlipper addView:");
                    View btmAdView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) inflate, _btmposition.ad, getActivity(), true);
                    mViewFlipper.addView(btmAdView);
                }catch(Exception e){
                     Log.e("mViewFlipper", "mViewFlipper Exc:"+e);
                }
            }else{
                if(banner_show){
                    if(CoreConstant.Magazine_ShowBannerLocally){
                        Log.e("local", "local== ");
                        for(int i=0;i<bannerImagesDrawable.length;i++){
                            bannerIv = new ImageView(getActivity());
                            bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
                            setFlipperImage(bannerIv, 2.66f);
                        }
                    }else {
                        boolean isNetworkAvailable = InternetUtility.isInternetAvailable(getActivity());
                        Log.e("local", "online== ");
                        for (int i = 0; i < bannerImageUrl.length; i++) {
                            // Each download appends its banner when it completes, sized from that
                            // bitmap's own aspect ratio. A null bitmap is only logged.
                            new CustomImageDownload().Download(bannerImageUrl[i], isNetworkAvailable, new AsyncBitmapCallback() {
                                @Override
                                public void onComplete(Bitmap bm) {
                                    if (bm != null) {
                                        int imageWidth = bm.getWidth();
                                        int imageHeight = bm.getHeight();
                                        ImageView bannerView = new ImageView(getActivity());
                                        bannerView.setImageBitmap(bm);
                                        setFlipperImage(bannerView, ((float) imageWidth / imageHeight));
                                    }else{
                                        Log.d("mytag", "onComplete: Flipper bitmap null");
                                    }
                                }
                            });
                        }
                        // Offline, the flipper is hidden, although the downloads were still
                        // attempted with the offline flag passed in.
                        if(!isNetworkAvailable)
                            mViewFlipper.setVisibility(View.GONE);
                    }
                } else{
                    mViewFlipper.setVisibility(View.GONE);
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sizes the flipper to the full screen width and a height of width divided by ratio, then
     * appends the image and starts flipping. For example, a width of 1080 and the local ratio 2.66
     * give 406.015, truncated to 406 px. Each call resets the flipper size, so the last image
     * added sets it.
     */
    private void setFlipperImage(ImageView bannerIv,float ratio) {
        Log.d("mytag", "setFlipperImage:");
        Display display = ((WindowManager)Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;//screen width
        float h = width / ratio;
        int height = (int) h;
        Log.d("mytag", "setFlipperImage: W:"+width+"  H:"+h);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        mViewFlipper.setLayoutParams(layoutParams);
        Log.d("mytag", "setFlipperImage: bannerIv W:"+bannerIv.getWidth()+"  H:"+bannerIv.getHeight());
        mViewFlipper.addView(bannerIv);
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));
        mViewFlipper.startFlipping();
        // A new swipe detector is created for each image. The touch listener returns true for
        // every event, claiming the touch stream for the flipper.
        detector = new GestureDetector(new SwipeGestureDetector(getActivity(),mViewFlipper));

        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                detector.onTouchEvent(motionEvent);
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("mytag", "onResume: Home ");
        try {
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            // This fragment is detached and reattached on each resume that does not follow a
            // freshly created view, to force its view to be rebuilt. The lookup by the
            // "homeFragment" tag below does the same again through the activity's manager.
            boolean rebuild = !viewRebuilt;
            viewRebuilt = false;
            if (rebuild) getFragmentManager().beginTransaction().detach(this).attach(this).commit();

            if(rebuild && getActivity()!=null) {
                Log.d("mytag", "onResume: Home Reloading fragment.. ");
                Fragment currentFrag = getActivity().getSupportFragmentManager().findFragmentByTag("homeFragment");
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                transaction.detach(currentFrag);
                transaction.attach(currentFrag);
                transaction.commit();
            }else if(getActivity()==null){
                Log.d("mytag", "onResume: Home getActivity NULL ");
            }

            // An edition reload requested through reloadEditions runs once here, and the flag is
            // then cleared.
            if (CoreConstant.reloadEditions) {
                Log.d("mytag", "onResume: Home Reloading editions.... ");
                storeLoadingAPICalls();
                CoreConstant.reloadEditions = false;
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "onResume: Home Exc:" + e);
        }
    }

    /**
     * A result of 1 for request code 1 replaces the content area with a fresh HomeFragment. Other
     * results, and a null intent, change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("call","== "+requestCode);
        if (requestCode ==1) {
            String result = data != null ? data.getStringExtra("result") : null;

            if ("1".equals(result)) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                HomeFragment report = new HomeFragment();
                transaction.replace(CoreKIWIActivity.getkiwicontent_layout(), report);
                transaction.commit();
            }
        }
    }
    @Override
    public void onClick(View v) {

        int view_id = v.getId();
        /**
         * Clicks on the "more" items are ignored here; other items are handled by the section
         * named in their tag. When the item reads as "Read", the magazine is opened directly.
         */
        if (view_id == R.id.red_futher_item_more || view_id == R.id.subscription_more ) {

        } else {
            // Tags are comma lists: index,all for store cells; index,last,id and index,personal,id
            // for list cells; and an index followed by an empty field for downloaded cells. An
            // empty or missing tag is ignored.
            if (v.getTag() != null && !v.getTag().equals("")) {
                String str1 = (String) v.getTag();
                if (str1.contains("all")) {
                    str1 = (String) v.getTag();
                    String[] tags = str1.split(",");
                    String pos = tags[0];
                    String index = tags[1];
                    Log.e("HomeFragment", "MagazineID" + str1);
                    Log.e("HomeFragment", "MagazineID" + str1);
                    // For store cells the index is the store slot. It is passed as index, with
                    // position 0 and no edition object, so 2,all opens store 2.
                    call_magazinedetail(0, Integer.parseInt(pos), true, false, false, "all", null);
                } else if (str1.contains("last")) {

                    str1 = (String) v.getTag();
                    String[] tags = str1.split(",");
                    String pos = tags[0];
                    // The third field is the edition id. For example, 3,last,1234 opens edition
                    // 1234, or, when the label is Read, opens item 3 of the stored last-added list
                    // directly.
                    String id = tags[2];


                    String Tag = String.valueOf(v.getContentDescription());
                    Log.e("HomeFragment", "onClick: Read" + Tag);

                    // Read appears only for a current local copy without cover titles, or with an
                    // empty title, so titled cells always go through the detail screen.
                    if (Tag.equals(getString(R.string.read))) {
                        List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine_lastadded(getActivity());
                        CommonUtility.openMagazine(getActivity(), magazineDetailDtos.get(Integer.parseInt(pos)).id, CoreConstant.getMagazineFolder(), "0");
                    } else {
                        magazine_detail_screen(id, true, false);
                    }
                } else if (str1.contains("personal")) {

                    str1 = (String) v.getTag();
                    String[] tags = str1.split(",");
                    String pos = tags[0];
                    String id = tags[2];

                    String Tag = String.valueOf(v.getContentDescription());
                    Log.e("HomeFragment", "onClick: Read" + Tag);
                    if (Tag.equals(getString(R.string.read))) {
                        List<MagazineDetailDto> magazineDetailDtos = FileUtility.getpersonal_listing(getActivity());
                        CommonUtility.openMagazine(getActivity(), magazineDetailDtos.get(Integer.parseInt(pos)).id, CoreConstant.getMagazineFolder(), "0");
                    } else {
                        magazine_detail_screen(id, false, true);
                    }
                } else {
                    // Downloaded cells act only when they read Read, opening the downloaded
                    // edition at that index. Any other label does nothing.
                    String[] tags = str1.split(",");
                    String pos = tags[0];

                    int pass_pos = Integer.parseInt(pos);
                    String Tag = String.valueOf(v.getContentDescription());
                    Log.e("HomeFragment", "onClick: Read" + Tag);
                    if (Tag.equals(getString(R.string.read))) {
                        // Read
                        List<MagazineDetailDto> magazineDetailDtos = FileUtility.getDownloadedMagazineList(getActivity());
                        if (magazineDetailDtos != null) {
                            CommonUtility.openMagazine(getActivity(), magazineDetailDtos.get(pass_pos).id, CoreConstant.getMagazineFolder(), "0");
                        }
                    }
                }
            }
        }
    }

    /**
     * call this function when we want to call magazine detail screen
     * @param pos,  which index if of magazine
     * @param index , index of the clicked item
     * @param getmagazine , passed on to the old magazine detail screen
     * @param lastAdded ,is used for last magazine list
     * @param personel, is used for personel for of magazine
     * @param type, type is used to find out which screen calls (all, downloaded, ...)
     * @param magazineDetailDto, this is the selected magazine object which need to open in S-B
     *
     */
    private void call_magazinedetail(Integer pos , int index, boolean getmagazine,
                                     boolean lastAdded, boolean personel, String type, MagazineDetailDto magazineDetailDto) {
        Log.d("mytag", "call_magazinedetail_screen: Home " + getActivity());
        Log.d("mytag", "call_magazinedetail: pos: "+pos + "  index: "+index);
        Log.d("mytag", "call_magazinedetail: type: "+ type + "  index: "+index);
        // Only the all type counts another ad screen here. magazine_detail_screen also counts one
        // before it calls this method.
        if(type.equals("all")){
            CoreKIWIActivity.checkAdScreenCount();
        }

        // With the new single-brand view, downloaded editions open through
        // openNewSingleBrandEditionDetail and others through callNewMagazineDetailSB; both add
        // SigleBrandDetailFragment with the same bundle keys. Otherwise the older detail screen is
        // added.
        if (KIWIConstants.showNewSingleBrandView){
            if (type.equals("downloaded")){
                openNewSingleBrandEditionDetail(pos, index, magazineDetailDto,type);
            }else{
                callNewMagazineDetailSB(pos, index, magazineDetailDto, type);
            }
        }else{
            callOldMagazineDetail(pos, index, getmagazine, lastAdded, personel,type);
        }


    }

    /**
     * Opens the old magazine detail screen.
     * @param pos
     * @param index
     * @param getmagazine
     * @param lastAdded
     * @param personel
     * @param type
     */
    private void callOldMagazineDetail(Integer pos, int index, boolean getmagazine, boolean lastAdded, boolean personel, String type) {
        try{
            // Uses this fragment's own manager. The detail is added over the content area and can
            // be popped with back.
            FragmentManager supportFragmentManager = getFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            Fragment fragment = new MagazineDetailFragmentKIWI(pos, index, getmagazine, lastAdded, personel, type);

            transaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "MDetail");
            transaction.addToBackStack("MDetail");
            transaction.commit();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: "+e);
        }
    }


    /**
     * This method will open the Single brand detail edition in full screen view,
     *
     * @param pos               index
     * @param index             clicked item
     * @param magazineDetailDto Object to be shared
     */
    private void callNewMagazineDetailSB(Integer pos, int index, MagazineDetailDto magazineDetailDto, String filterTag) {
        try {
            SigleBrandDetailFragment fragment = new SigleBrandDetailFragment();

            //check if this fragment is already open somehow
            Fragment fragment1 = getActivity().getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());

            Bundle bundle = new Bundle();
            Log.d("mytag", "callNewMagazineDetailSB: POS::"+pos);
            bundle.putSerializable("MagazineDetailObj", magazineDetailDto);
            bundle.putInt("POS", pos);
            bundle.putInt("Index", index);
            bundle.putString("Type", filterTag);


            // Nothing is added when the content area already shows this detail type.
            if (!(fragment1 instanceof SigleBrandDetailFragment)) {
                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();

                fragment.setArguments(bundle);
                transaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment);
                transaction.addToBackStack("sbDetail");
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openEditionDetailSingleBrand: Exc: " + e);
        }
    }

    /**
     * This method will open new S-B view
     * it will check the flag of showTabsSingleBrand and accordingly show the fragment
     */
    private void callNewSingleBrandView() {
        try {
            Fragment fragment = getActivity().getSupportFragmentManager()
                    .findFragmentById(CoreKIWIActivity.getkiwicontent_layout());

            if (KIWIConstants.showTabsSingleBrand) {
                if (!(fragment instanceof SingleBrandTabFragment)) {
                    ((CoreKIWIActivity) getActivity()).setFragment_layout(new SingleBrandTabFragment(), true, null);
                }
            } else {
                if (!(fragment instanceof NewSingleBrandViewFragment)) {
                    ((CoreKIWIActivity) getActivity()).setFragment_layout(new SingleBrandTabFragment(), true, null);
                }
            }


            CoreConstant.CurrentActiveTab = CoreConstant.ArticleBottomTab.NONE;
        } catch (Exception e) {
            Log.d("mytag", "openNewSingleBrandView: Exc: " + e);
        }
    }

    /**
     * this method starts loading the edition filters
     */
    private void loadAllData() {
        // The edition filters come back in onMagazineFilterLoaded, which stores them.
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
    }

    /**
     * This callback returns the loaded magazine list of the current store.
     *
     * @param magazine all magazine list in store
     */

    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazine) {
     // A null list is logged with size 0 here; the null check further down shows the retry
     // dialog.
     Log.d("write", "Onmagazineloaded: HOME "+(magazine != null ? magazine.size() : 0));

        all_magazines = magazine;
        Log.d("mytag", "Onmagazineloaded: All Magazine:::"+ (all_magazines != null ? all_magazines.size() : 0));

       for (int i = 0; magazine != null && i < magazine.size(); i++) {
           Log.d("write", "Onmagazineloaded: ID: "+magazine.get(i).id);
           Log.d("write", "Onmagazineloaded: Title:: "+magazine.get(i).title);
           Log.d("write", "Onmagazineloaded: storeTitle:: " +magazine.get(i).storeTitle);
       }

        // While a retry dialog from an earlier null answer is open, further answers are ignored.
        if(failedDueToNetworkError){return;}

        if (magazine == null) {

            failedDueToNetworkError=true;


            // Retry clears the flag, closes the progress dialog and rebuilds the fragment. Cancel
            // only clears the flag and closes the dialog.
            CommonUtility.showAlert(view1.getContext(), getResources().getString(R.string.retryTitle), getResources().getString(R.string.retryMessage), getResources().getString(R.string.retryPossitiveText), getResources().getString(R.string.retryNegativeText), new OnPossitiveAlertClickListener() {
                @Override
                public void onPossitiveButtonClicked() {
                    failedDueToNetworkError = false;
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    getFragmentManager().beginTransaction()
                            .detach(HomeFragment.this)
                            .attach(HomeFragment.this)
                            .commit();



                }

                @Override
                public void onNegativeButtonClicked() {
                    failedDueToNetworkError = false;

                    if (myLoader != null) {
                        myLoader.dismiss();
                    }

                }
            });

            return;
        }
        // The list is written to slot count and read back. A cell for store count is drawn when
        // the stored list is not empty.
        FileUtility.writemagazine(getActivity(), magazine, count);

        for (int i = 0; i < magazine.size(); i++) {
            Log.e("trimmer", "" + magazine.get(i).id);
        }
        List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine(getActivity(), count);
        ll_all_magazine.removeAllViews();


        if (!KIWIConstants.hideAllMagazine && magazineDetailDtos != null && magazineDetailDtos.size() > 0) {


            set_all_magazine(ll_all_magazine, count);


        }
        count++;



        // After the last store, the last-added list goes to the slot after the stores and the
        // personal list to the slot after that. For example, 3 stores use slots 0 to 2, last-added
        // uses 3 and personal uses 4. The progress dialog closes 2 seconds later.
        if (count == mStoresList_magazine.size()) {


            magazineDetailDtos = FileUtility.getmagazine_lastadded(getActivity());
            FileUtility.writemagazine(getActivity(), magazineDetailDtos, count);
            magazineDetailDtos = FileUtility.getpersonal_listing(getActivity());
            FileUtility.writemagazine(getActivity(), magazineDetailDtos, count + 1);



            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                }

            }, 2000);

        }

    }

    /**
     * First-list-only handler. A non-empty list becomes its own row through setdata, which
     * advances count; an empty or null list advances count directly. Either way, count ends equal
     * to the store count.
     */
    public void OnmagazineloadedEditiesStyle(final List<MagazineDetailDto> magazine) {
        FileUtility.writemagazine(getActivity(), magazine, count);



        if(magazine!=null && magazine.size()>0)
            setdata(mStoresList_magazine,magazine);
        else
            count++;


        // Once every store has answered, the progress dialog closes 2 seconds later.
        if (count == mStoresList_magazine.size()) {

            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                }

            }, 2000);

        }



    }

    /**
     * Collects the per-store answers by index and processes them only when all stores have
     * answered, so rows appear in store order whatever order the answers arrive in.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazine, int index) {
        Log.d("write", "Onmagazineloaded: "+(magazine != null ? magazine.size() : 0));
        for (int i = 0; magazine != null && i < magazine.size(); i++) {
            Log.d("write", "Onmagazineloaded: ID: "+magazine.get(i).id);
            Log.d("write", "Onmagazineloaded: Title:: "+magazine.get(i).title);
        }
        if(failedDueToNetworkErrorMod){return;}

        // In first-list-only mode, each answer is handled at once instead of being collected.
        if(KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen){
            OnmagazineloadedEditiesStyle(magazine);
            return;
        }
        Log.e("index-finder",""+index);
        // A null answer is still stored, and the flag makes later answers return early.
        if (magazine == null) {

           failedDueToNetworkErrorMod=true;

        }
        dictionary.put(""+index,magazine);

        // handle the results in store order once every store has answered
        if (dictionary.size() == mStoresList_magazine.size()) {

            failedDueToNetworkErrorMod = false;
            ll_all_magazine.removeAllViews();
            // Replays in index order, so answers arriving as 2, 0, 1 are drawn as 0, 1, 2. The map
            // is cleared afterwards for the next round.
            for (int i=0;i<dictionary.size();i++){
                OnmagazineloadedLoop(dictionary.get(""+i),i);
            }
            dictionary.clear();
            }
        }


    /**
     * Handles one store's answer during the ordered replay, writing it to slot index and drawing
     * that store's cell.
     */
    void OnmagazineloadedLoop(List<MagazineDetailDto> magazine, int index) {

        if(failedDueToNetworkError){return;}

        if (magazine == null) {

            failedDueToNetworkError=true;


            CommonUtility.showAlert(view1.getContext(), getResources().getString(R.string.retryTitle), getResources().getString(R.string.retryMessage), getResources().getString(R.string.retryPossitiveText), getResources().getString(R.string.retryNegativeText), new OnPossitiveAlertClickListener() {
                @Override
                public void onPossitiveButtonClicked() {
                    failedDueToNetworkError = false;
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    getFragmentManager().beginTransaction()
                            .detach(HomeFragment.this)
                            .attach(HomeFragment.this)
                            .commit();



                }

                @Override
                public void onNegativeButtonClicked() {
                    failedDueToNetworkError = false;

                    if (myLoader != null) {
                        myLoader.dismiss();
                    }

                }
            });

            return;
        }

        Log.d("write", "OnmagazineloadedLoop: Before Write Home ");
        FileUtility.writemagazine(getActivity(), magazine, index);

        for (int i = 0; i < magazine.size(); i++) {
            long ID = magazine.get(i).id;
        }
        List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine(getActivity(), index);


             if ( magazineDetailDtos != null && magazineDetailDtos.size() > 0) {
                set_all_magazine(ll_all_magazine, index);


        }
        count++;
        // index is advanced before the comparison, so for n stores the one with index n - 1
        // triggers the tail: last-added goes to slot n, personal to slot n + 1, and the dialog
        // closes after 1 second.
        index++;

        if (index == mStoresList_magazine.size()) {


            magazineDetailDtos = FileUtility.getmagazine_lastadded(getActivity());
            FileUtility.writemagazine(getActivity(), magazineDetailDtos, index);
            magazineDetailDtos = FileUtility.getpersonal_listing(getActivity());
            FileUtility.writemagazine(getActivity(), magazineDetailDtos, index + 1);



            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                }

            }, 1000);

        }

    }

    /**
     * Adds one horizontal list row for the given magazines, with a "more" link when the list
     * holds more items than shown.
     */
    private void setdata(List<StoreDto> stores, List<MagazineDetailDto> articles) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.listview_item_title);
        final TextView txtmore = (TextView) view.findViewById(R.id.listview_item_more);
        final HorizontalScrollView scrollview_main = (HorizontalScrollView) view.findViewById(R.id.scrollview_main);
        final LinearLayout hlv_ll = (LinearLayout) view.findViewById(R.id.hlv_ll);

        if (!getResources().getString(R.string.show_only_first_item_of_edities_header).trim().equals("")) {
            txtTitle.setText(getResources().getString(R.string.show_only_first_item_of_edities_header).trim());
        }
        if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen
                && !getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")) {
            txtTitle.setText(getResources().getString(R.string.custome_editites_first_row_string));
        }

        // Rows longer than more get a header link. The link and the row click share a tag holding
        // count, which is the slot the list was written to.
        if (articles.size() > more) {
            txtmore.setText(getResources().getString(R.string.content_meer));
            txtmore.setTag(count);
            hlv_ll.setTag(count);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine(getActivity(), position);
                    int childCount = hlv_ll.getChildCount();
                    // The header link empties itself when fewer than more items remain beyond the
                    // cells now shown.
                    if (magazineDetailDtos.size() - childCount < more) {
                        txtmore.setText("");
                    }
                    // The last child is the more cell. Removing it and clicking the row appends
                    // the next batch, and the row then scrolls to its end after a second.
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();

                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview_main.fullScroll(View.FOCUS_RIGHT);
                        }

                    }, 1000);
                }
            });
            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // findViewWithTag checks the view itself first, and the row carries this tag,
                    // so layout is the row itself.
                    LinearLayout layout = (LinearLayout) v.findViewWithTag(position);
                    List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine(getActivity(), position);
                    add_data_magazine_more(magazineDetailDtos, layout);
                }
            });
        }
        last_add_linear.addView(view);
        // count advances before the cells are drawn, and the cells are tagged with row position 0.
        count++;
        add_data_magazine_EditiesStyle(articles, hlv_ll, 0, txtmore);
    }

    /**
     * Removes the views whose tag equals the given tag.
     */
    void removeContainsTag(String tag) {
        try {
            Iterator<View> iterator = v.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                Log.d("tagger", view.getTag().toString() + " asd");
                // Matching views leave last_add_linear and the tracking list together, so a later
                // rebuild does not find them again.
                if (view.getTag().toString().equals(tag)) {
                    last_add_linear.removeView(view);
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            Log.d("tagger", "Donwloading Bug");
            e.printStackTrace();
        }
    }


    @Override
    public void onStoreLoaded(final List<StoreDto> storeObjs) {
        Log.d("mytag", "onStoreLoaded:inside ");
        try {
            mStoresList = storeObjs;
            mStoresList_magazine = storeObjs;

            FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), storeObjs);
            Log.e("store", "onStoreLoaded: writeStores");
            loadAllData();
            new CommonLooperThread();


            ll_all_magazine.removeAllViews();
            // A null answer clears the store row and stops after the save and the filter load.
            if (storeObjs == null) return;
            Log.d("store", "onStoreLoaded: mStoresList:"+mStoresList.size());


            int storesSize;
            if (CoreConstant.KiwiHomeSingleStore) {
                storesSize = 1;
            } else {
                storesSize = storeObjs.size();
            }

            Log.d("mytag", "onStoreLoaded: storesSize:: " + storesSize);
            for (int i = 0; i < storesSize; i++) {

                try {
                    Log.d("store", "onStoreLoaded: storeTitle: "+ storeObjs.get(i).storeTitle );
                    set_all_magazine(ll_all_magazine, i);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onStoreLoaded: EXC:" + e);
        }

    }


    /**
     * Redraws the store cells from the saved stores. Storage is read on a background thread, and
     * each cell is posted to the main thread, so the cells appear one by one in index order.
     */
    public void onStoreLoadedReloader() {


        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            ll_all_magazine.removeAllViews();
            new Thread(new Runnable()
            {
                public void run(){
                    List<StoreDto> storeObjs = FileUtility.getStores(getActivity());
                    mStoresList = storeObjs;
                    mStoresList_magazine = storeObjs;
                    if (storeObjs != null) {
                        int  storesSize = 1;
                        if (!CoreConstant.KiwiHomeSingleStore){
                            storesSize = storeObjs.size();
                        }

                        for(int i = 0; i < storesSize; i++)
                        {
                            final int finalI = i;
                            handler.post(new Runnable(){
                                public void run(){

                                    set_all_magazine(ll_all_magazine, finalI);
                                }
                            });
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onStoreLoadedReloader: Exc:" + e);
        }

    }

    /**
     * Builds the last-added row. Any earlier last-added row is removed first, so only one exists.
     */
    private void setdata(final List<MagazineDetailDto> last_added){
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
        final TextView hlv_header= (TextView)view.findViewById(R.id.listview_item_title);
        final TextView hlv_more= (TextView)view.findViewById(R.id.listview_item_more);
        removeContainsTag("latest");
        v.add(view);
        view.setTag("latest");
        final HorizontalScrollView scrollview_main=(HorizontalScrollView) view.findViewById(R.id.scrollview_main);

        // The shared txtmore field now points at this row's header link. set_personal_data
        // reassigns it when it runs later.
        txtmore = hlv_more;
        final LinearLayout hlv_ll  = (LinearLayout)view.findViewById(R.id.hlv_ll);
        hlv_header.setText(getResources().getString(R.string.last_added));
        if (fontChangeCore && fontsListCore.length > 0) {
            if (fontsListCore.length==1) {
                textRegular(hlv_header);
                textRegular(txtmore);

            } else {

                textRegular(txtmore);
                textRegular(hlv_header);
            }
        }
        if(last_added.size()> more){
            hlv_more.setText(getResources().getString(R.string.content_meer));
            // The row's tag is the boxed Integer 0, which the row click uses to find the row
            // itself.
            hlv_ll.setTag(new Integer(0));
            hlv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                    int xy = hlv_ll.getChildCount();
                    if (last_added.size()- xy <more){
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount()-1);
                    hlv_ll.performClick();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview_main.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    }, 1000);
                }
            });
            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LinearLayout ll= (LinearLayout)view.findViewWithTag(new Integer((int) view.getTag()));
                    List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                    add_data_magazine_more(last_added,ll);
                }
            });
        }
        last_add_linear.addView(view);
        add_data_magazine(last_added, hlv_ll, hlv_more);
    }
    /**
     * Appends the next batch of cells after the removed more cell. For example, with 20 items and
     * 7 shown, 13 remain, which is more than 8, so cells 7 to 13 are added followed by a new more
     * cell. On the next call 6 remain, so cells 14 to 19 are added with no more cell.
     */
    private void add_data_magazine_more(final List<MagazineDetailDto> last_added, final LinearLayout hlv_ll){
        Log.d("mytag", "add_data_magazine_more: ");
        int pos= hlv_ll.getChildCount();
        int Count1=last_added.size();
        int end=0;
        if ((Count1-pos)> more){
            end= ((pos+ more)-1);
        }else {
            end=last_added.size();
        }
        for(int k=pos; k<end ;k++){
            View view =null;
            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }else{
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count = Count + 1;
            imageCount = imageCount + 1;
            hlv_ll.addView(view);
            RelativeLayout linear =(RelativeLayout)view.findViewById(R.id.rl_kiwi_magazine);
            ImageView imageView= (ImageView)view.findViewById(R.id.list_item_hlv);
            if(KIWIConstants.RemoveBackgroundMagazines){
                linear.setBackgroundResource(0);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                rl.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(rl);
            }
            final TextView textview=(TextView) view.findViewById(R.id.hlv_item_text_type);
            textview.setId(Count);
            final TextView bg=(TextView) view.findViewById(R.id.hlv_item_text_bg);
            if (fontChangeCore && fontsListCore.length > 0){
                if (fontsListCore.length==1){
                    textRegular(bg);
                    textRegular(textview);
                }else {
                    textRegular(textview);
                    textBold(bg);
                }
            }
            final ImageView iv = (ImageView)view.findViewById(R.id.imageview_bg);
            iv.setId(imageCount);
            RelativeLayout rl_downloading = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = (LinearLayout)view.findViewById(R.id.ll_download_or_not);
            final LinearLayout loader = (LinearLayout)view.findViewById(R.id.loader);
            final String urlString = last_added.get(k).thumbnail;
            final MagazineDetailDto magazineObj =  last_added.get(k);
            checkDownloadingStatus(magazineObj,textview, bg, iv, hlv_ll, ll_download_or_not,textview.getId(),imageCount,loader);
            hlv_height = textview.getHeight();
            imageView.setTag(k+","+magazineObj.id);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String p = (String) view.getTag();
                    String[] separated = p.split(",");
                    String name = separated[0];
                    String id= separated[1];
                    magazine_detail_screen(id,true,false);
                }
            });
            // The tag index,last,id sends onClick into its last-added branch, whatever list this
            // row shows.
            ll_download_or_not.setTag(k+",last,"+magazineObj.id);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(),String.valueOf(last_added.get(k).id),imageView);
        }

        Log.d("mytag", "add_data_magazine_more: Count1:"+Count1+" Pos:"+pos+" More:"+ more);
        if ((Count1-pos)> more){

            final int pos1= pos;
            View view =null;
            if (!KIWIConstants.homeFragmentOnlyImageCell){
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            }else{
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout linear =(RelativeLayout)view.findViewById(R.id.relativeLayout_item);
            final TextView textview=(TextView) view.findViewById(R.id.hlv_item_text_type);
            final ImageView imageView= (ImageView)view.findViewById(R.id.list_item_hlv);
            if (KIWIConstants.showMagazinecustomTitles){
                Log.d("mytag", "add_data_magazine: set padding.........");
                textview.setLines(2);
                textview.setGravity(Gravity.CENTER);
                hlv_ll.setPadding(0,10,0,0);
            }
            // The new more cell removes itself and clicks the row again to load the following
            // batch.
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                    if (last_added == null){
                        last_added= FileUtility.getmagazine(getActivity(),pos1);
                    }else {
                        Log.d("mytag", "add_data_magazine_more List Not NULL: ");
                    }
                    if (last_added != null){
                        int xy = hlv_ll.getChildCount();
                        int totlaChilds = last_added.size();
                        if (totlaChilds - xy < more){

                        }
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount()-1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(view);

        }
    }
    /**
     * Draws the first batch of a store row: up to more - 1 cells, plus a more cell when the list
     * is longer than more. For example, 9 editions show 7 cells and the more cell, while 8
     * editions show all 8.
     */
    private void add_data_magazine_EditiesStyle(final List<MagazineDetailDto> last_added, final LinearLayout hlv_ll,
                                                final int pos, final TextView hlv_more){
        int Count1=last_added.size();
        int end=0;
        if (Count1 > more){
            end=  more -1;
        }else {
            end=last_added.size();
        }
        for(int k=0; k< end ; k++){
            View view=null;
            if (!KIWIConstants.EditiesFragmentOnlyImageCell) {
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }else{
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }

            Count = Count + 1;
            imageCount = imageCount + 1;
            hlv_ll.addView(view);
            final ImageView imageView= (ImageView)view.findViewById(R.id.list_item_hlv);
            RelativeLayout linear =(RelativeLayout)view.findViewById(R.id.rl_kiwi_magazine);
            if(KIWIConstants.RemoveBackgroundMagazines){
                linear.setBackgroundResource(0);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                rl.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(rl);
            }
            final TextView textview=(TextView) view.findViewById(R.id.hlv_item_text_type);
            textview.setId(Count);
            final TextView bg=(TextView) view.findViewById(R.id.hlv_item_text_bg);
            final ImageView iv = (ImageView)view.findViewById(R.id.imageview_bg);
            iv.setId(imageCount);
            RelativeLayout rl_downloading = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = (LinearLayout)view.findViewById(R.id.ll_download_or_not);
            final String urlString = last_added.get(k).thumbnail;
            final MagazineDetailDto magazineObj =  last_added.get(k);
            LinearLayout loader = (LinearLayout)view.findViewById(R.id.loader);
            // Here the text id passed is Count, and the image id is read back from the view, which
            // equals imageCount.
            checkDownloadingStatus(magazineObj,textview, bg, iv, hlv_ll, ll_download_or_not,Count,iv.getId(),loader);
            // Tags of the form index,row position feed magazine_detail_screen(View) on image taps
            // and onClick's final branch on label taps.
            textview.setTag(k+","+pos);
            imageView.setTag(k+","+pos);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    magazine_detail_screen(view);
                }
            });
            ll_download_or_not.setTag(k+","+pos);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(),String.valueOf(last_added.get(k).id),imageView);
        }
        if (last_added.size()>more) {

            View view =null;
            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            }else{
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout linear =(RelativeLayout)view.findViewById(R.id.relativeLayout_item);
            // The more cell carries the row position. Its click reads that slot's list to decide
            // whether to clear the header link.
            linear.setTag(new Integer(pos));
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (int)view.getTag();
                    List<MagazineDetailDto> last_added= FileUtility.getmagazine(getActivity(),tag);
                    int xy = hlv_ll.getChildCount();
                    int totlaChilds = last_added.size();
                    if (totlaChilds- xy <more){
                        hlv_more.setText("");
                    }

                    hlv_ll.removeViewAt(hlv_ll.getChildCount()-1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(view);
        }
    }
    /**
     * Opens the older detail screen from a tag of item index and row position, both parsed as
     * integers, through the activity's static fragment manager. A malformed tag is only logged.
     */
    private void magazine_detail_screen(View view) {
        try {
            Log.d("mytag", "magazine_detail_screen: Home: ");
            String p = (String) view.getTag();
            String[] separated = p.split(",");
            String category=   separated[0];
            String article_Cat= separated[1];
            FragmentTransaction fragmentTransaction =
                    CoreKIWIActivity.fragmentManager.beginTransaction();
            fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(),
                    new MagazineDetailFragmentKIWI(true, Integer.valueOf(category), Integer.valueOf(article_Cat)), "MDetail");
            fragmentTransaction.addToBackStack("MDetail");
            fragmentTransaction.commit();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: "+e);
        }
    }

    /**
     * Same first-batch rule as the store rows, but the row is cleared first, so redrawing replaces
     * cells instead of appending them. Cells are tagged for onClick's last-added branch.
     */
    private void add_data_magazine(final List<MagazineDetailDto> last_added, final LinearLayout hlv_ll,
                                   final TextView hlv_more){
        try {
            Log.d("mytag", "add_data_magazine: ");
            int Count1=last_added.size();
            int end=0;
            if (Count1 > more){
                end=  more -1;
            }else {
                end=last_added.size();
            }
            hlv_ll.removeAllViews();
            for(int k=0; k< end ; k++){
                View view=null;
                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                     view= LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
                }else{
                     view= LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
                }
                Count = Count + 1;
                imageCount = imageCount + 1;
                hlv_ll.addView(view);
                RelativeLayout linear =(RelativeLayout)view.findViewById(R.id.rl_kiwi_magazine);
                ImageView imageView= (ImageView)view.findViewById(R.id.list_item_hlv);
                if(KIWIConstants.RemoveBackgroundMagazines){
                    linear.setBackgroundResource(0);
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    rl.setMargins(0, 0, 0, 0);
                    imageView.setLayoutParams(rl);
                }
                final TextView textview=(TextView) view.findViewById(R.id.hlv_item_text_type);
                textview.setId(Count);
                final TextView bg=(TextView) view.findViewById(R.id.hlv_item_text_bg);
                if (fontChangeCore && fontsListCore.length > 0){
                    if (fontsListCore.length==1){
                        textRegular(bg);
                        textRegular(textview);
                    }else {
                        textRegular(textview);
                        textBold(bg);
                    }
                }
                final ImageView iv = (ImageView)view.findViewById(R.id.imageview_bg);
                iv.setId(imageCount);
                RelativeLayout rl_downloading = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
                final LinearLayout ll_download_or_not = (LinearLayout)view.findViewById(R.id.ll_download_or_not);
                final String urlString = last_added.get(k).thumbnail;
                final MagazineDetailDto magazineObj =  last_added.get(k);
                LinearLayout loader = (LinearLayout)view.findViewById(R.id.loader);
                checkDownloadingStatus(magazineObj,textview, bg, iv, hlv_ll, ll_download_or_not,textview.getId(),imageCount,loader);
                imageView.setTag(k+","+magazineObj.id);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String p = (String) view.getTag();
                        Log.e("trimmer", p);
                        String[] separated = p.split(",");
                        String name = separated[0];
                        String id= separated[1];
                        magazine_detail_screen(id,true,false);
                    }
                });
                ll_download_or_not.setTag(k+",last,"+magazineObj.id);
                ll_download_or_not.setOnClickListener(this);
                CommonUtilityKIWI.cacheLoadingImage(getActivity(),String.valueOf(last_added.get(k).id),imageView);
            }
            if (last_added.size()>more) {
                View view =null;
                if (!KIWIConstants.homeFragmentOnlyImageCell){
                     view= LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
                }else{
                     view= LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
                }
                RelativeLayout linear =(RelativeLayout)view.findViewById(R.id.relativeLayout_item);
                final TextView textview=(TextView) view.findViewById(R.id.hlv_item_text_type);
                final ImageView imageView= (ImageView)view.findViewById(R.id.list_item_hlv);
                if (KIWIConstants.showMagazinecustomTitles){
                    Log.d("mytag", "add_data_magazine: set padding3.........");
                    textview.setLines(2);
                    textview.setGravity(Gravity.CENTER);
                    hlv_ll.setPadding(0,10,0,0);
                }
                // the "more" cell removes itself and asks the list to load the next batch
                linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                        int xy = hlv_ll.getChildCount();
                        if (last_added.size()- xy <more){
                            hlv_more.setText("");
                        }
                        hlv_ll.removeViewAt(hlv_ll.getChildCount()-1);
                        hlv_ll.performClick();
                    }
                });
                hlv_ll.addView(view);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "add_data_magazine: EXC:::"+e);
        }
    }

    /**
     * Saves the edition filters. The loop only logs the category URLs.
     */
    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> filters) {
        MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), filters, MagazineFilter.CategoryType.EDITION);
        for (int i=0;i<CoreConstant.categories.length;i++) {
            Log.e("here", "magazine filter "+ CoreApiConstants.getCategoryArticleURL(Core.getInstance().getCoreSetup()
                    .getVariableStoreMainKey(),CoreConstant.categories[i]));
        }
    }

    /**
     * Saves a non-null last-added list and draws its row when enabled. A null answer changes
     * nothing.
     */
    @Override
    public void onLastDataLoaded(List<MagazineDetailDto> last_added, String errorMsg) {
        if (last_added != null) {
            Log.d("mytag", "onLastDataLoaded: " + last_added.size());
            FileUtility.write_lastadded_magazine(getActivity(), last_added);
            try {
                if (LastAddedDataShow) {
                    setdata(last_added);
                }
            } catch (Exception e) {
                Log.d("mytag", "onLastDataLoaded: Ex::: " + e);
            }
        }
    }

    /**
     * Redraws the last-added row from storage: the list is read on a background thread and drawn
     * on the main thread.
     */
    public void onLastDataLoadedReload() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MagazineDetailDto> dto = FileUtility.getmagazine_lastadded(getActivity());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (dto != null ) {
                            if (LastAddedDataShow)
                                setdata(dto);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Saves and draws a non-empty personal list, but only when the row has not yet been drawn for
     * this view.
     */
    @Override
    public void onPersonaLsitloaded(List<MagazineDetailDto> personal_list) {
        if (personal_list != null  && personal_list.size() > 0) {
            try {
                if (!personalCreated) {
                    FileUtility.write_personal_list(getActivity(), personal_list);
                    Log.e("onPersonaListloaded", "write_personal_list: " + personal_list.size());
                    set_personal_data(personal_list);
                }
            }catch (Exception e){
            }
        }
    }


    /**
     * Reads the saved personal list, then checks connectivity and login on the main thread. When
     * both allow it, another thread waits 3100 ms, and the list read before the wait is drawn
     * unless the row already exists.
     */
    public void onPersonaLsitloadedReload() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MagazineDetailDto> dto = FileUtility.getpersonal_listing(getActivity());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (InternetUtility.isInternetAvailable(getActivity())) {
                            boolean loggedIn = SharedPreferenceManager.loggedIn(getActivity());
                            Log.e("HomeFragment", "LoggedIn " + loggedIn);
                            if (loggedIn && KIWIConstants.getPersonalisedList) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // give the personal list request time to finish before redrawing
                                        SystemClock.sleep(3100);
                                        if (dto != null && dto.size() > 0) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!personalCreated) {
                                                        FileUtility.write_personal_list(getActivity(), dto);
                                                        Log.e("onPersonaListReloaded", "write_personal_list: " + dto.size());
                                                        set_personal_data(dto);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the personal row with the personal-offer header into ll_personal_list. It is tagged
     * personal and tracked in v, and an earlier tracked personal view is removed first.
     */
    private void set_personal_data(List<MagazineDetailDto> personal_list) {
        final View view = layoutInflater.inflate(R.layout.home_listview_item, null);

        removeContainsTag("personal");
        v.add(view);
        view.setTag("personal");
        Log.d("mytag", "set_personal_data::" + view.getTag());


        TextView view1 = (TextView) view.findViewById(R.id.listview_item_title);
        txtmore = (TextView) view.findViewById(R.id.listview_item_more);

        final HorizontalScrollView scrollview_main = (HorizontalScrollView) view.findViewById(R.id.scrollview_main);

        final LinearLayout hlv_ll = (LinearLayout) view.findViewById(R.id.hlv_ll);

        view1.setText(getResources().getString(R.string.my_personal_offer));
        if(fontChangeCore) {

            if(fontsListCore.length > 0) {
                if(fontsListCore.length == 1) {
                    textRegular(view1);
                    textRegular(txtmore);
                } else {
                    textRegular(txtmore);
                    textRegular(view1);
                }
            }
        }


        if (personal_list.size() > more) {
            txtmore.setText(getResources().getString(R.string.content_meer));
            // Integer 0 tag. As in the last-added row, the row click uses it to find the row
            // itself.
            hlv_ll.setTag(0);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> articles = FileUtility.getpersonal_listing(getActivity());
                    int childler = hlv_ll.getChildCount();
                    if ((articles.size() - childler) < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview_main.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 1000);
                }
            });

            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int randomint = (int) v.getTag();
                    LinearLayout morelayout = v.findViewWithTag(randomint);
                    List<MagazineDetailDto> articles = FileUtility.getpersonal_listing(getActivity());
                    add_data_magazine_more_personal(articles, morelayout);
                }
            });
        }
            ll_personal_list.addView(view);
            add_data_magazine_personal(personal_list, hlv_ll, txtmore);
    }

    /**
     * Same batch arithmetic as add_data_magazine_more. The local count holds the row's child count
     * and hides the field of the same name.
     */
    private void add_data_magazine_more_personal(final List<MagazineDetailDto> articles, final LinearLayout hlv_ll) {
        int count = hlv_ll.getChildCount();
        int total_count = articles.size() - count;
        int show_count = more;
        if (total_count > more) {
            // For example, with 7 cells shown and 20 items, 13 remain, so cells are added up to
            // index 8 + 7 - 1 = 14, exclusive.
            show_count = more + count - 1;
        } else {
            show_count = articles.size();
        }
        for (int i = count; i < show_count; i++) {
            View view = null;
            if(!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count = Count + 1;
            imageCount = imageCount + 1;
            hlv_ll.addView(view);
            RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            ImageView listview_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);
            if(KIWIConstants.RemoveBackgroundMagazines) {
                rl_kiwi_magazine.setBackgroundResource(0);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listview_item_hlv.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                listview_item_hlv.setLayoutParams(layoutParams);
            }
            TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_type.setId(Count);


            TextView hlv_item_text_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

            if(fontChangeCore) {
                if(fontsListCore.length > 0) {
                    if(fontsListCore.length == 1) {
                        textRegular(hlv_item_text_bg);
                        textRegular(hlv_item_text_type);
                    }
                    else {
                        textRegular(hlv_item_text_type);
                        textBold(hlv_item_text_bg);
                    }
                }
            }

            ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);

            RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);
            String thumb = articles.get(i).thumbnail;
            MagazineDetailDto obj = articles.get(i);
            LinearLayout loader = (LinearLayout) view.findViewById(R.id.loader);
            checkDownloadingStatus(obj, hlv_item_text_type, hlv_item_text_bg, imageview_bg, hlv_ll,ll_download_or_not, hlv_item_text_type.getId(), imageCount, loader);

            listview_item_hlv.setTag(i + "," + obj.id);
            listview_item_hlv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    String arr[] = tag.split(",");
                    String id = arr[0];
                    String id_mag = arr[1];
                    magazine_detail_screen(id_mag, false, true);
                }
            });

            // The tag index,personal,id sends onClick into its personal branch.
            ll_download_or_not.setTag(i + ","+"personal,"+obj.id);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(articles.get(i).id), listview_item_hlv);
        }

        if (total_count > more) {
            View view = null;
            if(!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> articles = FileUtility.getpersonal_listing(getActivity());
                    int childler = hlv_ll.getChildCount();
                    if ((articles.size() - childler) < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(view);
        }

    }

    /**
     * First batch of the personal row. personalCreated becomes true only when at least one cell is
     * drawn, so an empty list leaves the row drawable later.
     */
    private void add_data_magazine_personal(final List<MagazineDetailDto> articles, final LinearLayout hlv_ll,
                                            final TextView txtmore) {
        int show_count = 0;
        if (articles.size() > more) {
            show_count = more - 1;
        } else {
            show_count = articles.size();
        }
        hlv_ll.removeAllViews();
        for (int i = 0; i < show_count; i++) {
            personalCreated = true;
            View view = null;
            if(!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count = Count + 1;
            imageCount = imageCount + 1;
            hlv_ll.addView(view);
            RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            ImageView listview_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);
            if(KIWIConstants.RemoveBackgroundMagazines) {
                rl_kiwi_magazine.setBackgroundResource(0);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listview_item_hlv.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                listview_item_hlv.setLayoutParams(layoutParams);
            }
            TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_type.setId(Count);
            TextView hlv_item_text_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

            if(fontChangeCore) {
                if(fontsListCore.length > 0) {
                    if(fontsListCore.length == 1) {
                        textRegular(hlv_item_text_bg);
                        textRegular(hlv_item_text_type);
                    }
                    else {
                        textRegular(hlv_item_text_type);
                        textBold(hlv_item_text_bg);
                    }
                }
            }

            ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);

            RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);
            String thumb = articles.get(i).thumbnail;
            MagazineDetailDto obj = articles.get(i);
            LinearLayout loader = (LinearLayout) view.findViewById(R.id.loader);
            checkDownloadingStatus(obj, hlv_item_text_type, hlv_item_text_bg, imageview_bg, hlv_ll,ll_download_or_not, hlv_item_text_type.getId(), imageCount, loader);

            listview_item_hlv.setTag(i + "," + obj.id);
            listview_item_hlv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    String arr[] = tag.split(",");
                    String id = arr[0];
                    String id_mag = arr[1];
                    magazine_detail_screen(id_mag, false, true);
                }
            });

            ll_download_or_not.setTag(i + ","+"personal,"+obj.id);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(articles.get(i).id), listview_item_hlv);
        }
        if (articles.size() > more) {
            View view = null;
            if(!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> articles = FileUtility.getpersonal_listing(getActivity());
                    int childler = hlv_ll.getChildCount();
                    if ((articles.size() - childler) < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(view);
        }
    }


    /**
     * Opens the download manager as a dialog fragment.
     */
    void launchDownloadManager() {
        DownloadManagerFragment df = new DownloadManagerFragment();
        df.show(getFragmentManager().beginTransaction(), "downloadManager");
    }


    /**
     * Every finished download redraws the cached rows, whether or not it succeeded.
     */
    @Override
    public void onMagazineContentDownloaded(boolean downloaded, MagazineDetailDto magazine) {
        startCachedLoading();
    }

    /**
     * Removes the tracked last-added and personal rows, then redraws the store cells, the personal
     * row and the last-added row from storage. Exceptions are ignored.
     */
    void startCachedLoading(){
        try {
            for (View itemView: v){
                last_add_linear.removeView(itemView);
            }

            HomeFragment.this.onStoreLoadedReloader();
            HomeFragment.this.onPersonaLsitloadedReload();
            HomeFragment.this.onLastDataLoadedReload();

        }catch (Exception e){

        }
    }

    @Override
    public void onMagazineContentDownloadingProgress(int percent) {
        // Only a visible home screen updates its progress strip.
        if(!isVisible()){
            return;
        }

        Log.d("downloading", "Its me Home Now");

        if(QueueHandler.shared.getFromQueue() == null) {
            progresshome.setVisibility(View.GONE);
        } else {
            progresshome.setVisibility(View.VISIBLE);
        }

        int count = QueueHandler.shared.getQueueCount();

        // Failed downloads with an empty queue show the failure count and zero progress. Otherwise
        // an empty queue hides the strip, and a running queue shows its count and the percent:
        // with 3 queued at 40, the strip shows 3 followed by the downloading text, with the bar at
        // 40.
        if(QueueHandler.shared.getFailedDownloadsList() != null && QueueHandler.shared.getFailedDownloadsList().size() >= 1 && count == 0) {
            progresshome.setVisibility(View.VISIBLE);
            textremaining.setText(QueueHandler.shared.getFailedDownloadsList().size() + " " + getResources().getString(R.string.downloading_progress_failed));
            progressloader.setProgress(0);
        } else {
            if(count == 0) {
                progresshome.setVisibility(View.GONE);
            } else {
               textremaining.setText(count + " " + getResources().getString(R.string.downloading));
               progresshome.setVisibility(View.VISIBLE);
               progressloader.setProgress(percent);
            }
        }

    }

    /**
     * Draws the banner feed section for the devices the section targets: forDevice 0 for all
     * devices, 1 for phones only and 2 for tablets only. Any other value draws nothing.
     */
    @Override
    public void onFeedApiLoaded(List<ArticleDTO> output, DynamicPageDto viewDataObj, String categoryName, int viewType, boolean hasHero, int catNum, int forDevice) {
        Log.e("HomeFragment","onFeedApiLoaded: ======================>");
        // A null output keeps the previous items, and those are drawn again below.
        if(output != null) {
            Log.e("HomeFragment","onFeedApiLoaded:" + output.size());
            feedBannerApiData.clear();
            feedBannerApiData.addAll(output);
        }

        // Calling vertical list api feed
        if(KIWIConstants.homeFeedVerticalList) {
            // Check feed vertical list on tablet devices only
            try {
                // Tablets request the vertical list next. On phones, the static
                // homeFeedVerticalList flag is switched off for the rest of the process.
                if(CommonUtility.isTablet(getContext())) {
                    int verticalFeedId = 2;
                    String verticalFeedUrl = CoreApiConstants.feedApiCategoryHome(setup.getVariableStoreMainKey(), verticalFeedId, 3, CoreConstant.UseArticleType.getValue(), "", getContext());
                    Log.e("FeedAPI Url :==> ", verticalFeedUrl);
                    DynamicPage.getfeedapiHomeList(verticalFeedUrl, this);

                } else {
                    KIWIConstants.homeFeedVerticalList = false;
                }
            } catch (Exception e) {
                Log.e("HomeFragment", "isTablet home crash Test");
            }
        }

        int catID = 0;
        if(viewDataObj != null) {
            catID = viewDataObj.ViewAmountTablet;
        }

        Log.d("mytag", "onFeedApiLoaded: forDevice: "+forDevice);

        if(forDevice == 0) {
            setData(feedBannerApiData, categoryName, viewType, hasHero, catNum, forDevice);
        } else if(forDevice == 1){
            if(!CommonUtility.isTablet(getActivity())){
                setData(feedBannerApiData, categoryName, viewType, hasHero, catNum, forDevice);
            }else {
                Log.d("mytag", "onFeedApiLoaded: "+com.example.nmcore.R.string.forDevice_msg);
            }
        }else if(forDevice == 2){
            if(CommonUtility.isTablet(getActivity())){
                setData(feedBannerApiData, categoryName, viewType, hasHero, catNum, forDevice);
            }else {
                Log.d("mytag", "onFeedApiLoaded: "+com.example.nmcore.R.string.forDevice_msg);
            }
        }
    }


    /**
     * Fills one tile of the tablet view-type-0 layout with the article at pos. It does nothing
     * when the feed has no item at that position.
     */
    private void set_data(final ArrayList<ArticleDTO> feedApiData, final int pos, RelativeLayout relLayout
            , final ImageView imgView, ImageView imgPremium
            , CustomFontTextView tvPremium , CustomFontTextView tv_extra_category_label, final CustomFontTextView tvTitle, final LinearLayout main_ll) {

        try {

            if (feedApiData.size() <= pos){
                return ;
            }

            List<ArticleContentDTO> mContentList = feedApiData.get(pos).contentList;
            // Tile 0 is the large one and gets bigger title text. On its first pre-draw, it sets
            // the container height to three quarters of the image's measured width in portrait, or
            // of its height in landscape, so 800 becomes 800 - 200 = 600. This overwrites the
            // height field of whatever params main_ll holds at that moment, including the 800 px
            // params set later in setData.
            if (pos == 0) {
                imgView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int orientation = getContext().getResources().getConfiguration().orientation;
                        imgView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (orientation == Configuration.ORIENTATION_PORTRAIT){
                            main_ll.getLayoutParams().height = imgView.getMeasuredWidth() - (imgView.getMeasuredWidth()/4);
                        }else {
                            main_ll.getLayoutParams().height = imgView.getMeasuredHeight() - (imgView.getMeasuredHeight()/4);
                        }

                        return true;
                    }
                });
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,  38f);
            } else {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,  27f);
            }


            String articletitle = feedApiData.get(pos).articleTitle;
            tvTitle.setText(articletitle);
            Log.e("ArticleContainer", "articleTitle: " + feedApiData.get(pos).articleTitle);
            Log.e("ArticleContainer", "mContentList: " + mContentList.size());

            tvTitle.setTextColor(
                    getResources().getColor(com.example.nmcore.R.color.white));

            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The default image stays when the article has no image content.
            imgView.setImageResource(com.example.nmcore.R.drawable.no_image_default);


            boolean allowImage = true;
            boolean isPremium = false;
            String category = null;
            String date = null;

            // content types: 33 premium flag, 3 image, 8 category, 4 date, 58 extra category label
            for(int i = 0; i < mContentList.size(); i++) {

                Log.e("ArticleContainer", "mContentList isType: " + mContentList.get(i).isType);
                int field = mContentList.get(i).isType;
                String resultField = mContentList.get(i).content;

                if (field == 33 && resultField.equals("1")) {
                    // premium article
                    Log.d("mytag", "set_data: field == 33 Premium............................"+resultField);
                    isPremium = true;
                }

                // only the first image is shown
                if (field == 3 && allowImage) {

                    // Images load from the content URL with _thumb.jpg appended.
                    String urlImageF = mContentList.get(i).content + "_thumb.jpg";
                    Log.e("ArticleContainer", "SetDataImageurl:" + urlImageF);
                    ImageLoader.getInstance().displayImage(urlImageF, imgView);
                    allowImage = false;

                }
                if (field == 8) {
                    category = mContentList.get(i).content;
                }
                if (field == 4) {
                    date = mContentList.get(i).content;
                    date = dateCalculator(date);
                }

                if (field == 58) {
                    Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label::" + resultField);
                    if (!resultField.isEmpty()) {
                        Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label::");
                        tv_extra_category_label.setVisibility(View.VISIBLE);
                        tv_extra_category_label.setText(resultField);
                    }else{
                        Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label:: COntent Empty..");

                    }
                }

            }

            // The category and date are captured per tile and passed to the detail screen when the
            // image is tapped.
            final String finalCategoryname = category;
            final String finalDate = date;

            Log.d("mytag", "set_data: isPremium:: " + isPremium);

            // A premium article shows either the text label or the badge image, depending on
            // showPremiumArticleTextLabel. A non-premium article hides both.
            if (isPremium) {
                if(CoreConstant.showPremiumArticleTextLabel) {
                    Log.d("mytag", "set_data: showPremiumArticleTextLabel:: ");
                    tvPremium.setVisibility(View.VISIBLE);
                }else{
                    Log.d("mytag", "set_data: showPremiumArticleTextLabel Else:: ");
                    imgPremium.setVisibility(View.VISIBLE);
                }


            }else{
                tvPremium.setVisibility(View.GONE);
                imgPremium.setVisibility(View.GONE);

            }

            imgView.setTag(pos);
            imgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    int goToPos = Integer.parseInt(view.getTag().toString());
                    Log.e("Omega pos", "== " + goToPos);

                    ArticleDTO articleFeedDetailDTO = feedApiData.get(goToPos);
                    HomeFragment.this.start_articleFeedDetailScreen(articleFeedDetailDTO,finalCategoryname, finalDate, feedApiData);

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_data: " + e);
        }

    }

    /**
     * Saves the feed under its category and builds one section: a title, a recycler of articles
     * for every view type except 3, a type-specific layout and a more link. Nothing is drawn once
     * the fragment has lost its activity.
     */
    private void setData(final ArrayList<ArticleDTO> feedApiData, String category, int viewType, boolean layoutDark, int productCategoryID, int applicationPageID) {
        if (feedApiData != null && getActivity() != null) {

            FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), category, feedApiData);

            View masterView = layoutInflater.inflate(com.example.nmcore.R.layout.feed_api_data_item, null);

            CustomFontTextView tv_feedlistrecyclerview_title = masterView.findViewById(com.example.nmcore.R.id.feed_main_title);


            CustomFontTextView more_text = masterView.findViewById(com.example.nmcore.R.id.feed_more);
            more_text.setBackgroundColor(getResources().getColor(R.color.home_screen_full_bg));

            // The link is hidden when both feeds are on, because setDataVerticalList then shows
            // the same link on the vertical section.
            if(KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList){
                // Hide this view only
                more_text.setVisibility(View.GONE);
            }else if(!KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList){
              // show this view only
                more_text.setVisibility(View.VISIBLE);
            }else if(KIWIConstants.homeFeedVerticalList){
                // show too
                more_text.setVisibility(View.VISIBLE);
            }



            if (fontChangeCore){
                if (fontsListCore.length > 0){
                    if (fontsListCore.length == 1) {
                        textRegular(tv_feedlistrecyclerview_title);
                        textRegular(more_text);
                    } else {
                        textBold(tv_feedlistrecyclerview_title);
                        textRegular(more_text);
                    }
                }
            }


            LinearLayout adsContainer = masterView.findViewById(com.example.nmcore.R.id.ads_container);
            final View dividerLine = masterView.findViewById(com.example.nmcore.R.id.divider_highlight);
            final View dividerLine2 = masterView.findViewById(com.example.nmcore.R.id.divider_highlight2);

            // Titles apply only to a non-empty category with ShowTitle on. layoutDark selects the
            // dark colours.
            if (!category.equals("")) {

                if(CoreConstant.ShowTitle) {

                    if (layoutDark) {

                        tv_feedlistrecyclerview_title.setBackgroundColor(Color.BLACK);

                        tv_feedlistrecyclerview_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.example.nmcore.R.dimen.article_detail_normal_text_feedapi));
                        tv_feedlistrecyclerview_title.setTextColor(getResources().getColor(com.example.nmcore.R.color.article_header_text_new_darkmode));

                        if (mensenBackgroundColorChange) {
                            tv_feedlistrecyclerview_title.setBackgroundColor(Color.parseColor("#191919"));
                            tv_feedlistrecyclerview_title.setTextColor(Color.parseColor("#AFAFAF"));
                        }


                    } else {
                        tv_feedlistrecyclerview_title.setBackgroundColor(Color.WHITE);
                        tv_feedlistrecyclerview_title.setTextColor(
                                getResources().getColor(com.example.nmcore.R.color.feed_title_color));
                        tv_feedlistrecyclerview_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.example.nmcore.R.dimen.article_detail_normal_text_feedapi));
                        tv_feedlistrecyclerview_title.setTextColor(getResources().getColor(com.example.nmcore.R.color.article_header_text_new_more));

                        if (mainCategoryFont) {
                            tv_feedlistrecyclerview_title.setTextSize(21.0f);
                        }
                    }

                    // View types 0 and 2 leave the title's visibility as set in the layout; type 3
                    // uses the bundles string, and type 4 hides the title.
                    if(viewType != 0 && viewType !=2) {
                        tv_feedlistrecyclerview_title.setVisibility(View.VISIBLE);
                    }
                    tv_feedlistrecyclerview_title.setText(category);

                    if(viewType ==3){
                        tv_feedlistrecyclerview_title.setText(getResources().getString(com.example.nmcore.R.string.bundels));
                    }

                    if(viewType ==4){
                        tv_feedlistrecyclerview_title.setVisibility(View.GONE);
                    }

                }
            }


            RecyclerView articleFeedRecycler = masterView.findViewById(com.example.nmcore.R.id.recycler_view);
            if (viewType != 3) {
                ArticleFeedApiAdapter mAdapter;

                // The adapter receives count - 1 from the shared store counter.
                int cateorySize = count-1;
                mAdapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, viewType, category, layoutDark, CoreConstant.UseArticleType.getValue(), articleFeedRecycler,cateorySize, new ArticleFeedApiAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO item, String category, String date) {
                        Log.e("title", "else title== " + category);
                        start_articleFeedDetailScreen(item,category, date, feedApiData);
                    }
                });

                articleFeedRecycler.setItemAnimator(new DefaultItemAnimator());
                articleFeedRecycler.setAdapter(mAdapter);
                articleFeedRecycler.setNestedScrollingEnabled(false);

            }


            if (viewType == 0) {

                if (getActivity() != null) {

                    // Tablets add a separate three-tile view for items 0 to 2 above the section.
                    // Phones use a two-column grid in which item 0 spans both columns, giving rows
                    // [0], [1, 2], [3, 4].
                    if (CommonUtility.isTablet(getActivity())) {

                        View view3 = layoutInflater.inflate(com.example.nmcore.R.layout.view_type_zero, null);

                        RelativeLayout relLayout1 = view3.findViewById(com.example.nmcore.R.id.left_rl);
                        RelativeLayout relLayout2 = view3.findViewById(com.example.nmcore.R.id.right_top_rl);
                        RelativeLayout relLayout3 = view3.findViewById(com.example.nmcore.R.id.right_bottom_rl);

                        ImageView imgView1 = view3.findViewById(com.example.nmcore.R.id.article_image_left);
                        ImageView imgView2 = view3.findViewById(com.example.nmcore.R.id.article_image_right_top);
                        ImageView imgView3 = view3.findViewById(com.example.nmcore.R.id.article_image_right_bottom);

                        ImageView imgPremium1 = view3.findViewById(com.example.nmcore.R.id.premium_left);
                        ImageView imgPremium2 = view3.findViewById(com.example.nmcore.R.id.premium_right_top);
                        ImageView imgPremium3 = view3.findViewById(com.example.nmcore.R.id.premium_right_bottom);

                        CustomFontTextView tvPremium1 = view3.findViewById(com.example.nmcore.R.id.tv_article_premiuml0);
                        CustomFontTextView tvPremium2 = view3.findViewById(com.example.nmcore.R.id.tv_article_premiumr0);
                        CustomFontTextView tvPremium3 = view3.findViewById(com.example.nmcore.R.id.tv_article_premiumr1);

                        CustomFontTextView tv_extra_category_label1 = view3.findViewById(com.example.nmcore.R.id.tv_article_extra_category_labell0);
                        CustomFontTextView tv_extra_category_label2 = view3.findViewById(com.example.nmcore.R.id.tv_article_extra_category_labelr0);
                        CustomFontTextView tv_extra_category_label3 = view3.findViewById(com.example.nmcore.R.id.tv_article_extra_category_labelr1);


                        CustomFontTextView tvTitle1 = view3.findViewById(com.example.nmcore.R.id.article_title_left);
                        CustomFontTextView tvTitle2 = view3.findViewById(com.example.nmcore.R.id.article_title_right_top);
                        CustomFontTextView tvTitle3 = view3.findViewById(com.example.nmcore.R.id.article_title_right_bottom);

                        final LinearLayout main_ll = view3.findViewById(com.example.nmcore.R.id.main_ll);

                        if (fontChangeCore){
                            if (fontsListCore.length > 0){
                                if (fontsListCore.length > 1) {
                                    textBold(tvTitle1);
                                    textBold(tvTitle2);
                                    textBold(tvTitle3);
                                }
                            }
                        }


                        set_data(feedApiData, 0, relLayout1, imgView1,  imgPremium1, tvPremium1, tv_extra_category_label1, tvTitle1, main_ll);
                        set_data(feedApiData, 1, relLayout2, imgView2, imgPremium2, tvPremium2,tv_extra_category_label2, tvTitle2, main_ll);
                        set_data(feedApiData, 2, relLayout3, imgView3, imgPremium3, tvPremium3,tv_extra_category_label3, tvTitle3, main_ll);
                        main_ll.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 800
                        ));
                        feedApiLinearLayout.addView(view3);

                    }else{

                        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {

                                switch (position) {

                                    case 0:
                                        return 2;
                                    default:
                                        return 1;
                                }

                            }
                        });
                        articleFeedRecycler.setLayoutManager(mLayoutManager);
                    }

                }

            } else if (viewType == 1) {


                if (!layoutDark) {
                    dividerLine.setVisibility(View.VISIBLE);
                    if(CoreConstant.hideDividerInArticleFragment){
                        dividerLine.setVisibility(View.GONE);
                    }
                }

                // The link reads the meer-over text plus the category and opens that category's
                // index in CoreConstant.categories, or index 0 when the category is not listed.
                more_text.setText(getResources().getString(com.example.nmcore.R.string.meer_over).concat(category).concat(" >"));
                final String[] categories = CoreConstant.categories;
                int l = 0;
                for (int i = 0; i < categories.length; i++) {
                    if (categories[i].equals(category)) {
                        l = i;
                        break;
                    }
                }
                int finalL = l;
                more_text.setTag(finalL);
                more_text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // One storyboard type adds the category container into the content area;
                        // other types show it as a dialog.
                        if (setup.getStotryboardType().equals("Kiwi")){
                            try {
                                Log.e("setup", "here== ");

                                    ArticleContainerDetailFragment articleContainerFragment = new ArticleContainerDetailFragment(v.getTag().toString(), true, CoreKIWIActivity.getkiwicontent_layout(),false);
                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), articleContainerFragment, "article_contaner_detail");
                                    fragmentTransaction.commit();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                ArticleContainerDetailFragment articleContainerFragment = new ArticleContainerDetailFragment(v.getTag().toString());
                                articleContainerFragment.show(fm.beginTransaction(), "article_contaner_detail");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }







                    }
                });

                // With meerOverHide set, dark sections hide the link.
                if (meerOverHide) {
                    if (layoutDark) {
                        more_text.setVisibility(View.GONE);
                    } else {
                        more_text.setVisibility(View.VISIBLE);
                    }
                } else {
                    more_text.setVisibility(View.VISIBLE);
                }

                // Phones list articles vertically; tablets use a three-column grid.
                if (!CommonUtility.isTablet(getActivity())) {
                    articleFeedRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

                } else {

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                    articleFeedRecycler.setLayoutManager(gridLayoutManager);

                }

            }else if(viewType == 4){

                     Log.e("ACFN", "viewType: 4 : " + productCategoryID);


                    tv_feedlistrecyclerview_title.setVisibility(View.GONE);

                    final LinearLayout adsContainer2 = adsContainer;
                    // View type 4 loads an ad by application page id and puts the first ad into
                    // the section's ad container. An empty answer leaves the container as it is.
                    AdManager.loadAdsLateExtended("apppageid", "" + productCategoryID, new AdManager.OnAdLoadedListener() {
                        @Override
                        public void onAdLoaded(List<AdDTO> ads) {
                            if (ads != null && ads.size() >= 1) {
                                adsContainer2.setVisibility(View.VISIBLE);

                                LayoutInflater inflater = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());

                                View adView = AdManager.createNewView(inflater, adsContainer2, ads.get(0), getActivity(), true, false);

                                adsContainer2.addView(adView);


                            }
                        }
                    });



        }else if (viewType != 3) {


            // Other view types except 3 get the same category link with a sans-serif face, always
            // added to the content area. Here meerOverHide hides the link outright.
            more_text.setText(getResources().getString(com.example.nmcore.R.string.meer_over).concat(category).concat(" >"));
            more_text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            final String[] categories = CoreConstant.categories;
            int l = 0;
            for (int i = 0; i < categories.length; i++) {
                if (categories[i].equals(category)) {
                    l = i;
                    break;
                }
            }
            int finalL = l;
            more_text.setTag(finalL);
            more_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        if (setup.getStotryboardType().equals("Kiwi")){
                            try {
                                Log.e("setup", "here== ");


                                    ArticleContainerDetailFragment articleContainerFragment = new ArticleContainerDetailFragment(v.getTag().toString(), true, CoreKIWIActivity.getkiwicontent_layout(),false);
                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), articleContainerFragment, "article_contaner_detail");
                                    fragmentTransaction.commit();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            try {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                ArticleContainerDetailFragment articleContainerFragment = new ArticleContainerDetailFragment(v.getTag().toString());

                                fm.beginTransaction().add(CoreKIWIActivity.getkiwicontent_layout(), articleContainerFragment, "article_contaner_detail").commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            if (meerOverHide) {
                more_text.setVisibility(View.GONE);
            } else {
                more_text.setVisibility(View.VISIBLE);
            }
                articleFeedRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            }else {
                // View type 3 shows both dividers and gets a vertical layout manager. No adapter
                // was set for this type above.
                dividerLine.setVisibility(View.VISIBLE);
                dividerLine2.setVisibility(View.VISIBLE);
                articleFeedRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            }



            // This runs after the view-type branches for every type, so every section's link ends
            // up with the latest-news text and opens the home layout through the layout update
            // listener.
            if(KIWIConstants.hideLatestNewsArrow){
                more_text.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ")+getString(com.example.nmcore.R.string.latest_news_more));
            }else{
                more_text.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ")+getString(com.example.nmcore.R.string.latest_news_more).concat(" >"));
            }

            more_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), com.example.nmcore.R.id.core_container_fl,"home");
                }
            });

            feedApiLinearLayout.addView(masterView);

        }

    }

    /**
     * Replaces the vertical feed items and draws their section.
     */
    @Override
    public void onFeedListApiLoaded(List<ArticleDTO> output, String categoryName, int useArticleType, boolean isFeedlistUsingWebView, int resolution) {
        //interface implementation to get feed list data
        Log.e("HomeFragment","onFeedApiLoaded: ======================>");
        Log.e("HomeFragment","onFeedApiLoaded:"+output.size());
        feedListApiData.clear();
        feedListApiData.addAll(output);
        setDataVerticalList(feedListApiData,categoryName,useArticleType, isFeedlistUsingWebView, resolution);

    }

    //   New Data (FeedList Data)
    private void setDataVerticalList(final ArrayList<ArticleDTO> feedApiData, String categoryName, int useArticleType,  boolean isFeedlistUsingWebView, int resolution) {
        if (feedApiData != null) {
            try {
                FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), categoryName, feedApiData);
                final View custom_item = layoutInflater.inflate(com.example.nmcore.R.layout.feed_api_data_item, null);
                final CustomFontTextView feed_main_title = custom_item.findViewById(com.example.nmcore.R.id.feed_main_title);
                final CustomFontTextView feed_more = custom_item.findViewById(com.example.nmcore.R.id.feed_more);
                feed_more.setBackgroundColor(getResources().getColor(R.color.home_screen_full_bg));
                if(KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList){
                    feed_more.setVisibility(View.VISIBLE);
                }else if(!KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList) {
                    feed_more.setVisibility(View.GONE);
                }else if(KIWIConstants.homeFeedVerticalList){
                    feed_more.setVisibility(View.VISIBLE);
                }

                RecyclerView recycler_view = custom_item.findViewById(com.example.nmcore.R.id.recycler_view);

                //Font
                if (fontChangeCore && fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(feed_main_title);
                        textRegular(feed_more);
                    } else {
                        textBold(feed_main_title);
                        textRegular(feed_more);
                    }
                }
                Log.e("HomeFragment","ArticleFeedApiAdapter :"+feedApiData.size());
                ArticleFeedApiAdapter mAdapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, 2, categoryName, isFeedlistUsingWebView, CoreConstant.UseArticleType.getValue(), recycler_view,
                        count-1, new ArticleFeedApiAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO obj, String cur_selcted_category_main, String mainKey) {
                        start_articleFeedDetailScreen(obj, cur_selcted_category_main, mainKey, feedApiData);
                    }


                });

                recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
                recycler_view.setItemAnimator(new DefaultItemAnimator());
                recycler_view.setAdapter(mAdapter);
                recycler_view.setNestedScrollingEnabled(false);

                if(KIWIConstants.hideLatestNewsArrow){
                    feed_more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ") + getString(com.example.nmcore.R.string.latest_news_more));
                }else {
                    feed_more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ") + getString(com.example.nmcore.R.string.latest_news_more).concat(" >"));
                }
                feed_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), com.example.nmcore.R.id.core_container_fl, "home");
                    }
                });
                feedApiLinearLayout.addView(custom_item);


            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "setDataVerticalList:Exc: "+e);
            }
        }
    }

    /**
     * Opens the article detail using the category's index in CoreConstant.categories, or 0 when it
     * is not found. The parameter named mainKey receives the adapter callback's third value, or
     * the tile's date from set_data. The paging variant gets the whole feed and a back-stack
     * entry; the single variant is added without one.
     */
    private void start_articleFeedDetailScreen(ArticleDTO obj, String cur_selcted_category_main, String mainKey, ArrayList<ArticleDTO> feedApiData) {
        String[] cats = CoreConstant.categories;
        int posc = 0;
        for (int i = 0; i < cats.length; i++) {
            if (cats[i].equals(cur_selcted_category_main)) {
                posc = i;
                break;
            }
        }
        if (CoreConstant.isPagingFeedDeailPage) {
            Log.e("title","load title== "+cur_selcted_category_main);
            ArticleFeedDetailFragmentOnlyViewPager articleFeedDetailFragmentOnlyViewPager= new ArticleFeedDetailFragmentOnlyViewPager(obj,feedApiData, false, mainKey, String.valueOf(posc), true);
            articleFeedDetailFragmentOnlyViewPager.fragmentId = CoreKIWIActivity.getkiwicontent_layout();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(CoreKIWIActivity.getkiwicontent_layout(), articleFeedDetailFragmentOnlyViewPager, "article_feed_detail");
            ft.addToBackStack("article_feed_detail");
            ft.commit();
        }else {
            try {
                ArticleFeedDetailFragment articleDetailFragment = new ArticleFeedDetailFragment(obj, false, mainKey, String.valueOf(posc), true);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(CoreKIWIActivity.getkiwicontent_layout(), articleDetailFragment, "article_feed_detail");
                ft.commit();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "start_articleFeedDetailScreen: Exc:"+e);
            }
        }
    }


    /**
     * Formats the feed date through DateCalculation using this fragment's context.
     */
    private String dateCalculator(String time) {
        Log.e("dateCalculator", "inside ArticleContainerFragmentNew " + time);
        DateCalculation dateCalculation = new DateCalculation(getContext());
        return dateCalculation.dateCalculator(time);
    }




    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> title, long id) {
    }

    @Override
    public void onArticleLoaded(int type, List<ArticleDTO> articles) {
    }

    /**
     * Requests the standalone top and bottom ads for this store. Both slots fill only when the
     * answer holds both.
     */
    public void getNewAdPositions() {
        try {
            String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            APIService adService = APIClient.getRetrofit().create(APIService.class);
            int position = 1;
            int collapse = 1;
            // 0 for tablets, 1 otherwise
            int type = CommonUtility.isTablet(getActivity()) ? 0 : 1;
            Log.d("mytag", "getNewAdPositions: StoreKey"+storeKey);
            Call<List<AdDTO>> call = adService.getNewAdsPositions("ads", storeKey, type, position, collapse);
            call.enqueue(new retrofit2.Callback<List<AdDTO>>() {
                @Override
                public void onResponse(Call<List<AdDTO>> call, Response<List<AdDTO>> response) {
                    if (response.isSuccessful()) {
                        List<AdDTO> adsDTO = response.body();
                        Log.d("mytag", "NEW AD: "+(adsDTO != null ? adsDTO.size() : 0));
                        if(adsDTO != null && adsDTO.size() > 0) {
                            AdDTO TopAd = null;
                            AdDTO BottomAd = null;
                            for(int i=0;i<adsDTO.size();i++) {
                                AdDTO adsDTO1 = adsDTO.get(i);
                                // Only entries with ScreenINT 5 count. Position 1 is the top ad
                                // and 2 the bottom ad, and a later entry with the same position
                                // replaces an earlier one.
                                if(adsDTO1.ScreenINT == 5) {
                                    if(adsDTO1.Position == 1) {
                                        TopAd = adsDTO1;
                                    } else if(adsDTO1.Position == 2) {
                                        BottomAd = adsDTO1;
                                    }
                                }
                            }
                            if(TopAd != null && BottomAd != null) {
                                displayAdDetails(TopAd,BottomAd);
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Call<List<AdDTO>> call, Throwable t) {
                    Log.d("mytag", "NEW AD: onFailure "+t);
                }
            });

        } catch (Exception e ) {
            e.printStackTrace();
            Log.d("mytag", "getNewAdPositions: Ex: "+e);
        }
    }

    /**
     * Shows both ad containers and adds one ad view to each. If creating a view throws, the
     * containers stay visible and the error is logged.
     */
    private void displayAdDetails(AdDTO adsDTO1, AdDTO adsDTO2) {
        LinearLayout ads_view_top = view1.findViewById(R.id.ads_view_top);
        LinearLayout ads_view_bottom = view1.findViewById(R.id.ads_view_bottom);
        try {
            ads_view_top.setVisibility(View.VISIBLE);
            ads_view_bottom.setVisibility(View.VISIBLE);
            View createAdViewsTop = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()),
                    ads_view_top, adsDTO1, getActivity(), true,false);
            ads_view_top.addView(createAdViewsTop);
            View createAdViewsBottom = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()),
                    ads_view_bottom, adsDTO2, getActivity(), true,false);
            ads_view_bottom.addView(createAdViewsBottom);
            Log.d("mytag",  "displayAdDetails::");
        } catch (Exception e) {
            Log.d("mytag", "displayAdDetails: EXC:"+e);
        }
    }


}

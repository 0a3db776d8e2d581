package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.adapters.RelatedEditionAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.ActiveSubscriptionDTO;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionOptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.LoginCallbackListenerSB;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.views.CircleProgressBar;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.ParseEdition;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.BaseFileUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for every asynchronous source it starts: the magazine list and article-list
 * loaders, the storage-switch alert, the content download service, Play Billing purchase updates,
 * the download alert, the login dialog, active-subscription loading and article-read marking. Each
 * of those results lands back in one of the override methods below.
 */
public class NewSingleBrandViewFragment
        extends Fragment implements Article.OnmagazineloadedExtended, OnStorageAlertClickListener, OnMagazineContentDownloadListener,
        PurchasesUpdatedListener, OnAlertClickListener, LoginCallbackListenerSB, Article.Onmagazinecontentloaded, Subscription.OnActiveSubscriptionLoadedListener, Article.OnArticleReadListener {

    /**
     * True when the arguments carry a "StoreIndex" key, meaning the fragment is a page in a tabbed
     * pager. In that mode setup waits for the page to become visible, and reloadFragment looks the
     * fragment up by the pager's tag instead of "NewSB".
     */
    boolean isFromTabs;
    private RecyclerView rv_relatedEdition;
    ViewGroup container;
    LayoutInflater inflater;
    /**
     * Broadcast action names that the receiver compares case-insensitively against incoming
     * intents; RELATED_EDITION_IMAGE and EDITION_ARTICLE_READ are also added to the filter
     * registered in onResume.
     */
    public static final String RELATED_EDITION_IMAGE = "com.artifex.mupdfdemo.Related_Edition_ID";
    public static final String RELATED_EDITION_DOWNLOAD = "com.artifex.mupdfdemo.Related_Edition_Download";
    public static final String EDITION_ARTICLE_READ = "com.artifex.mupdfdemo.Edition_Article_Read";
    /**
     * Editions shown in the horizontal strip, which is the loaded list minus the featured edition.
     * openEditionDetailSingleBrand refills it from all_magazines each time another edition is
     * chosen.
     */
    List<MagazineDetailDto> all_magazines_updated_list;
    private RelatedEditionAdapter relatedEditionAdapter;
    /**
     * Parent edition id read from the featured edition's parsed content. 0 means no related
     * edition, which makes the reader, preview and receiver paths use the plain single-edition
     * calls.
     */
    private long parentId;
    private long magazineId;
    /**
     * The full edition list of the current store, from the cache or the network;
     * openEditionDetailSingleBrand rebuilds the strip from it.
     */
    List<MagazineDetailDto> all_magazines = new ArrayList<>();
    LinearLayout ll_single_brand_view;
    LinearLayout ll_adview_sb;
    LinearLayout ll_sb_all_magazines;
    LinearLayout ll_related_editions;
    /**
     * Loading dialog shared by loadMagazines and ShowPreviewPDFTask; Onmagazineloaded, the preview
     * task and the download callback dismiss whichever instance is current.
     */
    Dialog myLoader;
    /**
     * Views of the circular progress overlay, which only onMagazineContentDownloadingProgress
     * drives.
     */
    TextView tv_download_progress, tv_download_status;
    LinearLayout loader_sb;

    CircleProgressBar circularbar_sb;


    /**
     * Copy of the last pager visibility hint; in tab mode initNewSBLayout sets nothing up until
     * this is true.
     */
    boolean isVisibleToUser;
    private TextView tv_relatededition_title;
    View layout_2;
    private ArticleDTO articleDTO;

    /**
     * Edition read back from storage in onPurchasesUpdated; when non-null it replaces
     * magazineDetailObj and supplies PRODUCT_ID.
     */
    MagazineDetailDto magazineDetailDto1;
    /**
     * Parent edition fetched by getMagazineById; its id, title and thumbnail are handed to the
     * reader whenever parentId is non-zero.
     */
    MagazineDetailDto relatedEditionMagazineDetailObj;
    /**
     * The featured edition that every button, the progress overlay and the purchase flow act on.
     */
    MagazineDetailDto magazineDetailObj;
    MagazineDetailcontentDto magazineDetailcontentDto;

    /**
     * Result of the last isActiveSubscription check; the subscribe button itself is decided by
     * calling that method again.
     */
    private boolean hasSubscriptions;
    private List<ActiveSubscriptionDTO> active_subscriptions_list;
    private UserDetailDto userInfoObj;
    /**
     * Edition list read from storage by updatePreviouslyDownloadedMagazines. It is refreshed only
     * when an edition's index.xml and PDF both exist, so it stays null until the first such
     * edition is priced.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    /**
     * Map of queued downloads read from storage, keyed "magazine_" plus the edition id with the id
     * as value; the download methods add to it and a failed download removes from it.
     */
    private HashMap<String, Integer> currentDownloadList;


    public NewSingleBrandViewFragment() {
    }

    /**
     * Holds the most recent instance; initSigleBrandLayout assigns it.
     */
    static NewSingleBrandViewFragment newSingleBrandViewFragment;

    /**
     * Batch size of the strip. The first batch shows more - 1 = 9 editions followed by a "more"
     * cell when there are over 10 editions, and each further batch adds up to 9 more.
     */
    int more = 10;
    /**
     * Position of this fragment's store in the stores list. It is set from storeIndex when the
     * page becomes visible and picks stores.get(index), the cache slot and the tags on strip
     * cells.
     */
    int index = 0;
    ImageView iv_nbmagaine_image;
    TextView tv_edition_title, txtmore;
    ImageButton btn_nbpreview, btn_nbfavorite, btn_nbdesc, btn_nbindex, btn_nbhighlight;
    Button btn_nbbuy, btn_nbsubscribe, btn_nblogin;

    Activity context;

    /**
     * Set true when the header button becomes Read or Download; a tap on the cover image then
     * behaves like a tap on the buy button.
     */
    boolean isFree = false;
    /**
     * Cleared by the storage-switch prompt and by the login requirement so
     * CheckEnoughSpaceAndStartDownload skips the download; onStorageAlertClicked sets it again.
     */
    boolean okToContinue = true;
    /**
     * Once true, the disk-space check is skipped on every later download from this instance.
     */
    boolean hasSpace = false;
    boolean loggedIn;
    private boolean isFavorite = false;
    /**
     * Product identifier of the edition being bought; handleSinglePurchasesMagazineDetail acts
     * only on purchases whose first product equals it.
     */
    private String PRODUCT_ID = "";
    /**
     * Promo page of the featured edition; when empty, openPromoURL falls back to the global
     * subscribe URL.
     */
    private String promoUrl = "";
    /**
     * Article list of the featured edition. Null and empty lead to different results: in article
     * reading mode null opens the PDF, while empty shows the article-view-unavailable toast.
     */
    private List<MagazineDetailcontentDto> articlesList;


    /**
     * Custom font setup: fontsList[0] is the regular face and fontsList[1] the bold face, so bold
     * is used only when the list has at least two entries.
     */
    boolean fontChangeManual = KIWIConstants.FontChangeCore;
    String[] fontsList = KIWIConstants.FontsListCore;

    SPLib spLib;
    /**
     * Shared by all instances of this fragment; onPause resets it to 0 and setUserVisibleHint
     * copies it into index.
     */
    static int storeIndex;
    private List<StoreDto> stores;

    Gson gson = new Gson();
    private List<MagazineDetailDto> relatedEditionList = new ArrayList<>();

    /**
     * Set by the broadcast receiver so the next CheckEnoughSpaceAndStartDownload downloads the
     * related edition instead of the featured one; that method clears it again.
     */
    private boolean isFromReceiver = false;
    private boolean isRelatedEditionDownloaded = false;
    /**
     * When non-empty, Onmagazineloaded features the edition whose id equals this value parsed as a
     * long, instead of the first edition.
     */
    String editionId = "";
    String type = "";
    /**
     * Queue of articles reported read by the reader. The receiver appends and onArticleRead
     * removes from the front, pairing each server response with the oldest pending article.
     */
    private List<ArticleDTO> articleList = new ArrayList<>();
    private List<ArticleContentDTO> contentList = new ArrayList<>();
    /**
     * Alternates on each resume while logged in. The refresh in onResume detaches and reattaches
     * this fragment, which resumes it again, so the refresh runs only on every other pass instead
     * of repeating without end.
     */
    private boolean refreshingOnResume = false;

    /**
     * The inflated view is kept in layout_2 because callbacks that arrive later, such as download
     * progress and the magazine list, look up views in it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout_2 = inflater.inflate(R.layout.new_single_brand_view_layout, container, false);
        Log.d("vstate", "onCreateView: " + isVisibleToUser);

        initNewSBLayout(inflater, container);
        return layout_2;
    }


    /**
     * Re-reads the login flag and, for a logged-in user, asks for the user detail, which may
     * reload the magazine list. The refresh at the end is requested at once, before the user
     * detail arrives, and runs whether or not the user is logged in.
     */
    private void validateUserForEditionAndSubscription() {

        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

        if (loggedIn) {
            Log.d("mytag", "EditionAccessloggedIn  " + loggedIn);
            try {
                checkForSubscriptions();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("mytag", "EditionAccessloggedIn: " + e.getMessage());
            }
        } else {
            Log.d("mytag", "EditionAccessloggedIn  " + loggedIn);

        }
        refreashFragment();
    }

    /**
     * The user-detail request is built from the store main key and the device id. Only a user
     * whose detail includes a subscription triggers loadMagazines; a null user, or one without a
     * subscription, leaves the screen unchanged.
     */
    private void checkForSubscriptions() {
        try {
            String storeId = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            String loggedInUrl = CoreApiConstants.getLoggedinUrl(storeId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Log.d("mytag", "checkSubscriptionsDetailsSB: getLoggedInUrl:: " + loggedInUrl);
            Subscription.startLoadingUserDetail(loggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userInfo) {
                    if (userInfo != null) {
                        userInfoObj = userInfo;
                        Log.d("mytag", "checkSubscriptionsDetailsSB: onUserLoggedIn userInfo email:" + userInfo.email);

                        if (userInfo.subscription != null) {
                            Log.d("mytag", "checkSubscriptionsDetailsSB: onUserLoggedIn userInfo subscriptionTitle::" + userInfo.subscription.subscriptionTitle);

                            loadMagazines();
                        } else {
                            Log.d("mytag", "checkSubscriptionsDetailsSB: onUserLoggedIn No Subscriptions..::");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "checkSubscriptionsAndHideContent: EXC::" + e);
        }
    }

    /**
     * Works in two modes. In tab mode (a "StoreIndex" argument), views, ads and the login check
     * are set up here only if the page is already visible, and the edition list is loaded later by
     * setUserVisibleHint. Outside tabs everything runs at once, with view binding first because
     * the other steps write into those views.
     */
    private void initNewSBLayout(LayoutInflater inflater, ViewGroup container) {
        try {

            if (getArguments() != null) {
                if (getArguments().containsKey("StoreIndex")) {
                    isFromTabs = true;
                    Log.d("mytag", "initSigleBrandLayout: index: " + index);

                }
            }
            Log.d("mytag", "initNewSBLayout: " + isVisibleToUser);
            Log.d("mytag", "initNewSBLayout: isFromTabs::" + isFromTabs);


            if (isFromTabs) {
                if (isVisibleToUser) {
                    initSigleBrandLayout(layout_2);
                    getAdPositions();
                    validateUserForEditionAndSubscription();


                }
            } else {
                initSigleBrandLayout(layout_2);

                getAllEditionsList();

                getAdPositions();

                validateUserForEditionAndSubscription();
            }
        } catch (Exception e) {
            Log.d("mytag", "initNewSBLayout: Exc: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the edition's promo page in WebActivity, or the global subscribe URL when the edition
     * has none; when both are empty nothing happens.
     */
    private void openPromoURL() {
        if (!promoUrl.isEmpty()) {
            Log.e("url", "onClick: url " + promoUrl);
            Intent in = new Intent(getActivity(), WebActivity.class);
            in.putExtra("loadWebUrl", "subscribe");
            in.putExtra("url", promoUrl);
            in.putExtra("color", getResources().getColor(R.color.webview_bg_color));
            in.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
            startActivity(in);
        } else {
            if (!CoreConstant.Subscribe_url.isEmpty()) {
                Intent in = new Intent(getActivity(), WebActivity.class);
                in.putExtra("loadWebUrl", "subscribe");
                in.putExtra("url", CoreConstant.Subscribe_url);
                in.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                in.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                startActivity(in);
            }
        }
    }


    /**
     * When paid editions require login and the user is logged out, the activity is asked to show
     * login and the purchase is not started. The buy button is made unclickable before the
     * internet check; onPurchasesUpdated and setSingleMagazineData make it clickable again.
     */
    private void callBuyFlow() {
        try {

            boolean okToContinueForPaid = true;

            if (CoreConstant.loginRequiredForPaidMagazines) {
                if (!loggedIn) {
                    okToContinueForPaid = false;
                    if (getActivity() instanceof CoreKIWIActivity) {
                        ((CoreKIWIActivity) getActivity()).callLogin();

                    } else {
                        Log.d("mytag", " Login not Called:: " + getActivity());
                    }
                }
            }
            btn_nbbuy.setClickable(false);
            if (InternetUtility.isInternetAvailable(getActivity())) {
                if (okToContinueForPaid) {
                    Log.e("mytag", "okToContinueForPaid...");
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);

                    PRODUCT_ID = magazineDetailObj.storeKitIdentifier;

                    // The edition is saved before the billing flow starts because
                    // onPurchasesUpdated and onAlertClicked read it back from storage rather than
                    // from the field.
                    try {
                        BaseFileUtility.writeObject(getActivity(), "MAGAZINE_OBJ_NEWSB", magazineDetailObj);
                        CoreKIWIActivity.launchPurchaseFlow(getActivity(), magazineDetailObj, NewSingleBrandViewFragment.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                    }
                }
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "callBuyFlow: EX:" + e);
        }
    }


    /**
     * Binds every view from the given root and sets all click handlers; any method that touches
     * the header buttons depends on this having run on the current view. It also registers this
     * fragment as the magazine download listener and starts a fresh strip list.
     */
    private void initSigleBrandLayout(View layout_2) {

        try {
            if (layout_2 == null) {
                Log.d("mytag", "initSigleBrandLayout: View Null");
            } else {
                Log.d("mytag", "initSigleBrandLayout: View !!!!Null");
            }

            iv_nbmagaine_image = (ImageView) layout_2.findViewById(R.id.iv_nbmagaine_image);
            ll_single_brand_view = (LinearLayout) layout_2.findViewById(R.id.ll_single_brand_view);
            ll_sb_all_magazines = (LinearLayout) layout_2.findViewById(R.id.ll_sb_all_magazines);
            ll_adview_sb = (LinearLayout) layout_2.findViewById(R.id.ll_adview_sb);

            newSingleBrandViewFragment = this;
            btn_nbpreview = layout_2.findViewById(R.id.btn_nbpreview);
            btn_nbfavorite = layout_2.findViewById(R.id.btn_nbfavorite);
            btn_nbdesc = layout_2.findViewById(R.id.btn_nbdesc);
            btn_nbindex = layout_2.findViewById(R.id.btn_nbindex);
            btn_nbhighlight = layout_2.findViewById(R.id.btn_nbhighlight);
            spLib = new SPLib(getActivity());
            tv_edition_title = layout_2.findViewById(R.id.tv_new_edition_title);
            btn_nbbuy = layout_2.findViewById(R.id.btn_nbbuy);
            btn_nbsubscribe = layout_2.findViewById(R.id.btn_nbsubscribe);
            btn_nblogin = layout_2.findViewById(R.id.btn_nblogin);
            btn_nbbuy.setClickable(true);
            tv_download_status = (TextView) layout_2.findViewById(R.id.tv_download_status);
            tv_download_progress = (TextView) layout_2.findViewById(R.id.tv_download_progress);
            loader_sb = (LinearLayout) layout_2.findViewById(R.id.loader_sb);
            circularbar_sb = (CircleProgressBar) layout_2.findViewById(R.id.circularbar_sb);
            rv_relatedEdition = layout_2.findViewById(R.id.releted_edition_rv);
            tv_relatededition_title = layout_2.findViewById(R.id.relatededition_title);
            ll_related_editions = layout_2.findViewById(R.id.ll_related_editions);
            all_magazines_updated_list = new ArrayList<>();
            loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

            // With a single custom font the three header buttons get the regular face; with two or
            // more they get the bold face.
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(btn_nbbuy);
                        textRegular(btn_nblogin);
                        textRegular(btn_nbsubscribe);

                    } else {
                        textBold(btn_nbbuy);
                        textBold(btn_nblogin);
                        textBold(btn_nbsubscribe);

                    }

                }
            }
            // Each optional header button is shown or hidden by its own configuration flag.
            // setSingleMagazineData and Onmagazinecontentloaded may later hide the description and
            // index buttons again when the edition has no description or no articles.
            if (KIWIConstants.showNewSingleBrandPreviewButton) {
                btn_nbpreview.setVisibility(View.VISIBLE);
            } else {
                btn_nbpreview.setVisibility(View.GONE);

            }
            if (KIWIConstants.showNewSingleBrandFavoriteButton) {
                btn_nbfavorite.setVisibility(View.VISIBLE);

            } else {
                btn_nbfavorite.setVisibility(View.GONE);

            }
            if (KIWIConstants.showNewSingleBrandIndexButton) {
                btn_nbindex.setVisibility(View.VISIBLE);
            } else {
                btn_nbindex.setVisibility(View.GONE);

            }
            if (KIWIConstants.showNewSingleBrandDescButton) {
                btn_nbdesc.setVisibility(View.VISIBLE);
            } else {
                btn_nbdesc.setVisibility(View.GONE);

            }
            if (KIWIConstants.showNewSingleBrandHighlightButton) {
                btn_nbhighlight.setVisibility(View.VISIBLE);
            } else {
                btn_nbhighlight.setVisibility(View.GONE);

            }


            // Cover tap: for a logged-in user or a free edition it repeats whatever the buy button
            // currently does; otherwise it opens the preview when previews are enabled.
            iv_nbmagaine_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    if ((loggedIn || isFree)) {
                        btn_nbbuy.performClick();
                    } else {
                        if (KIWIConstants.showNewSingleBrandPreviewButton) {
                            new NewSingleBrandViewFragment.ShowPreviewPDFTask().execute("");
                        }
                    }


                    if (btn_nbbuy.getText().toString().contains(getResources().getString(R.string.buy)) && !loggedIn) {
                        new NewSingleBrandViewFragment.ShowPreviewPDFTask().execute("");

                    }


                }
            });
            btn_nbbuy.setBackgroundResource(R.drawable.rounded_button_buy);
            btn_nblogin.setBackgroundResource(R.drawable.rounded_button_login);
            btn_nbsubscribe.setBackgroundResource(R.drawable.rounded_button_subscribe);


            if (getArguments() != null) {
                if (getArguments().containsKey("StoreIndex")) {
                    isFromTabs = true;
                    Log.d("mytag", "initSigleBrandLayout: index: " + index);
                    getAdPositions();
                }
            }


            try {
                // One handler whose action depends on the button label. Download starts the space
                // check and download, Read opens the edition, and any label containing the Buy
                // text (the price is appended to it) starts the purchase. The no-subscription
                // label starts the purchase flow too. Labels such as Downloading or Update match
                // none of these and do nothing.
                btn_nbbuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Log.d("mytag", "onClick: btn_nbbuy......" + btn_nbbuy.getText().toString());
                            if (btn_nbbuy.getText().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.download))) {

                                Log.d("mytag", "onClick: Download clickd...");
                                CheckEnoughSpaceAndStartDownload();
                                // START DOWNLOADING
                            } else if (btn_nbbuy.getText().toString().equalsIgnoreCase(getResources().getString(R.string.read))) {
                                // OPEN MAGAZINE
                                Log.d("mytag", "onClick: Download clickd...:parentId" + parentId);

                                checkReadingModeAndOpenMagzine();

                            } else if (btn_nbbuy.getText().toString().contains(getActivity().getResources().getString(R.string.buy))) {
                                // start the purchase flow
                                callBuyFlow();
                            } else if (btn_nbbuy.getText().toString().equalsIgnoreCase(getResources().getString(R.string.no_subsciption_after_login))) {
                                // no Subsciption
                                callNoSubscriptionFlow();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "onClick: btn_nbbuy  Exc:: " + e);
                        }

                    }
                });
                // A configuration flag chooses between the web subscribe page and the in-app
                // subscription dialog.
                btn_nbsubscribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (KIWIConstants.MagazineDetailOpenSubscribeURL) {
                            openPromoURL();
                        } else {
                            openSubscriptionsFragment();
                        }
                    }
                });
                btn_nbpreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new NewSingleBrandViewFragment.ShowPreviewPDFTask().execute("");
                    }
                });


                // Toggles the favorite icon, the isFavorite flag and the locally stored favorites
                // for the featured edition; setFavoriteEdition sets the starting state for each
                // edition shown.
                btn_nbfavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if (isFavorite) {
                            btn_nbfavorite.setImageResource(R.drawable.fav_no_new);
                            isFavorite = false;
                            FileUtility.removeFavoriteMagazine(getActivity(), magazineDetailObj);

                        } else {

                            btn_nbfavorite.setImageResource(R.drawable.fav_yes_new);
                            //save in local
                            isFavorite = true;
                            FileUtility.addMagazineToFavorite(getActivity(), magazineDetailObj);
                        }
                    }
                });


                btn_nbindex.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openOverlayScreen(KIWIConstants.INDEX);
                    }
                });
                btn_nbdesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openOverlayScreen(KIWIConstants.DESC);
                    }
                });
                btn_nbhighlight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openOverlayScreen(KIWIConstants.HIGHLIGHT);
                    }
                });
                // When the login button shows the download-login label and the edition passes
                // checkNegative on its price, the tap starts the purchase flow; in every other
                // case it opens the login dialog.
                btn_nblogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (btn_nblogin.getText().toString().equalsIgnoreCase(getResources().getString(R.string.download_login))) {
                            // Call Download Flow

                            if (magazineDetailObj.checkNegative(magazineDetailObj.price)) {
                                callDownloadLoginFlow();
                            } else {
                                login();
                            }
                        } else {
                            // Call Login Flow
                            login();

                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onCreateView: Exc: " + e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "initSigleBrandLayout: EXC: " + e);

        }

    }

    /**
     * Same steps as callBuyFlow, except that login is always required here, whatever
     * loginRequiredForPaidMagazines says, and the buy button is not locked.
     */
    private void callDownloadLoginFlow() {
        boolean okToContinueForPaid = true;

        if (!loggedIn) {
            okToContinueForPaid = false;
            if (getActivity() instanceof CoreKIWIActivity) {
                ((CoreKIWIActivity) getActivity()).callLogin();
            }
        }

        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (okToContinueForPaid) {
                Log.e("EELCOBUTTON", "preflow");
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);

                PRODUCT_ID = magazineDetailObj.storeKitIdentifier;

                try {
                    BaseFileUtility.writeObject(getActivity(), "MAGAZINE_OBJ_NEWSB", magazineDetailObj);
                    CoreKIWIActivity.launchPurchaseFlow(getActivity(), magazineDetailObj, NewSingleBrandViewFragment.this);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);

                }
            }
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
        }


    }

    /**
     * Reached from the no-subscription label on the buy button; it runs the same login check and
     * purchase launch as callDownloadLoginFlow.
     */
    private void callNoSubscriptionFlow() {

        boolean okToContinueForPaid = true;

        if (!loggedIn) {
            okToContinueForPaid = false;
            if (getActivity() instanceof CoreKIWIActivity) {
                ((CoreKIWIActivity) getActivity()).callLogin();
            }
        }

        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (okToContinueForPaid) {
                Log.e("EELCOBUTTON", "preflow");
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);

                PRODUCT_ID = magazineDetailObj.storeKitIdentifier;

                try {
                    BaseFileUtility.writeObject(getActivity(), "MAGAZINE_OBJ_NEWSB", magazineDetailObj);
                    CoreKIWIActivity.launchPurchaseFlow(getActivity(), magazineDetailObj, NewSingleBrandViewFragment.this);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);

                }
            }
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
        }


    }

    /**
     * Adds the index, description or highlight overlay over the activity's content container and
     * puts it on the back stack as "IndexDescPopup", so Back closes it. It is skipped when the
     * container already shows that overlay, so repeated taps do not stack copies.
     */
    private void openOverlayScreen(String screenFlag) {
        try {
            IndexDescriptionHighlightFragmentSingleBrand frag = new IndexDescriptionHighlightFragmentSingleBrand();
            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment current_fragment = fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());


            Bundle bundle = new Bundle();
            long magId = magazineDetailObj.id;
            Log.d("mytag", "openOverlayScreen: MagId::" + magId);
            bundle.putLong("MagId", magId);
            bundle.putString("screenFlag", screenFlag);
            bundle.putString("DESC", magazineDetailObj.description);

            bundle.putSerializable("MagazineObj", magazineDetailObj);

            if (!(current_fragment instanceof IndexDescriptionHighlightFragmentSingleBrand)) {
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                frag.setArguments(bundle);
                fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), frag);
                fragmentTransaction.addToBackStack("IndexDescPopup");
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openOverlayScreen: Exc: " + e);
        }

    }

    /**
     * Adds the subscription dialog fragment to the content container under the tag
     * "subscribe_dialog", without a back-stack entry. isNewSubscriptionUI follows
     * showAllServicesAndSetting, and isFromSubscribeBottom is always true from this screen.
     */
    private void openSubscriptionsFragment() {
        try {

            Subscribe_Dailog mySubscriptionFragment = new Subscribe_Dailog();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

            Bundle args = new Bundle();
            if (KIWIConstants.showAllServicesAndSetting) {
                args.putBoolean("isNewSubscriptionUI", true);

            } else {
                args.putBoolean("isNewSubscriptionUI", false);

            }
            args.putBoolean("isFromSubscribeBottom", true);


            mySubscriptionFragment.setArguments(args);
            fragmentTransaction
                    .add(CoreKIWIActivity.getkiwicontent_layout(),
                            mySubscriptionFragment, "subscribe_dialog").commit();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openSubscriptionsFragment: EX:" + e);
        }
    }

    /**
     * Looks the edition up in the stored favorites by its id narrowed to an int. An id outside int
     * range throws NumberFormatException, which is caught and leaves the icon and the flag as they
     * were. A stored entry with the same id shows the filled icon; no entry shows the empty one.
     */
    private void setFavoriteEdition(long mag_id) {
        Log.d("mytag", "setFavoriteEdition: ID:" + mag_id);
        try {

            if (FileUtility.getFavoriteMagazine(getActivity(), Integer.parseInt(String.valueOf(mag_id))) != null) {

                MagazineDetailDto favMagObj = FileUtility.getFavoriteMagazine(getActivity(), Integer.parseInt(String.valueOf(mag_id)));
                if (favMagObj != null) {

                    if (favMagObj.id == Integer.parseInt(String.valueOf(mag_id))) {
                        btn_nbfavorite.setImageResource(R.drawable.fav_yes_new);

                        isFavorite = true;
                        Log.d("mytag", "This is my Favorite Edition: ");
                    } else {
                        btn_nbfavorite.setImageResource(R.drawable.fav_no_new);

                        isFavorite = false;
                        Log.d("mytag", "This is not Favorite Edition: ");
                    }
                }
            } else {
                Log.d("mytag", "This is not Favorite Edition: NULL");

                btn_nbfavorite.setImageResource(R.drawable.fav_no_new);
                isFavorite = false;
                Log.d("mytag", "This is not Favorite Edition: NULL");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.d("mytag", "Fav Edition: NumberFormatException::" + e);
        } catch (Exception e) {
            Log.d("mytag", "setFavoriteEdition:EXC:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Runs a space check, then a login check, then the download. Internal storage is tried first.
     * If it lacks space and external storage lacks it too, an alert shows the free space and the
     * method returns; -1, meaning no external storage, is shown as 0. If only external storage has
     * room, the user is asked to switch, and onStorageAlertClicked presses the buy button again on
     * consent. A successful check is kept in hasSpace.
     */
    private void CheckEnoughSpaceAndStartDownload() {
        try {
            okToContinue = true;
            if (!hasSpace) {
                hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());
                Log.d("mytag", "onClick: hasEnoughSpaceInternal: " + hasSpace);
                if (!hasSpace) {
                    if (!CoreConstant.hasEnoughSpaceExternal(getActivity())) {
                        long freespace = CoreConstant
                                .getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
                        Log.d("mytag", "onClick: freespace: " + freespace);
                        if (freespace == -1) {
                            Log.d("mytag", "No SDcard available: ");
                            CommonUtility.showAlert(getActivity(),
                                    getString(R.string.error_diskspace_title),
                                    getString(R.string.error_diskspace_text,
                                            CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), 0)));
                        } else {
                            Log.d("mytag", "Not enough space in SDCard..");

                            CommonUtility.showAlert(getActivity(),
                                    getString(R.string.error_diskspace_title),
                                    getString(R.string.error_diskspace_text,
                                            CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), freespace)));
                        }
                        return;
                    } else {
                        okToContinue = false;
                        CommonUtility.showStorageAlert(getActivity(),
                                getActivity().getResources().getString(R.string.storage_switch_title),
                                getActivity().getResources().getString(R.string.storage_switch_message), this);

                    }
                }
            } else {
                Log.d("mytag", "onClick: hasSpace else");
            }


            // Free editions may require login: with a Download label and a logged-out user, the
            // activity shows login and the download is held back.
            final boolean isDownLoadHasLogin = CoreConstant.loginRequiredForFreeMagazines;
            if (btn_nbbuy.getText().toString().equalsIgnoreCase(getResources().getString(R.string.download))) {
                if (isDownLoadHasLogin) {
                    if (!loggedIn) {
                        okToContinue = false;
                        if (getActivity() instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) getActivity()).callLogin();
                        }
                    }
                }
            }

            // The featured edition is downloaded only for the PDF download option, and only when
            // this call did not come from the broadcast receiver.
            if (okToContinue && !isFromReceiver) {

                if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.PDF) {
                    startDownload(false);
                }
            }

            Log.d("mytag", "isFromReceiver: " + isFromReceiver);
            // A call from the receiver downloads the related edition instead. This branch does not
            // check okToContinue, and it clears the flag so the next button press downloads the
            // featured edition again.
            if (isFromReceiver) {

                startDownloadRelatedEdition(false, relatedEditionMagazineDetailObj);

                isFromReceiver = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "CheckEnoughSpaceAndStartDownload: EX:" + e);
        }
    }

    /**
     * Stores come from the cache when present. Otherwise they are fetched with the authentication
     * store key in region apps and the main store key elsewhere, then written to the cache. Either
     * way the cached edition list for storeIndex is shown through Onmagazineloaded, and a missing
     * or empty cache falls back to loadMagazines. A fetched but empty store list ends here with
     * nothing shown.
     */
    private void getAllEditionsList() {

        try {
            stores = FileUtility.getStores(getActivity());
            if (all_magazines != null) {
                all_magazines.clear();
            }

            if (stores == null) {
                Log.d("mytag", "getAllEditionsList: getAuthenticationStorekey::" + CoreConstant.getAuthenticationStorekey());
                Log.d("mytag", "getAllEditionsList: StoreKey::" + Core.getInstance().getCoreSetup().getVariableStoreMainKey());
                Log.d("mytag", "getAllEditionsList: Stores URL::" + CoreApiConstants.getVariableStoresURL(CoreConstant.getAuthenticationStorekey()));


                String storekey = "";
                if (CoreConstant.appHasRegions) {

                    storekey = CoreConstant.getAuthenticationStorekey();


                } else {
                    storekey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();


                }
                Log.d("mytag", "getAllEditionsList: Stores URL::......." + CoreApiConstants.getVariableStoresURL(storekey));


                Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(storekey), new Store.OnStoreLoadedListener() {
                    @Override
                    public void onStoreLoaded(List<StoreDto> stores_local) {
                        if (stores_local != null) {

                            try {
                                Log.d("mytag", "getAllEditionsList onStoreLoaded: " + stores_local.size());
                                Log.d("mytag", "getAllEditionsList onStoreLoaded:store " + gson.toJson(stores_local));


                                stores = stores_local;
                                if (stores_local.size() > 0) {
                                    FileUtility.writeStores(getActivity(), stores_local);

                                    try {
                                        all_magazines = FileUtility.getmagazineNewSB(getActivity(), storeIndex);

                                        if (all_magazines != null) {
                                            if (all_magazines.size() > 0) {

                                                Log.d("mytag", "loadMagazines From Cache all_magazines............" + all_magazines.size());
                                                Log.d("mytag", "loadMagazines From Cache index............." + index);
                                                Log.d("mytag", "loadMagazines From Cache storeIndex............." + storeIndex);

                                                Onmagazineloaded(all_magazines, index);
                                            } else {
                                                loadMagazines();
                                            }

                                        } else {
                                            loadMagazines();
                                        }
                                    } catch (Exception e) {
                                        Log.d("mytag", "loadMagazines cache EXC::: " + e);

                                    }

                                }

                            } catch (Exception e) {
                                Log.d("mytag", "getAllEditionsList onStoreLoaded: EXC::" + e);
                                e.printStackTrace();
                            }
                        }

                    }

                });
            } else {
                try {

                    all_magazines = FileUtility.getmagazineNewSB(getActivity(), storeIndex);

                    if (all_magazines != null) {
                        if (all_magazines.size() > 0) {

                            Log.d("mytag", "loadMagazines From Cache all_magazines............" + all_magazines.size());
                            Log.d("mytag", "loadMagazines From Cache index............." + index);

                            Log.d("mytag", "loadMagazines From Cache storeIndex............." + storeIndex);
                            Onmagazineloaded(all_magazines, index);
                        } else {
                            loadMagazines();
                        }

                    } else {
                        loadMagazines();
                    }
                } catch (Exception e) {
                    Log.d("mytag", "loadMagazines cache EXC::: " + e);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getAllEditionsList: Exc:" + e);
        }
    }


    /**
     * Resets the shared store position, so any page that becomes visible before it is set again
     * reads store 0.
     */
    @Override
    public void onPause() {
        storeIndex = 0;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The reader sends its related-edition and read broadcasts while this screen is paused,
        // so the receiver is released only when the fragment goes.
        if (relatedReceiverRegistered) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, and getActivity can be null here; either case is caught and the flag
                // is cleared anyway.
                getActivity().unregisterReceiver(RelatedEditionReciever);
            } catch (Exception e) {
                Log.d("mytag", "onDestroy:RelatedEditionReciever NewSB EXC::" + e);
            }
            relatedReceiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Parses the edition content that RelatedEditionTask downloaded into the edition folder. A
     * non-zero parent id is stored in parentId and the parent edition is fetched; a zero parent id
     * hides the related section. The first argument is only logged, and parsing uses the context
     * saved in onAttach.
     */
    private void getRelatedEditions(String RelatedEditionID, long id) {
        try {
            stores = FileUtility.getStores(getContext());
            magazineId = id;
            Log.d("mytag", "getRelatedEditions: stores" + gson.toJson(stores));
            Log.d("mytag", "getRelatedEditions: magazineId" + gson.toJson(magazineId));
            String _path = CoreConstant.getMagazineFolder(magazineId) + "/";
            Log.d("mytag", "getRelatedEditions: path::" + RelatedEditionID);
            ParseEdition parseApiToEdition = new ParseEdition();

            parseApiToEdition.handleApiRequest(context, _path, null, new OnEditionParsed() {
                @Override
                public void onSuccess(Edition edition) {
                    Log.d("mytag", "onSuccess: getRelatedEditions:" + edition.Title);
                    Log.d("mytag", "onSuccess: getRelatedEditions:: " + edition.getEditionType());
                    Log.d("mytag", "onSuccess: getRelatedEditions:: ParentID : " + edition.getParentID());

                    if (edition.getParentID() != 0) {
                        parentId = edition.ParentID;
                        Log.d("mytag", "onSuccess: getRelatedEditions:: ParentID : " + parentId);
                        getMagazineById((int) parentId);
                    } else {
                        ll_related_editions.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errorString) {
                    Log.d("mytag", "getRelatedEditions:: onError: " + errorString);
                }
            });
        } catch (Exception e) {
            Log.e("mytag", "getRelatedEditions: Exc" + e.getMessage());
        }
    }


    /**
     * Without internet nothing is requested and the related section keeps its current state. The
     * result replaces the related list with just this edition; a null result leaves the list
     * empty, but callAdapter still shows the section.
     */
    private void getMagazineById(int editionId) {

        String magazineSearchUrl = CoreApiConstants.getMagazineSearchByIdUrl(editionId);
        if (InternetUtility.isInternetAvailable(getActivity())) {

            Magazine.searchMagazineById(magazineSearchUrl, new Magazine.OnMagazineSearchByIdListener() {
                @Override
                public void onMagazineSearched(MagazineDetailDto ariticle) {
                    if (ariticle != null) {
                        Log.d("mytag", "getMagazineById:: magazine : " + gson.toJson(ariticle));
                    }
                    relatedEditionMagazineDetailObj = ariticle;
                    Log.d("mytag", "getMagazineById:: relatedEditionMagazineDetailObj : " + gson.toJson(relatedEditionMagazineDetailObj));
                    relatedEditionList.clear();
                    if (ariticle != null) {
                        relatedEditionList.add(0, ariticle);
                    }
                    callAdapter(relatedEditionList);
                }
            });
        }
    }

    /**
     * Builds a new adapter on every call and shows the related section as a horizontal list.
     */
    private void callAdapter(List<MagazineDetailDto> relatedEditionList) {
        relatedEditionAdapter = new RelatedEditionAdapter(getActivity(), relatedEditionList, new RelatedEditionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MagazineDetailDto relatededition) {
            }
        });
        ll_related_editions.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_relatedEdition.setLayoutManager(linearLayoutManager);
        rv_relatedEdition.setAdapter(relatedEditionAdapter);
    }

    /**
     * Called by the download alert's button after a purchase. The edition is read back from
     * storage because this callback can arrive after the fragment was recreated. The download URL
     * is requested with "&Purchased=1" appended. Meanwhile the buy button is set to Download and
     * the price is refreshed. Once the request completes, the price is refreshed again, and the
     * fragment is refreshed in place if attached or reloaded through the back stack if not.
     */
    @Override
    public void onAlertClicked(String action, final Object _mag, boolean success) {

        try {
            magazineDetailObj = (MagazineDetailDto) BaseFileUtility.readObject(getActivity(), "MAGAZINE_OBJ_NEWSB");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);

        }
        Log.d("billing", "onAlertClicked: MagazineDetailKIWI" + magazineDetailObj.storeKitIdentifier);


        try {
            if (getActivity() != null) {

                String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(getActivity(), magazineDetailObj.id);
                downloadUrl = downloadUrl + "&Purchased=1";
                Log.e("billing", "downloadUrl : " + downloadUrl);

                CommonAsyncTask asyncTaskSuccessCallback = new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("billing", "result : " + result);
                        getUpdatedPrice(magazineDetailObj, null);

                        if (isAdded()) {
                            refreashFragment();
                            if (!isAdded()) {
                                reloadFragment();
                            }
                        } else {
                            reloadFragment();
                        }
                    }
                });
                asyncTaskSuccessCallback.execute();


                btn_nbbuy.setText(getActivity().getResources().getString(R.string.download));
                btn_nbbuy.setClickable(true);
                getUpdatedPrice(magazineDetailObj, null);

            } else {
                Log.d("billing", "onAlertClicked: getActivity Null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onAlertClicked: EXC: " + e);
        }

    }


    /**
     * After login the login button is hidden, the user detail and active subscriptions are loaded
     * again, and the fragment is refreshed so the labels reflect the new state.
     */
    @Override
    public void onLoggedInComplete() {
        try {
            Log.d("mytag", "onLoggedInComplete: NewSB");
            btn_nblogin.setVisibility(View.GONE);
            validateUserForEditionAndSubscription();
            getActiveSubscriptions();
            refreashFragment();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onLoggedInComplete: EX:" + e);

        }
    }

    /**
     * Responses for any edition other than the featured one are dropped, since the user can pick
     * another edition before the list arrives. A non-empty list shows the index button and an
     * empty one hides it; a null response changes nothing, which keeps articlesList null.
     */
    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> articles, long id) {
        if (articles != null) {
            if (magazineDetailObj != null && magazineDetailObj.id != id) {
                return;
            }
            if (articlesList == null) {
                articlesList = new ArrayList<>();
            }
            if (articles.size() > 0) {
                this.articlesList = articles;
                Log.d("mytag", "Onmagazinecontentloaded: articles::" + articles.size());
                btn_nbindex.setVisibility(View.VISIBLE);
            } else {
                articlesList = articles;
                btn_nbindex.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pairs each mark-as-read response with the oldest pending article from the receiver, and adds
     * that article to the local history only when a result came back. For example, read broadcasts
     * for A then B queue [A, B]; the first response removes A and the second removes B.
     */
    @Override
    public void onArticleRead(ArticleReadDto result) {
        CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
        if (!articleList.isEmpty()) {
            ArticleDTO readArticle = articleList.remove(0);
            if (result != null) {
                FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), readArticle);
            }
        }
    }

    /**
     * Requests the edition list of stores.get(index) and also makes that store's key the reader's
     * global store key. A null stores list or an out-of-range index throws inside the inner try,
     * which dismisses the loader. The list arrives in Onmagazineloaded.
     */
    private void loadMagazines() {


        try {
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
            try {

                Log.d("mytag", "loadMagazines: stores:: " + stores.size());
                Log.d("mytag", "loadMagazines: index:: " + index);
                String magUrl = CoreApiConstants.getMagazines(stores.get(index).storeKey);
                ReaderConstants.variableStoreMainKey = stores.get(index).storeKey;
                Log.d("mytag", "loadMagazines: magazineUrl " + magUrl);
                Article.startLoadingArticles_returnThread(magUrl, index, NewSingleBrandViewFragment.this);

            } catch (Exception e) {
                Log.d("mytag", "loadMagazines: EXC1: " + e);
                if (myLoader != null) myLoader.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "loadMagazines: EX:" + e);
            if (myLoader != null) myLoader.dismiss();
        }
    }


    /**
     * Writes the received list to the cache slot for the given index, features the first edition
     * or the one matching editionId, and fills the strip with the rest. For example, results with
     * ids 5, 7 and 9, with editionId "7" and an empty strip list to start, feature 7 and put 5 and
     * 9 in the strip. Logged-in users also get active subscriptions requested, so the subscribe
     * button can update once they arrive.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> results, int index) {
        try {

            if (myLoader != null) myLoader.dismiss();


            if (all_magazines_updated_list == null) {
                all_magazines_updated_list = new ArrayList<>();

                initSigleBrandLayout(layout_2);

                // detach and attach again so the fragment view is rebuilt
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();


            }
            if (results != null) {
                Log.d("mytag", "loadMagazines NewSB Onmagazineloaded: all_magazines:: " + results.size());
                Log.d("mytag", "loadMagazines NewSB Onmagazineloaded: index:: " + index);
                Log.d("mytag", "loadMagazines NewSB Onmagazineloaded: storeIndex:: " + storeIndex);
                all_magazines = results;
                if (all_magazines != null) {

                    // The cache slot is the index passed in by the loader; getAllEditionsList and
                    // the progress callback read this slot back by storeIndex.
                    FileUtility.writemagazineNewSB(getActivity(), results, index);
                }
                all_magazines_updated_list.addAll(results);
                if (results.size() > 0) {
                    magazineDetailObj = results.get(0);


                    if (!editionId.isEmpty()) {
                        for (int i = 0; i < results.size(); i++) {
                            // editionId must be numeric. A non-numeric value throws here, and the
                            // catch below then skips filling the header and the strip for this
                            // load.
                            if (results.get(i).id == Long.parseLong(editionId)) {
                                magazineDetailObj = results.get(i);
                                Log.d("mytag", "loadMagazines Onmagazineloaded: SBDetail editionId found.................:: ");
                                break;
                            }
                        }
                    } else {
                        Log.d("mytag", "loadMagazines Onmagazineloaded: editionId empty... ");
                    }

                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    if (loggedIn) {
                        getActiveSubscriptions();
                    }
                    setSingleMagazineData(magazineDetailObj);
                    // The featured edition is taken out of the strip list so it does not appear
                    // both in the header and in the strip.
                    all_magazines_updated_list.remove(magazineDetailObj);
                    addAllMagazineList(all_magazines_updated_list, index);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "loadMagazines Onmagazineloaded: EX:" + e);

        }
    }

    /**
     * Fills the header for the given edition and starts three lookups whose results arrive later:
     * the price, which sets the button labels; the article list, which sets the index button; and
     * the related-edition content. The field is switched to this edition before those results
     * return, so their callbacks compare against and write to the new edition. A blank description
     * hides the description button whatever its configuration flag says.
     */
    private void setSingleMagazineData(MagazineDetailDto magazineDetailObj1) {
        try {
            Log.d("mytag", "setSingleMagazineData:title " + magazineDetailObj1.title);

            Log.d("mytag", "setSingleMagazineData: id" + magazineDetailObj1.id);
            if (ll_single_brand_view == null) {
                ll_single_brand_view = (LinearLayout) layout_2.findViewById(R.id.ll_single_brand_view);
            }
            ll_single_brand_view.setVisibility(View.GONE);


            // Picasso loads the thumbnail asynchronously into the cover image.
            Picasso.with(getActivity())
                    .load(magazineDetailObj1
                            .thumbnail)
                    .into(iv_nbmagaine_image);

            tv_edition_title.setText(magazineDetailObj1.title);

            promoUrl = magazineDetailObj1.PromoUrl;
            getUpdatedPrice(magazineDetailObj1, null);
            setFavoriteEdition(magazineDetailObj1.id);
            btn_nbbuy.setClickable(true);
            magazineDetailObj = magazineDetailObj1;


            Article.startLoadingmagazine_contentlist(CoreApiConstants.getarticlelist(magazineDetailObj1.id), NewSingleBrandViewFragment.this,
                    magazineDetailObj.id);

            Log.d("mytag", "setSingleMagazineData: index getarticlelist:: " + CoreApiConstants.getarticlelist(magazineDetailObj1.id));
            ll_single_brand_view.setVisibility(View.VISIBLE);

            Log.d("mytag", "setSingleMagazineData:magazineDetailDto.description  " + gson.toJson(magazineDetailObj1.description));

            if (!magazineDetailObj1.description.isEmpty()) {
                btn_nbdesc.setVisibility(View.VISIBLE);

            } else {
                btn_nbdesc.setVisibility(View.GONE);
            }

            Log.d("mytag", "setSingleMagazineData: magazineDetailDto.id:" + magazineDetailObj1.id);
            Log.d("mytag", "setSingleMagazineData: magazineDetailObj.id:" + magazineDetailObj.id);

            new RelatedEditionTask(magazineDetailObj1.id).execute("");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setSingleMagazineData: EX:" + e);

        }
    }

    /**
     * Replaces the strip with one row made of a title cell and a container tagged with the store
     * index. Tapping that container loads the next batch; the "more" cell triggers it with
     * performClick, and findViewWithTag returns the container itself because its own tag matches.
     * An empty list leaves the strip empty.
     */
    private void addAllMagazineList(final List<MagazineDetailDto> all_magazines_list, int index) {

        try {
            Log.d("mytag", "add_data.....: ");


            if (ll_sb_all_magazines == null) {
                ll_sb_all_magazines = (LinearLayout) layout_2.findViewById(R.id.ll_sb_all_magazines);
            }
            Log.e("mytag", "AddData:" + ll_sb_all_magazines.getChildCount());
            if (ll_sb_all_magazines.getChildCount() > 0) {
                ll_sb_all_magazines.removeAllViews();
            }
            Log.e("mytag", "List Size" + all_magazines_list.size());

            if (all_magazines_list.size() != 0) {
                LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v1 = inflater1.inflate(R.layout.sb_horizontal_listview_item, null);
                TextView tv_item_text_allexpenses = (TextView) v1.findViewById(R.id.listview_item_title);
                if (fontChangeManual) {
                    if (fontsList.length > 0) {
                        textRegular(tv_item_text_allexpenses);
                    }
                }
                tv_item_text_allexpenses.setText(getActivity().getResources().getString(R.string.all_expenses));


                LinearLayout hlv_ll = (LinearLayout) v1.findViewById(R.id.hlv_ll);
                hlv_ll.setTag(index);
                hlv_ll.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int tag = (int) v.getTag();
                        final LinearLayout ll = (LinearLayout) v.findViewWithTag(tag);
                        add_data_magazine_more(all_magazines_list, ll, tag);
                    }
                });
                ll_sb_all_magazines.addView(v1);
                add_data_magazine(all_magazines_list, hlv_ll, txtmore, String.valueOf(magazineDetailObj.id));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "addAllMagazineList: EX:" + e);

        }
    }

    /**
     * Adds the first batch: all editions when there are at most 10, otherwise 9 plus a "more"
     * cell. For example, 25 editions give 9 cells and a "more" cell, while exactly 10 editions
     * give 10 cells and no "more" cell. Each cell gets its caption from the price lookup and, when
     * tapped, moves that edition into the header.
     */
    private void add_data_magazine(final List<MagazineDetailDto> all_magazines_list, final LinearLayout hlv_ll, final TextView txtmore, String magazineID) {
        try {
            Log.d("mytag", "add_data_magazine:: " + all_magazines_list.size());
            int count = all_magazines_list.size() > more ? more - 1 : all_magazines_list.size();

            for (int i = 0; i < count; i++) {
                View v;
                if (!KIWIConstants.homeFragmentOnlyImageCell) {

                    v = LayoutInflater.from(getActivity()).inflate(R.layout.single_brand_horizontal_list_item_layout, null);
                } else {

                    v = LayoutInflater.from(getActivity()).inflate(R.layout.single_brand_horintallist_only_image_layout, null);
                }
                hlv_ll.addView(v);
                RelativeLayout rl_kiwi_magazine = (RelativeLayout) v.findViewById(R.id.rl_kiwi_magazine);

                ImageView list_item_hlv = (ImageView) v.findViewById(R.id.list_item_hlv);
                // With RemoveBackgroundMagazines the cell frame is removed and the cover's margins
                // are set to zero, so the cover fills the cell.
                if (KIWIConstants.RemoveBackgroundMagazines) {
                    rl_kiwi_magazine.setBackgroundResource(0);

                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) list_item_hlv.getLayoutParams();

                    params3.setMargins(0, 0, 0, 0);

                    list_item_hlv.setLayoutParams(params3);
                }
                TextView tv_item_text_title = (TextView) v.findViewById(R.id.hlv_item_text_type);
                ImageView imageview_bg = (ImageView) v.findViewById(R.id.imageview_bg);
                RelativeLayout relativeLayout_item = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
                LinearLayout ll_download_or_not = (LinearLayout) v.findViewById(R.id.ll_download_or_not);
                String temp = all_magazines_list.get(i).thumbnail;
                MagazineDetailDto detailDto = all_magazines_list.get(i);

                // Tags have the form "<position>,<store index>"; for example "3,0" is the fourth
                // cell of store 0.
                list_item_hlv.setTag(i + "," + index);

                getUpdatedPrice(detailDto, tv_item_text_title);

                int finalI = i;
                list_item_hlv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("mytag", "Magazine Detail List click: ");

                        relatedEditionList.clear();
                        openEditionDetailSingleBrand(all_magazines_list.get(finalI));
                    }
                });
                ll_download_or_not.setTag(i + "," + index);
                CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(all_magazines_list.get(i).id), list_item_hlv);
            }
            if (all_magazines_list.size() > more) {
                View v;
                if (!KIWIConstants.homeFragmentOnlyImageCell) {

                    v = LayoutInflater.from(getActivity()).inflate(R.layout.sb_more_layout, null);
                } else {
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.sb_more_layout_only_image, null);
                }
                RelativeLayout relativeLayout_item = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
                relativeLayout_item.setTag(index);
                relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // replace the "more" cell with the next batch of magazines
                        hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                        // Once the "more" cell is removed, only edition cells are left, so the
                        // container's own click handler, add_data_magazine_more, starts at the
                        // next unshown edition.
                        hlv_ll.performClick();
                    }
                });
                hlv_ll.addView(v);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "add_data_magazine: EX:" + e);

        }

    }

    /**
     * Rebuilds the strip list from the full list minus the chosen edition, features the chosen
     * edition, and redraws the strip, which collapses back to its first batch.
     */
    private void openEditionDetailSingleBrand(MagazineDetailDto magazineDetail) {

        all_magazines_updated_list.clear();
        all_magazines_updated_list.addAll(all_magazines);
        Log.d("mytag", "onClick: all_magazines_updated_list1:: " + all_magazines_updated_list.size());
        all_magazines_updated_list.remove(magazineDetail);
        Log.d("mytag", "onClick: all_magazines_updated_list2:: " + all_magazines_updated_list.size());
        Log.d("mytag", "onClick: magazineDetailDto:: " + magazineDetail.id);
        setSingleMagazineData(magazineDetail);
        Log.d("mytag", "onClick: After setSingleMagazineData btn_sbdbuy:: " + btn_nbbuy.getText().toString());

        addAllMagazineList(all_magazines_updated_list, index);
        Log.d("mytag", "onClick: After addAllMagazineList btn_sbdbuy:: " + btn_nbbuy.getText().toString());


    }


    /**
     * Continues the strip from the current child count, which equals the number of editions shown
     * once the "more" cell is removed. For 25 editions: 9 are shown, completeCount = 16 > 10, so
     * count = 10 + 9 - 1 = 18, editions 9 to 17 are added and a new "more" cell follows. On the
     * next tap the start is 18, completeCount = 7 and count = 25, so the last 7 are added with no
     * "more" cell.
     */
    private void add_data_magazine_more(final List<MagazineDetailDto> all_magazines_list, final LinearLayout layout, int storeid) {
        try {
            int startCount = layout.getChildCount();
            int completeCount = all_magazines_list.size() - startCount;
            int count = (completeCount) > more ? more + startCount - 1 : all_magazines_list.size();

            for (int i = startCount; i < count; i++) {

                View v;
                if (!KIWIConstants.homeFragmentOnlyImageCell) {

                    v = LayoutInflater.from(getActivity()).inflate(R.layout.single_brand_horizontal_list_item_layout, null);
                } else {
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.single_brand_horintallist_only_image_layout, null);
                }
                TextView tv_item_text_title = (TextView) v.findViewById(R.id.hlv_item_text_type);
                layout.addView(v);

                ImageView list_item_hlv = (ImageView) v.findViewById(R.id.list_item_hlv);
                LinearLayout ll_download_or_not = (LinearLayout) v.findViewById(R.id.ll_download_or_not);
                list_item_hlv.setTag(i + "," + storeid);
                RelativeLayout rl_kiwi_magazine = (RelativeLayout) v.findViewById(R.id.rl_kiwi_magazine);
                if (KIWIConstants.RemoveBackgroundMagazines) {
                    rl_kiwi_magazine.setBackgroundResource(0);

                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) list_item_hlv.getLayoutParams();

                    params3.setMargins(0, 0, 0, 0);

                    list_item_hlv.setLayoutParams(params3);
                }


                getUpdatedPrice(all_magazines_list.get(i), tv_item_text_title);
                int finalI = i;
                list_item_hlv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openEditionDetailSingleBrand(all_magazines_list.get(finalI));
                    }
                });
                ll_download_or_not.setTag(i + "," + index);

                CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(all_magazines_list.get(i).id), list_item_hlv);
            }
            if (completeCount > more) {
                View v;
                if (!KIWIConstants.homeFragmentOnlyImageCell) {

                    v = LayoutInflater.from(getActivity()).inflate(R.layout.sb_more_layout, null);
                } else {
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.sb_more_layout_only_image, null);
                }
                RelativeLayout relativeLayout_item = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
                relativeLayout_item.setTag(all_magazines_list.size());
                relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        layout.removeViewAt(layout.getChildCount() - 1);
                        layout.performClick();

                    }
                });
                layout.addView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "add_data_magazine_more: EX:" + e);

        }

    }

    /**
     * Fetches the edition's current price off the main thread and posts the result to the main
     * looper, because the label updates touch views. A null text view means the featured edition,
     * whose header buttons are updated; a non-null one is a strip cell caption. The price is also
     * stored as newPrice on both the given edition and the featured one.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj, final TextView tv_item_text_title) {

        try {

            final Handler mainHandler = new Handler(Looper.getMainLooper());

            Magazine.getMagazinePriceUsingThread(getActivity(), Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazineObj.id, magazineObj, new Magazine.OnGetMagazinePriceListener() {
                @Override
                public void onGetPrice(final String price, final MagazineDetailDto mymagazine) {

                    Log.d("mytag", "run: getUpdatedPrice: price:: " + price);
                    mainHandler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("mytag", "run: getUpdatedPrice price:: " + price);

                                    setValidTextDetails(magazineObj, price, tv_item_text_title);
                                    magazineObj.newPrice = price;
                                    magazineDetailObj.newPrice = price;


                                }
                            });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getUpdatedPrice: Exc:" + e);

        }
    }

    /**
     * Queues the featured edition's content for download and starts the download service. Any
     * existing edition folder is deleted first so the download starts from nothing. The buy button
     * becomes an unclickable Downloading label, and onMagazineContentDownloaded reads that
     * unclickable state to tell that the download started here. A full queue, or an edition
     * already queued, only produces a toast.
     */
    private void startDownload(boolean forUpdate) {
        try {
            magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(getActivity());
            Log.d("mytag", "NewSB startDownload: " + magazineDetailObj.title);
            if (InternetUtility.isInternetAvailable(getActivity())) {


                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                if (currentDownloadList == null) {
                    currentDownloadList = new HashMap<>();
                }

                currentDownloadList.put("magazine_" + magazineDetailObj.id, (int) magazineDetailObj.id);


                btn_nbbuy.setClickable(false);
                btn_nbbuy.setText(R.string.downloading);
                if (forUpdate) {
                    // Both branches delete the folder; only the non-update branch swallows a
                    // failure, so the download is still queued.
                    File fileArticles = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id));
                    FileUtility.deleteDirectory(fileArticles);
                } else {
                    try {
                        File fileArticles = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id));
                        FileUtility.deleteDirectory(fileArticles);
                    } catch (Exception e) {
                    }
                }
                Log.e("MDFK", "startDownload: " + forUpdate);
                magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(getActivity());

                QueueHandler.AddQueueStatus status = Magazine.startDownloadingMagazineContent(getActivity(), magazineDetailObj, CoreConstant.getMagazineFolder());
                Magazine.startDownloadingMagazineService(getActivity());
                Log.d("mytag", "startDownload: " + status);

                if (status == QueueHandler.AddQueueStatus.queueOverFlow) {
                    Toast.makeText(getContext(), getResources().getString(R.string.wait_remaining_downloaded), Toast.LENGTH_LONG).show();
                } else if (status == QueueHandler.AddQueueStatus.alreadyInQueue) {
                    Toast.makeText(getContext(), getResources().getString(R.string.magazine_already_downloading), Toast.LENGTH_LONG).show();
                }


            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "startDownload: EX:" + e);

        }
    }

    /**
     * Queues the given related edition in the same way as startDownload, but leaves the buy button
     * and the featured edition untouched, because the local variable shadows the field. Without
     * internet it shows a toast and returns before any folder is deleted.
     */
    private void startDownloadRelatedEdition(boolean forUpdate, MagazineDetailDto relatededition) {
        try {
            MagazineDetailDto magazineDetailObj = relatededition;
            magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(getActivity());
            Log.d("mytag", "NewSB startDownload RelatedEdition: " + relatededition.title);

            if (!InternetUtility.isInternetAvailable(getActivity())) {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
                return;
            }


            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<>();
            }

            currentDownloadList.put("magazine_" + magazineDetailObj.id, (int) magazineDetailObj.id);

            if (forUpdate) {
                File fileArticles = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id));
                FileUtility.deleteDirectory(fileArticles);
            } else {
                try {
                    File fileArticles = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id));
                    FileUtility.deleteDirectory(fileArticles);
                } catch (Exception e) {
                }
            }

            try {
                Log.e("MDFK", "startDownload: " + forUpdate);

                magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(getActivity());

                QueueHandler.AddQueueStatus status = Magazine.startDownloadingMagazineContent(getActivity(), magazineDetailObj, CoreConstant.getMagazineFolder());
                Magazine.startDownloadingMagazineService(getActivity());

                Log.d("mytag", "startDownload: " + status);
                if (status.equals("success")) {
                    isRelatedEditionDownloaded = true;
                }

                if (status == QueueHandler.AddQueueStatus.queueOverFlow) {
                    Toast.makeText(getContext(), getResources().getString(R.string.wait_remaining_downloaded), Toast.LENGTH_LONG).show();
                } else if (status == QueueHandler.AddQueueStatus.alreadyInQueue) {
                    Toast.makeText(getContext(), getResources().getString(R.string.magazine_already_downloading), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.d("mytag", "startDownload: EX:" + e);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "startDownload: EX:" + e);

        }
    }

    /**
     * Sets the labels for one edition: the header buttons when the text view is null, otherwise a
     * strip caption. An edition counts as downloaded when its folder holds index.xml and <id>.pdf
     * and its id is in the downloaded list. For downloaded editions, version.txt is compared with
     * the edition version. Other editions go through checkNegative (login or no-subscription
     * label), then checkFree (buy with price, or the title); free ones show Downloading when
     * queued and Download otherwise.
     */
    private void setValidTextDetails(final MagazineDetailDto magazineObj, String price, TextView tv_item_text_title) {

        Log.d("mytag", " setValidTextDetails price:: " + price);

        Log.d("mytag", " setValidTextDetails tv_item_text_title:: " + tv_item_text_title);
        try {
            loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

            if (magazineObj != null) {


                String path = CoreConstant.getMagazineFolder(magazineObj.id);

                File index_file = new File(path + "/index.xml");
                File pdf_file = new File(path + "/" + magazineObj.id + ".pdf");
                File version_file = new File(path + "/" + "version.txt");

                // The downloaded list is reloaded only when both files exist, because only then is
                // it consulted.
                if (index_file.exists() && pdf_file.exists()) {
                    updatePreviouslyDownloadedMagazines();
                }

                boolean isFound = false;
                if (previouslyDownloadedMagazines != null) {
                    if (previouslyDownloadedMagazines.size() > 0) {
                        for (MagazineDetailDto m : previouslyDownloadedMagazines) {
                            if (magazineObj.id == m.id) {
                                isFound = true;
                                break;
                            }
                        }
                    }
                }


                if (index_file.exists() && pdf_file.exists() && isFound) {
                    String cachedVersion = null;
                    if (version_file.exists()) {
                        cachedVersion = FileUtility.readFromFile(version_file);
                    }
                    if (cachedVersion != null) {
                        cachedVersion = cachedVersion.trim();
                        // version.txt must hold a plain integer after trimming. For example, "3\n"
                        // parses as 3 and, with an edition version of 3, gives Read; an edition
                        // version of 4 gives Update in the header. Non-numeric content throws into
                        // the outer catch, which also skips the subscribe and login updates below.
                        int cachedVersionInt = Integer.parseInt(cachedVersion);
                        Log.d("mytag", "setValidText_new: cachedVersion:" + cachedVersionInt + ":::" + "Obj Version:" + magazineDetailObj.version);
                        if (magazineObj.version == cachedVersionInt) {
                            if (tv_item_text_title == null) {
                                isFree = true;
                                btn_nbsubscribe.setVisibility(View.GONE);
                                btn_nblogin.setVisibility(View.GONE);
                                btn_nbbuy.setText(getActivity().getString(R.string.read));
                            } else {
                                if (KIWIConstants.CoverMagazineName) {

                                    if (tv_item_text_title != null && !magazineObj.title.isEmpty()) {
                                        if (KIWIConstants.showMagazinecustomTitles) {

                                            tv_item_text_title.setText(Html.fromHtml(CommonUtilityKIWI.getColorHTML(CommonUtilityKIWI.setCustomTitle(magazineObj.title), getResources().getString(R.color.custom_title_color1),
                                                    getResources().getString(R.color.custom_title_color2))));

                                            Log.d("mytag", "setValidTextDetails: Read showMagazinecustomTitles.....");

                                        } else {

                                            tv_item_text_title.setText(magazineObj.title);
                                            Log.d("mytag", "setValidTextDetails: Read CoverMagazineName.....");

                                        }
                                    }
                                } else {
                                    tv_item_text_title.setText(getActivity().getString(R.string.read));
                                }
                            }

                            Log.d("mytag", "setValidTextDetails: read.....");

                        } else if (tv_item_text_title == null) {

                            btn_nbbuy.setText(getActivity().getString(R.string.update));
                            Log.d("mytag", "setValidTextDetails: update.....");
                        }
                    }
                } else if (magazineObj.checkNegative(price)) {

                    Log.d("mytag", "setValidTextDetails: magazineObj.checkNegative(price)" + magazineObj.checkNegative(price));

                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

                    if (tv_item_text_title != null) {

                        if (KIWIConstants.CoverMagazineName) {

                            if (!magazineObj.title.isEmpty()) {

                                if (KIWIConstants.showMagazinecustomTitles) {

                                    tv_item_text_title.setText(Html.fromHtml(CommonUtilityKIWI.getColorHTML(CommonUtilityKIWI.setCustomTitle(magazineObj.title), getResources().getString(R.color.custom_title_color1),
                                            getResources().getString(R.color.custom_title_color2))));

                                    Log.d("mytag", "setValidTextDetails: Buy showMagazinecustomTitles.....");

                                } else {

                                    tv_item_text_title.setText(magazineObj.title);
                                }
                            }
                        }
                    }


                    // For the header with a logged-out user, the buy button is hidden and, when
                    // enabled, the login button shows the download-login label. A logged-in user
                    // gets the no-subscription label on the buy button instead.
                    if (tv_item_text_title == null && !loggedIn) {

                        btn_nbbuy.setVisibility(View.GONE);
                        btn_nblogin.setVisibility(View.GONE);

                        if (KIWIConstants.showNewSingleBrandLoginButton) {

                            btn_nblogin.setVisibility(View.VISIBLE);
                            btn_nblogin.setText(getActivity().getResources().getString(R.string.download_login));
                        } else {
                            Log.d("mytag", "setValidTextDetails: btn_nblogin setting false");

                        }
                    } else if (tv_item_text_title == null) {

                        btn_nbsubscribe.setVisibility(View.GONE);
                        btn_nblogin.setVisibility(View.GONE);

                        btn_nbbuy.setText(getActivity().getResources().getString(R.string.no_subsciption_after_login));
                        Log.d("mytag", "setValidTextDetails: no_subsciption_after_login");

                    }

                } else if (!magazineObj.checkFree(price)) {

                    Log.d("mytag", "setValidTextDetails: !magazineObj.checkFree(price).::" + magazineObj.checkFree(price));
                    if (KIWIConstants.CoverMagazineName) {

                        if (tv_item_text_title != null) {

                            if (!magazineObj.title.isEmpty()) {

                                if (KIWIConstants.showMagazinecustomTitles) {

                                    tv_item_text_title.setText(Html.fromHtml(CommonUtilityKIWI.getColorHTML(CommonUtilityKIWI.setCustomTitle(magazineObj.title), getResources().getString(R.color.custom_title_color1),
                                            getResources().getString(R.color.custom_title_color2))));

                                    Log.d("mytag", "setValidTextDetails: Buy showMagazinecustomTitles.....");

                                } else {
                                    tv_item_text_title.setText(magazineObj.title);
                                    Log.d("mytag", "setValidTextDetails: Buy CoverMagazineName.....");

                                }
                            }
                        }
                    } else {
                        // Without CoverMagazineName, the buy word, a space and the formatted price
                        // go on the buy button for the header, or on the caption for a cell.
                        if (tv_item_text_title == null) {

                            btn_nbbuy.setText(getActivity().getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                        } else {
                            tv_item_text_title.setText(getActivity().getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                        }
                    }
                    Log.d("mytag", "setValidTextDetails: Buy.....");

                } else {

                    if (tv_item_text_title == null) {
                        btn_nbsubscribe.setVisibility(View.GONE);
                    }
                    // An edition already in the download queue shows the same unclickable
                    // Downloading label that startDownload sets, so the button does not offer a
                    // second download.
                    if (tv_item_text_title == null && QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineDetailObj.id)) {

                        btn_nbbuy.setVisibility(View.VISIBLE);
                        btn_nbbuy.setClickable(false);
                        btn_nbbuy.setText(getActivity().getResources().getString(R.string.downloading));


                        Log.d("mytag", "setValidTextDetails: downloading.....");
                    } else {

                        Log.d("mytag", "setValidTextDetails: magazineObj.checkFree(price).::" + magazineObj.checkFree(price));

                        if (tv_item_text_title == null) {
                            btn_nbbuy.setVisibility(View.VISIBLE);
                            btn_nbbuy.setText(getActivity().getResources().getString(R.string.download));
                            btn_nbbuy.setClickable(true);
                            isFree = true;
                        } else {
                            if (KIWIConstants.CoverMagazineName) {

                                if (!magazineObj.title.isEmpty()) {

                                    if (KIWIConstants.showMagazinecustomTitles) {

                                        tv_item_text_title.setText(Html.fromHtml(CommonUtilityKIWI.getColorHTML(CommonUtilityKIWI.setCustomTitle(magazineObj.title), getResources().getString(R.color.custom_title_color1),
                                                getResources().getString(R.color.custom_title_color2))));

                                        Log.d("mytag", "setValidTextDetails: Download showMagazinecustomTitles.....");

                                    } else {
                                        tv_item_text_title.setText(magazineObj.title);
                                        Log.d("mytag", "setValidTextDetails: Download CoverMagazineName.....");

                                    }
                                }
                            } else {
                                tv_item_text_title.setText(getActivity().getResources().getString(R.string.download));
                                Log.d("mytag", "setValidTextDetails: Download !!CoverMagazineName.....");
                            }
                        }
                        Log.d("mytag", "setValidTextDetails: download.....");
                    }
                }

                Log.d("mytag", "setValidTextDetails: showNewSingleSubscribeButton::" + KIWIConstants.showNewSingleSubscribeButton);
                // Runs for every edition, header or cell, after the choices above. The subscribe
                // button shows only when enabled and the current store has no active subscription;
                // the login button shows only when enabled and the user is logged out.
                if (KIWIConstants.showNewSingleSubscribeButton) {

                    Log.d("mytag", "setValidTextDetails: hasSubscriptions: " + hasSubscriptions);
                    if (!isActiveSubscription()) {
                        btn_nbsubscribe.setVisibility(View.VISIBLE);

                    } else {
                        btn_nbsubscribe.setVisibility(View.GONE);
                    }

                } else {
                    btn_nbsubscribe.setVisibility(View.GONE);
                }


                if (KIWIConstants.showNewSingleBrandLoginButton) {
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    if (!loggedIn) {
                        btn_nblogin.setVisibility(View.VISIBLE);
                    } else {
                        btn_nblogin.setVisibility(View.GONE);
                    }
                } else {
                    btn_nblogin.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setValidTextDetails: EXC: " + e);

        }

    }

    /**
     * A missing list is stored as empty, so later checks treat it as nothing downloaded.
     */
    private void updatePreviouslyDownloadedMagazines() {
        try {
            List<MagazineDetailDto> downloadedList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
            previouslyDownloadedMagazines = downloadedList == null ? new ArrayList<MagazineDetailDto>() : downloadedList;
            Log.d("mytag", "updatePreviouslyDownloadedMagazines:: " + previouslyDownloadedMagazines.size());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "updatePreviouslyDownloadedMagazines: EX:" + e);

        }
    }

    /**
     * Agreeing to switch storage turns on SD card use globally, marks space as available, and
     * presses the buy button again, which re-enters the download flow without repeating the space
     * check. Declining leaves the download unstarted.
     */
    @Override
    public void onStorageAlertClicked(boolean switchStorage) {

        try {
            Log.d("mytag", "onStorageAlertClicked: switchStorage1:" + switchStorage);
            if (switchStorage) {
                CoreConstant.useSDCard = true;
                hasSpace = true;
                okToContinue = true;

                btn_nbbuy.performClick();
            } else {
                okToContinue = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onStorageAlertClicked: EX:" + e);

        }
    }

    /**
     * Results for editions other than the featured one are ignored. On success the label becomes
     * Read. If the button was unclickable, meaning the download started from this screen, and
     * openDownloadedMagazine is set, the edition opens at once through the Read branch. On failure
     * the edition is removed from the download map copy, the label returns to Download, and a
     * toast reports the failure.
     */
    @Override
    public void onMagazineContentDownloaded(final boolean success, final MagazineDetailDto magazineObj) {
        try {
            Log.e("mytag", "onMagazineContentDownloaded: Success" + success);

            if (magazineDetailObj == null) {
                Log.d("downloading", "Null");
            } else {


                if (magazineDetailObj.id != magazineObj.id) {
                    return;
                }
            }

            if (success) {

                boolean wasdownloading = false;
                wasdownloading = !btn_nbbuy.isClickable();

                btn_nbbuy.setText(getString(R.string.read));
                btn_nbbuy.setClickable(true);

                // open the magazine right away when the download was started from this screen
                if (wasdownloading && KIWIConstants.openDownloadedMagazine) {
                    btn_nbbuy.performClick();
                }

                if (myLoader != null) {
                    myLoader.dismiss();
                }
                Log.d("mytag", "onMagazineContentDownloaded: Downloaded...");

            } else {

                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

                if (currentDownloadList == null) {
                    currentDownloadList = new HashMap<>();
                }

                currentDownloadList.remove("magazine_" + magazineDetailObj.id);
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                btn_nbbuy.setText(getResources().getString(R.string.download));

                CommonUtility.showToast(getActivity(),
                        getString(R.string.downloading_failed));

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onMagazineContentDownloaded: EX:" + e);

        }
    }

    @Override
    public void onMagazineContentDownloadingProgress(final int progress) {
        // update the download progress of the current magazine on the UI
        try {

            Log.d("mytag", "NewSB onMagazineContentDownloadingProgress: " + progress);

            if (loader_sb == null) {

                loader_sb = (LinearLayout) layout_2.findViewById(R.id.loader_sb);
            }
            // Before any edition is featured, the first cached edition of the store at storeIndex
            // is taken as the featured edition so the overlay has an id to check against the
            // queue.
            if (magazineDetailObj == null) {
                Log.d("mytag", "NewSB onMagazineContentDownloadingProgress storeIndex::" + storeIndex);
                all_magazines = FileUtility.getmagazineNewSB(getActivity(), storeIndex);
                if (all_magazines != null) {
                    Log.d("mytag", "NewSB onMagazineContentDownloadingProgress Null" + all_magazines.size());
                    if (all_magazines.size() > 0) {

                        magazineDetailObj = all_magazines.get(0);
                    }
                }
            }

            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // Overlay states, checked in order. An edition in the failed list shows 0% and Failed.
            // An edition not in the queue hides the overlay. The edition at the head of the queue
            // shows the reported progress, so 42 gives "42%". Any other queued edition shows 0%
            // and Waiting.
            mainHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (magazineDetailObj == null) {
                                    Log.d("mytag", "NewSB onMagazineContentDownloadingProgress magazineDetailObj Null");

                                } else if (QueueHandler.shared.checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailObj.id)) {
                                    Log.d("mytag", " NewSB Loader VISIBLE :Magazine in Failed list ");
                                    loader_sb.setVisibility(View.VISIBLE);

                                    circularbar_sb.setVisibility(View.VISIBLE);

                                    tv_download_progress.setText("0%");
                                    circularbar_sb.setProgress(0);
                                    tv_download_status.setVisibility(View.VISIBLE);
                                    tv_download_status.setText(getResources().getString(R.string.failed));
                                } else if (!QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineDetailObj.id)) {
                                    Log.d("mytag", "NewSB Loader INVISIBLE: Not Downloading " + magazineDetailObj.title);
                                    Log.d("downloading", "invisble");
                                    loader_sb.setVisibility(View.GONE);
                                } else if (magazineDetailObj.id == QueueHandler.shared.getFromQueue().magazineDetailDto.id) {
                                    Log.d("mytag", "NewSB Loader VISIBLE Downloading " + progress);
                                    loader_sb.setVisibility(View.VISIBLE);
                                    tv_download_progress.setText(progress + "%");
                                    circularbar_sb.setVisibility(View.VISIBLE);


                                    circularbar_sb.setProgress(progress);
                                    tv_download_status.setVisibility(View.GONE);

                                } else {

                                    Log.d("mytag", "NewSB Loader Visible else");

                                    loader_sb.setVisibility(View.VISIBLE);
                                    tv_download_progress.setText("0%");
                                    circularbar_sb.setProgress(0);
                                    tv_download_status.setVisibility(View.VISIBLE);
                                    tv_download_status.setText(getResources().getString(R.string.waiting));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("mytag", "run: EXC::: " + e);

                            }


                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onMagazineContentDownloadingProgress: EX:" + e);

        }
    }

    /**
     * Does nothing when login is turned off. Otherwise it shows either the alternative login
     * dialog or the standard one; the standard one gets this fragment as its callback, so
     * onLoggedInComplete runs after a successful login.
     */
    private void login() {
        Log.d("mytag", "login: ");

        try {
            if (KIWIConstants.loginShow) {


                if (KIWIConstants.ShowAlternativeLogin) {
                    AlternativeLoginDialogFragment loginDialogFragment = new AlternativeLoginDialogFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isDialog", true);
                    loginDialogFragment.setArguments(bundle);
                    loginDialogFragment.show(fragmentTransaction, "alternate_login_dialog");
                } else {

                    Login_Dailog_fragment loginDialogFragment = new Login_Dailog_fragment(this);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromNewSB", true);
                    loginDialogFragment.setArguments(bundle);
                    loginDialogFragment.show(fragmentTransaction, "login_dialog");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "login: EX:" + e);


        }
    }

    /**
     * Handles the billing result. The edition saved before the flow is read back so the product id
     * and edition are correct even if this instance lost its fields. OK with purchases goes to
     * handleSinglePurchasesMagazineDetail. ITEM_ALREADY_OWNED queries owned in-app purchases and
     * handles those. A cancel shows a toast and an alert, and any other code shows a toast with
     * the debug message. The first three outcomes make the buy button clickable again.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        try {

            if (getActivity() == null) {
                Log.d("billing", "onPurchasesUpdated: getActivity Null Before:" + getActivity());
                Log.d("billing", "onPurchasesUpdated: getActivity Null:" + getActivity());
            } else {
                Log.d("billing", "onPurchasesUpdated: getActivity Not Null:" + getActivity());
            }

            try {
                magazineDetailDto1 = (MagazineDetailDto) BaseFileUtility.readObject(getActivity(), "MAGAZINE_OBJ_NEWSB");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);

            }
            if (magazineDetailDto1 != null) {
                PRODUCT_ID = magazineDetailDto1.storeKitIdentifier;
                magazineDetailObj = magazineDetailDto1;
            }


            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                btn_nbbuy.setClickable(true);
                Log.d("billing", "onPurchasesUpdated: NEWSB " + PRODUCT_ID);
                Log.d("billing", "onPurchasesUpdated: NEWSB OK::" + purchases);
                if (getActivity() != null) {
                    handleSinglePurchasesMagazineDetail(getActivity(), purchases, CoreKIWIActivity.billingClient, PRODUCT_ID, NewSingleBrandViewFragment.this, magazineDetailObj);

                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.d("billing", "onPurchasesUpdated: Result ITEM_ALREADY_OWNED");


                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                // Owned in-app purchases go through the same matching as a fresh purchase, so an
                // owned but unacknowledged one is still acknowledged.
                CoreKIWIActivity.billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (list.size() > 0) {
                            Log.d("billing", "onQueryPurchasesResponse: alreadyPurchases:: " + list.size());
                            if (getActivity() != null) {
                                btn_nbbuy.setClickable(true);
                                handleSinglePurchasesMagazineDetail(getActivity(), list, CoreKIWIActivity.billingClient, PRODUCT_ID, NewSingleBrandViewFragment.this, magazineDetailObj);
                            }
                        }
                    }
                });
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.d("billing", "onPurchasesUpdated: Result USER Canceled");
                if (getActivity() != null) {

                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();
                        CommonUtility.showAlert(getActivity(), getActivity().getResources().getString(R.string.purchase_error_title), getActivity().getString(R.string.try_again_message));

                    }
                }
                btn_nbbuy.setClickable(true);
            } else {

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.failure_please_try_again_later) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("billing", "onPurchasesUpdated: Error. ");
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.failure_please_try_again_later) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onPurchasesUpdated: " + e);

        }
    }

    /**
     * Acts only on purchases whose first product id equals PRODUCT_ID. A purchased but
     * unacknowledged one is acknowledged first, because Play Billing refunds purchases not
     * acknowledged within three days; after a successful acknowledgement the download alert is
     * shown on the UI thread. An already acknowledged purchase shows the already-owned alert, and
     * pending or unspecified states only show a toast. An exception for one purchase is caught, so
     * the loop moves on to the next.
     */
    public void handleSinglePurchasesMagazineDetail(final Activity context, List<Purchase> purchases, BillingClient billingClient, String PRODUCT_ID, final OnAlertClickListener listener, final MagazineDetailDto magazineDetailObj) {


        try {

            Log.d("billing", "handleSinglePurchases: Detail ");
            if (purchases != null) {
                Log.d("billing", "handleSinglePurchases: Detail Size:" + purchases);
                Log.d("billing", "handleSinglePurchases: Detail State: " + purchases.get(0).getPurchaseState());
                Log.d("billing", "handleSinglePurchases: Detail State: " + PRODUCT_ID + ":::" + purchases.get(0).getProducts());
                Log.d("billing", "handleSinglePurchases: Detail if1: " + (PRODUCT_ID.equals(purchases.get(0).getProducts().get(0)) && purchases.get(0)
                        .getPurchaseState() == Purchase.PurchaseState.PURCHASED));


            }

            for (Purchase purchase : purchases) {
                try {

                    if (PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                        if (!purchase.isAcknowledged()) {
                            Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");

                                        try {
                                            context.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showMagazineDownloadAlert(context, true, listener, magazineDetailObj);
                                                }
                                            });

                                            Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.item_purchased), Toast.LENGTH_SHORT).show();
                                        } catch (Resources.NotFoundException e) {
                                            e.printStackTrace();
                                            Log.d("billing", "onAcknowledgePurchaseResponse: Exc:" + e);
                                        }

                                    } else {
                                        Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");

                                    }
                                }
                            });
                        } else {
                            Log.d("billing", "handleSinglePurchases: Already Owned");
                            try {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMagazineAlreadyOwnedAlert(context, listener, magazineDetailObj);
                                    }
                                });
                                Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");
                                Toast.makeText(context, "Item Already Owned", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "handleSinglePurchasesMagazineDetail: Exc: " + e);

                            }

                        }
                    } else if (PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        Log.d("billing", "handleSinglePurchases: PENDING ");
                        Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.purchase_pending), Toast.LENGTH_SHORT).show();

                    } else if (PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                        Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("billing", "handleSinglePurchasesMagazineDetail: EXC:" + e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "handleSinglePurchasesMagazineDetail: EX:" + e);

        }

    }

    /**
     * Shows the download alert with the purchase-success message, or with the already-owned
     * message when the flag is false.
     */
    public void showMagazineDownloadAlert(Activity context, boolean puchaseSuccess, OnAlertClickListener listener, MagazineDetailDto magazineDetailObj) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (context != null) {
            try {
                if (puchaseSuccess) {
                    showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.purchase_success_message), magazineDetailObj, listener);
                } else {
                    showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.already_owned), magazineDetailObj, listener);

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "showMagazineDownloadAlert: EXC:" + e);

            }
        }
    }

    /**
     * The dialog cannot be dismissed with Back or an outside tap, so its single button is the only
     * way out. That button reports "start_download" to the listener, which here is onAlertClicked.
     */
    public void showDownloadAlert(Context _context, String title, String message, final Object _mag, final OnAlertClickListener listener) {


        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(_context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(com.example.nmcore.R.string.positive_alertDialog_btn,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null)
                                listener.onAlertClicked("start_download", _mag, false);
                            dialog.cancel();
                        }
                    });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showDownloadAlert: EXC::" + e);

        }
    }

    /**
     * Same alert as a successful purchase but with the already-owned message, so both paths end in
     * onAlertClicked.
     */
    private void showMagazineAlreadyOwnedAlert(Activity context, final OnAlertClickListener listener, MagazineDetailDto magazineDetailObj) {
        if (context != null) {
            try {
                showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.already_owned), magazineDetailObj, listener);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: " + e);

            }
        }
    }

    /**
     * Acts only when the shared fragment manager has back-stack entries. It finds this screen by
     * tag; in tab mode that is the pager's "android:switcher:<pager id>:<position>" tag built from
     * storeIndex. It then pops the top back-stack entry immediately and adds the found fragment
     * back to the content container under the back-stack name "MDetail".
     */
    private void reloadFragment() {
        try {

            if (CoreKIWIActivity.fragmentManager.getBackStackEntryCount() > 0) {

                Log.d("billing", "reloadFragment: getBackStackEntryCount:" + CoreKIWIActivity.fragmentManager.getBackStackEntryCount());
                Fragment NewsBfragment = null;
                if (isFromTabs) {

                    NewsBfragment = CoreKIWIActivity.fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager_sb_tabs + ":" + storeIndex);
                } else {
                    NewsBfragment = CoreKIWIActivity.fragmentManager.findFragmentByTag("NewSB");
                }
                if (NewsBfragment != null) {
                    Log.d("billing", "reloadFragment: Fragment Not NUll ");
                    FragmentTransaction fTransaction = CoreKIWIActivity.fragmentManager.beginTransaction();
                    CoreKIWIActivity.fragmentManager.popBackStackImmediate();

                    Log.d("billing", "reloadFragment: Fragment Removed: " + isAdded());

                    fTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), NewsBfragment);
                    fTransaction.addToBackStack("MDetail");
                    fTransaction.commit();
                    Log.d("billing", "reloadFragment: Fragment Added: " + isAdded());

                } else {
                    Log.d("billing", "reloadFragment: Fragment NUll ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "reloadFragment:EXC: " + e);

        }
    }

    /**
     * Detaching and attaching in one transaction destroys and recreates this fragment's view, so
     * onCreateView and initNewSBLayout run again with the current state. Reordering is disabled so
     * the fragment manager does not merge the detach and attach into no change.
     */
    void refreashFragment() {
        try {
            if (getActivity() != null) {
                Log.d("billing", "refreashFragment: MagazineDetailKIWI getActivity NOT NULL ");

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setReorderingAllowed(false);
                fragmentTransaction.detach(this);
                fragmentTransaction.attach(this);
                fragmentTransaction.commit();
                Log.d("billing", "refreashFragment:isAdded: " + isAdded());
            } else {
                if (getActivity() != null) {

                    Log.d("billing", "refreashFragment: MagazineDetailKIWI Context Not Null ");

                    Fragment NewsBfragment = CoreKIWIActivity.fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                    FragmentTransaction fragmentTransaction = CoreKIWIActivity.fragmentManager.beginTransaction();
                    fragmentTransaction.detach(NewsBfragment);
                    fragmentTransaction.attach(NewsBfragment);
                    fragmentTransaction.commit();
                    Log.d("billing", "refreashFragment:isAdded: " + isAdded());

                    Log.d("billing", "refreashFragment:getBackStackEntryCount: " + CoreKIWIActivity.fragmentManager.getBackStackEntryCount());
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "reloadFragment:EXC: " + e);

        }

    }

    /**
     * Applies the regular face, fontsList[0]; the bold variants use fontsList[1] and so need at
     * least two entries.
     */
    private void textRegular(Button btn) {
        btn.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    private void textBold(Button btn) {
        btn.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    private void textRegular(TextView tv) {
        tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    private void textBold(TextView tv) {
        tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    /**
     * On each resume it logs screen-view analytics (with the edition id and title when known),
     * runs the alternating refresh for logged-in users, registers the reader broadcast receiver
     * once, and then calls reloadFragment.
     */
    @Override
    public void onResume() {
        Log.d("vstate", "onResume: NewSB...::");
        if (KIWIConstants.enableRecordScreen) {
            try {

                FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());

                Bundle bundle = new Bundle();
                bundle.putString("screen_name", "Magazine SBDetail Screen");
                bundle.putString("screen_class", this.getClass().getSimpleName());

                if (magazineDetailObj != null) {
                    Log.d("mytag", "onResume: RecordScreen NewSB magazineDetailObj added:");
                    bundle.putString("EditionID", String.valueOf(magazineDetailObj.id));
                    bundle.putString("Edition_Name", String.valueOf(magazineDetailObj.title));

                } else {
                    Log.d("mytag", "onResume: RecordScreen NewSB magazineDetailObj Null:");

                }
                firebaseAnalytics.logEvent("screen_view", bundle);
                firebaseAnalytics.logEvent("Edities_View_NewSB", bundle);

                Log.d("mytag", "onResume: NewSB Screen Recorded");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onResume: NewSB EXC:" + e);
            }
        }


        if (magazineDetailObj != null) {
            Log.d("mytag", "NewSB onResume: magazineDetailObj:: " + magazineDetailObj.title);
        }


        try {
            loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
            if (loggedIn && !refreshingOnResume) {
                refreshingOnResume = true;
                refreashFragment();
            } else {
                refreshingOnResume = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onResume: NewSB EXC::" + e);

        }

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(RELATED_EDITION_IMAGE);
            intentFilter.addAction("com.artifex.mupdfdemo.Related_Edition_DOWNLOAD");
            intentFilter.addAction(EDITION_ARTICLE_READ);

            if (!relatedReceiverRegistered) {
                // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this
                // receiver; the flag prevents a second registration on later resumes.
                ContextCompat.registerReceiver(getActivity(), RelatedEditionReciever, new IntentFilter(intentFilter), ContextCompat.RECEIVER_NOT_EXPORTED);
                relatedReceiverRegistered = true;
            }
        } catch (Exception e) {
            Log.d("mytag", "onResume:RelatedEditionReciever NewSB EXC::" + e);

        }


        reloadFragment();
        super.onResume();
    }


    /**
     * Requests ad positions for the authentication store key, with deviceType 0 for tablets and 1
     * for phones. From a non-empty response, the ad with ScreenINT 9 and Position 0 is placed in
     * the ad slot; if several match, the last one is used. Every size branch ends with
     * wrap-content width and height. Failures are only logged.
     */
    public void getAdPositions() {


        Log.d("mytag", "getAdPositions: inside");
        try {
            String storekey = CoreConstant.getAuthenticationStorekey();
            boolean isForTablet = CommonUtility.isTablet(getActivity());
            int deviceType = 0;
            if (isForTablet) {
                deviceType = 0;
            } else {

                deviceType = 1;
            }

            Log.d("mytag", "getNewAdPositions: StoreKey" + storekey);
            final APIService apiService = APIClient.getRetrofit().create(APIService.class);

            Call<List<AdDTO>> call = apiService.getNewAdsPositions("ads", storekey, deviceType, 1, 1);
            call.enqueue(new Callback<List<AdDTO>>() {
                @Override
                public void onResponse(Call<List<AdDTO>> call, Response<List<AdDTO>> response) {
                    if (response.isSuccessful()) {
                        List<AdDTO> adDTOList = response.body();
                        Log.d("mytag", "NEW AD: " + (adDTOList != null ? adDTOList.size() : 0));
                        Log.d("mytag", "NEW AD:URL " + call.request().url());

                        if (adDTOList != null) {
                            if (adDTOList.size() > 0) {

                                // The slot is cleared before adding, so repeated calls do not
                                // stack ads.
                                ll_adview_sb.removeAllViews();

                                AdDTO adPos1 = null;
                                for (int i = 0; i < adDTOList.size(); i++) {
                                    AdDTO ad = adDTOList.get(i);
                                    if (ad.ScreenINT == 9) {
                                        if (ad.Position == 0) {
                                            adPos1 = ad;
                                        }
                                    }
                                }
                                if (adPos1 != null) {
                                    try {
                                        Log.d("mytag", "NEW AD:adPos1 " + gson.toJson(adPos1));

                                        ll_adview_sb.setVisibility(View.VISIBLE);

                                        View ad_view = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), ll_adview_sb, adPos1, getActivity(), true, false);
                                        int screenwidth = CommonUtility.getScreenWidth(getActivity());
                                        LinearLayout.LayoutParams params12 = (LinearLayout.LayoutParams) ll_adview_sb.getLayoutParams();


                                        if (CommonUtility.isTablet(getActivity())) {
                                            params12.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                            params12.width = LinearLayout.LayoutParams.WRAP_CONTENT;


                                        } else {
                                            if (KIWIConstants.NewSingalBrandViewAdFullHeight) {

                                                params12.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                                params12.width = LinearLayout.LayoutParams.WRAP_CONTENT;

                                            } else if (KIWIConstants.NewSingalBrandViewAdDimen) {
                                                params12.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                                params12.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                            } else {
                                                params12.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                                params12.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                            }
                                        }
                                        ll_adview_sb.setLayoutParams(params12);
                                        ad_view.setLayoutParams(params12);
                                        ll_adview_sb.addView(ad_view);

                                        Log.d("mytag", "onResponse: screenWidth:::" + screenwidth);

                                    } catch (Exception e) {
                                        Log.d("mytag", "getAdPositions: insideException" + e.getMessage());
                                        e.printStackTrace();
                                    }

                                }


                            }
                        }
                    }


                }

                @Override
                public void onFailure(Call<List<AdDTO>> call, Throwable t) {
                    Log.d("mytag", "NEW AD: onFailure " + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getNewAdPositions: Ex: " + e.getMessage());
        }
    }


    /**
     * Appends the text after whatever the view already shows, with one span colouring the whole
     * appended text white.
     */
    public static void appendColoredText(TextView tv, String text, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(), 0);
        tv.append(builder);
    }


    /**
     * Pager visibility callback. When the page becomes visible it takes the shared storeIndex as
     * its store, loads that store's editions, and registers itself for download callbacks so
     * progress reaches the visible page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        Log.d("vstate", "setUserVisibleHint: " + isVisibleToUser);
        if (isVisibleToUser) {
            index = storeIndex;
            Log.d("mytag", "setUserVisibleHint:storeIndex " + storeIndex);
            Log.d("mytag", "setUserVisibleHint: index " + index);

            getAllEditionsList();

            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(NewSingleBrandViewFragment.this);


        }
    }

    /**
     * Without internet no request is made and the previous list is kept. The result arrives in
     * onActiveSubscriptionLoaded.
     */
    private void getActiveSubscriptions() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String activesubscriptionUrl = CoreApiConstants.getActiveSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
            Log.d("mytag", "activesubscriptionUrl URL: " + activesubscriptionUrl);
            Subscription.startLoadingActiveSubscriptions(activesubscriptionUrl, this);
        }
    }


    /**
     * Re-runs the featured edition's price lookup so setValidTextDetails can show or hide the
     * subscribe button based on the new list.
     */
    @Override
    public void onActiveSubscriptionLoaded(List<ActiveSubscriptionDTO> activeSubscriptionList) {
        this.active_subscriptions_list = activeSubscriptionList;
        if (magazineDetailObj != null) {

            getUpdatedPrice(magazineDetailObj, null);
        }
    }

    /**
     * True when any option of any active subscription has a StoreID whose string form equals the
     * current store's storeId; for example, storeId "12" matches option StoreID 12. A null list
     * gives false, and any exception, such as a missing stores list, also gives false.
     */
    private boolean isActiveSubscription() {

        try {

            if (active_subscriptions_list != null) {
                Log.d("mytag", "isActiveSubscription: active_subscriptions_list:" + active_subscriptions_list.size());
                if (active_subscriptions_list.size() > 0) {
                    for (int i = 0; i < active_subscriptions_list.size(); i++) {


                        List<SubscriptionOptionDto> optionDtos = active_subscriptions_list.get(i).subscription.options;

                        for (int j = 0; j < optionDtos.size(); j++) {
                            SubscriptionOptionDto optionDto = optionDtos.get(j);
                            Log.d("mytag", "isActiveSubscription: stores:" + index);
                            Log.d("mytag", "isActiveSubscription: stores:" + stores.get(index).storeId);
                            Log.d("mytag", "isActiveSubscription: optionDto:" + optionDto.StoreID);
                            if (stores.get(index).storeId.equals(String.valueOf(optionDto.StoreID))) {
                                Log.d("mytag", "isActiveSubscription: Subscription Available..... ");
                                hasSubscriptions = true;
                                return true;
                            }

                        }

                    }
                }
            }
            Log.d("mytag", "isActiveSubscription: Not found.");
            hasSubscriptions = false;
            return false;


        } catch (Exception e) {

            e.printStackTrace();
            Log.d("mytag", "isActiveSubscription: Exc:" + e);
        }
        return false;
    }


    /**
     * The category title is URL-encoded as UTF-8 and appended as the "cat" parameter; for example,
     * "Sport & Cars" becomes "Sport+%26+Cars". The response arrives in onArticleRead.
     */
    private void makeArticleAsRead(int articleID, String catTitle) {
        CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleID, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());
        try {
            catTitle = URLEncoder.encode(catTitle, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleID, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + catTitle, NewSingleBrandViewFragment.this);
    }

    /**
     * The host is cast to Activity and kept in context, which getRelatedEditions and the reading
     * paths use; a host that is not an Activity throws here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
        Log.d("billing", "onAttach: NewSB:");
        Log.d("fragment", "onAttach: NewSB:");
    }

    /**
     * Downloads the edition's content file into its folder off the main thread, then hands it to
     * getRelatedEditions on the main thread to find the parent edition. A failed download ends
     * quietly and leaves the related section as it was.
     */
    public class RelatedEditionTask extends AsyncTask<String, Void, Void> {

        private File file;
        private long id;

        public RelatedEditionTask(long id) {
            this.id = id; // selected edition id
        }

        @Override
        protected void onPreExecute() {
            Log.d("mytag", "RelatedEditionTask: onPreExecute " + id);
        }

        @Override
        protected Void doInBackground(String... params) {
            file = InternetUtility.downloadToFile(CoreApiConstants.getMagazineContentUrl(id), CoreConstant.getMagazineFolder(id) + "/", true);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.d("mytag", "RelatedEditionTask: onPostExecute " + aVoid);
            if (file == null) {
                return;
            }
            Log.d("mytag", "RelatedEditionTask: onPostExecute " + file.getPath());
            getRelatedEditions(file.getPath(), id);

        }
    }

    /**
     * Tracks whether the receiver is registered, so onResume registers it only once and onDestroy
     * unregisters only what was registered.
     */
    private boolean relatedReceiverRegistered = false;
    /**
     * Handles reader broadcasts. A related-image event with a parent id either opens the already
     * downloaded related edition and broadcasts that it is downloaded, or broadcasts that it is
     * not and starts its download through the receiver path. A related-download event starts that
     * download directly. An article-read event queues the article and requests its mark-as-read
     * URL.
     */
    private final BroadcastReceiver RelatedEditionReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.d("mytag", "RelatedEditionReciever: inside:NSBV");

                if (intent.getAction().equalsIgnoreCase(RELATED_EDITION_IMAGE)) {
                    Log.d("mytag", "RelatedEditionReciever: inside:NSBV::RELATED_EDITION_IMAGE");

                    Log.d("mytag", "RelatedEditionReciever: inside:NSBV::parentId" + parentId);

                    try {
                        // Without a parent id there is no related edition, and the event is
                        // ignored.
                        if (parentId != 0) {
                            MagazineDetailDto downloadedDto = FileUtility.getDownloadedMagazineById(context, String.valueOf(parentId));
                            if (downloadedDto != null) {
                                Log.d("mytag", "RelatedEditionReciever: inside:NSBV::downloadedDto" + gson.toJson(downloadedDto));
                                // open the related edition
                                try {
                                    CommonUtility.openMagazine(getActivity(), relatedEditionMagazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                Intent intent1 = new Intent();
                                intent1.setAction("com.jaldatix.storyboardKIWI.RELATED_EDITION_DOWNLOADED");
                                context.sendBroadcast(intent1);
                            } else {
                                // not downloaded yet
                                Intent intent1 = new Intent();
                                intent1.setAction("com.jaldatix.storyboardKIWI.RELATED_EDITION_NOT_DOWNLOADED");
                                context.sendBroadcast(intent1);
                                isFromReceiver = true;
                                CheckEnoughSpaceAndStartDownload();
                            }
                        }
                    } catch (Exception e) {
                        Log.d("mytag", "RelatedEditionReciever: inside:NSBV::parentId != 0" + e.getMessage());
                    }
                }


                try {

                    if (intent.getAction().equalsIgnoreCase(RELATED_EDITION_DOWNLOAD)) {

                        isFromReceiver = true;

                        Log.d("mytag", "RelatedEditionReciever: inside:NSBV::RELATED_EDITION_DOWNLOAD");
                        CheckEnoughSpaceAndStartDownload();


                    }
                } catch (Exception e) {
                    Log.d("mytag", "RelatedEditionReciever: inside:NSBV::isFromReceiver" + e.getMessage());
                }


                if (intent.getAction().equalsIgnoreCase(EDITION_ARTICLE_READ)) {
                    articleDTO = (ArticleDTO) intent.getSerializableExtra(Intent.EXTRA_TEXT);
                    String article_id = intent.getStringExtra(Intent.EXTRA_UID);
                    String catTitle = intent.getStringExtra(Intent.EXTRA_TITLE);

                    Log.d("mytag", "EDITION_ARTICLE_READ: inside:NSBV::articleDTO  " + gson.toJson(articleDTO));
                    Log.d("mytag", "EDITION_ARTICLE_READ: inside:NSBV::article_id  " + article_id);
                    Log.d("mytag", "EDITION_ARTICLE_READ: inside:NSBV::Title  " + catTitle);

                    // The article id extra must be a decimal integer; a missing or non-numeric
                    // value throws into the outer catch before anything is queued.
                    int articleID = Integer.parseInt(article_id);
                    articleList.add(articleDTO);
                    contentList = articleList.get(0).contentList;

                    Log.d("mytag", "EDITION_ARTICLE_READ: inside:NSBV::catTitle  " + catTitle);

                    makeArticleAsRead(articleID, catTitle);
                }
            } catch (Exception e) {
                Log.d("mytag", "NSBV::BroadcastReceiver : EDITION_ARTICLE_READ" + e.getMessage());
            }
        }

    };

    /**
     * When no reading mode is saved, the PDF opens. In PDF mode, a non-zero parent id adds the
     * related edition's id, title and thumbnail to the reader call. In the other mode, a non-empty
     * article list opens the article view, an empty one shows a toast, and a list that never
     * arrived opens the PDF.
     */
    private void checkReadingModeAndOpenMagzine() {
        try {
            if (spLib.checkSharedPrefs("PDF")) {
                Log.d("mytag", "checkReadingModeAndOpenMagzine Reading Mode Splib:: ::" + spLib.getPref("PDF"));
                if (articlesList != null) {
                    Log.d("mytag", "checkReadingModeAndOpenMagzine Article Size ::" + articlesList.size());
                }

                if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf))) {
                    if (parentId == 0) {
                        CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");

                    } else {
                        Log.d("mytag", "checkReadingModeAndOpenMagzine onClick: Download clickd...:" + parentId);

                        CommonUtility.openMagazineWithRelatedEdition(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0", relatedEditionMagazineDetailObj.id, relatedEditionMagazineDetailObj.title, relatedEditionMagazineDetailObj.thumbnail);

                    }
                } else {
                    if (articlesList != null) {
                        if (articlesList.size() > 0) {

                            CommonUtility.openArticle(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0", "");

                        } else {
                            Log.d("mytag", "checkReadingModeAndOpenMagzine Article View is Not Available");
                            Toast.makeText(context, getResources().getString(R.string.article_view_unavailble), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.d("mytag", "checkReadingModeAndOpenMagzine Article View is Not Available");
                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");

                    }
                }


            } else {
                Log.d("mytag", "checkReadingModeAndOpenMagzine Reading Mode not set yet: ");
                CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
            }
        } catch (Exception e) {
            Log.d("mytag", "checkReadingModeAndOpenMagzine: EXC::" + e);
        }
    }

    /**
     * Shows the loader, downloads the featured edition's preview PDF off the main thread, then
     * opens it in the demo reader. The reader gets the buy button's current label and, when there
     * is a parent id, the related edition's details. A failed download shows a not-available
     * alert.
     */
    private class ShowPreviewPDFTask extends AsyncTask<String, Void, Void> {
        private File PreviewPDF;
        String TAG = "ShowPreviewPDFTask";

        @Override
        protected void onPreExecute() {
            Log.d("mytag", "onPreExecute: ShowPreviewPDFTask....... ");
            try {
                myLoader = ReaderConstants.showDialog(getActivity());
                myLoader.setCanceledOnTouchOutside(true);
                myLoader.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // magazineDetailObj is read when the background work runs, so the preview is of
            // whichever edition is featured at that moment.
            PreviewPDF = InternetUtility.downloadToFile(CoreApiConstants.getMagazinePdfPreviewUrl(magazineDetailObj.id), CoreConstant.getMagazineFolder(), true);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.d("mytag", "ShowPreviewPDFTask: onPostExecute " + aVoid);

            if (myLoader != null)
                myLoader.dismiss();
            if (PreviewPDF == null) {
                Context context = Core.getInstance().getCoreSetup().getAppContext();
                CommonUtility
                        .showAlert(getActivity(),
                                context.getString(R.string.not_available_title),
                                context.getString(R.string.not_available_message));
            } else {

                Log.e("reading............", "== ");
                Log.e(TAG, "parentId" + parentId);

                try {
                    if (parentId != 0L) {
                        CommonUtility.openDemoMagazine(getActivity(), magazineDetailObj.id, magazineDetailObj.title, magazineDetailObj.thumbnail, btn_nbbuy.getText().toString(), relatedEditionMagazineDetailObj.id, relatedEditionMagazineDetailObj.title, relatedEditionMagazineDetailObj.thumbnail);
                    } else {
                        CommonUtility.openDemoMagazine(getActivity(), magazineDetailObj.id, magazineDetailObj.title, magazineDetailObj.thumbnail, btn_nbbuy.getText().toString(), 0L, " ", " ");

                    }
                } catch (Exception e) {
                    Log.d(TAG, "Exception" + e.getMessage());
                }
            }
        }
    }
}

/*
 * Shows one magazine edition in detail and drives what the user can do with it: read, download,
 * buy, subscribe, log in, preview, mark as favorite and open index, description or highlight
 * overlays, with a paged horizontal strip of the other editions below. The caller's arguments
 * choose the edition and its list. The list is then taken from the arguments, from cached files or
 * from each store in turn until the requested edition id turns up, and setSingleMagazineData fills
 * the top section. The text of the main button is the shared state: setValidTextDetails writes it
 * from downloaded files, price, login and the download queue, and the click handler dispatches on
 * that same text. Purchases go through Play Billing via CoreKIWIActivity; the edition being bought
 * is written to storage under MAGAZINE_OBJ_SBDETAIL so billing callbacks can restore it after the
 * fragment was detached, and a flag in shared preferences lets onResume replay a result that
 * arrived while detached.
 */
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
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.ActiveSubscriptionDTO;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionOptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnAlertClickedWithContext;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.reader.ParseEdition;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.BaseFileUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each implemented interface is a callback slot that an asynchronous source calls back into:
 * edition-list and content-list loaders, the storage alert, the download service, Play Billing,
 * the generic alert dialogs, the login dialog and the active-subscription loader. All of them end
 * up rewriting the same buttons, so they depend on magazineDetailObj pointing at the edition shown
 * on top.
 */
public class SigleBrandDetailFragment extends Fragment implements Article.OnmagazineloadedExtended, OnStorageAlertClickListener, OnMagazineContentDownloadListener, PurchasesUpdatedListener, OnAlertClickListener, LoginCallbackListenerSB, Article.Onmagazinecontentloaded, Subscription.OnActiveSubscriptionLoadedListener, OnAlertClickedWithContext {

    /**
     * Full edition list of the current source. Strip item clicks rebuild the strip from this list
     * minus the clicked edition, so it must contain every edition, including the one shown on top.
     */
    List<MagazineDetailDto> all_magazines;
    LinearLayout ll_single_brandd_view;
    View layout_2;
    LinearLayout ll_sbd_all_magazines;
    /**
     * Stores read from FileUtility. The field index selects one for the edition-list URL and for
     * subscription matching, and Onmagazineloaded walks forward through this list while searching
     * for editionId.
     */
    private List<StoreDto> stores;
    /**
     * Edition shown in the top section. Nearly every action reads it; it is replaced by
     * setSingleMagazineData and by the billing callbacks, which restore the copy persisted under
     * MAGAZINE_OBJ_SBDETAIL.
     */
    MagazineDetailDto magazineDetailObj;
    LinearLayout ll_adview_sbdetail;

    ImageButton btn_sbddesc, btn_sbdindex, btn_sbdhighlight;
    /**
     * Page size of the strip. While more editions remain, a page shows more minus one edition
     * cells, because the trailing "more" cell takes the last slot.
     */
    int more = 10;
    /**
     * Store index taken from the "Index" argument, defaulting to 0. It is also used as the tag of
     * the strip container and inside cell tags.
     */
    int index = 0;
    Button btn_sbdbuy;
    Button btn_sbdsubscribe;
    Button btn_sbdlogin;
    ImageView iv_sbdmagaine_image;
    ImageButton btn_sbdpreview;
    ImageButton btn_sbdfavorite;
    private boolean isFavorite = false;
    /**
     * Loader dialog shown by ShowPreviewPDFTask; onMagazineContentDownloaded also dismisses it if
     * it is still showing.
     */
    Dialog myLoader;
    SPLib spLib;
    TextView tv_download_progress, txtmore;
    TextView tv_download_status;
    LinearLayout loader_sb;
    CircleProgressBar circularbar_sb;
    TextView tv_edition_detail_title;
    TextView tv_sbd_back;
    UserDetailDto userInfoObj;
    /**
     * Download map read back from FileUtility, keyed "magazine_<id>" with the id as an int value;
     * it is reloaded before each change rather than kept between calls.
     */
    private HashMap<String, Integer> currentDownloadList;
    /**
     * Content list of the shown edition. Null means no list has arrived yet, empty means the
     * edition has no articles; checkReadingModeAndOpenMagzine treats these two cases differently.
     */
    private List<MagazineDetailcontentDto> articlesList;
    /**
     * Downloaded editions as last read by updatePreviouslyDownloadedMagazines. It is refreshed
     * only when the shown edition's files exist, so setValidTextDetails may see the list from an
     * earlier call.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    /**
     * Cleared by any step of CheckEnoughSpaceAndStartDownload that must wait for the user (storage
     * choice or login), so the download is not started in the same click.
     */
    boolean okToContinue = true;
    /**
     * Once true it stays true for this fragment instance, so later download clicks skip the
     * storage checks entirely.
     */
    boolean hasSpace = false;
    boolean hasSubscriptions = false;
    /**
     * Store product id of the edition being bought; handleSinglePurchasesMagazineDetail compares
     * it with the first product of each purchase.
     */
    private String PRODUCT_ID = "";
    private String promoUrl = "";
    /**
     * Static so that it is shared with ShowDownloadAlert and with any new instance of this
     * fragment, which keeps a second purchase dialog from opening on top of the first; onPause
     * clears it.
     */
    static boolean isDialogVisible;
    /**
     * Strip contents: all_magazines minus the edition on top. The same instance is passed to the
     * cell click listeners, which clear and refill it in place instead of replacing it.
     */
    List<MagazineDetailDto> all_magazines_updated_list;
    /**
     * Position of the edition in all_magazines from the "POS" argument; -1 means no position was
     * given.
     */
    int pos = -1;
    /**
     * Set when the main button becomes Read or Download; it lets a tap on the cover act like the
     * main button for users who are not logged in.
     */
    boolean isFree = false;
    /**
     * Edition id from the "EditionID" argument; empty means no search through the stores.
     */
    String editionId = "";
    /**
     * Source of the edition list from the "Type" argument; empty means the list from the
     * arguments, or a first network load, is used.
     */
    String type = "";
    /**
     * When true, the texts below get typefaces loaded from fontsList: entry 0 is the regular face
     * and entry 1 the bold face.
     */
    boolean fontChangeManual = KIWIConstants.FontChangeCore;
    String[] fontsList = KIWIConstants.FontsListCore;
    /**
     * Mirrors the "is_purchase_pending" preference, which onPurchasesUpdated sets when a billing
     * result arrives while the fragment is not added.
     */
    boolean isPurchaseUpdatePending = false;
    /**
     * Billing result held in memory for the replay in getPendingPurchaseUpdate. It is null in a
     * new fragment instance, in which case onPurchasesUpdated falls back to the saved response
     * code.
     */
    BillingResult billingResultU;
    private long magazineId;

    /**
     * Edition restored from storage in onPurchasesUpdated; when present it replaces
     * magazineDetailObj and PRODUCT_ID.
     */
    MagazineDetailDto magazineDetailDto1;
    /**
     * Cached login state. Many methods re-read it from SharedPreferenceManager right before they
     * use it, because a login can finish in another screen.
     */
    boolean loggedIn;
    /**
     * Latest result of getActiveSubscriptions; null until the first response arrives, and
     * isActiveSubscription treats null as no subscription.
     */
    private List<ActiveSubscriptionDTO> active_subscriptions_list;
    /**
     * A new receiver is created and registered in every onResume and unregistered in onPause, so
     * registrations stay one per resume.
     */
    RefreshReceiver refreashReceiver;
    /**
     * Last activity this fragment was attached to. Billing and alert callbacks can arrive while
     * getActivity() returns null, and they fall back to this reference.
     */
    FragmentActivity context;
    private RelatedEditionAdapter relatedEditionAdapter;
    private List<MagazineDetailDto> relatedEditionList = new ArrayList<>();
    private RecyclerView rv_relatedEdition;
    private TextView tv_relatededition_title;
    /**
     * Parent edition id read from the parsed content of the shown edition; 0 means there is no
     * related edition, and preview, reading and the receiver branch on it.
     */
    private long parentId;
    LinearLayout ll_related_editions;
    /**
     * Only used to turn objects into JSON for log lines.
     */
    Gson gson = new Gson();

    /**
     * Builds the view and starts all loads. Order matters: initSigleBrandLayout reads the
     * arguments into type, index, pos and editionId before getAllMagazinesList uses them, and the
     * edition list then reaches setSingleMagazineData through Onmagazineloaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout_2 = inflater.inflate(R.layout.single_brand_detail_layout, container, false);
        Log.d("billing", "onCreateView: ");
        if(getActivity() != null) {
            // Kept for callbacks that run after the fragment loses its activity, such as billing
            // results.
            context = getActivity();
        }
        initSigleBrandLayout(layout_2);
        getAllMagazinesList();
        getAdPositions();


        // The assignment inside the condition refreshes the field and tests it in one step; the
        // user-detail request is made only for logged-in users.
        if (loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext())) {
            checkSubscriptionsDetailsSB();
        }


        try {
            btn_sbdbuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button text written by setValidTextDetails is the state here: Download
                    // starts the space and login checks, Read opens the edition, the
                    // no-subscription text starts a purchase through callNoSubscriptionFlow, and a
                    // text containing the buy word starts Play Billing. Any other text, such as
                    // Downloading, does nothing.
                    if (btn_sbdbuy.getText().toString().equalsIgnoreCase(getResources().getString(R.string.download))) {
                        CheckEnoughSpaceAndStartDownload();
                    } else if (btn_sbdbuy.getText().toString().equalsIgnoreCase(getResources().getString(R.string.read))) {
                        checkReadingModeAndOpenMagzine();
                    } else if (btn_sbdbuy.getText().toString().equalsIgnoreCase(getResources().getString(R.string.no_subsciption_after_login))) {
                        callNoSubscriptionFlow();
                    } else if (btn_sbdbuy.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy))) {

                        if (magazineDetailObj != null) {
                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                            Log.d("billing", " Buy onClick: " + PRODUCT_ID);
                            try {
                                // The edition is written to storage before the billing flow opens,
                                // so onPurchasesUpdated and the alert callbacks can read it back
                                // even if this fragment instance was rebuilt meanwhile.
                                BaseFileUtility.writeObject(getActivity(), "MAGAZINE_OBJ_SBDETAIL", magazineDetailObj);
                                Log.d("billing", "launchPurchaseFlow: getActivity::" + getActivity());
                                Log.d("billing", "launchPurchaseFlow: Context::" + context);
                                Log.d("billing", "launchPurchaseFlow: isAdded::" + isAdded());
                                // The flow is launched only while the fragment is attached;
                                // otherwise the click silently does nothing.
                                if (isAdded()) {
                                    CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, SigleBrandDetailFragment.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        } else {
                            Log.d("billing", " Buy onClick: magazineDetailObj NULL");
                        }
                    }

                }
            });

            btn_sbdsubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag chooses between the web page from openPromoURL and the in-app
                    // subscription screen.
                    if(KIWIConstants.MagazineDetailOpenSubscribeURL) {
                        openPromoURL();
                    } else {
                        openSubscriptionsFragment();
                    }
                }


            });

            btn_sbdpreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Downloads and opens the preview PDF in the background; see
                    // ShowPreviewPDFTask.
                    new ShowPreviewPDFTask().execute("");
                }
            });

            btn_sbdfavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The icon and the flag flip first, then the stored favorites are updated, so
                    // the button reflects the new state even if the storage call throws.
                    if (isFavorite) {
                        btn_sbdfavorite.setImageResource(R.drawable.fav_no_new);
                        isFavorite = false;
                        FileUtility.removeFavoriteMagazine(getActivity(), magazineDetailObj);
                    } else {
                        btn_sbdfavorite.setImageResource(R.drawable.fav_yes_new);
                        isFavorite = true;
                        FileUtility.addMagazineToFavorite(getActivity(), magazineDetailObj);
                    }

                }


            });

            btn_sbdindex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All three overlay buttons open the same overlay fragment, which chooses its
                    // content from the flag.
                    openOverlayScreen(KIWIConstants.INDEX);
                }
            });

            btn_sbddesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openOverlayScreen(KIWIConstants.DESC);
                }
            });

            btn_sbdhighlight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openOverlayScreen(KIWIConstants.HIGHLIGHT);
                }
            });

            btn_sbdlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With the download_login text and an edition whose price passes
                    // checkNegative, the click goes straight into the purchase flow, which itself
                    // asks for login when needed; every other case opens the login dialog.
                    if (btn_sbdlogin.getText().toString().equalsIgnoreCase(getResources().getString(R.string.download_login))) {
                        if (magazineDetailObj.checkNegative(magazineDetailObj.price)) {
                            callDownloadLoginFlow();
                        } else {
                            login();
                        }
                    } else {
                        login();
                    }
                }
            });

            iv_sbdmagaine_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login state is read again here because a login may have finished since the
                    // screen was built.
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    // Logged-in users and free editions get the same action as the main button;
                    // others get the preview when the preview button is enabled, and nothing
                    // otherwise.
                    if (loggedIn || isFree) {
                        btn_sbdbuy.performClick();
                    } else if (KIWIConstants.showNewSingleBrandPreviewButton) {
                        new ShowPreviewPDFTask().execute("");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onCreateView: EX:" + e);
        }

        return layout_2;
    }

    /**
     * Opens the subscription screen on top of this one. isNewSubscriptionUI simply mirrors
     * showAllServicesAndSetting, and isFromSubscribeBottom is always true from here.
     */
    private void openSubscriptionsFragment() {
        try {
            Subscribe_Dailog fragment = new Subscribe_Dailog();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            //FOR NEW SUBSCRIPTION VIEW
            if (KIWIConstants.showAllServicesAndSetting) {
                bundle.putBoolean("isNewSubscriptionUI", true);
            } else {
                bundle.putBoolean("isNewSubscriptionUI", false);
            }
            bundle.putBoolean("isFromSubscribeBottom", true);
            fragment.setArguments(bundle);
            // Added rather than replaced, so this fragment stays underneath; no back stack entry
            // is created, and the added fragment can be found by the "subscribe_dialog" tag.
            fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "subscribe_dialog");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openSubscriptionsFragment: EX:" + e);
        }
    }

    @Override
    public void onLoggedInComplete() {
        try {
            Log.d("mytag", "onLoggedInComplete: SBDetail");
            btn_sbdlogin.setVisibility(View.GONE);
            getActiveSubscriptions();

            new NewSingleBrandViewFragment().onLoggedInComplete();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onLoggedInComplete: EX:" + e);
        }
    }

    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> magazineDetailcontentDto1, long id) {
        if (magazineDetailcontentDto1 != null) {
            if (magazineDetailObj != null && magazineDetailObj.id != id) {
                return;
            }
            if (articlesList == null) {
                articlesList = new ArrayList<>();
            }
            // The index button follows the content: shown for a non-empty list, hidden for an
            // empty one. This overrides the visibility set from showNewSingleBrandIndexButton in
            // initSigleBrandLayout.
            if (magazineDetailcontentDto1.size() > 0) {
                articlesList = magazineDetailcontentDto1;
                Log.d("mytag", "Onmagazinecontentloaded: articles::" + magazineDetailcontentDto1.size());
                Log.d("mytag", "Onmagazinecontentloaded: articlesList::" + articlesList.size());

                btn_sbdindex.setVisibility(View.VISIBLE);
            } else {
                articlesList = magazineDetailcontentDto1;
                btn_sbdindex.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Runs the checks before a download and then starts it. Steps that need an answer from the
     * user clear okToContinue and end the click; their callbacks press the button again later.
     * When isFromReceiver is set, the related edition is downloaded instead of the shown one.
     */
    private void CheckEnoughSpaceAndStartDownload() {
        try {
            okToContinue = true;
            loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
            // Storage is checked only until it has been found sufficient once; see hasSpace.
            if (!hasSpace) {
                // check if enough space is available
                hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());
                Log.d("mytag", "onClick: hasEnoughSpaceInternal: " + hasSpace);

                if (hasSpace) {
                } else {
                    // check if sd-card is available and switch to external storage or alert the user.
                    boolean hasExternal = CoreConstant.hasEnoughSpaceExternal(getActivity());
                    // Reached when internal storage is short and no external storage has room
                    // either; the user is told how much space there is and nothing is downloaded.
                    if (!hasExternal) {

                        long freespace = CoreConstant.getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
                        Log.d("mytag", "onClick: freespace: " + freespace);
                        // For -1 the message shows 0 as the available space; any other value is
                        // shown as it was measured.
                        if (freespace == -1) {

                            //Error no external storage path visible.
                            Log.d("mytag", "No SDcard available: ");
                            CommonUtility.showAlert(getActivity(), getString(R.string.error_diskspace_title), getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), 0)));
                        } else {


                            Log.d("mytag", "Not enough space in SDCard..");
                            // not enough space alert user of required space
                            CommonUtility.showAlert(getActivity(), getString(R.string.error_diskspace_title), getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), freespace)));
                        }
                        // Ends the click so neither the login check nor the download runs without
                        // space.
                        return;
                    } else {
                        // External storage has room, so the user is asked whether to switch. The
                        // answer arrives in onStorageAlertClicked, which on yes sets hasSpace and
                        // presses the main button again.
                        okToContinue = false;
                        CommonUtility.showStorageAlert(getActivity(), getActivity().getResources().getString(R.string.storage_switch_title), getActivity().getResources().getString(R.string.storage_switch_message), this);
                    }
                }

            } else {
                Log.d("mytag", "onClick: hasSpace else");
            }

            // if a free download is clicked and login is required, ask the user to log in
            if (btn_sbdbuy.getText().toString().equalsIgnoreCase(getResources().getString(R.string.download))) {
                if (CoreConstant.loginRequiredForFreeMagazines && !loggedIn) {
                    okToContinue = false;
                    // Login is started only when the host is CoreKIWIActivity; in any case the
                    // download waits for another click after login.
                    if (getActivity() instanceof CoreKIWIActivity) {
                        ((CoreKIWIActivity) getActivity()).callLogin();
                    }
                }

            }
            // The shown edition is downloaded only when nothing asked to wait and the call did not
            // come from the related-edition receiver.
            if (okToContinue && !isFromReceiver) {
                // Only the PDF download option starts a download here; with any other option this
                // method does nothing after its checks.
                if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.PDF) {
                    startDownload(false);
                }
            }

            Log.d("mytag", "isFromReceiver: " + isFromReceiver);
            if (isFromReceiver) {
                // The related edition is queued whatever okToContinue says; the flag is then
                // cleared so the next click downloads the shown edition again.
                startDownloadRelatedEdition(false, relatedEditionMagazineDetailObj);
                isFromReceiver = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "CheckEnoughSpaceAndStartDownload: EX:" + e);
        }
    }

    /**
     * Queues a download for a given edition without touching the main button, since that edition
     * is not the one shown. The steps mirror startDownload: mark it in the download map, clear its
     * folder, add it to the queue and start the download service.
     */
    private void startDownloadRelatedEdition(boolean update, MagazineDetailDto magazineDetailDto) {
        try {
            // The local variable shadows the field, so the edition on top stays unchanged.
            MagazineDetailDto magazineDetailObj = magazineDetailDto;
            magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(getActivity());
            Log.d("mytag", "NewSB startDownload: " + magazineDetailDto.title);
            if (InternetUtility.isInternetAvailable(getActivity())) {
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                if (currentDownloadList == null) {
                    currentDownloadList = new HashMap<String, Integer>();
                }
                // intValue keeps the low 32 bits of the id, so only ids within int range are
                // stored unchanged.
                currentDownloadList.put("magazine_" + magazineDetailObj.id, Long.valueOf(magazineDetailObj.id).intValue());

                // Both branches delete the edition's folder before downloading. With update a
                // failed delete reaches the outer catch and no download is queued; without it the
                // failure is ignored and the download still goes ahead.
                if (update) {
                    FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
                } else {
                    try {
                        FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
                    } catch (Exception ignore) {
                    }
                }

                Log.e("MDFK", "startDownload: " + update);
                magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(getActivity());
                // The status comes from adding to the queue; the service is started after the add
                // so it finds the new entry.
                QueueHandler.AddQueueStatus queueStatus = Magazine.startDownloadingMagazineContent(getActivity(), magazineDetailObj, CoreConstant.getMagazineFolder());
                Magazine.startDownloadingMagazineService(getActivity());
                Log.d("mytag", "startDownload: " + queueStatus);
                // Only the two refusal states get a message; a successful add is shown by the
                // progress callback.
                if (queueStatus == QueueHandler.AddQueueStatus.queueOverFlow) {
                    //Too many magazines in queue. Wait for already added magazines to be downloaded.
                    Toast.makeText(getContext(), getResources().getString(R.string.wait_remaining_downloaded), Toast.LENGTH_LONG).show();

                } else if (queueStatus == QueueHandler.AddQueueStatus.alreadyInQueue) {

                    //Magazine already in download queue.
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
     * Fills all_magazines and hands it to Onmagazineloaded. With no type, the list from the
     * arguments is reused when it has entries, otherwise the store at index is loaded over the
     * network; with a type, the matching cached list is used and the network is the fallback when
     * that cache is null or empty.
     */
    private void getAllMagazinesList() {
        try {

            stores = FileUtility.getStores(getActivity());
            // Without stores there is no URL to load, so the screen keeps its empty state.
            if (stores == null) {
                return;
            }
            if (type.isEmpty()) {
                if (all_magazines == null || all_magazines.size() <= 0) {
                    Log.d("mytag", "loadMagazines: stores " + stores.size() + "Index:" + index);
                    // Asynchronous; the result arrives in Onmagazineloaded together with this
                    // store index.
                    String magazineUrl = CoreApiConstants.getMagazines(stores.get(index).storeKey);
                    Log.d("mytag", "loadMagazines: magazineUrl " + magazineUrl);
                    Article.startLoadingArticles_returnThread(magazineUrl, index, SigleBrandDetailFragment.this);
                } else {
                    Onmagazineloaded(all_magazines, pos);
                }
            } else {
                try {
                    Log.d("mytag", "getAllMagazinesList: Switch type::" + type);
                    Log.d("mytag", "getAllMagazinesList: Switch index::" + index);
                    // Keys known here are "all", "downloaded", "personel" and "lastadded"; any
                    // other value is treated like "all" and reads the list for the store at index.
                    switch (type) {
                        case "all":
                            all_magazines = FileUtility.getmagazine(getActivity(), index);
                            Log.d("mytag", "getAllMagazinesList: Switch all::");
                            break;
                        case "downloaded":
                            all_magazines = FileUtility.getDownloadedMagazineList(getActivity());
                            Log.d("mytag", "getAllMagazinesList: Switch downloaded::");
                            break;
                        case "personel":
                            all_magazines = FileUtility.getpersonal_listing(getActivity());
                            Log.d("mytag", "getAllMagazinesList: Switch personel::");
                            break;
                        case "lastadded":
                            all_magazines = FileUtility.getmagazine_lastadded(getActivity());
                            Log.d("mytag", "getAllMagazinesList: Switch lastadded::");
                            break;
                        default:
                            all_magazines = FileUtility.getmagazine(getActivity(), index);
                            Log.d("mytag", "getAllMagazinesList: Switch default::");
                    }

                    if (all_magazines != null) {


                        Log.d("mytag", "getAllMagazinesList: switch all_magazines::" + all_magazines.size());
                        // An empty cache counts as missing and falls through to a network load of
                        // the same store.
                        if (all_magazines.size() > 0) {
                            Onmagazineloaded(all_magazines, index);
                        } else {
                            Log.d("mytag", "getAllMagazinesList loadMagazines: stores " + stores.size() + "Index:" + index);
                            String magazineUrl = CoreApiConstants.getMagazines(stores.get(index).storeKey);
                            Log.d("mytag", "getAllMagazinesList loadMagazines: magazineUrl " + magazineUrl);
                            Article.startLoadingArticles_returnThread(magazineUrl, index, SigleBrandDetailFragment.this);
                        }
                    } else {
                        Log.d("mytag", "getAllMagazinesList loadMagazines: stores " + stores.size() + "Index:" + index);
                        String magazineUrl = CoreApiConstants.getMagazines(stores.get(index).storeKey);
                        Log.d("mytag", "getAllMagazinesList loadMagazines: magazineUrl " + magazineUrl);
                        Article.startLoadingArticles_returnThread(magazineUrl, index, SigleBrandDetailFragment.this);
                    }
                } catch (Exception e) {
                    Log.d("mytag", "getAllMagazinesList loadMagazines: EXC1: " + e);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getAllMagazinesList: EX:" + e);
        }
    }

    /**
     * Binds the views, applies fonts and button visibility flags, and reads the arguments. It must
     * run before getAllMagazinesList, which relies on type, index, pos, editionId and
     * all_magazines set here.
     */
    private void initSigleBrandLayout(View layout_2) {
        try {
            iv_sbdmagaine_image = (ImageView) layout_2.findViewById(R.id.iv_sbdmagaine_image);
            ll_single_brandd_view = (LinearLayout) layout_2.findViewById(R.id.ll_single_brandd_view);
            ll_sbd_all_magazines = (LinearLayout) layout_2.findViewById(R.id.ll_sbd_all_magazines);
            ll_adview_sbdetail = (LinearLayout) layout_2.findViewById(R.id.ll_adview_sbdetail);
            ll_related_editions = (LinearLayout) layout_2.findViewById(R.id.ll_related_editions);
            rv_relatedEdition = (RecyclerView) layout_2.findViewById(R.id.releted_edition_rv);
            tv_relatededition_title = (TextView) layout_2.findViewById(R.id.relatededition_title);

            btn_sbdpreview = (ImageButton) layout_2.findViewById(R.id.btn_sbdpreview);
            btn_sbdfavorite = (ImageButton) layout_2.findViewById(R.id.btn_sbdfavorite);
            btn_sbddesc = (ImageButton) layout_2.findViewById(R.id.btn_sbddesc);
            btn_sbdindex = (ImageButton) layout_2.findViewById(R.id.btn_sbdindex);
            btn_sbdhighlight = (ImageButton) layout_2.findViewById(R.id.btn_sbdhighlight);

            // SPLib holds the reading mode and the pending purchase flags read later in this
            // class.
            spLib = new SPLib(getActivity());

            tv_edition_detail_title = (TextView) layout_2.findViewById(R.id.tv_new_edition_detail_title);
            tv_sbd_back = (TextView) layout_2.findViewById(R.id.tv_sbd_back);
            btn_sbdbuy = (Button) layout_2.findViewById(R.id.btn_sbdbuy);
            btn_sbdsubscribe = (Button) layout_2.findViewById(R.id.btn_sbdsubscribe);
            btn_sbdlogin = (Button) layout_2.findViewById(R.id.btn_sbdlogin);

            tv_download_status = (TextView) layout_2.findViewById(R.id.tv_downloadd_status);
            tv_download_progress = (TextView) layout_2.findViewById(R.id.tv_downloadd_progress);
            loader_sb = (LinearLayout) layout_2.findViewById(R.id.loader_sbd);
            circularbar_sb = (CircleProgressBar) layout_2.findViewById(R.id.circularbar_sbd);

            btn_sbdbuy.setBackgroundResource(R.drawable.rounded_button_buy);
            btn_sbdlogin.setBackgroundResource(R.drawable.rounded_button_login);
            btn_sbdsubscribe.setBackgroundResource(R.drawable.rounded_button_subscribe);

            // Created before any load so that Onmagazineloaded can append to it.
            all_magazines_updated_list = new ArrayList<>();
            // Registers this fragment for download progress and results; onResume registers it
            // again each time the screen comes back.
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(SigleBrandDetailFragment.this);

            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    // With a single font only entry 0 exists, so the buttons get the regular face;
                    // with two or more fonts they get entry 1, the bold face. For example
                    // fontsList of length 1 makes all three buttons regular.
                    if (fontsList.length == 1) {
                        textRegular(btn_sbdbuy);
                        textRegular(btn_sbdsubscribe);
                        textRegular(btn_sbdlogin);
                    } else {
                        textBold(btn_sbdbuy);
                        textBold(btn_sbdsubscribe);
                        textBold(btn_sbdlogin);

                    }
                }
            }
            if (fontChangeManual) {
                // The title is bold only when a bold face exists; the back label always uses the
                // regular face.
                if (fontsList.length > 1) {
                    textBold(tv_edition_detail_title);
                    textRegular(tv_sbd_back);
                } else {
                    textRegular(tv_edition_detail_title);
                    textRegular(tv_sbd_back);
                }
            }

            loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

            try {
                if (getArguments() != null) {
                    Bundle bundle = getArguments();

                    // Argument keys read: MagazineDetailObj (edition to show), allEditionList (its
                    // list), POS, Index, Type and EditionID; missing keys leave the field
                    // defaults.
                    if (bundle.containsKey("MagazineDetailObj")) {
                        magazineDetailObj = (MagazineDetailDto) bundle.getSerializable("MagazineDetailObj");
                        if (magazineDetailObj != null) {
                            Log.d("mytag", "magazineDetailObj SBD:..............:" + magazineDetailObj.title);
                        }
                    }
                    if (bundle.containsKey("allEditionList")) {
                        all_magazines = (List<MagazineDetailDto>) bundle.getSerializable("allEditionList");
                        Log.d("mytag", "initSigleBrandLayout: allEditionList received.....::" + all_magazines.size());
                    } else {
                        // An empty list, rather than null, lets getAllMagazinesList test its size
                        // safely.
                        all_magazines = new ArrayList<>();
                    }
                    if (bundle.containsKey("POS")) {
                        pos = bundle.getInt("POS");
                    }
                    if (bundle.containsKey("Index")) {
                        index = bundle.getInt("Index");
                    }
                    if (bundle.containsKey("Type")) {
                        type = bundle.getString("Type");
                    }
                    if (bundle.containsKey("EditionID")) {
                        editionId = bundle.getString("EditionID");
                        Log.d("mytag", "initSigleBrandLayout: EditionID received...." + editionId);
                    }
                    Log.d("mytag", "initSigleBrandLayout: magazineDetailObj received..pos::" + pos + "index::" + index);
                    Log.d("mytag", "initSigleBrandLayout: ..type::" + type);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "initSigleBrandLayout: Exc:" + e);
            }


            tv_sbd_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });

            // These flags set the starting visibility only; the index and description buttons are
            // changed again once the content list and the edition's description are known.
            if (KIWIConstants.showNewSingleBrandPreviewButton) {
                btn_sbdpreview.setVisibility(View.VISIBLE);
            } else {
                btn_sbdpreview.setVisibility(View.GONE);
            }
            if (KIWIConstants.showNewSingleBrandFavoriteButton) {
                btn_sbdfavorite.setVisibility(View.VISIBLE);
            } else {
                btn_sbdfavorite.setVisibility(View.GONE);
            }

            if (KIWIConstants.showNewSingleBrandIndexButton) {
                btn_sbdindex.setVisibility(View.VISIBLE);
            } else {
                btn_sbdindex.setVisibility(View.GONE);

            }
            if (KIWIConstants.showNewSingleBrandDescButton) {
                btn_sbddesc.setVisibility(View.VISIBLE);
            } else {
                btn_sbddesc.setVisibility(View.GONE);

            }
            if (KIWIConstants.showNewSingleBrandHighlightButton) {
                btn_sbdhighlight.setVisibility(View.VISIBLE);
            } else {
                btn_sbdhighlight.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "initSigleBrandLayout: EX:" + e);
        }
    }

    /**
     * Edition-list callback. It picks the edition to show, by pos or by searching editionId, and
     * when editionId is not in this store's list it asks the next store and waits for that result.
     * It then relabels the buttons, shows the edition and rebuilds the strip from the list without
     * the shown edition.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazineDetailDtoList, int edition_index) {
        if (magazineDetailDtoList != null) {
            try {
                Log.d("mytag", "loadMagazines SBDetail Onmagazineloaded: all_magazines:: " + magazineDetailDtoList.size());
                Log.d("mytag", "loadMagazines SBDetail Onmagazineloaded: index:: " + edition_index);
                all_magazines = magazineDetailDtoList;

                // Appends rather than replaces, so entries from an earlier call stay unless the
                // search below clears them.
                all_magazines_updated_list.addAll(all_magazines);

                if (magazineDetailDtoList.size() > 0) {

                    if (pos != -1) {
                        // A pos outside the list throws and the catch below leaves the screen
                        // unchanged.
                        magazineDetailObj = all_magazines.get(pos);
                    }
                    if (!editionId.isEmpty()) {
                        boolean isFound = false;
                        for (int i = 0; i < magazineDetailDtoList.size(); i++) {
                            Log.d("mytag", "loadMagazines SBDetail Onmagazineloaded: all_magazines id::" + magazineDetailDtoList.get(i).id);
                            Log.d("mytag", "loadMagazines SBDetail Onmagazineloaded: editionId::" + editionId);
                            // editionId is parsed for every entry; an id that is not numeric
                            // throws into the catch below.
                            if (magazineDetailDtoList.get(i).id == Long.parseLong(editionId)) {
                                magazineDetailObj = magazineDetailDtoList.get(i);
                                isFound = true;
                                Log.d("mytag", "loadMagazines SBDetail Onmagazineloaded: SBDetail editionId found.................:: ");
                                break;
                            }
                        }
                        Log.d("mytag", "loadMagazines SBDetail Onmagazineloaded: " + isFound);
                        if (!isFound) {
                            // Example: with three stores and the edition missing from store 0,
                            // store 1 is requested; if it is missing from all of them, nothing
                            // more is requested after the last store.
                            edition_index++;
                            if (edition_index < stores.size()) {
                                // The strip list is emptied while the next store loads, so the
                                // strip built further down shows nothing until the next result
                                // arrives.
                                all_magazines_updated_list.clear();
                                Log.d("mytag", "loadMagazines SBDetail Onmagazineloaded loadMagazines: stores " + stores.size() + "Index:" + edition_index);
                                String magazineUrl = CoreApiConstants.getMagazines(stores.get(edition_index).storeKey);
                                Log.d("mytag", "loadMagazines SBDetail Onmagazineloaded loadMagazines: magazineUrl " + magazineUrl);
                                Article.startLoadingArticles_returnThread(magazineUrl, edition_index, SigleBrandDetailFragment.this);
                            }
                        }
                    } else {
                        Log.d("mytag", "loadMagazines SBDetail Onmagazineloaded: editionId empty... ");
                    }

                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    if (loggedIn) {
                        // Active subscriptions decide whether the subscribe button shows; their
                        // callback recomputes the labels.
                        getActiveSubscriptions();
                    }
                    setSingleMagazineData(magazineDetailObj);
                    // The shown edition is removed so the strip lists only the other editions.
                    all_magazines_updated_list.remove(magazineDetailObj);
                    Log.d("mytag", "loadMagazines Onmagazineloaded: all_magazines_updated_list:: " + all_magazines_updated_list.size());
                    addAllMagazineList(all_magazines_updated_list, edition_index);

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "loadMagazines Onmagazineloaded: EX:" + e);
            }
        }
    }


    /**
     * Rebuilds the strip as one row: a title and a horizontal container holding the first page of
     * cells. Tapping the container loads the next page through add_data_magazine_more.
     */
    private void addAllMagazineList(final List<MagazineDetailDto> all_magazines_updated_list, int edition_index) {
        try {
            Log.d("mytag", "add_data.....: ");
            Log.e("mytag", "AddData:" + ll_sbd_all_magazines.getChildCount());
            // Removing the old row first keeps rebuilds after item clicks from stacking rows on
            // top of each other.
            if (ll_sbd_all_magazines.getChildCount() > 0) {
                ll_sbd_all_magazines.removeAllViews();
            }
            Log.e("mytag", "List Size" + all_magazines_updated_list.size());
            // With no other editions, no row is shown at all.
            if (all_magazines_updated_list.size() != 0) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View view_sbd_list = inflater.inflate(R.layout.sb_horizontal_listview_item, null);
                TextView tv_item_text_title = (TextView) view_sbd_list.findViewById(R.id.listview_item_title);
                if (fontChangeManual) {
                    if (fontsList.length > 0) {
                        textRegular(tv_item_text_title);
                    }
                }
                tv_item_text_title.setText(getActivity().getResources().getString(R.string.all_expenses));


                final LinearLayout hlv_ll = (LinearLayout) view_sbd_list.findViewById(R.id.hlv_ll);
                // The tag equals the index passed in, and findViewWithTag checks the view itself
                // first, so the click listener finds this same container again.
                hlv_ll.setTag(edition_index);
                hlv_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = (Integer) view.getTag();
                        LinearLayout hlv_ll1 = (LinearLayout) view.findViewWithTag(index);
                        add_data_magazine_more(all_magazines_updated_list, hlv_ll1, index);
                    }
                });
                ll_sbd_all_magazines.addView(view_sbd_list);
                // Fills the first page of the container.
                add_data_magazine(all_magazines_updated_list, hlv_ll, txtmore, String.valueOf(magazineDetailObj.id));

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "addAllMagazineList: EX:" + e);
        }
    }

    /**
     * Sets the star icon and isFavorite from the stored favorites. The id is converted to int
     * through its text, so an id beyond int range throws NumberFormatException, which is caught
     * and leaves the star as it was.
     */
    private void setFavoriteEdition(long magazineDetailDto_mag_id) {
        Log.d("mytag", "setFavoriteEdition: ID:" + magazineDetailDto_mag_id);
        try {
            if (FileUtility.getFavoriteMagazine(getActivity(), Integer.parseInt(String.valueOf(magazineDetailDto_mag_id))) != null) {

                MagazineDetailDto favMagazine = null;
                favMagazine = FileUtility.getFavoriteMagazine(getActivity(), Integer.parseInt(String.valueOf(magazineDetailDto_mag_id)));
                if (favMagazine != null) {
                    // A stored favorite whose id differs from the requested one is shown as not
                    // favorite.
                    if (favMagazine.id == Integer.parseInt(String.valueOf(magazineDetailDto_mag_id))) {
                        btn_sbdfavorite.setImageResource(R.drawable.fav_yes_new);
                        isFavorite = true;
                        Log.d("mytag", "This is my Favorite Edition: ");
                    } else {
                        btn_sbdfavorite.setImageResource(R.drawable.fav_no_new);
                        isFavorite = false;
                        Log.d("mytag", "This is not Favorite Edition: ");
                    }
                }
            } else {
                Log.d("mytag", "This is not Favorite Edition: NULL");
                btn_sbdfavorite.setImageResource(R.drawable.fav_no_new);
                isFavorite = false;
                Log.d("mytag", "This is not Favorite Edition: NULL");
            }
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            Log.d("mytag", "Fav Edition: NumberFormatException::" + e1);
        } catch (Exception e) {
            Log.d("mytag", "setFavoriteEdition:EXC:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Adds the first page of cells to hlv_ll. Example: with more = 10 and 25 editions, cells 0 to
     * 8 are added plus a "more" cell; with 7 editions all 7 cells are added and no "more" cell.
     */
    private void add_data_magazine(final List<MagazineDetailDto> all_magazines_updated_list, final LinearLayout hlv_ll, final TextView txtmore, String id) {
        try {
            Log.d("mytag", "add_data_magazine:: " + all_magazines_updated_list.size());

            // When the list is longer than a page, one slot is kept for the "more" cell, giving
            // more minus one cells.
            int magazines_count = all_magazines_updated_list.size() > more ? more - 1 : all_magazines_updated_list.size();

            for (int i = 0; i < magazines_count; i++) {
                View view1 = null;
                // The flag chooses between a cell with a text label and an image-only cell; both
                // layouts must contain the ids read below.
                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                    view1 = LayoutInflater.from(getActivity()).inflate(R.layout.single_brand_horizontal_list_item_layout, null);
                } else {
                    view1 = LayoutInflater.from(getActivity()).inflate(R.layout.single_brand_horintallist_only_image_layout, null);
                }

                hlv_ll.addView(view1);

                RelativeLayout rl_kiwi_magazine = (RelativeLayout) view1.findViewById(R.id.rl_kiwi_magazine);
                final ImageView hlv_img = (ImageView) view1.findViewById(R.id.list_item_hlv);
                // Removes the cell background and the image margins so the cover fills the cell.
                if (KIWIConstants.RemoveBackgroundMagazines) {
                    rl_kiwi_magazine.setBackgroundResource(0);
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) hlv_img.getLayoutParams();
                    relativeParams.setMargins(0, 0, 0, 0);
                    hlv_img.setLayoutParams(relativeParams);
                }
                final TextView hlv_item_text_title = (TextView) view1.findViewById(R.id.hlv_item_text_type);
                TextView hlv_item_text_bg = (TextView) view1.findViewById(R.id.hlv_item_text_bg);
                ImageView imageViewBg = (ImageView) view1.findViewById(R.id.imageview_bg);
                RelativeLayout relativbg = (RelativeLayout) view1.findViewById(R.id.relativeLayout_item);
                LinearLayout download_mark = (LinearLayout) view1.findViewById(R.id.ll_download_or_not);
                final String thumb = all_magazines_updated_list.get(i).thumbnail;
                final MagazineDetailDto magazineObj = all_magazines_updated_list.get(i);
                // Tags take the form "position,storeIndex".
                hlv_img.setTag(i + "," + index);
                // Fetches the price for this cell; with a non-null label the result changes the
                // cell text, not the main buttons.
                getUpdatedPrice(magazineObj, hlv_item_text_title);
                final int finalI = i;
                hlv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("mytag", "Magazine Detail List click: " + finalI);
                        // The list is rebuilt from all_magazines minus the tapped edition, so the
                        // edition that was on top returns to the strip and the tapped one moves
                        // up.
                        all_magazines_updated_list.clear();
                        all_magazines_updated_list.addAll(all_magazines);
                        Log.d("mytag", "onClick: all_magazines_updated_list1:: " + all_magazines_updated_list.size());
                        all_magazines_updated_list.remove(magazineObj);
                        Log.d("mytag", "onClick: all_magazines_updated_list2:: " + all_magazines_updated_list.size());
                        Log.d("mytag", "onClick: magazineDetailObj:: " + magazineObj.id);

                        // Shows the tapped edition on top before the strip is rebuilt.
                        setSingleMagazineData(magazineObj);
                        Log.d("mytag", "onClick: After setSingleMagazineData btn_sbdbuy:: " + btn_sbdbuy.getText().toString());

                        addAllMagazineList(all_magazines_updated_list, index);
                        Log.d("mytag", "onClick: After addAllMagazineList btn_sbdbuy:: " + btn_sbdbuy.getText().toString());
                    }
                });
                download_mark.setTag(i + "," + index);
                // Loads the cover from the image cache keyed by the edition id.
                CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(all_magazines_updated_list.get(i).id), hlv_img);
            }
            // Same test as the page size above: only a list longer than one page gets a "more"
            // cell.
            if (all_magazines_updated_list.size() > more) {
                View view1 = null;
                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                    view1 = LayoutInflater.from(getActivity()).inflate(R.layout.sb_more_layout, null);
                } else {
                    view1 = LayoutInflater.from(getActivity()).inflate(R.layout.sb_more_layout_only_image, null);
                }
                RelativeLayout lastViewRelative = (RelativeLayout) view1.findViewById(R.id.relativeLayout_item);
                lastViewRelative.setTag(index);
                lastViewRelative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = (Integer) view.getTag();
                        int pos = hlv_ll.getChildCount();
                        int len = all_magazines_updated_list.size();
                        // The "more" cell is removed before the container is clicked, because the
                        // next page starts at the container's child count, which must count only
                        // edition cells.
                        hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                        hlv_ll.performClick();
                    }
                });
                hlv_ll.addView(view1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "add_data_magazine: EX:" + e);
        }
    }

    /**
     * Adds the next page of cells after the ones already in hlv_ll1. Example with more = 10 and 25
     * editions after the first page: pos 9 and remaining 16 give cells 9 to 17 plus a new "more"
     * cell; the next tap gives pos 18, remaining 7, and adds cells 18 to 24 without a "more" cell.
     */
    private void add_data_magazine_more(final List<MagazineDetailDto> all_magazines_updated_list, final LinearLayout hlv_ll1, int tag) {
        try {
            int pos = hlv_ll1.getChildCount();
            int len = all_magazines_updated_list.size();
            int remaining = len - pos;
            // While more than a page remains, the end is pos plus more minus one, leaving room for
            // the "more" cell; otherwise it runs to the end of the list.
            int magazines_count = remaining > more ? (pos + more - 1) : all_magazines_updated_list.size();
            for (int i = pos; i < magazines_count; i++) {

                View view1 = null;
                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                    view1 = LayoutInflater.from(getActivity()).inflate(R.layout.single_brand_horizontal_list_item_layout, null);
                } else {
                    view1 = LayoutInflater.from(getActivity()).inflate(R.layout.single_brand_horintallist_only_image_layout, null);
                }
                hlv_ll1.addView(view1);
                final ImageView hlv_img = (ImageView) view1.findViewById(R.id.list_item_hlv);
                final TextView hlv_item_text_title = (TextView) view1.findViewById(R.id.hlv_item_text_type);
                TextView hlv_item_text_bg = (TextView) view1.findViewById(R.id.hlv_item_text_bg);

                RelativeLayout rl_kiwi_magazine = (RelativeLayout) view1.findViewById(R.id.rl_kiwi_magazine);
                if (KIWIConstants.RemoveBackgroundMagazines) {
                    rl_kiwi_magazine.setBackgroundResource(0);
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) hlv_img.getLayoutParams();
                    relativeParams.setMargins(0, 0, 0, 0);
                    hlv_img.setLayoutParams(relativeParams);
                }
                ImageView imageViewBg = (ImageView) view1.findViewById(R.id.imageview_bg);
                RelativeLayout relativbg = (RelativeLayout) view1.findViewById(R.id.relativeLayout_item);
                LinearLayout download_mark = (LinearLayout) view1.findViewById(R.id.ll_download_or_not);
                final String thumb = all_magazines_updated_list.get(i).thumbnail;
                final MagazineDetailDto magazineObj = all_magazines_updated_list.get(i);
                getUpdatedPrice(magazineObj, hlv_item_text_title);
                hlv_img.setTag(i + "," + tag);

                hlv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Same rebuild as for the first page: the strip becomes all_magazines
                            // minus the tapped edition, and the tapped edition moves to the top.
                            all_magazines_updated_list.clear();
                            all_magazines_updated_list.addAll(all_magazines);
                            Log.d("mytag", "onClick: all_magazines_updated_list1:: " + all_magazines_updated_list.size());
                            all_magazines_updated_list.remove(magazineObj);
                            Log.d("mytag", "onClick: all_magazines_updated_list2:: " + all_magazines_updated_list.size());
                            Log.d("mytag", "onClick: magazineDetailObj:: " + magazineObj.id);

                            setSingleMagazineData(magazineObj);

                            addAllMagazineList(all_magazines_updated_list, index);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "onClick: SBDetail EXC:: " + e);
                        }
                    }
                });
                download_mark.setTag(i + "," + index);
                CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(all_magazines_updated_list.get(i).id), hlv_img);
            }
            // Compares the count before this page was added, so the last page ends without a
            // "more" cell.
            if (remaining > more) {

                View view1 = null;
                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                    view1 = LayoutInflater.from(getActivity()).inflate(R.layout.sb_more_layout, null);
                } else {
                    view1 = LayoutInflater.from(getActivity()).inflate(R.layout.sb_more_layout_only_image, null);
                }
                RelativeLayout lastViewRelative = (RelativeLayout) view1.findViewById(R.id.relativeLayout_item);
                lastViewRelative.setTag(len);
                lastViewRelative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = (Integer) view.getTag();
                        int pos = hlv_ll1.getChildCount();
                        int len = all_magazines_updated_list.size();
                        // As on the first page, the "more" cell is removed before the container is
                        // clicked so the child count counts only edition cells.
                        hlv_ll1.removeViewAt(hlv_ll1.getChildCount() - 1);
                        hlv_ll1.performClick();
                    }
                });
                hlv_ll1.addView(view1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "add_data_magazine_more: EX:" + e);
        }
    }

    /**
     * Makes the given edition the one shown on top and starts everything that depends on it: cover
     * and title, price and button labels, favorite star, analytics, content list for the index
     * button, description button and related-edition lookup.
     */
    private void setSingleMagazineData(MagazineDetailDto magazineDetailDto) {
        try {
            if (magazineDetailDto != null) {
                // The section is hidden while its views are rebound and shown again below once the
                // title, cover and buttons are set.
                ll_single_brandd_view.setVisibility(View.GONE);
                magazineDetailObj = magazineDetailDto;
                Log.d("mytag", "setSingleMagazineData: " + magazineDetailObj.title);
                Log.d("mytag", "setSingleMagazineData: " + magazineDetailObj.id);

                Picasso.with(getActivity()).load(magazineDetailDto.thumbnail).into(iv_sbdmagaine_image);
                tv_edition_detail_title.setText(magazineDetailDto.title);
                promoUrl = magazineDetailDto.PromoUrl;
                // Re-enabled because a download started for the previous edition leaves the button
                // unclickable.
                btn_sbdbuy.setClickable(true);
                // A null label means the price result updates the main buttons rather than a strip
                // cell.
                getUpdatedPrice(magazineDetailDto, null);
                setFavoriteEdition(magazineDetailDto.id);

                recordScreenView();
                String url = CoreApiConstants.getarticlelist(magazineDetailObj.id);
                // The id travels with the request so Onmagazinecontentloaded can drop results for
                // an edition no longer shown.
                Article.startLoadingmagazine_contentlist(url, this, magazineDetailObj.id);
                Log.d("mytag", "setSingleMagazineData: SBDetail index getarticlelist:: "+url);

                ll_single_brandd_view.setVisibility(View.VISIBLE);
                Log.d("mytag", "setSingleMagazineData:magazineDetailDto.description  " +gson.toJson(magazineDetailDto.description));
                if (!magazineDetailDto.description.isEmpty()) {
                    btn_sbddesc.setVisibility(View.VISIBLE);
                } else {
                    btn_sbddesc.setVisibility(View.GONE);
                }
            } else {
                Log.d("mytag", "setSingleMagazineData: magazineDetailObj NUll");
            }

            // Downloads the edition content in the background and then looks for a parent edition;
            // see RelatedEditionTask.
            new RelatedEditionTask(magazineDetailDto.id).execute("");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setSingleMagazineData: EXC:: " + e);
        }
    }

    /**
     * Fetches the current price on a worker thread and applies it on the main thread. With a null
     * textView the main buttons are relabelled; with a cell label only that cell's text changes.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineDetailDto, final TextView textView) {
        try {
            // getActivity() can be null here; fall back to the last known activity.
            Log.d("billing", "getUpdatedPrice: isAdded::" + isAdded());
            // Created here on the main looper because the price listener runs on another thread,
            // while the views can only be changed on the main thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            if(getActivity() == null) {
                Log.d("mytag", "getUpdatedPrice: getActivity() NULL"+getActivity());
                Log.d("mytag", "getUpdatedPrice: getActivity() context:"+context);
            } else {
                context = getActivity();
                Log.d("mytag", "getUpdatedPrice: getActivity() !!!NULL"+getActivity());
            }
            // context is refreshed above when an activity is available, so the request still has
            // an activity when the fragment is detached.
            Magazine.getMagazinePriceUsingThread(context, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazineDetailDto.id, magazineDetailDto, new Magazine.OnGetMagazinePriceListener() {
                @Override
                public void onGetPrice(final String price, MagazineDetailDto magazine) {
                    Log.d("mytag", "run: getUpdatedPrice: price:: " + price);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("billing", "getUpdatedPrice: onGetPrice isAdded::"+isAdded());
                            Log.d("mytag", "run: getUpdatedPrice price:: " + price);
                            setValidTextDetails(magazineDetailDto, price, textView);
                            // The fetched price is kept on the given edition and on the shown
                            // edition.
                            magazineDetailDto.newPrice = price;
                            magazineDetailObj.newPrice = price;
                            Log.d("billing", "getUpdatedPrice: 1 onGetPrice isAdded::"+isAdded());
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getUpdatedPrice: Exc: " + e);
        }
    }

    /**
     * Queues a download of the shown edition. It first disables the main button and shows
     * Downloading, which onMagazineContentDownloaded later uses to tell that the download was
     * started here.
     */
    private void startDownload(boolean update) {
        try {
            // The saved date is set before the add to the queue, so the queued edition carries it.
            magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(getActivity());
            if (InternetUtility.isInternetAvailable(getActivity())) {
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                if (currentDownloadList == null) {
                    currentDownloadList = new HashMap<String, Integer>();
                }
                currentDownloadList.put("magazine_" + magazineDetailObj.id, Long.valueOf(magazineDetailObj.id).intValue());

                btn_sbdbuy.setClickable(false);
                btn_sbdbuy.setText(R.string.downloading);
                // The folder is always cleared first; with update a failed delete aborts through
                // the outer catch, otherwise it is ignored.
                if (update) {
                    FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
                } else {
                    try {
                        FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
                    } catch (Exception ignore) {
                    }
                }


                Log.e("MDFK", "startDownload: " + update);
                magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(getActivity());
                QueueHandler.AddQueueStatus queueStatus = Magazine.startDownloadingMagazineContent(getActivity(), magazineDetailObj, CoreConstant.getMagazineFolder());
                Magazine.startDownloadingMagazineService(getActivity());
                if (queueStatus == QueueHandler.AddQueueStatus.queueOverFlow) {
                    //Too many magazines in queue. Wait for already added magazines to be downloaded.
                    Toast.makeText(getContext(), getResources().getString(R.string.wait_remaining_downloaded), Toast.LENGTH_LONG).show();

                } else if (queueStatus == QueueHandler.AddQueueStatus.alreadyInQueue) {

                    //Magazine already in download queue.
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
     * Decides the label and buttons for an edition. Downloaded with the same version gives Read;
     * downloaded with another version gives Update on the main button; an edition whose price
     * passes checkNegative gives the login or no-subscription label; a price that fails checkFree
     * gives Buy with the price; anything else gives Downloading when queued or Download. Subscribe
     * and login visibility are then set from the flags at the end.
     */
    private void setValidTextDetails(MagazineDetailDto magazineDetailDto, String price, TextView textView) {
        Log.d("mytag", " setValidTextDetails price:: " + price);
        Log.d("mytag", " setValidTextDetails id:: " + magazineDetailDto.id);
        Log.d("mytag", " setValidTextDetails title:: " + magazineDetailDto.title);
        Log.d("billing", "setValidTextDetails: isAdded::"+isAdded());
        try {


            Log.d("mytag", " setValidTextDetails::.............. " + (textView == null ? "true" : "false"));

            loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
            if(getActivity() != null) {
                context = getActivity();
            }
            if (magazineDetailDto != null) {

                // An edition counts as downloaded when index.xml and "<id>.pdf" both exist in its
                // folder; version.txt holds the downloaded version.
                String folderLoc = CoreConstant.getMagazineFolder(magazineDetailDto.id);
                File f = new File(folderLoc + "/index.xml");
                File pdfFile = new File(folderLoc + "/" + magazineDetailDto.id + ".pdf");
                File versionFile = new File(folderLoc + "/version" + ".txt");
                if (f.exists() && pdfFile.exists()) {
                    // The downloaded list is read again only when the files exist; otherwise the
                    // previous list stays.
                    updatePreviouslyDownloadedMagazines();
                }
                Boolean showAsUpdate = false;
                // Files alone do not mark an edition as downloaded; its id must also be in the
                // downloaded list.
                if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {
                    boolean isDownloadedId = false;
                    for (MagazineDetailDto dto : previouslyDownloadedMagazines) {
                        if (magazineDetailDto.id == dto.id) {
                            isDownloadedId = true;
                            break;
                        }
                    }
                    if (isDownloadedId) {
                        showAsUpdate = true;
                    } else {
                        showAsUpdate = false;
                    }

                } else {
                    showAsUpdate = false;
                }

                if (f.exists() && pdfFile.exists() && showAsUpdate) {
                    String versionCache = null;
                    if (versionFile.exists()) {
                        versionCache = FileUtility.readFromFile(versionFile);
                    }

                    if (versionCache != null) {
                        // The version file is trimmed and parsed as an int; text that is not a
                        // number throws into the catch below and leaves the labels unchanged.
                        // Without a version file no label is set in this branch.
                        int cachedVersion = Integer.parseInt(versionCache.trim());
                        Log.d("mytag", "setValidText_new: cachedVersion:" + cachedVersion + ":::Obj Version:" + magazineDetailDto.version);
                        // Example: cached version 3 and edition version 3 give Read; edition
                        // version 4 gives Update on the main button only, while strip cells keep
                        // their label.
                        if (magazineDetailDto.version == cachedVersion) {
                            if (textView == null) {
                                // isFree is set so a tap on the cover opens the edition like the
                                // Read button.
                                isFree = true;
                                btn_sbdsubscribe.setVisibility(View.GONE);
                                btn_sbdlogin.setVisibility(View.GONE);
                                btn_sbdbuy.setText(context.getString(R.string.read));
                            } else {
                                if (KIWIConstants.CoverMagazineName) {
                                    if (textView != null) {
                                        if (!magazineDetailDto.title.isEmpty()) {
                                            if (KIWIConstants.showMagazinecustomTitles) {
                                                textView.setText(Html.fromHtml(CommonUtilityKIWI.getColorHTML(CommonUtilityKIWI.setCustomTitle(magazineDetailDto.title), getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2))));
                                                Log.d("mytag", "SBDetail setValidTextDetails: Read showMagazinecustomTitles.....");
                                            } else {
                                                textView.setText(magazineDetailDto.title);
                                                Log.d("mytag", "SBDetail setValidTextDetails: Read CoverMagazineName.....");
                                            }
                                        }
                                    }
                                } else {
                                    textView.setText(context.getString(R.string.read));
                                }
                            }
                            Log.d("mytag", "setValidTextDetails: read.....");

                        } else if (textView == null) {
                            btn_sbdbuy.setText(context.getString(R.string.update));
                            Log.d("mytag", "setValidTextDetails: update.....");
                        }
                    }
                } else {
                    // This and the later checks run for editions not shown as downloaded.
                    if (magazineDetailDto.checkNegative(price)) {
                        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                        if (textView != null) {
                            if (KIWIConstants.CoverMagazineName) {
                                if (!magazineDetailDto.title.isEmpty()) {
                                    if (KIWIConstants.showMagazinecustomTitles) {
                                        textView.setText(Html.fromHtml(CommonUtilityKIWI.getColorHTML(CommonUtilityKIWI.setCustomTitle(magazineDetailDto.title), getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2))));
                                        Log.d("mytag", "setValidTextDetails: Buy showMagazinecustomTitles.....");
                                    } else {
                                        textView.setText(magazineDetailDto.title);
                                    }
                                }
                            }
                        }
                        // Not logged in: buy and subscribe are hidden and, when the login button
                        // is enabled, it shows the download_login text that routes its click to
                        // callDownloadLoginFlow.
                        if (textView == null && !loggedIn) {
                            btn_sbdbuy.setVisibility(View.GONE);
                            btn_sbdsubscribe.setVisibility(View.GONE);

                            if (KIWIConstants.showNewSingleBrandLoginButton) {
                                // User not logged in: show the download/login button.
                                btn_sbdlogin.setVisibility(View.VISIBLE);
                                btn_sbdlogin.setText(context.getResources().getString(R.string.download_login));
                            } else {
                                Log.d("mytag", "setValidTextDetails: btn_nblogin setting false");
                            }
                        } else if (textView == null) {

                            btn_sbdsubscribe.setVisibility(View.GONE);
                            btn_sbdlogin.setVisibility(View.GONE);
                            btn_sbdbuy.setText(context.getResources().getString(R.string.no_subsciption_after_login));
                        }

                    } else if (!magazineDetailDto.checkFree(price)) {//If magazine is for paid users.

                        if (textView == null) {
                            btn_sbdlogin.setVisibility(View.GONE);
                            // The label is the buy word, a space and the formatted price, which
                            // the click handler detects with contains.
                            btn_sbdbuy.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                        } else {
                            if (KIWIConstants.CoverMagazineName) {
                                if (!magazineDetailDto.title.isEmpty()) {
                                    if (KIWIConstants.showMagazinecustomTitles) {
                                        textView.setText(Html.fromHtml(CommonUtilityKIWI.getColorHTML(CommonUtilityKIWI.setCustomTitle(magazineDetailDto.title), getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2))));
                                        Log.d("mytag", "setValidTextDetails: Buy showMagazinecustomTitles.....");
                                    } else {
                                        textView.setText(magazineDetailDto.title);
                                    }
                                }
                            } else {
                                textView.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                            }
                        }
                        Log.d("mytag", "setValidTextDetails: Buy.....");
                    } else {
                        if (textView == null) {
                            btn_sbdlogin.setVisibility(View.GONE);
                            btn_sbdsubscribe.setVisibility(View.GONE);
                        }

                        // An edition already in the queue shows Downloading and cannot be clicked,
                        // so a second tap cannot queue it again.
                        if (QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineDetailDto.id)) {
                            if (textView == null) {
                                btn_sbdbuy.setVisibility(View.VISIBLE);
                                btn_sbdbuy.setClickable(false);
                                btn_sbdbuy.setText(context.getResources().getString(R.string.downloading));
                                Log.d("mytag", "setValidTextDetails: downloading.....");
                            }
                        } else {
                            if (textView == null) {
                                btn_sbdbuy.setVisibility(View.VISIBLE);
                                btn_sbdsubscribe.setVisibility(View.GONE);
                                if (context != null) {
                                    btn_sbdbuy.setText(context.getResources().getString(R.string.download));
                                } else {
                                    btn_sbdbuy.setText(context.getResources().getString(R.string.download));
                                }
                                btn_sbdbuy.setClickable(true);
                                Log.d("mytag", "setValidTextDetails: download....." + btn_sbdbuy.getText().toString());
                            } else {
                                if (KIWIConstants.CoverMagazineName) {
                                    if (!magazineDetailDto.title.isEmpty()) {
                                        if (KIWIConstants.showMagazinecustomTitles) {
                                            textView.setText(Html.fromHtml(CommonUtilityKIWI.getColorHTML(CommonUtilityKIWI.setCustomTitle(magazineDetailDto.title), getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2))));
                                            Log.d("mytag", "setValidTextDetails: download showMagazinecustomTitles.....");
                                        } else {
                                            textView.setText(magazineDetailDto.title);
                                            Log.d("mytag", "setValidTextDetails: tv_item_text_title download.....");
                                        }
                                    }

                                } else {
                                    textView.setText(context.getResources().getString(R.string.download));
                                    Log.d("mytag", "setValidTextDetails: tv_item_text_title1 download.....");

                                }
                            }
                            // Only the main button marks the edition as free; strip cells never
                            // change isFree.
                            if (textView == null) {
                                isFree = true;
                            }
                        }
                    }
                }


                // Runs after the branches above, so it overrides any subscribe visibility set
                // there: the button shows whenever the flag is on and no active subscription
                // matches the current store.
                if (KIWIConstants.showNewSingleSubscribeButton) {
                    if (!isActiveSubscription()) {
                        btn_sbdsubscribe.setVisibility(View.VISIBLE);
                    } else {
                        btn_sbdsubscribe.setVisibility(View.GONE);
                    }
                } else {
                    btn_sbdsubscribe.setVisibility(View.GONE);
                }
                // Also runs last: with the login button enabled it shows exactly when the user is
                // not logged in, overriding the branches above.
                if (KIWIConstants.showNewSingleBrandLoginButton) {
                    if (!(loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext()))) {
                        btn_sbdlogin.setVisibility(View.VISIBLE);
                    } else {
                        btn_sbdlogin.setVisibility(View.GONE);
                    }
                } else {
                    btn_sbdlogin.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setValidTextDetails: EXC: " + e);
        }
    }


    /**
     * Reloads the downloaded editions; a null result becomes an empty list so later size checks
     * stay safe.
     */
    private void updatePreviouslyDownloadedMagazines() {
        try {
            List<MagazineDetailDto> list = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
            previouslyDownloadedMagazines = list == null ? new ArrayList<MagazineDetailDto>() : list;
            Log.d("mytag", "updatePreviouslyDownloadedMagazines:: " + previouslyDownloadedMagazines.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStorageAlertClicked(boolean switchStorage) {
        try {
            Log.d("mytag", "onStorageAlertClicked: switchStorage1:" + switchStorage);
            if (switchStorage) {
                // This switch is global to the app, not only to this screen.
                CoreConstant.useSDCard = true;
                hasSpace = true;
                okToContinue = true;
                btn_sbdbuy.performClick();
            } else {
                okToContinue = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMagazineContentDownloaded(boolean success, MagazineDetailDto magazineDetailDto) {
        try {
            Log.e("mytag", "onMagazineContentDownloaded: Success" + success);
            if (magazineDetailDto == null) {
                Log.d("downloading", "Null");
            } else if (magazineDetailObj.id != magazineDetailDto.id) {
                return;
            }

            try {
                // Forwarded to the static NewSingleBrandViewFragment instance so that screen
                // updates as well; any error from it is ignored.
                NewSingleBrandViewFragment.newSingleBrandViewFragment.onMagazineContentDownloaded(success, magazineDetailDto);
            } catch (Exception e) {
            }
            if (success) {


                // startDownload makes the button unclickable, so a button that was unclickable
                // means the download was started from this screen, and only then is the edition
                // opened automatically when openDownloadedMagazine is set.
                boolean wasClickale = btn_sbdbuy.isClickable();

                btn_sbdbuy.setText(getString(R.string.read));
                btn_sbdbuy.setClickable(true);

                if (!wasClickale) {
                    if (KIWIConstants.openDownloadedMagazine) {
                        btn_sbdbuy.performClick();
                    }
                }

                try {
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("mytag", "onMagazineContentDownloaded: Downloaded...");

            } else {

                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                if (currentDownloadList == null) {
                    currentDownloadList = new HashMap<String, Integer>();
                }

                // The failed edition is removed from the in-memory copy of the download map, and
                // the button goes back to Download so the user can retry.
                currentDownloadList.remove("magazine_" + magazineDetailObj.id);
                btn_sbdbuy.setText(getResources().getString(R.string.download));
                CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onMagazineContentDownloaded: EX:" + e);
        }
    }

    @Override
    public void onMagazineContentDownloadingProgress(final int progress) {

        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Forwarded first so the other screen updates even when this one has no
                        // edition; any error from it is ignored.
                        NewSingleBrandViewFragment.newSingleBrandViewFragment.onMagazineContentDownloadingProgress(progress);
                    } catch (Exception e) {
                    }
                    try {
                        if (magazineDetailObj != null) {
                            if (QueueHandler.shared.checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailObj.id)) {
                                Log.d("mytag", "SBDetail Loader VISIBLE :Magazine in Failed list ");
                                loader_sb.setVisibility(View.VISIBLE);
                                circularbar_sb.setVisibility(View.VISIBLE);
                                tv_download_progress.setText("0%");
                                circularbar_sb.setProgress(0);
                                tv_download_status.setVisibility(View.VISIBLE);
                                tv_download_status.setText(getResources().getString(R.string.failed));
                            } else if (!QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineDetailObj.id)) {
                                loader_sb.setVisibility(View.GONE);
                            } else if (magazineDetailObj.id == QueueHandler.shared.getFromQueue().magazineDetailDto.id) {
                                Log.d("mytag", "SBDetail Loader VISIBLE Downloading " + progress);
                                loader_sb.setVisibility(View.VISIBLE);
                                tv_download_progress.setText(progress + "%");
                                circularbar_sb.setVisibility(View.VISIBLE);

                                circularbar_sb.setProgress(progress);
                                tv_download_status.setVisibility(View.GONE);
                            } else {
                                Log.d("mytag", "SBDetail Loader Visible else");
                                loader_sb.setVisibility(View.VISIBLE);
                                tv_download_progress.setText("0%");
                                circularbar_sb.setProgress(0);
                                tv_download_status.setVisibility(View.VISIBLE);
                                tv_download_status.setText(getResources().getString(R.string.waiting));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "run: EXC::: " + e);
                    }

                }
            });
        } catch (Exception exc) {
            exc.printStackTrace();
            Log.d("mytag", "onMagazineContentDownloadingProgress: EX:" + exc);
        }

    }

    /**
     * Downloads the preview PDF of the shown edition with a loader dialog and opens it in the demo
     * reader, or shows a not-available alert when the download returns nothing.
     */
    private class ShowPreviewPDFTask extends AsyncTask<String, Void, Void> {

        private File PreviewPDF;

        @Override
        protected void onPreExecute() {

            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            // Touching outside the dialog hides it, but the download goes on and onPostExecute
            // still runs.
            myLoader.setCanceledOnTouchOutside(true);

        }

        @Override
        protected Void doInBackground(String... params) {
            String url = CoreApiConstants.getMagazinePdfPreviewUrl(magazineDetailObj.id);
            // Runs on the background thread; the file is saved in the magazine folder.
            PreviewPDF = InternetUtility.downloadToFile(url, CoreConstant.getMagazineFolder(), true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (myLoader != null) {
                    myLoader.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (PreviewPDF == null) {
                Context context = Core.getInstance().getCoreSetup().getAppContext();
                CommonUtility.showAlert(getActivity(), context.getString(R.string.not_available_title), context.getString(R.string.not_available_message));
            } else {

                Log.e("reading............", "== ");
                Log.e("ShowPreviewPDFTask", "parentId" + parentId);
                try {
                    if (parentId != 0) {
                        // With a parent edition, the demo reader also gets the related edition's
                        // id, title and thumbnail; the current button text is passed along in both
                        // cases.
                        CommonUtility.openDemoMagazine(getActivity(), magazineDetailObj.id, magazineDetailObj.title, magazineDetailObj.thumbnail, btn_sbdbuy.getText().toString(), relatedEditionMagazineDetailObj.id, relatedEditionMagazineDetailObj.title, relatedEditionMagazineDetailObj.thumbnail);
                    } else {
                        CommonUtility.openDemoMagazine(getActivity(), magazineDetailObj.id, magazineDetailObj.title, magazineDetailObj.thumbnail, btn_sbdbuy.getText().toString(), 0, " ", " ");
                    }
                } catch (Exception e) {
                    Log.d("ShowPreviewPDFTask", "Exception" + e.getMessage());
                }

            }
        }


    }

    /**
     * Opens the index, description or highlight overlay for the shown edition, with the flag
     * deciding which. It is added on top of the content container and placed on the back stack, so
     * Back closes it.
     */
    private void openOverlayScreen(String flag) {

        try {
            IndexDescriptionHighlightFragmentSingleBrand singleBrand = new IndexDescriptionHighlightFragmentSingleBrand();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            Fragment fragmentById = fm.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());

            Bundle bundle = new Bundle();
            long magID = magazineDetailObj.id;
            Log.d("mytag", "openOverlayScreen: MagId::" + magID);
            Log.d("mytag", "openOverlayScreen: description::" + magazineDetailObj.description);
            bundle.putLong("MagId", magID);
            bundle.putString("screenFlag", flag);
            bundle.putString("DESC", magazineDetailObj.description);
            bundle.putSerializable("MagazineObj", magazineDetailObj);

            // If the overlay is already the fragment in the container, nothing is added, so
            // repeated taps do not stack overlays.
            if (!(fragmentById instanceof IndexDescriptionHighlightFragmentSingleBrand)) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                singleBrand.setArguments(bundle);
                fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), singleBrand);
                fragmentTransaction.addToBackStack("IndexDescPopup");
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openOverlayScreen: Exc: " + e);
        }
    }


    /**
     * Loads the user's details. When a subscription is present the subscribe button is hidden and
     * hasSubscriptions is set; setValidTextDetails can show the button again later from the
     * active-subscription list.
     */
    private void checkSubscriptionsDetailsSB() {
        try {
            String url = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Log.d("mytag", "checkSubscriptionsDetailsSB: getLoggedInUrl:: " + url);
            Subscription.startLoadingUserDetail(url, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userInfo) {
                    if (userInfo != null) {
                        userInfoObj = userInfo;
                        Log.d("mytag", "checkSubscriptionsDetailsSB: onUserLoaded userInfo email:" + userInfo.email);
                        if (userInfo.subscription != null) {
                            Log.d("mytag", "checkSubscriptionsDetailsSB: onUserLoaded userInfo subscriptionTitle::" + userInfo.subscription.subscriptionTitle);

                            btn_sbdsubscribe.setVisibility(View.GONE);
                            hasSubscriptions = true;
                        } else {
                            Log.d("mytag", "checkSubscriptionsDetailsSB: onUserLoaded No Subscriptions..::");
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
     * Shows the login dialog when login is enabled: the alternative dialog when
     * ShowAlternativeLogin is set, otherwise the standard dialog, which gets this fragment as its
     * callback and later calls onLoggedInComplete.
     */
    private void login() {
        try {
            if (KIWIConstants.loginShow) {
                if (KIWIConstants.ShowAlternativeLogin) {
                    AlternativeLoginDialogFragment fragment = new AlternativeLoginDialogFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isDialog", true);
                    fragment.setArguments(bundle);
                    fragment.show(fragmentTransaction, "alternate_login_dialog");

                } else {
                    Login_Dailog_fragment fragment = new Login_Dailog_fragment(this);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromNewSB", true);
                    fragment.setArguments(bundle);
                    fragment.show(fragmentTransaction, "login_dialog");
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            int billing_response_code;
            // A null result comes from the replay in getPendingPurchaseUpdate when this instance
            // has no result in memory; the response code saved earlier stands in for it.
            if(billingResult != null) {
                billing_response_code = billingResult.getResponseCode();
            }else {
                billing_response_code = spLib.getInt("response_code");
            }
            Log.d("mytag", "onPurchasesUpdated: billing_response_code:: " + billing_response_code);
            // context keeps the last activity so the code below still has one when the fragment is
            // detached.
            if(getActivity() == null) {
                Log.d("billing", "onPurchasesUpdated: getActivity Null Before:"+this.context);
            }else {
                this.context = getActivity();
                Log.d("billing", "onPurchasesUpdated: getActivity Not Null:"+getActivity());
            }
            try {
                // Detached with an activity still known: the pending flag, response code and
                // purchases are saved so onResume can replay the result after the fragment is
                // added again.
                if (!isAdded() && this.context != null) {
                    Log.d("billing", "onPurchasesUpdated: !isAdded  savePendingPurchaseUpdate::");
                    isPurchaseUpdatePending = true;
                    // commit writes synchronously, so the flag is on disk before the process could
                    // be stopped.
                    spLib.sharedpreferences.edit().putBoolean("is_purchase_pending", true).commit();
                    spLib.sharedpreferences.edit().putInt("response_code", billingResult.getResponseCode()).commit();
                    Log.d("billing", "savePendingPurchaseUpdate: billingResult:: " + billingResult);
                    Log.d("billing", "savePendingPurchaseUpdate: isPurchaseUpdatePending:: " + isPurchaseUpdatePending);
                    try {
                        if (purchases != null) {
                            FileUtility.savePendingPurchaseData(this.context, purchases);
                        }
                        billingResultU = billingResult;
                    } catch (Exception exception) {
                        Log.d("mytag", "savePendingPurchaseUpdate: Exc:: " + exception);
                    }
                }
            }catch (Exception e) {
                Log.d("billing", "onPurchasesUpdated: !isAdded  savePendingPurchaseUpdate:: EXC::"+e);
            }

            try {
                // The fragment may have been rebuilt since the purchase started, so the edition
                // and product id are read back from what the buy click stored.
                magazineDetailDto1 = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ_SBDETAIL");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
            }
            if (magazineDetailDto1 != null) {
                PRODUCT_ID = magazineDetailDto1.storeKitIdentifier;
                magazineDetailObj = magazineDetailDto1;
            }
            // OK without a purchase list is not handled here and falls through to the try-later
            // branch.
            if (billing_response_code == BillingClient.BillingResponseCode.OK && purchases != null) {
                btn_sbdbuy.setClickable(true);
                Log.d("billing", "onPurchasesUpdated: SBDETAIL " + PRODUCT_ID);
                Log.d("billing", "onPurchasesUpdated: SBDETAIL OK::" + purchases);
                if(context != null) {
                    handleSinglePurchasesMagazineDetail(context, purchases, CoreKIWIActivity.billingClient, PRODUCT_ID, this, magazineDetailObj);
                }
            } else if (billing_response_code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.d("billing", "onPurchasesUpdated: Result ITEM_ALREADY_OWNED");
                Log.d("billing", "onPurchasesUpdated: SBDetail " + PRODUCT_ID);
                // An item already owned is not delivered in this callback, so the owned in-app
                // purchases are queried and passed through the same handling.
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
                CoreKIWIActivity.billingClient.queryPurchasesAsync(
                        queryPurchasesParams,
                        new PurchasesResponseListener() {
                            public void onQueryPurchasesResponse(BillingResult billingResult1, List<Purchase> alreadyPurchases) {
                                if (alreadyPurchases.size() > 0) {
                                    Log.d("billing", "onQueryPurchasesResponse: alreadyPurchases:: " + alreadyPurchases.size());
                                    if (context != null) {
                                        btn_sbdbuy.setClickable(true);
                                        handleSinglePurchasesMagazineDetail(context, alreadyPurchases, CoreKIWIActivity.billingClient, PRODUCT_ID, SigleBrandDetailFragment.this, magazineDetailObj);
                                    }
                                }
                            }
                        });
            } else if (billing_response_code == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.d("billing", "onPurchasesUpdated: Result USER Canceled");
                Log.d("billing", "onPurchasesUpdated: isAdded::"+isAdded());
                if(getActivity() != null) {
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();
                        CommonUtility.showAlert(context, context.getResources().getString(R.string.purchase_error_title), context.getString(R.string.try_again_message));

                    }
                }
                btn_sbdbuy.setClickable(true);

            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.failure_please_try_again_later), Toast.LENGTH_SHORT).show();
            } else {
                Log.d("billing", "onPurchasesUpdated: Error. ");
                Log.d("billing", "onPurchasesUpdated: isAdded::"+isAdded());
                if(context != null) {
                    Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again_later), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
            Log.d("billing", "onPurchasesUpdated: "+e);
        }
    }

    /**
     * Handles every purchase whose first product equals PRODUCT_ID. A purchased item that is not
     * yet acknowledged is acknowledged and then the download alert opens; an acknowledged one
     * opens the already-owned alert; pending and unknown states only show a message.
     */
    public void handleSinglePurchasesMagazineDetail(final FragmentActivity context, final List<Purchase> purchases, final BillingClient billingClient, final String PRODUCT_ID, final OnAlertClickListener listener, final MagazineDetailDto magazineDetailObj) {

        try {
            Log.d("billing", "handleSinglePurchases: Detail ");

            if (purchases != null) {
                Log.d("billing", "handleSinglePurchases: Detail Size:" + purchases);
                Log.d("billing", "handleSinglePurchases: Detail State: " + purchases.get(0).getPurchaseState());
                Log.d("billing", "handleSinglePurchases: Detail State: " + PRODUCT_ID + ":::" + purchases.get(0).getProducts());
                Log.d("billing", "handleSinglePurchases: Detail if1: " + (PRODUCT_ID.equals(purchases.get(0).getProducts().get(0)) && (purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED)));
            }


            for (Purchase purchase : purchases) {
                try {
                    // Only the first product of each purchase is compared, which fits one-product
                    // in-app purchases.
                    if (PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                        Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                        // Play Billing refunds a purchase that is never acknowledged, so
                        // acknowledging comes before the download is offered.
                        if (!purchase.isAcknowledged()) {
                            Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                    new AcknowledgePurchaseResponseListener() {
                                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                            Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                                Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");

                                                try {
                                                    // The acknowledgement callback is not tied to the
                                                    // main thread, so the dialog is shown through
                                                    // runOnUiThread.
                                                    context.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showMagazineDownloadAlert(context, true, listener, SigleBrandDetailFragment.this, magazineDetailObj);
                                                        }
                                                    });
                                                    Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.item_purchased), Toast.LENGTH_SHORT).show();
                                                } catch (Resources.NotFoundException exc) {
                                                    exc.printStackTrace();
                                                    Log.d("billing", "onAcknowledgePurchaseResponse: Exc:" + exc);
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

                                        showMagazineAlreadyOwnedAlert(context, listener, SigleBrandDetailFragment.this, magazineDetailObj);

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
                        // A pending purchase is not acknowledged or downloaded here; it only shows
                        // a message.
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
        }
    }


    /**
     * Purchase confirmation dialog whose yes button starts the download. Its text and edition
     * travel in the arguments Bundle, which survives recreation; the listeners and activity live
     * in static fields because a Bundle cannot carry them.
     */
    public static class ShowDownloadAlert extends DialogFragment {

        static boolean isVisible;
        String title;
        String message;
        /**
         * Static, so the last newInstance call decides the listeners for every instance of this
         * dialog.
         */
        static OnAlertClickListener listener;
        static OnAlertClickedWithContext alertListener;
        MagazineDetailDto magazineDetailDto;
        static FragmentActivity context;

        /**
         * Stores the text and edition in the arguments and the listeners and activity in the
         * static fields.
         */
        public static ShowDownloadAlert newInstance(FragmentActivity fragmentActivity, OnAlertClickListener listener1, OnAlertClickedWithContext listener2, String title, String message, MagazineDetailDto magazineDetailDto) {
            ShowDownloadAlert f = new ShowDownloadAlert();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);
            args.putSerializable("magObj", magazineDetailDto);
            f.setArguments(args);
            listener = listener1;
            alertListener = listener2;
            context = fragmentActivity;
            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            try {
                if (getArguments() != null) {
                    Log.d("billing", "onCreateDialog: isAdded:: " + isAdded());
                    title = getArguments().getString("title");

                    message = getArguments().getString("message");
                    magazineDetailDto = (MagazineDetailDto) getArguments().getSerializable("magObj");
                }

                // isDialogVisible on the outer class blocks further dialogs until onPause clears
                // it.
                isVisible = true;
                isDialogVisible = true;
                Log.d("billing", "onCreateDialog: isAdded:: " + isAdded());
                // Not cancelable, so the dialog closes only through yes, which passes
                // "start_download" and the edition to onAlertClickedUpdated together with the
                // stored activity.
                return new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (listener != null) {
                                            alertListener.onAlertClickedUpdated(context, "start_download", magazineDetailDto, false);
                                        }
                                    }

                                }
                        ).create();
            } catch (Exception e) {
                Log.d("mytag", "onCreateDialog: Exc:: " + e);
            }

            return null;

        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            context = (FragmentActivity) activity;
        }


    }

    /**
     * Picks the message: the purchase-success text when isSuccess is true, otherwise the
     * already-owned text; the title is the same in both cases.
     */
    public void showMagazineDownloadAlert(FragmentActivity context, boolean isSuccess, OnAlertClickListener listener, OnAlertClickedWithContext listener1, MagazineDetailDto magazineDetailDto) {

        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (context != null) {
            try {
                if (isSuccess) {
                    showDwnloadAlertFragment(context, listener, listener1, magazineDetailDto, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.purchase_success_message));
                } else {
                    showDwnloadAlertFragment(context, listener, listener1, magazineDetailDto, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.already_owned));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "showMagazineDownloadAlert: EXC:" + e);
            }
        }


    }


    /**
     * Shows ShowDownloadAlert through the child fragment manager, which ties the dialog to this
     * fragment; nothing is shown while isDialogVisible is true.
     */
    private void showDwnloadAlertFragment(FragmentActivity context, OnAlertClickListener listener, OnAlertClickedWithContext listener1, MagazineDetailDto magazineDetailDto, String title, String message) {
        Log.d("billing", "showDwnloadAlertFragment: Before isAdded:: "+isAdded());
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        if (isDialogVisible == false) {
            ShowDownloadAlert dialog = ShowDownloadAlert.newInstance(context, listener, listener1, title, message, magazineDetailDto);
            dialog.show(getChildFragmentManager(), "DownloadAlert");
        }

        Log.d("billing", "showDwnloadAlertFragment: After isAdded:: "+isAdded());
        Log.d("billing", "showDwnloadAlertFragment: After isAdded:: "+isAdded());
    }

    /**
     * Same dialog with the already-owned message.
     */
    private void showMagazineAlreadyOwnedAlert(FragmentActivity context, OnAlertClickListener listener, OnAlertClickedWithContext listener1, MagazineDetailDto magazineDetailDto) {
        if (context != null) {
            try {
                showDwnloadAlertFragment(context, listener, listener1, magazineDetailDto, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.already_owned));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: " + e);
            }
        }
    }

    /**
     * Re-adds the fragment tagged "sbDetail": the top back stack entry is popped and the same
     * fragment is added again under the "sbDetail" back stack name. Without that tag it falls back
     * to refreashFragment; with an empty back stack it does nothing.
     */
    private void reloadFragment() {
        try {
            if (CoreKIWIActivity.fragmentManager.getBackStackEntryCount() > 0) {
                Log.d("billing", "reloadFragment: getBackStackEntryCount:" + CoreKIWIActivity.fragmentManager.getBackStackEntryCount());
                Fragment fragment = CoreKIWIActivity.fragmentManager.findFragmentByTag("sbDetail");
                if (fragment != null) {
                    Log.d("billing", "reloadFragment: Fragment Not NUll ");
                    FragmentTransaction fragmentTransaction = CoreKIWIActivity.fragmentManager.beginTransaction();
                    CoreKIWIActivity.fragmentManager.popBackStackImmediate();
                    Log.d("billing", "reloadFragment: Fragment Removed: " + isAdded());
                    fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment);
                    fragmentTransaction.addToBackStack("sbDetail");
                    fragmentTransaction.commit();
                    Log.d("billing", "reloadFragment: Fragment Added: " + isAdded());
                } else {
                    Log.d("billing", "reloadFragment: Fragment NUll ");
                    refreashFragment();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "reloadFragment:EXC: " + e);
        }
    }

    /**
     * Detaching and attaching the fragment destroys and recreates its view, so onCreateView runs
     * again and reloads the edition, labels and lists. Reordering is disabled so the detach runs
     * before the attach.
     */
    void refreashFragment() {
        try {
            if (getActivity() != null) {
                Log.d("billing", "refreashFragment: MagazineDetailKIWI getActivity NOT NULL ");
                Log.d("billing", "refreashFragment: getBackStackEntryCount:" + CoreKIWIActivity.fragmentManager.getBackStackEntryCount());
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setReorderingAllowed(false);
                fragmentTransaction.detach(this);
                fragmentTransaction.attach(this);
                fragmentTransaction.commit();
                Log.d("billing", "refreashFragment:isAdded: " + isAdded());
            } else if (context != null) {
                Log.d("billing", "refreashFragment: MagazineDetailKIWI Context Not Null ");
                Fragment fragment = CoreKIWIActivity.fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                FragmentTransaction fragmentTransaction = CoreKIWIActivity.fragmentManager.beginTransaction();
                fragmentTransaction.detach(fragment);
                fragmentTransaction.attach(fragment);
                fragmentTransaction.commit();
                Log.d("billing", "refreashFragment:isAdded: " + isAdded());
                Log.d("billing", "refreashFragment:getBackStackEntryCount: " + CoreKIWIActivity.fragmentManager.getBackStackEntryCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "reloadFragment:EXC: " + e);
        }
    }


    @Override
    public void onAlertClicked(String action, Object object, boolean isUpdate) {
        Log.d("billing", "onAlertClicked: isAdded::" + isAdded());
        try {
            // A failed read leaves magazineDetailObj as it was, and the log line below then uses
            // whatever edition it holds.
            magazineDetailObj = (MagazineDetailDto) BaseFileUtility.readObject(this.context, "MAGAZINE_OBJ_SBDETAIL");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
        }
        Log.d("billing", "onAlertClicked: MagazineDetailKIWI" + magazineDetailObj.storeKitIdentifier);
        try {
            if (context != null) {
                String magazineDownloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id);
                String downloadUrl = magazineDownloadUrl + "&Purchased=1";
                Log.e("billing", "downloadUrl : " + downloadUrl);
                Log.d("billing", "onAlertClicked1: isAdded::" + isAdded());
                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("billing", "result : " + result);
                        Log.d("billing", "onAlertClicked: onTaskComplete isAdded::" + isAdded());
                        getUpdatedPrice(magazineDetailObj, null);
                        Log.d("billing", "onAlertClicked2: isAdded::" + isAdded());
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
                commonAsyncTask.execute();
                // The button shows Download right away without waiting for the request to finish.
                btn_sbdbuy.setText(context.getResources().getString(R.string.download));
                btn_sbdbuy.setClickable(true);
                getUpdatedPrice(magazineDetailObj, null);
                onResume();
                Log.d("billing", "onAlertClicked:........................");
                try {
                    if (getActivity() != null) {
                        // commitNow runs the detach and the attach synchronously, so the view is
                        // rebuilt before the log line below reads the button.
                        getActivity().getSupportFragmentManager().beginTransaction().detach(SigleBrandDetailFragment.this).commitNow();
                        getActivity().getSupportFragmentManager().beginTransaction().attach(SigleBrandDetailFragment.this).commitNow();
                    } else {
                        context.getSupportFragmentManager().beginTransaction().detach(SigleBrandDetailFragment.this).commitNow();
                        context.getSupportFragmentManager().beginTransaction().attach(SigleBrandDetailFragment.this).commitNow();
                    }
                    Log.d("mytag", "setValidTextDetails: Fragment reloaded btn_sbdbuy::" + btn_sbdbuy.getText().toString());
                } catch (Exception e) {
                    Log.d("mytag", "setValidTextDetails: Fragment reload Exc::" + e);
                }

            } else {
                Log.d("billing", "onAlertClicked: getActivity Null ");

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onAlertClicked: EXC: " + e);
        }
    }

    @Override
    public void onAlertClickedUpdated(FragmentActivity context, String action, Object object, boolean isUpdate) {
        try {
            magazineDetailObj = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ_SBDETAIL");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
        }
        Log.d("billing", "onAlertClickedUpdated: MagazineDetailKIWI" + magazineDetailObj.storeKitIdentifier);
        try {
            if (context != null) {
                String magazineDownloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id);
                String downloadUrl = magazineDownloadUrl + "&Purchased=1";
                Log.e("billing", "downloadUrl : " + downloadUrl);
                Log.d("billing", "onAlertClickedUpdated: isAdded::" + isAdded());
                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("billing", "result : " + result);
                        Log.d("billing", "onAlertClickedUpdated: onTaskComplete isAdded::" + isAdded());
                        getUpdatedPrice(magazineDetailObj, null);
                        Log.d("billing", "onAlertClickedUpdated:2 isAdded::" + isAdded());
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
                commonAsyncTask.execute();
                btn_sbdbuy.setText(context.getResources().getString(R.string.download));
                btn_sbdbuy.setClickable(true);
                getUpdatedPrice(magazineDetailObj, null);
                onResume();
                Log.d("billing", "onAlertClickedUpdated:........................");
                try {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().detach(SigleBrandDetailFragment.this).commitNow();
                        getActivity().getSupportFragmentManager().beginTransaction().attach(SigleBrandDetailFragment.this).commitNow();
                    } else {
                        context.getSupportFragmentManager().beginTransaction().detach(SigleBrandDetailFragment.this).commitNow();
                        context.getSupportFragmentManager().beginTransaction().attach(SigleBrandDetailFragment.this).commitNow();
                    }
                    Log.d("mytag", "setValidTextDetails: Fragment reloaded btn_sbdbuy::" + btn_sbdbuy.getText().toString());
                } catch (Exception e) {
                    Log.d("mytag", "setValidTextDetails: Fragment reload Exc::" + e);
                }

            } else {
                Log.d("billing", "onAlertClickedUpdated: getActivity Null ");

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onAlertClickedUpdated: EXC: " + e);
        }
    }

    /**
     * Opens the edition's promo URL in WebActivity, or the app-wide subscribe URL when the promo
     * URL is empty; with both empty the tap does nothing.
     */
    private void openPromoURL() {
        if(!promoUrl.isEmpty()){
            Log.e("url", "onClick: url " + promoUrl);
            Intent webIntent = new Intent(getActivity(), WebActivity.class);
            webIntent.putExtra("loadWebUrl", "subscribe");
            webIntent.putExtra("url", promoUrl);
            webIntent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
            webIntent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
            startActivity(webIntent);
        }else if(!CoreConstant.Subscribe_url.isEmpty()){
            Intent webIntent = new Intent(getActivity(), WebActivity.class);
            webIntent.putExtra("loadWebUrl", "subscribe");
            webIntent.putExtra("url", CoreConstant.Subscribe_url);
            webIntent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
            webIntent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
            startActivity(webIntent);
        }
    }

    /**
     * Regular face: fontsList entry 0, loaded from the app assets on every call.
     */
    private void textRegular(Button btn) {
        btn.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    /**
     * Bold face: fontsList entry 1, so callers check that the list has at least two entries.
     */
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
     * Requests ad positions for the main store and shows at most one ad in the detail ad
     * container. The request is asynchronous, and a failed request only logs.
     */
    public void getAdPositions() {
        try {
            String storeIdStr = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            int editionID = CommonUtility.isTablet(getActivity()) ? 0 : 1; //   0 for tablet
            Log.d("mytag", "getNewAdPositions: StoreKey" + storeIdStr);
            APIService service = APIClient.getRetrofit().create(APIService.class);
            // The device kind (0 for tablet, 1 otherwise) goes in the third position; the other
            // values are fixed.
            Call<List<AdDTO>> adsListcall = service.getNewAdsPositions("ads", storeIdStr, editionID, 1, 1);
            adsListcall.enqueue(new Callback<List<AdDTO>>() {
                @Override
                public void onResponse(Call<List<AdDTO>> call, Response<List<AdDTO>> response) {
                    if (response.isSuccessful()) {
                        List<AdDTO> ad_list = response.body();
                        Log.d("mytag", "NEW AD: " + (ad_list != null ? ad_list.size() : 0));
                        if (ad_list != null && ad_list.size() > 0) {
                            // The container is emptied only when the response has ads, so an empty
                            // response keeps whatever it showed before.
                            ll_adview_sbdetail.removeAllViews();
                            AdDTO ad = null;
                            for (int i = 0; i < ad_list.size(); i++) {
                                AdDTO addto = ad_list.get(i);
                                // No break in the loop, so when several ads match, the last one
                                // wins.
                                if (addto.ScreenINT == 9 && addto.Position == 0) {
                                    ad = addto;
                                }
                            }

                            if (ad != null) {
                                try {
                                    ll_adview_sbdetail.setVisibility(View.VISIBLE);

                                    LayoutInflater layoutInflater = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());
                                    View view = AdManager.createNewView(layoutInflater, ll_adview_sbdetail, ad, getActivity(), true, false);
                                    int screenWidth = CommonUtility.getScreenWidth(getActivity());
                                    LinearLayout.LayoutParams adParam = (LinearLayout.LayoutParams) ll_adview_sbdetail.getLayoutParams();
                                    // Every branch sets WRAP_CONTENT for both sides, so the tablet
                                    // check and the two flags do not change the size.
                                    if (CommonUtility.isTablet(getActivity())) {
                                        adParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                        adParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                    } else {
                                        if (KIWIConstants.NewSingalBrandViewAdFullHeight) {
                                            adParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                            adParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                        } else if (KIWIConstants.NewSingalBrandViewAdDimen) {
                                            adParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                            adParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                        } else {
                                            adParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                            adParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                        }


                                    }

                                    // The same params object is set on the container and on the ad
                                    // view.
                                    ll_adview_sbdetail.setLayoutParams(adParam);
                                    view.setLayoutParams(adParam);
                                    ll_adview_sbdetail.addView(view);

                                    Log.d("mytag", "onResponse: screenWidth:::" + screenWidth);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    }


                }

                @Override
                public void onFailure(Call<List<AdDTO>> call, Throwable t) {
                    Log.d("mytag", "NEW AD: onFailure " + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getNewAdPositions: Ex: " + e);
        }

    }


    /**
     * If the edition is in the download queue, the main button shows Downloading and cannot be
     * clicked; otherwise the labels are recomputed from the price.
     */
    private void checkDownloadingStatus(MagazineDetailDto magazineDetailDto) {

        Log.d("mytag", "checkDownloadingStatus: " + magazineDetailDto.id);

        Log.d("mytag", "checkDownloadingStatus: newPrice:" + magazineDetailDto.newPrice);
        try {
            if (getActivity() != null) {
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            } else {
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(context);
            }
            if (QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineDetailDto.id)) {
                btn_sbdbuy.setClickable(false);
                btn_sbdbuy.setText(R.string.downloading);
            } else {
                getUpdatedPrice(magazineDetailDto, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recomputes the labels of the shown edition when a "TAG_REFRESH" broadcast arrives; it is
     * registered only between onResume and onPause.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("billing", "RefreshReceiver  onReceive.............................");
            refresh();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: SBDetail..");
        Log.d("billing", "onResume: SBDetail "+"isAdded.." + isAdded());
        recordScreenView();
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(SigleBrandDetailFragment.this);
        try {
            refreashReceiver = new RefreshReceiver();
            // Registered on every resume and balanced by the unregister in onPause.
            this.getActivity().registerReceiver(refreashReceiver, new IntentFilter("TAG_REFRESH"));

            IntentFilter filter = new IntentFilter();
            filter.addAction(RELATED_EDITION_IMAGE);
            // Intent filter actions match case-sensitively, so this upper-case DOWNLOAD action
            // must be sent as written; the receiver compares actions ignoring case, so it still
            // treats it as RELATED_EDITION_DOWNLOAD.
            filter.addAction("com.artifex.mupdfdemo.Related_Edition_DOWNLOAD");
            // Registered once for the fragment's life and released in onDestroy, so broadcasts
            // still reach it while the screen is paused.
            if (!relatedReceiverRegistered) {
                this.getActivity().registerReceiver(RelatedEditionReciever, new IntentFilter(filter));
                relatedReceiverRegistered = true;
            }
        } catch (Exception e) {
            Log.d("mytag", "onResume:RelatedEditionReciever NewSB EXC::" + e);
        }


        if (isAdded()) {
            Log.d("billing", "onResume: SBDetail isAdded.." + "reloadFragment " + isAdded());
            isPurchaseUpdatePending = spLib.getPrefBoolean("is_purchase_pending");
            int responsecode = spLib.getInt("response_code");
            Log.d("billing", "onResume: SBDetail isPurchaseUpdatePending.." + "reloadFragment " + isPurchaseUpdatePending);
            // The saved flag is read again because onPurchasesUpdated may have saved it in an
            // earlier instance of this fragment.
            if (isPurchaseUpdatePending) {
                getPendingPurchaseUpdate();
            }
        }

    }

    /**
     * Logs a screen view and an "Edition_Detail_View" event when recording is enabled. With an
     * edition shown, the item ids are the class name plus "_" plus the edition id, for example
     * "SigleBrandDetailFragment_42".
     */
    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
                Bundle params2 = new Bundle();
                params2.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Magazine SBDetail Screen");
                params2.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());

                if (magazineDetailObj != null) {
                    Log.d("mytag", "onResume: RecordScreen SB magazineDetailObj added:");
                    params2.putString(FirebaseAnalytics.Param.ITEM_LIST_ID, this.getClass().getSimpleName() + "_" + magazineDetailObj.id);

                    params2.putString(FirebaseAnalytics.Param.ITEM_ID, this.getClass().getSimpleName() + "_" + magazineDetailObj.id);
                    params2.putString("EditionID", String.valueOf(magazineDetailObj.id));
                    params2.putString("Edition_Name", String.valueOf(magazineDetailObj.title));

                } else {
                    Log.d("mytag", "onResume: RecordScreen SBDetail magazineDetailObj Null:");
                }
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params2);
                mFirebaseAnalytics.logEvent("Edition_Detail_View", params2);
                Log.d("mytag", "onResume: SBDetail Screen Recorded");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onResume: SBDetail EXC:" + e);
            }

        }

    }

    /**
     * Purchase path for the no-subscription label. Without login it only starts the login, and the
     * purchase needs another click after logging in; with login and a connection the edition is
     * stored and the billing flow starts while the fragment is added.
     */
    private void callNoSubscriptionFlow() {
        boolean proceedToPurchase = false;
        if (!loggedIn) {
            if (getActivity() instanceof CoreKIWIActivity) {
                ((CoreKIWIActivity) getActivity()).callLogin();
            }
        } else {
            proceedToPurchase = true;
        }
        // The connection is checked even when login was just started, so an offline user also sees
        // the no-internet message.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            //proceed to purchase only if the user is logged in
            if (proceedToPurchase) {
                String btnPressed = "buyButton";
                Log.e("DIRKBUTTON", "preflow");
                // The tap is reported to the tag manager as "buyButton" with the edition title.
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), btnPressed, magazineDetailObj.title);
                PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                try {
                    BaseFileUtility.writeObject(getActivity(), "MAGAZINE_OBJ_SBDETAIL", magazineDetailObj);
                    Log.d("billing", "launchPurchaseFlow1: getActivity::" + Core.getInstance().getCoreSetup().getAppContext());
                    Log.d("billing", "launchPurchaseFlow1: getActivity::" + getActivity());
                    Log.d("billing", "launchPurchaseFlow1: Context::" + context);
                    Log.d("billing", "launchPurchaseFlow1: isAdded::"+isAdded());

                    if (isAdded()) {
                        CoreKIWIActivity.launchPurchaseFlow(getActivity(), magazineDetailObj, SigleBrandDetailFragment.this);
                    }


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
     * Same purchase path as callNoSubscriptionFlow, used from the login button with the
     * download_login text, except that the billing flow is started without checking isAdded.
     */
    private void callDownloadLoginFlow() {
        boolean proceedToPurchase = false;
        if (!loggedIn) {
            if (getActivity() instanceof CoreKIWIActivity) {
                ((CoreKIWIActivity) getActivity()).callLogin();
            }
        } else {
            proceedToPurchase = true;
        }
        if (InternetUtility.isInternetAvailable(getActivity())) {
            //proceed to purchase only if the user is logged in
            if (proceedToPurchase) {
                String btnPressed = "buyButton";
                Log.e("DIRKBUTTON", "preflow");
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), btnPressed, magazineDetailObj.title);
                PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                try {
                    BaseFileUtility.writeObject(getActivity(), "MAGAZINE_OBJ_SBDETAIL", magazineDetailObj);
                    CoreKIWIActivity.launchPurchaseFlow(getActivity(), magazineDetailObj, SigleBrandDetailFragment.this);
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
     * Requests the active subscriptions for this store and device; offline, nothing is requested
     * and the old list, or null, stays in use.
     */
    private void getActiveSubscriptions() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String storeId = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            String deviceId = CoreApiConstants.getDeviceId(getActivity());
            String activesubscriptionUrl = CoreApiConstants.getActiveSubscriptionUrl(storeId, deviceId);
            Log.d("mytag", "activesubscriptionUrl URL: " + activesubscriptionUrl);
            Subscription.startLoadingActiveSubscriptions(activesubscriptionUrl, SigleBrandDetailFragment.this);
        }

    }

    @Override
    public void onActiveSubscriptionLoaded(List<ActiveSubscriptionDTO> active_subscription_list) {
        active_subscriptions_list = active_subscription_list;

        if (magazineDetailObj != null) {
            getUpdatedPrice(magazineDetailObj, null);
        }
    }

    /**
     * True when any option of any active subscription belongs to the store at index. Store ids are
     * compared as text, so an option StoreID of 12 matches a store id "12".
     */
    private boolean isActiveSubscription() {
        try {
            if (active_subscriptions_list != null) {
                Log.d("mytag", "isActiveSubscription: active_subscriptions_list:" + active_subscriptions_list.size());

                if (active_subscriptions_list.size() > 0) {
                    for (int i = 0; i < active_subscriptions_list.size(); i++) {
                        List<SubscriptionOptionDto> options = active_subscriptions_list.get(i).subscription.options;
                        for (int j = 0; j < options.size(); j++) {
                            SubscriptionOptionDto optionDto = options.get(j);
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
            return false;

        }

    }

    /**
     * Parses the edition content in the shown edition's folder and, when it has a parent, loads
     * that parent as the related edition; without a parent the related row is hidden and the
     * related fields cleared. filepath is only logged; the folder comes from the id.
     */
    private void getRelatedEditions(String filepath, long id) {

        try {
            stores = FileUtility.getStores(getContext());
            magazineId = id;
            Log.d("mytag", "getRelatedEditions: stores" + gson.toJson(stores));
            Log.d("mytag", "getRelatedEditions: magazineId" + gson.toJson(magazineId));
            String folderLoc = CoreConstant.getMagazineFolder(magazineId) + "/";
            Log.d("mytag", "getRelatedEditions: path::" + filepath);
            new ParseEdition().handleApiRequest(context, folderLoc, null, new OnEditionParsed() {
                @Override
                public void onSuccess(final Edition edition) {
                    Log.d("mytag", "onSuccess: getRelatedEditions:" + edition.Title);
                    Log.d("mytag", "onSuccess: getRelatedEditions:: " + edition.getEditionType());
                    Log.d("mytag", "onSuccess: getRelatedEditions:: ParentID : " + edition.getParentID());
                    if (edition.getParentID() != 0) {
                        parentId = edition.ParentID;
                        Log.d("mytag", "onSuccess: getRelatedEditions:: ParentID : " + parentId);
                        // The parent id is cast to int for the search URL.
                        getMagazineById((int) parentId);

                    } else {
                        parentId = 0;
                        relatedEditionMagazineDetailObj = null;
                        ll_related_editions.setVisibility(View.GONE);
                    }


                }

                @Override
                public void onError(int error) {
                    Log.d("mytag", "getRelatedEditions:: onError: " + error);
                }
            });
        } catch (Exception e) {
            Log.e("mytag", "getRelatedEditions: Exc" + e.getMessage());
        }
    }


    /**
     * Looks up an edition by id and shows it as the only entry of the related row; offline,
     * nothing is requested and the row stays as it was.
     */
    private void getMagazineById(int newEditionId) {

        String url = CoreApiConstants.getMagazineSearchByIdUrl(newEditionId);


        if (InternetUtility.isInternetAvailable(getActivity())) {
            Magazine.searchMagazineById(url, new Magazine.OnMagazineSearchByIdListener() {
                @Override
                public void onMagazineSearched(MagazineDetailDto dto) {
                    if (dto != null) {
                        Log.d("mytag", "getMagazineById:: magazine : " + gson.toJson(dto));
                    }
                    // Stored even when null, so preview and reading with a parent then need this
                    // lookup to have succeeded.
                    relatedEditionMagazineDetailObj = dto;
                    Log.d("mytag", "getMagazineById:: relatedEditionMagazineDetailObj : " + gson.toJson(relatedEditionMagazineDetailObj));

                    relatedEditionList.clear();
                    if (dto != null) {
                        relatedEditionList.add(0, dto);
                    }
                    callAdapter(relatedEditionList);
                }
            });
        }
    }

    /**
     * Binds the related editions to a horizontal RecyclerView and shows the row; a new adapter is
     * created on every call.
     */
    private void callAdapter(List<MagazineDetailDto> relatedEdition_list) {
        relatedEditionAdapter = new RelatedEditionAdapter(getActivity(), relatedEdition_list, new RelatedEditionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MagazineDetailDto magazineDetailDto) {

            }
        });
        ll_related_editions.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_relatedEdition.setLayoutManager(linearLayoutManager);
        rv_relatedEdition.setAdapter(relatedEditionAdapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (FragmentActivity) context;
        Log.d("billing", "onAttach: SingleBrandDetail:");
        Log.d("fragment", "onAttach: SingleBrandDetail:");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("billing", "onDetach: SingleBrandDetail:");
        spLib.sharedpreferences.edit().putBoolean("is_purchase_pending", false).commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(refreashReceiver);
        spLib.sharedpreferences.edit().putBoolean("is_purchase_pending", false).commit();
        isDialogVisible = false;
        Log.d("billing", "onPause: SingleBrandDetail:");

    }

    @Override
    public void onDestroy() {
        // The reader sends its related-edition broadcasts while this screen is paused, so the
        // receiver is released only when the fragment goes.
        if (relatedReceiverRegistered) {
            try {
                getActivity().unregisterReceiver(RelatedEditionReciever);
            } catch (Exception e) {
                Log.d("mytag", "onDestroy:RelatedEditionReciever SBDetail EXC::" + e);
            }
            relatedReceiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("billing", "onStop: ");
    }

    /**
     * Recomputes the labels of the shown edition.
     */
    public void refresh() {
        getUpdatedPrice(magazineDetailObj, null);
        Log.i("billing", "RefreshReceiver  Reloaded.............................");
    }


    /**
     * Replays the saved billing result through onPurchasesUpdated with no purchases. When the
     * in-memory result is null, onPurchasesUpdated uses the response code saved in preferences
     * instead.
     */
    private void getPendingPurchaseUpdate() {
        try {
            if (context != null) {
                Log.d("billing", "getPendingPurchaseUpdate: isAdded:: " + isAdded());
                Log.d("billing", "getPendingPurchaseUpdate: billingResult:: " + billingResultU);
                Log.d("billing", "getPendingPurchaseUpdate: billingResult:: " + billingResultU);
                onPurchasesUpdated(billingResultU, null);
            } else {
                Log.d("billing", "getPendingPurchaseUpdate: Context NULL :: ");
            }

        } catch (Exception e) {
            Log.d("billing", "getPendingPurchaseUpdate: EXC:: :: " + e);
        }

    }

    /**
     * Saves the purchases to storage; a failure is only logged.
     */
    private void savePendingPurchaseUpdate(BillingResult billingResult, List<Purchase> purchases) {
        Log.d("billing", "savePendingPurchaseUpdate: billingResult:: " + billingResult);
        try {
            FileUtility.savePendingPurchaseData(context, purchases);
        } catch (Exception e) {
            Log.d("mytag", "savePendingPurchaseUpdate: Exc:: " + e);
        }

    }

    /**
     * Opens a downloaded edition in the user's reading mode. Without a saved mode, or with the PDF
     * mode, the PDF reader opens, with related-edition data when a parent exists. The article mode
     * opens articles when the content list has entries, shows a message when it is empty, and
     * falls back to the PDF reader when no list has arrived yet.
     */
    private void checkReadingModeAndOpenMagzine(){
        try{
            if (spLib.checkSharedPrefs("PDF")) {
                Log.d("mytag", "checkReadingModeAndOpenMagzine Reading Mode Splib::" + spLib.getPref("PDF"));
                if (articlesList != null) {
                    Log.d("mytag", "checkReadingModeAndOpenMagzine Article Size ::" + articlesList.size());
                    if (pos != -1) {
                        Log.d("mytag", "Pages Size ::" + all_magazines.get(pos).numberOfPages);
                    }
                }
                if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf))) {
                    if(parentId == 0){
                        CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
                    }else{
                        Log.d("mytag", "checkReadingModeAndOpenMagzine onClick: Download clickd...:" + parentId);
                        CommonUtility.openMagazineWithRelatedEdition(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0", relatedEditionMagazineDetailObj.id,relatedEditionMagazineDetailObj.title ,relatedEditionMagazineDetailObj.thumbnail);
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
                        Log.d("mytag", "Article View is Not Available");
                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
                    }
                }
            } else {
                Log.d("mytag", "Reading Mode not set yet: ");
                CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
            }

        }catch (Exception e){
            Log.d("mytag", "checkReadingModeAndOpenMagzine EXC::: " + e);
        }
    }

    /**
     * Action sent when the related edition is requested; the receiver opens it when already
     * downloaded, otherwise queues its download.
     */
    public static final String RELATED_EDITION_IMAGE = "com.artifex.mupdfdemo.Related_Edition_ID";

    public static final String RELATED_EDITION_DOWNLOAD = "com.artifex.mupdfdemo.Related_Edition_Download";
    /**
     * Parent edition found by getMagazineById; used for preview, PDF reading with a parent, and
     * related downloads.
     */
    MagazineDetailDto relatedEditionMagazineDetailObj;
    /**
     * Set by the related-edition receiver so CheckEnoughSpaceAndStartDownload downloads the
     * related edition instead of the shown one; cleared there after use.
     */
    private boolean isFromReceiver = false;

    /**
     * Guards the registration in onResume so the receiver is registered only once until onDestroy
     * releases it.
     */
    private boolean relatedReceiverRegistered = false;
    /**
     * Handles related-edition broadcasts. RELATED_EDITION_IMAGE opens the parent edition when it
     * is downloaded and reports DOWNLOADED, otherwise it reports NOT_DOWNLOADED and queues the
     * parent; RELATED_EDITION_DOWNLOAD queues the parent directly.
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
                        // Without a parent edition the request is ignored.
                        if (parentId != 0) {
                            MagazineDetailDto magazineDetailDto;
                            // The parent counts as downloaded when it is in the downloaded list
                            // under its id.
                            magazineDetailDto = FileUtility.getDownloadedMagazineById(context, String.valueOf(parentId));
                            if (magazineDetailDto != null) {
                                Log.d("mytag", "RelatedEditionReciever: inside:NSBV::downloadedDto" + gson.toJson(magazineDetailDto));
                                try {
                                    CommonUtility.openMagazine(getActivity(), relatedEditionMagazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent intent1 = new Intent();
                                intent1.setAction("com.jaldatix.storyboardKIWI.RELATED_EDITION_DOWNLOADED");
                                context.sendBroadcast(intent1);
                            } else {
                                Intent intent1 = new Intent();
                                intent1.setAction("com.jaldatix.storyboardKIWI.RELATED_EDITION_NOT_DOWNLOADED");
                                context.sendBroadcast(intent1);
                                // Routed through the space and login checks; isFromReceiver makes
                                // that method queue the related edition instead of the shown one.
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
            } catch (Exception e) {
                Log.d("mytag", "NSBV::BroadcastReceiver" + e.getMessage());
            }

        }
    };

    /**
     * Downloads the edition content into the edition's folder in the background, then parses it in
     * getRelatedEditions to find a parent edition.
     */
    public class RelatedEditionTask extends AsyncTask<String, Void, Void> {

        private File File;
        private long id;

        public RelatedEditionTask(long id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            Log.d("mytag", "RelatedEditionTask: onPreExecute " + id);
        }

        @Override
        protected Void doInBackground(String... params) {
            String url = CoreApiConstants.getMagazineContentUrl(id);
            // Saved in the folder of this edition id, where getRelatedEditions looks for it.
            File = InternetUtility.downloadToFile(url, CoreConstant.getMagazineFolder(id) + "/", true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Log.d("mytag", "RelatedEditionTask: onPostExecute " + result);
                Log.d("mytag", "RelatedEditionTask: onPostExecute " + File.getPath());
                // When the download returned no file, getPath throws and the catch leaves the
                // related row as it was.
                getRelatedEditions(File.getPath(), id);
            } catch (Exception e) {
                Log.d("mytag", "onPostExecute: RelatedEditionTask:: " + e);
            }

        }
    }


}

/*
 * Shows one magazine edition with its description, page index, sibling editions, child videos,
 * podcasts and practice tests, plus one action button whose label decides what a tap does.
 * set_detail takes the edition from a locally stored list chosen by type, index and pos, or
 * fetches the store list and re-enters through Onmagazineloaded. It then labels the button via
 * setValidText and starts requests whose callbacks fill the layout. onClick reads that label to
 * buy, download, update or open the edition, saving the magazine under MAGAZINE_OBJ so billing
 * callbacks can restore it. Download progress and results arrive through the listener registered
 * in onCreateView and onResume.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.constants.KioskServerSetting;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.gallelio.GalleLio;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.model.TestObject;
import com.jaldatix.storyboardKIWI.views.CircleProgressBar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import nl.jaldatix.SPLib;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.magazine.DataItemsVoucher;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.MagazineDetailsDetailViewer;
import java.util.Locale;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import java.io.IOException;
import nl.jaldatix.ReaderConstants;
import nl.jaldatix.utility.BaseFileUtility;
import android.os.Message;
import android.os.Messenger;
import android.widget.RelativeLayout;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.QueueHandler;
import java.io.File;
import java.util.Iterator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;
import com.ee.jaldatix.core.activities.WebActivity;
import com.gallelio.ui.activity.FolioActivity;
import nl.jaldatix.tagmanager.TagManagerUtil;
import org.apache.commons.io.FilenameUtils;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.squareup.picasso.Picasso;
import java.text.SimpleDateFormat;
import java.util.Date;
import nl.jaldatix.reader.magazine.Edition;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import retrofit2.Call;
import retrofit2.Response;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.google.android.exoplayer2.Player;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import nl.jaldatix.reader.ParseEdition;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import org.json.JSONArray;
import org.json.JSONException;
import org.xml.sax.InputSource;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.QuestionAnswerActivity;

/**
 * The fragment is its own listener for every request it starts: store lists, article content,
 * edition children, content writes, download progress, purchase results, the download alert and
 * the storage prompt. Most of these callbacks read the view fields bound in initUI, so they expect
 * the view to have been built.
 */
public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener,
        OnMagazineContentDownloadListener, OnPurchaseFinishListener,
        OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded,
        ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {

    /**
     * Two tabs share the space: nested_detail holds the HTML description and nested_content holds
     * the page index. Clicking detail_text or description_text shows one tab and hides the other.
     */
    private NestedScrollView nested_detail, nested_content;
    private TextView detail_text;
    private TextView description_text;
    private TextView txtmore;
    /**
     * Filled from onMagazineContentDownloadingProgress with the percentage of the download at the
     * head of the queue.
     */
    private CircleProgressBar circleProgressBar;
    private Button btn_look, btn_subscribe;
    private TextView voucherTextView;

    private TextView magazine_detail_text, magazine_content_text;
    private ImageView magazine_detail_iv, iv_add_fav;
    private TextView title_tv;
    private String[] fontsList = KIWIConstants.FontsListCore;
    private TextView tv_my_highlights;
    private LinearLayout previous_button_detail;

    private LinearLayout listview_ll;
    /**
     * The list of magazines the screen can switch among. set_detail fills it from a local source
     * chosen by type or fromEdition, and pos indexes into it.
     */
    private List<MagazineDetailDto> list;
    /**
     * Static, so it is shared by every instance. startDownload appends the shown magazine, with
     * its download date set, each time it runs.
     */
    public static List<MagazineDetailDto> downloadedMagzinesforDeleteAuto = new ArrayList<>();

    private SPLib spLib;
    private Dialog myLoader;

    /**
     * Static flags shared by all instances. okToContinue gates the free-download branch of onClick
     * and is cleared by the storage and login prompts. hasSpace, once true, skips the
     * internal-storage check on later clicks.
     */
    static boolean okToContinue = true;
    static boolean hasSpace = false;

    private boolean loggedIn = false;
    boolean btn_subscriber = KIWIConstants.SubscribeMagazineShow;

    private boolean download = false;

    /**
     * Mode flags set by the constructors. fromEdition makes set_detail read the store list by
     * index. type picks the local list otherwise. listing enables the sibling-edition row.
     */
    private boolean edities_fragment = false;
    private boolean listing = true;
    private boolean subscribe = false;
    private String MagazineID = "";
    private boolean lastAddedData = false;
    private boolean personel = false;
    private boolean fromEdition = false;
    /**
     * When non-empty, the subscribe button opens this URL in preference to the global subscribe
     * URL.
     */
    private String promoUrl = "";
    private String type = "";
    private String mag_id;

    private static List<String> myFavoriteeditionsIds = new ArrayList<>();
    /**
     * Article list for the shown magazine, set by Onmagazinecontentloaded.
     * checkReadingModeAndOpenMagzine opens the text view only when it is loaded and non-empty.
     */
    private List<MagazineDetailcontentDto> articlesList;
    private List<StoreDto> stores;
    /**
     * Downloaded magazines as read from local storage. isMagazineDownloaded and both label methods
     * compare ids against it. It stays null until updatePreviouslyDownloadedMagazines first runs.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;

    private LinearLayout content_list_ll;
    LinearLayout ll_edition_child;
    /**
     * Child editions of the shown magazine. The list survives set_detail calls until
     * magazine_detail_screen clears it, and in EPUB mode it is searched for an EditionType 10
     * entry.
     */
    List<EditionChildren> editionChildList;
    boolean hasChildren;

    /**
     * Practice tests returned by getQuestionsAnswers. isTestAdded stops the same tests being
     * appended twice and is reset at the start of each set_detail.
     */
    List<TestObject> testObjects;
    boolean isTestAdded = false;

    LinearLayout ll_podcast_player;
    TextView tv_podcast_title, tv_play_time, tv_total_time;
    ViewGroup container;
    /**
     * Current playback position in milliseconds, written by the seek-bar loop in seekbarchange.
     */
    long sec;


    /**
     * Keeps the given activity for work done before attachment. onAttach and onCreateView
     * overwrite it with the host activity once one exists.
     */
    public MagazineDetailFragmentKIWI(Activity context) {
        this.context = context;
    }

    BillingHelper billingHelper;

    /**
     * Host activity. Many calls cast it to FragmentActivity or CoreKIWIActivity. onAttach,
     * onCreateView and onPurchasesUpdated replace it whenever an attached activity is available.
     */
    Activity context;

    /**
     * Static, so the player outlives this fragment and any instance can stop it. calculateDuration
     * and showBottomPodcastPlayer both store a newly built player here, replacing whatever it
     * held.
     */
    public static SimpleExoPlayer simpleExoplayer;
    public static PlayerView exoplayerView;
    public static PlayerControlView playerControlView;

    /**
     * view1 is the root used to look up generated cell ids, and view is the separator between the
     * description and index tabs. onDetach and onDestroy null view1, so lookups made after that
     * must check it.
     */
    private View view, view1;
    private View viewroot;

    LayoutInflater inflater;
    private ProgressBar progress_detail;


    private ContentWriteListener contentWriteListener;
    private LinearLayout loader;
    private int pos;
    private int index;
    private boolean isFromSearch = false;

    private boolean isAddedFavorite = false;
    List<String> purchaseItemIDs = new ArrayList<>();
    private String PRODUCT_ID = "";
    private TextView textView13, textView14, textView15;

    /**
     * Drives the repeating seek-bar update posted by seekbarchange.
     */
    Handler handler = new Handler();
    Fragment.SavedState savedState = null;
    /**
     * Incremented on each download-button click; it is only logged.
     */
    public int downloadCount = 0;
    /**
     * True until the voucher check for the current edition has answered. set_detail queries
     * vouchers only while it is true, and magazine_detail_screen sets it back to true when another
     * edition is picked.
     */
    public boolean checkClaimVoucher = true;

    GalleLio galleLio;
    MagazineDetailDto magazineDetailDto1;

    /**
     * Request code used when opening an EPUB in FolioActivity.
     */
    public static int EPUB_REQ = 7001;


    /**
     * Search entry point. The magazine is given directly, so onCreateView builds the screen with
     * set_detailFromSearch instead of reading a stored list.
     */
    public MagazineDetailFragmentKIWI(MagazineDetailDto magazineDetailDto, boolean isFromSearch) {
        this.magazineDetailObj = magazineDetailDto;
        this.isFromSearch = isFromSearch;
    }

    /**
     * List entry point. pos is the item within the list, index is the store list number, and
     * listing says whether the sibling row is drawn.
     */
    public MagazineDetailFragmentKIWI(Integer pos, Integer index, Boolean listing) {
        this.pos = pos;
        this.index = index;
        this.listing = listing;
        Log.e("magdetail", pos + " " + index + " " + listing);
    }

    /**
     * Adds the list kind. In set_detail, type 'all', 'downloaded', 'lastadded' and 'personel' each
     * pick a local source, and any other value reads the store list by index.
     */
    public MagazineDetailFragmentKIWI(Integer pos, Integer index, Boolean listing, Boolean lastAddedData, Boolean personel, String type) {
        this.pos = pos;
        this.index = index;
        this.listing = listing;
        this.lastAddedData = lastAddedData;
        this.personel = personel;
        this.type = type;
        Log.e("magdetail", "pos: " + pos + "index: " + index + "listing: " + listing + "lastAddedData: " + lastAddedData + " personel: " + personel + " type: " + type);
    }

    /**
     * Editions-screen entry point. fromEdition makes set_detail ignore type and read the store
     * list by index.
     */
    public MagazineDetailFragmentKIWI(boolean edition_fragment, Integer pos, Integer index) {
        this.pos = pos;
        this.index = index;
        this.edities_fragment = edition_fragment;
        this.fromEdition = true;
        Log.e("magdetail", pos + " " + index);
    }

    /**
     * The edition on screen. Labels, purchases, downloads and media all read it. Billing callbacks
     * may replace it with the copy saved under MAGAZINE_OBJ.
     */
    private MagazineDetailDto magazineDetailObj;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    String playDuration = "";

    /**
     * Id counters for generated sibling cells. Each cell's title view takes the next Count and its
     * icon the next imageCount, so setValidText_new can find them again with findViewById. initUI
     * resets them to 10000 and 20000, so the first cell gets ids 10001 and 20001.
     */
    private int Count = 10000;
    private int imageCount = 20000;
    /**
     * Page size of the sibling row. With more = 20, a list of over 20 items shows 19 cells plus a
     * 'more' cell; shorter lists show every item.
     */
    private int more = 20;

    /**
     * onCreateView registers the fragment itself here, so Onmagazinecontentloaded ends in this
     * fragment's contentWritten.
     */
    public void setTheListener(ContentWriteListener listen) {
        this.contentWriteListener = listen;
    }

    /*OnLogout*/
    void setOnLogoutListner() {
        // Login state changes the button label between the login prompt, the no-subscription text
        // and the price, so both callbacks fetch the price again. These hooks exist only when the
        // host is a CoreKIWIActivity.
        if (context instanceof CoreKIWIActivity) {
            final Handler handlerP = new Handler(Looper.getMainLooper());
            ((CoreKIWIActivity) context).setOnLogoutSuccessListner(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {
                    // Posted to the main looper so getUpdatedPrice, which touches views, runs on
                    // the UI thread whichever thread calls back. A failing price fetch is
                    // swallowed and leaves the label as it was.
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {

                            if (magazineDetailObj != null) {
                                try {
                                    getUpdatedPrice(magazineDetailObj);
                                } catch (Exception ignored) {

                                }

                            }
                        }
                    });

                }
            });

            ((CoreKIWIActivity) context).setOnLoginSuccessListner(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack() {
                @Override
                public void loginSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            // Same refresh as after logout: a fresh price lets setValidText pick
                            // the label that fits the new login state.
                            if (magazineDetailObj != null) {
                                try {
                                    getUpdatedPrice(magazineDetailObj);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * Re-adds this same instance in the content container under the back-stack name 'detail'.
     * onDestroy is called directly first, which nulls view1 before the replacement view is built.
     */
    public void reloadFragmentNew() {
        if (context != null) {
            Log.d("mytag", "reloadFragmentNEW: MagazineDetailKIWI Context Not Null ");

            FragmentTransaction fragmentTransaction = (((FragmentActivity) context).getSupportFragmentManager().beginTransaction());
            fragmentTransaction.setReorderingAllowed(false);
            onDestroy();
            fragmentTransaction.remove(this);
            fragmentTransaction.replace(CoreKIWIActivity.getkiwicontent_layout(), this);
            fragmentTransaction.addToBackStack("detail");
            fragmentTransaction.commit();
        }
    }


    /**
     * Detaching and re-attaching a fragment destroys and rebuilds its view, so onCreateView and
     * set_detail run again with the current field values. Without an activity it falls back to the
     * activity's static fragment manager and rebuilds whichever fragment holds the content
     * container. Failures are logged and swallowed.
     */
    void refreashFragment() {
        try {

            if (getActivity() != null) {
                Log.d("billing", "refreashFragment: MagazineDetailKIWI getActivity NOT NULL ");
                FragmentTransaction fragmentTransaction = (getActivity().getSupportFragmentManager().beginTransaction());
                fragmentTransaction.setReorderingAllowed(false);
                fragmentTransaction.detach(this);
                fragmentTransaction.attach(this);
                fragmentTransaction.commit();
                Log.d("billing", "refreashFragment:isAdded: " + isAdded());
            } else if (context != null) {
                Log.d("billing", "refreashFragment: MagazineDetailKIWI Context Not Null ");
                // Uses whatever fragment currently sits in the content container, which need not
                // be this instance.
                Fragment currentFragment = CoreKIWIActivity.fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                FragmentTransaction fragmentTransaction = CoreKIWIActivity.fragmentManager.beginTransaction();
                fragmentTransaction.detach(currentFragment);
                fragmentTransaction.attach(currentFragment);
                fragmentTransaction.commit();
                Log.d("billing", "refreashFragment:isAdded: " + isAdded());
                Log.d("billing", "refreashFragment:getBackStackEntryCount: " + CoreKIWIActivity.fragmentManager.getBackStackEntryCount());
            }

        } catch (Exception de) {
            de.printStackTrace();
            Log.d("billing", "reloadFragment:EXC: " + de);
        }
    }

    /**
     * Commits an attach of this instance and, if it is already added, relabels the download button
     * with the fetched price of the given magazine. commit only schedules the transaction, so
     * isAdded reflects the state before it runs.
     */
    public void addFragment(MagazineDetailDto magazineObj) {
        try {
            FragmentTransaction fragmentTransaction = (((FragmentActivity) context).getSupportFragmentManager().beginTransaction());
            fragmentTransaction.attach(this);
            fragmentTransaction.commit();

            if (isAdded()) {
                Log.d("billing", "addFragment: isAdded true");
                // isNewPrice true: with validateAPIPrices set, the label uses newPrice rather than
                // the list price.
                setValidText(magazineObj, true, btn_download.getId());
            } else {
                Log.d("billing", "addFragment: isAdded false");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "addFragment:EXC: " + e);
        }
    }

    private boolean tempFirst = true;

    public static List<MagazineDetailDto> myFavoritrEditionsList = new ArrayList<>();

    // Re-checks the download status of the shown magazine once the connection is back.
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                // Runs on every connectivity or Wi-Fi broadcast; offline broadcasts and broadcasts
                // before a magazine is chosen are ignored.
                if (InternetUtility.isInternetAvailable(context) && magazineDetailObj != null) {
                    CommonUtility.showLog("Mag. Detail BROADCAST");
                    checkDownloadingStatus(magazineDetailObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered on the activity in initUI for connectivity and Wi-Fi state changes.
     */
    public NetworkChangeReceiver networkChangeReceiver;

    /**
     * Keys are 'magazine_' plus the edition id, for example 'magazine_42' for id 42.
     * checkDownloadingStatus_new leaves a cell's label untouched when its key is present, and
     * startDownload adds the key.
     */
    private HashMap<String, Integer> currentDownloadList;

    private Button btn_download;

    int count = 0;

    private int tempIndex = 0;
    private int tempPos = 0;

    /**
     * Wired to the progress loader in initUI, so tapping the loader opens the download manager
     * dialog.
     */
    void launchDownloadManager() {
        new DownloadManagerFragment().show(this.getFragmentManager().beginTransaction(), "downloadManager");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Prefers the live activity over the constructor value; the later casts to
        // FragmentActivity depend on it.
        if (getActivity() != null) {
            context = getActivity();
        }
        // The locale is set first so every string resolved while building the view uses the saved
        // language.
        setLocale();
        // Registers for download progress and completion. onResume registers again, so events
        // reach this fragment after it returns to the front.
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        Log.e("deiails....", "" + subscribe);
        Log.e("MDFW....", "itemindex: "+index);
        Log.e("MDFW....", "itemPosition: "+pos);
        viewroot = inflater.inflate(R.layout.magazine_detail_fragment, container,
                false);
        billingHelper = new BillingHelper();
        galleLio = GalleLio.get();

        setOnLogoutListner();
        Log.d("billing", "onCreateView: MagazineDetailKiwi ");
        try {
            // The root must be focusable and focused to receive key events. Back closes the
            // screen, unless the subscribe dialog was opened from here, in which case the press
            // only clears the subscribe flag.
            viewroot.setFocusableInTouchMode(true);
            viewroot.requestFocus();
            viewroot.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.e("subscribe....", "" + subscribe);
                        if (subscribe == false) {
                            remove_fragment_back();
                        } else {
                            subscribe = false;
                        }
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Identical setup; setOnKeyListener replaces the earlier listener, so this one is the
        // listener in effect.
        Log.d("billing", "onCreateView: MagazineDetailKiwi ");
        try {
            viewroot.setFocusableInTouchMode(true);
            viewroot.requestFocus();
            viewroot.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.e("subscribe....", "" + subscribe);
                        if (subscribe == false) {
                            remove_fragment_back();
                        } else {
                            subscribe = false;
                        }
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initUI binds every view field used below, so it must run before any of the visibility
        // and listener steps.
        initUI(false);
        setTheListener(this);
        // The ad request is asynchronous; a matching ad is added to the ad container when the
        // response arrives.
        getNewAdPositions();

        if (type == "all") {
            stores = FileUtility.getStores(context);
            String magazineUrl = CoreApiConstants.getMagazines(stores.get(index).storeKey);
            Log.d("mytag", "onCreateView: magazineUrl " + magazineUrl);
            Article.startLoadingArticles_returnThread(magazineUrl, index, MagazineDetailFragmentKIWI.this);

        }
        // The KIWI flags below hide sections regardless of content; detail_text's click handler
        // reapplies the same flags because it also runs through performClick.
        if (KIWIConstants.hideHighlightsMagazineDetail) {
            tv_my_highlights.setVisibility(View.GONE);
        }

        if (KIWIConstants.hideDetailsInMagazineDetail) {
            magazine_detail_text.setVisibility(View.GONE);
            textView13.setVisibility(View.GONE);
            detail_text.setVisibility(View.GONE);
            tv_my_highlights.setVisibility(View.GONE);
        }

        if (KIWIConstants.hideMagazineDetailDetailedDescription) {
            textView13.setVisibility(View.GONE);
        }

        // The favourite icon is offered only in the full-services configuration.
        if (KIWIConstants.showAllServicesAndSetting) {
            iv_add_fav.setVisibility(View.VISIBLE);
        } else {
            iv_add_fav.setVisibility(View.GONE);
        }

        try {
            // Shows the page-index tab and hides the 'read more' link, which belongs to the
            // description tab.
            description_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("mytag", " description_text onClick: ");
                    nested_detail.setVisibility(View.GONE);
                    nested_content.setVisibility(View.VISIBLE);
                    textView13.setVisibility(View.GONE);
                }
            });

            // Shows the description tab. set_detail and setContentData also trigger this through
            // performClick, so the hide flags are applied again here.
            detail_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("mytag", " detail_text onClick: ");
                    nested_detail.setVisibility(View.VISIBLE);
                    nested_content.setVisibility(View.GONE);
                    textView13.setVisibility(View.VISIBLE);
                    if (KIWIConstants.hideDetailsInMagazineDetail) {
                        detail_text.setVisibility(View.GONE);
                    }
                    if (KIWIConstants.hideMagazineDetailDetailedDescription) {
                        textView13.setVisibility(View.GONE);
                    }
                }
            });

            // Highlights need a downloaded copy, judged by the download button currently reading
            // 'read'.
            tv_my_highlights.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (btn_download.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.read))) {
                        openOverlayScreen(KIWIConstants.HIGHLIGHT);
                    } else {
                        showNotDownloadedAlert();
                    }
                }
            });

            // Opens the full description as plain text: Html.fromHtml strips the markup before the
            // string is passed on.
            textView13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(context, MagazineDetailsDetailViewer.class);
                    String htmlString = String.valueOf(Html.fromHtml(magazineDetailObj.description));
                    in.putExtra("magazine_detail", htmlString);
                    startActivity(in);
                }
            });

            // Hidden until checkVoucherStatus finds a positive voucher for an edition not yet
            // claimed.
            voucherTextView.setVisibility(View.GONE);

            voucherTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View value) {
                    // Login is read at tap time, so a login made after the screen opened counts.
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    Voucher_Dailog_fragment dailog_fragment = new Voucher_Dailog_fragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("magId", magazineDetailObj.id);
                    dailog_fragment.setArguments(bundle);

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    dailog_fragment.setOnVoucherPositiveClaimListner(new Voucher_Dailog_fragment.VoucherPositiveClaimListner() {
                        @Override
                        public void OnPositiveButtonClicked(Voucher voucher) {
                            Log.d("mytag", "OnPositiveButtonClicked: Claim");
                            // With ClaimLoginRequired set, a logged-out user gets a login prompt
                            // and nothing is claimed. Otherwise the view is rebuilt and the claim
                            // recorded.
                            if (KIWIConstants.ClaimLoginRequired) {
                                if (loggedIn) {
                                    refreashFragment();
                                    startPositiveButtonClickedListner(voucher);
                                } else {
                                    showLoginRequiredDialog(context.getResources().getString(R.string.claim_login_required_string));
                                }

                            } else {
                                refreashFragment();
                                startPositiveButtonClickedListner(voucher);
                            }
                        }
                    });
                    dailog_fragment.show(ft, "login_dialog");

                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onClickedListner: EXC: " + e);

        }

        // The preview button is removed when the configuration does not offer previews.
        if (!KIWIConstants.showMagazineDetailPreviewButton) {
            btn_look.setVisibility(View.GONE);
        }

        // Search results already carry their magazine. Other entries read the downloaded list on a
        // worker thread, then build the screen on the main thread, because set_detail and the
        // label methods compare against previouslyDownloadedMagazines.
        if (isFromSearch) {
            set_detailFromSearch();
        } else {
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updatePreviouslyDownloadedMagazines();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Closes any loader left from an earlier pass before the screen is
                            // rebuilt.
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }
                            set_detail(index, pos, true);
                        }
                    });
                }
            }).start();
        }

        // The subscribe button follows the same KIWI flag that initialises btn_subscriber.
        if (KIWIConstants.SubscribeMagazineShow) {
            btn_subscribe.setVisibility(View.VISIBLE);
        } else {
            btn_subscribe.setVisibility(View.GONE);

        }

        TextView closetext = (TextView) view1.findViewById(R.id.close);

        // With one font, every label gets fontsList[0]. With two or more, the title also gets
        // fontsList[1], which textBold needs to exist.
        if (fontChangeManual) {
            if (fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(closetext);
                    textRegular(detail_text);
                    textRegular(description_text);
                    textRegular(magazine_detail_text);
                    textRegular(magazine_content_text);
                    textRegular(textView13);
                    textRegular(voucherTextView);
                    textRegular(btn_look);
                    textRegular(btn_subscribe);
                    textRegular(btn_download);

                } else {
                    textBold(title_tv);
                    textRegular(closetext);
                    textRegular(detail_text);
                    textRegular(description_text);
                    textRegular(magazine_detail_text);
                    textRegular(magazine_content_text);
                    textRegular(textView13);
                    textRegular(voucherTextView);
                    textRegular(btn_look);
                    textRegular(btn_subscribe);
                    textRegular(btn_download);
                }
            }
        }

        try {
            // Flips the stored favourite state and the icon on each tap. The favourite list read
            // back afterwards is only logged.
            iv_add_fav.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d("mytag", "Magazine Contents: " + magazineDetailObj.categories.length);

            if (isAddedFavorite) {
                iv_add_fav.setBackground(getResources().getDrawable(R.drawable.ic_fav_no));
                isAddedFavorite = false;
                FileUtility.removeFavoriteMagazine(context, magazineDetailObj);

            } else {
                iv_add_fav.setBackground(getResources().getDrawable(R.drawable.ic_fav_yes));
                isAddedFavorite = true;
                FileUtility.addMagazineToFavorite(context, magazineDetailObj);
            }
            List<MagazineDetailDto> myFavoritrEditionsListFromDevice = FileUtility.getFavoriteMagazinesList(context);
            if (myFavoritrEditionsList != null) {
                if (myFavoritrEditionsListFromDevice != null) {
                    Log.d("mytag", "myFavoritrEditionsListFromDevice: " + myFavoritrEditionsListFromDevice.size());
                }
            }
        }
    });
        } catch (
    Exception e) {
        e.printStackTrace();
        Log.d("mytag", "onClickedListner: EXC: " + e);
    }

        return viewroot;
}

    /**
     * Binds every view field to the current root and wires the shared click handler. It runs from
     * both onCreateView and onActivityCreated and resets the id counters each time, so generated
     * cells start again at ids 10001 and 20001.
     */
    private void initUI(boolean call) {
        view1 = viewroot;
        Count = 10000;
        imageCount = 20000;

        loader = (LinearLayout) view1.findViewById(R.id.loader);

        try {
            loader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchDownloadManager();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        textView14 = (TextView) view1.findViewById(R.id.textView14);
        try {
            // Listens for connectivity and Wi-Fi state changes so the label can be refreshed when
            // the network returns; registration failures are logged and ignored.
            networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            context.registerReceiver(networkChangeReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        voucherTextView = (TextView) view1.findViewById(R.id.textView16);
        textView15 = (TextView) view1.findViewById(R.id.textView15);
        circleProgressBar = (CircleProgressBar) view1
                .findViewById(R.id.circularbar);
        magazine_detail_iv = (ImageView) view1
                .findViewById(R.id.magazine_detail_iv);
        progress_detail = (ProgressBar) view1
                .findViewById(R.id.progress_detail);
        magazine_detail_text = (TextView) view1
                .findViewById(R.id.magazine_detail_text);
        magazine_content_text = (TextView) view1
                .findViewById(R.id.magazine_content_text);
        content_list_ll = (LinearLayout) view1
                .findViewById(R.id.content_list_ll);
        previous_button_detail = (LinearLayout) view1
                .findViewById(R.id.previous_button_detail);
        view = view1.findViewById(R.id.view);
        textView13 = (TextView) view1
                .findViewById(R.id.textView13);
        detail_text = (TextView) view1.findViewById(R.id.detail_text);
        tv_my_highlights = (TextView) view1.findViewById(R.id.tv_my_highlights);
        description_text = (TextView) view1.findViewById(R.id.description_text);
        nested_content = (NestedScrollView) view1.findViewById(R.id.nested_content);
        nested_detail = (NestedScrollView) view1.findViewById(R.id.nested_detail);
        tv_podcast_title = (TextView) view1.findViewById(R.id.tv_podcast_title);
        ll_edition_child = (LinearLayout) view1.findViewById(R.id.ll_edition_video_podcast);
        // Both tabs, their labels and the separator start hidden. set_detail and setContentData
        // reveal whichever ones have content.
        nested_content.setVisibility(View.GONE);
        nested_detail.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        detail_text.setVisibility(View.GONE);
        description_text.setVisibility(View.GONE);
        btn_look = (Button) view1.findViewById(R.id.btn_look);
        btn_subscribe = (Button) view1.findViewById(R.id.btn_subscribe);
        btn_download = (Button) view1.findViewById(R.id.btn_download);
        title_tv = (TextView) view1.findViewById(R.id.title_tv);
        listview_ll = (LinearLayout) view1.findViewById(R.id.listview_ll_detail);
        iv_add_fav = (ImageView) view1.findViewById(R.id.iv_add_fav);
        // Holds the reading-mode preference read under the key 'PDF' when pages or editions are
        // opened.
        spLib = new SPLib(context);

        // These four views route to onClick, which dispatches on the view id.
        btn_look.setOnClickListener(MagazineDetailFragmentKIWI.this);
        btn_subscribe.setOnClickListener(MagazineDetailFragmentKIWI.this);
        btn_download.setOnClickListener(MagazineDetailFragmentKIWI.this);
        previous_button_detail.setOnClickListener(MagazineDetailFragmentKIWI.this);

    }

    /**
     * Applies the language saved in preferences to the fragment's resources and to the host
     * activity's resources, so strings fetched through either context agree.
     */
    private void setLocale() {
        String lang = SharedPreferenceManager.get_language(context);
        Log.e("MDFK", "set_language: " + lang);
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        Locale locale = new Locale(lang);
        conf.setLocale(locale);
        res.updateConfiguration(conf, dm);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, displayMetrics);
    }

    //*********************FONTS************************************
    private void textRegular(TextView view) {
        view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    /**
     * Same face as textRegular: fontsList[0].
     */
    private void textBoldForZero(TextView view) {
        view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }
    /**
     * Needs at least two entries in fontsList; callers use it only in their branch for more than
     * one font.
     */
    private void textBold(TextView view) {
        view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    /**
     * Records the first voucher item's ID as a claimed edition, then shows the success dialog. A
     * voucher with null or empty items still shows the dialog but records nothing; a null voucher
     * does neither.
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
                        FileUtility.saveClaimedEdition(context, dataItemsVoucher.ID);
                    }
                } else {
                    Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher Null..");
                }
                Voucher_Positive_Dailog_fragment dailog_fragment = new Voucher_Positive_Dailog_fragment(voucher);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                dailog_fragment.show(ft, "login_dialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "startPositiveButtonClickedListner: EXC: " + e);
        }
    }


    /**
     * Asks the server whether a voucher exists for the shown edition and shows the claim link only
     * for a positive voucher on an edition not already claimed on this device. Clearing
     * checkClaimVoucher stops set_detail from asking again for the same edition.
     */
    void checkVoucherStatus() {
        try {
            String checkVoucherURL = CoreApiConstants.getCheckVoucherURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), context, "" + magazineDetailObj.id);
            Log.d("mytag", "checkVoucherStatus: claim MagazineDetail url: " + checkVoucherURL);
            Magazine.startLoadingVouchers(checkVoucherURL, new Magazine.OnVoucherLoadListner() {
                @Override
                public void onVoucherLoaded(Voucher voucher) {
                    checkClaimVoucher = false;
                    // A null response hides the link, the same as a negative voucher.
                    if (voucher == null) {
                        voucherTextView.setVisibility(View.GONE);
                        return;
                    }
                    if (voucher.isVaucherIsPositive()) {
                        if (BaseFileUtility.checkClaimedEdition(context, String.valueOf(magazineDetailObj.id))) {
                            voucherTextView.setVisibility(View.GONE);
                        } else {
                            voucherTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        voucherTextView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "checkVoucherStatus: EXC: " + e);
        }
    }

    /**
     * Builds the screen for a magazine passed in from search: button label, voucher link,
     * description and locally stored page index. Unlike set_detail, it draws no sibling row and
     * starts no content, children or test requests.
     */
    private void set_detailFromSearch() {
        if (magazineDetailObj != null) {
            checkDownloadingStatus(magazineDetailObj);
            if (BaseFileUtility.checkClaimedEdition(context,String.valueOf(magazineDetailObj.id))) // an already claimed edition never shows the voucher
            {
                voucherTextView.setVisibility(View.GONE);
            } else {
                checkVoucherStatus();
            }

            Log.e("here", "====recall ");
            content_list_ll.removeAllViews();

            if (magazineDetailObj.PromoUrl != null) {
                promoUrl = magazineDetailObj.PromoUrl;
            }
            Log.e("MDFK", "PRomo: " + magazineDetailObj.title + " " + promoUrl);

            magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));
            Log.e("MDFW", "Detail text: " + magazineDetailObj.description);
            MagazineID = String.valueOf(magazineDetailObj.id);

            // A non-empty description makes the description tab visible and selects it by
            // simulating a click.
            if (magazine_detail_text.getText().length() != 0) {
                if (KIWIConstants.hideDetailsInMagazineDetail)
                    detail_text.setVisibility(View.GONE);
                detail_text.setVisibility(View.VISIBLE);
                nested_detail.setVisibility(View.VISIBLE);
                detail_text.performClick();


            }

            // The page index comes from content stored earlier for this id; nothing is drawn if
            // none has been stored yet.
            final List<MagazineDetailcontentDto> content_list = FileUtility.getmagazinecontent((FragmentActivity) context, magazineDetailObj.id);
            if (content_list != null && content_list.size() > 0) {
                nested_content.setVisibility(View.VISIBLE);
                description_text.setVisibility(View.VISIBLE);
                description_text.performClick();

                Log.d("mytag", "set_detailFromSearch: content_list:" + content_list.size());
                for (int i = 0; i < content_list.size(); i++) {
                    final View reportView = LayoutInflater.from(context).inflate(R.layout.content_list_item, null);
                    TextView text = (TextView) reportView.findViewById(R.id.text);

                    // Labels are one-based while the tag keeps the zero-based page: pagenumber 4
                    // shows page 5 and opens the viewer at '4'.
                    text.setText(getResources().getString(R.string.index_page_text) + " " + (content_list.get(i).pagenumber + 1) + "        " + content_list.get(i).title);
                    text.setTag(content_list.get(i).pagenumber);
                    if (fontChangeManual && fontsList.length > 0)
                        textRegular(text);
                    try {
                        text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int number = (Integer) v.getTag();
                                Log.e("content_list", "onClick: " + String.valueOf(number));
                                // Opening a page needs the edition in the downloaded list;
                                // otherwise the not-downloaded alert is shown.
                                if(previouslyDownloadedMagazines.size() > 0) {
                                    if(isMagazineDownloaded(magazineDetailObj))
                                    {
                                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(number));
                                    }
                                    else
                                    {
                                        showNotDownloadedAlert();
                                        Log.d("mytag", "onClick: Magazine is not Downloaded..");
                                    }
                                }
                                else
                                {
                                    showNotDownloadedAlert();
                                    Log.d("mytag", "onClick: Downloaded list 0");
                                }
                            }
                        });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    content_list_ll.addView(reportView);
                }
            }

            // The separator appears only when both the page index and the description have
            // content.
            if (content_list != null && content_list.size() > 0 && magazine_detail_text.getText().length() != 0) {
                view.setVisibility(View.VISIBLE);
            }

            title_tv.setText(magazineDetailObj.title);
            String cover_image = magazineDetailObj.thumbnail;

            // The cover is loaded by edition id rather than from the thumbnail field read just
            // above.
            CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(magazineDetailObj.id), magazine_detail_iv);
        }
    }

    /**
     * Delegates to the host activity's back handling, so the fragment must be attached.
     */
    private void remove_fragment_back() {
        getActivity().onBackPressed();
    }

    /**
     * Central builder for the list entry points. It stores index and pos, and copies them into
     * temp fields for a retry. It loads the list by type, and if none is stored yet fetches it for
     * the store at index; Onmagazineloaded writes it and calls back here. With a list, it shows
     * item pos, labels the button, starts the content, children, media and test requests, and
     * draws the sibling row when first and listing are both true.
     */
    private void set_detail(int index, final int pos, boolean first) {

        Log.d("mytag", "set_detail:....... index:" + index + "pos: " + pos + " isAdded:" + this.isAdded());

        this.pos = pos;
        this.index = index;
        // A new edition has no tests shown yet, so getQuestionsAnswers may add them again.
        isTestAdded=false;
        tempFirst = first;
        tempPos = pos;
        tempIndex = index;
        try {
            if (context != null) {
                context = context;
            }



            // Store definitions are needed for the store key if the list must be fetched below.
            stores = FileUtility.getStores(context);
            if (stores != null)
            {
                Log.d("mytag", "set_detail:stores: "+stores.size());
            }
            // 'all' and unknown types both read the store list by index; the other three types
            // read the downloaded, last-added or personal lists.
            if (!fromEdition) {
                Log.d("mytag", "set_detail: type:" + this.type);
                switch (this.type) {
                    case "all":
                        this.list = FileUtility.getmagazine((FragmentActivity) context, index);
                        break;
                    case "downloaded":
                        this.list = FileUtility.getDownloadedMagazineList(context);
                        break;
                    case "lastadded":
                        this.list = FileUtility.getmagazine_lastadded((FragmentActivity) context);
                        break;
                    case "personel":
                        this.list = FileUtility.getpersonal_listing((FragmentActivity) context);
                        break;

                    default:
                        this.list = FileUtility.getmagazine((FragmentActivity) context, index);
                        break;
                }
                Log.e("mytag", "type:=====> " + this.type);
                if (this.list != null)
                    Log.e("mytag", "List Size" + this.list.size());
            } else {
                this.list = FileUtility.getmagazine((FragmentActivity) context, index);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("mytag", "set_detail: EXC:"+e);
        }

        try {
            // No stored list: fetch it for the store at index, with a loader shown.
            // Onmagazineloaded dismisses the loader, writes the list and repeats this method with
            // the temp arguments.
            if (this.list == null) {
                myLoader = ReaderConstants.showDialog(getActivity());
                myLoader.show();
                myLoader.setCanceledOnTouchOutside(true);
                try {
                    String storeURL = CoreApiConstants.getMagazines(stores.get(index).storeKey);
                    Log.d("mytag", "set_detail: magazineUrl " + storeURL);
                    Article.startLoadingArticles_returnThread(storeURL, index, MagazineDetailFragmentKIWI.this);
                } catch (Exception e) {

                    Log.d("mytag", "set_detail: EXC1: "+e);
                    if (myLoader != null)
                        myLoader.dismiss();
                    Log.d("billing", "magazineDetailObj storeKitIdentifier: " + magazineDetailObj.storeKitIdentifier);
                }
            }
            else {

                if (list != null) {

                    // An out-of-range pos keeps whatever magazine was shown before.
                    if (pos < list.size()) {
                        magazineDetailObj = list.get(pos);

                        // Without an attached activity, the magazine saved before a purchase
                        // replaces the list entry.
                        if(getActivity() == null)
                        {
                            try {
                                magazineDetailObj = (MagazineDetailDto) BaseFileUtility.readObject(context,"MAGAZINE_OBJ") ;
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: "+e);
                            }
                        }



                    }

                    Log.d("mytag", "set_detail: version:::" + magazineDetailObj.version);
                    // The store product id that the purchase callbacks match against the
                    // purchase's first product.
                    PRODUCT_ID = magazineDetailObj.storeKitIdentifier;


                    Log.e("mytag", "magazineDetailObj "+String.valueOf(magazineDetailObj.id));
                    Log.d("mytag", "magazineDetailObj storeKitIdentifier: " + magazineDetailObj.storeKitIdentifier);

                    // A claimed edition hides the link at once; otherwise the server is asked, at
                    // most once per selected edition.
                    if (BaseFileUtility.checkClaimedEdition(context,String.valueOf(magazineDetailObj.id))) // an already claimed edition never shows the voucher
                    {
                        voucherTextView.setVisibility(View.GONE);
                    } else {
                        if(checkClaimVoucher)
                            checkVoucherStatus();
                    }

                    // Labels the button from the download queue or a known price, or starts a
                    // price fetch when online.
                    checkDownloadingStatus(magazineDetailObj);

                    // Draws any index already stored; it is drawn again below and again when new
                    // content is written.
                    setContentData();

                    // Article content is requested by the list item's id; the result is stored
                    // locally and redrawn through contentWritten.
                    long articleId = list.get(pos).id;
                    mag_id = String.valueOf(magazineDetailObj.id);
                    Log.d("mytag", "set_detail: ID::" + mag_id);


                    Log.d("mytag", "set_detail: Article URL::" + CoreApiConstants.getarticlelist(articleId));
                    Log.d("mytag", "set_detail: startLoadingmagazine_contentlistThread " + CoreApiConstants.getarticlelist(articleId));
                    Article.startLoadingmagazine_contentlistThread(CoreApiConstants.getarticlelist(articleId), MagazineDetailFragmentKIWI.this, articleId);

                    content_list_ll.removeAllViews();
                    if (magazineDetailObj.PromoUrl != null) {
                        promoUrl = magazineDetailObj.PromoUrl;
                    }
                    Log.e("MDFK", "PRomo: " + magazineDetailObj.title + " " + promoUrl);


                    magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));
                    // Line count is known only after layout, so the check is posted. A description
                    // of nine lines or fewer hides the 'read more' link, while ten lines keep it.
                    magazine_detail_text.post(new Runnable() {
                        @Override
                        public void run() {
                            if(magazine_detail_text.getLineCount()<=9){
                                textView13.setVisibility(View.GONE);
                            }
                        }
                    });
                    Log.e("mytag", "set Detail text: " + magazineDetailObj.description);
                    MagazineID = String.valueOf(magazineDetailObj.id);
                    // A non-empty description selects the description tab through a simulated
                    // click.
                    if (magazine_detail_text.getText().length() != 0) {
                        if (KIWIConstants.hideDetailsInMagazineDetail)
                        {
                            detail_text.setVisibility(View.GONE);

                        }
                            detail_text.setVisibility(View.VISIBLE);
                            nested_detail.setVisibility(View.VISIBLE);
                            detail_text.performClick();

                    }

                    Log.e("MDFW", "magazine_detail_text: "+ magazine_detail_text.getText().length());

                    // EPUB mode has no PDF preview, so the preview button is hidden.
                    if(ReaderConstants.downloadOption== ReaderConstants.DownloadOptions.EPUB){
                        btn_look.setVisibility(View.GONE);
                    }
                    // Children come from the magazine object first. getVideoAndPodcast then checks
                    // the local edition file and may request them from the server.
                    getEditionChildrensByStores();
                    getVideoAndPodcast();

                    // Drawn again after the description so the tab choice in setContentData sees
                    // both labels' final visibility.
                    setContentData();
                    setFavoriteEdition();
                    getQuestionsAnswers(true);

                    Log.d("mytag", "set_detail: btn_download: " + btn_download.getText().toString());
                    Log.d("mytag", "set_detail: price:" + magazineDetailObj.price);
                    Log.d("mytag", "set_detail: newPrice:" + magazineDetailObj.newPrice);

                    // isNewPrice false: the label uses the list price whatever validateAPIPrices
                    // says.
                    setValidText(magazineDetailObj, false, btn_download.getId());
                    title_tv.setText(magazineDetailObj.title);
                    Log.e("MDKW", "thumbnail: " + magazineDetailObj.thumbnail);
                    CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(magazineDetailObj.id), magazine_detail_iv);

                    // The sibling row is built only on a fresh build, not when a cell tap switches
                    // editions.
                    if (first && listing) {
                        add_data();
                    }
                }
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("mytag", "set_detail:  EXC:"+e);
        }
    }

    /**
     * Uses the magazine's own Children only while no child list is held, so a list set earlier
     * stays until magazine_detail_screen clears it. A null Children clears the field instead.
     */
    private void getEditionChildrensByStores() {
        if (magazineDetailObj.Children != null) {
            Log.d("mytag", "getEditionChildrensByStores: Magazine childList: " + magazineDetailObj.Children.size());
            if (magazineDetailObj.Children.size() > 0 && editionChildList == null) {
                editionChildList = magazineDetailObj.Children;

                Log.d("mytag", "getEditionChildrensByStores: editionChildList: " + editionChildList.size());
                if (editionChildList.size() > 0) {
                    ll_edition_child.setVisibility(View.VISIBLE);
onChildrenLoaded(editionChildList) ;
                } else {
                    ll_edition_child.setVisibility(View.GONE);
                    Log.d("mytag", "getEditionChildrensByStores: editionChildList 0  ll_edition_child GONE:..... ");
                    tv_podcast_title.setVisibility(View.GONE);
                }
            }
        } else {
            editionChildList = null;
            Log.d("mytag", "getEditionChildrensByStores: Magazine childList: NULL");

        }
    }

    /**
     * Looks up the favourite entry by the shown id and sets the icon and isAddedFavorite to match.
     * A non-numeric mag_id is caught and leaves both unchanged.
     */
    private void setFavoriteEdition() {
        Log.d("mytag", "setFavoriteEdition: ID:" + mag_id);
        try {

            if (FileUtility.getFavoriteMagazine(context, Integer.parseInt(mag_id)) != null) {
                MagazineDetailDto dto = FileUtility.getFavoriteMagazine(context, Integer.parseInt(mag_id));

                if (dto != null) {
                    if (dto.id == Integer.parseInt(mag_id)) {
                        iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_yes));
                        isAddedFavorite = true;
                        Log.d("mytag", "This is my Favorite Edition: ");
                    }
                    else {
                        iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_no));
                        isAddedFavorite = false;
                        Log.d("mytag", "This is not Favorite Edition: ");
                    }
                }
            }
            else {
                Log.d("mytag", "This is not Favorite Edition: NULL");
                iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_no));
                isAddedFavorite = false;
                Log.d("mytag", "This is not Favorite Edition: NULL");
            }
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            Log.d("mytag", "Fav Edition: NumberFormatException::"+e);
        } catch (Exception e) {
            Log.d("mytag", "setFavoriteEdition:EXC:"+e);
            e.printStackTrace();
        }

    }

    /**
     * Redraws the page index from locally stored content, so it can run again whenever
     * contentWritten reports new content. After drawing, it picks the initial tab when both tabs
     * have content, and shows the separator only when both the index and the description exist.
     */
    private void setContentData() {
        Log.d("mytag", "setContentData: ");
        List<MagazineDetailcontentDto> content_list = null;
        try {
            content_list = FileUtility.getmagazinecontent((FragmentActivity) context, magazineDetailObj.id);

            if (content_list != null && content_list.size() > 0) {
                nested_content.setVisibility(View.VISIBLE);
                description_text.setVisibility(View.VISIBLE);
                description_text.performClick();
                Log.d("mytag", "set_detail content_list:" + content_list.size());
                // The index list itself can be hidden by configuration while its tab label still
                // shows.
                if (KIWIConstants.ShowIndexInMagazineDetail)
                    content_list_ll.setVisibility(View.VISIBLE);
                else
                    content_list_ll.setVisibility(View.GONE);

                // Cleared first so repeated calls do not stack duplicate rows.
                content_list_ll.removeAllViews();
                for (int i = 0; i < content_list.size(); i++) {
                    View v = LayoutInflater.from(context).inflate(R.layout.content_list_item,
                            null);
                    TextView title = v.findViewById(R.id.text);
                    title.setText(getResources().getString(R.string.index_page_text) + " " + (content_list.get(i).pagenumber + 1) + "        " + content_list.get(i).title);
                    title.setTag(content_list.get(i).pagenumber);
                    if (fontChangeManual && fontsList.length > 0) {
                        textRegular(title);
                    }
                    title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Needs the edition in the downloaded list. In the full-services setup
                            // the reading-mode preference decides: the PDF mode string opens the
                            // page viewer, the text mode string opens the article view, and any
                            // other value opens the page viewer. Otherwise it always opens the
                            // page viewer.
                            int pageno = (int) view.getTag();
                            if (previouslyDownloadedMagazines.size() > 0) {
                                if (isMagazineDownloaded(magazineDetailObj)) {
                                if (KIWIConstants.showAllServicesAndSetting) {
                                    if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf))) {
                                        Log.e("content_list", "Page NO: " + pageno);
                                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pageno));
                                    } else if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_text_display))) {
                                        Log.e("content_list", "Page NO: " + pageno);
                                        CommonUtility.openArticle(context, list.get(pos).id, CoreConstant.getMagazineFolder(), String.valueOf(pageno), "");
                                    }else {
                                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pageno));
                                    }

                                } else {
                                    Log.e("content_list", "onClick: " + String.valueOf(pageno));
                                    CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pageno));
                                }

                            }else {
                                    showNotDownloadedAlert();
                                Log.d("mytag", "onClick: Magazine is not Downloaded..");
                                }
                            } else {
                                showNotDownloadedAlert();
                                Log.d("mytag", "onClick: Downloaded list 0");
                            }
                        }
                    });
                    content_list_ll.addView(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setContentData: EXC: " + e);
        }
        // When both tabs exist, showDescriptionFirstMagazineDetail selects the description tab;
        // otherwise the page index is selected.
        if (detail_text.getVisibility() == View.VISIBLE && description_text.getVisibility() == View.VISIBLE) {
            Log.d("mytag", "onCreateView: Detail and Description both available ");
            if (KIWIConstants.showDescriptionFirstMagazineDetail)
                detail_text.performClick();
            else
                description_text.performClick();
        } else
            Log.d("mytag", "onCreateView: Detail and Description both not available ");
        if (content_list != null && content_list.size() > 0 && magazine_detail_text.getText().length() != 0)
            this.view.setVisibility(View.VISIBLE);

    }

    /**
     * Draws the sibling-edition row from list. A single-item list draws nothing, since its only
     * item is already shown. The header's 'more' text is set only when the list exceeds one page.
     */
    private void add_data() {
        Log.e("MagazineDetailFragment", "AddData:" + listview_ll.getChildCount());
        if (listview_ll.getChildCount() > 0)
            listview_ll.removeAllViews();
        Log.e("MagazineDetailFragment", "List Size" + list.size());

        if (list.size() == 1)
            return;

        View v = LayoutInflater.from(context).inflate(
                R.layout.home_listview_item, null);
        TextView text = v
                .findViewById(R.id.listview_item_title);
        txtmore = (TextView) v.findViewById(R.id.listview_item_more);
        if (fontChangeManual && fontsList.length > 0) {
            if (fontsList.length == 1) {
                textRegular(text);
                textRegular(txtmore);
            } else {
                textRegular(txtmore);
                textRegular(text);
            }
        }
        String title = context.getResources().getString(R.string.all_expenses);
        text.setText(title);

        if (list.size() > more)
            txtmore.setText(context.getResources().getString(
                    R.string.content_meer));
        // Both the header link and the row carry the list index; the paging handlers read it back.
        txtmore.setTag(index);
        final LinearLayout hlv_ll = v.findViewById(R.id.hlv_ll);
        hlv_ll.setTag(index);
        try {
            txtmore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header 'more' link reloads the store list for this index and then pages
                    // like the trailing 'more' cell: it drops that cell and lets the row's click
                    // add the next page. When fewer than one page remains, the link text is
                    // cleared.
                    int position = (int) v.getTag();
                    List<MagazineDetailDto> lstMag = FileUtility.getmagazine(
                            (FragmentActivity) context, position);
                    int childCount = hlv_ll.getChildCount();
                    int remaining = lstMag.size() - childCount;
                    if (remaining < more)
                        txtmore.setText("");
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });

            // Paging entry point: findViewWithTag returns the row itself, whose tag is the list
            // index, and add_data_magazine_more appends the next page.
            hlv_ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (int) v.getTag();
                    LinearLayout ll = (LinearLayout) v
                            .findViewWithTag(position);
                    add_data_magazine_more(list, ll, position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        listview_ll.addView(v);

        // Fills the row's first page and passes the header link so paging can clear it.
        add_data_magazine(list, hlv_ll, txtmore, MagazineID);
    }

    /**
     * Inflates the first page of cells. With more = 20, a list of 25 items gives 19 cells plus a
     * 'more' cell (20 children), while exactly 20 items give 20 cells and no 'more' cell.
     */
    private void add_data_magazine(final List<MagazineDetailDto> magazine_list,
                                   final LinearLayout ll,
                                   final TextView txtmore, String parentId) {
        try {
            int max = (magazine_list.size() > more) ? (more - 1) : magazine_list
                    .size();
            for (int i = 0; i < max; i++) {
                View view = null;
                if (!KIWIConstants.homeFragmentOnlyImageCell)
                    view = LayoutInflater.from(context).inflate(
                            R.layout.horizontal_listview_item, null);
                else
                    view = LayoutInflater.from(context).inflate(
                            R.layout.horizontal_listview_item_only_image, null);
                // Incremented before use, so ids continue from where the previous cell left off.
                Count++;
                imageCount++;
                ll.addView(view);

                RelativeLayout rl_kiwi_magazine = view.findViewById(R.id.rl_kiwi_magazine);
                ImageView bg_imageview = view.findViewById(R.id.list_item_hlv);

                // Removing the cell background also removes the image margins, so the cover fills
                // the cell.
                if (KIWIConstants.RemoveBackgroundMagazines) {
                    rl_kiwi_magazine.setBackgroundResource(0);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bg_imageview.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    bg_imageview.setLayoutParams(layoutParams);
                }
                TextView title = view.findViewById(R.id.hlv_item_text_type);
                // The unique id lets setValidText_new find this title again through view1, even
                // after the row has been rebuilt.
                title.setId(Count);
                final TextView textbg = view.findViewById(R.id.hlv_item_text_bg);
                if (fontChangeManual && fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(textbg);
                        textRegular(title);
                    } else {
                        textRegular(title);
                        textBold(textbg);
                    }
                }

                ImageView listviewBg = view
                        .findViewById(R.id.imageview_bg);
                listviewBg.setId(imageCount);
                RelativeLayout rl_layout = view
                        .findViewById(R.id.relativeLayout_item);
                LinearLayout ll_download_or_not = view.findViewById(R.id.ll_download_or_not);
                String myjson = magazine_list.get(i).thumbnail;
                // Labels the cell from its download state and price; a fetched price may relabel
                // it later.
                checkDownloadingStatus_new(magazine_list.get(i), title, textbg, listviewBg, ll_download_or_not, title.getId(), imageCount);
                // Tag format: "<item position>,<list index>"
                bg_imageview.setTag(i + "," + index);
                bg_imageview.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("mytag", "Magazine Detail List click: ");
                        // Switches the screen to the tapped edition in place, without a new
                        // fragment.
                        magazine_detail_screen(v);
                        btn_download.setClickable(true);
                    }
                });
                ll_download_or_not.setTag(i + "," + index);
                // The download area routes to onClick, which reads its tag and its content
                // description.
                ll_download_or_not.setOnClickListener(this);
                CommonUtilityKIWI.cacheLoadingImage(context,
                        String.valueOf(magazine_list.get(i).id), bg_imageview);
            }

            // The trailing 'more' cell exists only while items remain beyond the first page.
            if (magazine_list.size() > more) {
                View newview = null;
                if (!KIWIConstants.homeFragmentOnlyImageCell)
                    newview = LayoutInflater.from(context).inflate(
                            R.layout.more_layout, null);
                else
                    newview = LayoutInflater.from(context).inflate(
                            R.layout.more_layout_only_image_bottom, null);
                RelativeLayout rl_layout = newview
                        .findViewById(R.id.relativeLayout_item);
                rl_layout.setTag(index);
                // Same paging as the header link: the count is taken before the 'more' cell is
                // removed, then the row's click appends the next page.
                rl_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        int childCount = ll.getChildCount();
                        int remaining = magazine_list.size() - childCount;
                        if (remaining < more)
                            txtmore.setText("");
                        ll.removeViewAt(ll.getChildCount() - 1);
                        ll.performClick();
                    }
                });
                ll.addView(newview);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mytag", "add_data_magazine" + e.getMessage());
        }
    }

    /**
     * Parses the tag '<item position>,<list index>'; a tag of '3,1' calls set_detail(1, 3, false).
     * Clearing editionChildList and re-arming checkClaimVoucher lets the new edition load its own
     * children and voucher.
     */
    private void magazine_detail_screen(View v) {
        String tag[] = v.getTag().toString().split(",");
        int i = Integer.valueOf(tag[0]);
        int position = Integer.valueOf(tag[1]);
        editionChildList = null;
        checkClaimVoucher = true;
        set_detail(position, i, false);
    }

    // Appends the next batch of magazines and, if more remain, a trailing "more" cell.
    private void add_data_magazine_more(final List<MagazineDetailDto> magazine_list,
                                        final LinearLayout ll, int postionparent) {
        // Example with more = 20 and 45 items: after the first 'more' tap the row holds 19 cells,
        // so i = 19, remaining = 26 and max = 19 + 19 = 38. Cells 19 to 37 are added plus a new
        // 'more' cell. On the next tap i = 38, remaining = 7 and max = 45, so the last 7 cells are
        // added and no 'more' cell follows.
        int i = ll.getChildCount();

        int remaining = 0;
        remaining = magazine_list.size() - i;
        int max = (remaining > more) ? (i + more - 1) : magazine_list.size();
        for (; i < max; i++) {
            View view = null;
            if (!KIWIConstants.homeFragmentOnlyImageCell)
                view = LayoutInflater.from(context).inflate(
                        R.layout.horizontal_listview_item, null);
            else
                view = LayoutInflater.from(context).inflate(
                        R.layout.horizontal_listview_item_only_image_bottom, null);
            TextView title = view
                    .findViewById(R.id.hlv_item_text_type);
            Count++;
            imageCount++;
            ll.addView(view);

            ImageView listviewBg = view
                    .findViewById(R.id.list_item_hlv);
            TextView title1 = view.findViewById(R.id.hlv_item_text_type);

            final TextView textbg = view.findViewById(R.id.hlv_item_text_bg);
            // Gives the title the next unique id, as in add_data_magazine, so setValidText_new can
            // find it through view1.
            title.setId(Count);
            if (fontChangeManual && fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(textbg);
                    textRegular(title1);
                } else {
                    textRegular(title1);
                    textBold(textbg);
                }
            }
            ImageView listviewBg1 = view
                    .findViewById(R.id.imageview_bg);
            listviewBg1.setId(imageCount);
            RelativeLayout rl_layout = view
                    .findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = view
                    .findViewById(R.id.ll_download_or_not);
            String myjson = magazine_list.get(i).thumbnail;

            // Labels the new cell from its download state and price.
            checkDownloadingStatus_new(magazine_list.get(i), title1,
                    textbg, listviewBg1,
                    ll_download_or_not, title1.getId(), imageCount);

            listviewBg.setTag(i + "," + postionparent);
            listviewBg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });
            ll_download_or_not.setTag(i + "," + index);
            ll_download_or_not.setOnClickListener(this);

            CommonUtilityKIWI.cacheLoadingImage(context,
                    String.valueOf(magazine_list.get(i).id), listviewBg);
        }
        // A new 'more' cell is added only while more than one page's worth still remained before
        // this batch.
        if (remaining > more) {
            View newview = null;
            if (!KIWIConstants.homeFragmentOnlyImageCell)
                newview = LayoutInflater.from(context).inflate(
                        R.layout.more_layout, null);
            else
                newview = LayoutInflater.from(context).inflate(
                        R.layout.more_layout_only_image, null);
            RelativeLayout rl_layout = newview
                    .findViewById(R.id.relativeLayout_item);
            // The tag holds the list size but the handler recomputes remaining from the row's
            // child count.
            rl_layout.setTag(magazine_list.size());
            rl_layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    int postion = (int) view.getTag();
                    int remaining = 0;
                    int childCount = ll.getChildCount();
                    remaining = magazine_list.size() - childCount;
                    if (remaining < more)
                        txtmore.setText("");
                    ll.removeViewAt(ll.getChildCount() - 1);
                    ll.performClick();
                }
            });
            ll.addView(newview);
        }

    }
    /**
     * Labels one sibling cell. A cell whose magazine is in the download map keeps its inflated
     * label. Otherwise it is labelled from a price already fetched, or from the list price
     * followed by an online price fetch when newPrice is null or '-1'.
     */
    private void checkDownloadingStatus_new(MagazineDetailDto magazineDetailObj, TextView title, TextView bg_title, ImageView listviewBg, LinearLayout ll, int id, int imgid) {
        if (getActivity() != null) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        } else {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(context);
        }
        if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineDetailObj.id)) {
            return;
        } else {
            if (magazineDetailObj.newPrice == null || magazineDetailObj.newPrice.equals("-1")) {
                setValidText_new(magazineDetailObj, false, title, bg_title, listviewBg, ll, id, imgid);
                if (InternetUtility.isInternetAvailable(context)) {
                    Log.e("update", "asking price for == " + magazineDetailObj.id + " " + id);
                    getUpdatedPrice_new(magazineDetailObj, title, bg_title, listviewBg, ll, id, imgid);
                }
            } else {
                setValidText_new(magazineDetailObj, true, title, bg_title, listviewBg, ll, id, imgid);
            }
        }
    }
    /**
     * Service-based price lookup. GetPriceService receives the magazine and the cell's view ids
     * and replies through the Messenger, whose handler copies the new price onto the cell's
     * magazine when the ids match and relabels the cell.
     */
    private void getUpdatedPrice_new_t(final MagazineDetailDto magazineDetailObj,
                                final TextView title,
                                final TextView bg_title,
                                final ImageView listviewBg,
                                final LinearLayout ll, final int id, final int imgid) {
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                Bundle data = msg.getData();

                MagazineDetailDto mdd = (MagazineDetailDto) data.get("download_object");
                int articid = data.getInt("id", -1);
                int imgid = data.getInt("imgid", -1);
                if (magazineDetailObj.id == articid) {
                    magazineDetailObj.newPrice = mdd.newPrice;
                }
                setValidText_new(mdd, true, title, bg_title,
                        listviewBg, ll, articid, imgid);
            }

        };

        // Position -1 and the view ids go with the request, so the reply names the cell to update.
        Intent dw = new Intent(context, GetPriceService.class);
        final Messenger messenger = new Messenger(handler);
        dw.putExtra("messenger", messenger);
        dw.putExtra("magazine_position", -1);
        dw.putExtra("download_object", magazineDetailObj);
        Log.e("id", "id: " + id);
        dw.putExtra("id", id);
        dw.putExtra("imgid", imgid);
        context.startService(dw);
    }

    /**
     * Thread-based price lookup for one cell. The result is posted to the main looper before the
     * cell is relabelled with the fetched price.
     */
    private void getUpdatedPrice_new(final MagazineDetailDto magazineDetailObj,
                                     final TextView textforSetPrice,
                                     final TextView bg_title,
                                     final ImageView listviewBg,
                                     final LinearLayout ll, final int id, final int imgid) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Magazine.getMagazinePriceUsingThread(context, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazineDetailObj.id, magazineDetailObj, new Magazine.OnGetMagazinePriceListener() {
            @Override
            public void onGetPrice(final String price, final MagazineDetailDto mymagazine) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        magazineDetailObj.newPrice = price;
                        MagazineDetailFragmentKIWI.this.magazineDetailObj.newPrice = price;
                        setValidText_new(mymagazine, true, textforSetPrice, bg_title,
                                listviewBg, ll, id, imgid);

                    }
                });
            }
        });
    }



/**
 * Cell version of setValidText. It resolves the label by generated id through view1, falling back
 * to the passed title view. A downloaded edition reads 'read' or 'update' according to
 * version.txt; otherwise the price decides between login, 'buy' with the price, and 'download',
 * any of which KIWI title flags may replace. The final text becomes ll_download_or_not's content
 * description, which onClick compares with 'read'.
 */
private void setValidText_new(final MagazineDetailDto magazineDetailObj, boolean isNewPrice, final TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView iv, LinearLayout ll_download_or_not, final int id, int imgid) {
        try {
        if (context != null && magazineDetailObj!=null) {
        String magazineFolderPath = CoreConstant.getMagazineFolder(magazineDetailObj.id);
        File indexXmlFile = new File(magazineFolderPath + "/" + "index.xml");
        File pdfFile = new File(magazineFolderPath + "/" + magazineDetailObj.id + ".pdf");
        File versionFile = new File(magazineFolderPath + "/" + "version.txt");
        // Files on disk refresh the downloaded list before it is searched below.
        if (indexXmlFile.exists() && pdfFile.exists()) {
        updatePreviouslyDownloadedMagazines();
        }
        boolean isPreviouslyDownloaded = false;

        if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {
        for (MagazineDetailDto downloadedMagazine : previouslyDownloadedMagazines) {
        if (magazineDetailObj.id == downloadedMagazine.id) {
        isPreviouslyDownloaded = true;

        break;
        }
        }
        }
        String price;

        // Downloaded means both files exist and the id is in the downloaded list; files alone are
        // not enough.
        if (indexXmlFile.exists() && pdfFile.exists() && isPreviouslyDownloaded) {
        String cachedVersionNumber = null;

        if (versionFile.exists()) {
        cachedVersionNumber = FileUtility.readFromFile(versionFile);
        }
        if (cachedVersionNumber != null) {
        // version.txt holds the downloaded version. 4 on disk against 4 online gives 'read'; 3
        // against 4 gives 'update' and an update tint on the icon. A missing version.txt leaves
        // the label as it was.
        int cachedVersion = Integer.parseInt(cachedVersionNumber.trim());
        Log.d("mytag", "setValidText_new: cachedVersion:" + cachedVersion + ":::Obj Version:" + magazineDetailObj.version);
        if (magazineDetailObj.version == cachedVersion) {


        TextView mTvLabel = (TextView) this.view1.findViewById(id);
        if (KIWIConstants.showMagazinecustomTitles) {
        if (!magazineDetailObj.title.isEmpty()) {
        String Title = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
        if (mTvLabel != null) {
        mTvLabel.setText(Title);
        } else {
        hlv_item_text_type.setText(Title);
        }
        }
        } else {
        if (mTvLabel != null) {
        mTvLabel.setText(context.getString(R.string.read));
        } else {
        hlv_item_text_type.setText(context.getString(R.string.read));
        }
        }


        ImageView img_dwn_rd_icon = (ImageView) this.view1.findViewById(imgid);
        if (img_dwn_rd_icon != null) {
        img_dwn_rd_icon.setColorFilter(context.getResources().getColor(R.color.download_color));
        }


        } else {

        // Downloaded version differs from the online version

        hlv_item_text_type.setText(context.getString(R.string.update));
        iv.setColorFilter(context.getResources().getColor(R.color.update_color));
        }
        }
        } else {
        // The fetched price is used only when isNewPrice and validateAPIPrices are both true;
        // otherwise it falls back to the list price.
        if (isNewPrice) {
        if (!CoreConstant.validateAPIPrices) {
        price = magazineDetailObj.price;
        } else {
        price = magazineDetailObj.newPrice;
        }
        } else {
        price = magazineDetailObj.price;
        }
        Log.e("MDFK", " new Price check" + magazineDetailObj.checkNegative(price));

        // A negative price selects the login label, unless a custom title replaces it.
        if (magazineDetailObj.checkNegative(price)) {

        TextView mTvLabel = null;
        if(this.view1 != null)
        mTvLabel = (TextView) this.view1.findViewById(id);
        if (KIWIConstants.showMagazinecustomTitles) {
        if (!magazineDetailObj.title.isEmpty()) {
        String Title = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
        if (mTvLabel != null) {
        mTvLabel.setText(Title);
        } else {
        hlv_item_text_type.setText(Title);
        }
        }
        } else {
        if (mTvLabel != null) {
        mTvLabel.setText(getString(R.string.download_login));

        if (KIWIConstants.showTitleDetailMag) {
        if (magazineDetailObj.title != null) {
        // showTitleDetailMag keeps only the last word of the title: 'Weekly Issue 12' shows '12'.
        String[] title = magazineDetailObj.title.split(" ");
        mTvLabel.setText(title[title.length - 1]);
        }
        }
        } else {
        hlv_item_text_type.setText(context.getResources().getString(R.string.download_login));
        if (KIWIConstants.showTitleDetailMag) {
        if (magazineDetailObj.title != null) {
        String[] title = magazineDetailObj.title.split(" ");
        hlv_item_text_type.setText(title[title.length - 1]);
        }
        }
        }
        }
        } else {


        // A price that is neither negative nor free selects 'buy' plus the price, unless KIWI
        // title flags replace it.
        if (!magazineDetailObj.checkFree(price)) {
        TextView mTvLabel = (TextView) this.view1.findViewById(id);
        Log.d("mytag", "setValidText_new: " + magazineDetailObj.title);
        if (KIWIConstants.OverridePaidMagzines) {
        if (KIWIConstants.CoverMagazineName) {
        if (magazineDetailObj.title.isEmpty()) {
        if (mTvLabel != null) {
        mTvLabel.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
        } else {
        hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
        }
        } else {
        String Title = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazineDetailObj.title);
        if (mTvLabel != null) {
        mTvLabel.setText(Title);
        } else {
        hlv_item_text_type.setText(Title);
        }

        }
        } else {
        if (mTvLabel != null) {
        mTvLabel.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
        } else {
        hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
        }
        }
        } else {
        if (KIWIConstants.showMagazinecustomTitles) {
        if (!magazineDetailObj.title.isEmpty()) {
        hlv_item_text_type.setText(CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title));
        }
        } else {
        hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
        }
        }
        } else {

        TextView mTvLabel = null;
        if(this.view1 != null)
        mTvLabel = (TextView) this.view1.findViewById(id);
        // Free editions read 'download', or the cover or custom title when those flags are set and
        // the title is not empty.
        if (KIWIConstants.CoverMagazineName) {
        if (magazineDetailObj.title.isEmpty()) {
        if (mTvLabel != null) {
        mTvLabel.setText(context.getString(R.string.download));
        } else {
        hlv_item_text_type.setText(context.getString(R.string.download));
        }
        } else {
        String Title = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazineDetailObj.title);
        if (mTvLabel != null) {
        mTvLabel.setText(Title);
        } else {
        hlv_item_text_type.setText(Title);
        }
        }
        } else {
        if (KIWIConstants.showMagazinecustomTitles) {
        if (!magazineDetailObj.title.isEmpty()) {
        String Title = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
        if (mTvLabel != null) {
        mTvLabel.setText(Title);
        } else {
        hlv_item_text_type.setText(Title);
        }
        }
        } else {
        if (mTvLabel != null) {
        mTvLabel.setText(context.getString(R.string.download));
        } else {
        hlv_item_text_type.setText(context.getString(R.string.download));
        }
        }
        }
        }
        }
        }
        // onClick compares this content description with 'read' to decide between opening the
        // edition and showing it here.
        ll_download_or_not.setContentDescription(hlv_item_text_type.getText().toString());
        }
        } catch (Exception e) {
        e.printStackTrace();
        Log.d("mytag", "setValidText_new: EXC: " + e);
        }
        }

    /**
     * Labels the main button. A magazine in the download queue reads 'downloading' and is made
     * unclickable. Otherwise a fetched price ('-1' counts as none) labels it at once, or an online
     * price fetch labels it later; offline with no fetched price, the label is left unchanged.
     */
    private void checkDownloadingStatus(final MagazineDetailDto magazineObj) {




        Log.d("mytag", "checkDownloadingStatus: "+magazineObj.id);
        Log.d("mytag", "checkDownloadingStatus: newPrice:"+magazineObj.newPrice);

        try {

            // Reads the stored download map, through the application context when attached.
            if(getActivity() != null){
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance()
                        .getCoreSetup().getAppContext());
            }else {
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(context);
            }

            if (QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineObj.id)) {

                btn_download.setClickable(false);
                btn_download.setText(R.string.downloading);
                boolean downladinProgress = CoreConstant.downladinProgress;
            }
            else {

                if (magazineObj.newPrice != null && !magazineObj.newPrice.equals("-1")) {
                    setValidText(magazineObj, true,btn_download.getId());
                } else {

                    if (InternetUtility.isInternetAvailable(context)) {
                        getUpdatedPrice(magazineObj);
                    }
                }

            }



        } catch (Exception e) {

            e.printStackTrace();
        }
    }



    /**
     * Service-based price lookup for the main button; the reply carries the button id, and the
     * handler relabels with the returned price.
     */
    private void getUpdatedPrice_t(final MagazineDetailDto magazineObj) {

        Handler messenger = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle bundle = message.getData();
                MagazineDetailDto downloadMag = (MagazineDetailDto) bundle.get("download_object");
                magazineObj.newPrice = downloadMag.newPrice;
                int viewID = bundle.getInt("id",-1);
                Log.e("update", "update=" + downloadMag.toString());
                setValidText(magazineObj, true,viewID);
            }
        };

        Intent intent = new Intent(context, GetPriceService.class);

        intent.putExtra("messenger", new Messenger(messenger));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazineObj);
        intent.putExtra("id", btn_download.getId());
        context.startService(intent);

    }

    /**
     * Shows a loader while the request is issued and dismisses it once the call returns. When the
     * price arrives, the update is posted 50 ms later on the main looper. It writes the price into
     * both the passed magazine and magazineDetailObj, then relabels the download button.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj) {
        try {
            Log.d("billing", "getUpdatedPrice: ");
            final Handler handler = new Handler(Looper.getMainLooper());
            try {
                myLoader = ReaderConstants.showDialog(getActivity());
                myLoader.setCanceledOnTouchOutside(true);
                if (!myLoader.isShowing()) {
                    myLoader.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Magazine.getMagazinePriceUsingThread(context, Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    magazineObj.id, magazineObj, new Magazine.OnGetMagazinePriceListener() {
                        @Override
                        public void onGetPrice(final String price, MagazineDetailDto mymagazine) {
                            Log.d("mytag", "getUpdatedPrice:price:: " + price);

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Writing both objects keeps the shown magazine in step
                                        // when the caller passed a different instance, such as the
                                        // one restored from MAGAZINE_OBJ.
                                        magazineObj.newPrice = price;
                                        magazineDetailObj.newPrice = price;
                                        setValidText(magazineObj, true,btn_download.getId());
                                        if(MagazineDetailFragmentKIWI.this.isAdded()){
                                            Log.d("billing", "run: isAdded:");
                                        }
                                        else {
                                            Log.d("billing", "run: NOT isAdded:");
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            },50);



                        }
                    });

            if (myLoader != null) {
                myLoader.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (myLoader != null) {
                myLoader.dismiss();
            }
        }
    }



    /**
     * Labels the download button. A downloaded edition (index.xml and <id>.pdf present and id in
     * the downloaded list) reads 'read' when version.txt matches the edition version, or 'update'
     * when it differs. Otherwise the price decides: negative asks for login or shows the
     * no-subscription text, non-free reads 'buy' plus the price, and free reads 'download', or
     * 'read' in EPUB mode when the EPUB file exists. The label is what onClick dispatches on.
     */
    private void setValidText(MagazineDetailDto magazineDetailObj, boolean isNewPrice,int id) {
        String price;
        Log.e("setvalidtext", "== ");
        Log.e("mytag", "setValidText MagzineDetailObj Price== " + magazineDetailObj.price);
        Log.e("mytag", "setValidText MagzineDetailObj NewPrice== " + magazineDetailObj.newPrice);

        try {
            if (context != null) {
                if (magazineDetailObj != null) {
                    File indexXmlFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + "index.xml");
                    File pdfFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");
                    File versionFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + "version.txt");
                    Log.d("mytag", "setValidText: pdfFile:" + pdfFile.getPath());
                    // Present files refresh the downloaded list so a download finished elsewhere
                    // is seen.
                    if (indexXmlFile.exists() && pdfFile.exists()) {
                        updatePreviouslyDownloadedMagazines();
                    }
                    boolean isPreviouslyDownloaded = false;

                    if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {
                        for (MagazineDetailDto downloadedMagazine : previouslyDownloadedMagazines) {
                            if (magazineDetailObj.id == downloadedMagazine.id) {
                                isPreviouslyDownloaded = true;
                                break;
                            }
                        }
                    }

                    // Check if magazine exists and there is no update available


                    if (indexXmlFile.exists() && pdfFile.exists() && isPreviouslyDownloaded) {
                        String cachedVersionNumber = null;

                        if (versionFile.exists()) {
                            cachedVersionNumber = FileUtility.readFromFile(versionFile);
                        }

                        if (cachedVersionNumber != null) {
                            // A non-numeric version.txt throws NumberFormatException, which the
                            // catch below logs, leaving the label unchanged.
                            int cachedVersion = Integer.parseInt(cachedVersionNumber.trim());

                            Log.d("mytag", "setValidText: cachedVersion:" + cachedVersion + ":::Obj Version:" + magazineDetailObj.version);
                            Log.d("mytag", "setValidText: cachedVersion:" + cachedVersion + ":::magazineDetailObj ID:" + magazineDetailObj.id);

                            // No updating is available so btn_text is 'Read'

                            if (magazineDetailObj.version == cachedVersion) {
                                btn_download.setText(context.getString(R.string.read));
                            }

                            // Downloaded version differs from the online version

                            else {
                                btn_download.setText(context.getString(R.string.update));
                            }
                        }
                    }

                    // Magazine not downloaded

                    else {

                        // Example: price '2.99', newPrice '3.49', validateAPIPrices true and
                        // isNewPrice true label the button with 3.49; isNewPrice false uses 2.99.
                        if (isNewPrice) {
                            Log.d("mytag", "setValidText: isNewPrice true");
                            if (!CoreConstant.validateAPIPrices) {
                                Log.d("mytag", "setValidText: isNewPrice price=price");
                                price = magazineDetailObj.price;
                            } else {
                                Log.d("mytag", "setValidText: isNewPrice price=newPrice");
                                price = magazineDetailObj.newPrice;
                            }
                        } else {
                            Log.d("mytag", "setValidText: isNewPrice false");
                            price = magazineDetailObj.price;
                        }
                        Log.e("mytag", "setValidText final price== " + price);
                        Log.e("mytag", " setValidText old Price check" + magazineDetailObj.checkNegative(price));
                        // Login is read at labelling time so a negative price picks the right
                        // text.
                        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                        Log.e("mytag", "setValidText loggedIn====>" + loggedIn);

                        // A negative price means access comes through login: logged-out users see
                        // the login label and logged-in users the no-subscription label, and
                        // onClick starts the purchase flow from either.
                        if (magazineDetailObj.checkNegative(price)) {
                            Log.d("mytag", "setValidText: checkNegative true");
                            if (!loggedIn) {
                                btn_download.setText(context.getString(R.string.download_login));
                            } else {
                                btn_download.setText(context.getString(R.string.no_subsciption_after_login));
                            }
                        }

                        else {
                            if (!magazineDetailObj.checkFree(price)) {
                                Log.d("mytag", "setValidText: checkFree false");
                                btn_download.setText(context.getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
                            } else {
                                Log.d("mytag", "setValidText: checkFree true");

                                // With the EPUB download option, show Read when the edition's epub file exists
                                if(ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                                    // With no child list, or no EditionType 10 child, the label
                                    // falls back to 'download'.
                                    if (this.editionChildList != null) {
                                        if (this.editionChildList.size() > 0) {

                                            boolean isEpubFound = false;

                                            // Every EditionType 10 child sets the label from its
                                            // own file; if several exist, the last one decides.
                                            for (int i = 0; i < this.editionChildList.size(); i++) {
                                                if (this.editionChildList.get(i).EditionType == 10) {
                                                    isEpubFound = true;
                                                    File epubPath = getEpubFilePath(this.editionChildList.get(i).TypeBasedContent);
                                                    if(epubPath.exists()){
                                                        Log.d("mytag", "setValidText: Epub path exist -> Read ");
                                                       // file exist - read
                                                        btn_download.setText(R.string.read);
                                                    }
                                                    else{
                                                        Log.d("mytag", "setValidText: Epub path not exist -> Download ");
                                                        // file not exist - download
                                                        btn_download.setText(context.getString(R.string.download));
                                                    }

                                                }
                                            }
                                            if (!isEpubFound)
                                                btn_download.setText(context.getString(R.string.download));
                                        } else {
                                            btn_download.setText(context.getString(R.string.download));
                                        }
                                    } else {
                                        btn_download.setText(context.getString(R.string.download));
                                    }
                                }else {
                                    btn_download.setText(context.getString(R.string.download));

                                }
                            }
                        }
                    }
                }

                Log.d("mytag", "setValidText: btn_download text: " + btn_download.getText().toString());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.d("mytag", "setValidText: EXC: " + e);
        }


    }


    /**
     * Labels the button from the price alone, without checking the disk. In the free case it
     * re-binds btn_download by id and sets 'download' twice: once through runOnUiThread and once
     * through a post on the button.
     */
    private void setPriceDetails(boolean isNewPrice, int id){
        Log.d("mytag", "setPriceDetails: Price:"+magazineDetailObj.price);
        Log.d("mytag", "setPriceDetails: NewPrice:"+magazineDetailObj.newPrice);
        String price;
        // Same price choice as setValidText: the fetched price is used only when isNewPrice and
        // validateAPIPrices are both true.
        if (isNewPrice) {
            if (!CoreConstant.validateAPIPrices) {
                price = magazineDetailObj.price;
            } else {
                price = magazineDetailObj.newPrice;
            }
        } else {
            price = magazineDetailObj.price;
        }

        Log.e("price", "detail== " + price);

        Log.e("MDFK", " old Price check" + magazineDetailObj.checkNegative(price));
        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
        Log.e("MDFK", "loggedIn====>" + loggedIn);

        if (magazineDetailObj.checkNegative(price)) {
            if (!loggedIn) {
                btn_download.setText(context.getString(R.string.download_login));
            } else {
                btn_download.setText(context.getString(R.string.no_subsciption_after_login));
            }
        } else  {
            if (!magazineDetailObj.checkFree(price)) {
                Log.d("billing", "setValidText: not free Buy ");
                btn_download.setText(context.getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
            }
            else  {
                Log.d("billing", "setValidText: Download..." + btn_download.getText().toString() + "  String Res::" + context.getResources().getString(R.string.download));
                btn_download = (Button) view1.findViewById(id);
                Log.d("billing", "setValidText: ID: " + id);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("billing", "run: view1" + view1.getVisibility());
                        Log.d("billing", "run: btn_download" + btn_download.isEnabled());
                        btn_download.setText(context.getResources().getString(R.string.download));
                        Log.d("billing", "run: Price free " + btn_download.getText().toString());
                        btn_download.invalidate();
                        btn_download.requestLayout();
                        btn_download.postInvalidate();
                        Log.d("billing", "run: btn_download" + btn_download.getText().toString());
                    }
                });

                btn_download.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("mytag", "run: btn_download ");
                        btn_download.setText(context.getResources().getString(R.string.download));
                        Log.d("billing", "run: Price free " + btn_download.getText().toString());
                    }
                });
            }
        }
    }

    /**
     * Never leaves the field null: a null stored list becomes an empty list, so callers can read
     * size() afterwards.
     */
    private void updatePreviouslyDownloadedMagazines() {
        List<MagazineDetailDto> downloadedList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());

        previouslyDownloadedMagazines = (downloadedList == null) ? new ArrayList<>() : downloadedList;

        Log.d("mytag", "updatePreviouslyDownloadedMagazines:: " + previouslyDownloadedMagazines.size());
    }

    /**
     * Single dispatcher for the buttons and generated cells. The download button acts on its
     * current label: the no-subscription and login labels start the purchase flow for a logged-in
     * user or ask for login, 'buy' does the same with login required only under
     * loginRequiredForPaidMagazines, 'download' checks storage and login then queues the download,
     * 'read' opens the edition, and 'update' re-downloads it. Exceptions are logged and swallowed.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btn_look) {
                Log.d("click", "inkijken is clicked..!!!!!!" + magazineDetailObj.id);
                startDownloadDemo();
            } else if (id == R.id.btn_download) {
                // Reset on each click; the storage and login checks below may clear it before the
                // free-download branch reads it.
                okToContinue = true;
                Log.e("EELCODBG", "koop random " + btn_download.getText().toString());

                downloadCount += 1;
                Log.d("mytag", "onClick: Download Clicked... downloadCount:: " + downloadCount);

                // The storage check runs only while the button reads "download"; hasSpace is
                // static, so a passed check carries over to every instance of this fragment.
                if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                    if (!hasSpace) {
                        //Check if storage is enough for download
                        hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());
                        Log.d("mytag", "onClick: hasEnoughSpaceInternal: " + hasSpace);
                        // Example: internal storage full but external storage has room. The switch
                        // prompt appears and this click queues nothing; answering yes replays the
                        // click with hasSpace set.
                        if (!hasSpace) {
                            if (CoreConstant.hasEnoughSpaceExternal(context)) {
                                okToContinue = false;
                                CommonUtility.showStorageAlert(context, context.getResources().getString(R.string.storage_switch_title), context.getResources().getString(R.string.storage_switch_message), this);
                            } else {
                                long freespace = CoreConstant.getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
                                Log.d("mytag", "onClick: freespace: " + freespace);
                                // A value of -1 from the external free-space query is treated as
                                // no SD card, and the alert reports zero bytes.
                                if (freespace == -1) {
                                    Log.d("mytag", "No SDcard available: ");
                                    CommonUtility.showAlert(context, getString(R.string.error_diskspace_title), getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), 0L)));
                                } else {
                                    Log.d("mytag", "Not enough space in SDCard..");
                                    CommonUtility.showAlert(context, getString(R.string.error_diskspace_title), getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), freespace)));
                                }
                                return;
                            }
                        }
                    } else {
                        Log.d("mytag", "onClick: hasSpace else");
                    }
                }
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

                // Labels are tested in a fixed order with contains for the purchase labels and
                // equalsIgnoreCase for the rest; changing a label string changes which branch
                // runs.
                if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.no_subsciption_after_login))) {
                    Log.e("EELCODBG", "koop random no_subsciption_after_login");
                    boolean canPurchase;
                    if (!loggedIn) {
                        if (context instanceof CoreKIWIActivity)
                            ((CoreKIWIActivity) context).callLogin();

                        canPurchase = false;
                    } else {
                        canPurchase = true;
                    }

                    if (InternetUtility.isInternetAvailable(context)) {
                        if (canPurchase) {
                            Log.e("EELCOBUTTON", "preflow");

                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);

                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;

                            try {
                                // Saving the magazine under MAGAZINE_OBJ before the purchase lets
                                // onPurchasesUpdated and onAlertClicked restore it, because those
                                // callbacks read it back instead of relying on this instance's
                                // fields.
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }
                } else if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.download_login))) {
                    Log.e("EELCODBG", "koop random Download");
                    boolean canPurchase;
                    if (!loggedIn) {
                        if (context instanceof CoreKIWIActivity)
                            ((CoreKIWIActivity) context).callLogin();

                        canPurchase = false;
                    } else {
                        canPurchase = true;
                    }

                    if (InternetUtility.isInternetAvailable(context)) {
                        if (canPurchase) {
                            Log.e("EELCOBUTTON", "preflow");

                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);

                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;

                            try {
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }
                } else if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy))) {
                    Log.e("EELCODBG", "koop random Login");
                    Log.d("mytag", "Buy button onClick: ");
                    boolean canPurchase;
                    // Paid editions require login only under loginRequiredForPaidMagazines;
                    // otherwise purchase proceeds while logged out.
                    if (CoreConstant.loginRequiredForPaidMagazines && !loggedIn) {
                        if (context instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) context).callLogin();
                        } else {
                            Log.d("mytag", " Login not Called:: " + context);
                        }
                        canPurchase = false;
                    } else {
                        canPurchase = true;
                    }
                    // onPurchaseFinished and onPurchasesUpdated make the button clickable again.
                    btn_download.setClickable(false);
                    if (InternetUtility.isInternetAvailable(context)) {
                        if (canPurchase) {
                            Log.e("EELCOBUTTON", "preflow");

                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);

                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                            try {
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }
                } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailObj.title);
                    Log.e("MDFK", "Login Status: " + loggedIn);

                    // Free downloads may also require login; a logged-out user gets the login
                    // screen and nothing is queued.
                    if (CoreConstant.loginRequiredForFreeMagazines) {
                        if (!loggedIn) {
                            okToContinue = false;
                            if (context instanceof CoreKIWIActivity) {
                                ((CoreKIWIActivity) context).callLogin();
                            }
                        }
                    }

                    if (okToContinue) {
                        Log.d("mytag", "onClick: downloadOption:" + ReaderConstants.downloadOption);
                        // PDF mode downloads the edition content; EPUB mode prefers an EditionType
                        // 10 child's content URL and falls back to the edition content when none
                        // exists.
                        if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.PDF) {
                            startDownload(false, "");
                        } else if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                            if (editionChildList != null) {
                                if (editionChildList.size() > 0) {
                                    boolean epubAvailable = false;
                                    // EditionType 10 marks an EPUB edition
                                    for (int j = 0; j < editionChildList.size(); j++) {
                                        if (editionChildList.get(j).EditionType == 10) {
                                            Log.d("mytag", "onClick:epubFilePath " + getEpubFilePath(editionChildList.get(j).TypeBasedContent));
                                            epubAvailable = true;
                                            // A non-empty URL makes startDownload fetch the EPUB
                                            // from that address.
                                            startDownload(false, editionChildList.get(j).TypeBasedContent);
                                            break;
                                        } else {
                                            Log.d("mytag", "editionChildList EditionType:" + editionChildList.get(j).EditionType);
                                        }
                                    }
                                    if (!epubAvailable) {
                                        Log.d("mytag", "onClick: epubAvailable NOT AVAILABLE");
                                        startDownload(false, "");
                                    }
                                } else {
                                    Log.d("mytag", "editionChildList 0");
                                    startDownload(false, "");
                                }
                            } else {
                                Log.d("mytag", "editionChildList NULL");
                                startDownload(false, "");
                            }
                        }
                    }
                    Log.e("MDFK", "btn_download: " + btn_download.getText().toString());
                } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
                    Log.d("mytag", "Reading Mode:" + spLib.getPref("PDF"));

                    // Editions opened from search start at page '0' without checking reading mode
                    // or EPUB children.
                    if (isFromSearch) {
                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
                    } else if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.PDF) {
                        checkReadingModeAndOpenMagzine();
                    } else if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                        if (editionChildList != null) {
                            if (editionChildList.size() > 0) {
                                boolean epubAvailable = false;
                                for (int j = 0; j < editionChildList.size(); j++) {
                                    if (editionChildList.get(j).EditionType == 10) {
                                        epubAvailable = true;
                                        // An EPUB already on disk opens in FolioActivity;
                                        // otherwise it is downloaded first and opened when the
                                        // task finishes.
                                        File f = getEpubFilePath(editionChildList.get(j).TypeBasedContent);
                                        if (f.exists()) {
                                            Intent intent = new Intent(getActivity(), FolioActivity.class);
                                            intent.putExtra("epub_source_type", FolioActivity.EpubSourceType.SD_CARD);
                                            intent.putExtra("com.gallelio.epub_asset_path", f.getPath());
                                            intent.putExtra("MagID", magazineDetailObj.id);
                                            startActivityForResult(intent, EPUB_REQ);
                                        } else {
                                            new downloadEpubFile(editionChildList.get(j).TypeBasedContent).execute();
                                        }
                                        break;
                                    }
                                }

                                if (!epubAvailable) {
                                    Log.d("mytag", "! epubAvailable");
                                    checkReadingModeAndOpenMagzine();
                                }
                            } else {
                                checkReadingModeAndOpenMagzine();
                            }
                        } else {
                            Log.d("mytag", "editionChildList NULL");
                            checkReadingModeAndOpenMagzine();
                        }
                    }
                } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                    startDownload(true, "");
                } else if (!btn_download.getText().toString().equalsIgnoreCase(getString(R.string.downloading))) {
                    if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                        startDownload(true, "");
                    } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.downloading))) {
                        startDownload(true, "");
                    }
                }
            } else if (id == R.id.btn_subscribe) {
                // With the subscribe-URL flag, the edition's promo URL wins over the global
                // subscribe URL; when both are empty the tap does nothing.
                if (KIWIConstants.MagazineDetailOpenSubscribeURL) {
                    if (!promoUrl.isEmpty()) {
                        Log.e("url", "onClick: url " + promoUrl);
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("loadWebUrl", "subscribe");
                        intent.putExtra("url", promoUrl);
                        intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                        intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                        startActivity(intent);
                    } else if (!CoreConstant.Subscribe_url.isEmpty()) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("loadWebUrl", "subscribe");
                        intent.putExtra("url", CoreConstant.Subscribe_url);
                        intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                        intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                        startActivity(intent);
                    }
                } else {
                    // Marks the subscribe dialog as open so the next back press only clears this
                    // flag.
                    subscribe = true;
                    Subscribe_Dailog subscribe_dailog = new Subscribe_Dailog();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isNewSubscriptionUI", true);
                    bundle.putBoolean("isFromSubscribeBottom", true);
                    subscribe_dailog.setArguments(bundle);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), subscribe_dailog, "subscribe_dialog");
                    fragmentTransaction.commit();
                }
            } else if (id == R.id.previous_button_detail) {
                remove_fragment_back();
            }

            // Generated cells carry '<item position>,<list index>' tags. A cell labelled 'read'
            // opens that edition from the stored list at the given index at page '0'; any other
            // label shows it on this screen.
            if (v.getTag() != null && !v.getTag().equals("")) {
                String parms = (String) v.getTag();
                String[] params = parms.split(",");
                String indx = params[0];
                String selectedStates = params[1];

                if (String.valueOf(v.getContentDescription()).equals(context.getString(R.string.read))) {
                    List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine((FragmentActivity) this.context, Integer.parseInt(selectedStates));
                    CommonUtility.openMagazine(context, magazineDetailDtos.get(Integer.parseInt(indx)).id, CoreConstant.getMagazineFolder(), "0");
                } else {
                    set_detail(Integer.valueOf(selectedStates), Integer.valueOf(indx), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mytag", "OnClick" + e.getMessage());
        }
    }

    /**
     * Opens list item pos according to the saved reading mode. With no saved mode or the PDF mode
     * it opens the page viewer. Another mode opens the article view when articles were loaded,
     * shows a toast when the loaded list is empty, and falls back to the page viewer when none
     * were loaded.
     */
    private void checkReadingModeAndOpenMagzine() {
        if (spLib.checkSharedPrefs("PDF")) {
            if (articlesList != null) {
                Log.d("mytag", "Article Size ::" + articlesList.size());
                Log.d("mytag", "Pages Size ::" + list.get(pos).numberOfPages);
            }
            if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf))) {
                CommonUtility.openMagazine(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
            } else {
                if (articlesList != null) {
                    if (articlesList.size() > 0) {
                        CommonUtility.openArticle(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0", "");
                    } else {
                        Log.d("mytag", "Article View is Not Available");
                        Toast.makeText(context, getResources().getString(R.string.article_view_unavailble), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("mytag", "Article View is Not Available");
                    CommonUtility.openMagazine(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
                }
            }
        } else {
            Log.d("mytag", "Reading Mode not set yet: ");
            CommonUtility.openMagazine(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
        }
    }

    /**
     * Builds the local EPUB path from the link's base name: a link ending in 'a/b/book.epub' maps
     * to the magazine folder, then the edition id, then '/book.epub'. Only the path is built; the
     * file may not exist.
     */
    private File getEpubFilePath(String downloadLink){
        String epubFileName = FilenameUtils.getBaseName(downloadLink);
        Log.d("mytag", "onClick: epubFilePath:fileName:" + epubFileName);
        String epubFileURL = CoreConstant.getMagazineFolder() + magazineDetailObj.id + "/" + epubFileName + ".epub";
        Log.d("mytag", "onClick: epubFilePath:" + epubFileURL);
        File f = new File(epubFileURL);
        Log.d("mytag", "onClick: path:" + f.exists());
        return f;
    }

    /**
     * The preview is fetched on a background task that opens the demo viewer when done.
     */
    private void startDownloadDemo() {

        new ShowPreviewPDFTask().execute("");
    }

    /**
     * Simple one-button message dialog, used for claim, podcast and test login prompts.
     */
    private void showLoginRequiredDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }

        });

        alertDialogBuilder.show();
    }

    /**
     * This method starts Magazine Download Process
     */
    private void startDownload(boolean update, String url) {
        // Adds the edition's key to currentDownloadList, disables the button, clears the edition
        // folder and queues the download. An empty url takes the edition download, a non-empty one
        // the EPUB download from that url. Queue overflow and duplicate entries only show a toast,
        // and the download service is started either way. Offline, nothing is queued or deleted,
        // but the magazine is still appended to the auto-delete list.
        magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(context);
        downloadedMagzinesforDeleteAuto.add(magazineDetailObj);
        Log.d("mytag", "startDownload: " + downloadedMagzinesforDeleteAuto.size());
        if (InternetUtility.isInternetAvailable(context)) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null) currentDownloadList = new HashMap<>();
            currentDownloadList.put("magazine_" + magazineDetailObj.id, (int) magazineDetailObj.id);
            btn_download.setClickable(false);
            btn_download.setText(R.string.downloading);
            // Both paths clear the folder first; only the non-update path ignores a failure to
            // delete.
            if (update) {
                FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
            } else {
                try {
                    FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
                } catch (Exception e) {
                }
            }
            Log.e("MDFK", "startDownload: " + update);
            QueueHandler.AddQueueStatus status;

            magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(context);

            if (url.equals("")) {
                status = Magazine.startDownloadingMagazineContent(context, magazineDetailObj, CoreConstant.getMagazineFolder());//This method for old EPUB
            } else {
                status = Magazine.startDownloadingEPUBContent(context, magazineDetailObj, CoreConstant.getMagazineFolder(), url);//This method for latest EPUB
            }

            // A full queue or a duplicate is reported but not treated as an error; the service is
            // still started.
            if (status == QueueHandler.AddQueueStatus.queueOverFlow) {
                Toast.makeText(getContext(), getResources().getString(R.string.wait_remaining_downloaded), Toast.LENGTH_LONG).show();
            } else if (status == QueueHandler.AddQueueStatus.alreadyInQueue) {
                Toast.makeText(getContext(), getResources().getString(R.string.magazine_already_downloading), Toast.LENGTH_LONG).show();
            }
            Magazine.startDownloadingMagazineService(context);
        } else {
            CommonUtility.showToast(context, getString(R.string.no_internet_message));
        }
    }

    /**
     * Forwards the result to the home and editions screens first; their static instances may be
     * absent, so failures are swallowed. It then returns unless this screen is visible and shows
     * the same edition. On success it rebuilds the screen, and opens the edition when the button
     * had been disabled by a download started here and openDownloadedMagazine is set. On failure
     * it removes the edition's key and resets the label.
     */
    @Override
    public void onMagazineContentDownloaded(boolean result, MagazineDetailDto magazineDetailObj) {
        Log.d("mytag", "onMagazineContentDownloaded: downloaded: " + result);
        try {
            Editiesfragment.editiesfragment.onMagazineContentDownloaded(result, magazineDetailObj);
        } catch (Exception e) {
        }
        try {
            HomeFragment.homeFragment.onMagazineContentDownloaded(result, magazineDetailObj);
        } catch (Exception e) {
        }
        if (!isVisible()) {
            return;
        }
        if (this.magazineDetailObj == null) {
            Log.d("downloading", "Null");

        } else {
            if (this.magazineDetailObj.id != magazineDetailObj.id) {
                return;
            }
        }
        if (result) {
            Log.e("MDFK", "onMagazineContentDownloaded: Success");
            // startDownload disables the button, so an unclickable button here marks a download
            // started from this screen.
            boolean flag = btn_download.isClickable();


            btn_download.setText(getString(R.string.read));
            btn_download.setClickable(true);
            if (isFromSearch) {
                set_detailFromSearch();
            } else {
                // Rebuilding picks up the new files so the label reads 'read' through
                // setValidText.
                set_detail(index, pos, true);
            }
            if (!flag) {
                if (KIWIConstants.openDownloadedMagazine) {
                    btn_download.performClick();
                }
            }
            if (this.myLoader != null) {
                this.myLoader.dismiss();
            }
            Log.d("mytag", "onMagazineContentDownloaded: Downloaded...");
        } else {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<String, Integer>();
            }
            Long aLong = this.magazineDetailObj.id;
            // Dropping the key lets checkDownloadingStatus_new label the cell again.
            currentDownloadList.remove("magazine_" + this.magazineDetailObj.id);
            if (this.myLoader != null) {
                this.myLoader.dismiss();
            }
            btn_download.setText(getResources().getString(R.string.download));
            CommonUtility.showToast(context, getString(R.string.downloading_failed));
        }
    }

    /**
     * Progress arrives off the UI thread, so the work is posted to the main looper.
     */
    @Override
    public void onMagazineContentDownloadingProgress(final int progress) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Editiesfragment.editiesfragment.onMagazineContentDownloadingProgress(progress);
                } catch (Exception e) {

                }
                try {
                    HomeFragment.homeFragment.onMagazineContentDownloadingProgress(progress);
                } catch (Exception e) {

                }


                if (!isVisible()) {
                    return;
                }

                try {
                    if (magazineDetailObj != null) {

                        // Four cases for the shown edition: in the failed list shows 'failed' at
                        // 0%, not queued hides the loader, at the head of the queue shows this
                        // progress, and queued behind others shows 'waiting' at 0%.
                        if (QueueHandler.shared.checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailObj.id)) {
                            loader.setVisibility(View.VISIBLE);
                            textView15.setText(0 + "%");
                            circleProgressBar.setProgress(0);
                            textView14.setVisibility(View.VISIBLE);
                            textView14.setText(getResources().getString(R.string.failed));
                        } else if (!QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineDetailObj.id)) {
                            Log.d("downloading", "invisble");
                            loader.setVisibility(View.GONE);
                        } else if (magazineDetailObj.id == QueueHandler.shared.getFromQueue().magazineDetailDto.id) {
                            loader.setVisibility(View.VISIBLE);
                            textView15.setText(progress + "%");
                            circleProgressBar.setProgress(progress);
                            textView14.setVisibility(View.GONE);
                        } else {
                            loader.setVisibility(View.VISIBLE);
                            textView15.setText(0 + "%");
                            circleProgressBar.setProgress(0);
                            textView14.setVisibility(View.VISIBLE);
                            textView14.setText(getResources().getString(R.string.waiting));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "run: EXC::: " + e);
                }
            }
        });


    }


    /**
     * Runs when the user confirms the download alert after a purchase; the string and flag
     * arguments are not used. It restores the magazine from MAGAZINE_OBJ, notifies the server with
     * '&Purchased=1' and immediately relabels the button. When the server answers, it fetches the
     * price again and rebuilds the view, re-adding it through reloadFragment if it is not
     * attached.
     */
    @Override
    public void onAlertClicked(final String string, final Object object, boolean bl) {
        //Re-select magazine for more upadted data
        try {
            magazineDetailObj = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
        }
        Log.d("billing", "onAlertClicked: MagazineDetailKIWI" + magazineDetailObj.storeKitIdentifier);
        try {
            if (context != null) {
                String downloadURL = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id);
                // The purchase marker is appended to the download URL; the response is only
                // logged.
                downloadURL = downloadURL + "&Purchased=1";
                Log.e("billing", "downloadUrl : " + downloadURL);

                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(downloadURL, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("billing", "result : " + result);
                        // Re-select magazine for more upadted data
                        getUpdatedPrice(magazineDetailObj);

                        // refreashFragment rebuilds in place; if that leaves the fragment
                        // detached, or it was never added, reloadFragment re-adds the 'MDetail'
                        // fragment.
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

                Log.d("billing", "onAlertClicked:btn_download Text Before:: " + btn_download.getText().toString());
                btn_download.setText(context.getResources().getString(R.string.download));
                btn_download.setClickable(true);
                setValidText(magazineDetailObj, true, btn_download.getId());
                Log.d("billing", "onAlertClicked:btn_download Text:: " + btn_download.getText().toString());
                Log.d("billing", "onAlertClicked:btn_download Text:: " + btn_download.getVisibility());
                Bundle bundle = new Bundle();


            } else {
                Log.d("billing", "onAlertClicked: getActivity Null ");
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onAlertClicked: EXC: " + e);
        }
    }

    /**
     * With a non-empty back stack, pops it at once and adds the fragment tagged 'MDetail' back
     * into the content container with the back-stack name 'MDetail'. Nothing happens when no
     * fragment has that tag.
     */
    private void reloadFragment() {
        try {
            if (CoreKIWIActivity.fragmentManager.getBackStackEntryCount() > 0) {

                Log.e("billing", " Alert pos: " + pos + "index: " + index + "listing: " + listing + "lastAddedData: " + lastAddedData + " personel: " + personel + " type: " + type);

                Log.d("billing", "reloadFragment: getBackStackEntryCount:" + CoreKIWIActivity.fragmentManager.getBackStackEntryCount());
                Fragment fragmentPopUpFragment = CoreKIWIActivity.fragmentManager.findFragmentByTag("MDetail");
                if (fragmentPopUpFragment != null) {

                    Log.d("billing", "reloadFragment: Fragment Not NUll ");
                    FragmentTransaction ft = CoreKIWIActivity.fragmentManager.beginTransaction();
                    CoreKIWIActivity.fragmentManager.popBackStackImmediate();

                    Log.d("billing", "reloadFragment: Fragment Removed: " + isAdded());
                    ft.add(CoreKIWIActivity.getkiwicontent_layout(), fragmentPopUpFragment);
                    ft.addToBackStack("MDetail");
                    ft.commit();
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
     * Callback for the store-list fetch started in set_detail or onCreateView; a null list only
     * dismisses the loader.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazine1, int index) {
        Log.e("index-finder", index + "");
        if (this.myLoader != null) {
            this.myLoader.dismiss();
        }
        if (magazine1 != null) {

            Log.d("mytag", "Onmagazineloaded: " + magazine1.size());
            OnmagazineloadedLoop(magazine1, index);

        }

    }

    /**
     * Stores the fetched list under index, then repeats set_detail with the remembered arguments.
     * This second call finds the stored list and builds the screen.
     */
    void OnmagazineloadedLoop(List<MagazineDetailDto> magazine1, int index) {
        Log.d("mytag", "OnmagazineloadedLoop: ");
        FileUtility.writemagazine((FragmentActivity) context, magazine1, index);


        if (myLoader != null && myLoader.isShowing()) {
            myLoader.dismiss();
        }


        set_detail(tempIndex, tempPos, tempFirst);

    }


    /**
     * Keeps the loaded articles, stores them for this edition id and notifies the content
     * listener, which redraws the page index. A null result changes nothing.
     */
    @Override
    public void Onmagazinecontentloaded(final List<MagazineDetailcontentDto> magazinecontent, final long objid) {

        if (magazinecontent != null) {
            if (articlesList == null) {
                articlesList = new ArrayList<>();
            }
            articlesList = magazinecontent;
            Log.e("mytag", " ContentLoaded: " + articlesList.size());
            FileUtility.writemagazinecontent((FragmentActivity) context, magazinecontent, objid);

            contentWriteListener.contentWritten();
        }
    }

    /**
     * Content is now on disk, so setContentData can read and draw it.
     */
    @Override
    public void contentWritten() {
        Log.e("contentWritten", "setting Content Data: ");
        setContentData();

    }

    /**
     * Replaces the child list and redraws video and podcast rows, stopping playing audio first.
     * Tests already fetched are appended after them. If the tests have not been requested yet, the
     * request starts here and adds them when it answers. A null list is ignored.
     */
    @Override
    public void onChildrenLoaded(List<EditionChildren> editionList) {
        if (editionList != null) {
            editionChildList = editionList;
            Log.d("mytag", "onChildrenLoaded:editionList:: " + editionList.size());
            if (editionChildList.size() > 0) {
                Log.d("mytag", "onChildrenLoaded: stopPlayer");
                stopPlayer();

                ll_edition_child.removeAllViews();
                ll_edition_child.setVisibility(View.VISIBLE);
                tv_podcast_title.setVisibility(View.VISIBLE);
                for (int i = 0; i < editionList.size(); i++) {

                    addEditionTypeData(editionList.get(i), i);
                }

            } else {
                Log.d("mytag", "onChildrenLoaded: editionChildList 0  ll_edition_child GONE:..... ");
                ll_edition_child.setVisibility(View.GONE);
                tv_podcast_title.setVisibility(View.GONE);
            }
            // Tests already fetched are appended after the edition rows; with no children the
            // container is cleared first.
            if (testObjects != null) {
                if (testObjects.size() > 0) {
                    Log.d("mytag", "onChildrenLoaded: testObjects::::" + testObjects.size());
                    if (editionChildList.size() == 0) {
                        ll_edition_child.removeAllViews();
                    }

                    for (int i = 0; i < testObjects.size(); i++) {
                        addTestData(testObjects.get(i), i);
                    }

                } else {
                    if (editionChildList.size() == 0) {
                        Log.d("mytag", "onChildrenLoaded: editionChildList 0 testObjects 0 ll_edition_child GONE:..... ");
                        ll_edition_child.setVisibility(View.GONE);
                        tv_podcast_title.setVisibility(View.GONE);
                    }
                }
            } else {
                getQuestionsAnswers(true);
            }
        } else {
            Log.d("mytag", "onChildrenLoaded: editionList NULL ");
        }

    }

    /**
     * Builds one row for a child edition. Rows are added only for types 3 (video icon, progressive
     * stream) and 8 (podcast icon, HLS stream); for other types the row is built but not added. A
     * tap needs a logged-in user and a button reading 'read', otherwise it shows the
     * subscription-required dialog.
     */
    public void addEditionTypeData(final EditionChildren edition, int position) {
        Log.d("mytag", "addEditionTypeData: " + edition.Title);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.podcast_edition_row_layout, ll_edition_child, false);
        ImageView img_podcast = rowView.findViewById(R.id.img_podcast);
        ImageView iv_child_type = rowView.findViewById(R.id.iv_child_type);
        TextView tv_pod_title = rowView.findViewById(R.id.tv_pod_title);
        TextView tv_edition_subtype = rowView.findViewById(R.id.tv_edition_subtype);
        TextView tv_pod_edition_date = rowView.findViewById(R.id.tv_pod_edition_date);
        TextView tv_edition_duration = rowView.findViewById(R.id.tv_edition_duration);
        tv_pod_title.setText(edition.Title);
        tv_edition_subtype.setText(Edition.Type.getEditionSubType(edition.EditionType));
        // Publish date shown as '<day> <month name>' via getDate.
        tv_pod_edition_date.setText(getDate(edition.PublishDate));
        if (!edition.Thumbnail.isEmpty()) {
            Picasso.with(getActivity()).load(edition.Thumbnail).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(img_podcast);
        } else {
            Picasso.with(getActivity()).load(com.example.nmreaderlib.R.drawable.no_image_default).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(img_podcast);
        }

        if (edition.EditionType == 3) {
            iv_child_type.setImageResource(R.drawable.ic_video);
            // calculateDuration returns playDuration as it stands at call time; its listener
            // writes the row text once the stream reports its duration.
            String totalTime = calculateDuration(edition, tv_edition_duration, true, position);
            String time = getAudioDuration(edition.TypeBasedContent);
            tv_edition_duration.setText(String.valueOf(totalTime));
            Log.d("mytag", ": totalTime video 3::" + time);
            Log.d("mytag", ": totalTime::" + totalTime);
        } else if (edition.EditionType == 8) {
            iv_child_type.setImageResource(R.drawable.podcast);
            String time = getAudioDuration(edition.TypeBasedContent);
            String totalTime = calculateDuration(edition, tv_edition_duration, false, position);
            tv_edition_duration.setText(totalTime);
            Log.d("mytag", ": totalTime podcast 8::" + time);
            Log.d("mytag", ": totalTime::" + totalTime);
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("mytag", "rowView: stopPlayer");
                // Any playing stream stops before the tapped child starts.
                stopPlayer();
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                Log.d("mytag", "onClick: rowView EditionType::: " + edition.EditionType);
                if (loggedIn) {
                    if (btn_download.getText().toString().equals(getResources().getString(R.string.read))) {
                        if (edition.EditionType == 3) {
                            showBottomPodcastPlayer(edition, false, tv_edition_duration);
                        } else if (edition.EditionType == 8 || edition.EditionType == 4) {
                            showBottomPodcastPlayer(edition, true, tv_edition_duration);
                        }
                    } else {
                        showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                    }

                } else {
                    showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                }
            }
        });
        Log.d("mytag", "addEditionTypeData: tv_edition_duration:" + tv_edition_duration.getText().toString());
        // Only video and podcast rows make the section title visible.
        if (edition.EditionType == 3 || edition.EditionType == 8) {
            tv_podcast_title.setVisibility(View.VISIBLE);
            ll_edition_child.addView(rowView);
        } else {
            tv_podcast_title.setVisibility(View.GONE);
        }
    }


    /**
     * Stops, releases and clears the activity's mini player only when the shared player is
     * playing; a paused or idle player is left as it is.
     */
    private void stopPlayer() {
        try {
            Log.d("mytag", "stopPlayer: " + CoreKIWIActivity.ll_podcast_player.getChildCount());
            if (simpleExoplayer != null) {
                if (simpleExoplayer.isPlaying()) {
                    simpleExoplayer.stop();
                    simpleExoplayer.release();
                    Log.d("mytag", "rowView: simpleExoplayer Stopped...");
                    CoreKIWIActivity.ll_podcast_player.removeAllViews();
                } else {
                    Log.d("mytag", "rowView: simpleExoplayer Not playing.." + simpleExoplayer.getPlaybackState());
                }
            } else {
                Log.d("mytag", "rowView: simpleExoplayer Null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytaf", "stopPlayer: " + e);
        }
    }


    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss when at least an hour. 125,000 ms gives '02:05'
     * and 3,725,000 ms gives '01:02:05'. Hours wrap at 24, so 25 hours shows as '01'.
     */
    public static String convertMillieToHMmSs(long millie) {

        long seconds = (millie / 1000) % 60;
        long minutes = (millie / 1000) / 60 % 60;
        long hours = (millie / 1000) / 3600 % 24;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);

        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }

    }


    /**
     * Parses a 'yyyy-MM-dd'T'HH:mm:ss.SSS' timestamp and returns '<two-digit day> <full month
     * name>' by splitting the formatted text on '/'. On a parse failure it returns a single space.
     */
    public String getDate(String othertime) {
        String day = "", month = "";
        try {
            Date mydate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(othertime);
            String strdate = new SimpleDateFormat("dd/LLLL/yyyy HH:mm:ss aaa z").format(mydate);
            Log.d("mytag", "getDate: newDate " + strdate);
            day = strdate.split("/")[0];
            month = strdate.split("/")[1];
            Log.d("mytag", "getDate: day " + day);
            Log.d("mytag", "getDate: monthString " + month);
        } catch (Exception e) {

            e.printStackTrace();
            Log.d("mytag", "getDate: EXC:: " + e);
        }
        return day + " " + month;
    }

    /**
     * Rebuilds the view on each resume through refreashFragment and registers again as the
     * download listener. When screen recording is enabled it logs a screen view and an edition
     * detail event, adding the edition id and title when a magazine is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(getActivity()==null)
        {
            refreashFragment();
            Log.d("mytag", "onResume: getActivity:"+getActivity());
        }
        else
        {
            Log.d("mytag", "onResume: Context not null");
        }

        Log.d("billing", "onResume: MagazineDetailKIWI:"+getActivity());
        refreashFragment();

        if (KIWIConstants.enableRecordScreen) {
            try {
                // Obtain the FirebaseAnalytics instance.
                FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Magazine Detail Screen");
                bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
                if (magazineDetailObj != null) {
                    Log.d("mytag", "onResume: RecordScreen magazineDetailObj added:");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_ID, this.getClass().getSimpleName() + "_" + magazineDetailObj.id);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, this.getClass().getSimpleName() + "_" + magazineDetailObj.id);

                    bundle.putString("EditionID", String.valueOf(magazineDetailObj.id));
                    bundle.putString("Edition_Name", String.valueOf(magazineDetailObj.title));

                }else {
                    Log.d("mytag", "onResume: RecordScreen magazineDetailObj Null:");
                }

                // Both events carry the same bundle; analytics failures are logged and ignored.
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
                mFirebaseAnalytics.logEvent("Edition_Detail_View", bundle);
                Log.d("mytag", "onResume: MDetail Screen Recorded");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.d("mytag", "onResume: MDetail EXC:"+e);
            }
        }
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

    }

    /**
     * Requests ads for the 'ads' page of this store, with 0 for tablets and 1 otherwise. It
     * displays the first ad whose ScreenINT is 9 and Position is 0. Example: ads with (9,1) then
     * (9,0) display the second one.
     */
    public void getNewAdPositions() {
        String StoreKey= Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        int OS_type=0;
        boolean isTablet= CommonUtility.isTablet(context);
        if(isTablet)
        {
            OS_type=0;
        }
        else
        {
            OS_type=1;
        }

        String MAGAZINE_DETAIL_PAGE = "ads";

        Log.d("mytag", "getNewAdPositions: StoreKey" + StoreKey);

        APIService apiInterface = APIClient.getRetrofit().create(APIService.class);
        Call<List<AdDTO>> publicationListCall = apiInterface.getNewAdsPositions(MAGAZINE_DETAIL_PAGE, StoreKey, OS_type, 1, 1);

        publicationListCall.enqueue(new retrofit2.Callback<List<AdDTO>>() {
            @Override
            public void onResponse(Call<List<AdDTO>> call, Response<List<AdDTO>> response) {
                if (response.isSuccessful()) {
                    List<AdDTO> adsDTO1 = response.body();
                    Log.d("mytag", "NEW AD: " + (adsDTO1 != null ? adsDTO1.size() : null));
                    if (adsDTO1 != null && adsDTO1.size() > 0) {

                        AdDTO adstop = null;
                        for (int i = 0; i < adsDTO1.size(); i++) {
                            adstop = adsDTO1.get(i);
                            if (adstop.ScreenINT == 9 && adstop.Position == 0) {
                                // set top ad
                                break;
                            }
                            // A non-matching ad is discarded, so after the loop adstop is non-null
                            // only when a match was found.
                            adstop = null;
                        }

                        if(adstop!=null)
                        {
                            displayAdDetails(adstop);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AdDTO>> call, Throwable t) {
                Log.d("mytag", "NEW AD: onFailure " + t);
            }
        });
    }

    /**
     * Shows the ad container and adds the view built by AdManager; failures are logged and leave
     * the container as it was.
     */
    private void displayAdDetails(AdDTO adsDTO)
    {

        LinearLayout mainAdLayout = viewroot.findViewById(R.id.ads_container_details);

        try{

            mainAdLayout.setVisibility(View.VISIBLE);
            LayoutInflater layoutInflater = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());
            View adView = AdManager.createNewView(layoutInflater, mainAdLayout, adsDTO, getActivity(), true, false);
            mainAdLayout.addView(adView);

            Log.d("mytag", "displayAdDetails::");

        } catch (Exception e) {
            Log.d("mytag", "displayAdDetails: EXC:"+e);
        }
    }

    /**
     * The button is made clickable again for every result. Results 0 and 7 show the download alert
     * with this fragment as listener, notify the server with '&Purchased=1' and set the label to
     * 'download'. Result 1 shows a retry alert. Other results change nothing else.
     */
    @Override
    public void onPurchaseFinished(Object magObj, SubscriptionDto subscription, int result, String transactionId, String purchaseId) {
        btn_download.setClickable(true);
        Log.e("MDFKIWI","onPurchaseFinished: "+result);
        switch (result) {
            case 0: // OK
                CommonUtility.showDownloadAlert(context, getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magObj, MagazineDetailFragmentKIWI.this);
                String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id) + "&Purchased=1";
                Log.e("Data", "downloadUrl : " + downloadUrl);
                try {
                    new CommonAsyncTask(downloadUrl,
                            new CommonAsyncTask.OnAsyncTaskComplete() {
                                @Override
                                public void onTaskComplete(String result) {
                                    Log.e("Data", "result : " + result);
                                }
                            }).execute();
                }catch (Exception e2) {
                    e2.printStackTrace();
                }
                btn_download.setText(context.getResources().getString(R.string.download));
                break;
            case 1: // cancelled
                Log.e("MDFKIWI","onPurchaseFinished: ERROR_CANCELLED");
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
            case 7: // already owned
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magObj, MagazineDetailFragmentKIWI.this);
               String downloadUrlalready = CoreApiConstants.getMagazineDownloadUrl(getActivity(), magazineDetailObj.id) + "&Purchased=1";
                Log.e("Data", "downloadUrl : " + downloadUrlalready);
                try {
                    new CommonAsyncTask(downloadUrlalready,
                            new CommonAsyncTask.OnAsyncTaskComplete() {
                                @Override
                                public void onTaskComplete(String result) {
                                    Log.e("Data", "result : " + result);
                                }
                            }).execute();
                }catch (Exception e2) {
                    e2.printStackTrace();
                }
                btn_download.setText(getResources().getString(R.string.download));
                break;
        }
    }
    //BILLING
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // Play Billing result handler. It restores the magazine saved under MAGAZINE_OBJ so the
        // product id matches the purchase started from onClick. OK passes the purchases on for
        // acknowledgement. ITEM_ALREADY_OWNED queries owned in-app purchases and handles those. A
        // cancelled purchase shows a retry alert, and other codes show a toast with the debug
        // message.
        try {
            if (getActivity() == null) {
                Log.d("billing", "onPurchasesUpdated: getActivity Null Before:"+this.context);
                Log.d("billing", "onPurchasesUpdated: getActivity Null:"+this.context);
            }
            else
            {
                this.context=getActivity();
                Log.d("billing", "onPurchasesUpdated: getActivity Not Null:"+getActivity());
            }
            try {
                magazineDetailDto1 = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
            }
            // When the saved copy cannot be read, the current magazine and PRODUCT_ID stay as they
            // were.
            if (magazineDetailDto1 != null) {
                this.PRODUCT_ID = magazineDetailDto1.storeKitIdentifier;
                this.magazineDetailObj = magazineDetailDto1;
            }

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                // OK Payment
                btn_download.setClickable(true);
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI "+PRODUCT_ID);
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI OK::" + purchases);
                if (context != null)
                    handleSinglePurchasesMagazineDetail(context, purchases, CoreKIWIActivity.billingClient, PRODUCT_ID,this,magazineDetailObj);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // ALREADY OWNED
                Log.d("billing", "onPurchasesUpdated: Result ITEM_ALREADY_OWNED");
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI "+PRODUCT_ID);
                // The already-owned result carries no purchase list, so owned in-app purchases are
                // queried and run through the same handler.
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
                CoreKIWIActivity.billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> alreadypurchases) {
                        if (alreadypurchases.size() > 0) {
                            if (context != null) {
                                btn_download.setClickable(true);
                                MagazineDetailFragmentKIWI.this.handleSinglePurchasesMagazineDetail(context, alreadypurchases, CoreKIWIActivity.billingClient, PRODUCT_ID,MagazineDetailFragmentKIWI.this,magazineDetailObj);
                            }
                        }
                    }
                });
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                Log.d("billing", "onPurchasesUpdated: Result USER Canceled");
                // The retry alert needs an attached activity; the button is re-enabled either way.
                if (getActivity() != null && context!=null) {
                    Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();
                    CommonUtility.showAlert(context, context.getResources().getString(R.string.purchase_error_title), context.getString(R.string.try_again_message));
                }
                btn_download.setClickable(true);
            }
            else  {
                // Handle any other error codes.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.failure_please_try_again_later) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                else {
                    Log.d("billing", "onPurchasesUpdated: Error. ");
                    if(context!=null)
                    Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again_later) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("billing", "onPurchasesUpdated: "+e);
        }
    }

    // SHOW BOTTOM PLAYER
    private void showBottomPodcastPlayer(EditionChildren editionChildren, boolean bottom,TextView tv_list_play_time)
    {
        // Plays a child edition. bottom true uses an HLS source and a mini player in the
        // activity's podcast bar, with the full sheet opened by tapping the track name. bottom
        // false uses a progressive source and opens the full sheet at once with a 1000-pixel
        // player. Failures are logged and swallowed.
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View poview = inflater.inflate(R.layout.podcast_player_bottom, ll_edition_child, false);

            ImageView iv_exo_play_pause = poview.findViewById(R.id.iv_play_pause);
            TextView tv_app_name = poview.findViewById(R.id.tv_track_name);
            ImageView iv_cancel = poview.findViewById(R.id.iv_close_track);

            //TOP PLAYER
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
            bottomSheetDialog.setContentView(R.layout.play_media_exoplayer_popup_layout);
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.setCanceledOnTouchOutside(false);
            bottomSheetDialog.getWindow();

            exoplayerView = bottomSheetDialog.findViewById(R.id.exoPlayerp);
            ImageView iv_bk_press = bottomSheetDialog.findViewById(R.id.ib_back_podcast);
            ImageView iv_imagep = bottomSheetDialog.findViewById(R.id.iv_track_imagep);
            TextView tv_namep = bottomSheetDialog.findViewById(R.id.tv_track_namep);
            TextView tv_sub_name = bottomSheetDialog.findViewById(R.id.tv_edition_subtypep);
            SeekBar seekBar = bottomSheetDialog.findViewById(R.id.sb_track);
            tv_play_time = bottomSheetDialog.findViewById(R.id.tv_play_time);
            tv_total_time = bottomSheetDialog.findViewById(R.id.tv_total_time1);

            Log.d("mytag", "showBottomPodcastPlayer: getChildCount:::" + CoreKIWIActivity.ll_podcast_player.getChildCount());

            try {
                // Any earlier mini player is removed so only one sits in the podcast bar.
                int count=CoreKIWIActivity.ll_podcast_player.getChildCount();
                if (count > 0) {

                    for(int i= 0; i<count; i++)
                    {
                        ImageView iv_cancle = CoreKIWIActivity.ll_podcast_player.getChildAt(i).findViewById(R.id.iv_close_track);
                    }
                     CoreKIWIActivity.ll_podcast_player.removeAllViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "showBottomPodcastPlayer: Exc::" + e);
            }

            DefaultTrackSelector trackSelector = new DefaultTrackSelector();


            Uri uri_line_separator = Uri.parse(editionChildren.TypeBasedContent);
            // Whatever the shared player held is dropped and a new one is built, releasing it
            // first if it is playing.
            if (simpleExoplayer != null) {
                if (simpleExoplayer.isPlaying()) {
                    Log.d("mytag", "showBottomPodcastPlayer Already: Playing...");

                    simpleExoplayer.stop();
                    simpleExoplayer.release();
                    simpleExoplayer = null;
                } else
                    simpleExoplayer = null;
            }
            if (simpleExoplayer == null) {
                Log.d("mytag", "showBottomPodcastPlayer initialized Player " + uri_line_separator);
                simpleExoplayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
            }


            BaseMediaSource mediaSource = null;

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "agent");
            Uri videoUri = Uri.parse(editionChildren.TypeBasedContent);
            // Video rows use a progressive source and podcast rows an HLS source, matching
            // calculateDuration.
            if (!bottom) {
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
            } else {
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
            }

            exoplayerView.setPlayer(simpleExoplayer);

            simpleExoplayer.prepare(mediaSource);
            // Start playback as soon as the player is ready.
            simpleExoplayer.setPlayWhenReady(true);
            exoplayerView.setControllerHideOnTouch(false);  //controller is not hidden on touch.
            exoplayerView.setControllerShowTimeoutMs(0); //controller top bar will always be visible

            tv_app_name.setText(editionChildren.Title);
            iv_exo_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);

            // On show, the sheet is stretched to the window height and expanded.
            bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    BottomSheetDialog d = (BottomSheetDialog) dialog;
                    setupFullHeight(d);
                }
            });

            // Closing the mini player hides the bar and stops and releases the shared player.
            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CoreKIWIActivity.ll_podcast_player.setVisibility(View.GONE);
                    simpleExoplayer.stop();
                    simpleExoplayer.release();

                }
            });

            tv_app_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CoreKIWIActivity.ll_podcast_player.setVisibility(View.GONE);
                    bottomSheetDialog.show();
                }
            });
            // Toggles playback and swaps the icon to match the new state.
            iv_exo_play_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pause/play
                    if (simpleExoplayer.isPlaying()) {
                        simpleExoplayer.pause();
                        iv_exo_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                    } else {
                        simpleExoplayer.play();
                        iv_exo_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                    }
                }
            });

            if (editionChildren.Thumbnail.isEmpty() == false) {
                Picasso.with(getActivity())
                        .load(editionChildren.Thumbnail)
                        .placeholder(com.example.nmreaderlib.R.drawable.no_image_default)
                        .into(iv_imagep);
            } //setting Image

            tv_namep.setText(editionChildren.Title);
            tv_sub_name.setText(Edition.Type.getEditionSubType(editionChildren.EditionType) + " " + editionChildren.PublicationDate);

            Log.d("mytag", "playerSetup:Duration: " + simpleExoplayer.getDuration());

            // Starts the repeating seek-bar and time update for this stream.
            seekbarchange(tv_list_play_time, seekBar);

            // In mini-player mode the back arrow returns to the podcast bar; in video mode it just
            // closes the sheet.
            iv_bk_press.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bottom) {
                        CoreKIWIActivity.ll_podcast_player.setVisibility(View.VISIBLE);
                        bottomSheetDialog.dismiss();
                    } else {
                        bottomSheetDialog.dismiss();
                    }
                }
            });

            // Mini-player mode shows the bar with only the new player view and a 400-pixel player;
            // the sheet stays hidden until the track name is tapped.
            if (bottom) {
                CoreKIWIActivity.ll_podcast_player.setVisibility(View.VISIBLE);
                CoreKIWIActivity.ll_podcast_player.removeAllViews();
                CoreKIWIActivity.ll_podcast_player.addView(poview);

                iv_imagep.setVisibility(View.VISIBLE);

                exoplayerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));

            } else {
                iv_imagep.setVisibility(View.GONE);
                bottomSheetDialog.show();
                exoplayerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000));

            }

        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("mytag", "showBottomPodcastPlayer:EXC: " + exception);
        }

    }
    /**
     * Sets the bottom sheet's height to the window height and expands it, so the player fills the
     * screen.
     */
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        (( Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Requires the fragment's context to be an Activity, since the window manager is read from
        // it.
        return displayMetrics.heightPixels;
    }


    /**
     * Shows the already-owned alert, then notifies the server with '&Purchased=1' and resets the
     * label to 'download'. The server response is only logged.
     */
    private void showMagazineAlreadyOwnedAlert(final Activity context) {
        if (null != context) {
            try {
                CommonUtility.showDownloadAlert(context, context.getString(R.string.purchase_success_title), context.getString(R.string.already_owned), magazineDetailObj, this);
            } catch (Exception exc) {
                exc.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: " + exc);
            }
        }
        try {
            String downloadUrl;
            downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id) + "&Purchased=1";
            Log.e("Data", "downloadUrl : " + downloadUrl);
            new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    Log.e("Data", "result : " + result);
                }
            }).execute();

            btn_download.setText(context.getResources().getString(R.string.download));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC2:: " + e);
        }
    }

    /**
     * Shows the purchase-success or already-owned alert, notifies the server with '&Purchased=1'
     * and resets the label to 'download'; it does nothing while detached.
     */
    public void showMagazineDownloadAlert(final Activity context, boolean showSuccess) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (getActivity() != null) {
            if (showSuccess) {
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magazineDetailObj, this);
            } else {
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magazineDetailObj, this);
            }

            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id) + "&Purchased=1";
            Log.e("billing", "downloadUrl : " + downloadUrl);

            try {
                new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("billing", "result : " + result);
                    }
                }).execute();
            } catch (Exception exc) {
                exc.printStackTrace();

            }
            btn_download.setText(getResources().getString(R.string.download));
        }
    }

    /**
     * Matches each purchase's first product against PRODUCT_ID. A purchased, unacknowledged item
     * is acknowledged, and on success the download alert is shown on the UI thread. An
     * acknowledged item shows the already-owned alert. Pending and unspecified states only show a
     * toast.
     */
    void handleSinglePurchases(final Activity context, List<Purchase> purchases, BillingClient billingClient, String PRODUCT_ID) {


        Log.d("billing", "handleSinglePurchases: ");
        for (final com.android.billingclient.api.Purchase purchase : purchases) {
            //if item is purchased
            if (PRODUCT_ID.equals(purchase.getProducts().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                            new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        //if purchase is acknowledged

                                        context.runOnUiThread(new Runnable() {
                                            public void run() {

                                                showMagazineDownloadAlert(context, true);
                                            }
                                        });

                                        Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");
                                        Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                                    }

                                }
                            });
                } else {

                    Log.d("billing", "handleSinglePurchases: Already Owned");

                    context.runOnUiThread(new Runnable() {
                        public void run() {

                            // Update The UI
                            showMagazineAlreadyOwnedAlert(context);
                        }
                    });

                    Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");
                    Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                }
            } else if (PRODUCT_ID.equals(purchase.getProducts().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Log.d("billing", "handleSinglePurchases: PENDING ");
                Toast.makeText(context, context.getResources().getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
            } else if (PRODUCT_ID.equals(purchase.getProducts().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                //status of purchase is Unknown.
                Toast.makeText(context, context.getResources().getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
            }
        }


    }


    /**
     * Dialog shown when a page or highlight is requested before the edition is downloaded; both
     * dismiss and cancel close it.
     */
    public void showNotDownloadedAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(com.example.nmreaderlib.R.string.cannot_open_document);
        alert.setMessage(getResources().getString(com.example.nmreaderlib.R.string.cannot_open_document_message));
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(com.example.nmreaderlib.R.string.dismiss),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                    }
                });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Parses the local edition at the magazine folder for this id. When it reports children, the
     * child list is requested from the server and arrives in onChildrenLoaded. Otherwise, or on
     * any error, the section title is hidden.
     */
    public void getVideoAndPodcast() {
        Log.d("mytag", "getVideoAndPodcast: " + magazineDetailObj.id);
        try {

            String path = CoreConstant.getMagazineFolder() + magazineDetailObj.id + "/";
            Log.d("mytag", "getVideoAndPodcast: path::" + path);

            new ParseEdition().handleApiRequest(context, path, null, new OnEditionParsed() {
                @Override
                public void onSuccess(Edition edition) {
                    Log.d("mytag", "onSuccess: edition:" + edition.Title);
                    hasChildren = edition.isHasChildren();
                    Log.d("mytag", "onSuccess: hasChildren:: " + hasChildren);
                    Log.d("mytag", "onSuccess: getChildrenCollection:: " + edition.getChildrenCollection());
                    edition.getChildrenCollection();
                    try {
                        if (hasChildren) {
                            Article.getEditionChildrenSON(CoreApiConstants.getMagazineChildUrl(magazineDetailObj.id), MagazineDetailFragmentKIWI.this);
                        } else {
                            tv_podcast_title.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "getEditionChildrenSON EXC::: " + e);
                        tv_podcast_title.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    Log.d("mytag", "onError: " + errorCode);
                    tv_podcast_title.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getVideoAndPodcast: EXC: " + e);
            tv_podcast_title.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the file at path plus name and builds a JSONArray from it, logging its length; file
     * and JSON failures are logged and nothing is returned.
     */
    public void getChildrenJSON(String path, String childsonString) {
        FileInputStream inputStream = null;
        InputSource inputSource = null;
        try {
            inputStream = new FileInputStream(path + childsonString);
            inputSource = new InputSource(inputStream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("mytag", "getChildrenJSON execute: EXC1: " + e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getChildrenJSON execute: EXC: " + e);
        }
        if (inputStream != null && inputSource != null) {
            try {

                JSONArray results = new JSONArray(inputSource);
                Log.d("mytag", "getChildrenJSON: JSONArray " + results.length());
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("mytag", "getChildrenJSON: EXC::" + e);
            }
        }
    }

    /**
     * True when the id appears in the downloaded list read by updatePreviouslyDownloadedMagazines;
     * false when that list is null or empty.
     */
    public boolean isMagazineDownloaded(MagazineDetailDto magazineDetailObj) {

        if (null != this.previouslyDownloadedMagazines && this.previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto magazineDto : this.previouslyDownloadedMagazines) {
                if (magazineDetailObj.id == magazineDto.id) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Handles results only when data is present. A 'PDFVIEW' action with RESULT_OK opens the
     * edition when the button reads 'read', or shows a toast otherwise. Any other result with data
     * replays a tap on the download button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("mytag", "onActivityResult: MagazineDetailKIWI requestCode " + requestCode);
        if (data != null) {
            try {
                if ("PDFVIEW".equals(data.getAction()) && resultCode == Activity.RESULT_OK) {
                    Log.d("mytag", "onActivityResult: Text: " + btn_download.getText().toString());
                    //resultCode -1 means RESULT_OK

                    if (btn_download.getText().toString().equals(getString(R.string.read))) {
                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");

                    } else {
                        Log.d("mytag", "onActivityResult: Magazine not downloaded ");
                        Toast.makeText(context, "Magazine not Downloaded yet", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onClick(btn_download);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("mytag", "onActivityResult: OnClick" + e.getMessage());
            }

        }
    }

    /**
     * The context must be an Activity; the cast throws otherwise.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
        Log.d("billing", "onAttach: MagazineDetailKIWI:");
        Log.d("fragment", "onAttach: MagazineDetailKIWI:");

    }


    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("billing", "onDetach: ");
        // Nulls view1, so view lookups after detachment must check it.
        view1 = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("billing", "onSaveInstanceState: MagazineDetail ");
    }
    /**
     * Posts a runnable that reschedules itself every 50 ms, whether or not playback is active.
     * While playing it sets the bar to position × 100 ÷ duration and the elapsed time as hh:mm:ss.
     * Example: position 30,000 of 120,000 ms gives progress 25, and 3,725,000 ms shows '01:02:05'.
     */
    private void seekbarchange(final TextView tv_edition_duration, final SeekBar sb_track) {

        if (simpleExoplayer.isPlaying()) {
            sb_track.setMax((int) simpleExoplayer.getDuration() / 1000);
            Log.d("mytag", "Duration " + simpleExoplayer.getDuration());

        }


        // Updates the seek bar and play time every 50 ms while playing
        handler.postDelayed(new Runnable() {
            public void run() {
                if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {

                    calculateTotalTime(tv_edition_duration);
                    sec = simpleExoplayer.getCurrentPosition();
                    sb_track.setProgress((int) ((sec * 100 / simpleExoplayer.getDuration())));

                    Log.d("mytag", "Run:" + sec + "::" + sec * 100 / simpleExoplayer.getDuration());

                    long seconds = (simpleExoplayer.getCurrentPosition() / 1000);
                    long hour = seconds / 3600;
                    long minutes = (seconds % 3600) / 60;
                    String totalTimeString = String.format("%02d:%02d:%02d", hour, minutes, seconds % 60);
                    tv_play_time.setText(totalTimeString);
                }
                // Reposts unconditionally, so the loop keeps running on the fragment's handler
                // after playback stops.
                handler.postDelayed(this, 50);
            }
        }, 0);


    }

    /**
     * While playing, writes the full duration as hh:mm:ss to the player and the row: 3,725,000 ms
     * gives '01:02:05' and the row reads 'Duration: 01:02:05'.
     */
    private void calculateTotalTime(TextView tv_edition_duration) {
        if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {

            Log.d("mytag", "calculateTotalTime: ");
            long realMilliSec = simpleExoplayer.getDuration();
            long realSec = realMilliSec / 1000;

            long hour = realSec / 3600;
            long minute = (realSec % 3600) / 60;
            long sec = realSec % 60;
            String totalTimeString = String.format("%02d:%02d:%02d", hour, minute, sec);

            tv_total_time.setText(totalTimeString);
            tv_edition_duration.setText("Duration: " + totalTimeString);
            Log.d("mytag", "calculateTotalTime: Duration:" + totalTimeString);
        }

    }

    /**
     * Builds a new player in the shared static field for this child, prepares it without playing,
     * and fills the row once it is ready. The READY text keeps hours and minutes only: 3,725,000
     * ms shows 'Duration: 01:02', and a 45-second clip shows '00:00'. The player is released when
     * it reaches STATE_ENDED.
     */
    private String calculateDuration(EditionChildren edition, final TextView tv_edition_duration, boolean isVideo, int pos) {
        Log.d("mytag", "calculateDuration: TypeBasedContent::" + edition.TypeBasedContent);
        Log.d("mytag", "calculateDuration: Position:" + pos);
        final String[] durationHolder = {""};
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        simpleExoplayer = null;

        // create exoplayer
        Log.d("mytag", "initialized Player ");
        simpleExoplayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();

        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "agent");

        // Location of the media to be played.
        Uri uriOfContentUrl = Uri.parse(edition.TypeBasedContent);

        Log.d("mytag", "calculateDuration: uriOfContentUrl:" + uriOfContentUrl);
        BaseMediaSource source = null;

        if (isVideo) {
            source = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uriOfContentUrl);
        } else {
            source = new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uriOfContentUrl);
        }


        // Prepare the player with the source.
        simpleExoplayer.prepare(source);

        Log.d("mytag", "calculateDuration: getDuration:: ::" + simpleExoplayer.getDuration());

        simpleExoplayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Duration is known only when the player reaches READY; it is also stored in
                // playDuration for later calls.
                if (playbackState == Player.STATE_READY) {
                    long realMilliSec = simpleExoplayer.getDuration();
                    long realSec = realMilliSec / 1000;
                    Log.d("mytag", "onPlayerStateChanged: realMilliSec:" + realSec);
                    long hour = realSec / 3600;
                    long minute = (realSec % 3600) / 60;
                    long sec = realSec % 60;
                    Log.d("mytag", "onPlayerStateChanged: " + hour + "::" + minute);
                    String totalTimeString = String.format("%02d:%02d", hour, minute);
                    Log.d("mytag", "onPlayerStateChanged: totalMi: " + totalTimeString);
                    tv_edition_duration.setText("Duration: " + totalTimeString);
                    playDuration = totalTimeString;
                    durationHolder[0] = totalTimeString;

                }
                if (playbackState == Player.STATE_ENDED) {
                    simpleExoplayer.release();
                }
            }
        });
        Log.d("mytag", "calculateDuration: playDuration:: " + playDuration);
        Log.d("mytag", "calculateDuration: tv_edition_duration:: " + tv_edition_duration.getText().toString());
        return playDuration;
    }

    /**
     * Requests practice tests for this edition. A non-empty answer clears the child rows and adds
     * the tests once per edition, guarded by isTestAdded, or adds them again if the container is
     * empty. A null body hides the section when the child list is known to be empty. Failures are
     * only logged.
     */
    private void getQuestionsAnswers(final boolean addData) {
        try {
            String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            Log.d("mytag", "getQuetionsAnswers: StoreKey" + storeKey + "magazineDetailObj:ID:" + magazineDetailObj.id);
            Call<List<TestObject>> call = APIClient.getRetrofit().create(APIService.class).getQuestionaries(storeKey, magazineDetailObj.id);
            call.enqueue(new retrofit2.Callback<List<TestObject>>() {
                @Override
                public void onResponse(Call<List<TestObject>> call, Response<List<TestObject>> response) {
                    if (response.isSuccessful()) {
                        testObjects = response.body();
                        if (testObjects != null) {

                            if (testObjects.size() > 0) {

                                ll_edition_child.removeAllViews();
                                Log.d("mytag", "getQuetionsAnswers testObjects::::: " + testObjects.size() + "    addData:::" + addData + "    isTestAdded::::" + isTestAdded);
                                Log.d("mytag", "getQuetionsAnswers onResponse: testObjects: sections: " + testObjects.get(0).getSections().size());
                                Log.d("mytag", "getQuetionsAnswers onResponse: ll_edition_child: getChildCount: " + ll_edition_child.getChildCount());


                                // isTestAdded is reset by set_detail, so a new edition adds its
                                // tests once.
                                if (!isTestAdded) {

                                    for (int i = 0; i < testObjects.size(); i++) {
                                        if (addData) {
                                            addTestData(testObjects.get(i), i);
                                        }
                                    }
                                    isTestAdded = true;
                                } else {
                                    if (ll_edition_child.getChildCount() == 0) {
                                        Log.d("mytag", "onResponse: getQuetionsAnswers getChildCount 0");
                                        for (int i = 0; i < testObjects.size(); i++) {
                                            addTestData(testObjects.get(i), i);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (editionChildList != null) {
                                if (editionChildList.size() == 0) {

                                    Log.d("mytag", "getQuestionsAnswers: editionChildList 0  ll_edition_child GONE:..... ");
                                    ll_edition_child.setVisibility(View.GONE);
                                    tv_podcast_title.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        Log.d("mytag", "getQuetionsAnswers Response not success:: ");
                    }
                }

                @Override
                public void onFailure(Call<List<TestObject>> call, Throwable t) {
                    Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + t);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + exception);
        }

    }
    /**
     * Builds one practice-test row with the practice-exam label and no duration. A tap by a
     * logged-in user opens QuestionAnswerActivity with the edition id and the row's position;
     * otherwise the subscription-required dialog is shown.
     */
    private void addTestData(TestObject podcastTV, final int fposition){
        Log.d("mytag", "addTestData: " + podcastTV.getTitle());
        ImageView img_podcast, iv_child_type;
        TextView tv_title, tv_taget, tv_duration;
        String specify = "";
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v1 = vi.inflate(R.layout.podcast_edition_row_layout, ll_edition_child, false);
        // fill in any details dynamically here
        img_podcast = (ImageView) v1.findViewById(R.id.img_podcast);
        iv_child_type = (ImageView) v1.findViewById(R.id.iv_child_type);
        tv_title = (TextView) v1.findViewById(R.id.tv_pod_title);
        tv_taget = (TextView) v1.findViewById(R.id.tv_edition_subtype);
        tv_duration = (TextView) v1.findViewById(R.id.tv_edition_duration);

        tv_title.setText(podcastTV.getTitle());
        specify = context.getResources().getString(R.string.practice_exam);
        tv_taget.setText(specify);
        tv_duration.setVisibility(View.GONE);
        iv_child_type.setImageResource(R.drawable.ic_test_icon);

        if (!podcastTV.getThumb().isEmpty()) {
            Picasso.with(getActivity()).
                    load(podcastTV.getThumb()).
                    placeholder(com.example.nmreaderlib.R.drawable.no_image_default).
                    into(img_podcast);

        } else {

            Picasso.with(getActivity()).
                    load(com.example.nmreaderlib.R.drawable.no_image_default).
                    placeholder(com.example.nmreaderlib.R.drawable.no_image_default).
                    into(img_podcast);

        }
        v1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                if(loggedIn){
                    try{
                        Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
                        intent.putExtra("editionID",magazineDetailObj.id);
                        intent.putExtra("position",fposition);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.d("mytag", "onClick: Intent QuestionAnswerActivity EXC:"+e);
                    }
                }else{
                    showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                }
            }
        });
        // Test rows are tagged 'Test' to tell them apart from edition rows.
        v1.setTag("Test");
        Log.d("mytag", "addTestData: childCount: "+ll_edition_child.getChildCount());
        ll_edition_child.setVisibility(View.VISIBLE);
        ll_edition_child.addView(v1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("billing", "onActivityCreated: "+savedInstanceState);
        // Binds the views again after the activity exists.
        initUI(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("billing", "onStop: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("billing", "onDestroy: ");
        // Nulls view1; reloadFragmentNew relies on this when it calls onDestroy directly.
        view1=null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("billing", "onDestroyView: ");
    }

    /**
     * Same matching as handleSinglePurchases, with the listener and magazine passed in so the
     * alert's button reaches onAlertClicked. A purchased, unacknowledged item is acknowledged, and
     * the success alert is shown on the UI thread. An acknowledged item shows the already-owned
     * alert. Pending and unspecified states show a toast. Each purchase is handled in its own try,
     * so one failing entry does not stop the rest.
     */
    public void handleSinglePurchasesMagazineDetail(final Activity context, List<Purchase> purchases, final BillingClient billingClient, String PRODUCT_ID, final OnAlertClickListener listener, final MagazineDetailDto magazineDetailObj) {
        Log.d("billing", "handleSinglePurchases: Detail ");
        if (purchases != null && !purchases.isEmpty()) {
            Log.d("billing", "handleSinglePurchases: Detail Size:" + purchases);
            Log.d("billing", "handleSinglePurchases: Detail State: " + purchases.get(0).getPurchaseState());
            Log.d("billing", "handleSinglePurchases: Detail State: " + PRODUCT_ID + ":::" + purchases.get(0).getProducts());
            Log.d("billing", "handleSinglePurchases: Detail if1: " + (PRODUCT_ID.equals(purchases.get(0).getProducts().get(0)) && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED));
        }
        // A null list returns; an empty list passes through the loop without effect.
        if (purchases == null) {
            return;
        }

        for (Purchase eachPurchase : purchases
        ) {
            try {
                if (PRODUCT_ID.equals(eachPurchase.getProducts().get(0)) && eachPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                    if (!eachPurchase.isAcknowledged()) {
                        Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(eachPurchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    //Item Purchased Code
                                    Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");
                                    try {
                                        context.runOnUiThread(new Runnable() {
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
                        //Already Owned
                        Log.d("billing", "handleSinglePurchases: Already Owned");
                        try {
                            context.runOnUiThread(new Runnable() {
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

                } else if (PRODUCT_ID.equals(eachPurchase.getProducts().get(0)) && eachPurchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.d("billing", "handleSinglePurchases: PENDING ");
                    Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                } else if (PRODUCT_ID.equals(eachPurchase.getProducts().get(0)) && eachPurchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                    Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.d("billing", "handleSinglePurchasesMagazineDetail: EXC:"+e);
            }

        }
    }

    /**
     * Shows the success or already-owned download alert through showDownloadAlert, with the given
     * listener; nothing happens for a null context.
     */
    public void showMagazineDownloadAlert(Activity context, boolean isbuyitemresult, OnAlertClickListener alertClickListener, MagazineDetailDto magObject) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (context != null) {
            try {
                if (isbuyitemresult)
                    showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.purchase_success_message), magObject, alertClickListener);
                else
                    showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.already_owned), magObject, alertClickListener);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "showMagazineDownloadAlert: EXC:"+e);
            }
        }
    }

    /**
     * Shows only the already-owned alert; unlike the single-argument version it sends no server
     * notification and leaves the label unchanged.
     */
    private void showMagazineAlreadyOwnedAlert(Activity context, final OnAlertClickListener alertClickListener, MagazineDetailDto magObject) {
        if (context != null) {
            try {
                showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.already_owned), magObject, alertClickListener);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: "+e);
            }

        }

    }

    /**
     * Non-cancelable dialog with one button, which calls listener.onAlertClicked('start_download',
     * object, false) and then closes. This fragment's onAlertClicked ignores the string and
     * restores the magazine from MAGAZINE_OBJ.
     */
    public void showDownloadAlert(final Context c, String title, String message, final Object object, final OnAlertClickListener listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(c, android.R.style.Theme_DeviceDefault_Light_Dialog);

            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(com.example.nmcore.R.string.positive_alertDialog_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null)
                                listener.onAlertClicked("start_download", object, false);
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showDownloadAlert: EXC::"+e);
        }
    }

    /**
     * Yes switches downloads to the SD card, marks space as available and replays the download
     * click, which now skips the storage check. No leaves okToContinue false, so nothing is
     * queued.
     */
    @Override
    public void onStorageAlertClicked(boolean switchStorage) {
        Log.d("mytag", "onStorageAlertClicked: switchStorage1:"+switchStorage);
        if (switchStorage) {
            CoreConstant.useSDCard = true;
            hasSpace = true;
            okToContinue = true;
            btn_download.performClick();
        } else {
            okToContinue = false;
        }
    }

    /**
     * Adds the index/description/highlight overlay on top of the content container with the
     * edition id, description and magazine, unless that overlay is already the top fragment.
     */
    private void openOverlayScreen(String screenFlag) {
        try{
            IndexDescriptionHighlightFragmentSingleBrand indexDescriptionHighlightFragmentSingleBrand = new IndexDescriptionHighlightFragmentSingleBrand();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());

            Bundle bundle = new Bundle();
            long magId = magazineDetailObj.id;
            Log.d("mytag", "openOverlayScreen: MagId::"+magId);
            bundle.putLong("MagId", magId);
            bundle.putBoolean("isFromMDetail", true);
            bundle.putString("screenFlag", screenFlag);
            bundle.putString("DESC", magazineDetailObj.description);
            bundle.putSerializable("MagazineObj",magazineDetailObj);
            if (!(fragment instanceof IndexDescriptionHighlightFragmentSingleBrand)) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                indexDescriptionHighlightFragmentSingleBrand.setArguments(bundle);
                transaction.add(CoreKIWIActivity.getkiwicontent_layout(), indexDescriptionHighlightFragmentSingleBrand);
                transaction.addToBackStack("IndexDescPopup");
                transaction.commit();
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "openOverlayScreen: Exc: "+e);
        }

    }

    /**
     * Parses a single voucher item with Gson; malformed JSON is logged and returns null rather
     * than throwing.
     */
    public static DataItemsVoucher parseVoucherData(final String jSonString) throws JSONException {
        DataItemsVoucher items = null;
        try {
            Log.d("mytag", "parseVoucherData: DataItemsVoucher::"+jSonString);
            items = new Gson().fromJson(jSonString, new TypeToken<DataItemsVoucher>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "parseVoucherData: Exc: "+e);
        }
        return items;
    }

    /**
     * Returns the prepared media's duration as hh:mm:ss, or an empty string when preparing fails.
     */
    public static String getAudioDuration(String duration) {
        String audio_duration = "";
        long dur=0;
        Log.d("mytag", "getAudioDuration: "+duration);
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.reset();
            String audioPath = KioskServerSetting.onServer("https://media.example/Magazines/43081/Resources/430314d25d22f-4eff-4482-ac39-810e3be935e8.mp4");
            mp.setDataSource(audioPath);
            mp.prepare();
            dur = mp.getDuration();
            // Example: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, formatted '01:02:05'.
            long totalHours = dur / (1000 * 60 * 60);
            long totalMinutes = ((dur / 1000) / 60) % 60;
            int totalSeconds = (int) ((dur / 1000) % 60);
            audio_duration = String.format("%02d:%02d:%02d", totalHours, totalMinutes, totalSeconds);
            Log.d("mytag", "getAudioDuration: duration: "+dur);
            Log.d("mytag", "getAudioDuration: duration: totalHours::"+totalHours+"totalMinutes::"+totalMinutes+"totalSeconds::"+totalSeconds);
            Log.d("mytag", "getAudioDuration: totalDuration: "+audio_duration);
            mp.stop();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("mytag", "getAudioDuration IOException:"+e);
        }catch (Exception e) {
            Log.d("mytag", "getAudioDuration start playing IllegalStateException"+e);
        }
        Log.d("mytag", "getAudioDuration: duration:... " + dur);
        return audio_duration;
    }

    /**
     * Reads the duration metadata as text in milliseconds; returns an empty string when the source
     * cannot be read.
     */
    public String getDurationMediaRetrival(String videoLink) {
        String time = "";
        try{
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoLink, new HashMap<>());
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Log.d("mytag", "getDurationMediaRetrival: time:"+time);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "getDurationMediaRetrival: Exc::"+e);
        }
        return time;
    }

    /**
     * Downloads the preview PDF into the magazine folder on a background thread with a loader
     * shown. When done it either reports 'not available' or opens the demo viewer with the current
     * button label.
     */
    private class ShowPreviewPDFTask extends AsyncTask<String, Void, Void> {


        private File PreviewPDF;

        @Override
        protected void onPreExecute() {

            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
        }


        @Override
        protected Void doInBackground(String... data) {
            // A null file signals failure to onPostExecute.
            PreviewPDF = InternetUtility.downloadToFile(CoreApiConstants.getMagazinePdfPreviewUrl(magazineDetailObj.id), CoreConstant.getMagazineFolder(), true);

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            if (myLoader != null) {
                myLoader.dismiss();
            }

            if (PreviewPDF == null) {
                // show error
                Context appContext = Core.getInstance().getCoreSetup().getAppContext();
                CommonUtility.showAlert(MagazineDetailFragmentKIWI.this.context, appContext.getString(R.string.not_available_title), appContext.getString(R.string.not_available_message));

            } else {

                Log.e("reading............", "== ");
                CommonUtility.openDemoMagazine(MagazineDetailFragmentKIWI.this.context, magazineDetailObj.id, magazineDetailObj.title, magazineDetailObj.thumbnail, btn_download.getText().toString(), 0L, "", "");
            }

        }
    }
    /**
     * Downloads an EPUB into the edition's folder with a loader shown, then sets the label to
     * 'read' and opens the file in FolioActivity. A failed download only logs.
     */
    private class downloadEpubFile extends AsyncTask<String, Void, Void> {


        private String epubUrl;
        public downloadEpubFile(String epubUrl) {
            this.epubUrl = epubUrl;
            Log.d("mytag", "downloadEpubFile: epubUrl:"+epubUrl);
        }

        private File ePubFile;

        @Override
        protected void onPreExecute() {

            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
        }


        @Override
        public Void doInBackground(String... data) {
            // The target folder matches getEpubFilePath, so later taps find the file and open it
            // directly.
            ePubFile = InternetUtility.downloadToFile(epubUrl, CoreConstant.getMagazineFolder()+magazineDetailObj.id+"/", true);

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            if (myLoader != null) {
                myLoader.dismiss();
            }
            if (ePubFile != null) {
                Log.d("mytag", "onPostExecute:ePubFile: Name:"+ePubFile.getName());
                Log.d("mytag", "onPostExecute:ePubFile: Path: "+ePubFile.getPath());
                try {
                    btn_download.setText(R.string.read);
                    Intent intent = new Intent(getActivity(), FolioActivity.class);
                    intent.putExtra("epub_source_type", FolioActivity.EpubSourceType.SD_CARD);
                    intent.putExtra("com.gallelio.epub_asset_path", ePubFile.getPath());
                    intent.putExtra("MagID", magazineDetailObj.id);
                    startActivityForResult(intent, EPUB_REQ);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "onPostExecute: openBook EXC: "+ e);
                }

            } else {
                Log.d("mytag", "onPostExecute: ePubFile Null");
            }

        }

    }
}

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

/**
 * Magazine detail screen: shows one magazine or edition, its purchase and download state,
 * articles, edition children and a podcast player. Each constructor sets a different subset of
 * fields, so which one was used decides how the screen resolves its magazine.
 */
public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener,
        OnMagazineContentDownloadListener, OnPurchaseFinishListener,
        OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded,
        ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {

    private NestedScrollView nested_detail, nested_content;
    private TextView detail_text;
    private TextView description_text;
    private TextView txtmore;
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
    private List<MagazineDetailDto> list;
    /**
     * Static list shared across instances; it holds magazines picked for automatic deletion.
     */
    public static List<MagazineDetailDto> downloadedMagzinesforDeleteAuto = new ArrayList<>();

    private SPLib spLib;
    private Dialog myLoader;

    /**
     * Static flags are shared by every instance and keep their values across screens.
     */
    static boolean okToContinue = true;
    static boolean hasSpace = false;

    private boolean loggedIn = false;
    boolean btn_subscriber = KIWIConstants.SubscribeMagazineShow;

    private boolean download = false;

    private boolean edities_fragment = false;
    private boolean listing = true;
    private boolean subscribe = false;
    private String MagazineID = "";
    private boolean lastAddedData = false;
    private boolean personel = false;
    private boolean fromEdition = false;
    private String promoUrl = "";
    private String type = "";
    private String mag_id;

    /**
     * Static favourite edition ids persist for the whole process and are shared by all detail
     * screens.
     */
    private static List<String> myFavoriteeditionsIds = new ArrayList<>();
    private List<MagazineDetailcontentDto> articlesList;
    private List<StoreDto> stores;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;

    private LinearLayout content_list_ll;
    LinearLayout ll_edition_child;
    List<EditionChildren> editionChildList;
    boolean hasChildren;

    List<TestObject> testObjects;
    boolean isTestAdded = false;

    LinearLayout ll_podcast_player;
    TextView tv_podcast_title, tv_play_time, tv_total_time;
    ViewGroup container;
    long sec;


    /**
     * Only the activity is stored, so the magazine must be resolved later.
     */
    public MagazineDetailFragmentKIWI(Activity context) {
        this.context = context;
    }

    BillingHelper billingHelper;

    Activity context;

    /**
     * Static player and views: one podcast player is shared by all instances and outlives any
     * single fragment.
     */
    public static SimpleExoPlayer simpleExoplayer;
    public static PlayerView exoplayerView;
    public static PlayerControlView playerControlView;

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

    Handler handler = new Handler();
    Fragment.SavedState savedState = null;
    public int downloadCount = 0;
    public boolean checkClaimVoucher = true;

    GalleLio galleLio;
    MagazineDetailDto magazineDetailDto1;

    /**
     * Request code used to recognise the result from the EPUB reader.
     */
    public static int EPUB_REQ = 7001;


    public MagazineDetailFragmentKIWI(MagazineDetailDto magazineDetailDto, boolean isFromSearch) {
        this.magazineDetailObj = magazineDetailDto;
        this.isFromSearch = isFromSearch;
    }

    /**
     * Integer and Boolean parameters are unboxed into primitive fields, so passing null throws
     * NullPointerException.
     */
    public MagazineDetailFragmentKIWI(Integer pos, Integer index, Boolean listing) {
        this.pos = pos;
        this.index = index;
        this.listing = listing;
        Log.e("magdetail", pos + " " + index + " " + listing);
    }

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
     * The flag argument sets edities_fragment, and fromEdition is always set to true.
     */
    public MagazineDetailFragmentKIWI(boolean edition_fragment, Integer pos, Integer index) {
        this.pos = pos;
        this.index = index;
        this.edities_fragment = edition_fragment;
        this.fromEdition = true;
        Log.e("magdetail", pos + " " + index);
    }

    private MagazineDetailDto magazineDetailObj;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    String playDuration = "";

    /**
     * Starting values for two counters, kept apart from each other.
     */
    private int Count = 10000;
    private int imageCount = 20000;
    private int more = 20;

    public void setTheListener(ContentWriteListener listen) {
        this.contentWriteListener = listen;
    }

    /*OnLogout*/
    void setOnLogoutListner() {
        if (context instanceof CoreKIWIActivity) {
            // Handler on the main looper, so the login and logout callbacks can update price views
            // even if the activity fires them from another thread.
            final Handler handlerP = new Handler(Looper.getMainLooper());
            ((CoreKIWIActivity) context).setOnLogoutSuccessListner(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {

                            // magazineDetailObj is null when the fragment was built from pos/index
                            // rather than a DTO and nothing has loaded yet; the price refresh is
                            // then skipped.
                            if (magazineDetailObj != null) {
                                try {
                                    // Failures here are swallowed, so a failed price refresh after
                                    // logout leaves the previous price on screen.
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
                            // Same guard and refresh as on logout: prices can differ once the user
                            // is signed in.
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
     * Re-inserts this same instance into the activity's content container and pushes a "detail"
     * back-stack entry, so each call adds one more back press. It does nothing when context is
     * null.
     */
    public void reloadFragmentNew() {
        if (context != null) {
            Log.d("mytag", "reloadFragmentNEW: MagazineDetailKIWI Context Not Null ");

            // The cast assumes the host is a FragmentActivity; any other Activity throws
            // ClassCastException here.
            FragmentTransaction fragmentTransaction = (((FragmentActivity) context).getSupportFragmentManager().beginTransaction());
            fragmentTransaction.setReorderingAllowed(false);
            // onDestroy is called directly, before the transaction commits, so teardown runs while
            // the fragment is still attached.
            onDestroy();
            fragmentTransaction.remove(this);
            fragmentTransaction.replace(CoreKIWIActivity.getkiwicontent_layout(), this);
            fragmentTransaction.addToBackStack("detail");
            fragmentTransaction.commit();
        }
    }


    /**
     * Detach then attach in one transaction tears down and rebuilds this fragment's view to redraw
     * purchase state. It prefers its own activity and otherwise uses the shared CoreKIWIActivity
     * manager.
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
                // With no activity attached, whatever fragment currently sits in the content
                // container is refreshed, which may not be this one.
                Fragment currentFragment = CoreKIWIActivity.fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                FragmentTransaction fragmentTransaction = CoreKIWIActivity.fragmentManager.beginTransaction();
                // If the container is empty, currentFragment is null; the exception is caught and
                // logged below.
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
     * Attaches this fragment and, if it is already added, refreshes the download button text for
     * magazineObj.
     */
    public void addFragment(MagazineDetailDto magazineObj) {
        try {
            FragmentTransaction fragmentTransaction = (((FragmentActivity) context).getSupportFragmentManager().beginTransaction());
            fragmentTransaction.attach(this);
            // commit is asynchronous, so isAdded below reflects the state before this attach takes
            // effect.
            fragmentTransaction.commit();

            if (isAdded()) {
                Log.d("billing", "addFragment: isAdded true");
                // btn_download is static, so this reads the button of whichever instance created a
                // view most recently.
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
                // Only acts when the network is back and a magazine is shown. The re-check resumes
                // or updates the download state for it.
                if (InternetUtility.isInternetAvailable(context) && magazineDetailObj != null) {
                    CommonUtility.showLog("Mag. Detail BROADCAST");
                    checkDownloadingStatus(magazineDetailObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public NetworkChangeReceiver networkChangeReceiver;

    private HashMap<String, Integer> currentDownloadList;

    /**
     * Static: it is shared across all instances and keeps the last inflated view alive after that
     * fragment is gone.
     */
    private static Button btn_download;

    int count = 0;

    private int tempIndex = 0;
    private int tempPos = 0;

    void launchDownloadManager() {
        // Opens the download manager as a dialog fragment on this fragment's manager.
        // getFragmentManager is null when the fragment is not attached, so calling it then fails.
        new DownloadManagerFragment().show(this.getFragmentManager().beginTransaction(), "downloadManager");
    }
}

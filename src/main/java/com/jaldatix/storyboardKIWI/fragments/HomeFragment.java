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

/**
 * Home screen fragment; it registers for store, magazine, article, feed and download callbacks.
 * The last created instance is published through the static homeFragment field.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, Store.OnStoreLoadedListener, Article.Onmagazineloaded,
        MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, Store.OnlastAddedListener
        , Store.OnPersonalListListener, Article.Onmagazinecontentloaded, Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener
        , DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner{
    private ViewFlipper mViewFlipper;
    boolean banner_show = KIWIConstants.BannerOn;
    private LinearLayout ll_read_further;
    private LinearLayout ll_last_added;
    private LinearLayout ll_all_magazine;
    private LinearLayout main_read_further, liniar_layout_parent, main_subscription, last_add_linear, ll_personal_list, main_all_magazine;
    private GestureDetector detector;
    private TextView read_futher_item_more;
    LinearLayout ll_continue_reading;
    private TextView subscription_more;
    private List<StoreDto> mStoresList;
    private List<StoreDto> mStoresList_magazine;
    private LayoutInflater layoutInflater;
    private ImageView bannerIv;
    private int[] bannerImagesDrawable = {R.drawable.magazine_banner1, R.drawable.magazine_banner2};
    private boolean personalCreated = false;
    private String[] bannerImageUrl = {CoreConstant.Magazine_BannerURL + "/01.png", CoreConstant.Magazine_BannerURL + "/02.png", CoreConstant.Magazine_BannerURL + "/03.png",
            CoreConstant.Magazine_BannerURL + "/04.png", CoreConstant.Magazine_BannerURL + "/05.png"};
    /**
     * Set to this in onCreateView, so it always points at the most recently created view of this
     * fragment, not necessarily a visible one.
     */
    public static HomeFragment homeFragment;
    private ArrayList<ArticleDTO> feedBannerApiData = new ArrayList<>();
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
     * Static list shared across instances; its contents outlive any single fragment view.
     */
    public static List<MagazineDetailDto> downloadedMagzinesforDelete = new ArrayList<>();
    private LinearLayout ad_bottomLL = null;
    private ProgressBar progressloader;
    private ImageView shadow_divider;
    private String magazineUrl = null;
    private int count = 0;
    private int last_add = 0;
    private int position = 0;
    private int more = 8;
    private int Count = 0;
    CoreSetup setup;
    private LinearLayout progresshome;
    /**
     * Reset to 25000 on every onCreateView together with count and Count, so a recreated view
     * starts from the same counters.
     */
    private int imageCount = 25000;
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
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    private List<MagazineDetailDto> first_all_magazine;
    private List<MagazineDetailDto> read_further_list;
    List<MagazineDetailDto> magazine = new ArrayList<>();
    List<MagazineDetailDto> all_magazines = new ArrayList<>();
    LinearLayout ll_continue_read;
    Dialog myLoader;
    Integer dataBuildNew;
    Integer dataBuildUpdate;
    int hlv_height = 0;
    Gson gson = new Gson();
    List<DataBuild> dataBuildList = new ArrayList<>();
    private boolean loggedIn = false;
    Map<String, List<MagazineDetailDto>> dictionary = new HashMap<>();
    Boolean failedDueToNetworkErrorMod = false;
    ArrayList<View> v = new ArrayList<>();

    /**
     * Both orientations run the same step: reload ads late, then rebuild the layout into view1
     * once they arrive. Any other orientation value leaves the layout as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AdManager.loadAdsLate(new AdLoadedListener() {
                @Override
                public void onLoadCompleted() {
                    // view1 holds the view from the last onCreateView; initView always redraws
                    // that view, not a fresh inflation.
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
     * Re-registers this fragment as the download listener whenever visibility changes, so the last
     * fragment to become visible or hidden receives download callbacks.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(HomeFragment.this);
    }

    /**
     * Only wired when hosted by CoreKIWIActivity; with any other activity, login and logout do not
     * refresh the home screen.
     */
    void setOnLogoutListner() {
        if (getActivity() instanceof CoreKIWIActivity) {

            // Callbacks may arrive on any thread; posting to the main looper keeps the fragment
            // transaction on the UI thread.
            Handler handlerP=new Handler(Looper.getMainLooper());

            ((CoreKIWIActivity) getActivity()).setOnLogoutSuccessListnerForHome(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Looks the fragment up by the "homeFragment" tag rather than
                                // using this, so the refresh targets whatever instance the manager
                                // currently holds.
                                Fragment fragIns= getFragmentManager().findFragmentByTag("homeFragment");

                                // A hidden home screen is left alone; it is rebuilt only if
                                // visible at the moment of logout. A missing tag gives a null
                                // here, which the empty catch swallows.
                                if (!fragIns.isVisible()) {
                                    return;
                                }

                                FragmentTransaction fragTrans = getFragmentManager().beginTransaction();

                                // Detach followed by attach in one transaction destroys and
                                // recreates the view, which runs onCreateView again and reloads
                                // all sections.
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
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same refresh as on logout: only a visible home fragment is
                                // rebuilt after login.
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
     * Public hook for other screens to hand download callbacks back to this fragment.
     */
    public void setOnMagazineContentDownloadListener() {

        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(HomeFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The locale is applied before inflation so the layout picks up the chosen language
        // strings.
        setLocale();
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        Log.e("mytag", "onCreateView Home");

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view1 = view;
        // Kept so later steps can tell a fresh start from a restore; null on first creation.
        savedState = savedInstanceState;
        this.container = container;

        Log.e("mytag", "onCreateView Home::" + savedState);
        setOnLogoutListner();
        updatePreviouslyDownloadedMagazines();

        homeFragment = this;
        Count = 0;
        count = 0;
        imageCount = 25000;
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
        // Adds underline to the existing paint flags with a bitwise OR, keeping any flags already
        // set.
        tv_claim_your_first_edition.setPaintFlags(tv_claim_your_first_edition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        try {
            tv_claim_your_first_edition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login state is read on each tap, so a login since the view was built is
                    // taken into account.
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

                    Voucher_Dailog_fragment claimVoucherDailogFragment = new Voucher_Dailog_fragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();

                    claimVoucherDailogFragment.setOnVoucherPositiveClaimListner(new Voucher_Dailog_fragment.VoucherPositiveClaimListner() {
                        @Override
                        public void OnPositiveButtonClicked(Voucher voucher) {
                            Log.d("mytag", "OnPositiveButtonClicked: Claim");
                            // When claiming requires login, a logged-out user only sees a message
                            // and nothing is stored.
                            if (KIWIConstants.ClaimLoginRequired) {
                                if (loggedIn) {
                                    // The refresh runs before the claim is recorded; both run in
                                    // the same click handler.
                                    refreashFragment();
                                    startPositiveButtonClickedListner(voucher);
                                } else {

                                    showLoginRequiredDialog(MuPDFActivity.context.getResources().getString(R.string.claim_login_required_string));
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
        if (KIWIConstants.hideHomeReadFurther) {
            main_read_further.setVisibility(View.GONE);
        } else {
            main_read_further.setVisibility(View.VISIBLE);
        }

        if (KIWIConstants.home_ShowPlaceholder_PersonalOffer) {
            ll_home_placeholder_claimed.setVisibility(View.VISIBLE);

        } else {
            // Removing the children, rather than hiding, empties the placeholder while keeping its
            // container in the layout.
            ll_home_placeholder_claimed.removeAllViews();
        }

        if (KIWIConstants.home_ShowPlaceholder_Continuereading) {
            ll_download_placeholder.setVisibility(View.VISIBLE);

        } else {
            ll_download_placeholder.removeAllViews();

        }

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
            // Requests the home feed with the arguments 3 and 0 and an empty string, passing this
            // fragment as the callback for the result.
            String feedApiUrl = CoreApiConstants.feedApiCategoryHome(setup.getVariableStoreMainKey(), 3, 0, CoreConstant.UseArticleType.getValue(), "", getContext());
            Log.e("FeedAPI Url :==> ", feedApiUrl);
            DynamicPage.getfeedapiHome(feedApiUrl, this);
        }
        TextView homeTitle = (TextView) view.findViewById(R.id.home_title);
        TextView homeTitleSecond = (TextView) view.findViewById(R.id.home_title_Second);

        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

        // Moves the read-further and continue-reading sections towards the top
        if (KIWIConstants.showDownloadedContentAtBegining) {
            liniar_layout_parent.removeViewAt(6);
            liniar_layout_parent.addView(main_read_further, 3);
            liniar_layout_parent.addView(ll_continue_reading, 5);

        }

        // With one font, every text uses the regular face; with two or more, the home title
        // switches to bold.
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
        subscription_more.setOnClickListener(this);
        read_futher_item_more.setOnClickListener(this);

        try {
            // Online, the layout waits for ads so ad slots can be placed; offline, it is built at
            // once without them.
            if (InternetUtility.isInternetAvailable(getActivity())) {
                AdManager.loadAdsLate(new AdLoadedListener() {
                    @Override
                    public void onLoadCompleted() {
                        try {
                            // Called from the ad callback; an exception here is only printed so a
                            // late failure cannot crash the app.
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

        isLoggedIn();
        getDataBuildVersion();
        storeLoadingAPICalls();
        int length = CoreConstant.categories.length;

        // Any arguments are treated as coming from a notification. editionID must be present: a
        // missing key returns null and isEmpty then throws.
        if (getArguments() != null) {

            Bundle extras = getArguments();

            isFromNotification = true;
            editionID = extras.getString("editionID");
            Log.d("mytag", "onCreateView: Home editionID:" + editionID);
            // An empty ID, or the single-brand view setting, skips opening the edition detail
            // screen.
            if (!editionID.isEmpty() && !KIWIConstants.showNewSingleBrandView) {
                magazine_detail_screen(editionID, true, false);
            }
        }
        getNewAdPositions();

        set_read_further();
        deleteDownloadedMagazinesData();
        return view;
    }

    /**
     * Only the first data item's ID is saved as the claimed edition; further items are ignored.
     * With a null voucher nothing is shown.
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
                        FileUtility.saveClaimedEdition(MuPDFActivity.context, dataItemsVoucher.ID);
                    }
                } else {
                    Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher Null..");
                }
                // The confirmation dialog is shown even when the voucher carries no data items.
                final Voucher_Positive_Dailog_fragment claimPositiveVoucherDailogFragment = new Voucher_Positive_Dailog_fragment(voucher);

                claimPositiveVoucherDailogFragment.show(getFragmentManager().beginTransaction(), "login_dialog");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "startPositiveButtonClickedListner: EXC: " + ex);
        }
    }

    private void showLoginRequiredDialog(String msg) {
        // Built on MuPDFActivity.context rather than this fragment's activity, so the dialog needs
        // that context to be set and alive.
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
     * Rebuilds this fragment through detach and attach. The second lookup by tag may refresh the
     * same instance again in a further transaction.
     */
    void refreashFragment() {
        try {

            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            // Committed at once; when called after state is saved, commit throws and the catch
            // below only logs it.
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


            // Editions are reloaded once per set flag; clearing it afterwards stops repeated store
            // calls on later refreshes.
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


}

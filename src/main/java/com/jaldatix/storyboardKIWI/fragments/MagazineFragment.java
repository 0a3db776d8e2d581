/*
 * Runs the magazine landing screen: a banner or ad strip at the top, a grid of magazines grouped
 * by store, an optional cover flow holding the newest issue of each store, and the buy, download,
 * read and update actions on each issue. onCreateView shows a loader and waits for ads before
 * initView builds the banner area. onActivityCreated fetches stores, or reads them from the file
 * cache when offline, and loadAllData asks for each store's magazines. Each result comes back
 * through magazinHandler, which caches it and either fills a single-store adapter or gathers lists
 * in allMagazines until the last store arrives, when setListToAdapter builds the grid and starts
 * ShowCoverviewTask. magazineDetailDto carries the last clicked issue into the billing callbacks,
 * and two static flags hold the storage decision across instances.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.example.KIWI.R;
import com.facebook.FacebookSdk;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.MagazineDetailActivity;
import com.jaldatix.storyboardKIWI.adapters.MagazineAdapter;
import com.jaldatix.storyboardKIWI.listener.OnListItemClick;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Implements the listener interfaces so the fragment can pass itself as the callback to the store
 * and filter loaders, the grid adapter, the detail dialog, the alert helpers and the billing
 * client.
 */
public class MagazineFragment extends Fragment implements OnListItemClick, Magazine.OnCoverflowLoadedListener, OnMagazineContentDownloadListener, OnAlertClickListener, OnPurchaseFinishListener, MagazineFilter.OnMagazineFilterLoadedListener, MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss, Store.OnStoreLoadedListener, PurchasesUpdatedListener , OnStorageAlertClickListener {
    public static final int BILLING_RESPONSE = 101;
    public static final String STORE_KEY = "store_key";
    public static final String STORE_TITLE = "store_title";

    private ImageView bannerIv;


    /**
     * Stores to show, from the network or the file cache. setListToAdapter can insert null entries
     * as ad placeholders, and reloadDataFromPopup strips them again before a reload;
     * setSingleStoreToAdapter reads the title of index 0.
     */
    private List<StoreDto> mStoresList;

    private MagazineAdapter magazineAdapter;
    private TextView emptyView;
    private GridView magazineGv;
    /**
     * Set by loadAllData when exactly one store is loaded, and reset to false by whichever path
     * consumes the first result, so later results go to setListToAdapter.
     */
    private boolean isSingleStore;
    /**
     * Newest issue of each store for the cover flow. After ShowCoverviewTask it stays
     * index-aligned with magazineCV_Bitmaps, because entries whose thumbnail fails to decode are
     * removed from here too, so a cover flow click position can index it directly.
     */
    ArrayList<MagazineDetailDto> magazineCV_tempList = new ArrayList<>();
    /**
     * One magazine list per store, in arrival order. It is only turned into an adapter once the
     * result flagged as the last store has been added.
     */
    private List<List<MagazineDetailDto>> allMagazines = new ArrayList<>();
    private Dialog myLoader;
    /**
     * Overwritten for each store in loadAllData; offline lookups use it as the key into the cached
     * magazine map.
     */
    private String magazineUrl = null;

    private ViewFlipper mViewFlipper;
    /**
     * Used only when banners are shown from local resources; the URL array below is used in the
     * remote case.
     */
    private int[] bannerImagesDrawable = {R.drawable.magazine_banner1, R.drawable.magazine_banner2};
    private String[] bannerImageUrl = {CoreConstant.Magazine_BannerURL + "/01.png", CoreConstant.Magazine_BannerURL + "/02.png", CoreConstant.Magazine_BannerURL + "/03.png", CoreConstant.Magazine_BannerURL + "/04.png", CoreConstant.Magazine_BannerURL + "/05.png"};
    private GestureDetector detector;

    /**
     * Issue from the most recent onListDownloadClicked call. The billing callbacks read its
     * storeKitIdentifier and offer the download alert for it, so a purchase result refers to
     * whatever was clicked last.
     */
    private MagazineDetailDto magazineDetailDto;
    private MagazineDetailDialogFragment dialogFragment = null;
    /**
     * Ads for the magazines screen; empty until initView runs after the ad load finishes.
     */
    private List<AdDTO> _ads = new ArrayList<AdDTO>();
    private LinearLayout ad_bottomLL = null;

    private CoverFlow magazineCV = null;
    private ListView magazine_lv = null;
    /**
     * Scaled cover images filled by ShowCoverviewTask in the background and handed to the cover
     * flow adapter in onPostExecute.
     */
    private ArrayList<Bitmap> magazineCV_Bitmaps = new ArrayList<>();
    private NetworkChangeReceiver networkChangeReceiver;
    private DownloadReceiver downloadReceiver = new DownloadReceiver();

    /**
     * Static, so the value is shared by every instance for the life of the process.
     * onStorageAlertClicked sets it from the storage dialog answer.
     */
    static boolean okToContinue = true;
    /**
     * Once true, onListDownloadClicked skips all free-space checks for the rest of the process. It
     * becomes true either after a successful internal check or when the user agrees to switch
     * storage.
     */
    static boolean hasSpace = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without attaching, because the framework adds the returned view to the
        // container itself.
        final View magazineView = inflater.inflate(R.layout.fragment_magazine_landing, container, false);
        networkChangeReceiver = new NetworkChangeReceiver();
        magazineCV = magazineView.findViewById(R.id.magazines_coverflow);
        magazineGv = magazineView.findViewById(R.id.magazine_gv);
        emptyView = magazineView.findViewById(R.id.magazine_gv_empty);
        ad_bottomLL = magazineView.findViewById(R.id.magazines_ad_bottom);
        mViewFlipper = magazineView.findViewById(R.id.view_flipper);
        // The loader stays up until setListToAdapter or setSingleStoreToAdapter dismisses it; a
        // touch outside also closes it, so the user is never stuck behind it.
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);

        // initView is deferred until the ads have loaded so the ad positions it asks about are
        // known; before that, _ads is still the empty list.
        AdManager.loadAdsLate(new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
                    initView(magazineView);
            }
        });
        // Records a screen view for analytics each time the view is created.
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),"magazinesScreen","Magazines");
        return magazineView;
    }


    /**
     * Fills the banner area. An ad for position -2 replaces the flipper's contents and an ad for
     * position -1 is added to the bottom container; with no -2 ad, the configured banners are
     * shown instead, from resources or downloaded, or the flipper is hidden when banners are off.
     */
    private void initView(View magazineView)
    {
        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.Magazines);
        AdPosition adPosFront = AdManager.isAdOnPosition(_ads, -2);
        AdPosition adPos = AdManager.isAdOnPosition(_ads, -1);
        Log.d("FFS-MF", "initView ??? "+ adPos.hasAd +" & "+ adPosFront.hasAd);
        if(adPos.hasAd)
        {
            ad_bottomLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup)magazineView, adPos.ad, getActivity(), true, true));
            ad_bottomLL.setVisibility(View.VISIBLE);
        }
        if(adPosFront.hasAd)
        {
            // Clears any banners added earlier so the ad is the only child of the flipper.
            mViewFlipper.removeAllViews();
            mViewFlipper.setVisibility(View.VISIBLE);
            mViewFlipper.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup)magazineView, adPosFront.ad, getActivity(), true));
        }
        else {
            //End for Ads
            if (CoreConstant.Magazine_BannerOn) {
                if (CoreConstant.Magazine_ShowBannerLocally) {
                    for (int i = 0; i < bannerImagesDrawable.length; i++) {
                        bannerIv = new ImageView(getActivity());
                        bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
                        // Fixed ratio for local banners: on a 1080 px wide display the flipper
                        // becomes 1080 by 406 px, since 1080 / 2.66 truncates to 406.
                        setFlipperImage(bannerIv, 2.66f);

                    }
                } else {
                    // Checked once up front and passed to every download, so all banners in this
                    // pass follow the same online or offline decision.
                    boolean isInternetAvailable = InternetUtility.isInternetAvailable(getActivity());
                    for (int i = 0; i < bannerImageUrl.length; i++) {
                        CustomImageDownload customImageDownload = new CustomImageDownload();
                        // Each download completes on its own, so banners join the flipper in
                        // completion order, not array order, and a failed one (null bitmap) is
                        // skipped.
                        customImageDownload.Download(bannerImageUrl[i], isInternetAvailable, new AsyncBitmapCallback() {
                            @Override
                            public void onComplete(Bitmap bm) {

                                if (bm != null) {

                                    int height = bm.getHeight();
                                    int width = bm.getWidth();
                                    // The ratio comes from the image itself, for example a 1200 by
                                    // 450 banner gives 2.667, so on a 1080 px display the flipper
                                    // is sized 1080 by 405 px.
                                    float aspectRatio = ((float) width / height);
                                    ImageView bannerIv = new ImageView(getActivity());
                                    bannerIv.setImageBitmap(bm);
                                    setFlipperImage(bannerIv, aspectRatio);
                                }

                            }
                        });

                    }

                }
            } else {
                mViewFlipper.setVisibility(View.GONE);
            }
        }

        // Starts the grid data from empty for this view.
        allMagazines.clear();
    }

    /**
     * Store list from the network loader. It is written to the file cache so a later offline start
     * can read it in onActivityCreated, and then magazines are requested for each store.
     */
    @Override
    public void onStoreLoaded(List<StoreDto> stores) {

        mStoresList = stores;

        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), stores);


        loadAllData();

    }

    /**
     * Rebuilds the whole screen. It first removes the null ad placeholders that the earlier
     * setListToAdapter pass inserted, so ads are not inserted twice, and clears the per-store
     * lists and cover images so the new results do not add to the old ones.
     */
    public void reloadDataFromPopup(){

        if (mStoresList != null) {
            mStoresList.removeAll(Collections.singleton(null));
        }
        allMagazines.clear();
        magazineCV_tempList.clear();
        magazineCV_Bitmaps.clear();
        loadAllData();
    }

    /**
     * Online, it starts loading stores, which answers in onStoreLoaded, and routes. Offline, it
     * takes the cached stores and loads at once; if none were ever cached, loadAllData shows the
     * no-internet alert.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        if (InternetUtility.isInternetAvailable(getActivity())) {
            Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
            Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
        } else {
            mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
            loadAllData();
        }

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Requests magazines for each store. Only the final loop index is flagged as the last store,
     * and the handler waits for that flag before building the grid. With 3 stores online the
     * requests carry false, false, true. Offline, cached lists are applied right away in the same
     * loop.
     */
    private void loadAllData() {

        List<MagazineFilterDto> filters = MagazineFilter.getFilters(Core.getInstance().getCoreSetup().getAppContext(), MagazineFilter.CategoryType.EDITION);


        if (mStoresList != null) {
            // Filters are fetched only when none are cached; onMagazineFilterLoaded saves them for
            // FilterMagazineDetailList.
            if (filters == null) {
                MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
            }
            int len = mStoresList.size();
            // In single-store mode only the first store is requested, whatever the list length.
            if (CoreConstant.SingleStore) {
                len = 1;
            }
            if (len == 0) {
                // No stores: the empty view is shown and the loader is left to the user to close.
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                for (int i = 0; i < len; i++) {

                    if (len == 1) {
                        isSingleStore = true;
                    }
                    magazineUrl =  CoreApiConstants.getMagazines(mStoresList.get(i).storeKey);
                    if (i == len - 1)// if last store
                    {

                        if (InternetUtility.isInternetAvailable(getActivity())) {
                            Magazine.startLoadingStoreMagazines(getActivity(), magazinHandler, mStoresList.get(i).storeKey, true);
                        }
                        else {
                            // Offline path for the last store: the cached map is read fresh from
                            // file on each pass. A store with no cached entry is silently skipped;
                            // a missing map altogether raises the no-internet alert.
                            HashMap<String, List<MagazineDetailDto>> magazinesMap = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                            if (magazinesMap != null) {
                                if (magazinesMap.containsKey(magazineUrl)) {
                                    if (isSingleStore) {
                                        // Single store goes straight to a filtered adapter and
                                        // clears the flag so it is used only once.
                                        setSingleStoreToAdapter(magazinesMap.get(magazineUrl));
                                        isSingleStore = false;
                                    }
                                    else {
                                        setListToAdapter(magazinesMap.get(magazineUrl), true);
                                    }
                                }
                            }
                            else {
                                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                            }
                        }
                    }
                    else {
                        // Same as the last-store branch but with the last-store flag false, so
                        // results are only gathered.
                        if (InternetUtility.isInternetAvailable(getActivity())) {
                            Magazine.startLoadingStoreMagazines(getActivity(), magazinHandler, mStoresList.get(i).storeKey, false);
                        }
                        else {
                            HashMap<String, List<MagazineDetailDto>> magazinesMap = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                            if (magazinesMap != null) {
                                if (magazinesMap.containsKey(magazineUrl)) {

                                    if (isSingleStore) {
                                        setSingleStoreToAdapter(magazinesMap.get(magazineUrl));
                                        isSingleStore = false;
                                    }
                                    else {
                                        setListToAdapter(magazinesMap.get(magazineUrl), false);
                                    }
                                }
                            }
                            else {
                                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                            }
                        }

                    }
                }
            }
        }
        else {
            // Without stores and without internet there is nothing to show, so only the alert is
            // raised.
            if (!InternetUtility.isInternetAvailable(getActivity())) {
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
        }

    }

    /**
     * Receives each store's result from Magazine.startLoadingStoreMagazines. Created as a field,
     * it uses the looper of the thread that built the fragment, so adapter updates run on the main
     * thread. The bundle carries the URL key, the serialized list and the last-store flag, which
     * defaults to false.
     */
    Handler magazinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();
            String url = data.getString("magazineUrl");
            List<MagazineDetailDto> magazinesList = (List<MagazineDetailDto>) data.getSerializable("magazineList");
            boolean isLastStore = data.getBoolean("magazineLastStore", false);

            // First update the "global" map
            HashMap<String, List<MagazineDetailDto>> magazinesMap = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            // With no cached map yet, a new one is started so the first result can still be saved.
            if (magazinesMap == null) {
                magazinesMap = new HashMap<>();
            }
            // Merges the new list into the cached map under its URL and writes the whole map back;
            // the offline paths of loadAllData read it later.
            if ((url != null) && (magazinesList != null)) {
                magazinesMap.put(url, magazinesList);
                FileUtility.addMagazine(Core.getInstance().getCoreSetup().getAppContext(), magazinesMap);
            }

            if (magazinesList != null) {
                // The single-store layout has no cover flow, so it is hidden here as the first and
                // only result is applied.
                if (isSingleStore) {
                    setSingleStoreToAdapter(magazinesList);
                    isSingleStore = false;
                    donotShowMagazineCoverView();

                }
                else {
                    setListToAdapter(magazinesList, isLastStore);
                }
            }
            else {
                // A null list means the load gave nothing, so the empty view is shown.
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Registers both receivers; onPause unregisters them, so the two calls must stay paired one to
     * one or the platform throws on an unknown receiver. The adapter is refreshed because
     * downloads may have changed state while paused.
     */
    @Override
    public void onResume() {
        Log.d("new","SB3magazinefragment onResume!!! "+_ads.size());
        IntentFilter intentFilter;
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction(DownloadReceiver.ACTION_DOWNLOAD_COMPLETE);
        downloadFilter.addAction(DownloadReceiver.ACTION_DOWNLOAD_FAILED);
        downloadFilter.addAction(DownloadReceiver.ACTION_DOWNLOAD_PROGRESS);
        getActivity().registerReceiver(downloadReceiver, downloadFilter);


        if (magazineAdapter != null) {
            magazineAdapter.updateView();
        }
        // While the detail dialog is visible it keeps the download listener; otherwise this
        // fragment takes it back so download results reach the grid.
        if(dialogFragment==null || !dialogFragment.isVisible())
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);


        super.onResume();
    }

    /**
     * Sizes the flipper to the full display width and a height of width divided by aspectRatio,
     * then adds the image and restarts flipping. Each call replaces the layout params, so the last
     * banner added decides the height. The touch listener returns true, consuming every event, so
     * swipes go to SwipeGestureDetector.
     */
    private void setFlipperImage(ImageView bannerIv, float aspectRatio) {

        WindowManager wm = (WindowManager) Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width, (int) (width / aspectRatio));
        mViewFlipper.setLayoutParams(lParams);

        mViewFlipper.addView(bannerIv);
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));
        mViewFlipper.startFlipping();
        detector = new GestureDetector(new SwipeGestureDetector(getActivity(), mViewFlipper));

        // Add the gesture detection to our ViewFlipper ...
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(final View view, final MotionEvent event) {

                detector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Adds one store's list and, only for the last store, builds the grid and cover flow and
     * closes the loader.
     */
    private void setListToAdapter(List<MagazineDetailDto> magazinesList, boolean isLastStore) {

        allMagazines.add(magazinesList);
        Log.d("EELCO", "HU:!!!!!");


        if (isLastStore) {
            if (allMagazines.size() > 0) {
                //PLACE AD VIEW IN LIST

                for (int k = 0; k < mStoresList.size(); k++) {//loop through storelist to see if we need to insert an ad...
                    AdPosition isAdOnPosition = AdManager.isAdOnPosition(_ads, k, 0);
                    if (isAdOnPosition.hasAd)//bit creepy, but we need a blank element in the storelist to form a placeholder for the ad view in the gridview
                    {
                        mStoresList.add(k + 1, mStoresList.get(k));
                        mStoresList.set(k, null);
                    }
                }
                //END ad view in list



                magazineAdapter = new MagazineAdapter(getActivity(), allMagazines, mStoresList, this, true);
                magazineAdapter.setAds(_ads);
                magazineGv.setEmptyView(emptyView);
                magazineGv.setAdapter(magazineAdapter);


                if(CoreConstant.MagazinesPageCoversEnabled) {

                    // Picks the issue with the highest id per store. Ties keep the first one, and
                    // a list with no id above zero keeps index 0. Ids [5, 9, 7] give winner 1; an
                    // empty list adds nothing.
                    for (List<MagazineDetailDto> magList : allMagazines) {
                        long currentHighestId = 0L;
                        int currentCounter = 0;
                        int winner = 0;
                        for (MagazineDetailDto m : magList) {
                            if (m.id > currentHighestId) {
                                currentHighestId = m.id;
                                winner = currentCounter;
                            }
                            currentCounter++;
                        }
                        if (!magList.isEmpty()) {
                            magazineCV_tempList.add(magList.get(winner));//picks the latest magazine per store for our coverflow list
                        }
                    }

                    // Thumbnails are fetched and decoded off the main thread; onPostExecute
                    // attaches them to the cover flow.
                    new ShowCoverviewTask().execute("");

                }
                else
                    {
                        // Cover flow disabled in config, so it is hidden and its space removed.
                        donotShowMagazineCoverView();
                }
            }

            if (myLoader != null) {
                myLoader.dismiss();
            }

        }
    }

    /**
     * Builds the cover flow bitmaps. The list is sorted by the issue's own Comparable order, each
     * thumbnail is downloaded into the app folder under the issue id when not already there, then
     * decoded and scaled. Entries that fail to decode are removed through the iterator.
     */
    private class ShowCoverviewTask extends AsyncTask<String, Void, Void> {

        @Override

        protected Void doInBackground(String... data) {


            Collections.sort(magazineCV_tempList);
            for (Iterator<MagazineDetailDto> it = magazineCV_tempList.iterator(); it.hasNext(); ) {
                MagazineDetailDto m = it.next();
                String magfolder = CoreConstant.getAppFolder() + m.id + File.separator;
                try {
                    URL url = new URL(m.thumbnail);
                    String sUrl = url.toString();
                    // The file name is the last segment of the thumbnail URL, for example a URL
                    // ending in /covers/12.jpg gives 12.jpg, which must match the name the
                    // download writes.
                    String filename = sUrl.substring(sUrl.lastIndexOf("/") + 1);
                    String pathname = magfolder + filename;
                    File fileTemp = new File(pathname);
                    if (!fileTemp.exists()) {
                        InternetUtility.downloadToFile(sUrl, magfolder);
                    }
                    Bitmap bm = BitmapFactory.decodeFile(pathname);
                    if (bm == null) {
                        it.remove();
                        continue;
                    }
                    // Scales every cover to a height of 300: an 600 by 800 image gives factor
                    // 0.375 and width 225.
                    float h = 300;
                    float factor1 = (h / bm.getHeight());
                    float w = (bm.getWidth() * factor1);
                    magazineCV_Bitmaps.add(CommonUtility.getResizedBitmap(bm, (int) h, (int) w));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }


        /**
         * Runs on the main thread after the background pass, so the views can be touched here. The
         * click position maps to magazineCV_tempList through the alignment kept in doInBackground.
         */
        @Override
        protected void onPostExecute(Void param) {

            ResourceImageAdapterBitMap adapter = new ResourceImageAdapterBitMap(getActivity(), magazineCV_Bitmaps);
            magazineCV.setAdapter(adapter);
            magazineCV.setVisibility(View.VISIBLE);
            magazineCV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long aLong) {
                    showMagazineDetail(magazineCV_tempList.get(position));
                }
            });


        }

    }

    /**
     * Hides the cover flow and resets its layout params to wrap content with zero margins, so no
     * leftover size or margin keeps space around it.
     */
    private void donotShowMagazineCoverView() {
        magazineCV.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        magazineCV.setLayoutParams(params);
    }

    /**
     * Keeps the issues that match the selected edition filters. With nothing selected the input
     * list itself is returned, not a copy. With filters selected, issues that have no categories
     * are dropped.
     */
    private List<MagazineDetailDto> FilterMagazineDetailList(List<MagazineDetailDto> full_list) {


        List<MagazineDetailDto> filtered_list = new ArrayList<>();
        List<Integer> selectedFilterIds = MagazineFilter.getSelectedFilters(getActivity());
        if (selectedFilterIds.size() == 0) {
            /* Nothing selected, show all */
            filtered_list = full_list;
        }
        else {
            for (MagazineDetailDto e: full_list) {
                if (e.hasCategories()) {
                    if (e.containsCategory(selectedFilterIds)) {
                        filtered_list.add(e);
                    }
                }
            }
        }

        return filtered_list;
    }

    /**
     * Filters the one store's list and shows it under the title of the first store, so mStoresList
     * must hold a non-null entry at index 0.
     */
    private void setSingleStoreToAdapter(List<MagazineDetailDto> magDetails) {

        List<MagazineDetailDto> filtered_list = FilterMagazineDetailList(magDetails);

        magazineAdapter = new MagazineAdapter(getActivity(), filtered_list, mStoresList.get(0).storeTitle, this, false);
        magazineGv.setEmptyView(emptyView);
        magazineAdapter.setAds(_ads);
        magazineGv.setAdapter(magazineAdapter);
        if (myLoader != null) {
            myLoader.dismiss();
        }

    }


    /**
     * Opens the issue's promo URL in WebActivity; offline only a toast is shown.
     */
    @Override
    public void onListAbboClicked(int position, MagazineDetailDto magDetail) {

        if (InternetUtility.isInternetAvailable(getActivity())) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("loadWebUrl", "news");
            intent.putExtra("newsUrl", magDetail.PromoUrl);
            startActivity(intent);
        }
        else {
            CommonUtility.showToast(getActivity(), getActivity().getString(R.string.no_internet_title));


        }
    }

    @Override
    public void onListDetailClicked(final int position, final List<MagazineDetailDto> magazineDetailDtos) {

        showMagazineDetail(magazineDetailDtos.get(position));

    }

    /**
     * On tablets the detail opens as a dialog; any earlier dialog under the same tag is removed in
     * the same transaction, so at most one is shown. On phones it opens MagazineDetailActivity
     * with the issue as an extra.
     */
    private void showMagazineDetail(MagazineDetailDto magazineDetailDto) {
        if (CommonUtility.isTablet(getActivity())) {
            dialogFragment = new MagazineDetailDialogFragment(magazineDetailDto, this);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fm.findFragmentByTag("detail_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            dialogFragment.show(ft, "detail_dialog");
        }
        else {
            Intent detailIntent = new Intent(getActivity(), MagazineDetailActivity.class);
            detailIntent.putExtra("magazine_content", magazineDetailDto);
            startActivity(detailIntent);
        }
    }

    /**
     * Logs the share tap and shares title, description, thumbnail and id as a string; needs
     * internet.
     */
    @Override
    public void onListShareClicked(int position, List<MagazineDetailDto> magazineDetailDtos) {

        if (InternetUtility.isInternetAvailable(getActivity())) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "shareButton", magazineDetailDtos.get(position).title);
            InternetUtility.share(getActivity(), magazineDetailDtos.get(position).title, magazineDetailDtos.get(position).description, magazineDetailDtos.get(position).thumbnail, String.valueOf(magazineDetailDtos.get(position).id));
        }
        else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
        }
    }

    /**
     * Shows the preview cover flow and progress bar and starts loading page images; the result
     * comes back through OnCoverflowLoaded.
     */
    @Override
    public void onListPreviewClicked(CoverFlow coverflowView, ProgressBar progressBar, long magId) {
        coverflowView.setVisibility(View.VISIBLE);
        Magazine.startLoadingCoverflowPages(this, coverflowView, progressBar, magId, CoreConstant.getMagazineFolder());
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Always hides the progress bar. With a null list the cover flow keeps whatever it had;
     * otherwise the bitmaps are both stored as the view tag and shown through a new adapter.
     */
    @Override
    public void OnCoverflowLoaded(ArrayList<Bitmap> magCoverFlowList, CoverFlow coverflowView, ProgressBar progressBar) {
        progressBar.setVisibility(View.INVISIBLE);
        if (magCoverFlowList != null) {
            ResourceImageAdapterBitMap adapter = new ResourceImageAdapterBitMap(getActivity(),magCoverFlowList);
            coverflowView.setTag(magCoverFlowList);
            coverflowView.setAdapter(adapter);
            coverflowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry for the grid's action button. The issue is saved for the billing callbacks, storage is
     * checked unless hasSpace is already set, and then the action text, compared
     * case-insensitively with the localized labels, picks buy, download, read or update.
     */
    @Override
    public void onListDownloadClicked(int position, MagazineDetailDto magazineDetail, String action) {
        magazineDetailDto = magazineDetail;
        MagazineDetailDto magDetail = magazineDetail;

        if(!hasSpace)
        {
            hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());

            Log.d("mytag", "onClick: hasEnoughSpaceInternal: " + hasSpace);
            if (!hasSpace) {

                boolean hasEnoughSpaceExternal = CoreConstant.hasEnoughSpaceExternal(Core.getInstance().getCoreSetup().getAppContext());
                // Internal storage is short but external is enough: the switch dialog is shown and
                // this click ends here. onStorageAlertClicked sets hasSpace when accepted, so the
                // action only runs on the next click.
                if (hasEnoughSpaceExternal) {
                    okToContinue = false;


                    CommonUtility.showStorageAlert(Core.getInstance().getCoreSetup().getAppContext(),Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.storage_switch_title),Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.storage_switch_message),this);
                    return;



                } else {
                    long freeDiskSpaceFromExternalStorage = CoreConstant.getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
                    Log.d("mytag", "onClick: freespace: " + freeDiskSpaceFromExternalStorage);


                    // A free-space result of -1 is shown as zero bytes in the error text; any
                    // other value is shown as it is. Either way the click ends.
                    if (freeDiskSpaceFromExternalStorage == -1) {
                        Log.d("mytag", "No SDcard available: ");
                        CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(), getString(R.string.error_diskspace_title), getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), 0L)));
                    } else {
                        Log.d("mytag", "Not enough space in SDCard..");
                        CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(), getString(R.string.error_diskspace_title), getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), freeDiskSpaceFromExternalStorage)));
                    }


                    return;
                }
            }
        }
        else
        {
            Log.d("mytag", "onClick: hasSpace else");
        }



        if (action.equalsIgnoreCase(getString(R.string.buy))) {

            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetail.title);



            if (InternetUtility.isInternetAvailable(getActivity())) {



                    ((CoreChildActivity) getActivity()).launchPurchaseFlow(magazineDetail, this);
                Log.d("billing", "onClick: MagazineFragment");
            }
            else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }

        }

        else if (action.equalsIgnoreCase(getString(R.string.download))) {

            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetail.title);




            // Download goes through the same path as the download alert's confirm, with update
            // false so nothing is deleted first.
            onAlertClicked("start_download", magDetail, false);
        }
        else if (action.equalsIgnoreCase(getString(R.string.read))) {
            // Opens the downloaded issue from its first page, passed as the string "0".
            CommonUtility.openMagazine(getActivity(), magDetail.id, CoreConstant.getMagazineFolder(), "0");
        }
        else if (action.equalsIgnoreCase(getString(R.string.update))) {
            // Update reuses the download path with update true, which deletes the issue folder
            // before downloading again.
            onAlertClicked("start_download", magDetail, true);
        }



    }

    /**
     * Download finished. The failure toast needs the fragment attached, since getString depends on
     * it; the grid is refreshed only while visible, and the flag is cleared so the row stops
     * showing progress.
     */
    @Override
    public void onMagazineContentDownloaded(boolean flag, MagazineDetailDto downLoadedMagazine) {
        if (!flag && isAdded()) {
            CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
        }
        if (isVisible()) {
            downLoadedMagazine.isDownloading = false;
            magazineAdapter.updateView();
            magazineAdapter.updatePrice(downLoadedMagazine, true);
        }
    }

    @Override
    public void onMagazineContentDownloadingProgress(int size) {
        Log.d("mytag", "onMagazineContentDownloadingProgress: Magazine_detail ");
    }


    /**
     * When the connection is lost, the adapter resets its in-progress downloads; regaining it does
     * nothing here.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            boolean isInternetAvailable = InternetUtility.isInternetAvailable(getActivity());
            if (!isInternetAvailable) {
                if (magazineAdapter != null) {
                    magazineAdapter.resetDownloads();
                }
            }
        }
    }

    /**
     * Unregisters the receivers registered in onResume, keeping the pair balanced.
     */
    @Override
    public void onPause() {
        getActivity().unregisterReceiver(networkChangeReceiver);
        getActivity().unregisterReceiver(downloadReceiver);
        super.onPause();
    }


    /**
     * Handles only the start_download action. It records the issue in the cached download map, for
     * example id 42 as key magazine_42 with value 42, where intValue narrows the long id to int.
     * It then marks the row downloading, removes the old folder on update, takes the download
     * listener and starts the content download and the service. magazineAdapter must already
     * exist.
     */
    @Override
    public void onAlertClicked(String action, Object object, boolean isUpdate) {
        if (action.equals("start_download")) {

            if (InternetUtility.isInternetAvailable(getActivity())) {
                MagazineDetailDto magazineDetailDto = (MagazineDetailDto) object;
                Long magazineIndex = magazineDetailDto.id;
                HashMap<String, Integer> downLoadedMagazinesMap = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                if (downLoadedMagazinesMap == null)
                    downLoadedMagazinesMap = new HashMap<String, Integer>();
                downLoadedMagazinesMap.put("magazine_" + magazineIndex.toString(), magazineIndex.intValue());
                FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), downLoadedMagazinesMap);
                magazineDetailDto.isDownloading = true;
                magazineAdapter.updateView();
                magazineAdapter.updatePrice(magazineDetailDto, false);
                if(isUpdate) {
                    FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailDto.id)));
                }
                Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
                Magazine.startDownloadingMagazineContent(Core.getInstance().getCoreSetup().getAppContext(), magazineDetailDto, CoreConstant.getMagazineFolder());
                Magazine.startDownloadingMagazineService(Core.getInstance().getCoreSetup().getAppContext());

            } else
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
        }

    }

    /**
     * Result codes 0 and 7 both offer the download alert with different messages, 1 shows the
     * error alert, and any other code is ignored.
     */
    @Override
    public void onPurchaseFinished(Object magazineObject, SubscriptionDto subscriptionDto, int result, String transactionID, String purchaseId) {
        switch (result) {
            case 0:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magazineObject, this);
                break;
            case 1:
                Log.e("Magazine Fragment", "onPurchaseFinished: ");
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
            case 7:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magazineObject, this);
                break;
        }
    }

    /**
     * Acts only on a dismissal with flag true while visible. It refreshes the grid, refreshes
     * prices once after a login in the dialog, and clears that static flag so it is handled once.
     */
    @Override
    public void onMagazineDetailDialogDismiss(boolean flag) {
        if (isVisible()) {
            if (flag) {

                dialogFragment = null;
                if (magazineAdapter != null) {
                    magazineAdapter.updateView();
                    if (MagazineDetailDialogFragment.isLoggedInFromDetailPage) {
                        MagazineDetailDialogFragment.isLoggedInFromDetailPage = false;
                        magazineAdapter.updatePrice(null, true);
                    }
                }
                // Take the download listener back from the dialog
                Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);



            }
        }
    }

    /**
     * Saves the fetched edition filters so FilterMagazineDetailList sees them on the next pass.
     */
    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> filters) {
        MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), filters, MagazineFilter.CategoryType.EDITION);
    }

    /**
     * Play Billing result for the issue saved in magazineDetailDto. OK hands the purchases on;
     * ITEM_ALREADY_OWNED queries owned in-app purchases and handles those instead; cancel and
     * other codes only show a toast.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d("billing", "onPurchasesUpdated: Magazine Fragment ");

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {


            handleSinglePurchases(getActivity(), purchases, CoreKIWIActivity.billingClient, magazineDetailDto.storeKitIdentifier);


        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d("billing", "onPurchasesUpdated:ITEM_ALREADY_OWNED ...........");

            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            CoreKIWIActivity.billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    // Only a non-empty owned list is handled; an empty answer ends quietly.
                    if (list.size() > 0) {
                        handleSinglePurchases(getActivity(), list, CoreKIWIActivity.billingClient, magazineDetailDto.storeKitIdentifier);
                    }
                }
            });

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Looks only at purchases whose first product id equals PRODUCT_ID. State 1 (logged as
     * purchased) is acknowledged when needed and then offers the download; state 2 and state 0
     * only show the pending or unknown toast.
     */
    void handleSinglePurchases(final  Activity context, List<Purchase> purchases, BillingClient billingClient, String PRODUCT_ID) {
        Log.d("billing", "handleSinglePurchases: ");


        for (final Purchase purchase : purchases) {
            if (PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == 1) {
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");

                // An unacknowledged purchase is acknowledged first, and the download alert is
                // offered only when that call returns OK.
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");


                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                            Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {


                                // The alert is posted with runOnUiThread so the dialog is built on
                                // the main thread whichever thread delivers the acknowledgement.
                                context.runOnUiThread(new Runnable() {
                                    public void run() {
                                        CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magazineDetailDto, MagazineFragment.this);

                                    }
                                });

                                Toast.makeText(FacebookSdk.getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();

                            }
                            else {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                            }
                        }
                    });
                } else {
                    // Already acknowledged means it was bought before, so the already-owned text
                    // is shown with the same download offer.
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magazineDetailDto, MagazineFragment.this);
                        }
                    });

                    Toast.makeText(FacebookSdk.getApplicationContext(), "Item Already Owned..", Toast.LENGTH_SHORT).show();

                }

            } else if (PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == 2) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();

            } else if (PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == 0) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Purchase Status Unknown", Toast.LENGTH_SHORT).show();


            }


        }


    }


    /**
     * Answer from the storage switch dialog. Accepting sets both static flags and switches to the
     * SD card, so later clicks skip the space check; declining only clears okToContinue.
     */
    @Override
    public void onStorageAlertClicked(boolean switchStorage) {
        Log.d("mytag", "onStorageAlertClicked: switchStorage4:" + switchStorage);
        if(switchStorage)
        {
            okToContinue = true;
            hasSpace = true;
            CoreConstant.useSDCard = true;
        }
        else{

            okToContinue = false;
        }

    }
}

/*
 * Builds the magazine landing screen: a banner flipper or ad at the top, a strip of each store's
 * newest edition cover, a grid of editions, and the actions taken from grid items. onCreateView
 * shows a loader and waits for ads before initView fills the banner and bottom-ad slots;
 * onActivityCreated loads stores from the network (continuing in onStoreLoaded) or from the file
 * cache, and both paths end in loadAllData. loadAllData requests each store's editions through
 * magazinHandler, or reads the cached map when offline, and hands each list to
 * setSingleStoreToAdapter or setListToAdapter. The last store's list builds the grid, dismisses
 * the loader and starts ShowCoverviewTask for the cover strip. onResume and onPause register and
 * unregister the network and download receivers as a pair.
 */
package com.jaldatix.storyboard3.fragments;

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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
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
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.MagazineDetailActivity;
import com.jaldatix.storyboard3.adapters.MagazineAdapter;
import com.jaldatix.storyboard3.listener.OnListItemClick;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * This fragment handle magazine download and purchase functionality
 */

public class MagazineFragment extends Fragment implements OnListItemClick,
        Magazine.OnCoverflowLoadedListener,
        OnMagazineContentDownloadListener,
        OnAlertClickListener,
        OnPurchaseFinishListener,
        MagazineFilter.OnMagazineFilterLoadedListener,
        MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss,
        Store.OnStoreLoadedListener
{
    /**
     * Editions shown in the cover strip, at most one per store, sorted by ShowCoverviewTask; a
     * click at position i in the strip reads entry i of this list.
     */
    ArrayList<MagazineDetailDto> magazineCV_tempList = new ArrayList<MagazineDetailDto>();

    private GridView magazineGv;
    private TextView emptyView;
    private MagazineAdapter magazineAdapter;
    private DownloadReceiver downloadReceiver;
    /**
     * One list per store, in the order the lists reach setListToAdapter; cleared at the start of
     * every loadAllData so a reload does not append to the previous load.
     */
    private List<List<MagazineDetailDto>> allMagazines = new ArrayList<List<MagazineDetailDto>>();

    /**
     * Set in loadAllData when exactly one store is loaded and cleared once its list is shown, so
     * that list goes to setSingleStoreToAdapter and any later one goes to setListToAdapter.
     */
    private boolean isSingleStore;
    /**
     * Holds the magazines URL of the store handled last in loadAllData; offline it is the key
     * looked up in the cached magazine map.
     */
    private String magazineUrl = null;
    private GestureDetector detector;
    private ViewFlipper mViewFlipper;
    private ImageView bannerIv;

    /**
     * Local banners, used only when Magazine_ShowBannerLocally is set; each is added with a fixed
     * width-to-height ratio of 2.66.
     */
    private int[] bannerImagesDrawable = new int[]{R.drawable.magazine_banner1, R.drawable.magazine_banner2};
    /**
     * Remote banners under the configured base URL; in initView a download that returns a null
     * bitmap adds no image.
     */
    private String[] bannerImageUrl = new String[]{
            CoreConstant.Magazine_BannerURL + "/01.png",
            CoreConstant.Magazine_BannerURL + "/02.png",
            CoreConstant.Magazine_BannerURL + "/03.png",
            CoreConstant.Magazine_BannerURL + "/04.png",
            CoreConstant.Magazine_BannerURL + "/05.png",
    };
    /**
     * Stores from the network (onStoreLoaded) or from the file cache when offline; while null,
     * loadAllData loads no magazines.
     */
    private List<StoreDto> mStoresList;
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Detail dialog shown on tablets; while it is visible onResume does not take the download
     * listener, and onMagazineDetailDialogDismiss clears this field and takes the listener back.
     */
    private MagazineDetailDialogFragment dialogFragment = null;

    public final static int BILLING_RESPONSE = 101;
    public final static String STORE_KEY = "store_key";
    public final static String STORE_TITLE = "store_title";
    /**
     * Ads for the Magazines screen, read in initView; passed to each adapter and used by
     * setListToAdapter to place ad slots between stores.
     */
    private List<AdDTO> _ads = new ArrayList<AdDTO>();
    private LinearLayout ad_bottomLL = null;

    private CoverFlow magazineCV = null;
    /**
     * Resized cover bitmaps for the strip, replaced by a new list on each full multi-store load
     * and filled by ShowCoverviewTask.
     */
    private ArrayList<Bitmap> magazineCV_Bitmaps = new ArrayList<>();

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receivers are only created here; they are registered in onResume and unregistered in
        // onPause.
        final View magazineView = inflater.inflate(R.layout.fragment_magazine_landing,container,false);

        networkChangeReceiver = new NetworkChangeReceiver();
        downloadReceiver = new DownloadReceiver();

        magazineCV = (CoverFlow) magazineView.findViewById(R.id.magazines_coverflow);

        magazineGv = (GridView)magazineView.findViewById(R.id.magazine_gv);
        emptyView = (TextView)magazineView.findViewById(R.id.magazine_gv_empty);
        ad_bottomLL = (LinearLayout)magazineView.findViewById(R.id.magazines_ad_bottom);
        mViewFlipper = (ViewFlipper)magazineView.findViewById(R.id.view_flipper);


        // Show loader
        myLoader = ReaderConstants.showDialog(getActivity());
        // The loader stays up until a grid adapter is set, in setListToAdapter for the last store
        // or in setSingleStoreToAdapter; a touch outside also closes it.
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);

        // initView reads the screen's ad list, so it runs only from this callback once the ads
        // have loaded.
        AdManager.loadAdsLate(new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
                initView(magazineView);
            }
        });

        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "magazinesScreen", "Magazines");

        return magazineView;
    }

    /**
     * The ad at position -2 goes into the flipper and the one at -1 into the bottom layout;
     * without a flipper ad, banners are shown only when Magazine_BannerOn is set, else the flipper
     * is hidden.
     */
    private void initView(View magazineView) {
        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.Magazines);

        AdPosition adaptive_image = AdManager.isAdOnPosition(_ads, -2);
        AdPosition adaptive_bottom = AdManager.isAdOnPosition(_ads, -1);

        Log.d("FFS-MF", "initView ??? " + adaptive_bottom.hasAd +" & " +  adaptive_image.hasAd);

        // The bottom layout is made visible only when an ad view was added to it.
        if (adaptive_bottom.hasAd) {
            View viewGroup = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup)magazineView, adaptive_bottom.ad, getActivity(), true, true);
            ad_bottomLL.addView(viewGroup);

            ad_bottomLL.setVisibility(View.VISIBLE);
        }
        if (adaptive_image.hasAd) {
            // A flipper ad replaces any banners: the flipper is cleared and the ad view becomes
            // its only child, with no flip timing set.
            mViewFlipper.removeAllViews();
            mViewFlipper.setVisibility(View.VISIBLE);
            View viewGroup = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup)magazineView, adaptive_image.ad, getActivity(), true);
            mViewFlipper.addView(viewGroup);
        } else {
            if (CoreConstant.Magazine_BannerOn) {
                if (CoreConstant.Magazine_ShowBannerLocally) {
                    for (int i = 0; i < bannerImagesDrawable.length; i++) {
                        bannerIv = new ImageView(getActivity());
                        bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
                        setFlipperImage(bannerIv, 2.66f);
                    }
                } else {
                    // Connectivity is checked once before the loop and the same flag is passed to
                    // every banner download.
                    boolean isInternetAvail = InternetUtility.isInternetAvailable(getActivity());
                    for (int imageNumber = 0; imageNumber < bannerImageUrl.length; imageNumber++) {
                        new CustomImageDownload().Download(bannerImageUrl[imageNumber], isInternetAvail, new AsyncBitmapCallback() {
                            @Override
                            public void onComplete(final Bitmap bm) {
                                if (null != bm) {
                                    final int width = bm.getWidth();
                                    final int height = bm.getHeight();
                                    final ImageView imageView = new ImageView(getActivity());
                                    imageView.setImageBitmap(bm);
                                    // The bitmap's own width-to-height ratio sets the flipper
                                    // height, e.g. a 600x200 banner passes 3.0.
                                    setFlipperImage(imageView, (float) width / height);
                                }
                            }
                        });
                    }
                }
            } else {
                mViewFlipper.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStoreLoaded(final List<StoreDto> stores) {
        // Stores are written to file so onActivityCreated can show them later without a
        // connection.
        mStoresList = stores;
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), stores);

        loadAllData();
    }

    /**
     * Reruns the magazine load with the stores already held; without stores nothing is loaded and
     * only an offline alert may be shown.
     */
    public void reloadDataFromPopup(){
        loadAllData();
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {

        // Online, stores are requested asynchronously and onStoreLoaded continues into
        // loadAllData; offline, cached stores are read, which may leave mStoresList null.
        if(InternetUtility.isInternetAvailable(getActivity())){
            Store.startLoadingStores(
                    CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()),
                    this);

            Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),4, false));
        }else{
            mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
            loadAllData();
        }

        super.onActivityCreated(savedInstanceState);
    }

    private void loadAllData(){

        // Cached edition filters; when none are stored a fetch starts and onMagazineFilterLoaded
        // saves them, but this load does not wait for it.
        List<MagazineFilterDto> filters = MagazineFilter.getFilters(Core.getInstance().getCoreSetup().getAppContext(), MagazineFilter.CategoryType.EDITION);

        if(mStoresList != null){

            // Lists collected by an earlier load are dropped before this load starts.
            allMagazines.clear();

            if(filters == null)
                MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, MagazineFragment.this);

            // In SingleStore mode only the first store is loaded, however many were returned. If
            // the list is empty, no store is loaded.
            int storesSize = CoreConstant.SingleStore ? Math.min(1, mStoresList.size()) : mStoresList.size();

            if (storesSize == 0)
                emptyView.setVisibility(View.VISIBLE);

            // Only the final index is flagged as last, e.g. with three stores isLastStore is true
            // for i = 2 alone; that flag makes setListToAdapter build the grid.
            for (int i = 0; i < storesSize; i++) {

                // With exactly one store the first list goes to the single-store adapter, which
                // takes a flat, filtered list and the first store's title.
                if (storesSize == 1)
                    isSingleStore = true;

                magazineUrl = CoreApiConstants.getMagazines(mStoresList.get(i).storeKey);
                boolean isLastStore = false;

                if(i == storesSize-1)
                    isLastStore = true;

                // Online, each store's editions are fetched and returned to magazinHandler, with
                // the last-store flag passed along with the request.
                if(InternetUtility.isInternetAvailable(getActivity())) {
                    Log.d("urlOfDehaurt",""+magazineUrl);
                    Magazine.startLoadingStoreMagazines(
                        getActivity(),
                        magazinHandler,
                        mStoresList.get(i).storeKey,
                        isLastStore);

                }else{

                    // Offline, the cached map keyed by magazines URL is used; a store whose URL is
                    // not a key is skipped, and a missing cache shows the no-internet alert.
                    HashMap<String,List<MagazineDetailDto>> magazineHashmap = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

                    if (magazineHashmap != null) {
                        if (magazineHashmap.containsKey(magazineUrl)) {
                            if (isSingleStore) {
                                setSingleStoreToAdapter(magazineHashmap.get(magazineUrl));
                                isSingleStore = false;
                            } else {
                                setListToAdapter(magazineHashmap.get(magazineUrl),isLastStore);
                            }

                        }
                    }else{
                        CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                    }
                }
            }
        } else {
            // Without stores, an alert is shown only when offline; online, onStoreLoaded calls
            // back into loadAllData once the stores arrive.
            if (!InternetUtility.isInternetAvailable(getActivity())) {
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
        }
    }

    @Override
    public void onResume () {
        // Connectivity and Wi-Fi state changes go to NetworkChangeReceiver and the download
        // complete and failed broadcasts go to DownloadReceiver; both are unregistered in onPause.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
        intentFilter2.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
        getActivity().registerReceiver(downloadReceiver, intentFilter2);

        // The adapter exists only after a load has built the grid, so it is redrawn on return only
        // in that case.
        if (magazineAdapter != null) {
            magazineAdapter.updateView();
        }

        // The fragment takes the download listener unless the detail dialog is visible; the
        // dismiss callback reclaims it later.
        if (dialogFragment == null || !dialogFragment.isVisible()) {
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        }
        super.onResume();
    }

    /**
     * The parameter named width is a width-to-height ratio; the flipper height is the screen width
     * divided by it, truncated, e.g. 1080 / 2.66 = 406.01 gives 406. Layout params are replaced on
     * every call, so the image added last sets the height.
     */
    private void setFlipperImage (ImageView bannerIv, float width) {
        WindowManager wm = (WindowManager) Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        float a = screenWidth / width;
        int hight = (int) a;

        mViewFlipper.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, hight));
        mViewFlipper.addView(bannerIv);
        // Timing, animations and flipping are applied again on every image added, so the flipper
        // runs with whatever images it holds so far.
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));
        mViewFlipper.startFlipping();

        // A new gesture detector wraps the flipper on each call; the touch listener consumes every
        // event and passes it to the swipe detector.
        detector = new GestureDetector(new SwipeGestureDetector(getActivity(), mViewFlipper));
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch (final View v, final MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Loading dialog created in onCreateView and dismissed once a grid adapter is set.
     */
    Dialog myLoader;
    /**
     * Created without a Looper, so messages are handled on the thread that constructs the
     * fragment; each message carries the store's URL, its edition list and the last-store flag in
     * its bundle.
     */
    Handler magazinHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String urlDehaurt = b.getString("magazineUrl");
            List<MagazineDetailDto> magazineList = (List<MagazineDetailDto>) b.getSerializable("magazineList");
            boolean isLastStore = b.getBoolean("magazineLastStore", false);
            // The whole cache is read, this store's list is put under its URL, replacing any older
            // list, and the map is written back; nothing is written when the URL or the list is
            // missing.
            HashMap<String, List<MagazineDetailDto>> magazineHashmap = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

            if (magazineHashmap == null){
                magazineHashmap = new HashMap<String, List<MagazineDetailDto>>();
            }
            if (urlDehaurt != null && magazineList != null){
                magazineHashmap.put(urlDehaurt, magazineList);
                FileUtility.addMagazine(Core.getInstance().getCoreSetup().getAppContext(), magazineHashmap);
            }

            // A single store shows no cover strip, since covers are built only on the multi-store
            // path.
            if (magazineList != null){
                if (isSingleStore){
                    setSingleStoreToAdapter(magazineList);
                    isSingleStore = false;

                    donotShowMagazineCoverView();
                }else{
                    setListToAdapter(magazineList, isLastStore);
                }
            }else{
                // A null list shows the empty view. If this was the last of several stores, an
                // empty list stands in for it so the multi-store grid is still built.
                emptyView.setVisibility(View.VISIBLE);
                if (!isSingleStore && isLastStore)
                    setListToAdapter(new ArrayList<MagazineDetailDto>(), isLastStore);
            }
        }
    };

    /**
     * Collects each store's list; only the call for the last store builds the grid, the cover
     * strip and dismisses the loader.
     */
    private void setListToAdapter(List<MagazineDetailDto> magazineDetailList, boolean isLastStore){
        allMagazines.add(magazineDetailList);

        Log.d("EELCO", "HU:!!!!!");

        if (isLastStore){
            if (allMagazines.size() > 0){

                // Stores are copied so the ad placeholders do not change mStoresList. Where an ad
                // sits at (i, 0), the store at i moves down and null takes its place, e.g. [A, B]
                // with an ad only at (0, 0) becomes [null, A, B].
                List<StoreDto> adapterStores = new ArrayList<StoreDto>(mStoresList);
                for (int i = 0; i < adapterStores.size(); i++){

                    AdPosition adaptive_bottom = AdManager.isAdOnPosition(_ads, i, 0);

                    if(adaptive_bottom.hasAd){
                        adapterStores.add(i + 1, adapterStores.get(i));
                        adapterStores.set(i, null);
                    }
                }
                magazineAdapter = new MagazineAdapter(getActivity(), allMagazines, adapterStores, MagazineFragment.this, true);
                magazineAdapter.setAds(_ads);
                magazineGv.setEmptyView(emptyView);
                magazineGv.setAdapter(magazineAdapter);


                if (CoreConstant.MagazinesPageCoversEnabled) {

                    // Pick the newest edition (highest id) of every store
                    magazineCV_tempList = new ArrayList<MagazineDetailDto>();
                    magazineCV_Bitmaps = new ArrayList<>();
                    for (List<MagazineDetailDto> m : allMagazines) {

                        // The newest edition is the one with the highest id above zero; ids [12,
                        // 15, 9] pick index 1, and if no id exceeds 0 index 0 is used.
                        long lastEdition  = 0;
                        int  lastEditiontFound = 0;
                        int x = 0;

                        for(MagazineDetailDto mZ : m){
                            if(mZ.id >  lastEdition){
                                lastEdition  = mZ.id;
                                lastEditiontFound = x;
                            }
                            x++;
                        }
                        // One cover per store builds up in the field, which is renewed on each
                        // full load. A store with no editions gives no cover.
                        if (!m.isEmpty())
                            magazineCV_tempList.add(m.get(lastEditiontFound));
                    }
                    // Thumbnails are downloaded, decoded and resized off the main thread; the
                    // string argument is not read by the task.
                    new ShowCoverviewTask().execute("");

                } else {
                    donotShowMagazineCoverView();
                }
            }

            // Reached only for the last store, so the loader stays up while earlier stores are
            // still arriving.
            if (myLoader != null ) {
                myLoader.dismiss();
            }
        }
    }

    /**
     * With no selected filters the given list itself is returned; otherwise a new list keeps only
     * editions that have categories and for which containsCategory matches the selected ids.
     */
    private List<MagazineDetailDto> FilterMagazineDetailList(List<MagazineDetailDto> full_list){
        List<MagazineDetailDto> rList = new ArrayList<>();

        List<Integer> selectedFilters = MagazineFilter.getSelectedFilters(getActivity());

        if(selectedFilters.size() == 0 ) return  full_list;

        for(MagazineDetailDto _md : full_list){
            if(_md.hasCategories() &&
                    _md.containsCategory(selectedFilters))
                rList.add(_md);
        }

        return rList;
    }

    /**
     * Only this single-store path applies the selected filters; the multi-store grid shows every
     * edition.
     */
    private void setSingleStoreToAdapter (List<MagazineDetailDto> magazineDetailList) {

        List<MagazineDetailDto> filterd = FilterMagazineDetailList(magazineDetailList);

        Log.e("mqagazinefragment","mqagazinefragment");
        magazineAdapter = new MagazineAdapter(getActivity(), filterd, mStoresList.get(0).storeTitle, MagazineFragment.this, false);
        magazineGv.setEmptyView(emptyView);
        magazineAdapter.setAds(_ads);
        magazineGv.setAdapter(magazineAdapter);

        if (myLoader != null ) {
            myLoader.dismiss();
        }
    }

    private void donotShowMagazineCoverView(){
        magazineCV.setVisibility(View.GONE);

        // The strip is hidden and its params reset to wrap content with zero margins, so it leaves
        // no spacing above the grid.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);

        magazineCV.setLayoutParams(params);
    }

    // Magazines view click Listeners
    @Override
    public void onListAbboClicked (int position, MagazineDetailDto magazineDto) {
        // Opens the edition's PromoUrl in WebActivity in its news mode; offline only a toast is
        // shown.
        if(InternetUtility.isInternetAvailable(getActivity())){
            Intent n = new Intent(getActivity(), WebActivity.class);
            n.putExtra("loadWebUrl","news");
            n.putExtra("newsUrl",  magazineDto.PromoUrl);
            startActivity(n);
        } else {
            CommonUtility.showToast(getActivity(), getActivity().getString(R.string.no_internet_title));
        }
    }

    @Override
    public void onListDetailClicked (int position, final List<MagazineDetailDto> magList) {
        // position indexes the list the adapter passed, not the fragment's own lists.
        showMagazineDetail(magList.get(position));
    }

    private void showMagazineDetail(MagazineDetailDto magdata){

        // Tablets get a dialog: a previous one with the same tag is removed in the same
        // transaction, so only one is shown. Phones open the detail activity with the edition as
        // an extra.
        if (CommonUtility.isTablet(getActivity())) {
            dialogFragment = new MagazineDetailDialogFragment(magdata, MagazineFragment.this);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fm.findFragmentByTag("detail_dialog");

            if (prev != null) {
                ft.remove(prev);
            }
            dialogFragment.show(ft, "detail_dialog");
        } else {
            Intent magDetail = new Intent(getActivity(), MagazineDetailActivity.class);
            magDetail.putExtra("magazine_content", magdata);
            startActivity(magDetail);
        }
    }

    @Override
    public void onListShareClicked (int position, final List<MagazineDetailDto> magList) {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            // Sharing is logged and sent only when online, using the edition's title, description,
            // thumbnail and id as text.
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "shareButton", magList.get(position).title);
            InternetUtility.share(getActivity(), magList.get(position).title, magList.get(position).description, magList.get(position).thumbnail, String.valueOf(magList.get(position).id));
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onListPreviewClicked (CoverFlow coverflowView, ProgressBar progressBar , long id) {
        // Pages load asynchronously into the given coverflow; OnCoverflowLoaded hides the progress
        // bar and binds the pages.
        coverflowView.setVisibility(View.VISIBLE);
        Magazine.startLoadingCoverflowPages(this, coverflowView,progressBar,id, CoreConstant.getMagazineFolder());
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnCoverflowLoaded (ArrayList<Bitmap> thumbnailPagesList , CoverFlow coverFlowView,ProgressBar progressBar) {
        progressBar.setVisibility(View.INVISIBLE);
        if (thumbnailPagesList != null) {
            ResourceImageAdapterBitMap adp = new ResourceImageAdapterBitMap(getActivity(), thumbnailPagesList);
            // The page list is kept as the view's tag alongside the adapter; a null list leaves
            // the coverflow without a new adapter.
            coverFlowView.setTag(thumbnailPagesList);
            coverFlowView.setAdapter(adp);
            coverFlowView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onListDownloadClicked (int position, MagazineDetailDto magazineDto, String buttonText) {

        // Free space is checked before any action, so even Read is refused when the disk is too
        // full.
        if (!CoreConstant.hasEnoughSpace(Core.getInstance().getCoreSetup().getAppContext())) {
            long space = CoreConstant.getFreeDiskSpace(Core.getInstance().getCoreSetup().getAppContext());

            String message = getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), space));
            CommonUtility.showAlert(getActivity(), getString(R.string.error_diskspace_title), message);

            return;
        }

        // Purchase button
        if (buttonText.equalsIgnoreCase(getString(R.string.buy))) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDto.title);
            if (InternetUtility.isInternetAvailable(getActivity())) {
                Log.d("billing", "onClick: MagazineFragment");
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        } else if (buttonText.equalsIgnoreCase(getString(R.string.download))) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDto.title);
            onAlertClicked("start_download", magazineDto, false);
        } else if (buttonText.equalsIgnoreCase(getString(R.string.read))) {
            CommonUtility.openMagazine(getActivity(), magazineDto.id, CoreConstant.getMagazineFolder(), "0");
        } else if (buttonText.equalsIgnoreCase(getString(R.string.update))) {
            // Update follows the download path with isUpdate set, which deletes the edition's
            // folder before downloading again.
            onAlertClicked("start_download", magazineDto, true);
        }
    }

    @Override
    public void onMagazineContentDownloadingProgress (int percent) {

    }

    @Override
    public void onMagazineContentDownloaded (boolean success, MagazineDetailDto downLoadedMagazine) {

         // A failure toast is shown only while attached; the adapter is updated only while
         // visible, clearing the passed edition's downloading flag.
         Log.e("download", "fragement== ");
        if (!success){
            if (isAdded())
                CommonUtility.showToast(getActivity(),  getString(R.string.downloading_failed));
        }

        if (isVisible()){
            downLoadedMagazine.isDownloading = false;
            magazineAdapter.updateView();
            magazineAdapter.updatePrice(downLoadedMagazine,true);
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive (final Context context, final Intent intent) {
            // On any connectivity or Wi-Fi change, downloads in the adapter are reset only when no
            // connection is left.
            if (!InternetUtility.isInternetAvailable(getActivity()) && magazineAdapter != null) {
                magazineAdapter.resetDownloads();
            }
        }
    }

    @Override
    public void onPause () {
        // Pairs with the registrations in onResume, so both receivers are active only while the
        // fragment is resumed.
        getActivity().unregisterReceiver(networkChangeReceiver);
        getActivity().unregisterReceiver(downloadReceiver);
        super.onPause();
    }

    @Override
    public void onAlertClicked (String buttomMode, Object magazineObj, boolean isUpdate) {
        // Only the start_download mode is handled; any other mode does nothing.
        if (buttomMode.equals("start_download")) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                MagazineDetailDto downLaodedMag = (MagazineDetailDto) magazineObj;

                Long query = downLaodedMag.id;
                // The edition id is stored in the download map under magazine_ plus the id, e.g.
                // id 4521 gives key magazine_4521 with value 4521; intValue wraps ids beyond int
                // range while the key keeps the full id.
                HashMap downloadHashmap = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                if (downloadHashmap == null)
                    downloadHashmap = new HashMap<>();
                downloadHashmap.put("magazine_" + query.toString(), query.intValue());
                FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), downloadHashmap);
                downLaodedMag.isDownloading = true;
                magazineAdapter.updateView();
                magazineAdapter.updatePrice(downLaodedMag,false);

                // For an update the edition's folder is deleted before the download starts, so the
                // old content is gone while the new one loads.
                if (isUpdate) {
                    FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(downLaodedMag.id)));
                }

                // The fragment takes the download listener again before starting, so
                // onMagazineContentDownloaded reaches it even after a dialog held it.
                Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(MagazineFragment.this);
                Magazine.startDownloadingMagazineContent(Core.getInstance().getCoreSetup().getAppContext(),downLaodedMag, CoreConstant.getMagazineFolder());
                Magazine.startDownloadingMagazineService(Core.getInstance().getCoreSetup().getAppContext());
            }
            else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        }
    }

    @Override
    public void onPurchaseFinished(Object magazineObj, SubscriptionDto subObj, int responseCode, String error_message,String m_or_s_id) {
        // Code 0 shows the purchase-success message and 7 the already-owned message, both as a
        // download alert carrying the edition and this fragment as listener; 1 shows a try-again
        // alert, and other codes show nothing.
        switch (responseCode)    {
            case 0:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magazineObj, MagazineFragment.this);
                break;
            case 1:
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
            case 7:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magazineObj, MagazineFragment.this);
                break;
        }
    }

    @Override
    public void onMagazineDetailDialogDismiss(boolean isDismiss) {
        // Acts only when visible and the dialog reports a real dismiss; a login made from the
        // detail page resets the static flag and refreshes prices with a null edition.
        if (isVisible() && isDismiss){
            dialogFragment = null;
            if (magazineAdapter != null) {
                magazineAdapter.updateView();
                if (MagazineDetailDialogFragment.isLoggedInFromDetailPage){
                    MagazineDetailDialogFragment.isLoggedInFromDetailPage = false;
                    magazineAdapter.updatePrice((MagazineDetailDto)null, true);
                }
            }
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(MagazineFragment.this);
        }
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> filters) {
        // Saved filters are read by later loads through MagazineFilter.getFilters and the
        // selected-filter lookup.
        MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), filters, MagazineFilter.CategoryType.EDITION);
    }

    /**
     * Sorts the cover editions by their natural order, then for each builds the local path from
     * the app folder, the edition id and the URL's last segment, downloading the file when
     * missing.
     */
    private class ShowCoverviewTask extends AsyncTask<String, Void , Void> {

        @Override
        protected Void doInBackground(String... k) {

            Collections.sort(magazineCV_tempList);

            for (int  j = 0; j < magazineCV_tempList.size(); j++) {

                MagazineDetailDto l = magazineCV_tempList.get(j);
                    StringBuilder sb = new StringBuilder();
                    sb.append(CoreConstant.getAppFolder());
                    sb.append(l.id);
                    sb.append(File.separator);

                    try {
                        URL uURL = new URL(l.thumbnail);
                        String thumbnailUrl = uURL.toString();
                        String thumbnailPath = sb.toString() + thumbnailUrl.substring(thumbnailUrl.lastIndexOf("/") + 1) ;

                        File f = new File(thumbnailPath);
                        if (!f.exists())
                            InternetUtility.downloadToFile(thumbnailUrl, sb.toString());

                        // An undecodable file removes the edition and steps j back, so the next
                        // edition, now at the same index, is not skipped.
                        final Bitmap b = BitmapFactory.decodeFile(thumbnailPath);
                        if (b == null) {
                            magazineCV_tempList.remove(j);
                            j--;
                            continue;
                        }
                        // Covers are scaled to a height of 300 with the width kept in proportion,
                        // e.g. 600x900 gives a ratio of 0.333 and a width of 200.
                        final float newHeight = 300.0f;
                        final float i_hratio = newHeight / b.getHeight();
                        final float newWidth = b.getWidth() * i_hratio;
                        final Bitmap n_b = CommonUtility.getResizedBitmap(b, (int) newHeight, (int) newWidth);

                        magazineCV_Bitmaps.add(n_b);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the main thread after all covers are processed; a tapped cover at position i
            // opens the detail for entry i of magazineCV_tempList.
            ResourceImageAdapterBitMap adp  = new ResourceImageAdapterBitMap(getActivity(), magazineCV_Bitmaps );
            magazineCV.setAdapter(adp);

            magazineCV.setVisibility(View.VISIBLE);
            magazineCV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View v, int i, long id) {
                    showMagazineDetail(magazineCV_tempList.get(i));
                }
            });
        }
    }

}

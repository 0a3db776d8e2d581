/*
 * Shows magazine editions as one horizontal row per store, with a banner or ad flipper above and a
 * download progress strip below. onCreateView loads the store list and writes it to the file
 * cache. A background thread then fills the RecyclerView from the cached per-store magazine lists,
 * and initializeApiCall requests fresh lists for each store. Onmagazineloaded(list, pos) collects
 * the answers in dictionary by store position; once every store has answered, it rewrites the
 * cache and reloads the rows. When offline, and in the one-argument Onmagazineloaded callback,
 * rows are instead built by hand into listview_ll by setdata and add_data_magazine, whose cell
 * labels come from setValidText and a price query to GetPriceService.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.adapters.HomeAdapter;
import com.jaldatix.storyboardKIWI.adapters.KiwiRowAdapter;
import com.jaldatix.storyboardKIWI.adapters.KiwiRowCellAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;

/**
 * Receives every loader callback itself: stores, filters, articles, magazine lists, magazine
 * content and download progress. It passes `this` to the loaders and to the core setup, so the
 * callbacks reach this instance, which may no longer be attached.
 */
public class Editiesfragment extends Fragment implements Store.OnStoreLoadedListener, MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener
        , View.OnClickListener, Article.Onmagazineloaded, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded
        , OnMagazineContentDownloadListener {
    private CoreSetup setup;
    HomeAdapter homeAdapter;
    private ViewFlipper mViewFlipper;
    private GestureDetector detector;
    private ImageView bannerIv,shadow_divider;
    /**
     * Local banner drawables, used only when CoreConstant.Magazine_ShowBannerLocally is set and no
     * top ad exists.
     */
    private int[] bannerImagesDrawable = {R.drawable.magazine_banner1, R.drawable.magazine_banner2};
    private ListView home_listview;
    private String currentCategoryTitle;
    private ProgressDialog progressDialog;
    /**
     * When false and no top ad exists, initView hides the flipper entirely.
     */
    boolean banner_show = KIWIConstants.BannerOn;
    private boolean isSingleStore;
    /**
     * When set, fontsList[0] is used as the regular typeface and fontsList[1] as the bold one, so
     * bold text needs at least two entries.
     */
    private boolean fontChangeManual = CoreConstant.FontChangeCore;
    private String[] fontsList = CoreConstant.FontsListCore;
    TextView emptyView;
    /**
     * Store list used for the rows; initializeApiCall replaces it with the copy read back from the
     * file cache.
     */
    private List<StoreDto> mStoresList;
    /**
     * Store list that the magazine callbacks measure against; the number of stores here decides
     * when all per-store results have arrived.
     */
    private List<StoreDto> mStoresList_magazine;
    private LinearLayout listview_ll;

    /**
     * Remote banner images, used when banners are not local; each one downloaded becomes one
     * flipper page.
     */
    private String[] bannerImageUrl = {CoreConstant.Magazine_BannerURL + "/01.png", CoreConstant.Magazine_BannerURL + "/02.png", CoreConstant.Magazine_BannerURL + "/03.png", CoreConstant.Magazine_BannerURL + "/04.png", CoreConstant.Magazine_BannerURL + "/05.png",
    };

    /**
     * Replaced on every initView call with the ads configured for the magazines screen.
     */
    private List<AdDTO> _ads = new ArrayList<>();
    /**
     * initView adds a bottom ad only while this holds a layout; while it is null the bottom ad is
     * skipped.
     */
    private LinearLayout ad_bottomLL = null;
    KiwiRowAdapter kiwiRowAdapter;
    public RecyclerView recyclerView;
    private String magazineUrl = null;
    /**
     * In the hand-built row path, this is both the next row index and the file index for
     * writemagazine. setdata advances it by one per row, and an empty result advances it in
     * Onmagazineloaded, so each callback moves it exactly one step.
     */
    private int count = 0;
    private boolean local = false;
    private boolean refresh = false;
    /**
     * Magazines recorded as downloaded; setValidText treats a magazine as owned only if its id
     * appears here and its files exist.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines = new ArrayList();


    /**
     * Page size for hand-built rows. The first page shows more - 1 = 7 cells plus a "more" cell
     * whenever a store has more than 8 magazines.
     */
    private int more = 8;
    /**
     * Running view id for cell titles. Each cell increments it before use, so titles get ids 5001,
     * 5002, and so on; setValidText later finds the title by this id.
     */
    private int Count = 5000;
    /**
     * Running view id for cell background images, starting at 15001. It stays apart from the title
     * ids while fewer than 10000 cells are built.
     */
    private int imageCount = 15000;
    private boolean isFromNotification = false;
    /**
     * Static, so the edition id from the last opening with arguments stays visible to other
     * classes after this fragment is gone.
     */
    public static String editionID;
    /**
     * Root view kept so onConfigurationChanged can rebuild the banner area without reinflating.
     */
    View view1;
    /**
     * Makes the all-stores-loaded work in Onmagazineloaded(list, pos) run only once per fragment
     * instance.
     */
    boolean networkOneTimeLoader = false;
    LinearLayout progresshome;
    TextView textremaining;
    ProgressBar progressloader;



    /**
     * Static reference to the last instance whose view was created; it is reassigned on every
     * onCreateView.
     */
    static Editiesfragment editiesfragment;


    /**
     * Keys are store positions as decimal strings ("0", "1", ...). A value is null when that store
     * returned no magazines, and the number of keys tells when every store has answered.
     */
    Map<String,List<MagazineDetailDto>> dictionary = new HashMap<>();


    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment.
     */
    public Editiesfragment() {

    }

    /**
     * Used by onActivityResult to build a replacement instance with refresh set to true.
     */
    public Editiesfragment(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * Registers this instance in the shared core setup so download progress reaches
     * onMagazineContentDownloadingProgress.
     */
    public void setOnMagazineContentDownloadListener() {
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
    }



    /**
     * Both orientations rebuild the banner or ad area from the saved root view. Portrait also asks
     * AdManager to load ads again and rebuilds once more when that finishes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        /* Rebuild the banner/ad area for landscape and portrait */
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initView(view1);


        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initView(view1);
            AdManager.loadAdsLate(new AdLoadedListener() {
                @Override
                public void onLoadCompleted() {
                    initView(view1);

                }
            });

        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The locale is applied before inflating, so the layout and the getString calls below
        // resolve in the saved language.
        setLocale();
        View vieww = inflater.inflate(R.layout.edities_fragment, container, false);

        view1 = vieww;
        setOnLogoutListner();
        // Registered before any loads start, so download progress and login or logout events reach
        // this instance as soon as they occur.
        editiesfragment = Editiesfragment.this;

        setOnMagazineContentDownloadListener();



        Log.d("edities", "onCreateView: ");
        mViewFlipper = (ViewFlipper) vieww.findViewById(R.id.view_flipper);
        emptyView = (TextView) vieww.findViewById(R.id.magazine_gv_empty);
        listview_ll = (LinearLayout)vieww.findViewById(R.id.listview_ll);
        recyclerView =(RecyclerView)vieww.findViewById(R.id.recyclerview);

        // The counters are reset because the view can be recreated on the same instance. View ids
        // then restart at 5001 and 15001 instead of growing across recreations.
        count = 0;
        Count = 5000;

        imageCount = 15000;
        home_listview = (ListView) vieww.findViewById(R.id.home_listview);
        progresshome = (LinearLayout)vieww.findViewById(R.id.progresshome);
        // Tapping the progress strip opens the download manager dialog.
        progresshome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchDownloadManager();
            }
        });
        textremaining = (TextView)vieww.findViewById(R.id.textremaining);
        progressloader = (ProgressBar)vieww.findViewById(R.id.progressloader);

        shadow_divider = (ImageView)vieww.findViewById(R.id.shadow_divider);

        // Only the regular typeface is needed here, so one font entry is enough.
        if(fontChangeManual){
            if(fontsList.length > 0){
                textRegular(textremaining);
            }
        }

        if(CoreConstant.ShadowsDisabled){
            shadow_divider.setVisibility(View.GONE);
        }




        // Non-cancelable on purpose. initializeApiCall shows it while stores are reloaded, and
        // Onmagazineloaded(list) dismisses it two seconds after the last store answers.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.plese_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        setup = Core.getInstance().getCoreSetup();


        // Ads load asynchronously; the banner and ad area is built only when they are ready, using
        // the view just inflated.
        AdManager.loadAdsLate(new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
                initView(vieww);
            }
        });

        // Reads the downloaded list before any cell is labelled, because setValidText depends on
        // it.
        updatePreviouslyDownloadedMagazines();





        // Both branches read the stores back from the file cache. A null result from the network
        // therefore falls back to the last list written, and fresh stores are written first so the
        // read returns them.
        Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), new Store.OnStoreLoadedListener() {
            @Override
            public void onStoreLoaded(List<StoreDto> stores) {
                List<StoreDto> storesList;
                if (stores != null) {
                    FileUtility.writeStores(getContext(), stores);
                    storesList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                    // Cached magazine rows are shown right away on a background read; the network
                    // refresh below replaces them later.
                    startCacheLoading();
                } else {
                    storesList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                    startCacheLoading();
                }
                mStoresList = storesList;
                // The callback can arrive after the fragment has been detached, and
                // initializeApiCall needs the activity and resources.
                if (isAdded()) {
                    initializeApiCall();
                }
            }
        });

        // Any arguments at all mark a launch from a notification; the edition id is read from the
        // "editionID" key and may be null.
        if(this.getArguments()!=null)
        {
            Bundle b = this.getArguments();
            isFromNotification = true;
            editionID = b.getString("editionID");
            Log.d("mytag", "onCreateView: Edities editionID:" + editionID);


        }


        int magazine_count =  CoreConstant.categories.length;

        return vieww;
    }



    /**
     * Loads the bold typeface from assets on each call; it reads fontsList[1], so the list must
     * hold at least two fonts.
     */
    private void textBold(TextView txt){
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        txt.setTypeface(tf);
    }

    /**
     * Loads the regular typeface from assets on each call; it reads fontsList[0], so the list must
     * not be empty.
     */
    private void textRegular(TextView txt){
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        txt.setTypeface(tf);
    }


    /**
     * Registers login and logout callbacks on the host activity, only when it is a
     * CoreKIWIActivity. On either event, the fragment tagged "editiesFragment", if visible, is
     * replaced by a fresh instance, so rows and prices reload for the new login state.
     */
    void setOnLogoutListner(){
        if(getActivity() instanceof CoreKIWIActivity){
            // The replacement is posted to the main looper, so the fragment transaction runs on
            // the main thread whichever thread delivers the callback.
            final Handler handlerP = new Handler(Looper.getMainLooper());
            ((CoreKIWIActivity)getActivity()).setOnLogoutSuccessListnerForEdities(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // findFragmentByTag returns null when no fragment has this tag.
                                // The resulting exception is caught below, and the event is then
                                // ignored.
                                if (getFragmentManager().findFragmentByTag("editiesFragment").isVisible()) {
                                    FragmentManager fm = getFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    ft.replace(CoreKIWIActivity.getkiwicontent_layout(), new Editiesfragment(), "editiesFragment");
                                    ft.commit();
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });

                }
            });

            ((CoreKIWIActivity)getActivity()).setOnLoginSuccessListnerForEdities(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack() {
                @Override
                public void loginSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            // Same replacement as for logout, except that failures here are
                            // dropped without a stack trace.
                            if (getFragmentManager().findFragmentByTag("editiesFragment").isVisible()) {
                                FragmentManager fm = getFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(CoreKIWIActivity.getkiwicontent_layout(), new Editiesfragment(), "editiesFragment");
                                ft.commit();
                            }
                            }catch (Exception ex){

                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Applies the language code saved in shared preferences to the app resources, so later string
     * lookups use it.
     */
    private void setLocale(){
        String lang = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: " + lang);
        Resources res = getResources();
// Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(lang));
        res.updateConfiguration(conf, dm);
    }


    /**
     * Rebuilds the store list from the file cache, then either requests each store's magazines
     * (online), reloads the stores themselves (online, no cache) or builds rows from cached
     * magazine files (offline).
     */
    void initializeApiCall() {
        if(mStoresList != null) {
            mStoresList.clear();
        }
        mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());

        // Removes only the element at index 1, and only once. For stores [A, B, C], at i = 1 B is
        // removed, leaving [A, C]; the size is now 2, so the loop ends.
        if(KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen && mStoresList != null){
            for(int i=0;i<mStoresList.size();i++) {
                if (i == 1) {
                    mStoresList.remove(1);
                }
            }
        }


        if (InternetUtility.isInternetAvailable(getActivity())) {

            if (mStoresList != null) {



                // Each request carries its loop index, so the result arrives in
                // Onmagazineloaded(list, pos) and is stored under that store's position.
                for(int i=0;i<mStoresList.size();i++) {

                   mStoresList_magazine = mStoresList;
                   magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                   Article.startLoadingArticles_returnThread(magazineUrl,i,this);

               }





            }else{
                // Loading home screen data
                Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()),this);

                Route.startLoadingRoutesInThread(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4,false));

                progressDialog.show();
            }
        } else {

            // Offline, one row is built per store index whose cached magazine file holds at least
            // one entry; stores with empty or missing files get no row.
            if (mStoresList != null) {

                for(int i=0;i<mStoresList.size();i++) {
                    List<MagazineDetailDto> magazine_store_dto_headerlist = FileUtility.getmagazine(getActivity(), i);
                    if(magazine_store_dto_headerlist != null && magazine_store_dto_headerlist.size() > 0){
                        setdata(mStoresList, magazine_store_dto_headerlist);
                    }


                }
            }
            // The no-internet alert is shown even when cached rows were built.
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }


   /**
    * Reads the stores and each store's cached magazines off the main thread into a fresh map keyed
    * "0", "1", and so on, then posts it to the main thread for reloadRecyclerView. Nothing is
    * posted if the stores are null or a read throws.
    */
   private void startCacheLoading(){
       final Handler handler = new Handler(Looper.getMainLooper());
       Thread cacheThread = new Thread(new Runnable() {
           @Override
           public void run() {
               final List<StoreDto> stores = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
               final Map<String,List<MagazineDetailDto>> dict;
                dict = new HashMap<>();
               if(stores != null){
                   try {
                   for(int i=0;i<stores.size();i++) {
                       List<MagazineDetailDto> magazine_dto_duplicatelist = FileUtility.getmagazine(getActivity(), i);
                       dict.put("" + i, magazine_dto_duplicatelist);

                   }
                   handler.post(new Runnable() {
                       @Override
                       public void run() {
                          reloadRecyclerView(stores,dict);
                       }
                   });
                   }catch (Exception ex){
                       ex.printStackTrace();
                   }
               }
           }
       });
       cacheThread.start();
   }


    /**
     * A null result from the file cache becomes an empty list, so later size checks and loops
     * never meet null.
     */
    private void updatePreviouslyDownloadedMagazines(){
        List<MagazineDetailDto> magazinesList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        previouslyDownloadedMagazines = magazinesList == null ? new ArrayList() : magazinesList;
        Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: " + previouslyDownloadedMagazines.size());
    }

    /**
     * Position 0 is the top ad and -1 the bottom ad. A top ad replaces all flipper content with
     * the single ad view. Without one, the flipper shows banners, local or downloaded, or is
     * hidden when banners are off.
     */
    private void initView(View view) {
        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiMagazines);

        AdPosition topAd = AdManager.isAdOnPosition(_ads, 0);
        AdPosition bottomAd = AdManager.isAdOnPosition(_ads, -1);
        if (bottomAd.hasAd && ad_bottomLL != null) {
            View adView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) view, bottomAd.ad, getActivity(), true, true);
            ad_bottomLL.addView(adView);
            ad_bottomLL.setVisibility(View.VISIBLE);
        }


        Log.e("EditiesFrgament", "topAd: " + topAd);


        if (topAd.hasAd) {
            // The flipper is cleared before the ad is added, so repeated calls leave only one ad
            // page.
            mViewFlipper.removeAllViews();
            mViewFlipper.setVisibility(View.VISIBLE);
            try {
                View adView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) view, topAd.ad, getActivity(), true);
                mViewFlipper.addView(adView);
            } catch (Exception ex) {
                Log.e("mViewFlipper", "mViewFlippered");
            }
        } else {
            if (banner_show) {
                if(CoreConstant.Magazine_ShowBannerLocally) {
                    for (int i = 0; i < bannerImagesDrawable.length; i++) {
                        bannerIv = new ImageView(getActivity());
                        bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
                        // 2.66 is the width-to-height ratio given for the local banners. On a
                        // screen 1080 pixels wide the flipper becomes 1080 by 406.
                        setFlipperImage(bannerIv, 2.66f);
                    }
                }else{
                    boolean hasNetwork = InternetUtility.isInternetAvailable(getActivity());

                    for (int i = 0; i < bannerImageUrl.length; i++) {
                        // Each download reports back on its own; a null bitmap is skipped, so
                        // failed images leave no empty page.
                        new CustomImageDownload().Download(bannerImageUrl[i], hasNetwork, new AsyncBitmapCallback() {
                            @Override
                            public void onComplete(Bitmap bm) {
                                if (bm != null) {
                                    int width = bm.getWidth();
                                    int height = bm.getHeight();
                                    ImageView bannerView = new ImageView(getActivity());
                                    bannerView.setImageBitmap(bm);
                                    // The ratio comes from the bitmap itself: an 800 by 300 image
                                    // gives 2.67, so on a 1080-pixel screen the flipper height is
                                    // 405.
                                    setFlipperImage(bannerView, (float) width / height);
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

    /**
     * Sizes the flipper to the full screen width, with height equal to width divided by the ratio,
     * then appends the image. Each call also resets the animations, restarts flipping and installs
     * a new swipe detector, so the ratio of the last image added sets the height.
     */
    private void setFlipperImage(ImageView bannerIv,float valFromWidthHeight){
        WindowManager wm = (WindowManager) Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(width,
                (int) ((float) width / valFromWidthHeight));
        mViewFlipper.setLayoutParams(textParams);
        mViewFlipper.addView(bannerIv);
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.left_out));
        mViewFlipper.startFlipping();
        detector = new GestureDetector(new SwipeGestureDetector(getActivity(),
                mViewFlipper));
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                // Every touch goes to the swipe detector and is consumed by returning true, so the
                // flipper's children receive no touch events.
                detector.onTouchEvent(event);
                return true;

            }
        });
    }

    @Override
    public void onStoreLoaded(List<StoreDto> stores) {
        // Both store fields point to the same list, so the per-store loop below and later
        // callbacks see the same stores.
        mStoresList=stores;
        mStoresList_magazine = stores;
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(),stores);

        // Filter loading starts before the magazine requests; its results arrive in
        // onMagazineFilterLoaded.
        loadAllData();


        if(stores != null) {
            for(int i=0;i<stores.size();i++) {

                magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);

                // Unlike initializeApiCall, this call passes no store position.
                Article.startLoadingArticles_returnThread(magazineUrl, this);

            }
        }



    }

    /**
     * Requests the edition filters, with this instance as listener.
     */
    private void loadAllData() {

        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION,this);


    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> filters) {

        // Saves the filters before the category requests so they are available to later screens.
        MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), filters, MagazineFilter.CategoryType.EDITION);


        for(int i = 0; i < CoreConstant.categories.length; i++) {
            String url = CoreApiConstants.getCategoryArticleURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreConstant.categories[i]);
            Log.e("here", "magazine filter "+url);
            // One request per configured category; the results go to onArticleLoaded, which does
            // nothing here.
            Article.startLoadingArticlesUsingThread(1, url, this);
        }


    }

    @Override
    public void onClick(View v) {


        // The tag must be a String in the form "magazinePos,storePos". For "3,1", s1 = "3" is the
        // magazine within the row and s2 = "1" the store row.
        String[] tag = ((String)v.getTag()).split(",");

        String s1 =tag[0];
        String s2 =tag[1];
        String sTagString = String.valueOf(v.getTag());
        Log.e("child","s1= "+s1);
        Log.e("child","s2 = "+s2);
        // setValidText copies the button label into the content description. When it equals the
        // localized "read" string, the magazine is opened from local files; any other label opens
        // the detail screen.
        if (String.valueOf(v.getContentDescription()).equals(getString(R.string.read))) {
            List<MagazineDetailDto> magazine_dto_duplicatelisttemp = FileUtility.getmagazine(getActivity(), Integer.parseInt(s2));
            // Looks up the magazine in the cached list for that store index, so the row and file
            // indexes must agree.
            CommonUtility.openMagazine(getActivity(), magazine_dto_duplicatelisttemp.get(Integer.parseInt(s1)).id, CoreConstant.getMagazineFolder(),"0");
        } else {
            FragmentTransaction ft = CoreKIWIActivity.fragmentManager.beginTransaction();

            // The detail screen is added on top with a back stack entry, so Back returns to this
            // list without rebuilding it.
            Fragment frag = new MagazineDetailFragmentKIWI(true,Integer.valueOf(s1),Integer.valueOf(s2));
            ft.add(CoreKIWIActivity.getkiwicontent_layout(), frag, "MDetail");
            ft.addToBackStack("MDetail");
            ft.commit();

        }
    }

    /**
     * Category article results are not used on this screen.
     */
    @Override
    public void onArticleLoaded(int magazineId, List<ArticleDTO> currentArticles) {

    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // For request code 1, the intent must be non-null and carry a "result" extra. A value of
        // "1" replaces this screen with a fresh instance built with refresh set to true.
        if (requestCode == 1) {
            String result = intent.getStringExtra("result");
            if (result.equals("1")) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment frag = new Editiesfragment(true);
                ft.replace(CoreKIWIActivity.getkiwicontent_layout(), frag);
                ft.commit();
            }
        }
    }


    @Override
    public void Onmagazineloaded(final List<MagazineDetailDto>  magazine_store_dto_headerlist) {
        // One-argument callback. The result is written to file index count, and a non-empty list
        // becomes a new row through setdata, which advances count; an empty list only advances
        // count. A null list throws at the size() log call and is caught below.
        try {
            List<StoreDto> mStoresList = this.mStoresList_magazine;
            Log.d("writem", "Onmagazineloaded: " + magazine_store_dto_headerlist.size());
            for(int i=0;i<magazine_store_dto_headerlist.size();i++) {
                Log.d("writem", "Onmagazineloaded: ID: "+magazine_store_dto_headerlist.get(i).id);
                Log.d("writem", "Onmagazineloaded: Title:: "+magazine_store_dto_headerlist.get(i).title);
            }
            // The file index follows arrival order, not store order, because count moves one step
            // per callback.
            FileUtility.writemagazine(getActivity(), magazine_store_dto_headerlist, count);
            if(magazine_store_dto_headerlist != null && magazine_store_dto_headerlist.size() > 0){
                setdata(mStoresList, magazine_store_dto_headerlist);
            } else {
                count++;
            }


            // The local mStoresList here is mStoresList_magazine. When count reaches its size,
            // every store has answered and the progress dialog is closed two seconds later.
            if(count == mStoresList.size())
            {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }, 2000);

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Inflates one row, applies fonts and the optional custom first-row title, and wires the
     * "more" handlers when the list exceeds the page size. It then appends the row to listview_ll
     * and fills it through add_data_magazine.
     */
    private void setdata(List<StoreDto> mStoresList, List<MagazineDetailDto> magazine_dto_duplicatelist){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View layout = inflater.inflate(R.layout.home_listview_item, null);

        final LinearLayout hlv_ll;
        final TextView txtmore;
        final TextView txt;
        final HorizontalScrollView scrollview_main;

        txt = (TextView) layout.findViewById(R.id.listview_item_title);
        txtmore = (TextView) layout.findViewById(R.id.listview_item_more);
        scrollview_main = (HorizontalScrollView) layout.findViewById(R.id.scrollview_main);
        hlv_ll = (LinearLayout) layout.findViewById(R.id.hlv_ll);
        if(fontChangeManual) {
            if (fontsList.length > 0) {
                if(fontsList.length == 1){
                    textRegular(txt);
                    textRegular(txtmore);
                }else{
                    textRegular(txt);
                    textBold(txtmore);
                }
            }
        }

        if(KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen){
            if(!getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")){
                txt.setText(getResources().getString(R.string.custome_editites_first_row_string));
            }
        }

        if (magazine_dto_duplicatelist.size() > more) {

            txtmore.setText(getResources().getString(R.string.content_meer));
            // Both views are tagged with the current count, the same row index that
            // add_data_magazine receives below. Their click handlers reload the matching cached
            // magazine file by this tag.
            txtmore.setTag(count);
            hlv_ll.setTag(count);
            txtmore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Loads the next page of a row from its cached file. When fewer than more
                    // items remain beyond the current children, the "more" text is cleared. The
                    // last child (the "more" cell) is removed, and performClick on the row runs
                    // its listener to append the next page.
                    int tag = (Integer) v.getTag();
                    /*Adding new items to list*/
                    List<MagazineDetailDto> magazine_dto_duplicatelisttemp = FileUtility.getmagazine(getActivity(), tag);
                    int child_HLV_count = hlv_ll.getChildCount();
                    // With 20 magazines and 8 children (7 cells plus the "more" cell), 12 remain,
                    // which is not below 8, so the text stays.
                    if ((magazine_dto_duplicatelisttemp.size() - child_HLV_count) < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();

                    // The delay gives the new cells time to lay out before scrolling to the right
                    // end.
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
                    int tag = (Integer) v.getTag();
                    // findViewWithTag also checks the view itself, and hlv_ll carries this tag, so
                    // main_parent is hlv_ll itself.
                    LinearLayout main_parent = (LinearLayout) v.findViewWithTag(tag);
                    List<MagazineDetailDto> magazine_dto_duplicatelisttemp = FileUtility.getmagazine(getActivity(), tag);

                    add_data_magazine_more(magazine_dto_duplicatelisttemp, main_parent,tag);
                }
            });
        }

        listview_ll.addView(layout);

        // ++count - 1 passes the index before incrementing: with count at 2, this row gets index 2
        // and count becomes 3.
        add_data_magazine(magazine_dto_duplicatelist, hlv_ll, ++count - 1, txtmore);
    }

    /**
     * Creates the adapter and layout manager on the first call only; later calls hand the new
     * stores and map to the existing adapter.
     */
    void reloadRecyclerView(List<StoreDto> mStoresList, Map<String,List<MagazineDetailDto>> dictionary){
        if(kiwiRowAdapter == null){
            kiwiRowAdapter = new KiwiRowAdapter(mStoresList, getContext(), dictionary, new KiwiRowCellAdapter.CellClickListner() {
                @Override
                public void onCellClicked(View view) {
                // A cell's tag is read by magazine_detail_screen, so adapter cells must carry the
                // same "magazinePos,storePos" tag.
                magazine_detail_screen(view);
                }

                @Override
                public void checkDownloadingStatus(MagazineDetailDto magazineObj, TextView textview, TextView bg, ImageView iv, LinearLayout llv, LinearLayout ll_download_or_not, int id, int imgid) {

                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(kiwiRowAdapter);
        }else {
            kiwiRowAdapter.setKiwiRowAdapter(mStoresList,dictionary);
        }

    }


    /**
     * Appends the next page to a row, starting at its current child count. The caller removes the
     * "more" cell first, so each remaining child is exactly one magazine and the count is the next
     * list index.
     */
    private void add_data_magazine_more(final List<MagazineDetailDto> magazine_dto_duplicatelist, final LinearLayout main_parent, int category_pos) {

        View child;
        int child_HLV_count = main_parent.getChildCount();
        int child_size = magazine_dto_duplicatelist.size();
        int diff = child_size - child_HLV_count;
        // With 20 magazines and 7 children, diff is 13 (over 8), so end_limit is 14 and items 7 to
        // 13 are added. Next time, with 14 children, diff is 6, so end_limit is 20 and items 14 to
        // 19 are added.
        int end_limit = ((diff) > more) ? child_HLV_count + more - 1 : magazine_dto_duplicatelist.size();

        for (int mag_pos = child_HLV_count; mag_pos < end_limit; mag_pos++) {
            if(!KIWIConstants.EditiesFragmentOnlyImageCell) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                child = inflater.inflate(R.layout.horizontal_listview_item, null);
            } else {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                child = inflater.inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            // Incrementing before use gives each cell unique title and image ids, which
            // setValidText and the price reply use to find the views again.
            Count++;
            imageCount++;
            main_parent.addView(child);
            ImageView thumb = (ImageView) child.findViewById(R.id.list_item_hlv);
            TextView txtTitle = (TextView) child.findViewById(R.id.hlv_item_text_type);
            txtTitle.setId(Count);
            TextView bg = (TextView) child.findViewById(R.id.hlv_item_text_bg);
            ImageView iv = (ImageView) child.findViewById(R.id.imageview_bg);
            iv.setId(imageCount);
            RelativeLayout rv = (RelativeLayout) child.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) child.findViewById(R.id.ll_download_or_not);
            String url_image_thumbnail = magazine_dto_duplicatelist.get(mag_pos).thumbnail;
            // Sets the initial label and may start an asynchronous price query that relabels the
            // cell later.
            checkDownloadingStatus(magazine_dto_duplicatelist.get(mag_pos), txtTitle, bg, iv, main_parent, ll_download_or_not, Count, iv.getId());
            // "magazinePos,storePos" tag read by onClick and magazine_detail_screen.
            txtTitle.setTag(mag_pos + "," + category_pos);
            txtTitle.setLines(2);
            thumb.setTag(mag_pos + "," + category_pos);
            if(fontChangeManual) {
                if (fontsList.length > 0) {
                    if(fontsList.length == 1){
                        textRegular(txtTitle);
                        textRegular(bg);
                    }else{
                        textRegular(txtTitle);
                        textBold(bg);
                    }
                }
            }
            thumb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });
            ll_download_or_not.setTag(mag_pos + "," + category_pos);
            // Routes the download or read button to onClick, which chooses between the reader and
            // the detail screen by the label.
            ll_download_or_not.setOnClickListener(this);
            String id = String.valueOf(magazine_dto_duplicatelist.get(mag_pos).id);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), id, thumb);
        }
        // Uses the child count from before this page was added. In the 20-magazine example, 20 - 7
        // = 13 is over 8, so a new "more" cell follows the seven added cells.
        if(magazine_dto_duplicatelist.size() - child_HLV_count > more) {
            if (!KIWIConstants.EditiesFragmentOnlyImageCell) {
                LayoutInflater inflater1 = LayoutInflater.from(getActivity());
                child = inflater1.inflate(R.layout.more_layout, null);
            } else {
                LayoutInflater inflater1 = LayoutInflater.from(getActivity());
                child = inflater1.inflate(R.layout.more_layout_only_image, null);
            }
            final RelativeLayout rv_more = (RelativeLayout) child.findViewById(R.id.relativeLayout_item);
            rv_more.setTag(child_size);
            rv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes this "more" cell, then triggers the row's click listener, which
                    // appends the next page.
                    main_parent.removeViewAt(main_parent.getChildCount() - 1);
                    main_parent.performClick();
                }
            });
            main_parent.addView(child);
        }
    }




    /**
     * Fills the first page of a row. If a store has more than 8 magazines, 7 cells and a "more"
     * cell are added; otherwise one cell per magazine. With 8 magazines, all 8 are shown and no
     * "more" cell is added; with 9, 7 cells and a "more" cell.
     */
    private void add_data_magazine(final List<MagazineDetailDto> magazine_dto_duplicatelist, final LinearLayout main_parent, int category_pos, final TextView txtmore) {

        View child;
        int child_size = (magazine_dto_duplicatelist.size() > more) ?  more - 1 : magazine_dto_duplicatelist.size();
        for (int mag_pos = 0; mag_pos < child_size; mag_pos++) {
            if(!KIWIConstants.EditiesFragmentOnlyImageCell) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                child = inflater.inflate(R.layout.horizontal_listview_item, null);
            } else {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                child = inflater.inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count++;
            imageCount++;
            main_parent.addView(child);

            ImageView thumb = (ImageView) child.findViewById(R.id.list_item_hlv);
            TextView txtTitle = (TextView) child.findViewById(R.id.hlv_item_text_type);
            txtTitle.setId(Count);
            TextView bg = (TextView) child.findViewById(R.id.hlv_item_text_bg);
            ImageView iv = (ImageView) child.findViewById(R.id.imageview_bg);
            iv.setId(imageCount);
            RelativeLayout rv = (RelativeLayout) child.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) child.findViewById(R.id.ll_download_or_not);
            String url_image_thumbnail = magazine_dto_duplicatelist.get(mag_pos).thumbnail;
            checkDownloadingStatus(magazine_dto_duplicatelist.get(mag_pos), txtTitle, bg, iv, main_parent, ll_download_or_not, Count, iv.getId());
            txtTitle.setTag(mag_pos + "," + category_pos);
            thumb.setTag(mag_pos + "," + category_pos);
            if(fontChangeManual) {
                if (fontsList.length > 0) {
                    if(fontsList.length == 1){
                        textRegular(txtTitle);
                        textRegular(bg);
                    }else{
                        textRegular(txtTitle);
                        textBold(bg);
                    }
                }
            }
            thumb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });
            ll_download_or_not.setTag(mag_pos + "," + category_pos);
            ll_download_or_not.setOnClickListener(this);
            String id = String.valueOf(magazine_dto_duplicatelist.get(mag_pos).id);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), id, thumb);
        }
        if (magazine_dto_duplicatelist.size() > more) {
            if (!KIWIConstants.EditiesFragmentOnlyImageCell) {
                LayoutInflater inflater1 = LayoutInflater.from(getActivity());
                child = inflater1.inflate(R.layout.more_layout, null);
            } else {
                LayoutInflater inflater1 = LayoutInflater.from(getActivity());
                child = inflater1.inflate(R.layout.more_layout_only_image, null);
            }
            final RelativeLayout rv_more = (RelativeLayout) child.findViewById(R.id.relativeLayout_item);
            // The store index is read back on click to reload this row's cached magazine file.
            rv_more.setTag(category_pos);
            rv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                   /*Adding new items to list*/
                    List<MagazineDetailDto> magazine_dto_duplicatelisttemp = FileUtility.getmagazine(getActivity(), tag);
                    int child_HLV_count = main_parent.getChildCount();
                    // Clears the "more" text once the cells not yet shown number fewer than the
                    // page size.
                    if ((magazine_dto_duplicatelisttemp.size() - child_HLV_count) < more) {
                        txtmore.setText("");
                    }
                    // Drops this "more" cell and clicks the row so its listener appends the next
                    // page through add_data_magazine_more.
                    main_parent.removeViewAt(main_parent.getChildCount() - 1);
                      main_parent.performClick();
                }
            });
            main_parent.addView(child);
        }
    }


    /**
     * Counts one ad-screen visit, then opens the detail screen for the "magazinePos,storePos" tag.
     * A missing or malformed tag raises an exception, which is logged, and no screen opens.
     */
    private void magazine_detail_screen(View v) {
        try {
            CoreKIWIActivity.checkAdScreenCount();
            String tag = (String) v.getTag();
            String[] arrTag = tag.split(",");
            String s1 = arrTag[0];
            String s2 = arrTag[1];
            Log.d("edities", "magazine_detail_screen: S1:: "+s1+" S2:: "+s2);
            FragmentTransaction fragmentTransaction = CoreKIWIActivity.fragmentManager.beginTransaction();
            Fragment fragment = new MagazineDetailFragmentKIWI(true,Integer.valueOf(s1),Integer.valueOf(s2));
            fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "MDetail");
            fragmentTransaction.addToBackStack("MDetail");
            fragmentTransaction.commit();
        }catch (Exception ex){
            ex.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: "+ex);
        }
    }





    /**
     * A magazine listed in the download map under "magazine_<id>" shows "downloading" and gets no
     * further label. One with no new price, or a new price of "-1", is labelled from its base
     * price and re-priced when online. Otherwise the new price is used.
     */
    private void checkDownloadingStatus(MagazineDetailDto magazineObj, TextView textview, TextView bg,
                                        ImageView iv, LinearLayout llv, LinearLayout ll_download_or_not, int id, int imgid) {
        HashMap<?, ?> magazineDownloadHashmap = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (magazineDownloadHashmap != null && magazineDownloadHashmap.containsKey("magazine_" + magazineObj.id)) {
            textview.setText(R.string.downloading);
            return;
        }else if (magazineObj.newPrice == null || magazineObj.newPrice.equals("-1")) {
            setValidText(magazineObj, false, textview, bg, iv, llv, ll_download_or_not, id, imgid);
            if (InternetUtility.isInternetAvailable(getActivity()))
                getUpdatedPrice(magazineObj, textview, bg, iv, llv, ll_download_or_not, id, imgid);
        } else {
            setValidText(magazineObj, true, textview, bg, iv, llv, ll_download_or_not, id, imgid);
        }
    }

    /**
     * Same checks as checkDownloadingStatus, but it only refreshes newPrice on the object and
     * touches no views.
     */
    private void checkDownloadingStatusNoUiUpdate(MagazineDetailDto magazineObj) {
        HashMap<?, ?> magazineDownloadHashmap = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (magazineDownloadHashmap != null && magazineDownloadHashmap.containsKey("magazine_" + magazineObj.id)) {
            return;
        }else if (magazineObj.newPrice == null || magazineObj.newPrice.equals("-1")) {
            if (InternetUtility.isInternetAvailable(getActivity()))
                getUpdatedPriceNoUiUpdate(magazineObj);
        }
    }

    private void getUpdatedPriceNoUiUpdate(final MagazineDetailDto magazineObj){

        // The Handler is created on the calling thread, the main thread here, so the service's
        // reply is handled there through the Messenger.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto magazineObjReceived = (MagazineDetailDto)bundle.get("download_object");
                int textviewID = bundle.getInt("id",-1);
                int imageviewID = bundle.getInt("imgid",-1);

                // Only the new price is copied; the reply's view ids are read but not used, since
                // ids 0 are sent and no views are updated.
                magazineObj.newPrice = magazineObjReceived.newPrice;
            }
        };
        Intent intent = new Intent(getActivity(), GetPriceService.class);
        // Create a new Messenger for the communication back
        Messenger messenger = new Messenger(handler);
        intent.putExtra("messenger", messenger);
        intent.putExtra("magazine_position",-1);
        intent.putExtra("download_object",magazineObj);
        // Zero ids, since no views are tied to this query.
        intent.putExtra("id",0);
        intent.putExtra("imgid",0);
        getActivity().startService(intent);

    }

    /**
     * Sends the magazine to GetPriceService with the cell's view ids. The reply carries the
     * updated object and the same ids, and setValidText then relabels the cell with isNewPrice set
     * to true.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj, final TextView textView, final TextView bg,
                                 final ImageView iv, final LinearLayout llv, final LinearLayout ll_download_or_not, final int id, final int imgid){

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto magazineObjReceived = (MagazineDetailDto)bundle.get("download_object");
                int textviewID = bundle.getInt("id",-1);
                int imageviewID = bundle.getInt("imgid",-1);

                magazineObj.newPrice = magazineObjReceived.newPrice;
                // The label is set from the object returned by the service. The ids come from the
                // reply and default to -1 when missing, in which case the passed views are used.
                setValidText(magazineObjReceived, true, textView, bg, iv, llv, ll_download_or_not, textviewID, imageviewID);
            }
        };
        Intent intent = new Intent(getActivity(), GetPriceService.class);
        // Create a new Messenger for the communication back
        Messenger messenger = new Messenger(handler);
        intent.putExtra("messenger", messenger);
        intent.putExtra("magazine_position",-1);
        intent.putExtra("download_object",magazineObj);
        intent.putExtra("id",id);
        intent.putExtra("imgid",imgid);
        getActivity().startService(intent);

    }

    /**
     * A magazine counts as downloaded when index.xml and its PDF exist and its id is in the
     * downloaded list. It then reads "read" (or a custom title) when the stored version matches,
     * and "update" otherwise. Otherwise the label comes from the price: login required, buy with
     * price, or free download.
     */
    private void setValidText(final MagazineDetailDto magazineDetailObj, boolean isNewPrice, final TextView btn_download,
                              TextView bg, final ImageView iv, LinearLayout llv, LinearLayout ll_download_or_not, int id, int imgid) {
        // Returns early once the fragment is detached, because view lookups, strings and colours
        // all need the activity.
        if (getActivity() == null || magazineDetailObj == null) return;

        String path = CoreConstant.getMagazineFolder(magazineDetailObj.id);
        File indexXMLFile = new File(path + "/index.xml");
        File pdfFile = new File(path + "/" + magazineDetailObj.id + ".pdf");
        File versionFile = new File(path + "/version.txt");

        // The downloaded list is reloaded only when the files exist, so a download that has just
        // finished counts as owned.
        if(indexXMLFile.exists() && pdfFile.exists()) {
            updatePreviouslyDownloadedMagazines();
        }

        boolean isSubscribed = false;
        Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: aboveif" + previouslyDownloadedMagazines.size());

        if(previouslyDownloadedMagazines.size() > 0){
            for(MagazineDetailDto magazineDetail : previouslyDownloadedMagazines){
                if(magazineDetailObj.id == magazineDetail.id){
                    isSubscribed = true;
                    break;
                }
            }
        }

        if (indexXMLFile.exists() && pdfFile.exists() && isSubscribed) {


            String version = null;

            if (versionFile.exists())
                version = FileUtility.readFromFile(versionFile);

            // Without a version file the label is left as it was; the version text must parse as
            // an integer.
            if (version != null) {
                int existingVersion = Integer.parseInt(version.trim());

                if (magazineDetailObj.version == existingVersion) {

                    // The cell is looked up by the id set in add_data_magazine; when the activity
                    // has no such view, the passed view is labelled instead.
                    TextView textviewID = (TextView)getActivity().findViewById(id);

                    if(fontChangeManual) {
                        if (fontsList.length > 0) {
                            textRegular(textviewID);
                        }
                    }

                    if(KIWIConstants.showMagazinecustomTitles){
                        if(!magazineDetailObj.title.isEmpty()) {
                            String textShow = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                            if(textviewID != null) {
                                textviewID.setText(textShow);
                            } else {
                                btn_download.setText(textShow);
                            }
                        }
                    } else {
                        if(textviewID != null) {
                            textviewID.setText(getString(R.string.read));
                        } else {
                            btn_download.setText(getString(R.string.read));
                        }
                    }

                    ImageView imgVRead = (ImageView)getActivity().findViewById(imgid);

                    if(imgVRead != null){
                        imgVRead.setColorFilter(getResources().getColor(R.color.download_color));
                    } else {
                        iv.setColorFilter(getResources().getColor(R.color.download_color));
                    }
                 } else {
                    // A version mismatch marks the magazine for update with the update colour.
                    btn_download.setText(getString(R.string.update));
                    iv.setColorFilter(getResources().getColor(R.color.update_color));
                }
            }


            Log.e("EditiesFragemnt", "version: " + version);
        } else {
            String price;
            // The API's new price is used only when it is known (isNewPrice) and validateAPIPrices
            // is on; in every other case the base price is used.
            if (isNewPrice) {
                if (!CoreConstant.validateAPIPrices) {
                    price = magazineDetailObj.price;
                } else {
                    price = magazineDetailObj.newPrice;
                }
            } else {
                price = magazineDetailObj.price;
            }
            // The checkNegative branch gets the download_login label, checked before the free/paid
            // distinction.
            if (magazineDetailObj.checkNegative(price)) {
                TextView textviewID = (TextView)getActivity().findViewById(id);

                if(fontChangeManual) {
                    if (fontsList.length > 0) {
                        textRegular(textviewID);
                    }
                }

                if(KIWIConstants.showMagazinecustomTitles){
                    if(!magazineDetailObj.title.isEmpty()) {
                        String textShow = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                        if(textviewID != null) {
                            textviewID.setText(textShow);
                        } else {
                            btn_download.setText(textShow);
                        }
                    }
                } else {
                    if(textviewID != null) {
                        textviewID.setText(getString(R.string.download_login));
                    } else {
                        btn_download.setText(getString(R.string.download_login));
                    }
                }
            } else if (!magazineDetailObj.checkFree(price)) {
                TextView textviewID = (TextView)getActivity().findViewById(id);

                if(fontChangeManual) {
                    if (fontsList.length > 0) {
                        textRegular(textviewID);
                        textRegular(btn_download);
                    }
                }

                if (KIWIConstants.showMagazinecustomTitles) {
                    if (!magazineDetailObj.title.isEmpty()) {
                        String textShow = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                        if (textviewID != null) {
                            textviewID.setTextSize(12);
                            textviewID.setText(textShow);
                        } else {
                            btn_download.setText(textShow);
                        }
                        Log.e("priceigs", (textviewID != null ? textviewID : btn_download).getText().toString());
                    }
                } else {
                    if (textviewID != null) {
                        textviewID.setTextSize(12);
                        textviewID.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                    } else {
                        btn_download.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                    }
                    Log.e("priceigs", (textviewID != null ? textviewID : btn_download).getText().toString());
                }

            } else {
                TextView textviewID = (TextView)getActivity().findViewById(id);

                if(fontChangeManual) {
                    if (fontsList.length > 0) {
                        textRegular(textviewID);
                    }
                }

                if(KIWIConstants.showMagazinecustomTitles){
                    if(!magazineDetailObj.title.isEmpty()) {
                        String textShow = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                        if(textviewID != null) {
                            textviewID.setText(textShow);
                        } else {
                            btn_download.setText(textShow);
                        }
                    }
                } else {
                    if(textviewID != null) {
                        textviewID.setText(getString(R.string.download));
                    } else {
                        btn_download.setText(getString(R.string.download));
                    }
                }
            }
        }

        // onClick compares this description with the "read" string to choose between opening the
        // reader and showing the detail screen.
        ll_download_or_not.setContentDescription(btn_download.getText().toString());
    }



    /*Thread Handling*/

    @Override
    public void Onmagazineloaded(final List<MagazineDetailDto> magazine_store_dto_headerlist, final int pos) {
        // Position-carrying callback from initializeApiCall. Each store's list is stored under its
        // position, with null for an empty result. When every store has answered, a single
        // background pass rewrites the cache, then the main thread reloads the rows and requests
        // article lists.
        try {
            final List<StoreDto> mStoresList = this.mStoresList_magazine;
            if(mStoresList != null) {
                    if (magazine_store_dto_headerlist != null && magazine_store_dto_headerlist.size() > 0) {
                        Log.d("write", "Onmagazineloaded: " + magazine_store_dto_headerlist.size());
                        dictionary.put("" + pos, magazine_store_dto_headerlist);
                    } else {
                        dictionary.put("" + pos, null);
                    }
                // Completion is judged by the number of distinct keys, so a repeated position
                // overwrites its entry without counting twice.
                if (dictionary.size() == mStoresList.size()) {
                    final Handler handler = new Handler(Looper.getMainLooper());

                    // Later completions are ignored, so the cache write and content requests
                    // happen only once per instance.
                    if(networkOneTimeLoader) {return;}
                    networkOneTimeLoader = true;
                    Thread cacheLoadingThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtility.writeStores(getContext(),mStoresList);
                            // Keys run from "0" to size - 1, matching the file indexes used by
                            // startCacheLoading and FileUtility.getmagazine; null lists are passed
                            // through as they are.
                            for(int i = 0; i < dictionary.size(); i++) {
                                FileUtility.writemagazine(getActivity(),dictionary.get(""+i), i);

                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("Errorinloading", "RecyclerKiller");
                                    reloadRecyclerView(mStoresList_magazine,dictionary);
                                    // Article lists are requested only for the magazines in the
                                    // list whose arrival completed the dictionary.
                                    for (int j = 0; magazine_store_dto_headerlist != null && j < magazine_store_dto_headerlist.size(); j++) {
                                        long id = magazine_store_dto_headerlist.get(j).id;
                                        Article.startLoadingmagazine_contentlistThread(CoreApiConstants.getarticlelist(id),Editiesfragment.this,id);
                                    }
                                }
                            });
                        }
                    });
                    cacheLoadingThread.start();

                }

          }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void Onmagazinecontentloaded(final List<MagazineDetailcontentDto> magazine_article_dto_incomplete, final long id) {
        Thread backgorundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtility.writemagazinecontent(getActivity(),magazine_article_dto_incomplete,id);
            }
        });
        backgorundThread.start();
    }



    /**
     * Shows the download manager as a dialog fragment tagged "downloadManager".
     */
    void launchDownloadManager(){
        DownloadManagerFragment fragment = new DownloadManagerFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        fragment.show(transaction,"downloadManager");
    }

    @Override
    public void onMagazineContentDownloadingProgress(int progress) {

        // Progress is ignored while this screen is hidden, since the strip is not visible.
        if(!isVisible()) return;
        Log.d("downloading", "Its me Edities Now");
        // The strip is shown while any item waits in the download queue.
        if(QueueHandler.shared.getFromQueue() == null){
            progresshome.setVisibility(View.GONE);
        }else {
            progresshome.setVisibility(View.VISIBLE);
        }




        int remainingCount = QueueHandler.shared.getQueueCount();
        // The failure check runs only when a failed list exists. With, say, 2 failures and 0
        // remaining, the strip stays visible, shows "2" with the failed text and an empty bar, and
        // returns.
        if(QueueHandler.shared.getFailedDownloadsList()!=null)
        if((QueueHandler.shared.getFailedDownloadsList().size()>=1 && remainingCount==0)){
            int totalFailDownload = QueueHandler.shared.getFailedDownloadsList().size();
            progresshome.setVisibility(View.VISIBLE);
            textremaining.setText(totalFailDownload+" "+getResources().getString(R.string.downloading_progress_failed));
            progressloader.setProgress(0);
            return;
        }

            // With nothing left and no failures the strip hides; otherwise it shows the remaining
            // count and the current progress.
            if (remainingCount == 0) {
                progresshome.setVisibility(View.GONE);
            } else {
                textremaining.setText(remainingCount + " " + getResources().getString(R.string.downloading_progress_remaining));
                progressloader.setProgress(progress);
            }



    }


    /**
     * Completion events need no handling here; the progress callback updates the strip.
     */
    @Override
    public void onMagazineContentDownloaded(boolean b, MagazineDetailDto magaObj) {

    }




    @Override
    public void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: EditiesFragment");
        // A screen view is logged on every resume, including returns from the detail screen.
        recordScreenView();
    }

    private void recordScreenView() {
        // Only when enabled, logs a Firebase SCREEN_VIEW event with the screen name and this
        // class's simple name.
        if(KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Edities Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

            Log.d("mytag", "onResume: Screen Recorded");
        }
    }


}

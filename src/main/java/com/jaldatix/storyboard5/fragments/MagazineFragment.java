/*
 * Shows one store's magazines in a cover flow. Selecting a cover fills a detail panel, and its
 * main button downloads, reads, updates or offers to buy that issue; the panel also handles
 * favorites, sharing, a preview of pages and search. onResume takes the store list from the cache
 * or the network and passes it through onStoreLoaded to loadMagazines. That fills the shared
 * magazines list, and DownloadThumbnailsTask then turns it into cover bitmaps for the cover flow
 * adapter. Selecting a cover runs setMagazineDetails, then checkDownloadingStatus, then
 * setValidText, and onClick later acts on the button's text. The magazines list, selectedPosition
 * and the single myLoader dialog are shared by all of these steps.
 */
package com.jaldatix.storyboard5.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineSearchDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.adapters.SearchPopupAdapter;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;

public class MagazineFragment extends Fragment implements Store.OnStoreLoadedListener, View.OnClickListener, AdapterView.OnItemSelectedListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener,
        Magazine.OnCoverflowLoadedListener, OnAlertClickListener, SearchView.OnQueryTextListener, MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss {

    /**
     * magazineCoverFlow shows one cover per entry of magazines, in the same order, so a selected
     * position indexes straight into that list; previewCoverflow shows pages of the selected
     * issue.
     */
    private CoverFlow magazineCoverFlow, previewCoverflow;
    private ProgressBar magazineContentPb;
    private TextView magazineContentTitleTv, magazineContentPublishedDateTv, magazineContentDescriptionTv, magazineTitleTv, supportbtnTv;
    private Button downloadBtn, previewBtn, closeBtn;
    private ImageButton shareBtn, favoriteBtn;
    private ProgressBar previewCoverFlowPb;
    private TextView noContentTv;
    private RelativeLayout magazineContentRl, magazinePreviewRl;
    private LinearLayout magazineContentLl;
    private ResourceImageAdapterBitMap coverImageAdapter;
    /**
     * Replaced in place by each magazine load, never reassigned, and indexed by selectedPosition
     * from the click handlers.
     */
    private List<MagazineDetailDto> magazines = new ArrayList<>();
    /**
     * Reloaded from storage before each use; it maps "magazine_<id>" to the id for every issue
     * that is marked as downloading.
     */
    private HashMap<String, Integer> currentDownloadList;
    /**
     * Only set when the fragment is reached from a navigation entry that matches a cached store.
     */
    private String storeKey;
    private SearchView magazineSv;
    /**
     * Set only by onItemSelected and left at 0 until then, so the click handlers act on the first
     * magazine until the user changes the selection.
     */
    private int selectedPosition;
    private Button contentBtn;
    private ImageView magazineContentThumbnailIv;
    /**
     * One loading dialog shared by every network call. It is created only in onResume and
     * onQueryTextSubmit, and elsewhere it is shown only if it already exists.
     */
    private Dialog myLoader;
    private ListPopupWindow listPopupWindow;
    /**
     * Holds the dialog opened from a search result until that dialog reports that it was
     * dismissed.
     */
    private MagazineDetailDialogFragment detailFragment;
    /**
     * Registered in onResume and unregistered in onPause; the two calls must stay paired, or the
     * unregister call in onPause fails.
     */
    private DownloadReceiver downloadReceiver = new DownloadReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view fields have to be bound by initView before setListener wires them, so the order
        // of these calls matters.
        View convertView = inflater.inflate(R.layout.fragment_magazine1, container, false);
        initView(convertView);
        setListener();        
        return convertView;
    }

    private void initView(View convertView) {
        noContentTv = (TextView)convertView.findViewById(R.id.no_magazine_tv);
        magazineContentLl = (LinearLayout)convertView.findViewById(R.id.magazineContent_ll);
        magazineContentRl = (RelativeLayout)convertView.findViewById(R.id.magazine_content_rl);
        magazinePreviewRl = (RelativeLayout)convertView.findViewById(R.id.magazine_example_rl);
        magazineContentThumbnailIv = (ImageView)convertView.findViewById(R.id.magazine_content_thumbnail_iv);
        magazineTitleTv = (TextView)convertView.findViewById(R.id.magazine_title_tv);
        magazineCoverFlow = (CoverFlow)convertView.findViewById(R.id.magazine_coverflow);
        previewCoverflow = (CoverFlow)convertView.findViewById(R.id.example_coverflow);
        magazineContentTitleTv = (TextView)convertView.findViewById(R.id.magazine_content_title_tv);
        magazineContentPublishedDateTv = (TextView)convertView.findViewById(R.id.magazine_content_published_date_tv);
        magazineContentDescriptionTv = (TextView)convertView.findViewById(R.id.magazine_content_description_tv);

        downloadBtn = (Button)convertView.findViewById(R.id.magazine_content_download_btn);
        previewBtn = (Button)convertView.findViewById(R.id.magazine_content_example_btn);
        closeBtn = (Button)convertView.findViewById(R.id.magazine_example_close_btn);
        shareBtn = (ImageButton)convertView.findViewById(R.id.magazine_content_share_btn);
        favoriteBtn = (ImageButton)convertView.findViewById(R.id.magazine_content_favorite_btn);
        previewCoverFlowPb = (ProgressBar)convertView.findViewById(R.id.example_coverflow_pb);
        magazineSv = (SearchView)convertView.findViewById(R.id.magazine_sv);
        contentBtn = (Button)convertView.findViewById(R.id.magazine_content_btn);
        magazineContentPb = (ProgressBar)convertView.findViewById(R.id.content_pb);

        // The support button and the drawer toggle belong to the hosting activity's layout, not to
        // this fragment's view, so both are looked up through the activity and may be null.
        supportbtnTv = (TextView)((CoreChildActivity) getActivity()).findViewById(R.id.supportbtn);
        if (supportbtnTv != null){
            // The support button is shown only when the feature is on and a support URL is set;
            // otherwise its layout visibility stays as it is.
            if (CoreConstant.showSupportButton && !CoreConstant.supportUrl.isEmpty()){
                supportbtnTv.setVisibility(View.VISIBLE);
            }
        }
        View actionDrawerShow = ((CoreChildActivity) getActivity()).findViewById(R.id.action_drawer_show);
        if (actionDrawerShow != null) {
            if (CoreConstant.MultipleStoreCategories){
                actionDrawerShow.setVisibility(View.VISIBLE);
            }else {
                actionDrawerShow.setVisibility(View.GONE);
            }
        }
        // The content panel starts visible, and the no-content text only replaces it after a load
        // finds nothing.
        showContent(true);

    }


    private void setListener() {
        // Tablets wire every control in the detail panel. On phones only the cover flow, the
        // download button and the support view get listeners, so taps on the other buttons do
        // nothing there.
        if (CommonUtility.isTablet(getActivity())) {
            shareBtn.setOnClickListener(this);
            favoriteBtn.setOnClickListener(this);
            downloadBtn.setOnClickListener(this);
            previewBtn.setOnClickListener(this);
            closeBtn.setOnClickListener(this);
            magazineCoverFlow.setOnItemSelectedListener(this);
            magazineSv.setOnQueryTextListener(this);
            contentBtn.setOnClickListener(this);
        }
        // The support view may be absent from the hosting activity's layout.
        if (supportbtnTv != null) {
            supportbtnTv.setOnClickListener(this);
        }
        magazineCoverFlow.setOnItemSelectedListener(this);
        downloadBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // The one-shot flag marks that a drawer entry opened this screen. It is cleared right
        // away, so later resumes take the normal path.
        if (CoreConstant.isFromNavigation){
            CoreConstant.isFromNavigation = false;
            NavMenuDao obj = Core.getInstance().getNavController().getSeletedItem();
            // A drawer entry's tag is TAG_MAGAZINE followed by a store id. The loop looks for the
            // cached store whose id completes that tag, case-insensitively, and loads only that
            // store's magazines.
            if (obj != null && obj.getNavigationCallbackTag().contains(CoreConstant.TAG_MAGAZINE)){
                List<StoreDto> stores = FileUtility.getStores(getActivity());
                if (stores != null && stores.size() > 0){
                    for (int i=0;i<stores.size();i++){
                        if (obj.getNavigationCallbackTag().equalsIgnoreCase(CoreConstant.TAG_MAGAZINE + stores.get(i).storeId)){
                            storeKey = stores.get(i).storeKey;
                            loadMagazines(storeKey, stores.get(i).storeTitle);
                            break;
                        }
                    }
                }
            }
        }else {
            // On a normal resume, cached stores are used directly and the network is asked for
            // them only when the cache is empty.
            List<StoreDto> stores = FileUtility.getStores(getActivity());
            if (stores != null && stores.size() > 0) {
                // A drawer entry is added for each cached store, but only the first time, because
                // the setup flag is set inside the loop. For example, three stores give three
                // entries tagged TAG_MAGAZINE plus each store id, with sub types 0, 1 and 2.
                if (!Core.getInstance().getCoreSetup().isValuesSetForDrawer()){
                    for (int i = 0; i < stores.size(); i++) {
                        NavMenuDao obj = new NavMenuDao(ArticleCoreActivity.class);
                        obj.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                        obj.setStringResId(stores.get(i).storeTitle);
                        obj.setNavigationCallbackTag(CoreConstant.TAG_MAGAZINE + stores.get(i).storeId);
                        obj.setSubType(i);
                        Core.getInstance().getNavController().getNavigationOptions().add(obj);
                        Core.getInstance().getCoreSetup().setValuesForDrawer(true);
                    }
                }
                onStoreLoaded(stores);
            } else {
                // Fetching stores goes through the same onStoreLoaded callback that the cached
                // path uses; the loader created here is dismissed there.
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    myLoader = ReaderConstants.showDialog(getActivity());
                    myLoader.show();
                    myLoader.setCanceledOnTouchOutside(true);
                    Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                }
            }
        }
        // Listens for the download-complete and download-failed broadcasts for as long as the
        // fragment is resumed.
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction(DownloadReceiver.ACTION_DOWNLOAD_COMPLETE);
        downloadFilter.addAction(DownloadReceiver.ACTION_DOWNLOAD_FAILED);
        getActivity().registerReceiver(downloadReceiver, downloadFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Mirrors the register call in onResume.
        getActivity().unregisterReceiver(downloadReceiver);
        super.onPause();
    }


    /**
     * Fetches the magazine list for a store key, asynchronously. On success the list is copied
     * into magazines, each entry is stamped with the store title and the thumbnail task starts.
     * That task dismisses the loader when it finishes; an empty result dismisses it here and shows
     * the no-content text.
     */
    public void loadMagazines(String key, final String storeTitle) {
        Log.d("mytag", "loadMagazines: " + storeTitle);
        try{
            if (InternetUtility.isInternetAvailable(getActivity())) {
                // Shows the loader again only if one was already created; on the navigation path,
                // where none exists yet, the load runs without a dialog.
                if (myLoader != null && !myLoader.isShowing()) {
                    myLoader.show();
                }
                Magazine.startLoadingMagazines(CoreApiConstants.getMagazines(key), new Magazine.OnMagazineLoadListener() {
                    @Override
                    public void onMagazineLoaded(List<MagazineDetailDto> magazineList) {
                        // The shared list is cleared and refilled rather than replaced, so code
                        // holding the list sees the new contents.
                        magazines.clear();
                        if (magazineList != null) {
                            magazines.addAll(magazineList);
                        }
                        if (magazines != null && magazines.size() > 0) {
                            if (storeTitle != null) {
                                for (int i = 0; i < magazines.size(); i++) {
                                    magazines.get(i).storeTitle = storeTitle;
                                }
                            }
                            new DownloadThumbnailsTask().execute();
                        } else {
                            Log.e("here","load");
                            showContent(false);
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }
                        }
                    }
                });
            }else {
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "loadMagazines: EXC:"+e);
        }
    }

    /**
     * Receives stores, from the cache or the network. It closes the loader, refreshes whichever
     * drawer adapter is active, writes the stores to storage and loads magazines with the app's
     * main store key.
     */
    @Override
    public void onStoreLoaded(List<StoreDto> storeList) {
        if (myLoader != null) {
            myLoader.dismiss();
        }
        // A failed drawer refresh is only logged, so the stores are still saved and the magazines
        // still load.
        try {
            Core.getInstance().getNavController().refreshAdapter();
            if (CoreConstant.NewNavigationController) {
                Core.getInstance().getNavController().getExpAdapter().notifyDataSetChanged();
            } else {
                Core.getInstance().getNavController().getAdapter().notifyDataSetChanged();
            }
            Core.getInstance().getNavController().setMenuAdapter();
        }catch (Exception e){
            e.printStackTrace();
        }

        FileUtility.writeStores(getActivity(), storeList);
        if (storeList != null) {
            // The main store key from setup is used here, not the key of the first store; only the
            // title comes from the first entry.
            loadMagazines(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), storeList.get(0).storeTitle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.magazine_content_download_btn:
                // The button's current text decides the action, so the labels set by setValidText
                // and the download callbacks act as its state.
                String action = downloadBtn.getText().toString();
                performAction(action);
                break;
            case R.id.magazine_content_share_btn:
                // The shared image URL is the thumbnail URL with "thumb" replaced by "background",
                // the same change the cover task makes.
                InternetUtility.share(getActivity(), magazines.get(selectedPosition).title, "", magazines.get(selectedPosition).thumbnail.replace("thumb", "background"), magazines.get(selectedPosition).title);
                break;
            case R.id.magazine_content_favorite_btn:
                MagazineDetailDto magazineObj = magazines.get(selectedPosition);
                // The favorite button's icon follows the toggle: red when the magazine has just
                // been added, plain when it has been removed.
                if (FileUtility.getFavoriteMagazine(getActivity(), (int) magazineObj.id) == null) {
                    favoriteBtn.setImageResource(R.drawable.favorite_red);
                    FileUtility.addMagazineToFavorite(getActivity(), magazineObj);
                } else {
                    favoriteBtn.setImageResource(R.drawable.favorite);
                    FileUtility.removeFavoriteMagazine(getActivity(), magazineObj);
                }
                break;
            // The preview swaps the detail panel for the preview panel and loads the selected
            // issue's pages asynchronously. The pages arrive in OnCoverflowLoaded, which hides the
            // progress bar shown here.
            case R.id.magazine_content_example_btn:
                magazineContentRl.setVisibility(View.GONE);
                magazinePreviewRl.setVisibility(View.VISIBLE);
                Magazine.startLoadingCoverflowPages(this, previewCoverflow, previewCoverFlowPb, magazines.get(selectedPosition).id, CoreConstant.getMagazineFolder());
                previewCoverflow.setSpacing(-50);
                previewCoverflow.setMaxRotationAngle(60);
                previewCoverFlowPb.setVisibility(View.VISIBLE);
                break;
            // Closing only swaps the panels back; the preview cover flow keeps its pages until the
            // next preview.
            case R.id.magazine_example_close_btn:
                magazinePreviewRl.setVisibility(View.GONE);
                magazineContentRl.setVisibility(View.VISIBLE);
                break;

            case R.id.supportbtn :
                // Opens the configured support URL in the app's web screen, in the same way the
                // app opens news links.
                Intent target = new Intent(getActivity(), WebActivity.class);
                target.putExtra("loadWebUrl", "news");
                target.putExtra("newsUrl", CoreConstant.supportUrl);
                startActivity(target);
                break;

            default:
                break;
        }
    }

    /**
     * Matches the button text against the localized labels. Buy uses contains, because
     * setValidText appends a price, while the other labels must match exactly, ignoring case. Text
     * such as Downloading matches none of them and does nothing.
     */
    private void performAction(String action) {
        if (action.contains(getString(R.string.buy))) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                Log.d("billing", "onClick: MagazineFragment");
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
            }
        } else if (action.equalsIgnoreCase(getString(R.string.download))) {
            startDownload(magazines.get(selectedPosition), false);
        } else if (action.equalsIgnoreCase(getString(R.string.read))) {
            CommonUtility.openMagazine(getActivity(), magazines.get(selectedPosition).id, CoreConstant.getMagazineFolder(), "0");
        } else if (action.equalsIgnoreCase(getString(R.string.update))) {
            startDownload(magazines.get(selectedPosition), true);
        }
    }

    /**
     * Marks the issue as downloading in the persisted map before the download starts, so
     * checkDownloadingStatus shows Downloading even after the fragment is recreated. For example,
     * id 42 is stored under "magazine_42" with the value 42.
     */
    private void startDownload(MagazineDetailDto magazineObj, boolean isUpdate) {
        if(InternetUtility.isInternetAvailable(getActivity())) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<String, Integer>();
            }
            currentDownloadList.put("magazine_" + magazineObj.id, (int) magazineObj.id);
            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
            downloadBtn.setText(R.string.downloading);
            // An update first deletes the issue's whole folder, so old files cannot pass the
            // index.xml and PDF check in setValidText.
            if (isUpdate) {
                FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineObj.id)));
            }
            // The fragment registers itself as the listener for this download, so
            // onMagazineContentDownloaded can change the button when it finishes.
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            Magazine.startDownloadingMagazineContent(getActivity(), magazineObj, CoreConstant.getMagazineFolder());
            Magazine.startDownloadingMagazineService(getActivity());
        }else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Decides the button label for the selected issue. An entry in the downloading map wins. A
     * known newPrice is used as the API price. A missing newPrice, or the value "-1", means the
     * local price is shown first and a fresh price is requested when online.
     */
    private void checkDownloadingStatus(MagazineDetailDto magazineObj) {
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineObj.id)) {
            downloadBtn.setText(R.string.downloading);
        }
        else {
            if(magazineObj.newPrice != null && !magazineObj.newPrice.equals("-1")){
                setValidText(magazineObj, true);
            }else {
                setValidText(magazineObj, false);
                if(InternetUtility.isInternetAvailable(getActivity())){
                    getUpdatedPrice(magazineObj);
                }else {
                    CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
                }
            }
        }
    }

    /**
     * Asks GetPriceService for the current price and gets the reply through a Messenger that wraps
     * this handler. The reply carries a copy of the magazine under "download_object", and its
     * newPrice is copied back onto the original object.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj) {
        if (myLoader != null && !myLoader.isShowing()) {
            myLoader.show();
        }
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (myLoader != null) {
                    myLoader.dismiss();
                }
                MagazineDetailDto updatedMagazine = (MagazineDetailDto) msg.getData().get("download_object");
                magazineObj.newPrice = updatedMagazine.newPrice;
                // The user may have moved to another cover while the request was running, so the
                // label is refreshed only if the same object is still selected; the comparison is
                // by reference.
                if (selectedPosition < magazines.size() && magazines.get(selectedPosition) == magazineObj) {
                    setValidText(magazineObj, true);
                }
            }
        };

        Intent intent = new Intent(getActivity(), GetPriceService.class);
        intent.putExtra("messenger", new Messenger(handler));
        // A position of -1 is sent with the magazine itself.
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazineObj);
        getActivity().startService(intent);
    }

    /**
     * An issue counts as downloaded when both index.xml and <id>.pdf exist in its folder. A
     * downloaded issue shows Read when version.txt matches the issue's version, and Update
     * otherwise; for example, a file holding "2" against version 3 gives Update. If version.txt is
     * missing, the text is left as it was.
     */
    private void setValidText(MagazineDetailDto magazineDetailObj, boolean fromApi) {
        if (magazineDetailObj != null) {
            boolean isDownloaded = true;

            String magazineFolder = CoreConstant.getMagazineFolder(magazineDetailObj.id);
            File tocFile = new File(magazineFolder + "/index.xml");
            File pdfFile = new File(magazineFolder + "/" + magazineDetailObj.id + ".pdf");
            File versionFile = new File(magazineFolder + "/version.txt");

            if (!tocFile.exists() || !pdfFile.exists()) {
                isDownloaded = false;
            }
            String priceStatus;

            if (isDownloaded) {
                String version = null;
                if (versionFile.exists()) {
                    version = FileUtility.readFromFile(versionFile);
                }
                if (version != null) {
                    // The file's contents are trimmed before parsing, so a trailing newline does
                    // not break the comparison.
                    int versionCode = Integer.parseInt(version.trim());
                    if (magazineDetailObj.version == versionCode) {
                        downloadBtn.setText(getString(R.string.read));
                    } else {
                        downloadBtn.setText(getString(R.string.update));
                    }
                }
            }else {
                // The API's newPrice is used only when fromApi is true and price validation is on;
                // in every other case the catalogue price is used.
                if(fromApi){
                    if (!CoreConstant.validateAPIPrices) {
                        priceStatus = magazineDetailObj.price;
                    }
                    else{
                        priceStatus = magazineDetailObj.newPrice;
                    }
                }else {
                    priceStatus = magazineDetailObj.price;
                }
                // A non-free price gives a label such as Buy followed by the formatted price,
                // which performAction recognises through contains.
                if (!magazineDetailObj.checkFree(priceStatus)) {
                    downloadBtn.setText(getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(priceStatus));
                } else {
                    downloadBtn.setText(getString(R.string.download));
                }
            }
        }
    }


    /**
     * Fills the detail panel for one magazine, then lets checkDownloadingStatus choose the button
     * label. A null magazine shows the no-content text instead.
     */
    private void setMagazineDetails(int pos, MagazineDetailDto magazineDetailObj) {
        if (magazineDetailObj != null) {
            // The large image is the thumbnail URL with "thumb" replaced by "background". The
            // progress bar stays visible until the loader reports that it completed, failed or was
            // cancelled.
            ImageLoader.getInstance().displayImage(magazineDetailObj.thumbnail.replace("thumb", "background"), magazineContentThumbnailIv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    magazineContentPb.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    magazineContentPb.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    magazineContentPb.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    magazineContentPb.setVisibility(View.GONE);
                }
            });

            if (magazineDetailObj.thumbnail == null) {
                magazineContentThumbnailIv.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.no_image_default));
            }

            magazineTitleTv.setText(magazineDetailObj.title);
            magazineContentDescriptionTv.setText(magazineDetailObj.description);

            // The title, date and favorite controls are filled in only on tablets, matching the
            // listeners that setListener adds only on tablets.
            if (CommonUtility.isTablet(getActivity())) {
                magazineContentTitleTv.setText(magazineDetailObj.title);
                // The published-date field shows the publisher string without its first two
                // characters.
                magazineContentPublishedDateTv.setText(magazineDetailObj.publisher.substring(2));
                if (FileUtility.getFavoriteMagazine(getActivity(), (int) magazineDetailObj.id) == null) {
                    favoriteBtn.setImageResource(R.drawable.favorite);
                } else {
                    favoriteBtn.setImageResource(R.drawable.favorite_red);
                }
            }
            checkDownloadingStatus(magazineDetailObj);
            showContent(true);
        }else {
            showContent(false);
            Log.e("here","null");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Switches between the content panel and the no-content text; exactly one of the two is
     * visible after each call.
     */
    private void showContent(boolean show){
        if (show){
            Log.e("here","true");
            noContentTv.setVisibility(View.GONE);
            magazineContentLl.setVisibility(View.VISIBLE);
        }
        else {
            Log.e("here","false");
            noContentTv.setVisibility(View.VISIBLE);
            magazineContentLl.setVisibility(View.GONE);
        }
    }
    /**
     * The adapter position is used directly as an index into magazines, which relies on the cover
     * flow holding one bitmap per magazine in the same order.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        selectedPosition = pos;
        setMagazineDetails(pos, magazines.get(pos));
    }

    /**
     * Only three result states are handled. State 0 gives a success alert that offers a download,
     * state 1 gives an error alert, and state 7 gives an already-owned alert that also offers a
     * download. Any other state shows nothing.
     */
    @Override
    public void onPurchaseFinished(Object magazine, SubscriptionDto subscription, int state, String productId, String purchaseState) {
        switch (state) {
            case 0:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magazine, this);
                break;
            case 1:
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
            case 7:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magazine, this);
                break;
        }
    }

    /**
     * Called through the listener set in startDownload. On success the button reads Read; on
     * failure a toast is shown and the button keeps the Downloading text.
     */
    @Override
    public void onMagazineContentDownloaded(boolean downloaded, MagazineDetailDto magazineDetailObj) {
        if (downloaded) {
            downloadBtn.setText(R.string.read);
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
        }
    }


    @Override
    public void onMagazineContentDownloadingProgress(int percent) {

    }

    /**
     * The alert's flag is passed on as the update flag of startDownload, so true deletes the
     * issue's folder before it is downloaded again.
     */
    @Override
    public void onAlertClicked(String action, Object obj, boolean showAlert) {
        MagazineDetailDto magazineDetailObj = (MagazineDetailDto) obj;
        startDownload(magazineDetailObj, showAlert);
    }

    /**
     * Builds one 300 by 240 cover bitmap for each magazine, off the main thread, and hands the
     * list to the cover flow. A cover already saved in the issue's folder is reused; otherwise it
     * is downloaded into that folder first.
     */
    private class DownloadThumbnailsTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {

        @Override
        protected ArrayList<Bitmap> doInBackground(String... params) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            try {
                for(int i=0;i<magazines.size();i++){
                    Log.e("here",  "magazine size=" + magazines.size());
                    Bitmap temp = null;
                    try {
                        String magazineFolder = CoreConstant.getMagazineFolder(magazines.get(i).id) + File.separator;
                        String thumbnailUrl = new URL(magazines.get(i).thumbnail.replace("thumb", "background")).toString().replace("file://", "");
                        String imagePath = magazineFolder + thumbnailUrl.substring(thumbnailUrl.lastIndexOf("/") + 1);

                        File file = new File(imagePath);
                        if (!file.exists()) {
                            InternetUtility.downloadToFile(thumbnailUrl, magazineFolder);
                        }
                        temp = BitmapFactory.decodeFile(imagePath);
                    } catch (Exception e) {
                        Log.e("here", "thumbnail failed at " + i, e);
                    }
                    // A cover that cannot be loaded is replaced by a blank bitmap, so the result
                    // keeps one bitmap per magazine.
                    if (temp == null) {
                        temp = Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888);
                    }
                    temp = CommonUtility.getResizedBitmap(temp, 300, 240);
                    bitmaps.add(temp);
                }
                return bitmaps;
            } catch (Exception e) {
                Log.e("here", "thumbnails failed", e);
            }
            // Any other exception discards all bitmaps gathered so far, and onPostExecute
            // then shows the no-content state.
            return  null;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> result) {
            // This is where the loader started in loadMagazines is dismissed on the success path.
            if (myLoader != null) {
                myLoader.dismiss();
            }

            if (result != null && result.size()>0) {
                // The old adapter is detached before the new one is attached, and the bitmap list
                // is also kept as the view's tag, as OnCoverflowLoaded does for the preview.
                magazineCoverFlow.setAdapter(null);
                magazineCoverFlow.invalidate();
                coverImageAdapter = new ResourceImageAdapterBitMap(getActivity(), result);
                magazineCoverFlow.setTag(result);

                magazineCoverFlow.setAdapter(null);
                magazineCoverFlow.setAdapter(coverImageAdapter);
                coverImageAdapter.refreshAdapter();
                showContent(true);
            }else {
                showContent(false);
                Log.e("here","result");
            }
        }
    }


    /**
     * Typing does nothing; a search starts only on submit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Sends the query to the search endpoint for the main store key. A non-empty result opens a
     * popup list under the search view; an empty result shows a not-found alert. The search view
     * collapses as soon as the request starts, and returning false leaves the default submit
     * handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String url = CoreApiConstants.getMagazineSearchUrl(getActivity(), Core.getInstance().getCoreSetup().getVariableStoreMainKey(), query);
            // A new loader dialog replaces any earlier one for the time this search runs.
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
            Magazine.searchMagazines(url, new Magazine.OnMagazineSearchListener() {

                @Override
                public void onMagazineSearched(List<MagazineSearchDto> searchList) {
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    if (searchList != null && searchList.size() > 0) {
                        initPopup(searchList);
                        listPopupWindow.show();
                    } else {
                        CommonUtility.showAlert(getActivity(), getString(R.string.Storyboard_searchtnotfound_Title), getString(R.string.Storyboard_SearchtNotFound_Body));
                    }
                }
            });
            magazineSv.invalidate();
            magazineSv.onActionViewCollapsed();
        }else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
        }
        return false;
    }

    /**
     * The popup is rebuilt for each set of results. It is modal, anchored to the search view and
     * half the screen height tall, so a 1920-pixel-tall display gives 960 pixels.
     */
    private void initPopup(final List<MagazineSearchDto> searchList) {
        listPopupWindow = new ListPopupWindow(getActivity());
        SearchPopupAdapter adapter = new SearchPopupAdapter(getActivity(), searchList);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(magazineSv);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        listPopupWindow.setHeight(height / 2);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                listPopupWindow.dismiss();
                getMagazineById(searchList.get(pos).editionId);
            }
        });
    }

    /**
     * Removes any dialog that is already shown under the "detail_dialog" tag in the same
     * transaction, so at most one detail dialog is open.
     */
    private void showMagazineDetailPopup(MagazineDetailDto magazineDtoObj) {
        detailFragment = new MagazineDetailDialogFragment(magazineDtoObj, this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("detail_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        detailFragment.show(ft, "detail_dialog");
    }

    @Override
    public void onMagazineDetailDialogDismiss(boolean dismiss) {
        // The reference is cleared only when the dialog reports a real dismissal while this
        // fragment is visible.
        if (isVisible() && dismiss) {
            detailFragment = null;
        }
    }

    private void getMagazineById(int id) {
        String url = CoreApiConstants.getMagazineSearchByIdUrl(id);
        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (myLoader != null && !myLoader.isShowing()) {
                myLoader.show();
            }
            // A null result only closes the loader, with no message.
            Magazine.searchMagazineById(url, new Magazine.OnMagazineSearchByIdListener() {

                @Override
                public void onMagazineSearched(MagazineDetailDto magazineObj) {
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    if (magazineObj != null) {
                        showMagazineDetailPopup(magazineObj);
                    }
                }
            });
        }
        else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
        }
    }

    /**
     * Receives the pages for the preview started in onClick. The progress bar is hidden even when
     * no pages arrive, but the cover flow is filled and shown only when there is a list.
     */
    @Override
    public void OnCoverflowLoaded(ArrayList<Bitmap> imageUrls, CoverFlow coverflow, ProgressBar progress) {
        progress.setVisibility(View.GONE);
        if (imageUrls != null) {
            ResourceImageAdapterBitMap coverImageAdapter = new ResourceImageAdapterBitMap(getActivity(), imageUrls);
            coverflow.setTag(imageUrls);
            coverflow.setAdapter(coverImageAdapter);
            coverflow.setVisibility(View.VISIBLE);
        }
    }
}

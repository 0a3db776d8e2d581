/*
 * Shows one store's magazines in a grid. The list is loaded over the network, or, when offline,
 * read from a map that FileUtility caches and keys by the store's magazine URL. onCreate registers
 * three broadcast receivers and reads the store title and key from the intent. It then waits for
 * the ad callback before initView and loadContent run, so the grid and the bottom ad exist only
 * after that point. Adapter clicks lead to preview, detail, share, buy, download, read or update.
 * Downloads and updates go through onAlertClicked, which records the download, marks the item as
 * downloading and starts the core download service, whose completion comes back to
 * onMagazineContentDownloaded.
 */
package com.jaldatix.storyboard3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.receiver.PDFReaderReciever;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.adapters.MagazineAdapter;
import com.jaldatix.storyboard3.fragments.MagazineDetailDialogFragment;
import com.jaldatix.storyboard3.listener.OnListItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * This class works for showing all magazines on storemagazine page
 */

public class StoreMagazineActivity extends CoreChildActivity implements OnListItemClick,
        Magazine.OnCoverflowLoadedListener, OnMagazineContentDownloadListener,
        OnAlertClickListener, OnPurchaseFinishListener,
        MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss, Magazine.OnMagazineLoadListenerWithUrl {

    private GridView magazineGv;
    private TextView magazineTitleTv;
    /**
     * Starts empty and is replaced in initView with the ads for the all-magazines screen;
     * setListToAdapter hands it to every new adapter.
     */
    private List<AdDTO> _ads = new ArrayList<>();
    private String storeKey;
    /**
     * Stored as the value of each new entry in the persisted download map in onAlertClicked.
     */
    private int currentDownloadPos;
    /**
     * Null until setListToAdapter first runs; onResume, the dialog-dismiss callback and the
     * network receiver check it for null before use.
     */
    private MagazineAdapter magazineAdapter;
    private ProgressBar loaderbar;
    /**
     * Set in onCreate from the store key, and used as the lookup key into the cached magazine map
     * when offline.
     */
    private String magazineTitle, magazineUrl;

    private NetworkChangeReceiver networkChangeReceiver;
    private PDFReaderReciever pdfReaderReciever;
    private DownloadReceiver downloadReceiver;

    private View shadow_dividerView;

    /**
     * Same work as onMagazineLoaded, but fed by a message Bundle with "magazineUrl" and
     * "magazineList" entries; the no-argument Handler binds to the looper of the thread that
     * builds the activity.
     */
    Handler magazinHandler = new Handler() {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String magazineUrl = bundle.getString("magazineUrl");
            List<MagazineDetailDto> magazineList = (List<MagazineDetailDto>) bundle
                    .getSerializable("magazineList");
            bundle.getBoolean("magazineLastStore", false);

            // Reads the whole cached map, adds or replaces this URL's list, then writes the whole
            // map back, so lists cached for other stores stay in place.
            HashMap<String, List<MagazineDetailDto>> magazinhashmap = FileUtility.getMagazineHashmap((StoreMagazineActivity.this));
            if (magazinhashmap == null) {
                magazinhashmap = new HashMap<>();
            }
            if (magazineUrl != null && magazineList != null) {
                magazinhashmap.put(magazineUrl, magazineList);
                FileUtility.addMagazine((StoreMagazineActivity.this), magazinhashmap);
            }
            // A null list leaves the grid as it was, but the loader is still hidden below.
            if (magazineList != null) {
                setListToAdapter(magazineList);
            }
            loaderbar.setVisibility(View.GONE);
        }

    };

    private LinearLayout ad_bottomLL = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storemagazine);

        // it receives from all magazine content
        pdfReaderReciever = new PDFReaderReciever();
        IntentFilter intentFilterPdf = new IntentFilter();
        intentFilterPdf.addAction("intent.action.SHOW_ARTICLE_DETAIL");
        // All three receivers registered here are unregistered together in onDestroy.
        registerReceiver(pdfReaderReciever, intentFilterPdf);

        // it notifies all when there is network availability
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilterMobile = new IntentFilter();
        intentFilterMobile.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilterMobile.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Both connectivity and Wi-Fi state changes reach NetworkChangeReceiver, so one network
        // change may trigger it more than once.
        registerReceiver(networkChangeReceiver, intentFilterMobile);

        // it receives from Download Service
        downloadReceiver = new DownloadReceiver();
        IntentFilter downloadIntent = new IntentFilter();
        downloadIntent.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
        downloadIntent.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
        registerReceiver(downloadReceiver, downloadIntent);

        loaderbar = (ProgressBar) findViewById(R.id.loading_pb);
        // Stays visible until a list arrives through onMagazineLoaded or the handler.
        loaderbar.setVisibility(View.VISIBLE);

        // Both extras are cast to String; if an extra is missing, the field is null.
        magazineTitle = ((String) getIntent().getSerializableExtra("store_title"));
        storeKey = ((String) getIntent().getSerializableExtra("store_key"));
        // For example, store key "abc" gives the URL that both the online cache write and the
        // offline lookup use as the map key.
        magazineUrl = CoreApiConstants.getMagazines(storeKey);


        // initView and loadContent run only in the ad callback, so _ads is filled before the first
        // adapter is built.
        loadAds();
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "magazinesScreen", "Magazines");
    }

    private void loadAds() {
        com.ee.jaldatix.core.dto.ad.AdManager.loadAdsLate(new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
                initView();
                loadContent();
            }
        });
    }

    private void initView() {
        magazineGv = (GridView) findViewById(R.id.magazine_gv);
        magazineTitleTv = (TextView) findViewById(R.id.magazine_title_tv);
        magazineTitleTv.setText(magazineTitle);

        // Shadow/divider
        shadow_dividerView = findViewById(R.id.shadow_divider);
        if (CoreConstant.ShadowsDisabled)
            shadow_dividerView.setVisibility(View.GONE);

        // Bottom ad
        ad_bottomLL = (LinearLayout) findViewById(R.id.magazinespage_ad_bottom);
        // Position -1 asks AdManager for the bottom slot; the container is shown and filled only
        // when that slot has an ad.
        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.AllMagazines);
        AdPosition positionData = AdManager.isAdOnPosition(_ads, -1);
        if (positionData.hasAd) {
            ad_bottomLL.setVisibility(View.VISIBLE);
            ad_bottomLL.addView(AdManager.createNewView(LayoutInflater
                    .from(Core.getInstance().getCoreSetup().getAppContext()), null, positionData.ad, this, true,
                    true));
        }
    }

    private void loadContent() {
        Log.d("EELCO-NET", "loadcontent, WE HAVE ITNENRER?");
        // Online, loading is asynchronous and the result arrives in onMagazineLoaded. Offline, the
        // cached list for this store is shown at once.
        if (InternetUtility.isInternetAvailable(this)) {
            Magazine.OnMagazineLoadListenerWithUrl onMagazineLoadListenerWithUrl = this;
            Magazine.startLoadingStoreMagazines(storeKey, onMagazineLoadListenerWithUrl);
        } else {
            Log.d("EELCO-NET", "loadcontent, NOT INTENRET");
            // from save state
            HashMap<String, List<MagazineDetailDto>> magazineHashmap = FileUtility.getMagazineHashmap(this);
            // If a cached map exists but has no entry for this URL, nothing is shown, no alert
            // appears and the loader stays visible.
            if (magazineHashmap != null) {
                if (magazineHashmap.containsKey(magazineUrl)) {
                    setListToAdapter(magazineHashmap.get(magazineUrl));
                }
            } else {
                // The no-internet alert appears only when no magazine map has been cached at all.
                CommonUtility.showAlert(this, this.getString(R.string.no_internet_title),
                        this.getString(R.string.no_internet_message));
            }
        }
    }

    @Override
    public void onResume() {
        // Shared static flag: false while this screen is in front, and set back to true in
        // onPause.
        CoreChildActivity.loadActionbar = false;
        // subscribe the download receiver to set the download counters
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        // Refreshes item states, such as downloading or downloaded, that may have changed while
        // another screen was in front.
        if (magazineAdapter != null)
            magazineAdapter.updateView();
        super.onResume();
    }

    private void setListToAdapter(List<MagazineDetailDto> magazineList) {
        // A new adapter is built on each call and replaces the grid's previous one, together with
        // its state.
        magazineAdapter = new MagazineAdapter(this, magazineList, magazineTitle, this, false);
        magazineAdapter.setAds(_ads);
        magazineGv.setAdapter(magazineAdapter);
    }


    public void onCloseButtonClicked(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Resets the adapter's shared static cover-flow position to -1 on every exit path, because
        // the close button also ends here.
        MagazineAdapter.currentCoverFlowPos = -1;
        CommonUtility.pushDownActivity(this);
    }


    @Override
    public void onListAbboClicked(int position, MagazineDetailDto magazineDetailDto) {
        // Only logs the promo URL; no other action is taken.
        Log.d("EELCOCLICK2", "storemagazineLCick " + magazineDetailDto.PromoUrl);
    }


    @Override
    public void onListDetailClicked(int position, List<MagazineDetailDto> magazineCommonDtolist) {
        // for handling tablet device
        if (CommonUtility.isTablet(this)) {
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            MagazineDetailDialogFragment newFragment = new MagazineDetailDialogFragment(magazineCommonDtolist.get(position),
                    StoreMagazineActivity.this);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Any dialog already shown under the same tag is removed in the same transaction, so
            // only one detail dialog is open at a time.
            MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fm.findFragmentByTag("detail_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            newFragment.show(ft, "detail_dialog");

        } else {
            startActivity(new Intent(this, MagazineDetailActivity.class).putExtra("magazine_content", magazineCommonDtolist.get(position)));
        }

    }

    @Override
    public void onListShareClicked(int position, List<MagazineDetailDto> magList) {
        // Sharing needs a connection; when offline, only a toast is shown and no tag is pushed.
        if (InternetUtility.isInternetAvailable(this)) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "sharemagazineButton", magList.get(position).title);
            InternetUtility.share(this, magList.get(position).title,
                    magList.get(position).description, magList.get(position).thumbnail,
                    String.valueOf(magList.get(position).id));
        } else {
            CommonUtility.showToast(this, this.getString(R.string.no_internet_message));
        }


    }

    @Override
    public void onListPreviewClicked(CoverFlow coverFlowView, ProgressBar progressBar,
                                     long magazineId) {
        // The cover flow stays hidden until OnCoverflowLoaded runs for the same view.
        coverFlowView.setVisibility(View.INVISIBLE);
        Magazine.startLoadingCoverflowPages(this, coverFlowView, progressBar, magazineId,
                CoreConstant.getMagazineFolder());
    }

    @Override
    public void OnCoverflowLoaded(ArrayList<Bitmap> pagesList, CoverFlow coverFlowView,
                                  ProgressBar progressBar) {
        // If the page list is null, the view is made visible again without a new adapter, and the
        // spinner is still hidden.
        if (pagesList != null) {
            coverFlowView.setAdapter(new ResourceImageAdapterBitMap(this, pagesList));
        }
        coverFlowView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onListDownloadClicked(int position, MagazineDetailDto magazineCommonDto,
                                      String buttonText) {
        // The button text is matched, ignoring case, against the localized strings for buy,
        // download, read and update; text that matches none of them does nothing.
        if (buttonText.equalsIgnoreCase(getString(R.string.buy))) {
            // The buy branch only pushes a tag and logs; purchase results come back through
            // onPurchaseFinished.
            if (InternetUtility.isInternetAvailable(this)) {
                Log.d("EELCO", "BUY!!");
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineCommonDto.title);
                Log.d("billing", "onClick: StoreMagazineActivity");
            } else {
                CommonUtility.showToast(this, this.getString(R.string.no_internet_message));
            }

        } else if (buttonText.equalsIgnoreCase(getString(R.string.download))) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineCommonDto.title);
            // on Alert Clicked
            onAlertClicked("start_download", magazineCommonDto, false);
        } else if (buttonText.equalsIgnoreCase(getString(R.string.read))) {
            // Opens the downloaded magazine from the magazine folder at page "0".
            CommonUtility.openMagazine(this, magazineCommonDto.id,
                    CoreConstant.getMagazineFolder(), "0");
        } else if (buttonText.equalsIgnoreCase(getString(R.string.update))) {
            // Update passes true, so onAlertClicked deletes this magazine's folder before
            // downloading it again.
            onAlertClicked("start_download", magazineCommonDto, true);
        }

    }

    @Override
    protected void onPause() {
        CoreChildActivity.loadActionbar = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            // An IllegalArgumentException from unregisterReceiver is logged instead of letting
            // onDestroy crash.
            unregisterReceiver(networkChangeReceiver);
            unregisterReceiver(downloadReceiver);
            unregisterReceiver(pdfReaderReciever);
        } catch (IllegalArgumentException e) {
            Log.e("SB3", e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onMagazineContentDownloadingProgress(int percentage) {
    }

    @Override
    public void onMagazineContentDownloaded(boolean isSucces, MagazineDetailDto magazineCommonDto) {
        Log.e("download", "activity");
        if (!isSucces) {
            CommonUtility.showToast(this, getString(R.string.downloading_failed));
        }
        // The downloading flag is cleared whether the download succeeded or failed, then the grid
        // and the item's price button are refreshed.
        magazineCommonDto.isDownloading = false;
        magazineAdapter.updateView();
        magazineAdapter.updatePrice(magazineCommonDto, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAlertClicked(String command, Object objectMagazine, boolean isClicked) {
        // Only the "start_download" command is handled; any other command is ignored.
        if (command.equals("start_download")) {
            if (InternetUtility.isInternetAvailable(this)) {
                MagazineDetailDto magazineDto = (MagazineDetailDto) objectMagazine;
                // The cast assumes the object is a MagazineDetailDto, as the download and update
                // buttons and the purchase alerts pass.
                Long magazineId = magazineDto.id;
                // save magazine Id and current position AD
                HashMap<String, Integer> downloadmagazinhashmap = FileUtility.getDownloadMagazineHashmap((StoreMagazineActivity.this));
                if (downloadmagazinhashmap == null) {
                    downloadmagazinhashmap = new HashMap<>();
                }
                // For example, id 42 gives the key "magazine_42". An existing entry is left as it
                // is, and the map is written only when a key is added.
                if (!downloadmagazinhashmap.containsKey("magazine_" + magazineId.toString())) {
                    downloadmagazinhashmap.put("magazine_" + magazineId.toString(), currentDownloadPos);
                    FileUtility.addDownloadMagazine((StoreMagazineActivity.this), downloadmagazinhashmap);
                }
                // The item is marked before the download starts, so the adapter shows it as
                // downloading straight away.
                magazineDto.isDownloading = true;
                magazineAdapter.updateView();
                magazineAdapter.updatePrice(magazineDto, false);
                // on update, empty the magazine folder first
                if (isClicked) {
                    // This deletes only this magazine's own folder, so other downloaded magazines
                    // are kept.
                    FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDto.id)));
                }

                // capture mag content download events.
                Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

                // First queues this magazine's content for the magazine folder, then starts the
                // service that performs the download.
                Magazine.startDownloadingMagazineContent(this, magazineDto, CoreConstant.getMagazineFolder());
                Magazine.startDownloadingMagazineService(this);
            } else {
                // When offline, only a toast is shown; the item is not marked as downloading and
                // no record is saved.
                CommonUtility.showToast(this, this.getString(R.string.no_internet_title));
            }

        }
    }

    @Override
    public void onPurchaseFinished(Object object, SubscriptionDto subscriptionInfo, int errorCode, String purchaseToken, String purchaseId) {
        // Codes 0 and 7 both offer the download alert for the bought object, with a different
        // message; code 1 shows a retry alert; any other code shows nothing.
        switch (errorCode) {
            case 0:
                CommonUtility.showDownloadAlert(this, getString(R.string.purchase_success_title),
                        getString(R.string.purchase_success_message), object, this);
                break;
            case 1:
                CommonUtility.showAlert(this, getString(R.string.purchase_error_title),
                        getString(R.string.try_again_message));
                break;
            case 7:
                CommonUtility.showDownloadAlert(this, getString(R.string.purchase_success_title),
                        getString(R.string.already_owned), object, this);

        }
    }

    @Override
    public void onMagazineDetailDialogDismiss(boolean isDismiss) {
        // subscribe the download receiver to set the download counters
        if (isDismiss) {
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            if (magazineAdapter != null)
                magazineAdapter.updateView();
        }
    }

    /**
     * On each connectivity or Wi-Fi change, it checks whether a connection is still available;
     * only when it is lost does it tell the adapter to reset its downloads.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!InternetUtility.isInternetAvailable(StoreMagazineActivity.this)) {
                CommonUtility.showLog("Store Activity BROADCAST");
                if (magazineAdapter != null) {
                    magazineAdapter.resetDownloads();
                }
            }

        }
    }

    @Override
    public void onMagazineLoaded(List<MagazineDetailDto> magazineCommonList, String magazineUrl) {
        HashMap<String, List<MagazineDetailDto>> magazineHashmap = FileUtility.getMagazineHashmap((StoreMagazineActivity.this));

        if (magazineHashmap == null) {
            magazineHashmap = new HashMap<>();
        }

        if ((magazineUrl != null) && (magazineCommonList != null)) {
            magazineHashmap.put(magazineUrl, magazineCommonList);
            FileUtility.addMagazine((StoreMagazineActivity.this), magazineHashmap);
        }

        if (magazineCommonList != null) {
            setListToAdapter(magazineCommonList);
        }
        loaderbar.setVisibility(View.GONE);
    }
}

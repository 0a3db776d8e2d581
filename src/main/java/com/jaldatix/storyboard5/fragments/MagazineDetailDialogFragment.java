/*
 * Shows one magazine edition in a dialog with its title, description and cover, and a single
 * action button whose label both reflects and decides what a tap does: buy, download, read, update
 * or downloading. checkDownloadingStatus and setValidText derive that label from the persisted
 * pending-download map, the files in the edition's folder and the price, which may first be
 * fetched through GetPriceService and returned to a Handler. onClick compares the button text with
 * string resources to pick the action. startDownload records the edition as pending before it
 * hands the edition to Magazine's download service, and the core setup reports the result through
 * onMagazineContentDownloaded. A network receiver, registered between onResume and onPause,
 * re-derives the label when the connection drops.
 */
package com.jaldatix.storyboard5.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard5.R;

import java.io.File;
import java.util.HashMap;

import nl.jaldatix.ReaderConstants;

/**
 * Acts as the listener for clicks, content downloads, alert buttons and purchase results, so the
 * core setup, the alerts and the purchase flow all call back into this one instance.
 */
public class MagazineDetailDialogFragment extends DialogFragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnAlertClickListener, OnPurchaseFinishListener {

    private View dialogView;
    /**
     * The edition shown; it is saved to the instance state as a Serializable under
     * "magazineDetailObj" so it survives recreation through the no-argument constructor.
     */
    private MagazineDetailDto magazineDetailObj;
    private TextView titleTv, descriptionTv;
    private ImageView coverIv;
    private Button downloadBtn;
    private ImageButton closeImgBtn,shareImgBtn;
    private OnMagazineDetailDialogDismiss magazineDetailDialogDismissListner;
    /**
     * Local copy of the persisted map of editions being downloaded, keyed "magazine_" plus the id,
     * with the id as value; it is reloaded before each check so it includes downloads started
     * elsewhere.
     */
    private HashMap<String, Integer> currentDownloadList;
    /**
     * Progress dialog shown while the price is fetched; the price handler or the close button
     * dismisses it.
     */
    private Dialog myLoader;
    public static boolean isLoggedInFromDetailPage;
    private NetworkChangeReceiver networkChangeReceiver;
    private ProgressBar coverProgressBar;

    /** For the system, which recreates the fragment with this constructor; onCreate restores its edition. */
    public MagazineDetailDialogFragment() {
        this(null, null);
    }

    public MagazineDetailDialogFragment(MagazineDetailDto magazineDetailObj, OnMagazineDetailDialogDismiss magazineDetailDialogDismissListner) {
        this.magazineDetailObj = magazineDetailObj;
        this.magazineDetailDialogDismissListner = magazineDetailDialogDismissListner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being recreated, so the saved edition replaces
        // the null passed in by the no-argument constructor.
        if (savedInstanceState != null) {
            magazineDetailObj = (MagazineDetailDto) savedInstanceState.getSerializable("magazineDetailObj");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("magazineDetailObj", magazineDetailObj);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Taps outside the dialog are ignored, so the close button is the tap that ends it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.sb5_fragment_magazine_detail, container, false);

        initView(dialogView);
        setUpListener();
        // setDetails and checkDownloadingStatus both dereference magazineDetailObj, so it must be
        // non-null here, set either by the constructor or by onCreate.
        setDetails(magazineDetailObj);
        // Registered before any download starts from this screen, so an edition that is already
        // downloading still gets its label switched when it finishes.
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        checkDownloadingStatus(magazineDetailObj);
        return dialogView;
    }

    @Override
    public void onResume() {
        // A new receiver is created on each resume, and onPause unregisters that same instance, so
        // the two calls must stay paired.
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);
        super.onResume();
    }

    private void initView(View dialogView) {
        titleTv = (TextView) dialogView.findViewById(R.id.title_tv);
        descriptionTv = (TextView) dialogView.findViewById(R.id.description_tv);
        coverIv = (ImageView) dialogView.findViewById(R.id.cover_iv);
        downloadBtn = (Button) dialogView.findViewById(R.id.download_btn);
        closeImgBtn = (ImageButton) dialogView.findViewById(R.id.close_iv);
        shareImgBtn = (ImageButton) dialogView.findViewById(R.id.share_iv);
        coverProgressBar = (ProgressBar) dialogView.findViewById(R.id.cover_loading_pb);
    }

    private void setDetails(MagazineDetailDto magazineObj) {
        titleTv.setText(magazineObj.title);
        descriptionTv.setText(magazineObj.description);
        // Without a thumbnail URL the default image is used and the loading spinner is never
        // shown.
        if (magazineObj.thumbnail == null) {
            coverIv.setBackground(getResources().getDrawable(R.drawable.no_image_default));
        } else {
            // The cover URL replaces every "thumb" substring of the thumbnail URL with
            // "background", e.g. ".../thumb/12.jpg" becomes ".../background/12.jpg". The spinner
            // appears on start and is hidden on failure, completion and cancellation, so it does
            // not stay up after a load ends.
            ImageLoader.getInstance().displayImage(magazineObj.thumbnail.replace("thumb", "background"), coverIv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    coverProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    coverProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    coverProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    coverProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setUpListener() {
        closeImgBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        shareImgBtn.setOnClickListener(this);
    }

    /**
     * A pending download takes priority and locks the button. Otherwise, a null or "-1" newPrice
     * means there is no fetched price yet, so the label is first set from the stored price and
     * then, when online, refreshed after a price fetch.
     */
    private void checkDownloadingStatus(MagazineDetailDto magazineObj) {
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineObj.id)) {
            // Making the button unclickable keeps taps from starting a second download of the same
            // edition.
            downloadBtn.setClickable(false);
            downloadBtn.setText(R.string.downloading);
        } else {
            if (magazineObj.newPrice == null || magazineObj.newPrice.equals("-1")) {
                setValidText(magazineObj, false);
                if (InternetUtility.isInternetAvailable(getActivity()))
                    getUpdatedPrice(magazineObj);
            } else setValidText(magazineObj, true);
        }
    }

    /**
     * Local content counts only when both index.xml and the PDF named after the id exist in the
     * edition's folder. version.txt then decides between read for the same version and update for
     * a different one, and if version.txt is missing the label is left as it was. Without both
     * files, the label comes from the price: "Buy" plus the formatted price when checkFree says it
     * is not free, otherwise "Download".
     */
    private void setValidText(MagazineDetailDto magazineObj, boolean isNewPrice) {
        String magazineFolder = CoreConstant.getMagazineFolder(magazineObj.id);
        File indextFile = new File(magazineFolder + "/index.xml");
        File pdfFile = new File(magazineFolder + "/" + magazineObj.id + ".pdf");
        File versionFile = new File(magazineFolder + "/version.txt");
        if (indextFile.exists() && pdfFile.exists()) {
            if (versionFile.exists()) {
                // version.txt holds a plain integer that is trimmed before parsing: with content
                // "3\n", an edition version of 3 gives Read and 4 gives Update. Integer.parseInt
                // throws NumberFormatException on non-numeric text.
                int currentVersion = Integer.parseInt(FileUtility.readFromFile(versionFile).trim());
                if (magazineObj.version == currentVersion) {
                    downloadBtn.setText(R.string.read);
                } else
                    downloadBtn.setText(R.string.update);
            }

        } else {
            // isNewPrice picks the fetched newPrice over the edition's stored price.
            String price = isNewPrice ? magazineObj.newPrice : magazineObj.price;
            if (!magazineDetailObj.checkFree(price))
                downloadBtn.setText(getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
            else downloadBtn.setText(R.string.download);
        }
    }

    /**
     * Starts GetPriceService with a Messenger that wraps a local Handler. Because the no-argument
     * Handler binds to the current thread's looper, the reply runs on the calling thread. The
     * reply's "download_object" entry supplies the newPrice that is copied onto the shown edition.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazine) {
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);

        Handler priceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle priceBundle = msg.getData();
                MagazineDetailDto downloadObj = (MagazineDetailDto) priceBundle.get("download_object");
                magazine.newPrice = downloadObj.newPrice;
                if (myLoader != null) myLoader.dismiss();
                // Skips relabeling when a download of this edition began while the price was being
                // fetched, so the downloading label is not overwritten.
                if (currentDownloadList == null || !currentDownloadList.containsKey("magazine_" + magazine.id))
                    setValidText(magazine, true);
            }
        };

        Intent intent = new Intent(getActivity(), GetPriceService.class);
        intent.putExtra("messenger", new Messenger(priceHandler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazine);
        getActivity().startService(intent);
    }

    /**
     * The download button's action is chosen by its current text: "contains" is used for buy
     * because that label also carries the price, and a case-insensitive exact match is used for
     * the others. Any change to how setValidText builds labels must keep these comparisons in
     * step.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.close_iv) {
            if (myLoader != null) myLoader.dismiss();
            // On tablets only the dialog closes; otherwise the hosting activity is finished.
            if (CommonUtility.isTablet(getActivity())) {
                getDialog().dismiss();
            } else {
                getActivity().finish();
            }
        } else if (viewId == R.id.download_btn) {
            if (downloadBtn.getText().toString().contains(getString(R.string.buy))) {
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    Log.d("billing", "onClick: MagazineDetailDialogFragment");
                } else
                    CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
            } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                startDownload(magazineDetailObj, false);
            } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
                CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
            } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                startDownload(magazineDetailObj, true);
            }
        } else if (viewId == R.id.share_iv) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                InternetUtility.share(getActivity(), magazineDetailObj.title,magazineDetailObj.description, magazineDetailObj.thumbnail, String.valueOf(magazineDetailObj.id));
            } else
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
        }
    }

    /**
     * The edition is added to the persisted pending map and the button is locked before the
     * download begins, so checkDownloadingStatus sees it as downloading right away. For an update,
     * the edition's folder is deleted first so the new content replaces the old files instead of
     * mixing with them.
     */
    private void startDownload(MagazineDetailDto magazineObj, boolean isUpdate) {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null) currentDownloadList = new HashMap<>();
            currentDownloadList.put("magazine_" + magazineObj.id, (int) magazineObj.id);
            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
            downloadBtn.setClickable(false);
            downloadBtn.setText(R.string.downloading);

            if(isUpdate)
                FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineObj.id)));

            // Registered again so that this instance receives the completion callback even if the
            // listener was changed after onCreateView.
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            Magazine.startDownloadingMagazineContent(getActivity(), magazineObj, CoreConstant.getMagazineFolder());
            Magazine.startDownloadingMagazineService(getActivity());
        } else
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
    }

    @Override
    public void onMagazineContentDownloadingProgress(int percetage) {

    }

    @Override
    public void onMagazineContentDownloaded(boolean status, MagazineDetailDto downloadedObj) {
        // The core reports downloads of any edition, so results for other ids are ignored, while a
        // null edition is handled as if it were this one.
        if (downloadedObj != null && downloadedObj.id != magazineDetailObj.id) return;
        // On failure only a toast appears; the button keeps the state startDownload gave it.
        if (status) {
            downloadBtn.setText(R.string.read);
            downloadBtn.setClickable(true);
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
        }
    }

    @Override
    public void onAlertClicked(String msg, Object obj, boolean isOk) {

        // The alert carries the edition to download, and isOk is passed as isUpdate, so confirming
        // deletes any existing folder for that edition before the download starts.
        startDownload((MagazineDetailDto) obj, isOk);
    }

    @Override
    public void onPurchaseFinished(Object object, SubscriptionDto subscription, int result, String receiptString, String inAppPurchasedId) {
        // 0: purchased, 1: failed, 7: already owned
        switch (result) {
            case 7:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), object, this);
                break;
            case 0:

                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), object, this);
                break;
            case 1:
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
        }
    }

    /**
     * Lets the host learn when the dialog closes; onDismiss always reports true.
     */
    public interface OnMagazineDetailDialogDismiss {
        void onMagazineDetailDialogDismiss(boolean status);
    }

    @Override
    public void onPause() {
        // Removes the receiver that onResume registered, matching that call.
        getActivity().unregisterReceiver(networkChangeReceiver);
        super.onPause();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is null when the system recreates the fragment through the no-argument
        // constructor, and then the host is not notified.
        if(magazineDetailDialogDismissListner!=null){
            magazineDetailDialogDismissListner.onMagazineDetailDialogDismiss(true);
        }
    }

    /**
     * Listens to connectivity and Wi-Fi broadcasts and re-derives the label only when the
     * connection is gone. In that case the price fetch is skipped, and the label falls back to the
     * stored price or the local files.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!InternetUtility.isInternetAvailable(getActivity())) {
                checkDownloadingStatus(magazineDetailObj);
            }
        }
    }

}

/*
 * Shows one magazine edition in a dialog: its title, its HTML description, a cover image, an
 * optional coverflow of preview pages, and one action button whose label decides what a tap does.
 * checkDownloadingStatus and setValidText pick that label from the shared download list, the local
 * files and the price; GetPriceService refreshes the price through a Messenger. Download,
 * purchase, alert and coverflow results come back through the listener interfaces the class
 * implements. A login chain runs isLoggedIn, then callLogin, then getUserDetail, then
 * getUpdatedPrice, and all of them share the myLoader progress dialog. Broadcast receivers are
 * registered in onResume, and the network one is unregistered in onPause.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Implements the core's callback interfaces so that the download service, the download alert, the
 * purchase flow and the coverflow loader can all report back to this dialog.
 */
public class MagazineDetailDialogFragment extends DialogFragment
        implements View.OnClickListener, OnMagazineContentDownloadListener, OnAlertClickListener, OnPurchaseFinishListener,
        Magazine.OnCoverflowLoadedListener {

    private TextView titleTv;
    private WebView descriptionTv;
    private ImageView coverIv;
    private Button downloadBtn;
    private ImageView shareImgBtn;
    private ImageView closeImgBtn;
    /**
     * Static, so one value is shared by every instance and by other classes; it is set to true
     * after a successful login here or after this edition finishes downloading.
     */
    static public boolean isLoggedInFromDetailPage = false;
    /**
     * Edition being shown; initView dereferences it, so it must be non-null by onCreateView,
     * either from the two-argument constructor or from the saved bundle.
     */
    private MagazineDetailDto magazineDetailObj;
    private View dialogView;
    private Button subscribeBtn;
    private Button loginBtn;
    private EditText userNameEt;
    private EditText passwordEt;
    private LinearLayout loginContainer;
    /**
     * Set from the server's answer in isLoggedIn; when it is true, callLogin sends no login
     * request.
     */
    private boolean isUserLoggedIn = false;
    /**
     * Persisted map from "magazine_<id>" to the id; the presence of a key marks that edition's
     * download as in progress.
     */
    private HashMap<String, Integer> currentDownloadList;
    /**
     * Holds the URL built in getUserDetail, which also serves as the key for the stored user
     * detail.
     */
    private String getLoggedInUrl;
    private OnMagazineDetailDialogDismiss magazineDetailDialogDismissListner;
    private ProgressBar coverProgressBar;
    private ProgressBar preview_loading_progressBar;
    private LinearLayout coverflowLl;
    private View lastCoverFlowView;
    private View lastMagazineContentView;
    private String userNameStr;
    private String passwordStr;
    private NetworkChangeReceiver networkChangeReceiver;
    private DownloadReceiver downloadReceiver;
    /**
     * Single progress dialog shared by the price, login-check and login flows; getUpdatedPrice
     * dismisses any earlier one before replacing it.
     */
    private Dialog myLoader;
    /**
     * Read only once, in the constructor; the download button's login gating in onClick depends on
     * it.
     */
    private boolean loggedIn = false;

    /**
     * Last formatted price placed on the button by setValidText.
     */
    private String setPriceText = "";

    /** For the system, which recreates the fragment with this constructor; onCreate restores its edition. */
    public MagazineDetailDialogFragment() {
        this(null, null);
    }

    /**
     * Constructor used when showing the dialog; the listener is not saved in the bundle, so
     * onCreate has to recover it after recreation.
     */
    public MagazineDetailDialogFragment(MagazineDetailDto magObj, OnMagazineDetailDialogDismiss listner) {
        this.magazineDetailObj = magObj;
        this.magazineDetailDialogDismissListner = listner;

        // Reaches the Core singleton, so the core setup must exist before this fragment is
        // constructed.
        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the no-argument constructor has left both fields null, so the edition
        // is read back under the same key that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            magazineDetailObj = (MagazineDetailDto) savedInstanceState.getSerializable("magazineDetailObj");
            // A restored dialog's listener is the activity that showed it, where it is one
            if (getActivity() instanceof OnMagazineDetailDialogDismiss) {
                magazineDetailDialogDismissListner = (OnMagazineDetailDialogDismiss) getActivity();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Key must match the one read in onCreate.
        outState.putSerializable("magazineDetailObj", magazineDetailObj);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requests a window with no title bar; taps outside the dialog don't close it, so it
        // closes through the close icon or a back press.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same condition that initView uses to start loading preview pages, so the preview layout
        // is inflated exactly when the coverflow will be filled.
        if(!CoreConstant.HideMagazinePreviewButton && CoreConstant.MagazineDetailPreviewShow) {
            dialogView = inflater.inflate(R.layout.fragment_magazine_detail_preview, container, false);
        } else {
            dialogView = inflater.inflate(R.layout.fragment_magazine_detail, container, false);
        }
        // Makes this fragment the core's download listener so onMagazineContentDownloaded runs
        // here; initView has to run before checkDownloadingStatus because the latter writes to
        // downloadBtn.
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        initView(dialogView);
        checkDownloadingStatus();
        // The login state is checked only for layouts that have login; when offline, an alert is
        // shown and the login container keeps the visibility initView gave it.
        if(CoreConstant.DetailViewHasLogin) {
            if(InternetUtility.isInternetAvailable(getActivity())){
                isLoggedIn();
            }else{
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
        }

        //Tag Manager:
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "magazineDetailScreen", "MagazineDetail");

        return dialogView;
    }

    @Override
    public void onResume() {
        // Fresh receivers are created on every resume; the network receiver is unregistered in
        // onPause, so its registrations pair up one for one.
        networkChangeReceiver = new NetworkChangeReceiver();
        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);

        downloadReceiver = new DownloadReceiver();
        IntentFilter downloadFilter = new IntentFilter();
        // Listens for the core's download-complete and download-failed broadcasts.
        downloadFilter.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
        downloadFilter.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
        getActivity().registerReceiver(downloadReceiver, downloadFilter);

        super.onResume();
    }

    /**
     * Initializes all the views
     */
    private void initView(View view) {
        // Binds every view and fills in the title, description and cover; it needs
        // magazineDetailObj to be non-null.
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        titleTv.setText(magazineDetailObj.title);

        descriptionTv = (WebView) view.findViewById(R.id.description_tv);

        // Wraps the description in a minimal HTML page so the WebView renders its markup; a null
        // description would be concatenated as the text "null".
        descriptionTv.loadDataWithBaseURL(null, "<html><head></head><body>" + magazineDetailObj.description + "</body></html>", "text/html", "UTF-8", null);
        coverIv = (ImageView) view.findViewById(R.id.cover_iv);
        downloadBtn = (Button) view.findViewById(R.id.download_btn);
        closeImgBtn = (ImageView) view.findViewById(R.id.close_iv);
        shareImgBtn = (ImageView) view.findViewById(R.id.share_iv);
        subscribeBtn = (Button) view.findViewById(R.id.subscribe_btn);
        userNameEt = (EditText) view.findViewById(R.id.username_et);
        passwordEt = (EditText) view.findViewById(R.id.password_et);
        loginBtn = (Button) view.findViewById(R.id.login_btn);
        loginContainer = (LinearLayout) view.findViewById(R.id.login_container);
        if(CoreConstant.HideMagazineShareButton) {
            shareImgBtn.setVisibility(View.GONE);
        }
        coverProgressBar = (ProgressBar) view.findViewById(R.id.cover_loading_pb);

        // Cover URL comes from the thumbnail with every "thumb" replaced by "background", so
        // ".../thumb/12.jpg" becomes ".../background/12.jpg"; a null thumbnail passes a null URI.
        ImageLoader.getInstance().displayImage(magazineDetailObj.thumbnail == null ? null : magazineDetailObj.thumbnail.replace("thumb", "background"), coverIv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted (String s, View view) {
                // The spinner shows while loading and is hidden on each of the three end
                // callbacks: failed, complete and cancelled.
                coverProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed (String s, View view, FailReason failReason) {
                coverProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete (String s, View view, Bitmap bitmap) {
                coverProgressBar.setVisibility(View.GONE);

                // With no thumbnail, a default drawable is set as the image view's background.
                if(magazineDetailObj.thumbnail == null) {
                    coverIv.setBackground(getResources().getDrawable(R.drawable.no_image_default));
                }
            }

            @Override
            public void onLoadingCancelled (String s, View view) {
                coverProgressBar.setVisibility(View.GONE);
            }
        });

        setUpListener();
        // Without login, the login and subscribe controls are hidden, but setUpListener has
        // already wired their click handlers.
        if(!CoreConstant.DetailViewHasLogin){
            loginContainer.setVisibility(View.GONE);
            subscribeBtn.setVisibility(View.GONE);
        }

        preview_loading_progressBar = (ProgressBar) view.findViewById(R.id.preview_loading);
        coverflowLl = (LinearLayout) view.findViewById(R.id.coverflow_ll);
        CoverFlow coverFlow = (CoverFlow) view.findViewById(R.id.coverflow);
        // Preview pages load asynchronously; the bitmaps arrive in OnCoverflowLoaded together with
        // the coverflow view and spinner passed here.
        if(!CoreConstant.HideMagazinePreviewButton && CoreConstant.MagazineDetailPreviewShow) {
            Magazine.startLoadingCoverflowPages(MagazineDetailDialogFragment.this, coverFlow, preview_loading_progressBar, magazineDetailObj.id, CoreConstant.getMagazineFolder());
        }
    }

    @Override
    public void OnCoverflowLoaded(ArrayList<Bitmap> arrayList, CoverFlow coverFlowView, ProgressBar progressBar) {
        // A null list skips the adapter, but the container is still shown and the spinner hidden;
        // the bitmap list is also stored as the view's tag.
        if (arrayList != null) {
            ResourceImageAdapterBitMap imgAdapter = new ResourceImageAdapterBitMap(this.getActivity(), arrayList);
            coverFlowView.setTag(arrayList);
            coverFlowView.setAdapter(imgAdapter);
            coverFlowView.setVisibility(View.VISIBLE);
        }
        coverflowLl.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Set listener for click events.
     */
    private void setUpListener() {
        closeImgBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        shareImgBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        subscribeBtn.setOnClickListener(this);
    }

    /**
     * Check the magazine downloading status. If it is in downloading list,
     * it will set the button text as "Downloading".
     */
    private void checkDownloadingStatus() {
        // An edition already in the download list gets a disabled "downloading" button, and the
        // price and file checks below are skipped.
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (currentDownloadList != null) {
            if (currentDownloadList.containsKey("magazine_" + magazineDetailObj.id)) {
                downloadBtn.setClickable(false);
                downloadBtn.setText(R.string.downloading);
                return;
            }
        }

        // check existance and display correct text
        boolean updatedPrice = true;
        // A newPrice of null or "-1" counts as not refreshed yet: for example, "-1" sets the label
        // from the base price, then fetches a new price when online.
        if(magazineDetailObj.newPrice == null || magazineDetailObj.newPrice.equals("-1")) {
            updatedPrice = false;
        }
        setValidText(magazineDetailObj, updatedPrice);
        if(!updatedPrice) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                getUpdatedPrice(magazineDetailObj);
            }
        }
    }

    /**
     * Sets the button label; it reads the fragment's magazineDetailObj for the file paths, version
     * and prices.
     */
    private void setValidText(MagazineDetailDto magazineObj, boolean updatedPrice) {
        //first, check existance
        File index = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/index.xml");
        File content = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");
        File version = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/version.txt");

        // A local copy counts as present when both index.xml and <id>.pdf exist; if version.txt is
        // missing, the label is left as it was.
        if (index.exists() && content.exists()) {
            if (version.exists()) {
                // The trimmed file content is compared with the edition's version: a server
                // version of 3 with a file holding "3\n" gives Read, and a file holding "2" gives
                // Update.
                int localVersion = Integer.parseInt(FileUtility.readFromFile(version).trim());
                if (magazineDetailObj.version == localVersion) {
                    downloadBtn.setText(R.string.read);
                } else {
                    downloadBtn.setText(R.string.update);
                }
            }
        } else {
            // The base price is used unless a refreshed price exists and validateAPIPrices is on,
            // in which case newPrice is used.
            String price = magazineDetailObj.price;
            if(updatedPrice) {
                if (!CoreConstant.validateAPIPrices) {
                    price = (String) magazineDetailObj.price;
                } else {
                    price = (String) magazineDetailObj.newPrice;
                }
            }
            Log.e("magazinedetial", "== " + magazineDetailObj.checkFree(price));
            Log.e("magazineadpater", "== " + price);
            // A paid edition shows its formatted price, or "not available" when
            // SetPriceNotAvailable is set, and a free one shows Download; onClick matches on these
            // labels, so they decide what a tap does.
            if (!magazineDetailObj.checkFree(price)) {
                setPriceText = (CommonUtility.formatPrice(price, true));
                Log.e("magazinedetail", "here== ");
                if (CoreConstant.SetPriceNotAvailable) {
                    downloadBtn.setText(R.string.not_available);
                    Log.e("magazinedetail", "here if== ");
                }else {
                    downloadBtn.setText(setPriceText);
                    Log.e("magazinedetail", "here else== ");
                }

            } else {
                Log.e("magazinedetail", "here outside== ");
                downloadBtn.setText(R.string.download);
            }
        }
    }

    /**
     * Starts GetPriceService with a Messenger around a Handler, position -1 and the edition; the
     * reply bundle's "download_object" carries the new price, which is copied onto magazineObj
     * before the label is redone.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj) {
        if (myLoader != null) {
            myLoader.dismiss();
        }
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);
        final MagazineDetailDto magazine = magazineObj;

        // Handler() binds to the looper of the thread that calls this method, so the reply is
        // handled on that thread and can touch views.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                MagazineDetailDto magazineObjFromService =
                        (MagazineDetailDto) data.get("download_object");

                magazineObj.newPrice = magazineObjFromService.newPrice;
                if (myLoader != null) {
                    myLoader.dismiss();
                }

                // While a download is in progress, the "downloading" label is kept rather than
                // replaced by a price.
                if (currentDownloadList == null || !currentDownloadList.containsKey("magazine_" + magazineDetailObj.id)) {
                    setValidText(magazineObj, true);
                }
            }
        };

        Intent service_intent = new Intent(getActivity(), GetPriceService.class);

        Messenger messenger = new Messenger(handler);
        service_intent.putExtra("messenger", messenger);
        service_intent.putExtra("magazine_position", -1);
        service_intent.putExtra("download_object", magazine);

        getActivity().startService(service_intent);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.close_iv) {
            if(myLoader!=null)
                myLoader.dismiss();
            // On tablets only the dialog is dismissed; otherwise the hosting activity is finished.
            if (CommonUtility.isTablet(getActivity())) {
                getDialog().dismiss();
            } else {
                getActivity().finish();
            }
        } else if (viewId == R.id.download_btn) {
            // check if enough free diskspace is available
            if(!CoreConstant.hasEnoughSpace(Core.getInstance().getCoreSetup().getAppContext())) {
                long freeSpace = CoreConstant.getFreeDiskSpace(Core.getInstance().getCoreSetup().getAppContext());
                CommonUtility.showAlert(getActivity(), getString(R.string.error_diskspace_title), getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), freeSpace)));
                return;
            }

            // Users are allowed unless login is required for free magazines and they are not
            // logged in.
            boolean preflowAllowedForUser = true;
            if(!CoreConstant.loginRequiredForFreeMagazines || loggedIn){
                preflowAllowedForUser = true;
            }else {
                preflowAllowedForUser = false;
            }

            Log.d("EELCODBG", "Button text : " + downloadBtn.getText().toString());
            // A label containing the buy string disables the button and, when online and allowed,
            // pushes a tag event; onPurchaseFinished re-enables the button.
            if(downloadBtn.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy)))
            {
                Log.e("EELCODBG", "koop bullshit");
                downloadBtn.setClickable(false);

                if(InternetUtility.isInternetAvailable(getActivity())) {

                    if (preflowAllowedForUser) {
                        Log.e("EELCOBUTTON", "preflow");
                        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);

                        Log.d("billing", "onClick: MagazineDetailDialogFragment");
                    }
                }else{
                    CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
                }
            }else {
                // The other labels are matched exactly, ignoring case: Download starts a fresh
                // download only for allowed users, Read opens the local copy at page "0", and
                // Update always starts a replacing download.
                if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailObj.title);
                    if (preflowAllowedForUser) {
                        startDownload(false);
                    }
                } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
                    CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
                } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                    startDownload(true);
                }
                else if (downloadBtn.getText().toString().contains(getString(R.string.login_buy)) && !loggedIn ) {
                    showLoginRequiredDialog();
                }
                else if (downloadBtn.getText().toString().contains(getString(R.string.not_available)) && !loggedIn && !preflowAllowedForUser) {
                    showLoginRequiredDialog();
                }
                else if (downloadBtn.getText().toString().contains(getString(R.string.not_available)) && preflowAllowedForUser) {
                    if(InternetUtility.isInternetAvailable(getActivity())) {
                        Log.e("EELCOBUTTON", "preflow");
                        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);

                        Log.d("billing", "onClick: MagazineDetailDialogFragment");
                    }
                    else{
                        CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
                    }
                }
            }
            // Runs after every label branch: a disallowed user gets the login dialog, unless
            // SetPriceNotAvailable is set, in which case only the not-available branch above shows
            // it.
            if (!preflowAllowedForUser && !CoreConstant.SetPriceNotAvailable) {
                showLoginRequiredDialog();

            }
        } else if (viewId == R.id.share_iv) {
            if(InternetUtility.isInternetAvailable(getActivity())) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "sharemagazineButton", magazineDetailObj.title);
                // Sharing needs a connection and passes the edition's id as a string.
                InternetUtility.share(getActivity(), magazineDetailObj.title, magazineDetailObj.description, magazineDetailObj.thumbnail, String.valueOf(magazineDetailObj.id));
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        } else if (viewId == R.id.subscribe_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "subscribeButton", "Subscribe");
            // Swaps the core container to the "subscriber" layout through the core's layout
            // listener.
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
        } else if (viewId == R.id.login_btn) {
            if(InternetUtility.isInternetAvailable(getActivity())) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "loginButton", "Login");
                callLogin();
            }else{
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        }
    }

    /**
     * The positive button goes to the same "subscriber" layout as the subscribe button; the
     * negative button just closes the dialog.
     */
    private void showLoginRequiredDialog() {
        Context mContext = Core.getInstance().getCoreSetup().getAppContext();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);

        // set title
        alertDialogBuilder.setTitle(mContext.getString(R.string.login_required_title));

        // set dialog message
        alertDialogBuilder
                .setMessage(mContext.getString(R.string.login_required_message))
                .setPositiveButton(mContext.getString(R.string.login_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.cancel_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Starts download for the magazine.
     */
    private void startDownload(boolean update) {
        Log.e("EELCO-startDownload", "isUpdate " + update);
        if(InternetUtility.isInternetAvailable(getActivity())) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<String, Integer>();
            }
            Long magazineId = magazineDetailObj.id;
            Log.e("EELCO-startDownload", "magazineId " + magazineId);
            // For id 42 this stores "magazine_42" mapped to 42.
            currentDownloadList.put("magazine_" + magazineDetailObj.id, magazineId.intValue());

            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);

            downloadBtn.setClickable(false);
            downloadBtn.setText(R.string.downloading);

            if (update) {
                // For an update, deleting the folder removes the old index.xml, PDF and
                // version.txt that setValidText checks.
                File magazineFolder = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id));
                FileUtility.deleteDirectory(magazineFolder);
            }
            // Registers again as the download listener, then queues the content and starts the
            // download service.
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            Magazine.startDownloadingMagazineContent(getActivity(), magazineDetailObj, CoreConstant.getMagazineFolder());
            Magazine.startDownloadingMagazineService(getActivity());

        }else{
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
        }

    }

    @Override
    public void onMagazineContentDownloaded(boolean completed, MagazineDetailDto magazinObj) {
        if (myLoader != null) {
            myLoader.dismiss();
        }
        Log.e("download",  "detail== " );
        Long id = (Long)magazinObj.id;
        if (!id.equals(magazineDetailObj.id)) {
            return;
        }
        // On success the button reads Read and is clickable again; on failure only a toast
        // appears, and the label and clickability are left unchanged.
        if (completed) {
            isLoggedInFromDetailPage = true;
            downloadBtn.setText(R.string.read);
            downloadBtn.setClickable(true);
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
        }
    }

    /**
     * Progress updates are not shown in this dialog.
     */
    @Override
    public void onMagazineContentDownloadingProgress(int progress) {
    }

    /**************************User Login Conditions*****************************/

    /**
     * check whether the user is already logged in or not.
     */
    private void isLoggedIn() {
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);
        String url = CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        Subscription.isLoggedin(url, new Subscription.OnLoggedInListener() {

            @Override
            public void onLoggedIn(LoginDto loginDto) {
                if (myLoader != null) {
                    myLoader.dismiss();
                }

                // A null response leaves the login state and the container as they were; only the
                // loader is dismissed.
                if (loginDto != null) {
                    if (loginDto.output.equals("1")) {
                        isUserLoggedIn = true;
                        loginContainer.setVisibility(View.INVISIBLE);
                    } else {
                        isUserLoggedIn = false;
                        loginContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Trims both fields and rejects empty ones with an alert; if isUserLoggedIn is already true,
     * nothing is sent.
     */
    private void callLogin() {
        CommonUtility.hideKeyboard(getActivity(), passwordEt.getWindowToken());

        userNameStr = userNameEt.getText().toString().trim();
        passwordStr = passwordEt.getText().toString().trim();
        if (userNameStr.length() == 0 || passwordStr.length() == 0) {
            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
        } else {
            if (!isUserLoggedIn) {
                myLoader = ReaderConstants.showDialog(getActivity());
                myLoader.show();
                myLoader.setCanceledOnTouchOutside(true);
                String url = CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), userNameStr, passwordStr);
                Subscription.login(url, new Subscription.OnLoggedInListener() {
                    @Override
                    public void onLoggedIn(LoginDto loginDto) {
                        if (loginDto != null) {
                            // On success the loader stays up through getUserDetail until
                            // getUpdatedPrice dismisses it and shows its own.
                            if (loginDto.output.equals("1")) {

                                loginContainer.setVisibility(View.INVISIBLE);
                                isLoggedInFromDetailPage = true;

                                // Credentials are stored on the device.
                                SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);

                                //on success, load the user details and then refresh the price
                                getUserDetail();

                            } else {
                                //Tag Manager:
                                TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginfailureScreen", "login failed");

                                if (myLoader != null) {
                                    myLoader.dismiss();
                                }
                                CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * to get user detail for getting user id.
     */
    private void getUserDetail() {
        if(InternetUtility.isInternetAvailable(getActivity())){
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userDetailDto) {

                    HashMap<String, UserDetailDto> userDetailFileHashmap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    if (userDetailFileHashmap == null) {
                        userDetailFileHashmap = new HashMap<String, UserDetailDto>();
                    }
                    if (userDetailDto != null) {

                        //Tag Manager:
                        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginsuccessScreen", "USER" + userDetailDto.userId);

                        // Each entry is keyed by the logged-in URL built from the store key and
                        // device id.
                        userDetailFileHashmap.put(getLoggedInUrl, userDetailDto);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), userDetailFileHashmap);
                    }

                    getUpdatedPrice(magazineDetailObj);
                }
            });
        }else{
            if (myLoader != null) {
                myLoader.dismiss();	}
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /********************************************************/

    @Override
    public void onAlertClicked(String action, Object object, boolean isUpdating) {
        Log.e("EELCO-AKLERT","alertclicked");
        startDownload(isUpdating);
    }

    @Override
    public void onPurchaseFinished(Object obj, SubscriptionDto subscription, int result, String orderId, String signature) {
        downloadBtn.setClickable(true);
        Log.e("EELCO-purcdhasefinished", "result: "+ result);
        switch (result) {
            case 0:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), obj, this);
                break;
            case 7:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), obj, this);
                break;
            case 1:
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
        }
    }

    /**
     * When the connection drops, checkDownloadingStatus runs again; being offline, it fetches no
     * price and sets the label from the download list, local files and base price.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!InternetUtility.isInternetAvailable(getActivity())) {
                CommonUtility.showLog("Mag. Detail BROADCAST");
                checkDownloadingStatus();
            }
        }
    }

    /**
     * Unregisters the network receiver that onResume registered.
     */
    @Override
    public void onPause() {

        getActivity().unregisterReceiver(networkChangeReceiver);
        super.onPause();
    }

    /**
     * Implemented by whoever shows the dialog; after recreation, onCreate reattaches the activity
     * when it implements this.
     */
    public interface OnMagazineDetailDialogDismiss {
        void onMagazineDetailDialogDismiss(boolean isDismiss);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (magazineDetailDialogDismissListner != null) {
            magazineDetailDialogDismissListner.onMagazineDetailDialogDismiss(true);
        }
    }
}

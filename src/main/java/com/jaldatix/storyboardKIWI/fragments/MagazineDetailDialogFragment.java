/*
 * Shows one magazine edition in a dialog and drives a single action button whose label decides
 * what a click does: buy, download, read or update. When the view is created, the fragment
 * registers itself as the download listener and fills the views. It then derives the button label
 * from the in-progress download list, the edition's local files and its price; a background price
 * service can later refresh that label through a Handler. A button click checks storage and login,
 * then starts a purchase through the hosting activity, starts a download, or opens the stored
 * edition. Billing callbacks acknowledge purchases and show a download alert whose confirmation
 * calls startDownload. The static flags okToContinue and hasSpace are shared by all instances and
 * carry state from the storage alert to the repeated button click.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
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
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * One instance receives view clicks, download completion, alert confirmation, purchase results,
 * billing updates and the storage choice, so all of these flows act on the same edition and the
 * same button.
 */
public class MagazineDetailDialogFragment extends DialogFragment implements View.OnClickListener,
        OnMagazineContentDownloadListener, OnAlertClickListener, OnPurchaseFinishListener, PurchasesUpdatedListener, OnStorageAlertClickListener {
    private TextView titleTv;
    private ImageView coverIv;
    private ProgressBar coverProgressBar;
    private ImageView closeImgBtn;
    private ImageView shareImgBtn;
    /**
     * The button's text doubles as the fragment's state: onClick picks its branch by comparing
     * this label with the buy, download, read and update strings, so any new label must keep those
     * comparisons in step.
     */
    private static Button downloadBtn;
    private Button subscribeBtn;
    private Button loginBtn;
    private WebView descriptionTv;
    private EditText userNameEt, passwordEt;
    /**
     * Must be non-null by the time initView runs, since initView reads its title, description and
     * thumbnail directly.
     */
    private MagazineDetailDto magazineDetailObj;

    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Set from the server check in isLoggedIn; while true, callLogin sends no login request.
     */
    private boolean isUserLoggedIn = false;
    private String userNameStr;
    private String passwordStr;
    private String getLoggedInUrl;
    private LinearLayout loginContainer;
    private Dialog myLoader;
    /**
     * Persisted map of in-progress downloads keyed "magazine_" plus the edition id; while this
     * edition's key is present, the button shows the downloading label instead of a price.
     */
    private HashMap<String, Integer> currentDownloadList;
    /**
     * Read from shared preferences at construction and again at every button click, so a login
     * made elsewhere is seen on the next click.
     */
    private boolean loggedIn = false;
    /**
     * Set true after a successful login here or a finished download of this edition.
     */
    public static boolean isLoggedInFromDetailPage;
    private OnMagazineDetailDialogDismiss magazineDetailDialogDismissListner;
    /**
     * Holds the last formatted price written onto the button.
     */
    private String setPriceText = "";
    /**
     * Reset to true at the start of each button click; cleared when the storage alert is pending
     * or a required login is missing, which holds back the buy and download branches.
     */
    static boolean okToContinue = true;
    /**
     * Once true, later clicks on any instance skip the storage checks, because the field is
     * static.
     */
    static boolean hasSpace;
    private View dialogView;

    /** For the system, which recreates the fragment with this constructor; onCreate restores its edition. */
    public MagazineDetailDialogFragment() {
        // The dismiss listener is not saved with the instance state, so a dialog recreated through
        // this constructor keeps it null and onDismiss skips the callback.
        this(null, null);
    }

    public MagazineDetailDialogFragment(MagazineDetailDto magazineDetailObj, OnMagazineDetailDialogDismiss magDetailObj) {
        this.magazineDetailObj = magazineDetailObj;
        magazineDetailDialogDismissListner = magDetailObj;
        // Reads the Core application context, so Core must be set up before this dialog is
        // constructed.
        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key "magazineDetailObj" must match the one written in onSaveInstanceState, or a
        // recreated dialog would have no edition and initView would fail.
        if (savedInstanceState != null) {
            magazineDetailObj = (MagazineDetailDto) savedInstanceState.getSerializable("magazineDetailObj");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("magazineDetailObj", magazineDetailObj);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before any content is set on the window, which is why it is
        // applied here, directly after the dialog is built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Touches outside the window leave the dialog open; the close icon is the path that
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        dialogView = inflater.inflate(R.layout.fragment_magazine_detail, container, false);
        // Registered before the views are filled so that download completion for this edition
        // reaches this instance; startDownload registers again before each download.
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        initView(dialogView);
        // Runs after initView because it writes to downloadBtn, which initView looks up.
        checkDownloadingStatus();
        // The login state is only checked when the detail view is configured with a login;
        // offline, an alert is shown and the login form keeps its layout visibility.
        if (CoreConstant.DetailViewHasLogin) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                isLoggedIn();
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
        }
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "magazineDetailScreen", "MagazineDetail");
        return dialogView;
    }

    @Override
    public void onResume() {
        // A new receiver is registered on every resume and unregistered in onPause, so these two
        // calls must stay paired.
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Both actions trigger onReceive when connectivity or Wi-Fi state changes, and the
        // receiver acts only once the connection is lost.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);
        super.onResume();
    }

    private void initView(View v) {
        titleTv = (TextView) v.findViewById(R.id.title_tv);
        titleTv.setText(magazineDetailObj.title);
        descriptionTv = (WebView) v.findViewById(R.id.description_tv);
        // The description is wrapped as an HTML body and loaded with a null base URL as UTF-8
        // text.
        String text = "<html><head></head><body>" + magazineDetailObj.description + "</body></html>";
        descriptionTv.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        coverIv = (ImageView) v.findViewById(R.id.cover_iv);
        downloadBtn = (Button) v.findViewById(R.id.download_btn);
        closeImgBtn = (ImageView) v.findViewById(R.id.close_iv);
        shareImgBtn = (ImageView) v.findViewById(R.id.share_iv);
        subscribeBtn = (Button) v.findViewById(R.id.subscribe_btn);
        userNameEt = (EditText) v.findViewById(R.id.username_et);
        passwordEt = (EditText) v.findViewById(R.id.password_et);
        loginBtn = (Button) v.findViewById(R.id.login_btn);
        loginContainer = (LinearLayout) v.findViewById(R.id.login_container);

        if (CoreConstant.HideMagazineShareButton) {
            shareImgBtn.setVisibility(View.GONE);
        }
        coverProgressBar = (ProgressBar) v.findViewById(R.id.cover_loading_pb);
        myLoader = CommonUtility.getProgressDialog(getActivity());
        // The cover URL swaps every "thumb" in the thumbnail URL for "background", so
        // ".../thumb/12.jpg" becomes ".../background/12.jpg"; a null thumbnail passes null, and
        // the completion handler then sets the default image.
        ImageLoader.getInstance().displayImage(magazineDetailObj.thumbnail == null ? null : magazineDetailObj.thumbnail.replace("thumb", "background"), coverIv, new ImageLoadingListener() {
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
                if (magazineDetailObj.thumbnail == null) {
                    coverIv.setBackground(getResources().getDrawable(R.drawable.no_image_default));
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                coverProgressBar.setVisibility(View.GONE);
            }
        });
        setUpListener();
        // Listeners are attached before this check, so the hidden login views still carry handlers
        // but cannot be tapped.
        if (!CoreConstant.DetailViewHasLogin) {
            loginContainer.setVisibility(View.GONE);
            subscribeBtn.setVisibility(View.GONE);
        }
    }

    private void setUpListener() {
        closeImgBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        shareImgBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        subscribeBtn.setOnClickListener(this);
    }

    /**
     * If this edition is already downloading, the button shows the downloading label and stops
     * responding. Otherwise a known new price (not null and not "-1") sets the label straight
     * away. Without one, the label first uses the stored price, and when online a fresh price is
     * requested whose reply sets the label again.
     */
    private void checkDownloadingStatus() {
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (currentDownloadList == null || !currentDownloadList.containsKey("magazine_" + magazineDetailObj.id)) {
            // The value "-1" is treated the same as a missing new price.
            if (magazineDetailObj.newPrice != null && !magazineDetailObj.newPrice.equals("-1")) {
                setValidText(magazineDetailObj, true);
            } else {
                setValidText(magazineDetailObj, false);
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    getUpdatedPrice(magazineDetailObj);
                }
            }
        } else {
            downloadBtn.setClickable(false);
            downloadBtn.setText(R.string.downloading);
        }
    }

    /**
     * Reads from magazineDetailObj. If index.xml or the edition's PDF is missing, the label
     * becomes the formatted price, or the download string when checkFree accepts the price. When
     * both files exist, the version in version.txt is compared with the edition's version. If both
     * files exist but version.txt does not, the label is left as it was.
     */
    private void setValidText(MagazineDetailDto mg, boolean isNewPrice) {
        File readableFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/index.xml");
        File pdfFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");
        File versionFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/version.txt");
        if (!readableFile.exists() || !pdfFile.exists()) {
            String priceToCheck;
            // The new price is used only when a new price is known and API price validation is
            // enabled; every other case falls back to the stored price.
            if (isNewPrice) {
                if (!CoreConstant.validateAPIPrices) {
                    priceToCheck = magazineDetailObj.price;
                } else {
                    priceToCheck = magazineDetailObj.newPrice;
                }
            } else {
                priceToCheck = magazineDetailObj.price;
            }
            // onClick later takes the purchase path only when the label contains the buy string,
            // and the download path only when it equals the download string.
            if (!magazineDetailObj.checkFree(priceToCheck)) {
                setPriceText = CommonUtility.formatPrice(priceToCheck, true);
                downloadBtn.setText(setPriceText);
            } else {
                downloadBtn.setText(R.string.download);
            }
        } else {
            if (versionFile.exists()) {
                // The file must hold a plain integer: "3\n" trims to 3, while any other text
                // throws NumberFormatException.
                int magazineOldVersion = Integer.parseInt(FileUtility.readFromFile(versionFile).trim());
                int magazineNewVersion = magazineDetailObj.version;
                // For example, a stored version of 3 and a server version of 4 give the update
                // label, and a click on it deletes and fetches the edition again.
                if (magazineNewVersion == magazineOldVersion) {
                    downloadBtn.setText(R.string.read);
                } else {
                    downloadBtn.setText(R.string.update);
                }
            }
        }
    }

    /**
     * Starts GetPriceService with a Messenger that wraps a Handler. The reply carries a
     * "download_object" whose newPrice is copied onto mg before the label is derived again. The
     * loader is dismissed both before the request and when the reply arrives.
     */
    private void getUpdatedPrice(final MagazineDetailDto mg) {
        if (myLoader != null) {
            myLoader.dismiss();
        }

        // The no-argument Handler binds to the looper of the calling thread, so handleMessage runs
        // on that thread.
        Handler messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MagazineDetailDto downloadObject = (MagazineDetailDto) msg.getData().get("download_object");
                mg.newPrice = downloadObject.newPrice;
                if (myLoader != null) {
                    myLoader.dismiss();
                }

                // Skips relabeling when a download started while the price request was pending, so
                // the downloading label is not overwritten.
                if (currentDownloadList == null || !currentDownloadList.containsKey("magazine_" + magazineDetailObj.id)) {
                    setValidText(mg, true);
                }
            }
        };

        Intent i = new Intent(getActivity(), GetPriceService.class);
        i.putExtra("messenger", new Messenger(messageHandler));
        i.putExtra("magazine_position", -1);
        i.putExtra("download_object", mg);
        getActivity().startService(i);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_iv) {
            if (myLoader != null)
                myLoader.dismiss();
            // On tablets only the dialog closes; on other devices the hosting activity is
            // finished.
            if (CommonUtility.isTablet(getActivity())) {
                getDialog().dismiss();
            } else {
                getActivity().finish();
            }

        } else if (viewId == R.id.download_btn) {
            // Reset on every click so that a block from an earlier click does not carry over.
            okToContinue = true;
            // check space here
            if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                if (!hasSpace) {
                    hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());
                    Log.d("mytag", "onClick: hasEnoughSpaceInternal: " + hasSpace);
                    if (!hasSpace) {
                        if (!CoreConstant.hasEnoughSpaceExternal(Core.getInstance().getCoreSetup().getAppContext())) {
                            long diskSpace = CoreConstant.getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
                            Log.d("mytag", "onClick: freespace: " + diskSpace);
                            // A result of -1 is reported in the message as 0 free space.
                            if (diskSpace == -1) {
                                Log.d("mytag", "No SDcard available: ");
                                CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(), getString(R.string.error_diskspace_title), getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), 0)));
                            } else {
                                Log.d("mytag", "Not enough space in SDCard..");
                                CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(), getString(R.string.error_diskspace_title), getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), diskSpace)));
                            }
                            // Returning here skips the login check and every branch below.
                            return;
                        } else {
                            // Clearing the flag holds back the download until the user answers the
                            // storage alert.
                            okToContinue = false;
                            CommonUtility.showStorageAlert(   Core.getInstance().getCoreSetup().getAppContext(),
                                    Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.storage_switch_title),
                                    Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.storage_switch_message),
                                    this);


                        }

                    }

                } else {
                    Log.d("mytag", "onClick: hasSpace else");
                }
            }

            // The login state is read again here, so a login made since construction counts.
            loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
            // When free editions require a login and the user is not logged in, the buy and
            // download branches are blocked and the login-required dialog is shown at the end of
            // the click.
            if (CoreConstant.loginRequiredForFreeMagazines && !loggedIn) {
                okToContinue = false;
            }

            Log.d("EELCODBG", "Button text : " + downloadBtn.getText().toString());
            // The test uses contains rather than equals, so any label that holds the buy string
            // takes this branch.
            if (downloadBtn.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext()
                    .getString(R.string.buy))) {
                Log.e("EELCODBG", "koop bullshit");
                // onPurchaseFinished makes the button clickable again.
                downloadBtn.setClickable(false);
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    if (okToContinue) {
                        Log.e("EELCOBUTTON", "preflow");
                        // The host activity must be a CoreKIWIActivity, or the cast below throws
                        // ClassCastException; passing this routes the result to
                        // onPurchaseFinished.
                        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                        ((CoreKIWIActivity) getActivity()).launchPurchaseFlow(magazineDetailObj, this);
                        Log.d("billing", "MagazineDetailDialogFragment: ");
                    }


                } else {
                    CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
                }
            } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailObj.title);
                if (okToContinue)
                    startDownload(false);
            } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
                CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
            } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.update))) {

                // The update branch does not check okToContinue; startDownload deletes the old
                // folder before fetching again.
                startDownload(true);
            }
            // Any branch that left the flag false, including the pending storage alert, ends with
            // the login-required dialog.
            if (!okToContinue) {
                showLoginRequiredDialog();
            }
        } else if (viewId == R.id.share_iv) {
            if (InternetUtility.isInternetAvailable(getActivity())) {

                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "sharemagazineButton", magazineDetailObj.title);
                // Shares the title, description, thumbnail URL and the edition id as a string.
                InternetUtility.share(getActivity(), magazineDetailObj.title, magazineDetailObj.description, magazineDetailObj.thumbnail, String.valueOf(magazineDetailObj.id));
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        } else if (viewId == R.id.subscribe_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "subscribeButton", "Subscribe");
            // Asks the layout listener to show the "subscriber" screen in the core container.
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
        } else if (viewId == R.id.login_btn) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "loginButton", "Login");
                callLogin();
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        }
    }

    /**
     * Both buttons only cancel this alert; the login itself goes through the form and callLogin.
     */
    private void showLoginRequiredDialog() {
        Context context = Core.getInstance().getCoreSetup().getAppContext();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

// set title
        alertDialogBuilder.setTitle(context.getString(R.string.login_required_title));

// set dialog message
        alertDialogBuilder
                .setMessage(context.getString(R.string.login_required_message))
                .setPositiveButton(context.getString(R.string.login_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });




// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

// show it
        alertDialog.show();
    }

    /**
     * Offline, only a toast is shown. Online, the edition id is written to the persisted download
     * map before the download starts, so checkDownloadingStatus shows the downloading label even
     * after the dialog is recreated. The label stays that way until onMagazineContentDownloaded
     * reports this edition.
     */
    private void startDownload(boolean isUpdate) {
        Log.e("EELCO-startDownload", "isUpdate " + isUpdate);
        if (InternetUtility.isInternetAvailable(getActivity())) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<>();
            }
            Long magazineId = magazineDetailObj.id;
            Log.e("EELCO-startDownload", "magazineId " + magazineId);

            // For example, id 42 is stored under "magazine_42" with the value 42; intValue keeps
            // only the low 32 bits, so ids beyond the int range store a different number.
            currentDownloadList.put("magazine_" + magazineDetailObj.id, magazineId.intValue());

            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
            downloadBtn.setClickable(false);
            downloadBtn.setText(R.string.downloading);
            // delete current magazine folder if we are going for updating
            if (isUpdate)
                FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));

            // Registers this instance again so that completion reaches it even if another screen
            // set a different listener.
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            // The edition's content is queued first, and only then is the download service
            // started.
            Magazine.startDownloadingMagazineContent(getActivity(), magazineDetailObj, CoreConstant.getMagazineFolder());
            Magazine.startDownloadingMagazineService(getActivity());
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
        }
    }

    /**
     * Progress is not shown; the label stays at downloading until completion.
     */
    @Override
    public void onMagazineContentDownloadingProgress(int download_percentage) {

    }

    @Override
    public void onMagazineContentDownloaded(boolean downloadSuccess, MagazineDetailDto downloaded_magazine) {
        // Completion for any edition dismisses the loader, but the label changes only when the ids
        // match.
        if (myLoader != null)
            myLoader.dismiss();

        Long mId = downloaded_magazine.id;
        // Compares the ids by value through Long.equals.
        if (!mId.equals(magazineDetailObj.id)) {
            return;
        }
        // On success, the button switches to the read label and becomes clickable again.
        if (downloadSuccess) {
            isLoggedInFromDetailPage = true;
            downloadBtn.setText(R.string.read);
            downloadBtn.setClickable(true);
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
        }
    }

    /**
     * Shows the loader and asks the server, using the store key and device id, whether this device
     * is logged in. An output of "1" hides the login form and keeps its space because INVISIBLE is
     * used; any other output shows the form. A null reply leaves the form as it is.
     */
    private void isLoggedIn() {
        if (myLoader != null)
            myLoader.show();
        Subscription.isLoggedin(CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())), new Subscription.OnLoggedInListener() {
            @Override
            public void onLoggedIn(LoginDto loginDto) {
                if (myLoader != null)
                    myLoader.dismiss();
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
     * Both fields are trimmed, and an empty username or password brings up an alert. When already
     * logged in, nothing is sent. Otherwise a new loader, which closes on an outside touch,
     * replaces the one from initView. On success the form is hidden, the credentials are stored
     * and the user details are fetched, and that chain ends with the loader being dismissed in
     * getUpdatedPrice. On failure the loader is dismissed and an alert is shown.
     */
    private void callLogin() {
        CommonUtility.hideKeyboard(getActivity(), passwordEt.getWindowToken());
        userNameStr = userNameEt.getText().toString().trim();
        passwordStr = passwordEt.getText().toString().trim();
        if (userNameStr.length() == 0 || passwordStr.length() == 0) {
            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
        } else {
            if (!isUserLoggedIn) {
                myLoader = CommonUtility.getProgressDialog(getActivity());
                myLoader.setCanceledOnTouchOutside(true);
                myLoader.show();
                Subscription.login(CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), userNameStr, passwordStr), new Subscription.OnLoggedInListener() {
                    @Override
                    public void onLoggedIn(LoginDto loginDto) {
                        if (loginDto != null) {
                            // Only the output "1" counts as a successful login; a null reply does
                            // nothing and leaves the loader showing.
                            if (loginDto.output.equals("1")) {
                                loginContainer.setVisibility(View.INVISIBLE);
                                isLoggedInFromDetailPage = true;
                                SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                                getUserDetail();
                            } else {
                                TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginfailureScreen", "login failed");
                                if (myLoader != null)
                                    myLoader.dismiss();
                                CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Caches the user details in a persisted map and then refreshes the price; getUpdatedPrice
     * dismisses the loader left open by callLogin. Offline, the loader is dismissed and an alert
     * is shown instead.
     */
    private void getUserDetail() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userDetailDto) {
                    HashMap<String, UserDetailDto> userDetailHashmap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    if (userDetailHashmap == null)
                        userDetailHashmap = new HashMap<>();
                    if (userDetailDto != null) {
                        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginsuccessScreen", "USER" + userDetailDto.userId);
                        // The entry is keyed by the logged-in URL, which is built from the store
                        // key and device id, so each new login on the same device overwrites that
                        // entry.
                        userDetailHashmap.put(getLoggedInUrl, userDetailDto);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), userDetailHashmap);
                    }
                    getUpdatedPrice(magazineDetailObj);
                }
            });
        } else {
            if (myLoader != null)
                myLoader.dismiss();
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Confirming a download alert starts the download using the alert's update flag.
     */
    @Override
    public void onAlertClicked(String action, Object object, boolean isUpdate) {
        Log.e("EELCO-AKLERT", "alertclicked");
        startDownload(isUpdate);
    }

    /**
     * The button is made clickable again for every code. Code 0 shows the success alert, 7 shows
     * the already-owned alert, and both offer a download through onAlertClicked. Code 1 shows an
     * error alert. Any other code shows nothing.
     */
    @Override
    public void onPurchaseFinished(Object obj, SubscriptionDto subscriptionDto, int billingResponseCode, String orderId, String purchaseToken) {
        downloadBtn.setClickable(true);
        Log.e("EELCO-purcdhasefinished", "result: " + billingResponseCode);
        switch (billingResponseCode) {
            case 0:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), obj, this);
                break;
            case 1:
                Log.e("MagazineDetailDialog", "onPurchaseFinished: ");
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
            case 7:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), obj, this);
                break;
        }
    }



    /**
     * The flag passed is always true in onDismiss.
     */
    public interface OnMagazineDetailDialogDismiss {
        void onMagazineDetailDialogDismiss(boolean isLoggedIn);
    }

    /**
     * Acts only when the connection is lost, and then runs checkDownloadingStatus again; because
     * the device is offline, that call sets the label without requesting a new price.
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

    @Override
    public void onPause() {
        // Unregisters the receiver created in onResume; the two calls must stay paired across
        // pause and resume.
        getActivity().unregisterReceiver(this.networkChangeReceiver);
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Skipped when the fragment was built through the no-argument constructor.
        if (magazineDetailDialogDismissListner != null) {
            magazineDetailDialogDismissListner.onMagazineDetailDialogDismiss(true);
        }
    }

    /**
     * A successful update with a purchase list goes to handleSinglePurchases. An already-owned
     * result queries the in-app purchases and handles those instead. A cancel or any other code
     * only shows a toast, which includes the debug message for the other codes.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.d("billing", "onPurchasesUpdated: MagazineDetailDialogFragment ");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            handleSinglePurchases(getActivity(), list, CoreKIWIActivity.billingClient, magazineDetailObj.storeKitIdentifier);

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d("billing", "onPurchasesUpdated:ITEM_ALREADY_OWNED ...........");
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();

            CoreKIWIActivity.billingClient.queryPurchasesAsync(
                    queryPurchasesParams,
                    new PurchasesResponseListener() {
                        public void onQueryPurchasesResponse(
                                BillingResult billingResult, List<Purchase> alreadyPurchases) {
                            // An empty result list leads to no further action.
                            if (alreadyPurchases.size() > 0) {
                                Log.d("billing", "onQueryPurchasesResponse: alreadyPurchases:: " + alreadyPurchases.size());
                                handleSinglePurchases(getActivity(), alreadyPurchases, CoreKIWIActivity.billingClient, magazineDetailObj.storeKitIdentifier);
                            }

                        }
                    }
            );

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * will handle single time purchases
     */
    void handleSinglePurchases(final Activity context, List<Purchase> purchaseList, final BillingClient billingClient, String PRODUCT_ID) {
        Log.d("billing", "handleSinglePurchases: ");
        // Only purchases whose first product id equals PRODUCT_ID are handled. A purchased item
        // that is not yet acknowledged is acknowledged first, and the success alert appears only
        // on an OK response. A purchased item that is already acknowledged shows the already-owned
        // alert. Pending and unspecified states show toasts, and purchases of other products are
        // passed over.
        for (Purchase purchase : purchaseList) {
            if (PRODUCT_ID.equals(purchase.getProducts().
                    get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");

                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // The acknowledgement callback may run off the UI thread, which is why the
                    // alert is posted through runOnUiThread.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Confirming this alert calls onAlertClicked, which starts
                                        // the download of this edition.
                                        CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magazineDetailObj, MagazineDetailDialogFragment.this);
                                    }
                                });
                                Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
                            } else {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                            }
                        }
                    });
                } else {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magazineDetailObj, MagazineDetailDialogFragment.this);
                        }
                    });

                    Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), "Item Already Owned..", Toast.LENGTH_SHORT).show();
                }
            } else if (PRODUCT_ID.equals(purchase.getProducts().
                    get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
            } else if (PRODUCT_ID.equals(purchase.getProducts().
                    get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Answers the storage alert shown by onClick. Declining leaves the flag false, so no download
     * starts.
     */
    @Override
    public void onStorageAlertClicked(boolean switchStorage) {
        Log.d("mytag", "onStorageAlertClicked: switchStorage2:" + switchStorage);
        if (switchStorage) {
            // Switching to the SD card also sets the static flags, so the repeated click below
            // skips the storage checks.
            CoreConstant.useSDCard = true;
            hasSpace = true;
            okToContinue = true;
            // performClick runs onClick again; because hasSpace is now true, it moves on to the
            // login check and, if that passes, to startDownload.
            downloadBtn.performClick();

        } else {
            okToContinue = false;

        }
    }
}

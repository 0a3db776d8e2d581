package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.gallelio.ui.activity.FolioActivity;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.BaseFileUtility;

import org.apache.commons.io.FilenameUtils;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener,
        Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {
    public static List<MagazineDetailDto> downloadedMagzinesforDeleteAuto = new ArrayList<>();

    private List<MagazineDetailDto> list;
    private List<MagazineDetailcontentDto> articlesList;
    private boolean loggedIn = false;
    private boolean subscribe = false;
    private boolean isFromSearch = false;
    private String promoUrl = "";
    private String PRODUCT_ID = "";
    private MagazineDetailDto magazineDetailObj;
    private int pos;
    private static Button btn_download;
    private SPLib spLib;
    List<EditionChildren> editionChildList;
    Activity context;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    private HashMap<String, Integer> currentDownloadList;
    public int downloadCount = 0;

    static boolean okToContinue = true;
    static boolean hasSpace = false;

    public static int EPUB_REQ = 7001;

    private void updatePreviouslyDownloadedMagazines() {
        List<MagazineDetailDto> downloadedList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());

        previouslyDownloadedMagazines = (downloadedList == null) ? new ArrayList<>() : downloadedList;

        Log.d("mytag", "updatePreviouslyDownloadedMagazines:: " + previouslyDownloadedMagazines.size());
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btn_look) {
                Log.d("click", "inkijken is clicked..!!!!!!" + magazineDetailObj.id);
                startDownloadDemo();
            } else if (id == R.id.btn_download) {
                Log.e("EELCODBG", "koop random " + btn_download.getText().toString());

                downloadCount += 1;
                Log.d("mytag", "onClick: Download Clicked... downloadCount:: " + downloadCount);

                // The storage check runs only while the button reads "download"; hasSpace and
                // okToContinue are static, so a passed check or a pending storage-switch prompt
                // carries over to every instance of this fragment.
                if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                    // Once hasSpace is true it is never rechecked here, so later downloads skip
                    // the free-space test for the rest of the process.
                    if (!hasSpace) {
                        //Check if storage is enough for download
                        hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());
                        Log.d("mytag", "onClick: hasEnoughSpaceInternal: " + hasSpace);
                        // Internal storage is short: if external storage has room the user is
                        // asked to switch, and okToContinue stays false until that prompt is
                        // answered, which blocks the download branch below.
                        if (!hasSpace) {
                            if (CoreConstant.hasEnoughSpaceExternal(context)) {
                                okToContinue = false;
                                CommonUtility.showStorageAlert(context, context.getResources().getString(R.string.storage_switch_title), context.getResources().getString(R.string.storage_switch_message), this);
                            } else {
                                long freespace = CoreConstant.getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
                                Log.d("mytag", "onClick: freespace: " + freespace);
                                // A free-space value of -1 means no external card; the alert then
                                // reports zero bytes available.
                                if (freespace == -1) {
                                    Log.d("mytag", "No SDcard available: ");
                                    CommonUtility.showAlert(context, getString(R.string.error_diskspace_title), getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), 0L)));
                                } else {
                                    Log.d("mytag", "Not enough space in SDCard..");
                                    CommonUtility.showAlert(context, getString(R.string.error_diskspace_title), getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), freespace)));
                                }
                                // Stop here so no purchase or download starts when neither storage
                                // has room.
                                return;
                            }
                        }
                    } else {
                        Log.d("mytag", "onClick: hasSpace else");
                    }
                }
                // Refreshed on every click so a login completed since the last click is picked up.
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

                // The action is chosen from the button's visible text, so these string resources
                // must stay distinct; "contains" is used for the purchase labels and exact
                // case-insensitive matches for the rest.
                if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.no_subsciption_after_login))) {
                    Log.e("EELCODBG", "koop random no_subsciption_after_login");
                    boolean canPurchase;
                    // Without login the purchase is not launched; the login screen opens instead
                    // and the user must tap again afterwards.
                    if (!loggedIn) {
                        if (context instanceof CoreKIWIActivity)
                            ((CoreKIWIActivity) context).callLogin();

                        canPurchase = false;
                    } else {
                        canPurchase = true;
                    }

                    if (InternetUtility.isInternetAvailable(context)) {
                        if (canPurchase) {
                            Log.e("EELCOBUTTON", "preflow");

                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);

                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;

                            try {
                                // The magazine is persisted under "MAGAZINE_OBJ" before the
                                // purchase flow starts so the result handler can recover which
                                // item was bought; if writing fails, the purchase flow is not
                                // launched.
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }
                } else if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.download_login))) {
                    Log.e("EELCODBG", "koop random Download");
                    boolean canPurchase;
                    if (!loggedIn) {
                        if (context instanceof CoreKIWIActivity)
                            ((CoreKIWIActivity) context).callLogin();

                        canPurchase = false;
                    } else {
                        canPurchase = true;
                    }

                    if (InternetUtility.isInternetAvailable(context)) {
                        if (canPurchase) {
                            Log.e("EELCOBUTTON", "preflow");

                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);

                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;

                            try {
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }
                } else if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy))) {
                    Log.e("EELCODBG", "koop random Login");
                    Log.d("mytag", "Buy button onClick: ");
                    boolean canPurchase;
                    // Paid items demand login only when loginRequiredForPaidMagazines is set;
                    // otherwise the purchase may proceed anonymously.
                    if (CoreConstant.loginRequiredForPaidMagazines && !loggedIn) {
                        if (context instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) context).callLogin();
                        } else {
                            Log.d("mytag", " Login not Called:: " + context);
                        }
                        canPurchase = false;
                    } else {
                        canPurchase = true;
                    }
                    // The button is disabled before the connectivity check and is not re-enabled
                    // in this method, even when offline or when login is required.
                    btn_download.setClickable(false);
                    if (InternetUtility.isInternetAvailable(context)) {
                        if (canPurchase) {
                            Log.e("EELCOBUTTON", "preflow");

                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);

                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                            try {
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }
                } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailObj.title);
                    Log.e("MDFK", "Login Status: " + loggedIn);

                    // When login is required for free magazines, clearing okToContinue skips the
                    // download; the flag is static and is not reset in this method, so it also
                    // blocks later clicks until set elsewhere.
                    if (CoreConstant.loginRequiredForFreeMagazines) {
                        if (!loggedIn) {
                            okToContinue = false;
                            if (context instanceof CoreKIWIActivity) {
                                ((CoreKIWIActivity) context).callLogin();
                            }
                        }
                    }

                    if (okToContinue) {
                        Log.d("mytag", "onClick: downloadOption:" + ReaderConstants.downloadOption);
                        if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.PDF) {
                            startDownload(false, "");
                        } else if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                            // In EPUB mode the first child edition of type 10 supplies the
                            // download link; with no such child, a null list or an empty list, the
                            // regular magazine download runs instead.
                            if (editionChildList != null) {
                                if (editionChildList.size() > 0) {
                                    boolean epubAvailable = false;
                                    // EditionType 10 marks an EPUB edition
                                    for (int j = 0; j < editionChildList.size(); j++) {
                                        if (editionChildList.get(j).EditionType == 10) {
                                            Log.d("mytag", "onClick:epubFilePath " + getEpubFilePath(editionChildList.get(j).TypeBasedContent));
                                            epubAvailable = true;
                                            startDownload(false, editionChildList.get(j).TypeBasedContent);
                                            break;
                                        } else {
                                            Log.d("mytag", "editionChildList EditionType:" + editionChildList.get(j).EditionType);
                                        }
                                    }
                                    if (!epubAvailable) {
                                        Log.d("mytag", "onClick: epubAvailable NOT AVAILABLE");
                                        startDownload(false, "");
                                    }
                                } else {
                                    Log.d("mytag", "editionChildList 0");
                                    startDownload(false, "");
                                }
                            } else {
                                Log.d("mytag", "editionChildList NULL");
                                startDownload(false, "");
                            }
                        }
                    }
                    Log.e("MDFK", "btn_download: " + btn_download.getText().toString());
                } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
                    Log.d("mytag", "Reading Mode:" + spLib.getPref("PDF"));

                    // Magazines opened from search always open in page view, regardless of reading
                    // mode or format.
                    if (isFromSearch) {
                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
                    } else if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.PDF) {
                        checkReadingModeAndOpenMagzine();
                    } else if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                        if (editionChildList != null) {
                            if (editionChildList.size() > 0) {
                                boolean epubAvailable = false;
                                for (int j = 0; j < editionChildList.size(); j++) {
                                    if (editionChildList.get(j).EditionType == 10) {
                                        epubAvailable = true;
                                        File f = getEpubFilePath(editionChildList.get(j).TypeBasedContent);
                                        // An EPUB already on disk opens in the reader; otherwise
                                        // it is fetched first, keyed by the same link used to
                                        // build its path.
                                        if (f.exists()) {
                                            Intent intent = new Intent(getActivity(), FolioActivity.class);
                                            intent.putExtra("epub_source_type", FolioActivity.EpubSourceType.SD_CARD);
                                            intent.putExtra("com.gallelio.epub_asset_path", f.getPath());
                                            intent.putExtra("MagID", magazineDetailObj.id);
                                            startActivityForResult(intent, EPUB_REQ);
                                        } else {
                                            new downloadEpubFile(editionChildList.get(j).TypeBasedContent).execute();
                                        }
                                        break;
                                    }
                                }

                                // Without an EPUB child the stored page-based magazine is opened
                                // instead.
                                if (!epubAvailable) {
                                    Log.d("mytag", "! epubAvailable");
                                    checkReadingModeAndOpenMagzine();
                                }
                            } else {
                                checkReadingModeAndOpenMagzine();
                            }
                        } else {
                            Log.d("mytag", "editionChildList NULL");
                            checkReadingModeAndOpenMagzine();
                        }
                    }
                } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                    startDownload(true, "");
                } else if (!btn_download.getText().toString().equalsIgnoreCase(getString(R.string.downloading))) {
                    if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                        startDownload(true, "");
                    } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.downloading))) {
                        startDownload(true, "");
                    }
                }
            } else if (id == R.id.btn_subscribe) {
                if (KIWIConstants.MagazineDetailOpenSubscribeURL) {
                    if (!promoUrl.isEmpty()) {
                        Log.e("url", "onClick: url " + promoUrl);
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("loadWebUrl", "subscribe");
                        intent.putExtra("url", promoUrl);
                        intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                        intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                        startActivity(intent);
                    } else if (!CoreConstant.Subscribe_url.isEmpty()) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("loadWebUrl", "subscribe");
                        intent.putExtra("url", CoreConstant.Subscribe_url);
                        intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                        intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                        startActivity(intent);
                    }
                } else {
                    subscribe = true;
                    Subscribe_Dailog subscribe_dailog = new Subscribe_Dailog();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isNewSubscriptionUI", true);
                    bundle.putBoolean("isFromSubscribeBottom", true);
                    subscribe_dailog.setArguments(bundle);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), subscribe_dailog, "subscribe_dialog");
                    fragmentTransaction.commit();
                }
            } else if (id == R.id.previous_button_detail) {
                remove_fragment_back();
            }

            // Views other than the main buttons carry a tag "index,state"; a tag without a comma
            // throws at params[1] and is swallowed by the catch below.
            if (v.getTag() != null && !v.getTag().equals("")) {
                String parms = (String) v.getTag();
                String[] params = parms.split(",");
                String indx = params[0];
                String selectedStates = params[1];

                // A view described as "read" opens the indexed magazine from the stored list for
                // that state; any other view reloads this detail screen with the new position.
                if (String.valueOf(v.getContentDescription()).equals(context.getString(R.string.read))) {
                    List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine((FragmentActivity) this.context, Integer.parseInt(selectedStates));
                    CommonUtility.openMagazine(context, magazineDetailDtos.get(Integer.parseInt(indx)).id, CoreConstant.getMagazineFolder(), "0");
                } else {
                    set_detail(Integer.valueOf(selectedStates), Integer.valueOf(indx), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mytag", "OnClick" + e.getMessage());
        }
    }

    /**
     * Picks page or article view from the saved "PDF" preference; with no preference saved, the
     * page view is used. Uses list and pos, so both must already point at the shown magazine.
     */
    private void checkReadingModeAndOpenMagzine() {
        if (spLib.checkSharedPrefs("PDF")) {
            if (articlesList != null) {
                Log.d("mytag", "Article Size ::" + articlesList.size());
                Log.d("mytag", "Pages Size ::" + list.get(pos).numberOfPages);
            }
            if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf))) {
                CommonUtility.openMagazine(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
            } else {
                // A null article list falls back to the page view, but an empty list only shows a
                // toast and opens nothing.
                if (articlesList != null) {
                    if (articlesList.size() > 0) {
                        CommonUtility.openArticle(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0", "");
                    } else {
                        Log.d("mytag", "Article View is Not Available");
                        Toast.makeText(context, getResources().getString(R.string.article_view_unavailble), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("mytag", "Article View is Not Available");
                    CommonUtility.openMagazine(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
                }
            }
        } else {
            Log.d("mytag", "Reading Mode not set yet: ");
            CommonUtility.openMagazine(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
        }
    }

    /**
     * The local EPUB path is the magazine folder, the magazine id, then the link's base name with
     * ".epub"; for example id 42 and link ".../issue.epub?x=1" give "<folder>42/issue.epub". No
     * file is created here.
     */
    private File getEpubFilePath(String downloadLink){
        String epubFileName = FilenameUtils.getBaseName(downloadLink);
        Log.d("mytag", "onClick: epubFilePath:fileName:" + epubFileName);
        String epubFileURL = CoreConstant.getMagazineFolder() + magazineDetailObj.id + "/" + epubFileName + ".epub";
        Log.d("mytag", "onClick: epubFilePath:" + epubFileURL);
        File f = new File(epubFileURL);
        Log.d("mytag", "onClick: path:" + f.exists());
        return f;
    }

    private void startDownloadDemo() {

        new ShowPreviewPDFTask().execute("");
    }

    /**
     * Shows a plain message with a single OK button that only dismisses the dialog.
     */
    private void showLoginRequiredDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }

        });

        alertDialogBuilder.show();
    }

    /**
     * This method starts Magazine Download Process
     */
    private void startDownload(boolean update, String url) {
        magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(context);
        // The magazine is recorded for automatic deletion before the connectivity check, so it is
        // added even when offline, and again on each repeated call.
        downloadedMagzinesforDeleteAuto.add(magazineDetailObj);
        Log.d("mytag", "startDownload: " + downloadedMagzinesforDeleteAuto.size());
        if (InternetUtility.isInternetAvailable(context)) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null) currentDownloadList = new HashMap<>();
            // Keyed as "magazine_<id>"; a repeated id just overwrites the entry. The map is edited
            // only in memory here and is not written back in this method.
            currentDownloadList.put("magazine_" + magazineDetailObj.id, magazineDetailObj.id.intValue());
            // The button shows "downloading" before the queue result is known, so it stays
            // disabled even when the queue rejects the request.
            btn_download.setClickable(false);
            btn_download.setText(R.string.downloading);
            // Both paths delete the magazine folder first so no stale files mix with the new
            // download; only a fresh download tolerates a failed delete.
            if (update) {
                FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
            } else {
                try {
                    FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
                } catch (Exception e) {
                }
            }
            Log.e("MDFK", "startDownload: " + update);
            QueueHandler.AddQueueStatus status;

            magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(context);

            if (url.equals("")) {
                status = Magazine.startDownloadingMagazineContent(context, magazineDetailObj, CoreConstant.getMagazineFolder());//This method for old EPUB
            } else {
                status = Magazine.startDownloadingEPUBContent(context, magazineDetailObj, CoreConstant.getMagazineFolder(), url);//This method for latest EPUB
            }

            // Only queue overflow and duplicate entries are reported to the user; any other status
            // is treated as accepted.
            if (status == QueueHandler.AddQueueStatus.queueOverFlow) {
                Toast.makeText(getContext(), getResources().getString(R.string.wait_remaining_downloaded), Toast.LENGTH_LONG).show();
            } else if (status == QueueHandler.AddQueueStatus.alreadyInQueue) {
                Toast.makeText(getContext(), getResources().getString(R.string.magazine_already_downloading), Toast.LENGTH_LONG).show();
            }
        } else {
            CommonUtility.showToast(context, getString(R.string.no_internet_message));
        }
    }
}

package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nl.jaldatix.ReaderConstants;

/**
 * Fragment for one magazine's detail screen. It sets the download button label from local files,
 * the download queue, the price and login state, and takes callbacks for download, purchase,
 * alerts and edition children.
 */
public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener,
        OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded,
        ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener{

    private View view;
    private View view1;

    /**
     * Static, so every instance of this fragment shares one button reference. The last fragment to
     * assign it owns the label that all price callbacks write to.
     */
    private static Button btn_download;

    private Dialog myLoader;
    private boolean loggedIn = false;
    private boolean download = false;

    private MagazineDetailDto magazineDetailObj;

    Handler handler = new Handler();

    private List<MagazineDetailDto> previouslyDownloadedMagazines;

    Activity context;

    /**
     * Filled from FileUtility on every checkDownloadingStatus call, so it holds the state of the
     * last check, not a live view.
     */
    private HashMap<String, Integer> currentDownloadList;
    List<EditionChildren> editionChildList;



/**
 * Label variant for a list item. It writes either to the view found under id in view1 or, when
 * that lookup gives null, to hlv_item_text_type. Any exception is caught and logged, so a failure
 * leaves the label as it was.
 */
private void setValidText_new(final MagazineDetailDto magazineDetailObj, boolean isNewPrice, final TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView iv, LinearLayout ll_download_or_not, final int id, int imgid) {
        try {
        if (context != null && magazineDetailObj!=null) {
        String magazineFolderPath = CoreConstant.getMagazineFolder(magazineDetailObj.id);
        File indexXmlFile = new File(magazineFolderPath + "/" + "index.xml");
        File pdfFile = new File(magazineFolderPath + "/" + magazineDetailObj.id + ".pdf");
        File versionFile = new File(magazineFolderPath + "/" + "version.txt");
        // The downloaded list is refreshed only when both index.xml and the PDF exist. Otherwise
        // the list from an earlier call is checked as it stands.
        if (indexXmlFile.exists() && pdfFile.exists()) {
        updatePreviouslyDownloadedMagazines();
        }
        boolean isPreviouslyDownloaded = false;

        if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {
        for (MagazineDetailDto downloadedMagazine : previouslyDownloadedMagazines) {
        if (magazineDetailObj.id == downloadedMagazine.id) {
        isPreviouslyDownloaded = true;

        break;
        }
        }
        }
        String price;

        // A magazine counts as downloaded only when both files are on disk and its id is in the
        // downloaded list. A file alone or a list entry alone falls through to the price branch.
        if (indexXmlFile.exists() && pdfFile.exists() && isPreviouslyDownloaded) {
        String cachedVersionNumber = null;

        if (versionFile.exists()) {
        cachedVersionNumber = FileUtility.readFromFile(versionFile);
        }
        // With no version.txt the label is left untouched. A file whose text is not an integer
        // throws here, and the outer catch stops the method.
        if (cachedVersionNumber != null) {
        int cachedVersion = Integer.parseInt(cachedVersionNumber.trim());
        Log.d("mytag", "setValidText_new: cachedVersion:" + cachedVersion + ":::Obj Version:" + magazineDetailObj.version);
        // Equal versions show Read or the custom title. Any other value shows Update, so a cached
        // version higher than the online one also shows Update.
        if (magazineDetailObj.version == cachedVersion) {


        TextView mTvLabel = (TextView) this.view1.findViewById(id);
        if (KIWIConstants.showMagazinecustomTitles) {
        if (!magazineDetailObj.title.isEmpty()) {
        String Title = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
        if (mTvLabel != null) {
        mTvLabel.setText(Title);
        } else {
        hlv_item_text_type.setText(Title);
        }
        }
        } else {
        if (mTvLabel != null) {
        mTvLabel.setText(context.getString(R.string.read));
        } else {
        hlv_item_text_type.setText(context.getString(R.string.read));
        }
        }


        ImageView img_dwn_rd_icon = (ImageView) this.view1.findViewById(imgid);
        if (img_dwn_rd_icon != null) {
        img_dwn_rd_icon.setColorFilter(context.getResources().getColor(R.color.download_color));
        }


        } else {

        // Downloaded version differs from the online version

        hlv_item_text_type.setText(context.getString(R.string.update));
        iv.setColorFilter(context.getResources().getColor(R.color.update_color));
        }
        }
        } else {
        // When isNewPrice is true, the API price is used only while CoreConstant.validateAPIPrices
        // is set. In every other case the stored price is used.
        if (isNewPrice) {
        if (!CoreConstant.validateAPIPrices) {
        price = magazineDetailObj.price;
        } else {
        price = magazineDetailObj.newPrice;
        }
        } else {
        price = magazineDetailObj.price;
        }
        Log.e("MDFK", " new Price check" + magazineDetailObj.checkNegative(price));

        // checkNegative decides the login or subscription path before checkFree is asked, so a
        // negative price never reaches the Buy text.
        if (magazineDetailObj.checkNegative(price)) {

        TextView mTvLabel = null;
        if(this.view1 != null)
        mTvLabel = (TextView) this.view1.findViewById(id);
        if (KIWIConstants.showMagazinecustomTitles) {
        if (!magazineDetailObj.title.isEmpty()) {
        String Title = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
        if (mTvLabel != null) {
        mTvLabel.setText(Title);
        } else {
        hlv_item_text_type.setText(Title);
        }
        }
        } else {
        if (mTvLabel != null) {
        mTvLabel.setText(getString(R.string.download_login));

        if (KIWIConstants.showTitleDetailMag) {
        if (magazineDetailObj.title != null) {
        // Only the last space-separated word of the title is shown. For example, "Summer Issue 12"
        // shows "12". A title with no spaces shows in full.
        String[] title = magazineDetailObj.title.split(" ");
        mTvLabel.setText(title[title.length - 1]);
        }
        }
        } else {
        hlv_item_text_type.setText(context.getResources().getString(R.string.download_login));
        if (KIWIConstants.showTitleDetailMag) {
        if (magazineDetailObj.title != null) {
        String[] title = magazineDetailObj.title.split(" ");
        hlv_item_text_type.setText(title[title.length - 1]);
        }
        }
        }
        }
        } else {


        if (!magazineDetailObj.checkFree(price)) {
        // Unlike the other branches, view1 is used here without a null check. A null view1 throws,
        // and the outer catch ends the method before the content description is set.
        TextView mTvLabel = (TextView) this.view1.findViewById(id);
        Log.d("mytag", "setValidText_new: " + magazineDetailObj.title);
        if (KIWIConstants.OverridePaidMagzines) {
        if (KIWIConstants.CoverMagazineName) {
        if (magazineDetailObj.title.isEmpty()) {
        if (mTvLabel != null) {
        mTvLabel.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
        } else {
        hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
        }
        } else {
        String Title = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazineDetailObj.title);
        if (mTvLabel != null) {
        mTvLabel.setText(Title);
        } else {
        hlv_item_text_type.setText(Title);
        }

        }
        } else {
        if (mTvLabel != null) {
        mTvLabel.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
        } else {
        hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
        }
        }
        } else {
        if (KIWIConstants.showMagazinecustomTitles) {
        if (!magazineDetailObj.title.isEmpty()) {
        hlv_item_text_type.setText(CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title));
        }
        } else {
        hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
        }
        }
        } else {

        TextView mTvLabel = null;
        if(this.view1 != null)
        mTvLabel = (TextView) this.view1.findViewById(id);
        if (KIWIConstants.CoverMagazineName) {
        if (magazineDetailObj.title.isEmpty()) {
        if (mTvLabel != null) {
        mTvLabel.setText(context.getString(R.string.download));
        } else {
        hlv_item_text_type.setText(context.getString(R.string.download));
        }
        } else {
        String Title = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazineDetailObj.title);
        if (mTvLabel != null) {
        mTvLabel.setText(Title);
        } else {
        hlv_item_text_type.setText(Title);
        }
        }
        } else {
        if (KIWIConstants.showMagazinecustomTitles) {
        if (!magazineDetailObj.title.isEmpty()) {
        String Title = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
        if (mTvLabel != null) {
        mTvLabel.setText(Title);
        } else {
        hlv_item_text_type.setText(Title);
        }
        }
        } else {
        if (mTvLabel != null) {
        mTvLabel.setText(context.getString(R.string.download));
        } else {
        hlv_item_text_type.setText(context.getString(R.string.download));
        }
        }
        }
        }
        }
        }
        // The content description is copied from hlv_item_text_type even when the text was written
        // to mTvLabel. In that case it keeps the item's earlier text.
        ll_download_or_not.setContentDescription(hlv_item_text_type.getText().toString());
        }
        } catch (Exception e) {
        e.printStackTrace();
        Log.d("mytag", "setValidText_new: EXC: " + e);
        }
        }

    /**
     * Chooses the button state. A queued download comes first. Then a known API price. Otherwise a
     * price fetch starts, but only when the internet is available.
     */
    private void checkDownloadingStatus(final MagazineDetailDto magazineObj) {




        Log.d("mytag", "checkDownloadingStatus: "+magazineObj.id);
        Log.d("mytag", "checkDownloadingStatus: newPrice:"+magazineObj.newPrice);

        try {

            // Uses the app context from Core while the fragment is attached, and the stored
            // context field otherwise.
            if(getActivity() != null){
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance()
                        .getCoreSetup().getAppContext());
            }else {
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(context);
            }

            // While the id is in the download queue, the button is made unclickable and shows
            // Downloading. No price is checked then.
            if (QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineObj.id)) {

                btn_download.setClickable(false);
                btn_download.setText(R.string.downloading);
                boolean downladinProgress = CoreConstant.downladinProgress;
            }
            else {

                // A newPrice of "-1" or null is treated as not fetched yet. Only then is a network
                // lookup made.
                if (magazineObj.newPrice != null && !magazineObj.newPrice.equals("-1")) {
                    setValidText(magazineObj, true,btn_download.getId());
                } else {

                    if (InternetUtility.isInternetAvailable(context)) {
                        getUpdatedPrice(magazineObj);
                    }
                }

            }



        } catch (Exception e) {

            e.printStackTrace();
        }
    }



    /**
     * Fetches the price through GetPriceService. The service answers through the Messenger, and
     * the Handler receives it on the looper of the thread that built it. The reply bundle must
     * carry "download_object", and may carry "id", which defaults to -1.
     */
    private void getUpdatedPrice_t(final MagazineDetailDto magazineObj) {

        Handler messenger = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle bundle = message.getData();
                MagazineDetailDto downloadMag = (MagazineDetailDto) bundle.get("download_object");
                // Only newPrice is copied from the reply. Every other field of magazineObj stays
                // as sent.
                magazineObj.newPrice = downloadMag.newPrice;
                int viewID = bundle.getInt("id",-1);
                Log.e("update", "update=" + downloadMag.toString());
                setValidText(magazineObj, true,viewID);
            }
        };

        Intent intent = new Intent(context, GetPriceService.class);

        intent.putExtra("messenger", new Messenger(messenger));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazineObj);
        intent.putExtra("id", btn_download.getId());
        context.startService(intent);

    }

    /**
     * Fetches the price through Magazine.getMagazinePriceUsingThread and updates the button label.
     * The loader is dismissed as soon as that call returns, whether or not the price has arrived
     * yet.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj) {
        try {
            Log.d("billing", "getUpdatedPrice: ");
            // The result is posted to the main looper because the callback may run off the UI
            // thread, and the button text must be set on the UI thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            try {
                // A failure to show the loader is logged and ignored, so the price lookup still
                // starts.
                myLoader = ReaderConstants.showDialog(getActivity());
                myLoader.setCanceledOnTouchOutside(true);
                if (!myLoader.isShowing()) {
                    myLoader.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Magazine.getMagazinePriceUsingThread(context, Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    magazineObj.id, magazineObj, new Magazine.OnGetMagazinePriceListener() {
                        @Override
                        public void onGetPrice(final String price, MagazineDetailDto mymagazine) {
                            Log.d("mytag", "getUpdatedPrice:price:: " + price);

                            // The 50 ms delay only postpones the update. The label change does not
                            // depend on isAdded, which is logged and nothing more.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        magazineObj.newPrice = price;
                                        // Both the passed object and the fragment's own
                                        // magazineDetailObj get the price, so a later
                                        // setPriceDetails reads the same value.
                                        magazineDetailObj.newPrice = price;
                                        setValidText(magazineObj, true,btn_download.getId());
                                        if(MagazineDetailFragmentKIWI.this.isAdded()){
                                            Log.d("billing", "run: isAdded:");
                                        }
                                        else {
                                            Log.d("billing", "run: NOT isAdded:");
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            },50);



                        }
                    });

            if (myLoader != null) {
                myLoader.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (myLoader != null) {
                myLoader.dismiss();
            }
        }
    }



    /**
     * Sets btn_download's text from disk state, price and login. The id parameter is not read
     * here. Only NumberFormatException is caught, so other exceptions reach the caller, and
     * checkDownloadingStatus catches them.
     */
    private void setValidText(MagazineDetailDto magazineDetailObj, boolean isNewPrice,int id) {
        String price;
        Log.e("setvalidtext", "== ");
        Log.e("mytag", "setValidText MagzineDetailObj Price== " + magazineDetailObj.price);
        Log.e("mytag", "setValidText MagzineDetailObj NewPrice== " + magazineDetailObj.newPrice);

        try {
            if (context != null) {
                if (magazineDetailObj != null) {
                    File indexXmlFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + "index.xml");
                    File pdfFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");
                    File versionFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + "version.txt");
                    Log.d("mytag", "setValidText: pdfFile:" + pdfFile.getPath());
                    if (indexXmlFile.exists() && pdfFile.exists()) {
                        updatePreviouslyDownloadedMagazines();
                    }
                    boolean isPreviouslyDownloaded = false;

                    if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {
                        for (MagazineDetailDto downloadedMagazine : previouslyDownloadedMagazines) {
                            if (magazineDetailObj.id == downloadedMagazine.id) {
                                isPreviouslyDownloaded = true;
                                break;
                            }
                        }
                    }

                    // Check if magazine exists and there is no update available


                    if (indexXmlFile.exists() && pdfFile.exists() && isPreviouslyDownloaded) {
                        // When the files exist but version.txt is missing, the button keeps its
                        // previous text.
                        String cachedVersionNumber = null;

                        if (versionFile.exists()) {
                            cachedVersionNumber = FileUtility.readFromFile(versionFile);
                        }

                        if (cachedVersionNumber != null) {
                            int cachedVersion = Integer.parseInt(cachedVersionNumber.trim());

                            Log.d("mytag", "setValidText: cachedVersion:" + cachedVersion + ":::Obj Version:" + magazineDetailObj.version);
                            Log.d("mytag", "setValidText: cachedVersion:" + cachedVersion + ":::magazineDetailObj ID:" + magazineDetailObj.id);

                            // No updating is available so btn_text is 'Read'

                            if (magazineDetailObj.version == cachedVersion) {
                                btn_download.setText(context.getString(R.string.read));
                            }

                            // Downloaded version differs from the online version

                            else {
                                btn_download.setText(context.getString(R.string.update));
                            }
                        }
                    }

                    // Magazine not downloaded

                    else {

                        if (isNewPrice) {
                            Log.d("mytag", "setValidText: isNewPrice true");
                            if (!CoreConstant.validateAPIPrices) {
                                Log.d("mytag", "setValidText: isNewPrice price=price");
                                price = magazineDetailObj.price;
                            } else {
                                Log.d("mytag", "setValidText: isNewPrice price=newPrice");
                                price = magazineDetailObj.newPrice;
                            }
                        } else {
                            Log.d("mytag", "setValidText: isNewPrice false");
                            price = magazineDetailObj.price;
                        }
                        Log.e("mytag", "setValidText final price== " + price);
                        Log.e("mytag", " setValidText old Price check" + magazineDetailObj.checkNegative(price));
                        // Login state is read on every call and stored in loggedIn. This picks
                        // between the login prompt and the no-subscription text.
                        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                        Log.e("mytag", "setValidText loggedIn====>" + loggedIn);

                        if (magazineDetailObj.checkNegative(price)) {
                            Log.d("mytag", "setValidText: checkNegative true");
                            if (!loggedIn) {
                                btn_download.setText(context.getString(R.string.download_login));
                            } else {
                                btn_download.setText(context.getString(R.string.no_subsciption_after_login));
                            }
                        }

                        else {
                            if (!magazineDetailObj.checkFree(price)) {
                                Log.d("mytag", "setValidText: checkFree false");
                                btn_download.setText(context.getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
                            } else {
                                Log.d("mytag", "setValidText: checkFree true");

                                // With the EPUB download option, show Read when the edition's epub file exists
                                if(ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                                    if (this.editionChildList != null) {
                                        if (this.editionChildList.size() > 0) {

                                            boolean isEpubFound = false;

                                            // The loop does not stop at the first match. When
                                            // several children have type 10, the last one's file
                                            // decides between Read and Download.
                                            for (int i = 0; i < this.editionChildList.size(); i++) {
                                                if (this.editionChildList.get(i).EditionType == 10) {
                                                    isEpubFound = true;
                                                    // getEpubFilePath gets the child's TypeBasedContent.
                                                    // A child with type 10 but a null return would throw
                                                    // at exists().
                                                    File epubPath = getEpubFilePath(this.editionChildList.get(i).TypeBasedContent);
                                                    if(epubPath.exists()){
                                                        Log.d("mytag", "setValidText: Epub path exist -> Read ");
                                                       // file exist - read
                                                        btn_download.setText(R.string.read);
                                                    }
                                                    else{
                                                        Log.d("mytag", "setValidText: Epub path not exist -> Download ");
                                                        // file not exist - download
                                                        btn_download.setText(context.getString(R.string.download));
                                                    }

                                                }
                                            }
                                            if (!isEpubFound)
                                                btn_download.setText(context.getString(R.string.download));
                                        } else {
                                            btn_download.setText(context.getString(R.string.download));
                                        }
                                    } else {
                                        btn_download.setText(context.getString(R.string.download));
                                    }
                                }else {
                                    btn_download.setText(context.getString(R.string.download));

                                }
                            }
                        }
                    }
                }

                Log.d("mytag", "setValidText: btn_download text: " + btn_download.getText().toString());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.d("mytag", "setValidText: EXC: " + e);
        }


    }


    /**
     * Same price rules as setValidText, but the files on disk are ignored. It needs a non-null
     * magazineDetailObj and context.
     */
    private void setPriceDetails(boolean isNewPrice, int id){
        Log.d("mytag", "setPriceDetails: Price:"+magazineDetailObj.price);
        Log.d("mytag", "setPriceDetails: NewPrice:"+magazineDetailObj.newPrice);
        String price;
        if (isNewPrice) {
            if (!CoreConstant.validateAPIPrices) {
                price = magazineDetailObj.price;
            } else {
                price = magazineDetailObj.newPrice;
            }
        } else {
            price = magazineDetailObj.price;
        }

        Log.e("price", "detail== " + price);

        Log.e("MDFK", " old Price check" + magazineDetailObj.checkNegative(price));
        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
        Log.e("MDFK", "loggedIn====>" + loggedIn);

        if (magazineDetailObj.checkNegative(price)) {
            if (!loggedIn) {
                btn_download.setText(context.getString(R.string.download_login));
            } else {
                btn_download.setText(context.getString(R.string.no_subsciption_after_login));
            }
        } else  {
            if (!magazineDetailObj.checkFree(price)) {
                Log.d("billing", "setValidText: not free Buy ");
                btn_download.setText(context.getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
            }
            else  {
                Log.d("billing", "setValidText: Download..." + btn_download.getText().toString() + "  String Res::" + context.getResources().getString(R.string.download));
                // In the free branch only, btn_download is fetched again from view1 by id. The
                // static field then points at that view for every later update.
                btn_download = (Button) view1.findViewById(id);
                Log.d("billing", "setValidText: ID: " + id);
                // The Download text is set twice: once on the activity's UI thread and once
                // through the view's message queue. This keeps the text even if another write runs
                // between the two.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("billing", "run: view1" + view1.getVisibility());
                        Log.d("billing", "run: btn_download" + btn_download.isEnabled());
                        btn_download.setText(context.getResources().getString(R.string.download));
                        Log.d("billing", "run: Price free " + btn_download.getText().toString());
                        btn_download.invalidate();
                        btn_download.requestLayout();
                        btn_download.postInvalidate();
                        Log.d("billing", "run: btn_download" + btn_download.getText().toString());
                    }
                });

                btn_download.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("mytag", "run: btn_download ");
                        btn_download.setText(context.getResources().getString(R.string.download));
                        Log.d("billing", "run: Price free " + btn_download.getText().toString());
                    }
                });
            }
        }
    }
}

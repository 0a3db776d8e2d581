package com.jaldatix.storyboardKIWI.fragments;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements  View.OnClickListener, Store.OnStoreLoadedListener, Article.Onmagazineloaded,
        MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, Store.OnlastAddedListener,
        Store.OnPersonalListListener, Article.Onmagazinecontentloaded, Article.OnmagazineloadedExtended,
        OnMagazineContentDownloadListener, DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner {

    private ViewFlipper mViewFlipper;
    private ImageView bannerIv;
    private GestureDetector detector;

    boolean banner_show = KIWIConstants.BannerOn;
    private int bannerImagesDrawable[] = {R.drawable.magazine_banner1, R.drawable.magazine_banner2};
    private String bannerImageUrl[]={

                                        CoreConstant.Magazine_BannerURL+"/01.png",
                                        CoreConstant.Magazine_BannerURL+"/02.png",
                                        CoreConstant.Magazine_BannerURL+"/03.png",
                                        CoreConstant.Magazine_BannerURL+"/04.png",
                                        CoreConstant.Magazine_BannerURL+"/05.png"};

    private boolean fontChangeCore = KIWIConstants.FontChangeCore;
    private String[] fontsListCore = KIWIConstants.FontsListCore;

    private List<AdDTO> _ads                = new ArrayList<AdDTO>();
    private LinearLayout ad_bottomLL        = null;

    private List<MagazineDetailDto> previouslyDownloadedMagazines;

    private void setValidText(final MagazineDetailDto magazineDetailObj, boolean isNewPrice, final TextView btn_download,
                              TextView bg, final ImageView iv, LinearLayout llv, LinearLayout ll_download_or_not, int id, int imgid)
    {
        if(getActivity() == null) {
            return;
        }

        if(magazineDetailObj==null){
            return;
        }

        if(!magazineDetailObj.title.isEmpty()) {
            Log.d("mytag", "setValidText: Title:: " + magazineDetailObj.title);
        }

        if(KIWIConstants.showMagazinecustomTitles) {
            btn_download.setLines(2);
            btn_download.setGravity(Gravity.CENTER);
        }

        String magazineFolder = CoreConstant.getMagazineFolder(magazineDetailObj.id);
        File indexFile = new File(magazineFolder + "/index.xml");
        File pdfFile = new File(magazineFolder + "/" + magazineDetailObj.id + ".pdf");
        File versionFile = new File(magazineFolder + "/version.txt");

        // The downloaded list is refreshed only when both the index and the PDF are on disk. A
        // magazine whose folder is incomplete keeps whatever list an earlier call loaded, so it is
        // judged by the file check below as well as by list membership.
        if (indexFile.exists() && pdfFile.exists()) {
            updatePreviouslyDownloadedMagazines();
        }

        String version = null;
        boolean magazineDownloaded = false;
        // Holds only when an earlier call, here or elsewhere, has filled
        // previouslyDownloadedMagazines; until then the field is null and this line throws before
        // any text is set.
        if (previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto mgzn : previouslyDownloadedMagazines) {
                if (magazineDetailObj.id == mgzn.id) {
                    magazineDownloaded =true;
                    break;

                }
            }
        }

        // A magazine counts as readable only when both files exist and its id is in the downloaded
        // list; otherwise it falls through to the price-based labels in the else branch.
        if ( (indexFile.exists() && pdfFile.exists()) && magazineDownloaded) {
            // With no version file, version stays null, and neither the read label nor the update
            // label is set; the button keeps its previous text.
            if (versionFile.exists()) {
                version = FileUtility.readFromFile(versionFile);
            }

            if (version != null) {
                // The version file must hold a bare integer after trimming, e.g. " 3\n" becomes 3.
                // Any other content throws NumberFormatException here, and this branch has no
                // catch, so the exception leaves setValidText.
                int versionNo = Integer.parseInt(version.trim());
                // Equal versions mean the local copy is current and the button says "read" or
                // shows the title. A differing number in either direction shows the update label
                // with the update colour.
                if (magazineDetailObj.version == versionNo) {
                    if (KIWIConstants.CoverMagazineName) {
                        if(magazineDetailObj.title.isEmpty()) {

                                btn_download.setText(getString(R.string.read));

                        }else{
                            if (KIWIConstants.showMagazinecustomTitles) {
                                String customText = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                                String titleString = CommonUtilityKIWI.getColorHTML(customText, getResources().getString(R.color.custom_title_color1),
                                        getResources().getString(R.color.custom_title_color2));

                                if(!magazineDetailObj.title.isEmpty()) {
                                    btn_download.setText(Html.fromHtml(titleString));
                                }

                            }else {
                                String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazineDetailObj.title);
                                Log.d("mytag", "setValidText: titleString::" + titleString);
                                btn_download.setText(titleString);
                            }
                        }

                    } else {
                        btn_download.setText(getString(R.string.read));
                    }
                    // imgid is looked up in the whole activity, not in this card. Only when no
                    // such view exists does the colour go to the card's own image view.
                    ImageView readImage = (ImageView)getActivity().findViewById(imgid);
                    if(readImage!=null) {
                        readImage.setColorFilter(getResources().getColor(R.color.download_color));
                    }else
                        iv.setColorFilter(getResources().getColor(R.color.download_color));
                } else {
                    //change download icon color when update available version
                    btn_download.setText(getString(R.string.update));
                    iv.setColorFilter(getResources().getColor(R.color.update_color));
                }
            }
        }else{
            String magazinePrice;
            // With isNewPrice set, newPrice is used only when CoreConstant.validateAPIPrices is
            // true; otherwise the plain price is used either way.
            if (isNewPrice)
                magazinePrice = !CoreConstant.validateAPIPrices? magazineDetailObj.price: magazineDetailObj.newPrice;
            else
                magazinePrice = magazineDetailObj.price;
            try {
                // The checks run in a fixed order: the checkNegative case first, then non-free
                // (buy with price), then free (download). A price that passes checkNegative never
                // reaches the free test.
                if (magazineDetailObj.checkNegative(magazinePrice)) {
                    // id is resolved against the activity too. When it resolves, the label goes to
                    // that view; only when it is absent does btn_download get the text instead.
                    TextView download = (TextView)getActivity().findViewById(id);

                    // The regular font is applied only when exactly one core font is configured;
                    // with zero or several fonts the view keeps its current typeface.
                    if(fontChangeCore){
                        if(fontsListCore.length>0){
                            if(fontsListCore.length==1) {
                                textRegular(download);
                            }
                        }
                    }

                    if (KIWIConstants.OverridePaidMagzines) {

                        if (KIWIConstants.CoverMagazineName) {

                            Log.d("mytag", "setValidText: title::: "+magazineDetailObj.title);
                            Log.d("mytag", "setValidText: storeTitle::: "+magazineDetailObj.storeTitle);
                            if(magazineDetailObj.title.isEmpty()) {
                                if(download!=null)
                                    download.setText(getString(R.string.download_login));
                                else
                                btn_download.setText(getString(R.string.download_login));

                            }else{
                                if (KIWIConstants.showMagazinecustomTitles) {
                                    if(!magazineDetailObj.title.isEmpty()) {
                                        String customText = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                                        String titleString = CommonUtilityKIWI.getColorHTML(customText, getResources().getString(R.color.custom_title_color1),
                                                getResources().getString(R.color.custom_title_color2));

                                        Log.d("mytag", "setValidTextDetails:  showMagazinecustomTitles.....");

                                            if (download != null)
                                                download.setText(Html.fromHtml(titleString));
                                            else
                                                btn_download.setText(Html.fromHtml(titleString));
                                    }
                                }else {
                                    String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazineDetailObj.title);
                                    Log.d("mytag", "setValidText: titleString::" + titleString);
                                    if (download != null)
                                        download.setText(titleString);
                                    else
                                        btn_download.setText(titleString);
                                }
                            }
                        } else {
                            if(download!=null)
                                download.setText(getString(R.string.download_login));
                            else
                                btn_download.setText(getString(R.string.download_login));
                        }
                    } else {
                        if(download!=null)
                            download.setText(getString(R.string.download_login));
                        else
                            btn_download.setText(getString(R.string.download_login));
                    }

                } else if (!magazineDetailObj.checkFree(magazinePrice)) {
                    TextView download = (TextView)getActivity().findViewById(id);

                    if(fontChangeCore){
                        if(fontsListCore.length>0){
                            if(fontsListCore.length==1) {
                                textRegular(download);
                            }
                        }
                    }

                    if (KIWIConstants.OverridePaidMagzines) {
                        if (KIWIConstants.CoverMagazineName) {
                            Log.d("mytag", "setValidText: title Buy::: "+magazineDetailObj.title);
                            Log.d("mytag", "setValidText: storeTitle Buy::: "+magazineDetailObj.storeTitle);

                            if(magazineDetailObj.title.isEmpty()) {
                                // In these buy branches the label is written only when the id view
                                // exists, because the inner null check sits inside the outer one.
                                // When download is null, btn_download is left unchanged and no
                                // price is shown.
                                if (download != null){
                                    // The buy label, "buy" plus the price with currency, is drawn
                                    // at 12sp, presumably so it fits. The other labels keep their
                                    // size.
                                    download.setTextSize((float) 12);
                                    if (download != null)
                                        download.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magazinePrice));
                                    else
                                        btn_download.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magazinePrice));
                                }
                            }else {
                                if(KIWIConstants.showMagazinecustomTitles) {
                                    String customText = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                                    String titleString = CommonUtilityKIWI.getColorHTML(customText, getResources().getString(R.color.custom_title_color1),
                                            getResources().getString(R.color.custom_title_color2));
                                    if (download != null)
                                        download.setText(Html.fromHtml(titleString));
                                    else
                                        btn_download.setText(Html.fromHtml(titleString));
                                }else {
                                    String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazineDetailObj.title);
                                    Log.d("mytag", "setValidText: titleString::" + titleString);
                                    if (download != null) {
                                        Log.d("mytag", "setValidText: btn_download Buy:: " + btn_download.getText().toString());

                                        download.setText(titleString);
                                    } else {
                                        btn_download.setText(titleString);
                                    }
                                }
                            }
                        } else {
                            if(download!=null)
                            {
                                download.setTextSize((float) 12);

                                if (download != null)
                                    download.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magazinePrice));
                                else
                                    btn_download.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magazinePrice));
                            }
                        }
                    } else {
                        if(download!=null)
                        {
                            download.setTextSize((float) 12);
                            if (download != null)
                                download.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magazinePrice));
                            else
                                btn_download.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magazinePrice));
                        }
                    }
                } else {
                    TextView download = (TextView)getActivity().findViewById(id);

                    if(fontChangeCore){
                        if(fontsListCore.length>0){
                            if(fontsListCore.length==1) {
                                textRegular(download);
                            }
                        }
                    }

                    if (KIWIConstants.CoverMagazineName) {

                        if(magazineDetailObj.title.isEmpty()) {
                            if (download != null)
                                download.setText(getString(R.string.download));
                            else
                                btn_download.setText(getString(R.string.download));
                        }else{
                            if (KIWIConstants.showMagazinecustomTitles) {
                                if(!magazineDetailObj.title.isEmpty()) {
                                    String customText = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                                    String titleString = CommonUtilityKIWI.getColorHTML(customText, getResources().getString(R.color.custom_title_color1),
                                            getResources().getString(R.color.custom_title_color2));
                                    // In the free case with custom titles, the id view gets the
                                    // coloured HTML title. The btn_download fallback gets the
                                    // plain custom text without colours.
                                    if (download != null)
                                        download.setText(Html.fromHtml(titleString));
                                    else
                                        btn_download.setText(customText);
                                }
                            }else {
                                String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazineDetailObj.title);
                                Log.d("mytag", "setValidText: titleString::" + titleString);
                                if (download != null)
                                    download.setText(titleString);
                                else
                                    btn_download.setText(titleString);
                            }
                        }

                    } else {
                        if(download!=null)
                            download.setText(getString(R.string.download));
                        else
                            btn_download.setText(getString(R.string.download));
                    }
                   Log.e("HomeFragment", "setValidText: " + magazineDetailObj.title);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The content description always mirrors the button's final visible text, so accessibility
        // readers announce the same label.
        ll_download_or_not.setContentDescription(btn_download.getText().toString());
    }

    /**
     * Replaces the cached list with the magazines found on disk, using an empty list for null so
     * the size check in setValidText cannot fail on a null from FileUtility.
     */
    private void updatePreviouslyDownloadedMagazines(){
        List<MagazineDetailDto> filteredList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        previouslyDownloadedMagazines = filteredList ==  null?new ArrayList<>(): filteredList ;
        Log.e("HomeFragment", "updatePreviouslyDownloadedMagazines: "+ previouslyDownloadedMagazines.size() );
    }

    private void initView(View inflate) {
        AdPosition     _btmposition        = null;

        try {
            // The ad set comes from the magazines screen or the home screen, depending on
            // showEditiesAddInHome.
            _ads = AdManager.getAdsForScreen((KIWIConstants.showEditiesAddInHome?AdDTO.AdScreen.KiwiMagazines:AdDTO.AdScreen.KiwiHome));
            // Position 0 is the slot inside the banner flipper; position -1 is the separate bottom
            // strip.
            _btmposition = AdManager.isAdOnPosition(_ads, 0);


            AdPosition _adbtmposition = AdManager.isAdOnPosition(_ads, -1);
            // Assumes isAdOnPosition never returns null; a null result throws, the outer catch
            // swallows it, and the banner below is then never set up.
            if(_adbtmposition.hasAd) {
                View btmAdView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) inflate, _adbtmposition.ad, getActivity(), true, true);
                // ad_bottomLL must already be bound to a view before initView runs; it starts as
                // null.
                ad_bottomLL.addView(btmAdView);
                ad_bottomLL.setVisibility(View.VISIBLE);
            }

            if(_btmposition.hasAd) {
                // An ad at position 0 replaces the whole banner rotation; the flipper is cleared
                // so only the ad remains.
                mViewFlipper.removeAllViews();
                if(KIWIConstants.home_ShowPlaceholder_PersonalOffer) {
                    mViewFlipper.setVisibility(View.GONE);
                }else {
                    mViewFlipper.setVisibility(View.VISIBLE);
                }
                try {
                    Log.e("mViewFlipper", "mViewFlipper addView:");
                    View btmAdView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) inflate, _btmposition.ad, getActivity(), true);
                    mViewFlipper.addView(btmAdView);
                }catch(Exception e){
                     Log.e("mViewFlipper", "mViewFlipper Exc:"+e);
                }
            }else{
                if(banner_show){
                    if(CoreConstant.Magazine_ShowBannerLocally){
                        Log.e("local", "local== ");
                        for(int i=0;i<bannerImagesDrawable.length;i++){
                            bannerIv = new ImageView(getActivity());
                            bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
                            // 2.66 is the fixed width-to-height ratio used for the local banners.
                            // On a 1080px-wide screen the flipper becomes 1080 x 406.
                            setFlipperImage(bannerIv, 2.66f);
                        }
                    }else {
                        boolean isNetworkAvailable = InternetUtility.isInternetAvailable(getActivity());
                        Log.e("local", "online== ");
                        for (int i = 0; i < bannerImageUrl.length; i++) {
                            // Each URL is fetched independently, so banners are added in
                            // completion order, not array order. Failed or null downloads are
                            // simply skipped.
                            new CustomImageDownload().Download(bannerImageUrl[i], isNetworkAvailable, new AsyncBitmapCallback() {
                                @Override
                                public void onComplete(Bitmap bm) {
                                    if (bm != null) {
                                        int imageWidth = bm.getWidth();
                                        int imageHeight = bm.getHeight();
                                        ImageView bannerView = new ImageView(getActivity());
                                        bannerView.setImageBitmap(bm);
                                        // Banner height follows the bitmap's own ratio. For
                                        // example, a 1200x400 image on a 1080px screen gives a
                                        // height of 360.
                                        setFlipperImage(bannerView, ((float) imageWidth / imageHeight));
                                    }else{
                                        Log.d("mytag", "onComplete: Flipper bitmap null");
                                    }
                                }
                            });
                        }
                        // Offline, the flipper is hidden right after the downloads are queued.
                        // Images that still arrive from cache are added to a hidden flipper.
                        if(!isNetworkAvailable)
                            mViewFlipper.setVisibility(View.GONE);
                    }
                } else{
                    mViewFlipper.setVisibility(View.GONE);
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called once per banner. Each call resets the flipper's size from the newest image and
     * re-arms the animation, flipping and gesture detector, so the last-added image decides the
     * height.
     */
    private void setFlipperImage(ImageView bannerIv,float ratio) {
        Log.d("mytag", "setFlipperImage:");
        Display display = ((WindowManager)Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;//screen width
        // Integer width divided by the float ratio, then truncated. A zero-height bitmap gives an
        // infinite ratio and a height of 0.
        float h = width / ratio;
        int height = (int) h;
        Log.d("mytag", "setFlipperImage: W:"+width+"  H:"+h);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        mViewFlipper.setLayoutParams(layoutParams);
        Log.d("mytag", "setFlipperImage: bannerIv W:"+bannerIv.getWidth()+"  H:"+bannerIv.getHeight());
        mViewFlipper.addView(bannerIv);
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));
        mViewFlipper.startFlipping();
        detector = new GestureDetector(new SwipeGestureDetector(getActivity(),mViewFlipper));

        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                detector.onTouchEvent(motionEvent);
                // Returning true consumes every touch, so the flipped views never receive clicks.
                // Only swipes handled by the detector take effect.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("mytag", "onResume: Home ");
        try {
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            // This fragment is detached and reattached on every resume to force its view to be
            // rebuilt. The lookup by the "homeFragment" tag below does the same again through the
            // activity's manager.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();

            if(getActivity()!=null) {
                Log.d("mytag", "onResume: Home Reloading fragment.. ");
                Fragment currentFrag = getActivity().getSupportFragmentManager().findFragmentByTag("homeFragment");
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                // If no fragment carries the "homeFragment" tag, currentFrag is null and the
                // transaction is expected to fail; the catch below only logs it.
                transaction.detach(currentFrag);
                transaction.attach(currentFrag);
                transaction.commit();
            }else{
                Log.d("mytag", "onResume: Home getActivity NULL ");
            }

            if (CoreConstant.reloadEditions) {
                Log.d("mytag", "onResume: Home Reloading editions.... ");
                storeLoadingAPICalls();
                // The flag is cleared only after storeLoadingAPICalls returns. If that call
                // throws, the flag stays set, so the reload is tried again on the next resume.
                CoreConstant.reloadEditions = false;
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "onResume: Home Exc:" + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("call","== "+requestCode);
        if (requestCode ==1) {
            String result = data != null ? data.getStringExtra("result") : null;

            // Request code 1 with result "1" swaps in a brand-new HomeFragment, so all state held
            // by this instance is dropped.
            if ("1".equals(result)) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                HomeFragment report = new HomeFragment();
                transaction.replace(CoreKIWIActivity.getkiwicontent_layout(), report);
                transaction.commit();
            }
        }
    }
}

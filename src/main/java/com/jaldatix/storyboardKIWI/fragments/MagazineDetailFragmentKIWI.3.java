package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import java.io.IOException;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.utility.BaseFileUtility;

/**
 * Detail screen for one magazine edition. It receives its data and purchase, download, alert and
 * storage results through the listener interfaces it implements.
 */
public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {

    private static Button btn_download;
    private Button btn_look;
    private TextView magazine_detail_text;
    private TextView detail_text;
    private TextView title_tv;
    private ImageView magazine_detail_iv;
    private Dialog myLoader;

    private LinearLayout content_list_ll;
    private View view;
    private View view1;
    private boolean tempFirst = true;
    private int tempPos = 0;
    private int tempIndex = 0;
    boolean isTestAdded=false;
    private TextView description_text;
    private TextView textView13;

    Activity context;
    private int index;
    private String[] fontsList = KIWIConstants.FontsListCore;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private boolean listing = true;
    private String promoUrl = "";
    private MagazineDetailDto magazineDetailObj;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;

    private boolean fromEdition = false;
    private String MagazineID = "";
    private int pos;

    private String type = "";
    private boolean isAddedFavorite = false;
    public boolean checkClaimVoucher = true;
    private String PRODUCT_ID = "";
    private ImageView iv_add_fav;
    private NestedScrollView nested_content;
    private NestedScrollView nested_detail;
    private TextView voucherTextView;
    private List<MagazineDetailDto> list;
    private String mag_id;
    LinearLayout ll_edition_child;
    List<EditionChildren> editionChildList;
    private List<StoreDto> stores;
    TextView tv_podcast_title;


    /**
     * Asks the server whether a voucher exists for the current edition and shows or hides
     * voucherTextView to match. The answer arrives later, through the listener.
     */
    void checkVoucherStatus() {
        try {
            String checkVoucherURL = CoreApiConstants.getCheckVoucherURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), context, "" + magazineDetailObj.id);
            Log.d("mytag", "checkVoucherStatus: claim MagazineDetail url: " + checkVoucherURL);
            Magazine.startLoadingVouchers(checkVoucherURL, new Magazine.OnVoucherLoadListner() {
                @Override
                public void onVoucherLoaded(Voucher voucher) {
                    // Cleared on every answer, null included, so that set_detail does not ask
                    // again while checkClaimVoucher stays false.
                    checkClaimVoucher = false;
                    // With no voucher in the answer the voucher text stays hidden.
                    if (voucher == null) {
                        voucherTextView.setVisibility(View.GONE);
                        return;
                    }
                    if (voucher.isVaucherIsPositive()) {
                        // A positive voucher is shown only while this edition is not yet stored as
                        // claimed on the device.
                        if (BaseFileUtility.checkClaimedEdition(context, String.valueOf(magazineDetailObj.id))) {
                            voucherTextView.setVisibility(View.GONE);
                        } else {
                            voucherTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        voucherTextView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "checkVoucherStatus: EXC: " + e);
        }
    }

    /**
     * Fills the screen from a magazineDetailObj that is already set, as it is when the screen is
     * opened from search. With a null object nothing changes.
     */
    private void set_detailFromSearch() {
        if (magazineDetailObj != null) {
            checkDownloadingStatus(magazineDetailObj);
            if (BaseFileUtility.checkClaimedEdition(context,String.valueOf(magazineDetailObj.id))) // an already claimed edition never shows the voucher
            {
                voucherTextView.setVisibility(View.GONE);
            } else {
                checkVoucherStatus();
            }

            Log.e("here", "====recall ");
            // Cleared first so that a repeated call does not add the content rows a second time.
            content_list_ll.removeAllViews();

            if (magazineDetailObj.PromoUrl != null) {
                promoUrl = magazineDetailObj.PromoUrl;
            }
            Log.e("MDFK", "PRomo: " + magazineDetailObj.title + " " + promoUrl);

            magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));
            Log.e("MDFW", "Detail text: " + magazineDetailObj.description);
            MagazineID = String.valueOf(magazineDetailObj.id);

            if (magazine_detail_text.getText().length() != 0) {
                if (KIWIConstants.hideDetailsInMagazineDetail)
                    detail_text.setVisibility(View.GONE);
                detail_text.setVisibility(View.VISIBLE);
                nested_detail.setVisibility(View.VISIBLE);
                detail_text.performClick();


            }

            // The table of contents is read from local storage. A null or empty result leaves the
            // content section hidden.
            final List<MagazineDetailcontentDto> content_list = FileUtility.getmagazinecontent((FragmentActivity) context, magazineDetailObj.id);
            if (content_list != null && content_list.size() > 0) {
                nested_content.setVisibility(View.VISIBLE);
                description_text.setVisibility(View.VISIBLE);
                description_text.performClick();

                Log.d("mytag", "set_detailFromSearch: content_list:" + content_list.size());
                for (int i = 0; i < content_list.size(); i++) {
                    final View reportView = LayoutInflater.from(context).inflate(R.layout.content_list_item, null);
                    TextView text = (TextView) reportView.findViewById(R.id.text);

                    // pagenumber is zero-based, so one is added for display. For example,
                    // pagenumber 4 is shown as page 5.
                    text.setText(getResources().getString(R.string.index_page_text) + " " + (content_list.get(i).pagenumber + 1) + "        " + content_list.get(i).title);
                    // The tag keeps the raw zero-based page number. onClick reads it back and
                    // passes it as the start page when the magazine opens.
                    text.setTag(content_list.get(i).pagenumber);
                    if (fontChangeManual && fontsList.length > 0)
                        textRegular(text);
                    try {
                        text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int number = (Integer) v.getTag();
                                Log.e("content_list", "onClick: " + String.valueOf(number));
                                // The page opens only when the download list is not empty and this
                                // edition is in it. In every other case the not-downloaded alert
                                // is shown.
                                if(previouslyDownloadedMagazines.size() > 0) {
                                    if(isMagazineDownloaded(magazineDetailObj))
                                    {
                                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(number));
                                    }
                                    else
                                    {
                                        showNotDownloadedAlert();
                                        Log.d("mytag", "onClick: Magazine is not Downloaded..");
                                    }
                                }
                                else
                                {
                                    showNotDownloadedAlert();
                                    Log.d("mytag", "onClick: Downloaded list 0");
                                }
                            }
                        });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    content_list_ll.addView(reportView);
                }
            }

            // The separator view is shown only when the screen has both a table of contents and a
            // description.
            if (content_list != null && content_list.size() > 0 && magazine_detail_text.getText().length() != 0) {
                view.setVisibility(View.VISIBLE);
            }

            title_tv.setText(magazineDetailObj.title);
            String cover_image = magazineDetailObj.thumbnail;

            CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(magazineDetailObj.id), magazine_detail_iv);
        }
    }

    /**
     * Leaves the screen the same way the system back button does.
     */
    private void remove_fragment_back() {
        getActivity().onBackPressed();
    }

    /**
     * Loads the list chosen by type and index, takes the entry at pos and fills the screen from
     * it. The arguments are kept in fields so a later call can use them again.
     */
    private void set_detail(int index, final int pos, boolean first) {

        Log.d("mytag", "set_detail:....... index:" + index + "pos: " + pos + " isAdded:" + this.isAdded());

        this.pos = pos;
        this.index = index;
        isTestAdded=false;
        tempFirst = first;
        tempPos = pos;
        tempIndex = index;
        try {
            if (context != null) {
                context = context;
            }



            // Stores are loaded before the list because, when no list is cached, the store key
            // comes from stores.get(index).
            stores = FileUtility.getStores(context);
            if (stores != null)
            {
                Log.d("mytag", "set_detail:stores: "+stores.size());
            }
            if (!fromEdition) {
                Log.d("mytag", "set_detail: type:" + this.type);
                // type picks the local list to read. Any value not matched here falls back to the
                // store listing for index, just like "all".
                switch (this.type) {
                    case "all":
                        this.list = FileUtility.getmagazine((FragmentActivity) context, index);
                        break;
                    case "downloaded":
                        this.list = FileUtility.getDownloadedMagazineList(context);
                        break;
                    case "lastadded":
                        this.list = FileUtility.getmagazine_lastadded((FragmentActivity) context);
                        break;
                    case "personel":
                        this.list = FileUtility.getpersonal_listing((FragmentActivity) context);
                        break;

                    default:
                        this.list = FileUtility.getmagazine((FragmentActivity) context, index);
                        break;
                }
                Log.e("mytag", "type:=====> " + this.type);
                if (this.list != null)
                    Log.e("mytag", "List Size" + this.list.size());
            } else {
                // When the screen is opened from an edition, the store listing for index is always
                // used, whatever type holds.
                this.list = FileUtility.getmagazine((FragmentActivity) context, index);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("mytag", "set_detail: EXC:"+e);
        }

        try {
            // No list is cached locally, so the magazines for this store are fetched in the
            // background while a cancelable loader is shown. The result comes back through the
            // implemented listener. If the request cannot be started, the loader is dismissed.
            if (this.list == null) {
                myLoader = ReaderConstants.showDialog(getActivity());
                myLoader.show();
                myLoader.setCanceledOnTouchOutside(true);
                try {
                    String storeURL = CoreApiConstants.getMagazines(stores.get(index).storeKey);
                    Log.d("mytag", "set_detail: magazineUrl " + storeURL);
                    Article.startLoadingArticles_returnThread(storeURL, index, MagazineDetailFragmentKIWI.this);
                } catch (Exception e) {

                    Log.d("mytag", "set_detail: EXC1: "+e);
                    if (myLoader != null)
                        myLoader.dismiss();
                    Log.d("billing", "magazineDetailObj storeKitIdentifier: " + magazineDetailObj.storeKitIdentifier);
                }
            }
            else {

                if (list != null) {

                    // If pos is outside the list, magazineDetailObj keeps its previous value.
                    if (pos < list.size()) {
                        magazineDetailObj = list.get(pos);

                        // While the fragment has no activity, the edition is read from the object
                        // stored under "MAGAZINE_OBJ".
                        if(getActivity() == null)
                        {
                            try {
                                magazineDetailObj = (MagazineDetailDto) BaseFileUtility.readObject(context,"MAGAZINE_OBJ") ;
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: "+e);
                            }
                        }



                    }

                    Log.d("mytag", "set_detail: version:::" + magazineDetailObj.version);
                    PRODUCT_ID = magazineDetailObj.storeKitIdentifier;


                    Log.e("mytag", "magazineDetailObj "+String.valueOf(magazineDetailObj.id));
                    Log.d("mytag", "magazineDetailObj storeKitIdentifier: " + magazineDetailObj.storeKitIdentifier);

                    // Editions already claimed on this device always hide the voucher. Otherwise
                    // the server is asked only while checkClaimVoucher is still true.
                    if (BaseFileUtility.checkClaimedEdition(context,String.valueOf(magazineDetailObj.id))) // an already claimed edition never shows the voucher
                    {
                        voucherTextView.setVisibility(View.GONE);
                    } else {
                        if(checkClaimVoucher)
                            checkVoucherStatus();
                    }

                    checkDownloadingStatus(magazineDetailObj);

                    setContentData();

                    // The article list is requested with the id of the list entry at pos. Its rows
                    // arrive later through Onmagazinecontentloaded.
                    long articleId = list.get(pos).id;
                    mag_id = String.valueOf(magazineDetailObj.id);
                    Log.d("mytag", "set_detail: ID::" + mag_id);


                    Log.d("mytag", "set_detail: Article URL::" + CoreApiConstants.getarticlelist(articleId));
                    Log.d("mytag", "set_detail: startLoadingmagazine_contentlistThread " + CoreApiConstants.getarticlelist(articleId));
                    Article.startLoadingmagazine_contentlistThread(CoreApiConstants.getarticlelist(articleId), MagazineDetailFragmentKIWI.this, articleId);

                    // Existing rows are removed so that a repeated call does not show the contents
                    // twice.
                    content_list_ll.removeAllViews();
                    if (magazineDetailObj.PromoUrl != null) {
                        promoUrl = magazineDetailObj.PromoUrl;
                    }
                    Log.e("MDFK", "PRomo: " + magazineDetailObj.title + " " + promoUrl);


                    magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));
                    // The line count is only known after layout, so the check runs in a posted
                    // Runnable. A description of 9 lines or fewer hides textView13.
                    magazine_detail_text.post(new Runnable() {
                        @Override
                        public void run() {
                            if(magazine_detail_text.getLineCount()<=9){
                                textView13.setVisibility(View.GONE);
                            }
                        }
                    });
                    Log.e("mytag", "set Detail text: " + magazineDetailObj.description);
                    MagazineID = String.valueOf(magazineDetailObj.id);
                    if (magazine_detail_text.getText().length() != 0) {
                        if (KIWIConstants.hideDetailsInMagazineDetail)
                        {
                            detail_text.setVisibility(View.GONE);

                        }
                            detail_text.setVisibility(View.VISIBLE);
                            nested_detail.setVisibility(View.VISIBLE);
                            detail_text.performClick();

                    }

                    Log.e("MDFW", "magazine_detail_text: "+ magazine_detail_text.getText().length());

                    // With EPUB downloads the btn_look button is hidden.
                    if(ReaderConstants.downloadOption== ReaderConstants.DownloadOptions.EPUB){
                        btn_look.setVisibility(View.GONE);
                    }
                    getEditionChildrensByStores();
                    getVideoAndPodcast();

                    setContentData();
                    setFavoriteEdition();
                    getQuestionsAnswers(true);

                    Log.d("mytag", "set_detail: btn_download: " + btn_download.getText().toString());
                    Log.d("mytag", "set_detail: price:" + magazineDetailObj.price);
                    Log.d("mytag", "set_detail: newPrice:" + magazineDetailObj.newPrice);

                    // Sets the text of the download button from the edition's price and purchase
                    // state.
                    setValidText(magazineDetailObj, false, btn_download.getId());
                    title_tv.setText(magazineDetailObj.title);
                    Log.e("MDKW", "thumbnail: " + magazineDetailObj.thumbnail);
                    CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(magazineDetailObj.id), magazine_detail_iv);

                    // add_data runs only on the first call, and only while listing is true.
                    if (first && listing) {
                        add_data();
                    }
                }
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("mytag", "set_detail:  EXC:"+e);
        }
    }

    /**
     * Takes the edition's children only once. After a non-empty list is kept, later calls leave it
     * alone as long as Children is not null. A null Children clears it, so the next non-empty list
     * is taken again.
     */
    private void getEditionChildrensByStores() {
        if (magazineDetailObj.Children != null) {
            Log.d("mytag", "getEditionChildrensByStores: Magazine childList: " + magazineDetailObj.Children.size());
            if (magazineDetailObj.Children.size() > 0 && editionChildList == null) {
                editionChildList = magazineDetailObj.Children;

                Log.d("mytag", "getEditionChildrensByStores: editionChildList: " + editionChildList.size());
                if (editionChildList.size() > 0) {
                    ll_edition_child.setVisibility(View.VISIBLE);
// The children are passed to the same handler used for children loaded through the listener.
onChildrenLoaded(editionChildList) ;
                } else {
                    ll_edition_child.setVisibility(View.GONE);
                    Log.d("mytag", "getEditionChildrensByStores: editionChildList 0  ll_edition_child GONE:..... ");
                    tv_podcast_title.setVisibility(View.GONE);
                }
            }
        } else {
            editionChildList = null;
            Log.d("mytag", "getEditionChildrensByStores: Magazine childList: NULL");

        }
    }

    /**
     * Sets the favorite icon and isAddedFavorite from the stored favorites for mag_id. If mag_id
     * is not a number, the error is only logged and the icon and flag stay as they were.
     */
    private void setFavoriteEdition() {
        Log.d("mytag", "setFavoriteEdition: ID:" + mag_id);
        try {

            if (FileUtility.getFavoriteMagazine(context, Integer.parseInt(mag_id)) != null) {
                MagazineDetailDto dto = FileUtility.getFavoriteMagazine(context, Integer.parseInt(mag_id));

                if (dto != null) {
                    // The stored entry must have the same id. Any other id counts as not a
                    // favorite.
                    if (dto.id == Integer.parseInt(mag_id)) {
                        iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_yes));
                        isAddedFavorite = true;
                        Log.d("mytag", "This is my Favorite Edition: ");
                    }
                    else {
                        iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_no));
                        isAddedFavorite = false;
                        Log.d("mytag", "This is not Favorite Edition: ");
                    }
                }
            }
            else {
                // When no favorite is stored for this id, the "not favorite" icon is shown.
                Log.d("mytag", "This is not Favorite Edition: NULL");
                iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_no));
                isAddedFavorite = false;
                Log.d("mytag", "This is not Favorite Edition: NULL");
            }
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            Log.d("mytag", "Fav Edition: NumberFormatException::"+e);
        } catch (Exception e) {
            Log.d("mytag", "setFavoriteEdition:EXC:"+e);
            e.printStackTrace();
        }

    }
}

package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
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
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import java.util.HashMap;
import java.util.List;
import nl.jaldatix.SPLib;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {
    private View view, view1;
    Activity context;
    private MagazineDetailDto magazineDetailObj;
    private int pos;
    private LinearLayout content_list_ll, listview_ll;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    private static Button btn_download;
    private TextView magazine_detail_text, description_text, detail_text;
    private int Count = 10000, imageCount = 20000, more = 20;
    private List<MagazineDetailDto> list;
    private TextView txtmore;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    private NestedScrollView nested_content;
    private String MagazineID = "";
    public boolean checkClaimVoucher = true;
    List<EditionChildren> editionChildList;
    private HashMap<String, Integer> currentDownloadList;

    private SPLib spLib;
    private int index;

    private void setContentData() {
        Log.d("mytag", "setContentData: ");
        List<MagazineDetailcontentDto> content_list = null;
        try {
            content_list = FileUtility.getmagazinecontent((FragmentActivity) context, magazineDetailObj.id);

            // A null or empty content list leaves the index hidden. This happens when the file
            // cannot be read, since any exception is caught below.
            if (content_list != null && content_list.size() > 0) {
                nested_content.setVisibility(View.VISIBLE);
                description_text.setVisibility(View.VISIBLE);
                // The click switches the detail panel to the description tab before the index is
                // built. The tab may be re-selected below by the configured default.
                description_text.performClick();
                Log.d("mytag", "set_detail content_list:" + content_list.size());
                if (KIWIConstants.ShowIndexInMagazineDetail)
                    content_list_ll.setVisibility(View.VISIBLE);
                else
                    content_list_ll.setVisibility(View.GONE);

                content_list_ll.removeAllViews();
                for (int i = 0; i < content_list.size(); i++) {
                    View v = LayoutInflater.from(context).inflate(R.layout.content_list_item,
                            null);
                    TextView title = v.findViewById(R.id.text);
                    // Page numbers are stored zero-based and shown one-based, so pagenumber 0
                    // appears as page 1.
                    title.setText(getResources().getString(R.string.index_page_text) + " " + (content_list.get(i).pagenumber + 1) + "        " + content_list.get(i).title);
                    // The raw zero-based page number is kept as the tag and is what the click
                    // handler passes when opening the magazine.
                    title.setTag(content_list.get(i).pagenumber);
                    if (fontChangeManual && fontsList.length > 0) {
                        textRegular(title);
                    }
                    title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int pageno = (int) view.getTag();
                            // Opening a page needs both a non-empty download history and this
                            // magazine being downloaded. Otherwise the not-downloaded alert is
                            // shown.
                            if (previouslyDownloadedMagazines.size() > 0) {
                                if (isMagazineDownloaded(magazineDetailObj)) {
                                if (KIWIConstants.showAllServicesAndSetting) {
                                    // The saved reading mode chooses the PDF viewer or the text
                                    // view. Any other saved value falls back to the PDF viewer.
                                    if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf))) {
                                        Log.e("content_list", "Page NO: " + pageno);
                                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pageno));
                                    } else if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_text_display))) {
                                        Log.e("content_list", "Page NO: " + pageno);
                                        // Text mode opens the article of the magazine at pos in
                                        // list, not magazineDetailObj.
                                        CommonUtility.openArticle(context, list.get(pos).id, CoreConstant.getMagazineFolder(), String.valueOf(pageno), "");
                                    }else {
                                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pageno));
                                    }

                                } else {
                                    Log.e("content_list", "onClick: " + String.valueOf(pageno));
                                    CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pageno));
                                }

                            }else {
                                    showNotDownloadedAlert();
                                Log.d("mytag", "onClick: Magazine is not Downloaded..");
                                }
                            } else {
                                showNotDownloadedAlert();
                                Log.d("mytag", "onClick: Downloaded list 0");
                            }
                        }
                    });
                    content_list_ll.addView(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setContentData: EXC: " + e);
        }
        // The default tab is only chosen when both tabs are visible. With a single tab nothing is
        // clicked here.
        if (detail_text.getVisibility() == View.VISIBLE && description_text.getVisibility() == View.VISIBLE) {
            Log.d("mytag", "onCreateView: Detail and Description both available ");
            if (KIWIConstants.showDescriptionFirstMagazineDetail)
                detail_text.performClick();
            else
                description_text.performClick();
        } else
            Log.d("mytag", "onCreateView: Detail and Description both not available ");
        // The section becomes visible only when an index and a detail text both exist.
        if (content_list != null && content_list.size() > 0 && magazine_detail_text.getText().length() != 0)
            this.view.setVisibility(View.VISIBLE);

    }

    private void add_data() {
        Log.e("MagazineDetailFragment", "AddData:" + listview_ll.getChildCount());
        if (listview_ll.getChildCount() > 0)
            listview_ll.removeAllViews();
        Log.e("MagazineDetailFragment", "List Size" + list.size());

        // A single magazine gets no "other editions" row. The list view was already emptied above,
        // so a stale row from an earlier edition is not left behind.
        if (list.size() == 1)
            return;

        View v = LayoutInflater.from(context).inflate(
                R.layout.home_listview_item, null);
        TextView text = v
                .findViewById(R.id.listview_item_title);
        txtmore = (TextView) v.findViewById(R.id.listview_item_more);
        if (fontChangeManual && fontsList.length > 0) {
            if (fontsList.length == 1) {
                textRegular(text);
                textRegular(txtmore);
            } else {
                textRegular(txtmore);
                textRegular(text);
            }
        }
        String title = context.getResources().getString(R.string.all_expenses);
        text.setText(title);

        if (list.size() > more)
            txtmore.setText(context.getResources().getString(
                    R.string.content_meer));
        txtmore.setTag(index);
        final LinearLayout hlv_ll = v.findViewById(R.id.hlv_ll);
        hlv_ll.setTag(index);
        try {
            txtmore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    List<MagazineDetailDto> lstMag = FileUtility.getmagazine(
                            (FragmentActivity) context, position);
                    int childCount = hlv_ll.getChildCount();
                    // The count is taken from a list reloaded for this position, not from the
                    // field list that add_data_magazine_more pages through.
                    int remaining = lstMag.size() - childCount;
                    if (remaining < more)
                        txtmore.setText("");
                    // Same removal as the "more" cell handler. The last child is dropped before
                    // hlv_ll.performClick(), so the child count again equals the number of shown
                    // items.
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });

            hlv_ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (int) v.getTag();
                    LinearLayout ll = (LinearLayout) v
                            .findViewWithTag(position);
                    add_data_magazine_more(list, ll, position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        listview_ll.addView(v);

        add_data_magazine(list, hlv_ll, txtmore, MagazineID);
    }

    private void add_data_magazine(final List<MagazineDetailDto> magazine_list,
                                   final LinearLayout ll,
                                   final TextView txtmore, String parentId) {
        try {
            // The first batch holds more - 1 items when the list is longer than more, so the
            // "more" cell makes the row exactly more cells wide. With more = 20 and 50 magazines,
            // 19 items plus one "more" cell are shown.
            int max = (magazine_list.size() > more) ? (more - 1) : magazine_list
                    .size();
            for (int i = 0; i < max; i++) {
                View view = null;
                if (!KIWIConstants.homeFragmentOnlyImageCell)
                    view = LayoutInflater.from(context).inflate(
                            R.layout.horizontal_listview_item, null);
                else
                    view = LayoutInflater.from(context).inflate(
                            R.layout.horizontal_listview_item_only_image, null);
                // Count and imageCount start at 10000 and 20000 and only ever increase. Every
                // title and background view gets its own id, and the ids are passed on to the
                // price lookup so a reply can be matched to its cell.
                Count++;
                imageCount++;
                ll.addView(view);

                RelativeLayout rl_kiwi_magazine = view.findViewById(R.id.rl_kiwi_magazine);
                ImageView bg_imageview = view.findViewById(R.id.list_item_hlv);

                if (KIWIConstants.RemoveBackgroundMagazines) {
                    rl_kiwi_magazine.setBackgroundResource(0);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bg_imageview.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    bg_imageview.setLayoutParams(layoutParams);
                }
                TextView title = view.findViewById(R.id.hlv_item_text_type);
                title.setId(Count);
                final TextView textbg = view.findViewById(R.id.hlv_item_text_bg);
                if (fontChangeManual && fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(textbg);
                        textRegular(title);
                    } else {
                        textRegular(title);
                        textBold(textbg);
                    }
                }

                ImageView listviewBg = view
                        .findViewById(R.id.imageview_bg);
                listviewBg.setId(imageCount);
                RelativeLayout rl_layout = view
                        .findViewById(R.id.relativeLayout_item);
                LinearLayout ll_download_or_not = view.findViewById(R.id.ll_download_or_not);
                String myjson = magazine_list.get(i).thumbnail;
                checkDownloadingStatus_new(magazine_list.get(i), title, textbg, listviewBg, ll_download_or_not, title.getId(), imageCount);
                // Tag format: "<item position>,<list index>"
                bg_imageview.setTag(i + "," + index);
                bg_imageview.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("mytag", "Magazine Detail List click: ");
                        magazine_detail_screen(v);
                        btn_download.setClickable(true);
                    }
                });
                ll_download_or_not.setTag(i + "," + index);
                ll_download_or_not.setOnClickListener(this);
                CommonUtilityKIWI.cacheLoadingImage(context,
                        String.valueOf(magazine_list.get(i).id), bg_imageview);
            }

            if (magazine_list.size() > more) {
                View newview = null;
                if (!KIWIConstants.homeFragmentOnlyImageCell)
                    newview = LayoutInflater.from(context).inflate(
                            R.layout.more_layout, null);
                else
                    newview = LayoutInflater.from(context).inflate(
                            R.layout.more_layout_only_image_bottom, null);
                RelativeLayout rl_layout = newview
                        .findViewById(R.id.relativeLayout_item);
                rl_layout.setTag(index);
                rl_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        int childCount = ll.getChildCount();
                        // Computed before the "more" cell is removed, so the child count still
                        // includes it. The text is cleared one batch early when fewer than more
                        // items remain.
                        int remaining = magazine_list.size() - childCount;
                        if (remaining < more)
                            txtmore.setText("");
                        // The "more" cell is always the last child. It has to go before the click
                        // re-enters add_data_magazine_more, because that method reads the child
                        // count as the next item index.
                        ll.removeViewAt(ll.getChildCount() - 1);
                        // Clicking the row triggers the hlv_ll listener set in add_data, which
                        // appends the next batch through add_data_magazine_more.
                        ll.performClick();
                    }
                });
                ll.addView(newview);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mytag", "add_data_magazine" + e.getMessage());
        }
    }

    private void magazine_detail_screen(View v) {
        // Expects the "<item>,<list index>" tag form. A tag without a comma throws
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        String tag[] = v.getTag().toString().split(",");
        int i = Integer.valueOf(tag[0]);
        int position = Integer.valueOf(tag[1]);
        // Clears state left by the previously shown edition before set_detail loads the newly
        // selected one.
        editionChildList = null;
        checkClaimVoucher = true;
        set_detail(position, i, false);
    }

    // Appends the next batch of magazines and, if more remain, a trailing "more" cell.
    private void add_data_magazine_more(final List<MagazineDetailDto> magazine_list,
                                        final LinearLayout ll, int postionparent) {
        // The child count doubles as the next list index. The "more" cell is removed before this
        // runs, so the count equals the number of magazine cells already shown.
        int i = ll.getChildCount();

        int remaining = 0;
        remaining = magazine_list.size() - i;
        // Batch end. With remaining 45 and 20 children already shown, max is 20 + 20 - 1 = 39, so
        // 19 items are added and one slot is left for the trailing "more" cell. With remaining 15
        // and 20 shown, max is the list size, so the last 15 are added and no "more" cell follows.
        int max = (remaining > more) ? (i + more - 1) : magazine_list.size();
        for (; i < max; i++) {
            View view = null;
            if (!KIWIConstants.homeFragmentOnlyImageCell)
                view = LayoutInflater.from(context).inflate(
                        R.layout.horizontal_listview_item, null);
            else
                view = LayoutInflater.from(context).inflate(
                        R.layout.horizontal_listview_item_only_image_bottom, null);
            TextView title = view
                    .findViewById(R.id.hlv_item_text_type);
            Count++;
            imageCount++;
            ll.addView(view);

            ImageView listviewBg = view
                    .findViewById(R.id.list_item_hlv);
            TextView title1 = view.findViewById(R.id.hlv_item_text_type);

            final TextView textbg = view.findViewById(R.id.hlv_item_text_bg);
            title.setId(Count);
            if (fontChangeManual && fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(textbg);
                    textRegular(title1);
                } else {
                    textRegular(title1);
                    textBold(textbg);
                }
            }
            ImageView listviewBg1 = view
                    .findViewById(R.id.imageview_bg);
            listviewBg1.setId(imageCount);
            RelativeLayout rl_layout = view
                    .findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = view
                    .findViewById(R.id.ll_download_or_not);
            String myjson = magazine_list.get(i).thumbnail;

            checkDownloadingStatus_new(magazine_list.get(i), title1,
                    textbg, listviewBg1,
                    ll_download_or_not, title1.getId(), imageCount);

            // Tagged with the parent position passed in, while the download cell below still uses
            // the index field.
            listviewBg.setTag(i + "," + postionparent);
            listviewBg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });
            ll_download_or_not.setTag(i + "," + index);
            ll_download_or_not.setOnClickListener(this);

            CommonUtilityKIWI.cacheLoadingImage(context,
                    String.valueOf(magazine_list.get(i).id), listviewBg);
        }
        if (remaining > more) {
            View newview = null;
            if (!KIWIConstants.homeFragmentOnlyImageCell)
                newview = LayoutInflater.from(context).inflate(
                        R.layout.more_layout, null);
            else
                newview = LayoutInflater.from(context).inflate(
                        R.layout.more_layout_only_image, null);
            RelativeLayout rl_layout = newview
                    .findViewById(R.id.relativeLayout_item);
            // Tagged with the list size, but the handler does not use the tag. It relies only on
            // the child count and the captured ll.
            rl_layout.setTag(magazine_list.size());
            rl_layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    int postion = (int) view.getTag();
                    int remaining = 0;
                    int childCount = ll.getChildCount();
                    remaining = magazine_list.size() - childCount;
                    if (remaining < more)
                        txtmore.setText("");
                    ll.removeViewAt(ll.getChildCount() - 1);
                    ll.performClick();
                }
            });
            ll.addView(newview);
        }

    }
    private void checkDownloadingStatus_new(MagazineDetailDto magazineDetailObj, TextView title, TextView bg_title, ImageView listviewBg, LinearLayout ll, int id, int imgid) {
        // The map is read through the app context while the fragment is attached, and through the
        // stored activity otherwise.
        if (getActivity() != null) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        } else {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(context);
        }
        // Magazines that appear in the current download map keep their cell unchanged, so the
        // price and download labels are not overwritten while a download is running.
        if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineDetailObj.id)) {
            return;
        } else {
            // A null price or "-1" means no price is known yet. The cell is first drawn as not
            // valid, then re-drawn once a price arrives, but only when the device is online.
            if (magazineDetailObj.newPrice == null || magazineDetailObj.newPrice.equals("-1")) {
                setValidText_new(magazineDetailObj, false, title, bg_title, listviewBg, ll, id, imgid);
                if (InternetUtility.isInternetAvailable(context)) {
                    Log.e("update", "asking price for == " + magazineDetailObj.id + " " + id);
                    getUpdatedPrice_new(magazineDetailObj, title, bg_title, listviewBg, ll, id, imgid);
                }
            } else {
                setValidText_new(magazineDetailObj, true, title, bg_title, listviewBg, ll, id, imgid);
            }
        }
    }
    private void getUpdatedPrice_new_t(final MagazineDetailDto magazineDetailObj,
                                final TextView title,
                                final TextView bg_title,
                                final ImageView listviewBg,
                                final LinearLayout ll, final int id, final int imgid) {
        // This Handler is built with no explicit Looper, so it binds to the calling thread's
        // looper. It must be created on the main thread.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                Bundle data = msg.getData();

                MagazineDetailDto mdd = (MagazineDetailDto) data.get("download_object");
                int articid = data.getInt("id", -1);
                int imgid = data.getInt("imgid", -1);
                // The reply may belong to another magazine. The cached price is only updated when
                // the ids match, but the view passed in is re-drawn either way.
                if (magazineDetailObj.id == articid) {
                    magazineDetailObj.newPrice = mdd.newPrice;
                }
                setValidText_new(mdd, true, title, bg_title,
                        listviewBg, ll, articid, imgid);
            }

        };

        Intent dw = new Intent(context, GetPriceService.class);
        final Messenger messenger = new Messenger(handler);
        dw.putExtra("messenger", messenger);
        // -1 marks a request that does not come from a magazine list position. The id and imgid
        // extras return in the reply, so its view can be identified.
        dw.putExtra("magazine_position", -1);
        dw.putExtra("download_object", magazineDetailObj);
        Log.e("id", "id: " + id);
        dw.putExtra("id", id);
        dw.putExtra("imgid", imgid);
        context.startService(dw);
    }

    private void getUpdatedPrice_new(final MagazineDetailDto magazineDetailObj,
                                     final TextView textforSetPrice,
                                     final TextView bg_title,
                                     final ImageView listviewBg,
                                     final LinearLayout ll, final int id, final int imgid) {
        // The price callback runs on a worker thread. All view updates and field writes are posted
        // to the main looper.
        final Handler handler = new Handler(Looper.getMainLooper());
        Magazine.getMagazinePriceUsingThread(context, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazineDetailObj.id, magazineDetailObj, new Magazine.OnGetMagazinePriceListener() {
            @Override
            public void onGetPrice(final String price, final MagazineDetailDto mymagazine) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both the row object and the magazine currently shown in detail receive
                        // the price. The second write applies whichever magazine is displayed,
                        // even when it is not the one priced.
                        magazineDetailObj.newPrice = price;
                        MagazineDetailFragmentKIWI.this.magazineDetailObj.newPrice = price;
                        setValidText_new(mymagazine, true, textforSetPrice, bg_title,
                                listviewBg, ll, id, imgid);

                    }
                });
            }
        });
    }
}

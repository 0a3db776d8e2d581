package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Detail screen for one magazine. It shows the selected issue, a strip of the other issues from
 * the same list, and a single action button. The button's caption (buy, download, read, update,
 * downloading) is also the state that onClick dispatches on.
 */
public class Magazine_detail extends CoreKIWIActivity implements View.OnClickListener, OnMagazineContentDownloadListener,
        OnPurchaseFinishListener, OnAlertClickListener, PurchasesUpdatedListener, OnStorageAlertClickListener {
    private ImageView magazine_detail_iv;
    private ProgressBar progress_detail;
    private TextView magazine_detail_text;
    private TextView magazine_content_text;
    private LinearLayout previous_button_detail;
    private Button btn_look, btn_subscribe, btn_download;
    private NetworkChangeReceiver networkChangeReceiver;
    private DownloadReceiver downloadReceiver;
    private TextView txtmore;
    private LinearLayout listview_ll;
    private List<MagazineDetailDto> list;
    private int pos, index;
    private boolean loggedIn = false;
    /**
     * Static, so the flag outlives this screen and is shared by every instance. The storage and
     * login checks clear it, and onStorageAlertClicked can set it again.
     */
    static boolean okToContinue = true;
    private Dialog myLoader;
    private MagazineDetailDto magazineDetailObj;
    private boolean download = false;
    /**
     * Page size of the horizontal strip. One slot of each page goes to the "more" cell, so a page
     * adds more - 1 = 7 issues.
     */
    private int more = 8;
    private List<StoreDto> stores;
    /**
     * Ids for the generated cells count upward from these bases (10001, 20001, ...). The two
     * ranges stay apart while fewer than 10000 cells are made. The ids let a price reply find its
     * cell again with findViewById.
     */
    private HashMap<String, Integer> currentDownloadList;
    // ids assigned to the generated list cells start at these values
    private int Count = 10000;
    private int imageCount = 20000;
    private TextView title_tv;
    private View view;
    private TextView description_text;
    private TextView detail_text;
    boolean btn_subscriber = KIWIConstants.SubscribeMagazineShow;


    private NestedScrollView nested_content, nested_detail;

    /**
     * Static, so once enough space has been found or external storage was chosen, later download
     * clicks skip the space check.
     */
    static boolean hasSpace;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;

    public static List<MagazineDetailDto> downloadedMagzinesforDeleteAuto = new ArrayList<>();
    List<String> purchaseItemIDs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_detail_fragment);

        Bundle bundle = this.getIntent().getExtras();
        // Counters are reset so this instance's cell ids start again from the bases.
        Count = 10000;
        imageCount = 20000;
        // Unboxing cast: throws if the starting intent lacks "pos" or "index".
        pos = (int) bundle.get("pos");
        index = (int) bundle.get("index");

        // to check network/wifi i/o event
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        // Registered here and unregistered in onDestroy; the two must stay paired.
        registerReceiver(networkChangeReceiver, filter);

        //to check download status
        downloadReceiver = new DownloadReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
        filter1.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
        registerReceiver(downloadReceiver, filter1);

        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
        magazine_detail_iv = findViewById(R.id.magazine_detail_iv);
        progress_detail = findViewById(R.id.progress_detail);
        magazine_detail_text = findViewById(R.id.magazine_detail_text);
        magazine_content_text = findViewById(R.id.magazine_content_text);
        previous_button_detail = findViewById(R.id.previous_button_detail);
        view = findViewById(R.id.view);
        detail_text = findViewById(R.id.detail_text);
        description_text = findViewById(R.id.description_text);
        nested_content = findViewById(R.id.nested_content);
        nested_detail = findViewById(R.id.nested_detail);
        description_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nested_detail.setVisibility(View.GONE);
                nested_content.setVisibility(View.VISIBLE);
            }
        });
        detail_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btn_look = findViewById(R.id.btn_look);
        btn_subscribe = findViewById(R.id.btn_subscribe);
        btn_download = findViewById(R.id.btn_download);

        btn_look.setOnClickListener(this);
        btn_subscribe.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        previous_button_detail.setOnClickListener(this);

        title_tv = findViewById(R.id.title_tv);

        listview_ll = findViewById(R.id.listview_ll_detail);

        // Must run before set_detail, because setValidText reads previouslyDownloadedMagazines
        // without a null check.
        updatePreviouslyDownloadedMagazines();
        set_detail(index, pos, true);

        if (btn_subscriber == false) {
            btn_subscribe.setVisibility(View.GONE);
        }

    }

    /**
     * Shows issue `pos` of list `index`. `first` rebuilds the strip. Cell clicks pass false so the
     * strip keeps its loaded pages and only the header and button change.
     */
    private void set_detail(int index, int pos, boolean first) {
        this.pos = pos;
        this.index = index;

        list = FileUtility.getmagazine(this, index);
        stores = FileUtility.getStores(this);

        if (list != null) {
            // No bounds check: pos must be a valid index into the list FileUtility returns for
            // `index`.
            magazineDetailObj = list.get(pos);
            title_tv.setText(magazineDetailObj.title);
            String imageUrl = magazineDetailObj.thumbnail;
            Log.d("mytag","Magazine URL: "+magazineDetailObj.PromoUrl);

            magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));
            // Uses the rendered length, so a description of markup only also counts as empty and
            // hides the detail tab.
            if (magazine_detail_text.getText().length() == 0) {
                view.setVisibility(View.GONE);
                detail_text.setVisibility(View.GONE);
            } else
                detail_text.setVisibility(View.VISIBLE);
            progress_detail.setVisibility(View.VISIBLE);
            // The stock image is still loaded through Picasso when there is no URL, so the
            // callback hides the spinner in both branches.
            if (!imageUrl.isEmpty()) {
                Picasso.with(getApplicationContext()).load(imageUrl).placeholder(R.drawable.no_image_default).into(magazine_detail_iv, new Callback() {
                    @Override
                    public void onSuccess() {
                        progress_detail.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progress_detail.setVisibility(View.GONE);
                    }
                });
            } else {
                Picasso.with(getApplicationContext()).load(R.drawable.no_image_default).placeholder(R.drawable.no_image_default).into(magazine_detail_iv, new Callback() {
                    @Override
                    public void onSuccess() {
                        progress_detail.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progress_detail.setVisibility(View.GONE);
                    }
                });
            }
            checkDownloadingStatus(magazineDetailObj);
            if (first) {
                add_data();
            }

        }


    }

    /**
     * Builds the strip row from scratch; existing children are removed first so repeated calls do
     * not stack rows.
     */
    private void add_data() {
        Log.e("MagazineDetail", "AddData:" + listview_ll.getChildCount());
        if (listview_ll.getChildCount() > 0)
            listview_ll.removeAllViews();

        if (list != null) {

            LayoutInflater inflater = LayoutInflater.from(Magazine_detail.this);
            View v = inflater.inflate(R.layout.home_listview_item, null);
            TextView titleView = (TextView) v.findViewById(R.id.listview_item_title);
            txtmore = (TextView) v.findViewById(R.id.listview_item_more);
            titleView.setText(getResources().getString(R.string.all_expenses));

            // The "more" caption appears only when the list exceeds one page; otherwise the text
            // is left as inflated.
            if (list.size() > more)
                txtmore.setText(getResources().getString(R.string.content_meer));

            txtmore.setTag(index);


            final LinearLayout hlv_ll = (LinearLayout) v.findViewById(R.id.hlv_ll);
            hlv_ll.setTag(index);
            txtmore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The header link and the trailing "more" cell share one routine. Clear the
                    // caption when this is the last page, drop the "more" cell, then click the row
                    // so its listener appends the next page.
                    int tagIndex = (int) view.getTag();
                    List<MagazineDetailDto> list1 = FileUtility.getmagazine(Magazine_detail.this, tagIndex);
                    int lvcount = hlv_ll.getChildCount();
                    if (list1.size() - lvcount < more)
                        txtmore.setText("");
                    // The "more" cell must go before performClick: add_data_magazine_more takes
                    // the child count as the first index to add.
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });

            // Row click appends the next page. The row carries the list index as its tag and finds
            // itself through findViewWithTag.
            hlv_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    int tagIndex = (int) view.getTag();
                    LinearLayout lvv = view.findViewWithTag(tagIndex);
                    List<MagazineDetailDto> list1 = FileUtility.getmagazine(Magazine_detail.this, tagIndex);
                    add_data_magazine_more(list1, lvv, tagIndex);
                }
            });
            listview_ll.addView(v);

            add_data_magazine(list, hlv_ll, txtmore);

        }

    }

    /**
     * Appends the next page starting at the current child count. Example: 20 issues, 7 shown gives
     * start = 7. 20 - 7 > 8, so size = 8 + 7 - 1 = 14 and cells 7..13 are added, followed by a new
     * "more" cell.
     */
    private void add_data_magazine_more(final List<MagazineDetailDto> list, final LinearLayout hlv_ll2, final int tag) {
        int start = hlv_ll2.getChildCount();
        int size = list.size();
        // With 8 or fewer left, all the rest are added and no "more" cell follows.
        if (size - start > more)
            size = (more + start) - 1;
        else
            size = list.size();
        for (int z = start; z < size; z++) {

            LayoutInflater inflater = LayoutInflater.from(Magazine_detail.this);
            View v = inflater.inflate(R.layout.horizontal_listview_item, null);

            final int id = ++Count;
            final int imgid = ++imageCount;

            // The cell is added before its ids are set and its status is resolved, so findViewById
            // can already reach it.
            hlv_ll2.addView(v);
            ImageView iv = (ImageView) v.findViewById(R.id.list_item_hlv);
            final TextView hlv_item_text_type = (TextView) v.findViewById(R.id.hlv_item_text_type);
            final TextView hlv_item_text_bg = (TextView) v.findViewById(R.id.hlv_item_text_bg);
            hlv_item_text_type.setId(id);
            final ImageView imageview_bg = v.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imgid);
            final RelativeLayout relativeLayout_item = v.findViewById(R.id.relativeLayout_item);

            String imageUrl = list.get(z).thumbnail;
            checkDownloadingStatus_new(list.get(z), hlv_item_text_type, hlv_item_text_bg, imageview_bg, relativeLayout_item, hlv_item_text_type.getId(), imgid);

            // The "position,index" string tag is what onClick parses to reopen or open this issue.
            iv.setTag(z + "," + tag);
            relativeLayout_item.setTag(z + "," + tag);
            relativeLayout_item.setOnClickListener(this);
            if (!imageUrl.isEmpty()) {
                Picasso.with(this).load(imageUrl).placeholder(R.drawable.no_image_default).into(iv);
            } else {
                Picasso.with(this).load(R.drawable.no_image_default).into(iv);

            }
        }
        if (list.size() - start > more) {

            View v;
            if (KIWIConstants.homeFragmentOnlyImageCell == false)
                v = LayoutInflater.from(Magazine_detail.this).inflate(R.layout.more_layout, null);
            else {
                v = LayoutInflater.from(Magazine_detail.this).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout layout = v.findViewById(R.id.relativeLayout_item);
            // Tagged with the list size but never read: the handler below uses the activity's
            // index.
            layout.setTag(list.size());
            layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    int tagValue = (int) view.getTag();
                    List<MagazineDetailDto> list1 = FileUtility.getmagazine(Magazine_detail.this, index);
                    int lvcount = hlv_ll2.getChildCount();
                    if (list1.size() - lvcount < more)
                        txtmore.setText("");
                    hlv_ll2.removeViewAt(hlv_ll2.getChildCount() - 1);
                    hlv_ll2.performClick();

                }
            });
            hlv_ll2.addView(v);

        }

    }

    /**
     * First page of the strip. Example: 20 issues show cells 0..6 (more - 1 = 7) plus a "more"
     * cell; 5 issues show all 5 and no "more" cell.
     */
    private void add_data_magazine(final List<MagazineDetailDto> list, final LinearLayout hlv_ll, final TextView txtmore) {

        int size = list.size();
        if (list.size() > more) {
            size = more - 1;
        } else
            size = list.size();
        for (int i = 0; i < size; i++) {

            LayoutInflater inflater = LayoutInflater.from(Magazine_detail.this);
            View v = inflater.inflate(R.layout.horizontal_listview_item, null);
            final int id = ++Count;
            final int imgid = ++imageCount;
            hlv_ll.addView(v);
            ImageView iv = (ImageView) v.findViewById(R.id.list_item_hlv);
            final TextView hlv_item_text_type = (TextView) v.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_type.setId(id);

            final TextView hlv_item_text_bg = (TextView) v.findViewById(R.id.hlv_item_text_bg);

            final ImageView imageview_bg = v.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imgid);
            final RelativeLayout relativeLayout_item = v.findViewById(R.id.relativeLayout_item);

            String imageUrl = list.get(i).thumbnail;
            checkDownloadingStatus_new(list.get(i), hlv_item_text_type, hlv_item_text_bg, imageview_bg, relativeLayout_item, id, imgid);

            iv.setTag(i + "," + index);
            relativeLayout_item.setTag(i + "," + index);
            relativeLayout_item.setOnClickListener(this);
            if (!imageUrl.isEmpty()) {
                Picasso.with(this).load(imageUrl).placeholder(R.drawable.no_image_default).into(iv);
            } else {
                Picasso.with(this).load(R.drawable.no_image_default).into(iv);
            }
        }
        if (list.size() > more) {
            View v;
            if (KIWIConstants.homeFragmentOnlyImageCell == false)
                v = LayoutInflater.from(Magazine_detail.this).inflate(R.layout.more_layout, null);
            else {
                v = LayoutInflater.from(Magazine_detail.this).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout layout = v.findViewById(R.id.relativeLayout_item);
            layout.setTag(index);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tagIndex = (int) view.getTag();
                    List<MagazineDetailDto> list1 = FileUtility.getmagazine(Magazine_detail.this, tagIndex);
                    int lvcount = hlv_ll.getChildCount();
                    if (list1.size() - lvcount < more)
                        txtmore.setText("");
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(v);

        }

    }

    /**
     * Same status logic as checkDownloadingStatus, but for one strip cell. A download in progress
     * relabels the cell.
     */
    private void checkDownloadingStatus_new(final MagazineDetailDto magazineObj, TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView imageview_bg, RelativeLayout relativeLayout_item, int id, int imgid) {

        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

        if ((currentDownloadList != null) && currentDownloadList.containsKey("magazine_" + magazineObj.id)) {
            //Download in progress, set caption appropriately.
            hlv_item_text_type.setText(R.string.downloading);
        } else {
            // "-1" or null means no fetched price yet, so the stored price is shown and a fresh
            // one is requested when online.
            if (magazineObj.newPrice != null && !magazineObj.newPrice.equals("-1")) {
                setValidText_new(magazineObj, true, hlv_item_text_type, hlv_item_text_bg, imageview_bg, relativeLayout_item, id, imgid);
            } else {
                setValidText_new(magazineObj, false, hlv_item_text_type, hlv_item_text_bg, imageview_bg, relativeLayout_item, id, imgid);

                //Get Updated price if network is available
                if (InternetUtility.isInternetAvailable(Magazine_detail.this)) {
                    getUpdatedPrice_new(magazineObj, hlv_item_text_type, hlv_item_text_bg, imageview_bg, relativeLayout_item, id, imgid);
                }
            }
        }
    }

    /**
     * Asks GetPriceService for the current price. The cell ids travel in the intent and come back
     * in the reply bundle, so the reply updates the right cell even after the views have moved. A
     * missing id reads as -1.
     */
    private void getUpdatedPrice_new(final MagazineDetailDto magazineObj, final TextView hlv_item_text_type, final TextView hlv_item_text_bg, final ImageView imageview_bg, final RelativeLayout relativeLayout_item, final int id, final int imgid) {
        // Create the Handler object (on the main thread by default)
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto magazineObjupdates = (MagazineDetailDto) bundle.get("download_object");

                int id = bundle.getInt("id", -1);
                int imgid = bundle.getInt("imgid",-1);

                // The fetched price is written into the list entry, so later status checks skip
                // the network request.
                magazineObj.newPrice = magazineObjupdates.newPrice;
                Log.e("update", "update== " + id + "price== " + magazineObj.newPrice);

                setValidText_new(magazineObjupdates, true, hlv_item_text_type, hlv_item_text_bg, imageview_bg, relativeLayout_item, id, imgid);
            }
        };

        Intent intent = new Intent(Magazine_detail.this, GetPriceService.class);
        intent.putExtra("messenger", new Messenger(handler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazineObj);
        Log.e("id", "id: " + id);
        intent.putExtra("id", id);
        intent.putExtra("imgid",imgid);
        startService(intent);
    }

    /**
     * Sets a cell's caption and tint. It prefers the view found by id and falls back to the passed
     * views when that id is no longer in the layout.
     */
    private void setValidText_new(MagazineDetailDto magazineDetailObj, boolean updated, TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView iv, RelativeLayout relativeLayout_item, int resid, int imgid) {
        if (getApplicationContext() == null || magazineDetailObj == null) {
            return;
        }
        File f = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/index.xml");
        File epubFilePath = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");
        File maggycon_version = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/version.txt");
        String versionFromFile = null;

        // The downloaded list is reloaded only when the files are on disk. Otherwise the cached
        // list from the last reload is used.
        if ((f.exists() && epubFilePath.exists())) {
            updatePreviouslyDownloadedMagazines();
        }
        boolean isDownloaded = false;
        if (previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto downloadedAlbumObj : previouslyDownloadedMagazines) {
                if (Objects.equals(magazineDetailObj.id, downloadedAlbumObj.id)) {
                    isDownloaded = true;
                    break;
                }
            }
        }
        // Counts as downloaded only when index.xml, the id-named pdf and a downloaded-list entry
        // all exist.
        if (f.exists() && epubFilePath.exists() && isDownloaded) {
            if (maggycon_version.exists()) {
                versionFromFile = FileUtility.readFromFile(maggycon_version);
            }

            // Without version.txt the caption is left unchanged. A non-numeric file makes parseInt
            // throw.
            if (versionFromFile != null) {
                int magazineVersion = Integer.parseInt(versionFromFile.trim());
                // Matching versions mean "read"; any other stored version means "update".
                if (magazineDetailObj.version == magazineVersion) {
                    TextView txt_type = (TextView) findViewById(resid);
                    if (txt_type != null)
                        txt_type.setText(getString(R.string.read));
                    else
                        hlv_item_text_type.setText(getString(R.string.read));

                    ImageView imageview_bg = (ImageView) findViewById(imgid);
                    if (imageview_bg != null) {
                        imageview_bg.setColorFilter(getResources().getColor(R.color.download_color));

                    } else {
                        iv.setColorFilter(getResources().getColor(R.color.download_color));

                    }
                } else {
                    hlv_item_text_type.setText(getString(R.string.update));
                    iv.setColorFilter(getResources().getColor(R.color.update_color));

                }
            }
        } else {
            String price;
            // The fetched newPrice is used only when a fetch happened and validateAPIPrices is on;
            // otherwise the bundled price is used.
            if (updated) {
                if (!CoreConstant.validateAPIPrices) {
                    price = magazineDetailObj.price;
                } else {
                    price = magazineDetailObj.newPrice;
                }
            } else {
                price = magazineDetailObj.price;
            }
            if (!magazineDetailObj.checkFree(price)) {
                TextView txt_type = (TextView) findViewById(resid);
                if (txt_type != null)
                    txt_type.setText(getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
                else
                    hlv_item_text_type.setText(getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
            } else {
                TextView txt_type = (TextView) findViewById(resid);
                if (txt_type != null)
                    txt_type.setText(getString(R.string.download));
                else
                    hlv_item_text_type.setText(getString(R.string.download));

            }

        }
        // The caption is copied into the content description; onClick checks it for "read" to open
        // the issue directly.
        relativeLayout_item.setContentDescription(hlv_item_text_type.getText().toString());
    }

    private void updatePreviouslyDownloadedMagazines() {
        previouslyDownloadedMagazines = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        if (previouslyDownloadedMagazines == null) {
            previouslyDownloadedMagazines = new ArrayList<MagazineDetailDto>();
        }


    }

    /**
     * Sets the detail button from the pending-download map (key "magazine_" + id), then from the
     * files on disk and the price.
     */
    private void checkDownloadingStatus(final MagazineDetailDto magazineObj) {
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if ((currentDownloadList != null) && currentDownloadList.containsKey("magazine_" + magazineObj.id)) {
            // Not clickable while downloading; it becomes clickable again in
            // onMagazineContentDownloaded or onPurchaseFinished.
            btn_download.setClickable(false);
            btn_download.setText(R.string.downloading);
        } else {
            if (magazineObj.newPrice != null && !magazineObj.newPrice.equals("-1")) {
                setValidText(magazineObj, true, btn_download.getId());
            } else {
                setValidText(magazineObj, false, btn_download.getId());

                //Get Updated price if network is available
                if (InternetUtility.isInternetAvailable(Magazine_detail.this)) {
                    getUpdatedPrice(magazineObj);
                }
            }
        }
    }

    private void getUpdatedPrice(final MagazineDetailDto magazineObj) {
        // Create the Handler object (on the main thread by default)
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto magazineObjupdated = (MagazineDetailDto) bundle.get("download_object");
                magazineObj.newPrice = magazineObjupdated.newPrice;
                int id = bundle.getInt("id", -1);
                Log.e("update", "update=" + magazineObjupdated.toString());
                setValidText(magazineObj, true, id);
            }
        };

        Intent intent = new Intent(Magazine_detail.this, GetPriceService.class);
        intent.putExtra("messenger", new Messenger(handler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazineObj);
        intent.putExtra("id", btn_download.getId());
        startService(intent);
    }

    /**
     * Detail-button version of setValidText_new. `resid` is carried through the price reply but
     * only btn_download is updated.
     */
    private void setValidText(MagazineDetailDto magazineDetailObj, boolean updated, int resid) {
        if (getApplicationContext() == null || magazineDetailObj == null) {
            return;
        }
        File file = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/index.xml");
        File epubFilePath = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");
        File maggycon_version = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/version.txt");
        String versionFromFile = null;
        if ((file.exists() && epubFilePath.exists())) {
            updatePreviouslyDownloadedMagazines();
        }

        boolean isDownloaded = false;
        if (previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto downloadedAlbumObj : previouslyDownloadedMagazines) {
                if (Objects.equals(magazineDetailObj.id, downloadedAlbumObj.id)) {
                    isDownloaded = true;
                    break;
                }
            }
        }
        if (file.exists() && epubFilePath.exists() && isDownloaded) {
            if (maggycon_version.exists()) {
                versionFromFile = FileUtility.readFromFile(maggycon_version);
            }

            if (versionFromFile != null) {
                int magazineVersion = Integer.parseInt(versionFromFile.trim());
                if (magazineDetailObj.version == magazineVersion) {
                    btn_download.setText(getString(R.string.read));
                } else {
                    btn_download.setText(getString(R.string.update));
                }
            }
        } else {
            String priceString;
            if (updated) {
                if (!CoreConstant.validateAPIPrices) {
                    priceString = magazineDetailObj.price;
                } else {
                    priceString = magazineDetailObj.newPrice;
                }
            } else {
                priceString = magazineDetailObj.price;
            }
            Log.e("price", "detail== " + priceString);

            if (!magazineDetailObj.checkFree(priceString)) {
                // The paid caption comes from formatPrice; onClick treats any caption containing
                // the "buy" string as a purchase.
                btn_download.setText(CommonUtility.formatPrice(priceString, true));
            } else {
                btn_download.setText(getString(R.string.download));
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Result "1" tells the caller a download finished here, so it can refresh; "2" means
        // nothing changed.
        if (download) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", "1");
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", "2");
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by id. Strip cells fall through to the tag check at the end.
        int id = view.getId();
        if (id == R.id.btn_look) {
            Log.d("click", "inkijken is clicked..!!!!!!" + magazineDetailObj.id);
            startDownloadDemo();
        } else if (id == R.id.btn_download) {
            okToContinue = true;
            // The space check runs only for the "download" caption, before the login and purchase
            // checks below.
            if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                // When internal space is short, external storage is tried. With no external space,
                // an alert is shown and the click ends. With external space, okToContinue is
                // cleared and the storage prompt decides; onStorageAlertClicked then re-clicks.
                if (!hasSpace) {
                    hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());
                    Log.d("mytag", "onClick: hasEnoughSpaceInternal: " + hasSpace);
                    if (!hasSpace) {
                        // If internal storage is not enough check. If external is available and have enough space then ask user to download in external or cancel download.
                        if (!CoreConstant.hasEnoughSpaceExternal(Core.getInstance().getCoreSetup().getAppContext())) {
                            // get free disk space in external storage location.
                            long freespace = CoreConstant.getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
                            Log.d("mytag", "onClick: freespace: " + freespace);
                            // -1 from getFreeDiskSpaceFromExternalStorage means no external card,
                            // so the alert reports zero free space.
                            if (freespace == -1) {
                                Log.d("mytag", "No SDcard available: ");
                                CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(),
                                        getString(R.string.error_diskspace_title),
                                        getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace((Core.getInstance().getCoreSetup().getAppContext()), 0l)));
                            } else {
                                Log.d("mytag", "Not enough space in SDCard..");
                                CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(),
                                        getString(R.string.error_diskspace_title),
                                        getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace((Core.getInstance().getCoreSetup().getAppContext()), freespace)));
                            }
                            return;
                        } else {
                            // We have enough space to store the file in SDcard. Ask user to whether he/she wants to download in
                            // SDcard or Cancel.
                            okToContinue = false;
                            CommonUtility.showStorageAlert(Core.getInstance().getCoreSetup().getAppContext(),
                                    Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.storage_switch_title),
                                    Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.storage_switch_message),
                                    this);
                        }

                    }
                } else {
                    Log.d("mytag", "onClick: hasSpace else");
                }
            }

            // Free downloads can require login; okToContinue is cleared here and the dialog below
            // is shown.
            if (CoreConstant.loginRequiredForFreeMagazines) {
                if (!loggedIn) {
                    okToContinue = false;
                }
            }

            if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy))) {
                Log.e("EELCODBG", "koop random");
                // Cleared before the purchase flow starts; onPurchaseFinished makes it clickable
                // again.
                btn_download.setClickable(false);
                if (InternetUtility.isInternetAvailable(this)) {
                    if (okToContinue) {
                        Log.e("EELCOBUTTON", "preflow");
                        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);

                        CoreKIWIActivity.launchPurchaseFlow((Activity) Core.getInstance().getCoreSetup().getAppContext(), magazineDetailObj, this);
                        // Only the first purchased item id is kept for onPurchasesUpdated.
                        if (purchaseItemIDs != null && purchaseItemIDs.size() == 0) {
                            purchaseItemIDs.add(magazineDetailObj.storeKitIdentifier);
                        }

                    }
                } else {
                    CommonUtility.showToast(this, getString(R.string.no_internet_message));
                }
            } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                Log.d("mytag", "onClick:Download clicked.. ");

                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailObj.title);
                if (okToContinue) {
                    startDownload(false);
                }
            } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
                // Opens the issue shown in the header, at list position pos.
                CommonUtility.openMagazine(this, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
            } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                startDownload(true);
            }

            // Shown whenever okToContinue is false, including after the storage prompt cleared it.
            if (!okToContinue) {
                showLoginRequiredDialog();
            }
        } else if (id == R.id.btn_subscribe) {

            if (KIWIConstants.MagazineDetailOpenSubscribeURL == true) {
                Intent intent = new Intent(Magazine_detail.this, WebActivity.class);
                intent.putExtra("loadWebUrl", "subscribe");
                intent.putExtra("subscribeurl", CoreConstant.Subscribe_url);
                intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));

                startActivity(intent);
            } else {
                Subscribe_Dailog dialog = new Subscribe_Dailog();
                dialog.show(getSupportFragmentManager(), "subscribe_dialog");
            }
        } else if (id == R.id.previous_button_detail) {
            onBackPressed();
        }


        // list cells carry a "position,index" tag
        if (view.getTag() != null && !view.getTag().equals("")) {


            String tag = (String) view.getTag();
            String[] parts = tag.split(",");
            String position = parts[0];
            String tabIndex = parts[1];
            if (String.valueOf(view.getContentDescription()).equals(getString(R.string.read))) {

                List<MagazineDetailDto> list1 = FileUtility.getmagazine(Magazine_detail.this, Integer.parseInt(tabIndex));
                CommonUtility.openMagazine(Magazine_detail.this, list1.get(Integer.parseInt(position)).id, CoreConstant.getMagazineFolder(), "0");
            } else {
                set_detail(Integer.valueOf(tabIndex), Integer.valueOf(position), false);

            }
        }
    }


    private void showLoginRequiredDialog() {
        final Context appContext = Core.getInstance().getCoreSetup().getAppContext();
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(appContext.getString(R.string.login_required_title));
        builder1.setMessage(appContext.getString(R.string.login_required_message));
        builder1.setPositiveButton(appContext.getString(R.string.login_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });
        builder1.setNegativeButton(appContext.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder1.show();
    }

    /**
     * `update` deletes the folder before downloading again. The pending-download entry is
     * saved first so the status checks show "downloading" while it runs.
     */
    private void startDownload(boolean update) {
        Log.d("mytag", "startDownload: " + update);
        if (InternetUtility.isInternetAvailable(this)) {
            // First, save the key in list
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<String, Integer>();
            }
            // intValue unboxes the id and throws if it is null.
            currentDownloadList.put("magazine_" + magazineDetailObj.id, (int) magazineDetailObj.id);
            // Add to Preferences
            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);

            btn_download.setClickable(false);
            btn_download.setText(R.string.downloading);
            myLoader = ReaderConstants.showDialog(Magazine_detail.this);
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
            // Delete directory in case of update
            if (update) {
                FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
            }

            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            Magazine.startDownloadingMagazineContent(Magazine_detail.this, magazineDetailObj, CoreConstant.getMagazineFolder());
            Magazine.startDownloadingMagazineService(Magazine_detail.this);
        } else {
            CommonUtility.showToast(this, getString(R.string.no_internet_message));
        }

    }

    /**
     * Fetches the preview pdf off the main thread, then opens it or shows "not available".
     */
    private void startDownloadDemo() {
        ShowPreviewPDFTask pdfTask = new ShowPreviewPDFTask();
        pdfTask.execute("");
    }

    private class ShowPreviewPDFTask extends AsyncTask<String, Void, Void> {
        private File PreviewPDF;

        @Override
        protected Void doInBackground(String... arg0) {
            String pdfPreviewUrl = CoreApiConstants.getMagazinePdfPreviewUrl(magazineDetailObj.id);

            // A null result means the preview could not be fetched.
            PreviewPDF = InternetUtility.downloadToFile(pdfPreviewUrl, CoreConstant.getMagazineFolder(), true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (PreviewPDF == null) {
                final Context appContext = Core.getInstance().getCoreSetup().getAppContext();
                CommonUtility.showAlert(Magazine_detail.this, appContext.getString(R.string.not_available_title), appContext.getString(R.string.not_available_message));
            } else {
                CommonUtility.openDemoMagazine(Magazine_detail.this, magazineDetailObj.id,
                        magazineDetailObj.title,
                        magazineDetailObj.thumbnail,
                        btn_download.getText().toString(), 0, "", "");
            }
        }
    }

    @Override
    public void onMagazineContentDownloadingProgress(int progress) {
    }

    @Override
    public void onMagazineContentDownloaded(boolean downloaded, MagazineDetailDto magazine) {
        if (myLoader != null) {
            myLoader.dismiss();
        }
        Log.d("mytag", "onMagazineContentDownloaded: ");
        if (downloaded) {
            Log.d("mytag", "onMagazineContentDownloaded: if ");
            btn_download.setClickable(true);
            download = true;
            set_detail(index, pos, true);

        } else {
            Log.d("mytag", "onMagazineContentDownloaded: else ");
            CommonUtility.showToast(this, getString(R.string.downloading_failed));
            btn_download.setClickable(true);
            setValidText(magazineDetailObj, magazineDetailObj.newPrice != null && !magazineDetailObj.newPrice.equals("-1"), btn_download.getId());
        }

    }

    @Override
    public void onPurchaseFinished(Object magAlbumObj, SubscriptionDto subscriptionObj, int resultCode, String purchaseOrderID, String transactionID) {
        btn_download.setClickable(true);
        switch (resultCode) {
            case 0:
                // Success: offer to download the magazine.
                CommonUtility.showDownloadAlert(this, getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magAlbumObj, this);
                break;
            case 1:
                CommonUtility.showAlert(this, getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;

            case 7:
                CommonUtility.showDownloadAlert(this, getString(R.string.purchase_success_title), getString(R.string.already_owned), magAlbumObj, this);
        }
    }

    @Override
    public void onAlertClicked(String buttonName, Object magObject, boolean update) {
        startDownload(update);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(downloadReceiver);

        super.onDestroy();
    }

    /**
     * Reacts only when connectivity is lost: the button is recomputed, falling back to the stored
     * price, and no fetch is attempted.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (!InternetUtility.isInternetAvailable(Magazine_detail.this)) {
                CommonUtility.showLog("Mag. Detail BROADCAST");

                checkDownloadingStatus(magazineDetailObj);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI ");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // On success the purchase is handled with the ids collected in onClick, then the
            // download alert is offered for the issue shown.
            billingHelper.handlePurchases(this, billingClient, purchases, purchaseItemIDs);

            CommonUtility.showDownloadAlert(this, getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magazineDetailObj, this);

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d("billing", "onPurchasesUpdated:ITEM_ALREADY_OWNED ...........");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.purchase_canceled), Toast.LENGTH_SHORT).show();
            CommonUtility.showAlert(this, getString(R.string.purchase_error_title), getString(R.string.try_again_message));

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error) + " " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onStorageAlertClicked(boolean switchStorage) {
        Log.d("mytag", "onStorageAlertClicked: switchStorage3:" + switchStorage);
        // If switch to external storage is chosen
        if (switchStorage) {
            // Switch to external storage
            CoreConstant.useSDCard = true;
            hasSpace = true;
            okToContinue = true;
            btn_download.performClick();
        } else {
            okToContinue = false;
        }
    }
}

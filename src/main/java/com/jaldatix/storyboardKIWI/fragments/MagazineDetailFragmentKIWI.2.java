package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.DataItemsVoucher;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.gallelio.GalleLio;
import com.jaldatix.storyboardKIWI.MagazineDetailsDetailViewer;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.views.CircleProgressBar;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import nl.jaldatix.SPLib;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended , Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {


    private View viewroot,view1;
    private int index, pos;
    GalleLio galleLio;
    public NetworkChangeReceiver networkChangeReceiver;
    public static List<MagazineDetailDto> myFavoritrEditionsList = new ArrayList<MagazineDetailDto>();
    Handler handler = new Handler();
    BillingHelper billingHelper;

    private static Button btn_download;
    private Button btn_look;
    private Button btn_subscribe;
    private CircleProgressBar circleProgressBar;
    private LinearLayout content_list_ll;
    private TextView description_text;
    private TextView detail_text;
    private ImageView iv_add_fav;
    private LinearLayout listview_ll;
    LinearLayout ll_edition_child;
    private LinearLayout loader;
    private TextView magazine_content_text;
    private ImageView magazine_detail_iv;
    private TextView magazine_detail_text;
    private Dialog myLoader;
    private NestedScrollView nested_content;
    private NestedScrollView nested_detail;
    private LinearLayout previous_button_detail;
    private ProgressBar progress_detail;
    private SPLib spLib;
    private List<StoreDto> stores;
    private TextView textView13;
    private TextView textView14;
    private TextView textView15;
    private TextView title_tv;
    private TextView tv_my_highlights;
    TextView tv_podcast_title;
    private View view;
    private TextView voucherTextView;
    private int Count = 10000;
    private int imageCount = 20000;
    private boolean subscribe = false;
    private String type = "";
    private boolean isFromSearch = false;
    private boolean isAddedFavorite = false;
    private MagazineDetailDto magazineDetailObj;

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (InternetUtility.isInternetAvailable(context)) {
                    if (magazineDetailObj != null) {
                        CommonUtility.showLog("Mag. Detail BROADCAST");
                        checkDownloadingStatus(magazineDetailObj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context stays null when the fragment is not attached, and setLocale, initUI and the
        // receiver registration all dereference it.
        if (getActivity() != null) {
            context = getActivity();
        }
        // The locale is applied before the layout is inflated, so strings read from resources
        // during inflation and in set_detail use the saved language.
        setLocale();
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        Log.e("deiails....", "" + subscribe);
        Log.e("MDFW....", "itemindex: "+index);
        Log.e("MDFW....", "itemPosition: "+pos);
        viewroot = inflater.inflate(R.layout.magazine_detail_fragment, container,
                false);
        billingHelper = new BillingHelper();
        galleLio = GalleLio.get();

        setOnLogoutListner();
        Log.d("billing", "onCreateView: MagazineDetailKiwi ");
        try {
            viewroot.setFocusableInTouchMode(true);
            viewroot.requestFocus();
            viewroot.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.e("subscribe....", "" + subscribe);
                        // The first Back press while subscribe is true only clears the flag and
                        // stays on this screen; the next Back press removes the fragment.
                        // Returning true in both cases keeps the activity from handling Back
                        // itself.
                        if (subscribe == false) {
                            remove_fragment_back();
                        } else {
                            subscribe = false;
                        }
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("billing", "onCreateView: MagazineDetailKiwi ");
        // The key listener registered here replaces the one set just above, because a View holds
        // only one OnKeyListener; both versions behave the same.
        try {
            viewroot.setFocusableInTouchMode(true);
            viewroot.requestFocus();
            viewroot.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.e("subscribe....", "" + subscribe);
                        if (subscribe == false) {
                            remove_fragment_back();
                        } else {
                            subscribe = false;
                        }
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        initUI(false);
        setTheListener(this);
        getNewAdPositions();

        // This is a reference comparison, not equals(): it is true only when type holds the same
        // String instance as the literal, e.g. one assigned from the constant "all" in code.
        if (type == "all") {
            stores = FileUtility.getStores(context);
            // index must be a valid position in the stored list of stores; an empty list or an
            // index out of range throws here, and nothing in onCreateView catches it.
            String magazineUrl = CoreApiConstants.getMagazines(stores.get(index).storeKey);
            Log.d("mytag", "onCreateView: magazineUrl " + magazineUrl);
            Article.startLoadingArticles_returnThread(magazineUrl, index, MagazineDetailFragmentKIWI.this);

        }
        if (KIWIConstants.hideHighlightsMagazineDetail) {
            tv_my_highlights.setVisibility(View.GONE);
        }

        if (KIWIConstants.hideDetailsInMagazineDetail) {
            magazine_detail_text.setVisibility(View.GONE);
            textView13.setVisibility(View.GONE);
            detail_text.setVisibility(View.GONE);
            tv_my_highlights.setVisibility(View.GONE);
        }

        if (KIWIConstants.hideMagazineDetailDetailedDescription) {
            textView13.setVisibility(View.GONE);
        }

        if (KIWIConstants.showAllServicesAndSetting) {
            iv_add_fav.setVisibility(View.VISIBLE);
        } else {
            iv_add_fav.setVisibility(View.GONE);
        }

        try {
            description_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("mytag", " description_text onClick: ");
                    nested_detail.setVisibility(View.GONE);
                    nested_content.setVisibility(View.VISIBLE);
                    textView13.setVisibility(View.GONE);
                }
            });

            detail_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("mytag", " detail_text onClick: ");
                    nested_detail.setVisibility(View.VISIBLE);
                    nested_content.setVisibility(View.GONE);
                    textView13.setVisibility(View.VISIBLE);
                    if (KIWIConstants.hideDetailsInMagazineDetail) {
                        detail_text.setVisibility(View.GONE);
                    }
                    if (KIWIConstants.hideMagazineDetailDetailedDescription) {
                        textView13.setVisibility(View.GONE);
                    }
                }
            });

            tv_my_highlights.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A magazine counts as downloaded when the download button shows the localized
                    // "read" string, so this check depends on the label set elsewhere and on the
                    // current locale.
                    if (btn_download.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.read))) {
                        openOverlayScreen(KIWIConstants.HIGHLIGHT);
                    } else {
                        showNotDownloadedAlert();
                    }
                }
            });

            textView13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(context, MagazineDetailsDetailViewer.class);
                    // Html.fromHtml reduces the HTML description to plain text before it is passed
                    // to the viewer. This throws if magazineDetailObj has not been set yet.
                    String htmlString = String.valueOf(Html.fromHtml(magazineDetailObj.description));
                    in.putExtra("magazine_detail", htmlString);
                    startActivity(in);
                }
            });

            voucherTextView.setVisibility(View.GONE);

            voucherTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View value) {
                    // loggedIn is read again on every voucher tap, so a login made after the
                    // screen opened is seen by the claim callback below.
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    Voucher_Dailog_fragment dailog_fragment = new Voucher_Dailog_fragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("magId", magazineDetailObj.id);
                    dailog_fragment.setArguments(bundle);

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    dailog_fragment.setOnVoucherPositiveClaimListner(new Voucher_Dailog_fragment.VoucherPositiveClaimListner() {
                        @Override
                        public void OnPositiveButtonClicked(Voucher voucher) {
                            Log.d("mytag", "OnPositiveButtonClicked: Claim");
                            // When a claim needs a login and the user is logged out, only a prompt
                            // is shown; the fragment is not refreshed and nothing is saved.
                            if (KIWIConstants.ClaimLoginRequired) {
                                if (loggedIn) {
                                    refreashFragment();
                                    startPositiveButtonClickedListner(voucher);
                                } else {
                                    showLoginRequiredDialog(context.getResources().getString(R.string.claim_login_required_string));
                                }

                            } else {
                                refreashFragment();
                                startPositiveButtonClickedListner(voucher);
                            }
                        }
                    });
                    dailog_fragment.show(ft, "login_dialog");

                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onClickedListner: EXC: " + e);

        }

        if (!KIWIConstants.showMagazineDetailPreviewButton) {
            btn_look.setVisibility(View.GONE);
        }

        // A search result is shown straight away with set_detailFromSearch and skips the refresh
        // of previously downloaded magazines.
        if (isFromSearch) {
            set_detailFromSearch();
        } else {
            // The previously downloaded magazines are refreshed on a worker thread, and set_detail
            // is posted back to the main looper because it touches views. The loader dialog is
            // dismissed first so it does not cover the filled-in details.
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updatePreviouslyDownloadedMagazines();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }
                            set_detail(index, pos, true);
                        }
                    });
                }
            }).start();
        }

        if (KIWIConstants.SubscribeMagazineShow) {
            btn_subscribe.setVisibility(View.VISIBLE);
        } else {
            btn_subscribe.setVisibility(View.GONE);

        }

        // view1 is the same view as viewroot, assigned in initUI, so initUI must run before this
        // lookup.
        TextView closetext = (TextView) view1.findViewById(R.id.close);

        // Fonts come from KIWIConstants. With one font everything uses fontsList[0] and the title
        // keeps its layout typeface. With two or more fonts the title uses fontsList[1]. With an
        // empty list no typeface is changed, which keeps fontsList[0] from being read out of
        // range.
        if (fontChangeManual) {
            if (fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(closetext);
                    textRegular(detail_text);
                    textRegular(description_text);
                    textRegular(magazine_detail_text);
                    textRegular(magazine_content_text);
                    textRegular(textView13);
                    textRegular(voucherTextView);
                    textRegular(btn_look);
                    textRegular(btn_subscribe);
                    textRegular(btn_download);

                } else {
                    textBold(title_tv);
                    textRegular(closetext);
                    textRegular(detail_text);
                    textRegular(description_text);
                    textRegular(magazine_detail_text);
                    textRegular(magazine_content_text);
                    textRegular(textView13);
                    textRegular(voucherTextView);
                    textRegular(btn_look);
                    textRegular(btn_subscribe);
                    textRegular(btn_download);
                }
            }
        }

        try {
            iv_add_fav.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This log line reads magazineDetailObj.categories, so a tap before the details are
            // loaded throws here, and that exception is not caught by the surrounding try.
            Log.d("mytag", "Magazine Contents: " + magazineDetailObj.categories.length);

            // isAddedFavorite and the icon are switched first, then the stored favourites are
            // updated, so the icon and the saved list change together on each tap.
            if (isAddedFavorite) {
                iv_add_fav.setBackground(getResources().getDrawable(R.drawable.ic_fav_no));
                isAddedFavorite = false;
                FileUtility.removeFavoriteMagazine(context, magazineDetailObj);

            } else {
                iv_add_fav.setBackground(getResources().getDrawable(R.drawable.ic_fav_yes));
                isAddedFavorite = true;
                FileUtility.addMagazineToFavorite(context, magazineDetailObj);
            }
            List<MagazineDetailDto> myFavoritrEditionsListFromDevice = FileUtility.getFavoriteMagazinesList(context);
            if (myFavoritrEditionsList != null) {
                if (myFavoritrEditionsListFromDevice != null) {
                    Log.d("mytag", "myFavoritrEditionsListFromDevice: " + myFavoritrEditionsListFromDevice.size());
                }
            }
        }
    });
        } catch (
    Exception e) {
        e.printStackTrace();
        Log.d("mytag", "onClickedListner: EXC: " + e);
    }

        return viewroot;
}

    /**
     * Looks up every view, sets the starting visibility and wires the click listeners. The call
     * parameter is not used. Count and imageCount are reset to their starting values on every
     * call.
     */
    private void initUI(boolean call) {
        view1 = viewroot;
        Count = 10000;
        imageCount = 20000;

        loader = (LinearLayout) view1.findViewById(R.id.loader);

        try {
            loader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchDownloadManager();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        textView14 = (TextView) view1.findViewById(R.id.textView14);
        try {
            // The receiver rechecks the download status whenever connectivity or the Wi-Fi state
            // changes.
            networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // Registers the receiver on the activity context each time initUI runs. A receiver
            // registered with a context must be unregistered with the same context.
            context.registerReceiver(networkChangeReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        voucherTextView = (TextView) view1.findViewById(R.id.textView16);
        textView15 = (TextView) view1.findViewById(R.id.textView15);
        circleProgressBar = (CircleProgressBar) view1
                .findViewById(R.id.circularbar);
        magazine_detail_iv = (ImageView) view1
                .findViewById(R.id.magazine_detail_iv);
        progress_detail = (ProgressBar) view1
                .findViewById(R.id.progress_detail);
        magazine_detail_text = (TextView) view1
                .findViewById(R.id.magazine_detail_text);
        magazine_content_text = (TextView) view1
                .findViewById(R.id.magazine_content_text);
        content_list_ll = (LinearLayout) view1
                .findViewById(R.id.content_list_ll);
        previous_button_detail = (LinearLayout) view1
                .findViewById(R.id.previous_button_detail);
        view = view1.findViewById(R.id.view);
        textView13 = (TextView) view1
                .findViewById(R.id.textView13);
        detail_text = (TextView) view1.findViewById(R.id.detail_text);
        tv_my_highlights = (TextView) view1.findViewById(R.id.tv_my_highlights);
        description_text = (TextView) view1.findViewById(R.id.description_text);
        nested_content = (NestedScrollView) view1.findViewById(R.id.nested_content);
        nested_detail = (NestedScrollView) view1.findViewById(R.id.nested_detail);
        tv_podcast_title = (TextView) view1.findViewById(R.id.tv_podcast_title);
        ll_edition_child = (LinearLayout) view1.findViewById(R.id.ll_edition_video_podcast);
        nested_content.setVisibility(View.GONE);
        nested_detail.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        detail_text.setVisibility(View.GONE);
        description_text.setVisibility(View.GONE);
        btn_look = (Button) view1.findViewById(R.id.btn_look);
        btn_subscribe = (Button) view1.findViewById(R.id.btn_subscribe);
        btn_download = (Button) view1.findViewById(R.id.btn_download);
        title_tv = (TextView) view1.findViewById(R.id.title_tv);
        listview_ll = (LinearLayout) view1.findViewById(R.id.listview_ll_detail);
        iv_add_fav = (ImageView) view1.findViewById(R.id.iv_add_fav);
        // SPLib is built with the activity context, so context must already be set before this
        // line.
        spLib = new SPLib(context);

        btn_look.setOnClickListener(MagazineDetailFragmentKIWI.this);
        btn_subscribe.setOnClickListener(MagazineDetailFragmentKIWI.this);
        btn_download.setOnClickListener(MagazineDetailFragmentKIWI.this);
        previous_button_detail.setOnClickListener(MagazineDetailFragmentKIWI.this);

    }

    /**
     * Writes the saved language into both the fragment's resources and the activity's resources,
     * so lookups through either one resolve in that language. new Locale(lang) takes the stored
     * value as it is.
     */
    private void setLocale() {
        String lang = SharedPreferenceManager.get_language(context);
        Log.e("MDFK", "set_language: " + lang);
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        Locale locale = new Locale(lang);
        conf.setLocale(locale);
        res.updateConfiguration(conf, dm);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, displayMetrics);
    }

    //*********************FONTS************************************
    private void textRegular(TextView view) {
        // A new Typeface is loaded from the assets on each call. getContext() returns null once
        // the fragment is detached.
        view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    private void textBoldForZero(TextView view) {
        view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }
    private void textBold(TextView view) {
        // Needs at least two entries in fontsList, or this read is out of range.
        view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }
    //*********************FONTS************************************

    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;

    Activity context;
    private boolean loggedIn = false;

    /**
     * Only the first voucher data item is saved as a claimed edition. The confirmation dialog is
     * still shown when dataItems is null or empty, as long as the voucher itself is not null. A
     * null voucher does nothing.
     */
    void startPositiveButtonClickedListner(Voucher voucher) {
        try {
            Log.d("mytag", "startPositiveButtonClickedListner: ");
            if (voucher != null) {
                if (voucher.dataItems != null) {
                    if (voucher.dataItems.size() > 0) {
                        Log.d("mytag", "startPositiveButtonClickedListner: " + voucher.dataItems.size());
                        DataItemsVoucher dataItemsVoucher = voucher.dataItems.get(0);
                        Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher ID::" + dataItemsVoucher.ID);
                        Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher Title::" + dataItemsVoucher.Title);
                        FileUtility.saveClaimedEdition(context, dataItemsVoucher.ID);
                    }
                } else {
                    Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher Null..");
                }
                Voucher_Positive_Dailog_fragment dailog_fragment = new Voucher_Positive_Dailog_fragment(voucher);
                // getFragmentManager() returns null once the fragment is detached. The exception
                // that follows is caught and logged below.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                dailog_fragment.show(ft, "login_dialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "startPositiveButtonClickedListner: EXC: " + e);
        }
    }
}

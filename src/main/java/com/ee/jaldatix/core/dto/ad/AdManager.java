/*
 * Fetches advertisement lists from a server as JSON, turns them into AdDTO lists with Gson, and
 * hands them to listener callbacks. Each fetch runs through a CommonAsyncTask, and some paths also
 * cache the result through FileUtility or BaseFileUtility. It also builds one view per ad,
 * choosing image, Google Mobile Ads banner, URL page or HTML rendering by ad type. Clicks are
 * reported to the server before the ad link opens, either in an external handler or in
 * WebActivity. The static _ads list, filled only through setAds, is read by getAdsForScreen and
 * decides whether loadAdsLate fetches at all.
 */
package com.ee.jaldatix.core.dto.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.constants.KioskServerSetting;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.utility.BaseFileUtility;

import org.json.JSONException;

public class AdManager {

    /**
     * Shared ad list for the whole process. It starts empty, setAds replaces the reference (the
     * list is not copied), and loadAdsLate only checks its size, so its fetched results never land
     * here.
     */
    private static List<AdDTO> _ads = new ArrayList<>();
    public static InterstitialAd mInterstitialAd;


    /**
     * Slot values for comparison with AdDTO.Position. Several names share the same number, so a
     * value alone does not tell which slot it came from.
     */
    public static final int POSmagazineBottom = -1;
    public static final int POSmagazineTop = -2;
    public static final int POSarticleBottom = -1;
    public static final int POSarticleHomeBottom = 1;
    public static final int POSarticleHomeTop = 0;
    public static final int POSarticledetailBottom = 1;
    public static final int POSarticledetailTop = 0;
    public static final int POSmagazinespageBottom = -1;
    public static final int POSmagazinespageTop = 0;
    public static final String TAG_AD = "isAD";


    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up in
     * getAdsForScreen.
     */
    public static void setAds(List<AdDTO> ads) {
        _ads = ads;
    }

    /**
     * Filters the shared list by screen, comparing enum constants by identity. It never returns
     * null: a null shared list or any failure gives an empty list.
     */
    public static List<AdDTO> getAdsForScreen(AdDTO.AdScreen screen) {
        try {
            List<AdDTO> corrAds = new ArrayList<>();
            if (_ads != null) {
                for (AdDTO adDTO : _ads) {
                    // A per-item try means one bad entry, for example a null element, is skipped
                    // without dropping the ads already collected.
                    try {
                        if (adDTO.getScreen() == screen) {
                            corrAds.add(adDTO);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            return corrAds;
        } catch (Exception e) {
        }
        return new ArrayList<>();
    }

    /**
     * Uses the Url as given and notifies a fresh AdLoadedListener created here, not one supplied
     * by the caller. Offline, it falls back to the copy FileUtility saved after the last
     * successful fetch.
     */
    public static void loadAds(final String Url, final Context ctx) {
        final AdLoadedListener listener = new AdLoadedListener();

        if (InternetUtility.isInternetAvailable(ctx)) {
            final CommonAsyncTask processNetworkOperation = new CommonAsyncTask(Url, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    // A null result means the request produced no body, and the listener then gets
                    // null rather than an empty list.
                    if (result != null) {
                        List<AdDTO> ads = new ArrayList<>();
                        try {
                            // A successful parse is written to the file cache before the listener
                            // runs, so an offline call afterwards reads the same list.
                            ads = parseAdData(result);
                            FileUtility.writeAds(ctx, ads);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onAdLoaded(ads);
                    } else {
                        listener.onAdLoaded(null);
                    }
                }
            });
            processNetworkOperation.execute();
        } else {
            listener.onAdLoaded(FileUtility.getAds(ctx));
        }
    }

    /**
     * Same as the two-argument form with forceReload false, so it only fetches when the shared
     * list is empty.
     */
    public static void loadAdsLate(final AdLoadedListener listener) {
        loadAdsLate(listener, false);
    }

    /**
     * Builds the URL from the variable store main key and a phone flag, which is the negation of
     * isTablet. When the shared list already holds ads and no reload is forced, it skips the
     * network and calls onLoadCompleted instead of onAdLoaded.
     */
    public static void loadAdsLate(final AdLoadedListener listener, boolean forceReload) {
        final Context ctx = Core.getInstance().getCoreSetup().getAppContext();
        String adUrl = CoreApiConstants.getAdsURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), !CommonUtility.isTablet(ctx));
        Log.d("mytag", "loadAdsLate: Ads Url:" + adUrl);
        Log.e("ad url", "url= " + adUrl);
        // For example, with setAds given three ads and forceReload false, this test fails and the
        // listener only gets onLoadCompleted. With an empty list, or with forceReload true, the
        // fetch or the offline cache path runs.
        if (_ads.size() == 0 || forceReload) {
            if (InternetUtility.isInternetAvailable(ctx)) {
                final CommonAsyncTask processNetworkOperation = new CommonAsyncTask(adUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        // This outer try also catches exceptions thrown by the listener's own
                        // onAdLoaded, which are printed and then dropped.
                        try {
                            if (result != null) {
                                List<AdDTO> ads = new ArrayList<>();
                                try {
                                    ads = parseAdData(result);
                                    FileUtility.writeAds(ctx, ads);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.onAdLoaded(ads);
                            } else {
                                listener.onAdLoaded(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                processNetworkOperation.execute();
            } else {
                // Offline path: whatever FileUtility last cached is delivered, with no network
                // attempt.
                listener.onAdLoaded(FileUtility.getAds(ctx));
            }
        } else {
            listener.onLoadCompleted();
        }
    }


    /**
     * Fetches ads for one category and article, keyed by the authentication store key rather than
     * the variable store main key the other loaders use. Offline, the listener gets null, with no
     * file fallback.
     */
    public static void loadAdsLateExtended(String categoryId, final String articleId, final OnAdLoadedListener listener) {
        final Gson gson = new Gson();
        try {
            final Context ctx = Core.getInstance().getCoreSetup().getAppContext();
            String storeMainKey = CoreConstant.getAuthenticationStorekey();
            String adUrl = CoreApiConstants.getAdsURLExtended(categoryId, storeMainKey, !CommonUtility.isTablet(ctx), articleId);
            Log.d("mytag", "loadAdsLateExtended: StoreMainKey " + storeMainKey);
            Log.d("mytag", "loadAdsLateExtended: Ads Url:" + adUrl);
            Log.e("Ads_url", "url= " + adUrl);
            Log.e("its a tablet", "bool= " + CommonUtility.isTablet(ctx));

            try {

                if (InternetUtility.isInternetAvailable(ctx)) {
                    // The callback runs after execute returns, so the outer try blocks do not
                    // cover exceptions raised inside it. Its own try blocks handle those.
                    final CommonAsyncTask processNetworkOperation = new CommonAsyncTask(adUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                        @Override
                        public void onTaskComplete(String result) {
                            try {
                                if (result != null) {
                                    List<AdDTO> ads = new ArrayList<>();

                                    Log.d("mytag", "loadAdsLateExtended: Ads:result" + result);
                                    try {
                                        // If parsing yields null, ads.size() below throws, the
                                        // inner catch logs it, and the listener then receives that
                                        // null list.
                                        ads = parseAdData(result);
                                        Log.d("mytag", "loadAdsLateExtended: Ads:ads" + gson.toJson(ads));                               //write single ad in different file
                                        if (ads.size() > 0) {
                                            // Only when categoryListAdv is set, the first ad is
                                            // saved under a fixed file name chosen by articleId:
                                            // "7" writes Category_ad1, "12" writes Category_ad2,
                                            // and any other id writes nothing.
                                            if (CoreConstant.categoryListAdv) {
                                                if (articleId.equals("7")) {
                                                    BaseFileUtility.writeObject(ctx, "Category_ad1", ads.get(0));
                                                    Log.d("mytag", "loadAdsLateExtended: Category_ad1 write");
                                                } else
                                                    ///write single ad in different file
                                                    if (articleId.equals("12")) {
                                                        BaseFileUtility.writeObject(ctx, "Category_ad2", ads.get(0));
                                                        Log.d("mytag", "loadAdsLateExtended: Category_ad2 write");
                                                    }
                                            }
                                        } else {
                                            Log.d("mytag", "loadAdsLateExtended: Ad Size 0:");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("mytag", "onTaskComplete: Ads Exc: " + e);
                                    }
                                    // Reached even after an exception in the block above, so the
                                    // listener gets whatever ads held at that moment.
                                    listener.onAdLoaded(ads);
                                } else {
                                    listener.onAdLoaded(null);
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                                Log.d("mytag", "loadAdsLateExtended:Exc: " + e);
                            }
                        }
                    });
                    processNetworkOperation.execute();
                } else {
                    listener.onAdLoaded(null);
                }

            } catch (Exception e) {
                Log.d("mytag", "loadAdsLateExtended:Exc: " + e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "loadAdsLateExtended:Exc: " + e);
        }
    }


    /**
     * Fetches the same extended URL through CommonAsyncTask as the other loaders, but uses the
     * variable store main key and writes no cache. Offline or with no result, the listener gets
     * null.
     */
    public static void loadAdsWithRetrofit(String categoryId, String articleId, final OnAdLoadedListener listener) {
        final Context ctx = Core.getInstance().getCoreSetup().getAppContext();
        String adUrl = CoreApiConstants.getAdsURLExtended(categoryId, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), !CommonUtility.isTablet(ctx), articleId);
        Log.e("ad url", "url= " + adUrl);
        Log.e("its a tablet", "bool= " + CommonUtility.isTablet(ctx));

        if (InternetUtility.isInternetAvailable(ctx)) {
            final CommonAsyncTask processNetworkOperation = new CommonAsyncTask(adUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    if (result != null) {
                        List<AdDTO> ads = new ArrayList<>();
                        try {
                            ads = parseAdData(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onAdLoaded(ads);
                    } else {
                        listener.onAdLoaded(null);
                    }
                }
            });
            processNetworkOperation.execute();
        } else {
            listener.onAdLoaded(null);
        }
    }

    /**
     * Deserialises a JSON array into AdDTO objects with a TypeToken, which keeps the generic
     * element type. Malformed JSON is only printed, and the method returns null. An empty or
     * whitespace string also makes Gson return null.
     */
    private static List<AdDTO> parseAdData(String jsonString) throws JSONException {
        List<AdDTO> ads = null;
        Gson gson = new Gson();
        try {
            Type type = new TypeToken<List<AdDTO>>() {
            }.getType();
            ads = gson.fromJson(jsonString, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return ads;
    }

    /**
     * Reports the click by sending the CLICK view type (value 2) with the ad id to the view-ads
     * URL, then opens the link. A failed report is only printed, so the link still opens.
     */
    public static void createClick(Activity act, AdDTO ad) {
        Log.d("mytag", "createClick:");
        try {
            InternetUtility.getServerResponse(CoreApiConstants.getViewAdsURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), ad.Id, viewType.CLICK.getValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //open the ad link
        openUrlInWindow(act, ad.Link);
    }



    /**
     * Same as the overload above, but for the nl.jaldatix AdDTO type, which exposes the same Id
     * and Link fields.
     */
    public static void createClick(Activity act, nl.jaldatix.dto.AdDTO ad) {
        Log.d("mytag", "createClick:");
        try {
            InternetUtility.getServerResponse(CoreApiConstants.getViewAdsURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), ad.Id, viewType.CLICK.getValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //open the ad link
        openUrlInWindow(act, ad.Link);
    }


    /**
     * Fills the [deviceid] and [userid] placeholders in the link, then routes it. If the URL
     * carries a target query parameter with any value, it goes to an external ACTION_VIEW handler;
     * otherwise it opens in WebActivity.
     */
    private static void openUrlInWindow(Activity act, String link) {
        String activityUrl = link;
        activityUrl = activityUrl.replace("[deviceid]", CoreApiConstants.getDeviceId(act.getApplicationContext()));
        activityUrl = activityUrl.replace("[userid]", String.valueOf(SharedPreferenceManager.getUserID(act.getApplicationContext())));

        Uri uri = Uri.parse(activityUrl);

        // For example, after placeholder replacement "a?x=1&target=ext" gives "ext", so the
        // external handler is used, while "a?x=1" gives null and WebActivity is used. Even
        // "target=" with an empty value counts as present.
        String qry = uri.getQueryParameter("target");

        if (qry != null) {
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            try {
                act.startActivity(i);
            } catch (ActivityNotFoundException ex) {
                Log.e("mytag", "openUrlInWindow: no handler for " + activityUrl, ex);
            }
        } else {
            // WebActivity receives the mode extra "news" and the final URL under newsUrl.
            Intent webViewIntent = new Intent(act, WebActivity.class);
            webViewIntent.putExtra("loadWebUrl", "news");
            webViewIntent.putExtra("newsUrl", activityUrl);
            act.startActivity(webViewIntent);
        }
    }

    /**
     * Delegates with showClose false, so the close icon is hidden.
     */
    public static View createNewView(LayoutInflater layoutInflator, ViewGroup parent, final AdDTO ad, final Activity mAct, final boolean needsResize) {
        return createNewView(layoutInflator, parent, ad, mAct, needsResize, false);
    }

    /**
     * Inflates the ad_item layout without attaching it to parent, then fills the child view that
     * matches the ad type. Any exception that escapes the type branches, for example a failed
     * inflation or a null Link in the Image branch, makes the method return null, so callers must
     * handle a null view.
     */
    public static View createNewView(LayoutInflater layoutInflator, ViewGroup parent, final AdDTO ad, final Activity mAct, final boolean needsResize, boolean showClose) {
        final Gson gson = new Gson();
        Log.d("mytag", "createNewView: ad.getType: " + ad.getType());
        try {
            final View v = layoutInflator.inflate(R.layout.ad_item, parent, false);

            // Without an Activity, the bare inflated layout comes back with no content, close
            // button setup or click handling.
            if (mAct == null)
                return v;
            boolean internetAvailable = InternetUtility.isInternetAvailable(mAct);

            final ImageView adClose = v.findViewById(R.id.ad_close);
            if (!showClose) {
                adClose.setVisibility(View.GONE);
            } else {
                adClose.setVisibility(View.VISIBLE);
                // Closing hides the whole inflated ad view, not just the icon, and the view stays
                // in its parent.
                adClose.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        v.setVisibility(View.GONE);
                    }
                });
            }


            Log.e("mytag", "createNewView AdType=" + ad.getType());
            Log.e("mytag", "createNewView Adv ID::" + ad.Content);
            Log.e("mytag", "createNewView Adv Link::" + ad.Link);
            Log.e("mytag", "createNewView Adv AppPageID::" + ad.AppPageID);
            switch (ad.getType()) {
                case Image:
                    ImageView im = v.findViewById(R.id.ad_image);
                    im.setVisibility(View.VISIBLE);
                    im.setPadding(0, 0, 0, 0);
                    CommonUtility.getDisplayMetrics(mAct.getApplicationContext());

                    Log.d("mytag", "createNewView: CustomWidth:" + ad.CustomWidth);
                    Log.d("mytag", "createNewView: CustomHeight:" + ad.CustomHeight);

                    // NO_CACHE makes Picasso skip its memory cache both when reading and when
                    // storing, so every bind loads the image again. The placeholder shows until
                    // the load finishes.
                    Picasso.with(mAct).load(ad.Content).placeholder(R.drawable.no_image_default).memoryPolicy(MemoryPolicy.NO_CACHE).into(im);
                    Log.d("mytag", "createNewView: Ad Image: " + ad.Content);

                    // Only ads with a non-empty Link become clickable, and a click goes through
                    // createClick, which reports it and then opens the link.
                    if (!ad.Link.isEmpty()) {
                        im.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                createClick(mAct, ad);
                            }
                        });
                    }
                    break;
                case Google_Ad:
                    try {
                        View mAdMobView = v.findViewById(R.id.adMobView);
                        // Maps the server's integer to a library size: 0 INVALID, 1 BANNER, 2
                        // LARGE_BANNER, 3 MEDIUM_RECTANGLE, 4 FULL_BANNER, 5 LEADERBOARD, 6 and 7
                        // SMART_BANNER, 8 custom. Any other value leaves the size unset.
                        int ADSize = ad.AdSize;
                        final AdView mAdMob = new AdView(mAct);
                        Log.d("mytag", "createNewView: AdSize:: " + ADSize);
                        Log.e("mytag", "Google Adv ID::" + ad.Content);
                        Log.e("mytag", "Google Adv Link::" + ad.Link);
                        Log.e("mytag", "Google Adv Link::" + ad.AppPageID);
                        switch (ADSize) {
                            case 0:
                                mAdMob.setAdSize(AdSize.INVALID);
                                break;
                            case 1:
                                mAdMob.setAdSize(AdSize.BANNER);
                                break;
                            case 2:
                                mAdMob.setAdSize(AdSize.LARGE_BANNER);
                                break;
                            case 3:
                                mAdMob.setAdSize(AdSize.MEDIUM_RECTANGLE);
                                break;
                            case 4:
                                mAdMob.setAdSize(AdSize.FULL_BANNER);
                                break;

                            case 5:
                                mAdMob.setAdSize(AdSize.LEADERBOARD);
                                break;
                            case 6:
                                mAdMob.setAdSize(AdSize.SMART_BANNER);
                                break;
                            case 7:
                                mAdMob.setAdSize(AdSize.SMART_BANNER);
                                break;
                            case 8:
                                // Size 8 takes CustomWidth and CustomHeight as raw layout pixels
                                // for the AdView's own box, while the requested ad is still a
                                // standard BANNER.
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ad.CustomWidth, ad.CustomHeight);//do not change
                                mAdMob.setLayoutParams(lp);
                                mAdMob.setAdSize(AdSize.BANNER);
                                break;
                        }
                        Log.d("mytag", "createNewView: Size: " + ad.AdSize);

                        // For this type, Content holds the ad unit id rather than an image or page
                        // address.
                        mAdMob.setAdUnitId(ad.Content);
                        // The cast assumes adMobView is a RelativeLayout in ad_item. Any failure
                        // here is caught just below and leaves the slot empty while the rest of
                        // the view is still returned.
                        RelativeLayout ad1 = (RelativeLayout) mAdMobView;

                        ad1.addView(mAdMob);
                        mAdMobView.setVisibility(View.VISIBLE);
                        //load google ads
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mAdMob.loadAd(adRequest);


                        mAdMob.setAdListener(new AdListener() {
                            @Override
                            public void onAdClicked() {
                                // Code to be executed when the user clicks on an ad.
                                super.onAdClicked();
                                Log.d("mytag", "onAdClicked: GoogleAd");


                            }

                            @Override
                            public void onAdClosed() {
                                // Code to be executed when the user is about to return
                                // to the app after tapping on an ad.
                                super.onAdClosed();
                                Log.d("mytag", "onAdClosed: GoogleAd");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                // Code to be executed when an ad request fails.
                                super.onAdFailedToLoad(adError);
                                Log.d("mytag", "onAdFailedToLoad: GoogleAd");
                            }

                            @Override
                            public void onAdImpression() {
                                // Code to be executed when an impression is recorded
                                // for an ad.
                                super.onAdImpression();
                                Log.d("mytag", "onAdImpression: GoogleAd");
                            }

                            @Override
                            public void onAdLoaded() {
                                // Code to be executed when an ad finishes loading.
                                super.onAdLoaded();
                                Log.d("mytag", "onAdLoaded............: GoogleAd");
                            }

                            @Override
                            public void onAdOpened() {
                                // Code to be executed when an ad opens an overlay that
                                // covers the screen.
                                super.onAdOpened();
                                Log.d("mytag", "onAdOpened: GoogleAd");

                            }
                        });
                        // This break leaves the switch on success. The one after the catch handles
                        // the failure path.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "createNewView: Exception:" + e);
                    }
                    break;


                case Url:
                    // For this type, Content is a URL that the WebView loads directly.
                    final WebView wv = (WebView) v.findViewById(R.id.ad_webview);
                    try {
                        final RelativeLayout mainMadWebView = (RelativeLayout) v.findViewById(R.id.ll_ad_item_main);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // The 10 margins are in pixels, since setMargins takes raw pixel values.
                        params.setMargins(10, 10, 10, 10);
                        mainMadWebView.setLayoutParams(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "createNewView: ll_ad_item_main EXC:" + e);
                    }

                    wv.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            openUrlInWindow(mAct, url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        }
                    });
                    wv.setVisibility(View.VISIBLE);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.getSettings().setLoadWithOverviewMode(true);
                    wv.getSettings().setUseWideViewPort(true);
                    wv.setPadding(0, 0, 0, 0);
                    // An initial scale of 100 shows the page at 100 percent, and with the wide
                    // viewport and overview mode the page is fitted to the view width.
                    wv.setInitialScale(100);
                    wv.loadUrl(ad.Content);

                    // A View click listener on a WebView may not fire for taps the page consumes
                    // itself. Page links are handled by shouldOverrideUrlLoading above.
                    if (!ad.Link.isEmpty()) {
                        wv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                createClick(mAct, ad);
                            }
                        });
                    }

                    break;
                case Pubble:
                    // For this type, Content holds HTML markup that is rendered with a base URL so
                    // relative resources resolve against the content server.
                    final WebView html_pubble = (WebView) v.findViewById(R.id.ad_webview);
                    try {
                        final RelativeLayout mainWebView = (RelativeLayout) v.findViewById(R.id.ll_ad_item_main);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        int leftMargin = 10;
                        int topMargin = 10;
                        int rightMargin = 10;
                        int bottomMargin = 10;
                        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                        mainWebView.setLayoutParams(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "createNewView: ll_ad_item_main EXC:" + e);
                    }
                    html_pubble.setVisibility(View.VISIBLE);
                    html_pubble.getSettings().setJavaScriptEnabled(true);
                    html_pubble.getSettings().setLoadWithOverviewMode(true);
                    html_pubble.getSettings().setUseWideViewPort(true);
                    html_pubble.setPadding(0, 0, 0, 0);
                    html_pubble.setInitialScale(100);
                    // The cache file name is the app folder plus the ad id with ".html", so each
                    // ad id maps to exactly one file and a rewrite replaces it.
                    String cacheFileLocation = CoreConstant.getAppFolder() + ad.Id + ".html";

                    if (internetAvailable) {
                        Log.i("AD_WEBVIEW", " ad.Content: " + ad.Content);
                        Log.i("AD_WEBVIEW", " cacheFileLocation: " + cacheFileLocation);

                        try {
                            // Online, the markup is saved to the cache file first. A failed write
                            // is printed and the ad is still shown from memory.
                            FileUtility.writeFile(cacheFileLocation, ad.Content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clearing the cache, including disk files, keeps an earlier render of
                        // this ad from being reused.
                        html_pubble.clearCache(true);
                        // Posting defers the load to the view's message queue. When called on the
                        // UI thread, this lets the WebViewClient set below be in place before the
                        // page loads.
                        html_pubble.post(new Runnable() {
                            @Override
                            public void run() {
                                html_pubble.loadDataWithBaseURL(KioskServerSetting.onServer("https://content.publisher.example/"), ad.Content, "text/html", "UTF-8", "");
                            }
                        });
                    } else {
                        // Offline, a cached copy of the markup is read when the file exists,
                        // otherwise the markup held in the ad is used.
                        File f = new File(cacheFileLocation);
                        String content = "";
                        if (f.exists()) {
                            content = FileUtility.readFromFile(f);
                        } else {
                            content = ad.Content;
                        }

                        html_pubble.post(new Runnable() {
                            @Override
                            public void run() {
                                html_pubble.loadDataWithBaseURL(KioskServerSetting.onServer("https://content.publisher.example/"), ad.Content, "text/html", "UTF-8", "");
                            }
                        });
                    }

                    // Set WebView Client to handle redirects
                    html_pubble.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Handle redirects here
                            openUrlInWindow(mAct, url);
                            Log.i("AD_WEBVIEW", "openUrlInWindow: " + url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            Log.i("AD_WEBVIEW", "Finished loading URL: " + url);
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            Log.e("AD_WEBVIEW", "Error: " + description);
                        }
                    });

                    if (!ad.Link.isEmpty()) {
                        html_pubble.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                createClick(mAct, ad);
                            }
                        });
                    }
                    break;
                // For this type, Content is raw HTML passed to loadData with no base URL, so it
                // renders without the server base used for Pubble. Every failure in the branch is
                // only logged and the view is still returned.
                case Html:
                    try {
                        Log.d("mytag", "VISIBLE HTML!!!!");
                        final WebView html = (WebView) v.findViewById(R.id.ad_webview);
                        try {
                            final RelativeLayout mainWebView = (RelativeLayout) v.findViewById(R.id.ll_ad_item_main);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            params.setMargins(10, 10, 10, 10);
                            mainWebView.setLayoutParams(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "createNewView: ll_ad_item_main EXC:" + e);
                        }
                        html.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                Log.d("mytag", "shouldOverrideUrlLoading");
                                openUrlInWindow(mAct, url);
                                return true;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                Log.i("AD_WEBVIEW", "Finished loading URL: " + url);
                            }

                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                Log.e("AD_WEBVIEW", "Error: " + description);
                                Log.e("AD_WEBVIEW", "failingUrl: " + failingUrl);
                            }
                        });

                        Log.d("mytag", "loadhtml");
                        html.setVisibility(View.VISIBLE);
                        html.getSettings().setJavaScriptEnabled(true);
                        html.getSettings().setLoadWithOverviewMode(true);
                        html.getSettings().setUseWideViewPort(true);
                        html.setPadding(0, 0, 0, 0);
                        html.setInitialScale(100);
                        cacheFileLocation = CoreConstant.getAppFolder() + ad.Id + ".html";

                        html.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                        html.getSettings().setDomStorageEnabled(true);
                        html.getSettings().setUseWideViewPort(true);
                        // These settings let the ad's scripts open windows, keep DOM and database
                        // storage, and prefer cached resources over the network.
                        html.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        html.getSettings().setAllowFileAccessFromFileURLs(true);
                        html.setFocusable(true);
                        html.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                        html.getSettings().getLoadWithOverviewMode();
                        html.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

                        html.getSettings().setDisplayZoomControls(true);
                        html.getSettings().setDatabaseEnabled(true);

                        // With loadData and the "UTF-8" encoding name, markup containing "#" or
                        // "%" may need to be percent-encoded to render correctly.
                        html.loadData(ad.Content, "text/html", "UTF-8");

                        if (!ad.Link.isEmpty()) {
                            html.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    createClick(mAct, ad);
                                }
                            });

                        }
                    } catch (Exception e) {

                        Log.d("mytag", "createNewView: Html_ad:" + e.getMessage());
                    }
            }


            return v;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "createNewView: EXC: " + e);
        }

        return null;
    }

    /**
     * Same as the three-argument form with no correction.
     */
    public static AdPosition isAdOnPosition(List<AdDTO> ads, int position) {
        return isAdOnPosition(ads, position, 0);
    }

    /**
     * Returns the first ad whose Position plus correction equals position. For example, with ads
     * at Position 1 and 3, correction 1 and position 4, the ad at 3 matches. On a miss hasAd is
     * false and ad and position keep their defaults.
     */
    public static AdPosition isAdOnPosition(List<AdDTO> ads, int position, int correction) {
        AdPosition result = new AdPosition();
        result.hasAd = false;
        if (ads != null)
            for (AdDTO ad : ads) {
                if (ad.Position + correction == position) {
                    result.position = position;
                    result.hasAd = true;
                    result.ad = ad;
                    break;
                }
            }

        return result;
    }

    public interface OnAdLoadedListener {
        void onAdLoaded(List<AdDTO> ads);
    }

    /**
     * Counts ads whose Position is above zero, so ads at zero or at negative slots are left out. A
     * null list counts as 0.
     */
    public static int getContentAdCount(List<AdDTO> ads) {
        int res = 0;
        if (ads != null)
            for (AdDTO ad : ads) {
                if (ad.Position > 0) {
                    res++;
                }
            }

        return res;
    }

    /**
     * For example, an ad slot 3 maps to 2, and 7 maps to 7.
     */
    public static int correctAdToArticleScreenPosition(int pos) {
        // swaps positions 2 and 3, all others stay unchanged
        switch (pos) {
            case 3:
                return 2;
            case 2:
                return 3;
            default:
                return pos;
        }
    }

    //enums
    private enum viewType {
        /**
         * Each constant carries the integer sent as the view type in the view-ads URL. Within this
         * class only CLICK is sent, from createClick.
         */
        UNKNOWN(0),
        VIEW(1),
        CLICK(2);
        private final int value;

        viewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

/*
 * Builds one advertisement view from an AdDTO and wires up its clicks. createNewView inflates the
 * ad_item layout, optionally shows a close button, then switches on the ad type to fill a WebView,
 * an ImageView or a Google Mobile Ads AdView. For HTML-style ads, isInternetAvailable decides
 * whether the fresh markup is written to a per-ad cache file or the cached copy is read back. A
 * click on an ad with a link goes through createClick: it first reports the click to the server
 * via getAdsView, then passes the link to openUrlInWindow. Every member is static and no state is
 * kept between calls.
 */
package nl.jaldatix.dto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.nmreaderlib.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.ee.jaldatix.core.constants.KioskServerSetting;

import java.io.File;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.activity.WebActivity;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.service.APIService;
import nl.jaldatix.utility.BaseFileUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AdManagerArticle {
    /**
     * Returns the inflated view even when mAct is null; in that case nothing inside it is
     * populated and no close handler is set. Because attachToRoot is false, parent only supplies
     * layout params, and the caller must add the returned view to a container itself.
     */
    public static View createNewView(LayoutInflater layoutInflator, ViewGroup parent, final AdDTO ad, final Activity mAct, final boolean needsResize, boolean showClose) {
        final View src = layoutInflator.inflate(R.layout.ad_item, parent, false);

        // Connectivity is checked once, before the null test. With a null activity, the exception
        // from the service lookup is caught inside isInternetAvailable, which then returns false
        // instead of throwing.
        boolean internetAvailable = isInternetAvailable(mAct);
        if (mAct == null)
            return src;

        ImageView close = src.findViewById(R.id.ad_close);

        // The close button sets the whole ad view to GONE rather than removing it, so it stays in
        // the parent but takes up no space.
        if (!showClose) {
            close.setVisibility(View.GONE);
        } else {
            close.setVisibility(View.VISIBLE);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    src.setVisibility(View.GONE);
                }
            });
        }

        Log.e("ad", "here=" + ad.getType());

        // Types without a case fall to default, and the layout is returned as inflated, with every
        // ad child left in its inflated visibility.
        switch (ad.getType()) {
            case Html: {
                Log.d("mytag", " HTML AD!!!!");
                WebView html = src.findViewById(R.id.ad_webview);
                html.setVisibility(View.VISIBLE);
                // JavaScript, DOM storage and database storage are enabled so scripted HTML
                // creatives can run, while file access from the page is turned off.
                html.getSettings().setJavaScriptEnabled(true);
                html.getSettings().setLoadWithOverviewMode(true);
                html.getSettings().setUseWideViewPort(true);
                html.getSettings().setDomStorageEnabled(true);
                html.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                html.getSettings().setLoadWithOverviewMode(true);
                html.getSettings().setDatabaseEnabled(true);
                html.getSettings().setAllowFileAccess(false);
                // A fixed desktop-browser user-agent is sent instead of the WebView's default one.
                html.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.110 Safari/537.36");
                html.setPadding(0, 0, 0, 0);
                // The ad id and the .html suffix are appended directly to getAppFolder's result,
                // so an ad with Id 42 is cached under that folder string followed by 42.html.
                String cacheFileLocation = ReaderConstants.getAppFolder(mAct) + ad.Id + ".html";

                if (internetAvailable) {
                    // When online, the current markup is written to the cache file before it is
                    // shown, so the offline branch can later display the last content received.
                    BaseFileUtility.writeFileN(cacheFileLocation, ad.Content);
                    html.loadDataWithBaseURL("", ad.Content, "text/html", "UTF-8", "");
                } else {
                    File myFile = new File(cacheFileLocation);

                    // When offline and no cache file exists, content stays empty and a blank page
                    // loads instead of failing.
                    String content = "";
                    if (myFile.exists()) {
                        content = BaseFileUtility.readFromFileN(myFile);
                    }

                    html.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
                }

                // Links followed inside an Html ad load in the same WebView, unlike the Url and
                // Pubble cases, which hand them to openUrlInWindow.
                html.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        Log.d("mytag", "shouldOverrideUrlLoading: " + url);
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        Log.e("mytag", "Error: " + error);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                    }
                });

                // ad.Link must be non-null. An empty link leaves the view without a click handler,
                // so taps reach only the page content.
                if (!ad.Link.isEmpty()) {
                    html.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createClick(mAct, ad);
                        }
                    });
                }
                break;
            }
            case Image: {
                ImageView image = src.findViewById(R.id.ad_image);
                image.setVisibility(View.VISIBLE);

                // Picasso loads the image URL held in ad.Content, showing no_image_default until
                // it arrives. NO_CACHE skips the memory cache on both read and write, so each new
                // view fetches the image again.
                Picasso.with(mAct).load(ad.Content).placeholder(R.drawable.no_image_default).memoryPolicy(MemoryPolicy.NO_CACHE).into(image);
                Log.d("mytag", "createNewView: Ad Image: " + ad.Content);
                // These sizes are usually 0, because the view has not been laid out yet at this
                // point.
                Log.d("mytag", "createNewView: Ad Image: " + image.getHeight());
                Log.d("mytag", "createNewView: Ad Image: " + image.getWidth());

                if (!ad.Link.isEmpty()) {
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createClick(mAct, ad);
                        }
                    });
                }
                break;
            }
            // For Url ads, ad.Content is a page address loaded directly. Any navigation from
            // within that page is diverted to openUrlInWindow.
            case Url: {
                WebView html = src.findViewById(R.id.ad_webview);
                html.setVisibility(View.VISIBLE);
                html.getSettings().setJavaScriptEnabled(true);
                html.getSettings().setLoadWithOverviewMode(true);
                html.getSettings().setUseWideViewPort(true);
                html.setPadding(0, 0, 0, 0);
                html.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        openUrlInWindow(mAct, url);
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        Log.e("AD_WEBVIEW", "Error: " + description);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                    }
                });

                html.loadUrl(ad.Content);

                if (!ad.Link.isEmpty()) {
                    html.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createClick(mAct, ad);
                        }
                    });
                }
                break;
            } case Pubble: {
                final WebView html_pubble = src.findViewById(R.id.ad_webview);
                html_pubble.setVisibility(View.VISIBLE);
                html_pubble.getSettings().setJavaScriptEnabled(true);
                html_pubble.getSettings().setLoadWithOverviewMode(true);
                html_pubble.getSettings().setUseWideViewPort(true);
                html_pubble.setPadding(0, 0, 0, 0);
                html_pubble.setInitialScale(100);
                String cacheFileLocation = ReaderConstants.getAppFolder(mAct) + ad.Id + ".html";
                if (internetAvailable) {
                    Log.i("AD_WEBVIEW", " ad.Content: " + ad.Content);
                    Log.i("AD_WEBVIEW", " cacheFileLocation: " + cacheFileLocation);

                    // A failed cache write is caught, so the ad is still displayed from
                    // ad.Content.
                    try {
                        BaseFileUtility.writeFileN(cacheFileLocation, ad.Content);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // clearCache(true) also drops disk-cached resources, so the new markup's
                    // assets are fetched again.
                    html_pubble.clearCache(true);

                    // The load is posted to the view's queue, so it runs only after createNewView
                    // returns. By then setWebViewClient below has been applied, and that client
                    // sees this load.
                    html_pubble.post(new Runnable() {
                        @Override
                        public void run() {
                            // The base URL comes from KioskServerSetting.onServer, and relative
                            // paths in the markup resolve against whatever host it returns.
                            html_pubble.loadDataWithBaseURL(KioskServerSetting.onServer("https://content.epublisher.world/"), ad.Content, "text/html", "UTF-8", "");
                        }
                    });
                } else {
                    File myFile = new File(cacheFileLocation);
                    String content = "";
                    if (myFile.exists()) {
                        content = BaseFileUtility.readFromFileN(myFile);
                    }

                    html_pubble.post(new Runnable() {
                        @Override
                        public void run() {
                            html_pubble.loadDataWithBaseURL(KioskServerSetting.onServer("https://content.epublisher.world/"), ad.Content, "text/html", "UTF-8", "");
                        }
                    });
                }

                html_pubble.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Handle ad URL loading
                        openUrlInWindow(mAct, url);
                        Log.i("AD_WEBVIEW", "openUrlInWindow: " + url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Handle ad content fully loaded
                        Log.i("AD_WEBVIEW", "Finished loading URL: " + url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingURL) {
                        // Handle ad content error
                        Log.e("AD_WEBVIEW", "Error: " + description);
                    }
                });
                if (!ad.Link.isEmpty()) {
                    html_pubble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createClick(mAct, ad);
                        }
                    });
                }
                break;
            }
            // ad.Content holds the ad unit id, and ad.AdSize holds an integer code mapped below to
            // an AdSize. Any code outside 0 to 8 leaves the size unset.
            case Google_Ad: {
                try {

                    final View adMobView = src.findViewById(R.id.adMobView);
                    int adsSize = ad.AdSize;
                    final AdView adView = new AdView(mAct);
                    Log.d("mytag", "createNewView: AdSize:: " + adsSize);

                    Log.e("mytag", "Google Adv ID::" + ad.Content);
                    // Code 0 maps to AdSize.INVALID, and codes 6 and 7 both map to SMART_BANNER.
                    if (adsSize == 0) {
                        adView.setAdSize(AdSize.INVALID);
                    } else if (adsSize == 1) {
                        adView.setAdSize(AdSize.BANNER);
                    } else if (adsSize == 2) {
                        adView.setAdSize(AdSize.LARGE_BANNER);
                    } else if (adsSize == 3) {
                        adView.setAdSize(AdSize.MEDIUM_RECTANGLE); // 300x250
                    } else if (adsSize == 4) {
                        adView.setAdSize(AdSize.FULL_BANNER); // 468x60
                    } else if (adsSize == 5) {
                        adView.setAdSize(AdSize.LEADERBOARD); // 728x90
                    } else if (adsSize == 6) {
                        adView.setAdSize(AdSize.SMART_BANNER);
                    } else if (adsSize == 7) {
                        adView.setAdSize(AdSize.SMART_BANNER);
                    } else if (adsSize == 8) {
                        // Code 8 sizes the AdView itself to CustomWidth by CustomHeight pixels
                        // through RelativeLayout params, while still requesting a BANNER creative;
                        // for example, 320 and 100 give a 320x100 px box.
                        adView.setLayoutParams(new RelativeLayout.LayoutParams(ad.CustomWidth, ad.CustomHeight));
                        adView.setAdSize(AdSize.BANNER);
                    }

                    Log.d("mytag", "createNewView: Size: " + ad.AdSize);

                    // The ad unit id must be set before loadAd is called. adMobView is cast to
                    // RelativeLayout, and any exception in this block, including a failed cast, is
                    // caught below, leaving the view without an ad.
                    adView.setAdUnitId(ad.Content);
                    ((RelativeLayout) adMobView).addView(adView);

                    adMobView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);

                    adView.setAdListener(new AdListener() {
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

                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("mytag", "createNewView: Exception:" + ex);
                }

                break;
            } default:
                break;
        }

        Log.d("mytag", "onCreate: AdView Height src " + src.getHeight());
        Log.d("mytag", "onCreate: AdView Width src " + src.getWidth());

        return src;
    }

    /**
     * url must be non-null. Each literal [deviceid] token is replaced with the device id, so a
     * query ending in d=[deviceid] ends in d= followed by the ANDROID_ID value.
     */
    private static void openUrlInWindow(Activity act, String url) {
        Log.d("mytag", "openUrlInWindow: " + url);
        if (url.contains("[deviceid]")) {
            url = url.replace("[deviceid]", getDeviceId(act.getApplicationContext()));
        }
        // Check if URL needs to be opened by an external browser.
        final Uri uri = Uri.parse(url);
        if (uri != null) {
            // Open the URL in an external application
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The BROWSABLE category limits handlers to activities that accept browser links. If
            // none exists, the exception is logged and nothing opens.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                act.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Log.e("mytag", "openUrlInWindow: no handler for " + url, ex);
            }
            return;
        } else {
            Intent i = new Intent(act, WebActivity.class);
            i.putExtra("loadWebUrl", "news");
            i.putExtra("newsUrl", url);
            act.startActivity(i);
        }
    }

    /**
     * Returns the ANDROID_ID secure setting, which openUrlInWindow uses for [deviceid]
     * substitution.
     */
    public static String getDeviceId(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The click is reported first, and the link opens whether or not reporting throws. Because
     * getAdsView only enqueues the request, opening the link does not wait for the server.
     */
    public static void createClick(Activity act, AdDTO ad) {
        // Click-through
        try {
            AdManagerArticle.getAdsView(ad.Id, viewType.CLICK.getValue());
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "createClick: EXC:: " + ex);
        }
        AdManagerArticle.openUrlInWindow(act, ad.Link);
    }

    /**
     * Integer codes sent as the type argument of getAdsView; createClick sends CLICK, whose value
     * is 2.
     */
    private enum viewType {
        UNKNOWN(0), VIEW(1), CLICK(2);

        private final int value;

        private viewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED or CONNECTING, so a network still
     * connecting counts as available. A missing service, a null array, no matching network or any
     * exception all give false.
     */
    public static boolean isInternetAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo[] netInfoArray = cm.getAllNetworkInfo();
            if (netInfoArray != null) {
                for (int i = 0; i < netInfoArray.length; i++) {
                    if (netInfoArray[i].getState() == NetworkInfo.State.CONNECTED || netInfoArray[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Sends an asynchronous adview request carrying the store key from ReaderConstants, the ad id
     * and the type code. The response body is ignored and failures are only logged, so callers
     * receive no result and never block.
     */
    public static void getAdsView(int adId, int type) {
        Log.d("mytag", "getAdsView: ");
        String StoreKey = "";
        try {
            StoreKey = ReaderConstants.variableStoreMainKey;
            Log.d("mytag", "getAdsView: StoreKey" + StoreKey);
            Log.d("mytag", "getAdsView: adId" + adId);
            Log.d("mytag", "getAdsView: type" + type);

            Retrofit retrofit = APIClient.getRetrofit();

            Call<AdViewResult> call = retrofit.create(APIService.class)
                    .ads_view_api("adview", StoreKey, adId, type);
            // enqueue runs the call off the calling thread, and Retrofit on Android delivers these
            // callbacks on the main thread.
            call.enqueue(new Callback<AdViewResult>() {
                @Override
                public void onResponse(Call<AdViewResult> call, Response<AdViewResult> response) {
                    if (response.isSuccessful()) {
                        Log.d("mytag", "onResponse: getAdsView: Success: ");
                    }
                }

                @Override
                public void onFailure(Call<AdViewResult> call, Throwable t) {
                    Log.d("mytag", "onResponse: getAdsView: onFailure: " + t);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "getAds: EXC: " + ex);
        }
    }
}

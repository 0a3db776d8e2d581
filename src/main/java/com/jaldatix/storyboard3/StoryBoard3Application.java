/*
 * Sets up process-wide services when the app starts. MultiDex is installed as soon as the base
 * context is attached. onCreate then installs a default cookie store, starts OneSignal, configures
 * the shared Universal Image Loader instance and calls setValidation. setValidation builds a TLS
 * context from a certificate bundled in the assets and, when online, starts UpdateTask to fetch a
 * response on a background thread. getTracker stands apart from that sequence and builds an
 * Analytics tracker on demand from the core setup. HttpsTrustManager is a nested delegating trust
 * manager whose static helper can install it as the default HTTPS socket factory.
 */
package com.jaldatix.storyboard3;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.KioskServerSetting;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmstoryboard3.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;
import com.onesignal.OneSignal;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.acra.annotation.ReportsCrashes;
import org.apache.commons.io.IOUtils;

/**
 * When registered as the app's Application class, Android creates one instance per process before
 * any component starts, so everything set up here applies to the whole process.
 */
@ReportsCrashes(formKey = "", mailTo = "crashreports@mail.example")
public class StoryBoard3Application extends Application {
    public StoryBoard3Application() {
    }
   @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate and before any class from a secondary
        // dex file is loaded; a failure is only logged, so start-up carries on.
        try {
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "attachBaseContext: EXC: "+e);
        }
    }
    /**
     * Builds a new Tracker on every call rather than caching one, so callers should keep the
     * result. The method is synchronized so that concurrent callers do not configure the shared
     * GoogleAnalytics singleton at the same time. The tracking ID is read from Core's setup, so
     * that setup must already hold it.
     */
    synchronized public Tracker getTracker()
    {
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Turning dry run off means hits are actually dispatched instead of being discarded
            // locally.
            analytics.setDryRun(false);
            analytics.getLogger().setLogLevel(0);
            String strtrack= Core.getInstance().getCoreSetup().getGoogleAnalyticID();
            Tracker tracker = analytics.newTracker(strtrack);
            tracker.enableAdvertisingIdCollection(true);
            return tracker;
        }
    }



    @Override
    public void onCreate() {
        // A cookie handler is installed only when none exists, so an existing process-wide handler
        // is never replaced; any HttpURLConnection opened later shares this store.
        if (CookieHandler.getDefault() == null) {
            CookieManager cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);
        }
        super.onCreate();
        // Verbose logcat output, with no on-screen log alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE,OneSignal.LOG_LEVEL.NONE);

        OneSignal.initWithContext(this);

        // Instantiating fake WebView
        new WebView(this).destroy();

        // Defaults for every ImageLoader request. The no_image_default drawable stands in for
        // empty or failed URIs, and loading waits 500 ms. Images are cached on disk but not in
        // memory. Decoding subsamples by powers of two, so a 1920-wide image shown 480 wide is
        // decoded with a sample size of 4. ARGB_8888 costs 4 bytes per pixel. The Handler is
        // created on the thread running onCreate, so display callbacks are posted to the main
        // thread.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_image_default).showImageOnFail(R.drawable.no_image_default)
                .delayBeforeLoading(500).cacheInMemory(false).cacheOnDisk(true).considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).handler(new Handler())
                .build();
        // In-memory bitmaps are capped at 480x800; one such ARGB_8888 bitmap is 480*800*4 =
        // 1,536,000 bytes, so the 2 MiB (2,097,152-byte) LRU cache holds only one of them. Only
        // one size per URI is kept in memory. Disk files are named by the MD5 of the URI in the
        // app cache directory, with a 50 MiB (52,428,800-byte) size setting. LIFO ordering serves
        // the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPriority(Thread.NORM_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiscCache(getApplicationContext().getCacheDir()))
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        L.writeLogs(false);

        // ImageLoader is a singleton, and init must happen before any display call elsewhere,
        // which is why it runs during application start.
        ImageLoader.getInstance().init(config);
        // setValidation catches every exception itself, so these handlers exist only to satisfy
        // its declared checked exceptions.
        try {
            setValidation();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the certificate from the asset load-der.cer and stores it in an empty in-memory
     * KeyStore under the alias "ca". It then derives trust managers from that store and
     * initialises a TLS SSLContext with them. Any exception stops the sequence, is logged and is
     * swallowed, so certificate problems never stop start-up.
     */
    private void setValidation() throws IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException, CertificateException {

        try{
            // Load CAs from an InputStream
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            AssetManager am = getApplicationContext().getAssets();
            InputStream caInput = null;
            try {
                caInput = am.open("load-der.cer");
            } catch (IOException e) {
                e.printStackTrace();
            }

            InputStream cert = new BufferedInputStream(caInput);
            Certificate ca;
            try {
                ca = cf.generateCertificate(cert);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                // Closing in finally releases the asset stream even when parsing throws.
                cert.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load(null, null) initialises an empty keystore; setCertificateEntry throws
            // KeyStoreException on a keystore that was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Trust managers from this factory accept only chains that lead to the single "ca"
            // entry.
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);

            // Reached only if every certificate step above succeeded; when offline, no background
            // request is made.
            if (InternetUtility.isInternetAvailable(this)) {
                new UpdateTask().execute();
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "setValidation: EXC: "+e);
        }

    }


    /**
     * Runs one request on an AsyncTask background thread. The URL comes from
     * KioskServerSetting.onServer applied to a fixed address; the connection is opened and the
     * whole response body is copied to standard output. Each step has its own try, so a failure is
     * logged and the next step is still attempted. The result is always null and no onPostExecute
     * exists, so nothing returns to the UI.
     */
    private class UpdateTask extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {
            URL url= null;
            try {
                url = new URL(KioskServerSetting.onServer("https://certs.cac.washington.edu/?req=svpem"));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "doInBackground:EXC1 "+e);
            }

            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "doInBackground: EXC3: "+e);
            }

            try {
                // getInputStream performs the request, and IOUtils.copy streams the body until the
                // end of the stream.
                IOUtils.copy(connection.getInputStream(), System.out);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "doInBackground: EXC3: "+e);
            }

            return null;
        }
    }




    /**
     * Trust manager that delegates the checks to a wrapped X509TrustManager.
     */
    private static class HttpsTrustManager implements X509TrustManager {

        /**
         * Shared by every allowAllSSL call: it is built once on first use, then reused for each
         * new SSLContext.
         */
        private static TrustManager[] trustManagers;
        private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[]{};

        // The wrapped X509TrustManager.
        private X509TrustManager standardTrustManager = null;

        /**
         * Constructor. Wraps the given TrustManager.
         */
        HttpsTrustManager(TrustManager tm) {
            // The cast requires the wrapped manager to be an X509TrustManager; any other type
            // throws ClassCastException here.
            standardTrustManager = (X509TrustManager) tm;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert
         * .X509Certificate[], java.lang.String)
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Any failure from the wrapped manager, including a runtime exception, becomes a
            // CertificateException with a fixed message and no cause, so the original reason does
            // not reach the caller. The log line runs only after a successful check.
            try {
                standardTrustManager.checkClientTrusted(chain, authType);
                Log.e("Board 3", "checkClientTrusted: " );
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert
         * .X509Certificate[], java.lang.String)
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Just call the default one to do the trust check.
            try {
                // Converts failures the same way as checkClientTrusted, so TLS handshakes see only
                // the generic message.
                standardTrustManager.checkServerTrusted(chain, authType);
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Reports whatever issuers the wrapped manager accepts.
            return standardTrustManager.getAcceptedIssuers();
        }

        /**
         * Install the wrapped trust manager as the default for HTTPS connections
         *
         * @throws NoSuchAlgorithmException
         * @throws KeyStoreException
         */
        static void allowAllSSL() throws KeyStoreException, NoSuchAlgorithmException {

            SSLContext context = null;

            // The static array is built lazily around the platform's default trust manager and is
            // kept for all later calls.
            if (trustManagers == null) {
                trustManagers = new TrustManager[]{
                        new HttpsTrustManager(createTrustManager(null))
                };

            }

            try {
                context = SSLContext.getInstance("TLS");
                context.init(null, trustManagers, new SecureRandom());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }

            // From here on, every HttpsURLConnection created without its own socket factory uses
            // this context, across the whole process.
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

        }

        /**
         * Passing null to TrustManagerFactory.init selects the system's default trusted CAs, while
         * a non-null store limits trust to its entries. Only the first manager is returned, and it
         * must be an X509TrustManager.
         */
        private static X509TrustManager createTrustManager(KeyStore store)
                throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory tmf =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            return (X509TrustManager) tmf.getTrustManagers()[0];
        }
    }
}

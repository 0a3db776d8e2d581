/*
 * Sets up process-wide services when the app process starts, and supplies an analytics tracker and
 * locale handling to the rest of the app. attachBaseContext installs MultiDex before onCreate
 * runs. onCreate then sets a cookie handler, Firebase, a portrait lock for activities, OneSignal
 * and the image loader, and ends with setValidation. setValidation builds a TLS context from a
 * bundled certificate and, when online, starts UpdateTask in the background. Each start-up step
 * has its own try block, so one failing step is logged and the later steps still run.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.KioskServerSetting;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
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
import java.net.MalformedURLException;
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
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.IOUtils;

public class StoryboardKIWIApplication extends Application
{
    public StoryboardKIWIApplication()
    {
    }

    /**
     * Builds a new Tracker on every call, using the analytics ID that Core's setup holds at that
     * moment. The method is synchronized, so concurrent callers create trackers one at a time. Dry
     * run is off, so hits are sent, and advertising ID collection is switched on.
     */
    public synchronized Tracker getTracker()
    {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.setDryRun(false);
        analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        Tracker tracker = analytics.newTracker(Core.getInstance().getCoreSetup().getGoogleAnalyticID());
        tracker.enableAdvertisingIdCollection(true);
        return tracker;

    }


    @Override
    public void onCreate()
    {
        // The CookieManager becomes the java.net default only when no handler exists yet, so
        // HttpURLConnection requests in this process keep cookies between calls. A handler
        // installed earlier is kept.
        if (CookieHandler.getDefault() == null)
        {
            CookieManager cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);
        }
        super.onCreate();

        try {
            // Firebase is set up explicitly from string resources instead of from a generated
            // config. Any exception is logged and start-up continues.
            FirebaseApp.initializeApp(getApplicationContext(),
                    new FirebaseOptions.Builder()
                            .setApiKey(getString(R.string.api_key))
                            .setProjectId(getString(R.string.project_id))
                            .setApplicationId(getString(R.string.application_id))
                            .build());
        } catch (Exception e) {
            Log.d("mytag", "onCreate: Exc:" + e);
        }



        // The callbacks apply to each activity created after this registration. Only
        // onActivityCreated does work: it locks that activity to portrait.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks()
        {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }


            @Override public void onActivityStarted(Activity activity)
            {
            }

            @Override public void onActivityResumed(Activity activity)
            {

            }

            @Override public void onActivityPaused(Activity activity)
            {

            }

            @Override public void onActivityStopped(Activity activity)
            {
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {
            }

            @Override public void onActivityDestroyed(Activity activity)
            {
            }
        });

        try {
            // The first argument sets the logcat level to verbose and the second turns off
            // on-screen log alerts.
            OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
            OneSignal.initWithContext(this);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag","onCreate KIWIAPPLICATION: EXC::"+e);
        }
        try {
            // The WebView is created in the same try block as the image loader set-up, so an
            // exception here also skips ImageLoader.init.
            WebView obj = new WebView(this);
            obj.destroy();

            // Default display options: a placeholder for empty or failed URIs, a 500 ms delay
            // before loading, caching on disk only, and downsampling by powers of two.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.no_image_default)
                    .showImageOnFail(R.drawable.no_image_default)
                    .delayBeforeLoading(500)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
            // Cached files are named by an MD5 of the image URI and kept in the app cache
            // directory. With LIFO processing, the most recently requested images load first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .memoryCacheExtraOptions(480, 800).diskCacheExtraOptions(480, 800, null)
                    .threadPriority(Thread.NORM_PRIORITY).denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator()).memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13).diskCache(new UnlimitedDiscCache(getApplicationContext().getCacheDir()))
                    .diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(defaultOptions).build();

            L.writeLogs(false);



            // init must come after the configuration is built. If anything above throws, the
            // ImageLoader singleton is left uninitialised.
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each checked exception from setValidation is caught here, so certificate problems are
        // logged and never stop onCreate.
        try {
            setValidation();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            Log.d("CA","onCreate: CA EXC:"+e);
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            Log.d("CA","onCreate: KeyStore EXC:"+e);
            e.printStackTrace();
        } catch (KeyManagementException e) {
            Log.d("CA","onCreate: KeyManagementException EXC:"+e);
            e.printStackTrace();
        }

    }

    /**
     * Reads the DER certificate asset, stores it as the only entry (alias "ca") in an empty key
     * store, and builds a TLS SSLContext whose trust managers accept chains anchored at that
     * certificate. If the device is online, it then starts UpdateTask.
     */
    private void setValidation() throws IOException, KeyStoreException, NoSuchAlgorithmException,
            KeyManagementException, CertificateException {

        CertificateFactory cf;
        cf = CertificateFactory.getInstance("X.509");

        AssetManager am = getApplicationContext().getAssets();

        InputStream caInput = null;
        try {

            // If the asset cannot be opened, the failure is logged and caInput stays null.
            caInput = am.open ( "load-der.cer" );
        }
        catch ( IOException e ) {
            Log.d("CA","setValidation:IS EXC: "+e) ;
            e.printStackTrace() ;
        }
        InputStream is = new BufferedInputStream(caInput);
        Certificate ca = null;
        try {


            // generateCertificate parses one certificate from the stream. If parsing fails, the
            // error is logged, ca stays null, and the finally block still closes the stream.
            ca = cf.generateCertificate(is);
            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
        } catch (Exception e) {
            Log.d("mytag", "setValidation: EXC:" + e);
        } finally {
            is.close();
        }
        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // load(null, null) initialises an empty key store. A KeyStore must be loaded before
        // setCertificateEntry, otherwise the call throws KeyStoreException.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);

        // The background request runs only when a connection is available.
        if (InternetUtility.isInternetAvailable(this)) {
            new UpdateTask().execute();
        }


    }

    /**
     * Wraps another X509TrustManager and delegates checks to it. Any exception from the delegate
     * is rethrown as a CertificateException whose message is the string resource's ID turned into
     * text.
     */
    private static class HttpsTrustManager implements X509TrustManager {

        /**
         * Static, so allowAllSSL builds the wrapped trust manager once and reuses it on later
         * calls.
         */
        private static TrustManager[] trustManagers;

        private X509TrustManager standardTrustManager = null;

        HttpsTrustManager(TrustManager standardTrustManager) {

            this.standardTrustManager = (X509TrustManager)standardTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate [] chain, String authType) throws CertificateException {
            try{
                standardTrustManager.checkClientTrusted(chain, authType);
                Log.e("BoardKIWI", "checkClientTrusted: " );
            }catch(Exception ce){
                throw new java.security.cert.CertificateException(String.valueOf(R.string.certificate_not_valid_or_trusted));
            }
        }

        /**
         * chain[0] is read inside the try, so an empty chain also ends in the same
         * CertificateException instead of an index error.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try{
                standardTrustManager.checkClientTrusted(chain, authType);
                Log.e("BoardKIWI", "checkServerTrusted: " + chain[0].toString() );
            }catch(Exception ce){
                throw new java.security.cert.CertificateException(String.valueOf(R.string.certificate_not_valid_or_trusted));
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {

            X509Certificate[] issuers = standardTrustManager.getAcceptedIssuers();

            return issuers;
        }

        /**
         * Sets two process-wide defaults for HttpsURLConnection: a hostname verifier that returns
         * true for every host, and a TLS socket factory built on the wrapped platform trust
         * manager.
         */
        static void allowAllSSL() throws KeyStoreException, NoSuchAlgorithmException {

            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

                @Override
                public boolean verify(String arg0, SSLSession arg1) {
                    return true;
                }
            });

            SSLContext context = null;

            if (trustManagers == null) {

                trustManagers = new TrustManager[] { new HttpsTrustManager(createTrustManager(null)) };
            }

            try {

                context = SSLContext.getInstance("TLS");
                context.init(null, trustManagers, new SecureRandom());

            } catch (NoSuchAlgorithmException e) {

                e.printStackTrace();

            } catch (KeyManagementException e) {

                e.printStackTrace();
            }

            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        }

        /**
         * Initialising the factory with a null store makes it use the platform's default trust
         * store. The first trust manager it returns is used.
         */
        private static X509TrustManager createTrustManager(KeyStore store) throws NoSuchAlgorithmException, KeyStoreException {

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(store);
            X509TrustManager x509TrustManager = (X509TrustManager)trustManagerFactory.getTrustManagers()[0];
            return x509TrustManager;
        }

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Apply the language change here
        setLocale();
    }
    /**
     * Reads the saved language code; an empty code leaves the current locale unchanged. Otherwise
     * a Locale is built from the code and the app Resources configuration is updated with it.
     * onConfigurationChanged calls this so a system configuration change does not replace the
     * chosen language.
     */
    public void setLocale() {
        String set_language = SharedPreferenceManager.get_language(getApplicationContext());
        Log.e("KIWI APPLICATION","set_language: "+set_language);
        if (!set_language.isEmpty()) {
            // Apply the language change
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            Locale locale = new Locale(set_language);
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            Resources resources1 = getResources();
            Configuration config1 = resources1.getConfiguration();
            config1.setLocale(locale);
            resources1.updateConfiguration(config1, resources1.getDisplayMetrics());

            Log.e("KIWI APPLICATION", "Language set to: " + set_language);
        }
    }

    /**
     * super must run first so the base context exists. MultiDex.install then makes classes in
     * secondary dex files loadable before onCreate uses them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }



    /**
     * Resolves a fixed certificate URL through KioskServerSetting.onServer, opens a connection,
     * and copies the response body to standard output. IO errors are printed and the task always
     * returns null.
     */
    private class UpdateTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {

            URL url = null;
            try {
                url = new URL(KioskServerSetting.onServer("https://certs.cac.washington.edu/?req=svpem"));
            } catch (MalformedURLException e3) {
                e3.printStackTrace();
            }
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection)url.openConnection();
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            InputStream is = null;
            try {
                is = urlConnection.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (is != null) {
                try {
                    IOUtils.copy(is,System.out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;

        }
    }

}

/*
 * Builds and caches the Retrofit instance for the kiosk API. getRetrofit reads the current base
 * URL on every call and rebuilds only when it differs from the cached instance's, so a change to
 * CoreConstant.API_BASE_KIOSK takes effect on the next call. create is shared with
 * APIClientWithCookies, so both clients get the same timeouts, main-thread callbacks and lenient
 * Gson.
 */
package nl.jaldatix.network;

import android.os.Handler;
import android.os.Looper;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for nl.jaldatix.service.APIService and APIServiceCore; the base URL is the kiosk
 * API (CoreConstant.API_BASE_KIOSK).
 */
public class APIClient {

    private static Retrofit retrofit;

    /**
     * The shared Retrofit instance, rebuilt when CoreConstant.API_BASE_KIOSK has changed.
     */
    public static synchronized Retrofit getRetrofit() {
        String baseUrl = CoreConstant.API_BASE_KIOSK;
        // The method is synchronized on the class, so two threads that both see a changed URL
        // build only one instance between them.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = create(baseUrl, new OkHttpClient.Builder());
        }
        return retrofit;
    }

    /**
     * A Retrofit instance on baseUrl with the given HTTP client (30 s timeouts added) and lenient Gson.
     */
    static Retrofit create(String baseUrl, OkHttpClient.Builder client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build())
                // Callbacks run on the main thread, as Retrofit gives them on Android: they update views.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();
    }
}

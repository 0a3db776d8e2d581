/*
 * Keeps one Retrofit instance for the whole app and hands it out on demand. It rebuilds the
 * instance whenever CoreConstant.API_BASE_KIOSK no longer matches, so services created afterwards
 * use the new host.
 */
package com.jaldatix.storyboardKIWI.network;

import android.os.Handler;
import android.os.Looper;

import com.ee.jaldatix.core.constants.CoreConstant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the app's APIService: kiosk API base URL (CoreConstant.API_BASE_KIOSK), JSON bodies via Gson.
 */
public class APIClient {

    /**
     * Guarded by the class lock through the synchronized getter; services built from an older
     * instance keep the old base URL.
     */
    private static Retrofit retrofit;

    /**
     * Returns the shared client; it is rebuilt when the kiosk base URL has been changed since it was made.
     */
    public static synchronized Retrofit getRetrofit() {
        // Compares as strings; Retrofit requires a base URL ending in '/', so a value without one
        // makes the builder throw.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(CoreConstant.API_BASE_KIOSK)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(CoreConstant.API_BASE_KIOSK)
                    // Callbacks run on the main thread, as Retrofit gives them on Android: they update views.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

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
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    // Callbacks run on the main thread, as Retrofit gives them on Android: they update views.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .build();
        }
        return retrofit;
    }
}

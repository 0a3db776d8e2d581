/*
 * Retrofit declarations of POST requests to the server's handler pages, where every argument
 * travels in the query string and no request body is sent. Most methods pick the server operation
 * through a "Call" value alongside a store key. Each method returns an unexecuted Retrofit Call
 * that the caller runs synchronously or enqueues. Response bodies are mapped to the declared DTO
 * types, except the interstitial request, which keeps the raw body.
 */
package nl.jaldatix.service;

import java.util.List;

import nl.jaldatix.dto.AdDTO;
import nl.jaldatix.dto.AdViewResult;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.dto.CategoryDataDtoWithSubcat;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {

    /**
     * The Java parameter deviceid is sent under the query key "adid".
     */
    @POST("Articles.ashx")
    Call<AdViewResult> ads_view_api(@Query("Call") String call,
                                    @Query("StoreKey") String StoreKey,
                                    @Query("adid") int deviceid,
                                    @Query("type") int type);


    @POST("Articles.ashx")
    Call<List<AdDTO>> getNewAdsPositions(@Query("Call") String call,
                                         @Query("StoreKey") String StoreKey,
                                         @Query("phone") int phone,
                                         @Query("deviceos") int deviceos,
                                         @Query("isandroid") int isandroid);

    /**
     * Same request as getNewAdsPositions plus a "screen" query value.
     */
    @POST("Articles.ashx")
    Call<List<AdDTO>> getNewAdPositions(@Query("Call") String call,
                                        @Query("StoreKey") String StoreKey,
                                        @Query("phone") int phone,
                                        @Query("screen") int screen,
                                        @Query("deviceos") int deviceos,
                                        @Query("isandroid") int isandroid);

    /**
     * The path and the "storekey" key are lowercase here, and the store key is the first parameter
     * with Call second, unlike the first three methods.
     */
    @POST("articles.ashx")
    Call<List<String>> getPreferredRegionUserSettings(@Query("storekey") String storeKey,
                                                      @Query("Call") String Call,
                                                      @Query("settingname") String settingName,
                                                      @Query("web_uid") String webUid);

    /**
     * Call is the second parameter here, so positional arguments must not be copied from the ads
     * methods.
     */
    @POST("Articles.ashx")
    Call<ArticleRemainingTimeDto> articleTimeRemainingAPI(@Query("StoreKey") String StoreKey,
                                                          @Query("Call") String Call,
                                                          @Query("device") String deviceIdentifier,
                                                          @Query("cat") String categoryIDCSV);


    /**
     * The raw ResponseBody is an OkHttp stream that the caller must read and close; no Call
     * parameter is sent.
     */
    @POST("Interstitials.ashx")
    Call<ResponseBody> getInterstitialPDF(@Query("storekey") String StoreKey,
                                          @Query("editionid") String EditionID);

    /**
     * No Call value is sent; the handler is chosen by path, and the query keys are "Storekey" and
     * "Type".
     */
    @POST("Categories.ashx")
    Call<List<CategoryDataDtoWithSubcat>> getCategories(@Query("Storekey") String StoreKey,
                                                        @Query("Type") String Type);
    
}

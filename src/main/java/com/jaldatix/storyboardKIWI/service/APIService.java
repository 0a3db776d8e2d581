/*
 * Declares the Retrofit endpoints for store, magazine, data-build, feedback, contact, menu, FAQ,
 * account and ad requests. Retrofit builds an implementation from these annotations, and each
 * method returns a Call that the caller runs with execute or enqueue. Paths are relative to the
 * base URL of the Retrofit instance that creates the service. @Query values go into the URL,
 * @Field values into a form body and @Part values into a multipart body.
 */
package com.jaldatix.storyboardKIWI.service;

import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.jaldatix.storyboardKIWI.model.DataBuild;
import com.jaldatix.storyboardKIWI.model.FAQModel;
import com.jaldatix.storyboardKIWI.model.ResultModel;
import com.jaldatix.storyboardKIWI.model.TestObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIService {

    @POST("Stores.ashx")
    Call<List<StoreDto>> getStoreList(@Query("Store") String storeKey);

    @POST("2.0/Store/Generate.ashx")
    Call<List<MagazineDetailDto>> getMagazineList(@Query("Store") String storeKey);

    /**
     * Shares its endpoint with getDataBuildUpdate; the two differ only in query names
     * (storedatabuild with ListOutput here, Storekey there) and in the expected response, a list
     * versus a single Integer.
     */
    @POST("2.0/Store/Databuild.ashx")
    Call<List<DataBuild>> getDataBuildList(@Query("storedatabuild") String storekey, @Query("ListOutput") String listOutput);

    @POST("2.0/Store/Databuild.ashx")
    Call<Integer> getDataBuildUpdate(@Query("Storekey") String storekey);

    @FormUrlEncoded
    @POST("AppReview.ashx")
    Call<Integer> submitFeedback(@Query("Device") String Device, @Query("StoreKey") String storekey, @Query("AppVersion") String app_version,
                                 @Query("Appid") String app_id, @Query("User") long userid,
                                 @Field("Text") String Msg, @Field("Name") String Name, @Field("Email") String Email);

    @Multipart
    @POST("ContactFormData.ashx")
    Call<Integer> submitContactUSForm(@Query("Device") String Device, @Query("StoreKey") String storekey, @Query("AppVersion") String app_version,
                                      @Query("Appid") String app_id, @Query("User") long userid, @Part("Text") RequestBody reviewtext,
                                      @Part("Name") RequestBody contactName,
                                      @Part("Email") RequestBody Email,
                                      @Part MultipartBody.Part file);

    @GET("PushFilters.ashx")
    Call<Integer> getPushFilters(@Query("Device") String Device, @Query("AppID") String app_id);

    @POST("Questionaires.ashx")
    Call<List<TestObject>> getQuestionaries(@Query("storekey") String storekey, @Query("editionid") long editionid);

    @POST("AppMenu.ashx")
    Call<List<NavMenuDao>> getSubcategoriesMenu(@Query("Storekey") String storekey);

    /**
     * Several methods share Articles.ashx and differ by the value passed for the Call query, such
     * as getloggedin from APIUtility.
     */
    @POST("Articles.ashx")
    Call<List<FAQModel>> getFaq(@Query("Call") String call, @Query("StoreKey") String storekey, @Query("device") String device);

    @POST("Articles.ashx")
    Call<ResultModel> deleteAccount(@Query("StoreKey") String Storekey, @Query("Call") String accountState, @Query("device") String device);

    /**
     * Unlike deleteAccount this uses GET and adds a 2facode query holding the value passed as
     * deleteCode.
     */
    @GET("Articles.ashx")
    Call<ResultModel> deleteAccountConfirm(@Query("StoreKey") String Storekey, @Query("Call") String accountState,
                                           @Query("2facode") String deleteCode, @Query("device") String device);

    /**
     * phone, deviceos and isandroid are ints, so Retrofit writes them as decimal text in the query
     * string, for example 1 becomes isandroid=1.
     */
    @POST("Articles.ashx")
    Call<List<AdDTO>> getNewAdsPositions(@Query("Call") String call, @Query("StoreKey") String storekey, @Query("phone") int phone,
                                         @Query("deviceos") int deviceos, @Query("isandroid") int isandroid);

    @POST("Articles.ashx")
    Call<UserDetailDto> getUserDetails(@Query("StoreKey") String storekey, @Query("Call") String call,
                                       @Query("device") String device);



}

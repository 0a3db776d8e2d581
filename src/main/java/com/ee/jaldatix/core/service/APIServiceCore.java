package com.ee.jaldatix.core.service;

import com.ee.jaldatix.core.dto.article.FeedAPINewDTO;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the core module, relative to the kiosk API base. The account calls share
 * Articles.ashx and are told apart by the Call query value; all arguments travel as URL query
 * parameters, as in the matching URL templates of CoreApiConstants.
 */
public interface APIServiceCore {

    /**
     * Call=getloggedin: details of the user logged in on this device.
     */
    @POST("Articles.ashx")
    Call<UserDetailDto> getLoggedInUserDetails(@Query("StoreKey") String storeKey,
                                               @Query("Call") String call,
                                               @Query("device") String device);

    /**
     * Call=login with the user's email and password.
     */
    @POST("Articles.ashx")
    Call<LoginDto> loginCallService(@Query("StoreKey") String storeKey,
                                    @Query("Call") String call,
                                    @Query("device") String device,
                                    @Query("Email") String email,
                                    @Query("Pass") String password);

    /**
     * Call=isloggedin: whether this device has a logged-in user.
     */
    @POST("Articles.ashx")
    Call<LoginDto> isLoggedCall(@Query("StoreKey") String storeKey,
                                @Query("Call") String call,
                                @Query("device") String device);

    /**
     * Call=logout for this device.
     */
    @POST("Articles.ashx")
    Call<LoginDto> logoutCall(@Query("StoreKey") String storeKey,
                              @Query("Call") String call,
                              @Query("device") String device);

    /**
     * Feed of a whole app page (FEED_API_NEW template).
     */
    @GET("FeedApi.ashx")
    Call<List<FeedAPINewDTO>> getFeedAPI(@Query("storeKey") String storeKey,
                                         @Query("device") String device,
                                         @Query("FeedType") int feedType,
                                         @Query("GetCompletePage") int getCompletePage);

    /**
     * Same feed limited to one category id (FEED_API_NEW_CATEGORY template).
     */
    @GET("FeedApi.ashx")
    Call<List<FeedAPINewDTO>> getFeedAPICategory(@Query("storeKey") String storeKey,
                                                 @Query("device") String device,
                                                 @Query("FeedType") int feedType,
                                                 @Query("GetCompletePage") int getCompletePage,
                                                 @Query("Category") int category);
}

/*
 * Static helpers that send the account requests (user details, login, login check and logout)
 * through the Retrofit instance from APIClientWithCookies and report results to listener
 * interfaces declared on Subscription. Each method reads the device id, picks a store key and
 * checks connectivity first. When InternetUtility reports no connection, no request is sent and no
 * listener is called. Requests are enqueued, so each method returns at once and its listener is
 * invoked later from the Retrofit callback. Which outcomes reach the listener differs per method,
 * as noted on each one.
 */
package com.ee.jaldatix.core;

import android.app.Activity;
import android.util.Log;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.service.APIServiceCore;
import com.ee.jaldatix.core.utility.InternetUtility;

import nl.jaldatix.network.APIClientWithCookies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIUtilityCore {



    /**
     * Listener gets the parsed user on success and null on failure, an unsuccessful status or an
     * empty body; nothing is sent when offline.
     */
    public static void getUserDetailsRetrofit(Activity activity, String getUserDetailUrl, final Subscription.OnUserDetailListener onUserDetailListener) {
        // The user detail request always takes the store key from CoreSetup, whereas the other
        // calls choose by CoreConstant.appHasRegions. Core.getInstance creates the Core on first
        // use, so this line never sees a null Core.
        String device = CoreApiConstants.getDeviceId(activity);
        String store_key = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

        Log.d("mytag", "getUserDetailsRetrofit: getUserDetailUrl: "+getUserDetailUrl);
        Log.d("mytag", "getUserDetailsRetrofit: device: " + device  + "\nstore_key::" +store_key );

        if (InternetUtility.isInternetAvailable(activity)) {
            Log.d("mytag", "getUserDetailsRetrofit: ");

            // A service proxy is built on every call; "getloggedin" is the action value sent
            // alongside the store key and device id.
            APIServiceCore apiServiceCore = APIClientWithCookies.getRetrofit().create(APIServiceCore.class);
            Call<UserDetailDto> call = apiServiceCore.getLoggedInUserDetails(store_key, "getloggedin", device);
            call.enqueue(new Callback<UserDetailDto>() {
                @Override
                public void onResponse(Call<UserDetailDto> call, Response<UserDetailDto> response) {
                    // isSuccessful means an HTTP status from 200 to 299. For example, a 401 falls
                    // through to the else branch below.
                    if (response.isSuccessful()) {
                        UserDetailDto userDetailDto = response.body();

                        Log.d("mytag", "getUserDetailsRetrofit onResponse success:");
                        // Both strings are built only for logging. String.valueOf yields "null"
                        // when the body is empty.
                        String responseStr=response.toString();
                        String responseStr1= String.valueOf(response.body());
                        Log.d("mytag", "getUserDetailsRetrofit onResponse: "+responseStr);
                        Log.d("mytag", "getUserDetailsRetrofit onResponse1: "+responseStr1);

                        // A successful response with an empty body is reported as a null user.
                        if (userDetailDto != null) {
                            Log.d("mytag", "getUserDetailsRetrofit onResponse email: " + userDetailDto.email);
                            Log.d("mytag", "getUserDetailsRetrofit onResponse userId: " + userDetailDto.userId);
                            Log.d("mytag", "getUserDetailsRetrofit onResponse firstName: " + userDetailDto.firstName);

                            if (onUserDetailListener!=null)onUserDetailListener.onUserLoaded(userDetailDto);

                        }else {
                            Log.d("mytag", "getUserDetailsRetrofit onResponse: userDetailDto NULL");
                            if (onUserDetailListener!=null)onUserDetailListener.onUserLoaded(null);
                        }
                    }else {
                        Log.d("mytag", "getUserDetailsRetrofit Response not Successful");
                        if (onUserDetailListener!=null)onUserDetailListener.onUserLoaded(null);
                    }

                }
                @Override
                public void onFailure(Call<UserDetailDto> call, Throwable t) {

                    Log.d("mytag", "getUserDetailsRetrofit onFailure : "+t);
                    if (onUserDetailListener!=null)onUserDetailListener.onUserLoaded(null);


                }
            });

        }
    }

    /**
     * Sends email and password with action "login". loggedInListener is called without a null
     * check, so callers must pass one. It receives the LoginDto for a successful non-empty
     * response and null for an error status or a transport failure. A successful response with an
     * empty body is only logged, and the listener is not called.
     */
    public static void loginCall(Activity activity, String loginUrl, String email, String password ,final Subscription.OnLoggedInListener loggedInListener){

        Log.d("mytag", "loginCall loginUrl: "+loginUrl);
        Log.d("mytag", "loginCall email: "+email);
        String device = CoreApiConstants.getDeviceId(activity);

        String authenticationStorekey= null;
        // With regions the key comes from CoreSetup, otherwise from CoreConstant. One branch
        // always assigns it, so the null start value is never sent.
        if(CoreConstant.appHasRegions) authenticationStorekey=Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        else authenticationStorekey=CoreConstant.getAuthenticationStorekey();

        Log.d("mytag", "loginCall:device: " + device  + "\nstore_key::" +authenticationStorekey);
        if (InternetUtility.isInternetAvailable(activity)) {
            Log.d("mytag", "loginCall: ");

            APIServiceCore apiServiceCore = APIClientWithCookies.getRetrofit().create(APIServiceCore.class);
            Call<LoginDto> call = apiServiceCore.loginCallService(authenticationStorekey, "login", device,email,password);
            call.enqueue(new Callback<LoginDto>() {
                @Override
                public void onResponse(Call<LoginDto> call, Response<LoginDto> response) {
                    if (response.isSuccessful()) {
                        LoginDto loginDto = response.body();

                        if (loginDto!=null){
                            Log.d("mytag", "loginCall onResponse status: " +loginDto.status);
                            Log.d("mytag", "loginCall onResponse output: " +loginDto.output);

                            loggedInListener.onLoggedIn(loginDto);


                        }else Log.d("mytag", "loginCall onResponse: LoginDto NULL.. ");

                    }else {
                        Log.d("mytag", "loginCall onResponse: Fail.. ");
                        loggedInListener.onLoggedIn(null);
                    }
                }

                @Override
                public void onFailure(Call<LoginDto> call, Throwable t) {
                    Log.d("mytag", "loginCall onFailure: .. "+t);
                    loggedInListener.onLoggedIn(null);
                }
            });
        }
    }

    /**
     * Sends action "isloggedin" for this device with the same store-key choice and listener
     * contract as loginCall: a LoginDto on a non-empty success, null on an error status or
     * failure, and no callback for an empty successful body.
     */
    public static void isLoggedIn(Activity activity,String loginUrl ,final Subscription.OnLoggedInListener isLoggedInListener){

        Log.d("mytag", "isLoggedIn loginUrl: "+loginUrl);

        String device = CoreApiConstants.getDeviceId(activity);
        String authenticationStorekey= null;
        if(CoreConstant.appHasRegions) authenticationStorekey=Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        else authenticationStorekey=CoreConstant.getAuthenticationStorekey();

        Log.d("mytag", "isLoggedIn:device: " + device  + "\nstore_key::" +authenticationStorekey);
        if (InternetUtility.isInternetAvailable(activity)) {
            Log.d("mytag", "isLoggedIn: ");

            APIServiceCore apiServiceCore = APIClientWithCookies.getRetrofit().create(APIServiceCore.class);
            Call<LoginDto> call = apiServiceCore.isLoggedCall(authenticationStorekey, "isloggedin", device);
            call.enqueue(new Callback<LoginDto>() {
                @Override
                public void onResponse(Call<LoginDto> call, Response<LoginDto> response) {
                    if (response.isSuccessful()) {
                        LoginDto loginDto = response.body();

                        if (loginDto!=null){
                            Log.d("mytag", "isLoggedIn onResponse status: " +loginDto.status);
                            Log.d("mytag", "isLoggedIn onResponse output: " +loginDto.output);

                            isLoggedInListener.onLoggedIn(loginDto);
                        }else Log.d("mytag", "isLoggedIn onResponse: LoginDto NULL.. ");

                    }else {
                        Log.d("mytag", "isLoggedIn onResponse: Fail.. ");
                        isLoggedInListener.onLoggedIn(null);
                    }
                }

                @Override
                public void onFailure(Call<LoginDto> call, Throwable t) {
                    Log.d("mytag", "isLoggedIn onFailure: .. "+t);
                    isLoggedInListener.onLoggedIn(null);
                }
            });
        }

    }



    /**
     * Sends action "logout" for this device. onlogout takes no argument and is invoked only for a
     * successful response with a non-empty body. Error statuses, empty bodies and transport
     * failures are only logged, so the caller gets no callback in those cases.
     */
    public static void logoutCall(Activity activity, String loginUrl ,final Subscription.OnlogoutListener onlogoutListener){
        Log.d("mytag", "logoutCall loginUrl: "+loginUrl);

        String device = CoreApiConstants.getDeviceId(activity);
        String authenticationStorekey= null;
        if(CoreConstant.appHasRegions) authenticationStorekey=Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        else authenticationStorekey=CoreConstant.getAuthenticationStorekey();

        Log.d("mytag", "logoutCall:device: " + device  + "\nstore_key::" +authenticationStorekey);
        if (InternetUtility.isInternetAvailable(activity)) {
            Log.d("mytag", "logoutCall: ");

            APIServiceCore apiServiceCore = APIClientWithCookies.getRetrofit().create(APIServiceCore.class);
            Call<LoginDto> call = apiServiceCore.logoutCall(authenticationStorekey, "logout", device);
            call.enqueue(new Callback<LoginDto>() {
                @Override
                public void onResponse(Call<LoginDto> call, Response<LoginDto> response) {
                    if (response.isSuccessful()) {
                        LoginDto loginDto = response.body();

                        if (loginDto!=null){
                            Log.d("mytag", "logoutCall onResponse status: " +loginDto.status);
                            Log.d("mytag", "logoutCall onResponse output: " +loginDto.output);

                           onlogoutListener.onlogout();

                        }else Log.d("mytag", "logoutCall onResponse: LoginDto NULL.. ");

                    }else Log.d("mytag", "logoutCall onResponse: Fail.. ");
                }

                @Override
                public void onFailure(Call<LoginDto> call, Throwable t) {
                    Log.d("mytag", "isLoggedIn onFailure: .. "+t);
                }
            });
        }
    }

}

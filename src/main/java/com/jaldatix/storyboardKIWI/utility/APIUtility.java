/*
 * Loads the logged-in user's details for the current device and store and hands them to a
 * listener. getUserDetails reads the device ID and the store main key. When a connection is
 * available it enqueues APIService.getUserDetails with the Call value getloggedin. The result
 * arrives later in a Retrofit callback, which passes the parsed user or null to onUserLoaded.
 * Setup exceptions, unsuccessful responses, empty bodies and network failures all reach the
 * listener as null, so null is the only failure signal it gets.
 */
package com.jaldatix.storyboardKIWI.utility;

import android.app.Activity;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIUtility {

    /**
     * getUserDateUrl is only logged; the request URL comes from APIService's path and the client's
     * base URL. The method returns before any response, and when no connection is reported it
     * makes no request and never calls the listener.
     */
    public static void getUserDetails(Activity context, String getUserDateUrl, final Subscription.OnUserDetailListener listener) {
        try {

            Log.d("mytag", "getUserDetails: URL:: "+getUserDateUrl);


            String device = CoreApiConstants.getDeviceId(context);

            String Key = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

            Log.d("mytag", "getUserDetails:device: "+device+"\nKey::"+Key);

            if (InternetUtility.isInternetAvailable(context)) {

                Log.d("mytag", "getUserDetails: ");
                // A new service proxy is created on every call from the Retrofit instance returned
                // by APIClient.getRetrofit.
                APIService service = APIClient.getRetrofit().create(APIService.class);
                Call<UserDetailDto> reportStoryCall = service.getUserDetails(Key, "getloggedin", device);
                // enqueue runs the request off the calling thread; on Android, Retrofit delivers
                // onResponse and onFailure on the main thread by default.
                reportStoryCall.enqueue(new Callback<UserDetailDto>() {
                    @Override
                    public void onResponse(Call<UserDetailDto> call, Response<UserDetailDto> response) {
                        // An unsuccessful status or empty body is reported as a null user, as in
                        // onFailure.
                        if (response.isSuccessful()) {
                            UserDetailDto userDetailDto = response.body();
                            if (userDetailDto != null) {
                                Log.d("mytag", "getUserDetails onResponse email: "+userDetailDto.email);
                                Log.d("mytag", "getUserDetails onResponse userId: "+userDetailDto.userId);
                                Log.d("mytag", "getUserDetails onResponse firstName: "+userDetailDto.firstName);
                                Log.d("mytag", "getUserDetails onResponse storeId: "+userDetailDto.storeId);

                                // Every path checks listener for null, so passing a null listener
                                // simply discards the result.
                                if (listener != null) {
                                    listener.onUserLoaded(userDetailDto);
                                }
                            } else {
                                //Something went wrong
                                Log.d("mytag", "getUserDetails onResponse: userDetailDto NULL");
                                if (listener != null) {
                                    listener.onUserLoaded(null);
                                }

                            }
                        }else {
                            //Something went wrong
                            Log.d("mytag", "getUserDetails Response not Successful");
                            if (listener != null) {
                                listener.onUserLoaded(null);
                            }

                        }
                    }

                    // Retrofit calls this for network errors and for bodies it cannot convert; the
                    // throwable is logged and reported to the listener as null.
                    @Override
                    public void onFailure(Call<UserDetailDto> call, Throwable t) {
                        Log.d("mytag", "getUserDetails onFailure: Exc: "+t);
                        if (listener != null) {
                            listener.onUserLoaded(null);
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Catches exceptions thrown while reading setup values or building and enqueuing the
            // request; exceptions inside the callbacks are not caught here because those callbacks
            // run later.
            e.printStackTrace();
            Log.d("mytag", "getUserDetails: EXC: "+e);
            //Got exception while trying to load user details
            if (listener != null) {
                listener.onUserLoaded(null);
            }
        }

    }
}

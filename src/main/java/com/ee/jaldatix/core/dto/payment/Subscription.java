/*
 * Fetches subscription, product, login, user-detail, password, member-code and device-subscription
 * data from URLs the caller builds, and hands each result to one of the one-method listener
 * interfaces declared alongside. Most entry points give the URL to a CommonAsyncTask, then call
 * execute(), or to a CommonThread, and turn the response string into a DTO with Gson in the
 * completion callback; getUserDetailsRetrofit instead makes a Retrofit call through APIClient. The
 * parse helpers catch JsonSyntaxException and return null, so listeners must expect null for empty
 * or malformed responses. The class has no fields and every method is static, so results arrive
 * only through the listener.
 */
package com.ee.jaldatix.core.dto.payment;

import android.app.Activity;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.service.APIServiceCore;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import nl.jaldatix.network.APIClient;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Subscription {

    /**
     * This will get all available subscriptions for this device/app
     */
    public static void startLoadingSubscriptions(String subscriptionUrl, final OnSubscriptionLoadedListener listener) {
        Log.e("subscriptionUrl", "== " + subscriptionUrl);
        // The callback gets the raw response string; each time it runs, the listener is called,
        // with null when the body is empty or cannot be parsed as a list.
        new CommonAsyncTask(subscriptionUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                Log.e("startLoadingSubscripn", "result== " + result);
                // Starts as null so that the listener still gets a value, null, if parsing throws.
                List<SubscriptionDto> subscriptions = null;
                try {
                    subscriptions = parseSubscriptionData(result);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                listener.onSubscriptionLoaded(subscriptions);
            }
        }).execute();
    }

    /**
     * Same flow as startLoadingSubscriptions, but the body is read as a list of
     * ActiveSubscriptionDTO and goes to an OnActiveSubscriptionLoadedListener.
     */
    public static void startLoadingActiveSubscriptions(String subscriptionUrl, final OnActiveSubscriptionLoadedListener listener) {
        Log.e("mytag", "startLoadingActiveSubscriptions == " + subscriptionUrl);
        new CommonAsyncTask(subscriptionUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                Log.e("mytag", "startLoadingActiveSubscriptions result== " + result);
                List<ActiveSubscriptionDTO> activeSubscriptions = null;
                try {
                    activeSubscriptions = parseActiveSubscriptionData(result);
                    // The null check guards only the size log; a null list still reaches the
                    // listener below.
                    if(activeSubscriptions!=null){
                    Log.d("mytag", "startLoadingActiveSubscriptions onTaskComplete: "+activeSubscriptions.size());
                }} catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onActiveSubscriptionLoaded(activeSubscriptions);
            }
        }).execute();
    }

    /**
     * Same parsing and callback as startLoadingSubscriptions, but the URL goes to a CommonThread,
     * which is only constructed here, with no execute() call after it.
     */
    public static void startLoadingSubscriptionsThread(String subscriptionUrl, final OnSubscriptionLoadedListener listener) {
        Log.e("subscriptionUrl", "== " + subscriptionUrl);
        new CommonThread(subscriptionUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                Log.e("startLoadingSubscripn", "result== " + result);
                List<SubscriptionDto> subscriptions = null;
                try {
                    subscriptions = parseSubscriptionData(result);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                listener.onSubscriptionLoaded(subscriptions);
            }
        });
    }

    /**
     * Actual Gson parsing of all available subscriptions for this app/user
     */
    private static List<SubscriptionDto> parseSubscriptionData(String response) throws JSONException {
        // A TypeToken is needed because List<SubscriptionDto> loses its element type at runtime;
        // with a plain List.class Gson would build maps, not SubscriptionDto objects.
        Gson gson = new Gson();
        List<SubscriptionDto> subscriptionDto = null;
        try {
            // A null or empty response gives null and a JSON array gives the list; malformed JSON,
            // or an object where an array is expected, throws JsonSyntaxException, which is caught
            // below, so null is returned.
            subscriptionDto = gson.fromJson(response, new TypeToken<List<SubscriptionDto>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return subscriptionDto;
    }

    private static List<ActiveSubscriptionDTO> parseActiveSubscriptionData(String response) throws JSONException {
        Gson gson = new Gson();
        List<ActiveSubscriptionDTO> activeSubscriptionDTOList = null;
        try {
            // Same rules as parseSubscriptionData: the body must be a JSON array, and anything
            // else that Gson rejects as syntax gives null after the log.
            activeSubscriptionDTOList = gson.fromJson(response, new TypeToken<List<ActiveSubscriptionDTO>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Log.d("mytag", "startLoadingActiveSubscriptions parseActiveSubscriptionData: EXC:::: " + e);
        }
        return activeSubscriptionDTOList;
    }

    /**
     * Simple listener to be notified when (if) subscriptions are loaded
     */
    public interface OnSubscriptionLoadedListener {
        /**
         * subscriptions is null when the body was empty, malformed or not a JSON array.
         */
        void onSubscriptionLoaded(List<SubscriptionDto> subscriptions);
    }

    /**
     * Receives the list parsed by startLoadingActiveSubscriptions, or null under the same rules as
     * OnSubscriptionLoadedListener.
     */
    public interface OnActiveSubscriptionLoadedListener {
        void onActiveSubscriptionLoaded(List<ActiveSubscriptionDTO> activeSubscriptions);
    }

    /**
     * Reads the body as a single LoginDto object; the listener gets null if the body is empty or
     * is not JSON that Gson can map to LoginDto.
     */
    public static void login(String loginUrl, final OnLoggedInListener listener) {

        new CommonAsyncTask(loginUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                Log.e("login", "result== " + result);
                LoginDto loginDto = null;
                try {
                    loginDto = parseLoginData(result);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                listener.onLoggedIn(loginDto);
            }
        }).execute();
    }

    /**
     * Same parsing as login, but the request goes through a CommonThread that is only constructed,
     * with no execute() call.
     */
    public static void loginThread(String loginUrl, final OnLoggedInListener listener) {

        new CommonThread(loginUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                Log.e("personal", "result== " + result);
                LoginDto loginDto = null;
                try {
                    loginDto = parseLoginData(result);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                listener.onLoggedIn(loginDto);
            }
        });
    }

    /**
     * No parsing: whatever string the callback receives goes straight to the listener, which must
     * interpret it, error bodies included.
     */
    public static void memberCodeThread(String loginUrl, final OnMemberCodeInListener listener) {

        new CommonThread(loginUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                listener.onMemberCodeIn(result);
            }
        });
    }
    /**
     * Differs from login only in logging the URL first; both parse the body as LoginDto, and the
     * caller decides from it whether the user is logged in.
     */
    public static void isLoggedin(String loginUrl, final OnLoggedInListener listener) {
        Log.e("login", "checking== " + loginUrl);
        new CommonAsyncTask(loginUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                Log.e("isLoggedin", "result== " + result);
                LoginDto loginDto = null;
                try {
                    loginDto = parseLoginData(result);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                listener.onLoggedIn(loginDto);
            }
        }).execute();
    }

    /**
     * CommonThread variant of isLoggedin with the same parsing and null rules.
     */
    public static void isLoggedInThread(String loginUrl, final OnLoggedInListener listener) {
        new CommonThread(loginUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                Log.e("isLoggedin", "result== " + result);
                LoginDto loginDto = null;
                try {
                    loginDto = parseLoginData(result);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                listener.onLoggedIn(loginDto);
            }
        });
    }
    /**
     * Public and shared by seven methods here: login, loginThread, isLoggedin, isLoggedInThread,
     * startLoadingChangePassword, startLoadingForgetPassword and subscribeMagazine, so all of
     * their responses must fit the LoginDto shape.
     */
    public static LoginDto parseLoginData(String response) throws JSONException {
        Gson gson = new Gson();
        LoginDto loginDto = null;
        try {
            // Gson ignores unknown JSON keys and leaves fields for missing keys at their defaults,
            // so a parse that succeeds does not prove that the expected fields were present.
            loginDto = gson.fromJson(response, LoginDto.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return loginDto;
    }

    /**
     * Fetches the URL with a CommonAsyncTask and parses the body as one UserDetailDto object; null
     * reaches the listener on empty or malformed input.
     */
    public static void startLoadingUserDetail(String getUserDetailUrl, final OnUserDetailListener listener) {
        Log.d("mytag", "startLoadingUserDetail: getUserDetailUrl "+getUserDetailUrl);
        new CommonAsyncTask(getUserDetailUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                Log.e("startLoadingUserDetail", "== " + result);
                UserDetailDto userDetailDto = null;
                try {
                    userDetailDto = parseUserDetailData(result);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                listener.onUserLoaded(userDetailDto);
            }
        }).execute();
    }
    public static void getUserDetailsRetrofit(Activity activity, String getUserDetailUrl, final OnUserDetailListener listener) {
        // The device id and the store main key are read before the connectivity check, so Core
        // must already hold a core setup even when offline.
        String device = CoreApiConstants.getDeviceId(activity);
        String store = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        Log.d("mytag", "getUserDetailsRetrofit:device: "+device+"\nstore_key::"+store);
        // Without connectivity nothing is sent and the listener receives null.
        if (InternetUtility.isInternetAvailable(activity)) {
            Log.d("mytag", "getUserDetailsRetrofit: ");
            APIServiceCore apiInterfaceLogin = APIClient.getRetrofit().create(APIServiceCore.class);
            // The request takes the store key, the fixed action name "getloggedin" and the device
            // id, in that argument order; getUserDetailUrl does not feed into it.
            Call<UserDetailDto> userDetailDtoCall = apiInterfaceLogin.getLoggedInUserDetails(store, "getloggedin", device);

            // enqueue returns at once; the listener is called later, from exactly one of the two
            // callbacks below.
            userDetailDtoCall.enqueue(new Callback<UserDetailDto>() {
                @Override
                public void onResponse(Call<UserDetailDto> call, Response<UserDetailDto> response) {
                    // The listener receives the body for a successful response with a non-null body.
                    // HTTP errors and empty bodies reach the listener as null.
                    if (response.isSuccessful()) {
                        UserDetailDto userDetailDtoresponse = response.body();
                        if (userDetailDtoresponse != null) {
                            Log.d("mytag", "getUserDetailsRetrofit onResponse: "+userDetailDtoresponse.email);
                            listener.onUserLoaded(userDetailDtoresponse);
                            // Returning here stops the fallback null call below from running a
                            // second time for the same response.
                            return;
                        }
                    }
                    listener.onUserLoaded(null);

                }

                @Override
                public void onFailure(Call<UserDetailDto> call, Throwable t) {
                // Network errors, timeouts and failures to convert the body land here and reach
                // the listener as null.
                Log.d("mytag",    "getUserDetailsRetrofit onFailure : "+t);
                    listener.onUserLoaded(null);
                }
            });
        } else {
            listener.onUserLoaded(null);
        }
    }
    /**
     * CommonThread variant of startLoadingUserDetail: the same parsing, with no execute() call
     * after construction.
     */
    public static void startLoadingUserDetailThread(String getUserDetailUrl, final OnUserDetailListener listener) {
        Log.d("mytag", "startLoadingUserDetail: getUserDetailUrl "+getUserDetailUrl);
        new CommonThread(getUserDetailUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                Log.e("startLoadingUserDetail", "result== " + result);
                UserDetailDto userDetailDto = null;
                try {
                    userDetailDto = parseUserDetailData(result);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                listener.onUserLoaded(userDetailDto);
            }
        });
    }

    /**
     * The response is only logged; the listener learns only that the call finished, not whether
     * the logout succeeded.
     */
    public static void logoutcalling(String logout, final OnlogoutListener listener) {
        Log.e("logout URL", "=== " + logout);
        new CommonAsyncTask(logout, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                Log.e("logout", "== " + result);
                listener.onlogout();
            }
        }).execute();
    }


    /**
     * Just a listener that receives the parsed user details
     */
    public interface OnUserDetailListener {
        /**
         * userDetailDto is null when the body was empty or malformed, or, for
         * getUserDetailsRetrofit, when offline, on an HTTP error or when the call failed.
         */
        void onUserLoaded(UserDetailDto userDetailDto);
    }

    /**
     * Simple user detail object json parsing method
     */
    private static UserDetailDto parseUserDetailData(String response) throws JSONException {
        Gson gson = new Gson();
        UserDetailDto userDetailDto = null;
        try {
            // Expects a JSON object; an array or malformed text raises JsonSyntaxException, which
            // is caught, so null is returned.
            userDetailDto = gson.fromJson(response, UserDetailDto.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return userDetailDto;
    }

    /**
     * Calls the change password url and parses the result
     */
    public static void startLoadingChangePassword(String getChangePasswordUrl, final OnChangePasswordListener listener) {
        // The change-password response is read as a LoginDto through parseLoginData, so it follows
        // the same null rules as login.
        new CommonAsyncTask(getChangePasswordUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                LoginDto changePasswordDto = null;
                try {
                    changePasswordDto = parseLoginData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onChangePasswordLoaded(changePasswordDto);
            }
        }).execute();
    }

    /**
     * Re-send the password, usually used when the user has forgot his/her password
     */
    public static void startLoadingForgetPassword(String getForgetPasswordUrl, final OnForgetPasswordListener listener) {
        // Same as startLoadingChangePassword: the body is parsed as LoginDto and null is passed on
        // empty or malformed input.
        new CommonAsyncTask(getForgetPasswordUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                LoginDto forgetPasswordDto = null;
                try {
                    forgetPasswordDto = parseLoginData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onForgetPasswordLoaded(forgetPasswordDto);
            }
        }).execute();
    }

    /**
     * Subscribe to a magazine
     */
    public static void subscribeMagazine(String subscribeUrl, final OnMagazineSubscribeListener listener) {
        // The subscribe response is also read as a LoginDto through parseLoginData.
        new CommonAsyncTask(subscribeUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                LoginDto subscriptionInfo = null;
                try {
                    subscriptionInfo = parseLoginData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onMagazineSubscribed(subscriptionInfo);
            }
        }).execute();
    }

    /**
     * Subscribe to a magazine using a member code
     */
    public static void subscribeMemberCode(String codeUrl, final OnMemberCodeSubscribeListener listener) {

        // Like memberCodeThread, the raw response string is passed on without parsing, but here
        // through an executed CommonAsyncTask.
        new CommonAsyncTask(codeUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                listener.onMemberCodeSubscribed(result);
            }
        }).execute();
    }
    /**
     * Simple listener to be notified when logout has been completed
     */
    public interface OnlogoutListener {
        void onlogout();
    }

    /**
     * Simple listener to be notified when logout has been completed
     */
    public interface OnlogoutListenerAlter {
        void onlogout(String result);
    }

    /**
     * Simple listener to be notified when login has been completed
     */
    public interface OnLoggedInListener {
        void onLoggedIn(LoginDto loginDto);
    }
    /**
     * Simple listener to be notified when memberCode Login has been completed
     */
    public interface OnMemberCodeInListener {
        void onMemberCodeIn(String memberCode);
    }
    /**
     * Just a listener that gets notified when the getDeviceSubscriptions has been called
     */
    public interface OnDeviceSubscriptionLoadListener {
        /**
         * subscriptionDto is null when the body was empty or not a JSON object that Gson could
         * map.
         */
        void onDeviceSubscriptionLoaded(DeviceSubscriptionDto subscriptionDto);
    }

    /**
     * Just a listener that gets notified when the subscribeMemberCode has been called
     */
    public interface OnMemberCodeSubscribeListener {
        void onMemberCodeSubscribed(String result);
    }

    /**
     * Just a listener that gets notified when the subscribeMagazine has been called
     */
    public interface OnMagazineSubscribeListener {
        void onMagazineSubscribed(LoginDto subscriptionInfo);
    }

    /**
     * Just a listener that gets notified when the changePassword has been called
     */
    public interface OnChangePasswordListener {
        void onChangePasswordLoaded(LoginDto changePasswordDto);
    }

    /**
     * Just a listener that gets notified when the forgetPassword has been called
     */
    public interface OnForgetPasswordListener {
        void onForgetPasswordLoaded(LoginDto forgetPasswordDto);
    }

    /**
     * Get all the subscriptions linked to this device
     */
    public static void getDeviceSubscriptions(String subscriptionUrl, final OnDeviceSubscriptionLoadListener listener) {
        new CommonAsyncTask(subscriptionUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            // Held as a field of the anonymous callback rather than as a local; onTaskComplete
            // assigns it on each run before the listener reads it.
            DeviceSubscriptionDto deviceSubscriptionDto1=  null;

            @Override
            public void onTaskComplete(String result) {
                try {
                    deviceSubscriptionDto1 = parseDeviceSubscriptions(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onDeviceSubscriptionLoaded(deviceSubscriptionDto1);
            }
        }).execute();
    }


    /**
     * Actual json parsing and returning the device subscriptions
     *
     * @param result raw json response
     * @return {@link  DeviceSubscriptionDto}, or null if the json is invalid
     * @throws JSONException
     */
    private static DeviceSubscriptionDto parseDeviceSubscriptions(String result) throws JSONException {
        Gson gson = new Gson();
        DeviceSubscriptionDto deviceSubscriptionDto = null;
        try {
            // Expects a single JSON object; any JsonSyntaxException is caught and gives null.
            deviceSubscriptionDto = gson.fromJson(result, DeviceSubscriptionDto.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return deviceSubscriptionDto;
    }

    /**
     * This will get all products for sale for this app
     *
     * @param productUrl url of the product list
     * @param listener notified with the parsed products
     */
    public static void startLoadingProdcts(String productUrl, final OnProductsLoadedListener listener) {
        // The outer try covers building and starting the task; if that throws, the exception is
        // only printed and the listener is never called.
        try {

            new CommonAsyncTask(productUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

                @Override
                public void onTaskComplete(String result) {
                    List<SubscriptionDto> subscriptions = null;
                    try {
                        // Products use the same list format and parser as subscriptions; catching
                        // Exception here also covers Gson runtime errors other than
                        // JsonSyntaxException, so the listener still runs.
                        subscriptions = parseSubscriptionData(result);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    listener.onProductsLoaded(subscriptions);
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * productsDto is null when the body was empty, malformed or not a JSON array.
     */
    public interface OnProductsLoadedListener {
        void onProductsLoaded(List<SubscriptionDto> productsDto);
    }
}

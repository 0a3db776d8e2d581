/*
 * Runs the account screen. It builds the layout, hides sections according to configuration flags,
 * and asks the server whether this device is already logged in, then shows either the credential
 * form or a panel listing the user's subscriptions. A single onClick checks connectivity first,
 * then logs in, opens the registration or password screens, opens the subscription chooser,
 * redeems a member code or logs out. A successful login stores the credentials, then loads the
 * user's details, caches them in a map keyed by the logged-in URL and shows each subscription
 * title as its own TextView. The fields isUserLoggedIn, getLoggedInUrl and myLoader are shared
 * across these asynchronous callbacks.
 */
package com.jaldatix.storyboard5.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.DeviceSubscriptionDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.jaldatix.storyboard5.ForgotPassActivity;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.ResgisterActivity;
import com.jaldatix.storyboard5.SubscriptionActivity;
import com.jaldatix.storyboard5.utility.SB5FileUtility;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;

import nl.jaldatix.ReaderConstants;

/**
 * Acts as the click listener for every actionable view registered in setListener, so one onClick
 * dispatches on the view id.
 */
public class SubscribeFragment extends Fragment implements View.OnClickListener {
    /**
     * Several fields ending in Et are held as TextView; initView casts the username and password
     * views to TextView, so only TextView methods are used on them.
     */
    private TextView loginTv, registerTv, subscribeViaiTunesTv, subscribeAltTv, userNameEt, passwordEt,
        changePasswordTv, changeTv, logoutTv, loggedInUsernameEt, forgotPasswordTv, addSubscriptionTv,
        memberCodeTv, continueTv;
    /**
     * Static, so the container id set by the one-argument constructor is shared by every instance;
     * the no-argument constructor leaves it as an earlier instance set it.
     */
    public static int cId;
    public static boolean isRegistered = false;
    /**
     * Set true only when the is-logged-in check returns output "1", and false again on logout;
     * while it is true, callLogin sends no request.
     */
    private boolean isUserLoggedIn = false;
    private EditText currentPasswordEt, newPasswordEt, repeatNewPasswordEt, memberCodeEt;
    private LinearLayout subscriptionLl, credentialLl, urSubscriptionLl, changePasswordLl;
    /**
     * Holds the logged-in URL built from the store main key and the device id; it is also the key
     * for cached user details, so isLoggedIn and getUserDetail must build it the same way to find
     * cached entries.
     */
    private String getLoggedInUrl;
    private ScrollView mainScrollView;
    /**
     * Holds the most recent loading dialog; each request creates a new one and its callback
     * dismisses it, with a null check in case none was created.
     */
    private Dialog myLoader;
    /**
     * Kept as fields because the login callback reads them after callLogin has returned, to store
     * the credentials.
     */
    private String userNameStr, passwordStr;

    /**
     * Public no-argument constructor, which the framework uses to re-create the fragment; cId
     * keeps whatever value it already had.
     */
    public SubscribeFragment() {
    }

    public SubscribeFragment(int containerId) {
        cId = containerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are wired first, then listeners, then the login check, because the isLoggedIn
        // callback uses credentialLl, mainScrollView and urSubscriptionLl, which must already be
        // assigned.
        View v = inflater.inflate(R.layout.fragment_subscribe1, container, false);
        initView(v);
        setListener();
        isLoggedIn();

        return v;
    }

    private void initView(View v) {
        loginTv = (TextView) v.findViewById(R.id.login_tv);
        registerTv = (TextView) v.findViewById(R.id.register_tv);
        subscribeViaiTunesTv = (TextView) v.findViewById(R.id.sub_via_itune_tv);
        subscribeAltTv = (TextView) v.findViewById(R.id.sub_alt_tv);
        userNameEt = (TextView) v.findViewById(R.id.username_et);
        passwordEt = (TextView) v.findViewById(R.id.password_et);
        subscriptionLl = (LinearLayout) v.findViewById(R.id.subscription_title_ll);
        credentialLl = (LinearLayout) v.findViewById(R.id.credential_ll);
        urSubscriptionLl = (LinearLayout) v.findViewById(R.id.ur_subscription_ll);
        changePasswordTv = (TextView) v.findViewById(R.id.change_password_tv);
        changePasswordLl = (LinearLayout) v.findViewById(R.id.change_password_ll);
        changeTv = (TextView) v.findViewById(R.id.change_tv);
        currentPasswordEt = (EditText) v.findViewById(R.id.current_password_et);
        newPasswordEt = (EditText) v.findViewById(R.id.new_password_et);
        repeatNewPasswordEt = (EditText) v.findViewById(R.id.repeat_new_password_et);
        logoutTv = (TextView) v.findViewById(R.id.logout_tv);
        loggedInUsernameEt = (TextView) v.findViewById(R.id.loggedin_username_et);
        mainScrollView = (ScrollView) v.findViewById(R.id.main_scroll_view);
        forgotPasswordTv = (TextView) v.findViewById(R.id.forgot_password_tv);
        addSubscriptionTv = (TextView) v.findViewById(R.id.add_subscription_tv);
        memberCodeTv = (TextView) v.findViewById(R.id.member_code_tv);
        memberCodeEt = (EditText) v.findViewById(R.id.member_code_et);
        continueTv = (TextView) v.findViewById(R.id.continue_tv);

        // Each section is shown or hidden from a CoreConstant flag; both branches set visibility
        // explicitly, so the layout's default does not matter.
        LinearLayout llSectionLogin=(LinearLayout) v.findViewById(R.id.section_login_ll);
        if(!CoreConstant.LoginScreen_Showsection_showLogin) {
            llSectionLogin.setVisibility(View.GONE);
        }else{
            llSectionLogin.setVisibility(View.VISIBLE);
        }

        LinearLayout llSectionSubscriptions=(LinearLayout) v.findViewById(R.id.ll_section_subscriptions);
        if(!CoreConstant.LoginScreen_Showsection_subscriptions) {
            llSectionSubscriptions.setVisibility(View.GONE);
        }else{
            llSectionSubscriptions.setVisibility(View.VISIBLE);
        }

        LinearLayout llSectionAccountCreate=(LinearLayout) v.findViewById(R.id.ll_section_account_create);
        if(!CoreConstant.LoginScreen_Showsection_accountcreate) {
            llSectionAccountCreate.setVisibility(View.GONE);
        }else{
            llSectionAccountCreate.setVisibility(View.VISIBLE);
        }

        LinearLayout llSectionSubscriptionAdd=(LinearLayout) v.findViewById(R.id.ll_section_subscription_add);
        if(!CoreConstant.LoginScreen_Showsection_addsubscription) {
            llSectionSubscriptionAdd.setVisibility(View.GONE);
        }else{
            llSectionSubscriptionAdd.setVisibility(View.VISIBLE);
        }

        LinearLayout llSectionMemberCode=(LinearLayout) v.findViewById(R.id.section_membercode_ll);
        if(!CoreConstant.LoginScreen_Showsection_membercode) {
            llSectionMemberCode.setVisibility(View.GONE);
        }else{
            llSectionMemberCode.setVisibility(View.VISIBLE);
        }

        // Footer blocks whose string resource is empty are removed; non-empty ones keep their
        // layout visibility.
        HideFooterBlocks(v, R.id.tv_subscribe_footer_3_0, R.string.subscribe_footer_3_0);
        HideFooterBlocks(v, R.id.tv_subscribe_footer_3_1, R.string.subscribe_footer_3_1);

    }

    /**
     * Reads the text from resources rather than from the view, and only ever hides the view; it
     * never makes one visible.
     */
    private void HideFooterBlocks(View v, int id, int footer_block){
        String footerText = getResources().getString(footer_block);
        if(footerText.isEmpty()){
            TextView tv = (TextView) v.findViewById(id);
            tv.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        subscribeViaiTunesTv.setOnClickListener(this);
        changePasswordTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
        forgotPasswordTv.setOnClickListener(this);
        addSubscriptionTv.setOnClickListener(this);
        continueTv.setOnClickListener(this);
        subscribeAltTv.setOnClickListener(this);
    }

    private void isLoggedIn() {
        // The loader can be dismissed by tapping outside it, which does not stop the request; the
        // callback still runs and dismisses it again.
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);

        // The URL is built from the store main key and this device's id, so the server reports the
        // state of this device.
        String payUrl = CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),CoreApiConstants.getDeviceId(getActivity()));
        CommonUtility.showLog("IsLoggin" + payUrl);

        Subscription.isLoggedin(payUrl, new Subscription.OnLoggedInListener() {
            @Override
            public void onLoggedIn(LoginDto loggedInData) {
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                // A null response leaves the views and isUserLoggedIn unchanged. Only output "1"
                // counts as logged in; any other value resets the flag without changing views.
                if (loggedInData != null) {
                    if (loggedInData.output.equals("1")) {
                        isUserLoggedIn = true;
                        // The logged-in state hides both the credential block and the main scroll
                        // view, leaving only the subscription panel.
                        credentialLl.setVisibility(View.GONE);
                        mainScrollView.setVisibility(View.GONE);
                        urSubscriptionLl.setVisibility(View.VISIBLE);

                        // Details come from the local cache, not from the server; if there is no
                        // cache or it has no entry for this URL, the panel stays without email and
                        // subscription rows.
                        HashMap<String, UserDetailDto> userDetailDtoHashMap = SB5FileUtility.getUserDetailHashmap(getActivity());
                        if (userDetailDtoHashMap != null) {
                            getLoggedInUrl = CoreApiConstants
                                .getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),CoreApiConstants.getDeviceId(getActivity()));
                            if (userDetailDtoHashMap.containsKey(getLoggedInUrl)) {
                                setLoggedInUserDetail(userDetailDtoHashMap.get(getLoggedInUrl));
                            }
                        }
                    } else {
                        isUserLoggedIn = false;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Connectivity is checked once before any branch, so even navigating to registration or
        // forgot-password needs a network.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            switch (v.getId()) {
                case R.id.login_tv:
                    callLogin();
                    // Hides the keyboard using the member-code field's window token; any view in
                    // the same window gives the same token.
                    CommonUtility.hideKeyboard(getActivity(), memberCodeEt.getWindowToken());
                    break;

                case R.id.register_tv:
                    Intent registerIntent = new Intent(getActivity(), ResgisterActivity.class);
                    registerIntent.putExtra("loadWebUrl", CoreConstant.ArticlesAPI_RegisterURL);
                    startActivity(registerIntent);
                    break;

                // Same subscription flow as add_subscription_tv, but false is passed on to
                // SubscriptionFragment on tablets; the phone path does not use the flag.
                case R.id.sub_via_itune_tv:
                    callSubscription(false);
                    break;
                case R.id.change_password_tv:
                    startActivity(new Intent(getActivity(), ForgotPassActivity.class));
                    break;
                case R.id.change_tv:
                    changePassword();
                    break;
                case R.id.logout_tv:
                    logout();
                    break;
                case R.id.forgot_password_tv:
                    startActivity(new Intent(getActivity(), ForgotPassActivity.class));
                    break;
                case R.id.add_subscription_tv:
                    callSubscription(true);
                    break;
                case R.id.continue_tv:
                    // continue_tv switches modes by its own label. When the label equals the
                    // continue_btn string, it submits the code; on response "1" the label becomes
                    // enter_code. The next tap then takes the else branch, which clears and shows
                    // the field again and restores continue_btn.
                    String continueStr = continueTv.getText().toString();
                    // The empty-code alert depends on the button's label, not on the code field,
                    // so an empty field is still submitted while the label reads continue_btn.
                    if (!continueStr.isEmpty()) {
                        if (continueStr.equals(getString(R.string.continue_btn))) {
                            if (InternetUtility.isInternetAvailable(getActivity())) {
                                Subscription.subscribeMemberCode(CoreApiConstants
                                    .getMemberCodeUrl(getActivity(), memberCodeEt.getText().toString(),
                                        Core.getInstance().getCoreSetup().getVariableStoreMainKey()),
                                    new Subscription.OnMemberCodeSubscribeListener() {
                                        @Override
                                        public void onMemberCodeSubscribed(
                                            String memberCodeResponse) {
                                            // A null response gives no feedback. "1" switches to
                                            // the accepted state and requests device
                                            // subscriptions; any other value shows a toast.
                                            if (memberCodeResponse != null) {
                                                if (memberCodeResponse.equals("1")) {
                                                    memberCodeTv.setText(R.string.code_accepted);
                                                    memberCodeEt.setVisibility(View.GONE);
                                                    continueTv.setText(R.string.enter_code);
                                                    getDeviceSubscriptions();
                                                } else {
                                                    CommonUtility.showToast(getActivity(),"Code is not accepted...");
                                                }
                                            }
                                        }
                                    });
                            } else {
                                CommonUtility.showAlert(getActivity(),
                                    getString(R.string.no_internet_title),
                                    getString(R.string.no_internet_message));
                            }
                        } else {
                            memberCodeTv.setText(R.string.member_code);
                            memberCodeEt.setVisibility(View.VISIBLE);
                            memberCodeEt.setText("");
                            continueTv.setText(R.string.continue_btn);
                        }
                    } else {
                        CommonUtility.showAlert(getActivity(), "Enter code",
                            "Member code can't be empty");
                    }
                    break;
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                getString(R.string.no_internet_message));
        }
    }

    private void callLogin() {

        // Spaces are removed anywhere in the user name, not only at the ends; the password is only
        // trimmed, so its inner spaces are kept. Example: " a b " becomes "ab".
        userNameStr = userNameEt.getText().toString().trim();
        userNameStr = userNameStr.replace(" ", "");
        passwordStr = passwordEt.getText().toString().trim();
        if (userNameStr.length() != 0 && passwordStr.length() != 0) {
            // When already logged in the click does nothing, though the empty-field alert above
            // can still appear.
            if (!isUserLoggedIn) {
                myLoader = ReaderConstants.showDialog(getActivity());
                myLoader.show();
                myLoader.setCanceledOnTouchOutside(true);

                // The user name and password go into the request URL, together with the store main
                // key and device id.
                String loginUrl = CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),CoreApiConstants.getDeviceId(getActivity()),userNameStr, passwordStr);
                Subscription.login(loginUrl, new Subscription.OnLoggedInListener() {
                    @Override
                    public void onLoggedIn(LoginDto loggedInData) {
                        if (myLoader != null) {
                            myLoader.dismiss();
                        }
                        // A null response dismisses the loader without any message.
                        if (loggedInData != null) {
                            if (loggedInData.output.equals("1")) {
                                // Credentials are stored before the details load, so they persist
                                // even if the detail request fails.
                                SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                                getUserDetail();
                            } else {
                                CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
                            }
                        }
                    }
                });
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title),
                getString(R.string.invalid_data_description));
        }
    }

    private void getUserDetail(){
        // Checks the network again, since this runs from the login callback some time after
        // onClick's check.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),CoreApiConstants.getDeviceId(getActivity()));
            Subscription.startLoadingUserDetail(getLoggedInUrl,
                new Subscription.OnUserDetailListener() {
                    @Override
                    public void onUserLoaded(UserDetailDto userInfo) {
                        // The panels switch as soon as the callback runs, even when userInfo is
                        // null; unlike isLoggedIn, mainScrollView is not hidden here.
                        credentialLl.setVisibility(View.GONE);
                        urSubscriptionLl.setVisibility(View.VISIBLE);

                        // Merges into the existing cache: the entry for this URL is replaced,
                        // other entries are kept, and the whole map is written back.
                        HashMap<String, UserDetailDto> userDetailDtoHashMap = SB5FileUtility.getUserDetailHashmap(getActivity());
                        if (userDetailDtoHashMap == null) {
                            userDetailDtoHashMap = new HashMap<>();
                        }

                        if (userInfo != null) {
                            userDetailDtoHashMap.put(getLoggedInUrl, userInfo);
                            SB5FileUtility.addUserDetail(getActivity(), userDetailDtoHashMap);
                            setLoggedInUserDetail(userInfo);
                        }
                    }
                });
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                getString(R.string.no_internet_message));
        }
    }

    private void changePassword() {
        // All three fields are trimmed; if any is empty, the mandatory-fields toast shows before
        // the match check.
        String cpStr = currentPasswordEt.getText().toString().trim();
        String npStr = newPasswordEt.getText().toString().trim();
        String rnpStr = repeatNewPasswordEt.getText().toString().trim();

        if (cpStr.length() != 0 && npStr.length() != 0 && rnpStr.length() != 0) {
            if (npStr.equals(rnpStr)) {
                // At this point this equals npStr, since both were read and trimmed the same way
                // and compared equal.
                String confPassStr = repeatNewPasswordEt.getText().toString().trim();

                if (InternetUtility.isInternetAvailable(getActivity())) {
                    String changePasswordUrl = CoreApiConstants.getChangePasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),"user@example.com","PASSWORD_PLACEHOLDER",confPassStr);

                    Subscription.startLoadingChangePassword(changePasswordUrl,
                        new Subscription.OnChangePasswordListener() {
                            @Override
                            public void onChangePasswordLoaded(
                                LoginDto changePasswordData) {

                            }
                        });
                } else {
                    CommonUtility.showAlert(getActivity(),
                        getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                }
            } else {
                CommonUtility.showToast(getActivity(), "Passwords are not matching");
            }
        } else {
            CommonUtility.showToast(getActivity(), "All fields are mandatory");
        }
    }

    /**
     * ArticlesAPI_ForgotWeb chooses between a web page and a direct request; the web path ignores
     * the typed email. Without a network nothing happens and no alert is shown.
     */
    private void callForgetPassword() {
        String emailStr = userNameEt.getText().toString().trim();

        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (CoreConstant.ArticlesAPI_ForgotWeb) {
                Intent registerIntent = new Intent(getActivity(), ResgisterActivity.class);
                registerIntent.putExtra("loadWebUrl", "forget_password");
                startActivity(registerIntent);
            } else {
                if (emailStr.length() > 0) {
                    String forgetPasswordUrl = CoreApiConstants
                        .getForgetPasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                            emailStr);
                    CommonUtility.showLog("Forget Password :" + forgetPasswordUrl);
                    Subscription.startLoadingForgetPassword(forgetPasswordUrl,
                        new Subscription.OnForgetPasswordListener() {
                            @Override
                            public void onForgetPasswordLoaded(
                                LoginDto forgetPasswordData) {
                                if (forgetPasswordData != null) {
                                    // Only an output other than "1" shows an alert, and its
                                    // message is empty; success and a null response give no
                                    // feedback.
                                    if (!forgetPasswordData.output.equals("1")) {
                                        CommonUtility.showAlert(getActivity(), "Forget Password", "");
                                    }
                                }
                            }
                        });
                } else {
                    CommonUtility.showAlert(getActivity(), "Forget Password", "Please enter email");
                }
            }
        }
    }

    /**
     * On tablets SubscriptionFragment is shown as a dialog tagged "detail_dialog", and any earlier
     * fragment with that tag is removed in the same transaction so only one is shown. Phones open
     * SubscriptionActivity without the isAddSubscription flag.
     */
    private void callSubscription(boolean isAddSubscription) {
        if (CommonUtility.isTablet(getActivity())) {
            SubscriptionFragment newFragment = new SubscriptionFragment(isAddSubscription);
            final FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            SubscriptionFragment previousFragment = (SubscriptionFragment) fragmentManager
                .findFragmentByTag("detail_dialog");
            if (previousFragment != null) {
                transaction.remove(previousFragment);
            }

            // Create and show the dialog.
            newFragment.show(transaction, "detail_dialog");

        } else {
            startActivity(new Intent(getActivity(), SubscriptionActivity.class));
            CommonUtility.pushUpActivity(getActivity());
        }
    }

    /**
     * Titles arrive as one semicolon-separated string and each piece becomes a row. Example: "A;B"
     * gives rows "A" and "B". With no subscription object, a single no_subscription row is added.
     * Rows are appended, and only logout clears subscriptionLl.
     */
    private void setLoggedInUserDetail(UserDetailDto userInfo) {
        loggedInUsernameEt.setText(userInfo.email);
        if (userInfo.subscription != null) {
            String subscriptions[] = userInfo.subscription.subscriptionTitle.split(";");
            for (int i = 0; i < subscriptions.length; i++) {
                makeTextForsubScription(subscriptions[i]);
            }
        } else {
            makeTextForsubScription(getResources().getString(R.string.no_subscription));
        }
    }

    private void makeTextForsubScription(String subTitle) {
        // Rows are built in code with the normalTextStyle appearance and 20 pixels of padding
        // above and below.
        TextView titleTv = new TextView(getActivity());
        titleTv.setText(subTitle);
        titleTv.setTextAppearance(getActivity(), R.style.normalTextStyle);
        titleTv.setPadding(0, 20, 0, 20);
        subscriptionLl.addView(titleTv);
    }

    /**
     * Called after a member code is accepted; the response is only logged and no view changes.
     */
    public void getDeviceSubscriptions() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String getSubsbscribtionUrl = CoreApiConstants.getDeviceSubscriptionUrl(getActivity());
            Subscription.getDeviceSubscriptions(getSubsbscribtionUrl,
                new Subscription.OnDeviceSubscriptionLoadListener() {
                    @Override
                    public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto response) {
                        CommonUtility.showLog("Device Subscriptions "+response);
                    }
                });
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                getString(R.string.no_internet_message));
        }
    }

    private void logout() {
        // Replaces the JVM-wide default cookie handler with an empty CookieManager, so cookies
        // held by the old default are no longer sent by code that uses the default handler.
        CookieHandler.setDefault(new CookieManager());
        userNameEt.setText("");
        passwordEt.setText("");
        isUserLoggedIn = false;
        // Removes the subscription rows so the next login does not append to old ones.
        subscriptionLl.removeAllViews();
        credentialLl.setVisibility(View.VISIBLE);
        mainScrollView.setVisibility(View.VISIBLE);
        urSubscriptionLl.setVisibility(View.GONE);
        // Stored credentials are cleared last; no server request is made on logout.
        SharedPreferenceManager.clearCredentails(getActivity());
    }

}

/*
 * Drives the account screen: it checks whether this device already has a server session, shows
 * either the credential form or the logged-in panel, and handles login, logout, password change,
 * forgotten password, member codes and the routes to the subscription screens. onCreateView
 * inflates the layout, hides sections according to CoreConstant flags and string resources, wires
 * every clickable view to onClick, and then starts the session check. Server calls go through
 * Subscription with URLs built by CoreApiConstants, and their results come back in listener
 * callbacks that update the views. A successful login or session check fetches user details, which
 * are cached in a HashMap keyed by the logged-in URL so the panel can be filled again without a
 * network request.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.RegisterActivity;
import com.jaldatix.storyboard3.SubscriptionActivity;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Handle login, registered and subscription work
 * <p/>
 */
public class SubscribeFragment extends Fragment implements View.OnClickListener {

    private boolean loggedInLocally;
    /**
     * Shared loading dialog. isLoggedIn and callLogin each replace it with a new dialog, and their
     * callbacks dismiss whichever dialog is current when they run.
     */
    private Dialog myLoader;
    private TextView logoutTv;
    private TextView loginTv;
    private TextView registerTv;
    private TextView changePasswordTv;
    private TextView addSubscriptionTv;
    private TextView forgotPasswordTv;
    private LinearLayout changePasswordLl;
    private LinearLayout subscriptionLl;
    private LinearLayout urSubscriptionLl;
    private LinearLayout credentialLl;
    /**
     * The three password fields are declared as TextView but are assigned EditText instances in
     * initView, so only TextView methods are used on them.
     */
    private TextView currentPasswordEt;
    private TextView newPasswordEt;
    private TextView repeatNewPasswordEt;
    private TextView changeTv;
    /**
     * Read by callLogin as the user name and by callForgetPassword as the email address.
     */
    private TextView userNameEt;
    private TextView SubextraA;
    private TextView SubextraB;
    private TextView SubextraC;
    private TextView subscribeViaiTunesTv;

    private TextView passwordEt;
    /**
     * Shows the logged-in user's email. changePassword reads it back as the account name it sends
     * in the change-password URL.
     */
    private TextView loggedInUsernameEt;
    private TextView memberCodeTv;
    private TextView continueTv;
    private EditText memberCodeEt;
    /**
     * The container passed to onCreateView. Subscription rows use it only as the layout parent for
     * their layout params, and they are not attached to it.
     */
    private ViewGroup parentView;
    private ScrollView mainScrollView;
    /**
     * Cache key for the user detail HashMap. It is set by showLoggedIn and getUserDetail from the
     * same CoreApiConstants.getLoggedinUrl call, so writes and reads use the same key.
     */
    private String getLoggedInUrl;
    /**
     * Set to true by showLoggedIn, and to false by a failed session check or by logout. While it
     * is true, callLogin sends no login request.
     */
    private boolean isUserLoggedIn = false;
    /**
     * Kept in fields rather than locals so the asynchronous login callback can store the exact
     * values that were submitted.
     */
    private String userNameStr;
    private String passwordStr;
    private LinearLayout normal_login;
    private TextView txt_login_sugg;
    private TextView txt_member_sugg;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or process restart.
     */
    public SubscribeFragment() {
    }

    /**
     * initiate view
     *
     * @param inflater           inflater
     * @param container          parentView
     * @param savedInstanceState savedInstanceState
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The secondary-base layout is chosen when CoreConstant.isBaseSecondry is set. Both
        // layouts must contain every view id that initView looks up.
        if (CoreConstant.isBaseSecondry) {
            view = inflater.inflate(R.layout.fragment_subscribe_base_secondry, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_subscribe, container, false);
        }
        parentView = container;
        // initView must run before setListener and isLoggedIn, because both use the fields it
        // assigns, and isLoggedIn may call showLoggedIn, which changes their visibility.
        initView(view);
        setListener();
        isLoggedIn();
        // Keeps the soft keyboard hidden when the screen opens, even though the credential fields
        // are editable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Records a screen event named "subscribeScreen" through TagManagerUtil.
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "subscribeScreen", "Account");
        return view;
    }

    /**
     * Init all view component
     *
     * @param view root view of the fragment
     */
    private void initView(View view) {
        // Looks up all views once and stores them in fields, then hides every section or block
        // whose CoreConstant flag is off or whose configured text or URL is empty.
        loginTv = (TextView) view.findViewById(R.id.login_tv);
        registerTv = (TextView) view.findViewById(R.id.register_tv);
        subscribeViaiTunesTv = (TextView) view.findViewById(R.id.sub_via_itune_tv);
        SubextraA = (TextView) view.findViewById(R.id.extra_a);
        SubextraB = (TextView) view.findViewById(R.id.extra_b);
        SubextraC = (TextView) view.findViewById(R.id.extra_c);
        userNameEt = (TextView) view.findViewById(R.id.username_et);
        passwordEt = (TextView) view.findViewById(R.id.password_et);
        subscriptionLl = (LinearLayout) view.findViewById(R.id.subscription_title_ll);
        credentialLl = (LinearLayout) view.findViewById(R.id.credential_ll);
        urSubscriptionLl = (LinearLayout) view.findViewById(R.id.ur_subscription_ll);
        changePasswordTv = (TextView) view.findViewById(R.id.change_password_tv);
        changePasswordLl = (LinearLayout) view.findViewById(R.id.change_password_ll);
        changeTv = (TextView) view.findViewById(R.id.change_tv);
        currentPasswordEt = (EditText) view.findViewById(R.id.current_password_et);
        newPasswordEt = (EditText) view.findViewById(R.id.new_password_et);
        repeatNewPasswordEt = (EditText) view.findViewById(R.id.repeat_new_password_et);
        logoutTv = (TextView) view.findViewById(R.id.logout_tv);
        loggedInUsernameEt = (TextView) view.findViewById(R.id.loggedin_username_et);
        mainScrollView = (ScrollView) view.findViewById(R.id.main_scroll_view);
        forgotPasswordTv = (TextView) view.findViewById(R.id.forgot_password_tv);
        addSubscriptionTv = (TextView) view.findViewById(R.id.add_subscription_tv);

        memberCodeTv = (TextView) view.findViewById(R.id.member_code_tv);
        memberCodeEt = (EditText) view.findViewById(R.id.member_code_et);
        continueTv = (TextView) view.findViewById(R.id.continue_tv);

        normal_login = (LinearLayout) view.findViewById(R.id.normal_login);

        txt_login_sugg = (TextView) view.findViewById(R.id.txt_login_sugg);
        txt_member_sugg = (TextView) view.findViewById(R.id.txt_member_sugg);
        // An extra link is hidden when its URL constant is empty. Clicking a visible one opens
        // RegisterActivity with the matching loadWebUrl key.
        if (CoreConstant.ArticlesAPI_ExtraA_URL.isEmpty()) {
            SubextraA.setVisibility(View.GONE);
        }
        if (CoreConstant.ArticlesAPI_ExtraB_URL.isEmpty()) {
            SubextraB.setVisibility(View.GONE);
        }
        if (CoreConstant.ArticlesAPI_ExtraC_URL.isEmpty()) {
            SubextraC.setVisibility(View.GONE);
        }

        LinearLayout ll_section_login = (LinearLayout) view.findViewById(R.id.ll_section_login);
        if (!CoreConstant.LoginScreen_Showsection_showLogin) {
            ll_section_login.setVisibility(View.GONE);
        } else {
            ll_section_login.setVisibility(View.VISIBLE);
            // With Show_webivew_login set, the native username and password form is hidden. The
            // login and member suggestion texts are hidden only on the native-form branch, so they
            // stay visible in webview mode.
            if (CoreConstant.Show_webivew_login) {

                normal_login.setVisibility(View.GONE);

            } else {
                normal_login.setVisibility(View.VISIBLE);
                txt_login_sugg.setVisibility(View.GONE);
                txt_member_sugg.setVisibility(View.GONE);
            }
        }


        LinearLayout ll_section_subscriptions = view.findViewById(R.id.ll_section_subscriptions);
        if (!CoreConstant.LoginScreen_Showsection_subscriptions) {
            ll_section_subscriptions.setVisibility(View.GONE);
        } else {
            ll_section_subscriptions.setVisibility(View.VISIBLE);
        }

        LinearLayout ll_section_account_create = view.findViewById(R.id.ll_section_account_create);
        if (!CoreConstant.LoginScreen_Showsection_accountcreate) {
            ll_section_account_create.setVisibility(View.GONE);
        } else {
            ll_section_account_create.setVisibility(View.VISIBLE);
        }


        LinearLayout ll_section_subscription_add = view.findViewById(R.id.ll_section_subscription_add);
        if (!CoreConstant.LoginScreen_Showsection_addsubscription) {
            ll_section_subscription_add.setVisibility(View.GONE);
        } else {
            ll_section_subscription_add.setVisibility(View.VISIBLE);
        }

        if (!CoreConstant.LoginScreen_Showsection_accountfunctions_showpasswordbutton) {
            changePasswordTv.setVisibility(View.GONE);
        } else {
            changePasswordTv.setVisibility(View.VISIBLE);
        }
        if (!CoreConstant.showPassForgotBtn) {
            forgotPasswordTv.setVisibility(View.GONE);
        } else {
            forgotPasswordTv.setVisibility(View.VISIBLE);
        }
        LinearLayout ll_section_membercode = view.findViewById(R.id.ll_section_membercode);
        if (!CoreConstant.LoginScreen_Showsection_membercode) {
            ll_section_membercode.setVisibility(View.GONE);
        } else {
            ll_section_membercode.setVisibility(View.VISIBLE);
        }

        // Each text block is hidden when its string resource is empty, so a deployment can drop a
        // footer or header by leaving its string blank, with no layout change.
        HideFooterBlocks(view, R.id.sub_via_itune_tv, R.string.appstore_subscription_view);
        HideFooterBlocks(view, R.id.tv_subscribe_footer_1_1, R.string.subscribe_footer_1_1);
        HideFooterBlocks(view, R.id.tv_subscribe_header_1_2, R.string.subscribe_header_1_2);
        HideFooterBlocks(view, R.id.tv_subscribe_footer_1_2, R.string.subscribe_footer_1_2);
        HideFooterBlocks(view, R.id.tv_subscribe_detail_extra_a_text, R.string.subscribe_detail_extra_a_text);
        HideFooterBlocks(view, R.id.tv_subscribe_detail_extra_b_text, R.string.subscribe_detail_extra_b_text);
        HideFooterBlocks(view, R.id.tv_subscribe_footer_3_0, R.string.subscribe_footer_3_0);
        HideFooterBlocks(view, R.id.tv_subscribe_footer_3_1, R.string.subscribe_footer_3_1);
        HideFooterBlocks(view, R.id.tv_subscribe_footer_1_0, R.string.subscribe_footer_1_0);
    }

    /**
     * Hide a text block when its string resource is empty
     */
    private void HideFooterBlocks(View parentView, int ViewID, int StringID) {
        // ViewID must exist in the inflated layout: findViewById returns null for a missing id,
        // and setVisibility would then throw.
        if (getResources().getString(StringID).isEmpty()) {
            parentView.findViewById(ViewID).setVisibility(View.GONE);
        }
    }

    /**
     * Set Listener on View component
     */
    private void setListener() {
        // Every listener is this fragment, so all clicks go through onClick and are told apart by
        // view id. This must run after initView has assigned the views.
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        SubextraA.setOnClickListener(this);
        SubextraB.setOnClickListener(this);
        SubextraC.setOnClickListener(this);
        subscribeViaiTunesTv.setOnClickListener(this);
        changePasswordTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
        forgotPasswordTv.setOnClickListener(this);
        addSubscriptionTv.setOnClickListener(this);
        continueTv.setOnClickListener(this);

    }

    /**
     * check if user has already login meaning session is not expired
     */
    private void isLoggedIn() {
        // The loader can be dismissed by tapping outside it. Dismissing it this way does not
        // cancel the request, whose callback still runs.
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);
        // The session check is made per device: the URL combines the variable store main key with
        // the device id.
        String isLoggedinUrl = CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        if (InternetUtility.isInternetAvailable(getActivity())) {
            Subscription.isLoggedin(isLoggedinUrl, new Subscription.OnLoggedInListener() {
                @Override
                public void onLoggedIn(LoginDto result) {
                    if (myLoader != null)
                        myLoader.dismiss();
                    if (result != null) {
                        // An output of "1" means the session is still valid. For example, a
                        // returning user with a saved session gets the logged-in panel at once,
                        // and in Webview_login mode fresh details are also requested. Any other
                        // output clears the flag. A null result leaves the screen as it is.
                        if (result.output.equals("1")) {
                            showLoggedIn();
                            if (CoreConstant.Webview_login)
                                getUserDetail();
                        } else {
                            isUserLoggedIn = false;
                        }
                    }
                }
            });
        } else {
            // Offline fallback: the locally stored logged-in flag decides whether the panel is
            // shown, using only cached user detail, and the no-internet alert is still shown.
            if (SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext()))
                showLoggedIn();
            if (myLoader != null)
                myLoader.dismiss();
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Switches to the logged-in panel and fills it from the cache file. If nothing is cached under
     * the current logged-in URL, the panel stays empty until getUserDetail loads data.
     */
    private void showLoggedIn() {
        isUserLoggedIn = true;
        credentialLl.setVisibility(View.GONE);
        mainScrollView.setVisibility(View.GONE);
        urSubscriptionLl.setVisibility(View.VISIBLE);
        HashMap<String, UserDetailDto> hashMap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (hashMap != null) {
            // The key is recomputed here exactly as getUserDetail computes it when writing, so a
            // cached entry from an earlier session is found.
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            if (hashMap.containsKey(getLoggedInUrl)) {
                UserDetailDto userDetailDto = hashMap.get(getLoggedInUrl);
                setLoggedInUserDetail(userDetailDto);
            }
        }
    }

    /**
     * Any returning activity, including the webview login started with request code 100, triggers
     * a fresh session check. Request and result codes are not inspected, so a cancelled login
     * simply rechecks and leaves the form shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isLoggedIn();
    }

    /**
     * Click handler
     *
     * @param view clicked view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login_tv) {
            // In Webview_login mode, login happens in RegisterActivity. It is started for a result
            // so that onActivityResult can re-run the session check when it closes.
            if (CoreConstant.Webview_login) {
                Intent i = new Intent(getActivity(), RegisterActivity.class);
                i.putExtra("loadWebUrl", "webview_login");
                startActivityForResult(i, 100);
            } else {
                callLogin();
                // The keyboard is hidden after callLogin has already read the fields.
                CommonUtility.hideKeyboard(getActivity(), passwordEt.getWindowToken());
            }
        } else if (id == R.id.register_tv) {
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            intent.putExtra("loadWebUrl", "register");
            startActivity(intent);
        } else if (id == R.id.sub_via_itune_tv) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "websubscriptionsButton", "Subscribe using Store");
            // false is passed because the store-subscription button is shown on the credential
            // form, while add_subscription_tv passes true from the logged-in panel.
            callSubscription(false);
        } else if (id == R.id.change_password_tv) {
            Intent i2 = new Intent(getActivity(), RegisterActivity.class);
            i2.putExtra("loadWebUrl", "reset_pass");
            startActivity(i2);
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "changepassButton", "Change password");
        } else if (id == R.id.change_tv) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "changepassButton", "Change password");
            changePassword();
        } else if (id == R.id.logout_tv) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "logoutButton", "Logout");
            logout();
        } else if (id == R.id.forgot_password_tv) {
            callForgetPassword();
        } else if (id == R.id.add_subscription_tv) {
            Log.e("here", "here");
            callSubscription(true);
        } else if (id == R.id.extra_a) {
            Intent i3 = new Intent(getActivity(), RegisterActivity.class);
            i3.putExtra("loadWebUrl", "extra_a");
            startActivity(i3);
        } else if (id == R.id.extra_b) {
            Intent i4 = new Intent(getActivity(), RegisterActivity.class);
            i4.putExtra("loadWebUrl", "extra_b");
            startActivity(i4);
        } else if (id == R.id.extra_c) {
            Intent i5 = new Intent(getActivity(), RegisterActivity.class);
            i5.putExtra("loadWebUrl", "extra_c");
            startActivity(i5);
        } else if (id == R.id.continue_tv) {
            // continueTv works as a two-state toggle through its label. When it reads
            // continue_btn, the code is submitted. After acceptance it reads enter_code, and a
            // click then restores the empty code field so another code can be entered.
            String btn_txt = continueTv.getText().toString();
            if (!btn_txt.isEmpty()) {
                if (btn_txt.equals(getString(R.string.continue_btn))) {
                    if (InternetUtility.isInternetAvailable(getActivity())) {
                        // The entered code goes into the member-code URL unchanged, so an empty
                        // field is still sent as an empty code.
                        Subscription.subscribeMemberCode(
                                CoreApiConstants.getMemberCodeUrl(
                                        getActivity(),
                                        memberCodeEt.getText().toString(),
                                        Core.getInstance().getCoreSetup().getVariableStoreMainKey()
                                ), new Subscription.OnMemberCodeSubscribeListener() {
                                    @Override
                                    public void onMemberCodeSubscribed(String response) {
                                        if (response != null) {
                                            // Only the response "1" counts as acceptance: the
                                            // field is hidden, the label changes to code_accepted,
                                            // and the device's subscriptions are requested. Any
                                            // other non-null response shows a toast.
                                            if (response.equals("1")) {
                                                memberCodeTv.setText(R.string.code_accepted);
                                                memberCodeEt.setVisibility(View.GONE);
                                                continueTv.setText(R.string.enter_code);
                                                getDeviceSubscriptions();
                                            } else {
                                                CommonUtility.showToast(getActivity(), "Code is not accepted...");
                                            }
                                        } else {
                                            CommonUtility.showToast(getActivity(), "Odd");
                                        }
                                    }
                                }
                        );
                    } else {
                        CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                    }
                } else {
                    memberCodeTv.setText(R.string.member_code);
                    memberCodeEt.setVisibility(View.VISIBLE);
                    memberCodeEt.setText("");
                    continueTv.setText(R.string.continue_btn);
                }
            } else {
                CommonUtility.showAlert(getActivity(), "Enter code", "Member code can't be empty");
            }
        }
    }

    /**
     * Call WebService to validate the user to login
     */
    private void callLogin() {
        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "loginButton", "Login");
        if (InternetUtility.isInternetAvailable(getActivity())) {
            userNameStr = userNameEt.getText().toString().trim();
            passwordStr = passwordEt.getText().toString().trim();
            // Both values are trimmed first, so input made only of spaces counts as empty and
            // shows the login-failure alert without any request.
            if (userNameStr.length() != 0 && passwordStr.length() != 0) {
                // When a session is already marked as active, the click does nothing at all, with
                // no alert and no request.
                if (!isUserLoggedIn) {
                    myLoader = ReaderConstants.showDialog(getActivity());
                    myLoader.show();
                    myLoader.setCanceledOnTouchOutside(true);
                    String getLoginUrl = CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), userNameStr, passwordStr);
                    Subscription.login(getLoginUrl, new Subscription.OnLoggedInListener() {
                        @Override
                        public void onLoggedIn(LoginDto result) {
                            if (myLoader != null)
                                myLoader.dismiss();
                            if (result != null) {
                                // Credentials are stored before the details are fetched, so the
                                // stored logged-in state exists even if the detail request later
                                // fails.
                                if (result.output.equals("1")) {
                                    SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                                    getUserDetail();
                                } else {
                                    CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
                                }
                            } else {
                                // A null result usually means the request itself failed. It is
                                // only logged and recorded as a failure screen, and the user sees
                                // no alert.
                                TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginfailureScreen", "login failed");
                                CommonUtility.showLog("No login data");
                            }
                        }
                    });
                }
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Get User detail as per specific user subscription
     */
    private void getUserDetail() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String loggedinUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            // Stored in the field so that the callback and a later showLoggedIn use the same cache
            // key.
            getLoggedInUrl = loggedinUrl;
            Subscription.startLoadingUserDetail(loggedinUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto result) {
                    // The panel switches to the logged-in view whenever the callback runs, even
                    // when result is null, in which case no details are filled in.
                    credentialLl.setVisibility(View.GONE);
                    urSubscriptionLl.setVisibility(View.VISIBLE);
                    HashMap<String, UserDetailDto> hashMap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());

                    // In webview login mode the credentials were never typed into this screen, so
                    // they are taken from the loaded details. The password is stored through
                    // String.valueOf.
                    if (CoreConstant.Show_webivew_login && result != null) {
                        SharedPreferenceManager.storeCredentials(getActivity(), result.email, String.valueOf(result.password));

                    }

                    // The first successful load has no cache file yet, so an empty map is created.
                    if (hashMap == null) {
                        hashMap = new HashMap<String, UserDetailDto>();
                    }
                    // Only a non-null result is saved. The whole map is written back, so details
                    // for other keys stay as they were and this key is overwritten.
                    if (result != null) {
                        SharedPreferenceManager.storeUserID(getActivity(), result.userId);
                        hashMap.put(getLoggedInUrl, result);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), hashMap);
                        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginsuccessScreen", "USER" + result.userId);
                        setLoggedInUserDetail(result);
                    }
                }
            });
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Requires all three trimmed fields to be non-empty and the new password to equal the repeat.
     * Only the current and repeated passwords are sent, and only a null result or an output of
     * "invalid call" shows a failure alert; any other output produces no feedback.
     */
    private void changePassword() {
        String currentPassword = currentPasswordEt.getText().toString().trim();
        String newPassword = newPasswordEt.getText().toString().trim();
        String repeatNewPassword = repeatNewPasswordEt.getText().toString().trim();
        if ((currentPassword.length() != 0 && newPassword.length() != 0) && (repeatNewPassword.length() != 0)) {
            if (newPassword.equals(repeatNewPassword)) {
                repeatNewPassword = repeatNewPasswordEt.getText().toString().trim();
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    // The account name comes from the displayed email, which setLoggedInUserDetail
                    // fills in. Before any user detail is shown this text is empty.
                    String changePasswordUrl = CoreApiConstants.getChangePasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), loggedInUsernameEt.getText().toString().trim(), currentPassword, repeatNewPassword);
                    Subscription.startLoadingChangePassword(changePasswordUrl, new Subscription.OnChangePasswordListener() {
                        @Override
                        public void onChangePasswordLoaded(LoginDto result) {
                            if (result == null || result.output.equalsIgnoreCase("invalid call")) {
                                CommonUtility.showAlert(getActivity(), getString(R.string.change_password_fail_title), getString(R.string.change_password_fail_message));
                            }
                        }
                    });
                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                }
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.wrong_password_title), getString(R.string.wrong_password_message));
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.change_password_fail_title), getString(R.string.change_password_fail_message));
        }
    }

    /**
     * Either flag, Webview_login or ArticlesAPI_ForgotWeb, opens the web forgot-password page.
     * Only when both are off is the API called with the username field as the email, and that
     * field must then be non-empty.
     */
    private void callForgetPassword() {
        String emailAddress = userNameEt.getText().toString().trim();
        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (CoreConstant.Webview_login) {
                Intent i = new Intent(getActivity(), RegisterActivity.class);
                i.putExtra("loadWebUrl", "forget_password");
                startActivity(i);
            } else if (CoreConstant.ArticlesAPI_ForgotWeb) {
                Intent i = new Intent(getActivity(), RegisterActivity.class);
                i.putExtra("loadWebUrl", "forget_password");
                startActivity(i);
            } else if (emailAddress.length() > 0) {
                Subscription.startLoadingForgetPassword(
                        CoreApiConstants.getForgetPasswordUrl(
                                Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                                emailAddress
                        ), new Subscription.OnForgetPasswordListener() {
                            @Override
                            public void onForgetPasswordLoaded(LoginDto result) {
                                if (result != null) {
                                    // Any output other than "1" shows an alert with a title and an
                                    // empty message. A null result and success show nothing.
                                    if (!result.output.equals("1")) {
                                        CommonUtility.showAlert(getActivity(), "Forget Password", "");
                                    }
                                }
                            }
                        }
                );
            } else {
                CommonUtility.showAlert(getActivity(), "Forget Password", "Please enter email");
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Get subscriptions for this device
     */
    public void getDeviceSubscriptions() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            Subscription.getDeviceSubscriptions(CoreApiConstants.getDeviceSubscriptionUrl(getActivity()), new Subscription.OnDeviceSubscriptionLoadListener() {
                @Override
                public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto result) {
                    CommonUtility.showLog("Device Subscriptions " + result);
                }
            });
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Send user to subscription detail fragment to view membership list
     */
    private void callSubscription(boolean isLoggin) {
        if (CommonUtility.isTablet(getActivity())) {
            SubscriptionFragment subscriptionFragment = new SubscriptionFragment(isLoggin);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Any earlier dialog with the same tag is removed in the same transaction, so repeated
            // clicks leave at most one subscription dialog open.
            SubscriptionFragment prev = (SubscriptionFragment) fragmentManager.findFragmentByTag("detail_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            subscriptionFragment.show(ft, "detail_dialog");
        } else {
            startActivity(new Intent(getActivity(), SubscriptionActivity.class));
            CommonUtility.pushUpActivity(getActivity());
        }
    }

    /**
     * Show user detail
     * @param result logged in user's detail
     */
    private void setLoggedInUserDetail(UserDetailDto result) {
        loggedInUsernameEt.setText(result.email);
        subscriptionLl.removeAllViews();
        if (result.subscription != null) {
            String subArray[] = result.subscription.subscriptionTitle.split(";");
            for (int i = 0; i < subArray.length; i++) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // parentView is given only so the row gets the container's layout params; it is
                // attached to subscriptionLl instead.
                View v = inflater.inflate(R.layout.subscrition_content, parentView, false);
                ((TextView) v.findViewById(R.id.subscription_tv)).setText(subArray[i]);
                subscriptionLl.addView(v);
            }
        }
    }

    /**
     * Logout user, clear stored credentials and reset the login screen
     */
    private void logout() {
        if (CoreConstant.Webview_login) {
            Subscription.logoutcalling(
                    CoreApiConstants.getlogoutUrl(
                            Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                            getActivity()
                    ), new Subscription.OnlogoutListener() {
                        @Override
                        public void onlogout() {

                        }
                    });
        } else {
            CookieManager cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);
        }
        SharedPreferenceManager.clearCredentails(getActivity());
        isUserLoggedIn = false;
        // With AlternateLogin set, the hosting activity is closed instead of resetting the form,
        // so the screen is not shown again in its logged-out state.
        if (CoreConstant.AlternateLogin) {
            getActivity().finish();
        } else {
            // The form is reset to its logged-out state: both credential fields are emptied, the
            // subscription rows are removed and the credential views are shown again.
            userNameEt.setText("");
            passwordEt.setText("");
            subscriptionLl.removeAllViews();
            credentialLl.setVisibility(View.VISIBLE);
            mainScrollView.setVisibility(View.VISIBLE);
            urSubscriptionLl.setVisibility(View.GONE);
        }
    }
}

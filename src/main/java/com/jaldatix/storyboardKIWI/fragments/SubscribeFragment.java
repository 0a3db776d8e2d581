/*
 * Drives an account screen: it shows or hides its sections from configuration flags and empty
 * string resources, then asks the server whether this device is already logged in. A single click
 * handler routes each tap to login, logout, password change or reset, member-code redemption, or
 * to pages opened in RegisterActivity and the subscription flow. Network calls go through
 * Subscription with callbacks. A successful login stores the credentials, loads the user details,
 * caches them in a map keyed by the logged-in URL, and lists the subscription titles. The login
 * flag, typed username and cache key are fields shared between those callbacks, and showLoggedIn
 * reads the cache that getUserDetail writes.
 */
package com.jaldatix.storyboardKIWI.fragments;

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
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.RegisterActivity;
import com.jaldatix.storyboardKIWI.SubscriptionActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * One onClick method serves every view registered in setListener and dispatches by view id, so any
 * view given this listener needs a matching branch there or its taps are ignored.
 */
public class SubscribeFragment extends Fragment implements View.OnClickListener {

    /**
     * This View is for the text Login
     */
    private TextView loginTv;

    /**
     * This View is for the text Register
     */
    private TextView registerTv;

    /**
     * This TextView is to subsrice through itune
     */
    private TextView subscribeViaiTunesTv;
    /**
     * Extra link views
     */
    private TextView SubextraA, SubextraB, SubextraC;

    /**
     * This view is for the edittext username
     */
    private TextView userNameEt;

    /**
     * This view is for the edittext password field
     */
    private TextView passwordEt;


    /**
     * This boolean variable is used to check if the user is logged in or not.
     */
    private boolean isUserLoggedIn = false;

    /**
     * linear layout containing user subscription
     */
    private LinearLayout subscriptionLl;

    /**
     * LL containing edittexts for username and passwords
     */
    private LinearLayout credentialLl;

    /**
     * LL containing subscription detail
     */
    private LinearLayout urSubscriptionLl;

    /**
     * TV for showing CHANGE PASSWORD
     */
    private TextView changePasswordTv;

    /**
     * LL Which is visible when user taps on Change password button
     */
    private LinearLayout changePasswordLl;

    /**
     * Button Change
     */
    private TextView changeTv;

    /**
     * Edittext New password
     */
    private TextView newPasswordEt;

    /**
     * Edittext repeast New password
     */
    private TextView repeatNewPasswordEt;

    /**
     * Edittext  current password
     */
    private TextView currentPasswordEt;

    /**
     * Logout Button
     */
    private TextView logoutTv;

    /**
     * the edittext password
     */
    private String passwordStr;
    /**
     * the edittext username
     */
    private String userNameStr;

    /**
     * This TextView is to show in which user has logged in
     */
    private TextView loggedInUsernameEt;


    /**
     * Progress dialog
     */
    private Dialog myLoader;

    /**
     * main scroll view
     */
    private ScrollView mainScrollView;

    /**
     * Parent viewGroup
     */
    private ViewGroup parentView;

    /**
     * Forget password
     */
    private TextView forgotPasswordTv;

    /**
     * check if already logged in
     */
    private boolean loggedInLocally;

    /**
     * Logged in key
     */
    private String getLoggedInUrl;

    /**
     * add sub tv
     */
    private TextView addSubscriptionTv;

    /**
     * tv for member code
     */
    private TextView memberCodeTv;

    /**
     * Edit Text for member code
     */
    private EditText memberCodeEt;

    /**
     * Package-private and kept as a field, unlike the other section layouts, which stay local to
     * initView; its visibility comes from the add-subscription flag.
     */
    LinearLayout ll_section_subscription_add;

    /**
     * continue Button
     */
    private TextView continueTv;

    /**
     * Inflating xml file.
     *
     * @param inflater           inflating subscribe fragment
     * @param container          view group of subscribe fragment
     * @param savedInstanceState of type Bundle
     * @return the inflated view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view;
        // Picks one of two layouts. Both must define every id that initView looks up, because the
        // results are cast and then used by setListener without null checks.
        if (CoreConstant.isBaseSecondry) {
            view = inflater.inflate(R.layout.fragment_subscribe_base_secondry, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_subscribe, container, false);
        }
        // The container is kept so setLoggedInUserDetail can inflate subscription rows with this
        // parent's layout params without attaching them to it.
        parentView = container;
        // Order matters: initView fills the fields, setListener uses them, and isLoggedIn may call
        // showLoggedIn at once when offline, which touches the same views.
        initView(view);
        setListener();
        isLoggedIn();

        // Keeps the soft keyboard closed when the screen opens, even though the layout contains
        // editable fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


//        Adding Tag
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext()
                , "subscribeScreen", "Account");

        // The returned view already reflects the offline logged-in state, but the online check
        // finishes later in its callback.
        return view;

    }

    /**
     * initializing view .
     */
    private void initView(View view) {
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
        // These three are cast to EditText while the fields are declared as TextView. Only getText
        // is used on them, which both types provide.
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


        // Each extra link is hidden when its configured URL is empty. Its click listener is still
        // set, but a GONE view receives no taps.
        if (CoreConstant.ArticlesAPI_ExtraA_URL.isEmpty())
            SubextraA.setVisibility(View.GONE);

        if (CoreConstant.ArticlesAPI_ExtraB_URL.isEmpty())
            SubextraB.setVisibility(View.GONE);

        if (CoreConstant.ArticlesAPI_ExtraC_URL.isEmpty())
            SubextraC.setVisibility(View.GONE);

//        login section
        LinearLayout ll_section_login = view.findViewById(R.id.ll_section_login);
        // Each section flag sets visibility in both branches, so the layout XML's default
        // visibility never decides the outcome.
        if (!CoreConstant.LoginScreen_Showsection_showLogin)
            ll_section_login.setVisibility(View.GONE);
        else
            ll_section_login.setVisibility(View.VISIBLE);

        //use existing subscriptions
        LinearLayout ll_section_subscriptions = view.findViewById(R.id.ll_section_subscriptions);
        if (!CoreConstant.LoginScreen_Showsection_subscriptions)
            ll_section_subscriptions.setVisibility(View.GONE);
        else
            ll_section_subscriptions.setVisibility(View.VISIBLE);

//        account create
        LinearLayout ll_section_account_create = view.findViewById(R.id.ll_section_account_create);
        if (!CoreConstant.LoginScreen_Showsection_accountcreate)
            ll_section_account_create.setVisibility(View.GONE);
        else
            ll_section_account_create.setVisibility(View.VISIBLE);

        ll_section_subscription_add = view.findViewById(R.id.ll_section_subscription_add);
        if (!CoreConstant.LoginScreen_Showsection_addsubscription)
            ll_section_subscription_add.setVisibility(View.GONE);
        else
            ll_section_subscription_add.setVisibility(View.VISIBLE);

        // The change-password button is toggled by its own flag. It opens the web reset page,
        // while change_tv runs the in-app change request.
        if (!CoreConstant.LoginScreen_Showsection_accountfunctions_showpasswordbutton)
            changePasswordTv.setVisibility(View.GONE);
        else
            changePasswordTv.setVisibility(View.VISIBLE);

        //member code section
        LinearLayout ll_section_membercode = view.findViewById(R.id.ll_section_membercode);
        if (!CoreConstant.LoginScreen_Showsection_membercode)
            ll_section_membercode.setVisibility(View.GONE);
        else
            ll_section_membercode.setVisibility(View.VISIBLE);


//       Hide text blocks whose string is empty
        HideFooterBlocks(view, R.id.sub_via_itune_tv, R.string.appstore_subscription_view);

        // Header and footer text blocks are hidden whenever their string resource is empty, so a
        // build can drop a block by blanking the string alone.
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
     * Only ever hides a view and never makes one visible. For example, when subscribe_footer_1_1
     * is "", tv_subscribe_footer_1_1 becomes GONE, and otherwise it keeps its layout visibility.
     * The viewId must exist in the given view.
     */
    private void HideFooterBlocks(View view, int viewId, int str) {

        String content = getResources().getString(str);
        if (content.isEmpty()) {
            view.findViewById(viewId).setVisibility(View.GONE);

        }
    }

    /**
     * set on click listener to all the views.
     */
    private void setListener() {
        // Registers the fragment itself for every clickable view. onClick tells the views apart by
        // id, so these ids must match its branches.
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
     * this method is to check if user is logged in or not calling subscription api.
     */
    private void isLoggedIn() {

        // The loader appears before the status check and can be dismissed by a touch outside it.
        // Both the online callback and the offline branch dismiss it.
        myLoader = CommonUtility.getProgressDialog(getActivity());
        myLoader.setCanceledOnTouchOutside(true);
        myLoader.show();

        // The status URL is built from the variable-store main key and the device id, the same
        // inputs that getLoggedinUrl uses for the cache key.
        String url = CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        if (InternetUtility.isInternetAvailable(getActivity())) {
            // The result arrives asynchronously. Until it does, the login form stays visible and
            // isUserLoggedIn keeps its false default.
            Subscription.isLoggedin(url, new Subscription.OnLoggedInListener() {
                @Override
                public void onLoggedIn(LoginDto loginData) {

                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    if (loginData != null) {
                        // An output of "1" means the server still sees this device as logged in.
                        // Any other value leaves the form showing. A null result only dismisses
                        // the loader.
                        if (loginData.output.equals("1")) {
                            showLoggedIn();
                        } else {

                            isUserLoggedIn = false;
                        }
                    }

                }
            });
        } else {
            // Offline, the stored logged-in flag decides whether to show the cached account panel.
            // The no-internet alert still appears afterwards in both cases.
            if (SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext())) {
                showLoggedIn();
            }
            if (myLoader != null) {
                myLoader.dismiss();
            }
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Manipulte views to show logged in ones
     */
    private void showLoggedIn() {

        // Switches to the account view: the credential form and main scroll view are hidden and
        // the subscription panel shown. The flag makes later login taps do nothing.
        isUserLoggedIn = true;
        credentialLl.setVisibility(View.GONE);
        mainScrollView.setVisibility(View.GONE);
        urSubscriptionLl.setVisibility(View.VISIBLE);


        // The cached details come from FileUtility under the key getLoggedInUrl, built from the
        // main key and device id. A changed key or device finds no entry, so the panel shows with
        // an empty email label and no subscription rows.
        HashMap<String, UserDetailDto> dtoHashmap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (dtoHashmap != null) {
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            if (dtoHashmap.containsKey(getLoggedInUrl)) {
                //show the cached user detail
                UserDetailDto userDetailDto = dtoHashmap.get(getLoggedInUrl);
                setLoggedInUserDetail(userDetailDto);
            }
        }
    }

    /**
     * calling listeners of clicks
     *
     * @param v of type View
     */
    @Override
    public void onClick(View v) {

        // Dispatches on the tapped view's id. Each branch either starts a request in this fragment
        // or opens another screen.
        int id = v.getId();
        if (id == R.id.login_tv) {
            callLogin();
            // callLogin only starts an asynchronous request, so the keyboard is hidden right away,
            // before any result arrives.
            CommonUtility.hideKeyboard(getActivity(), passwordEt.getWindowToken());

        } else if (id == R.id.register_tv) {

            Intent intentRegisterData = new Intent(getActivity(), RegisterActivity.class);
            // RegisterActivity reads the "loadWebUrl" extra to choose its page. This class uses
            // the values register, reset_pass, extra_a, extra_b, extra_c and forget_password.
            intentRegisterData.putExtra("loadWebUrl", "register");
            startActivity(intentRegisterData);
        } else if (id == R.id.sub_via_itune_tv) {

//                Adding Tag
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext()
                    , "websubscriptionsButton", "Subscribe using Store");
            // Passes isLogin false, while add_subscription passes true. The flag reaches
            // SubscriptionFragment only on tablets; on phones the activity is started without it.
            callSubscription(false);

        } else if (id == R.id.change_password_tv) {

            //Open the change password page in the in-app browser
            Intent intentData = new Intent(getActivity(), RegisterActivity.class);
            intentData.putExtra("loadWebUrl", "reset_pass");
            startActivity(intentData);

            //Adding Tag
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext()
                    , "changepassButton", "Change password");

        } else if (id == R.id.change_tv) {

            //Adding Tag
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext()
                    , "changepassButton", "Change password");

            // Unlike change_password_tv, this button sends the entered passwords through the
            // change-password request instead of opening a web page.
            changePassword();
        } else if (id == R.id.logout_tv) {
            //Adding Tag
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext()
                    , "logoutButton", "Logout");
            logout();

        } else if (id == R.id.forgot_password_tv) {
            callForgetPassword();
        } else if (id == R.id.add_subscription_tv) {
            Log.e("here", "here");
            // Same subscription flow as the store button, but with isLogin true.
            callSubscription(true);
        } else if (id == R.id.extra_a) {
            Intent intentDataA = new Intent(getActivity(), RegisterActivity.class);
            intentDataA.putExtra("loadWebUrl", "extra_a");
            startActivity(intentDataA);
        } else if (id == R.id.extra_b) {
            Intent intentDataB = new Intent(getActivity(), RegisterActivity.class);
            intentDataB.putExtra("loadWebUrl", "extra_b");
            startActivity(intentDataB);
        } else if (id == R.id.extra_c) {
            Intent intentDataC = new Intent(getActivity(), RegisterActivity.class);
            intentDataC.putExtra("loadWebUrl", "extra_c");
            startActivity(intentDataC);

        } else if (id == R.id.continue_tv) {
            // continue_tv works as a toggle whose label holds the mode. When it reads continue_btn
            // the code is submitted. After a successful code it reads enter_code, and the next tap
            // resets the form. Only an empty label triggers the empty-code alert; the code field
            // itself is not checked.
            String continueTvText = continueTv.getText().toString();
            if (!continueTvText.isEmpty()) {
                if (continueTvText.equals(getString(R.string.continue_btn))) {
                    if (InternetUtility.isInternetAvailable(getActivity())) {
                        // The member-code URL carries the raw text of memberCodeEt and the main
                        // key. The listener receives the server's acceptance value as a string.
                        Subscription.subscribeMemberCode(CoreApiConstants.getMemberCodeUrl(getActivity(), memberCodeEt.getText().toString(), Core.getInstance().getCoreSetup().getVariableStoreMainKey()), new Subscription.OnMemberCodeSubscribeListener() {
                            @Override
                            public void onMemberCodeSubscribed(String accepted) {

                                if (accepted != null) {
                                    // "1" means accepted: the label changes to code_accepted, the
                                    // input is hidden, the button switches to enter_code, and the
                                    // device subscriptions are fetched. Any other non-null value
                                    // shows the not-accepted toast.
                                    if (accepted.equals("1")) {
                                        memberCodeTv.setText(R.string.code_accepted);
                                        memberCodeEt.setVisibility(View.GONE);
                                        continueTv.setText(R.string.enter_code);
                                        getDeviceSubscriptions();
                                    } else {
                                        CommonUtility.showToast(getActivity(), getResources().getString(R.string.code_not_accepted));
                                    }
                                } else {
                                    // A null response shows the generic odd toast instead of the
                                    // rejection message.
                                    CommonUtility.showToast(getActivity(), getResources().getString(R.string.odd));
                                }

                            }
                        });
                    } else {

                        CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                    }
                } else {
                    // Resets the member-code form to its input state and clears the field, so the
                    // next tap on the button submits again.
                    memberCodeTv.setText(R.string.member_code);
                    memberCodeEt.setVisibility(View.VISIBLE);
                    memberCodeEt.setText("");
                    continueTv.setText(R.string.continue_btn);


                }
            } else {

                CommonUtility.showAlert(getActivity(), "Enter code", getResources().getString(R.string.member_code_cant_be_empty));
            }


        }
    }

    /**
     * On entering properly all the login details and clicking login button, user can login.
     */
    private void callLogin() {
        //Adding Tag
        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext()
                , "loginButton", "Login");

        // Both fields are trimmed and must be non-empty. For example, a username of "  " trims to
        // "" and brings up the invalid-data alert instead of a request.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            userNameStr = userNameEt.getText().toString().trim();
            passwordStr = passwordEt.getText().toString().trim();
            if (userNameStr.length() != 0 && passwordStr.length() != 0) {

                // When isUserLoggedIn is already true, tapping login does nothing: no loader, no
                // request and no message.
                if (!isUserLoggedIn) {
                    myLoader = CommonUtility.getProgressDialog(getActivity());
                    myLoader.show();

                    // The login URL is built from the main key, the device id and the trimmed
                    // username and password. The same listener type as the status check reports
                    // the result.
                    Subscription.login(CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), userNameStr, passwordStr), new Subscription.OnLoggedInListener() {
                        @Override
                        public void onLoggedIn(LoginDto loginData) {

                            if (myLoader != null) {
                                myLoader.dismiss();
                            }
                            if (loginData != null) {
                                if (loginData.output.equals("1")) {

                                    // On output "1" the credentials are stored first, and then
                                    // getUserDetail loads and caches the account. userNameStr
                                    // stays in its field for changePassword to use later.
                                    SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                                    getUserDetail();
                                } else {
                                    // A non-"1" output means the server rejected the login. A null
                                    // result only pushes a failure screen tag and writes a log
                                    // line.
                                    CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
                                }
                            } else {
                                //Adding screen Name
                                TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext()
                                        , "loginfailureScreen", "login failed");
                                CommonUtility.showLog("No login data");
                            }

                        }
                    });
                }
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }


    }


    /**
     * Loads the logged in user's details, caches them and shows them.
     */
    private void getUserDetail() {
        // Loads the account for this device and key. The callback writes the result to the file
        // cache so showLoggedIn can show it later, even offline.
        if (InternetUtility.isInternetAvailable(getActivity())) {

            // The key is stored in the field before the request, and the callback reads that field
            // as the map key.
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));

            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userInfo) {
                    // The panel switches even when userInfo is null. Unlike showLoggedIn, this
                    // callback leaves the visibility of mainScrollView unchanged.
                    credentialLl.setVisibility(View.GONE);

                    urSubscriptionLl.setVisibility(View.VISIBLE);
                    HashMap<String, UserDetailDto> dtoHashmap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    // When no cache exists yet, a new map is started, so the first successful
                    // login creates the file.
                    if (dtoHashmap == null) {
                        dtoHashmap = new HashMap<>();
                    }

                    if (userInfo != null) {

                        SharedPreferenceManager.storeUserID(getActivity(), userInfo.userId);

                        // put replaces any earlier entry for the same URL, and the whole map is
                        // then written back through FileUtility.
                        dtoHashmap.put(getLoggedInUrl, userInfo);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), dtoHashmap);
                        //Adding tag
                        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext()
                                , "loginsuccessScreen", "USER" + userInfo.userId);
                        setLoggedInUserDetail(userInfo);

                    }
                }
            });
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * calling changepassword api for changing password.
     */
    private void changePassword() {

        // All three trimmed fields must be non-empty and the new and repeated passwords must
        // match. Otherwise one of two alerts appears and no request is sent.
        String currentpassword = currentPasswordEt.getText().toString().trim();
        String newPassword = newPasswordEt.getText().toString().trim();
        String confrimPassword = repeatNewPasswordEt.getText().toString().trim();

        if (currentpassword.length() != 0 && newPassword.length() != 0 && confrimPassword.length() != 0) {
            if (newPassword.equals(confrimPassword)) {
                // The value is read again from the repeat field. After the equality check it
                // matches newPassword.
                String newPasswoprd = repeatNewPasswordEt.getText().toString().trim();

                if (InternetUtility.isInternetAvailable(getActivity())) {
                    // The username is userNameStr when a login happened in this fragment instance,
                    // and otherwise the email shown in the logged-in label, for example after the
                    // account view was restored from the status check.
                    Subscription.startLoadingChangePassword(CoreApiConstants.getChangePasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), userNameStr != null ? userNameStr : loggedInUsernameEt.getText().toString().trim(), currentpassword, newPasswoprd), new Subscription.OnChangePasswordListener() {
                        @Override
                        public void onChangePasswordLoaded(LoginDto userInfo) {

                            // The failure alert appears only for a null result or an output of
                            // "invalid call", compared ignoring case. Any other output shows no
                            // message.
                            if (userInfo == null || userInfo.output.equalsIgnoreCase("invalid call")) {
                                CommonUtility.showAlert(getActivity(), getString(R.string.change_password_fail_title), getString(R.string.change_password_fail_message));
                            }

                        }
                    });

                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                }
            } else {
                // The new and repeated passwords differ.
                CommonUtility.showAlert(getActivity(), getString(R.string.wrong_password_title), getString(R.string.wrong_password_message));
            }

        } else {
            // At least one of the three password fields is blank after trimming.
            CommonUtility.showAlert(getActivity(), getString(R.string.change_password_fail_title), getString(R.string.change_password_fail_message));
        }


    }

    /**
     * forget password if user forget username and password.
     */
    private void callForgetPassword() {
        // The username field also serves as the email for the reset request.
        String emailStr = userNameEt.getText().toString().trim();
        if (InternetUtility.isInternetAvailable(getActivity())) {

            // With ArticlesAPI_ForgotWeb set, the web reset page opens whatever the field holds.
            // Otherwise the field must be non-empty for the request to be sent.
            if (CoreConstant.ArticlesAPI_ForgotWeb) {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                intent.putExtra("loadWebUrl", "forget_password");
                startActivity(intent);
            } else if (emailStr.length() > 0) {
                Subscription.startLoadingForgetPassword(CoreApiConstants.getForgetPasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                        emailStr), new Subscription.OnForgetPasswordListener() {
                    @Override
                    public void onForgetPasswordLoaded(LoginDto userInfo) {
                        if (userInfo != null) {

                            // Any output other than "1" shows a "Forget Password" alert with no
                            // message body. A null result shows nothing.
                            if (!userInfo.output.equals("1")) {
                                CommonUtility.showAlert(getActivity(), "Forget Password", "");
                            }

                        }

                    }
                });
            } else {
                // Shown when the request path is configured but the email field is empty after
                // trimming.
                CommonUtility.showAlert(getActivity(), "Forget Password", getResources().getString(R.string.please_enter_email));

            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));

        }
    }

    /**
     * Runs after a member code is accepted. The callback only logs the loaded
     * DeviceSubscriptionDto, so the screen does not change.
     */
    public void getDeviceSubscriptions() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String url = CoreApiConstants.getDeviceSubscriptionUrl(getActivity());
            Subscription.getDeviceSubscriptions(url, new Subscription.OnDeviceSubscriptionLoadListener() {
                @Override
                public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto deviceSubscriptionDto) {
                    CommonUtility.showLog("Device Subscriptions " + deviceSubscriptionDto);
                }
            });
        } else {

            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));

        }
    }

    /**
     * calling subscription fragment when subscription button is clicked.
     */
    private void callSubscription(boolean isLogin) {
        // Tablets show SubscriptionFragment as a dialog. Phones start SubscriptionActivity with
        // the pushUpActivity transition, and there isLogin is not used.
        boolean isTablet;
        isTablet = CommonUtility.isTablet(getActivity());
        if (isTablet) {
            SubscriptionFragment subscriptionFragment = new SubscriptionFragment(isLogin);

            FragmentManager fm = getFragmentManager();
            // Create and show the dialog.
            FragmentTransaction ft = fm.beginTransaction();

            // Remove any others from the transaction
            SubscriptionFragment prev = (SubscriptionFragment) fm
                    .findFragmentByTag("detail_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            subscriptionFragment.show(ft, "detail_dialog");

        } else {

            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            startActivity(intent);
            CommonUtility.pushUpActivity(getActivity());
        }
    }

    /**
     * By this method user detail is set.
     *
     * @param userInfo the logged in user's details
     */
    private void setLoggedInUserDetail(UserDetailDto userInfo) {

        // subscriptionTitle holds several titles separated by semicolons, one row per piece. For
        // example, "Daily;Weekend" adds two rows. String.split drops trailing empty pieces, so
        // "A;B;" also gives two rows, while "A;;B" gives an empty middle row.
        loggedInUsernameEt.setText(userInfo.email);
        if (userInfo.subscription != null) {
            String subsciptions = userInfo.subscription.subscriptionTitle;
            String[] subscriptioSplit = subsciptions.split(";");


            for (int i = 0; i < subscriptioSplit.length; i++) {
                // Each row is inflated against parentView for its layout params but not attached
                // there. It is then appended to subscriptionLl without clearing old rows; logout
                // is what clears them.
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.subscrition_content, parentView, false);
                TextView subscriptionTv = (TextView) view.findViewById(R.id.subscription_tv);
                subscriptionTv.setText(subscriptioSplit[i]);
                subscriptionLl.addView(view);

            }
        }
    }



    /**
     * This method is used to logout user.
     */
    private void logout() {

        // Replaces the process-wide default cookie handler with an empty CookieManager, so
        // requests that use the default handler no longer send the previous session's cookies.
        CookieHandler.setDefault(new CookieManager());

        //Clear logged in user detail from preferences
        SharedPreferenceManager.clearCredentails(getActivity());

        // Resetting the flag lets callLogin send a new login request.
        isUserLoggedIn = false;


        // With AlternateLogin the host activity closes. Otherwise the form is reset in place, and
        // removeAllViews stops the next login from adding a duplicate set of subscription rows.
        if (CoreConstant.AlternateLogin) {
            getActivity().finish();

        } else {
            userNameEt.setText("");
            passwordEt.setText("");
            subscriptionLl.removeAllViews();
            credentialLl.setVisibility(View.VISIBLE);
            mainScrollView.setVisibility(View.VISIBLE);
            urSubscriptionLl.setVisibility(View.GONE);
        }


    }

    /**
     * Records a screen view every time the fragment resumes, including when returning from
     * RegisterActivity or SubscriptionActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    private void recordScreenView() {

        // Analytics runs only when enableRecordScreen is set. The tag manager push in onCreateView
        // happens regardless of this flag.
        if (KIWIConstants.enableRecordScreen) {

            FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();

            //screen name
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Subscribe Screen");
            // The screen class is the runtime simple class name, so a subclass would report its
            // own name.
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());

            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

            Log.d("mytag", "onResume: Screen Recorded");
        }
    }

}

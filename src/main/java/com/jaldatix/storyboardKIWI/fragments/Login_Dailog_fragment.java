/*
 * Runs a login dialog that signs a user in to the store backend, either with the username and
 * password typed into the form or with a Facebook, Google or Microsoft account. A typed login goes
 * from the login button through onClick to call_login, and every social path ends in call_Fblogin;
 * both send a URL through Subscription.loginThread and treat an output of "1" as success. On
 * success the credentials and login type are saved, loginSuccessCallbacks notifies the listeners
 * and closes the dialog, and getUserDetail caches the user record. getUserDetail may also fetch a
 * preferred region, which ends in setRegionAutomatically clearing stores and restarting the app.
 * The static spLib and loginClickListener and CoreKIWIActivity.isLoginDialogVisible are shared
 * with other screens.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.interfaces.OnLoginClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalServiceException;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.SettingServicesDetailActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.LoginCallbackListenerSB;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.service.APIService;
import nl.jaldatix.tagmanager.TagManagerUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the three social listener interfaces so a host can start or end a Facebook, Google or
 * Microsoft session through this fragment, with every sign-in funnelled into the same backend
 * social login.
 */
public class Login_Dailog_fragment extends DialogFragment implements View.OnClickListener, FacebookInterfaceListener, MicrosoftInterfaceListener, GoogleInterfaceListener {

    /**
     * Request code passed with the Google sign-in intent in loadGoogle, so the result can be
     * matched when it comes back.
     */
    private static final int RC_SIGN_IN = 1001;
    /**
     * Static, so it is replaced each time a view is created and is shared with every other
     * instance; setRegionAutomatically writes the show_intro flag through it.
     */
    public static SPLib spLib;
    /**
     * Static app-wide login listener taken from the Core setup in onCreateView and called by
     * loginSuccessCallbacks after a successful login.
     */
    public static OnLoginClickListener loginClickListener;
    /**
     * When true and fontsList is not empty, onCreateView applies the first font in fontsList to
     * the form's text views.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    /**
     * Asset paths for custom fonts: index 0 is the regular face and index 1 the bold face, so
     * textBold needs at least two entries.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;
    private CallbackManager mCallbackManager;
    /**
     * Host activity cast to Mylogin_dialog; it stays null when the host is a settings screen or
     * does not implement the interface, and in that case onDestroyView reports nothing.
     */
    private Mylogin_dialog mListener;
    private Button login;
    private ImageView login_close;
    private TextView registerKIWI;
    private TextView registerKIWI2;
    private TextView registerKIWITitle;
    private TextView forgot_password;
    /**
     * Bound to R.id.loginNAME but read as the password in call_login, and it is the field whose
     * masking the eye icon toggles.
     */
    private EditText loginEditText;
    /**
     * Bound to R.id.loginINPUT and read as the username in call_login.
     */
    private EditText loginNameEditText;
    /**
     * Progress dialog shown while the typed login request runs; its callback dismisses it.
     */
    private Dialog myLoader;
    private String userNameStr, passwordStr, getLoggedInUrl;
    private Switch passwordSwitch;
    /**
     * Set only when the backend answers "1"; onDestroyView passes it to the host so the host can
     * tell a completed login from a plain close.
     */
    private boolean login_success = false;
    /**
     * Follows the remember switch and is passed to storeCredentialsNew; it starts true, so
     * credentials are remembered unless the user turns the switch off.
     */
    private boolean rememberBool = true;
    /**
     * Read from the "isFromNewSB" argument; when true, onActivityCreated makes the dialog window
     * fill the screen.
     */
    private boolean isFromNewSB = false;
    public AccessTokenTracker accessTokenTracker;
    public GoogleSignInClient mGoogleSignInClient;
    private ISingleAccountPublicClientApplication mSingleAccountApp;
    private ImageView iv_show_pass;
    private ImageButton ib_aback;
    /**
     * True while the password is masked, so the first tap on the eye icon reveals it.
     */
    boolean show_pass = true;

    LinearLayout ll_login_success, ll_login_dialog;
    Button btn_login_success;


    /**
     * The three fragment callbacks are set only through the three-argument constructor;
     * loginSuccessCallbacks skips any that are null.
     */
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack magazineDetailFragmentKIWIOnLoginDoneCallBack;
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack homeFragmentKIWIOnLoginDoneCallBack;
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack editiesFragmentKIWIOnLoginDoneCallBack;

    private CoreKIWIActivity coreKIWIActivity;
    /**
     * The Dialog built in onCreateDialog, kept so loginSuccessCallbacks can dismiss it directly.
     */
    private Dialog dialog;
    private boolean isRefresh;
    View login_divider_line_register;
    /**
     * Region list from the preferred-region request; only its first entry is used.
     */
    public List<String> regionSettings;
    LoginCallbackListenerSB loginCallbackListenerSB;

    /**
     * The framework rebuilds fragments through this no-argument constructor, so a rebuilt instance
     * has no callbacks, and loginSuccessCallbacks then notifies only the static listener.
     */
    public Login_Dailog_fragment() {
    }

    /**
     * Takes the callbacks of three screens; each one is told separately after a successful login.
     */
    public Login_Dailog_fragment(CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack magazineDetailFragmentKIWIOnLoginDoneCallBack, CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack homeFragmentKIWIOnLoginDoneCallBack, CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack editiesFragmentKIWIOnLoginDoneCallBack) {
        this.magazineDetailFragmentKIWIOnLoginDoneCallBack = magazineDetailFragmentKIWIOnLoginDoneCallBack;
        this.homeFragmentKIWIOnLoginDoneCallBack = homeFragmentKIWIOnLoginDoneCallBack;
        this.editiesFragmentKIWIOnLoginDoneCallBack = editiesFragmentKIWIOnLoginDoneCallBack;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // Keeps taps outside the window from dismissing the dialog, as onCreateDialog does for
            // the Dialog itself.
            getDialog().setCanceledOnTouchOutside(false);
            window.getAttributes();

            if (getArguments() != null) {
                if (getArguments().containsKey("isRefresh")) {
                    isRefresh = getArguments().getBoolean("isRefresh");
                    Log.d("mytag", "onActivityCreated: isRefresh: " + isRefresh);
                }
                if (getArguments().containsKey("isFromNewSB")) {
                    isFromNewSB = getArguments().getBoolean("isFromNewSB");
                    Log.d("mytag", "onActivityCreated: isFromNewSB: " + isFromNewSB);
                }
            }

            // Each later setLayout call overrides the earlier one: on a tablet the width is first
            // set to 400 dp, but isFromNewSB or showLoginDialogFullScreen then widens it to full
            // screen in both directions.
            if (CommonUtility.isTablet(getActivity())) {
                window.setLayout(CommonUtility.dpToPx(getActivity().getResources(), 400), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (isFromNewSB) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            if (KIWIConstants.showLoginDialogFullScreen) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Blocks the back key from cancelling the dialog; only the close controls and a
            // successful login close it.
            getDialog().setCancelable(false);
        }
        setLocale();
        View view = inflater.inflate(R.layout.login_dialog_fragment, container, false);


        loginEditText = (EditText) view.findViewById(R.id.loginNAME);
        loginNameEditText = (EditText) view.findViewById(R.id.loginINPUT);
        login_close = (ImageView) view.findViewById(R.id.login_close_btn);
        iv_show_pass = view.findViewById(R.id.iv_show_pass);
        ib_aback = view.findViewById(R.id.ib_aback);
        spLib = new SPLib(getActivity());
        ll_login_success = view.findViewById(R.id.ll_login_success);
        ll_login_dialog = view.findViewById(R.id.ll_login_dialog);
        btn_login_success = view.findViewById(R.id.btn_login_success);
        login = (Button) view.findViewById(R.id.login_button);
        forgot_password = (TextView) view.findViewById(R.id.forgot_password);
        registerKIWI = (TextView) view.findViewById(R.id.registerKIWI);
        registerKIWI2 = (TextView) view.findViewById(R.id.registerKIWI2);
        registerKIWITitle = (TextView) view.findViewById(R.id.registerKIWITitle);
        login_divider_line_register = view.findViewById(R.id.login_divider_line_register);

        passwordSwitch = (Switch) view.findViewById(R.id.remSwitch);
        coreKIWIActivity = new CoreKIWIActivity();

        // With the confirmation option on, the form is shown first and the success panel stays
        // hidden until call_login swaps the two.
        if (KIWIConstants.showLoginLogoutConfirmationMessage) {
            ll_login_success.setVisibility(View.GONE);
            ll_login_dialog.setVisibility(View.VISIBLE);
        }

        try {
            // Arguments are read here as well as in onActivityCreated, because onCreateView runs
            // first and the flags are needed earlier.
            if (getArguments() != null) {
                if (getArguments().containsKey("isRefresh")) {
                    isRefresh = getArguments().getBoolean("isRefresh");
                    Log.d("mytag", "onCreateView: isRefresh: " + isRefresh);
                }
                if (getArguments().containsKey("isFromNewSB")) {
                    isFromNewSB = getArguments().getBoolean("isFromNewSB");
                    Log.d("mytag", "onCreateView: isFromNewSB: " + isFromNewSB);
                }
            }

            // Any exception from the Core lookup is only printed, and loginClickListener then
            // keeps its previous static value.
            loginClickListener = Core.getInstance().getCoreSetup().getOnLoggedInListener();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The settings screens are excluded from the cast; any other host that does not
            // implement Mylogin_dialog throws a ClassCastException, which is caught and printed,
            // and mListener stays null.
            if (!(getActivity() instanceof ServiceAndSettingActivity) && !(getActivity() instanceof SettingServicesDetailActivity)) {
                mListener = (Mylogin_dialog) getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The back arrow dismisses the dialog, or asks the host activity to go back when the
        // fragment is shown without a dialog.
        ib_aback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                } else {
                    getActivity().onBackPressed();
                }

            }
        });

        iv_show_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Switches between a plain-text transformation and the password mask, and swaps
                // the icon so it reflects the new state; the grey filter is the same in both
                // states.
                if (show_pass) {
                    iv_show_pass.setImageResource(R.drawable.password_hidden_icon);
                    loginEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    iv_show_pass.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    show_pass = false;

                } else {
                    iv_show_pass.setImageResource(R.drawable.password_show_icon);
                    loginEditText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    iv_show_pass.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    show_pass = true;

                }
            }
        });

        // The settings layout hides the close button, title and dialog divider and shows the
        // inline register link; the other layout hides the settings header and shows only the
        // second register link with a black forgot-password text.
        if (KIWIConstants.showAllServicesAndSetting) {
            login_close.setVisibility(View.GONE);
            TextView loginTitle = view.findViewById(R.id.login_title);
            loginTitle.setVisibility(View.GONE);
            registerKIWI.setVisibility(View.VISIBLE);

            view.findViewById(R.id.login_divider_line_dialog).setVisibility(View.GONE);

        } else {
            LinearLayout login_top_newService = view.findViewById(R.id.login_top_newService);

            login_top_newService.setVisibility(View.GONE);
            registerKIWITitle.setVisibility(View.GONE);
            registerKIWI.setVisibility(View.GONE);
            login_divider_line_register.setVisibility(View.GONE);
            registerKIWI2.setVisibility(View.VISIBLE);
            forgot_password.setTextColor(getResources().getColor(R.color.black));
        }

        // Both cases only mirror the switch state into rememberBool.
        passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rememberBool = true;
                } else {
                    rememberBool = false;
                }
            }
        });

        TextView loginTitle = (TextView) view.findViewById(R.id.login_title);
        TextView regTitle = (TextView) view.findViewById(R.id.reg_sugg);

        // The length check keeps textRegular from indexing an empty font list.
        if (fontChangeManual) {
            if (fontsList.length > 0) {
                textRegular(loginTitle);
                textRegular(regTitle);
                textRegular(login);
                textRegular(forgot_password);
                textRegular(registerKIWI);
                textRegular(registerKIWITitle);
                textRegular(passwordSwitch);
                textRegular(registerKIWI2);
                textRegular(loginEditText);
                textRegular(loginNameEditText);
            }
        }

        loginEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Treats a hardware Enter key or the keyboard's Done action in the password field
                // as a tap on the login button; returning false lets the default editor handling
                // still run.
                if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    login.performClick();
                }
                return false;
            }
        });

        // Social sessions are restored only when the fragment lives inside one of the two settings
        // activities.
        if (getActivity() instanceof SettingServicesDetailActivity || getActivity() instanceof ServiceAndSettingActivity) {
            initSocialLogin();
        }

        login_close.setOnClickListener(this);
        login.setOnClickListener(this);
        forgot_password.setOnClickListener(this);
        registerKIWI.setOnClickListener(this);
        registerKIWI2.setOnClickListener(this);

        // These configuration flags run after the layout branch above, so they can still hide
        // controls that the branch made visible.
        if (!KIWIConstants.forgotPasswordShow) {
            forgot_password.setVisibility(View.GONE);
        }

        if (!KIWIConstants.createAccountShow) {
            registerKIWI.setVisibility(View.GONE);
            registerKIWI2.setVisibility(View.GONE);
            registerKIWITitle.setVisibility(View.GONE);
            login_divider_line_register.setVisibility(View.GONE);
        }

        if (KIWIConstants.disableLoginClose) {
            login_close.setVisibility(View.GONE);
        }

        // The success panel's button is the only trigger for the success callbacks when
        // showLoginLogoutConfirmationMessage is on.
        btn_login_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginSuccessCallbacks();
            }
        });

        return view;
    }

    /**
     * Used by a host that wants only the onLoggedInComplete notification; the three fragment
     * callbacks stay null.
     */
    public Login_Dailog_fragment(LoginCallbackListenerSB loginCallbackListener) {
        loginCallbackListenerSB = loginCallbackListener;
    }

    /**
     * Clears the visible-dialog flag, notifies every registered listener, then closes the dialog,
     * or finishes the host activity when the settings layout is used outside CoreKIWIActivity.
     */
    private void loginSuccessCallbacks() {
        try {

            CoreKIWIActivity.isLoginDialogVisible = false;

            if (magazineDetailFragmentKIWIOnLoginDoneCallBack != null) {
                // Each fragment callback has its own try so a failure in one still lets the others
                // and the later listeners run.
                try {
                    magazineDetailFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();
                } catch (Exception E) {
                }
            }
            if (homeFragmentKIWIOnLoginDoneCallBack != null) {
                try {
                    homeFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();
                } catch (Exception E) {
                }
            }
            if (editiesFragmentKIWIOnLoginDoneCallBack != null) {
                try {
                    editiesFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();
                } catch (Exception E) {

                }
            }

            if (loginCallbackListenerSB != null) {
                loginCallbackListenerSB.onLoggedInComplete();
            }

            if (loginClickListener != null) {
                loginClickListener.onLoggedIn();
            }


            // Under the settings layout a host that is not CoreKIWIActivity is finished, which
            // also removes this fragment; inside CoreKIWIActivity only the dialog is dismissed.
            if (KIWIConstants.showAllServicesAndSetting) {

                Log.d("mytag", "onLoggedIn: getActivity:" +getActivity());
                if (!(getActivity() instanceof CoreKIWIActivity)) {
                    getActivity().finish();
                } else {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            } else {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        } catch (Exception exception) {
            // Any failure in the steps above that is not caught per callback is rethrown as an
            // unchecked RuntimeException to the caller.
            throw new RuntimeException(exception);
        }
    }

    /**
     * Prepares the Facebook callback manager and the Google client, then, depending on the stored
     * login type, replays the previous social session against the backend through call_Fblogin.
     */
    private void initSocialLogin() {
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);


        String logintype = SharedPreferenceManager.getLoginType(getActivity());

        String id = "";
        // "google" reuses the last signed-in Google account, "micro" loads the cached Microsoft
        // account without a prompt, and "fb" fetches the profile for the current token; "epub" and
        // other types only log.
        switch (logintype) {
            case "google":
                GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
                Log.e("CoreKiwiActivity", "google :======>" + googleSignInAccount.getDisplayName());
                String name = "", E_Mail = "";
                // If reading the account throws, call_Fblogin is first called with an empty name,
                // which shows the login-failure alert, and the call below still runs with whatever
                // fields were read before the exception.
                try {
                    E_Mail = googleSignInAccount.getEmail();
                    id = googleSignInAccount.getId();
                    name = googleSignInAccount.getDisplayName();
                } catch (Exception ex) {

                    call_Fblogin("", id, E_Mail, "google.com", "google");
                }
                call_Fblogin(name, id, E_Mail, "google.com", "google");

                break;

            case "micro":
                testMicrosoftAccount(false);
                break;
            case "fb":
                // isLoggedIn is true when there is no current token, so the profile is fetched
                // only in the branch where a token exists.
                boolean isLoggedIn = AccessToken.getCurrentAccessToken() == null;

                if (!isLoggedIn) {
                    Log.e("CoreKiwiActivity", "Username is: " + Profile.getCurrentProfile().getName());
                    getUserProfile(AccessToken.getCurrentAccessToken(), false);

                } else {
                    Log.e("CoreKiwiActivity", "Logged Out");
                }
                break;
            case "epub":
                Log.e("CoreKiwiActivity", "normal");
                break;
            default:
                Log.e("CoreKiwiActivity", "");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("Login Dialog", "onStart: ");

    }

    private void textRegular(TextView tv) {
        // Loads the typeface from assets on every call, using fontsList[0].
        tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    private void textBold(TextView tv) {
        tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Checks the trimmed username and password and sends the login request; its callback stores
     * the session and starts the success flow.
     */
    private void call_login() {
        Log.d("mytag", "call_login: Storekey:: " + Core.getInstance().getCoreSetup().getVariableStoreMainKey());
        Log.d("mytag", "call_login: getAuthenticationStorekey:: " + CoreConstant.getAuthenticationStorekey());

        userNameStr = loginNameEditText.getText().toString().trim();
        passwordStr = loginEditText.getText().toString().trim();
        // getLoginURL encodes the credentials for the query.
        if (userNameStr.length() == 0 || passwordStr.length() == 0) {
            CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
        } else {
            myLoader = CommonUtility.getProgressDialog(getActivity());
            // Tapping outside the progress dialog only hides the spinner; the request still
            // completes and its callback still runs.
            myLoader.setCanceledOnTouchOutside(true);
            myLoader.show();
            String url = CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()), userNameStr, passwordStr);
            Log.e("mytag", "call_login: login request started");
            Subscription.loginThread(url, new Subscription.OnLoggedInListener() {
                @Override
                public void onLoggedIn(LoginDto result) {
                    if (myLoader != null)
                        myLoader.dismiss();
                    // The user cancelled and closed the dialog: its answer has no screen to go to.
                    if (!isAdded()) return;

                    if (result != null) {
                        // The backend signals success with the output "1"; any other value shows
                        // the invalid-data alert.
                        if (result.output.equals("1")) {
                            login_success = true;
                            SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                            // The login time is formatted as day-month-year followed by 24-hour
                            // hours and minutes in the device's default locale, and the same
                            // string is saved both with the credentials and as the last login.
                            DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                            String date = df.format(Calendar.getInstance().getTime());
                            Log.e("LoginDialog", "Current Dat: " + date.toString());
                            SharedPreferenceManager.storeCredentialsNew(getActivity(), userNameStr, passwordStr, date, rememberBool);
                            // "epub" marks a form login, so initSocialLogin and logoutSection take
                            // no provider-specific action for it.
                            SharedPreferenceManager.setLoginType(getActivity(), "epub");
                            SharedPreferenceManager.setlastlogin(getActivity(), date);

                            // With the confirmation option the form is replaced by the success
                            // panel and the callbacks wait for btn_login_success; otherwise they
                            // run at once.
                            if (KIWIConstants.showLoginLogoutConfirmationMessage) {
                                ll_login_dialog.setVisibility(View.GONE);
                                ll_login_success.setVisibility(View.VISIBLE);
                            } else {
                                loginSuccessCallbacks();
                            }


                            // The user detail request runs after the success handling on both
                            // paths.
                            getUserDetail();
                        } else {
                            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
                        }
                    } else {
                        // A null result means no usable answer arrived, which is reported as a
                        // response failure rather than as invalid credentials.
                        CommonUtility.showAlert(getActivity(), getString(R.string.response_failure_title), getString(R.string.response_failure));
                    }

                }
            });
        }
    }


    /**
     * Fetches the logged-in user's details when the device is online, caches them in a map keyed
     * by the request URL and stored through FileUtility, and may trigger the region lookup.
     */
    private void getUserDetail() {
        if (InternetUtility.isInternetAvailable(getActivity())) {

            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));

            Log.e("logged", "url" + getLoggedInUrl);
            Subscription.startLoadingUserDetailThread(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userInfo) {
                    HashMap<String, UserDetailDto> userDetailHashmap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    // A missing cache file starts a new map instead of failing, so the first login
                    // creates the stored map.
                    if (userDetailHashmap == null) {
                        userDetailHashmap = new HashMap<>();
                    }
                    if (userInfo != null) {
                        // Keying by the logged-in URL means a later login with the same store key
                        // and device id overwrites the earlier entry.
                        userDetailHashmap.put(getLoggedInUrl, userInfo);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), userDetailHashmap);
                        // Sends the screen event with the user id after "USER"; an id of 42 is
                        // sent as "USER42".
                        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginsuccessScreen", "USER" + userInfo.userId);
                        if (CoreConstant.setRegionAfterLogin) {
                            getPreferredRegionUserSettings(userInfo.userId);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the backend for the user's PreferredRegion setting; a non-empty list selects its first
     * entry, while an empty list or a network failure falls back to the first configured region.
     */
    private void getPreferredRegionUserSettings(long userId) {
        try {
            Log.d("mytag", "getPreferredRegionUserSettings: userId::" + userId);
            String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            Log.d("mytag", "getPreferredRegionUserSettings:COreKIWI StoreKey" + storeKey);
            APIService apiService = APIClient.getRetrofit().create(APIService.class);
            Call<List<String>> call = apiService.getPreferredRegionUserSettings(storeKey, "usersetting", "PreferredRegion", String.valueOf(userId));
            call.enqueue(new Callback<List<String>>() {
                @Override
                public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                    // An unsuccessful HTTP status is ignored without any region change, unlike a
                    // network failure, which falls back to the default region.
                    if (response.isSuccessful()) {
                        regionSettings = response.body();
                        Log.d("mytag", "getPreferredRegionUserSettings onResponse: " + regionSettings.size());
                        if (regionSettings.size() > 0) {
                            setRegionAutomatically(regionSettings.get(0), false);
                        } else {
                            setRegionAutomatically("", true);
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<String>> call, Throwable t) {
                    Log.d("mytag", "getPreferredRegionUserSettings onFailure: " + t);
                    setRegionAutomatically("", true);
                }
            });
        } catch (Exception e) {
            Log.d("mytag", "getPreferredRegionUserSettings: EXC::" + e);
        }
    }

    /**
     * Clears the stored magazines and stores, saves the chosen region as "index_name" and restarts
     * the app in that region, so any call ends with the process exiting.
     */
    public void setRegionAutomatically(String select_region, boolean setDefaultRegion) {
        try {
            // Remove All Article from List.
            List myStores = FileUtility.getStores(getActivity());

            if (myStores != null) {
                Log.d("region", "onClick: setRegionAutomatically storelist: " + myStores.size());
                for (int i = 0; i < myStores.size(); i++) {
                    Log.d("region", "onClick:  setRegionAutomatically clearMagazinesData:" + FileUtility.clearMagazinesData(getActivity(), i));
                    FileUtility.writeStores(getActivity(), null);
                }
            }
            SharedPreferenceManager.set_ShowIntro(getActivity(), false);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setRegionAutomatically Exc: " + e);
        }

        try {
            // The three arrays are read with the same index, so they must list the regions in the
            // same order; only the bottom-menu array may be empty.
            String appLnagauges[] = getResources().getStringArray(com.example.nmcore.R.array.app_language);
            String appLangaugesStoreKey[] = getResources().getStringArray(com.example.nmcore.R.array.app_store_key);
            String appRegionCustomBottomMenu[] = getResources().getStringArray(com.example.nmcore.R.array.app_region_bottom_menu);

            int position = 0;
            // Finds a case-insensitive match for the requested name; with arrays of "en" and "nl",
            // a request for "NL" gives position 1. An empty request becomes the first name at
            // position 0, and a name with no match keeps position 0 but retains its own text.
            for (int i = 0; i < appLnagauges.length; i++) {
                if (!select_region.isEmpty()) {
                    if (appLnagauges[i].equalsIgnoreCase(select_region)) {
                        Log.d("mytag", "setRegionAutomatically: Region Found position:: " + i);
                        position = i;
                    }
                } else {
                    Log.d("mytag", "setRegionAutomatically: select_region Empty:: ");
                    select_region = appLnagauges[0];
                    position = 0;
                }
            }

            // The intro flag is cleared here as well as through SharedPreferenceManager; commit
            // writes it synchronously before the process exits below.
            spLib.sharedpreferences.edit().putBoolean("show_intro", false).commit();
            Log.d("mytag", "onClick: setRegionAutomatically SHOW_INTRO_SCREEN :: " + spLib.getPrefBoolean("show_intro"));
            // Prefixes the array index, so "NL" found at position 1 is saved as "1_NL".
            select_region = position + "_" + select_region;
            SharedPreferenceManager.set_language_region(getActivity(), select_region);
            String packageName = getActivity().getPackageName();
            // The launch intent carries the region's store key and, when defined, its bottom menu,
            // so the new process starts with the chosen region.
            Intent in = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
            in.putExtra("isfromregion", true);
            in.putExtra("region_store_key", appLangaugesStoreKey[position]);
            if (appRegionCustomBottomMenu.length > 0) {
                in.putExtra("region_bottom_menu", appRegionCustomBottomMenu[position]);
            }
            // Finishes every activity in the task, starts the launcher activity and then ends the
            // process, so no code after this call runs.
            getActivity().setResult(Activity.RESULT_CANCELED);
            ActivityCompat.finishAffinity(getActivity());
            startActivity(in);
            Runtime.getRuntime().exit(0);

        } catch (Resources.NotFoundException exc) {
            Log.d("mytag", "setRegionAutomatically Exc1...: " + exc);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (KIWIConstants.showAllServicesAndSetting) {
            if (id == R.id.ib_aback) {
                // With disableLoginClose on, the close control does nothing and the dialog stays
                // up.
                if (!KIWIConstants.disableLoginClose) {
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                    CoreKIWIActivity.isLoginDialogVisible = false;
                }
            } else if (id == R.id.login_button) {
                // The login request is sent only when the device reports an internet connection;
                // otherwise a no-internet alert is shown.
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    call_login();
                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                }
            } else if (id == R.id.forgot_password) {
                Log.d("CLICK", "dialog_forgot");
                // Forgot password and register open WebActivity with the page URL and the web view
                // background and text colours as extras.
                Intent intentForgot = new Intent(getActivity(), WebActivity.class);
                intentForgot.putExtra("loadWebUrl", "dialog_forgot");
                intentForgot.putExtra("url", CoreConstant.ArticlesAPI_ForgotPassURL);
                intentForgot.putExtra("color", this.getResources().getColor(R.color.webview_bg_color));
                intentForgot.putExtra("textcolor", this.getResources().getColor(R.color.webview_text_color));
                startActivity(intentForgot);
            } else if (id == R.id.registerKIWI) {
                Log.d("CLICK", "register");
                Intent intentRegister = new Intent(getActivity(), WebActivity.class);
                intentRegister.putExtra("loadWebUrl", "dialog_register");
                intentRegister.putExtra("url", CoreConstant.ArticlesAPI_RegisterURL);
                intentRegister.putExtra("color", this.getResources().getColor(R.color.webview_bg_color));
                intentRegister.putExtra("textcolor", this.getResources().getColor(R.color.webview_text_color));
                startActivity(intentRegister);
            } else if (id == R.id.registerKIWI2) {
                Log.d("CLICK", "register");
                Intent intentRegister2 = new Intent(getActivity(), WebActivity.class);
                intentRegister2.putExtra("loadWebUrl", "dialog_register");
                intentRegister2.putExtra("url", CoreConstant.ArticlesAPI_RegisterURL);
                intentRegister2.putExtra("color", this.getResources().getColor(R.color.webview_bg_color));
                intentRegister2.putExtra("textcolor", this.getResources().getColor(R.color.webview_text_color));
                startActivity(intentRegister2);
            }
        } else {
            // In the dialog layout the close button is login_close_btn rather than the back arrow
            // used by the settings layout.
            if (id == R.id.login_close_btn) {
                if (!KIWIConstants.disableLoginClose) {
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                    CoreKIWIActivity.isLoginDialogVisible = false;
                }
            } else if (id == R.id.login_button) {
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    call_login();
                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                }
            } else if (id == R.id.forgot_password) {
                Log.d("CLICK", "dialog_forgot");
                Intent intentForgot = new Intent(getActivity(), WebActivity.class);
                intentForgot.putExtra("loadWebUrl", "dialog_forgot");
                intentForgot.putExtra("url", CoreConstant.ArticlesAPI_ForgotPassURL);
                intentForgot.putExtra("color", this.getResources().getColor(R.color.webview_bg_color));
                intentForgot.putExtra("textcolor", this.getResources().getColor(R.color.webview_text_color));
                startActivity(intentForgot);
            } else if (id == R.id.registerKIWI) {
                Log.d("CLICK", "register");
                Intent intentRegister = new Intent(getActivity(), WebActivity.class);
                intentRegister.putExtra("loadWebUrl", "dialog_register");
                intentRegister.putExtra("url", CoreConstant.ArticlesAPI_RegisterURL);
                intentRegister.putExtra("color", this.getResources().getColor(R.color.webview_bg_color));
                intentRegister.putExtra("textcolor", this.getResources().getColor(R.color.webview_text_color));
                startActivity(intentRegister);
            } else if (id == R.id.registerKIWI2) {
                Log.d("CLICK", "register");
                Intent intentRegister2 = new Intent(getActivity(), WebActivity.class);
                intentRegister2.putExtra("loadWebUrl", "dialog_register");
                intentRegister2.putExtra("url", CoreConstant.ArticlesAPI_RegisterURL);
                intentRegister2.putExtra("color", this.getResources().getColor(R.color.webview_bg_color));
                intentRegister2.putExtra("textcolor", this.getResources().getColor(R.color.webview_text_color));
                startActivity(intentRegister2);
            }
        }

    }

    /**
     * Applies the saved language to both the fragment's resources and the activity's resources, so
     * strings loaded through either one use the same locale.
     */
    private void setLocale() {
        String lanugage = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: " + lanugage);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(lanugage);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());


        Resources resources2 = getActivity().getResources();
        Configuration configuration2 = resources2.getConfiguration();
        configuration2.setLocale(locale);
        resources2.updateConfiguration(configuration2, resources2.getDisplayMetrics());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mListener != null) {
            CoreKIWIActivity.isLoginDialogVisible = false;
            if (login_success) {
                mListener.OnCloseDialog(true, false);
            } else {
                mListener.OnCloseDialog(false, false);
            }
        }

    }

    /**
     * Fetches the Facebook profile's id, first name, last name and email through a Graph me
     * request and passes them to the backend social login; the status argument is not read.
     */
    private void getUserProfile(AccessToken currentAccessToken, final boolean status) {
        Log.e("getUserProfile", "==========>currentAccessToken:" + currentAccessToken);
        GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {

                String id = "";
                String email = "";
                String strFirstName = "";
                String strLastName = "";
                try {
                    Log.d("TAG", object.toString());
                    try {
                        id = object.getString("id");
                        strFirstName = object.getString("first_name");
                        strLastName = object.getString("last_name");
                        email = object.getString("email");
                        Log.e("CoreKiwiActivity", "onCompleted: " + strFirstName);
                        // The full name is the first and last name joined without a space, so
                        // "First" and "Last" become "FirstLast".
                        call_Fblogin(strFirstName + strLastName, id, email, "facebook.com", "fb");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If one of the fields is missing, the call uses the values read so far
                        // and sends the joined name in place of the email; an empty id or name
                        // then ends in the login-failure alert.
                        call_Fblogin(strFirstName, id, strFirstName + strLastName, "facebook.com", "fb");
                    }


                } catch (Exception ex) {

                    Log.e("FB ", "disconnectFromFacebook: ");
                    if (AccessToken.getCurrentAccessToken() == null) {
                        return; // already logged out
                    }

                    new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                            .Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {

                            LoginManager.getInstance().logOut();
                        }
                    }).executeAsync();

                }
            }
        });
        Bundle parameters = new Bundle();
        // Asks only for the four fields read in onCompleted.
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Sends a social account to the backend; the name and provider id must both be non-empty, and
     * on success the session is stored under the given type and the same success flow as the form
     * login follows.
     */
    private void call_Fblogin(final String username, String fb_id, String email, String prov, final String type) {
        Log.e("CoreKiwiActivity", "Calling Login type :================>" + type);
        // An empty name or id shows the login-failure alert and sends no request.
        if (username.isEmpty() || fb_id.isEmpty()) {
            CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
        } else {
            String url = CoreApiConstants.getSocialLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(FacebookSdk.getApplicationContext()), fb_id, username, email, prov);
            Log.e("login", "url= " + url);
            Subscription.loginThread(url, new Subscription.OnLoggedInListener() {

                @Override
                public void onLoggedIn(LoginDto result) {
                    if (!isAdded()) return;

                    // A null result is dropped without an alert, unlike the form login.
                    if (result != null) {
                        if (result.output.equals("1")) {
                            login_success = true;
                            // Social logins have no typed password, so a fixed text is stored with
                            // the name.
                            SharedPreferenceManager.storeCredentials(FacebookSdk.getApplicationContext(), username, "passwordStr");
                            SharedPreferenceManager.setLoginType(FacebookSdk.getApplicationContext(), type);

                            DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                            String date = df.format(Calendar.getInstance().getTime());
                            SharedPreferenceManager.setlastlogin(FacebookSdk.getApplicationContext(), date);
                            // As after a login with the form: the listeners are told and the dialog closes.
                            loginSuccessCallbacks();
                            getUserDetail();
                        } else {
                            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
                        }
                    }
                }
            });

        }
    }

    // From Facebook Login

    @Override
    public void loadfacebook() {

        Log.e("CoreKiwi", "loadfacebook: ");
        // Creates the callback manager if initSocialLogin has not already done so.
        if (mCallbackManager == null) {
            FacebookSdk.sdkInitialize(getActivity());
            mCallbackManager = CallbackManager.Factory.create();
        }
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                Log.e("Corekiwi", "onCurrentAccessTokenChanged======> " + currentAccessToken);
            }
        };

        // The login is started before the callback is registered; both use the shared
        // LoginManager.
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("email"));

        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.e("LoginDialog", "==========>facebook:onSuccess:" + loginResult.getAccessToken());
                        try {
                            getUserProfile(AccessToken.getCurrentAccessToken(), true);
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.e("LoginDialog", "==========>facebook:onCancel:");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e("LoginDialog", "==========>facebook:onError:" + exception);
                    }
                });
    }

    @Override
    public void loadGoogle() {
        if (mGoogleSignInClient == null) {
            try {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();

                mGoogleSignInClient = GoogleSignIn.getClient(FacebookSdk.getApplicationContext(), gso);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } else {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }


    @Override
    public void GoogleLogout() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        SharedPreferenceManager.setLoginType(getActivity(), "normal");
                        Log.e("CoreKiwi", "Logged Out Google: ");
                    }
                });
    }

    @Override
    public void loadMicrosoft() {
        testMicrosoftAccount(true);
    }

    @Override
    public void MicroLogout() {
        mSingleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
            @Override
            public void onSignOut() {
                SharedPreferenceManager.setLoginType(getActivity(), "normal");
                Log.e("CoreKiwi", "Logged Out Microsoft: ");

            }

            @Override
            public void onError(@NonNull MsalException exception) {

            }
        });
    }

    /**
     * Loads the cached Microsoft account without prompting and logs in to the backend with it;
     * nothing happens if the client has not been created.
     */
    private void loadAccountMicro() {
        if (mSingleAccountApp == null) {
            return;
        }
        Log.e("CoreKiwiActivity", "Loading Microsoft: ");
        mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
            @Override
            public void onAccountLoaded(@Nullable IAccount activeAccount) {

                // Uses the account's username as both name and email; activeAccount must be
                // non-null here.
                call_Fblogin(activeAccount.getUsername(), activeAccount.getId(), activeAccount.getUsername(), "microsoft.com", "micro");
            }

            @Override
            public void onAccountChanged(@Nullable IAccount priorAccount, @Nullable IAccount currentAccount) {
                // A change to no account means the Microsoft session was removed, so the local
                // session is logged out as well.
                if (currentAccount == null) {
                    logoutSection();
                }
            }

            @Override
            public void onError(@NonNull MsalException exception) {
            }
        });
    }

    /**
     * Ends the session: an optional backend logout, a fresh cookie store, cleared credentials,
     * then a provider-specific sign-out chosen by the stored login type.
     */
    private void logoutSection() {
        if (CoreConstant.LogoutSetup) {
            String url = CoreApiConstants.getlogoutUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), getActivity());
            Subscription.logoutcalling(url, new Subscription.OnlogoutListener() {
                @Override
                public void onlogout() {
                    Log.e("Login_FullScreen", "Logout: " + url);
                }
            });

        }

        // Installing a new default CookieManager drops the cookies held by the previous handler.
        CookieHandler.setDefault(new CookieManager());
        SharedPreferenceManager.clearCredentails(getActivity());
        // The type is read before it is reset below, so the matching provider sign-out still runs.
        String type = SharedPreferenceManager.getLoginType(getActivity());
        Log.e("Logout  ", "getLoginType " + type);
        switch (type) {
            case "google":
                GoogleLogout();
                break;
            case "micro":
                MicroLogout();
                break;
            case "fb":
                disconnectFromFacebook();
                break;

            case "epub":
                Log.e("CoreKiwiActivity", "normal");
                break;
            default:
                Log.e("CoreKiwiActivity", "");
        }
        // Set immediately; the asynchronous Google and Microsoft sign-out callbacks set "normal"
        // again when they complete.
        SharedPreferenceManager.setLoginType(getActivity(), "normal");
    }

    /**
     * Builds the single-account Microsoft client from the raw config resource; status true starts
     * an interactive sign-in and false loads the cached account silently.
     */
    void testMicrosoftAccount(boolean status) {
        Log.e("CoreKiwiActivity", "Microsoft: ");
        PublicClientApplication.createSingleAccountPublicClientApplication(getActivity(),
                R.raw.cofig,
                new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        mSingleAccountApp = application;

                        if (status) {
                            mSingleAccountApp.signIn(getActivity(), null, getScopes(), getAuthInteractiveCallback());
                        } else {
                            loadAccountMicro();
                        }

                    }

                    @Override
                    public void onError(MsalException exception) {
                        exception.printStackTrace();
                    }
                });
    }

    /**
     * Callback for the interactive Microsoft sign-in: success logs in to the backend with the
     * account, and an error signs the account out.
     */
    private AuthenticationCallback getAuthInteractiveCallback() {


        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                Log.d("Microsoft", "Successfully authenticated");
                Log.d("Microsoft", "getUsername: " + authenticationResult.getAccount().getUsername());
                Log.d("Microsoft", "getIdToken: " + authenticationResult.getAccount().getId());
                // The username is passed as both the name and the email, with the account id as
                // the provider id.
                call_Fblogin(authenticationResult.getAccount().getUsername(), authenticationResult.getAccount().getId(), authenticationResult.getAccount().getUsername(), "microsoft.com", "micro");
            }

            @Override
            public void onError(MsalException exception) {
                Log.e("Microsoft", "Authentication failed: " + exception.toString());
                // Requires mSingleAccountApp, which testMicrosoftAccount has set before signIn
                // could run.
                MicroLogout();
                if (exception instanceof MsalClientException) {

                } else if (exception instanceof MsalServiceException) {
                }
            }

            @Override
            public void onCancel() {
                Log.d("Microsoft", "User cancelled login.");
            }
        };
    }

    /* Configure application permission */
    private String[] getScopes() {
        // Scopes are space-separated, so this one-scope string yields an array with a single
        // entry.
        String scope = "user.read";
        return scope.split(" ");
    }

    /**
     * Revokes the app's Facebook permissions with a DELETE on /me/permissions and then logs out
     * locally once the request completes.
     */
    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    /**
     * Logs a Firebase SCREEN_VIEW event with a fixed screen name and this class's simple name,
     * only when enableRecordScreen is on.
     */
    private void recordScreenView() {
        //FIREBASE RECORD SCREEN VIEW
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle screenBundle = new Bundle();
            // Name of the screen your user visits
            String screenName = "Login Screen";
            screenBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            // Class name of the screen
            String className = getClass().getSimpleName();
            screenBundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, screenBundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            // Add without state checks instead of calling super
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // An IllegalStateException from the transaction is logged and the dialog is simply not
            // shown.
            Log.d("mytag", "Login show Exception", e);
        }
        return 0;
    }

}

/*
 * Shows a form where the user enters a member code, sends it to a membership service, and on a
 * reply of "1" stores the code, notifies up to three login-done callbacks and switches the form to
 * an "active" message. onCreateView applies the stored language, then inflates and wires the form,
 * and hides the input when a member code login is already stored. onCreateDialog and
 * onActivityCreated remove the title and size the window. Clicks either start the login or close
 * the dialog. When the view is destroyed, an activity that implements Mylogin_dialog is told
 * whether the login succeeded, through the shared login_success flag.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class MemberCode_Dailog_fragment extends DialogFragment implements View.OnClickListener {
    private Dialog dialog;

    private EditText loginEditText;
    private ImageView login_close;
    private Button login;
    private String code, getLoggedInUrl;
    private Dialog myLoader;
    private Mylogin_dialog mListener;
    /**
     * Both font settings are read from KIWIConstants when the fragment is created; textRegular
     * reads entry 0 and textBold reads entry 1, so textBold needs at least two entries.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    /**
     * Set only when the service replies "1"; onDestroyView reads it to report the outcome to the
     * activity.
     */
    private boolean login_success = false;
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack magazineDetailFragmentKIWIOnLoginDoneCallBack;
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack homeFragmentKIWIOnLoginDoneCallBack;
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack editiesFragmentKIWIOnLoginDoneCallBack;
    TextView reg_sugg;
    /**
     * Instances built here, including any the framework recreates, carry no callbacks, so a
     * success only stores the code and updates the form.
     */
    public MemberCode_Dailog_fragment() {
    }

    /**
     * Any of the three callbacks may be null; on success each non-null one is called in this
     * order: magazine detail, home, edities.
     */
    public MemberCode_Dailog_fragment(CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack magazineDetailFragmentKIWIOnLoginDoneCallBack,
                             CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack homeFragmentKIWIOnLoginDoneCallBack
            , CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack editiesFragmentKIWIOnLoginDoneCallBack) {
        this.magazineDetailFragmentKIWIOnLoginDoneCallBack = magazineDetailFragmentKIWIOnLoginDoneCallBack;
        this.homeFragmentKIWIOnLoginDoneCallBack = homeFragmentKIWIOnLoginDoneCallBack;
        this.editiesFragmentKIWIOnLoginDoneCallBack = editiesFragmentKIWIOnLoginDoneCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflating so that the layout's strings resolve in the stored language.
        setLocale();

        View view = inflater.inflate(R.layout.membercode_dialog_fragment, container, false);
        try {

            // getDialog() is null when the fragment is embedded in a screen instead of shown as a
            // dialog; when shown, the back key cannot cancel it.
            if (getDialog() != null) {
                getDialog().setCancelable(false);
            }
            loginEditText = view.findViewById(R.id.code);

            login_close = view.findViewById(R.id.login_close_btn);
            login = view.findViewById(R.id.login_button);
            TextView title = view.findViewById(R.id.membercode_title);
            reg_sugg = view.findViewById(R.id.membercode_sugg);
            // The length check makes sure entry 0 exists before textRegular reads it.
            if (fontChangeManual && fontsList.length > 0) {
                textRegular(title);
                textRegular(reg_sugg);
                textRegular(login);
                textRegular(loginEditText);
            }
            login_close.setOnClickListener(this);
            login.setOnClickListener(this);
            // The services screens that embed this form are no Mylogin_dialog; they get no close report.
            if (getActivity() instanceof Mylogin_dialog) {
                mListener = (Mylogin_dialog) getActivity();
            }
            // With a stored member code login, the input and button become INVISIBLE, so they keep
            // their space in the layout; the close button stays usable.
            if (SharedPreferenceManager.getMemberCodeLoginStatus(getActivity())){
                reg_sugg.setText(R.string.membercode_alreadyactive);
                loginEditText.setVisibility(View.INVISIBLE);
                login.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "onCreateView: EXC::"+ex);
        }
        return view;


    }



    @Override
    public void onStart() {
        super.onStart();
        Log.e("Login Dialog", "onStart: ");
    }

    private void textRegular(TextView title) {
        // Loads the typeface from the app's assets on each call; getContext() must be non-null, so
        // this only works while the fragment is attached.
        title.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    private void textBold(TextView textBold) {
        textBold.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = super.onCreateDialog(savedInstanceState);

        if (dialog != null) {
            try {

                // requestFeature must come before the dialog's content is set; onCreateDialog runs
                // before the view is attached, so the call is made here.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                dialog.setCanceledOnTouchOutside(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return dialog;
    }

    private void call_login() {
        try {

            // The trimmed text is URL-encoded, e.g. " ab 12 " becomes "ab 12" and then "ab+12". If
            // encoding fails, the trimmed text is kept as it is.
            code = loginEditText.getText().toString().trim();


            try {
                code = URLEncoder.encode(code, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The check runs after encoding; blank input trims to "", which stays empty and goes
            // to the alert branch.
            if (code.length() != 0) {
                myLoader = CommonUtility.getProgressDialog(getActivity());
                // Touching outside closes the loader, but the service reply still arrives and
                // calls dismiss again.
                myLoader.setCanceledOnTouchOutside(true);
                myLoader.show();
                // The request URL combines the main store key, this device's id and the encoded
                // code.
                String url = CoreApiConstants.getMemberCodeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()), code);
                android.util.Log.e("login", "url= " + url);

                Subscription.memberCodeThread(url, new Subscription.OnMemberCodeInListener() {
                    @Override
                    public void onMemberCodeIn(String result) {
                        if (myLoader != null) {
                            myLoader.dismiss();

                        }
                        if(result!=null) {
                            // Only the exact string "1" counts as success. Any other non-null
                            // reply shows the invalid-code alert, and a null reply is only logged,
                            // leaving the form open for another try.
                            if (result.equals("1")) {
                                Log.d("mytag", "onMemberCodeIn: result::....." + result);
                                login_success = true;
                                // The stored value is the encoded code, e.g. "ab+12", not the raw
                                // text the user typed.
                                SharedPreferenceManager.storeMemberCodeLogin(getActivity(), code);
                                // Each callback has its own try block, so one that throws does not
                                // stop the others or the form update that follows.
                                if (magazineDetailFragmentKIWIOnLoginDoneCallBack != null) {
                                    try {

                                        magazineDetailFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();
                                    } catch (Exception e) {
                                    }

                                }
                                if (homeFragmentKIWIOnLoginDoneCallBack != null) {

                                    try {
                                        homeFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();
                                    } catch (Exception e) {
                                    }

                                }
                                if (editiesFragmentKIWIOnLoginDoneCallBack != null) {

                                    try {
                                        editiesFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();
                                    } catch (Exception e) {
                                    }

                                }
                                // A success does not close the dialog; it swaps the hint for the
                                // active message and hides the input, just as an already-stored
                                // login does.
                                reg_sugg.setText(R.string.membercode_active);

                                loginEditText.setVisibility(View.INVISIBLE);
                                login.setVisibility(View.INVISIBLE);
                            } else {
                                Log.e("mytag", "=======>Invalid code result 0");
                                CommonUtility.showAlert(getActivity(), getString(R.string.membercode_title), getString(R.string.error_membercode));
                            }
                        }else {
                            Log.d("mytag", "onMemberCodeIn: result nulll....");
                        }

                    }

                });


            } else {
                Log.d("mytag", "onMemberCodeIn:code length 0 ");
                // Empty input never reaches the service; the user gets the login-failure text
                // under the member code title.
                CommonUtility.showAlert(getActivity(), getString(R.string.membercode_title), getString(R.string.login_fail_description));

            }

        } catch (Exception ex) {
            ex.printStackTrace();

            Log.d("mytag", "call_login: EXC:::"+ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            // By this point the dialog window exists, so its size can be set. Tablets get a fixed
            // 400dp width converted to pixels, phones get the full width, and the height always
            // wraps the content.
            if (getDialog() != null) {

                final Window dialogWindow = getDialog().getWindow();
                getDialog().setCanceledOnTouchOutside(false);
                final WindowManager.LayoutParams lp = dialogWindow.getAttributes();


                if (CommonUtility.isTablet(getActivity())) {
                    dialogWindow.setLayout(CommonUtility.dpToPx(getActivity().getResources(),400), ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.login_close_btn) {
            // When disableLoginClose is set, the close button does nothing; the dialog is already
            // not cancelable and ignores outside touches, so it stays open until other code
            // dismisses it.
            if (!KIWIConstants.disableLoginClose) {
                try {

                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (id == R.id.login_button) {

            call_login();
        }

    }


    private void setLocale() {
        try {
            // The stored language string becomes the Locale; the fragment's resources are updated
            // first and then the activity's, so strings loaded through either follow it.
            String lang = SharedPreferenceManager.get_language(getActivity());
            Log.e("MDFK", "set_language: " + lang);
            Resources res = getResources();

            Configuration config = res.getConfiguration();
            Locale myLocale = new Locale(lang);
            config.setLocale(myLocale);
            res.updateConfiguration(config, res.getDisplayMetrics());

            Resources res0 = getActivity().getResources();
            Configuration config0 = res0.getConfiguration();
            config0.setLocale(myLocale);
            res0.updateConfiguration(config0, res0.getDisplayMetrics());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Only an activity that implements Mylogin_dialog is notified; the first argument
            // carries login_success and the second is false in both branches.
            if (mListener != null) {
                if (login_success) {
                    mListener.OnCloseDialog(true,false);
                } else {
                    mListener.OnCloseDialog(false,false);

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

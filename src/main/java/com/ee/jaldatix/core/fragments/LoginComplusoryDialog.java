/*
 * Provides a title-less login dialog that cannot be dismissed by tapping outside it. When the
 * login button is tapped and the device is online, it reads the trimmed credentials, shows a
 * loading dialog and sends a login request. A result with output "1" saves the credentials and
 * finishes the host activity. Any other non-null result dismisses the loader and shows a failure
 * alert.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontEditTextView;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class LoginComplusoryDialog extends DialogFragment implements View.OnClickListener {

    CustomFontTextView login_tv;
    CustomFontEditTextView userNameEt, passwordEt;
    private String userNameStr, passwordStr;

    public Fragment currentFragment;
    private Dialog myLoader;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requesting FEATURE_NO_TITLE must happen before the dialog's content is set, so it is
        // done here rather than in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.logincomplusory_fragment_dialog, container, false);
        login_tv = (CustomFontTextView) view.findViewById(R.id.login_tv);
        userNameEt = (CustomFontEditTextView) view.findViewById(R.id.username_et);
        passwordEt = (CustomFontEditTextView) view.findViewById(R.id.password_et);
        login_tv.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {

        // Only login_tv is registered with this listener, so no other view reaches this method.
        if (v.getId() == R.id.login_tv) {

            if (InternetUtility.isInternetAvailable(getActivity())) {

                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "loginButton", "Login");
                callLogin();

            } else {

                // Offline taps only show a toast and send no request.
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        }

    }


    private void callLogin() {

        // The trimmed values go into fields so the asynchronous callback can store exactly what
        // was sent.
        CommonUtility.hideKeyboard(getActivity(), passwordEt.getWindowToken());
        userNameStr = userNameEt.getText().toString().trim();
        passwordStr = passwordEt.getText().toString().trim();
        // Both fields must be non-empty after trimming; otherwise an invalid-data alert is shown
        // and nothing is sent.
        if (userNameStr.length() != 0 && passwordStr.length() != 0) {

            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            // The loading dialog can be cancelled by tapping outside it, unlike this login dialog.
            myLoader.setCanceledOnTouchOutside(true);

            // The login URL combines the main store key, the device id, the username and the
            // password.
            Subscription.login(CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), userNameStr, passwordStr), new Subscription.OnLoggedInListener() {
                @Override
                public void onLoggedIn(LoginDto loginDto) {

                    // A null result is ignored, and nothing else runs in that case.
                    if (loginDto != null) {

                        // Success is the literal output "1"; finishing the activity also closes
                        // this dialog.
                        if (loginDto.output.equals("1")) {
                            SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                            getActivity().finish();
                        } else {

                            // On failure the screen event is pushed and the loader dismissed
                            // before the alert, so the alert is not hidden behind the loader.
                            TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginfailureScreen", "login failed");
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }

                            CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));

                        }

                    }

                }
            });
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
        }

    }
}

/*
 * Either redirects at once to the web version of the page, or builds a native form whose two
 * buttons share one onClick. sendEmail checks for a non-blank address and a connection, hides the
 * keyboard, and builds the request URL from the store key and the address. It then hands the URL
 * to Subscription, whose listener shows a toast and closes on success, or an alert otherwise.
 */
package com.jaldatix.storyboard5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;

/**
 * Forgotten-password form: sends the typed e-mail address to the kiosk's forget-password call, which mails the
 * user, and reports the answer. With CoreConstant.ArticlesAPI_ForgotWeb the kiosk's web page is shown instead.
 */
public class ForgotPassActivity extends Activity implements View.OnClickListener {

    private EditText emailEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The redirect happens before any layout is set. The early return keeps the form from
        // being built for an activity that is already finishing.
        if (CoreConstant.ArticlesAPI_ForgotWeb) {
            startActivity(new Intent(this, ResgisterActivity.class).putExtra("loadWebUrl", "forget_password"));
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forgot_pass);
        emailEt = (EditText) findViewById(R.id.forgot_email_et);
        findViewById(R.id.forgot_send_btn).setOnClickListener(this);
        findViewById(R.id.forgot_close_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forgot_close_btn) {
            finish();
        } else if (v.getId() == R.id.forgot_send_btn) {
            sendEmail();
        }
    }

    private void sendEmail() {
        String email = emailEt.getText().toString().trim();
        // Only emptiness after trimming is checked, so "  " is rejected but any non-blank text is
        // sent, well-formed address or not.
        if (email.length() == 0) {
            CommonUtility.showAlert(this, getString(R.string.forgot_password_title), getString(R.string.please_enter_email));
            return;
        }
        if (!InternetUtility.isInternetAvailable(this)) {
            CommonUtility.showAlert(this, getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            return;
        }
        // The keyboard is hidden before the request so the answer's toast or alert is not covered.
        CommonUtility.hideKeyboard(this, emailEt.getWindowToken());
        String url = CoreApiConstants.getForgetPasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), email);
        Subscription.startLoadingForgetPassword(url, new Subscription.OnForgetPasswordListener() {
            @Override
            public void onForgetPasswordLoaded(LoginDto forgetPasswordDto) {
                // The answer can arrive after the user has closed the screen; in that case nothing
                // is shown.
                if (isFinishing()) {
                    return;
                }
                // The call answers output "1" when the address is known and the mail was sent.
                if (forgetPasswordDto != null && "1".equals(forgetPasswordDto.output)) {
                    CommonUtility.showToast(ForgotPassActivity.this, getString(R.string.forgot_password_sent));
                    finish();
                } else {
                    CommonUtility.showAlert(ForgotPassActivity.this, getString(R.string.forgot_password_title),
                            getString(R.string.forgot_password_failed));
                }
            }
        });
    }
}

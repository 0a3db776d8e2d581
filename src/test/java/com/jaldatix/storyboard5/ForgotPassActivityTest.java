/*
 * Drives the forgotten-password form through two presses of its send button and checks the alert
 * each press leaves. A blank address must stop at the e-mail prompt. With the default network
 * switched off, a filled-in address must stop at the no-internet alert.
 */
package com.jaldatix.storyboard5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The forgotten-password form asks for an e-mail address, and offline it says so instead of sending. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPassActivityTest {

    /**
     * Reads the newest alert Robolectric has recorded, so call it only after the click that should
     * raise one; otherwise an earlier alert would be compared. Title and message are compared as
     * resolved strings, not resource ids.
     */
    private static void assertAlert(Activity form, int title, int message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(title), shadowOf(alert).getTitle().toString());
        assertEquals(form.getString(message), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void anEmptyAddressIsRefusedAndOfflineNothingIsSent() {
        Activity form = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
        // Switched off before either click, so the second press, which passes the address check,
        // finds no network.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        EditText email = form.findViewById(R.id.forgot_email_et);

        // Two spaces rather than an empty string: the test expects a whitespace-only address to
        // count as missing.
        email.setText("  ");
        form.findViewById(R.id.forgot_send_btn).performClick();
        assertAlert(form, R.string.forgot_password_title, R.string.please_enter_email);

        email.setText("reader@example.org");
        form.findViewById(R.id.forgot_send_btn).performClick();
        assertAlert(form, R.string.no_internet_title, R.string.no_internet_message);
    }
}

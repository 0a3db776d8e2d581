/*
 * Exercises the login, member-code and voucher dialog fragments on their own, each shown by show
 * in a fresh bare FragmentActivity. press fills one field, clicks a button and reads the latest
 * AlertDialog's title without idling the looper. Because of that, only checks made synchronously
 * in the click handler can produce a title. The login test also changes static KIWIConstants flags
 * and restores them in finally, since other tests in the same process share them.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The login, member-code and voucher dialogs refuse an empty entry with an alert before anything is sent; the login
 * dialog's links follow the KIWIConstants flags; a member code that is already active is not asked for again.
 */
@RunWith(RobolectricTestRunner.class)
public class FormDialogsTest {

    /** Shown by a host that is no Mylogin_dialog, as the services screens are. */
    private static View show(DialogFragment dialog) {
        // A new host on each call, so each dialog starts with a freshly created activity and
        // fragment manager.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog.show(host.getSupportFragmentManager(), "form");
        // show commits asynchronously; idling the looper creates the view so getView does not
        // return null.
        ShadowLooper.idleMainLooper();
        return dialog.getView();
    }

    /**
     * Types into the field, presses the button and gives the title of the alert shown at once, if any: an answer from
     * the server could only come after the main looper ran.
     */
    private static String press(View form, String typed, int field, int button) {
        ((EditText) form.findViewById(field)).setText(typed);
        form.findViewById(button).performClick();
        // Nothing has run on the looper since the click, so an alert found here was raised by the
        // click handler itself.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getTitle().toString();
    }

    @Test
    public void loginRefusesAMissingUserNameOrPassword() {
        View form = show(new Login_Dailog_fragment());
        ((EditText) form.findViewById(R.id.loginNAME)).setText("secret");
        // The e-mail field loginINPUT holds only blanks while loginNAME is filled, so the blank
        // entry alone must raise the alert with this title and the description below.
        assertEquals(form.getContext().getString(R.string.login_fail_title), press(form, "  ", R.id.loginINPUT, R.id.login_button));
        assertEquals(form.getContext().getString(R.string.login_fail_description),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void loginOffersForgotPasswordAndCloseUnlessTheFlagsTurnThemOff() {
        show(new Login_Dailog_fragment()).findViewById(R.id.forgot_password).performClick();
        // The link opens WebActivity with the extra loadWebUrl set to the key dialog_forgot,
        // checked below.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("dialog_forgot", web.getStringExtra("loadWebUrl"));

        // The flags are set before the dialog is created so its view is built with them, and
        // finally restores the defaults for the other tests.
        KIWIConstants.forgotPasswordShow = false;
        KIWIConstants.disableLoginClose = true;
        try {
            Login_Dailog_fragment dialog = new Login_Dailog_fragment();
            View locked = show(dialog);
            assertEquals(View.GONE, locked.findViewById(R.id.forgot_password).getVisibility());
            assertEquals(View.GONE, locked.findViewById(R.id.login_close_btn).getVisibility());
            // The hidden close button is still clicked directly: with disableLoginClose on, even
            // that click must leave the dialog showing.
            locked.findViewById(R.id.login_close_btn).performClick();
            assertTrue(dialog.getDialog().isShowing());
        } finally {
            KIWIConstants.forgotPasswordShow = true;
            KIWIConstants.disableLoginClose = false;
        }
    }

    @Test
    public void memberCodeRefusesAnEmptyCodeAndHidesTheFormOnceActive() {
        View form = show(new MemberCode_Dailog_fragment());
        assertEquals(form.getContext().getString(R.string.membercode_title), press(form, " ", R.id.code, R.id.login_button));

        // Storing a member code marks it active. A dialog shown afterwards hides the code field
        // and the button as INVISIBLE, which keeps their space in the layout.
        SharedPreferenceManager.storeMemberCodeLogin(form.getContext(), "KIWI1");
        View again = show(new MemberCode_Dailog_fragment());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.code).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.login_button).getVisibility());
    }

    @Test
    public void voucherRefusesABlankCode() {
        View form = show(new Voucher_Dailog_fragment());
        // Showing the voucher form raises no alert by itself, so the alert checked next can only
        // come from the blank code.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(form.getContext().getString(R.string.voucher_alert_dialog_title),
                press(form, "   ", R.id.loginINPUT, R.id.login_button));
    }
}

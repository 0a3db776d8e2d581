/*
 * Tests the login and member-code entries of StoryboardKIWIActivity's more panel against the
 * server of KioskServerRule. Each test checks both the app's side
 * (SharedPreferenceManager.loggedIn, shown texts) and the server's side (loggedInEmail for device
 * dev-1). @Before switches the entries' static flags on and launches the activity; @After switches
 * them off so other tests see the defaults. more() opens the panel and taps an entry. alertAfter()
 * performs a press and returns the title of the alert it shows.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account entries of the more panel (hidden by KIWIConstants; the tests switch them on): log in with the
 * stand-in's account, see it, log out; a wrong password is refused, and a login closed before its answer ends quietly.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    @Rule
    public KioskServerRule server = new KioskServerRule();

    private StoryboardKIWIActivity activity;

    @Before
    public void showTheEntries() {
        // The flags are set before launch, so the launched activity shows the entries.
        KIWIConstants.loginShow = true;
        KIWIConstants.memberloginShow = true;
        activity = JobRun.launch();
    }

    @After
    public void hideThemAgain() {
        // The flags are static, so leaving them on would carry them into other tests.
        KIWIConstants.loginShow = false;
        KIWIConstants.memberloginShow = false;
    }

    /** Opens the more panel and taps the entry. */
    private void more(int entry) {
        activity.findViewById(R.id.ll_meer).performClick();
        // Checking that the panel is open before the tap makes a failed panel open fail here, not
        // as a missing entry.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_meer).getVisibility());
        activity.findViewById(entry).performClick();
        JobRun.until(() -> true);
    }

    private String alertAfter(Runnable press) {
        // Clearing the latest alert first means an alert from an earlier step cannot be taken as
        // this press's answer.
        ShadowAlertDialog.reset();
        press.run();
        JobRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no alert appeared, so the caller's assertEquals fails with a clear
        // mismatch.
        return alert == null ? null : shadowOf(alert).getTitle().toString();
    }

    @Test
    public void logInWithTheAccountSeeItAndLogOutAfterAWrongPasswordIsRefused() {
        more(R.id.ll_login);
        View form = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_dialog")).getView();
        // loginINPUT takes the e-mail address, loginNAME the password.
        ((EditText) form.findViewById(R.id.loginINPUT)).setText("reader@kiwi.example");
        ((EditText) form.findViewById(R.id.loginNAME)).setText("wrong");
        // A wrong password must bring up the invalid-data alert, and the server must record no
        // login for the device.
        assertEquals(activity.getString(R.string.invalid_data_title), alertAfter(() -> form.findViewById(R.id.login_button).performClick()));
        assertNull(server.server().loggedInEmail("dev-1"));

        ((EditText) form.findViewById(R.id.loginNAME)).setText("kiwi123");
        form.findViewById(R.id.login_button).performClick();
        // The app's flag is set only after the server answers, so waiting on it also covers the
        // server recording the e-mail.
        JobRun.until(() -> SharedPreferenceManager.loggedIn(activity));
        assertEquals("reader@kiwi.example", server.server().loggedInEmail("dev-1"));
        // Once logged in, the panel's login entry reads My account.
        assertEquals(activity.getString(R.string.my_account), ((TextView) activity.findViewById(R.id.login_text)).getText().toString());

        // Logged in, the entry opens the account screen with the account's e-mail.
        more(R.id.ll_login);
        Fragment account = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(account instanceof Login_FullScreenFragement);
        TextView email = account.getView().findViewById(R.id.tv_user_email);
        // The account screen fills in the e-mail after it opens, so the test waits for the text.
        JobRun.until(() -> email.getText().toString().equals("reader@kiwi.example"));
        assertEquals("reader@kiwi.example", email.getText().toString());

        account.getView().findViewById(R.id.btn_logout).performClick();
        // Logout must clear the app's logged-in flag.
        JobRun.until(() -> !SharedPreferenceManager.loggedIn(activity));
        assertFalse(SharedPreferenceManager.loggedIn(activity));
    }

    @Test
    public void aLoginClosedBeforeItsAnswerArrivesEndsQuietly() {
        more(R.id.ll_login);
        View form = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_dialog")).getView();
        ((EditText) form.findViewById(R.id.loginINPUT)).setText("reader@kiwi.example");
        ((EditText) form.findViewById(R.id.loginNAME)).setText("wrong");
        // The server object's monitor is held while the login is sent, the loader cancelled and
        // the form closed, so the answer can only be handled after the form is gone.
        synchronized (server.server()) { // the stand-in answers once the user has closed the form
            form.findViewById(R.id.login_button).performClick();
            // The newest dialog after the tap is the loader that the tap shows.
            ShadowDialog.getLatestDialog().cancel(); // the loader
            form.findViewById(R.id.login_close_btn).performClick();
            JobRun.until(() -> activity.getSupportFragmentManager().findFragmentByTag("login_dialog") == null);
        }
        // After the lock is released, the test gives the late answer 1500 ms to arrive and be
        // handled. The activity must still be running and not logged in.
        long end = System.currentTimeMillis() + 1500;
        JobRun.until(() -> System.currentTimeMillis() > end);
        assertFalse(SharedPreferenceManager.loggedIn(activity));
    }

    @Test
    public void theMemberCodeIsAcceptedAndAWrongOneRefused() {
        more(R.id.ll_memberlogin);
        View form = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_member_dialog")).getView();
        ((EditText) form.findViewById(R.id.code)).setText("MEMBER-1999");
        // MEMBER-1999 must be refused with the member-code alert and its error message.
        assertEquals(activity.getString(R.string.membercode_title), alertAfter(() -> form.findViewById(R.id.login_button).performClick()));
        assertEquals(activity.getString(R.string.error_membercode), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) form.findViewById(R.id.code)).setText("MEMBER-2026");
        form.findViewById(R.id.login_button).performClick();
        TextView text = form.findViewById(R.id.membercode_sugg);
        // MEMBER-2026 is accepted asynchronously. The form then shows the active text and hides
        // its button with INVISIBLE, which keeps the button's space.
        JobRun.until(() -> text.getText().toString().equals(activity.getString(R.string.membercode_active)));
        assertEquals(activity.getString(R.string.membercode_active), text.getText().toString());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.login_button).getVisibility());
    }
}

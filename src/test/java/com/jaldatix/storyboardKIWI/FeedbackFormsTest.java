/*
 * Checks the dislike-feedback dialog and the contact activity by filling in their message and
 * e-mail fields, pressing submit and reading the error each field then shows. submit() takes the
 * view ids, so the same steps serve a dialog fragment and an activity. Both tests switch the
 * default network off first, so a form that passes every check is still not delivered. The contact
 * test also checks for a toast to see whether a send was attempted.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.example.KIWI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The dislike-feedback and contact forms need a message and a well-formed e-mail address before they send; a
 * complete form gets past the checks (offline it is not sent).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFormsTest {

    /** Fills in the message and e-mail fields, presses submit and gives the errors they show (null for none). */
    private static String[] submit(View form, int message, int email, int button, String text, String address) {
        EditText messageField = form.findViewById(message);
        EditText emailField = form.findViewById(email);
        messageField.setText(text);
        emailField.setText(address);
        form.findViewById(button).performClick();
        // Runs any work the click posted, so errors set by that work are also read.
        ShadowLooper.idleMainLooper();
        // Index 0 is the message field's error and index 1 the e-mail field's; null means the
        // field shows none.
        return new String[]{messageField.getError() == null ? null : messageField.getError().toString(),
                emailField.getError() == null ? null : emailField.getError().toString()};
    }

    /**
     * Marks Robolectric's default network as inactive for the given context's ConnectivityManager.
     */
    private static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    @Test
    public void dislikeFeedbackAsksForTheMessageThenAValidEmail() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Switched off before the dialog is shown, so a valid submit cannot reach the network.
        offline(host);
        DislikeFeedbackDialogFragment dialog = new DislikeFeedbackDialogFragment();
        dialog.show(host.getSupportFragmentManager(), "feedback_form");
        ShadowLooper.idleMainLooper();
        View form = dialog.getView();
        int text = R.id.et_feedback_text, email = R.id.et_feedback_email, button = R.id.btn_submit_feedback;

        // Blank message with a valid address: only the message field may complain.
        String[] errors = submit(form, text, email, button, " ", "reader@example.org");
        assertEquals(host.getString(R.string.error_please_enter_text), errors[0]);
        assertNull(errors[1]);
        // "reader@example" has no dot in its domain and is expected to be rejected, while the
        // message now passes.
        errors = submit(form, text, email, button, "Too many ads", "reader@example");
        assertNull(errors[0]);
        assertEquals(host.getString(R.string.error_invalid_email), errors[1]);
        // Spaces around an otherwise valid address are accepted. Offline, the dialog is expected
        // to stay open.
        errors = submit(form, text, email, button, "Too many ads", " reader@example.org ");
        assertNull(errors[1]);
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void contactFormRefusesAnEmptyEmailAndOfflineSaysTryAgain() {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        offline(contact);
        // The contact form's fields are looked up under the window's decor view, since this is an
        // activity, not a fragment.
        View form = contact.getWindow().getDecorView();
        int text = R.id.et_contact_text, email = R.id.et_contact_email, button = R.id.btn_submit_contact;

        // An empty address gives the please-enter-email error and no toast, showing that no send
        // was attempted.
        assertEquals(contact.getString(R.string.please_enter_email), submit(form, text, email, button, "Where is it?", "")[1]);
        assertNull(ShadowToast.getLatestToast());
        // A complete form passes the checks. Offline, the attempt ends in the try-again toast.
        assertNull(submit(form, text, email, button, "Where is it?", "reader@example.org")[1]);
        assertEquals(contact.getString(R.string.failure_please_try_again), ShadowToast.getTextOfLatestToast());
    }
}

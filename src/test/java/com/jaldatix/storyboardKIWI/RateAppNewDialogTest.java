/*
 * Checks both branches of RateAppNewDialog inside a bare FragmentActivity host. The like image
 * first opens an AlertDialog, and its positive button starts an ACTION_VIEW intent for the app's
 * store page. The dislike image shows DislikeFeedbackDialogFragment under the tag feedback_form
 * and closes the rating dialog. Each branch gets its own dialog from show, which idles the main
 * looper so the fragment's view exists before its children are clicked.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.example.KIWI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Rating the app: thumbs up, once confirmed, opens the app's store page; thumbs down opens the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class RateAppNewDialogTest {

    private static RateAppNewDialog show(FragmentActivity host) {
        RateAppNewDialog rate = new RateAppNewDialog();
        rate.show(host.getSupportFragmentManager(), "rate_dialog");
        // The show transaction is committed on the main looper, so without idling it getView would
        // still return null.
        ShadowLooper.idleMainLooper();
        return rate;
    }

    @Test
    public void thumbsUpLeadsToTheStorePageAndThumbsDownToTheFeedbackForm() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RateAppNewDialog rate = show(host);
        rate.getView().findViewById(R.id.iv_like).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = confirm.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(host.getString(R.string.rate_app_confirm_title), title.getText().toString());
        // The store intent is started from this button's listener; idling afterwards lets posted
        // work finish before the started-activity queue is read.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + host.getPackageName(), store.getDataString());

        // The dislike branch uses a second dialog instance in the same host, so it does not depend
        // on the state left by the first one.
        RateAppNewDialog again = show(host);
        again.getView().findViewById(R.id.iv_dislike).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("feedback_form") instanceof DislikeFeedbackDialogFragment);
        // Passes when the dialog has been torn down (null) and also when it is still attached but
        // no longer showing.
        assertFalse(again.getDialog() != null && again.getDialog().isShowing());
    }
}

/*
 * Checks three entries of the launcher's more panel: the privacy page, the rate dialog and the
 * language chooser. Each test sets static switches, launches the launcher, and uses more() to open
 * the panel and tap one entry. It then inspects what opened: a WebActivity loading the privacy
 * URL, the rate DialogFragment, or a plain Dialog whose choice is stored and recreates the
 * launcher. The switches and the default Locale are process-wide, so resetTheSwitches puts them
 * back after every test for the tests that follow.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.Rate_Screen_dialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * Entries of the launcher's more panel: the privacy page, rating the app and the app language (the last two are
 * hidden by KIWIConstants.RateShow / CoreConstant.MultiLanguageShow; the tests switch them on).
 */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuJobsTest {

    @Rule
    public KioskServerRule server = new KioskServerRule();

    /**
     * Captured when the test instance is built, before any test runs. The after hook can then
     * restore the default that the language test replaces.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void resetTheSwitches() {
        Locale.setDefault(locale);
        KIWIConstants.RateShow = false;
        CoreConstant.MultiLanguageShow = false;
        CoreConstant.Privacy_url = "";
    }

    /**
     * Opens the panel, then asserts the entry is visible before tapping it, so a switch left off
     * fails here rather than as a silent no-op click. until is given a condition that always
     * holds; it is called for what it runs on its way, not to wait for a state.
     */
    private static StoryboardKIWIActivity more(StoryboardKIWIActivity activity, int entry) {
        activity.findViewById(R.id.ll_meer).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(entry).getVisibility());
        activity.findViewById(entry).performClick();
        JobRun.until(() -> true);
        return activity;
    }

    @Test
    public void thePrivacyEntryOpensItsPage() {
        // Privacy_url is empty by default: the test gives it a page of the stand-in.
        CoreConstant.Privacy_url = KioskServerRule.start() + "privacy.html";
        StoryboardKIWIActivity activity = more(JobRun.launch(), R.id.tv_privacy);
        Intent started = JobRun.started(activity, WebActivity.class);
        assertNotNull(WebActivity.class.getName(), started);
        // Builds the started WebActivity from the captured intent. The shadow's last loaded URL
        // must equal the configured privacy URL exactly.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(CoreConstant.Privacy_url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void rateOpensTheRateDialogWhoseLikeExpandsAndCloseDismisses() {
        KIWIConstants.RateShow = true;
        StoryboardKIWIActivity activity = more(JobRun.launch(), R.id.ll_rate);
        // The cast runs before the instanceof assertion. A fragment of another type under
        // "rate_dialog" fails with a ClassCastException rather than the assertion.
        DialogFragment rate = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rate_dialog");
        assertTrue(rate instanceof Rate_Screen_dialog);
        TextView expand = rate.getView().findViewById(R.id.expand_view);
        // After Like, the expand view shows the confirm text and Like stops being clickable.
        rate.getView().findViewById(R.id.like).performClick();
        assertEquals(View.VISIBLE, expand.getVisibility());
        assertEquals(activity.getString(R.string.rate_app_confirm_text), expand.getText().toString());
        assertFalse(rate.getView().findViewById(R.id.like).isClickable());

        rate.getView().findViewById(R.id.rate_close_btn).performClick();
        JobRun.until(() -> true);
        // Passes when the fragment has no dialog left or its dialog is no longer showing.
        assertFalse(rate.getDialog() != null && rate.getDialog().isShowing());
    }

    @Test
    public void aChosenLanguageIsKeptAndTheScreenRecreatedInIt() {
        CoreConstant.MultiLanguageShow = true;
        // Keeps the controller rather than the activity. The test reads launcher.get() again after
        // the choice and expects a different instance from before.
        ActivityController<StoryboardKIWIActivity> launcher = JobRun.start();
        StoryboardKIWIActivity before = more(launcher.get(), R.id.ll_app_language);
        // The language list is a plain Dialog, not a fragment, so it is found as the latest dialog
        // shown.
        Dialog languages = ShadowDialog.getLatestDialog();
        ViewGroup list = languages.findViewById(R.id.language_show_layout);
        assertEquals("[Nederland, België]", JobRun.texts(list).toString());

        // Row 1 is België in the order asserted above. The tap goes to the row's text layout.
        list.getChildAt(1).findViewById(R.id.ll_language_text).performClick();
        JobRun.until(() -> true);
        assertFalse(languages.isShowing());
        // The stored preference is the display name, not the language code.
        assertEquals("België", SharedPreferenceManager.get_language(before));
        // CoreSetup.setLanguage turns the kept choice into its code (app_language_code: fr); the screen is a new instance.
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertNotSame(before, launcher.get());
        // The recreated launcher still shows the entry, because MultiLanguageShow is still true.
        assertEquals(View.VISIBLE, launcher.get().findViewById(R.id.ll_app_language).getVisibility());
    }
}

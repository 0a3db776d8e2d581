/*
 * Exercises the Storyboard 5 store activity under Robolectric, against the server that
 * KioskServerRule provides, at a phone and a tablet qualifier. Each test builds a fresh activity
 * through store(), which resets Core and waits with JobRun.until until the first edition's title
 * shows. It then clicks views and waits again for each asynchronous answer before asserting.
 * CoreConstant's static menu state is put back after every test by hideTopMenu. PlatformTabHost is
 * applied to every test, so choosing the tab that is already current does nothing.
 */
package com.jaldatix.storyboard5;

import static com.jaldatix.storyboardKIWI.JobRun.started;
import static com.jaldatix.storyboardKIWI.JobRun.texts;
import static com.jaldatix.storyboardKIWI.JobRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.jaldatix.storyboardKIWI.JobRun;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowTabHost;

import java.util.List;

/** Storyboard 5's jobs from its main activity, the store tab: on a phone, and on a tablet where the store wires more. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoryBoard5ActivityTest.PlatformTabHost.class)
public class StoryBoard5ActivityTest {

    /**
     * Robolectric qualifier strings. PHONE is a narrow xhdpi screen, where the tests expect the
     * search field and preview button to be gone. TABLET is a large landscape mdpi screen, where
     * the store shows and wires them.
     */
    private static final String PHONE = "w411dp-h891dp-xhdpi";
    private static final String TABLET = "w1280dp-h800dp-large-land-mdpi";

    /**
     * Robolectric's tab host reports a tab change even when the current tab is chosen again; Android's does not.
     * SB5's router switches to the first tab until the store shows, which relies on Android's behaviour.
     */
    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowTabHost {
        /**
         * Only a real change of tab reaches ShadowTabHost. Example: with tab 0 current,
         * setCurrentTab(0) is dropped and fires no change, while setCurrentTab(1) passes on.
         */
        @Implementation
        @Override
        protected void setCurrentTab(int index) {
            if (index != getCurrentTab()) {
                super.setCurrentTab(index);
            }
        }
    }

    /**
     * JUnit applies the rule around every test method, so each test gets the server's answers from
     * the start.
     */
    @Rule
    public KioskServerRule server = new KioskServerRule();

    /**
     * CoreConstant's fields are static and outlive the test that set them, so later tests in the
     * same JVM would otherwise build a store with the top menu on. Slot 4 holds the subscriber
     * button's name set by the top-menu test.
     */
    @After
    public void hideTopMenu() {
        CoreConstant.ShowTopMenu = false;
        CoreConstant.menuItems[4] = "";
    }

    private static StoryBoard5Activity store() {
        return store(false);
    }

    /** A fresh SB5 on the stand-in, once the store's first edition (free) shows; the header's flag with languages. */
    private static StoryBoard5Activity store(boolean languages) {
        // The core is replaced first, so the language flag is set on a new setup rather than one
        // left by an earlier test. The activity is built only after the flag is set.
        Core.newInstance();
        Core.getInstance().getCoreSetup().setMultiLanguageSupport(languages);
        StoryBoard5Activity store = Robolectric.buildActivity(StoryBoard5Activity.class).setup().get();
        // until polls for at most 20 seconds and does not throw. If the title never shows, the
        // caller's later asserts are what fail.
        until(() -> shown(store).contains("KIWI News 1/2026"));
        return store;
    }

    /**
     * Visible, non-empty text views under the content root, in tree order; hidden subtrees are
     * left out, so a GONE panel's text never matches.
     */
    private static List<String> shown(StoryBoard5Activity store) {
        return texts(store.findViewById(android.R.id.content));
    }

    @Test
    @Config(qualifiers = PHONE)
    public void onAPhoneEachCoverShowsItsTitleDescriptionAndPrice() {
        StoryBoard5Activity store = store();
        assertTrue(shown(store).containsAll(List.of("The January edition.", "Download")));
        // On the phone qualifier the search field and the preview button are hidden, unlike on the
        // tablet tests below.
        assertEquals(View.GONE, store.findViewById(R.id.magazine_sv).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.magazine_content_example_btn).getVisibility());

        CoverFlow covers = store.findViewById(R.id.magazine_coverflow);
        // Selecting the second cover loads its detail asynchronously, hence the wait for its
        // title. The paid edition then shows "Buy € 2,99" where the free first one showed
        // "Download".
        covers.setSelection(1);
        until(() -> shown(store).contains("KIWI News 2/2026"));
        assertTrue(shown(store).containsAll(List.of("The February edition.", "Buy € 2,99")));
    }

    @Test
    @Config(qualifiers = PHONE)
    public void aNotificationsEditionRestartsTheStoreOnceAndTheRestartStays() {
        // Core is reset by hand because store() is not used here; the intent carries an edition
        // id, as a tap on a notification does.
        Core.newInstance();
        Intent tap = new Intent(Intent.ACTION_MAIN).setClassName("com.example.KIWI", StoryBoard5Activity.class.getName()).putExtra("editionId", "1001");
        // Given an edition id, the first instance finishes at once. started() then takes the
        // StoryBoard5Activity intent it launched, and the instance built from that intent must
        // stay open, so the restart happens only once.
        StoryBoard5Activity first = Robolectric.buildActivity(StoryBoard5Activity.class, tap).setup().get();
        assertTrue(first.isFinishing());
        StoryBoard5Activity again = Robolectric.buildActivity(StoryBoard5Activity.class, started(first, StoryBoard5Activity.class)).setup().get();
        assertFalse(again.isFinishing());
        until(() -> shown(again).contains("KIWI News 1/2026"));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void onATabletSearchListsTheHitsAndOpensTheChosenOneOrSaysNothingMatches() {
        StoryBoard5Activity store = store();
        SearchView search = store.findViewById(R.id.magazine_sv);
        // Passing true submits the query. The hits arrive in a ListPopupWindow, which is waited
        // for because the answer comes back asynchronously.
        search.setQuery("sport", true);
        until(() -> ShadowListPopupWindow.getLatestListPopupWindow() != null);
        ListPopupWindow hits = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(texts(hits.getListView()).containsAll(List.of("KIWI Sport 1/2026", "KIWI Sport Extra")));

        // Position 0 is the first hit, "KIWI Sport 1/2026"; its detail opens as a DialogFragment
        // tagged detail_dialog. It is dismissed before the next query so its texts cannot mix with
        // the next result.
        hits.performItemClick(0);
        until(() -> store.getSupportFragmentManager().findFragmentByTag("detail_dialog") != null);
        DialogFragment detail = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("detail_dialog");
        assertTrue(texts(detail.getView()).contains("KIWI Sport 1/2026"));
        detail.dismiss();

        // A query without hits gives an alert with the not-found body instead of a popup. No alert
        // was shown earlier in this test, so the wait ends only on this one.
        search.setQuery("zzz", true);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(store.getString(R.string.Storyboard_SearchtNotFound_Body), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void onATabletPreviewShowsTheEditionsPagesAndCloses() {
        StoryBoard5Activity store = store();
        // The preview is expected to hold three pages for the first edition. Close must hide the
        // whole preview layout, not just the page flow.
        store.findViewById(R.id.magazine_content_example_btn).performClick();
        CoverFlow pages = store.findViewById(R.id.example_coverflow);
        until(() -> pages.getAdapter() != null);
        assertEquals(3, pages.getAdapter().getCount());

        store.findViewById(R.id.magazine_example_close_btn).performClick();
        assertEquals(View.GONE, store.findViewById(R.id.magazine_example_rl).getVisibility());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void onATabletTheHeartKeepsTheEditionAmongTheFavourites() {
        StoryBoard5Activity store = store();
        // The date shows that the first edition's detail is loaded before the heart is pressed.
        // The favourite is then read back by edition id 1001.
        assertTrue(shown(store).contains("2026-01-05"));
        store.findViewById(R.id.magazine_content_favorite_btn).performClick();
        assertNotNull(FileUtility.getFavoriteMagazine(store, 1001));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void onATabletShareOffersTheEditionToTheSharingApps() {
        StoryBoard5Activity store = store();
        // Share is expected to start a chooser, not the sharing app itself. peek waits without
        // taking the intent; getNextStartedActivity then takes it, and the wrapped intent carries
        // the title as its subject.
        store.findViewById(R.id.magazine_content_share_btn).performClick();
        until(() -> shadowOf(store).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("KIWI News 1/2026", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Null while no alert has been shown. This lets until() compare with equals on the expected
     * title, which stays false until the alert appears instead of throwing.
     */
    private static String alertTitle() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getTitle().toString();
    }

    /** The top menu shows on large screens when the app turns it on and names its subscriber button. */
    @Test
    @Config(qualifiers = TABLET)
    public void onATabletTheTopMenusSubscriberButtonOpensSubscriptionsForgotPasswordAndLoginAndThenTheSubscriptions() {
        // Both fields must be set before store() builds the activity, which reads them while
        // building; hideTopMenu puts them back after the test.
        CoreConstant.ShowTopMenu = true;
        CoreConstant.menuItems[4] = "Abonnee";
        StoryBoard5Activity store = store();
        store.findViewById(R.id.subscriber_btn).performClick();
        // The login button exists only once the subscriber panel has opened.
        until(() -> store.findViewById(R.id.login_tv) != null);

        store.findViewById(R.id.sub_via_itune_tv).performClick();
        until(() -> store.getSupportFragmentManager().findFragmentByTag("detail_dialog") != null);
        // The subscription list fills after the dialog appears, so its text is waited for
        // separately. Closing it keeps its texts out of the later steps.
        View subscriptions = store.getSupportFragmentManager().findFragmentByTag("detail_dialog").getView();
        until(() -> texts(subscriptions).contains("KIWI News monthly"));
        subscriptions.findViewById(R.id.close_iv).performClick();

        // The forgot-password link is expected to start ForgotPassActivity; started() checks the
        // intent, and the activity itself is not built.
        store.findViewById(R.id.forgot_password_tv).performClick();
        assertNotNull(started(store, ForgotPassActivity.class));

        // With empty fields the invalid-data alert comes synchronously, so no wait. The wrong
        // password needs an answer from the server, hence until. The right one leads to the
        // logged-in panel, which shows no subscription and the username.
        store.findViewById(R.id.login_tv).performClick();
        assertEquals(store.getString(R.string.invalid_data_title), alertTitle());
        ((EditText) store.findViewById(R.id.username_et)).setText("reader@kiwi.example");
        ((EditText) store.findViewById(R.id.password_et)).setText("wrong");
        store.findViewById(R.id.login_tv).performClick();
        until(() -> store.getString(R.string.login_fail_title).equals(alertTitle()));
        ((EditText) store.findViewById(R.id.password_et)).setText("kiwi123");
        store.findViewById(R.id.login_tv).performClick();
        until(() -> shown(store).contains(store.getString(R.string.no_subscription)));
        assertEquals("reader@kiwi.example", ((TextView) store.findViewById(R.id.loggedin_username_et)).getText().toString());

        // The wait needs both the fragment and its list, because the dialog appears before its
        // content. The fragment is checked first so its view is never asked for while the fragment
        // is still null.
        store.findViewById(R.id.add_subscription_tv).performClick();
        until(() -> store.getSupportFragmentManager().findFragmentByTag("detail_dialog") != null
                && texts(store.getSupportFragmentManager().findFragmentByTag("detail_dialog").getView()).contains("KIWI News 2/2026"));
        assertTrue(texts(store.getSupportFragmentManager().findFragmentByTag("detail_dialog").getView()).containsAll(List.of("KIWI News monthly", "KIWI News 2/2026")));
    }

    @Test
    @Config(qualifiers = PHONE)
    public void theHeadersFlagOpensTheLanguagesAndTheChosenOneRestartsTheStoreInIt() {
        StoryBoard5Activity store = store(true); // no setup switches multi-language support on
        store.findViewById(R.id.action_bar_language).performClick();
        // The French entry in the language dialog is expected to finish this activity, set
        // language index 1 and start a new StoryBoard5Activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.belgi_fr).performClick();
        until(store::isFinishing);

        assertEquals(1, CommonUtility.getCurrentLanguage(store));
        assertNotNull(started(store, StoryBoard5Activity.class));
    }

    /** Download fetches the chosen edition through the download service; the button then reads Read, which opens it. */
    @Test
    @Config(shadows = JobRun.WorkerClock.class)
    public void downloadFetchesTheEditionAndReadOpensItInTheReader() {
        // The test class names WorkerClock in its Config, so the download service's worker sleeps
        // in real time. The first click queues edition 1001. runDownload runs the service until
        // the button reads Read, and the second click must then open MuPDFActivity with MAGAZINEID
        // 1001.
        StoryBoard5Activity activity = store();
        Button button = activity.findViewById(R.id.magazine_content_download_btn);
        button.performClick();
        JobRun.runDownload(activity, button);

        button.performClick();
        assertEquals(1001L, started(activity, MuPDFActivity.class).getLongExtra("MAGAZINEID", 0));
    }
}

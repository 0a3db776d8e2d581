/*
 * Drives the app's account flows end to end against the server held by the rule: the more panel's
 * login entry, the web pages it starts, and the account form behind a premium article. Each helper
 * taps a view, pumps pending work through JobRun, then reads what Robolectric recorded: a started
 * intent, the WebView's last loaded address, or the latest alert dialog. KIWIConstants flags are
 * static and shared by every test in the process, so @Before switches the login entry on and
 * @After clears both flags this class touches. The change-password form is posted with
 * AlternativeLoginJobTest's fetch and submit, and the server's recorded state is checked after
 * each step.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.RegisterActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.SubscribeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Register, forgotten and change password from the more panel's login entry (hidden by KIWIConstants; the test
 * switches it on): the login dialog opens the register and forgotten-password pages of the publisher in the in-app
 * browser (their addresses are app settings, CoreConstant.ArticlesAPI_RegisterURL / ForgotPassURL), and the account
 * screen opens the kiosk's change-password page (UserAccount.aspx) in a WebView, whose form the test posts as the
 * WebView would (Robolectric's WebView loads no page). The forgotten-password request (Call=restorePassword) is sent
 * by the account form that a premium article's purchase panel opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesJobTest {

    /**
     * The server the app talks to here; address() is the base the test builds request URLs from,
     * and server() exposes what it has recorded (resets, passwords, sessions).
     */
    @Rule
    public KioskServerRule server = new KioskServerRule();

    /**
     * Set by each test through JobRun.launch() before any helper runs; the helpers read it, so
     * calling one first would fail on null.
     */
    private StoryboardKIWIActivity activity;

    @Before
    public void showTheLoginEntry() {
        // Set before either test launches the activity.
        KIWIConstants.loginShow = true;
    }

    @After
    public void hideItAgain() {
        // Articleshow is cleared here too because the purchase-panel test sets it, and a static
        // flag left on would carry into later test classes.
        KIWIConstants.loginShow = false;
        KIWIConstants.Articleshow = false;
    }

    /**
     * Taps the more panel, then its login entry, and runs pending work once so the fragment
     * transaction commits; gives the login dialog's view, or null when the entry shows something
     * else, such as the account screen after a login.
     */
    private View openLoginEntry() {
        activity.findViewById(R.id.ll_meer).performClick();
        activity.findViewById(R.id.ll_login).performClick();
        JobRun.until(() -> true);
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("login_dialog");
        return shown == null ? null : shown.getView();
    }

    /** Taps the view, builds the page it starts (of the given class) and gives the address its WebView loads. */
    private String pageOpenedBy(View tap, Class<? extends Activity> page) {
        // Drops intents started by earlier taps, so JobRun.started finds the one this tap starts.
        shadowOf(activity).clearNextStartedActivities();
        tap.performClick();
        Intent started = JobRun.started(activity, page);
        assertNotNull(page.getName(), started);
        // Robolectric does not launch activities from startActivity, so the recorded intent is fed
        // to a freshly built page; setup() takes it through create, start and resume so it loads
        // its address.
        Activity shown = Robolectric.buildActivity(page, started).setup().get();
        // Robolectric's WebView records the address it was told to load without fetching it.
        return shadowOf((WebView) shown.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /**
     * The premium article's purchase panel leads to the account form (SubscribeFragment), whose forgotten-password
     * link asks the kiosk to send a new password to the address typed in its e-mail field.
     */
    @Test
    public void thePurchasePanelsAccountFormSendsAPasswordResetAndRefusesAMissingOrUnknownAddress() throws Exception {
        KIWIConstants.Articleshow = true;
        // Three reads by device dev-1 go to the server before launch, so the month's free reads
        // are used and the premium article opens behind the purchase panel.
        for (int article = 1; article <= 3; article++) {
            try (InputStream read = new URL(server.address() + "Articles.ashx?Call=read&Device=dev-1&Article=" + article).openStream()) {
                read.readAllBytes();
            }
        }
        activity = JobRun.launch();
        activity.findViewById(R.id.ll_article).performClick();
        List<RecyclerView> sections = new ArrayList<>();
        // The list is refilled on every poll because the sections appear after a load; waiting for
        // two lists with items in the second ensures the premium section is bound before its first
        // item is tapped.
        JobRun.until(() -> {
            sections.clear();
            lists(activity.findViewById(R.id.frame_container), sections);
            return sections.size() == 2 && sections.get(1).getAdapter().getItemCount() > 0;
        });
        sections.get(1).findViewHolderForAdapterPosition(0).itemView.performClick();
        JobRun.until(() -> activity.getSupportFragmentManager().findFragmentByTag("article_feed_detail") != null);
        View premium = activity.getSupportFragmentManager().findFragmentByTag("article_feed_detail").getView();
        JobRun.until(() -> premium.findViewById(R.id.article_detail_purchase_ll_old).getVisibility() == View.VISIBLE);
        premium.findViewById(R.id.buy_btn_old).performClick();
        // The account form is placed in core_container_fl over the article, not in
        // frame_container.
        JobRun.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.core_container_fl) != null);
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.core_container_fl);
        assertTrue(form instanceof SubscribeFragment);
        TextView email = form.getView().findViewById(R.id.username_et);
        View forgot = form.getView().findViewById(R.id.forgot_password_tv);

        // With the e-mail field empty the app shows its own prompt as the message.
        assertEquals("Forget Password|" + activity.getString(R.string.please_enter_email), alertAfter(forgot));
        email.setText("nobody@kiwi.example");
        // An address the server does not know gives an alert with an empty message, and the server
        // records no reset.
        assertEquals("Forget Password|", alertAfter(forgot));
        assertTrue(server.server().passwordResets().isEmpty());
        email.setText("reader@kiwi.example");
        // A plain click, since only the server's record is checked; the request completes later,
        // so the test polls for it.
        forgot.performClick();
        JobRun.until(() -> !server.server().passwordResets().isEmpty());
        assertEquals(List.of("reader@kiwi.example"), server.server().passwordResets());
    }

    /** Taps the view and gives "title|message" of the alert that follows (null if none). */
    private String alertAfter(View tap) {
        // Clears the remembered dialog so an alert from an earlier tap is not taken as this one's.
        ShadowAlertDialog.reset();
        tap.performClick();
        JobRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been recorded; otherwise title and message joined by
        // "|", e.g. "Forget Password|" for an empty message.
        return alert == null ? null : shadowOf(alert).getTitle() + "|" + shadowOf(alert).getMessage();
    }

    /**
     * Depth-first walk that adds every RecyclerView under the view in layout order; it does not
     * descend into a RecyclerView, so lists nested inside one are skipped.
     */
    private static void lists(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void theLoginDialogOpensRegisterAndForgotPagesAndTheAccountTheChangePasswordPage() throws Exception {
        activity = JobRun.launch();
        View form = openLoginEntry();
        // Before login the dialog must show its register link; both links start WebActivity with
        // the configured address.
        assertEquals(View.VISIBLE, form.findViewById(R.id.registerKIWI2).getVisibility());
        assertEquals(CoreConstant.ArticlesAPI_RegisterURL, pageOpenedBy(form.findViewById(R.id.registerKIWI2), WebActivity.class));
        assertEquals(CoreConstant.ArticlesAPI_ForgotPassURL, pageOpenedBy(form.findViewById(R.id.forgot_password), WebActivity.class));

        ((EditText) form.findViewById(R.id.loginINPUT)).setText("reader@kiwi.example");
        ((EditText) form.findViewById(R.id.loginNAME)).setText("kiwi123");
        form.findViewById(R.id.login_button).performClick();
        // Login completes asynchronously, so the test polls the stored login state.
        JobRun.until(() -> SharedPreferenceManager.loggedIn(activity));
        // Once logged in, the entry puts the account screen in frame_container instead of showing
        // the dialog, so the returned view is not used.
        openLoginEntry();
        Fragment account = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(account instanceof Login_FullScreenFragement);
        // The change-password link starts RegisterActivity, whose WebView is given the kiosk's
        // UserAccount page for the store with step=change.
        String address = pageOpenedBy(account.getView().findViewById(R.id.login_change_pass), RegisterActivity.class);
        assertEquals(server.address() + "UserAccount.aspx?StoreKey=kiwi&step=change", address);

        // The page's form changes the password once the current one is right, and says whether it did.
        String changePage = AlternativeLoginJobTest.fetch(address);
        // A wrong current password returns the form again and leaves the stored password as it
        // was.
        String refused = AlternativeLoginJobTest.submit(address, changePage, Map.of("email", "reader@kiwi.example", "pass", "wrong", "newpass", "kiwi456"));
        assertTrue(refused.contains("Your password was not changed") && refused.contains("<form"));
        assertTrue(server.server().hasPassword("reader@kiwi.example", "kiwi123"));
        // The same fetched page is reused because submit takes the field names and hidden values
        // from it.
        String changed = AlternativeLoginJobTest.submit(address, changePage, Map.of("email", "reader@kiwi.example", "pass", "kiwi123", "newpass", "kiwi456"));
        assertTrue(changed.contains("Your password has been changed."));
        assertTrue(server.server().hasPassword("reader@kiwi.example", "kiwi456"));
    }
}

/*
 * Drives the services-and-settings hub through the JobRun helpers against a new KioskServerRule
 * server for each test, with JobRun.WorkerClock shadowing worker timing. Before each test the
 * static menu flags are switched on and the launcher is started. After each test the flags are
 * switched off and the download retention is reset to NEVER, because KIWIConstants is process-wide
 * state shared with other tests. The tests cover the settings and account menus with login, the
 * favourite and download shelves, the retention applied when Home opens, and the reading mode that
 * changes how the reader starts.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.fragments.SettingFragment;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.DeleteDownloadsFragment;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.MyDownloadsFragments;
import com.jaldatix.storyboardKIWI.MyFavoriteArticlesFragment;
import com.jaldatix.storyboardKIWI.MyFavoriteEditionsFragment;
import com.jaldatix.storyboardKIWI.ReadingModeFragment;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.SettingActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import nl.jaldatix.SPLib;

/**
 * The services-and-settings hub and the account shelves it holds, reached as a user goes: More -> Settings for the
 * settings menu, More -> Login for the account menu (both need showAllServicesAndSetting; it and the rows' menu flags
 * are off by default, so the tests switch them on). On a phone each row opens SettingServicesDetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRun.WorkerClock.class)
public class AccountAndSettingsJobsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own server, and logins
     * or downloads from one test do not carry into the next.
     */
    @Rule
    public KioskServerRule server = new KioskServerRule();

    private StoryboardKIWIActivity launcher;

    @Before
    public void showTheHub() {
        // The flags are set before JobRun.launch so the launcher already sees them when it starts.
        setFlags(true);
        launcher = JobRun.launch();
    }

    @After
    public void hideItAgain() {
        setFlags(false);
        // deleteDownloadsSetting is reset as well, so a retention chosen in one test cannot delete
        // a later test's downloads.
        KIWIConstants.deleteDownloadsSetting = "NEVER";
    }

    /**
     * Setup and teardown share this one list, so a flag added here is both switched on and
     * restored.
     */
    private static void setFlags(boolean on) {
        KIWIConstants.moreSettingsBottomMenuKIWI = on;
        KIWIConstants.showAllServicesAndSetting = on;
        KIWIConstants.loginShow = on;
        KIWIConstants.showReadingModeSettingMenu = on;
        KIWIConstants.showDeleteDownloadsSettingMenu = on;
        KIWIConstants.showMyDownloadsAccountMenu = on;
        KIWIConstants.showMyFavoriteEditionsAccountMenu = on;
        KIWIConstants.showMyFavoriteArticlesAccountMenu = on;
        KIWIConstants.Articleshow = on;
    }

    @Test
    public void theSettingsAndAccountEntriesOpenTheHubsMenusAndTheOlderScreensShowTheirEntries() {
        // Through ll_settings the hub opens in its settings role: the settings rows are visible
        // and the account menu is GONE.
        ServiceAndSettingActivity settings = JobRun.hub(launcher, R.id.ll_settings);
        assertEquals(settings.getString(R.string.service_menu_alternate), ((TextView) settings.findViewById(R.id.tv_service_title)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_servie_setting).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_account_menu).getVisibility());
        // The version line is the version label, a space, and the version name of the test build.
        assertEquals(settings.getString(R.string.version) + " 1", ((TextView) settings.findViewById(R.id.tv_version_name)).getText().toString());
        // Only rows whose menu flags are on appear. The row list is passed as the assertion
        // message so a failure shows every row found.
        List<String> rows = JobRun.texts(settings.findViewById(R.id.ll_servie_setting));
        assertTrue(rows.toString(), rows.containsAll(List.of(settings.getString(R.string.services_reading_mode), settings.getString(R.string.services_delete_downloads))));
        assertFalse(rows.toString(), rows.contains(settings.getString(R.string.services_faq))); // its flag is off

        ServiceAndSettingActivity account = JobRun.hub(launcher, R.id.ll_login);
        assertEquals(account.getString(R.string.account_menu_alternate), ((TextView) account.findViewById(R.id.tv_service_title)).getText().toString());
        assertEquals(View.GONE, account.findViewById(R.id.ll_servie_setting).getVisibility());
        // The account rows are compared as an ordered list, so their order in the menu is part of
        // the check.
        assertEquals(List.of(account.getString(R.string.login_acc), account.getString(R.string.services_my_downloads),
                        account.getString(R.string.services_fav_editions), account.getString(R.string.services_fav_articles)),
                JobRun.texts(account.findViewById(R.id.ll_account_menu)));

        // Logged out, its Login row opens the login form (Facebook's SDK initialised at start, Google's client built);
        // the stand-in's account logs in there and the detail screen closes.
        Fragment login = JobRun.option(account, R.id.ll_login_account, "logout");
        assertTrue(login instanceof Login_Dailog_fragment);
        // A non-null mGoogleSignInClient shows the form built its sign-in client as it was
        // created.
        assertNotNull(((Login_Dailog_fragment) login).mGoogleSignInClient);
        View form = login.getView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_login_dialog).getVisibility());
        ((EditText) form.findViewById(R.id.loginINPUT)).setText("reader@kiwi.example");
        ((EditText) form.findViewById(R.id.loginNAME)).setText("kiwi123");
        form.findViewById(R.id.login_button).performClick();
        // Login completes asynchronously. The test waits for the stored logged-in flag before
        // asking the server which address device dev-1 logged in with.
        JobRun.until(() -> SharedPreferenceManager.loggedIn(launcher));
        assertEquals("reader@kiwi.example", server.server().loggedInEmail("dev-1"));
        // A successful login finishes the detail activity that hosts the form.
        assertTrue(login.getActivity().isFinishing());

        // The service dialog of the more menu, with its default rows.
        launcher.findViewById(R.id.ll_meer).performClick();
        launcher.findViewById(R.id.ll_service).performClick();
        JobRun.until(() -> true);
        DialogFragment service = (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("service_dialog");
        assertTrue(service.getDialog().isShowing());
        // The service dialog shows its title and the two default entries, in this order.
        assertEquals(List.of(launcher.getString(R.string.service_dialog_title), launcher.getString(R.string.entry_customer_service),
                launcher.getString(R.string.entry_contact_details)), JobRun.texts(service.getView()));

        // Without the new services UI the settings entry opens the older settings screen.
        KIWIConstants.showAllServicesAndSetting = false;
        launcher.findViewById(R.id.ll_meer).performClick();
        launcher.findViewById(R.id.ll_settings).performClick();
        // Robolectric records a started activity but does not launch it, so the older screen is
        // built by hand from the recorded intent.
        Intent started = JobRun.started(launcher, SettingActivity.class);
        assertNotNull(SettingActivity.class.getName(), started);
        SettingActivity older = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        JobRun.until(() -> true);
        // SettingFragment sits in the child fragment manager of the fragment in setting_fl, so it
        // is looked up two levels down.
        assertTrue(older.getSupportFragmentManager().findFragmentById(R.id.setting_fl).getChildFragmentManager()
                .findFragmentById(R.id.segment_container_framelayout) instanceof SettingFragment);
        assertTrue(JobRun.texts(older.findViewById(R.id.setting_fl)).contains(older.getString(R.string.version_value)));
    }

    @Test
    public void theStarredEditionAndArticleShowInTheFavouriteShelves() {
        // Starring the edition in its detail view adds it to the favourite editions stored on the
        // device.
        View detail = JobRun.openNewsEditionDetail(launcher);
        detail.findViewById(R.id.iv_add_fav).performClick();

        launcher.findViewById(R.id.ll_article).performClick();
        // The article tab's list loads asynchronously. The wait needs both a RecyclerView
        // somewhere in frame_container and at least one row in it before the first row is clicked.
        JobRun.until(() -> firstList(launcher.findViewById(R.id.frame_container)) != null
                && firstList(launcher.findViewById(R.id.frame_container)).getChildCount() > 0);
        // The first article opens its detail under the tag article_feed_detail, where its
        // favourite button is pressed.
        firstList(launcher.findViewById(R.id.frame_container)).findViewHolderForAdapterPosition(0).itemView.performClick();
        JobRun.until(() -> launcher.getSupportFragmentManager().findFragmentByTag("article_feed_detail") != null);
        Fragment article = launcher.getSupportFragmentManager().findFragmentByTag("article_feed_detail");
        assertTrue(article instanceof ArticleFeedDetailFragment);
        article.getView().findViewById(R.id.favourite_btn).performClick();

        ServiceAndSettingActivity account = JobRun.hub(launcher, R.id.ll_login);
        Fragment editions = JobRun.option(account, R.id.ll_my_fav_editions, "my_fav_editions");
        assertTrue(editions instanceof MyFavoriteEditionsFragment);
        RecyclerView editionList = editions.getView().findViewById(R.id.rv_my_favorite_editions);
        assertEquals(View.VISIBLE, editionList.getVisibility());
        // Exactly one favourite edition: the one starred above, whose stored id is 1001.
        assertEquals(1, editionList.getAdapter().getItemCount());
        assertEquals(1001, FileUtility.getFavoriteMagazinesList(launcher).get(0).id);

        Fragment articles = JobRun.option(account, R.id.ll_my_fav_articles, "my_fav_articles");
        assertTrue(articles instanceof MyFavoriteArticlesFragment);
        View articleList = articles.getView().findViewById(R.id.rv_my_favorite_articles);
        assertEquals(View.VISIBLE, articleList.getVisibility());
        // The starred article is found by its headline among the shelf's texts.
        assertTrue(JobRun.texts(articleList).toString(), JobRun.texts(articleList).contains("New bridge opens"));
    }

    @Test
    public void aDownloadedEditionShowsInMyDownloadsAndItsDeleteButtonRemovesIt() {
        // The edition is downloaded through its detail view before the account hub is opened, so
        // My downloads has something to list.
        JobRun.download(launcher, JobRun.openNewsEditionDetail(launcher));

        Fragment downloads = JobRun.option(JobRun.hub(launcher, R.id.ll_login), R.id.ll_my_downloads, "my_downloads");
        assertTrue(downloads instanceof MyDownloadsFragments);
        RecyclerView list = downloads.getView().findViewById(R.id.rv_my_downloads);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());

        // delete_back asks for confirmation first, and only the positive button removes the
        // edition.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_back).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion finishes asynchronously. Once the adapter is empty, both the edition's folder
        // and the stored download list must be gone.
        JobRun.until(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(new File(CoreConstant.getMagazineFolder(1001)).exists());
        assertTrue(FileUtility.getDownloadedMagazineList(launcher).isEmpty());
    }

    @Test
    public void theRetentionChosenInDeleteDownloadsRemovesAWeekOldDownloadWhenHomeOpens() {
        // Downloads are dated by the last login (myPrefs DATE), and so is "now": a login a week later lets it act.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).edit().putString("DATE", "01-01-2026 10:00").commit();
        JobRun.download(launcher, JobRun.openNewsEditionDetail(launcher));

        Fragment retention = JobRun.option(JobRun.hub(launcher, R.id.ll_settings), R.id.ll_delete_downloads, "delete_downloads");
        assertTrue(retention instanceof DeleteDownloadsFragment);
        assertTrue(ticked(retention.getView(), R.id.iv_never)); // the default
        retention.getView().findViewById(R.id.ll_week).performClick();
        assertTrue(ticked(retention.getView(), R.id.iv_week));
        assertFalse(ticked(retention.getView(), R.id.iv_never));
        // The choice is stored under delete_option as the displayed week label, not as a number of
        // days.
        assertEquals(launcher.getString(R.string.str_week), new SPLib(launcher).getPref("delete_option"));

        // This date is six days after the first one, which is under a week, so opening Home keeps
        // the edition.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).edit().putString("DATE", "07-01-2026 10:00").commit();
        launcher.findViewById(R.id.ll_home).performClick();
        JobRun.until(() -> true);
        assertTrue(new File(CoreConstant.getMagazineFolder(1001)).exists()); // six days on: kept

        // Seven days after the first date reaches the week, so the next Home open deletes the
        // folder and clears the download list.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).edit().putString("DATE", "08-01-2026 10:00").commit();
        launcher.findViewById(R.id.ll_home).performClick();
        // The deletion is waited for rather than assumed, since it need not finish within the
        // click.
        JobRun.until(() -> !new File(CoreConstant.getMagazineFolder(1001)).exists());
        assertFalse(new File(CoreConstant.getMagazineFolder(1001)).exists());
        assertTrue(FileUtility.getDownloadedMagazineList(launcher).isEmpty());
    }

    @Test
    public void theChosenTextReadingModeIsKeptAndReadOpensTheArticleView() {
        Fragment mode = JobRun.option(JobRun.hub(launcher, R.id.ll_settings), R.id.ll_reading_mode, "reading_mode");
        assertTrue(mode instanceof ReadingModeFragment);
        assertTrue(ticked(mode.getView(), R.id.iv_pdf_display)); // the default
        mode.getView().findViewById(R.id.ll_text_display).performClick();
        assertTrue(ticked(mode.getView(), R.id.iv_text_display));
        assertFalse(ticked(mode.getView(), R.id.iv_pdf_display));
        // The choice is stored under the key PDF as the text-display label.
        assertEquals(launcher.getString(R.string.reading_mode_text_display), new SPLib(launcher).getPref("PDF"));

        TextView read = JobRun.download(launcher, JobRun.openNewsEditionDetail(launcher));
        // Intents from the launch and the download are dropped, so only what the Read click starts
        // is left to inspect.
        Shadows.shadowOf(launcher).clearNextStartedActivities();
        read.performClick();

        Intent reader = JobRun.started(launcher, MuPDFActivity.class);
        assertNotNull(MuPDFActivity.class.getName(), reader);
        // The reader must receive the edition id as a long and showArticleView as true. The
        // defaults 0 and false make a missing extra fail.
        assertEquals(1001L, reader.getLongExtra("MAGAZINEID", 0));
        assertTrue(reader.getBooleanExtra("showArticleView", false));
    }

    /** An option's tick shows the tick image; a cleared one holds an empty bitmap. */
    private static boolean ticked(View screen, int image) {
        // A tick counts only when the image holds a BitmapDrawable that has a bitmap; any other
        // drawable, or none, counts as cleared.
        Drawable drawable = ((ImageView) screen.findViewById(image)).getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
    }

    /**
     * Depth-first search, the view itself first, then children in order, returning the first
     * RecyclerView found. It returns null when there is none, which the wait above treats as not
     * loaded yet.
     */
    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

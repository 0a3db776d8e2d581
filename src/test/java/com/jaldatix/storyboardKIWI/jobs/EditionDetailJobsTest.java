/*
 * Robolectric tests that go from the launcher's home screen into the first store's newest edition
 * and then use its detail screen: a download, a download that fails, opening the reader, the index
 * and the quiz. JobRun.WorkerClock is installed as a shadow for the whole class.
 * openNewsEditionDetail launches a fresh activity and sets the field activity, so every helper and
 * test step that reads the field depends on it being called first. download taps Download, checks
 * the entry at the head of QueueHandler.shared and then runs the download service through
 * JobRun.runDownload.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.QuestionAnswerActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;



/** Jobs that start on an edition's detail screen, reached as a user goes: home → the KIWI News store → its edition. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRun.WorkerClock.class)
public class EditionDetailJobsTest {

    /**
     * Server for the edition data; its address() forms the expected download URL.
     */
    @Rule public KioskServerRule server = new KioskServerRule();

    /**
     * Set by openNewsEditionDetail, which every test calls before it reads this field.
     */
    private StoryboardKIWIActivity activity;

    /** Opens the launcher, taps the first store of the home screen and waits for its latest edition's detail. */
    private View openNewsEditionDetail() {
        activity = JobRun.launch();
        ViewGroup stores = activity.findViewById(R.id.ll_all_magazine);
        // The store rows appear only after the home data loads, so the tap waits for at least one
        // row.
        JobRun.until(() -> stores.getChildCount() > 0);
        stores.getChildAt(0).findViewById(R.id.relativeLayout_item).performClick();
        // The edition title appearing anywhere in the content view marks the detail as loaded,
        // after which the MDetail fragment is read.
        JobRun.until(() -> JobRun.texts(activity.findViewById(android.R.id.content)).contains("KIWI News 1/2026"));
        return activity.getSupportFragmentManager().findFragmentByTag("MDetail").getView();
    }

    /** Taps Download, checks what is queued and runs the download service (see JobRun.runDownload). */
    private TextView download(View detail) {
        TextView button = detail.findViewById(R.id.btn_download);
        assertEquals(activity.getString(R.string.download), button.getText().toString());
        button.performClick();

        // The click only queues the edition; the head of the queue is checked before runDownload
        // runs the service.
        MagazineDetailDto queued = QueueHandler.shared.getFromQueue().magazineDetailDto;
        assertEquals(1001, queued.id);
        // The URL is the server address plus Magazines/<id>/index.xml, which for edition 1001
        // gives Magazines/1001/index.xml.
        assertEquals(server.address() + "Magazines/1001/index.xml", QueueHandler.shared.getFromQueue().downloadUrl);
        JobRun.runDownload(activity, button);
        return button;
    }

    @Test
    public void downloadQueuesTheEditionStartsTheServiceAndTheFinishedDownloadTurnsTheButtonToRead() {
        TextView button = download(openNewsEditionDetail());

        // Once runDownload returns, the same button reads Read instead of Download.
        assertEquals(activity.getString(R.string.read), button.getText().toString());
    }

    @Test
    public void anEditionWhoseArticlesCannotBeSavedIsNotMarkedDownloaded() {
        TextView button = openNewsEditionDetail().findViewById(R.id.btn_download);
        // This tap only queues the edition; the blocking folder is made afterwards and before the
        // service runs.
        button.performClick();
        File edition = new File(CoreConstant.getMagazineFolder() + "1001");
        assertTrue(new File(edition, "articles.txt").mkdirs()); // a folder in the file's place: its download fails

        // Runs the service until the queue is empty, because a failed download gives no button
        // change to wait on.
        JobRun.runDownload(() -> QueueHandler.shared.getFromQueue() == null);

        // A missing version.txt and a button that does not say Read are the two signs that the
        // edition was not marked as downloaded.
        assertFalse(new File(edition, "version.txt").exists());
        assertNotEquals(activity.getString(R.string.read), button.getText().toString());
    }

    @Test
    public void readOpensTheDownloadedEditionInThePdfReader() {
        TextView button = download(openNewsEditionDetail());
        // Clears the intents recorded during launch and download, so JobRun.started sees only what
        // the Read tap starts.
        Shadows.shadowOf(activity).clearNextStartedActivities();

        button.performClick();

        Intent reader = JobRun.started(activity, MuPDFActivity.class);
        assertNotNull(MuPDFActivity.class.getName(), reader);
        assertEquals(1001L, reader.getLongExtra("MAGAZINEID", 0));
        // The reader is given the edition's folder with a trailing slash.
        assertEquals(CoreConstant.getMagazineFolder() + "1001/", reader.getStringExtra("OVERLAYLIBRARY"));
    }

    @Test
    public void theIndexListsTheArticlesOfTheEdition() {
        View detail = openNewsEditionDetail();

        // Tapping the description expands the nested index content.
        detail.findViewById(R.id.description_text).performClick();

        assertEquals(View.VISIBLE, detail.findViewById(R.id.nested_content).getVisibility());
        // The texts are joined with | so that a failing assert shows the whole index in its
        // message.
        String index = String.join("|", JobRun.texts(detail.findViewById(R.id.content_list_ll)));
        assertTrue(index, index.contains("Lead story"));
        assertTrue(index, index.contains("Second story"));
    }

    @Test
    public void theQuizOfTheEditionShowsTheQuestionsAndScoresAnAnswer() {
        // loggedIn is stored in myPrefs before launch, and commit() writes it synchronously so it
        // is in place when the app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).edit().putBoolean("loggedIn", true).commit();
        View detail = openNewsEditionDetail();
        JobRun.until(() -> findByText(detail, "January quiz") != null); // the edition's children arrive after its detail
        View quiz = findByText(detail, "January quiz");
        // Climbs from the title text to the ancestor tagged Test, which is the view that handles
        // the click.
        while (!"Test".equals(quiz.getTag())) {
            quiz = (View) quiz.getParent();
        }

        quiz.performClick();

        Intent started = JobRun.started(activity, QuestionAnswerActivity.class);
        assertNotNull(QuestionAnswerActivity.class.getName(), started);
        assertEquals(1001L, started.getLongExtra("editionID", 0));
        // Robolectric only records the started intent, so the question screen is built from it
        // here by hand.
        QuestionAnswerActivity questions = Robolectric.buildActivity(QuestionAnswerActivity.class, started).setup().get();
        JobRun.until(() -> JobRun.texts(questions.findViewById(android.R.id.content)).contains("What reopened this month?"));
        ViewGroup options = questions.findViewById(R.id.rb_options);
        assertEquals(2, options.getChildCount());
        View harbour = options.getChildAt(0);
        assertEquals("The harbour", ((TextView) harbour.findViewById(R.id.tv_option_title)).getText().toString());

        harbour.findViewById(R.id.ll_option_layout).performClick();

        TextView explanation = harbour.findViewById(R.id.tv_explaination);
        assertEquals(View.VISIBLE, explanation.getVisibility());
        assertEquals("It reopened after a month of works.", explanation.getText().toString());
        questions.findViewById(R.id.btn_next_ques).performClick();
        assertEquals(View.VISIBLE, questions.findViewById(R.id.ll_display_result).getVisibility());
        // One question answered correctly gives 1 of 1, and once the result shows the next button
        // turns into the close button.
        assertEquals("Total: \t1 of 1 Correct", ((TextView) questions.findViewById(R.id.tv_result)).getText().toString());
        assertEquals(questions.getString(R.string.close_test), ((TextView) questions.findViewById(R.id.btn_next_ques)).getText().toString());
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null;
     * contentEquals compares styled text by its characters.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

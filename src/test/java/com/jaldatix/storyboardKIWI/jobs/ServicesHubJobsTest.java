/*
 * Tests the services hub that the more panel's Settings entry opens, with seven static switches
 * turned on before each test and off after it. openTheHub launches the launcher and opens the hub.
 * option() taps a hub row, checks the option string in the started intent, and builds
 * SettingServicesDetailActivity. The tests then check the fragment in its settings container: the
 * FAQ list and answer, the contact text and the form posted to the server, the terms link, and the
 * push filter list whose save posts each category's state.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.WebViewFragment;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.ContactUsActivity;
import com.jaldatix.storyboardKIWI.FAQDetailFragment;
import com.jaldatix.storyboardKIWI.FAQFragmentServices;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.PushFilterFragmentServices;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.SettingServicesDetailActivity;
import com.jaldatix.storyboardKIWI.TermsOfServiceFragment;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The services hub as a user reaches it: More -> Settings (hidden by KIWIConstants; the tests switch the entry and
 * the hub's rows on) -> ServiceAndSettingActivity; on a phone a row opens SettingServicesDetailActivity with its option.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesHubJobsTest {

    @Rule
    public KioskServerRule server = new KioskServerRule();

    private ServiceAndSettingActivity hub;

    @Before
    public void openTheHub() {
        // The switches are set before the launch, so the Settings entry and the hub's rows are
        // shown when those screens are built.
        setFlags(true);
        hub = JobRun.hub(JobRun.launch(), R.id.ll_settings);
    }

    @After
    public void hideThemAgain() {
        setFlags(false);
    }

    /**
     * Sets all seven switches in one place, so the before and after hooks always set and clear the
     * same set.
     */
    private static void setFlags(boolean on) {
        KIWIConstants.moreSettingsBottomMenuKIWI = on;
        KIWIConstants.showAllServicesAndSetting = on;
        KIWIConstants.showFAQServiceMenu = on;
        KIWIConstants.showContactInfoServiceMenu = on;
        KIWIConstants.showContactUsMenu = on;
        KIWIConstants.showTermsOfServiceSettingMenu = on;
        KIWIConstants.showPushNotificationsSettingMenu = on;
    }

    /** Taps the hub's row and opens the detail screen it asks for. */
    private SettingServicesDetailActivity option(int row, String option) {
        View rowView = hub.findViewById(row);
        assertEquals(View.VISIBLE, rowView.getVisibility());
        rowView.performClick();
        // getNextStartedActivity removes the intent it returns. After option() runs, the next read
        // sees only intents started later, such as the contact form's.
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(option, started.getStringExtra(SettingServicesDetailActivity.EXTRA_SETTING_OPTION));
        SettingServicesDetailActivity detail = Robolectric.buildActivity(SettingServicesDetailActivity.class, started).setup().get();
        // until is given a condition that always holds; it is called for what it runs on its way,
        // so the first fragment is in place before the caller reads it.
        JobRun.until(() -> true);
        return detail;
    }

    /**
     * Reads the container on every call, because taps replace its fragment, for example terms with
     * a web view.
     */
    private static Fragment shown(SettingServicesDetailActivity detail) {
        return detail.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    @Test
    public void theFaqListsTheQuestionsAndATapShowsTheAnswer() {
        SettingServicesDetailActivity detail = option(R.id.ll_faq, "faq");
        assertTrue(shown(detail) instanceof FAQFragmentServices);
        RecyclerView list = shown(detail).getView().findViewById(R.id.rv_faq);
        // Waits until both questions are laid out, so row positions 0 and 1 exist.
        JobRun.until(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("[How do I download an edition?, Where is my member code?]", JobRun.texts(list).toString());

        // Taps the second question. Its answer fragment goes into ll_faq_container, and the list's
        // own layout ll_ffaq becomes GONE.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        JobRun.until(() -> true);
        Fragment answer = detail.getSupportFragmentManager().findFragmentById(R.id.ll_faq_container);
        assertTrue(answer instanceof FAQDetailFragment);
        assertEquals("On your membership card.", ((TextView) answer.getView().findViewById(R.id.tv_faq_ans)).getText().toString());
        assertEquals(View.GONE, shown(detail).getView().findViewById(R.id.ll_ffaq).getVisibility());
    }

    @Test
    public void theContactDetailsShowAndTheContactFormReachesTheServer() {
        SettingServicesDetailActivity detail = option(R.id.ll_contact_info, "contact_info");
        // The contact option arrives as a WebViewFragment whose "contact" argument holds the
        // address text.
        JobRun.until(() -> shown(detail) instanceof WebViewFragment);
        assertTrue(shown(detail).getArguments().getString("contact").startsWith("KIWI Kiosk, Main Street 1"));

        hub.findViewById(R.id.ll_contact_us).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), started.getComponent().getClassName());
        ContactUsActivity form = Robolectric.buildActivity(ContactUsActivity.class, started).setup().get();
        ((EditText) form.findViewById(R.id.et_contact_name)).setText("Kim");
        ((EditText) form.findViewById(R.id.et_contact_email)).setText("kim@kiwi.example");
        ((EditText) form.findViewById(R.id.et_contact_text)).setText("The crossword is missing.");
        form.findViewById(R.id.btn_submit_contact).performClick();
        // The form finishes only after submitting, so the test waits for isFinishing. The server
        // then holds one form tagged with device "dev-1".
        JobRun.until(form::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals(1, server.server().contactForms().size());
        assertEquals("dev-1", server.server().contactForms().get(0).get("device"));
    }

    @Test
    public void theTermsOfUseOpenTheirPage() {
        // Term_and_condition_url is empty by default: the test gives it a page of the stand-in.
        CoreConstant.Term_and_condition_url = KioskServerRule.start() + "terms.html";
        // The URL is static and not cleared by the after hook, so finally clears it even when an
        // assertion fails.
        try {
            SettingServicesDetailActivity detail = option(R.id.ll_terms_conditions, "terms_service");
            assertTrue(shown(detail) instanceof TermsOfServiceFragment);
            // Tapping the terms link replaces TermsOfServiceFragment with a WebViewFragment whose
            // "url" argument is the configured URL.
            shown(detail).getView().findViewById(R.id.tv_terms_of_use).performClick();
            JobRun.until(() -> true);
            assertTrue(shown(detail) instanceof WebViewFragment);
            assertEquals(CoreConstant.Term_and_condition_url, shown(detail).getArguments().getString("url"));
        } finally {
            CoreConstant.Term_and_condition_url = "";
        }
    }

    @Test
    public void thePushFilterShowsTheCategoriesAndSavingPostsThem() {
        SettingServicesDetailActivity detail = option(R.id.ll_setup_push_noti, "push_filter");
        assertTrue(shown(detail) instanceof PushFilterFragmentServices);
        RecyclerView list = shown(detail).getView().findViewById(R.id.rv_push_filters);
        JobRun.until(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("Nieuws", ((TextView) list.getChildAt(0).findViewById(R.id.textView7)).getText().toString());
        assertEquals("Sport", ((TextView) list.getChildAt(1).findViewById(R.id.textView7)).getText().toString());

        // After the tap on row 1's switch, Save posts the rows in order: StoreID 1 with Enabled 1
        // and StoreID 2 with Enabled 0, as the last assertion spells out.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switch2).performClick();
        shown(detail).getView().findViewById(R.id.tv_save).performClick();
        // The post completes after the click, so the test polls until the server holds filters for
        // device "dev-1".
        JobRun.until(() -> server.server().pushFilters("dev-1") != null);
        assertEquals("[{\"Enabled\":1,\"StoreID\":1},{\"Enabled\":0,\"StoreID\":2}]", String.valueOf(server.server().pushFilters("dev-1")));
    }
}

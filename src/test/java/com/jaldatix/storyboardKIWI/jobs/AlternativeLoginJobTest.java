package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.AlternativeLoginDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The social login a user can take in this app: with KIWIConstants.ShowAlternativeLogin (an app setting; the test
 * sets it and the more panel's login entry) the login entry opens the kiosk's sign-in page (Authcb) in a WebView, and
 * the page tells the app the outcome through its loginInterface bridge; the account screen's logout opens the
 * sign-out page. With the account screens on, their Login row holds the same page, and a sign-in there closes that
 * screen. Robolectric's WebView loads no page and runs no script, so the test fetches the page that the WebView
 * was given, posts its form as the WebView would and hands the bridge what the answer's script sends. The Facebook,
 * Google and Microsoft sign-ins have no button in the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AlternativeLoginJobTest {

    @Rule
    public KioskServerRule server = new KioskServerRule();

    @Before
    public void useTheAlternativeLogin() {
        KIWIConstants.loginShow = true;
        KIWIConstants.ShowAlternativeLogin = true;
    }

    @After
    public void setBack() {
        KIWIConstants.loginShow = false;
        KIWIConstants.ShowAlternativeLogin = false;
    }

    /** The page at the address, as a WebView gets it. */
    static String fetch(String address) throws IOException {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Posts the page's form as a WebView does once the user has typed into its fields and pressed its button: every
     * field of the form with its value, the typed ones with what was typed, to the form's action; gives the answer.
     */
    static String submit(String address, String page, Map<String, String> typed) throws IOException {
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\">(.*?)</form>", Pattern.DOTALL).matcher(page);
        assertTrue("no form on the page " + address, form.find());
        Map<String, String> fields = new LinkedHashMap<>();
        for (Matcher input = Pattern.compile("<input [^>]*name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(form.group(2)); input.find(); ) {
            fields.put(input.group(1), input.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        assertTrue("the form has no field for each of " + typed.keySet(), fields.keySet().containsAll(typed.keySet()));
        fields.putAll(typed);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(address), form.group(1).replace("&amp;", "&")).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = post.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Hands the WebView's loginInterface bridge each message that the page's script posts; gives them. */
    private static List<String> runBridgeCalls(String page, WebView view) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("loginInterface");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class, boolean.class);
        List<String> sent = new ArrayList<>();
        for (Matcher call = Pattern.compile("loginInterface\\.postMessage\\('(\\w+)', (true|false)\\)").matcher(page); call.find(); ) {
            postMessage.invoke(bridge, call.group(1), Boolean.parseBoolean(call.group(2)));
            sent.add(call.group(1) + "," + call.group(2));
        }
        JobRun.until(() -> true);
        return sent;
    }

    @Test
    public void aFailedSignInLeavesTheUserOutASuccessfulOneLogsInAndTheSignOutPageLogsOut() throws Exception {
        StoryboardKIWIActivity activity = JobRun.launch();
        TextView entry = activity.findViewById(R.id.login_text);
        String loggedOut = entry.getText().toString();
        activity.findViewById(R.id.ll_meer).performClick();
        activity.findViewById(R.id.ll_login).performClick();
        JobRun.until(() -> true);
        DialogFragment signIn = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alternate_login_dialog");
        WebView page = signIn.getView().findViewById(R.id.wv_alternative_login);
        String address = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.address() + "Authcb/kiwi/login/?device=dev-1", address);
        String form = fetch(address);

        String refused = submit(address, form, Map.of("email", "reader@kiwi.example", "pass", "wrong"));
        assertTrue(refused.contains("Invalid e-mail address or password.") && refused.contains("<form"));
        assertEquals(List.of(), runBridgeCalls(refused, page));
        assertNull(server.server().loggedInEmail("dev-1"));
        assertFalse(SharedPreferenceManager.loggedIn(activity));
        assertTrue(signIn.getDialog().isShowing());
        assertEquals(loggedOut, entry.getText().toString());

        // A link to another site loses the bridge; back on the kiosk's page it has it again.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/page");
        assertNull(shadowOf(page).getJavascriptInterface("loginInterface"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, address);

        String welcome = submit(address, form, Map.of("email", "reader@kiwi.example", "pass", "kiwi123"));
        assertEquals("reader@kiwi.example", server.server().loggedInEmail("dev-1"));
        assertEquals(List.of("login,true"), runBridgeCalls(welcome, page));
        assertTrue(SharedPreferenceManager.loggedIn(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("alternate_login_dialog"));
        assertEquals(activity.getString(R.string.my_account), entry.getText().toString());

        // Logged in, the entry opens the account screen, whose logout opens the sign-out page.
        activity.findViewById(R.id.ll_meer).performClick();
        activity.findViewById(R.id.ll_login).performClick();
        JobRun.until(() -> true);
        Fragment account = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(account instanceof Login_FullScreenFragement);
        account.getView().findViewById(R.id.logout).performClick();
        JobRun.until(() -> true);
        DialogFragment signOut = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alternate_login_dialog");
        WebView outPage = signOut.getView().findViewById(R.id.wv_alternative_login);
        assertEquals(server.address() + "Authcb/kiwi/logout/?device=dev-1", shadowOf(outPage).getLastLoadedUrl());
        String bye = fetch(shadowOf(outPage).getLastLoadedUrl());
        assertNull(server.server().loggedInEmail("dev-1"));
        assertEquals(List.of("logout,true"), runBridgeCalls(bye, outPage));
        assertFalse(SharedPreferenceManager.loggedIn(activity));
    }

    @Test
    public void theAccountScreensSignInAfterAClosedSignInDialogClosesThatScreenOnSuccess() throws Exception {
        StoryboardKIWIActivity activity = JobRun.launch();
        activity.findViewById(R.id.ll_meer).performClick();
        activity.findViewById(R.id.ll_login).performClick();
        JobRun.until(() -> true);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alternate_login_dialog");
        dialog.getView().findViewById(R.id.alogin_close_btn).performClick();
        JobRun.until(() -> true);

        // With the account screens on, the login entry opens them; their Login row holds the sign-in page.
        KIWIConstants.showAllServicesAndSetting = true;
        try {
            Fragment signIn = JobRun.option(JobRun.hub(activity, R.id.ll_login), R.id.ll_login_account, "logout");
            assertTrue(signIn instanceof AlternativeLoginDialogFragment);
            WebView page = signIn.getView().findViewById(R.id.wv_alternative_login);
            String address = shadowOf(page).getLastLoadedUrl();
            String welcome = submit(address, fetch(address), Map.of("email", "reader@kiwi.example", "pass", "kiwi123"));
            assertEquals(List.of("login,true"), runBridgeCalls(welcome, page));
            assertTrue(SharedPreferenceManager.loggedIn(activity));
            assertTrue(signIn.getActivity().isFinishing());
        } finally {
            KIWIConstants.showAllServicesAndSetting = false;
        }
    }
}

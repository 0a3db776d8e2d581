package com.jaldatix.storyboardKIWI.jobs7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The social login a user can take in this app: with KIWIConstants.ShowAlternativeLogin (an app setting; the test
 * sets it and the more panel's login entry) the login entry opens the kiosk's sign-in page (Authcb, where the
 * publisher offers its providers) in a WebView, and the page tells the app the outcome through its loginInterface
 * bridge. The Facebook, Google and Microsoft sign-ins have no button in the app's screens.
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

    @Test
    public void theSignInPageOpensAFailedSignInLeavesTheUserOutAndASuccessfulOneLogsIn() throws Exception {
        StoryboardKIWIActivity activity = JobRun.launch();
        TextView entry = activity.findViewById(R.id.login_text);
        String loggedOut = entry.getText().toString();
        activity.findViewById(R.id.ll_meer).performClick();
        activity.findViewById(R.id.ll_login).performClick();
        JobRun.until(() -> true);
        DialogFragment signIn = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alternate_login_dialog");
        WebView page = signIn.getView().findViewById(R.id.wv_alternative_login);
        assertEquals(server.address() + "Authcb/kiwi/login/?device=dev-1", shadowOf(page).getLastLoadedUrl());
        Object bridge = shadowOf(page).getJavascriptInterface("loginInterface");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class, boolean.class);

        postMessage.invoke(bridge, "login", false);
        JobRun.until(() -> true);
        assertFalse(SharedPreferenceManager.loggedIn(activity));
        assertTrue(signIn.getDialog().isShowing());
        assertEquals(loggedOut, entry.getText().toString());
        assertNull(server.server().loggedInEmail("dev-1"));

        postMessage.invoke(bridge, "login", true);
        JobRun.until(() -> true);
        assertTrue(SharedPreferenceManager.loggedIn(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("alternate_login_dialog"));
        assertEquals(activity.getString(R.string.my_account), entry.getText().toString());
    }
}

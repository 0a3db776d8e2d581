package com.jaldatix.storyboard3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmstoryboard3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * The web login page: its "login" success message marks the reader logged in and closes the page with RESULT_OK;
 * any other message leaves it open. A page of another site gets no bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void theWebLoginPageLogsInOnItsSuccessMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("loadWebUrl", "webview_login");
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(CoreApiConstants.getAlternativeLoginURL(page), shadowOf(web).getLastLoadedUrl());

        // A link to another site loses the bridge; back on the kiosk's page it has it again.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page");
        assertNull(shadowOf(web).getJavascriptInterface("loginInterface"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, CoreApiConstants.getAlternativeLoginURL(page));

        Object bridge = shadowOf(web).getJavascriptInterface("loginInterface");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class, boolean.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, "login", false);
        assertFalse(page.isFinishing());
        assertFalse(SharedPreferenceManager.loggedIn(page));

        postMessage.invoke(bridge, "login", true);
        assertTrue(SharedPreferenceManager.loggedIn(page));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}

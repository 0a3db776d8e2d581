/*
 * Checks the URL builders in CoreApiConstants by parsing each URL and comparing only its path
 * ending and its query parameters, so neither the host nor the parameter order matters. The device
 * id comes from a fake ANDROID_ID and the main store key from the core setup. Tests change static
 * CoreConstant fields partway through, and tearDown restores the values captured at construction
 * so that later tests in the same JVM see the originals.
 */
package com.ee.jaldatix.core.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.ee.jaldatix.core.Core;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server URLs the jobs call: store key, device id and each parameter in its own place. */
@RunWith(RobolectricTestRunner.class)
public class CoreApiConstantsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Field initialisers run before setUp, so these hold the real values for tearDown to put back.
     */
    private final String mainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
    private final String storeKey = CoreConstant.storeKey, playerId = CoreConstant.PLAYER_ID;
    private final boolean appHasRegions = CoreConstant.appHasRegions;

    @Before
    public void setUp() {
        // Robolectric's settings store makes dev42 the device id that the device-based URLs are
        // expected to carry.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        Core.getInstance().getCoreSetup().setVariableStoreMainKey("MAINKEY");
    }

    @After
    public void tearDown() {
        Core.getInstance().getCoreSetup().setVariableStoreMainKey(mainKey);
        CoreConstant.AUTHENTICATION_STOREKEY = "";
        CoreConstant.storeKey = storeKey;
        CoreConstant.PLAYER_ID = playerId;
        CoreConstant.appHasRegions = appHasRegions;
    }

    /**
     * keyValues alternates a parameter name with its expected value; an odd count would throw
     * ArrayIndexOutOfBoundsException. getQueryParameter returns the decoded value, so expectations
     * are written unencoded. The full URL is the failure message.
     */
    private static void assertCall(String url, String path, String... keyValues) {
        Uri uri = Uri.parse(url);
        // endsWith lets the base address vary while the endpoint stays fixed.
        assertTrue(url, uri.getPath().endsWith(path));
        for (int i = 0; i < keyValues.length; i += 2) {
            assertEquals(url, keyValues[i + 1], uri.getQueryParameter(keyValues[i]));
        }
    }

    @Test
    public void accountCallsCarryTheAuthenticationStoreDeviceAndItem() {
        // The second argument is not the expected store key. The price call is expected to take
        // MAINKEY from the core setup while no authentication key is set.
        assertCall(CoreApiConstants.getMagazinePriceUrl(context, "ignored", 1234L), "/Articles.ashx",
                "StoreKey", "MAINKEY", "Call", "price", "device", "dev42", "ID", "1234");
        // Once an authentication store key exists, StoreKey is expected to switch to it, even
        // though MAINKEY is still passed in.
        CoreConstant.AUTHENTICATION_STOREKEY = "AUTHKEY";
        assertCall(CoreApiConstants.getMarkArticleReadURL("MAINKEY", 77, "dev42"), "/Articles.ashx",
                "StoreKey", "AUTHKEY", "Call", "read", "device", "dev42", "article", "77");
        // The purchase token contains a slash, which must come back unchanged as a query value.
        assertCall(CoreApiConstants.getMagazineSubscribeUrl(context, "MAINKEY", 3, 4, "GPA.1", "tok/en"), "/Articles.ashx",
                "StoreKey", "AUTHKEY", "Call", "subscribe", "subscribeid", "3", "options", "4",
                "transactionid", "GPA.1", "device", "dev42", "purchasetoken", "tok/en");
        // With regions off, login is expected to ignore REGIONKEY and use the authentication key.
        // The email and password contain +, &, = and a space, so the builder has to encode them
        // for them to parse back intact.
        CoreConstant.appHasRegions = false;
        assertCall(CoreApiConstants.getLoginURL("REGIONKEY", "dev42", "ann+kiosk@mail.example", "p&ss=1 %"), "/Articles.ashx",
                "StoreKey", "AUTHKEY", "Call", "login", "Email", "ann+kiosk@mail.example", "Pass", "p&ss=1 %");
    }

    @Test
    public void editionDeviceAndAdUrlsNameWhatTheyFetch() {
        // Content, PDF and children files all sit under the edition id, and the PDF file is also
        // named by that id.
        assertTrue(CoreApiConstants.getMagazineContentUrl(55L).endsWith("/Magazines/55/index.xml"));
        assertTrue(CoreApiConstants.getMagazinePdfUrl(55L).endsWith("/Magazines/55/Resources/55.pdf"));
        assertTrue(CoreApiConstants.getMagazineChildUrl(55L).endsWith("/Magazines/55/children.json"));
        assertCall(CoreApiConstants.getMagazineDownloadUrl(context, 55L), "/Download.aspx", "Device", "dev42", "Magazine", "55");
        assertCall(CoreApiConstants.getMagazines("MAINKEY"), "/2.0/Store/Generate.ashx", "Store", "MAINKEY");

        // Registration reads these static fields, not only its arguments, so they are set before
        // the call. OS is expected to be 2.
        CoreConstant.PLAYER_ID = "player-1";
        CoreConstant.storeKey = "MAINKEY";
        assertCall(CoreApiConstants.getDeviceRegistrationUrl(context, 9, "MAINKEY"), "/Register.ashx",
                "App", "9", "OS", "2", "Device", "dev42", "OneSignal", "player-1", "StoreKey", "MAINKEY");
        // Passing true is expected to add phone=1.
        assertCall(CoreApiConstants.getAdsURL("MAINKEY", true), "/Articles.ashx", "StoreKey", "MAINKEY", "Call", "ads", "phone", "1");
    }
}

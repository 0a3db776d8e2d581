/*
 * Signs a purchase payload with a freshly generated RSA key pair and checks
 * Security.verifyPurchase using the Base64 public key. The exact data with its signature passes.
 * Changed data or an empty signature returns false, and a key string that is not a usable key
 * throws IOException.
 */
package com.ee.jaldatix.core.dto.payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The purchase signature check that a bought edition or subscription passes before it is unlocked. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void onlyDataSignedWithTheStoreKeyPasses() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // NO_WRAP keeps the encoded key and signature free of line breaks.
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"edition_1\",\"purchaseState\":0}";
        // The algorithm has to match the one verifyPurchase checks with, otherwise even the
        // untouched data would fail.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        // getBytes uses the default charset; the payload is ASCII, so the bytes are the same in
        // any common charset.
        signer.update(data.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(publicKey, data, signature));
        assertFalse(Security.verifyPurchase(publicKey, data.replace("edition_1", "edition_2"), signature));
        // An empty signature is expected to return false, not to throw.
        assertFalse(Security.verifyPurchase(publicKey, data, ""));
    }

    @Test(expected = IOException.class)
    public void aMalformedKeyIsAnError() throws Exception {
        // The key argument is not a valid encoded public key, and the call is expected to throw
        // IOException rather than return false.
        Security.verifyPurchase("bm90IGEga2V5", "data", "c2ln");
    }
}

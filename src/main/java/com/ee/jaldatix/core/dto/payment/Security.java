package com.ee.jaldatix.core.dto.payment;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks purchase data against a Base64-encoded RSA public key and signature. All methods are
 * static and hold no state.
 */
public class Security {

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Verifies that the data was signed with the given signature.
     *
     * @param base64PublicKey
     *            Base64-encoded public key
     * @param signedData
     *            the signed string (signed, not encrypted)
     * @param signature
     *            the signature for the data, signed with the private key
     * @return true if all inputs are present and the signature matches
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData,
            String signature) throws IOException {


        // Any missing or empty input counts as a failed check. No key parsing or signature work is
        // done for it.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {
            return false;
        }

        // A malformed key does not return false. It throws IOException out of this method, so
        // callers must handle both outcomes.
        PublicKey key = Security.generatePublicKey(base64PublicKey);
        return Security.verify(key, signedData, signature);
    }


    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey
     *            Base64-encoded public key
     * @throws IOException
     *             if the key cannot be decoded or key specification
     *             is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        // Every decoding or key-spec failure becomes an IOException. The one exception is a
        // missing algorithm, which is a platform problem and not a problem with the input.
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);

            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(decodedKey));

            return key;
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is expected on every runtime, so its absence is rethrown unchecked instead of
            // being reported as a bad key.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            throw new IOException(msg);
        } catch (Exception e) {
            String msg = "Invalid key specification: " + e;
            Log.d("billing", "generatePublicKey: "+e);
            throw new IOException(msg);
        }
    }


    /**
     * Verifies that the given signature matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey public key to verify against
     * @param signedData signed data
     * @param signature Base64-encoded signature
     * @return true if the data and signature match
     */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {

        Signature sig;
        byte[] decodeGoolgePublicKey;

        try {
            // A signature that is not valid Base64 is treated as a mismatch and returns false
            // instead of throwing.
            decodeGoolgePublicKey = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.d("billing", "verify IllegalArgumentException: "+e);
            return false;
        }

        try {
            sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // getBytes() uses the platform default charset. The bytes must match exactly what was
            // signed, or verification fails even for genuine data.
            sig.update(signedData.getBytes());
            if (!sig.verify(decodeGoolgePublicKey)) {
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.d("billing", "verify InvalidKeyException: "+e);
        } catch (SignatureException e) {
            Log.d("billing", "verify SignatureException: "+e);
        }
        // Reached only after an invalid key or a signature error. Both are reported as a failed
        // check.
        return false;

    }
}

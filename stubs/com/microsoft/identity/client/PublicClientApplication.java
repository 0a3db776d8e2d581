// Stand-in for Microsoft's MSAL library, which no registry serves here. There is no Microsoft sign-in service:
// creating the client succeeds, signIn fails with an MsalClientException, no account is ever loaded, and
// signOut succeeds. Callbacks arrive on the main thread, as the library's do.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalClientException;

public class PublicClientApplication implements ISingleAccountPublicClientApplication {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PublicClientApplication() {
    }

    public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
            final ISingleAccountApplicationCreatedListener listener) {
        // configFileResourceId is never read, while MSAL parses that configuration and reports a
        // bad one through listener.onError.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onCreated(new PublicClientApplication());
            }
        });
    }

    @Override
    public void signIn(Activity activity, String loginHint, String[] scopes, final AuthenticationCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new MsalClientException("no_service", "No Microsoft sign-in service is available here"));
            }
        });
    }

    @Override
    public void getCurrentAccountAsync(final CurrentAccountCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onAccountLoaded(null);
            }
        });
    }

    @Override
    public void signOut(final SignOutCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSignOut();
            }
        });
    }
}

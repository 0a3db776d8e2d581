/*
 * Replaces the app's Application in every Robolectric test so that the kiosk server from
 * KioskServerRule is started in a static initialiser, before onCreate or any instance code runs.
 * onCreate then makes the advertising-id service unbindable and creates every content provider the
 * manifest declares. Only after that does it hand over to the app's own onCreate, matching the
 * order a device uses.
 */
package com.jaldatix.storyboardKIWI;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.ee.jaldatix.core.KioskServerRule;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The application of every Robolectric test (Robolectric takes "Test" + the manifest's application class when it
 * exists): the app itself, with the kiosk-server stand-in started and the setting pointed at it before any of the
 * app's classes load, so that no test reaches the publisher's hosts.
 */
public class TestStoryboardKIWIApplication extends StoryboardKIWIApplication {
    static {
        // A static block runs when the class is initialised, which is earlier than any instance
        // method, including onCreate.
        KioskServerRule.start();
    }

    /**
     * As Android starts an app: the manifest's content providers (Facebook's FacebookInitProvider, which initialises
     * its SDK) are created before the application's onCreate; Robolectric would create one only when first asked for.
     * This host has no Google Play services, so binding to their advertising-id service fails as on such a device
     * (Robolectric would bind it with no binder, and Facebook's background tasks would wait for one without end).
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        try {
            // GET_PROVIDERS fills providers from the manifest. The cast below assumes each
            // declared name is a ContentProvider subclass.
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // A missing package entry or provider class means the test application cannot match
            // the manifest, so startup fails at once.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

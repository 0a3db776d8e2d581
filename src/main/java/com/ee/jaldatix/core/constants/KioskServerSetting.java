/*
 * Rewrites publisher URLs onto a kiosk server named by a system property, which onServer reads
 * again on every call.
 */
package com.ee.jaldatix.core.constants;

/**
 * The one setting that points the app at a kiosk server: the system property "kiosk.server",
 * holding the server's address with a trailing slash, for example "http://127.0.0.1:8080/".
 * When it is set, every publisher URL that the code names goes to that address with its path and
 * query unchanged; when it is not set, the URLs stay as written. Fields built at class load read
 * it once, when their class is loaded.
 */
public final class KioskServerSetting {

    public static final String PROPERTY = "kiosk.server";

    private KioskServerSetting() {
    }

    /**
     * The url with its scheme and host replaced by the kiosk server's address, or the url itself
     * when no server is set. "https://cdn.example/AppAssets/a.css" becomes
     * "http://127.0.0.1:8080/AppAssets/a.css".
     */
    public static String onServer(String url) {
        // The default of "" makes an unset property behave like an empty one, so both leave the
        // url unchanged.
        String server = System.getProperty(PROPERTY, "");
        if (server.isEmpty()) {
            return url;
        }
        return server.replaceFirst("/$", "") + url.replaceFirst("^https?://[^/]+", "");
    }
}

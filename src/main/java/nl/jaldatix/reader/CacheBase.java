/*
 * Keeps the flags in private SharedPreferences under keys "editionId_pageNumber", so page 3 of
 * edition 12 is "12_3".
 */
package nl.jaldatix.reader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers per edition page whether it is pinpointed (bookmarked in the reader).
 */
public class CacheBase {

    private static final String PREFS_NAME = "nmreader_pinpoints";

    /**
     * Sets or clears the pinpoint flag of page pageNumber of edition editionId.
     */
    public static void setPinpoint(Context context, long editionId, int pageNumber, boolean isPinpoint) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = editionId + "_" + pageNumber;
        if (isPinpoint) {
            preferences.edit().putBoolean(key, true).apply();
        } else {
            // Clearing removes the key instead of storing false, so only pinpointed pages take up
            // space in the file.
            preferences.edit().remove(key).apply();
        }
    }
}

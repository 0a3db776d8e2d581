/*
 * Opens one private SharedPreferences file under a fixed name when constructed. Typed getters fall
 * back to "", false or 0, and there is a presence check and a full clear. Writes go through the
 * public field's editor, and because every instance opens the same file name, all instances see
 * the same stored values.
 */
package nl.jaldatix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small wrapper around the reader's own preferences file (reading mode, intro and rating flags,
 * pending purchase state, ...). Callers write through the public sharedpreferences field.
 */
public class SPLib {

    /** Name of the preferences file. */
    public static final String PREFS_NAME = "nmreader_prefs";

    public SharedPreferences sharedpreferences;

    public SPLib(Context context) {
        // MODE_PRIVATE makes the file readable only by this app.
        sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The string stored under key, or "" when there is none.
     */
    public String getPref(String key) {
        // A stored empty string and a missing key both give "", so use checkSharedPrefs to tell
        // them apart.
        return sharedpreferences.getString(key, "");
    }

    /**
     * The boolean stored under key, or false when there is none.
     */
    public boolean getPrefBoolean(String key) {
        // As with the other getters, a key stored with a different type makes SharedPreferences
        // throw ClassCastException instead of returning the default.
        return sharedpreferences.getBoolean(key, false);
    }

    /**
     * The int stored under key, or 0 when there is none.
     */
    public int getInt(String key) {
        return sharedpreferences.getInt(key, 0);
    }

    /**
     * True when a value is stored under key.
     */
    public boolean checkSharedPrefs(String key) {
        return sharedpreferences.contains(key);
    }

    /**
     * Removes every value of this preferences file.
     */
    public void clearSharedPrefs() {
        // commit writes synchronously, so the values are already gone from disk when this returns.
        sharedpreferences.edit().clear().commit();
    }
}

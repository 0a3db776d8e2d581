/*
 * Holds two stateless helpers: a screen-size check that counts large and larger layouts as
 * tablets, and a filler for placeholders in string resources.
 */
package com.gallelio.util;

import android.content.Context;
import android.content.res.Configuration;

public class HelperFunctions {
    public static boolean isTablet(Context context) {
        // Masks screenLayout down to its size class, then compares it with 4 (stored as xlarge)
        // and with SCREENLAYOUT_SIZE_LARGE; either match returns true.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /*
     * Replaces the [TITLE] and [DESCRIPTION] tags in the given string resource.*/

    public static String shareTextReplace(final Context context, int label, String replace_text, String replace_with) {
       // Replaces every [TITLE] first, then every [DESCRIPTION]; String.replace matches literal
       // text, so the brackets need no escaping.
       return context.getResources().getString(label).
                replace("[TITLE]", replace_text).replace("[DESCRIPTION]", replace_with);
    }

}

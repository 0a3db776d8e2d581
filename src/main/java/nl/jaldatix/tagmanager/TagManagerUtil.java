/*
 * Static helpers map app events to an event name plus one key/value pair and route them all
 * through pushData. Tagging counts as enabled only once a non-empty container ID is set, and
 * logTags echoes each push to logcat.
 */
package nl.jaldatix.tagmanager;

import android.content.Context;
import android.util.Log;

public class TagManagerUtil {

    /**
     * Must stay non-null, since isTagManagerEnabled calls isEmpty on it; the empty default leaves
     * tagging disabled.
     */
    public static String TagManagerContainerID = "";
    public static Boolean logTags = false;
    public static Boolean TagSuccess = false;

    private TagManagerUtil() {}

    public static Boolean isTagManagerEnabled() {
        return !TagManagerContainerID.isEmpty();
    }




    public static void pushStoryBoard(Context activity, String StoryboardName) {
        pushData(activity,"openApp", "storyboardName", StoryboardName);
    }

    public static void pushScreen(Context activity, String ScreenName, String ScreenTitle) {
        pushData(activity,ScreenName, "screenName", ScreenTitle);
    }

    public static void pushButton(Context activity, String ButtonName, String Value) {
        pushData(activity,ButtonName, "buttonDescription", Value);
    }


    public static void pushMagazine(Context activity, String screenTitle) {
        pushData(activity,"readMagazine", "screenName", screenTitle);
    }

    public static void pushMagazinePage(Context activity, String screenTitle, int PageIndex) {
        // PageIndex is zero-based but shown one-based: index 0 with title "Mag" gives "Mag
        // page:1".
        pushData(activity,"magazinePage", "screenName", screenTitle + " page:" + (PageIndex + 1));
    }









    /**
     * Logging runs before the enabled check, so with logTags on, disabled pushes still appear with
     * "false".
     */
    private static void pushData(Context activity, String event, String screenNameKey, String screenNameValue) {
        Boolean Success = isTagManagerEnabled();
        if (logTags) {
            Log.d("TAGMANAGER", "TAGMANAGER ? " + Success + " (" + event + "): " + screenNameKey + " = " + screenNameValue);
        }
        if (!Success) {
            return;
        }



    }


}

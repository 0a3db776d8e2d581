package nl.jaldatix.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManagerReaderMod {

    /**
     * Thsi method is used to set font size
     * @param activity current activity
     * @param FontSize  font size
     */
    public static void setFontSize(Context activity,int  FontSize) {

        SharedPreferences settings;

        // Getter and setter must use the same file name and key to see each other's value.
        settings = activity.getSharedPreferences("myFontSize", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("FONTSIZE", FontSize);
        // commit writes synchronously, so the call blocks until the value is stored.
        editor.commit();

    }

    public static int  getFontSize(Context activity) {

        SharedPreferences settings;

        settings = activity.getSharedPreferences("myFontSize", Context.MODE_PRIVATE);
        // Returns 0 when no font size was ever saved.
        return settings.getInt("FONTSIZE",0);


    }

}

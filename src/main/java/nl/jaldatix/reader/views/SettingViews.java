/*
 * Shows a non-cancelable yes/no dialog about the preferred reading mode, which is stored under the
 * "PDF" key as either "PDF" or "Text display". Yes switches the stored mode to the other value.
 * Both buttons write false under the key "true" whenever the mode is one of those two values.
 */
package nl.jaldatix.reader.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.example.nmreaderlib.R;

import nl.jaldatix.SPLib;

public class SettingViews {

    public static void showPreferedSettingPopup(Context context)
    {
        final SPLib spLib = new SPLib(context);
        String reading_mode = spLib.getPref("PDF");
        // A stored value equal to the empty string counts as PDF.
        if("".equals(reading_mode)) reading_mode = "PDF";

        Log.d("mytag", "Reading Mode: "+reading_mode);
        // The anonymous listeners below can capture only a final local, so the mode is copied
        // here.
        final String finalReading_mode = reading_mode;

        new AlertDialog.Builder(context,R.style.AlertDialogTheme)

                .setMessage(context.getResources().getString(R.string.reader_preferd_setting_dialog))
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                        // Each edit is committed on its own, synchronously; a mode other than the
                        // two known values writes nothing.
                        if(finalReading_mode.equals("Text display"))
                        {
                            spLib.sharedpreferences.edit().putString("PDF", "PDF").commit();
                            spLib.sharedpreferences.edit().putBoolean("true", false).commit();
                        }
                        else if(finalReading_mode.equals("PDF"))
                        {
                            spLib.sharedpreferences.edit().putString("PDF", "Text display").commit();
                            spLib.sharedpreferences.edit().putBoolean("true", false).commit();
                        }


                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {

                        // No keeps the stored mode and writes only the flag.
                        if(finalReading_mode.equals("Text display"))
                        {
                            spLib.sharedpreferences.edit().putBoolean("true", false).commit();
                        }
                        else if(finalReading_mode.equals("PDF"))
                        {
                            spLib.sharedpreferences.edit().putBoolean("true", false).commit();
                        }

                        dialog. dismiss();
                   }
                }).show();

    }
}

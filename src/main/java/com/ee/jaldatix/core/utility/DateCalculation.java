/*
 * Turns a timestamp string in yyyy-MM-dd HH:mm:ss form into a short relative label: a count of
 * seconds, minutes, hours or days followed by a localized suffix from the app's string resources.
 * Both methods parse the input and subtract it from the current time. They then pick a suffix by
 * comparing the elapsed span with fixed thresholds. When no threshold matches, the label falls
 * back to the day and month name of the parsed time.
 */
package com.ee.jaldatix.core.utility;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.core.os.ConfigurationCompat;

import com.example.nmcore.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateCalculation {
    /**
     * Used only to look up the suffix strings; if it is null, the lookup throws inside the try and
     * the result stays the day-month fallback.
     */
    private Context mContext;

    private String contentDate;

    public DateCalculation(Context mcontext) {
        this.mContext = mcontext;
    }

    public String dateCalculator(String dateToCalculate) {
        String difference = "";
        Date d = null, c = null;


        try {
            // The month name follows the language of the device's system configuration rather than
            // the app's locale, while parsing below uses the default locale.
            String language = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", new Locale(language));
            SimpleDateFormat cdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


            // An unparseable string throws here, so the method returns the empty string it started
            // with.
            c = cdate.parse(dateToCalculate);
            d = new Date();

            long milliseconds1 = 0;
            // Each unit below is the whole span truncated, not a remainder: 90 minutes gives
            // minutes 90, hours 1, days 0.
            milliseconds1 = d.getTime() - c.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds1);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds1);
            long hours = TimeUnit.MILLISECONDS.toHours(milliseconds1);
            long days = TimeUnit.MILLISECONDS.toDays(milliseconds1);

            Log.d("mytag", "dateCalculator: days: " + days + " hours::" + hours + " minutes::" + minutes + " seconds::" + seconds);

            // Preset as the fallback for spans no branch covers, so 169 hours yields the parsed
            // day and month name instead of a relative label.
            difference = dateFormat.format(c);

            // Zero whole minutes means under 60 seconds elapsed, so the seconds count is shown.
            if (minutes == 0) {
                difference = ("" + seconds).
                        concat(mContext.getResources().getString(R.string.few_seconds_ago));
            } else if (minutes < 60) {
                difference = ("" + minutes).concat(mContext.getResources().getString(R.string.minutes_ago));
            } else if (hours < 2) {
                difference = ("" + hours).concat(mContext.getResources().getString(R.string.hour_ago));
            } else if (hours < 24) {
                difference = ("" + hours).concat(mContext.getResources().getString(R.string.hours_ago));
            } else if (hours < 48) {
                difference = ("" + days).concat(mContext.getResources().getString(R.string.day_ago));
            } else if (hours < 168) {
                difference = ("" + days).concat(mContext.getResources().getString(R.string.days_ago));
            } else if (hours == 168) {
                difference = ("1").concat(mContext.getResources().getString(R.string.weeks_ago));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "dateCalculator: EXC::"+e);
        }
        Log.e("DateCalculation","DateReturned "+difference);
        return difference;
    }

    /**
     * Same parsing and span calculation as dateCalculator but with a different threshold tree; any
     * exception leaves the empty string as the result.
     */
    public String dateCalculatorBackup(String dateToCalculate) {
        String difference = "";
        Date d = null, c = null;


        try {
            String language = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", new Locale(language));
            SimpleDateFormat cdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


            c = cdate.parse(dateToCalculate);
            d = new Date();

            long milliseconds1 = 0;
            milliseconds1 = d.getTime() - c.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds1);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds1);
            long hours = TimeUnit.MILLISECONDS.toHours(milliseconds1);
            long days = TimeUnit.MILLISECONDS.toDays(milliseconds1);

            difference = dateFormat.format(c);

            if (seconds < 60) {
                difference = ("" + seconds).
                        concat(mContext.getResources().getString(R.string.hour_ago));
            } else if (minutes < 60) {
                difference = ("" + minutes).concat(mContext.getResources().getString(R.string.hour_ago));
            } else if (hours >= 2) {

                if (hours < 24) {
                    difference = ("" + hours).concat(mContext.getResources().getString(R.string.hour_ago));
                } else if (hours < 48) {
                    difference = ("" + days).concat(mContext.getResources().getString(R.string.day_ago));
                } else if (hours < 168) {
                    difference = ("" + days).concat(mContext.getResources().getString(R.string.days_ago));
                } else if (d.getDay() != c.getDay() && (d.getDay() - c.getDay()) < 7) {
                    difference = ("" + Math.abs(d.getDay() - c.getDay())).concat(mContext.getResources().getString(R.string.weeks_ago));
                }
            } else {
                difference = ("" + hours).concat(mContext.getResources().getString(R.string.hour_ago));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return difference;
    }


}

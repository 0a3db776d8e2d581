/*
 * Static Android helpers for a reader app: launching screens without animation, loading cover
 * images through Picasso either straight from the network or through a file cache, screen-size
 * arithmetic, dialogs, slide animations, price and currency text, fragment transactions, opening a
 * magazine PDF in MuPDFActivity, a stored language choice, and two-part colored titles. The class
 * holds no fields; the only state shared between calls is the "Selected_Language" preferences
 * file. cacheLoadingImage chooses a path from connectivity and CoreConstant.showImagesWithPicasso
 * and may hand off to loadImagesToCache, which answers from the file cache or downloads through
 * PicassoCache.SaveToCache and finishes in its callbacks. setCustomTitle inserts the line break
 * that getColorHTML later splits on.
 */
package com.jaldatix.storyboardKIWI.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmcore.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.constants.PicassoCache;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class CommonUtilityKIWI {

    /**
     * Adds CLEAR_TOP to the caller's own intent object when asked, starts it, then finishes the
     * current activity whether or not clearPrevActivity is set.
     */
    public static void startActivityNoTransition(Activity curActivity, Intent launchIntent, boolean clearPrevActivity) {
        if (clearPrevActivity)
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        curActivity.startActivity(launchIntent);
        // Passing 0 for both animations suppresses the transition; it has to follow startActivity
        // to apply to that launch.
        curActivity.overridePendingTransition(0, 0);
        curActivity.finish();
    }

    /**
     * Treats url as an image ID, not a full address, and builds the request URL from it; url must
     * be non-null because trim is called on it.
     */
    public static void cacheLoadingImage(final Activity activity, String url, final ImageView view) {

        String imageUrl = "";
        // For an ID "123" this gives CoreConstant.imageUrl + "?ID=123&W=" + width + "&stamp=info";
        // a blank ID leaves imageUrl empty so no network load is attempted.
        if (!url.trim().equals("")) {
            imageUrl = CoreConstant.imageUrl + "?ID=" + url + "&W=" + CoreConstant.widthOfCoverImage + "&stamp=info";
        }
        Log.d("cache", "cacheLoadingImage: imageUrl:" + imageUrl);
        Log.d("cache", "cacheLoadingImage: Url:" + url);


        if (!InternetUtility.isInternetAvailable(activity)) {
            // Offline, the cache is looked up by the raw ID, the same key that loadImagesToCache
            // stores under; if nothing is cached the view is left as it was.
            if (PicassoCache.ifFileExtists(activity, url)) {// NO INTERNET
                Log.d("cache", "cacheLoadingImage:  FIle Exist  in cache.." + url);
                Picasso.with(activity).load(PicassoCache.getFromFileCahce(activity, url)).into(view);
            } else {
                Log.d("cache", "cacheLoadingImage: Not available in cache ");
            }
        } else {
            // Loading the default drawable first gives the view a placeholder that stays if the
            // later load is skipped or fails.
            Picasso.with(activity).load(R.drawable.no_image_default).into(view);
            if (CoreConstant.showImagesWithPicasso) {
                // imageUrl cannot be null here; the length check skips blank IDs so the
                // placeholder remains.
                if (imageUrl != null && imageUrl.length() > 0)
                    Picasso.with(activity).load(imageUrl).into(view);
            } else {
                // The ID is passed as both cache key arguments and the built URL as both the
                // download source and the fallback address.
                loadImagesToCache(activity, url, imageUrl, url, imageUrl, true, view);
            }
        }
    }

    /**
     * url is the key for the existence check and finalStt the key for reading, so both must be the
     * same ID; imageUrl is what gets downloaded and finalImageUrl is loaded directly if saving
     * fails.
     */
    private static void loadImagesToCache(final Activity activity, String url, final String finalImageUrl, final String finalStt, String imageUrl, final boolean displayImageFromCache, final ImageView view) {
// ------------------------------------------------------------------------------------------ CHECK IS FILE EXIST IN FILE
        if (PicassoCache.ifFileExtists(activity, url)) {
            Log.d("cache", "cacheLoadingImage:  FIle Exist  in cache.." + finalStt);
            Picasso.with(activity).load(PicassoCache.getFromFileCahce(activity, finalStt)).into(view);
        } else {
// ------------------------------------------------------------------------------------------ FILE NOT EXIST IN CACHE SO DOWNLOAD FILE AND SAVE IN FILE
            Log.d("cache", "cacheLoadingImage:  FIle NOT Exist  in cache..");
            // Downloads imageUrl into the file cache under url; the result reaches the view only
            // through one of the two callbacks below.
            PicassoCache.SaveToCache(activity, imageUrl, url, new PicassoCache.SavedToCache() {

                @Override
                public void onSavedToCahe() {

                    Log.d("cache", "onSavedToCahe: displayImageFromCache::" + displayImageFromCache);
                    try {
                        // The only caller shown passes true, so a freshly cached file is always
                        // displayed from that path.
                        if (displayImageFromCache) {

                            // The placeholder keeps the default image visible while Picasso reads
                            // the cached file.
                            Picasso.with(activity).load(PicassoCache.getFromFileCahce(activity, finalStt)).placeholder(R.drawable.no_image_default).into(view);
                        }
                    } catch (Exception e) {
                        // Any exception while displaying is logged and dropped, leaving the
                        // placeholder in the view.
                        Log.d("cache", "onSavedToCahe: EXC::" + e);
                    }
                }

                @Override
                public void onFailedSavingCache() {

                    Log.d("cache", "onFailedSavingCache: ");
                    // When caching fails the image is fetched straight from the network instead;
                    // an empty URL is skipped.
                    if (finalImageUrl != null && finalImageUrl.length() > 0)
                        Picasso.with(activity).load(finalImageUrl).into(view);
                }
            });
        }

    }

    /**
     * Rebuilds the intent the launcher would use for this app's own package and adds CLEAR_TOP so
     * activities above the existing instance are closed; the package needs a launcher activity,
     * otherwise the lookup returns null.
     */
    public static Intent getLaunchIntent(Activity curActivity) {
        String packageName = curActivity.getBaseContext().getPackageName();
        Intent launchIntent = curActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(packageName);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return launchIntent;
    }

    /**
     * Multiplies dp by the display density and truncates toward zero: at density 1.5, 15 dp gives
     * 22.5 and returns 22.
     */
    public static int dpToPx(Resources res, int dp) {

        Resources r = res;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics()
        );
    }

    public static int getScreenWidth(final Context context) {

        // A null context gives 0 instead of throwing.
        if (context == null)
            return 0;
        final DisplayMetrics metrics = getDisplayMetrics(context);
        return metrics.widthPixels;
    }

    /**
     * If the window service lookup or query fails, the exception is logged and the new, unfilled
     * metrics object is returned, so callers get its default values rather than an error.
     */
    public static DisplayMetrics getDisplayMetrics(final Context context) {

        final DisplayMetrics metrics = new DisplayMetrics();
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getDisplayMetrics: exc:: " + e);
        }
        return metrics;

    }

    /**
     * Half the screen width in pixels minus 100: a 1080 px wide screen gives 440; screens under
     * 200 px give a negative value.
     */
    public static float getWidth2_2ScreenSize(Context ctx) {
        float mWidth1_2ScreenSize = 0;
        final DisplayMetrics metrics = getDisplayMetrics(ctx);
        float widthPixels = metrics.widthPixels;
        Log.d("mytag", "getWidth2_2ScreenSize: width: " + widthPixels);
        mWidth1_2ScreenSize = (widthPixels / 2) - 100;
        return mWidth1_2ScreenSize;
    }

    /**
     * Despite the name, this is derived from the width too, always 70 more than
     * getWidth2_2ScreenSize: a 1080 px width gives 510.
     */
    public static float getHeight2_2ScreenSize(Context ctx) {
        float mHeight1_2ScreenSize = 0;
        final DisplayMetrics metrics = getDisplayMetrics(ctx);
        float widthPixels = metrics.widthPixels;
        mHeight1_2ScreenSize = ((widthPixels / 2) - 100) + 70;
        Log.d("mytag", "getHeight2_2ScreenSize: height: " + mHeight1_2ScreenSize);
        return mHeight1_2ScreenSize;
    }


    public static void showLog(String message) {

        Log.v(CoreSetup.TAG, message);
    }

    /**
     * Any exception from creating or showing the toast is printed and ignored.
     */
    public static void showToast(Context mContext, String msg) {
        try {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showAlert(Context context, String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so back presses and outside taps do nothing; only the OK button closes
        // it.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * OK reports "start_download" with magObject and false to the listener, then closes; a null
     * listener just closes the dialog.
     */
    public static void showDownloadAlert(Context context, String title, String message, final Object magObject, final OnAlertClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onAlertClicked("start_download", magObject, false);
                }
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Overload for purchase flows: OK hands the subscription, transaction ID and purchase ID back
     * to the listener before closing.
     */
    public static void showAlert(Context context, String title, String message, final OnSubscribeAlertClickListener listener, final SubscriptionDto subscription, final String transactionId, final String purchaseId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onSubscribeAlertClicked(subscription, transactionId, purchaseId);
                }
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Moves the view right by its own current width over 100 ms; fillAfter is false, so the view
     * returns to its original place when the animation ends unless the listener changes it, and a
     * view not yet laid out has width 0 and does not move.
     */
    public static void slideToRight(View view, Animation.AnimationListener listner) {
        TranslateAnimation animate = new TranslateAnimation(0, view.getWidth(), 0, 0);
        animate.setDuration(100);
        animate.setFillAfter(false);
        animate.setAnimationListener(listner);
        view.startAnimation(animate);
    }

    /**
     * Mirror of slideToRight, moving left by the view's width.
     */
    public static void slideToLeft(View view, Animation.AnimationListener listner) {
        TranslateAnimation animate = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        animate.setDuration(100);
        animate.setFillAfter(false);
        animate.setAnimationListener(listner);
        view.startAnimation(animate);
    }

    /**
     * Only configures the dialog; the caller must show and dismiss it.
     */
    public static ProgressDialog getProgressDialog(Context context, String title, String message, boolean isCancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(isCancelable);

        return dialog;
    }
    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);

        return dialog;
    }
    /**
     * Joins manufacturer, model and OS release with underscores and encodes only spaces: "maker",
     * "Model X", "14" becomes "maker_Model%20X_14".
     */
    public static String getDeviceInfo() {
        String deviceInfo = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
        deviceInfo = deviceInfo.replace(" ", "%20");
        return deviceInfo;
    }


    public static boolean isTablet(Context mcontext) {

        // 4 is the platform value of SCREENLAYOUT_SIZE_XLARGE; the size bits are masked out of
        // screenLayout before each comparison.
        boolean xlarge = ((mcontext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((mcontext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);

    }

    /**
     * The context must be an Activity or the cast throws; call it right after startActivity or
     * finish so the push-up animations replace the default ones.
     */
    public static void pushUpActivity(Context mContext) {
        ((Activity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    public static void pushDownActivity(Context mContext) {
        ((Activity) mContext).overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    /**
     * Parses with Double.parseDouble, so the input must use a dot decimal, then formats with
     * German grouping and puts the German currency symbol in front with no space: "1234.5" becomes
     * "€1.234,5". Non-numeric input throws NumberFormatException.
     */
    public static String getPriceWithCurrency(String price) {
        Locale mlocale = new Locale("de", "DE");
        NumberFormat numberFormat = NumberFormat.getInstance(mlocale);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(mlocale);

        return symbols.getCurrencySymbol() + "" + numberFormat.format(Double.parseDouble(price));

    }

    /**
     * Removes every element equal to item and keeps the order of the rest: {"a","b","a"} without
     * "a" gives {"b"}; a null element in the array throws.
     */
    public static String[] removeElement(String[] articleMenu, String item) {
        int removeCount = 0;
        for (String temp : articleMenu) {
            if (temp.equals(item)) {
                removeCount += 1;
            }
        }
        // With no match the input array itself is returned; otherwise a new, shorter array is
        // built, sized by the first pass so the second pass fills it exactly.
        if (removeCount == 0) {
            return articleMenu;
        }

        String[] result = new String[articleMenu.length - removeCount];

        int Index = 0;
        for (String temp : articleMenu) {
            if (!temp.equals(item)) {
                result[Index] = temp;
                Index++;
            }
        }
        return result;
    }

    /**
     * Opens <magazine folder>/<id>/<id>.pdf in MuPDFActivity: for ID 42 the data URI ends in
     * "42/42.pdf" and the overlay path is pdfFolder + "42/"; the page travels as a string extra.
     */
    public static void openMagazine(Context context, long effectiveMagazineId, String pdfFolder, String pageNumber) {
        Log.d("EELCOOPEN", "opening pdf " + pdfFolder + effectiveMagazineId + "/" + effectiveMagazineId + ".pdf");
        // The PDF location comes from CoreConstant.getMagazineFolder(), not from pdfFolder, which
        // only feeds the log line and the overlay path.
        Uri pdfFile = Uri.parse(CoreConstant.getMagazineFolder() + effectiveMagazineId + "/" + effectiveMagazineId + ".pdf");

        Intent myIntent = new Intent(context, MuPDFActivity.class);
        myIntent.putExtra("MAGAZINEID", effectiveMagazineId);
        myIntent.putExtra("OVERLAYLIBRARY", pdfFolder + effectiveMagazineId + "/");
        myIntent.putExtra("HIDEMORE", true);
        myIntent.putExtra("ALLOWSPREAD", CoreConstant.showSpreadByDefault);
        // Reads the pinpoint setting from the Core singleton, so Core must be set up before this
        // is called.
        myIntent.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup().isPinpointHidden());
        myIntent.putExtra("PAGE", pageNumber);
        myIntent.setAction(Intent.ACTION_VIEW);
        myIntent.setData(pdfFile);
        context.startActivity(myIntent);
    }

    /**
     * windowToken must belong to a view in the window that currently has the keyboard; flag 0
     * hides it without restrictions.
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }


    /**
     * Same symbol that getPriceWithCurrency puts in front of prices.
     */
    public static String getCurrencySymbol() {
        Locale mlocale = new Locale("de", "DE");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(mlocale);

        return symbols.getCurrencySymbol();
    }

    /**
     * Note the argument order, height before width; each axis is scaled on its own, so a 200x100
     * source resized to 100x100 uses scales 0.5 and 1.0 and the aspect ratio is not kept;
     * filtering is off.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int newHeight, int newWidth) {
        int width = image.getWidth();
        int height = image.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                image, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }

    /**
     * commit writes synchronously before returning; its success result is ignored.
     */
    public static void setCurrentLanguage(Context mcontext, int currentLanguage) {

        SharedPreferences prefs = mcontext.getSharedPreferences("Selected_Language", Context.MODE_PRIVATE);
        SharedPreferences.Editor settings = prefs.edit();
        settings.putInt("language", currentLanguage);
        settings.commit();
    }

    public static int getCurrentLanguage(Context mcontext) {

        //Shared Preferences
        SharedPreferences prefs = mcontext.getSharedPreferences("Selected_Language", Context.MODE_PRIVATE);
        // Returns 0 when no language has been stored yet.
        return prefs.getInt("language", 0);
    }

    /**
     * Rounds to two decimals with the default locale, so 9.999 becomes "10.00", or "10,00" where
     * the comma is the decimal mark, before the string overload adds the currency text.
     */
    public static String formatPrice(double price, boolean buyText) {
        String resultPrice = String.format("%.2f", price);
        resultPrice = CommonUtilityKIWI.formatPrice(resultPrice, buyText);
        return resultPrice;
    }

    /**
     * The app context comes from the Core singleton; price_format receives the price and then the
     * currency sign, and the placeholders in that resource decide how they are arranged.
     */
    public static String formatPrice(String price, boolean buyText) {
        String resultPrice = "";
        Context context = Core.getInstance().getCoreSetup().getAppContext();

        resultPrice = String.format(context.getResources().getString(R.string.price_format), price, context.getResources().getString(R.string.currency_sign));
        if (buyText) {
            // With buyText, the formatted price is wrapped once more in the price_format_buy
            // template.
            resultPrice = String.format(context.getResources().getString(R.string.price_format_buy), resultPrice);
        }
        return resultPrice;
    }

    /**
     * Adds the fragment over whatever is in the container rather than replacing it, so the
     * previous fragment stays underneath and back removes the new one; the back stack entry has
     * the name "".
     */
    public static void replaceFragmentsService(FragmentManager fragmentManager, Fragment fragment, int frament_container_id) {

        Log.d("mytag", "replaceFragment: ");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(com.example.KIWI.R.anim.left_in, com.example.KIWI.R.anim.left_out);
        transaction.add(frament_container_id, fragment);
        transaction.addToBackStack("");
        // commit schedules the transaction; calling it after the host has saved its state throws
        // IllegalStateException.
        transaction.commit();
    }
    /**
     * Same as replaceFragmentsService, but names the back stack entry with Class.toString(), which
     * gives "class " followed by the full class name.
     */
    public static void replaceFragments(FragmentActivity context, Fragment fragment, int frament_container_id) {

        Log.d("mytag", "replaceFragment: ");
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(com.example.KIWI.R.anim.left_in, com.example.KIWI.R.anim.left_out);
        transaction.add(frament_container_id, fragment);
        transaction.addToBackStack(fragment.getClass().toString());
        transaction.commit();
    }
    /**
     * title holds 1-based word positions in mTitle. One entry always returns the last word,
     * whatever its value; several entries return the chosen words, each with a leading space: for
     * "The Big Weekly Review" and {1,3} the result is " The Weekly". A null or empty title gives
     * ""; mTitle must be non-null because it is split before the try.
     */
    public static String setMagazineTitle(Integer[] title, String mTitle) {

        StringBuilder lastWord = new StringBuilder();
        String[] wordsCustom = mTitle.split(" ");
        int mTitleLength = wordsCustom.length;
        lastWord = new StringBuilder();
        Log.d("mytag", "setMagazineTitle: mTitle: "+mTitle);
        Log.d("mytag", "setMagazineTitle: mTitle: "+mTitleLength);
        try {
            if (title != null && title.length > 0) {
                if (title.length == 1) {
                    lastWord.append(wordsCustom[mTitleLength - 1]);
                    Log.d("mytag", "setMagazineTitle: lastWord:"+lastWord);
                } else {

                    lastWord = new StringBuilder();
                    for (int i = 0; i < title.length; i++) {
                        // Positions outside 1..word count are skipped instead of raising an index
                        // error; a null entry fails when unboxed and is caught below, returning
                        // the words gathered so far.
                        if (isValidLength(title[i],mTitleLength)) {

                            lastWord.append(" " + wordsCustom[title[i] - 1]);
                            Log.d("mytag", "setMagazineTitle: titleString mTitle: "+wordsCustom[title[i] - 1]);
                            Log.d("mytag", "setMagazineTitle: titleString Loop: "+lastWord);
                        } else {
                            Log.d("mytag", "setMagazineTitle: Not valid length..");
                        }
                    }
                    Log.d("mytag", "setMagazineTitle: titleString...........> "+lastWord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setMagazineTitle: EXC::"+e);
        }
        return lastWord.toString();
    }
    /**
     * True only for 1 through titleLength inclusive.
     */
    public static boolean isValidLength(int itemId,int titleLength) {

        return (itemId>0 && itemId <=titleLength);
    }

    /**
     * Unlike the other alerts this one uses the default theme and stays cancelable; both the
     * button and cancelling dismiss it.
     */
    public static void showNotDownloadedAlert(Activity activity) {
        final AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setTitle(com.example.nmreaderlib.R.string.cannot_open_document);
        alert.setMessage(activity.getResources().getString(com.example.nmreaderlib.R.string.cannot_open_document_message));
        alert.setButton(DialogInterface.BUTTON_POSITIVE,  activity.getResources().getString(com.example.nmreaderlib.R.string.dismiss),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                    }
                });

        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Breaks a title into two lines around the middle word. A single word gets "\n" appended;
     * otherwise the break goes after word wordLen/2, but only if the text so far, trailing space
     * included, is at least 9 characters, and otherwise it goes at the end. Any split with one or
     * more elements yields a newline, which getColorHTML needs.
     */
    public static String setCustomTitle(String title) {

        String titleNew="";

        String[] split = title.split(" ");

        int wordLen = split.length;
        Log.d("mytag", "setCustomTitle: wordLen:: "+wordLen);
        int lenLine = wordLen/2;
        Log.d("mytag", "setCustomTitle: lenLine:: "+lenLine);
        boolean isNewLine = false;
        if(wordLen==1){

            return title+"\n";
        }else {

            for (int i = 0; i < wordLen; i++) {

                String word = split[i];
                titleNew += word + " ";
                // "Big City Life News" has lenLine 2; after "City" the text is "Big City " (9
                // characters), so the result is "Big City  \nLife News ". "A B C D" reaches only 4
                // characters and becomes "A B C D \n".
                if (i == (lenLine-1)) {
                    Log.d("mytag", "setCustomTitle: i=lenLine::"+titleNew.length());
                    if(titleNew.length()>=9)
                        titleNew += " \n";
                    else
                        isNewLine = true;

                }
            }
            if (isNewLine)
                titleNew+="\n";
        }

        Log.d("mytag", "setCustomTitle: newTitle:: " + titleNew);
        return  titleNew;
    }

    /**
     * Wraps the part before the first newline in one font color and the rest in a second span;
     * titleNew must contain "\n", as setCustomTitle output does, or the substring calls throw.
     */
    public static String getColorHTML(String titleNew, String Color1, String colorBlack) {


        Log.d("getColorHTML", "getColorHTML: text: "+titleNew);
        String title =titleNew.replace("\n","");
        // Counts words after removing newlines; the double space left by setCustomTitle adds an
        // empty token, so "Big City  \nLife News " counts 5 and takes the two-color branch.
        int wordLen = title.split(" ").length;
        Log.d("getColorHTML", "getColorHTML: wordLen: "+wordLen);
        String str="";

        // Drops the first three characters of each color string and prefixes KIWIConstants.HASH;
        // strings shorter than three characters throw.
        String color1 = KIWIConstants.HASH+Color1.substring(3,Color1.length());
        String colorBlack1 = KIWIConstants.HASH+colorBlack.substring(3,colorBlack.length());

        Log.d("color1", "getColorHTML: wordLen: "+Color1);
        Log.d("color1", "getColorHTML: wordLen: "+color1);
        Log.d("color1", "getColorHTML: wordLen: "+colorBlack);
        Log.d("color1", "getColorHTML: wordLen: "+colorBlack1);

        // More than three words shows the second line in the second color; otherwise both spans
        // use the first color.
        if(wordLen>3){

            str="<font color=\""+color1+"\">"+titleNew.substring(0,titleNew.indexOf("\n"))+"</font>"+
                    "<font color=\""+colorBlack1+"\"> "+titleNew.substring(titleNew.indexOf("\n"),titleNew.length())+"</font>";
        }
        else {

            str="<font color=\""+color1+"\">"+titleNew.substring(0,titleNew.indexOf("\n"))+"</font>"+
                  "<font color=\""+color1+"\"> "+titleNew.substring(titleNew.indexOf("\n"),titleNew.length())+"</font>";
        }

        // Each newline becomes <br>, so the second span starts with " <br>" and the text shows on
        // two lines when rendered as HTML.
        str = str.replace("\n","<br>");
        Log.d("getColorHTML", "getColorHTML: "+str);
        return str;
    }
}

/*
 * Static helpers shared across the app's screens. They start activities, including the PDF reader,
 * with a magazine id, folder path, page and display flags packed into the intent. They also build
 * alert dialogs whose buttons forward to caller-supplied listeners, convert sizes and read screen
 * metrics, format prices from string resources, and store a language choice in shared preferences.
 * Most methods act only on their arguments. The storage alert writes CoreConstant.useSDCard, and
 * the subscription alert keeps its dialog in the one static field. Every reader-opening method
 * writes its caller into MuPDFActivity.context before launching, so that static holds whichever
 * caller ran last.
 */
package com.ee.jaldatix.core.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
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
import com.ee.jaldatix.core.interfaces.OnPossitiveAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.example.nmcore.R;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import nl.jaldatix.activity.MyFavoritePagesFragment;

public class CommonUtility {

    /**
     * Holds the dialog created by the subscription-alert overload of showAlert; once it is
     * non-null, that overload still builds a dialog but no longer shows anything.
     */
    static AlertDialog alert;

    /**
     * show the activity with no transition
     *
     * @param activity        current activity
     * @param intent          intent to create activity
     * @param isClearTopFlag  true if activity needs to clear
     */
    public static void startActivityNoTransition(Activity activity,
                                                 Intent intent,
                                                 boolean isClearTopFlag) {

        // FLAG_ACTIVITY_CLEAR_TOP makes the system pop the activities above an existing instance
        // of the target instead of pushing another copy on top.
        if (isClearTopFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
        // Zero for both enter and exit animations suppresses the window transition; it has to
        // follow startActivity to apply to that launch.
        activity.overridePendingTransition(0, 0);
        // Finishing the caller means Back from the new screen does not return here.
        activity.finish();
    }

    /**
     * Create intent for launch activity of application
     *
     * @param activity
     * @return Intent of launch activity
     */
    public static Intent getLaunchIntent(Activity activity) {
        String app_package_name = activity.getBaseContext().getPackageName();
        // getLaunchIntentForPackage returns null for a package with no launcher activity, and the
        // next line dereferences the result, so this relies on the app declaring one.
        Intent appLauncherIntent = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(app_package_name);
        appLauncherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return appLauncherIntent;
    }

    /**
     * Convert Dp to Pixel
     *
     * @param resources
     * @param dp        value in dp
     * @return int value of dp(dimensionPixel)
     */
    public static int dpToPx(Resources resources, int dp) {
        // applyDimension multiplies by the display density and the cast truncates, e.g. 10 dp at
        // density 2.75 is 27.5 and comes back as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * return device screen width
     *
     * @param ctx
     * @return int value of device screen width, 0 if context is null
     */
    public static int getScreenWidth(final Context ctx) {
        if (ctx == null)
            return 0;

        // widthPixels follows the current orientation, so the value changes when the device
        // rotates.
        return getDisplayMetrics(ctx).widthPixels;
    }

    /**
     * return device display metrics
     *
     * @param ctx
     * @return DisplayMetrics of device
     */
    public static DisplayMetrics getDisplayMetrics(final Context ctx) {
        // getMetrics fills the passed object in place; a fresh instance per call keeps callers
        // from sharing one mutable object.
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics;
    }

    /**
     * public method to show log for Debug mode
     *
     * @param logs
     */
    public static void showLog(String logs) {
        // Verbose level, tagged with the app-wide tag from CoreSetup, so these entries can be
        // filtered by that tag in logcat.
        Log.v(CoreSetup.TAG, logs);
    }

    /**
     * Shows a short toast, ignoring any failure.
     */
    public static void showToast(Context ctx, final String msg) {
        // Any exception from building or showing the toast is printed and swallowed, so callers
        // need no guard around this call.
        try {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a simple alert with a single positive button.
     */
    public static void showAlert(Context ctx, String title, String msg) {
        // The device-default light dialog theme is passed explicitly, so the alert's look does not
        // depend on the calling activity's theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(title);
        // setCancelable(false) blocks dismissal by Back or by an outside touch, so a button is the
        // only way to close the alert; the same holds for every alert in this class.
        builder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.positive_alertDialog_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The single button only dismisses the dialog; no callback exists in this
                        // variant.
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * The positive button reports the fixed key "start_download" together with the caller's object
     * and false, so a shared listener can tell this action apart by the key. With a null listener
     * the button just closes the dialog. Failures while building or showing are printed and logged
     * rather than thrown.
     */
    public static void showDownloadAlert(Context ctx, String title, String msg, final Object magObject, final OnAlertClickListener listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setTitle(title);
            builder
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.positive_alertDialog_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            if (listener != null) {
                                listener.onAlertClicked("start_download", magObject, false);
                            }
                            dialog.cancel();

                        }
                    });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showDownloadAlert: EXC::" + e);
        }

    }


    /**
     * Offers a storage choice with two buttons. Accepting sets CoreConstant.useSDCard to true and
     * then reports true to the listener. Cancelling leaves the flag unchanged and reports false.
     * Both branches call the listener without a null check, so a listener must be supplied.
     */
    public static void showStorageAlert(Context ctx, String title, String msg, final OnStorageAlertClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(title);
        builder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.positive_alertDialog_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Set before the callback, so the listener already sees the updated global
                        // when onStorageAlertClicked(true) runs.
                        CoreConstant.useSDCard = true;
                        listener.onStorageAlertClicked(true);

                        dialog.cancel();

                    }
                })
                .setNegativeButton(R.string.cancel_alertDialog_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        listener.onStorageAlertClicked(false);
                    }
                });
        builder.show();
    }

    /**
     * Shows the subscription alert once; later calls are ignored while an alert exists.
     */
    public static void showAlert(Context ctx, String title, String msg, final OnSubscribeAlertClickListener listener, final SubscriptionDto subscription, final String transactionId, final String purchaseData) {
        // Building and showing are wrapped, so any failure is only printed and logged under the
        // "billing" tag.
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setTitle(title);
            Log.d("billing", "showAlert: " + msg);
            builder
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.positive_alertDialog_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Only when both a listener and a subscription exist does the click
                            // forward the subscription, transaction id and purchase data.
                            // Otherwise it logs which one was null and just closes.
                            if (listener != null) {
                                if (subscription != null) {
                                    listener.onSubscribeAlertClicked(subscription, transactionId, purchaseData);
                                    Log.d("billing", "Alert Clicked..!:ID: " + subscription.subscriptionId+" inAppKey:"+subscription.inAppKey);
                                } else {
                                    Log.d("billing", "Subscription NULL.!: ");
                                }

                            } else {
                                Log.d("billing", "Listener NULL.!: ");
                            }
                            dialog.cancel();
                        }
                    });
            // builder.create() makes one dialog for the static field, and builder.show() then
            // builds and shows a second one. The stored instance is never displayed; it serves
            // only as the marker that suppresses later calls.
            if (alert == null) {
                Log.d("billing", "Alert is NULL: ");
                alert = builder.create();
                builder.show();
            } else {
                Log.d("billing", "Alert is Not NULL: ");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "showAlert: EXC: " + e);
        }
    }


    /**
     * Builds a two-button alert with caller-supplied labels. The positive click checks the
     * listener for null, but the negative click calls it directly, so a listener must be passed
     * whenever the negative button can be pressed.
     */
    public static void showAlert(Context ctx, String title, String msg, String btnPossitiveText, String btnNegativeText, final OnPossitiveAlertClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(title);
        builder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(btnPossitiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (listener != null) {
                            listener.onPossitiveButtonClicked();
                        }

                        dialog.cancel();
                    }
                })
                .setNegativeButton(btnNegativeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        listener.onNegativeButtonClicked();
                        dialog.cancel();
                    }
                });
        builder.show();
    }


    /**
     * Show animation from left to right
     *
     * @param v
     */
    public static void slideToRight(View v, Animation.AnimationListener listner) {

        // Shifts the view rightwards by its own width over 100 ms. getWidth() is 0 before layout,
        // and then the view does not visibly move.
        TranslateAnimation animation = new TranslateAnimation(0.0f, v.getWidth(), 0.0f, 0.0f);
        animation.setDuration(100);
        // With fillAfter false the view snaps back to its laid-out position when the animation
        // ends, so any lasting change such as hiding it has to be made in the listener.
        animation.setFillAfter(false);
        animation.setAnimationListener(listner);
        v.startAnimation(animation);
    }

    /**
     * Show animation from right to left
     *
     * @param v
     */
    public static void slideToLeft(View v, Animation.AnimationListener listner) {
        // Same as slideToRight but with a negative x delta, so the view travels its own width to
        // the left.
        TranslateAnimation animation = new TranslateAnimation(0.0f, -v.getWidth(), 0.0f, 0.0f);
        animation.setDuration(100);
        animation.setFillAfter(false);
        animation.setAnimationListener(listner);
        v.startAnimation(animation);
    }


    /**
     * returns progress dialog for configurator loading
     *
     * @param ctx
     * @return dialog for configurator loading
     */
    public static Dialog getProgressDialog(final Context ctx) {
        // The dialog comes back unshown and cannot be cancelled by Back or an outside touch, so
        // the caller must show it and dismiss it.
        Dialog loading = new Dialog(ctx);
        // requestWindowFeature must run before setContentView, or the framework throws.
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setCancelable(false);
        try {
            loading.setContentView(R.layout.new_loader_layout);
        } catch (Exception e) {
            // A failure to set the loader layout is rethrown unchecked instead of returning a
            // dialog without content.
            throw new RuntimeException(e);
        }
        // A transparent window background leaves only the loader layout visible, without the
        // default dialog frame.
        loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return loading;
    }

    public static String getDeviceInfo() {
        String manf = Build.MANUFACTURER;
        String model = Build.MODEL;
        String androidVersion = Build.VERSION.RELEASE;

        // Spaces become %20 so the string can sit in a URL; e.g. manufacturer "maker", model "A
        // 1", release "12" give "maker_A%201_12".
        return (manf + "_" + model + "_" + androidVersion).replace(" ", "%20");
    }

    public static boolean isTablet(Context context) {
        // The masked size bucket 4 is SCREENLAYOUT_SIZE_XLARGE. Large and xlarge layouts count as
        // tablet, while small and normal do not.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Method to do push up animation
     *
     * @param mContext
     */
    public static void pushUpActivity(Context mContext) {
        // The cast needs an Activity; an application or service context throws ClassCastException.
        // overridePendingTransition applies to the most recent startActivity or finish, so call
        // this right after one of them.
        Activity activity = (Activity) mContext;
        activity.overridePendingTransition(R.anim.push_up_in,
                R.anim.push_up_out);
    }

    /**
     * Method to do push down animation
     *
     * @param mContext
     */
    public static void pushDownActivity(Context mContext) {
        // Same contract as pushUpActivity, with the push-down animation pair.
        Activity activity = (Activity) mContext;
        activity.overridePendingTransition(R.anim.push_down_in,
                R.anim.push_down_out);
    }


    /**
     * Method to format price with currency as per configurator
     *
     * @param price
     * @return formatted price
     */
    public static String getPriceWithCurrency(String price) {
        Locale locale = new Locale("de", "DE");
        Context ctx = Core.getInstance().getCoreSetup().getAppContext();
        // The number style comes from comparing the price_format_new resource with "$ %1$s": an
        // exact match selects US style, anything else German style. E.g. "1234.5" becomes
        // "1,234.5" for US and "1.234,5" for German before it is inserted into the pattern.
        NumberFormat formatter = NumberFormat.getInstance(ctx.getResources().getString(R.string.price_format_new).equals("$ %1$s") ? new Locale("en", "US") : new Locale("de", "DE"));

        // Double.parseDouble expects a plain decimal string with a dot. A null or non-numeric
        // price throws out of this method.
        return String.format(ctx.getResources()
                .getString(R.string.price_format_new), formatter
                .format(Double.parseDouble(price)));
    }

    /**
     * Method to remove every occurrence of an element from the array
     *
     * @param articleMenu
     * @param element
     * @return array without the element, or the original array if it was absent
     */
    public static String[] removeElement(String[] articleMenu, String element) {
        // The first pass counts matches so the result can be sized exactly. equals is called on
        // each array element, so a null element throws, while a null element argument simply
        // matches nothing.
        int count = 0;
        for (String s : articleMenu) {
            if (s.equals(element)) {
                count++;
            }
        }

        if (count == 0) {
            // With no match the same array instance is returned, not a copy.
            return articleMenu;
        }

        // E.g. removing "a" from {"a","b","a"} gives count 2, a new length of 1 and the result
        // {"b"}. Kept elements stay in their original order.
        String[] newArr = new String[articleMenu.length - count];

        int index = 0;

        for (String s : articleMenu) {

            if (!s.equals(element)) {
                newArr[index] = s;
                index++;
            }
        }
        return newArr;
    }

    /**
     * Open the magazine in the PDF reader
     *
     * @param activity   activity for which issue need to be opened
     * @param magazineID id of magazine
     * @param magFolder  path of magazine file
     */
    public static void openMagazine(final Activity activity, long magazineID,
                                    String magFolder, String page) {

        // Hands the calling activity to the reader through a static before launch; the next open
        // call overwrites it.
        MuPDFActivity.context = activity;
        Log.d("mytag", "Magazine Folder: " + CoreConstant.getMagazineFolder());
        Log.d("EELCOOPEN", "opening pdf " + magFolder + magazineID + "/"
                + magazineID + ".pdf");
        try {
            // The path is magFolder + id + "/" + id + ".pdf", e.g. folder "/x/" and id 42 give
            // "/x/42/42.pdf". magFolder must end with a separator, since none is inserted before
            // the id.
            Uri uri = Uri.parse(magFolder + magazineID + "/" + magazineID
                    + ".pdf");

            Intent i = new Intent(activity, MuPDFActivity.class);
            i.putExtra("MAGAZINEID", magazineID);
            // The reader gets the issue's own folder as OVERLAYLIBRARY. HIDEMORE is fixed at true,
            // while ALLOWSPREAD and HIDEPINPOINTS are read from global configuration at call time.
            i.putExtra("OVERLAYLIBRARY", magFolder + magazineID + "/");
            i.putExtra("HIDEMORE", true);
            i.putExtra("ALLOWSPREAD",
                    CoreConstant.showSpreadByDefault);
            i.putExtra(
                    "HIDEPINPOINTS",
                    Core.getInstance().getCoreSetup()
                            .isPinpointHidden());
            i.putExtra("PAGE", page);
            i.setAction(Intent.ACTION_VIEW);
            i.setData(uri);

            // Launch failures are caught below and only logged, so the caller gets no signal that
            // the reader did not open.
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openMagazine: EXC:" + e);
        }

    }


    /**
     * Performs the same launch as openMagazine, plus a related issue's id, title and image under
     * *_RELATED keys and that issue's overlay folder. The related folder is built from
     * CoreConstant.getMagazineFolder(), not from magFolder, so the two differ if a caller passes
     * another folder.
     */
    public static void openMagazineWithRelatedEdition(final Activity activity, long magazineID,
                                                      String magFolder, String page,

                                                      long related_magazineID,
                                                      String related_mz_title,
                                                      String related_mz_image
    ) {

        MuPDFActivity.context = activity;
        Log.d("mytag", "Magazine Folder: " + CoreConstant.getMagazineFolder());
        Log.d("EELCOOPEN", "opening pdf " + magFolder + magazineID + "/"
                + magazineID + ".pdf");
        try {
            Uri uri = Uri.parse(magFolder + magazineID + "/" + magazineID
                    + ".pdf");

            Intent i = new Intent(activity, MuPDFActivity.class);
            Bundle relatedBundleDemp = new Bundle();
            i.putExtra("MAGAZINEID", magazineID);
            i.putExtra("OVERLAYLIBRARY", magFolder + magazineID + "/");
            i.putExtra("HIDEMORE", true);
            i.putExtra("ALLOWSPREAD",
                    CoreConstant.showSpreadByDefault);
            i.putExtra(
                    "HIDEPINPOINTS",
                    Core.getInstance().getCoreSetup()
                            .isPinpointHidden());
            i.putExtra("PAGE", page);
            relatedBundleDemp.putLong("MAGAZINEID_RELATED", related_magazineID);
            relatedBundleDemp.putString("MZ_TITLE_RELATED", related_mz_title);
            // BTN_TEXT_RELATED is put explicitly as null here, whereas openDemoMagazine passes the
            // button text.
            relatedBundleDemp.putString("BTN_TEXT_RELATED", null);
            relatedBundleDemp.putString("MZ_IMG_RELATED", related_mz_image);
            i.putExtra("OVERLAYLIBRARY_RELATED", CoreConstant.getMagazineFolder() + related_magazineID + "/");
            // putExtras merges the bundle's keys into the intent alongside the extras set one by
            // one.
            i.putExtras(relatedBundleDemp);
            i.setAction(Intent.ACTION_VIEW);
            i.setData(uri);

            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openMagazine: EXC:" + e);
        }

    }


    /**
     * Opens a preview file instead of the full issue. The data URI points at magFolder +
     * "preview_" + id + ".pdf" directly in the magazine folder, while OVERLAYLIBRARY still names
     * the per-issue subfolder. Reading starts at page "0", and the result returns to the
     * activity's onActivityResult under request code 3456.
     */
    public static void openDemoMagazine(Activity activity, long magazineID, String mz_title, String mz_image, String btn_text,
                                        long related_magazineID,
                                        String related_mz_title,
                                        String related_mz_image

    ) {
        String magFolder = CoreConstant.getMagazineFolder();
        Log.d("EELCOOPEN", "opening pdf " + magazineID + "/" + magazineID
                + ".pdf");
        Uri uri = Uri.parse(magFolder + "preview_" + magazineID + ".pdf");
        try {
            MuPDFActivity.context = activity;
            Intent i = new Intent(activity, MuPDFActivity.class);
            Bundle demoBundle = new Bundle();
            Bundle relatedBundleDemp = new Bundle();
            i.putExtra("MAGAZINEID", magazineID);
            i.putExtra("OVERLAYLIBRARY", magFolder + magazineID + "/");
            i.putExtra("HIDEMORE", true);
            i.putExtra("ALLOWSPREAD",
                    CoreConstant.showSpreadByDefault);
            i.putExtra(
                    "HIDEPINPOINTS",
                    Core.getInstance().getCoreSetup()
                            .isPinpointHidden());
            i.putExtra("PAGE", "0");
            demoBundle.putLong("MAGAZINEID", magazineID);
            demoBundle.putString("MZ_TITLE", mz_title);
            demoBundle.putString("BTN_TEXT", btn_text);
            demoBundle.putString("MZ_IMG", mz_image);
            // Forwards the global preview-last-page setting as it stands when this call runs.
            demoBundle.putBoolean("SHOW_DIALOG", CoreConstant.showPreViewLastpageDialog);

            relatedBundleDemp.putLong("MAGAZINEID_RELATED", related_magazineID);

            relatedBundleDemp.putString("MZ_TITLE_RELATED", related_mz_title);
            relatedBundleDemp.putString("BTN_TEXT_RELATED", btn_text);

            relatedBundleDemp.putString("MZ_IMG_RELATED", related_mz_image);

            i.putExtra("OVERLAYLIBRARY_RELATED", CoreConstant.getMagazineFolder() + related_magazineID + "/");
            i.putExtras(demoBundle);
            // Neither bundle shares a key with the other. demoBundle's MAGAZINEID overwrites the
            // extra set above with the same value.
            i.putExtras(relatedBundleDemp);


            i.setAction(Intent.ACTION_VIEW);
            i.setData(uri);

            activity.startActivityForResult(i, 3456);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openDemoMagazine: EXC:::" + e);
        }
    }


    public static void openArticle(final Context context, long magazineID,
                                   String magFolder, String page, String ePubFile) {

        try {
            // Unlike the other open methods, this one accepts any Context, and the static is set
            // inside the try.
            MuPDFActivity.context = context;
            Log.d("mytag", "opening Article " + magFolder + magazineID + "/"
                    + magazineID + ".pdf");
            Uri uri = Uri.parse(magFolder + magazineID + "/" + magazineID
                    + ".pdf");

            Intent i = new Intent(context, MuPDFActivity.class);
            i.putExtra("MAGAZINEID", magazineID);
            i.putExtra("OVERLAYLIBRARY",
                    magFolder + magazineID + "/");
            i.putExtra("HIDEMORE", true);
            i.putExtra("ALLOWSPREAD",
                    CoreConstant.showSpreadByDefault);
            i.putExtra(
                    "HIDEPINPOINTS",
                    Core.getInstance().getCoreSetup()
                            .isPinpointHidden());

            i.putExtra("PAGE", page);
            i.setAction(Intent.ACTION_VIEW);
            i.setData(uri);
            // Adds showArticleView and the ePub path on top of the same extras as openMagazine;
            // the reader interprets both.
            i.putExtra("showArticleView", true);
            i.putExtra("ePubpath", ePubFile);


            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openArticle: EXC:" + e);
        }

    }

    /**
     * Hide the keyboard
     *
     * @param context
     * @param topLinearLayout
     */
    public static void hideKeyboard(Context context,
                                    IBinder topLinearLayout) {

        // The IBinder must be a window token, as from View.getWindowToken(). The boolean result,
        // which says whether anything was hidden, is discarded.
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(topLinearLayout, 0);
    }

    public static String getCurrencySymbol() {

        Locale locale = new Locale("de", "DE");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        // The German locale is fixed, so the symbol is the euro sign whatever the device locale.
        return symbols.getCurrencySymbol();
    }

    /**
     * Resize bitmap to given size
     *
     * @param bitmap    image source
     * @param newHeight new height
     * @param newWidth  new width
     * @return resized bitmap
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Separate x and y factors do not keep the aspect ratio; e.g. 200x100 resized to width
        // 100, height 100 scales x by 0.5 and y by 1.0. Note that the parameters take height
        // before width.
        float scaleWidth = ((float) newWidth / originalWidth);
        float scaleHeight = ((float) newHeight / originalHeight);
        matrix.postScale(scaleWidth, scaleHeight);
        // With filter false, scaling uses no bilinear filtering, which is faster but can look
        // blockier.
        return Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight,
                matrix, false);
    }

    public static void setCurrentLanguage(Context ctx, int language) {

        // Mode 0 is MODE_PRIVATE. commit writes synchronously and blocks the calling thread until
        // the value is stored.
        SharedPreferences sp = ctx.getSharedPreferences(
                "Selected_Language", 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("language", language);
        edit.commit();
    }

    /**
     * get the current selected language option
     *
     * @param ctx
     * @return
     */
    public static int getCurrentLanguage(Context ctx) {

        SharedPreferences sp = ctx.getSharedPreferences(
                "Selected_Language", 0);
        // Returns 0 when nothing has been stored yet, so 0 acts as the default option.
        return sp.getInt("language", 0);
    }

    /**
     * Format the price according to the predefined format
     *
     * @param price
     * @param isBuytext true if we need to add buy text
     * @return
     */
    public static String formatPrice(double price, boolean isBuytext) {
        // String.format without a locale uses the device locale, so 3.5 becomes "3,50" on a German
        // device and "3.50" on an English one.
        String priceInternal = String.format("%.2f", price);
        return formatPrice(priceInternal, isBuytext);

    }

    /**
     * Format the price according to the predefined format
     *
     * @param price
     * @param isBuytext true if we need to add buy text
     * @return
     */
    public static String formatPrice(String price, boolean isBuytext) {
        Context ctx = Core.getInstance().getCoreSetup().getAppContext();
        // price_format receives the price and the currency_sign resource as its two arguments; the
        // pattern decides their order.
        String formattedPrice = String.format(ctx.getResources().getString(
                R.string.price_format), price, ctx.getResources().getString(R.string.currency_sign));
        Log.e("formatted_price", "== " + formattedPrice);
        if (isBuytext) {
            // The buy variant wraps the already formatted price inside price_format_buy.
            formattedPrice = String.format(ctx.getResources().getString(
                    R.string.price_format_buy), formattedPrice);
        }
        return formattedPrice;
    }

    public static Fragment getMyFavoritePagesFragment() {
        MyFavoritePagesFragment favFragment = new MyFavoritePagesFragment();
        Bundle datFromAccoutnBundle = new Bundle();
        // The fragment receives isFromAccount=true in its arguments.
        datFromAccoutnBundle.putBoolean("isFromAccount", true);
        favFragment.setArguments(datFromAccoutnBundle);
        return favFragment;
    }

    public static void replaceFragments(FragmentActivity context, Fragment fragment, int frament_container_id) {
        Log.d("mytag", "replaceFragment: ");

        FragmentManager manager = context.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // add rather than replace keeps the previous fragment in the container underneath.
        // Back-stacking under the class name lets Back remove the new fragment again. commit()
        // runs asynchronously and throws if it is called after the activity has saved its state.
        transaction.add(frament_container_id, fragment);

        transaction.addToBackStack(fragment.getClass().toString());
        transaction.commit();
    }


}

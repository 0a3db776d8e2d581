package com.jaldatix.storyboardKIWI;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.interfaces.ShowFullScreenView;
import com.ee.jaldatix.core.interfaces.UpdatePodcastUI;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.FacebookInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.GoogleInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.MicrosoftInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.MyOnboard_dialog;
import com.jaldatix.storyboardKIWI.fragments.Mylogin_dialog;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_dialog_listner;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.activity.InterstitialPDFActivity;
import nl.jaldatix.dto.AdDTO;

public class CoreKIWIActivity extends CoreChildActivity implements View.OnClickListener,
        Mylogin_dialog,
        Subscribe_dialog_listner, MyOnboard_dialog, FacebookInterfaceListener, MicrosoftInterfaceListener, GoogleInterfaceListener, UpdatePodcastUI, ShowFullScreenView {

    public static SPLib spLib;
    long user_id = 0L;
    public static BillingHelper billingHelper;
    public static BillingClient billingClient;
    public static MagazineDetailDto purchaseMagazineDTO;
    public static FrameLayout fl_full_screen;
    public static LinearLayout ll_podcast_player;

    public FrameLayout frame_containers, fl_frame_containers;
    LinearLayout layout_meer;
    boolean isDrawerOpen;
    public boolean isFullScreen;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("billing", "onSaveInstanceState: CoreKIWI ");
    }

    public static void showAdScreen(Context context, boolean showMultipleAds, AdDTO advert_data,
                                    List<AdDTO> advert_data_list) {
        try {

            Log.d("mytag", "showAdsPDF: ");
            // Writes a boolean under the preference key "false" before the ad screen opens.
            spLib.sharedpreferences.edit().putBoolean("false", true).apply();
            Intent intent = new Intent(context, InterstitialPDFActivity.class);
            Bundle bundle = new Bundle();
            // For multiple ads, no ad object is put in the bundle and advert_data_list is not
            // passed either, so the ad activity gets an empty bundle.
            if (!showMultipleAds) {
                bundle.putSerializable("AdObj", advert_data);
            }
            intent.putExtras(bundle);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onBackPressed() {
        try {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            Log.d("mytag", "onBackPressed: CoreKIWIActivity " + count);
            // Leaving full screen does not consume the back press, so the same press still goes on
            // to close the panel, the drawer or a back-stack entry below. Orientation is forced
            // back to portrait on every exit from full screen.
            if (isFullScreen) {
                hideFullScreen();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            boolean isleftdrop = false;
            // The drawer layout is held in a static field and may be null here. In that case it is
            // treated as closed and back goes straight to the panel or back-stack logic.
            if (NavController.mDrawerLayout != null) {
                isleftdrop = NavController.mDrawerLayout.isDrawerOpen(Gravity.LEFT);
                Log.d("mytag", "onBackPressed: CoreKIWIActivity Drawer R: " + NavController.mDrawerLayout.isDrawerOpen(Gravity.RIGHT));
                Log.d("mytag", "onBackPressed: CoreKIWIActivity Drawer L: " + NavController.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
            }


            // Back handling is layered: the overlay panel or the open left drawer is dismissed
            // first, and only when neither is showing does back pop the fragment stack or leave
            // the activity. If both are open, this press only closes the panel; the drawer stays
            // open for the next press.
            if ((layout_meer.getVisibility() == View.VISIBLE) || (isleftdrop)) {
                if (layout_meer.getVisibility() == View.VISIBLE) {
                    layout_meer.setVisibility(View.GONE);
                    frame_containers.setVisibility(View.GONE);
                    fl_frame_containers.setAlpha(1f);
                } else {
                    if (isleftdrop) {
                        NavController.mDrawerLayout.closeDrawer(Gravity.LEFT);
                    }
                }
            } else {
                // With zero back-stack entries, back would finish the activity. When
                // KIWIConstants.showAlertBeforeAppClosing is set, a non-cancelable confirm dialog
                // is shown first, and only the positive button finishes the activity.
                if (count == 0) {
                    if (KIWIConstants.showAlertBeforeAppClosing) {
                        new AlertDialog.Builder(CoreKIWIActivity.this)
                                .setMessage(getResources().getString(R.string.exit_app_dialog_title))
                                .setCancelable(false)
                                .setPositiveButton(
                                        getResources().getString(R.string.exit_app_dialog_confirm),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // if this button is clicked, close current activity
                                                CoreKIWIActivity.this.finish();
                                            }

                                        })
                                .setNegativeButton(getResources().getString(R.string.exit_app_dialog_cancel), null)
                                .show();
                    } else {
                        Log.d("mytag", "onBackPressed: CoreKIWIActivity Else ");
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            Log.d("mytag", "onBackPressed: Exc:" + e);
        }

    }



    private void getLocationPermission() {
        Log.d("mytag", "getLocationPermission: ");
        // Check Permissions Now
        if (ActivityCompat.checkSelfPermission(CoreKIWIActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // permission is not granted...
            ActivityCompat.requestPermissions(CoreKIWIActivity.this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 2009);
        } else {
            Log.d("mytag", "getLocationPermission: Permission Already Granted.. ");
        }
    }

    private void show_permission_message() {
        Log.d("route", "show_permission_message: ");
        String message = getResources().getString(R.string.permission_message_location);
        new AlertDialog.Builder(CoreKIWIActivity.this)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(
                        getResources().getString(R.string.ok_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getLocationPermission();
                            }
                        })
                .create()
                .show();
    }

    /**
     * The notification permission request uses code 2090, which onRequestPermissionsResult does
     * not handle, so the result is ignored. Any exception is rethrown as a RuntimeException.
     */
    private void getNotificationPermission() {
        try {
            Log.d("mytag", "getLocationPermission: ");
            // Check Permissions Now
            if (ActivityCompat.checkSelfPermission(CoreKIWIActivity.this,
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // permission is not granted...
                ActivityCompat.requestPermissions(CoreKIWIActivity.this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        2090);
            } else {
                Log.d("mytag", "getNotificationPermission: Permission Already Granted.. ");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("route", "onRequestPermissionsResult: CoreKIWI " + requestCode);
        // Only the location request code 2009 is handled, and both grant and denial are just
        // logged.
        switch (requestCode) {

            case 2009:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("mytag", "onRequestPermissionsResult: PERMISSION_GRANTED ");
                } else {
                    Log.d("mytag", "onRequestPermissionsResult: PERMISSION NOT GRANTED ");
                }
                break;
        }
    }



    /**
     * Starts a purchase of purchaseMagazineDTO, whose storeKitIdentifier is lower-cased and used
     * as the product id. Both purchaseMagazineDTO and billingClient are statics and must be set
     * before this is called.
     */
    public static void consumePurchase(final Activity context,
                                       PurchasesUpdatedListener listener) {
        if (billingClient.isReady()) {
            Log.d("billing", "consumePurchase: BillingClient Ready");
            billingHelper.initiatePurchases(context, billingClient, String.valueOf(purchaseMagazineDTO.storeKitIdentifier.toLowerCase()));
        } else {
            Log.d("billing", "consumePurchase: BillingClient Init");
            // Whenever the client is not ready, a new client is built with the given listener and
            // replaces the static one. Purchase updates then go to the listener from the call that
            // created the client.
            billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(listener).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The purchase starts only after setup reports OK. Any other result is shown
                    // as a toast with the debug message, and the purchase is not retried.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready.
                        billingHelper.initiatePurchases(context, billingClient, String.valueOf(purchaseMagazineDTO.storeKitIdentifier.toLowerCase()));
                    } else {
                        Toast.makeText(context, "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                // A disconnect is only logged. The next call finds isReady() false and builds a
                // new client.
                @Override
                public void onBillingServiceDisconnected() {
                    // Try to restart the connection on the next request to
                    // Google Play by calling the startConnection() method.
                    Log.d("billing", "onBillingServiceDisconnected: Consume:");
                }
            });
        }
    }


    /**
     * Returns the display cutout's safe insets, packed into a Rect as left, top, right and bottom
     * inset sizes rather than as coordinates. For example, a 90 px notch on top gives (0, 90, 0,
     * 0).
     */
    public static Rect getSafeArea(Activity activity) {
        Rect rect = new Rect();
        // The cutout API exists only from Android P. On older versions, and whenever insets or the
        // cutout are missing, an all-zero Rect is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return rect;
        }

        View rootView = activity.getWindow().getDecorView();
        WindowInsets windowInsets = rootView.getRootWindowInsets();

        // Root insets are null until the decor view is attached to a window, so calls made too
        // early in the lifecycle get zeros.
        if (windowInsets == null) {
            return rect;
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();

        if (displayCutout != null) {
            rect.set(
                    displayCutout.getSafeInsetLeft(),
                    displayCutout.getSafeInsetTop(),
                    displayCutout.getSafeInsetRight(),
                    displayCutout.getSafeInsetBottom());
            Log.d("mytag", "getSafeArea: safeInsetRect::" + rect);
        } else {
            Log.d("mytag", "getSafeArea: displayCutout NULL::");
        }

        return rect;
    }


    public interface MagazineDetailFragmentKIWIOnLogoutDoneCallBack {
        void logoutSuccessFull();
    }

    public interface MagazineDetailFragmentKIWIOnLoginDoneCallBack {
        void loginSuccessFull();
    }


    /**
     * Logs a "Home Screen" screen-view event off the main thread and returns the analytics
     * instance id, or null if analytics is unavailable or fails.
     */
    private final class FirebaseScreenTrack extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(final Void... voids) {
            try {
                FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(CoreKIWIActivity.this);
                if (firebaseAnalytics != null) {
                    // A user_id of 0 means no known user, so no user id is set on analytics.
                    if (user_id != 0) {
                        firebaseAnalytics.setUserId(String.valueOf(user_id));
                        Log.d("mytag", "recordScreenView: USer id: " + user_id);
                    }
                    Log.d("mytag", "recordScreenView: " + firebaseAnalytics.getFirebaseInstanceId());
                    final Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Home Screen");
                    // getClass() here is the inner task class, so the simple name sent is the
                    // task's class name, not the activity's.
                    bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
                    return firebaseAnalytics.getFirebaseInstanceId();
                } else {
                    Log.d("mytag", "recordScreenView: NULL");
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "RecordScreen doInBackground: EXC: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String id) {
            Log.d("mytag", "onPostExecute: ID:: " + id);
        }
    }


    @Override
    public void showPodcastPlayer(View view) {
        Log.d("mytag", "showPodcastPlayer: view");
        ll_podcast_player.setVisibility(View.VISIBLE);
        // Each call adds another child without removing earlier ones. Call removeAllPodcastViews
        // first to replace the player.
        ll_podcast_player.addView(view);
    }


    @Override
    public void showPodcastPlayer() {
        Log.d("mytag", "showPodcastPlayer: ");
        ll_podcast_player.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeAllPodcastViews() {
        Log.d("mytag", "removeAllPodcastViews: ");
        ll_podcast_player.removeAllViews();
    }

    @Override
    public void closePodcast() {
        Log.d("mytag", "closePodcast: ");
        // Closing only hides the container; its child views stay attached.
        ll_podcast_player.setVisibility(View.GONE);
    }

    /**
     * Sets the flag that onBackPressed checks to leave full screen.
     */
    @Override
    public void showFullScreen(View view) {
        fl_full_screen.setVisibility(View.VISIBLE);
        fl_full_screen.addView(view);
        isFullScreen = true;
    }

    @Override
    public void hideFullScreen() {
        Log.d("mytag", "hideFullScreen: ");
        // Hiding keeps the added view inside fl_full_screen, so later showFullScreen calls stack
        // more children.
        fl_full_screen.setVisibility(View.GONE);
        isFullScreen = false;
    }

    public void closeLeftDrawer() {
        try {
            // Check if the left drawer is open
            isDrawerOpen = NavController.mDrawerLayout.isDrawerOpen(Gravity.LEFT);
            if (isDrawerOpen) {
                NavController.mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        } catch (Exception e) {
            Log.d("mytag", "CoreKIWIActivity:closeLeftDrawer" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("mytag", "onDestroy: CoreKIWI ");
    }

}

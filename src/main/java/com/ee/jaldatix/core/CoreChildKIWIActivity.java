/*
 * Hosts a single-container Android screen for the core library. On create it reads the shared Core
 * singleton's setup and runs onSetup if setup is not yet marked complete. It starts category
 * loading when none are cached, and on a first setup it registers for push notifications and loads
 * side-menu items before inflating its layout. Fragments are swapped into the core_container_fl
 * frame with back-stack entries, and back handling first lets a visible fragment pop its own child
 * stack. Menu, post-create, configuration and navigation-click callbacks go to the Core's
 * NavController, so they rely on mCore having been set in onCreate.
 */
package com.ee.jaldatix.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.pushnotification.PushController;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmcore.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class CoreChildKIWIActivity extends CoreActivity
        implements AdapterView.OnItemClickListener, OnExpansionClickListener {
    private final int RC_REQUEST = 10001;
    /**
     * Static, so it is shared by every instance; when false, onCreateOptionsMenu and
     * onPrepareOptionsMenu return false and no menu is shown.
     */
    public static boolean loadActionbar = true;
    private Core mCore;
    private CoreSetup mCoreSetup;
    /**
     * Assigned only from onSetup's return in onCreate; it gates push registration and the
     * side-menu load.
     */
    private boolean isFirstSetup = false;
    /**
     * Static, so a value written by setLastSelectedTab is seen by all instances and outlives a
     * recreated activity within the same process.
     */
    public static int lastSelectedTab = 0;
    private OnPurchaseFinishListener purchaseListener;
    BillingHelper billingHelper;
    private SubscriptionDto magazineSubscription;
    private MagazineDetailDto purchaseMagazineDTO;
    public static final int MAGAZINE_PURCHASED = 0;
    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_ALREADY_OWNED = 7;

    /**
     * Setup application. Here we can setup specific layouts and handlers which customise the
     * functionality of NMcore.
     *
     * @param coreSetup Core setup instance.
     *
     * @return Whether this launch is treated as the first setup.
     */
    public boolean onSetup(CoreSetup coreSetup) {
        // The setup object comes from the Core singleton, so marking it completed here keeps later
        // onCreate calls in the process from running this block again.
        if (!coreSetup.isSetupCompleted()) {


            // Set layout which should be used in screens which do not have dedicated layout specified.
            coreSetup.setLayout(1,
                    R.layout.default_screen,
                    1);

            // No side menu loader by default
            coreSetup.setOnLoadNavMenusListner(null);

            coreSetup.setSetupCompleted(true);
            // Both paths return false, so onCreate in this class never takes its first-setup
            // branch unless a subclass overrides this method.
            return false;
        }

        return false;
    }

    /**
     * Resource id of the frame that setFragmentLayout replaces and that onClickActionBarItem
     * passes to the layout update listener.
     */
    public int getContentLayout() {
        return R.id.core_container_fl;
    }

    public int getTabContentLayout() {
        // Framework tab content id, used as the target container for screens that navigate with
        // tabs.
        return android.R.id.tabcontent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mCore must be assigned here, before any menu, post-create or navigation callback, since
        // each of those dereferences it.
        mCore = Core.getInstance();
        mCoreSetup = mCore.getCoreSetup();

        // Run setup only if it was not performed already
        if (!mCoreSetup.isSetupCompleted()) {
            isFirstSetup = onSetup(mCoreSetup);
        }
        Log.d("INFO", CoreConstant.getMagazineFolder() + " isFirstSetup ? " + isFirstSetup + " isNotification ? " + Core.getInstance().getCoreSetup().isNotification());

        // Category loading is triggered only when the cached array is empty, so a second activity
        // in the same process does not reload them.
        if (CoreConstant.categories.length == 0) {
            MagazineFilter.startLoadingCategories();
        }


        if (isFirstSetup) {
            // Only execute initialisation code if this is first setup

            if (Core.getInstance().getCoreSetup().isNotification()) {
                String applicationID = Core.getInstance().getCoreSetup().getPushNotificationAppID();
                PushController pushController = new PushController(this);
                pushController.setSenderID(Core.getInstance().getCoreSetup().getPushNotificationProjectID());
                // Integer.parseInt throws NumberFormatException if the configured app ID is not a
                // decimal integer, and nothing here catches it, so onCreate would fail.
                pushController.setServerURL(CoreApiConstants.getDeviceRegistrationUrl(this, Integer.parseInt(applicationID), CommonUtility.getDeviceInfo()));
                pushController.setAppID(applicationID);
                // Sender ID, server URL and app ID are all set on the controller before
                // registerWithServer is called.
                pushController.registerWithServer();
            }
            if (CoreConstant.ShowLeftMenu) {
                updateNav();
            }
        }
        // The layout is inflated only after setup and push registration, so nothing above may
        // depend on views from it.
        setContentView(R.layout.activity_core_story1);
        initView();
    }


    private void initView() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 200: {
                Toast.makeText(this, "permissions! " + grantResults.length, Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The flag is raised on every back press, including presses that only pop a child
        // fragment.
        CoreConstant.backFinishApp = true;
        // Let a visible fragment pop its own child back stack first
        List<Fragment> childFrags = getSupportFragmentManager().getFragments();
        if (childFrags != null && childFrags.size() > 0) {
            // Only the first visible fragment that has child back-stack entries is popped, and the
            // press is consumed there, leaving the activity's own stack untouched.
            for (Fragment fragment : childFrags) {
                if (fragment != null && fragment.isVisible()) {
                    FragmentManager childFragment = fragment.getChildFragmentManager();
                    if (childFragment.getBackStackEntryCount() > 0) {
                        childFragment.popBackStack();
                        return;
                    }
                }
            }
        }
        // Reached only when no visible fragment had child entries, so the default handling pops
        // the activity's back stack or finishes.
        super.onBackPressed();
    }

    /**
     * Builds a tab header with the given title and the app icon; inflating with a null parent
     * means the root's layout params from the XML are not applied.
     */
    private View gettabview(String tabtitle) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);
        TextView textView = (TextView) inflate.findViewById(R.id.textView);
        textView.setText(tabtitle);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imageView);
        imageView.setImageResource(R.drawable.app_icon);
        return inflate;
    }

    // Function used to set fragment layout
    public void setFragmentLayout(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace removes whatever fragment is in the frame, and addToBackStack(null) lets a back
        // press or popFragment bring it back.
        transaction.replace(R.id.core_container_fl, fragment);
        transaction.addToBackStack(null);
        // commit is asynchronous and throws IllegalStateException if called after the activity has
        // saved its state.
        transaction.commit();
    }

    // public function to allow manual pop
    public void popFragment() {
        // Pops the top entry added to the back stack by setFragmentLayout.
        getSupportFragmentManager().popBackStack();
    }


    public void updateNav() {
        CoreSetup setup = mCore.getCoreSetup();
        // Menus are loaded only when a loader is registered and the nav controller has options;
        // onSetup in this class sets the loader to null, so nothing loads unless it is set
        // elsewhere.
        if (setup != null
                && setup.getOnLoadNavMenusListner() != null
                && mCore != null
                && mCore.getNavController().getNavigationOptions() != null) {
            setup.getOnLoadNavMenusListner().loadMenuItems(this, mCore.getNavController().getNavigationOptions());
        }
    }


    /**
     * Uses reflection to set the delegate's mHasActionBar field to true; any lookup or access
     * failure is printed and ignored, leaving the action bar state unchanged.
     */
    private void requestFeature() {
        try {
            Field fieldDelegate = AppCompatActivity.class.getDeclaredField("mImpl");
            fieldDelegate.setAccessible(true);
            Object delegate = fieldDelegate.get(this);

            Field fieldHasActionBar =
                    Class.forName("android.support.v7.app.ActionBarActivityDelegate").getDeclaredField("mHasActionBar");
            fieldHasActionBar.setAccessible(true);
            fieldHasActionBar.setBoolean(delegate, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (loadActionbar) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main, menu);
            return super.onCreateOptionsMenu(menu);
        } else
            return false;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (loadActionbar) {
            // The nav controller adjusts the menu before the default preparation runs.
            mCore.getNavController().onPrepareOptionsMenu(menu);
            return super.onPrepareOptionsMenu(menu);
        } else
            return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null result means the nav controller did not handle the item, so the default handling
        // decides; a non-null result is returned as given.
        Boolean value = mCore.getNavController().onOptionsItemSelected(item);
        if (value != null)
            return value.booleanValue();
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NavController navController = mCore.getNavController();
        super.onPostCreate(savedInstanceState);
        // The controller is notified only after the superclass has finished its own post-create
        // work.
        navController.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NavController navController = mCore.getNavController();
        super.onConfigurationChanged(newConfig);
        navController.onConfigurationChanged(newConfig);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A list click here only closes the drawer; it does not navigate.
        NavController navController = mCore.getNavController();
        navController.hideDrawer();
    }

    @Override
    public void onNavClicked(HashMap<String, List<NavMenuDao>> groupEntry, String parent, int groupPosition, int childPosition, NavMenuDao item) {
        NavController navController = mCore.getNavController();
        navController.hideDrawer();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void onClickActionBarItem(View view) {
        // The clicked view's tag string becomes the screen tag; a view with no tag makes toString
        // throw NullPointerException.
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(CoreChildKIWIActivity.this, R.id.core_container_fl, view.getTag().toString());
    }

    public void setLastSelectedTab(int lastTabPos) {
        // Writes the static field, so the value is shared by all instances.
        this.lastSelectedTab = lastTabPos;
    }
}

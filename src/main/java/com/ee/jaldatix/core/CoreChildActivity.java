/*
 * Hosts the app's main screen on top of the shared Core singleton and its CoreSetup. Creation
 * applies default setup once, may register for push and load the nav menu, picks a content layout
 * and builds a tab per fragment class from the setup. The selected tab lives in a static field:
 * each tab change saves it and each resume restores it. Each resume also rebuilds the drawer and
 * may relaunch the activity for an intent that carries content extras. Purchases go through a Play
 * Billing client held in a static field, and BillingHelper starts the flow once the client
 * connects.
 */
package com.ee.jaldatix.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.fragments.TabFragment;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.pushnotification.PushController;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.MusicService;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class CoreChildActivity extends CoreActivity implements AdapterView.OnItemClickListener, OnExpansionClickListener {

    /**
     * When false, onCreateOptionsMenu and onPrepareOptionsMenu both return false, so no options
     * menu is shown; being static, it applies to every instance.
     */
    public static boolean loadActionbar = true;
    /**
     * Static, so it outlives the activity: onTabChanged writes it and onResume passes it to
     * switchTab, so a recreated instance reopens the last tab.
     */
    public static int lastSelectedTab = 0;
    private final int RC_REQUEST = 10001;
    private FragmentTabHost tabHost;
    /**
     * Holds onSetup's return value; it stays false whenever setup was already completed, because
     * onSetup is then not called.
     */
    private boolean isFirstSetup;
    private CoreSetup mCoreSetup;
    private Core mCore;
    /**
     * Static and replaced on every initBillingClient call; launchSubscriptionFlow passes whatever
     * instance is current, so it relies on an earlier purchase flow having built one.
     */
    public static BillingClient billingClient = null;
    private PurchasesUpdatedListener purchaseListener;
    /**
     * Read inside the billing callbacks for the store identifier, so it must be set before
     * initBillingClient runs; launchSubscriptionFlow clears it.
     */
    private MagazineDetailDto purchaseMagazineDTO;
    BillingHelper billingHelper;
    private SubscriptionDto magazineSubscription;
    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_ALREADY_OWNED = 7;
    public static final int MAGAZINE_PURCHASED = 0;

    /**
     * Initialize setup ie default layout and navigation menu listener
     *
     * @param coreSetup Core setup instance
     */
    public boolean onSetup(CoreSetup coreSetup) {
        try {


            // The completed flag makes the defaults apply once per CoreSetup, not on every
            // activity creation.
            if (!coreSetup.isSetupCompleted()) {

                // Set Layout for tabs
                coreSetup.setLayout(
                        1,
                        R.layout.default_screen,
                        1);

                // With a null listener, updateNav finds nothing to call and loads no menu items
                // until some other code sets a listener.
                coreSetup.setOnLoadNavMenusListner(null);

                coreSetup.setSetupCompleted(true);
            }

        } catch (Exception e) {
            // Exceptions are logged and swallowed; if one happens before the flag is set, setup is
            // tried again on the next create.
            e.printStackTrace();

            Log.d("mytag", "onSetup: EXCC::" + e);
        }
        // Returns false on every path, and onCreate stores this in isFirstSetup, so the push and
        // nav block in onCreate runs only when an override returns true.
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("CoreChild", "OnCreate");
        // Core is a singleton, so the setup read here is the same object other screens see and
        // change.
        mCore = Core.getInstance();
        mCoreSetup = mCore.getCoreSetup();

        billingHelper = new BillingHelper();

        // onSetup is only asked when setup is still incomplete; otherwise isFirstSetup keeps its
        // default false.
        if (!mCoreSetup.isSetupCompleted()) {

            isFirstSetup = this.onSetup(mCoreSetup);
        }


        Log.d("INFO", CoreConstant.getMagazineFolder() + " isFirstSetup ? " + isFirstSetup + " isNotification ? " + Core.getInstance().getCoreSetup().isNotification());

        // Categories start loading only while the constant array is empty, so later creates skip
        // the load.
        if (CoreConstant.categories.length == 0) {
           MagazineFilter.startLoadingCategories();
        }

        if (isFirstSetup) {

            // Registration needs both the notification setting and a network connection; without
            // either, nothing is registered this launch.
            if (Core.getInstance().getCoreSetup().isNotification() && InternetUtility.isInternetAvailable(this)) {
                // Register device for push notifications
                String appID = Core.getInstance().getCoreSetup().getPushNotificationAppID();

                PushController pushController = new PushController(this);
                pushController.setSenderID(Core.getInstance().getCoreSetup().getPushNotificationProjectID());

                // The app ID must be a decimal integer string, because it is parsed here to build
                // the registration URL.
                pushController.setServerURL(CoreApiConstants.getDeviceRegistrationUrl(this,
                        Integer.parseInt(appID),
                        CommonUtility.getDeviceInfo()));

                pushController.setAppID(appID);

                //register with server
                pushController.registerWithServer();

            }


            // Setup Navigation menu if navigation is enabled in Setup
            if (CoreConstant.ShowLeftMenu) {
                this.updateNav();
            }


        }

        String app_name = mCoreSetup.getCurrentAppName();
        Log.e("here", "app_name" + app_name);
        // An app name containing the marker string gets the alternate layout and a fixed status
        // bar colour; all other names get the default layout.
        if (app_name.contains("Schietsport")) {

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#b9b9b9"));
            setContentView(R.layout.activity_core1);

        } else {
            setContentView(R.layout.activity_core);
        }

        // Runs after either branch, so the status bar colour ends up taken from the actionbar_bg
        // resource in both cases.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.actionbar_bg));

        // Must follow setContentView, because initView looks up views that exist only once a
        // layout is set.
        initView();

    }

    @Override
    public void onBackPressed() {

        Log.d("mytag", "onBackPressed: CoreChildActivity:");
        // Set on every back press, including those consumed below by a child pop.
        CoreConstant.backFinishApp = true;
        List<Fragment> fragmentList = this.getSupportFragmentManager().getFragments();

        if (fragmentList != null && fragmentList.size() > 0) {
            // The first visible fragment with a non-empty child back stack has one entry popped
            // and the press ends there; e.g. a tab with two child entries needs two presses before
            // the default handling.
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isVisible()) {
                    FragmentManager childFm = fragment.getChildFragmentManager();
                    if (childFm.getBackStackEntryCount() > 0) {
                        childFm.popBackStack();
                        return;
                    }
                }
            }
        }

        // Reached when no visible fragment has child back-stack entries, including when the
        // fragment list is empty.
        super.onBackPressed();
    }

    /**
     * Initialize app views
     */
    private void initView() {
        // Declared outside the try so the visibility block at the end of initView can use it.
        FrameLayout contentLayout = null;
        try {
            contentLayout = (FrameLayout) findViewById(R.id.core_container_fl);
            tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
            final LinearLayout leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);

            final ImageView overlayiv = (ImageView) findViewById(R.id.overlay_iv);
            final LinearLayout overlayiv_bg = (LinearLayout) findViewById(R.id.overlay_iv_bg);
            boolean istimeFirst = SharedPreferenceManager.getIsFirstTime(this);

            boolean isTablet = CommonUtility.isTablet(this);

            // The overlay shows only when enabled, not yet shown before, and either on a tablet or
            // allowed on small devices; e.g. a phone with showOverlayForSmallDevice false never
            // sees it.
            if ((isTablet || CoreConstant.showOverlayForSmallDevice) && (CoreConstant.isOverlayScreenEnabled && !istimeFirst))
            {
                overlayiv.setVisibility(View.VISIBLE);
                overlayiv_bg.setVisibility(View.VISIBLE);
                boolean isnet = InternetUtility.isInternetAvailable(Core.getInstance().getCoreSetup().getAppContext());
                // The remote image is used only with a connection and when local mode is off;
                // otherwise the bundled drawable is set as background.
                if (isnet && !CoreConstant.Overlay_ShowLocally) {

                    String ourl = CoreConstant.OverlayUrl;

                    // Phones switch to the phone URL only when it is non-empty; tablets always use
                    // the general URL.
                    if (!isTablet && !CoreConstant.OverlayUrlPhone.isEmpty()) {
                        ourl = CoreConstant.OverlayUrlPhone;
                    }

                    CustomImageDownload imageDownload = new CustomImageDownload();
                    imageDownload.Download(ourl, isnet, new AsyncBitmapCallback() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            // A null bitmap from a failed download leaves the image view
                            // unchanged.
                            if (bitmap != null) {
                                overlayiv.setImageBitmap(bitmap);
                            }
                        }
                    });

                } else {
                    overlayiv.setBackgroundResource(R.drawable.overlay_bg);
                }
                // Marks the overlay as shown before the download finishes, so the next launch
                // skips it whether or not the image loaded.
                SharedPreferenceManager.setIsFirstTime(Core.getInstance().getCoreSetup().getAppContext());
            }

            // Tapping the overlay hides both it and its background; the listener is attached even
            // when the overlay stays hidden.
            overlayiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    overlayiv.setVisibility(View.GONE);
                    overlayiv_bg.setVisibility(View.GONE);
                }
            });

            // Hide navigation/drawer if disabled in setup

            if (!CoreConstant.ShowLeftMenu) {
                leftDrawer.setVisibility(View.GONE);
            } else {
                leftDrawer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // FragmentTabHost must be set up with a fragment manager and content container before
            // any addTab call.
            tabHost.setup(this, getSupportFragmentManager(), getTabContentLayout());
            final String[] tabTitles;
            final String[] tabTags;
            // Titles and tags are read by the same index as the fragment class, so each array
            // needs at least as many entries as there are classes; an index that fails throws
            // inside the per-tab try and only that tab is skipped.
            if (CommonUtility.isTablet(this)) {

                tabTitles = getResources().getStringArray(R.array.bottom_tab_titles);
                tabTags = getResources().getStringArray(R.array.tab_title_tags);

            } else {

                tabTitles = getResources().getStringArray(R.array.bottom_tab_titles_phone);
                tabTags = getResources().getStringArray(R.array.tab_title_tags_phone);

            }
            Class tabClass;


            // No tabs are added when the setup has no fragment classes or an empty array.
            if (mCoreSetup.getTabLauncherFragmentClass() != null && mCoreSetup.getTabLauncherFragmentClass().length > 0) {
                final int length = mCoreSetup.getTabLauncherFragmentClass().length;

                for (int i = 0; i < length; i++) {


                    try {
                        // TabFragment is used as the fallback class if the array is gone by the
                        // time it is read.
                        if (mCoreSetup.getTabLauncherFragmentClass() != null) {
                            tabClass = mCoreSetup.getTabLauncherFragmentClass()[i];
                        } else {
                            tabClass = TabFragment.class;
                        }

                        // The tag given here is the tabId later passed to onTabChanged.
                        tabHost.addTab(tabHost.newTabSpec(tabTags[i]).setIndicator(tabTitles[i], null),
                                tabClass, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "initView: tabHost EXC:: " + e);
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "initView: CoreChild: EX: " + e);
        }

        try {
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    try {
                        // The listener and the save share one try, so if the layout listener
                        // throws, lastSelectedTab keeps its old value.
                        mCoreSetup.getLayoutUpdateListner().onLayoutUpdateListner(CoreChildActivity.this, getTabContentLayout(), tabId);
                        lastSelectedTab = tabHost.getCurrentTab();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Exactly one of the tab host and the plain content frame is visible, depending on
            // whether tabs are enabled in setup.
            if (mCoreSetup.isNavigationOptionsTabEnabled()) {
                tabHost.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else {

                contentLayout.setVisibility(View.VISIBLE);
                tabHost.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switch to the input position tab
     *
     * @param index tab index
     */
    public void switchTab(int index) {
        // TabHost ignores indices outside the added tabs, so restoring tab 0 with no tabs does
        // nothing.
        tabHost.setCurrentTab(index);
    }

    public int getCurrentTab() {
        return tabHost.getCurrentTab();
    }

    /**
     * Register device to register id on Store URL
     *
     * @param url registration URL
     */

    public void registerDeviceToStore(String url) {
        Log.e("resister", "=== " + url);

        // Fetches the URL asynchronously; the returned text is not read, and completion is only
        // used to log in again when a user is stored.
        CommonAsyncTask task =
                new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        if (SharedPreferenceManager.loggedIn(CoreChildActivity.this)) {
                            // The first two entries of the stored credentials go into the login
                            // URL, together with the store key and device ID.
                            String[] loginDetail = SharedPreferenceManager.getCredentails(
                                    Core.getInstance().getCoreSetup().getAppContext());
                            CommonUtility.showLog(loginDetail[0] + "... " + loginDetail[1]);
                            String serverUrl =
                                    CoreApiConstants.getLoginURL(
                                            Core
                                                    .getInstance()
                                                    .getCoreSetup()
                                                    .getVariableStoreMainKey(), CoreApiConstants.getDeviceId(CoreChildActivity.this), loginDetail[0], loginDetail[1]);

                            // The login callback is empty, so the result of this login is not
                            // handled here.
                            Subscription.login(serverUrl, new Subscription.OnLoggedInListener() {
                                @Override
                                public void onLoggedIn(LoginDto loginDto) {

                                }
                            });


                        }


                    }
                });

        task.execute();
    }

    /**
     * Add fragment to container
     *
     * @param fragment fragment to show
     */
    public void setFragmentLayout(Fragment fragment) {
        // Replaces whatever is in the core container and records the change on the back stack, so
        // popFragment or back brings the previous fragment back.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.core_container_fl, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Remove fragment to container
     */
    public void popFragment() {
        // Pops the top back-stack entry, which is the one added by setFragmentLayout.
        getSupportFragmentManager().popBackStack();
    }

    /**
     * @return content layout id
     */
    public int getContentLayout() {
        // Same container ID that setFragmentLayout replaces into.
        return R.id.core_container_fl;
    }

    /**
     * Update navigation menu
     */
    public void updateNav() {
        CoreSetup coreSetup = mCore.getCoreSetup();
        // Does nothing when no menu listener is set, which is the state onSetup leaves.
        if (coreSetup != null && coreSetup.getOnLoadNavMenusListner() != null) {
            if (mCore != null && mCore.getNavController().getNavigationOptions() != null) {
                coreSetup.getOnLoadNavMenusListner().loadMenuItems(
                        this, mCore.getNavController().getNavigationOptions());
            }
        }
    }

    private void requestFeature() {
        try {
            Field mImplField =
                    AppCompatActivity.class.getDeclaredField("mImpl");
            mImplField.setAccessible(true);
            Object mImpl = mImplField.get(this);
            Field mHasActionBarField =
                    Class.forName("android.support.v7.app.ActionBarActivityDelegate")
                            .getDeclaredField("mHasActionBar");
            mHasActionBarField.setAccessible(true);
            mHasActionBarField.setBoolean(mImpl, true);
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

    private boolean musicBound = false;
    private MusicService musicSrv;
    /**
     * Stopped in onDestroy when set.
     */
    private Intent musicIntent;
    private ImageView musicButton;

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Restores the tab saved in the static field before any relaunch check runs.
            switchTab(lastSelectedTab);
            Log.e("mytag", "onResume CoreChild");

            if (getIntent() != null) {
                Log.d("mytag", "onResume: CoreChild getIntent()......");
                // An intent carrying editionId or articleId relaunches the same intent and
                // finishes this instance. The relaunched intent is marked, so the new instance
                // keeps the extras but does not relaunch again.
                if ((getIntent().hasExtra("editionId") || getIntent().hasExtra("articleId"))
                        && !getIntent().getBooleanExtra("relaunched", false)) {
                    Log.d("mytag", "onResume: CoreChild getIntent() with notification......");


                    getIntent().putExtra("relaunched", true);
                    this.startActivity(getIntent());
                    this.finish();

                } else {
                    Log.d("mytag", "onResume: CoreChild getIntent() editionId not found......");
                }
            } else {
                Log.d("mytag", "onResume: CoreChild getIntent() NULL......");
            }


            // Update dynamically loaded navigation instance on resume
            NavController controller;
            // The drawer is rebuilt on every resume, with this activity as context, item-click
            // listener and expansion listener.
            if (mCore != null && (controller = mCore.getNavController()) != null) {
                controller.createNavigationDrawer(this, this, this);
            } else {

                if (mCore == null)
                    Log.e("mytag", "onResume mCore null..");
                else
                    Log.e("mytag", "onResume nav null..");

            }

            // Set on every resume, whatever happened in the intent and drawer steps above.
            CoreConstant.reloadEditions = true;

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onResume: CoreChild EXC:" + e);
        }
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the main menu only when the action bar is enabled; returning false keeps the
        // menu hidden.
        if (loadActionbar) {
            getMenuInflater().inflate(R.menu.main, menu);
            return super.onCreateOptionsMenu(menu);
        } else {
            return false;
        }
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        if (loadActionbar) {
            // The nav controller adjusts the menu items before the default preparation runs.
            mCore.getNavController().onPrepareOptionsMenu(menu);
            return super.onPrepareOptionsMenu(menu);
        } else {
            return false;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // The controller returns a Boolean: null means it did not handle the item and the default
        // handling runs; otherwise its value is returned as the result.
        Boolean result = mCore.getNavController().onOptionsItemSelected(item);
        if (result != null) {
            return result.booleanValue();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The controller gets the post-create call only after the superclass has finished its own.
        NavController navController = mCore.getNavController();
        super.onPostCreate(savedInstanceState);
        navController.onPostCreate(savedInstanceState);
    }


    /**
     * Chnage in configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Same order as onPostCreate: the superclass updates first, then the controller gets the
        // new configuration.
        NavController navController = mCore.getNavController();
        super.onConfigurationChanged(newConfig);
        navController.onConfigurationChanged(newConfig);
    }

    /**
     * Invoke callback when item selected by user in NavigationDrawer
     */
    @Override
    public void onItemClick(AdapterView<?> src, View itemView, int position, long id) {
        // Only closes the drawer; the clicked position and id are not used here.
        NavController navController = mCore.getNavController();
        Log.d("mytag", "onItemClick: NAV:");
        navController.hideDrawer();
    }


    /**
     * Invoke callback when item is selected in ExpandableListView
     */
    @Override
    public void onNavClicked(HashMap<String, List<NavMenuDao>> _listDataChild, String navTitle,
                             int groupPosition, int childPosition, NavMenuDao mMenuDao) {
        Log.d("mytag", "onNavClicked: NAV:");
        // Like onItemClick, only closes the drawer; the group, child and menu entry are not used
        // here.
        mCore.getNavController().hideDrawer();

    }

    public void launchPurchaseFlow(MagazineDetailDto magazineDetails, PurchasesUpdatedListener listener) {
        // The listener and item are stored first, because the billing callbacks read the item's
        // identifier.
        this.purchaseListener = listener;
        this.purchaseMagazineDTO = magazineDetails;

        initBillingClient(listener);
        // The product ID is the item's storeKitIdentifier in lower case.
        billingHelper.initiatePurchases(this, billingClient, String.valueOf(purchaseMagazineDTO.storeKitIdentifier.toLowerCase()));
        Log.d("billing", "launchPurchaseFlow: CoreChildActivity");
    }

    private void initBillingClient(PurchasesUpdatedListener listener) {

        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(listener)
                .build();
        if (billingClient.isReady()) {

            Log.d("billing", "initBillingClient: Ready CoreChildActivity ");
            billingHelper.initiatePurchases(this, billingClient, String.valueOf(purchaseMagazineDTO.storeKitIdentifier.toLowerCase()));

        } else {
            // Builds a client with the same listener and pending-purchase support, then connects;
            // the purchase starts only after setup reports OK.
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(listener).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        billingHelper.initiatePurchases(CoreChildActivity.this, billingClient, String.valueOf(purchaseMagazineDTO.storeKitIdentifier.toLowerCase()));
                    } else {
                        // Any non-OK setup result shows its debug message in a short toast and
                        // starts no purchase.
                        Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A lost connection only shows a toast; nothing reconnects here.
                    Toast.makeText(getApplicationContext(), "Service Disconnected ", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    public void launchSubscriptionFlow(SubscriptionDto subscriptionDto, OnPurchaseFinishListener listener) {

        // Clearing the magazine item keeps purchase and subscription state apart; the subscription
        // is started with its inAppKey as product ID.
        this.purchaseMagazineDTO = null;
        this.magazineSubscription = subscriptionDto;
        billingHelper.initiateSubsctiptions(this, billingClient, subscriptionDto.inAppKey);

    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // Only delegates to the superclass; request codes get no handling of their own here.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.d("mytag", "onDestroy: CoreChild: ");
        // Stops the music service only if an intent for it was stored.
        if (musicIntent != null)
            this.stopService(musicIntent);

        if (musicSrv != null) {
            musicSrv = null;
        }


    }


    /**
     * Framework tab content ID, used both for tabHost.setup and as the container passed to the
     * layout listener on tab change.
     */
    public int getTabContentLayout() {

        return android.R.id.tabcontent;
    }

    public void setLastSelectedTab(int lastSelectedTab) {
        // Writes the static field, so it changes the tab every instance restores on its next
        // onResume.
        CoreChildActivity.lastSelectedTab = lastSelectedTab;
    }

}

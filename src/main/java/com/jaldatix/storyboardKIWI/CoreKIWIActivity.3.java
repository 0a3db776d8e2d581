package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.fragments.ArticleCategoriesTabFragment;
import com.ee.jaldatix.core.fragments.ArticleContainerFragmentNew;
import com.ee.jaldatix.core.interfaces.ShowFullScreenView;
import com.ee.jaldatix.core.interfaces.UpdatePodcastUI;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.Editiesfragment;
import com.jaldatix.storyboardKIWI.fragments.FacebookInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.GoogleInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.HomeFragment;
import com.jaldatix.storyboardKIWI.fragments.MicrosoftInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.MyOnboard_dialog;
import com.jaldatix.storyboardKIWI.fragments.Mylogin_dialog;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_dialog_listner;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;
import java.util.HashMap;
import java.util.List;
import nl.jaldatix.SPLib;
import nl.jaldatix.utility.BaseFileUtility;

public class CoreKIWIActivity extends CoreChildActivity implements View.OnClickListener, Mylogin_dialog, Subscribe_dialog_listner, MyOnboard_dialog, FacebookInterfaceListener, MicrosoftInterfaceListener, GoogleInterfaceListener, UpdatePodcastUI, ShowFullScreenView {
    public String articleID;
    public boolean isFromNotification;
    private CoreKIWIActivity coreKIWIActivity;
    public static boolean isLoginDialogVisible = false;
    public static BillingClient billingClient;
    public static MagazineDetailDto purchaseMagazineDTO;
    public static ImageView img_more;
    public static SPLib spLib;
    public ImageView img_agenda;
    public ImageView img_article;
    public ImageView img_edities;
    public ImageView img_home;
    public ImageView img_podcast;
    public ImageView img_route;
    public ImageView img_second_feed;
    public ImageView img_video;
    public ImageView login_icon;
    public TextView login_text;
    public TextView text_agenda;
    public TextView text_article;
    public TextView text_edities;
    public TextView text_home;
    public TextView text_more;
    public TextView text_podcast;
    public TextView text_route;
    public TextView text_second_feed;
    public TextView text_video;

    public void loadDefaultFragment() {
        Log.d("mytag", "loadDefaultFragment: " + isFromNotification);
        // The result of this lookup is discarded.
        getSupportFragmentManager().findFragmentById(getkiwicontent_layout());
        Bundle args = new Bundle();
        // The article tab is highlighted before any fragment is chosen, even when the notification
        // branch ends up showing a different fragment.
        setclick(img_article);
        ArticleContainerFragmentNew activeFragment = new ArticleContainerFragmentNew(getkiwicontent_layout(), true);
        args.putInt("FeedType", CoreConstant.UseArticleType.getValue());
        if (CoreConstant.showArticleCategoriesTabs) {
            Log.d("mytag", "loadDefaultFragment: showArticleCategoriesTabs::");
            args.putInt("ContainerID", getkiwicontent_layout());
            args.putBoolean("isFromNews", true);
            ArticleCategoriesTabFragment articleCategoriesTabFragment = new ArticleCategoriesTabFragment();
            articleCategoriesTabFragment.setArguments(args);
            // With category tabs on, the tab fragment gets the Bundle and activeFragment stays
            // detached. CurrentActiveTab is left unchanged on this path.
            setFragment_layout(articleCategoriesTabFragment, false, null);
        } else if (!CoreConstant.showNewArticleViewForEditions) {
            Log.d("mytag", "loadDefaultFragment: ArticleContainerFragmentNew::");
            activeFragment.setArguments(args);
            setFragment_layout(activeFragment, false, null);
            CoreConstant.CurrentActiveTab = CoreConstant.ArticleBottomTab.NEWS;
        }
        // When opened from a notification, this replaces whatever the branches above installed
        // with an ArticleContainerFragmentNew that carries the article ID. It reuses the same args
        // Bundle, so FeedType, and in the tabs case ContainerID and isFromNews, go along with it.
        if (isFromNotification) {
            Log.d("mytag", "loadDefaultFragment: isFromNotification");
            args.putBoolean("isFromNotificationClick", true);
            args.putString("articleID", articleID);
            activeFragment.setArguments(args);
            setFragment_layout(activeFragment, false, null);
        }
    }

    public void setclick(ImageView img) {
        ImageView[] imageViews = {img_home, img_edities, img_article, img_route, img_more, img_podcast, img_video, img_agenda, img_second_feed};
        TextView[] textViews = {text_home, text_edities, text_article, text_route, text_more, text_podcast, text_video, text_agenda, text_second_feed};
        // The loop bound of 9 must match the length of both arrays. The arrays are paired by
        // index, so a tab's icon and label must sit at the same position in each.
        for (int i = 0; i < 9; i++) {
            // Matching is by reference. Passing null, or a view not in the array, marks every tab
            // as unselected.
            if (imageViews[i] == img) {
                imageViews[i].setColorFilter(getResources().getColor(R.color.bottom_tab_selected_color));
                textViews[i].setTextColor(getResources().getColor(R.color.bottom_tab_selected_color));
            } else {
                imageViews[i].setColorFilter(getResources().getColor(R.color.bottom_tab_nonselected_color));
                textViews[i].setTextColor(getResources().getColor(R.color.bottom_tab_nonselected_color));
            }
        }
    }

    public static int getkiwicontent_layout() {
        return R.id.frame_container;
    }

    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        try {
            Log.d("mytag", "onSetup: CoreKiwiActivity ");
            // The layout and nav-menu listener are applied once per CoreSetup, while the listeners
            // below are re-registered on every call.
            if (!coreSetup.isSetupCompleted()) {
                coreSetup.setLayout(1, com.example.nmcore.R.layout.default_screen, 1);
                coreSetup.setOnLoadNavMenusListner(null);
                coreSetup.setSetupCompleted(true);
            }
            coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
            coreSetup.setUpdatePodcastUIListener(this);
            coreSetup.setShowFullScreenViewListener(this);
            // The notification article ID is only logged here. articleID and isFromNotification
            // are never set in this method.
            Bundle mBundle = coreSetup.getNotificationExtras();
            if (mBundle != null) {
                String value = mBundle.getString("articleID");
                Log.d("mytag", "onSetup: COreKIWI isFromNotificationClick::" + value);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            Log.d("mytag", "onSetup: CoreKiwiActivity Exc: " + ee);
            return false;
        }
        // Both the success path and the exception path return false.
        return false;
    }

    @Override
    public void OnCloseDialog(boolean obj, boolean loginFlag) {
        Log.d("mytag", "OnCloseDialog: " + isLoginDialogVisible);
        if (SharedPreferenceManager.loggedIn(this)) {
            login_icon.setImageDrawable(getResources().getDrawable(R.drawable.my_account));
            login_text.setText(getResources().getString(R.string.my_account));
        } else {
            login_icon.setImageDrawable(getResources().getDrawable(R.drawable.login));
            login_text.setText(getResources().getString(R.string.login));
            // A non-blank login_button string overrides the login label just set. An empty or
            // whitespace-only value keeps the login label.
            if (getString(R.string.login_button) != null && !getString(R.string.login_button).trim().equals("")) {
                login_text.setText(getString(R.string.login_button));
            }
            // The login dialog reopens only when the caller asks for it, the constant allows it,
            // and no login dialog is already showing. The last check stops stacked dialogs.
            if (loginFlag && KIWIConstants.LoginDialogOnLogOut && !isLoginDialogVisible) {
                callLogin();
            }
        }
    }

    @Override
    public void OnSubscibeCloseDialog(boolean obj) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getkiwicontent_layout());
        // When obj is false the tab highlight is left as it was. The fragment lookup above runs
        // regardless.
        if (!obj) {
            return;
        }
        if (fragment instanceof HomeFragment) {
            setclick(img_home);
        } else if (fragment instanceof Editiesfragment) {
            setclick(img_edities);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Log.e("CoreKIWI", "Activity");
        Log.e("yesWorks", "yes");
        Log.e("position", ": " + position);
        Log.d("EELCODBG", "ActivityResult RES  ()");
        Core core = Core.getInstance();
        core.getCoreSetup();
        NavController navController = core.getNavController();
        NavMenuDao menuDao = (NavMenuDao) parent.getAdapter().getItem(position);
        Log.e("position", ": " + menuDao.getStringResId());
        // Side-menu categories act as headers and never navigate or change the selected item.
        if (menuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
            return;
        }
        try {
            // isFromNavigation is set before dispatch so the layout listener can tell the request
            // came from the menu. It is never reset here.
            CoreConstant.isFromNavigation = true;
            navController.setSelectedItem(menuDao);
            CoreSetup s = core.getCoreSetup();
            // Tabbed navigation renders into the tab content area, otherwise into the main content
            // area. The callback tag picks the screen.
            if (s.isNavigationOptionsTabEnabled()) {
                Log.e("onItemClick", "getTabContentLayout getNavigationCallbackTag: " + menuDao.getNavigationCallbackTag());
                try {
                    s.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), menuDao.getNavigationCallbackTag());
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.d("mytag", "onItemClick: getTabContentLayout: EXC:: " + e2);
                }
            } else {
                Log.e("onItemClick", "getContentLayout getNavigationCallbackTag: " + menuDao.getNavigationCallbackTag());
                try {
                    s.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), menuDao.getNavigationCallbackTag());
                } catch (Exception e3) {
                    e3.printStackTrace();
                    Log.d("mytag", "onItemClick: EXC:::  " + e3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onItemClick: EXC::" + e);
        }
    }

    @Override
    public void onNavClicked(HashMap<String, List<NavMenuDao>> hashMap, String groupTitle, int groupId, int childId, NavMenuDao navMenuDao) {
        try {
            Log.e("mytag", "CoreKIWI: onNavClicked:");
            SharedPreferenceManager.setNavClicked(getApplicationContext(), true);
            Core core = Core.getInstance();
            core.getCoreSetup();
            NavController navController = core.getNavController();
            // Any click other than the first child of the first group, or one without a direct
            // item, is looked up by group title and child index. A missing title makes hashMap.get
            // return null, and the NPE lands in the outer catch, so the drawer is not hidden.
            if (navMenuDao == null || groupId != 0 || childId != 0) {
                Log.e("onNavClicked", "CoreKIWI NavMenuDao: " + hashMap.get(groupTitle).get(childId));
                NavMenuDao menuDao = hashMap.get(groupTitle).get(childId);
                Log.d("onNavClicked", "onNavClicked:getItemType: " + menuDao.getItemType());
                // Item type 8 is ignored on purpose, and only the drawer closes.
                if (menuDao.getItemType() == 8) {
                    Log.e("onNavClicked", "Do nothing=====>");
                } else if (!menuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
                    CoreConstant.isFromNavigation = true;
                    navController.setSelectedItem(menuDao);
                    CoreSetup s = core.getCoreSetup();
                    try {
                        if (s.isNavigationOptionsTabEnabled()) {
                            try {
                                s.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), menuDao.getNavigationCallbackTag());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                Log.d("mytag", "onNavClicked: EXC::" + e2);
                            }
                            Log.e("onNavClicked", "getTabContentLayout getNavigationCallbackTag: " + menuDao.getNavigationCallbackTag());
                        } else {
                            s.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), menuDao.getNavigationCallbackTag());
                            Log.e("onNavClicked", "getContentLayout getNavigationCallbackTag: " + menuDao.getNavigationCallbackTag());
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        Log.e("onNavClicked", "getContentLayout EXC " + e3);
                    }
                }
            } else {
                Log.e("mytag", "CoreKIWI: onNavClicked: TAG: " + navMenuDao.getNavigationCallbackTag());
                // The first item of the first group is only opened when it is a side menu category
                if (navMenuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
                    CoreConstant.isFromNavigation = true;
                    navController.setSelectedItem(navMenuDao);
                    CoreSetup s2 = core.getCoreSetup();
                    try {
                        if (s2.isNavigationOptionsTabEnabled()) {
                            try {
                                s2.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), navMenuDao.getNavigationCallbackTag());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Log.d("mytag", "onNavClicked: EXC::getTabContentLayout::" + e1);
                            }
                            Log.e("onNavClicked", "getTabContentLayout getNavigationCallbackTag: if:" + navMenuDao.getNavigationCallbackTag());
                        } else {
                            s2.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), navMenuDao.getNavigationCallbackTag());
                            Log.e("onNavClicked", "getContentLayout getNavigationCallbackTag:else: " + navMenuDao.getNavigationCallbackTag());
                        }
                    } catch (Exception e22) {
                        e22.printStackTrace();
                        Log.e("onNavClicked", "getContentLayout EXC: " + e22);
                    }
                }
            }
            // The drawer closes after every successful path, including ignored items. It stays
            // open only if an exception escapes to the outer catch.
            navController.hideDrawer();
        } catch (Exception e4) {
            Log.d("mytag", "CoreKIWI: onNavClicked: Exception" + e4.getMessage());
        }
    }

    @Override
    public void openLaunch() {
        try {
            // This local spLib shadows the static field and is captured by the delayed task below.
            final SPLib spLib = new SPLib(this);
            String STOREKEY = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            Log.d("mytag", "openLaunch: storeKey........ " + STOREKEY);
            Log.d("mytag", "openLaunch:........ " + SharedPreferenceManager.get_ShowIntro(coreKIWIActivity));
            Log.d("mytag", "openLaunch:........ " + spLib.getPrefBoolean("show_intro"));
            Log.d("mytag", "openLaunch: checkInfoDontShowAgain........ " + BaseFileUtility.checkInfoDontShowAgain(this, STOREKEY));
            // The 3-second delay runs on a background thread, and the preference checks and dialog
            // work are posted back to the UI thread. The sleep is not cancelled if the activity
            // finishes in the meantime.
            new Thread(() -> {
                SystemClock.sleep(3000L);
                try {
                    runOnUiThread(() -> {
                        // The intro shows only when show_intro is false and the store key is not
                        // in the don't-show-again list.
                        if (!spLib.getPrefBoolean("show_intro")) {
                            if (!BaseFileUtility.checkInfoDontShowAgain(CoreKIWIActivity.this, STOREKEY)) {
                                launchIntroScreen(false);
                            } else {
                                Log.d("mytag", "run: Present in Dont show list...");
                            }
                        }
                    });
                } catch (Exception e12) {
                    e12.printStackTrace();
                    Log.e("mytag", "openLaunch Exc:" + e12);
                }
            }).start();
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.d("mytag", "openLaunch: EXC:: " + e1);
        }
    }

    void launchIntroScreen(final boolean withProgress) {
        // coreKIWIActivity is never assigned in the shown code. Here it is passed as the context
        // for the dialog, the tablet check, and the onboarding Intent.
        Dialog dialog = CommonUtility.getProgressDialog(coreKIWIActivity);
        if (withProgress && dialog != null) {
            dialog.show();
        }
        // The intro URL uses variant 1 on tablets and 0 on phones.
        Article.startLoadingIntroScreenImages(CoreApiConstants.getIntroUrl(CoreConstant.storeKey, CommonUtility.isTablet(coreKIWIActivity) ? 1 : 0), strings -> {
            Log.d("mytag", "OnIntroScreenLoaded: strings::" + strings);
            if (KIWIConstants.showInfoSliderLaunch) {
                // The dialog is dismissed only when showInfoSliderLaunch is on. With the flag off,
                // a progress dialog shown above stays open. A null or empty list returns after
                // dismissing, and no onboarding screen opens.
                if (withProgress) {
                    dialog.dismiss();
                }
                if (strings == null) {
                    return;
                }
                if (strings.size() == 0) {
                    return;
                }
                checkAdScreenCount();
                Intent intent = new Intent(coreKIWIActivity, OnboardingActivity.class);
                Bundle extras = new Bundle();
                intent.putStringArrayListExtra("images", strings);
                intent.putExtras(extras);
                startActivity(intent);
                return;
            }
            Log.d("mytag", "disabled infosliders");
        });
    }

    public static void replaceFragments(CoreKIWIActivity coreKIWIActivity, Fragment fragment, int id) {
        try {
            Log.d("mytag", "replaceFragment: ");
            FragmentTransaction transaction = coreKIWIActivity.getSupportFragmentManager().beginTransaction();
            // Despite the name, the fragment is added on top of the existing one rather than
            // replacing it. Every call pushes a "demo" back-stack entry, so Back removes it and
            // reveals the fragment underneath.
            transaction.add(id, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // setTransitionStyle takes a style resource, and it is passed a transit constant here.
            transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack("demo");
            transaction.commit();
        } catch (Exception ee) {
            ee.printStackTrace();
            Log.d("mytag", "replaceFragments: EXC: " + ee);
        }
    }

    public void recordScreenView() {
        Log.d("mytag", "recordScreenView: CoreKiwiActivity ");
        try {
            new FirebaseScreenTrack().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchPurchaseFlow(Activity context, MagazineDetailDto magazineDetailDto, PurchasesUpdatedListener purchasesUpdatedListener) {
        // The magazine is kept in a static field so the purchase listener and consumePurchase can
        // reach it after the asynchronous billing connection.
        purchaseMagazineDTO = magazineDetailDto;
        initBillingClient(context, purchasesUpdatedListener);
        // storeKitIdentifier is dereferenced after billing starts, so a null DTO or identifier
        // throws here, after initialization has already begun.
        Log.d("billing", "launchPurchaseFlow: Magazine Id:" + purchaseMagazineDTO.storeKitIdentifier.toLowerCase());
    }

    public static void initBillingClient(Activity context, PurchasesUpdatedListener purchasesUpdatedListener) {
        // The BillingClient is a process-wide static built once. Later calls reuse it and keep the
        // first listener and context, so a new purchasesUpdatedListener passed later is not
        // attached to the client.
        if (billingClient == null) {
            Log.d("billing", "initBillingClient: ");
            billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d("billing", "onBillingSetupFinished: CoreKIwiActivity ");
                    // consumePurchase runs after setup finishes, whatever the result code, and
                    // never runs on disconnect. Nothing here reconnects.
                    consumePurchase(context, purchasesUpdatedListener);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("billing", "onBillingServiceDisconnected: CoreKIwiActivity:");
                }
            });
            return;
        }
        // When the client already exists, the method goes straight to consumePurchase without
        // checking that the connection is ready.
        consumePurchase(context, purchasesUpdatedListener);
    }

}

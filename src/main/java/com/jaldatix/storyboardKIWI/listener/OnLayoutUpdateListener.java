/*
 * Routes navigation tags to fragments or activities, handles purchase results and runs magazine
 * searches whose results appear in popups. onLayoutUpdateListner takes a FragmentActivity, a
 * container id and a string tag, and stores the activity in a field that setRegion and
 * onPurchaseFinished later read, so those rely on an earlier routing call. Tags without "#" are
 * matched by keyword to screens, while tags with "#" select article or magazine detail screens. A
 * magazine search tag starts LongOperation, which fetches JSON, builds SearchResponse rows and
 * shows them through popupwindow and NewAdapter. A row's details button starts LongOperation1,
 * which loads one edition and opens it as a dialog on tablets or as MagazineDetailActivity
 * otherwise.
 */
package com.jaldatix.storyboardKIWI.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.activities.MyMagazineCoreActivity;
import com.ee.jaldatix.core.activities.RegionActivity;
import com.ee.jaldatix.core.activities.RouteCoreActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.fragments.ArticleCategoriesTabFragment;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleContainerFragmentNew;
import com.ee.jaldatix.core.fragments.RegionSelectionFragment;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnLoginClickListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.MusicUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.goebl.david.Webb;
import com.goebl.david.WebbException;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.CategoryFilterActivity;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.MagazineDetailActivity;
import com.jaldatix.storyboardKIWI.SettingActivity;
import com.jaldatix.storyboard3.StoreMagazineActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIApplication;
import com.jaldatix.storyboardKIWI.adapters.MagazineAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.ArticleContainerFragment;
import com.jaldatix.storyboardKIWI.fragments.ArticleDetailFragment;
import com.jaldatix.storyboardKIWI.fragments.ArticleGridFragment;
import com.jaldatix.storyboardKIWI.fragments.CategoryfilterSegmentFragment;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;
import com.jaldatix.storyboardKIWI.fragments.MagazineFragment;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.MyMagazinesFragment;
import com.jaldatix.storyboardKIWI.fragments.RoutesFragment;
import com.jaldatix.storyboardKIWI.fragments.SettingSegmentFragment;
import com.jaldatix.storyboardKIWI.fragments.SubscribeFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the layout, purchase and alert callback at once; onAlertClicked has an empty body, so
 * only the layout and purchase callbacks do work.
 */
public class OnLayoutUpdateListener implements LayoutUpdateListner, OnPurchaseFinishListener, OnAlertClickListener {
    /**
     * Static, so the listener set through setOnLoggedInListener on any instance is the one every
     * instance sees.
     */
    public static OnLoginClickListener loginClickListener;
    /**
     * Activity from the most recent onLayoutUpdateListner call; it is assigned nowhere else, so it
     * stays null until the first routing call.
     */
    FragmentActivity activity;

    /**
     * Search result popup, kept as a field so the close button's listener created in popupwindow
     * can dismiss it; each popupwindow call overwrites it with a new window.
     */
    PopupWindow pWindow;


    /**
     * Blocking HTTP GET that returns the response body as text; ensureSuccess turns a non-success
     * status into a WebbException instead of a body, which is why both AsyncTasks catch that type.
     * It is called only from doInBackground, so it stays off the main thread.
     */
    public String connection(String url) {
        Log.d("EELCO-URL", url);
        return Webb.create()
                .get(url)
                .ensureSuccess()
                .asString()
                .getBody();
    }


    /**
     * Writes the static field through this, so the last call made on any instance replaces the
     * listener for all of them.
     */
    public void setOnLoggedInListener(OnLoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    /**
     * Dispatches in three stages: the exact tag "home", then tags without "#" tested by keyword in
     * a fixed order where the first match wins, then tags with "#" that open detail screens.
     * Fragment swaps go through the shared transaction ft unless a branch begins its own. Any
     * exception that escapes an inner handler is logged by the outer catch and the call simply
     * ends.
     */
    @Override
    public void onLayoutUpdateListner(FragmentActivity activity, int containerID, String viewTag) {


        try {

            Log.d("mytag", "onLayoutUpdateListner: ViewTag::" + viewTag);
            Log.d("mytag", "onLayoutUpdateListner: containerID::" + containerID);

            // These checks only log; they do not stop the method, which goes on to use activity
            // either way.
            if (activity == null) {
                Log.d("mytag", "onLayoutUpdateListner: activity is NULL");
            } else {

                Log.d("mytag", "onLayoutUpdateListner: activity is !!NULL");

                if (activity.getSupportFragmentManager() == null) {
                    Log.d("mytag", "onLayoutUpdateListner: getSupportFragmentManager is NULL");
                } else {
                    Log.d("mytag", "onLayoutUpdateListner: getSupportFragmentManager is !!NULL");
                }

            }

            // Kept for setRegion and onPurchaseFinished, which have no activity parameter of their
            // own.
            this.activity = activity;
            FragmentManager fm = activity.getSupportFragmentManager();
            // One transaction serves the whole call. A FragmentTransaction can be committed only
            // once, so a path that commits ft must not reach a second ft.commit or ft-based show.
            FragmentTransaction ft = fm.beginTransaction();


            Log.d("oMEGA","onLayoutUpdateListner "+viewTag);

            // Whatever fragment currently fills the container; many branches below choose between
            // replacing it and calling into it by its type. A null value means the container is
            // empty.
            Fragment currentFragment = (Fragment) fm.findFragmentById(containerID);
            if (activity instanceof CoreKIWIActivity) {
                Log.d("EELCO-OLUL", "onlayoutupdatelistener viewtag: yes" + viewTag);
            }

            Log.d("EELCO-OLUL", "onlayoutupdatelistener viewtag:" + viewTag);
            // No return follows, so after this replacement the same tag is still tested by the
            // checks below.
            if (viewTag.contains("base_secondry_magazine")) {
                MagazineFragment  mgf = new MagazineFragment ();
                ft.replace(containerID, mgf);
                ft.addToBackStack(null);
                ft.commit();
            }
            // With regions enabled and no stored language, the first entry of app_language is
            // saved before the region screen opens. Saving first makes every later call see a
            // non-empty language and skip this block.
            String language = SharedPreferenceManager.get_language(activity);
            if (CoreConstant.isShowRegion && language.equals("")) {
                Log.e("region", "region");
                SharedPreferenceManager.set_language(activity, activity.getResources().getStringArray(R.array.app_language)[0]);
                setRegion(currentFragment);
            }
            // trim() lets a padded tag such as " home " match as well. The branch returns in both
            // its normal and exception paths, so nothing below runs for home.
            if (viewTag.trim().equals("home")) {
                try {
                    Log.d("mytag", "onLayoutUpdateListner: home::" + viewTag);
                    // In article navigation, the article container is shown only when the kiwi
                    // content layout does not already hold one and getColor_match reports true for
                    // the article label. This check looks at the kiwi layout, not at containerID.
                    if (KIWIConstants.navigationTypeIsArcticle) {
                        Log.d("mytag", "onLayoutUpdateListner: navigationTypeIsArcticle::" + viewTag);
                        currentFragment = fm.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                        Log.d("mytag", "onLayoutUpdateListner: getColor_match::" + ((CoreKIWIActivity) activity).getColor_match(((CoreKIWIActivity) activity).text_article));
                        Log.d("mytag", "onLayoutUpdateListner: navigationTypeIsArcticle::" + (!(currentFragment instanceof ArticleContainerFragmentNew) && ((CoreKIWIActivity) activity).getColor_match(((CoreKIWIActivity) activity).text_article)));
                        if (!(currentFragment instanceof ArticleContainerFragmentNew) && ((CoreKIWIActivity) activity).getColor_match(((CoreKIWIActivity) activity).text_article)) {
                            Log.d("mytag", "onLayoutUpdateListner: navigationTypeIsArcticle TRUE:");
                            ((CoreKIWIActivity) activity).setclick(((CoreKIWIActivity) activity).img_article);
                            ((CoreKIWIActivity) activity).setFragment_layout((Fragment) new ArticleContainerFragmentNew(CoreKIWIActivity.getkiwicontent_layout(), true), false, null);
                        } else {
                            Log.d("mytag", "onLayoutUpdateListner: navigationTypeIsArcticle False:");
                        }
                    }
                    // The tabs fragment receives feed type, the kiwi container id and isFromNews
                    // both through setArguments and through setFragment_layout's bundle parameter.
                    // If article navigation also ran above, setFragment_layout is called twice and
                    // the tabs fragment is the second. NEWS is then recorded as the active bottom
                    // tab.
                    if (CoreConstant.showArticleCategoriesTabs) {
                        Log.d("mytag", "showArticleCategoriesTabs::" + CoreConstant.showArticleCategoriesTabs);
                        Bundle bundle = new Bundle();
                        bundle.putInt("FeedType", CoreConstant.UseArticleType.getValue());
                        bundle.putInt("ContainerID", CoreKIWIActivity.getkiwicontent_layout());
                        bundle.putBoolean("isFromNews", true);
                        ArticleCategoriesTabFragment articleCategoriesTabFragment = new ArticleCategoriesTabFragment();
                        articleCategoriesTabFragment.setArguments(bundle);
                        ((CoreKIWIActivity) activity).setFragment_layout((Fragment) articleCategoriesTabFragment, false, bundle);
                        CoreConstant.CurrentActiveTab = CoreConstant.ArticleBottomTab.NEWS;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else if (!viewTag.contains("#")) {
                if (viewTag.contains("article")) {
                    // Every article tag sends an Article screen view and a 10000 ms timing hit to
                    // Analytics before any fragment work.
                    Tracker t = ((StoryboardKIWIApplication) activity.getApplication()).getTracker();
                    t.setScreenName("Article");
                    t.send(new HitBuilders.AppViewBuilder().build());
                    t.send(new HitBuilders.TimingBuilder().setValue(10 * 1000).build());
                    // Only these two activity types host the article container directly. Any other
                    // activity starts ArticleCoreActivity with the tag in the CONTENT_TAG extra,
                    // without a transition.
                    if ((activity instanceof ArticleCoreActivity) || (activity instanceof StoryboardKIWIActivity)) {

                        if (currentFragment == null) {

                            Fragment articleContainerFragment;
                            // The page index is the text after the first underscore, or "0" when
                            // there is none; "article_3" opens page 3. A non-numeric suffix throws
                            // NumberFormatException, which is caught here, and no fragment is
                            // added.
                            String tag_val = viewTag.contains("_") ? viewTag.substring(viewTag.indexOf("_") + 1, viewTag.length()) : "0";
                            try {
                                articleContainerFragment = new ArticleContainerFragment(Integer.parseInt(tag_val));
                                ft.replace(containerID, articleContainerFragment);
                                ft.addToBackStack(null);
                                ft.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (currentFragment instanceof ArticleContainerFragment) {

                            // The query is the text after "=", so "articleSearch=tour" gives
                            // "tour". Without any "=", indexOf returns -1 and substring(0) hands
                            // the whole tag over as the query.
                            if (viewTag.contains("Search")) {

                                String key = viewTag.substring(
                                        viewTag.indexOf("=") + 1, viewTag.length());



                                ((ArticleContainerFragment) currentFragment)
                                        .onSearchQueryInitiated(key);


                            } else {

                                // The container already showing is moved to the page after the
                                // first underscore instead of being recreated; "article_2" selects
                                // page 2. A tag with no underscore makes the whole tag the key,
                                // and parseInt throws into the outer catch.
                                String key = viewTag.substring(
                                        viewTag.indexOf("_") + 1, viewTag.length());
                                ((ArticleContainerFragment) currentFragment)
                                        .setPagerPostionTo(Integer
                                                .parseInt(key));
                            }
                        } else if (!(currentFragment instanceof ArticleContainerFragment)) {

                            if (viewTag.contains("Search")) {
                                if (currentFragment instanceof ArticleGridFragment) {
                                    String key = viewTag.substring(
                                            viewTag.indexOf("=") + 1, viewTag.length());
                                    ((ArticleContainerFragment) currentFragment)
                                            .onSearchQueryInitiated(key);

                                }

                            } else {
                                // Any fragment that is not an article container is replaced by a
                                // new container at the suffix page, or at page 0 when the tag has
                                // no underscore.
                                if (viewTag.contains("_")) {
                                    String key = viewTag.substring(
                                            viewTag.indexOf("_") + 1, viewTag.length());
                                    Fragment articleContainerFragment = new ArticleContainerFragment(
                                            Integer.parseInt(key));
                                    ft.replace(containerID, articleContainerFragment);
                                    ft.addToBackStack(null);
                                    ft.commit();
                                } else {
                                    Fragment articleContainerFragment = new ArticleContainerFragment(
                                            Integer.parseInt("0"));
                                    ft.replace(containerID, articleContainerFragment);
                                    ft.addToBackStack(null);
                                    ft.commit();
                                }
                            }
                        } else if (!(currentFragment instanceof ArticleDetailFragment)
                                && !(currentFragment instanceof ArticleGridFragment)) {
                            Fragment articleContainerFragment = new ArticleContainerFragment(0);
                            ft.replace(containerID, articleContainerFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    } else {
                        Intent intent = new Intent(activity, ArticleCoreActivity.class);
                        intent.putExtra("CONTENT_TAG", viewTag);
                        CommonUtility.startActivityNoTransition(activity, intent, true);
                    }
                } else if (viewTag.contains("location")) {
                    Log.d("mytag", "onLayoutUpdateListner: TAG_LOCATION1 ");
                    try {
                        Log.d("mytag", "onLayoutUpdateListner: TAG_LOCATION ");

                        activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());

                        // Uses lastIndexOf, unlike the routes branch further down, so
                        // "location_a_7" gives 7. A non-numeric tail throws, and the catch below
                        // logs it.
                        String s2 = viewTag.substring(viewTag.lastIndexOf("_") + 1);
                        Log.d("mytag", "onLayoutUpdateListner:tag:: " + s2);
                        Log.d("mytag", "onLayoutUpdateListner: Location !current ");
                        ft.add(CoreKIWIActivity.getkiwicontent_layout(), (Fragment) new RoutesFragment(Integer.parseInt(s2)));
                        ft.addToBackStack(null);
                        ft.commit();


                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onLayoutUpdateListner:EXC: " + e);
                    }
                } else if (viewTag.equalsIgnoreCase(CoreConstant.TAG_MAGAZINE_FRAGMENT) || viewTag.contains("new_url")) //# magazine
                {
                    Tracker t = ((StoryboardKIWIApplication) activity.getApplication()).getTracker();
                    t.setScreenName("Magazine");
                    t.send(new HitBuilders.AppViewBuilder().build());
                    t.send(new HitBuilders.TimingBuilder().setValue(10 * 1000).build());
                    if (activity instanceof MagazineCoreActivity) {
                        if (currentFragment == null) {
                            Fragment magazineFragment = new MagazineFragment();
                            ft.replace(containerID, magazineFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        } else if (viewTag.contains("Search")) {
                            // The text after "=" becomes LongOperation's url field, which
                            // connection() fetches as it stands, so for this path it must already
                            // be a full request URL.
                            String key = viewTag.substring(
                                    viewTag.indexOf("=") + 1, viewTag.length());
                            if (key != null) {
                                new LongOperation(activity, key).execute("");
                            }

                        } else if (!(currentFragment instanceof MagazineFragment)) {
                            Fragment magazineFragment = new MagazineFragment();
                            ft.replace(containerID, magazineFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    } else {
                        Intent intent = new Intent(activity, MagazineCoreActivity.class);
                        intent.putExtra("CONTENT_TAG", viewTag);
                        CommonUtility.startActivityNoTransition(activity, intent, true);
                    }
                } else if (viewTag.contains(CoreConstant.TAG_MAGAZINE) && !(activity instanceof CoreKIWIActivity)) {
                    Tracker t = ((StoryboardKIWIApplication) activity.getApplication()).getTracker();
                    t.setScreenName("Magazine");
                    t.send(new HitBuilders.AppViewBuilder().build());
                    t.send(new HitBuilders.TimingBuilder().setValue(10 * 1000).build());

                    List<StoreDto> stores = FileUtility.getStores(activity);
                    if (stores != null) {
                        if (stores.size() == 1) {
                            if (currentFragment == null) {
                                Fragment magazineFragment = new MagazineFragment();
                                ft.replace(containerID, magazineFragment);
                                ft.addToBackStack(null);
                                ft.commit();
                            } else if (!(currentFragment instanceof MagazineFragment)) {
                                Fragment magazineFragment = new MagazineFragment();
                                ft.replace(containerID, magazineFragment);
                                ft.addToBackStack(null);
                                ft.commit();
                            }
                        } else {
                            for (int i = 0; i < stores.size(); i++) {
                                // For example, TAG_MAGAZINE followed by "5" opens the store whose
                                // storeId is 5; the loop continues after a match, so duplicate ids
                                // would start the activity more than once.
                                if (viewTag.equalsIgnoreCase(CoreConstant.TAG_MAGAZINE + stores.get(i).storeId)) {
                                    // Sets the shared cover-flow position to -1 before the store
                                    // screen starts.
                                    MagazineAdapter.currentCoverFlowPos = -1;
                                    Intent intent = new Intent(activity, StoreMagazineActivity.class);
                                    intent.putExtra("store_title", stores.get(i).storeTitle);
                                    intent.putExtra("store_key", stores.get(i).storeKey);
                                    activity.startActivity(intent);
                                    CommonUtility.pushUpActivity(activity);
                                }
                            }
                        }
                    }
                } else if (viewTag.equalsIgnoreCase(CoreConstant.TAG_SETTINGS))//# settings
                {
                    // Tablets show settings as a dialog fragment tagged settings_dialog, and
                    // phones open SettingActivity after pushUpActivity. An earlier dialog with the
                    // same tag is removed first only when the container is non-empty.
                    // DialogFragment.show(ft, tag) commits ft itself, so no separate commit
                    // follows.
                    SettingSegmentFragment newFragment = new SettingSegmentFragment();
                    SettingSegmentFragment prev = (SettingSegmentFragment) fm.findFragmentByTag("settings_dialog");
                    if (currentFragment == null) {
                        if (CommonUtility.isTablet(activity)) {
                            newFragment.show(ft, "settings_dialog");
                        } else {
                            CommonUtility.pushUpActivity(activity);
                            activity.startActivity(new Intent(activity, SettingActivity.class));
                        }
                    } else {
                        if (CommonUtility.isTablet(activity)) {
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            newFragment.show(ft, "settings_dialog");
                        } else {
                            CommonUtility.pushUpActivity(activity);
                            activity.startActivity(new Intent(activity, SettingActivity.class));
                        }
                    }
                } else if (viewTag.equalsIgnoreCase(CoreConstant.TAG_MYFAVOURITES)) //# my magazine
                {
                    // Inside MyMagazineCoreActivity the list replaces the container. Elsewhere
                    // that activity starts without a transition, and no tag is passed to it.
                    if (activity instanceof MyMagazineCoreActivity) {
                        Fragment myFavoritesFragment = new MyMagazinesFragment();
                        ft.replace(containerID, myFavoritesFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    } else {
                        Intent intent = new Intent(activity, MyMagazineCoreActivity.class);
                        CommonUtility.startActivityNoTransition(activity, intent, true);
                    }
                } else if (viewTag.equalsIgnoreCase(CoreConstant.TAG_SUBSCRIBER)) //# subscribe
                {
                    // Subscribe and account screens replace the container in any activity type,
                    // with an unnamed back stack entry.
                    Log.d("mytag", "onLayoutUpdateListner: TAG_SUBSCRIBER:");
                    Fragment myFavoritesFragment = new SubscribeFragment();
                    ft.replace(containerID, myFavoritesFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                } else if (viewTag.equalsIgnoreCase(CoreConstant.TAG_MYACCOUNT)) //# my account
                {
                    Fragment myAccountFragment = new Login_FullScreenFragement();
                    ft.replace(containerID, myAccountFragment);
                    ft.addToBackStack(null);
                    ft.commit();

                } else if (viewTag.equalsIgnoreCase(CoreConstant.TAG_LOGIN)) {
                    // The login dialog gets isRefresh set to true in its arguments; show() commits
                    // ft, as with the other dialogs.
                    Login_Dailog_fragment newFragment = new Login_Dailog_fragment();
                    Bundle b = new Bundle();
                    b.putBoolean("isRefresh", true);
                    newFragment.setArguments(b);
                    newFragment.show(ft, "login_dialog");
                } else if (viewTag.equalsIgnoreCase(CoreConstant.TAG_MEMBERLOGIN)) {
                    MemberCode_Dailog_fragment newFragment = new MemberCode_Dailog_fragment();
                    newFragment.show(ft, "login_member_dialog");
                } else if (viewTag.equalsIgnoreCase(CoreConstant.TAG_MEDIA_TV))//# TV
                {
                    // Music stops before the TV page opens in WebActivity. pushUpActivity runs
                    // only on phones, so tablets open the page without it.
                    MusicUtility.getInstance().StopMusic();
                    if (!CommonUtility.isTablet(activity)) {
                        CommonUtility.pushUpActivity(activity);
                    }
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("loadWebUrl", "news");
                    intent.putExtra("newsUrl", CoreConstant.TVUrl);
                    activity.startActivity(intent);
                } else if (viewTag.contains(CoreConstant.TAG_MEDIA_RADIO))//# Radio
                {
                    // Only starts playback; no screen or fragment changes happen for radio tags.
                    MusicUtility.getInstance().startMusic();
                    Log.e("Omega","Radio Started");
                } else if (viewTag.contains(CoreConstant.TAG_EXTERNAL_LINK))//# External links
                {
                    Log.d("mytag", "onLayoutUpdateListner: TAG_EXTERNAL_LINK::" + viewTag);
                    try {
                        // Every occurrence of TAG_EXTERNAL_LINK is removed from the tag, and the
                        // remaining text is passed to WebActivity as the page URL after music
                        // stops.
                        String task_id = viewTag.replace(CoreConstant.TAG_EXTERNAL_LINK, "");
                        MusicUtility.getInstance().StopMusic();
                        if (!CommonUtility.isTablet(activity)) {
                            CommonUtility.pushUpActivity(activity);
                        }
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("loadWebUrl", "news");
                        intent.putExtra("newsUrl", task_id);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (viewTag.equalsIgnoreCase(CoreConstant.TAG_CATEGORYFILTERS))//# categoryfilters
                {
                    // Works like settings, except the dialog is first given the current fragment.
                    // On a phone with a non-empty container, CategoryFilterActivity is started for
                    // result with request code 1 and the containerID extra; with an empty
                    // container it is started without a result.
                    CategoryfilterSegmentFragment newFragment = new CategoryfilterSegmentFragment();
                    CategoryfilterSegmentFragment prev = (CategoryfilterSegmentFragment) fm.findFragmentByTag("categoryfilter_dialog");
                    newFragment.currentFragment = currentFragment;
                    if (currentFragment == null) {
                        if (CommonUtility.isTablet(activity)) {
                            newFragment.show(ft, "categoryfilter_dialog");
                        } else {
                            CommonUtility.pushUpActivity(activity);
                            activity.startActivity(new Intent(activity, CategoryFilterActivity.class));
                        }
                    } else {
                        if (CommonUtility.isTablet(activity)) {
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            newFragment.show(ft, "categoryfilter_dialog");
                        } else {
                            CommonUtility.pushUpActivity(activity);
                            Intent intent = new Intent(activity, CategoryFilterActivity.class);
                            intent.putExtra("containerID", containerID);
                            activity.startActivityForResult(intent, 1);
                        }
                    }
                } else if (viewTag.contains(CoreConstant.ROUTES)) //# routes
                {
                    Log.e("here", "here........." + viewTag);
                    try {
                        if (!(currentFragment instanceof RoutesFragment)) {
                            String s1 = viewTag.substring(viewTag.indexOf("_") + 1);
                            ft.replace(CoreKIWIActivity.getkiwicontent_layout(), (Fragment) new RoutesFragment(Integer.parseInt(s1)));
                            ft.addToBackStack(null);
                            ft.commit();
                            Log.e("RouteCoreActivity", "Found " + viewTag);
                        } else {
                            Log.e("RouteCoreActivity", "not found " + viewTag);
                            Intent intent = new Intent(activity, RouteCoreActivity.class);
                            intent.putExtra("CONTENT_TAG", viewTag);
                            CommonUtility.startActivityNoTransition(activity, intent, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (viewTag.contains(CoreConstant.TAG_REGION)) {
                    setRegion(currentFragment);
                }
            } else {
                Log.d("mytag", "onLayoutUpdateListner: #::" + viewTag);
                String bundleTag = "";
                if (viewTag.contains("_Bundle")) {
                    bundleTag = "_Bundle";
                    viewTag = viewTag.replaceFirst(bundleTag, "");
                }
                // The text after the first underscore; "magazine#_7" gives "7". It feeds the
                // bundled and non-KIWI detail constructors.
                String viewTggg = viewTag.substring(viewTag.indexOf("_") + 1);
                // The single character right after the first "#"; "article#_" gives "_", which
                // selects the article list. If "#" is the last character, the end index passes the
                // string length and the outer catch takes the exception.
                String artclORMagzin = viewTag.substring(viewTag.indexOf("#") + 1, viewTag.indexOf("#") + 2);
                // Any detail held by the static shared reference is closed through backClick,
                // ignoring its errors. A new detail fragment for the text after the first
                // underscore is then added on top of containerID.
                if (viewTag.contains("searchfeed")) {
                    Log.d("mytag", "onLayoutUpdateListner: searchfeed::" + viewTag);
                    String viewT = viewTag.substring(viewTag.indexOf("_") + 1);
                    try {
                        if (ArticleContainerDetailFragment.shared != null) {
                            ArticleContainerDetailFragment.shared.backClick();
                        }
                    } catch (Exception e) {
                    }
                    try {

                        ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(viewT, true);

                        articleContainerDetailFragment.isKiwi = true;
                        ft.add(containerID, (Fragment) articleContainerDetailFragment);
                        ft.addToBackStack(null);
                        ft.commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onLayoutUpdateListner: EXCC::" + e);
                    }

                } else if (artclORMagzin.equals("_")) {//# article
                    Log.e("SB3", "fragmentfragment");
                    if (!(currentFragment instanceof ArticleContainerFragmentNew)) {
                        Log.e("current", "fragment");
                        try {
                            if (activity instanceof CoreKIWIActivity) {
                                ((CoreKIWIActivity) activity).setclick(((CoreKIWIActivity) activity).img_article);
                                ((CoreKIWIActivity) activity).setFragment_layout(new ArticleContainerFragmentNew(CoreKIWIActivity.getkiwicontent_layout(), true), false, null);
                            } else {
                                Fragment newsFragment = new ArticleContainerFragmentNew();
                                ft.replace(containerID, newsFragment);
                                ft.addToBackStack(null);
                                ft.commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "onLayoutUpdateListner: Excc:" + e);
                        }
                    } else {
                        Log.d("mytag", "onLayoutUpdateListner: ArticleContainerFragmentNew Already available");
                    }
                } else {

                    Log.e("mytag: ", "checkprime");
                    if (activity instanceof CoreKIWIActivity) {

                        try {
                            // Removes "article#" so the first underscore-separated part is the
                            // item key; "article#123_4" gives "123_4", and separated[0] is "123".
                            String articleTag = viewTag.replace("article#", "");
                            Log.e("mytag: ", "checkprime if" + activity);
                            Log.e("mytag: ", "checkprime if bundleTag:" + bundleTag);
                            if (KIWIConstants.navigationTypeIsArcticle) {
                                if (!bundleTag.equals("")) {
                                    try {
                                        Log.e("OnLayout: ", "checkprime else bundle");
                                        // The bundled variant uses viewTggg and the three-argument
                                        // constructor with an empty string, and it is added to
                                        // containerID rather than to the kiwi layout.
                                        ArticleContainerDetailFragment  articleContainerDetailFragment = new ArticleContainerDetailFragment(viewTggg, true, "");
                                        articleContainerDetailFragment.isKiwi = true;
                                        ft.add(containerID, articleContainerDetailFragment);
                                        ft.addToBackStack(null);
                                        ft.commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("mytag", "onLayoutUpdateListner:ArtCD EXC:" + e);
                                    }
                                } else {
                                    Log.e("OnLayout: ", "checkprime bundle");
                                    try {
                                        // Closes the detail currently held by the static shared
                                        // reference before the new one is added; failures here are
                                        // only logged, and the new detail is still created.
                                        if (ArticleContainerDetailFragment.shared != null) {
                                            ArticleContainerDetailFragment.shared.backClick();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("mytag", "onLayoutUpdateListner:shared EXc: " + e);
                                    }
                                    try {
                                        String[] separated = articleTag.split("_");
                                        Log.d("mytag", "onLayoutUpdateListner: ArticleContainerDetailFragment:" + activity);
                                        Log.d("mytag", "onLayoutUpdateListner: ArticleContainerDetailFragment:" + fm);
                                        ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(separated[0], "true", CoreKIWIActivity.getkiwicontent_layout());
                                        articleContainerDetailFragment.isKiwi = true;
                                        try {
                                            Log.d("mytag", "onLayoutUpdateListner: ArticleContainerDetailFragment:");
                                            // A separate transaction records this entry on the
                                            // back stack under the name articleContainerDetail,
                                            // unlike the unnamed entries elsewhere in this method.
                                            FragmentTransaction ft1 = fm.beginTransaction();
                                            ft1.add(CoreKIWIActivity.getkiwicontent_layout(), (Fragment) articleContainerDetailFragment);
                                            ft1.addToBackStack("articleContainerDetail");
                                            ft1.commit();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.d("mytag", "onLayoutUpdateListner: EXXX:" + e);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("mytag", "onLayoutUpdateListner: ArticleContainerDetailFragment Exc1:" + e);
                                    }
                                }

                            } else {
                                Log.d("EELCO-OLUL", "onlayoutupdatelistener viewtag: yes" + viewTag);
                                // The issue index is only the last character of the tag, so it
                                // covers 0 to 9; "magazine#x3" gives 3, while "magazine#x12" gives
                                // 2. A non-digit last character throws, and the enclosing catch
                                // logs it.
                                int i = Integer.parseInt(viewTag.substring(viewTag.length() - 1));
                                FragmentTransaction ft1 = activity.getSupportFragmentManager().beginTransaction();
                                Fragment fragment = fm.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                                // An existing MagazineDetailFragmentKIWI is removed and a new one
                                // added in the same transaction; otherwise the new one is simply
                                // added. Neither path adds a back stack entry, and
                                // disallowAddToBackStack makes any later addToBackStack on ft1
                                // throw.
                                if (fragment instanceof MagazineDetailFragmentKIWI) {
                                    ft1.remove(fragment);
                                    ft1.add(CoreKIWIActivity.getkiwicontent_layout(), (Fragment) new MagazineDetailFragmentKIWI(0, i, true));
                                    ft1.commit();
                                } else {
                                    ft1.disallowAddToBackStack();
                                    ft1.add(CoreKIWIActivity.getkiwicontent_layout(), (Fragment) new MagazineDetailFragmentKIWI(0, i, true));
                                    ft1.commit();
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "onLayoutUpdateListner:EXC: " + e);
                        }

                    } else {
                        Log.e("OnLayout: ", "checkprime else");
                        try {
                            ArticleContainerDetailFragment newFragment = new ArticleContainerDetailFragment(viewTggg, true);
                            newFragment.show(fm.beginTransaction(), "article_contaner_detail");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onLayoutUpdateListner: EXC: " + e);
        }
    }

    /**
     * Both branches start RegionActivity after pushUpActivity in the same way. It reads the
     * activity field, which is set by onLayoutUpdateListner before either call site.
     */
    private void setRegion(Fragment currentFragment) {
        Log.e("region", "region== ");
        RegionSelectionFragment regionFragment = new RegionSelectionFragment();
        regionFragment.currentFragment = currentFragment;
        if (currentFragment == null) {
            CommonUtility.pushUpActivity(activity);
            activity.startActivity(new Intent(activity, RegionActivity.class));
        } else {
            CommonUtility.pushUpActivity(activity);
            Intent intent = new Intent(activity, RegionActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Shows the results as a full-width popup anchored to the bottom of the window, 80 px shorter
     * than the display; on a 1920 px tall screen it is 1840 px high. Rows come from NewAdapter,
     * and the close image dismisses the popup through the pWindow field. Errors are printed, and
     * no popup appears.
     */
    public void popupwindow(final Activity ct, ArrayList<SearchResponse> searchresponse) {
        try {
            View layout = null;
            ListView lv;
            LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.popup, null);
            pWindow = new PopupWindow();
            pWindow.setContentView(layout);
            // A background drawable is set so that setOutsideTouchable(true) can dismiss the popup
            // when the user touches outside it.
            pWindow.setBackgroundDrawable(new ColorDrawable());
            pWindow.setOutsideTouchable(true);
            DisplayMetrics metrics = new DisplayMetrics();
            ct.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            pWindow.setWidth(width);
            pWindow.setHeight(height - 80);
            pWindow.showAtLocation(ct.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            lv = (ListView) layout.findViewById(R.id.list_info);

            lv.setAdapter(new NewAdapter(ct, searchresponse));
            ImageView btn = (ImageView) layout.findViewById(R.id.btn_close);

            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pWindow.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One search run: doInBackground fetches url and turns a JSON array of editions into list, and
     * onPostExecute opens the popup. flag passes the result from the worker thread to
     * onPostExecute and is true once at least one row was parsed.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        Activity context;
        String url;
        boolean flag;
        String itemid = "a";
        SearchResponse sr;
        ArrayList<SearchResponse> list = new ArrayList<SearchResponse>();
        Dialog myLoader;

        LongOperation(Activity a, String url) {
            flag = false;
            context = a;
            this.url = url;
            myLoader = ReaderConstants.showDialog(context);
            // A tap outside the loader may close it while the search is still running.
            myLoader.setCanceledOnTouchOutside(true);
        }

        @Override
        protected String doInBackground(String... params) {
            String forBackground = "Executed";
            try {

                URLEncoder.encode(url, "UTF-8");
                Log.d("EELCO_SRX", url);
                String response = connection(url);

                // Both the literal "exception" response and an empty array post the
                // search-not-found alert to the UI thread, with flag false, so onPostExecute shows
                // no popup.
                if (!response.equals("exception")) {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() != 0) {

                        // Each element must carry EditionID, PageNumber, StoreName and Title. A
                        // missing key throws JSONException, which keeps the rows already added,
                        // with flag already true if any succeeded, so a partial list can still
                        // appear.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            sr = new SearchResponse();
                            sr.setID(jsonArray.getJSONObject(i).getString("EditionID"));
                            sr.setNumberOfPages(jsonArray.getJSONObject(i).getString("PageNumber"));
                            sr.setPublisher(jsonArray.getJSONObject(i).getString("StoreName"));
                            sr.setTitle(jsonArray.getJSONObject(i).getString("Title"));
                            list.add(sr);
                            flag = true;
                        }
                    } else {
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                flag = false;
                                if (myLoader != null) {
                                    myLoader.dismiss();
                                }
                                CommonUtility.showAlert(context, context.getString(R.string.searching), context.getString(R.string.search_not_found));

                            }
                        });
                    }
                } else {
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            flag = false;
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }
                            CommonUtility.showAlert(context, context.getString(R.string.searching), context.getString(R.string.search_not_found));

                        }
                    });
                }
            } catch (JSONException ex) {
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                ex.printStackTrace();

            } catch (UnsupportedEncodingException e) {
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                e.printStackTrace();
            } catch (WebbException e) {
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                e.printStackTrace();
            }

            return forBackground;
        }

        /**
         * Runs on the main thread after doInBackground returns; the popup opens only when flag is
         * true.
         */
        @Override
        protected void onPostExecute(String result) {
            // If ArrayList contains the items
            if (flag) {
                popupwindow(context, list);
                if (myLoader != null) {
                    myLoader.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            if (myLoader != null) {
                myLoader.dismiss();
            }

        }

    }

    /**
     * Shows one SearchResponse as a full-screen, centred popup built from list_item, with its
     * thumbnail loaded by Picasso. The close image and btn_close both dismiss it, and the buy
     * label only shows a not_able_to_download toast. Its PopupWindow is a local final variable
     * that hides the pWindow field, so the field is left untouched.
     */
    public void popupwindow1(final Activity ct, final SearchResponse searchresponse) {
        try {
            final PopupWindow pWindow;
            View layout = null;
            TextView contactType;
            Button btn_close;
            ImageView imgResource1;
            ImageView lv;
            TextView textView1;
            TextView textView2;
            LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.list_item, null);
            pWindow = new PopupWindow();
            pWindow.setContentView(layout);
            DisplayMetrics metrics = new DisplayMetrics();
            ct.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            pWindow.setWidth(width);
            pWindow.setHeight(height);
            pWindow.showAtLocation(ct.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            textView1 = (TextView) layout.findViewById(R.id.member_name);
            imgResource1 = (ImageView) layout.findViewById(R.id.profile_pic);
            textView2 = (TextView) layout.findViewById(R.id.status);
            lv = (ImageView) layout.findViewById(R.id.close_button);
            contactType = (TextView) layout.findViewById(R.id.contact_type);
            Picasso.with(ct).load(searchresponse.getThumbnail()).into(imgResource1);
            textView1.setText(searchresponse.getTitle());
            textView2.setText(searchresponse.getStatus());
            contactType.setText(R.string.buy);
            lv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pWindow.dismiss();
                }
            });
            contactType.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(ct, ct.getString(R.string.not_able_to_download), Toast.LENGTH_SHORT).show();

                }
            });
            btn_close = (Button) layout.findViewById(R.id.btn_close);
            btn_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pWindow.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter for the search popup. Each row shows title, publisher and page count, and has a
     * details button that starts LongOperation1 for the row's ID and a download button that checks
     * login and connectivity.
     */
    public class NewAdapter extends BaseAdapter {
        private boolean loggedIn = false;
        ArrayList<SearchResponse> rowItems;
        Activity context;
        /**
         * Reloaded from storage on every download click, or replaced by an empty map when storage
         * returns null.
         */
        public HashMap<String, Integer> currentDownloadList;

        NewAdapter(Activity context, ArrayList<SearchResponse> rowItems) {
            this.context = context;
            this.rowItems = rowItems;

        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // indexOf returns the first equal element, so if the same SearchResponse appears twice
            // the id can be a lower position than the one asked for.
            return rowItems.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered and caches its TextViews in the
            // view's tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.magazine_list_item, null);
                holder = new ViewHolder();
                holder.tv_titlename = (TextView) convertView.findViewById(R.id.tv_titlename);
                holder.tv_magazinename = (TextView) convertView.findViewById(R.id.tv_magazinename);
                holder.tv_magazinepagenumber = (TextView) convertView.findViewById(R.id.tv_magazinepagenumber);
                holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
                holder.tv_details = (TextView) convertView.findViewById(R.id.tv_details);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_titlename.setText(rowItems.get(position).getTitle());
            holder.tv_magazinename.setText(rowItems.get(position).getPublisher());
            // PageNumber must parse as an int, or getView throws. Zero or a negative number leaves
            // the label empty, while "24" gives search_pagenumber formatted with 24.
            int pagenumber = Integer.parseInt(rowItems.get(position).getNumberOfPages());
            String desc = "";

            if (pagenumber > 0) {
                desc = context.getResources().getString(R.string.search_pagenumber, pagenumber);
            }
            holder.tv_magazinepagenumber.setText(desc);
            // Listeners are set again on every bind, so a recycled row always acts on the position
            // it currently shows.
            holder.tv_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LongOperation1(context, rowItems.get(position).getID(), position).execute("");
                }
            });
            holder.tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When login is not required for free magazines, isLoggedIn is forced to true.
                    // With login and connectivity, the edition goes into the map as "magazine_"
                    // plus its ID; ID "17" gives key "magazine_17" with value 17, and the
                    // unable_to_download toast follows.
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    boolean isLoggedIn = CoreConstant.loginRequiredForFreeMagazines ? loggedIn : true;

                    currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    if (currentDownloadList == null) {
                        currentDownloadList = new HashMap<String, Integer>();
                    }
                    if (isLoggedIn) {
                        if (InternetUtility.isInternetAvailable(context)) {
                            currentDownloadList.put("magazine_" + rowItems.get(position).getID().toString(), Integer.parseInt(rowItems.get(position).getID()));
                            Toast.makeText(context, context.getString(R.string.unable_to_download), Toast.LENGTH_SHORT).show();
                        } else {
                            CommonUtility.showToast(context, context.getString(R.string.no_internet_title));
                        }
                    } else {
                        showLoginRequiredDialog();
                    }
                }
            });
            return convertView;
        }

        /**
         * Login-required prompt with login and cancel buttons; each button just cancels the
         * dialog.
         */
        private void showLoginRequiredDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(context.getString(R.string.login_required_title));
            builder.setMessage(context.getString(R.string.login_required_message_alternate));

            builder.setPositiveButton(context.getString(R.string.login_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });


            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        private class ViewHolder {
            TextView tv_download, tv_details, tv_titlename, tv_magazinename, tv_magazinepagenumber;
        }

        /**
         * Looks in the edition's magazine folder for index.xml, a PDF named after the id and
         * version.txt; for "42" it checks "42.pdf". The label is set to download only when both
         * index and PDF exist and no version text was read. Version text that is not a number
         * throws.
         */
        public void setTextname(TextView tv, String date1) {

            File file = new File(CoreConstant.getMagazineFolder(date1) + "/index.xml");
            File file1 = new File(CoreConstant.getMagazineFolder(date1) + "/" + date1 + ".pdf");
            File versionFile = new File(CoreConstant.getMagazineFolder(date1) + "/version.txt");
            if (file.exists() && file1.exists()) {
                String magVer = null;
                if (versionFile.exists()) {
                    magVer = FileUtility.readFromFile(versionFile);
                }
                if (magVer != null) {
                    Integer.parseInt(magVer.trim());
                } else {
                    tv.setText(R.string.download);
                }
            }
        }

    }

    /**
     * Adapter that fills list_item rows the same way popupwindow1 fills its single popup, with
     * title, status, a Picasso thumbnail and a buy label that only toasts.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        ArrayList<SearchResponse> rowItems;

        CustomAdapter(Context context, ArrayList<SearchResponse> rowItems) {
            this.context = context;
            this.rowItems = rowItems;
        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Same first-match indexOf lookup as NewAdapter, so duplicate entries report the lower
            // position.
            return rowItems.indexOf(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
                holder.profile_pic = (ImageView) convertView.findViewById(R.id.profile_pic);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.contactType = (TextView) convertView.findViewById(R.id.contact_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchResponse rowItem = (SearchResponse) getItem(position);
            Picasso.with(context).load(rowItem.getThumbnail()).into(holder.profile_pic);
            holder.member_name.setText(rowItem.getTitle());
            holder.status.setText(rowItem.getStatus());
            holder.contactType.setText(R.string.buy);
            holder.contactType.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(context, context.getString(R.string.not_able_to_download), Toast.LENGTH_SHORT).show();

                }
            });
            return convertView;

        }

        private class ViewHolder {
            TextView member_name, status, contactType;
            ImageView profile_pic;

        }

    }

    /**
     * Has an empty body, so alert clicks delivered to this listener do nothing.
     */
    @Override
    public void onAlertClicked(String result, Object obj, boolean isUpdate) {

    }

    /**
     * Loads one edition by ID. The response is parsed twice: once by Gson into magazineDetailDto
     * for the detail screen, and once by org.json into sr, where success sets flag.
     */
    private class LongOperation1 extends AsyncTask<String, Void, String> implements MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss {
        Activity context;
        String url1;
        boolean flag = false;
        SearchResponse sr;
        ProgressDialog mProgressDialog;
        Dialog myLoader;
        String itemid;
        int position;
        MagazineDetailDto magazineDetailDto;
        MagazineDetailDialogFragment dialogFragment;


        LongOperation1(Activity a, String itemid, int position) {
            context = a;
            myLoader = ReaderConstants.showDialog(context);
            myLoader.setCanceledOnTouchOutside(true);
            // setCancelable(false) is applied after setCanceledOnTouchOutside(true), so neither
            // Back nor an outside tap cancels this loader; it closes only through dismiss.
            myLoader.setCancelable(false);
            this.itemid = itemid;
            this.position = position;
            // The request URL is built from the store main key, this device's id and the edition
            // id.
            this.url1 = CoreApiConstants.getMagazineSearchUrl1(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(context), itemid);
        }


        @Override
        protected String doInBackground(String... params) {

            String forBackground = "Executed";


            String response;
            // A failed request posts the failure alert and returns at once; flag stays false, so
            // onPostExecute does nothing.
            try {
                response = connection(url1);
            } catch (WebbException e) {
                e.printStackTrace();
                showLoadFailed();
                return forBackground;
            }

            try {

                // Gson errors are caught inside parseMagazineSearchByIdData and give a null dto,
                // while the org.json parse below still runs on the same response.
                magazineDetailDto = parseMagazineSearchByIdData(response);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            try {
                // Needs an object holding all ten keys. A missing key throws JSONException, which
                // leaves flag false and shows the failure alert. An empty object {} shows
                // search_not_found.
                JSONObject collectionData = new JSONObject(response);
                if ((collectionData.length() != 0)) {

                    sr = new SearchResponse();
                    sr.setID(collectionData.getString("ID"));
                    sr.setStatus(collectionData.getString("Status"));
                    sr.setPublisher(collectionData.getString("Publisher"));
                    sr.setStoreKitIdentifier(collectionData.getString("StoreKitIdentifier"));
                    sr.setNumberOfPages(collectionData.getString("NumberOfPages"));
                    sr.setTitle(collectionData.getString("Title"));
                    sr.setDescription(collectionData.getString("Description"));
                    sr.setVersion(collectionData.getString("Version"));
                    sr.setPrice(collectionData.getString("Price"));
                    sr.setThumbnail(collectionData.getString("Thumbnail"));

                    flag = true;

                } else {
                    flag = false;
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (myLoader != null) {
                                myLoader.dismiss();
                            }
                            CommonUtility.showAlert(context, context.getString(R.string.searching), context.getString(R.string.search_not_found));

                        }
                    });
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                showLoadFailed();
            }

            return forBackground;
        }

        /**
         * When flag is true, tablets replace any existing detail_dialog with a new dialog that
         * uses this task as its dismiss listener. Phones send the dto to MagazineDetailActivity in
         * the magazine_content extra. The tablet cast requires context to be a FragmentActivity.
         */
        @Override
        protected void onPostExecute(String result) {
            if (flag) {

                if (myLoader != null) {
                    myLoader.dismiss();
                }
                if (CommonUtility.isTablet(context)) {
                    dialogFragment = new MagazineDetailDialogFragment(magazineDetailDto, this);
                    FragmentManager fm1 = ((FragmentActivity) context).getSupportFragmentManager();
                    FragmentTransaction ft1 = fm1.beginTransaction();
                    MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fm1.findFragmentByTag("detail_dialog");
                    if (prev != null) {
                        ft1.remove(prev);
                    }
                    dialogFragment.show(ft1, "detail_dialog");

                } else {
                    context.startActivity(new Intent(context, MagazineDetailActivity.class).putExtra("magazine_content", magazineDetailDto));
                }
            }
        }

        @Override
        protected void onPreExecute() {

            if (myLoader != null) {
                myLoader.show();
            }

        }

        /**
         * Posts to the UI thread because it is called from doInBackground, and it dismisses the
         * loader before showing the alert.
         */
        private void showLoadFailed() {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    CommonUtility.showAlert(context, context.getString(R.string.searching), context.getString(R.string.search_not_found));
                }
            });
        }

        /**
         * Nothing in the body throws JSONException; malformed JSON yields null through the caught
         * JsonSyntaxException, and an empty string also comes back as null from Gson.
         */
        public MagazineDetailDto parseMagazineSearchByIdData(String jsonData) throws JSONException {
            MagazineDetailDto dto = null;
            try {
                Gson gson = new Gson();
                Type listType = new TypeToken<MagazineDetailDto>() {
                }.getType();
                dto = gson.fromJson(jsonData, listType);
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            }
            return dto;
        }

        /**
         * Has an empty body, so the dialog's dismissal result is not acted on.
         */
        @Override
        public void onMagazineDetailDialogDismiss(boolean isSuccess) {

        }
    }

    /**
     * Dialog without a title bar that uses layout main on a transparent window background. Its
     * title, message and OK views are looked up in the constructor, so the setters work straight
     * after construction, and OK dismisses the dialog.
     */
    public class CustomizeDialog extends Dialog {

        TextView okButton;
        TextView mTitle = null;
        TextView mMessage = null;
        Context mContext;
        View v = null;

        public CustomizeDialog(Context context) {
            super(context);
            mContext = context;
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.main);

            v = this.getWindow().getDecorView();
            v.setBackgroundResource(android.R.color.transparent);

            mTitle = (TextView) this.findViewById(R.id.dialogTitle);
            mMessage = (TextView) this.findViewById(R.id.dialogMessage);
            okButton = (TextView) this.findViewById(R.id.OkButton);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomizeDialog.this.dismiss();
                }
            });
        }

        /**
         * Calls super as well so the dialog's own title stays in step, then copies the text into
         * the layout's title view.
         */
        @Override
        public void setTitle(CharSequence title) {
            super.setTitle(title);
            mTitle.setText(title);
        }

        @Override
        public void setTitle(int titleId) {
            super.setTitle(titleId);
            mTitle.setText(mContext.getResources().getString(titleId));
        }

        /**
         * Scrolling movement lets a message longer than the view be scrolled inside it.
         */
        public void setMessage(CharSequence message) {
            mMessage.setText(message);
            mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        public void setMessage(int messageId) {
            mMessage.setText(mContext.getResources().getString(messageId));
            mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    /**
     * Codes 0 and 7 both open the download alert for magazineObj with this as listener and differ
     * only in the message; code 1 shows a retry error. Any other code is ignored. It reads the
     * activity field, so it expects an earlier routing call.
     */
    @Override
    public void onPurchaseFinished(Object magazineObj, SubscriptionDto subscription, int result, String transactionID, String purchaseId) {
        switch (result) {
            case 0: { // purchase succeeded
                CommonUtility.showDownloadAlert(activity, activity.getString(R.string.purchase_success_title), activity.getString(R.string.purchase_success_message), magazineObj, this);
                break;
            }
            case 1: { // purchase failed
                Log.e("onLayoutUpdateListner", "onPurchaseFinished: ");
                CommonUtility.showAlert(activity, activity.getString(R.string.purchase_error_title), activity.getString(R.string.try_again_message));
                break;
            }
            case 7: { // item already owned
                CommonUtility.showDownloadAlert(activity, activity.getString(R.string.purchase_success_title), activity.getString(R.string.already_owned), magazineObj, this);
                break;
            }
        }
    }

}

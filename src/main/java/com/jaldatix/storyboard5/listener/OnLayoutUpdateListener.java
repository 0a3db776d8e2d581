/*
 * Routes layout-update callbacks by view tag. A subscribe tag puts SubscribeFragment in the
 * container on the back stack. A magazine tag reloads the shown MagazineFragment for the selected
 * store, or switches to tab 0. A language tag opens a language picker. An open registration screen
 * is popped before any routing. The picker saves the chosen index, applies the locale through
 * setResources and, on any dismissal, restarts StoryBoard5Activity with the store main key reset.
 */
package com.jaldatix.storyboard5.listener;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.fragments.NewsFragment;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.StoryBoard5Activity;
import com.jaldatix.storyboard5.fragments.MagazineFragment;
import com.jaldatix.storyboard5.fragments.RegistrationFragment;
import com.jaldatix.storyboard5.fragments.SubscribeFragment;

import java.util.List;
import java.util.Locale;

public class OnLayoutUpdateListener implements LayoutUpdateListner {

    /**
     * Set on each callback; loadMagContent and the language dialog's dismiss listener read it
     * later.
     */
    private FragmentActivity mActivity;

    @Override
    public void onLayoutUpdateListner(FragmentActivity activity, int containerID, String viewTag) {
        mActivity = activity;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction();
        // Read before the registration pop below, so it is the fragment that was in the container
        // when the callback arrived.
        Fragment mFragment = fragmentManager.findFragmentById(containerID);

        // The static flag is cleared after popping so the registration entry is not popped again
        // on the next callback.
        if (RegistrationFragment.isRegisterVisible) {
            fragmentManager.popBackStackImmediate();
            RegistrationFragment.isRegisterVisible = false;
        }

        // Matching uses contains, and subscribe is tested first, so a tag holding several
        // constants is routed to subscribe.
        if (viewTag.contains(CoreConstant.TAG_SUBSCRIBE)) {
            // In tab mode the core container starts hidden under the tabs; the subscribe screen shows over them.
            activity.findViewById(containerID).setVisibility(View.VISIBLE);
            // Added to the back stack so Back returns to the previous content.
            fragmentManager.beginTransaction().replace(containerID, new SubscribeFragment(containerID)).addToBackStack(null).commit();
        } else if (viewTag.contains(CoreConstant.TAG_MAGAZINE)) {
            // The cast in the else branch requires the host to be a CoreChildActivity.
            if (mFragment instanceof MagazineFragment) {
                loadMagContent(mFragment);
            } else {
                ((CoreChildActivity)activity).switchTab(0);
            }
        }else if (viewTag.contains(CoreConstant.TAG_LANGUAGE_CHANGE)) {
            showLanguageDialog(activity);
        }
    }

    private void loadMagContent(Fragment iTabFrag) {
        // Runs only when the selected nav item's tag contains the magazine constant. It matches
        // "magazine"+storeId ignoring case, so storeId 12 matches tag "Magazine12". The first
        // match loads that store's key and title; a null list or no match leaves the fragment
        // unchanged.
        NavMenuDao currentNavItem = Core.getInstance().getNavController().getSeletedItem();
        if (currentNavItem != null && currentNavItem.getNavigationCallbackTag().contains(CoreConstant.TAG_MAGAZINE)) {

            List<StoreDto> iStoreList = FileUtility.getStores(mActivity);
            if (iStoreList != null){
                for (int i = 0; i < iStoreList.size(); i++) {
                    if (currentNavItem.getNavigationCallbackTag().equalsIgnoreCase("magazine"+iStoreList.get(i).storeId)) {
                        ((MagazineFragment) iTabFrag).loadMagazines(iStoreList.get(i).storeKey,
                                iStoreList.get(i).storeTitle);
                        return;
                    }
                }
            }

        }
    }

    private void showLanguageDialog(final FragmentActivity activity) {
        // requestWindowFeature comes before setContentView, as Android requires.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.language_change);

        ImageView dialog_close = (ImageView) dialog.findViewById(R.id.dialog_close);
        RelativeLayout belgi_nl = (RelativeLayout) dialog.findViewById(R.id.belgi_nl);
        RelativeLayout belgi_fr = (RelativeLayout) dialog.findViewById(R.id.belgi_fr);
        // Despite its name, this row is the one with id lux and selects index 2 (de_LU).
        RelativeLayout belgi_de = (RelativeLayout) dialog.findViewById(R.id.lux);
        final ImageView tick_belgi_nl = (ImageView) dialog.findViewById(R.id.tick_belgi_nl);
        final ImageView tick_belgi_fr = (ImageView) dialog.findViewById(R.id.tick_belgi_fr);
        final ImageView tick_lux = (ImageView) dialog.findViewById(R.id.tick_lux);

        // Only indices 0, 1 and 2 make a tick visible here; any other stored value shows none.
        int language = CommonUtility.getCurrentLanguage(activity);
        if (language == 0){
            tick_belgi_nl.setVisibility(View.VISIBLE);
        } else if (language == 1){
            tick_belgi_fr.setVisibility(View.VISIBLE);
        } else if (language == 2){
            tick_lux.setVisibility(View.VISIBLE);
        }

        // Closing only dismisses, but the dismiss listener below still restarts the activity.
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Each row shows its own tick, hides the others, stores the index, applies the locale and
        // then dismisses, which triggers the restart.
        belgi_nl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_belgi_nl.setVisibility(View.VISIBLE);
                tick_belgi_fr.setVisibility(View.GONE);
                tick_lux.setVisibility(View.GONE);
                CommonUtility.setCurrentLanguage(activity, 0);
                setResources(activity, 0);
                dialog.dismiss();
            }
        });
        belgi_fr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_belgi_fr.setVisibility(View.VISIBLE);
                tick_belgi_nl.setVisibility(View.GONE);
                tick_lux.setVisibility(View.GONE);
                CommonUtility.setCurrentLanguage(activity, 1);
                setResources(activity, 1);
                dialog.dismiss();
            }
        });
        belgi_de.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_lux.setVisibility(View.VISIBLE);
                tick_belgi_nl.setVisibility(View.GONE);
                tick_belgi_fr.setVisibility(View.GONE);
                CommonUtility.setCurrentLanguage(activity, 2);
                setResources(activity, 2);
                dialog.dismiss();
            }
        });
        // Runs on every dismissal, whether from a language choice or the close button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Records the current tab through setLastSelectedTab before the activity is
                // replaced.
                int mCurrentTabIndex = ((CoreChildActivity)activity).getCurrentTab();
                ((CoreChildActivity)activity).setLastSelectedTab(mCurrentTabIndex);

                // Resets the store main key to the app's R.string.store_key value.
                String MainKey = mActivity.getString(R.string.store_key);
                Core.getInstance().getCoreSetup().setVariableStoreMainKey(MainKey);

                NewsFragment.htmlText = "";
                // Starting a new StoryBoard5Activity and finishing this one rebuilds the screens
                // under the locale just set; NewsFragment.htmlText is emptied first.
                mActivity.startActivity(new Intent(mActivity.getApplicationContext(), StoryBoard5Activity.class));
                mActivity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Maps a language index to a locale: 0 gives nl_BE, 1 gives fr_BE, 2 gives de_LU. Any other
     * index falls back to nl_BE.
     */
    public static void setResources(Context context, int mLanguageId) {

        Locale locale;

        if (mLanguageId == 0) {
            locale = new Locale("nl", "BE");
        } else if (mLanguageId == 1) {
            locale = new Locale("fr", "BE");
        } else if (mLanguageId == 2) {
            locale = new Locale("de", "LU");
        } else {
            locale = new Locale("nl", "BE");
        }

        // Locale.setDefault changes the process-wide default, while updateConfiguration changes
        // only this context's resources.
        Locale.setDefault(locale);

        // The new Configuration carries only the chosen locale.
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        // nl_BE and fr_BE share the bee flag, and de_LU shows lux. An unknown index falls back to
        // nl_BE for the locale but leaves the flag image unchanged.
        if (mLanguageId == 0 || mLanguageId == 1) {
            Core.getInstance().getNavController().getLanguageFlag().setImageResource(R.drawable.bee);
        } else if (mLanguageId == 2) {
            Core.getInstance().getNavController().getLanguageFlag().setImageResource(R.drawable.lux);
        }
    }
}

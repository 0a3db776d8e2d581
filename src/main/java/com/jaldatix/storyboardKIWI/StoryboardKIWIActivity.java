/*
 * Fills the shared core setup object at launch with context, app name, store key, language,
 * storyboard type, action-bar flag and layout and menu listeners. It also copies the chosen store
 * key into CoreConstant statics so later URL building sees it.
 */
package com.jaldatix.storyboardKIWI;

import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboardKIWI.listener.OnLoadNavigationMenuListener;

/**
 * The app's launcher: sets the core up for the KIWI storyboard, as the other front ends' main
 * activities do, and shows the main screen of CoreKIWIActivity.
 */
public class StoryboardKIWIActivity extends CoreKIWIActivity {

    @Override
    public boolean onSetup(CoreSetup setup) {
        // The parent's setup runs first, so every value set below replaces whatever it put in.
        super.onSetup(setup);
        // The app's context, name and store key (a chosen region's, which restarts the launcher with it): the core's
        // files, requests and store checks use them.
        setup.setAppContext(getApplicationContext());
        setup.setCurrentAppName(getString(R.string.app_name));
        String regionStoreKey = getIntent().getStringExtra(KIWIConstants.REGION_STORE_KEY);
        // A region key passed in the launching intent wins; without one, the app's store_key
        // string resource is used.
        setup.setVariableStoreMainKey(regionStoreKey != null ? regionStoreKey : getString(R.string.store_key));
        // The static store key and reset-password URL are rebuilt from the chosen key, so a
        // relaunch with another region's key changes both; the URL must be built after storeKey is
        // assigned.
        CoreConstant.storeKey = setup.getVariableStoreMainKey();
        CoreConstant.ArticlesAPI_ResetPassURL = CoreConstant.API_BASE_KIOSK + "UserAccount.aspx?StoreKey=" + CoreConstant.storeKey + "&step=change";
        setup.setLanguage(this);
        setup.setStotryboardType("KIWI");
        setup.setActionBarVisible(KIWIConstants.ActionbarShow);
        setup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        setup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
        return false;
    }
}

package com.jaldatix.storyboardKIWI;

import com.ee.jaldatix.core.CoreSetup;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboardKIWI.listener.OnLoadNavigationMenuListener;

/**
 * The app's launcher: sets the core up for the KIWI storyboard, as the other front ends' main
 * activities do, and shows the main screen of CoreKIWIActivity.
 */
public class StoryboardKIWIActivity extends CoreKIWIActivity {

    @Override
    public boolean onSetup(CoreSetup setup) {
        super.onSetup(setup);
        setup.setLanguage(this);
        setup.setStotryboardType("KIWI");
        setup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        setup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
        return false;
    }
}

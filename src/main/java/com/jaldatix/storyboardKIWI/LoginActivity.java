/*
 * An activity that, on creation, immediately starts StoryboardKIWIMagazineActivity, and that also
 * offers onSetup to configure a CoreSetup with a storyboard type, a tag-manager push and layout
 * and navigation-menu listeners.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ee.jaldatix.core.CoreSetup;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboardKIWI.listener.OnLoadNavigationMenuListener;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class LoginActivity extends Activity


{
    public boolean onSetup(CoreSetup setup) {
        setup.setStotryboardType("SB3");
        TagManagerUtil.pushStoryBoard(this, "storyboard1");
        setup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        setup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
        // Always returns false after applying the configuration.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("EELCOLOGIN","LoginActivity");
        Intent homePageAcc = new Intent(this, StoryboardKIWIMagazineActivity.class);
        // This activity is not finished, so it stays on the back stack beneath the magazine
        // screen.
        startActivity(homePageAcc);
    }


}

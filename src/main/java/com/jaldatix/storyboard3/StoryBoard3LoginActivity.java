/*
 * Login entry activity for this storyboard variant. It adjusts the shared core setup before the
 * base login flow runs, registers the device for push notifications when online, and refreshes the
 * magazine list after the category filter returns.
 */
package com.jaldatix.storyboard3;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.LoginCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.fragments.MagazineFragment;
import com.jaldatix.storyboard3.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboard3.listener.OnLoadNavigationMenuListener;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoryBoard3LoginActivity extends LoginCoreActivity {

    @Override
    public boolean onSetup(CoreSetup setup) {
        // The base setup runs first; this variant then labels the setup "SB3", pushes the
        // storyboard name to the tag manager and installs its own layout and navigation-menu
        // listeners.
        super.onSetup(setup);
        setup.setStotryboardType("SB3");
        TagManagerUtil.pushStoryBoard(this, "storyBoard3");
        setup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        setup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(InternetUtility.isInternetAvailable(this))
        {
            String pushNoticationAppID = Core.getInstance().getCoreSetup().getPushNotificationAppID();
            // The push notification app ID must be a numeric string, such as "1234" becoming 1234;
            // Integer.parseInt throws NumberFormatException otherwise. When offline, no
            // registration is attempted.
            String deviceRegUrl = CoreApiConstants.getDeviceRegistrationUrl(this,Integer.parseInt(pushNoticationAppID), CommonUtility.getDeviceInfo());
            registerDeviceToStore(deviceRegUrl);
        }
    }

    /**
     * Reloads the magazine fragment when the category filter returns OK.
     */
    @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // Request code 1 identifies the category filter result. findFragmentById returns null
            // when the container is empty, and instanceof is then false, so nothing reloads.
            if(requestCode == 1)
            {
                getIntent().getIntExtra("result",0);
                if( resultCode == CategoryFilterActivity.OKstatus )
                {
                    Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.core_container_fl);
                    if( fragment instanceof MagazineFragment )
                    {
                        ((MagazineFragment)fragment).reloadDataFromPopup();
                    }
                }
            }
        }
}

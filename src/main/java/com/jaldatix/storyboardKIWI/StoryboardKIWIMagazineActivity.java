/*
 * Configures the shared magazine activity for the KIWI storyboard and reacts when it starts and
 * when a child screen returns. onSetup first lets the parent set up, then stores the storyboard
 * type and attaches the layout-update and navigation-menu listeners to the shared CoreSetup.
 * onCreate registers the device with the store only when the internet is reachable.
 * onActivityResult handles request code 1 and reloads the magazine fragment shown in the core
 * container.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.MagazineFragment;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboardKIWI.listener.OnLoadNavigationMenuListener;

public class StoryboardKIWIMagazineActivity extends MagazineCoreActivity {

    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        super.onSetup(coreSetup);
        coreSetup.setStotryboardType("KIWI");
        coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        coreSetup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (InternetUtility.isInternetAvailable(this)) {

            // The push app ID is held as a string and parsed here, so a non-numeric value throws
            // NumberFormatException while the activity is being created.
            registerDeviceToStore(CoreApiConstants.getDeviceRegistrationUrl(this, Integer.parseInt(Core.getInstance().getCoreSetup().getPushNotificationAppID()), CommonUtility.getDeviceInfo()));
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                int newVal = getIntent().getIntExtra("result", 0);
                // Only an OK status from the category filter triggers a reload; any other result
                // leaves the displayed fragment as it is.
                if (resultCode == CategoryFilterActivity.OKstatus) {
                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.core_container_fl);
                    // The container may hold another fragment type, in which case nothing is
                    // reloaded.
                    if (f instanceof MagazineFragment) {
                        ((MagazineFragment) f).reloadDataFromPopup();
                    }
                }
                break;
        }
    }

}

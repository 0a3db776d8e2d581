/*
 * Login screen for this storyboard. It builds on LoginCoreActivity by marking the shared CoreSetup
 * as storyboard "SB3", pushing that choice to the tag manager, and attaching the layout and
 * navigation-menu listeners. When online, it also registers the device at creation. When request
 * code 1 returns OK, it reloads the magazine fragment.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.LoginCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.MagazineFragment;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboardKIWI.listener.OnLoadNavigationMenuListener;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoryboardKIWILoginActivity extends LoginCoreActivity
{

	@Override
	public boolean onSetup(CoreSetup coreSetup)
	{
		super.onSetup(coreSetup);
		// Set the storyboard
		coreSetup.setStotryboardType("SB3");
		TagManagerUtil.pushStoryBoard(StoryboardKIWILoginActivity.this,"storyBoard3");
		coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
		coreSetup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
		return false;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (InternetUtility.isInternetAvailable(this))
		{
			// The push-notification app ID is parsed with Integer.parseInt, so a non-numeric value
			// throws NumberFormatException. This runs only when a connection is available.
			String deviceRegisterUrl = CoreApiConstants.getDeviceRegistrationUrl(this, Integer.parseInt(Core.getInstance().getCoreSetup().getPushNotificationAppID()), CommonUtility.getDeviceInfo());

			registerDeviceToStore(deviceRegisterUrl);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		switch (requestCode)
		{
			case 1:

				int result = this.getIntent().getIntExtra("result", 0);
				// Data is reloaded only when the result equals CategoryFilterActivity.OKstatus and
				// the fragment in core_container_fl is a MagazineFragment. Other fragments are
				// left alone.
				if (resultCode == CategoryFilterActivity.OKstatus)
				{
					Fragment frag = getSupportFragmentManager().findFragmentById(R.id.core_container_fl);
					if (frag instanceof MagazineFragment)
					{
						((MagazineFragment) frag).reloadDataFromPopup();
					}
				}

				break;

		}

	}


}

/*
 * Opens the subscription content by passing CoreConstant.TAG_SUBSCRIBER to the shared layout
 * update listener for the content layout, then sets orientation from the core setup. Side-menu
 * clicks load the callback tag of each non-category entry the same way. Back finishes the activity
 * once the fragment back stack holds a single entry.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;

public class SubscriptionCoreActivity extends CoreChildActivity {

	@Override
	public boolean onSetup(CoreSetup coreSetup) {
		boolean result = super.onSetup(coreSetup);
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Core core = Core.getInstance();
		CoreSetup coreSetup = core.getCoreSetup();
		// The tag is fixed, and no intent extra is consulted.
		coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), CoreConstant.TAG_SUBSCRIBER);
		setRequestedOrientation(coreSetup.getLayoutOrientation(1));


	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Core core = Core.getInstance();
		core.getCoreSetup();
		core.getNavController();
		// The cast assumes the adapter's items are NavMenuDao instances.
		NavMenuDao navMenuDao = (NavMenuDao)parent.getAdapter().getItem(position);
		// Category entries are skipped, and all others replace the content in place.
		if(!navMenuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY))
		{
			core.getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), navMenuDao.getNavigationCallbackTag());
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishes on the last entry, and super.onBackPressed() runs in both cases.
		if(getSupportFragmentManager().getBackStackEntryCount()==1) {
			finish();
		}
		super.onBackPressed();
	}
}

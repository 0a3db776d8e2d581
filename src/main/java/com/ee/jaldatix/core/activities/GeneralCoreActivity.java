/*
 * Opens with the fixed "settings" content, which it requests through the shared layout update
 * listener and places in the content layout. Orientation then comes from the core setup. Side-menu
 * clicks pass the callback tag of every non-category entry to the same listener. Back finishes the
 * activity when one back-stack entry remains.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;

public class GeneralCoreActivity extends CoreChildActivity {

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
		// No intent extra is read, so this activity always starts on the "settings" tag.
		coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), "settings");
		setRequestedOrientation(coreSetup.getLayoutOrientation(1));


	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Log.e("route","route ====  ");
		Core core = Core.getInstance();
		core.getCoreSetup();
		core.getNavController();
		// The adapter items must be NavMenuDao instances for this cast to succeed.
		NavMenuDao navMenuDao = (NavMenuDao)parent.getAdapter().getItem(position);
    	// Category entries are skipped, and any other entry loads its callback tag into this
    	// activity's content layout.
    	if(!navMenuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY))
    	{Log.d("DEV-GCA","gneralcoreactivity "+navMenuDao.getNavigationCallbackTag());
    	    core.getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), navMenuDao.getNavigationCallbackTag());
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishes when one entry is left. super.onBackPressed() runs afterwards either way.
		if(getSupportFragmentManager().getBackStackEntryCount()==1) {
			finish();
		}
		super.onBackPressed();
	}
}

/*
 * Opens route content in the content layout, taking the tag from the "CONTENT_TAG" extra or
 * falling back to CoreConstant.ROUTES, and sends it through the shared layout update listener.
 * Orientation then comes from the core setup. Side-menu clicks load the callback tag of each
 * non-category entry through the same listener. Back finishes the activity once the back stack is
 * down to one entry.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;

public class RouteCoreActivity extends CoreChildActivity {

	@Override
	public boolean onSetup(CoreSetup coreSetup) {
		// Only delegates to the parent and returns its result.
		boolean result = super.onSetup(coreSetup);
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("mytag","onCreate: RoutesCore ");
		Core core = Core.getInstance();
		CoreSetup coreSetup = core.getCoreSetup();
		String tag = getIntent().getStringExtra("CONTENT_TAG");
		if(tag==null) {
			tag = CoreConstant.ROUTES;
		}
		// Content is loaded whether or not the left menu is shown.
		coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), tag);
		// Orientation is set after the content request, using the core setup's value for argument
		// 1.
		setRequestedOrientation(coreSetup.getLayoutOrientation(1));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Core core = Core.getInstance();
		core.getCoreSetup();
		core.getNavController();
		// The side-menu adapter has to supply NavMenuDao items for this cast.
		NavMenuDao navMenuDao = (NavMenuDao)parent.getAdapter().getItem(position);
		// Category entries load nothing, and other entries replace the route content in this same
		// activity.
		if(!navMenuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY))
		{
			core.getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), navMenuDao.getNavigationCallbackTag());
		}
	}
	
	@Override
	public void onBackPressed() {
		// With exactly one entry left, the activity is finished. super.onBackPressed() runs
		// afterwards in every case.
		if(getSupportFragmentManager().getBackStackEntryCount()==1) {
			finish();
		}
		super.onBackPressed();
	}
}

/*
 * Starting screen for magazine content. The tag comes from the "CONTENT_TAG" extra, or
 * TAG_MAGAZINE_FRAGMENT when the extra is missing. The content goes either into the tab content
 * layout or into the plain content layout, depending on whether the core setup enables navigation
 * tabs. Side-menu clicks set CoreConstant.isFromNavigation, record the selection on the
 * NavController and load content through the same layout choice. Exceptions are printed and
 * swallowed, so a failed load leaves the activity open without that content.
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
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.example.nmcore.R;

public class MagazineCoreActivity extends CoreChildActivity {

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
		String tag = getIntent().getStringExtra("CONTENT_TAG");
		Log.e("here","tag...."+tag);
		if(tag==null) {
			tag = CoreConstant.TAG_MAGAZINE_FRAGMENT;
		}
		try{
			// With tabs enabled, the first entry of tab_title_tags replaces the tag. For example,
			// an extra of "x" is then ignored and tab_title_tags[0] is loaded instead.
			if(coreSetup.isNavigationOptionsTabEnabled()){
				try {
					String[] tagList = getResources().getStringArray(R.array.tab_title_tags);
					// An empty tab_title_tags array throws here, the inner catch handles it, and
					// no content is requested.
					tag = tagList[0];
					coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), tag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), tag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when loading threw, because both catches let execution continue.
		setRequestedOrientation(coreSetup.getLayoutOrientation(1));


        // Called last in onCreate, after the content and orientation steps.
        CoreConstant.fixFOLDER();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Log.d("DEVDBG","ActivityResult RES  ()");
		Core core = Core.getInstance();
		core.getCoreSetup();
		NavController navController = core.getNavController();
		NavMenuDao navMenuDao = (NavMenuDao)parent.getAdapter().getItem(position);
		try {
			// Category entries change neither the flag nor the selection.
			if (!navMenuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
				// Set before the listener runs, so anything it triggers already sees the flag.
				// Nothing in this class resets it.
				CoreConstant.isFromNavigation = true;
				navController.setSelectedItem(navMenuDao);
                // Core setup is read again after setSelectedItem, so the tab check uses whatever
                // setup Core returns at that moment.
                CoreSetup newCoresetup = core.getCoreSetup();
                try {
					if(newCoresetup.isNavigationOptionsTabEnabled()){
						try {
							newCoresetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), navMenuDao.getNavigationCallbackTag());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						newCoresetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), navMenuDao.getNavigationCallbackTag());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishes on the last back-stack entry, and super.onBackPressed() runs in both cases.
		if(getSupportFragmentManager().getBackStackEntryCount()==1) {
			finish();
		}
		super.onBackPressed();
	}
}

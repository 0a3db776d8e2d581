/*
 * Gates the drawer toggle on the login requirement; when the check fails the user sees an alert
 * and the drawer stays as it was.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.app.Activity;
import android.view.View;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

/**
 * Handles the header's drawer button: opens or closes the drawer, or shows the login alert when
 * the app requires a login the user has not done yet.
 */
public class NavigationHandler {

    public static void handleClickAction(Activity activity, View view) {
        // Both conditions must hold to block: with AppLoginRequired off, the stored login state is
        // never read.
        if (CoreConstant.AppLoginRequired && !SharedPreferenceManager.loggedIn(activity)) {
            CommonUtility.showAlert(activity, activity.getString(R.string.applogin_required_title), activity.getString(R.string.applogin_required_text));
            return;
        }
        Core.getInstance().getNavController().toggleDrawer();
    }
}

/*
 * Holds one process-wide Core that owns a NavController and a CoreSetup, both created in the
 * constructor. getInstance creates the Core lazily on first call. newInstance always replaces it,
 * so objects fetched earlier from the old instance are not the ones later callers get.
 */
package com.ee.jaldatix.core;

import com.ee.jaldatix.core.manager.navigation.NavController;
import com.example.nmcore.R;

public class Core {



    private static Core mCoreInstance;
    private NavController mNavController;
    private CoreSetup mCoreSetup;

    public static Core getInstance() {
        return hasInstance() ? mCoreInstance : newInstance();
    }

    public static Core newInstance() {

        return mCoreInstance = new Core();
    }

    public static boolean hasInstance() {

        return mCoreInstance != null;
    }

    public Core() {

        mNavController = new NavController();
        mCoreSetup = new CoreSetup();
    }

    public NavController getNavController() {

        return mNavController;
    }

    public CoreSetup getCoreSetup() {

        return mCoreSetup;
    }

    public int getNotificationIcon() {

        return R.drawable.app_icon_notification;
    }
}

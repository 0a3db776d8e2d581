package com.jaldatix.storyboard3;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboard3.listener.OnLoadNavigationMenuListener;

import java.io.File;
import java.util.Locale;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoryBoard3Activity extends ArticleCoreActivity {

    @Override
    public boolean onSetup(CoreSetup setup) {

        // The parent setup runs first so the language and listeners set below take precedence.
        super.onSetup(setup);
        // The app's context and store key: the core's files and requests use them.
        setup.setAppContext(getApplicationContext());
        setup.setVariableStoreMainKey(getString(R.string.store_key));
        // don't delete set language, it handles the languages.
        setup.setLanguage(this);

        setup.setStotryboardType("SB3");
        // Storyboard 3's navigation is the header: NavController wires it only when the setup shows it.
        setup.setActionBarVisible(true);
        TagManagerUtil.pushStoryBoard(this, "storyBoard3");

        // Receive update layouts from app
        final OnLayoutUpdateListener onLayoutUpdateListner = new OnLayoutUpdateListener();
        setup.setLayoutUpdateListner(onLayoutUpdateListner);

        // Receive all on navigation menus from app
        OnLoadNavigationMenuListener onLoadNavMenus = new OnLoadNavigationMenuListener();
        setup.setOnLoadNavMenusListner(onLoadNavMenus);

        // onSetup runs on the first setup only: true lets the core's onCreate load the navigation
        // menu (and with it the article categories) as on a first setup.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // new device registration
        if (InternetUtility.isInternetAvailable(this)) {
            // Integer.parseInt throws if the push app ID is null or not numeric, which would fail
            // onCreate.
            String url = CoreApiConstants.getDeviceRegistrationUrl(this, Integer.parseInt(Core.getInstance().getCoreSetup().getPushNotificationAppID()),
                    CommonUtility.getDeviceInfo());
            // Register Device
            registerDeviceToStore(url);
        }

        // for moving legacy folder magazines to new magazine folder
        String fldr1 = CoreConstant.MAGAZINE_FOLDER;
        String fldr2 = CoreConstant.getMagazineFolder();
        Log.d("SB3", "fldr " + fldr2);
        File d1 = new File(fldr1);
        File d2 = new File(fldr2);
        // Files move only when both folders exist; if the target folder is missing, the legacy
        // files stay where they are.
        if (d1.exists() && d1.isDirectory() && d2.exists() && d2.isDirectory()) {

            // list() can return null on an I/O error even for an existing directory, which would
            // throw in the loop.
            String[] files = d1.list();
            for (int i = 0; i < files.length; i++) {
                File f = new File(fldr1, files[i]);
                File n = new File(fldr2, files[i]);
                // renameTo fails when a file of that name already exists in the target or the
                // folders are on different volumes; failures are skipped.
                if (f.renameTo(n)) {
                    Log.v("FILES", "Move file successful.");
                }
            }
        }
    }



    private void set_language(String language) {
        //Setting new locale to application
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The locale is applied to the base context resources only, and this method is not called
        // in this class.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}

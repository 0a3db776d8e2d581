/*
 * Configures the core for this storyboard and reacts to two lifecycle points. onSetup fills the
 * shared CoreSetup: application context, store key, storyboard type, a visible header, tab mode
 * with MagazineFragment as the one tab launcher, and the layout and navigation-menu listeners.
 * onResume applies the saved language to the default locale, the application resources and the
 * header flag, but only when the setup reports multi-language support. onCreate registers the
 * device with the store, but only while a connection is available.
 */
package com.jaldatix.storyboard5;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboard5.fragments.MagazineFragment;
import com.jaldatix.storyboard5.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboard5.listener.OnLoadNavigationMenuListener;

import java.util.Locale;

public class StoryBoard5Activity extends MagazineCoreActivity{

    @Override
    public boolean onSetup(CoreSetup setup) {
        super.onSetup(setup);
        // The app's context and store key: the core's files and requests use them.
        setup.setAppContext(getApplicationContext());
        setup.setVariableStoreMainKey(getString(R.string.store_key));
        setup.setStotryboardType("SB5");
        // The core header (logo, search; the top menu on large screens; the language flag with multi-language support).
        setup.setActionBarVisible(true);
        // SB5 runs in tab mode: its first tab, which the router switches to for "magazine", is the store.
        setup.setNavigationOptionsTab(true);
        setup.setTabLauncherFragmentClass(new Class[]{MagazineFragment.class});
        setup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        setup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored language index picks the locale: 0 gives nl-BE, 1 gives fr-BE, 2 gives de-LU,
        // and any other value falls back to nl-BE.
        if (Core.getInstance().getCoreSetup().isMultiLanguageSupport()){
            int currentLang = CommonUtility.getCurrentLanguage(getApplicationContext());
            Locale locale = null;
            if (currentLang == 0){
                locale = new Locale("nl", "BE");
            }else if (currentLang == 1){
                locale = new Locale("fr", "BE");
            }else if (currentLang == 2){
                locale = new Locale("de", "LU");
            }else {
                locale = new Locale("nl", "BE");
            }

            // Locale.setDefault changes the process-wide default, and updateConfiguration makes
            // the application resources resolve strings for the chosen locale from then on.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());

            // The flag is made visible for every index, but an image is set only for 0 and 1 (bee)
            // or 2 (lux); any other index keeps whatever image the flag already had.
            Core.getInstance().getNavController().getLanguageFlag().setVisibility(View.VISIBLE);
            if (currentLang == 0 || currentLang == 1){
                Core.getInstance().getNavController().getLanguageFlag().setImageResource(R.drawable.bee);
            }else if (currentLang == 2){
                Core.getInstance().getNavController().getLanguageFlag().setImageResource(R.drawable.lux);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration is skipped entirely when offline. Integer.parseInt throws
        // NumberFormatException if the push notification app ID is not a plain decimal number.
        if(InternetUtility.isInternetAvailable(this))
            registerDeviceToStore(CoreApiConstants.getDeviceRegistrationUrl(this, Integer.parseInt(Core.getInstance().getCoreSetup().getPushNotificationAppID()), CommonUtility.getDeviceInfo()));

    }
}

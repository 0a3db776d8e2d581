/*
 * Reuses the storyboard3 account-page browser unchanged except for where its close button sits,
 * which is taken from this app's constants.
 */
package com.jaldatix.storyboardKIWI;

import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

/**
 * In-app browser for the kiosk account pages (register, change / reset password, forgotten password, extra links
 * A-C), chosen by the "loadWebUrl" extra: storyboard3's account page screen, with the app's close-button setting.
 */
public class RegisterActivity extends com.jaldatix.storyboard3.RegisterActivity {

    @Override
    protected int closeButtonGravity() {
        return KIWIConstants.RegisterActivityCloseButtonGravity;
    }
}

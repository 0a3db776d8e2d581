package com.jaldatix.storyboard5;

import com.jaldatix.storyboard3.RegisterActivity;

/**
 * Web page for creating a kiosk account, with a close button. The "loadWebUrl" extra holds the page URL
 * (CoreConstant.ArticlesAPI_RegisterURL), or "forget_password" for the forgotten-password page: storyboard3's
 * account page screen, which reads the same close-button setting.
 */
public class ResgisterActivity extends RegisterActivity {
}

package com.jaldatix.storyboardKIWI;

import com.ee.jaldatix.core.KioskServerRule;

/**
 * The application of every Robolectric test (Robolectric takes "Test" + the manifest's application class when it
 * exists): the app itself, with the kiosk-server stand-in started and the setting pointed at it before any of the
 * app's classes load, so that no test reaches the publisher's hosts.
 */
public class TestStoryboardKIWIApplication extends StoryboardKIWIApplication {
    static {
        KioskServerRule.start();
    }
}

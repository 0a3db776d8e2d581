/*
 * Lets a fragment ask its host to open the launch slides.
 */
package com.jaldatix.storyboardKIWI.fragments;

/**
 * Hook implemented by the hosting screen to open the launch (onboarding / info slides) flow.
 */
public interface MyOnboard_dialog {

    void openLaunch();
}

package com.jaldatix.storyboardKIWI.listener;

/**
 * Callback fired when the push-filter choices have been saved.
 */
public interface PushFilterInterfaceListener {

    void onPushSave();
}

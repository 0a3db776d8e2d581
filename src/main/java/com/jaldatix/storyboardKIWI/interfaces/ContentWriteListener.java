/*
 * Signals the waiting screen, with no data, that the written content can now be shown.
 */
package com.jaldatix.storyboardKIWI.interfaces;

/**
 * Callback fired when magazine content has been written and the screen can show it.
 */
public interface ContentWriteListener {

    void contentWritten();
}

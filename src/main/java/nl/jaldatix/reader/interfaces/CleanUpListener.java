package nl.jaldatix.reader.interfaces;

/**
 * Implemented by page-overlay modules that hold bitmaps or players; OverlayView calls it before it
 * drops them.
 */
public interface CleanUpListener {

    /**
     * Releases whatever the module holds (bitmaps, tasks, web content).
     */
    void sendInCleanupCrew();
}

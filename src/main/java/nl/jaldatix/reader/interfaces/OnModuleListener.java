package nl.jaldatix.reader.interfaces;

/**
 * Implemented by page-overlay modules that start their work once the overlay has laid them out.
 */
public interface OnModuleListener {

    /**
     * Called once by OverlayView after its queued animations have started.
     */
    void onInit();
}

// Stand-in for Readium r2-shared 1.x, which no registry serves: a parsed publication and the file kinds it comes from.
package org.readium.r2.shared;

/**
 * Carries only metadata, unlike Readium's, which also has links and a reading order.
 */
public class Publication {
    public enum EXTENSION { EPUB, CBZ }

    private final Metadata metadata = new Metadata();

    public Metadata getMetadata() {
        return metadata;
    }
}

// Stand-in for Readium r2-streamer 1.x, which no registry serves: what a parser hands back.
package org.readium.r2.streamer.parser;

import org.readium.r2.shared.Publication;

/**
 * Wraps only the publication, unlike Readium's, which also holds the container serving its
 * resources.
 */
public class PubBox {
    private final Publication publication;

    public PubBox(Publication publication) {
        this.publication = publication;
    }

    public Publication getPublication() {
        return publication;
    }
}

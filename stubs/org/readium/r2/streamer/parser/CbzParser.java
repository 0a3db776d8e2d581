// Stand-in for Readium r2-streamer 1.x, which no registry serves. A comic book archive carries no metadata: its
// title is the file's name without the extension.
package org.readium.r2.streamer.parser;

import org.readium.r2.shared.Publication;

import java.io.File;

public class CbzParser {
    /**
     * Opens no archive and builds no reading order, unlike Readium's, which lists the archive's
     * images.
     */
    public PubBox parse(String fileAtPath, String title) {
        String name = new File(fileAtPath).getName();
        int dot = name.lastIndexOf('.');
        Publication publication = new Publication();
        publication.getMetadata().setTitle(dot > 0 ? name.substring(0, dot) : name);
        return new PubBox(publication);
    }
}

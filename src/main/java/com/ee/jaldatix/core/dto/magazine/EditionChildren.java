/*
 * Serializable record of one child item. The reader decides by EditionType how to treat
 * TypeBasedContent. Both date fields stay raw strings and are never parsed here.
 */
package com.ee.jaldatix.core.dto.magazine;

import java.io.Serializable;

/**
 * A related item of an edition (podcast, video, EPUB file, ...), nested in MagazineDetailDto as
 * "Children". EditionType tells how TypeBasedContent is used (e.g. 10 = EPUB URL, 3/8 = audio).
 */
public class EditionChildren implements Serializable {

    private static final long serialVersionUID = 1L;

    public int EditionType;

    /** Content URL whose meaning depends on EditionType. */
    public String TypeBasedContent;

    public String Title;

    public String Thumbnail;

    public String PublicationDate;

    public String PublishDate;
}

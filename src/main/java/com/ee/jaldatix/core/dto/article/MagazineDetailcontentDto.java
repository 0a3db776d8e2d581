/*
 * Serializable record pairing a title with a page index; for example, pagenumber 4 is displayed as
 * page 5.
 */
package com.ee.jaldatix.core.dto.article;

import java.io.Serializable;

/**
 * One entry of an edition's table of contents: an article title and its zero-based page.
 */
public class MagazineDetailcontentDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Zero-based page index; shown to the user as pagenumber + 1. */
    public int pagenumber;

    public String title;
}

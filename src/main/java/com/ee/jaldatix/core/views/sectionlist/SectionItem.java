package com.ee.jaldatix.core.views.sectionlist;

/**
 * Entry of a sectioned list: a section header or a row below one.
 */
public interface SectionItem {

    /**
     * True for a section header, false for a row.
     */
    boolean isSection();
}

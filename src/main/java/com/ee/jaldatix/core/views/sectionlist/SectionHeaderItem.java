/*
 * Header entry of a sectioned list: it holds a title, and its isSection answer of true tells it
 * apart from the rows.
 */
package com.ee.jaldatix.core.views.sectionlist;

/**
 * Header of a section in a sectioned list, showing the section's title.
 */
public class SectionHeaderItem implements SectionItem {

    private final String title;

    public SectionHeaderItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}

/*
 * Top of the questionnaire tree: a TestObject holds SectionObj items, each holding Question items,
 * each holding Answer items; the getters return the held lists themselves.
 */
package com.jaldatix.storyboardKIWI.model;

import java.util.List;

/**
 * One questionnaire of an edition as returned by Questionaires.ashx: a title, a thumbnail URL and its sections.
 */
public class TestObject {

    private String Title;

    private String Thumb;

    private List<SectionObj> Sections;

    public String getTitle() {
        return Title;
    }

    public String getThumb() {
        return Thumb;
    }

    public List<SectionObj> getSections() {
        return Sections;
    }
}

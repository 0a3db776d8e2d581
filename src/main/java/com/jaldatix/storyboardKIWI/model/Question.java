/*
 * Read-only question record with getters and no setters. getAnswers returns the held list itself,
 * so a caller that changes that list changes the question; the list and every string stay null if
 * never filled.
 */
package com.jaldatix.storyboardKIWI.model;

import java.util.List;

/**
 * One questionnaire question: texts, optional image and video URLs (empty when absent) and its answer options.
 */
public class Question {

    private String Title;

    private String Text;

    private String Description;

    private String Image;

    private String Video;

    private List<Answer> Answers;

    public String getTitle() {
        return Title;
    }

    public String getText() {
        return Text;
    }

    public String getDescription() {
        return Description;
    }

    public String getImage() {
        return Image;
    }

    public String getVideo() {
        return Video;
    }

    public List<Answer> getAnswers() {
        return Answers;
    }
}

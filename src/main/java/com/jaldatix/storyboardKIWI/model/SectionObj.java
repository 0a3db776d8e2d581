/*
 * Read-only group of questions; getQuestions hands out the held list in its order, and it is null
 * if never filled.
 */
package com.jaldatix.storyboardKIWI.model;

import java.util.List;

/**
 * One section of a questionnaire: a title and its questions in order.
 */
public class SectionObj {

    private String Title;

    private List<Question> Questions;

    public String getTitle() {
        return Title;
    }

    public List<Question> getQuestions() {
        return Questions;
    }
}

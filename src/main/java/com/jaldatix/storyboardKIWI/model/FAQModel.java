/*
 * Read-only pair of strings; both stay null when they are never filled.
 */
package com.jaldatix.storyboardKIWI.model;

/**
 * One FAQ entry returned by Articles.ashx?Call=faq: a question and its answer text.
 */
public class FAQModel {

    private String Question;

    private String Answer;

    public String getQuestion() {
        return Question;
    }

    public String getAnswer() {
        return Answer;
    }
}

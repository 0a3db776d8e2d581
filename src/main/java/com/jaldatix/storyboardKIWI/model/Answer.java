/*
 * Only getters exist, so code outside this class cannot change an answer after it is built;
 * Is_Correct is false unless it was filled.
 */
package com.jaldatix.storyboardKIWI.model;

/**
 * One answer option of a question: its text, whether it is the correct one and an explanation (empty when absent).
 */
public class Answer {

    private String Text;

    private boolean Is_Correct;

    private String Explanation;

    public String getText() {
        return Text;
    }

    public boolean isIs_Correct() {
        return Is_Correct;
    }

    public String getExplanation() {
        return Explanation;
    }
}

/*
 * Only getters exist; Status stays false and Output null until they are filled.
 */
package com.jaldatix.storyboardKIWI.model;

/**
 * Result of an account call on Articles.ashx (delete_request / delete_confirm): a status flag and an output code
 * ("1" means done).
 */
public class ResultModel {

    private boolean Status;

    private String Output;

    public boolean isStatus() {
        return Status;
    }

    public String getOutput() {
        return Output;
    }
}

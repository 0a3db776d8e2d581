/*
 * Read-only view of a stored highlight: its row id, the book it belongs to, the text and note, and
 * where it starts, given as chapter index and character offset.
 */
package com.gallelio.model;

/**
 * A passage of a book marked by the reader, with an optional note.
 */
public interface HighLight {

    /**
     * What happened to a highlight, sent along with it in the highlight broadcast.
     */
    enum HighLightAction {
        NEW, MODIFY
    }

    long getId();

    String getBookId();

    /**
     * The highlighted text.
     */
    String getContent();

    String getNote();

    /**
     * Position of the chapter in the book's spine.
     */
    int getChapterIndex();

    /**
     * Character offset of the highlight's start within the text of the chapter's body.
     */
    int getStartOffset();
}

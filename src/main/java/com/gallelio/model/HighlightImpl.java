/*
 * Mutable highlight with a setter per field. HighLightTable builds one through the no-argument
 * constructor for each row it reads, and writes the new row id back into it after an insert. The
 * four-argument constructor leaves the note null and the id at -1.
 */
package com.gallelio.model;

import java.io.Serializable;

/**
 * A highlight as stored in HighLightTable; Serializable so it can travel in the highlight
 * broadcast.
 */
public class HighlightImpl implements HighLight, Serializable {

    /**
     * -1 until insertHighlight sets the row id, and it stays -1 when that insert failed.
     */
    private long id = -1;
    private String bookId;
    private String content;
    private String note;
    private int chapterIndex;
    private int startOffset;

    public HighlightImpl() {
    }

    public HighlightImpl(String bookId, String content, int chapterIndex, int startOffset) {
        this.bookId = bookId;
        this.content = content;
        this.chapterIndex = chapterIndex;
        this.startOffset = startOffset;
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * updateHighlight finds the row by this id, so it must be one given by insertHighlight or read
     * from the table.
     */
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    @Override
    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }
}

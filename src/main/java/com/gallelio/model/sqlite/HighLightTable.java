/*
 * Stores highlights in one SQLite table through static methods that share a single lazily opened
 * database. getDatabase opens it on first use with GalleLio's context, so GalleLio.init must have
 * run, and the helper creates the table when the database file is new. insertHighlight writes a
 * row and sets its id on the highlight. getAllHighlights reads one book's rows back into
 * HighlightImpl objects. updateHighlight rewrites only the note of the row with the highlight's
 * id.
 */
package com.gallelio.model.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallelio.GalleLio;
import com.gallelio.model.HighlightImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's highlights and their notes, kept in one SQLite table of the app's database
 * "gallelio.db" (opened with GalleLio's context).
 */
public class HighLightTable {

    public static final String TABLE_NAME = "highlight_table";

    public static final String COL_ID = "_id";
    public static final String COL_BOOK_ID = "bookId";
    public static final String COL_CONTENT = "content";
    public static final String COL_NOTE = "note";
    public static final String COL_CHAPTER_INDEX = "chapterIndex";
    public static final String COL_START_OFFSET = "startOffset";

    /**
     * IF NOT EXISTS lets the statement run against a database that already has the table.
     */
    public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_BOOK_ID + " TEXT, "
            + COL_CONTENT + " TEXT, "
            + COL_NOTE + " TEXT, "
            + COL_CHAPTER_INDEX + " INTEGER, "
            + COL_START_OFFSET + " INTEGER)";

    private static final String DATABASE_NAME = "gallelio.db";
    /**
     * SQLiteOpenHelper calls onCreate only when the database file is new, and onUpgrade when this
     * number is above the one stored in the file.
     */
    private static final int DATABASE_VERSION = 1;

    private static SQLiteDatabase database;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * synchronized so that all threads share one connection; the handle is kept in a static field
     * and not closed here.
     */
    private static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = new DbHelper(GalleLio.get().getContext()).getWritableDatabase();
        }
        return database;
    }

    /**
     * Stores a new highlight and gives it the row id, which is also returned (-1 on failure).
     */
    public static long insertHighlight(HighlightImpl highlight) {
        ContentValues values = new ContentValues();
        values.put(COL_BOOK_ID, highlight.getBookId());
        values.put(COL_CONTENT, highlight.getContent());
        values.put(COL_NOTE, highlight.getNote());
        values.put(COL_CHAPTER_INDEX, highlight.getChapterIndex());
        values.put(COL_START_OFFSET, highlight.getStartOffset());
        // SQLiteDatabase.insert returns -1 on failure, and that value then becomes the highlight's
        // id.
        long id = getDatabase().insert(TABLE_NAME, null, values);
        highlight.setId(id);
        return id;
    }

    /**
     * All highlights of one book, in reading order (chapter, then position in the chapter).
     */
    public static List<HighlightImpl> getAllHighlights(String bookId) {
        List<HighlightImpl> highlights = new ArrayList<>();
        // bookId is passed as a bound argument, not written into the SQL text; a null column list
        // selects every column.
        Cursor cursor = getDatabase().query(TABLE_NAME, null, COL_BOOK_ID + " = ?", new String[]{bookId},
                null, null, COL_CHAPTER_INDEX + ", " + COL_START_OFFSET);
        try {
            while (cursor.moveToNext()) {
                HighlightImpl highlight = new HighlightImpl();
                highlight.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COL_ID)));
                highlight.setBookId(cursor.getString(cursor.getColumnIndexOrThrow(COL_BOOK_ID)));
                highlight.setContent(cursor.getString(cursor.getColumnIndexOrThrow(COL_CONTENT)));
                highlight.setNote(cursor.getString(cursor.getColumnIndexOrThrow(COL_NOTE)));
                highlight.setChapterIndex(cursor.getInt(cursor.getColumnIndexOrThrow(COL_CHAPTER_INDEX)));
                highlight.setStartOffset(cursor.getInt(cursor.getColumnIndexOrThrow(COL_START_OFFSET)));
                highlights.add(highlight);
            }
        } finally {
            // The cursor is closed even when reading a column throws.
            cursor.close();
        }
        return highlights;
    }

    /**
     * Writes the highlight's note to its row; true when the row was found.
     */
    public static boolean updateHighlight(HighlightImpl highlight) {
        ContentValues values = new ContentValues();
        // Only the note is written; changes to the content or position are not stored.
        values.put(COL_NOTE, highlight.getNote());
        // The row is matched by id, so a highlight whose id is still -1 updates nothing and gives
        // false.
        int rows = getDatabase().update(TABLE_NAME, values, COL_ID + " = ?",
                new String[]{String.valueOf(highlight.getId())});
        return rows > 0;
    }
}

/*
 * Lazily creates one shared instance and keeps the application context on it. init must run before
 * openBook and before HighLightTable first opens its database, since both read that context.
 * openBook starts FolioActivity with the file path and the SD_CARD source type, as a new task
 * because the context is not an activity.
 */
package com.gallelio;

import android.content.Context;
import android.content.Intent;

import com.gallelio.ui.activity.FolioActivity;

/**
 * Entry point of the EPUB reader: one shared instance that holds the application context and opens
 * books in FolioActivity.
 */
public class GalleLio {

    private static GalleLio instance;
    private Context context;

    private GalleLio() {
    }

    /**
     * synchronized so that two threads cannot each create an instance.
     */
    public static synchronized GalleLio get() {
        if (instance == null) {
            instance = new GalleLio();
        }
        return instance;
    }

    /**
     * Keeps the application context; the reader's screens call this themselves, and openBook and
     * the highlight table need it to have been called once before.
     */
    public static GalleLio init(Context context) {
        GalleLio galleLio = get();
        // The application context is kept rather than the caller's, so an activity passed here is
        // not held.
        galleLio.context = context.getApplicationContext();
        return galleLio;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Opens the EPUB file at the given path in a new FolioActivity.
     */
    public void openBook(String epubFilePath) {
        Intent intent = new Intent(context, FolioActivity.class);
        intent.putExtra(FolioActivity.INTENT_EPUB_SOURCE_TYPE, FolioActivity.EpubSourceType.SD_CARD);
        intent.putExtra(FolioActivity.INTENT_EPUB_SOURCE_PATH, epubFilePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

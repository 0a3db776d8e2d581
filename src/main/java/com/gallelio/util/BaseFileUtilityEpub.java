/*
 * Keeps one map from book id to string in a private app file, using Java object serialization.
 * saveHighlightedText reads the whole map, puts one entry and writes the whole map back, which
 * replaces any earlier value for that id. Each getter deserializes the file again and returns null
 * when the read fails, including before the first save. readObject and writeObject both use the
 * same file name from getHighlightTextTag, so a later read sees the latest write.
 */
package com.gallelio.util;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseFileUtilityEpub {

    /**
     * Used as the file name in the app's private files directory.
     */
    public static final String HIGHLIGHT_TEXT_TAG_EPUB ="HIGHLIGHT_TEXT_EPUB";

    /**
     * Reads one serialized object from the start of the named private file; openFileInput throws
     * FileNotFoundException when the file does not exist. Callers cast the result.
     */
    public static Object readObject(Context context, String fileName)
            throws IOException,
            ClassNotFoundException {
        FileInputStream fis = context.openFileInput(fileName);
        ObjectInputStream ois = new ObjectInputStream(fis);
        Object object = ois.readObject();
        return object;
    }

    /**
     * @param context
     * @param fileName
     * @param object       Object must be (implements)Serializable
     * @throws IOException
     */
    public static void writeObject(Context context, String fileName,
                                   Object object) throws IOException {
        // MODE_PRIVATE truncates the file, so each call stores a single object and replaces
        // whatever was there.
        Log.e("write","writeObject: "+fileName+" Context:"+context);

        ContentResolver resolver=context.getContentResolver();
        FileOutputStream fos = context.openFileOutput(fileName,
                Context.MODE_PRIVATE);
        ObjectOutputStream oos = new ObjectOutputStream(fos);

        oos.writeObject(object);

        // reset clears the stream's table of written objects, and flush pushes buffered bytes to
        // the file before both streams close.
        oos.reset();
        oos.flush();
        oos.close();
        fos.close();

    }


    /**
     * For example, the first save for "b1" stores {b1=comment}, and a later save for "b1"
     * overwrites that value. Returns false only when the write throws.
     */
    public static boolean saveHighlightedText(Context context, String bookId, String comment) {

        HashMap<String, String > highlighted_text_epub =null;
        try{
            highlighted_text_epub = (HashMap<String, String>) readObject(context,BaseFileUtilityEpub.getHighlightTextTag());
            Log.d("mytag","saveHighlightedText: SIZE: "+highlighted_text_epub.size());
        }catch (Exception e){
            Log.d("mytag","saveHighlightedText: EXC:"+e);

        }

        // Any failed read leaves the variable null, so the save starts from an empty map and the
        // file's earlier entries are not written back.
        if (highlighted_text_epub == null) {
            highlighted_text_epub = new HashMap<String, String>();
        }

        highlighted_text_epub.put(bookId, comment);

        try {
            BaseFileUtilityEpub.writeObject(context, BaseFileUtilityEpub.getHighlightTextTag(), highlighted_text_epub);
        } catch (Exception e) {
            Log.d("mytag", "saveHighlightedText: Write Exc:" + e);
            return false;
        }
        return true;
    }


    /**
     * Returns the stored string for bookId, or null when the id is absent or the file cannot be
     * read.
     */
    public static String getHighlitedArticles(Context context, String bookId) {
        HashMap<String, String> highlighted_articles = null;
        try {

            highlighted_articles = (HashMap<String, String>) readObject(context, getHighlightTextTag());
            Log.d("mytag", "getHighlitedArticles: highlighted_articles: " + highlighted_articles.size());

            if (highlighted_articles.containsKey(bookId)) {

                String comment = highlighted_articles.get(bookId);

                Log.d("mytag", "getHighlitedArticles: Text " + comment);
                return comment;
            }

        } catch (Exception e) {
            Log.d("mytag", "getHighlitedArticles: EXC:" + e);
        }
        return null;
    }

    /**
     * Collects every key of the stored map in HashMap iteration order, which is not fixed. Each
     * entry is removed from the in-memory map after its key is copied, so that map ends up empty.
     * Nothing is written back, so the file keeps its entries. Returns null when the read fails.
     */
    public static List<String> getAllHighlitedEditions(Context context) {

        HashMap<String, String> highlighted_articles = null;
        try {

            highlighted_articles = (HashMap<String, String>) readObject(context, getHighlightTextTag());
            Log.d("mytag", "getHighlitedArticles: highlighted_articles: " + highlighted_articles.size());

            List<String>books=new ArrayList<>();

            if (highlighted_articles != null) {
                Iterator<Map.Entry<String, String>> iter = highlighted_articles.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    Log.d("mytag", "getAllHighlitedArticlesEpub: "+entry.getKey() );
                    books.add(entry.getKey());
                    iter.remove();
                }
                return books;
            }
        } catch (Exception e) {
            Log.d("mytag", "getHighlitedEditionsEpub: EXC:" + e);
        }
        return null;
    }


    /**
     * Returns the whole deserialized map, or null when the file is missing or cannot be read;
     * changes to it are saved only if it is passed to writeObject.
     */
    public static HashMap<String, String> getAllHighlitedArticles(Context context) {
        HashMap<String, String> highlighted_articles = null;
        try {

            highlighted_articles = (HashMap<String, String>) readObject(context, getHighlightTextTag());
            Log.d("mytag", "getHighlitedArticles: highlighted_articles: " + highlighted_articles.size());
            return highlighted_articles;

        } catch (Exception e) {
            Log.d("mytag", "getHighlitedArticles: EXC:" + e);
        }
        return null;
    }


    public static String getHighlightTextTag() {
        return HIGHLIGHT_TEXT_TAG_EPUB;
    }

}

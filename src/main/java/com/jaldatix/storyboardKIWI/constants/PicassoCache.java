/*
 * Downloads images over HTTP and keeps them as PNG files named <name>.png in a .motorCache folder,
 * with helpers to look cached files up and to delete a directory tree. The asynchronous
 * SaveToCache fetches the bitmap on an AsyncTask background thread, writes it in onPostExecute on
 * the main thread, then reports through SavedToCache. Writing and file lookups call
 * CoreConstant.hasEnoughSpaceInternal at call time and use the app's internal files dir when it
 * returns true, else its external files dir. A lookup therefore searches only the folder the
 * current check selects.
 */
package com.jaldatix.storyboardKIWI.constants;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ee.jaldatix.core.constants.CoreConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("ALL")
public class PicassoCache {

    /**
     * Listener for the asynchronous save, called from onPostExecute on the main thread; if
     * onSavedToCahe throws, onFailedSavingCache is called after it.
     */
    public interface SavedToCache {
        public void onSavedToCahe();

        public void onFailedSavingCache();
    }

    public static void SaveToCache(Activity context, final String url, final String Name, final SavedToCache cache) {
        Log.e("TAG", "SaveToCache: " + url);
        try {
            final GetBitmapFromURLAsync task = new GetBitmapFromURLAsync();
            // Arguments travel as an Object array in the fixed order context, url, listener, name,
            // which doInBackground reads back by index 0, 1, 2, 3; reordering them here breaks the
            // casts there.
            task.execute(context, url, cache, Name);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("cache", "SaveToCache: Exc:" + e);
        }
    }

    /**
     * Opens the URL and decodes the image on a new plain thread, with no listener and no write to
     * the cache folder; exceptions are printed and dropped.
     */
    public static void SaveToCache(final String url, final String name) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap myBitmap;

                try {
                    URL url1 = new URL(url);
                    myBitmap = BitmapFactory.decodeStream(url1.openStream());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public static Bitmap getFromBitmapCahce(String name) {
        return getSavedBitmap(name);
    }

    private static Bitmap getSavedBitmap(String name) {
        Bitmap bitmap;
        // Reads from the shared external storage root, not the app files dirs that
        // createDirectoryAndSaveFile writes to, and returns null when the file is absent.
        final File path = new File(Environment.getExternalStorageDirectory(), ".motorCache/" + name + ".png");
        if (path.exists()) {
            bitmap = BitmapFactory.decodeFile(path.getPath());
            return bitmap;
        } else {
            return null;
        }
    }

    public static File getFromFileCahce(Activity context, String name) {
        CoreConstant.count++;
        Log.d("mytag", "getFromFileCahce: count: " + CoreConstant.count);
        File file;
        // The folder is chosen anew on each call, and the returned File is not checked for
        // existence, so it may name a file that was never written.
        if (CoreConstant.hasEnoughSpaceInternal(context)) {
            file = new File(context.getFilesDir() + "/", ".motorCache/" + name + ".png");

        } else {
            file = new File(context.getExternalFilesDir(null), ".motorCache/" + name + ".png");
        }

        Log.d("cache", "getFromFileCahce: " + file);
        return file;
    }

    public static boolean ifFileExtists(Activity context, String name) {
        CoreConstant.count++;
        Log.d("mytag", "ifFileExtists: count: " + CoreConstant.count);
        File file;
        if (CoreConstant.hasEnoughSpaceInternal(context)) {
            file = new File(context.getFilesDir(), ".motorCache/" + name + ".png");

        } else {
            file = new File(context.getExternalFilesDir(null), ".motorCache/" + name + ".png");
        }
        Log.d("cache", "ifFileExtists: " + file.exists());
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when the URL is malformed or the request fails, since both throw IOException,
     * and also when BitmapFactory cannot decode the stream; other runtime exceptions are not
     * caught here.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("cache", "getBitmapFromURL: EX:" + e);
            return null;
        }
    }


    private static class GetBitmapFromURLAsync extends AsyncTask<Object, Void, Bitmap> {
        String name;
        SavedToCache cache;
        Activity context;

        @Override
        protected Bitmap doInBackground(Object... params) {
            Log.e("TAG", "doInBackground: ");
            // These fields are set on the background thread and read in onPostExecute; AsyncTask
            // makes values written in doInBackground visible there.
            name = (String) params[3];
            cache = (SavedToCache) params[2];
            context = (Activity) params[0];

            return PicassoCache.getBitmapFromURL((String) params[1]);

        }

        @Override
        protected void onPostExecute(Bitmap image) {
            Log.e("TAG", "onPostExecute: ");

            try {
                // If the download returned null, compress throws inside
                // createDirectoryAndSaveFile, which catches it and returns false, so the listener
                // gets onFailedSavingCache. Any existing file of that name has already been
                // deleted by then.
                if (createDirectoryAndSaveFile(context, image, name + ".png"))
                    cache.onSavedToCahe();
                else
                    cache.onFailedSavingCache();
            } catch (Exception e) {
                cache.onFailedSavingCache();
                e.printStackTrace();
                Log.d("cache", "onPostExecute: EXC:" + e);
            }


        }
    }

    private static boolean createDirectoryAndSaveFile(Activity context, Bitmap imageToSave, String fileName) {
        File direct;
        File file;

        CoreConstant.count++;
        Log.d("mytag", "hasEnoughSpaceInternal: count: " + CoreConstant.count);
        // Both branches run the same steps and differ only in the base folder. Each creates
        // .motorCache if missing, deletes any earlier file of that name, then writes a PNG at
        // quality 100, and returns true only if the write finishes without an exception.
        if (CoreConstant.hasEnoughSpaceInternal(context)) {
            direct = new File(context.getFilesDir() + "/.motorCache");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            file = new File(context.getFilesDir() + "/.motorCache/", fileName);
            Log.d("cache", "createDirectoryAndSaveFile: R: " + context.getFilesDir());
            if (file.exists())
                file.delete();

            try {
                FileOutputStream out = new FileOutputStream(file);
                imageToSave.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                Log.e("cache: ", "createDirectoryAndSaveFile: " + fileName);
                return true;
            } catch (Exception e) {
                Log.d("cache", "createDirectoryAndSaveFile: EXC:" + e);
                e.printStackTrace();

                return false;
            }
        } else {
            direct = new File(context.getExternalFilesDir(null) + "/.motorCache");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            file = new File(context.getExternalFilesDir(null) + "/.motorCache/", fileName);
            if (file.exists())
                file.delete();

            try {
                FileOutputStream out = new FileOutputStream(file);
                imageToSave.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                Log.e("cache: ", "createDirectoryAndSaveFile: " + fileName);
                return true;
            } catch (Exception e) {
                Log.d("cache", "createDirectoryAndSaveFile: EXC:" + e);
                e.printStackTrace();

                return false;
            }
        }

    }

    public static boolean deleteDirectory(File path) {
        Log.d("cache", "deleteDirectory: ");
        if (path.exists()) {
            // listFiles returns null when path is not a directory or cannot be read, and the
            // method then returns true without deleting path; a plain file passed in therefore
            // stays on disk.
            File[] files = path.listFiles();
            if (files == null) {
                return true;

            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Results of nested deletes are ignored; the final delete of path returns
                    // false if any child was left behind, or if path did not exist.
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }
}

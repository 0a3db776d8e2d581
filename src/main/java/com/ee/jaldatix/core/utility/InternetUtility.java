/*
 * Handles the app's network work: it posts JSON and fetches text through the Webb client or
 * HttpURLConnection, checks connectivity, downloads a URL into a file named after the URL's last
 * path segment, and shares publications or articles through the system share chooser. The three
 * download overloads share getURLFromString and getInputStream to build the connection, then copy
 * the body to disk in 8 KB chunks; the five-argument one also reports scaled progress. The share
 * overloads fill string-resource templates through shareTextReplace. They then either open a
 * text-only chooser or start DownloadImageAsyncTask, which saves the image on a pool thread into
 * the static path and opens the chooser from onPostExecute on the UI thread.
 */
package com.ee.jaldatix.core.utility;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;
import com.goebl.david.Response;
import com.goebl.david.Webb;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.jaldatix.ReaderConstants;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

public class InternetUtility {
    /**
     * Folder of the image saved by DownloadImageAsyncTask: doInBackground writes it and
     * onPostExecute reads it again to rebuild the file location, so it is one value shared by
     * every task instance.
     */
    static String path = "";

    /**
     * Parses params as a JSON object, posts it as the request body and returns the response body
     * as text; malformed JSON or any request failure gives null. retry(1, false) asks Webb for one
     * retry without exponential back-off.
     */
    public static String postMethod(String urlString, String params) {
        try {
            JSONObject bbody = new JSONObject(params);
            Log.e("postMethod", "body:===> " + bbody);
            Webb webb = Webb.create();
            Response response = webb
                    .post(urlString)
                    .body(bbody)
                    .retry(1, false)
                    .asString();
            // Response is held as a raw type, so getBody returns Object and needs this cast.
            String responce = (String) response.getBody();
            return responce;

        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return null;
    }

    /**
     * Returns the body of a GET to urlString as text, or null when the string is empty or the
     * request throws; a null urlString fails on isEmpty inside the try and also yields null.
     * Caching is turned off so each call reaches the server.
     */
    public static String getServerResponse(String urlString) {
        String strResponse = null;
        Log.d("mytag", "getServerResponse: URL::: " + urlString);
        try {
            if (!urlString.isEmpty()) {
                Webb webb = Webb.create();
                Response response = webb
                        .get(urlString)
                        .retry(1, false)
                        .useCaches(false)
                        .asString();
                strResponse = (String) response.getBody();
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
            Log.d("mytag", "getServerResponse: Exception:" + e);
        }
        return strResponse;
    }

    /**
     * Fetches urlString with a plain HttpURLConnection GET and returns the body only on HTTP 200;
     * any other status or any exception gives null. readLine strips line breaks and the lines are
     * joined directly, so a body of "a\nb" comes back as "ab".
     */
    public static String getServerResponseNew(String urlString) {
        String strResponse = "";
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader isw = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(isw);
                String inputLine;
                StringBuilder sb = new StringBuilder();
                while ((inputLine = br.readLine()) != null) {
                    sb.append(inputLine);
                }
                strResponse = sb.toString();
                return strResponse;
            }
        } catch (Exception e) {
        }
        return null;
    }

    //This function will convert response to string.
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        // Reads the stream to its end and joins lines without separators, so "x\ny\n" yields "xy"
        // and an empty stream yields "". Read failures propagate to the caller as IOException.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        if (null != inputStream)
            inputStream.close();
        return result;
    }

    //This function will check the availability of internet.
    public static boolean isInternetAvailable(Context context) {
        // Returns true as soon as any network the ConnectivityManager lists is CONNECTED or
        // CONNECTING, so a network still setting up already counts. A missing service, a null
        // list, no matching network or any exception gives false.
        try {
            boolean isInternetAvailable = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED
                            || infos[i].getState() == NetworkInfo.State.CONNECTING) {
                        isInternetAvailable = true;
                        break;
                    }
                }
            }
            return isInternetAvailable;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Delegates with alwaysSave false, so only png, jpg, jpeg and epub URLs get the existing-file
     * length check.
     */
    public static File downloadToFile(String downloadUrl, String savepath) {
        return downloadToFile(downloadUrl, savepath, false);
    }

    /**
     * Saves to savepath + base name + "." + extension, using savepath as a plain prefix, so it
     * needs its trailing separator: "/data/files/" with ".../a/book.epub" gives
     * "/data/files/book.epub". Returns the written file, or null on a malformed URL, a failed
     * connection or an I/O error. A file already at that path is overwritten.
     */
    public static File downloadToFile(String downloadUrl, String savepath, boolean alwaysSave) {
        Log.d("InterUtitlity", "downloadToFile: urlString: " + downloadUrl);
        URL url = getURLFromString(downloadUrl);
        if (url == null) {
            return null;
        }
        // getInputStream only creates the connection object; the request is sent by
        // conn.getInputStream just below.
        HttpURLConnection conn = getInputStream(url);
        InputStream inStream = null;
        try {
            inStream = conn.getInputStream();
        } catch (IOException e) {
            Log.d("InterUtitlity", "downloadToFile: inStream EXC::" + e);
            e.printStackTrace();
            Log.d("InterUtitlity", "downloadToFile: EXC: " + e);
            return null;
        }
        byte[] buffer = new byte[8192];
        conn.getContentLength();
        // FilenameUtils reads the last path segment of the whole URL string, so a query string
        // stays in the extension: ".../a.jpg?x=1" gives base "a" and extension "jpg?x=1", which
        // then matches none of the image types below.
        String fileName = FilenameUtils.getBaseName(downloadUrl);
        String fileExtension = FilenameUtils.getExtension(downloadUrl);
        // A URL with no extension is saved with ".tmp", so ".../feed" becomes feed.tmp.
        if (fileExtension.isEmpty()) {
            fileExtension = "tmp";
        }
        Log.e("InterUtitlity", "inStream: " + inStream);
        if (inStream != null) {
            OutputStream outStream = null;
            try {
                File file = new File(savepath + fileName + "." + fileExtension);
                // The mkdirs result is not checked; a folder that cannot be created shows up later
                // as an IOException from createNewFile or FileOutputStream.
                file.getParentFile().mkdirs();
                Log.e("InterUtitlity", "path: " + savepath + fileName);
                Log.e("InterUtitlity", "extension" + ":" + fileExtension);
                // The existence and length check runs only when alwaysSave is set or the extension
                // is png, jpg, jpeg or epub in any case. Other types go straight to
                // FileOutputStream, which creates or truncates the file itself.
                if (alwaysSave || fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")
                        || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("epub")) {
                    if (file.exists()) {
                        // The connection is already open from getInputStream above, so connect is
                        // ignored. getContentLength gives the Content-Length header or -1 when it
                        // is missing. A size mismatch deletes and recreates the file; either way
                        // the copy below rewrites it from the start.
                        conn.connect();
                        if (file.length() != conn.getContentLength()) {
                            file.delete();
                            file.createNewFile();
                        }
                    } else {
                        file.createNewFile();
                    }
                }
                // Truncates any earlier content and copies until read returns -1; the inner
                // finally closes the file even when a write throws.
                outStream = new FileOutputStream(file);
                try {
                    int bytesRead = 0;
                    while ((bytesRead = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, bytesRead);
                    }
                } finally {
                    outStream.close();
                }
                return file;
            } catch (IOException e) {
                // I/O failures end in the final return null, after the finally below closes the
                // input stream.
                Log.d("InterUtitlity", "downloadToFile: EXCCCC::: " + e);
                e.printStackTrace();
            } finally {
                try {
                    // Runs on success and on failure alike, so the "Success" log line appears even
                    // after a failed copy.
                    if (inStream != null) inStream.close();
                    Log.d("InterUtitlity", "downloadToFile: Success ");
                } catch (Exception e1) {
                    Log.d("InterUtitlity", "downloadToFile: Exc1" + e1);
                }
            }

        } else {
            Log.d("InterUtitlity", "downloadToFile: Instream:::NULL ");
        }
        return null;
    }

    /**
     * Same download as the three-argument overload, with progress added: after each chunk the
     * listener gets progresspercentage × bytes so far ÷ Content-Length, truncated to int. With
     * 100, a length of 20000 and 8192 bytes read it reports 40; after all 20000 bytes it reports
     * 100. A share of 50 maps this file onto half of a larger bar. The product is a long because
     * totalBytesRead is long, so large files do not overflow.
     */
    public static File downloadToFile(String downloadUrl, String savepath, boolean alwaysSave, int progresspercentage, DownlonLoadProgressListner prcogressvalues) {
        URL url = getURLFromString(downloadUrl);
        Log.d("InterUtitlity", "downloadToFile:url: " + url);
        Log.d("InterUtitlity", "downloadToFile:downloadPath: " + savepath);
        if (url == null) {
            return null;
        }
        HttpURLConnection conn = getInputStream(url);
        InputStream inStream = null;
        if (conn != null) {
            try {
                inStream = conn.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("InterUtitlity", "downloadToFile: EXC e1:: " + e);
                return null;
            }
        }
        byte[] buffer = new byte[8192];
        // Read before the copy starts; it is -1 when the server sends no Content-Length, and then
        // no progress is reported.
        final int contentLength = conn.getContentLength();
        String fileName = FilenameUtils.getBaseName(downloadUrl);
        String fileExtension = FilenameUtils.getExtension(downloadUrl);
        if (fileExtension.isEmpty()) {
            fileExtension = "tmp";
        }
        Log.e("InterUtitlity", "inStream: " + inStream);
        if (inStream != null) {
            OutputStream outStream = null;
            try {
                File file;
                // Both branches build the same path, so the Android version does not change where
                // the file goes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    file = new File(savepath + fileName + "." + fileExtension);
                } else {
                    file = new File(savepath + fileName + "." + fileExtension);
                }

                // mkdirs runs inside this log call, so the folders are created here; the call a
                // few lines below then finds them present and returns false.
                Log.d("InterUtitlity", "downloadToFile: Parent file " + file.getParentFile().mkdirs());
                Log.d("InterUtitlity", "downloadToFile: Parent file " + file.getParentFile());

                try {
                    file.getParentFile().mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("InterUtitlity", "downloadToFile: Exc Create File " + e);
                }
                Log.e("InterUtitlity", "File:isDirectory: " + file.isDirectory() + " isExist: " + file.exists());

                Log.e("InterUtitlity", "path: " + savepath + fileName);

                Log.e("InterUtitlity", "extension" + ":" + fileExtension);
                if (alwaysSave || fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")
                        || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("epub")) {

                    Log.d("InterUtitlity", "downloadToFile: alwaysSave " + alwaysSave);

                    if (file.exists()) {
                        Log.d("InterUtitlity", "downloadToFile: File Exist.. ");
                        conn.connect();
                        // A length that differs from Content-Length, including -1 when the header
                        // is missing, deletes and recreates the file before the copy.
                        if (file.length() != conn.getContentLength()) {
                            Log.d("InterUtitlity", "downloadToFile: File len.. " + file.length());
                            file.delete();
                            file.createNewFile();
                        } else {
                            Log.d("InterUtitlity", "downloadToFile: file len" + file.length());
                        }
                    } else {
                        Log.d("InterUtitlity", "downloadToFile: Not Exist ");
                        // A createNewFile failure is only logged; FileOutputStream below still
                        // tries to create the file.
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d("InterUtitlity", "downloadToFile: Not Exist EX: " + e);
                        }
                    }
                } else {
                    Log.d("InterUtitlity", "downloadToFile: Else alwaysSave:" + alwaysSave);
                }
                int bytesRead = 0;
                try {
                    // Any exception during the copy, including one thrown by the listener, returns
                    // null, and the partly written file stays on disk.
                    outStream = new FileOutputStream(file);
                    long totalBytesRead = 0;
                    while ((bytesRead = inStream.read(buffer)) != -1) {
                        Log.d("InterUtitlity", "downloadToFile: bytesRead:" + bytesRead);
                        totalBytesRead += bytesRead;
                        // report progress scaled to the caller's share of the total
                        if (contentLength > 0 && prcogressvalues != null) {
                            int dcounter = (int) (progresspercentage * totalBytesRead / contentLength);
                            prcogressvalues.downloadUpdated(dcounter);
                        }

                        outStream.write(buffer, 0, bytesRead);
                    }
                } catch (Exception e) {
                    Log.d("InterUtitlity", "downloadToFile: Ex:" + e);
                    return null;
                } finally {
                    outStream.close();
                }
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("InterUtitlity", "downloadToFile: EXCC:::" + e);
            } finally {
                try {
                    if (inStream != null) inStream.close();
                } catch (Exception e1) {
                    // closing failures are ignored
                }
            }

        } else {
            Log.d("mytag", "downloadToFile: InputStream Null.. ");
        }
        return null;
    }

    /**
     * Turns a malformed string into null instead of an exception, which is how each download
     * overload detects a bad URL.
     */
    public static URL getURLFromString(String urlString) {
        try {
            URL url = new URL(urlString);
            return url;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an unconnected HttpURLConnection rather than a stream; null here comes from an
     * IOException in openConnection. The cast assumes an http or https URL, and another scheme
     * throws ClassCastException to the caller because only IOException is caught.
     */
    public static HttpURLConnection getInputStream(URL url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn == null) {
                return null;
            } else {
                return conn;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //This class is for sharing content.
    public static class DownloadImageAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Used for the loading dialog, the FileProvider URI and for starting the chooser activity.
         */
        final Context context;
        String shareSubject;
        String shareBody;
        /**
         * URL of the image to download; it is also put into EXTRA_EXCLUDE_COMPONENTS of the main
         * share intent.
         */
        String shareUri;
        String name;
        /**
         * When non-empty, it replaces the body as EXTRA_TEXT in every image-share intent; the
         * text-only fallback still sends shareBody.
         */
        String shareURL;
        /**
         * Written by doInBackground and read by onPostExecute to choose between image and
         * text-only sharing; AsyncTask makes the background write visible on the UI thread.
         */
        boolean imagefound = false;
        private Dialog myLoader;

        /**
         * Creates the loading dialog at once, so the task must be built on a thread that can
         * create dialogs. A touch outside dismisses the dialog, but the task keeps running and
         * still opens the chooser.
         */
        public DownloadImageAsyncTask(final Context context, String shareSubject, String shareBody, final String shareUri, final String imgName, String ShareURL) {
            this.context = context;
            this.shareSubject = shareSubject;
            this.shareBody = shareBody;
            this.shareUri = shareUri;
            this.name = imgName;
            this.shareURL = ShareURL;
            this.myLoader = ReaderConstants.showDialog(context);
            myLoader.setCanceledOnTouchOutside(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myLoader.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Downloads and decodes the image, picks the NM-Temp folder under internal files, or
            // under app-specific external files when CoreConstant.useSDCard is set, and saves the
            // image as PNG. Any failure, including a body BitmapFactory cannot decode (a null
            // bitmap that then throws on copy), leaves imagefound false.
            try {
                URL url = new URL(shareUri);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                // copy with ARGB_8888 and true gives a mutable bitmap in a fixed pixel format
                // before compressing.
                myBitmap = myBitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (!CoreConstant.useSDCard) {
                    path = Core.getInstance().getCoreSetup().getAppContext().getFilesDir() + File.separator + "NM-Temp";
                } else {
                    path = Core.getInstance().getCoreSetup().getAppContext().getExternalFilesDir(null).getAbsolutePath() + "/" + "NM-Temp";
                }
                Log.d("mytag", "doInBackground: path: " + path);
                // Spaces become underscores and the name is cut to 30 characters, so "My Great
                // Article Title That Is Long" becomes "My_Great_Article_Title_That_Is". The result
                // is stored back into the field because onPostExecute rebuilds the file path from
                // it.
                name = name.replace(" ", "_");
                if (name.length() > 30) {
                    name = name.substring(0, 30);
                }
                Log.d("mytag", "doInBackground: name:" + name);
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                    Log.d("mytag", "doInBackground: dir created..");
                } else {
                    Log.d("mytag", "doInBackground: dir already created..");
                }

                File file = new File(dir, name.trim() + ".png");
                FileOutputStream fOut = new FileOutputStream(file);
                // PNG is lossless, so the quality value 85 does not change the output.
                myBitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);
                fOut.flush();
                fOut.close();
                imagefound = true;
            } catch (Exception e) {
                e.printStackTrace();
                imagefound = false;
                Log.d("mytag", "doInBackground: DownloadImageAsyncTask: EXC::" + e);
            }

            Log.e("mytag", "Share Image " + imagefound);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread; the dialog is dismissed first so it closes whether sharing
            // succeeds, falls back to text or throws.
            if (myLoader != null) {
                myLoader.dismiss();
            }
            try {
                Log.e("mytag", "Share Image: " + imagefound + " uri " + shareUri);
                Log.e("mytag", "Share Subject: " + shareSubject + " shareBody: " + shareBody);
                if (imagefound) {
                    Intent intent = new Intent(Intent.ACTION_SEND);

                    try {
                        // The authority is the package name plus ".provider", which has to match a
                        // FileProvider declared in the manifest whose paths cover the NM-Temp
                        // folder. If getUriForFile throws, the intent is still sent without
                        // EXTRA_STREAM.
                        Uri imageUri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider"
                                , new File(path + "/" + name + ".png"));

                        Log.d("mytag", "onPostExecute: ImageURI: " + imageUri);
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onPostExecute: EXC1: " + e);
                    }

                    // The type stays text/plain even with an image stream attached, so targets are
                    // matched as text receivers.
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    intent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, shareUri);
                    // When shareURL is not empty, this overwrites the body put in EXTRA_TEXT just
                    // above: targets get only shareURL. The same happens in the other intents below.
                    if (shareURL != null && !shareURL.isEmpty()) intent.putExtra(Intent.EXTRA_TEXT, shareURL);

                    Intent whatsappIntent = new Intent();
                    whatsappIntent.setAction(Intent.ACTION_SEND);
                    whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    if (shareURL != null && !shareURL.isEmpty()) whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
                    whatsappIntent.setType("text/plain");

                    // The chooser wraps intent and lists apps that handle it; the LabeledIntents
                    // added below appear as extra entries at the front.
                    Intent openInChooser = Intent.createChooser(intent, "Share via");

                    // Asks for the same targets the chooser will offer, so that some of them can
                    // be repackaged below.
                    List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
                    List<LabeledIntent> intentList = new ArrayList<>();
                    Log.d("mytag", "onPostExecute: resInfo:: " + resInfo);
                    Log.d("mytag", "onPostExecute: resInfo:: " + resInfo.size());
                    for (int i = 0; i < resInfo.size(); i++) {
                        // Repackage skype and facebook targets as LabeledIntents
                        ResolveInfo ri = (ResolveInfo) resInfo.get(i);
                        String packageName = ri.activityInfo.packageName;
                        // Packages whose name contains either substring get their own explicit
                        // intent, with EXTRA_TITLE and no image stream, labelled and given an icon
                        // from their ResolveInfo.
                        if (packageName.contains("skype") || packageName.contains("facebook")) {
                            Log.d("mytag", " Application skype||FB::: ");
                            Intent packageIntent = new Intent();
                            packageIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                            packageIntent.setAction(Intent.ACTION_SEND);

                            packageIntent.setType("text/plain");
                            packageIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                            packageIntent.putExtra(Intent.EXTRA_TITLE, shareSubject);
                            packageIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            if (shareURL != null && !shareURL.isEmpty()) packageIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
                            intentList.add(new LabeledIntent(packageIntent, packageName, ri.loadLabel(context.getPackageManager()), ri.icon));
                        }
                    }

                    LabeledIntent[] extraIntentsArray = intentList.toArray(new LabeledIntent[intentList.size()]);
                    Log.d("mytag", "onPostExecute: extraIntents:" + extraIntentsArray);
                    openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntentsArray);
                    context.startActivity(openInChooser);
                } else {
                    // The image could not be saved, so only subject and body are shared as plain
                    // text, and shareURL is not used.
                    shareTextWithoutImage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onPostExecute: EXC:" + e);
            }
            super.onPostExecute(result);
        }

        private void shareTextWithoutImage() {
            Log.d("mytag", "shareTextWithoutImage:: " + shareSubject);
            Log.d("mytag", "shareTextWithoutImage:: " + shareBody);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            context.startActivity(Intent.createChooser(intent, "Share via"));
        }
    }

    /**
     * Shares publication text: it delegates with isFromArticle false and an empty ArticleURL, so
     * shareURL stays empty and the body is sent unchanged.
     */
    public static void share(Context context, String title, String shareDescription, final String articleURL, final String articleTitle) {
        share(context, title, shareDescription, articleURL, articleTitle, false, "");
    }

    /**
     * Builds subject and body from the publication templates, or from the article templates when
     * isFromArticle is true, in which case ArticleURL is appended to the body after a space. It
     * then downloads the image at articleURL asynchronously, uses articleTitle as its file name
     * and passes ArticleURL on as shareURL. Exceptions such as a missing string resource or a null
     * title are logged, and nothing is shared.
     */
    public static void share(Context context, String title, String shareDescription, final String articleURL, final String articleTitle, boolean isFromArticle, String ArticleURL) {
        try {
            Log.e("mytag", "share " + shareDescription);
            Log.d("mytag", "share Article: " + articleURL);
            Log.d("mytag", "share Article URL: " + ArticleURL);
            Log.d("mytag", "share Article shareSubject: " + title);
            String final_subject = shareTextReplace(context, R.string.text_share_subject_publications, title, shareDescription);
            String final_Body = shareTextReplace(context, R.string.text_share_publications, title, shareDescription);
            if (isFromArticle) {
                final_subject = shareTextReplace(context, R.string.text_share_subject_articles, title, shareDescription);
                final_Body = shareTextReplace(context, R.string.text_share_articles, title, shareDescription) + " " + ArticleURL;
            }

            Log.e("mytag", "share final_subject:" + final_subject);
            Log.e("mytag", "share " + final_Body);

            // THREAD_POOL_EXECUTOR lets several shares download in parallel instead of queueing on
            // AsyncTask's serial default executor.
            new InternetUtility.DownloadImageAsyncTask(context, final_subject, final_Body, articleURL, articleTitle, ArticleURL)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mytag", "share EXC::" + e);
        }
    }

    //This function will share the content.
    public static void share(Context context, String title, String shareDescription, final String articleURL, final String articleTitle, boolean isFromArticle, String ArticleURL, boolean importedFromOldReaderLynkOne) {
        // Works like the seven-argument overload, except that importedFromOldReaderLynkOne skips
        // the image download and opens a text-only chooser at once. ArticleURL then reaches
        // targets only through the article body.
        try {
            Log.e("mytag", "share " + shareDescription);
            Log.d("mytag", "share Article: " + articleURL);
            Log.d("mytag", "share Article URL: " + ArticleURL);
            Log.d("mytag", "share Article shareSubject: " + title);
            String final_subject = shareTextReplace(context, R.string.text_share_subject_publications, title, shareDescription);
            String final_Body = shareTextReplace(context, R.string.text_share_publications, title, shareDescription);
            if (isFromArticle) {
                final_subject = shareTextReplace(context, R.string.text_share_subject_articles, title, shareDescription);
                final_Body = shareTextReplace(context, R.string.text_share_articles, title, shareDescription) + " " + ArticleURL;
            }

            Log.e("mytag", "share final_subject:" + final_subject);
            Log.e("mytag", "share " + final_Body);
            if (importedFromOldReaderLynkOne) {
                shareWithoutImage(context, final_subject, final_Body);
            } else {
                new InternetUtility.DownloadImageAsyncTask(context, final_subject, final_Body, articleURL, articleTitle, ArticleURL)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mytag", "share EXC::" + e);
        }
    }

    private static void shareWithoutImage(Context context, String final_subject, String final_Body) {
        // Runs on the caller's thread and starts the chooser directly, with no download and no
        // dialog.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, final_subject);
        intent.putExtra(Intent.EXTRA_TEXT, final_Body);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    //This function will read the contents from strings.
    private static String shareTextReplace(final Context context, int stringId, String title, String descr) {
        // Loads the template and replaces every [TITLE] and then every [DESCRIPTION] as literal
        // text, not regex: "Read [TITLE]" with title "Q3" gives "Read Q3". Because the title goes
        // in first, a title that itself contains [DESCRIPTION] is replaced in the second step too.
        // A null title or descr makes replace throw NullPointerException, which the share callers
        // catch.
        String subject = context.getResources().getString(stringId);
        subject = subject.replace("[TITLE]", title);
        subject = subject.replace("[DESCRIPTION]", descr);
        return subject;
    }

    //This function will read the cookies from APIs.
    private static String getCookies(String url) {
        // Opens the URL, reads the response headers and splits every Set-Cookie value on ";" to
        // log its parts. It returns the name=value part of the last Set-Cookie value seen, or null
        // when there is none or the request fails.
        String cookieName = null;
        try {
            URL url1 = new URL(url);
            URLConnection urlConnection = url1.openConnection();
            Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
            Set<String> headerFieldsSet = headerFields.keySet();
            Iterator<String> hearerFieldsIter = headerFieldsSet.iterator();

            while (hearerFieldsIter.hasNext()) {
                String headerFieldKey = hearerFieldsIter.next();

                // Calling equalsIgnoreCase on the constant copes with the null key
                // HttpURLConnection uses for the status line and with any header-name case.
                if ("Set-Cookie".equalsIgnoreCase(headerFieldKey)) {
                    List<String> headerFieldValue = headerFields.get(headerFieldKey);

                    for (String headerValue : headerFieldValue) {
                        CommonUtility.showLog("Cookie Found...");
                        String[] fields = headerValue.split(";");

                        // The first field is the name=value pair and later fields are attributes;
                        // "sid=ab; Path=/" gives cookieValue "sid=ab".
                        String cookieValue = fields[0];
                        String expires = null;
                        // This local path shadows the static field, so parsing cookies never
                        // changes the image folder.
                        String path = null;
                        String domain = null;
                        boolean secure = false;
                        cookieName = cookieValue;

                        for (int j = 1; j < fields.length; j++) {
                            if ("secure".equalsIgnoreCase(fields[j])) {
                                secure = true;
                            } else if (fields[j].indexOf('=') > 0) {
                                String[] f = fields[j].split("=");
                                if ("expires".equalsIgnoreCase(f[0])) {
                                    expires = f[1];
                                } else if ("domain".equalsIgnoreCase(f[0])) {
                                    domain = f[1];
                                } else if ("path".equalsIgnoreCase(f[0])) {
                                    path = f[1];
                                }
                            }
                        }
                        CommonUtility.showLog("cookieValue:" + cookieValue);
                        CommonUtility.showLog("expires:" + expires);
                        CommonUtility.showLog("path:" + path);
                        CommonUtility.showLog("domain:" + domain);
                        CommonUtility.showLog("secure:" + secure);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cookieName;
    }

    /**
     * Receives progress from the five-argument downloadToFile on the thread doing the download,
     * with values from 0 up to the caller's progresspercentage.
     */
    interface DownlonLoadProgressListner {
        void downloadUpdated(int progressstatus);
    }
}

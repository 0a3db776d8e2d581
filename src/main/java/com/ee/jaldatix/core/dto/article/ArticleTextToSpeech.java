/*
 * Prepares a tts.wav file and turns article text into TextToSpeech file synthesis. fileCreate
 * deletes a given existing file, makes sure a tts.wav exists in an app folder, records its Uri in
 * the static fileUri and hands the file to OnFileCreatedListener. synthesizeTtsFile takes a target
 * file, splits the text in the background, and queues each chunk for synthesis. It reports each
 * chunk's status through OnsSynthesizeTtsFileListener, and statusTs on the instance holds the
 * latest status.
 */
package com.ee.jaldatix.core.dto.article;

import android.content.Context;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.artifex.mupdfdemo.AsyncTask;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.google.common.base.Splitter;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ArticleTextToSpeech {


    /**
     * Location of the last tts.wav set by fileCreate; being static, it is shared by all instances
     * and overwritten on each call.
     */
    private static Uri fileUri=null;
    /**
     * Starts as mSynth and then holds the return value of the latest synthesizeToFile call,
     * TextToSpeech.SUCCESS or TextToSpeech.ERROR.
     */
    protected int statusTs;

    /**
     * A null or absent fileToSynthesize takes the else branch. Either way the new file is named
     * tts.wav rather than the given path, so callers should use the File handed to OnFileCreated.
     * If anything throws before the listener runs, the error is logged and the listener is not
     * called.
     */
    public static void fileCreate(Context context, File fileToSynthesize, OnFileCreatedListener mListener) {
        try {
 /*If fileToSynthesize already exists, we delete it first*/
            if (fileToSynthesize != null && fileToSynthesize.exists()) {
                Log.d("mytag", "fileCreate: fileToSynthesize already exists....");
                deletefile(fileToSynthesize);

                // Builds filesDir/.<hash>/ from the app name's hashCode: a hash of 12345 gives
                // files/.12345/tts.wav, and a negative hash keeps its minus sign, as in .-12345.
                String mPath = Core.getInstance().getCoreSetup().getAppContext().getFilesDir()
                        +  File.separator
                        + "."+ Core.getInstance().getCoreSetup().getCurrentAppName().hashCode()
                        + File.separator;

                /*Create mFolder Directory if not Present*/
                File folder1 = new File(mPath);
                folder1.mkdirs();
                /*Create new File with file extension .wav*/
                File file = new File(mPath, "tts.wav");
                try {
                    // createNewFile leaves an existing tts.wav untouched and returns false, and
                    // that result is not checked, so the file is used either way.
                    boolean created = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("mytag", "fileCreate createNewFile EXC::" + e.getMessage());
                }
                Log.d("mytag", "fileCreate successfully created new file"  + file);

                mListener.OnFileCreated(file);
                fileUri = Uri.fromFile(file);
                Log.d("mytag", "fileCreate successfully created new uri1 " +
                        "link: " + fileUri.getPath());
            } else {
                Log.d("mytag", "fileCreate: fileToSynthesize Null !exists");
                // Uses the shared app folder from CoreConstant instead of the hashed folder under
                // filesDir.
                File folder1 = new File(CoreConstant.getAppFolder());
                folder1.mkdirs();
                File file = new File(folder1, "tts.wav");
                try {
                    boolean result = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("mytag", "fileCreate createNewFile::" + e.getMessage());
                }
                Log.d("mytag", "fileCreate successfully created file"  + file);

                fileUri = Uri.fromFile(file);
                Log.d("mytag", "fileCreate successfully created uri link: "
                        + fileUri.getPath());

                mListener.OnFileCreated(file);
            }
        } catch (Exception e) {
            Log.d("mytag", "failed while creating fileTTS::" + e.getMessage());
        }
    }

    /**
     * Expects a non-null file; it deletes the file only if it exists and logs whether delete
     * succeeded.
     */
    public static void deletefile(File fileToSynthesize) {
        if (fileToSynthesize.exists()) {
            boolean result = fileToSynthesize.delete();
            Log.d("mytag", "fileCreate file deleted ??"
                    + result);
        }
    }

    /**
     * Splits articleTTSContent into articleTTSList in the background, then synthesizes each chunk
     * into fileToSynthesize and calls mListener once per chunk. articleTTSList belongs to the
     * caller but is cleared and refilled here, so it must not be read or changed until
     * onPostExecute has run.
     */
    public void synthesizeTtsFile(Context mContext, boolean isTextToSpeechWorks, String articleTTSContent, TextToSpeech myTTS,
                                  List<String> articleTTSList, int mSynth, File fileToSynthesize, OnsSynthesizeTtsFileListener mListener) {
        Log.d("mytag", "synthesizeTtsFile: inside.....");
        statusTs = mSynth;
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {

                Log.d("mytag", "synthesizeTtsFile: inside.asyncTask....");
                articleTTSList.clear();
                /*Split long content into chunks of at most 3999 characters*/
                if (articleTTSContent.length() > 3999) {
                    // Fixed-length splitting cuts every 3999 characters without regard to word
                    // breaks, which keeps each chunk under TextToSpeech's 4000-character input
                    // limit; 9000 characters become 3999, 3999 and 1002.
                    articleTTSList.addAll(Splitter.fixedLength(3999)
                            .splitToList(articleTTSContent));
                } else {
                    articleTTSList.add(articleTTSContent);
                }
                Log.d("mytag", "doInBackground: TTS playing BG.....");

                return articleTTSList;
            }

            @Override
            protected void onPostExecute(List<String> strings) {
                // Synthesis happens only when the caller reports the engine as working and both
                // myTTS and the list exist; otherwise nothing is reported.
                if (isTextToSpeechWorks == true && myTTS != null && articleTTSList != null) {
                    if (articleTTSList.size() > 0) {
                        for (int i = 0; i < articleTTSList.size(); i++) {
                            if (i == 0) {
                                // Each chunk uses the same target file and utterance id, and the
                                // returned status shows whether the request was queued, not
                                // whether writing finished.
                                statusTs = myTTS.synthesizeToFile(articleTTSList.get(i),
                                        null, new File(fileToSynthesize.getAbsolutePath()),
                                        "tts_file.wav");
                                Log.d("mytag", "synthesize returns1 >= " + statusTs);
                                Log.d("mytag", "synthesize fileToSynthesize.getAbsolutePath()1 >= " + fileToSynthesize.getAbsolutePath());
                                mListener.OnFileSynthesSized(statusTs, fileToSynthesize);
                            } else if (i > 0) {
                                statusTs = myTTS.synthesizeToFile(articleTTSList.get(i), null, new File(fileToSynthesize.getAbsolutePath()), "tts_file.wav");
                                Log.d("mytag", "synthesize returns3 >= " + mSynth);
                                Log.d("mytag", "synthesize fileToSynthesize.getAbsolutePath()3 >= " + fileToSynthesize.getAbsolutePath());
                                mListener.OnFileSynthesSized(statusTs, fileToSynthesize);

                            }
                        }
                    } else {
                        // With no chunks to synthesize, any ongoing speech is stopped instead.
                        myTTS.stop();
                    }
                }

                super.onPostExecute(strings);
            }
        }.execute();
    }

    public interface OnsSynthesizeTtsFileListener {
        void OnFileSynthesSized(int mSynth, File fileToSynthesize);
    }

    public interface OnFileCreatedListener {
        void OnFileCreated(File fileToSynthesize);
    }


}

/*
 * Runs an endless worker loop that takes the magazine at the head of the shared QueueHandler
 * queue, downloads its files into a per-magazine folder under the entry's download location, and
 * reports the outcome through broadcasts. An epub entry is a single file; any other entry is an
 * XML config whose Pages list drives the download of a PDF, per-page thumbnails and per-module
 * images, followed by an article file, a version file and a server call. A second thread
 * rebroadcasts the shared incrementer every 1.5 seconds as progress, while the worker and the
 * download listeners raise it in stages from 1 to 100. Each finished entry is popped from the
 * queue and its "magazine_<id>" key is removed from the persisted download map; a failed entry is
 * also added to the failed list. curDownloadId holds the id being worked on and goes back to -1
 * after each outcome.
 */
package com.ee.jaldatix.core.utility;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import nl.jaldatix.parser.XMLHandler;
import nl.jaldatix.parser.XMLObject;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * An {@link IntentService} subclass that downloads the queued magazines one by one
 * on a separate handler thread.
 */
public class DownloadService extends IntentService {

    /**
     * Reloaded from FileUtility before each use and written back after the entry's "magazine_<id>"
     * key is removed, so it only carries data within one outcome path.
     */
    public HashMap<String, Integer> currentDownloadList;
    /**
     * Static so it can be read without a service instance; set to the magazine id when work on an
     * entry starts and reset to -1 on every success and failure path.
     */
    public static long curDownloadId = -1;
    /**
     * Progress value written by the worker loop and the download listeners, and read by the
     * reporter thread started in onHandleIntent; for a config-based magazine it passes through the
     * 1, 30, 70 and 100 stages, and it is set back to 0 after a completed download.
     */
    int incrementer = 0;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Broadcasts DOWNLOAD_PROGRESS with the given value and the id of the magazine at the head of
     * the queue, or with id 0 when the queue is empty, so a receiver can match progress to a
     * magazine.
     */
    void sendBroadCastToDownloadInProgress(int value) {

        // With nothing queued the progress value is still sent, tagged with magazine id 0.
        if (QueueHandler.shared.getFromQueue() == null) {
            Intent broadCastIntent = new Intent();

            broadCastIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_PROGRESS");

            broadCastIntent.putExtra("download_download_count", value);
            broadCastIntent.putExtra("Magazine_Id", 0);
            broadCastIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
            broadCastIntent.putExtra(CoreConstant.INTENT_CLASS, getClass());
            sendBroadcast(broadCastIntent);
            return;
        }

        // The head is fetched again here; any exception while building or sending this broadcast
        // is only logged, so a failed progress report does not reach the caller.
        try {

            Intent broadCastIntent = new Intent();

            broadCastIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_PROGRESS");


            broadCastIntent.putExtra("download_download_count", value);
            // The id comes from the queue head, which stays in place until the worker pops it, so
            // it matches the entry being downloaded.
            broadCastIntent.putExtra("Magazine_Id", QueueHandler.shared.getFromQueue().magazineDetailDto.id);
            broadCastIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
            broadCastIntent.putExtra(CoreConstant.INTENT_CLASS, getClass());
            sendBroadcast(broadCastIntent);

        } catch (Exception exc) {
            android.util.Log.d("InterUtitlity", "sendBroadCastToDownloadInProgress: EXC: " + exc);
        }

    }

    /**
     * In normal operation this never returns, because the loop below only exits through the break
     * in its outer catch; an IntentService handles intents one at a time on its worker thread, so
     * later intents wait behind this call.
     */
    @Override
    protected void onHandleIntent(Intent intent) {


        try {

            android.util.Log.d("InterUtitlity", "onHandleIntent: DownloadService intent " + intent);


            // Periodically report the current progress.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reporter loop: every 1500 ms it sends whatever incrementer holds, so
                    // receivers see listener-driven progress between the worker's own broadcasts;
                    // it has no exit condition of its own.
                    while (true) {
                        SystemClock.sleep(1500);
                        sendBroadCastToDownloadInProgress(incrementer);
                    }
                }
            }).start();

            // Polling loop: wakes every second and peeks at the queue head, removing it only once
            // the entry has succeeded or failed, so an entry left in place is processed again on
            // the next pass.
            while (true) {
                try {
                    SystemClock.sleep(1000);

                    // An empty queue keeps the loop polling rather than ending, so entries added
                    // later are picked up.
                    if (QueueHandler.shared.getFromQueue() == null) {
                        continue;
                    }

                    // These start with placeholder values before the inner try; the catch-all
                    // below does not use them and reads the popped queue entry instead.
                    String downloadContentUrl = "";
                    MagazineDetailDto magazineDetailDto = null;
                    String baseFolder = "";

                    try {
                        // The entry is only peeked here; removeFromQueue is called on the outcome
                        // paths.
                        downloadContentUrl = QueueHandler.shared.getFromQueue().downloadUrl;
                        magazineDetailDto = QueueHandler.shared.getFromQueue().magazineDetailDto;
                        baseFolder = QueueHandler.shared.getFromQueue().downloadLocation;
                        // The extension of the URL picks the path: "epub" in any case is a
                        // single-file download, and anything else is treated as an XML config.
                        String extn = FilenameUtils.getExtension(downloadContentUrl);
                        android.util.Log.d("InterUtitlity", "baseFolder: :" + baseFolder);
                        android.util.Log.d("InterUtitlity", "downloadContentUrl: :" + downloadContentUrl);
                        android.util.Log.d("InterUtitlity", "extension: :" + extn);

                        // Set before any download starts so other code can see which magazine is
                        // in progress.
                        curDownloadId = magazineDetailDto.id;
                        File downloadedFile;
                        Long magazineVersion = null;

                        // Per-magazine folder: baseFolder "/mags/" and id 12 give "/mags/12/";
                        // every file of the magazine goes here or under its modules subfolder.
                        String extractionLocation = baseFolder + magazineDetailDto.id + "/";
                        // Progress starts at 1 and is broadcast at once, before any bytes arrive.
                        incrementer = 1;
                        sendBroadCastToDownloadInProgress(incrementer);

                        if (!extn.equalsIgnoreCase("epub")) {
                            android.util.Log.d("InterUtitlity", "onHandleIntent: !epub ");
                            // While the config downloads, the listener maps each positive value v
                            // to v + 1; after the call, progress is set to 30 whatever the
                            // listener reached, which is where the PDF stage starts.
                            downloadedFile = InternetUtility.downloadToFile(downloadContentUrl, extractionLocation, true, 30, new InternetUtility.DownlonLoadProgressListner() {
                                @Override
                                public void downloadUpdated(int value) {
                                    android.util.Log.d("mytag", "downloadUpdated: value 1+ :" + value);
                                    if (value > 0) {
                                        incrementer = value + 1;

                                    }

                                }
                            });

                            incrementer = 30;
                            sendBroadCastToDownloadInProgress(incrementer);

                        } else {

                            android.util.Log.d("InterUtitlity", "onHandleIntent: epub downloading.... ");
                            // Same as the config download, but the epub is the whole magazine, so
                            // progress jumps to 100 once the call returns.
                            downloadedFile = InternetUtility.downloadToFile(downloadContentUrl, extractionLocation, true, 100, new InternetUtility.DownlonLoadProgressListner() {
                                @Override
                                public void downloadUpdated(int value) {
                                    android.util.Log.d("mytag", "downloadUpdated: value 1+ :" + value);
                                    if (value > 0) {
                                        incrementer = value + 1;

                                    }

                                }
                            });

                            incrementer = 100;
                            sendBroadCastToDownloadInProgress(incrementer);
                        }


                        // A null file means the first download failed: the key is removed from the
                        // persisted map, the entry is popped into the failed list, and
                        // DOWNLOAD_FAILED carries the magazine DTO.
                        if (downloadedFile == null) {
                            android.util.Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 4");

                            // The map is read fresh from storage so the removal applies to its
                            // current contents before it is written back below.
                            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                            curDownloadId = -1;

                            if (currentDownloadList != null) {
                                currentDownloadList.remove("magazine_" + magazineDetailDto.id);
                            }
                            QueueSystem queueSystem = QueueHandler.shared.removeFromQueue();
                            if (queueSystem != null) {
                                QueueHandler.shared.addToFailedDownloadList(queueSystem);
                            }
                            if (currentDownloadList != null) {
                                FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                            }

                            // The failure broadcast carries no progress or location extras, only
                            // the DTO and the package name.
                            Intent broadCastIntent = new Intent();
                            broadCastIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
                            broadCastIntent.putExtra("download_object", magazineDetailDto);
                            broadCastIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                            sendBroadcast(broadCastIntent);
                            continue;
                        }


                        // An epub needs no further files, so it finishes here and the loop moves
                        // on with continue.
                        if (extn.equalsIgnoreCase("epub")) {

                            try {

                                // Completion is recorded only with connectivity; without it none
                                // of the steps below run, the entry stays at the queue head, and
                                // the next pass downloads it again.
                                if (InternetUtility.isInternetAvailable(this)) {

                                    currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                                    if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineDetailDto.id)) {
                                        currentDownloadList.remove("magazine_" + magazineDetailDto.id);
                                        FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                                    }
                                    curDownloadId = -1;
                                    // Popped only after the persisted map is updated and
                                    // curDownloadId is reset, the same order as the config-based
                                    // completion further down.
                                    QueueHandler.shared.removeFromQueue();


                                    Intent broadCastIntent = new Intent();

                                    broadCastIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");

                                    broadCastIntent.putExtra("download_object", magazineDetailDto);
                                    broadCastIntent.putExtra("download_location", baseFolder);
                                    broadCastIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                                    sendBroadcast(broadCastIntent);

                                    incrementer = 0;

                                }

                            } catch (Exception exc) {
                                // An exception in the completion steps becomes the usual failure
                                // outcome: the map key is removed, the entry moves to the failed
                                // list, and DOWNLOAD_FAILED is sent.
                                exc.printStackTrace();

                                android.util.Log.d("InterUtitlity", "onHandleIntent: Download Epub EXC:" + exc);

                                android.util.Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 1 ");

                                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                                curDownloadId = -1;

                                if (currentDownloadList != null) {
                                    currentDownloadList.remove("magazine_" + magazineDetailDto.id);
                                    FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                                }
                                QueueSystem queueSystem = QueueHandler.shared.removeFromQueue();
                                if (queueSystem != null) {
                                    QueueHandler.shared.addToFailedDownloadList(queueSystem);
                                }

                                Intent broadCastIntent = new Intent();
                                broadCastIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
                                broadCastIntent.putExtra("download_object", magazineDetailDto);
                                broadCastIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                                sendBroadcast(broadCastIntent);

                            }

                            // Reached after either outcome, and also when there was no
                            // connectivity and the entry was left queued.
                            continue;
                        }

                        // Config-based path: the downloaded file is read whole into a string; a
                        // missing file or a read error leaves xmlString null.
                        FileInputStream fis = null;

                        try {
                            fis = new FileInputStream(downloadedFile);
                        } catch (FileNotFoundException fnfe) {
                            // A missing file is reported as a failed download below.
                        }

                        String xmlString = null;
                        if (fis != null) {
                            try {
                                xmlString = IOUtils.toString(fis);
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            } finally {
                                try {
                                    // Closed in finally so the stream is released whether or not
                                    // the read succeeded; an error on close is ignored.
                                    fis.close();
                                } catch (IOException ioe) {

                                }
                            }

                        }
                        // With no config text, the outcome is the same as a failed download.
                        if (xmlString == null) {

                            android.util.Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 3");

                            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                            curDownloadId = -1;

                            if (currentDownloadList != null) {
                                currentDownloadList.remove("magazine_" + magazineDetailDto.id);
                            }
                            QueueSystem queueSystem = QueueHandler.shared.removeFromQueue();
                            if (queueSystem != null) {
                                QueueHandler.shared.addToFailedDownloadList(queueSystem);
                            }

                            if (currentDownloadList != null) {
                                FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                            }

                            Intent broadCastIntent = new Intent();
                            broadCastIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
                            broadCastIntent.putExtra("download_object", magazineDetailDto);
                            broadCastIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                            sendBroadcast(broadCastIntent);
                            continue;

                        } else {
                            // The config is parsed and its Version child read; the value is
                            // written to version.txt only after all files are in place.
                            XMLObject configFile = new XMLHandler(xmlString).getXMLResult();
                            magazineVersion = configFile.getChild("Version").getLongValue();

                            android.util.Log.d("InterUtitlity", "onHandleIntent: magazineVersion: " + magazineVersion);

                            // Pages is fetched as optional with a null default, but a config
                            // without it is treated as a failed download.
                            ArrayList<XMLObject> pages = configFile.optChildren("Pages", null);
                            if (pages == null) {
                                android.util.Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 2");

                                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                                curDownloadId = -1;

                                if (currentDownloadList != null) {
                                    currentDownloadList.remove("magazine_" + magazineDetailDto.id);
                                }
                                QueueSystem queueSystem = QueueHandler.shared.removeFromQueue();
                                if (queueSystem != null) {
                                    QueueHandler.shared.addToFailedDownloadList(queueSystem);
                                    android.util.Log.d("InterUtitlity", "Added to FailedDownloadList ");
                                }
                                if (currentDownloadList != null) {
                                    FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                                }

                                Intent broadCastIntent = new Intent();
                                broadCastIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
                                broadCastIntent.putExtra("download_object", magazineDetailDto);
                                broadCastIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                                sendBroadcast(broadCastIntent);
                                continue;
                            }

                            // The page count sets each page's share of the 70 to 100 range below.
                            int noOfPages = pages.size();

                            // The PDF URL is built from the magazine id, not from the config; its
                            // listener maps a positive value v to v + 30, continuing from the 30
                            // reached after the config.
                            File pdfFile = InternetUtility.downloadToFile(CoreApiConstants.getMagazinePdfUrl(magazineDetailDto.id), extractionLocation, true, 40, new InternetUtility.DownlonLoadProgressListner() {
                                @Override
                                public void downloadUpdated(int value) {
                                    if (value > 0) {
                                        incrementer = value + 30;

                                    }
                                }
                            });
                            // A failed or truncated PDF download ends in the catch-all failure path.
                            if (pdfFile == null) {
                                throw new IOException("PDF download failed");
                            }
                            // 70 is broadcast directly and then stored, marking the start of the
                            // page stage.
                            sendBroadCastToDownloadInProgress(70);

                            incrementer = 70;

                            // For each page the thumbnail is fetched first, then every image of
                            // every module on that page.
                            for (int i = 0; i < noOfPages; i++) {


                                final XMLObject page = pages.get(i);
                                final String thumbnailUrl = page.getChild("Thumbnail").getStringValue();

                                // The local path is extractionLocation plus the last URL segment,
                                // and exists() is checked against that path.
                                final File thumbnailFile = getCurrentFile(thumbnailUrl, extractionLocation);

                                // Files already on disk are skipped, so a magazine that was partly
                                // fetched earlier only downloads what is missing.
                                // A failed thumbnail, module image or article ends in the catch-all
                                // failure path, as the PDF does.
                                if (!thumbnailFile.exists() && InternetUtility.downloadToFile(thumbnailUrl, extractionLocation, true) == null) {
                                    throw new IOException("Thumbnail download failed");
                                }

                                // Each page adds 30 / noOfPages with integer division: 4 pages add
                                // 7 each and reach 98 before the final 100, while more than 30
                                // pages add 0 each, so progress stays at 70 through this stage.
                                // With no pages the loop body never runs, so the division is not
                                // reached.
                                incrementer += (30 / noOfPages);
                                sendBroadCastToDownloadInProgress(incrementer);

                                final ArrayList<XMLObject> modules = page.getChild("Modules").getChildren();
                                for (int j = 0; j < modules.size(); j++) {
                                    final XMLObject module = modules.get(j);
                                    // A module without an Images list has nothing to fetch.
                                    final ArrayList<XMLObject> imageList = module.optChildren("Images", null);

                                    if (imageList == null) {
                                        continue;
                                    }

                                    for (int k = 0; k < imageList.size(); k++) {
                                        final String imageLocation = imageList.get(k).getChild("Location").getStringValue();
                                        final Integer moduleId = module.getChild("ID").getIntegerValue();
                                        // Images of a module with an ID go to a modules/<id>
                                        // subfolder, so "/mags/12/" and ID 5 give
                                        // "/mags/12/modules/5/"; without an ID the folder is
                                        // extractionLocation followed by one more separator.
                                        String imageExtractionFolder = extractionLocation + (moduleId == null ? "" : "modules" + File.separator + moduleId) + File.separator;

                                        File imageFile = getCurrentFile(imageLocation, imageExtractionFolder);
                                        if (!imageFile.exists() && InternetUtility.downloadToFile(imageLocation, imageExtractionFolder) == null) {
                                            throw new IOException("Module image download failed");
                                        }
                                    }
                                }
                            }

                        }

                        // The article URL is also built from the id; this failure and the ones
                        // above are thrown so the catch-all records them.
                        if (InternetUtility.downloadToFile(CoreApiConstants.getMagazineArticleUrl(magazineDetailDto.id), extractionLocation) == null) {
                            throw new IOException("Article download failed");
                        }
                        sendBroadCastToDownloadInProgress(100);

                        // Completion needs connectivity: the version file, the server call and the
                        // queue removal only happen here, and without connectivity the branch
                        // below fails the entry even though its files are on disk.
                        if (InternetUtility.isInternetAvailable(this)) {
                            // Written into the same per-magazine folder as the downloads, so id 12
                            // gives "/mags/12/version.txt", holding the Version value read from
                            // the config.
                            FileUtility.writeVersionFile(baseFolder + magazineDetailDto.id + File.separator + "version.txt", magazineVersion);

                            String downloadURL = CoreApiConstants.getMagazineDownloadUrl(this, magazineDetailDto.id);

                            android.util.Log.d("mytag", "onHandleIntent: DownloadURL Called...............::");
                            android.util.Log.d("mytag", "onHandleIntent: DownloadURL::" + downloadURL);
                            // The response is not used and an exception is only logged, so this
                            // call cannot turn a completed download into a failed one.
                            try {
                                InternetUtility.getServerResponse(downloadURL);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                android.util.Log.d("mytag", "onHandleIntent: EXCC:" + ex);
                            }

                            // Same bookkeeping as the epub completion: the key is removed only if
                            // present, and only then is the map written back.
                            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                            if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineDetailDto.id)) {
                                currentDownloadList.remove("magazine_" + magazineDetailDto.id);
                                FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                            }
                            curDownloadId = -1;
                            QueueHandler.shared.removeFromQueue();


                            Intent broadCastIntent = new Intent();

                            broadCastIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");

                            broadCastIntent.putExtra("download_object", magazineDetailDto);
                            broadCastIntent.putExtra("download_location", baseFolder);
                            broadCastIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                            sendBroadcast(broadCastIntent);

                            // Reset so the reporter thread reports 0 until the next entry starts
                            // at 1.
                            incrementer = 0;



                        } else {
                            android.util.Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 1 ");

                            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                            curDownloadId = -1;

                            if (currentDownloadList != null) {
                                currentDownloadList.remove("magazine_" + magazineDetailDto.id);
                                FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                            }
                            QueueSystem queueSystem = QueueHandler.shared.removeFromQueue();
                            if (queueSystem != null) {
                                QueueHandler.shared.addToFailedDownloadList(queueSystem);
                            }

                            Intent broadCastIntent = new Intent();
                            broadCastIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
                            broadCastIntent.putExtra("download_object", magazineDetailDto);
                            broadCastIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                            sendBroadcast(broadCastIntent);
                            continue;
                        }

                    } catch (Exception ex) {
                        // Catch-all for the thrown download failures and any other exception in
                        // the steps above, including one raised before the local DTO was assigned,
                        // which is why the DTO is taken from the popped entry.
                        android.util.Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 5" + ex);
                        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                        curDownloadId = -1;

                        // Popped first here, unlike the other failure paths, because its DTO
                        // supplies the map key and the broadcast extra.
                        QueueSystem queueSystem = QueueHandler.shared.removeFromQueue();
                        if (queueSystem != null) {
                            QueueHandler.shared.addToFailedDownloadList(queueSystem);
                        }

                        if (currentDownloadList != null) {
                            currentDownloadList.remove("magazine_" + queueSystem.magazineDetailDto.id);
                        }

                        if (currentDownloadList != null) {
                            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                        }

                        Intent broadCastIntent = new Intent();
                        broadCastIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");

                        // The DTO extra is attached only when the entry has one.
                        if (queueSystem.magazineDetailDto != null) {

                            broadCastIntent.putExtra("download_object", queueSystem.magazineDetailDto);
                        }


                        broadCastIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                        sendBroadcast(broadCastIntent);
                        continue;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    android.util.Log.d("InterUtitlity", "onHandleIntent: DownloadService " + ex.getMessage());
                    break;
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            android.util.Log.d("InterUtitlity", "onHandleIntent: DownloadService " + ex.getMessage());

        }
    }


    /**
     * Maps a URI to its local file by taking the text after the last "/" and appending it to path
     * with no separator, so path must end with one: "img/a.jpg" and "/mags/12/" give
     * "/mags/12/a.jpg". A URI with no "/" is used whole, since lastIndexOf returns -1 and the
     * substring starts at 0.
     */
    private File getCurrentFile(String uri, String path) {
        String fileName = uri.substring(uri.lastIndexOf("/") + 1);
        String completePath = path + fileName;
        return new File(completePath);
    }


}

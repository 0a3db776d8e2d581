/*
 * Receives download broadcasts and forwards them to the magazine download listener registered on
 * Core. Progress broadcasts pass their percentage to the listener and the download queue.
 * Completion and failure broadcasts carry the magazine object and are acted on only when their
 * package extra matches this app. A completed download is added to the persisted map of downloaded
 * magazines and reported to the listener. By default it is also announced with a notification that
 * reopens the app's launcher activity on the saved PDF.
 */
package com.ee.jaldatix.core.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.example.nmcore.R;

import java.util.HashMap;

public class DownloadReceiver extends BroadcastReceiver {

    public static final String ACTION_DOWNLOAD_PROGRESS = "com.ee.jaldatix.core.utility.DOWNLOAD_PROGRESS";
    public static final String ACTION_DOWNLOAD_FAILED = "com.ee.jaldatix.core.utility.DOWNLOAD_FAILED";
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE";
    public static final String NOTIFICATION_CHANNEL_ID = "4565";
    /**
     * Held on the instance so showNotification can configure it before registering it with the
     * NotificationManager.
     */
    NotificationChannel notificationChannel;
    /**
     * Set from each completion broadcast just before showNotification uses it as the folder prefix
     * of the PDF path.
     */
    private String downloadLocation;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Fetched on every broadcast, so a listener replaced on the core setup applies to the next
        // event; it may be null, and every use checks that first.
        OnMagazineContentDownloadListener magazineContentDownloadListener = Core.getInstance().getCoreSetup().getOnMagazineContentDownloadListener();
        if (ACTION_DOWNLOAD_PROGRESS.equals(action)) {
            // A missing extra counts as 100 percent.
            int downlaodProgress = intent.getIntExtra("download_download_count", 100);
            try {
                // Progress is forwarded only when the broadcast names an intent class, targets
                // this app's package and a listener exists; otherwise it is dropped.
                if (intent.hasExtra(CoreConstant.INTENT_CLASS) && context.getPackageName().equals(intent.getStringExtra(CoreConstant.TAG_CURRENT_PACKAGE)) && magazineContentDownloadListener != null) {
                    magazineContentDownloadListener.onMagazineContentDownloadingProgress(downlaodProgress);
                    // Mirror the progress in the download queue
                    QueueHandler.shared.updateDownloadManagerPercentage(downlaodProgress);
                }
            } catch (Exception e) {
                Log.d("mytag", "onReceive:ACTION_DOWNLOAD_PROGRESS EXC: " + e);
            }
        } else {
            try {
                MagazineDetailDto downloadObject = (MagazineDetailDto) intent.getSerializableExtra("download_object");
                String packageName = intent.getStringExtra(CoreConstant.TAG_CURRENT_PACKAGE);
                // Broadcasts for another package are ignored, so apps sharing these action strings
                // do not react to each other's downloads.
                if (context.getPackageName().equals(packageName)) {

                    if (ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                        downloadLocation = intent.getStringExtra("download_location");
                        if (downloadObject != null) {
                            Long downloadContentId = downloadObject.id;
                            HashMap<String, MagazineDetailDto> downloadedMagazine = FileUtility.getDownloadedMagazine(context);
                            if (downloadedMagazine != null) {
                                // Entries are keyed by the id as a string, and an existing entry
                                // is left as is, so a repeated completion for the same id does not
                                // rewrite storage.
                                if (!downloadedMagazine.containsKey(downloadContentId.toString())) {
                                    downloadedMagazine.put(downloadContentId.toString(), downloadObject);
                                    FileUtility.addDownloadedMagazine(context, downloadedMagazine);
                                }
                            } else {
                                // No stored map yet, so one is started holding just this magazine.
                                downloadedMagazine = new HashMap<>();
                                downloadedMagazine.put(downloadContentId.toString(), downloadObject);
                                FileUtility.addDownloadedMagazine(context, downloadedMagazine);
                            }
                        }
                        if (magazineContentDownloadListener != null) {
                            magazineContentDownloadListener.onMagazineContentDownloaded(true, downloadObject);
                        }
                        if (!CoreConstant.disableDownloadNotification) {
                            showNotification(context, downloadObject.id, downloadLocation);
                        }
                    } else if (ACTION_DOWNLOAD_FAILED.equals(action)) {
                        if (magazineContentDownloadListener != null) {
                            magazineContentDownloadListener.onMagazineContentDownloaded(false, downloadObject);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showNotification(Context mContext, long downloadedContentId, String downloadLocation) {
        try {
            // The location must end with a separator: with location /x/ and id 42 the path is
            // /x/42/42.pdf and the OVERLAYLIBRARY extra is /x/42/.
            Uri filePath = Uri.parse(downloadLocation + downloadedContentId + "/" + downloadedContentId + ".pdf");
            Log.d("mytag", "showNotification: getPackageName:: " + mContext.getPackageName());
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            // CLEAR_TOP with SINGLE_TOP reuses an existing launcher activity in the task and hands
            // it these extras through onNewIntent instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("OVERLAYLIBRARY", downloadLocation + downloadedContentId + "/");
            intent.putExtra("MAGAZINEID", downloadedContentId);
            intent.putExtra("HIDEMORE", true);
            intent.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup().isPinpointHidden());
            intent.putExtra("PAGE", "0");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(filePath);

            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one pending intent
            // and overwrite its extras, so it opens only the latest magazine.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Shadows the class constant with the same value.
            String NOTIFICATION_CHANNEL_ID = "4565";

            NotificationCompat.Builder notificationBuilder = null;

            notificationBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(Core.getInstance().getNotificationIcon())
                    .setColor(ContextCompat.getColor(mContext, R.color.black))
                    .setTicker(mContext.getString(R.string.download_complete))
                    .setContentTitle("Download")
                    .setContentText(mContext.getString(R.string.download_complete))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            // Registering a channel whose id already exists leaves its importance and alert
            // settings as first created.
            notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "name", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            // The fixed id 0 makes each completion notification replace the previous one.
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showNotification: EXC::" + e);
        }
    }
}

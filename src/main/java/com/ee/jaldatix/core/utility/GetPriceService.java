/*
 * Runs as a foreground IntentService that fetches one magazine's price for each start intent and
 * sends it back through a Messenger supplied by the caller. onCreate posts the foreground
 * notification before any intent is handled. onHandleIntent unpacks the extras and asks
 * Magazine.getMagazinePrice for the price. Its listener copies the price into the DTO and echoes
 * the request extras back in a Message. The messenger and magazine fields outlive each call, so
 * every intent handled by the same instance shares them.
 */
package com.ee.jaldatix.core.utility;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.nmcore.R;

public class GetPriceService extends IntentService {

    MagazineDetailDto magazine;
    Messenger messenger;

    /**
     * Channel id used both for the builder and for the NotificationChannel created in onCreate;
     * the two must match for the notification to be posted on that channel.
     */
    String NOTIFICATION_CHANNEL_ID = "1000";

    public GetPriceService() {
        super("GetPrice");
    }

    @Override
    public void onCreate() {
        // Any failure while building the channel or entering the foreground is only logged, and
        // super.onCreate still runs afterwards, so intents are still handled even without a
        // foreground notification.
        try {
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.drawable.app_icon)
                            .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                            .setContentText("")
                            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                            .setVibrate(null)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "name", NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Creating a channel whose id already exists with the same values does nothing, so
            // repeating this on every onCreate adds no duplicate channel.
            notificationManager.createNotificationChannel(notificationChannel);

// Notification ID cannot be 0.
            super.startForeground(1, notificationBuilder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "onCreate: GetPrice Ex:" + ex);
        }

        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        try {
            Bundle extras = workIntent.getExtras();
            // If the intent carries no extras, messenger keeps whatever an earlier intent stored
            // in the field.
            if (extras != null) {
                messenger = (Messenger) extras.get("messenger");
            }

            final boolean isLast = workIntent.getBooleanExtra("isLast", false);
            magazine = (MagazineDetailDto) workIntent.getSerializableExtra("download_object");
            // The defaults, -1 for position, id and imgid and 0 for index, are passed back
            // unchanged when the caller omits them, so the receiver must read -1 as absent.
            final int position = workIntent.getIntExtra("magazine_position", -1);

            final int id = workIntent.getIntExtra("id", -1);
            final int imgid = workIntent.getIntExtra("imgid", -1);

            final int index = workIntent.getIntExtra("index", 0);


            // A missing download_object makes magazine.id throw here; the outer catch only logs it
            // and no reply is sent.
            Magazine.getMagazinePrice(this, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazine.id, magazine, new Magazine.OnGetMagazinePriceListener() {
                @Override
                public void onGetPrice(String price, MagazineDetailDto magazine) {
                    Log.e("mytag", "onGetPrice:price: " + price);
                    // The magazine parameter shadows the field, so the price is written onto the
                    // object handed back by getMagazinePrice, and that object is serialized into
                    // the reply.
                    magazine.newPrice = price;

                    // Message.obtain reuses a pooled Message; the bundle repeats every request
                    // extra so the receiver can match this reply to its request.
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("download_object", magazine);
                    bundle.putInt("magazine_position", position);
                    bundle.putBoolean("isLast", isLast);
                    bundle.putInt("index", index);
                    bundle.putInt("id", id);
                    bundle.putInt("imgid", imgid);
                    msg.setData(bundle);
                    try {

                        // A RemoteException means the receiving side is gone; it is only printed
                        // and the price is dropped.
                        messenger.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "onHandleIntent: Exc:" + ex);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            // Removes the notification when the app task is swiped away; a failure is logged so
            // that super.onTaskRemoved still runs.
            stopForeground(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "onTaskRemoved: Exc: " + ex);
        }
        super.onTaskRemoved(rootIntent);
    }
}

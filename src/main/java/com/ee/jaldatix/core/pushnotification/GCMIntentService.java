/*
 * Handles GCM library callbacks. On registration it reads the app and server ids that
 * PushController saved in default shared preferences and registers the id with the server through
 * ServerUtilities, retrying after failures. On unregistration it notifies the server only if
 * GCMRegistrar records the device as registered there. On a message it chooses the text and title
 * from the extras, broadcasts them under PushController.INTENT_ACTION, and posts a notification
 * that opens the app's SplashActivity.
 */
package com.ee.jaldatix.core.pushnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.example.nmcore.R;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {
 
    @SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
 
    /**
     * Counts register calls: with the first call in onRegistered, at most three are made, and each
     * makes up to five requests inside ServerUtilities, so up to 15 requests in all.
     */
    private static final int MAX_ATTEMPTS = 3;
    
    /**
     * Replaced with a new channel object on every message that callIntent handles.
     */
    public static NotificationChannel notificationChannel;
    public static final String NOTIFICATION_CHANNEL_ID = "0001";
    
    public GCMIntentService() {
		
    }
 
    @Override
    protected void onRegistered(Context context, String regId) {
        Log.i(TAG, "Device registered: regId = " + regId);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        // Empty strings are used when PushController has not yet saved these preferences.
        String appid = prefs.getString(PushController.PREF_APP_ID, "");
        String serverid = prefs.getString(PushController.PREF_SERVER_ID, "");
        
        boolean registered = ServerUtilities.register(context, regId, appid, serverid);
        if(!registered){
        	retryRegistering(context,regId,appid,serverid,1);
        }
    }

    /**
     * Each retry runs the server registration again, at most MAX_ATTEMPTS minus one extra times
     * after the first failure; a successful retry stops further retries.
     */
    private void retryRegistering(final Context context,final String regId,final String appID,final String serverID,final int retries){
    	
    	if(retries<MAX_ATTEMPTS){
    		Log.v(TAG,"Registration failed ("+retries+"x), trying again!");
    		// Each retry runs on a fresh Thread, so its network call does not block the main
    		// Looper that schedules it.
    		final Thread attempter = new Thread() {
			    @Override
				public void run() {
			       	if(!ServerUtilities.register(context,regId,appID,serverID)){
			       		retryRegistering(context,regId,appID,serverID,retries+1);
			       	}
			    }
			};
    		// The Handler uses the main Looper and only starts the Thread after the delay, so the
    		// registration itself runs on its own thread rather than the main one.
    		Handler handler = new Handler(Looper.getMainLooper());
        	handler.postDelayed(new Runnable() {
        		@Override
        		public void run() {
        			// The one-second delay separates retries, but it runs on the main thread only
        			// to start the Thread.
        			attempter.start();
        		}
        	}, 1000);
    	}else{
    		Log.v(TAG,"Max Registration failed ("+retries+"x), never trying again!");
    	}
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Log.i(TAG, "Device unregistered");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String serverid = prefs.getString(PushController.PREF_SERVER_ID, "");
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            // The server id from preferences is passed as the base URL, to which unregister
            // appends its path.
            ServerUtilities.unregister(context, regId, serverid);
        } else {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
    	Log.i(TAG, "Received message");

    	// This resource text is the default when no extra overrides it, and the title stays empty
    	// unless one is given.
    	String message = getResources().getString(
				R.string.from_gcm_new_message_received);
    	String title = "";
		Log.d(TAG, "MESSAGE RECEIVED (" +message+") : "+intent.getExtras().toString());
		// Payloads carrying a custom extra use the alert and title keys. Other payloads use only
		// the message key.
		if(intent.hasExtra("custom")){
			if(intent.hasExtra("alert")){
				message = intent.getStringExtra("alert");
			}
			if(intent.hasExtra(PushController.EXTRA_TITLE)){
				title = intent.getStringExtra(PushController.EXTRA_TITLE);
			}
		}else if(intent.hasExtra(PushController.EXTRA_MESSAGE)){
			message = intent.getStringExtra(PushController.EXTRA_MESSAGE);
		}		
		
		
		callIntent(context,PushController.RECEIVE_SUCCESS, message,title);
		
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        super.onDeletedMessages(context, total);
    }

    @Override
    protected void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }
    private void callIntent(Context context, int receiveSuccess,String message,String title){
    	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String appid = prefs.getString(PushController.PREF_APP_ID, "");
        
		Intent intent = new Intent();
        intent.setAction(PushController.INTENT_ACTION);
        intent.putExtra(PushController.EXTRA_TYPE,PushController.RECEIVE_SUCCESS);
        intent.putExtra(PushController.EXTRA_MESSAGE, message);
        intent.putExtra(PushController.EXTRA_TITLE, title);
        intent.putExtra(PushController.EXTRA_APPID, appid);
        // The broadcast lets receivers registered for INTENT_ACTION get the type, message, title
        // and stored app id.
        context.sendBroadcast(intent);
        
        
        // Milliseconds since a fixed offset, cast to int, serve as both the notification id and
        // the PendingIntent request code. Messages in different milliseconds therefore get
        // separate notifications instead of replacing each other.
        int pendingID = (int) (System.currentTimeMillis()-1389353981000L);
        
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context)
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(message))
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(title)
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentText(message);

		// The splash activity is found by name under the app's package. If it is missing, the
		// notification is still shown, but tapping it opens nothing.
		try {
			Intent openIntent = new Intent(context,
					Class.forName(context.getPackageName()+".SplashActivity"));
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			// addParentStack adds the activity's declared parent activities, so Back from the
			// opened screen goes through them.
			stackBuilder.addParentStack(Class.forName(context.getPackageName()+".SplashActivity"));
			stackBuilder.addNextIntent(openIntent);
			PendingIntent pi = stackBuilder.getPendingIntent(pendingID,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pi);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// The notification uses the same fixed channel id that is created below, just before
		// notify runs.
		builder.setChannelId(NOTIFICATION_CHANNEL_ID);
		notificationChannel = new NotificationChannel(
				NOTIFICATION_CHANNEL_ID, "name",
				NotificationManager.IMPORTANCE_LOW);
		notificationChannel.enableLights(true);
		notificationChannel.setLightColor(Color.RED);
		notificationChannel.enableVibration(true);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.createNotificationChannel(notificationChannel);

		notificationManager.notify(pendingID, builder.build());

    	
    }
    
}

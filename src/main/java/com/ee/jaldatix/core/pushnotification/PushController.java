/*
 * Holds the app, sender and server settings given by callers. registerWithServer saves them to
 * default shared preferences, where GCMIntentService reads them, and then registers the current
 * GCM registration id with the server on an AsyncTask. If the server registration fails, it
 * unregisters the device from GCM. Call the setters before registerWithServer, because it saves
 * whatever the fields hold at that moment.
 */
package com.ee.jaldatix.core.pushnotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.google.android.gcm.GCMRegistrar;

public class PushController {
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_APPID = "appid";
    public static final String EXTRA_TYPE = "type";
    
    /**
     * Values put in the EXTRA_TYPE extra of the broadcast that carries a received push.
     */
    public static final int RECEIVE_SUCCESS = 1;
    public static final int RECEIVE_DELETED = 2;
    public static final int RECEIVE_ERROR = 3;
 
    /**
     * Action of the broadcast that GCMIntentService sends, also saved under PREF_INTENT_ACTION.
     */
    public static final String INTENT_ACTION = "nl.jaldatix.push.RECEIVED_MESSAGE";
    
    // Push Notifications params
    public static final String PREF_APP_ID = "appid";
    /**
     * Keys in default shared preferences. They are written by registerWithServer and read by
     * GCMIntentService.
     */
    public static final String PREF_SENDER_ID = "senderid";
    public static final String PREF_SERVER_ID = "serverid";
    public static final String PREF_INTENT_ACTION = "iaction";
    
    /**
     * Holds the running registration task and is cleared in onPostExecute.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;

    private String appID = null;
    private String senderID = null;
    private String serverURL = null;
    private String intentAction = null;
 
    private Context context;
    
    public PushController(Context context) {
        this.context = context;
    }

    public void setAppID(String appID){
    	this.appID = appID;
    }

    public void setSenderID(String senderID){
    	this.senderID = senderID;
    }

    public void setServerURL(String serverURL){
    	this.serverURL = serverURL;
    }
    
    
    
    public void registerWithServer(){
    	Log.d("DOINBACK","registerWithServer? ");
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_APP_ID, appID);
        editor.putString(PREF_SENDER_ID, senderID);
        editor.putString(PREF_SERVER_ID, serverURL);
        editor.putString(PREF_INTENT_ACTION, INTENT_ACTION);
        // commit writes synchronously, so the ids are stored before any registration callback
        // reads them.
        editor.commit();	
        
        // checkDevice sits outside the try, so any exception it throws reaches the caller.
        GCMRegistrar.checkDevice(context);
        final String regId = GCMRegistrar.getRegistrationId(context);
        Log.d("DOINBACK","registerWithServer? regId: "+regId);
        // Register with the server off the UI thread.
        try{
            mRegisterTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                	boolean registered = ServerUtilities.register(context, regId, appID, serverURL);
                    Log.d("DOINBACK","registered? "+registered+" srvr: "+serverURL);
                	if (!registered) {
                        // Drops the GCM registration when the server could not record it.
                        GCMRegistrar.unregister(context);
                    }
                    return null;
                }
 
                @Override
                protected void onPostExecute(Void result) {
                    mRegisterTask = null;
                    // The result is always null, since doInBackground returns nothing.
                    CommonUtility.showLog("Push Notificatio Resp:::"+result);
                }
 
            };
            // The null arguments fill the varargs, which doInBackground ignores.
            mRegisterTask.execute(null,null,null);
        }catch(Exception e){
        	e.printStackTrace();
        	Log.d("mytag", "registerWithServer: Exc:"+e);
        }
    }
}

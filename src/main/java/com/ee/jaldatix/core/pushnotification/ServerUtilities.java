/*
 * Sends registration and unregistration requests to the push server as HTTP GETs through Webb, and
 * records each success with GCMRegistrar.setRegisteredOnServer. register adds the store key to the
 * server URL and tries up to MAX_ATTEMPTS times with no pause between tries, returning on the
 * first success. unregister makes a single try and ignores failure. post turns the parameter map
 * into a query string, appends it with the registration id to the endpoint, and reports every
 * failure as an IOException.
 */
package com.ee.jaldatix.core.pushnotification;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.goebl.david.Webb;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServerUtilities {
 
    private static final int MAX_ATTEMPTS = 5;
    public ServerUtilities() {
    	
    }

    @SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
	static boolean register(final Context context, final String regId,String appID,String serverURL) {

    	try{
	        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        android.net.wifi.WifiInfo wifiInf = wifiMan.getConnectionInfo();
	        String macAddr = wifiInf.getMacAddress();
	
	        Map<String, String> paramsMap = new HashMap();
	
	        // The server URL is expected to contain a query already, since the store key follows
	        // an ampersand. For "S?a=1" the result is "S?a=1&PushVariables=" plus the key.
	        String SERVER_URL = serverURL+"&PushVariables="+CoreConstant.storeKey;
	
	        paramsMap.put("Key", regId);
	
	        // Every failed post is an IOException, so all five attempts run back-to-back before
	        // the method returns false.
	        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
	            Log.d("", "Attempt #" + i + " to register");
	           
	            try {
	                post(SERVER_URL, paramsMap,regId);
	                // This flag lets GCMIntentService.onUnregistered decide whether to tell the
	                // server.
	                GCMRegistrar.setRegisteredOnServer(context, true);
	                return true;
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}

        return false;
    }

    static void unregister(final Context context, final String regId, String serverURL) {
        Log.i(TAG, "unregistering device (regId = " + regId + ")");

        String serverUrl = serverURL + "/unregister";
        
        Map<String, String> params = new HashMap();
        params.put("regId", regId);

        // A failed request leaves the registered-on-server flag set to true, because only success
        // clears it.
        try {
            post(serverUrl, params,regId);
            GCMRegistrar.setRegisteredOnServer(context, false);
            
        } catch (IOException e) {
        }
        
    }
 
    private static void post(String endpoint, final Map<String, String> params,String regId) throws IOException{
    	try{
    		URL url;
	        try {
	            url = new URL(endpoint);
	            } catch (MalformedURLException e) {
	            // A malformed URL throws IllegalArgumentException, which the outer catch logs and
	            // passes on to callers as an IOException.
	            throw new IllegalArgumentException("invalid url: " + endpoint);
	        }
	        StringBuilder bodyBuilder = new StringBuilder();
	        // With a HashMap the parameter order is unspecified, which does not matter for the
	        // single parameter each caller passes.
	        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
	
	        // builds the parameter string from the map
	        while (iterator.hasNext()) {
	            Map.Entry<String, String> param = iterator.next();
	            bodyBuilder.append(param.getKey()).append('=')
	                    .append(param.getValue());
	            if (iterator.hasNext()) {
	                bodyBuilder.append('&');
	            }
	        }
	        String body = bodyBuilder.toString();
	        Log.v(TAG, "Posting '" + body + "' to " + url);
	        final byte[] bytes = body.getBytes();
	
	        // For endpoint "S?a=1", regId R and body "Key=R", the request goes to
	        // "S?a=1&regID=R&Key=R".
	        endpoint += (endpoint.contains("?") ? "&" : "?") + "regID="+regId+"&"+body;
	
	        Webb webb =Webb.create();
	        // ensureSuccess throws when the response status is not a success, so a rejected
	        // request counts as a failed attempt.
	        webb.get(endpoint)
	        .ensureSuccess()
	        .asVoid();
    	}catch(Exception e){
    		e.printStackTrace();
    		Log.d(TAG, "post:EXC: "+e);
    		// Wrapping every failure as an IOException lets register's retry loop and unregister's
    		// catch handle it.
    		throw new IOException(e);
    	}
    	
    }
 
    private static final String TAG = "ServerUtilities";
}

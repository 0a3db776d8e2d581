/*
 * Fetches magazine details in the background and hands them back to the caller through a
 * Messenger. onHandleIntent reads the reply Messenger, the URL and the last-store flag from the
 * Intent into fields, downloads the URL, and passes the body to showMagazineResults. That method
 * parses the body and sends one Message whose Bundle echoes the URL and flag next to the parsed
 * list. If the download throws or the JSON fails to parse, no Message is sent.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ee.jaldatix.core.utility.InternetUtility;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;

public class MagazineService extends IntentService {
	
	public static String magazineStoreKey;
	String magazineUrl;
	
	private boolean isLastStore = false;
	

	Messenger messenger;
	Bundle magazineBundle;
	
	public MagazineService() {
		super("MagazineService");
	}

	@Override
    public void onCreate() {
        super.onCreate();
    }
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			messenger = (Messenger) extras.get("magazineHandler");
		}
		magazineUrl = intent.getStringExtra("magazineUrl");
		Log.d("mytag", "onHandleIntent:magazineUrl: "+magazineUrl);
		// Defaults to false when the extra is absent; it is sent back unchanged in the reply
		// Bundle.
		isLastStore = intent.getBooleanExtra("magazineLastStore",false);
		try {
			showMagazineResults(InternetUtility.getServerResponse(magazineUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showMagazineResults(String strMagazineJson) {		
		magazineBundle = new Bundle();		
		List<MagazineDetailDto> gotMagazineList = null;
		try {
			// A JSONException here skips the send entirely, so the caller gets no reply for this
			// URL.
			gotMagazineList = Magazine.parseMagazineDetailData(strMagazineJson);
			Message msg = Message.obtain();
			magazineBundle.putString("magazineUrl", magazineUrl);
			magazineBundle.putBoolean("magazineLastStore", isLastStore);	
			magazineBundle.putSerializable("magazineList", (Serializable) gotMagazineList);			
			msg.setData(magazineBundle);
			try {
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}

/*
 * Receives a loaded ad list, stores a non-null list through AdManager.setAds and then calls
 * onLoadCompleted; a null list is ignored and any exception is logged.
 */
package com.ee.jaldatix.core.dto.ad;

import android.util.Log;

import java.util.List;

public class AdLoadedListener {

    public void onAdLoaded(List<AdDTO> adsDtoList){

        try {
            if(adsDtoList!=null) {
                Log.d("AdLoadedListener", "ONADLOADED: " + adsDtoList.size());

                AdManager.setAds(adsDtoList);
                onLoadCompleted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onLoadCompleted(){
        Log.d("AdLoadedListener", "ONLOADCOMPLETED");
    }
}

/*
 * One serializable queue entry holding the download URL, the target location, the magazine it
 * belongs to and a flag. QueueHandler stores lists of these through BaseFileUtility, and the Gson
 * names tag each field. The copy constructors copy each field, and the magazine reference is
 * shared with the source entry rather than duplicated.
 */
package com.ee.jaldatix.core.utility;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QueueSystem implements Serializable {

    @SerializedName("downloadLocation")
    public String downloadLocation;


    @SerializedName("downloadUrl")
    public String downloadUrl;


    @SerializedName("magazineDetailDto")
    public MagazineDetailDto magazineDetailDto;


    @SerializedName("downloadLocation")
    public boolean isQueueType;

    /**
     * New entries always start with isQueueType set to true.
     */
    public QueueSystem(String downloadUrl,MagazineDetailDto magazineDetailDto, String downloadLocation){
        this.downloadLocation = downloadLocation;
        this.downloadUrl = downloadUrl;
        this.magazineDetailDto =magazineDetailDto;
        this.isQueueType =true;
    }
    /**
     * Copies the source entry but resets the flag to true, whatever the source held.
     */
    public QueueSystem(QueueSystem queueSystem){
        this.downloadLocation = queueSystem.downloadLocation;
        this.downloadUrl = queueSystem.downloadUrl;
        this.magazineDetailDto =queueSystem.magazineDetailDto;
        this.isQueueType =true;
    }
    /**
     * Copies the source entry and takes the flag from the caller.
     */
    public QueueSystem(QueueSystem queueSystem,boolean isQueueType ){
        this.downloadLocation = queueSystem.downloadLocation;
        this.downloadUrl = queueSystem.downloadUrl;
        this.magazineDetailDto =queueSystem.magazineDetailDto;
        this.isQueueType =isQueueType;
    }

    void setIsQueueType(boolean isQueueType){
        this.isQueueType= isQueueType;
    }

}

/*
 * Keeps a stored download queue of magazine entries and an in-memory list of failed downloads,
 * both matched by magazine id. The queue lives only in storage under a fixed key: every read
 * reloads the whole list through BaseFileUtility and every change writes it all back, so a Context
 * must be set through setContext or addToQueue before any disk access. addToQueue caps the stored
 * queue at five entries, turns away ids already queued and drops a matching failed entry. Callers
 * read the head with getFromQueue and take it off with removeFromQueue. After each write, the
 * listener set by setQueueCallbacks is told on the main thread about a second later.
 */
package com.ee.jaldatix.core.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import java.io.IOException;
import java.util.ArrayList;

import nl.jaldatix.utility.BaseFileUtility;

public class QueueHandler {

    /**
     * The single shared instance, since the constructor is private.
     */
    public static QueueHandler shared = new QueueHandler();
    /**
     * Kept in memory only and never written to disk; addToFailedDownloadList keeps magazine ids
     * unique here.
     */
    public ArrayList<QueueSystem> failedDownloadsList = new ArrayList<QueueSystem>();
    private Context context;

    private QueueHandler() {
    }
    QueueCallbacks callbacks;
    public static interface QueueCallbacks {
        void queueFileWriteUpdated();
        void queueProgressUpdated(int downloadProgress);
    }
    public void setQueueCallbacks(QueueCallbacks callbacks){
        this.callbacks = callbacks;
    }
    /**
     * If no callbacks are set, the exception is swallowed and the progress value is dropped.
     */
    public void updateDownloadManagerPercentage(int percentage){
        try{
            callbacks.queueProgressUpdated(percentage);
        }catch (Exception e){

        }
    }

    public void addToFailedDownloadList(QueueSystem queueSystem){
        if(!checkIfFailedDoownloadListAlreadyContainsSystem(queueSystem)){
            failedDownloadsList.add(queueSystem);
        }
    }

    /**
     * Compares by magazine id, not object identity, so a different entry object for the same
     * magazine counts as present.
     */
    public boolean checkIfFailedDoownloadListAlreadyContainsSystem(QueueSystem queueSystem){
        for (QueueSystem obj : failedDownloadsList) {
            if (obj.magazineDetailDto.id == queueSystem.magazineDetailDto.id)
                return true;
        }
        return false;
    }
    public boolean checkIfFailedDoownloadListAlreadyContainsSystem(long magazineDetailDtoId){
        for (QueueSystem obj : failedDownloadsList) {
            if (obj.magazineDetailDto.id == magazineDetailDtoId){
                Log.d("mytag", "checkIfFailedDoownloadListAlreadyContainsSystem: "+magazineDetailDtoId);
                return true;}
        }
        return false;
    }
    /**
     * Removes only the first entry with a matching id and does nothing when none match.
     */
    public void removeFailedDoownloadListBasedOnId(long magazineDetailDtoId){
        for (int i=0; i<failedDownloadsList.size(); i++) {
            QueueSystem queueSystem = failedDownloadsList.get(i);
            if (queueSystem.magazineDetailDto.id == magazineDetailDtoId){
                failedDownloadsList.remove(i);
                return;
            }
        }
    }
    /**
     * Returns the removed entry, or null when no entry has that id.
     */
    public QueueSystem removeFailedDoownloadListBasedOnId(long magazineDetailDtoId, boolean isQueueType){
        for (int i=0; i<failedDownloadsList.size(); i++) {
            QueueSystem queueSystem = failedDownloadsList.get(i);
            if (queueSystem.magazineDetailDto.id == magazineDetailDtoId){
                return failedDownloadsList.remove(i);
            }
        }
        return null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole stored list with the given one. If the write fails, the trace is printed
     * and the callback is still scheduled.
     */
    private void saveDataToDisk(ArrayList<QueueSystem> queueSystems) {
        try {
            BaseFileUtility.writeObject(context, "QueueHandler_Data_Base", queueSystems);

        } catch (IOException e) {
            e.printStackTrace();
        }
        try{
            // A background thread waits 1000 ms and then posts to the main looper, so
            // queueFileWriteUpdated runs on the UI thread; callbacks is checked at that moment,
            // not when the write happens.
            final Handler handler = new Handler(Looper.getMainLooper());
            final Thread thread;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(1000);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks!=null){
                                try {
                                    callbacks.queueFileWriteUpdated();
                                }catch (Exception e){

                                }
                            }
                        }
                    });
                }
            });
            thread.start();
        }catch (Exception e){

        }

    }

    /**
     * Returns null when nothing is stored or when the read or cast fails; callers treat null as an
     * empty queue.
     */
    private ArrayList<QueueSystem> getDataFromDisk() {
        ArrayList<QueueSystem> objects = null;
        try {
            objects = (ArrayList<QueueSystem>) BaseFileUtility.readObject(context, "QueueHandler_Data_Base");

        } catch (IOException e) {
            return objects;
        } catch (ClassNotFoundException e) {
            return objects;
        }catch (Exception e){
            return objects;
        }

        return objects;

    }

    public ArrayList<QueueSystem> getQueueList() {
        return getDataFromDisk();
    }
    public ArrayList<QueueSystem> getFailedDownloadsList() {
        return failedDownloadsList;
    }

    public enum AddQueueStatus {
        success,
        queueOverFlow,
        alreadyInQueue
    }

    /**
     * The given context replaces the stored one. Example: with ids [4,8] stored, adding id 8 gives
     * alreadyInQueue; adding id 2 gives [4,8,2] and success; with five entries stored, a new id
     * gives queueOverFlow. Each success path and the alreadyInQueue path also clear that id from
     * the failed list.
     */
    public AddQueueStatus addToQueue(String downloadUrl, MagazineDetailDto magazineDetailDto, String downloadLocation, Context context) {
        this.context = context;
        // Null storage means no queue has been saved yet, so a fresh one-entry list is written.
        if (getDataFromDisk() == null) {
            Log.d("mytg", "addToQueue: Success1 ");
            ArrayList<QueueSystem> queueSystems = new ArrayList<>();
            queueSystems.add(new QueueSystem(downloadUrl, magazineDetailDto, downloadLocation));
            saveDataToDisk(queueSystems);
            if (checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailDto.id)){
                removeFailedDoownloadListBasedOnId(magazineDetailDto.id);
            }
            return AddQueueStatus.success;
        } else {
            if (checkIfMagazineIDFoundInQueue(magazineDetailDto.id)) {
                Log.d("mytg", "addToQueue: alreadyInQueue ");
                if (checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailDto.id)){
                    removeFailedDoownloadListBasedOnId(magazineDetailDto.id);
                }
                return AddQueueStatus.alreadyInQueue;
            }
            // Each getDataFromDisk call rereads storage, so size and contents come from separate
            // reads.
            if (getDataFromDisk().size() >= 5) {
                Log.d("mytg", "addToQueue: queueOverFlow ");
                return AddQueueStatus.queueOverFlow;
            } else {
                Log.d("mytg", "addToQueue: success2 ");

                ArrayList<QueueSystem> queueSystems = getDataFromDisk();
                queueSystems.add(new QueueSystem(downloadUrl, magazineDetailDto, downloadLocation));
                saveDataToDisk(queueSystems);
                if (checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailDto.id)){
                    removeFailedDoownloadListBasedOnId(magazineDetailDto.id);
                }
                return AddQueueStatus.success;
            }
        }
    }

    private boolean checkIfMagazineAlreadyExists() {
        return true;
    }

    /**
     * Takes the head off and persists the shortened list, giving first-in, first-out order with
     * addToQueue appending at the tail.
     */
    public QueueSystem removeFromQueue() {
        ArrayList<QueueSystem> queueSystems = getDataFromDisk();
        if (queueSystems.size() >= 1) {
            QueueSystem queueSystem = queueSystems.remove(0);
            saveDataToDisk(queueSystems);
            return queueSystem;
        }
        return null;
    }
    /**
     * Reads the head without removing it; returns null for a missing or empty queue.
     */
    public QueueSystem getFromQueue() {
        ArrayList<QueueSystem> queueSystems = getDataFromDisk();
        if (queueSystems==null){
            return null;
        }
        if (queueSystems.size() >= 1) {
            return queueSystems.get(0);
        }
        return null;
    }
    /**
     * Returns 0 when nothing is stored.
     */
    public int getQueueCount(){
        ArrayList<QueueSystem> queueSystems = getDataFromDisk();
        if (queueSystems==null){
            return 0;
        }
        if (queueSystems.size() >= 1) {
            return queueSystems.size();
        }
        return 0;
    }



    public boolean checkIfMagazineIDFoundInQueue(long magazineId) {
        ArrayList<QueueSystem> queueSystems = getDataFromDisk();
        if (queueSystems==null){
            return false;
        }
        for (QueueSystem obj : queueSystems) {
            if (magazineId == obj.magazineDetailDto.id)
                return true;
        }
        return false;
    }
    /**
     * Reloads the list itself, so the index must refer to the same stored order the caller just
     * read.
     */
    private void removeFromQueueByIndex(int index) {
        ArrayList<QueueSystem> queueSystems = getDataFromDisk();
            if (queueSystems.size() >= index) {
                queueSystems.remove(index);
                saveDataToDisk(queueSystems);
            }

    }
    /**
     * Example: with stored ids [7,3,9], magazineId 3 finds index 1, the queue becomes [7,9] and
     * the method returns true; magazineId 7 or 5 returns false.
     */
    public boolean removeMagazineFoundInQueue(long magazineId) {
        ArrayList<QueueSystem> queueSystems = getDataFromDisk();
        if (queueSystems==null || queueSystems.isEmpty()){
            return false;
        }
        // The first entry of the queue is never removed here.
        if (getFromQueue().magazineDetailDto.id == magazineId){
            return false;
        }
        for (int i=0;i<queueSystems.size();i++) {
            if (magazineId == queueSystems.get(i).magazineDetailDto.id){
                removeFromQueueByIndex(i);
                return true;
            }

        }
        return false;
    }



}

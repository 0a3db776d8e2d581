/*
 * Shows the download queue and the failed downloads in a full-screen dialog list. onCreateView
 * stores the instance in the static downloadManagerFragment, so other code can call
 * queueFileWriteUpdated and onMagazineContentDownloadingProgress. queueFileWriteUpdated rebuilds
 * arrayList from QueueHandler.shared, marking each copy as queued or failed, then posts an adapter
 * refresh on the RecyclerView. startUpdate holds updates back until the views exist.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.QueueSystem;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.DowmloadManagerAdapter;

import java.util.ArrayList;

public class DownloadManagerFragment extends DialogFragment {

    /**
     * Set in onCreateView so code outside the fragment can reach the showing dialog.
     */
    public static DownloadManagerFragment downloadManagerFragment;
    RecyclerView recyclerView;
    ArrayList<QueueSystem> arrayList = new ArrayList<>();
    DowmloadManagerAdapter dowmloadManagerAdapter;
    int tasker = 0;
    boolean startUpdate = false;
    ImageView imageView5;

    public void onMagazineContentDownloadingProgress(int percentage) {
            try {
                // Any exception, such as a NullPointerException before the adapter is created, is
                // swallowed.
                dowmloadManagerAdapter.setProgress(percentage);
            } catch (Exception ev) {

            }
    }

    public void queueFileWriteUpdated() {
        if (!startUpdate)return;// views are not ready before onCreateView

        // Rebuilt from scratch every time: queued entries first, then failed ones.
        arrayList.clear();
        ArrayList<QueueSystem> arrayQueue = QueueHandler.shared.getQueueList();
        if (arrayQueue != null) {
            for (QueueSystem qu : arrayQueue) {
                // The flag is set on the shared entry as well as passed to the copy's constructor.
                qu.isQueueType = true;
                arrayList.add(new QueueSystem(qu, true));
            }
        }

        ArrayList<QueueSystem> faildalarrayQueue = QueueHandler.shared.getFailedDownloadsList();
        if (faildalarrayQueue != null) {
            for (QueueSystem qu : faildalarrayQueue) {
                qu.isQueueType = false;
                arrayList.add(new QueueSystem(qu, false));
            }
        }

        // Counts the rebuilds.
        tasker++;

        slowProgress();

    }

    void slowProgress() {
        reloadRecyclerView();
    }

    void reloadRecyclerView() {
        // Posting puts the adapter update on the RecyclerView's message queue, so it runs on the
        // UI thread after the current work.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                dowmloadManagerAdapter.setData(arrayList);
                dowmloadManagerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_manager, container, false);

        downloadManagerFragment = this;

        recyclerView = (RecyclerView) view.findViewById(R.id.downloadmanger_recyclerview);

        imageView5 = (ImageView) view.findViewById(R.id.imageView5);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadManagerFragment.this.dismiss();
            }
        });


        dowmloadManagerAdapter = new DowmloadManagerAdapter(arrayList,getContext());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(dowmloadManagerAdapter);

        // This shows the empty list first; startUpdate is enabled next, so the following call can
        // fill the list from the queue.
        reloadRecyclerView();
        startUpdate = true;
        queueFileWriteUpdated();

        return view;
    }
}

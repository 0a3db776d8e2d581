/*
 * Shows the download queue as a list whose rows are in one of three states: downloading, waiting
 * or failed. The active download is read from QueueHandler.shared.getFromQueue() at construction
 * and in setData, and the row whose magazine id matches it is remembered in the holder field so
 * setProgress can update its bar and percentage without a rebind. Waiting rows offer removal from
 * the queue, and failed rows offer a retry that clears the failure record and queues the same
 * download again.
 */
package com.jaldatix.storyboard3.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.QueueSystem;
import com.example.nmstoryboard3.R;

import java.util.ArrayList;

public class DowmloadManagerAdapter extends RecyclerView.Adapter<DowmloadManagerAdapter.ViewHolder> {

    ArrayList<QueueSystem> downloadList;
    /**
     * The active queue entry; when it is null every row is drawn as failed.
     */
    QueueSystem downloadProgressId;
    /**
     * The bound row of the active download, or null when that row is not on screen.
     */
    ViewHolder holder;
    /**
     * Last reported progress, reused when the active row is rebound so its bar does not reset to
     * 0.
     */
    int recentProgress = 0;
    Context context;

    public DowmloadManagerAdapter(ArrayList<QueueSystem> downloadList, Context context) {
        this.downloadList = downloadList;
        this.downloadProgressId = QueueHandler.shared.getFromQueue();
        this.context = context;
    }

    /**
     * Only swaps the data and active entry; it does not notify the RecyclerView.
     */
    public void setData(ArrayList<QueueSystem> downloadList) {
        this.downloadList = downloadList;
        this.downloadProgressId = QueueHandler.shared.getFromQueue();
    }

    /**
     * The value is stored first so a later rebind shows it; with no active row bound the null
     * holder throws and the catch swallows it. Progress 42 shows the bar at 42 and "42 %".
     */
    public void setProgress(int progress) {
        try {
            recentProgress = progress;
            holder.progressloader.setProgress(progress);
            holder.textremaining.setText(progress + " %");
        } catch (Exception ignore) {

        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_manager_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.textView17.setText(downloadList.get(position).magazineDetailDto.title);


        // With no active download the row is drawn as failed, and the holder field is released.
        if (this.downloadProgressId == null) {
            this.holder = null;
            holder.progressloader.setProgress(0);
            holder.textView19.setTextColor(Color.RED);
            holder.textView19.setText("Download Failed");
            holder.imageView7.setVisibility(View.GONE);
            holder.imageView8.setVisibility(View.VISIBLE);
            holder.imageView8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Retry clears the failure record by magazine id, re-adds the same URL, detail
                    // and location to the queue, then hides the retry button; the click uses the
                    // position from bind time.
                    QueueHandler.shared.removeFailedDoownloadListBasedOnId(downloadList.get(position).magazineDetailDto.id);
                    QueueHandler.shared.addToQueue(downloadList.get(position).downloadUrl, downloadList.get(position).magazineDetailDto, downloadList.get(position).downloadLocation, context);
                    holder.imageView8.setVisibility(View.GONE);
                }
            });
            holder.textremaining.setText("");
            return;
        } else {
            if (downloadProgressId != null && downloadProgressId.magazineDetailDto.id == downloadList.get(position).magazineDetailDto.id) {
                holder.textView19.setText("Downloading");
                holder.textView19.setTextColor(Color.GREEN);
                holder.progressloader.setProgress(recentProgress);
                holder.textremaining.setText(recentProgress + " %");
                holder.imageView7.setVisibility(View.GONE);
                holder.imageView8.setVisibility(View.GONE);
                // Remembered so setProgress can write into this row directly.
                this.holder = holder;
            } else {

                // A recycled holder that used to show the active row is released, so setProgress
                // no longer writes into a row now showing another item.
                if (this.holder == holder) {
                    this.holder = null;
                }
                // Entries still marked as queued are waiting; any other entry that is not active
                // is shown as failed.
                if (downloadList.get(position).isQueueType) {
                    holder.progressloader.setProgress(0);
                    holder.textView19.setTextColor(Color.GRAY);
                    holder.textView19.setText("Waiting");
                    holder.imageView7.setVisibility(View.VISIBLE);
                    holder.imageView8.setVisibility(View.GONE);
                    holder.imageView7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the entry from the queue by magazine id and hides the cancel
                            // button without rebinding the row.
                            QueueHandler.shared.removeMagazineFoundInQueue(downloadList.get(position).magazineDetailDto.id);
                            holder.imageView7.setVisibility(View.GONE);
                        }
                    });

                    holder.textremaining.setText("");
                } else {
                    holder.progressloader.setProgress(0);
                    holder.textView19.setTextColor(Color.RED);
                    holder.textView19.setText("Download Failed");
                    holder.imageView7.setVisibility(View.GONE);
                    holder.imageView8.setVisibility(View.VISIBLE);
                    holder.imageView8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            QueueHandler.shared.removeFailedDoownloadListBasedOnId(downloadList.get(position).magazineDetailDto.id);
                            QueueHandler.shared.addToQueue(downloadList.get(position).downloadUrl, downloadList.get(position).magazineDetailDto, downloadList.get(position).downloadLocation, context);
                            holder.imageView8.setVisibility(View.GONE);
                        }
                    });
                    holder.textremaining.setText("");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return downloadList.size();
    }

    /**
     * Looks up the row's views once, when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView17;
        TextView textView19;
        TextView textremaining;
        ProgressBar progressloader;
        ImageView imageView7, imageView8;

        public ViewHolder(View itemView) {
            super(itemView);
            textView17 = (TextView) itemView.findViewById(R.id.textView17);
            textView19 = (TextView) itemView.findViewById(R.id.textView19);
            textremaining = (TextView) itemView.findViewById(R.id.textremaining);
            progressloader = (ProgressBar) itemView.findViewById(R.id.progressloader);
            imageView7 = (ImageView) itemView.findViewById(R.id.imageView7);
            imageView8 = (ImageView) itemView.findViewById(R.id.imageView8);
        }
    }
}

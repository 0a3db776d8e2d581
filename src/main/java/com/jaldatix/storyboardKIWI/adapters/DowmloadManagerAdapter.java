/*
 * Shows one row per download-queue entry, each with a title, a coloured status line, a progress
 * bar, a percentage label and two action icons. Each row's status comes from comparing it with the
 * entry `QueueHandler.shared.getFromQueue()` returned when the list was last set: a matching id
 * means downloading, otherwise `isQueueType` means waiting, otherwise failed. A null entry makes
 * every row failed. The holder of the downloading row is kept so that `setProgress` can update it
 * without rebinding, and `recentProgress` restores the value whenever that row is bound again.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.QueueSystem;
import com.example.KIWI.R;

import java.util.ArrayList;

public class DowmloadManagerAdapter extends RecyclerView.Adapter<DowmloadManagerAdapter.ViewHolder> {

    /**
     * Entries shown in order; the adapter position is the index into this list.
     */
    ArrayList<QueueSystem> downloadList;
    /**
     * Current entry from the queue, re-read in the constructor and in `setData`; rows are matched
     * to it by `magazineDetailDto.id`.
     */
    QueueSystem downloadProgressId;
    /**
     * Holder currently showing the downloading row, or null when no bound row is downloading.
     */
    ViewHolder holder = null;
    /**
     * Last percentage passed to `setProgress`, reapplied when the downloading row is bound again.
     */
    int recentProgress = 0;
    Context context;

    public DowmloadManagerAdapter(ArrayList<QueueSystem> data, Context c) {
        downloadList = data;
        downloadProgressId = QueueHandler.shared.getFromQueue();
        context = c;
    }

    /**
     * Swaps the list and refreshes the current entry but calls no notify method, so the caller
     * must trigger the redraw.
     */
    public void setData(ArrayList<QueueSystem> data) {
        downloadList = data;
        downloadProgressId = QueueHandler.shared.getFromQueue();
    }

    /**
     * With no downloading row bound, `holder` is null and the exception is caught, so the value is
     * only stored; for example `setProgress(42)` still makes the row show "42 %" once it is bound.
     */
    public void setProgress(int progress) {
        try {
            recentProgress = progress;
            holder.progressloader.setProgress(progress);
            holder.textremaining.setText(progress + " %");
        } catch (Exception e) {

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_manager_cell, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.textView17.setText(downloadList.get(position).magazineDetailDto.title);
        // A recycled holder may have shown the downloading row before; dropping it stops progress
        // updates from landing on a row that now shows another entry. The downloading branch below
        // sets it again when it still applies.
        if (this.holder == holder) {
            this.holder = null;
        }

        if (downloadProgressId == null) {
            this.holder = null;
            // download failed
            holder.progressloader.setProgress(0);
            holder.textView19.setTextColor(Color.RED);
            holder.textView19.setText(R.string.download_manager_download_failed);
            holder.imageView7.setVisibility(View.GONE);
            holder.imageView8.setVisibility(View.VISIBLE);
            // Retry takes the entry off the failed list, then queues it again with the same URL,
            // details and location. The icon is hidden so the row offers no second retry until it
            // is rebound.
            holder.imageView8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QueueHandler.shared.removeFailedDoownloadListBasedOnId(downloadList.get(position).magazineDetailDto.id);
                    QueueHandler.shared.addToQueue(downloadList.get(position).downloadUrl,
                            downloadList.get(position).magazineDetailDto,
                            downloadList.get(position).downloadLocation,
                            context);
                    holder.imageView8.setVisibility(View.GONE);
                }
            });
            holder.textremaining.setText("");
        } else if (downloadProgressId.magazineDetailDto.id == downloadList.get(position).magazineDetailDto.id) {
            // currently downloading
            holder.textView19.setText(R.string.downloading_text);
            holder.textView19.setTextColor(Color.GREEN);
            // Uses the stored value rather than 0, so a row scrolled back into view keeps its
            // progress.
            holder.progressloader.setProgress(recentProgress);
            holder.textremaining.setText(recentProgress + " %");
            holder.imageView7.setVisibility(View.GONE);
            holder.imageView8.setVisibility(View.GONE);
            // Remembered so setProgress can update this row; binding another row into this holder
            // later clears it.
            this.holder = holder;
        } else if (downloadList.get(position).isQueueType) {
            // waiting to download
            holder.progressloader.setProgress(0);
            holder.textView19.setTextColor(Color.GRAY);
            holder.textView19.setText(R.string.magazine_detail_waiting);
            holder.imageView7.setVisibility(View.VISIBLE);
            holder.imageView8.setVisibility(View.GONE);
            // Cancel drops this magazine from the queue by id and hides the icon; the row text
            // stays unchanged until the next bind.
            holder.imageView7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QueueHandler.shared.removeMagazineFoundInQueue(downloadList.get(position).magazineDetailDto.id);
                    holder.imageView7.setVisibility(View.GONE);
                }
            });
            holder.textremaining.setText("");
        } else {
            // download failed
            holder.progressloader.setProgress(0);
            // An entry that is neither current nor queued gets the same failed display and retry
            // action as the null case above.
            holder.textView19.setTextColor(Color.RED);
            holder.textView19.setText(R.string.download_manager_download_failed);
            holder.imageView7.setVisibility(View.GONE);
            holder.imageView8.setVisibility(View.VISIBLE);
            holder.imageView8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QueueHandler.shared.removeFailedDoownloadListBasedOnId(downloadList.get(position).magazineDetailDto.id);
                    QueueHandler.shared.addToQueue(downloadList.get(position).downloadUrl,
                            downloadList.get(position).magazineDetailDto,
                            downloadList.get(position).downloadLocation,
                            context);
                    holder.imageView8.setVisibility(View.GONE);
                }
            });
            holder.textremaining.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return downloadList.size();
    }

    /**
     * Caches the views of one `download_manager_cell` row so binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView17, textView19, textremaining;
        ImageView imageView7, imageView8;
        ProgressBar progressloader;
        public ViewHolder(View itemView) {
            super(itemView);
            textView17 = itemView.findViewById(R.id.textView17);
            textView19 = itemView.findViewById(R.id.textView19);
            textremaining = itemView.findViewById(R.id.textremaining);
            progressloader = itemView.findViewById(R.id.progressloader);
            imageView7 = itemView.findViewById(R.id.imageView7);
            imageView8 = itemView.findViewById(R.id.imageView8);
        }

    }

}

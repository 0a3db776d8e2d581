/*
 * Gathers a magazine row's actions into one interface, so the adapter reports only which button
 * was tapped and with what data, while the hosting screen carries the action out.
 */
package com.jaldatix.storyboardKIWI.listener;

import android.widget.ProgressBar;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;

import java.util.List;

/**
 * Click callbacks of the magazine list rows: subscribe, detail, share, page preview and download / read.
 */
public interface OnListItemClick {

    void onListAbboClicked(int position, MagazineDetailDto magDetail);

    void onListDetailClicked(int position, List<MagazineDetailDto> magazineDetailDtos);

    void onListShareClicked(int position, List<MagazineDetailDto> magazineDetailDtos);

    /**
     * The row's own cover-flow view and progress bar are passed, so the receiver works on that
     * row's views directly.
     */
    void onListPreviewClicked(CoverFlow coverflowView, ProgressBar progressBar, long magId);

    void onListDownloadClicked(int position, MagazineDetailDto magazineDetail, String action);
}

package com.jaldatix.storyboard3.listener;

import android.widget.ProgressBar;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;

import java.util.List;

/**
 * Callbacks from the magazine list adapters to the screen that shows the list.
 */
public interface OnListItemClick {

    /**
     * The subscription ("abbo") button of the magazine at position was pressed.
     */
    void onListAbboClicked(int position, MagazineDetailDto magazineDetailDto);

    /**
     * The magazine at position of the given list was chosen for its detail view.
     */
    void onListDetailClicked(int position, List<MagazineDetailDto> magazineList);

    /**
     * The share button of the magazine at position of the given list was pressed.
     */
    void onListShareClicked(int position, List<MagazineDetailDto> magazineList);

    /**
     * The preview of a magazine was asked for; the pages go into coverFlow while progressBar shows.
     */
    void onListPreviewClicked(CoverFlow coverFlow, ProgressBar progressBar, long magazineId);

    /**
     * The download/buy/read button of a magazine was pressed; buttonText is the label it showed.
     */
    void onListDownloadClicked(int position, MagazineDetailDto magazineDetailDto, String buttonText);
}

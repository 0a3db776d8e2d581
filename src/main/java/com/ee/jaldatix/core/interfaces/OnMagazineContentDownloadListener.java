/*
 * Two-phase callback: repeated progress values while an edition downloads, then one final call
 * with the outcome and the edition.
 */
package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

/**
 * Progress and end of an edition's content download.
 */
public interface OnMagazineContentDownloadListener {

    void onMagazineContentDownloadingProgress(int progress);

    void onMagazineContentDownloaded(boolean success, MagazineDetailDto magazine);
}

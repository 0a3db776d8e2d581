/*
 * One callback serves both item kinds, so isMagazine tells the receiver whether epubId or
 * articleList with position applies.
 */
package com.jaldatix.storyboard3.interfaces;

import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * Click callback of the "my magazines" pages: a favourite magazine (isMagazine, with its epub id) or a favourite
 * article (with the whole article list) at position was chosen.
 */
public interface OnMyMagazineContentClickListner {

    void onMyMagazineContentClickListner(boolean isMagazine, int position, List<ArticleDTO> articleList, long epubId);
}

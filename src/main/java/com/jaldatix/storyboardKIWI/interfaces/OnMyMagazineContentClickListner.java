/*
 * isMagazine tells the receiver which other arguments to read: magazineId for a magazine, or
 * mylist with position for an article.
 */
package com.jaldatix.storyboardKIWI.interfaces;

import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * Click callback of the "my magazines" lists: either a favourite magazine (isMagazine, magazineId) or a favourite
 * article (the list and the position in it).
 */
public interface OnMyMagazineContentClickListner {

    void onMyMagazineContentClickListner(boolean isMagazine, int position, List<ArticleDTO> mylist, long magazineId);
}

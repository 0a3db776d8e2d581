/*
 * Pages a fixed number of ArticleFavoriteFragment instances, each built from its page index, the
 * shared content type and the click listener given to the constructor.
 */
package com.jaldatix.storyboardKIWI.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaldatix.storyboardKIWI.fragments.ArticleFavoriteFragment;
import com.jaldatix.storyboardKIWI.interfaces.OnMyMagazineContentClickListner;

public class MyMagazineAdapter extends FragmentStatePagerAdapter {


    private int pageCount;
    private String contentType;
    private OnMyMagazineContentClickListner mListner;

    public MyMagazineAdapter(FragmentManager fm, int hashSize, String contentType, OnMyMagazineContentClickListner mListner) {
        super(fm);
        // hashSize becomes the page count and is never updated afterwards, so a different count
        // needs a new adapter.
        this.pageCount = hashSize;
        this.contentType = contentType;
        this.mListner = mListner;
    }


    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        return ArticleFavoriteFragment.newInstance(position, contentType, mListner);

    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes every existing page count as removed when
        // notifyDataSetChanged runs, so all pages are rebuilt through getItem.
        return POSITION_NONE;
    }

}

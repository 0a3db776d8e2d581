/*
 * Supplies a ViewPager with a fixed number of pages, each a new ArticleFavoriteFragment built from
 * its position, the content type and the click listener given at construction. getItemPosition
 * returns POSITION_NONE, so after notifyDataSetChanged the pager drops its current pages and calls
 * getItem again.
 */
package com.jaldatix.storyboard3.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaldatix.storyboard3.fragments.ArticleFavoriteFragment;
import com.jaldatix.storyboard3.interfaces.OnMyMagazineContentClickListner;

public class MyMagazineAdapter extends FragmentStatePagerAdapter {

    private int pageCount;
    private String contentType;
    private OnMyMagazineContentClickListner mListner;


    public MyMagazineAdapter(FragmentManager fm, int hashSize, String type, OnMyMagazineContentClickListner listner) {
        super(fm);
        // The page count is set only here, so showing a different number of pages needs a new
        // adapter.
        pageCount = hashSize;
        contentType = type;
        mListner = listner;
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
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

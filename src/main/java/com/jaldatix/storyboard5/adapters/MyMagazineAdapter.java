/*
 * Supplies a pager with one new FavoriteMagazineFragment per page, each built from its page index
 * plus the content type and remove listener fixed at construction. The page count is also fixed by
 * the constructor, and the fragment field holds whichever page was created last.
 */
package com.jaldatix.storyboard5.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaldatix.storyboard5.fragments.FavoriteMagazineFragment;
import com.jaldatix.storyboard5.listener.OnRemoveButtonClickListener;

public class MyMagazineAdapter extends FragmentStatePagerAdapter {

    private String contentType;
    private FavoriteMagazineFragment fragment;
    private int pageCount;
    private OnRemoveButtonClickListener removeListener;


    public MyMagazineAdapter(FragmentManager fm, int pageCount, String contentType, OnRemoveButtonClickListener listener) {
        super(fm);
        this.pageCount = pageCount;
        this.contentType = contentType;
        this.removeListener = listener;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        fragment = FavoriteMagazineFragment.newInstance(position, contentType, removeListener);
        return fragment;
    }

    /**
     * Creates a new fragment for pageNo through getItem, calls showRemoveButton on it, and only
     * then refreshes the pager.
     */
    public void notifyRemoveButton(int pageNo) {
        fragment = (FavoriteMagazineFragment) getItem(pageNo);
        if(fragment != null) {
            fragment.showRemoveButton();
            notifyDataSetChanged();
        }

    }

    /**
     * POSITION_NONE marks every current page as gone, so notifyDataSetChanged makes the pager
     * rebuild all pages through getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

/*
 * Shows a list of image URLs as swipeable pages. Each page is an ArticleImageFragment whose
 * arguments carry its URL and a flag saying whether it appears on a detail page.
 */
package com.ee.jaldatix.core.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ee.jaldatix.core.fragments.ArticleImageFragment;

import java.util.List;

public class ArticleImageAdapter extends FragmentStatePagerAdapter {
    private List<String> imgUrlList;
    private boolean mIsDetail;
    public ArticleImageAdapter(FragmentManager fragmentManager, List<String> imglist, boolean isDetail) {
        super(fragmentManager);
        imgUrlList = imglist;
        mIsDetail = isDetail;
    }

    @Override
    public int getCount() {
        return imgUrlList.size();
    }

    @Override
    public Fragment getItem(int position) {
        ArticleImageFragment f = new ArticleImageFragment();
        Bundle b = new Bundle();
        b.putString("articleImageUrl", imgUrlList.get(position));
        b.putBoolean("isDetailPage", mIsDetail);
        f.setArguments(b);
        return f;
    }

    @Override
    public int getItemPosition(Object object){
        // Returning POSITION_NONE makes the pager drop and rebuild every page on
        // notifyDataSetChanged, so a changed URL list is shown even at positions whose count did
        // not change.
        return POSITION_NONE;
    }
}

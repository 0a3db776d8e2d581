/*
 * Pages through a list of articles, creating one ArticleFeedDetailFragmentWithViewPager per
 * position. Each fragment receives its article along with the filter flag, the date limit, the
 * ViewPager and the page-change listener. The caller sets the public fragmentId and
 * articleFeedDetailFragmentOnlyViewPager fields before pages are built, because getItem copies
 * their current values into each new fragment. setPrimaryItem records which fragment is on screen
 * so that getCurrentFragment can return it.
 */
package com.ee.jaldatix.core.adapters;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentOnlyViewPager;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentWithViewPager;
import com.ee.jaldatix.core.views.jazzypager.JazzyViewPager;

import java.util.ArrayList;

import nl.jaldatix.dto.ArticleDTO;

public class ArticleDetailFragmentPagerAdapter extends FragmentStatePagerAdapter{
    ArticleFeedDetailFragmentWithViewPager.onPageChangedListner pager;
    String sdate;
    boolean flag;
    ArrayList<ArticleDTO> items;
    ViewPager viewPager;
    private ArticleFeedDetailFragmentWithViewPager mCurrentFragment;
    /**
     * Copied into each fragment when it is created, so changing it later does not affect pages
     * that already exist.
     */
    public int fragmentId;
    public ArticleFeedDetailFragmentOnlyViewPager articleFeedDetailFragmentOnlyViewPager;

    public ArticleDetailFragmentPagerAdapter(FragmentManager fm, JazzyViewPager zoompad, String[] datas) {
        super(fm);
    }

    public ArticleDetailFragmentPagerAdapter(FragmentManager fm, ArrayList<ArticleDTO> items, ViewPager zoompad, boolean filter, String fetchLimitFromDate, ArticleFeedDetailFragmentWithViewPager.onPageChangedListner pager) {
        super(fm);
        this.items = items;
        this.viewPager = zoompad;
        this.flag = filter;
        sdate = fetchLimitFromDate;
        this.pager = pager;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Reassigns only when the fragment on screen changes. The cast relies on every page being
        // an ArticleFeedDetailFragmentWithViewPager, which getItem ensures.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((ArticleFeedDetailFragmentWithViewPager) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("mytag", "getItem: ArticleDetailAdapter:" + items.get(position).articleId);
        // A new fragment is created for every call; FragmentStatePagerAdapter calls this only when
        // it has no saved fragment for the position.
        ArticleFeedDetailFragmentWithViewPager f = new ArticleFeedDetailFragmentWithViewPager(items.get(position),flag,sdate,viewPager,pager);
        f.fragmentId = fragmentId;
        f.articleFeedDetailFragmentOnlyViewPager = articleFeedDetailFragmentOnlyViewPager;
        return f;
    }


    /**
     * Returns null until the pager first calls setPrimaryItem.
     */
    public ArticleFeedDetailFragmentWithViewPager getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles count from zero, so the third page is titled "Page 2".
        return "Page " + position;
    }
}

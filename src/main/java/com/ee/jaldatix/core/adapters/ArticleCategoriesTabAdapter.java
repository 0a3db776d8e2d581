/*
 * Supplies one page fragment per category for a tabbed pager, with each tab titled by the category
 * name. getItem builds a new fragment whenever the pager needs a page. Outside news mode, and for
 * the category with id 0 in news mode, that page is an ArticleContainerFragmentNew whose arguments
 * carry the configured feed type and the category id. Every other news category gets an
 * ArticleContainerDetailFragment keyed by the category name, with isKiwi set. The adapter keeps
 * the caller's list rather than a copy, so the page count follows that list.
 */
package com.ee.jaldatix.core.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.CategoryDataDto;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleContainerFragmentNew;

import java.util.List;

public class ArticleCategoriesTabAdapter extends FragmentStatePagerAdapter {
    Activity context;
    List<CategoryDataDto> categories;
    /**
     * Passed to every ArticleContainerFragmentNew created here; it is not used by the detail
     * fragments.
     */
    int containerId;
    boolean isFromNews;

    public ArticleCategoriesTabAdapter(Activity context, FragmentManager fm, List<CategoryDataDto> categories, int container_id, boolean fromNews) {
        super(fm);
        this.context = context;
        this.categories = categories;
        this.containerId = container_id;
        this.isFromNews = fromNews;
    }

    /**
     * Set to true on every getItem call and never reset within this class.
     */
    boolean isCategoryClicked;

    @Override
    public Fragment getItem(int position) {
        isCategoryClicked = true;
        Log.d("mytag", "getItem: Categories Tab::" + categories.get(position).name);
        Log.d("mytag", "getItem: Categories Tab isFromNews::" + isFromNews);
        Log.d("mytag", "getItem: Categories Tab ID::" + categories.get(position).id);

        if (isFromNews) {
            if (categories.get(position).id == 0) {
                Log.d("mytag", "ArticleCategoriesTabAdapter ArticleContainerFragmentNew::" + categories.get(position).id);
                Bundle bundle = new Bundle();
                bundle.putInt("FeedType", CoreConstant.UseArticleType.getValue());
                // This branch runs only for id 0, so the value stored here is always 0.
                bundle.putInt("CategoryID", categories.get(position).id);

                ArticleContainerFragmentNew articleContainerFragment = new ArticleContainerFragmentNew(containerId, true);
                articleContainerFragment.setArguments(bundle);
                return articleContainerFragment;

            } else {
                // The name is the only category data this page receives; the id is not passed on.
                ArticleContainerDetailFragment detailFragment = new ArticleContainerDetailFragment(categories.get(position).name, "true", true);
                detailFragment.isKiwi = true;
                return detailFragment;
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("FeedType", CoreConstant.UseArticleType.getValue());
            bundle.putInt("CategoryID", categories.get(position).id);

            ArticleContainerFragmentNew articleContainerFragment = new ArticleContainerFragmentNew(containerId, true);
            articleContainerFragment.setArguments(bundle);
            return articleContainerFragment;
        }
    }

    @Override
    public int getCount() {
        // Positions run from 0 to size minus one, and an empty list shows no tabs. Changes to the
        // list take effect only after the pager is notified of the change.
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return categories.get(position).name;
    }
}

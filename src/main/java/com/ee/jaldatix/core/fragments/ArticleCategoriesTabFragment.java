/*
 * Builds the article category tabs after an asynchronous category load. onCreateView reads the
 * arguments and shows the spinner. onViewCreated starts the load with this fragment as the
 * listener. onMagazineFilterLoaded then hides the spinner and installs a pager adapter with the
 * fixed first tab plus one tab per category. The view fields are set in onCreateView and used in
 * the callback, so the callback must not touch them once the view is gone.
 */
package com.ee.jaldatix.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.adapters.ArticleCategoriesTabAdapter;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.CategoryDataDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.example.nmcore.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Article screen with one tab per article category: a first tab (CoreConstant.ArticleFirstTab,
 * category id 0) with the general feed, then the store's article categories. Arguments:
 * "ContainerID" (container the article screens open in) and "isFromNews".
 */
public class ArticleCategoriesTabFragment extends Fragment implements MagazineFilter.OnMagazineFilterLoadedListener {

    private TabLayout categoriesTl;
    private ViewPager categoriesVp;
    private ProgressBar categoriesPb;
    private int containerId;
    private boolean isFromNews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_categories_tab, container, false);
        categoriesTl = (TabLayout) view.findViewById(R.id.article_categories_tl);
        categoriesVp = (ViewPager) view.findViewById(R.id.article_categories_vp);
        categoriesPb = (ProgressBar) view.findViewById(R.id.article_categories_pb);

        Bundle args = getArguments();
        // Without arguments, containerId stays 0 and isFromNews stays false.
        if (args != null) {
            containerId = args.getInt("ContainerID");
            isFromNews = args.getBoolean("isFromNews");
        }

        // The spinner stays visible until the category callback runs.
        categoriesPb.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Online the categories come from Categories.ashx, offline from the saved copy (then the
        // answer arrives at once).
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.ARTICLE, this);
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> filterList) {
        // The load may finish after the user has left the screen; without this check the callback
        // would touch the views and the child fragment manager of a detached fragment.
        if (!isAdded() || getView() == null) {
            return;
        }
        categoriesPb.setVisibility(View.GONE);

        List<CategoryDataDto> categories = new ArrayList<>();
        // The first tab always exists, so with no categories or a failed load (a null list) the
        // pager still shows the general feed.
        categories.add(category(0, CoreConstant.ArticleFirstTab));
        if (filterList != null) {
            for (MagazineFilterDto filter : filterList) {
                categories.add(category(filter.Id, filter.Name));
            }
        }

        // The child fragment manager is used because the tab pages live inside this fragment.
        categoriesVp.setAdapter(new ArticleCategoriesTabAdapter(getActivity(), getChildFragmentManager(), categories, containerId, isFromNews));
        categoriesTl.setupWithViewPager(categoriesVp);
        // The tab strip is hidden when only the first tab exists; two or more tabs, for example
        // the feed plus one category, show it.
        categoriesTl.setVisibility(categories.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private CategoryDataDto category(int id, String name) {
        CategoryDataDto category = new CategoryDataDto();
        category.id = id;
        category.name = name;
        return category;
    }
}

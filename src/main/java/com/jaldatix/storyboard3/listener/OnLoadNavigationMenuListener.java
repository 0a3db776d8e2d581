package com.jaldatix.storyboard3.listener;

import android.content.Context;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.manager.navigation.OnLoadNavMenusListner;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies navigation menu items, loading the article category filters first if none are cached
 * yet.
 */
public class OnLoadNavigationMenuListener implements OnLoadNavMenusListner, MagazineFilter.OnMagazineFilterLoadedListener {

    private ArrayList<NavMenuDao> navmenu;
    private Context ctx;

    @Override
    public void loadMenuItems(Context ctx, ArrayList<NavMenuDao> navmenu) {
        this.ctx = ctx;
        this.navmenu = navmenu;
        // Filters load asynchronously only while none were loaded (the category list holds a
        // placeholder until then); otherwise the menu is built at once from what is already cached.
        if(MagazineFilter.getInstance().getFiltersProperty() == null)
            MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.ARTICLE, this);
        else
            loadMenu();
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> categories) {
        // Categories are stored before loadMenu runs so the menu sees the loaded list.
        MagazineFilter.setCategories(categories);
        // The article pager restarts from the loaded categories, as after the settings screen.
        if (Core.getInstance().getCoreSetup().getmArticleUpdateListner() != null)
            Core.getInstance().getCoreSetup().getmArticleUpdateListner().onArticleUpdateListner(true);
        loadMenu();
    }
    private void loadMenu() {
        // Custom code for navigation

    }
}

package com.jaldatix.storyboard3.listener;

import android.content.Context;

import com.ee.jaldatix.core.constants.CoreConstant;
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
        // Filters load asynchronously only when the category list is empty; otherwise the menu is
        // built at once from what is already cached.
        if(CoreConstant.categories.length == 0)
            MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.ARTICLE, this);
        else
            loadMenu();
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> categories) {
        // Categories are stored before loadMenu runs so the menu sees the loaded list.
        MagazineFilter.setCategories(categories);
        loadMenu();
    }
    private void loadMenu() {
        // Custom code for navigation

    }
}

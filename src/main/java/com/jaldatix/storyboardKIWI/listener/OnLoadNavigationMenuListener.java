/*
 * Handles a navigation menu load request by keeping the given context and menu list, then making
 * sure article categories exist before building the menu. When CoreConstant.categories is empty it
 * starts loading ARTICLE filters with itself as the callback. onMagazineFilterLoaded then stores
 * those filters as categories and continues to loadMenu. Otherwise it goes straight to loadMenu,
 * so on both paths loadMenu runs after categories are available.
 */
package com.jaldatix.storyboardKIWI.listener;

import android.content.Context;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.manager.navigation.OnLoadNavMenusListner;

import java.util.ArrayList;
import java.util.List;

public class OnLoadNavigationMenuListener implements OnLoadNavMenusListner, MagazineFilter.OnMagazineFilterLoadedListener {

    private Context ctx;
    private ArrayList<NavMenuDao> navmenu;
    @Override
    public void loadMenuItems(Context context, ArrayList<NavMenuDao> navMenuDaos) {
        ctx = context;
        navmenu = navMenuDaos;
        // An empty categories array triggers the filter load first; a null array would throw
        // NullPointerException here.
        if(CoreConstant.categories.length==0){
            MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.ARTICLE, this);
        }else {
            loadMenu();
        }
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> filters) {
        MagazineFilter.setCategories(filters);
        loadMenu();

    }

    private void loadMenu(){

    }
}

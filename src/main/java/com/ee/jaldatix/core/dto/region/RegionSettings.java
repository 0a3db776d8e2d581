/*
 * Groups per-region feature flags as public mutable fields; seven default to false, while
 * Show_Actionbar_searchview and showMyFavoriteArticlesAccountMenu default to true.
 */
package com.ee.jaldatix.core.dto.region;

public class RegionSettings {

    public boolean launchArticleDefaultLoad = false;
    public boolean showNewSingleBrandView = false;
    public boolean showEditionFilter = false;
    public boolean showNewArticleViewForEditions = false;
    public boolean ShowLeftMenu = false;
    public boolean NewNavigationController = false;
    public boolean Show_Actionbar_searchview = true;
    public boolean showMyFavoriteArticlesAccountMenu = true;
    public boolean isShowRelatedArticle = false;
}

/*
 * Supplies the pages of a swipeable article view, one page per entry in the menu array passed to
 * the constructor. Each page is an ArticleGridFragment that receives its menu name, its position
 * and a category URL. The URL is built from the store main key in CoreSetup and the URL-encoded
 * menu name. Each page object, whether new or restored, is registered with the JazzyViewPager
 * under its position.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.views.jazzypager.JazzyViewPager;
import com.jaldatix.storyboardKIWI.fragments.ArticleGridFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ArticleFragmentPagerAdapter extends FragmentStatePagerAdapter {

    List<StoreDto> storesList;
    JazzyViewPager mJazzyViewPager;
    String[] mArticleMenu;

    public ArticleFragmentPagerAdapter(FragmentManager fm, JazzyViewPager mJazzyViewPager, String[] articleMenu) {
        super(fm);
        this.mJazzyViewPager = mJazzyViewPager;

        this.mArticleMenu = articleMenu;
    }


    @Override
    public int getCount() {

        // The page count is the menu length, so an empty menu gives no pages.
        return mArticleMenu.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The parent returns a restored fragment or creates one through getItem. Recording it on
        // the pager lets the pager look up the page object for a position.
        Object obj = super.instantiateItem(container, position);
        mJazzyViewPager.setObjectForPosition(obj, position);
        return obj;

    }

    @Override
    public Fragment getItem(int position) {

        String storeID = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

        String menu = mArticleMenu[position];
        try {
            // Form encoding is used, so "Sport & Tech" becomes "Sport+%26+Tech"; if UTF-8 were
            // unsupported, the raw name would be used.
            menu = URLEncoder.encode(menu,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String selectedArticleMenuURL = CoreApiConstants.getCategoryArticleURL(storeID, menu);
        Log.e("article","article=="+mArticleMenu[position]);
        // The fragment receives the unencoded menu name for display and the encoded name only
        // inside the URL.
        return new ArticleGridFragment(mArticleMenu[position], selectedArticleMenuURL,position);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Titles are generic, such as "Page 0" and "Page 1", rather than the menu names.
        return "Page " + position;
    }


}

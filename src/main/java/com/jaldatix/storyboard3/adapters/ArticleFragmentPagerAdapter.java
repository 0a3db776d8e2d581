/*
 * Supplies one ArticleGridFragment page per entry of the article menu array, building each page's
 * request URL from the core store key and the URL-encoded menu entry. Each page object the pager
 * creates or restores is handed to the JazzyViewPager under its position, and saved state drops
 * the per-fragment states.
 */
package com.jaldatix.storyboard3.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.views.jazzypager.JazzyViewPager;
import com.jaldatix.storyboard3.fragments.ArticleGridFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ArticleFragmentPagerAdapter extends FragmentStatePagerAdapter {

	String[] mArticleMenu;
	JazzyViewPager mJazzyViewPager;
	List<StoreDto> storesList;

	public ArticleFragmentPagerAdapter(FragmentManager fm, JazzyViewPager jazzViewPager, String[] articleMenu) {
		super(fm);
		mJazzyViewPager = jazzViewPager;
		mArticleMenu = articleMenu;
	}

	@Override
	public int getCount() {
		// One page per menu entry, so a null array fails here.
		return mArticleMenu.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are zero-based: position 0 gives "Page 0".
		return "Page " + position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		mJazzyViewPager.setObjectForPosition(obj, position);
		return obj;
	}

	@Override
	public Fragment getItem(int position) {
		String key = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
		String articleName = mArticleMenu[position];
		try {
			// If UTF-8 encoding throws, the raw menu text goes into the URL unchanged.
			articleName = URLEncoder.encode(articleName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url=CoreApiConstants.getCategoryArticleURL(key,articleName);
		Log.e("article", "article=="+mArticleMenu[position]);
		// The fragment gets the unencoded name, while only the URL carries the encoded form.
		return new ArticleGridFragment(mArticleMenu[position],url,position);
	}

	@Override
	public Parcelable saveState() {
		Bundle bundle = (Bundle) super.saveState();
		if (bundle != null) {
			// Overwrites the "states" entry with null, so restored pages are rebuilt through
			// getItem rather than from saved fragment state.
			bundle.putParcelableArray("states", null);
		}
		return bundle;
	}

}

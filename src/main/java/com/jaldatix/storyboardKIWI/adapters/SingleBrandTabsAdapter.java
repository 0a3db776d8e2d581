/*
 * Provides one tab page per store in the list, titled with that store's storeTitle. Each page is a
 * new NewSingleBrandViewFragment that receives no store object, only its position under the
 * argument key "StoreIndex".
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ee.jaldatix.core.dto.store.StoreDto;
import com.jaldatix.storyboardKIWI.fragments.NewSingleBrandViewFragment;

import java.util.List;

public class SingleBrandTabsAdapter extends FragmentStatePagerAdapter {

    List<StoreDto> storeList;
    Activity context;

    public SingleBrandTabsAdapter(Activity context, @NonNull FragmentManager fm, List<StoreDto> storeList) {
        super(fm);
        this.context = context;
        this.storeList = storeList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        NewSingleBrandViewFragment fragment = new NewSingleBrandViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("StoreIndex",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so its size at the time of the call sets the tab count.
        return storeList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return storeList.get(position).storeTitle;
    }
}

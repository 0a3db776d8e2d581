/*
 * Creates one OnboardingFragment per string in the supplied list, passing that string to the
 * fragment under the argument key "image"; a null list gives zero pages.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaldatix.storyboardKIWI.fragments.OnboardingFragment;

import java.util.ArrayList;

public class OnboardingViewPageAdapter extends FragmentStatePagerAdapter {
    ArrayList<String> strings;

    public OnboardingViewPageAdapter(FragmentManager fm, ArrayList<String> images) {
        super(fm);
        this.strings=images;

    }

    @Override
    public Fragment getItem(int i) {
        // A fresh fragment is made on each call, and the only data it receives is this argument
        // bundle, which the fragment keeps across state restoration.
        Fragment fragment = new OnboardingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image", strings.get(i));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        if (strings == null) {
            return 0;
        } else {
            return strings.size();
        }
    }
}

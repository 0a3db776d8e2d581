/*
 * Shows a swipeable sequence of static help images with a dot indicator, and hides the host
 * activity's drawer button while it is visible. The images come from a fixed drawable array handed
 * to the pager adapter, one page per image.
 */
package com.ee.jaldatix.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.adapters.HelpViewPagerAdapter;
import com.example.nmcore.R;
import com.viewpagerindicator.CirclePageIndicator;

public class HelpViewPagerFragment extends Fragment {
    /**
     * Each entry becomes one pager page, so this array sets the page count.
     */
    private int[] images = {R.drawable.help1, R.drawable.help2};
    private ViewPager helpVp;
    private HelpViewPagerAdapter adapter;
    private CirclePageIndicator pageIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View helpView = inflater.inflate(R.layout.fragment_help_sb5, container, false);
        helpVp = (ViewPager) helpView.findViewById(R.id.help_vp);
        pageIndicator = (CirclePageIndicator) helpView.findViewById(R.id.page_indicator);
        adapter = new HelpViewPagerAdapter(getActivity(), images);
        helpVp.setAdapter(adapter);
        // The indicator is wired to the pager only when there is more than one page; a single
        // image hides it.
        if (images.length > 1) {
            pageIndicator.setViewPager(helpVp);
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }

        ((CoreChildActivity)getActivity()).findViewById(R.id.action_drawer_show).setVisibility(View.GONE);

        return helpView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only delegates to the superclass; all setup happens in onCreateView.
        super.onActivityCreated(savedInstanceState);
    }
}

// Stand-in for the MuPDF viewer module's MuPDFReaderView, a module that no registry serves: a pager of displayed
// pages. Each page is a plain placeholder with its number, and the project's OverlayView with the page's modules on
// top of it; the page on screen is activated, which starts its modules' animations.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import nl.jaldatix.reader.views.OverlayView;

/**
 * Pages here are ViewPager items with no zoom, whereas MuPDF's MuPDFReaderView extends its
 * ReaderView, which lays out, flings and scales the rendered page views itself.
 */
public class MuPDFReaderView extends ViewPager {
    private final MuPDFCore core;
    private final View topBar;

    public MuPDFReaderView(Context context, final MuPDFCore core, View topBar) {
        super(context);
        this.core = core;
        this.topBar = topBar;
        core.setReaderView(this);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return core.getNumPages();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = createPage(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View page = (View) object;
                ((OverlayView) page.getTag()).sendInCleanupCrew();
                container.removeView(page);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // The page on screen starts its modules' animations (once per page view).
                ((OverlayView) ((View) object).getTag()).activatePage();
            }
        });
    }

    private View createPage(int index) {
        Context context = getContext();
        FrameLayout page = new FrameLayout(context);
        TextView placeholder = new TextView(context);
        int raw = core.getRawPage(index);
        String label = context.getString(com.example.KIWI.R.string.mupdf_page, raw + 1);
        if (core.getDisplayPages() > 1 && raw > 0 && raw < core.getRawcountPagesInternal() - 1) {
            label = label + " - " + (raw + 2);
        }
        placeholder.setText(label);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.rgb(0xF5, 0xF0, 0xE6));
        page.addView(placeholder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        OverlayView overlay = new OverlayView(context);
        page.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        overlay.setPage(raw, core);
        page.setTag(overlay);
        page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                topBar.setVisibility(topBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        return page;
    }

    public void setDisplayedViewIndex(int index) {
        setCurrentItem(index, false);
    }

    public int getDisplayedViewIndex() {
        return getCurrentItem();
    }

    public void showtopbar() {
        topBar.setVisibility(VISIBLE);
    }
}

package com.ee.jaldatix.core.views.jazzypager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The article category pager: the page it reports and the fade between pages. */
@RunWith(RobolectricTestRunner.class)
public class JazzyViewPagerTest {

    private final View[] pages = new View[3];

    private JazzyViewPager pager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final JazzyViewPager pager = new JazzyViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                pages[position] = new View(container.getContext());
                container.addView(pages[position]);
                // As the app's pager adapters do.
                pager.setObjectForPosition(pages[position], position);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager, new ViewGroup.LayoutParams(400, 400));
        ShadowLooper.idleMainLooper();
        return pager;
    }

    @Test
    public void theListenerLearnsThePageMovedTo() {
        JazzyViewPager pager = pager();
        final int[] selected = {-1};
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected[0] = position;
            }
        });

        pager.setCurrentItem(2, false);

        assertEquals(2, selected[0]);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void theFadeEffectFadesTheLeavingPageWhileSwiping() {
        JazzyViewPager pager = pager();
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.valueOf("Fade"));

        pager.beginFakeDrag();
        pager.fakeDragBy(-100);

        assertTrue(pages[0].getAlpha() < 1f);
        assertTrue(pages[1].getAlpha() > 0f);
        assertEquals(1f, pages[0].getAlpha() + pages[1].getAlpha(), 0.001f);
    }
}

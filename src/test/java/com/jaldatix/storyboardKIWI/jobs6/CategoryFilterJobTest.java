package com.jaldatix.storyboardKIWI.jobs6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineService;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CategoryFilterActivity;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * The category filter: the header's filter button (shown by KIWIConstants.ActionbarFilterShow; NavController wires it
 * only when the core setup shows the action bar, which the KIWI setup never asks for, and CoreConstant.ShowCategoryMenu
 * is on; the test switches all three on) sends the router tag categoryfilters, which opens the filter screen on a
 * phone. The chosen categories then narrow the store screen (magazine_fragment) when it shows a single store.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFilterJobTest {

    @Rule
    public KioskServerRule server = new KioskServerRule();

    @After
    public void switchTheFilterOffAgain() {
        KIWIConstants.ActionbarFilterShow = false;
        CoreConstant.ShowCategoryMenu = false;
        CoreConstant.SingleStore = false;
    }

    @Test
    public void pickingACategoryLeavesOnlyItsEditionsInTheStore() {
        KIWIConstants.ActionbarFilterShow = true;
        CoreConstant.ShowCategoryMenu = true;
        CoreConstant.SingleStore = true;
        Core.newInstance().getCoreSetup().setActionBarVisible(true);
        StoryboardKIWIActivity launcher = JobRun.launch(false);
        launcher.findViewById(R.id.action_bar_filter).performClick();
        Intent opened = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(CategoryFilterActivity.class.getName(), opened.getComponent().getClassName());

        CategoryFilterActivity filter = Robolectric.buildActivity(CategoryFilterActivity.class, opened).setup().get();
        ViewGroup rows = filter.findViewById(R.id.categoryfilterLL);
        // The stand-in's edition categories (Categories.ashx, type 1), one row each.
        assertEquals(Arrays.asList("Nieuws", "Sport"), JobRun.texts(rows));
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (JobRun.texts(rows.getChildAt(i)).contains("Sport")) {
                rows.getChildAt(i).performClick();
            }
        }
        filter.findViewById(R.id.okbutton).performClick();
        assertTrue(filter.isFinishing());

        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(launcher, launcher.getContentLayout(), CoreConstant.TAG_MAGAZINE_FRAGMENT);
        MagazineCoreActivity store = Robolectric.buildActivity(MagazineCoreActivity.class, Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();
        GridView editions = store.findViewById(R.id.magazine_gv);
        JobRun.until(() -> {
            JobRun.runStartedServices(MagazineService.class);
            return editions.getAdapter() != null;
        });
        // The store (one store, CoreConstant.SingleStore: KIWI News) holds only Nieuws editions: none is left.
        assertEquals(0, editions.getAdapter().getCount());
        assertEquals(View.VISIBLE, store.findViewById(R.id.magazine_gv_empty).getVisibility());
    }
}

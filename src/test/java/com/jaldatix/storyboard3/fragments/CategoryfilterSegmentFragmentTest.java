/*
 * Seeds MagazineFilter with two edition categories and a saved choice, then opens
 * CategoryFilterActivity. The test checks the ticks the screen shows, that ticking alone saves
 * nothing, and that OK stores the new choice and finishes with OKstatus. The filter singleton is
 * cleared after the test so the categories do not carry over.
 */
package com.jaldatix.storyboard3.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.CategoryFilterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The phone category filter shows the saved choice ticked; OK stores the ticked ids and finishes with OKstatus so
 * that the magazine list reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryfilterSegmentFragmentTest {

    /**
     * Builds a category with only its Id and Name fields set.
     */
    private static MagazineFilterDto category(int id, String name) {
        MagazineFilterDto dto = new MagazineFilterDto();
        dto.Id = id;
        dto.Name = name;
        return dto;
    }

    @After
    public void forgetTheCategories() {
        MagazineFilter.getInstance().setFiltersProperty(null);
    }

    @Test
    public void okSavesTheTickedCategoriesAndReturnsOk() {
        Context app = RuntimeEnvironment.getApplication();
        // As the launcher's set-up does.
        Core.getInstance().getCoreSetup().setAppContext(app);
        // Two categories of type EDITION, with ids 3 and 7. Only id 3 is saved as chosen, so the
        // screen should open with just the first row ticked.
        MagazineFilter.setFilters(app, Arrays.asList(category(3, "Sport"), category(7, "Cultuur")),
                MagazineFilter.CategoryType.EDITION);
        MagazineFilter.saveSelectedFilters(app, new ArrayList<>(Arrays.asList(3)));

        Activity screen = Robolectric.buildActivity(CategoryFilterActivity.class).setup().get();
        LinearLayout rows = screen.findViewById(R.id.categoryfilterLL);
        // Each row is a RelativeLayout whose second child is its check box, and the rows follow
        // the order the categories were given in.
        CheckBox sport = (CheckBox) ((RelativeLayout) rows.getChildAt(0)).getChildAt(1);
        CheckBox culture = (CheckBox) ((RelativeLayout) rows.getChildAt(1)).getChildAt(1);
        assertTrue(sport.isChecked());
        assertFalse(culture.isChecked());

        // Tapping the second row and the first box flips both ticks. The stored choice is still
        // [3], so ticks are only saved when OK is pressed.
        rows.getChildAt(1).performClick();
        sport.performClick();
        assertEquals(Arrays.asList(3), MagazineFilter.getSelectedFilters(app));

        screen.findViewById(R.id.okbutton).performClick();
        // OK saves exactly the ticked ids: with Sport unticked and Cultuur ticked, the stored
        // choice becomes [7].
        assertEquals(Arrays.asList(7), MagazineFilter.getSelectedFilters(app));
        assertEquals(CategoryFilterActivity.OKstatus, shadowOf(screen).getResultCode());
        // The result is given twice, once as the result code and once as the "result" extra, and
        // both are OKstatus.
        assertEquals(CategoryFilterActivity.OKstatus, shadowOf(screen).getResultIntent().getIntExtra("result", 0));
        assertTrue(screen.isFinishing());
    }
}

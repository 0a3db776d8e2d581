/*
 * Calls heightResizer on a page fragment that is built but never attached, and checks which inline
 * widths it rewrites.
 */
package com.ee.jaldatix.core.fragments;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.jaldatix.dto.ArticleDTO;

/** An article page's text fits the screen: widths in px or % become 90%; other widths and plain text stay whole. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTextWidthTest {

    @Test
    public void onlyWidthsInPixelsOrPercentAreRewritten() {
        ArticleFeedDetailFragmentWithViewPager page = new ArticleFeedDetailFragmentWithViewPager(new ArticleDTO(), false, "");
        // A fixed 300px width becomes 90%, so the element can no longer be wider than the screen.
        assertEquals("<img style=\"width:90%;\">", page.heightResizer("<img style=\"width:300px;\">"));
        // auto has no px or % unit, so the markup stays unchanged.
        assertEquals("<p style=\"width:auto;\">Max text</p>", page.heightResizer("<p style=\"width:auto;\">Max text</p>"));
        // "width:" followed by a space in plain text is not a style value and stays as it is.
        assertEquals("<p>Screen width: the box is big</p>", page.heightResizer("<p>Screen width: the box is big</p>"));
    }
}

/*
 * Checks CommonUtilityKIWI's title formatting under Robolectric, which is needed only so the app's
 * colour resources can be read. colouredTitle chains setCustomTitle into getColorHTML, and
 * setMagazineTitle is given word positions directly.
 */
package com.jaldatix.storyboardKIWI.utility;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How the home and edition-detail screens write an edition's title: broken after the first half of its words, the
 * first line in the first title colour and, for titles of more than three words, the rest in the second; the short
 * title keeps the words that KIWIConstants.MagazineTitleWords names.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilityKIWITest {

    /**
     * The expected strings hard-code #3949ab and #1e88e5, so they hold only while
     * custom_title_color1 and custom_title_color2 resolve to those values.
     */
    private static String colouredTitle(String title) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        return CommonUtilityKIWI.getColorHTML(CommonUtilityKIWI.setCustomTitle(title),
                res.getString(R.color.custom_title_color1), res.getString(R.color.custom_title_color2));
    }

    @Test
    public void theTitleIsBrokenInTwoColouredHalves() {
        // Four words split two and two, and "Het Nieuwe" is ten characters, so the break follows
        // it; the doubled space and the spaces around <br> are part of the pinned output.
        assertEquals("<font color=\"#3949ab\">Het Nieuwe  </font><font color=\"#1e88e5\"> <br>Tijdschrift Lente </font>",
                colouredTitle("Het Nieuwe Tijdschrift Lente"));
        // A first half shorter than nine characters puts the break at the end.
        assertEquals("<font color=\"#3949ab\">Ik Zie Jou Nu </font><font color=\"#1e88e5\"> <br></font>",
                colouredTitle("Ik Zie Jou Nu"));
        // Up to three words stay in the first colour.
        assertEquals("<font color=\"#3949ab\">KIWI</font><font color=\"#3949ab\"> <br></font>", colouredTitle("KIWI"));
    }

    @Test
    public void theShortTitleKeepsTheConfiguredWords() {
        assertEquals(" KIWI Magazine", CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, "KIWI Magazine Lente 2024"));
        // As asserted, {2, 9} keeps only the second word with its leading space, and the position
        // past the four words adds nothing; {1} yields "2024" with no space.
        assertEquals(" Magazine", CommonUtilityKIWI.setMagazineTitle(new Integer[]{2, 9}, "KIWI Magazine Lente 2024"));
        assertEquals("2024", CommonUtilityKIWI.setMagazineTitle(new Integer[]{1}, "KIWI Magazine Lente 2024"));
    }
}

/*
 * Formats a moment some seconds in the past with the server's date pattern and checks the label
 * dateCalculator gives it. Ages are measured against the running clock, so each case adds a margin
 * to stay inside one unit while the test runs.
 */
package com.ee.jaldatix.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The relative dates under feed articles ("5 minutes ago" … "4 days ago", then the plain date). */
@RunWith(RobolectricTestRunner.class)
public class DateCalculationTest {

    private final DateCalculation calculation = new DateCalculation(RuntimeEnvironment.getApplication());

    /** The label for a feed date this many seconds old (as the server writes dates). */
    private String label(Date then) {
        // The pattern drops milliseconds, which makes the parsed date up to a second older than
        // requested; hence 20 seconds may read as 21.
        return calculation.dateCalculator(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(then));
    }

    private static Date ago(long seconds) {
        return new Date(System.currentTimeMillis() - seconds * 1000L);
    }

    @Test
    public void ageIsToldInTheLargestFittingUnit() {
        assertTrue(label(ago(20)).matches("2[01] seconds ago"));
        // 330 seconds reads as 5 minutes, so part of a unit is dropped.
        assertEquals("5 minutes ago", label(ago(5 * 60 + 30)));
        // 90 minutes reads as 1 hour, with the singular word.
        assertEquals("1 hour ago", label(ago(90 * 60)));
        assertEquals("3 hours ago", label(ago(3 * 3600 + 30)));
        // 30 hours reads as 1 day.
        assertEquals("1 day ago", label(ago(30 * 3600)));
        assertEquals("4 days ago", label(ago(4 * 24 * 3600 + 30)));
        Date old = ago(10 * 24 * 3600);
        // After 10 days the day and English month name are shown instead of an age.
        assertEquals(new SimpleDateFormat("dd MMMM", Locale.ENGLISH).format(old), label(old));
        // A date in a different pattern does not parse and yields an empty label.
        assertEquals("", calculation.dateCalculator("14-12-2026"));
    }
}

/*
 * Parses a fixed edition list with Gson and checks three things that use it: the price rule the
 * edition screens apply, the order that sorting gives, and the category filter saved through
 * MagazineFilter.
 */
package com.ee.jaldatix.core.dto.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Editions as the server sends them: the price gate (login, buy or download), newest first, and the saved category filter. */
@RunWith(RobolectricTestRunner.class)
public class MagazineDetailDtoTest {

    /**
     * Edition 3 has a price and category 3, edition 9 has categories 7 and 5, and edition 5 has an
     * empty category list.
     */
    private static final String EDITIONS = "[{\"ID\":3,\"Price\":\"2.99\",\"Categories\":[3]},{\"ID\":9,\"Categories\":[7,5]},{\"ID\":5,\"Categories\":[]}]";

    /**
     * Arrays.asList is fixed-size, so the sort test copies the list before sorting it.
     */
    private final List<MagazineDetailDto> editions = Arrays.asList(new Gson().fromJson(EDITIONS, MagazineDetailDto[].class));

    /** The edition screens ask checkNegative first (login or subscription needed), then checkFree (download), else buy. */
    private String gate(String price) {
        MagazineDetailDto edition = editions.get(0);
        // checkNegative is asked first, so login wins whenever it holds. For example, "2.99" fails
        // both checks and gives buy, "-1" gives login, and "0.0" gives download.
        return edition.checkNegative(price) ? "login" : edition.checkFree(price) ? "download" : "buy";
    }

    @Test
    public void priceDecidesLoginBuyOrDownload() {
        assertEquals("buy", gate(editions.get(0).price));
        assertEquals("login", gate("-1"));
        // Surrounding spaces are expected not to hide the minus sign.
        assertEquals("login", gate(" -0.5 "));
        assertEquals("download", gate("0"));
        assertEquals("download", gate("0.0"));
        // An empty price and a null price are both expected to count as free.
        assertEquals("download", gate(""));
        assertEquals("download", gate(null));
        // a price not fetched yet keeps the default, which asks for login rather than giving the edition away
        assertEquals("login", gate(editions.get(0).newPrice));
    }

    @Test
    public void listsShowNewestFirstAndOnlyTheSavedCategories() {
        List<MagazineDetailDto> sorted = new ArrayList<>(editions);
        // Ids 3, 9, 5 sort to 9, 5, 3, so higher ids come first.
        Collections.sort(sorted);
        assertEquals(Arrays.asList(9L, 5L, 3L), Arrays.asList(sorted.get(0).id, sorted.get(1).id, sorted.get(2).id));

        Context context = RuntimeEnvironment.getApplication();
        // Before anything is saved the result is empty, not null; a null here would throw on
        // isEmpty.
        assertTrue(MagazineFilter.getSelectedFilters(context).isEmpty());
        // Category 12 is on no edition, so only 5 can match.
        MagazineFilter.saveSelectedFilters(context, Arrays.asList(12, 5));
        List<Integer> selected = MagazineFilter.getSelectedFilters(context);
        assertEquals(Arrays.asList(12, 5), selected);
        List<Long> shown = new ArrayList<>();
        for (MagazineDetailDto edition : editions) {
            // Edition 5 is dropped by hasCategories because its list is empty. Edition 9 matches
            // on 5, and edition 3 has only category 3.
            if (edition.hasCategories() && edition.containsCategory(selected)) {
                shown.add(edition.id);
            }
        }
        assertEquals(Arrays.asList(9L), shown);
    }
}

/*
 * Writes editions and articles parsed by Gson into the local store through FileUtility and reads
 * them back. It checks that nested fields survive, that a repeated add does not create a second
 * entry, and that removal works. The claim test writes with FileUtility and reads with
 * BaseFileUtility, so both must use the same storage.
 */
package com.ee.jaldatix.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.google.gson.Gson;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.utility.BaseFileUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store: favourites and claimed editions, as the server sends them (nested lists too), kept and read back; a fresh install has none. (Read articles: PremiumArticleGateTest.) */
@RunWith(RobolectricTestRunner.class)
public class FileUtilityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    @Test
    public void favouriteEditionsAndArticlesAreKeptInOrderUntilRemoved() {
        // Before anything is saved, both reads are expected to return null rather than an empty
        // result.
        assertNull(FileUtility.getFavoriteMagazinesList(context));
        assertNull(FileUtility.getFavArticle(context, 31));

        // June carries a nested child edition, which checks that nested lists are stored and
        // restored.
        MagazineDetailDto[] editions = gson.fromJson("[{\"ID\":12,\"Title\":\"June\",\"Categories\":[4],"
                + "\"Children\":[{\"EditionType\":2,\"Title\":\"Extra\"}]},{\"ID\":11,\"Title\":\"May\"}]", MagazineDetailDto[].class);
        FileUtility.addMagazineToFavorite(context, editions[0]);
        FileUtility.addMagazineToFavorite(context, editions[1]);
        // Adding June again leaves the count at 2, and June stays first.
        FileUtility.addMagazineToFavorite(context, editions[0]);
        assertEquals(2, FileUtility.getFavoriteMagazinesList(context).size());
        MagazineDetailDto first = FileUtility.getFavoriteMagazinesList(context).get(0);
        assertEquals("June", first.title);
        assertEquals("Extra", first.Children.get(0).Title);
        // After June is removed, May moves up to the first position.
        FileUtility.removeFavoriteMagazine(context, editions[0]);
        assertNull(FileUtility.getFavoriteMagazine(context, 12));
        assertEquals("May", FileUtility.getFavoriteMagazinesList(context).get(0).title);

        // Gson fills contentList from the server's content key and each item's Content value.
        ArticleDTO article = gson.fromJson("{\"ID\":31,\"Title\":\"News\",\"content\":[{\"ID\":1,\"FieldName\":\"body\",\"Content\":\"<p>x</p>\"}]}", ArticleDTO.class);
        FileUtility.addArticleToFav(context, article);
        assertEquals("<p>x</p>", FileUtility.getFavArticle(context, 31).contentList.get(0).content);
        FileUtility.removeFavArticles(context, article);
        assertNull(FileUtility.getFavArticle(context, 31));
    }

    @Test
    public void claimedEditionsAreRemembered() {
        // No claim exists before one is saved.
        assertFalse(BaseFileUtility.checkClaimedEdition(context, "55"));
        // the voucher screens write the claim with FileUtility, the edition screen reads it with BaseFileUtility
        FileUtility.saveClaimedEdition(context, "55");
        assertTrue(BaseFileUtility.checkClaimedEdition(context, "55"));
        // Claims are kept per edition id, so 56 stays unclaimed.
        assertFalse(BaseFileUtility.checkClaimedEdition(context, "56"));
    }
}

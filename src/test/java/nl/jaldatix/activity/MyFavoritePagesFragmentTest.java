/*
 * Seeds one favourite-page thumbnail through BaseFileUtility and mounts the fragment that
 * CommonUtility provides in a bare FragmentActivity. It then follows a tap on the listed page to
 * the reader intent and builds that reader.
 */
package nl.jaldatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmreaderlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

import nl.jaldatix.TestEdition;
import nl.jaldatix.utility.BaseFileUtility;

/** The account's favourite pages list the kept pages of every edition and open the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoritePagesFragmentTest {

    @Test
    public void aFavouritePageInTheAccountOpensItsEditionAtThatPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The edition must be on disk before the tap, or the reader cannot open its PDF.
        TestEdition.install(context);
        // Thumbnails of favourite pages are kept under "editionId_pageIndex".
        HashMap<String, List<byte[]>> thumbs = new HashMap<>();
        // The thumbnail bytes are empty. Only the entry's key matters here (edition 7, page index
        // 2), checked through the count and the page that opens.
        thumbs.put(TestEdition.ID + "_2", List.of(new byte[0]));
        BaseFileUtility.writeObject(context, BaseFileUtility.FAVORITE_PAGES_BMP, thumbs);
        FragmentActivity account = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // commitNow runs the transaction at once, so the grid exists for the lookup below.
        account.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CommonUtility.getMyFavoritePagesFragment()).commitNow();
        GridView favourites = account.findViewById(R.id.gv_my_favorite_pages);
        assertEquals(1, favourites.getAdapter().getCount());

        // With a null convertView the adapter builds a fresh row, and the click goes to that row's
        // rl_fav_page child.
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.rl_fav_page).performClick();
        Intent intent = shadowOf(account).getNextStartedActivity();
        MuPDFActivity reader = Robolectric.buildActivity(MuPDFActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertFalse("the edition's PDF is found", reader.isFinishing());
        // Without the land qualifier the reader shows single pages, so the key's page index 2 is
        // also the displayed index.
        assertEquals(2, MuPDFActivity.mDocView.getDisplayedViewIndex());
    }
}

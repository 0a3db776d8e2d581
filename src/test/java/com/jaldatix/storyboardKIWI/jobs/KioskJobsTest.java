/*
 * Tests the kiosk jobs on StoryboardKIWIActivity built directly with Robolectric, with a fixed
 * ANDROID_ID and Core.newInstance called before each test. Each test switches on the static flags
 * it needs and then calls launch(); waitFor idles the main looper until the screen shows the
 * server's answers, and resetFlags turns the flags off again. Views are read by walking the tree:
 * texts collects the text views with one id, coverColours samples the middle pixel of each cover,
 * and servedColour fetches the served image to compare with. openEdities, openEdition and back
 * move between the Edities tab and the detail fragment, while claim and refused drive the voucher
 * dialog.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.constants.PicassoCache;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Positive_Dailog_fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The kiosk jobs as a user does them from the launcher: the home dashboard, the Edities tab, an edition's detail with
 * its price gate, buying an edition, the subscribe dialog and claiming a voucher, all against the kiosk-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskJobsTest {

    /**
     * A JUnit rule around each test; its server() is asked what was purchased or claimed for
     * dev-1.
     */
    @Rule
    public KioskServerRule server = new KioskServerRule();

    /**
     * Set by launch(); every helper that reads views needs launch to have run first.
     */
    private StoryboardKIWIActivity activity;

    @Before
    public void startTheLauncher() {
        // Fixes ANDROID_ID at dev-1, the device key under which the tests then look up the
        // server's purchases and claims.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        Core.newInstance();
    }

    @After
    public void resetFlags() {
        // These static flags outlive a test, so each one a test may switch on is set back to
        // false.
        KIWIConstants.LastAddedDataShow = false;
        KIWIConstants.SubscribeShow = false;
        KIWIConstants.home_ShowPlaceholder_PersonalOffer = false;
        KIWIConstants.showAllServicesAndSetting = false;
    }

    private void launch() {
        // setup runs create, start and resume, so the home screen is built before the test reads
        // it.
        activity = Robolectric.buildActivity(StoryboardKIWIActivity.class).setup().get();
    }

    /** Runs the main looper until the stand-in's answers have been shown, or fails after 10 s. */
    private static void waitFor(BooleanSupplier shown) throws InterruptedException {
        // Polls every 20 ms of wall-clock time for at most 10 s, asserting the deadline on each
        // pass before running the main looper's due tasks; one more idle after success runs
        // whatever the last answer posted.
        for (long end = System.currentTimeMillis() + 10000; !shown.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Texts come back in depth-first tree order, so comparing lists also checks order.
     */
    private List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    /** The colour in the middle of each cover (image view list_item_hlv) under root, null while it shows no bitmap. */
    private static List<Integer> coverColours(View root) {
        List<Integer> colours = new ArrayList<>();
        // Only image views with id list_item_hlv count; a drawable that isn't a BitmapDrawable
        // adds null, so a cover still loading shows up as null and can't equal a served colour.
        if (root.getId() == R.id.list_item_hlv && root instanceof ImageView) {
            Drawable drawable = ((ImageView) root).getDrawable();
            Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            colours.add(bitmap == null ? null : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                colours.addAll(coverColours(((ViewGroup) root).getChildAt(i)));
            }
        }
        return colours;
    }

    /** The colour of the cover image that the server serves for a store key or an edition id (Image.ashx). */
    private static int servedColour(String id) {
        // Builds the cover URL from the image URL, the ID, the width
        // CoreConstant.widthOfCoverImage and stamp=info, and fetches it through PicassoCache; one
        // middle pixel suffices because the covers are asserted to differ.
        Bitmap cover = PicassoCache.getBitmapFromURL(CoreConstant.imageUrl + "?ID=" + id + "&W=" + CoreConstant.widthOfCoverImage + "&stamp=info");
        assertNotNull("no cover served for " + id, cover);
        return cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2);
    }

    private static void collect(View view, int id, List<String> into) {
        // Adds a view's text only when its id matches and it is a TextView, then recurses into
        // children in order.
        if (view.getId() == id && view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }

    /** Opens the Edities tab and waits for both stores' rows of edition cells. */
    private ViewGroup openEdities() throws InterruptedException {
        launch();
        activity.findViewById(R.id.ll_edities).performClick();
        ViewGroup edities = activity.findViewById(R.id.frame_container);
        // Four labels are needed, one per edition cell across both stores' rows.
        waitFor(() -> texts(edities, R.id.hlv_item_text_type).size() >= 4);
        return edities;
    }

    /** Taps the cover of the edition cell with the given label; waits for the detail and its price answer. */
    private View openEdition(String label, String description, String offer) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        activity.getSupportFragmentManager().findFragmentByTag("editiesFragment").getView()
                .findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitively as a substring, so Download also matches
        // Log in to download; the first match in tree order is used, and three parents up is the
        // cell whose cover is tapped.
        View cell = (View) found.get(0).getParent().getParent().getParent();
        cell.findViewById(R.id.list_item_hlv).performClick();
        // Waits until the detail shows the expected description and its first btn_download shows
        // the expected offer label.
        waitFor(() -> detail() != null && texts(detail(), R.id.magazine_detail_text).contains(description)
                && texts(detail(), R.id.btn_download).get(0).equals(offer));
        return detail();
    }

    private View detail() {
        // Null while no fragment carries the tag MDetail, which is what back() waits for.
        MagazineDetailFragmentKIWI detail = (MagazineDetailFragmentKIWI) activity.getSupportFragmentManager().findFragmentByTag("MDetail");
        return detail == null ? null : detail.getView();
    }

    private void back() throws InterruptedException {
        // Waiting until the detail is gone keeps the next openEdition from reading the old
        // detail's texts.
        activity.onBackPressed();
        waitFor(() -> detail() == null);
    }

    @Test
    public void theHomeShowsTheStoresAndTheLatestEditions() throws InterruptedException {
        KIWIConstants.LastAddedDataShow = true; // the "latest" row is off by default
        launch();
        ViewGroup latest = activity.findViewById(R.id.last_add);
        // Waits for both store titles and at least one cell in the latest row before any
        // assertion.
        waitFor(() -> texts(activity.findViewById(R.id.ll_all_magazine), R.id.hlv_item_text_type).size() == 2
                && latest.getChildCount() > 0 && ((ViewGroup) latest.findViewById(R.id.hlv_ll)).getChildCount() > 0);
        assertEquals(List.of("KIWI News", "KIWI Sport"), texts(activity.findViewById(R.id.ll_all_magazine), R.id.hlv_item_text_type));
        assertEquals(List.of("Last added"), texts(latest, R.id.listview_item_title));
        assertEquals(4, ((ViewGroup) latest.findViewById(R.id.hlv_ll)).getChildCount());
        // Each cover is the image that the server serves for its store or edition, a colour of its own.
        List<Integer> served = new ArrayList<>();
        // Ids in the order their covers appear: the two stores on the home list, then the latest
        // row's four editions; the order must match the tree walk that coverColours does.
        for (String id : List.of("kiwi-news", "kiwi-sport", "1002", "1004", "1003", "1001")) {
            served.add(servedColour(id));
        }
        // Six distinct colours, so equal colour lists mean the same images in the same places.
        assertEquals(6, new HashSet<>(served).size());
        List<Integer> shown = new ArrayList<>();
        // Polls for up to 10 s, moving the looper clock 20 ms per pass, until the shown colours
        // equal the served list in order; nulls from covers still loading keep the lists unequal.
        for (long end = System.currentTimeMillis() + 10000; !shown.equals(served) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the image loader's delayed batches need the clock to move
            shown = coverColours(activity.findViewById(R.id.ll_all_magazine));
            shown.addAll(coverColours(latest));
        }
        assertEquals(served, shown);
    }

    @Test
    public void theEditiesTabListsEachStoresEditionsWithWhatTheirPriceAllows() throws InterruptedException {
        ViewGroup edities = openEdities();
        assertEquals(List.of("KIWI News", "KIWI Sport"), texts(edities, R.id.listview_item_title));
        // Labels in tree order, the first store's cells before the second's; each edition's price
        // decides its label.
        assertEquals(List.of("Download", "Buy € 2,99", "Log in to download", "Download"), texts(edities, R.id.hlv_item_text_type));
    }

    @Test
    public void anEditionsDetailOffersWhatItsPriceAllows() throws InterruptedException {
        openEdities();
        // A free edition is downloaded, a paid one bought, a members-only one asks for a login first.
        assertNotNull(openEdition("Download", "The January edition.", "Download"));
        // Returning between openings makes each openEdition find a fresh detail.
        back();
        assertNotNull(openEdition("Buy € 2,99", "The February edition.", "Buy € 2,99"));
        back();
        assertNotNull(openEdition("Log in to download", "For members: free once logged in or with a member code.", "Log in to download"));
    }

    @Test
    public void buyingAnEditionReachesPlayBillingWhichIsNotAvailableHere() throws InterruptedException {
        openEdities();
        Button buy = openEdition("Buy € 2,99", "The February edition.", "Buy € 2,99").findViewById(R.id.btn_download);
        // Billing is unavailable under Robolectric, so the click ends in the error toast; the
        // label stays Buy and the server records no purchase for dev-1.
        buy.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
        assertEquals("Buy € 2,99", buy.getText().toString());
        assertTrue(server.server().purchased("dev-1").isEmpty());
    }

    @Test
    public void theSubscribeEntryListsTheServersSubscriptions() throws InterruptedException {
        KIWIConstants.SubscribeShow = true; // the more menu's subscribe entry is off by default
        KIWIConstants.showAllServicesAndSetting = true; // only the new subscription UI loads the list
        launch();
        activity.findViewById(R.id.ll_meer).performClick();
        activity.findViewById(R.id.ll_subscribe).performClick();
        // Waits for the dialog tagged subscribe_dialog and for both subscription rows in
        // ll_login_subscription.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("subscribe_dialog") != null
                && ((ViewGroup) activity.findViewById(R.id.ll_login_subscription)).getChildCount() == 2);
        View list = activity.findViewById(R.id.ll_login_subscription);
        assertEquals(List.of("KIWI News monthly", "KIWI yearly"), texts(list, R.id.tv_subscription_title));
        assertEquals(List.of("1 Month", "1 Year"), texts(list, R.id.tv_subscription_period));
        // Compared exactly: these prices use a point as decimal separator, unlike the comma in the
        // edition labels.
        assertEquals(List.of("Buy € 4.99", "Buy € 49.0"), texts(list, R.id.btn_subscription));
    }

    private void claim(String voucherCode) {
        activity.findViewById(R.id.claim_your_first_edition).performClick();
        // One idle lets the dialog fragment attach, so its view can be read under the login_dialog
        // tag.
        ShadowLooper.idleMainLooper();
        View voucher = activity.getSupportFragmentManager().findFragmentByTag("login_dialog").getView();
        ((EditText) voucher.findViewById(R.id.loginINPUT)).setText(voucherCode);
        // The outcome arrives later; the caller waits for either the refusal alert or the positive
        // dialog.
        voucher.findViewById(R.id.login_button).performClick();
    }

    private void refused() throws InterruptedException {
        // A refusal is an AlertDialog titled voucher_alert_dialog_title.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.voucher_alert_dialog_title), Shadows.shadowOf(alert).getTitle().toString());
        alert.dismiss();
        // Clears the recorded alert so the next refused() waits for a new one; the voucher dialog
        // is then closed so the next claim opens a fresh one.
        ShadowAlertDialog.reset();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_dialog")).dismiss();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aVoucherUnlocksItsEditionOnceAndAnUnknownCodeIsRefused() throws InterruptedException {
        KIWIConstants.home_ShowPlaceholder_PersonalOffer = true; // the home's claim placeholder is off by default
        launch();
        // An unknown code is refused first, then a valid one is tried.
        claim("NOT-A-CODE");
        refused();
        claim("KIWI-FREE-1002");
        // Success puts Voucher_Positive_Dailog_fragment under the login_dialog tag, and the server
        // then holds 1002 as claimed for dev-1.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("login_dialog") instanceof Voucher_Positive_Dailog_fragment);
        assertEquals(Set.of(1002L), server.server().claimed("dev-1"));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_dialog")).dismiss();
        ShadowLooper.idleMainLooper();
        // Claiming the same code a second time is refused: a voucher works only once.
        claim("KIWI-FREE-1002");
        refused();
        // The claimed edition is no longer for sale in the Edities tab.
        activity.findViewById(R.id.ll_edities).performClick();
        ViewGroup edities = activity.findViewById(R.id.frame_container);
        // A cell shows the stored price first and its label follows when the server's price arrives.
        List<String> unlocked = List.of("Download", "Download", "Log in to download", "Download");
        // Waits until the labels equal the unlocked list, in which the second cell's Buy label has
        // become Download.
        waitFor(() -> texts(edities, R.id.hlv_item_text_type).equals(unlocked));
        assertEquals(unlocked, texts(edities, R.id.hlv_item_text_type));
    }
}

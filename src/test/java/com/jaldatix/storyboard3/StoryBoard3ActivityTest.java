/*
 * Drives StoryBoard3Activity under Robolectric against the server of KioskServerRule, the way a
 * user would: it taps views and then reads their texts. Every test starts in start() with a new
 * Core and a built activity, and waits until a category page lists articles. The helpers page(),
 * shown(), open(), drawer() and next() do five jobs: find the category page on screen, find the
 * fragment in the core container, open an article, follow a drawer entry, and build the activity
 * that the last tap started. Some tests change static settings (CoreConstant flags,
 * MagazineFilter's filters); @After or a finally block sets them back, so the next test sees the
 * defaults.
 */
package com.jaldatix.storyboard3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.activities.MyMagazineCoreActivity;
import com.ee.jaldatix.core.activities.RouteCoreActivity;
import com.ee.jaldatix.core.activities.SubscriptionCoreActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineService;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.fragments.ArticleContainerFragment;
import com.jaldatix.storyboard3.fragments.ArticleDetailFragment;
import com.jaldatix.storyboard3.fragments.RoutesFragment;
import com.jaldatix.storyboardKIWI.JobRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Storyboard 3's jobs from its main activity on the stand-in, as a user goes: the header (drawer, search), the article
 * categories' pages, the articles, favourites, the login screen, settings, the category filter, the store and the
 * routes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryBoard3ActivityTest.App.class, qualifiers = "w411dp-h891dp-xhdpi")
public class StoryBoard3ActivityTest {

    /** SB3's own application (its listener casts to it), with the kiosk-server stand-in started before the app loads. */
    public static class App extends StoryBoard3Application {
        static {
            KioskServerRule.start();
        }
    }

    @Rule
    public KioskServerRule server = new KioskServerRule();

    private StoryBoard3Activity sb3;

    @Before
    public void start() {
        // A new Core is made before the activity is built, so the activity sets up this one and
        // not one left behind by an earlier test.
        Core.newInstance();
        sb3 = Robolectric.buildActivity(StoryBoard3Activity.class).setup().get();
        // Waits until a category grid holds articles, so each test begins with content on screen.
        JobRun.until(() -> page() != null);
    }

    @After
    public void forgetTheCategories() {
        // MagazineFilter is a single instance shared by every test, so clearing its filters keeps
        // one test's categories out of the next.
        MagazineFilter.getInstance().setFiltersProperty(null);
    }

    @Test
    public void theCategoriesArePagesOfTheirArticlesUnderTheHeader() {
        assertEquals(View.VISIBLE, sb3.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, sb3.findViewById(R.id.bottom_bar).getVisibility());
        ViewPager pager = sb3.findViewById(R.id.article_vp);
        // The server's data has two categories, Nieuws and Sport, so the pager has two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Nieuws", title());
        assertTrue(JobRun.texts(page()).containsAll(Arrays.asList("NEW BRIDGE OPENS", "COUNCIL BUDGET AGREED")));

        pager.setCurrentItem(1, false);
        // page() can find Sport's page before the header title changes, so the wait also checks
        // the title.
        JobRun.until(() -> page() != null && "Sport".equals(title()));
        assertEquals("Sport", title());
        assertTrue(JobRun.texts(page()).containsAll(Arrays.asList("MARATHON RECORD", "CUP DRAW MADE")));
    }

    @Test
    public void theLeadArticleAndAnotherOpenAndCloseWithItsButtonAndBack() {
        // The lead article sits in the page's header and not in its grid; settle() gives its
        // content time to arrive before the texts are read.
        page().findViewById(R.id.article_header_rl).performClick();
        JobRun.until(() -> shown() instanceof ArticleDetailFragment && shown().getView() != null);
        settle();
        ArticleDetailFragment detail = (ArticleDetailFragment) shown();
        assertTrue(JobRun.texts(detail.getView()).contains("NEW BRIDGE OPENS"));
        // The header's search view is hidden while an article detail is shown, and comes back once
        // the detail closes.
        assertEquals(View.GONE, sb3.findViewById(R.id.ab_search_view).getVisibility());
        detail.getView().findViewById(R.id.article_detail_close_iv).performClick();
        JobRun.until(() -> shown() instanceof ArticleContainerFragment);
        assertEquals(View.VISIBLE, sb3.findViewById(R.id.ab_search_view).getVisibility());

        // Closing the detail rebuilds the category page, so the test waits for it again. Grid
        // position 0 is COUNCIL BUDGET AGREED, the article after the lead.
        JobRun.until(() -> page() != null);
        Fragment other = open(0);
        assertTrue(JobRun.texts(other.getView()).contains("COUNCIL BUDGET AGREED"));
        // Only a key-up back event is sent, and the detail must close on it alone.
        other.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        JobRun.until(() -> shown() instanceof ArticleContainerFragment);
    }

    @Test
    public void aFavouriteArticleIsListedUnderMyFavourites() {
        open(0).getView().findViewById(R.id.favourite_btn).performClick();
        // drawer() taps the entry and builds the activity it starts, so the favourite marked just
        // before must appear in that activity's container.
        MyMagazineCoreActivity mine = (MyMagazineCoreActivity) drawer("My favourites", MyMagazineCoreActivity.class);
        assertTrue(JobRun.texts(mine.findViewById(R.id.core_container_fl)).contains("COUNCIL BUDGET AGREED"));
    }

    @Test
    public void thePremiumArticlesSubscribeScreenLogsInTheStandInsAccount() {
        open(0).getView().findViewById(R.id.subscribe_btn).performClick();
        // The subscribe button starts SubscriptionCoreActivity, and next() builds it, because
        // Robolectric does not start it by itself.
        Activity login = next(sb3, SubscriptionCoreActivity.class);
        TextView user = login.findViewById(R.id.username_et), password = login.findViewById(R.id.password_et);
        user.setText("reader@kiwi.example");
        // An empty password and a wrong one must each show the Login failed dialog. Dismissing
        // that dialog makes loginFailed() false again, so the next try's wait cannot pass on the
        // old dialog.
        for (String tried : new String[]{"", "wrong"}) {
            password.setText(tried);
            login.findViewById(R.id.login_tv).performClick();
            JobRun.until(StoryBoard3ActivityTest::loginFailed);
            assertTrue(tried, loginFailed());
            ShadowDialog.getLatestDialog().dismiss();
        }
        password.setText("kiwi123");
        login.findViewById(R.id.login_tv).performClick();
        // The container shows Logged in as only after the server accepts kiwi123, so the wait also
        // covers the round trip.
        JobRun.until(() -> JobRun.texts(login.findViewById(R.id.core_container_fl)).contains("Logged in as"));
        assertTrue(JobRun.texts(login.findViewById(R.id.core_container_fl)).contains("reader@kiwi.example"));
    }

    @Test
    public void settingsListTheCategoriesAsSections() {
        List<String> settings = JobRun.texts(drawer("Settings", SettingActivity.class).findViewById(R.id.setting_fl));
        // Items 3 to 5 of the settings texts are the Sections heading and the two categories; the
        // trailing spaces are part of the names as the screen shows them.
        assertEquals(Arrays.asList("Sections", "Nieuws    ", "Sport    "), settings.subList(3, 6));
    }

    @Test
    public void theHeadersFilterListsTheCategories() {
        // The flag is static and is read when the screens are built, so start() runs again after
        // it is set. finally clears it so the other tests do not get the category menu.
        CoreConstant.ShowCategoryMenu = true;
        try {
            start();
            Activity store = openStore();
            // The filter button sits in the store's action bar, and it starts
            // CategoryFilterActivity.
            store.findViewById(R.id.action_bar_filter).performClick();
            Activity filter = next(store, CategoryFilterActivity.class);
            assertEquals(Arrays.asList("Nieuws", "Sport"), JobRun.texts(filter.findViewById(R.id.categoryfilterLL)));
        } finally {
            CoreConstant.ShowCategoryMenu = false;
        }
    }

    @Test
    public void theStoreListsEachStoresEditions() {
        Activity store = openStore();
        // The grid holds two items, one per store. Their texts include both the store names and
        // edition titles such as KIWI Sport 1/2026.
        assertEquals(2, ((AdapterView<?>) store.findViewById(R.id.magazine_gv)).getAdapter().getCount());
        assertTrue(JobRun.texts(store.findViewById(R.id.magazine_gv)).containsAll(Arrays.asList("KIWI News", "KIWI Sport", "KIWI Sport 1/2026")));
    }

    @Test
    public void anEditionsDetailOutlivesItsScreenBeingBuiltAnew() {
        Activity store = openStore();
        store.findViewById(R.id.details_btn).performClick();
        // The title is read from the MagazineDetailDto sent in the intent, so it is the value the
        // rebuilt screen must still show.
        Intent started = JobRun.started(store, MagazineDetailActivity.class);
        String title = ((MagazineDetailDto) started.getSerializableExtra("magazine_content")).title;

        // recreate() destroys the activity and builds it again with the same intent, as a
        // configuration change would.
        ActivityController<MagazineDetailActivity> detail = Robolectric.buildActivity(MagazineDetailActivity.class, started).setup().recreate();

        assertEquals(title, ((TextView) detail.get().findViewById(R.id.title_tv)).getText().toString());
        detail.pause(); // leaving it gives the other screens their action bar back
    }

    @Test
    public void theHeadersSearchShowsTheMatchingArticlesAgainAfterAnOpenedHit() {
        SearchView search = sb3.findViewById(R.id.ab_search_view);
        search.setIconified(false);
        // Passing true submits the query. The wait ends once COUNCIL BUDGET AGREED has left the
        // page, which means the results replaced the category's articles.
        search.setQuery("bridge", true);
        JobRun.until(() -> page() != null && !JobRun.texts(page()).contains("COUNCIL BUDGET AGREED"));
        // While results are shown, the category title shows the query.
        assertEquals("bridge", title());
        assertEquals(Arrays.asList("NEW BRIDGE OPENS"), JobRun.texts(page()));

        page().findViewById(R.id.article_header_rl).performClick();
        JobRun.until(() -> shown() instanceof ArticleDetailFragment && shown().getView() != null);
        shown().getView().findViewById(R.id.article_detail_close_iv).performClick();
        settle();
        JobRun.until(() -> page() != null);
        // After the opened hit closes, the page must show only the hit again, not the whole
        // category.
        assertEquals(Arrays.asList("NEW BRIDGE OPENS"), JobRun.texts(page()));
    }

    @Test
    public void theRoutesScreenOpensBeforeAnyRouteIsStored() {
        // The routes screen needs fine location permission, which is granted on the application
        // that Robolectric runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // As after a start whose route list did not arrive (offline): no routes are stored.
        JobRun.until(() -> FileUtility.getRoutes(sb3) != null);
        // Waiting first for the routes file from start-up means a late write cannot bring it back
        // after the delete.
        sb3.deleteFile("routes");
        assertNull(FileUtility.getRoutes(sb3));
        // Calls the app's layout listener with ROUTES, as the header's routes entry does.
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(sb3, R.id.core_container_fl, CoreConstant.ROUTES);
        RouteCoreActivity routes = (RouteCoreActivity) next(sb3, RouteCoreActivity.class);
        // With no stored routes, the routes fragment must still fill the container.
        assertTrue(routes.getSupportFragmentManager().findFragmentById(R.id.core_container_fl) instanceof RoutesFragment);
    }

    @Test
    public void aSortChosenBeforeTheLocationsArriveIsKept() {
        // Static flag that turns on route sorting; finally sets it back for the other tests.
        CoreConstant.RouteitemSorting = true;
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            JobRun.until(() -> FileUtility.getRoutes(sb3) != null);
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(sb3, R.id.core_container_fl, CoreConstant.ROUTES);
            RouteCoreActivity routes = (RouteCoreActivity) next(sb3, RouteCoreActivity.class);
            ViewPager pages = routes.findViewById(R.id.viewpager);
            JobRun.until(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
            // The map, whose readiness loads a page's locations, cannot start here: they never arrive.
            View page = pages.getChildAt(0);
            // The list tab comes first; the filter button then shows the dialog with the sort
            // options.
            page.findViewById(R.id.listview).performClick();
            page.findViewById(R.id.filter).performClick();
            ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.mylistview);

            // Picks the option at position 1, with id 1. That choice must be stored as 1 even
            // though the locations never load.
            options.performItemClick(null, 1, 1);

            assertEquals(1, SharedPreferenceManager.getselectionsorting(routes));
        } finally {
            CoreConstant.RouteitemSorting = false;
        }
    }

    @Test
    public void theRoutePagesOutliveTheirScreenBeingBuiltAnew() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JobRun.until(() -> FileUtility.getRoutes(sb3) != null);
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(sb3, R.id.core_container_fl, CoreConstant.ROUTES);
        // Built through an ActivityController, so the test can call recreate() and pause() on it.
        ActivityController<RouteCoreActivity> routes = Robolectric.buildActivity(RouteCoreActivity.class, JobRun.started(sb3, RouteCoreActivity.class)).setup();
        List<String> titles = routeTitles(routes.get());
        // A page whose data is missing would show the text null, so a title containing null fails
        // here.
        assertTrue(titles.toString(), !titles.isEmpty() && !titles.toString().contains("null"));

        // Built anew (as on a rotation), the screen opens the routes again over the ones it held; back shows those.
        routes.recreate();
        // The rebuilt screen must show the same route pages it held before.
        assertEquals(titles, routeTitles(routes.get()));
        routes.get().onBackPressed();
        JobRun.until(() -> true);

        // Back must leave the same routes showing, not an empty screen or a second set.
        assertEquals(titles, routeTitles(routes.get()));
        routes.pause(); // leaving it gives the other screens their action bar back
    }

    /** The titles of the route pages that the screen's pager holds, once it holds them. */
    private static List<String> routeTitles(Activity routes) {
        ViewPager pages = routes.findViewById(R.id.viewpager);
        // The pager creates only the pages near the current one as children, so the titles are
        // those of the built pages.
        JobRun.until(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            titles.add(((TextView) pages.getChildAt(i).findViewById(R.id.route_title)).getText().toString());
        }
        // Sorted, so the order of the pager's children does not matter when two lists are
        // compared.
        Collections.sort(titles);
        return titles;
    }

    /** Opens the store from the header's route and waits for its editions (and the edition categories they load). */
    private Activity openStore() {
        // Opens the store through the app's layout listener with TAG_MAGAZINE_FRAGMENT, as the
        // header's route does.
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(sb3, R.id.core_container_fl, CoreConstant.TAG_MAGAZINE_FRAGMENT);
        Activity store = next(sb3, MagazineCoreActivity.class);
        JobRun.until(() -> {
            // Robolectric does not run a started service by itself, so each check runs the started
            // MagazineService first. The wait ends when the edition KIWI News 1/2026 is listed.
            JobRun.runStartedServices(MagazineService.class);
            return JobRun.texts(store.findViewById(R.id.magazine_gv)).contains("KIWI News 1/2026");
        });
        return store;
    }

    private static boolean loginFailed() {
        // The latest dialog can be null before any dialog has shown, so it is checked before its
        // texts are read.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && JobRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Login failed");
    }

    private String title() {
        // This text view shows the category name, or the query while search results are shown.
        return ((TextView) sb3.findViewById(R.id.article_category_title_tv)).getText().toString();
    }

    private Fragment shown() {
        // The fragment in the core container: a category container or an article detail.
        return sb3.getSupportFragmentManager().findFragmentById(R.id.core_container_fl);
    }

    /** The category page the pager shows, once its grid lists articles, or null. */
    private View page() {
        ViewPager pager = sb3.findViewById(R.id.article_vp);
        // The pager can be null before the layout is inflated. It also keeps neighbouring pages as
        // children, which is why each child is checked.
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            AdapterView<?> grid = pager.getChildAt(i).findViewById(R.id.article_gv);
            // The child whose left edge equals the pager's scrollX is the one on screen; it counts
            // only once its grid has at least one article.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() && grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the article in the shown page's grid at position and gives the detail it opens. */
    private Fragment open(int position) {
        ((AdapterView<?>) page().findViewById(R.id.article_gv)).performItemClick(null, position, 0);
        // Waits until the detail both exists and has a view, then settles so its content has
        // arrived.
        JobRun.until(() -> shown() instanceof ArticleDetailFragment && shown().getView() != null);
        settle();
        return shown();
    }

    /** Opens the header's drawer, taps its entry and builds the activity it starts. */
    private Activity drawer(String entry, Class<? extends Activity> opens) {
        // The drawer button opens the drawer; its list is filled later, so the list is waited on
        // before it is read.
        sb3.findViewById(R.id.action_drawer_show).performClick();
        ListView list = sb3.findViewById(R.id.left_drawer_list);
        JobRun.until(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Taps each row whose texts contain the entry, passing the adapter's item id as a real
            // tap would.
            if (JobRun.texts(list.getChildAt(i)).contains(entry)) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
            }
        }
        return next(sb3, opens);
    }

    private static Activity next(Activity from, Class<? extends Activity> cls) {
        // JobRun.started gives the intent that from started for cls. The class name is the
        // message, so a screen that never started fails with its name.
        Intent started = JobRun.started(from, cls);
        assertNotNull(cls.getName(), started);
        // setup() takes the activity through create, start and resume; settle() then gives its
        // server answers time to arrive.
        Activity next = Robolectric.buildActivity(cls, started).setup().get();
        settle();
        return next;
    }

    /** Lets the stand-in's answers arrive (it answers on its own threads), as a user reads the screen. */
    private static void settle() {
        // Keeps JobRun.until going for 2000 ms of wall-clock time, because the answers come on
        // other threads.
        long end = System.currentTimeMillis() + 2000;
        JobRun.until(() -> System.currentTimeMillis() > end);
    }
}

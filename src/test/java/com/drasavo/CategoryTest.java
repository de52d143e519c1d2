/*
 * Drives the category screens through the app's real fragments against the local ApiServer. It
 * checks that both the home row and the category grid open the tabbed screen on the tapped tab,
 * with the title following the tab. It also checks that a category list loads ten items per page
 * and stops after the last page. A final test holds the background requests and lets screens be
 * left before their answers arrive, so late or failing answers can be shown not to crash.
 */
package com.drasavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.videos.CategoryTabsFragment;
import app.videos.VideoListFragment2;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CategoryTest extends StubApiHost {

    /** Waits for the tabs, and for the list of the tab shown. */
    static RecyclerView openTabs(MainVideoActivity activity, int tab) throws InterruptedException {
        // get() throws if no CategoryTabsFragment is attached, so this must be called only after a
        // tap has opened the tabs.
        CategoryTabsFragment tabs = (CategoryTabsFragment) activity.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof CategoryTabsFragment).findFirst().get();
        ViewPager pager = tabs.requireView().findViewById(R.id.viewpager);
        // There are four tabs, one per category, the same four the home row shows.
        waitFor(() -> pager.getAdapter().getCount() == 4);
        assertEquals(tab, pager.getCurrentItem());
        Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        waitFor(() -> page.getView() != null
                && ((RecyclerView) page.requireView().findViewById(R.id.rv_video)).getAdapter() != null);
        return page.requireView().findViewById(R.id.rv_video);
    }

    @Test
    public void categoryGridAndHomeRowOpenTheTappedCategorysTab() throws Exception {
        MainVideoActivity activity = MainVideoActivityTest.launchHome();
        RecyclerView homeRow = activity.findViewById(R.id.rv_cat_video);
        // Position 1 of the home row is the second category. The next lines check that it is named
        // Signals.
        tap(homeRow, 1);
        assertEquals("Fourier Series Explained", titleAt(openTabs(activity, 1), 0));
        assertEquals("Signals", activity.getSupportActionBar().getTitle());
        // Going back to home makes the category-grid button reachable again.
        activity.getSupportFragmentManager().popBackStackImmediate();

        activity.findViewById(R.id.btn_cat_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.rv_video);
        // tap() needs a laid-out child at the position, so the test waits until all four cells are
        // children of the grid.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
        tap(grid, 2);
        RecyclerView power = openTabs(activity, 2);
        assertEquals("Power", activity.getSupportActionBar().getTitle());
        // The Power category holds two videos.
        assertEquals(2, power.getAdapter().getItemCount());
        // The list sits in its page's root view, and that root view is a child of the ViewPager.
        ViewPager pager = (ViewPager) power.getParent().getParent();
        pager.setCurrentItem(3);
        // Only a page change happens here, so the title must follow the selected tab.
        assertEquals("Microcontrollers", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void categoryListPagesByTenUntilTheLastPage() throws Exception {
        MainVideoActivity activity = MainVideoActivityTest.launchHome();
        tap(activity.findViewById(R.id.rv_cat_video), 0);
        RecyclerView list = openTabs(activity, 0);
        // Category 1 holds 21 videos. Page 1 brings the count to 10, page 2 to 20, and page 3 adds
        // the single last one. After each count, the test scrolls to the last item and gives the
        // looper 1.3 s of time so work posted with a delay after the scroll can run.
        for (int loaded : new int[]{10, 20, 21}) {
            waitFor(() -> list.getAdapter().getItemCount() == loaded && list.getChildCount() > 0);
            list.scrollToPosition(loaded - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        }
        waitFor(() -> "No more videos".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, list.getAdapter().getItemCount());
        // Items arrive newest id first, so the 21st item, alone on page 3, is the oldest video.
        assertEquals("Ohm's Law Basics", titleAt(list, 20));
        // Page 3 must have been requested and page 4 never, which shows the list stops asking once
        // it holds them all.
        assertTrue(api.requests.toString(), api.requests.contains("http://videos.example/api.php?cat_id=1&page=3"));
        assertFalse(api.requests.toString(), api.requests.contains("http://videos.example/api.php?cat_id=1&page=4"));
    }

    @Test
    public void videoListFragment2ListsPageOneOfItsCategory() throws Exception {
        MainVideoActivity activity = Robolectric.buildActivity(MainVideoActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        // commitNow makes the fragment's view exist as soon as this line returns.
        fm.beginTransaction().replace(R.id.Container, VideoListFragment2.newInstance("1")).commitNow();
        RecyclerView list = fm.findFragmentById(R.id.Container).requireView().findViewById(R.id.rv_video);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Diode Circuits", titleAt(list, 0));
    }

    @Test
    public void screensLeftBeforeTheirAnswersArriveDoNotCrash() throws Exception {
        // From here on, no request runs until answer() releases it, so the test decides when each
        // screen gets its data.
        holdRequests();
        ActivityController<MainVideoActivity> controller = Robolectric.buildActivity(MainVideoActivity.class).setup();
        MainVideoActivity activity = controller.get();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Home's first two requests are answered, so the category row is filled and can be tapped.
        answer(2);
        tap(activity.findViewById(R.id.rv_cat_video), 1);
        // Once that request is answered, the tabs' four pages have each sent one request.
        answer(1);
        assertEquals(4, held.size());
        // The tabs are left while each of their four pages waits for its first page.
        fm.popBackStackImmediate();
        // All four answers arrive after the tabs are gone, so the pages must not touch views or a
        // context they no longer have.
        answer(4);
        // Then the tabs, the latest list, VideoListFragment2, home and the grid are each left
        // before their answer, which fails.
        tap(activity.findViewById(R.id.rv_cat_video), 1);
        // Every screen opened in this sequence is left at once, so each one's request is still
        // held when it goes.
        fm.popBackStackImmediate();
        activity.findViewById(R.id.btn_latest_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fm.popBackStackImmediate();
        fm.beginTransaction().replace(R.id.Container, VideoListFragment2.newInstance("1")).commitNow();
        // The activity is destroyed while those requests are still pending.
        controller.pause().stop().destroy();

        ActivityController<MainVideoActivity> left = Robolectric.buildActivity(MainVideoActivity.class).setup();
        left.get().findViewById(R.id.btn_cat_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        left.pause().stop().destroy();
        // With the proxy pointed at port 1, where no server listens, every remaining held request
        // fails. Its error then reaches a destroyed screen.
        System.setProperty("http.proxyPort", "1");
        answer(held.size());
    }
}

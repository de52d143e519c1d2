/*
 * Starts MainVideoActivity against the local ApiServer and checks the home screen. The checks
 * cover the config load, the offline and bad-answer paths, the slider, the rows and the recently
 * viewed list, and the buttons that open full lists. launchHome is shared with the other test
 * classes.
 */
package com.drasavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ecevideos.util.AppData;

import app.videos.CategoryListFragment;
import app.videos.HomeFragment;
import app.videos.LatestVideosFragment;
import app.videos.MostVideosFragment;
import app.videos.RecentVideosFragment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainVideoActivityTest extends StubApiHost {

    /**
     * The slider and the category row are both filled from home's answer. Once they have adapters,
     * the home screen is ready to tap.
     */
    static MainVideoActivity launchHome() throws InterruptedException {
        MainVideoActivity activity = Robolectric.buildActivity(MainVideoActivity.class).setup().get();
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.rv_cat_video)).getAdapter() != null);
        return activity;
    }

    @Test
    public void startShowsHomeAndLoadsTheConfig() throws Exception {
        // AppData's fields are static and can keep a value from an earlier test in the same class
        // loader. Clearing this one makes the wait below see this run's config.
        AppData.bannerAdId = null;
        MainVideoActivity activity = launchHome();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof HomeFragment);
        assertEquals("Drasavo Videos", activity.getSupportActionBar().getTitle());
        waitFor(() -> AppData.bannerAdId != null);
        assertEquals("ca-app-pub-0000000000000000/1111111111", AppData.bannerAdId);
        assertEquals("5", AppData.interstitialAdClick);
    }

    @Test
    public void offlineSendsNoRequestAndEmptyOrUnexpectedAnswersLeaveHomeStanding() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the app reads as offline. After a second of looper time,
        // not one request may have been made.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainVideoActivity offline = Robolectric.buildActivity(MainVideoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(api.requests.toString(), api.requests.isEmpty());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.scrollView).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Port 1 has no server, so both requests fail and the app shows its no-data toast.
        System.setProperty("http.proxyPort", "1");
        Robolectric.buildActivity(MainVideoActivity.class).setup();
        waitFor(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));

        HttpServer unexpected = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets an HD_VIDEO array that is empty. The 15 is that body's length in
        // bytes.
        unexpected.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 15);
            exchange.getResponseBody().write("{\"HD_VIDEO\":[]}".getBytes());
            exchange.close();
        });
        unexpected.start();
        System.setProperty("http.proxyPort", String.valueOf(unexpected.getAddress().getPort()));
        // Requests are held so they run while the proxy still points at this server. The proxy
        // setting is read when a request runs, which is why answer() comes before stop().
        holdRequests();
        MainVideoActivity home = Robolectric.buildActivity(MainVideoActivity.class).setup().get();
        answer(2);
        unexpected.stop(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void homeShowsTheSliderTheRowsAndTheRecentStore() throws Exception {
        ActivityController<MainVideoActivity> controller = Robolectric.buildActivity(MainVideoActivity.class).setup();
        MainVideoActivity activity = controller.get();
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter() != null);
        ViewPager slider = activity.findViewById(R.id.viewPager);
        assertEquals(4, slider.getAdapter().getCount());
        assertEquals(4, ((android.view.ViewGroup) activity.findViewById(R.id.indicator_unselected_background)).getChildCount());
        // After 5.1 s of looper time, the slider has moved on exactly one page by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(1, slider.getCurrentItem());

        RecyclerView latest = activity.findViewById(R.id.rv_latest_video);
        RecyclerView most = activity.findViewById(R.id.rv_most_video);
        // The home answer caps the latest row at ten videos.
        assertEquals(10, latest.getAdapter().getItemCount());
        assertEquals("Diode Circuits", titleAt(latest, 0));
        assertEquals("Kirchhoff's Current Law", titleAt(most, 0));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_cat_video)).getAdapter().getItemCount());

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_recent_video)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_no_recent).getVisibility());
        // The newest video, id 26, is tapped.
        card(latest, 0).performClick();
        // Robolectric does not start the activity the tap asked for, so the details screen is
        // built here. Building it is what records the video as viewed.
        Robolectric.buildActivity(ActivityVideoDetails.class).setup();
        waitFor(() -> new app.videos.db.VideoRepository(activity).exists("26"));
        // Resuming home makes it read the recently viewed store again.
        controller.pause().resume();
        assertEquals("Diode Circuits", titleAt(activity.findViewById(R.id.rv_recent_video), 0));
        assertEquals(View.GONE, activity.findViewById(R.id.lay_no_recent).getVisibility());
    }

    @Test
    public void homeButtonsOpenTheirLists() throws Exception {
        MainVideoActivity activity = launchHome();
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment home = fm.findFragmentById(R.id.Container);
        int[] buttons = {R.id.btn_latest_video, R.id.btn_most_video, R.id.btn_recent_video};
        String[] titles = {"Latest", "Most viewed", "Recently viewed"};
        Class<?>[] screens = {LatestVideosFragment.class, MostVideosFragment.class, RecentVideosFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each list screen is found by a tag equal to its title. Home is only hidden, not
            // removed, so popping the back stack shows it again.
            Fragment screen = fm.findFragmentByTag(titles[i]);
            assertEquals(screens[i], screen.getClass());
            assertTrue(home.isHidden());
            assertEquals(titles[i], activity.getSupportActionBar().getTitle());
            fm.popBackStackImmediate();
        }
        activity.findViewById(R.id.btn_most_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView most = fm.findFragmentByTag("Most viewed").requireView().findViewById(R.id.rv_video);
        waitFor(() -> most.getAdapter() != null);
        // The full most-viewed list holds all 26 videos, from most to least viewed.
        assertEquals(26, most.getAdapter().getItemCount());
        assertEquals("Kirchhoff's Current Law", titleAt(most, 0));
        assertEquals("Maximum Power Transfer", titleAt(most, 25));
        fm.popBackStackImmediate();

        activity.findViewById(R.id.btn_cat_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentById(R.id.Container) instanceof CategoryListFragment);
        assertEquals("Categories", activity.getSupportActionBar().getTitle());
    }
}

/*
 * Checks the video details screen and the screens it starts, each built by hand with Robolectric
 * from the intent the previous screen sent. The checks cover the content and related videos, the
 * recently viewed order, the favourite and share menu items, a missing video, each player path,
 * search, the formula screen and count formatting.
 */
package com.drasavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ecevideos.util.AppData;
import com.ecevideos.util.NetworkHelper;
import com.ecevideos.youtube.YoutubePlay;

import app.models.Video;
import app.videos.db.FavouriteDb;
import app.videos.db.VideoRepository;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VideoDetailsTest extends StubApiHost {

    static ActivityVideoDetails openDetails(String id, Intent intent) throws InterruptedException {
        // The details screen is pointed at a video through AppData.videoId, so the intent may be
        // null.
        AppData.videoId = id;
        ActivityVideoDetails details = Robolectric.buildActivity(ActivityVideoDetails.class, intent).setup().get();
        // The title text fills only after the video's answer is shown.
        waitFor(() -> ((TextView) details.findViewById(R.id.text)).length() > 0);
        return details;
    }

    static Intent started(android.app.Activity activity, Class<?> screen) {
        // getNextStartedActivity also removes the intent, so each started screen can be checked
        // once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void tappedVideoOpensItsDetailsAndIsRecordedOnceNewestFirst() throws Exception {
        MainVideoActivity home = MainVideoActivityTest.launchHome();
        ((android.view.ViewGroup) home.findViewById(R.id.viewPager)).findViewWithTag("ENCHANTED_VIEWPAGER_POSITION1")
                .findViewById(R.id.rootLayout).performClick();
        assertEquals("9", AppData.videoId);
        ActivityVideoDetails details = openDetails("9", started(home, ActivityVideoDetails.class));
        assertEquals("Three-Phase Power Systems", ((TextView) details.findViewById(R.id.text)).getText().toString());
        assertEquals("2.9K (views)", ((TextView) details.findViewById(R.id.text_view)).getText().toString());
        assertEquals("Power", ((TextView) details.findViewById(R.id.text_cat_name)).getText().toString());
        String html = shadowOf((WebView) details.findViewById(R.id.web_desc)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>How three-phase supplies deliver steady power.</p>"));

        RecyclerView related = details.findViewById(R.id.rv_most_video);
        // Power holds two videos, so video 9 has one related video in its category.
        assertEquals(1, related.getAdapter().getItemCount());
        assertEquals("Transformer Efficiency", titleAt(related, 0));
        card(related, 0).performClick();
        assertEquals("19", AppData.videoId);
        openDetails("19", started(details, ActivityVideoDetails.class));
        // Opening 9 again moves it to the front. The list below holds each id once, newest first.
        openDetails("9", null);

        List<String> recent = new VideoRepository(RuntimeEnvironment.getApplication()).getRecentVideos().stream()
                .map(Video::getId).collect(Collectors.toList());
        assertEquals(List.of("19", "9"), recent);
    }

    @Test
    public void favouriteTogglesAndStaysAndShareSendsText() throws Exception {
        ActivityVideoDetails details = openDetails("4", null);
        Menu menu = ((Toolbar) details.findViewById(R.id.toolbar)).getMenu();
        assertEquals(R.drawable.ic_fav, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
        menu.performIdentifierAction(R.id.menu_fav, 0);
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_fav_hov, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());

        // A new screen for the same video must read the favourite from storage, so it shows the
        // filled icon.
        ActivityVideoDetails again = openDetails("4", null);
        Menu menuAgain = ((Toolbar) again.findViewById(R.id.toolbar)).getMenu();
        assertEquals(R.drawable.ic_fav_hov, shadowOf(menuAgain.getItem(0).getIcon()).getCreatedFromResId());
        menuAgain.performIdentifierAction(R.id.menu_fav, 0);
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_fav, shadowOf(menuAgain.getItem(0).getIcon()).getCreatedFromResId());

        menuAgain.performIdentifierAction(R.id.menu_share, 0);
        Intent share = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text begins with the title, a newline, the id 4 and another newline.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Low-Pass Filter Design\n4\n"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.drasavo"));
    }

    @Test
    public void aVideoTheServerLacksShowsNoDataAndItsMenuDoesNothing() throws Exception {
        AppData.videoId = "99";
        // The server has no video 99 and answers with an empty list.
        ActivityVideoDetails details = Robolectric.buildActivity(ActivityVideoDetails.class).setup().get();
        waitFor(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        Menu menu = ((Toolbar) details.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.menu_share, 0);
        menu.performIdentifierAction(R.id.menu_fav, 0);
        // Neither menu item may act without loaded data: no share intent is sent and nothing is
        // stored.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertFalse(new FavouriteDb(details).exists("99"));
    }

    @Test
    public void playOpensThePlayerOfTheVideosTypeAndBackFromANotificationGoesHome() throws Exception {
        ActivityVideoDetails server = openDetails("1", null);
        server.findViewById(R.id.image_play).performClick();
        Intent play = started(server, ActivityServerVideo.class);
        assertEquals("Ohm's Law Basics", play.getStringExtra("title"));
        ActivityServerVideo player = Robolectric.buildActivity(ActivityServerVideo.class, play).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        waitFor(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals("http://videos.example/media/1.mp4", shadowOf(video).getVideoURIString());
        assertEquals("Ohm's Law Basics", player.getSupportActionBar().getTitle());

        // Video 3 also plays in ActivityServerVideo, but it is told which video to play by the
        // "id" extra.
        ActivityVideoDetails local = openDetails("3", null);
        local.findViewById(R.id.image_play).performClick();
        assertEquals("3", started(local, ActivityServerVideo.class).getStringExtra("id"));

        ActivityVideoDetails youtube = openDetails("2",
                new Intent(RuntimeEnvironment.getApplication(), ActivityVideoDetails.class).putExtra("isNotification", true));
        youtube.findViewById(R.id.image_play).performClick();
        Intent embed = started(youtube, YoutubePlay.class);
        YoutubePlay tube = Robolectric.buildActivity(YoutubePlay.class, embed).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) tube.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/kQ7vX2mP9aL", shadowOf(web).getLastLoadedUrl());

        youtube.onBackPressed();
        started(youtube, MainVideoActivity.class);
        assertTrue(youtube.isFinishing());
    }

    @Test
    public void searchListsTheMatchingTitles() throws Exception {
        MainVideoActivity home = MainVideoActivityTest.launchHome();
        SearchView search = (SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.search).getActionView();
        // Submitting the query starts the search screen with it. The server matches titles
        // ignoring case, so "rc filter" finds "Building an RC filter".
        search.setQuery("rc filter", true);
        Intent intent = started(home, ActivitySearchVideo.class);
        ActivitySearchVideo results = Robolectric.buildActivity(ActivitySearchVideo.class, intent).setup().get();
        RecyclerView list = results.findViewById(R.id.rv_video);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Building an RC filter", titleAt(list, 0));
        assertEquals("rc filter", results.getSupportActionBar().getTitle());
    }

    @Test
    public void formulaActivityOpensItsScreen() {
        FormulaActivity formula = Robolectric.buildActivity(FormulaActivity.class).setup().get();
        // The content view holds one child, the screen's own layout.
        assertEquals(1, ((android.view.ViewGroup) formula.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void formatCountShortensLargeCounts() {
        // Counts below a thousand stay as they are. 1500 becomes 1.5K and 2300000 becomes 2.3M.
        assertEquals("999", NetworkHelper.formatCount(999));
        assertEquals("1.5K", NetworkHelper.formatCount(1500));
        assertEquals("2.3M", NetworkHelper.formatCount(2300000));
    }
}

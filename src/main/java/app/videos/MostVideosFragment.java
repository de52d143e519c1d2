/*
 * Overrides only the address and ignores any arguments, so the list always shows the most viewed
 * videos.
 */
package app.videos;

/**
 * The most viewed videos.
 */
public class MostVideosFragment extends LatestVideosFragment {

    @Override
    String listUrl() {
        return "http://api.example/old/AppsBox/ECEVideos/api.php?most_viewed";
    }
}

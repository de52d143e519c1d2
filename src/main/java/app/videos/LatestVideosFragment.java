/*
 * Supplies the address of the list that VideoListFragment2 loads. An address passed in the
 * arguments wins; otherwise a fixed latest-videos address is used.
 */
package app.videos;

import android.os.Bundle;

/**
 * The latest videos in one column: VideoListFragment2's list over another address. The most-viewed
 * screen and the search results are this screen over their own addresses.
 */
public class LatestVideosFragment extends VideoListFragment2 {

    /**
     * The search screen passes its address under "URL".
     */
    public static LatestVideosFragment newInstance(String url) {
        LatestVideosFragment fragment = new LatestVideosFragment();
        Bundle args = new Bundle();
        args.putString("URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    String listUrl() {
        // A fragment created without newInstance has no arguments and falls back to the default.
        // One created with a null url returns null.
        if (getArguments() != null) {
            return getArguments().getString("URL");
        }
        return "http://api.example/old/AppsBox/ECEVideos/api.php?latest";
    }
}

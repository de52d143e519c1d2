/*
 * Shows home-row videos exactly as VideoGridAdapter does and only passes the context and list
 * through.
 */
package app.adapters;

import android.content.Context;

import app.models.Video;

import java.util.ArrayList;

/**
 * The video cards of a home row.
 */
public class RecentVideoAdapter extends VideoGridAdapter {

    public RecentVideoAdapter(Context context, ArrayList<Video> videos) {
        super(context, videos);
    }
}

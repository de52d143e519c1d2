/*
 * Reads the recent table back into home-screen video objects. Ordering by rowid descending puts
 * the row inserted last first. Each column maps to a setter by name, and getColumnIndexOrThrow
 * throws if a column is missing. Every call builds a new list, and the try-with-resources closes
 * the cursor even when a read throws.
 */
package app.videos.db;

import android.content.Context;
import android.database.Cursor;

import app.models.Video;

import java.util.ArrayList;

/**
 * The recently opened videos: written by the details screen, read by the home screen.
 */
public class VideoRepository extends FavouriteDb {

    public VideoRepository(Context context) {
        super(context, "recentfavourite");
    }

    /**
     * The stored videos, newest first.
     */
    public ArrayList<Video> getRecentVideos() {
        ArrayList<Video> videos = new ArrayList<>();
        // Passing null for the columns, selection and grouping returns every column of every row.
        try (Cursor cursor = getReadableDatabase().query("recentfavourite", null, null, null, null,
                null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                Video video = new Video();
                video.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                video.setVideoTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                video.setVideoThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("image")));
                video.setTotalViews(cursor.getString(cursor.getColumnIndexOrThrow("rate")));
                video.setVideoType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                video.setVideoId(cursor.getString(cursor.getColumnIndexOrThrow("playid")));
                video.setVideoDuration(cursor.getString(cursor.getColumnIndexOrThrow("time")));
                video.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow("cname")));
                videos.add(video);
            }
        }
        return videos;
    }
}

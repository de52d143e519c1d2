/*
 * Shows one video's details, looked up by the shared AppData.videoId, and lets the user play,
 * share or favourite it. onCreate sets up the views and, only when online, starts
 * VideoDetailsTask. That task fetches the JSON in the background, fills videos and relatedVideos
 * back on the UI thread and then calls bindVideo. bindVideo takes the first parsed video as
 * currentVideo, fills the screen, records the video in the recent table once and feeds the related
 * list. Share and add-to-favourites need currentVideo, so before the fetch completes share does
 * nothing and the favourite action can only remove an existing entry.
 */
package com.drasavo;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.videos.adapter.RelatedVideosAdapter;
import app.videos.db.FavouriteDb;
import app.videos.db.VideoRepository;
import app.videos.item.Video;
import com.squareup.picasso.Picasso;

import com.ecevideos.util.AppData;
import com.ecevideos.util.NetworkHelper;
import com.ecevideos.util.SpaceItemDecoration;
import com.ecevideos.youtube.YoutubePlay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVideoDetails extends AppCompatActivity {
    LinearLayout mainLayout;
    ProgressBar progressBar;
    /**
     * videos holds every entry parsed from the response, though only the first is shown;
     * relatedVideos gathers the related entries of all of them, in response order.
     */
    ArrayList<Video> videos, relatedVideos;
    RecyclerView relatedList;
    RelatedVideosAdapter relatedAdapter;
    WebView description;
    TextView titleView, viewsView, categoryView, timeView;
    ImageView playButton, thumbnail;
    VideoRepository recentDb;
    FavouriteDb favouriteDb;
    Menu menu;
    /**
     * This instance is used only to set up the window; the network and formatting helpers are
     * called statically on the class.
     */
    NetworkHelper windowHelper;
    Toolbar toolbar;
    /**
     * Set by bindVideo and null until a response with at least one video has been bound; the share
     * and favourite handlers check it.
     */
    Video currentVideo;
    /**
     * Read once in onCreate from the isNotification extra; it decides what back navigation does.
     */
    boolean fromNotification;

    /**
     * From a notification, this starts MainVideoActivity with CLEAR_TOP, which reuses an instance
     * already in the task and closes the activities above it, and then finishes this screen;
     * otherwise it does the default pop.
     */
    @Override
    public void onBackPressed() {
        if (fromNotification) {
            Intent intent = new Intent(this, MainVideoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        windowHelper = new NetworkHelper(this);
        windowHelper.setupWindow(getWindow());
        videos = new ArrayList<>();
        relatedVideos = new ArrayList<>();
        favouriteDb = new FavouriteDb(this);
        recentDb = new VideoRepository(this);
        description = (WebView) findViewById(R.id.web_desc);
        titleView = (TextView) findViewById(R.id.text);
        viewsView = (TextView) findViewById(R.id.text_view);
        playButton = (ImageView) findViewById(R.id.image_play);
        thumbnail = (ImageView) findViewById(R.id.image);
        mainLayout = (LinearLayout) findViewById(R.id.lay_main);
        timeView = (TextView) findViewById(R.id.text_time);
        categoryView = (TextView) findViewById(R.id.text_cat_name);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        LinearLayout banner = (LinearLayout) findViewById(R.id.ad_view);
        relatedList = (RecyclerView) findViewById(R.id.rv_most_video);
        relatedList.setHasFixedSize(false);
        relatedList.setNestedScrollingEnabled(false);
        // Related videos scroll as one horizontal row, spaced by SpaceItemDecoration using the
        // item_offset dimension.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        relatedList.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration(this, R.dimen.item_offset);
        relatedList.addItemDecoration(itemDecoration);
        fromNotification = getIntent().getBooleanExtra("isNotification", false);
		// The isRTL resource is compared as text, so only the exact value "true" selects the
		// right-side duration badge; any other value selects the left-side one.
		if(getResources().getString(R.string.isRTL).equals("true")) {
			timeView.setBackgroundResource(R.drawable.time_button_right_detail);
		} else {
			timeView.setBackgroundResource(R.drawable.time_button_left_detail);
		}
        // When offline nothing is fetched: bindVideo never runs, currentVideo stays null and no
        // message is shown.
        if (NetworkHelper.isOnline(this)) {
            // The request is keyed by AppData.videoId, the same id used by the favourite and
            // recent tables, so it must be set before this activity starts.
            new VideoDetailsTask().execute("http://www.videoapp.example/old/apps/ECEVideos/api.php?video_id=" + AppData.videoId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuvideo, menu);
        // Kept so updateFavouriteIcon and the favourite action can change item 0 of menuvideo,
        // which they treat as the favourite icon.
        this.menu = menu;
        updateFavouriteIcon();
        return true;
    }

    /**
     * Shows the filled icon when AppData.videoId is already in the favourite table and the outline
     * otherwise; it needs only the id, so it is correct even before the details arrive.
     */
    private void updateFavouriteIcon() {
        if (favouriteDb.exists(AppData.videoId)) {
            menu.getItem(0).setIcon(R.drawable.ic_fav_hov);
        } else {
            menu.getItem(0).setIcon(R.drawable.ic_fav);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow takes the same path as the back button, including the
            // notification case.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_share:
                // Nothing to share until bindVideo has set currentVideo.
                if (currentVideo == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The shared text is the title, a newline, the id, a newline, then the share_msg
                // string followed directly by the package name.
                intent.putExtra(Intent.EXTRA_TEXT, currentVideo.getTitle() + "\n" + currentVideo.getId() + "\n" + getResources().getString(R.string.share_msg) + getPackageName());
                intent.setType("text/plain");
                startActivity(intent);
                break;
            case R.id.menu_fav:
                ContentValues values = new ContentValues();
                String favMsg;
                // Removing needs only the id, so it works while currentVideo is null; adding needs
                // the fetched fields, so before they arrive the tap does nothing and shows no
                // toast.
                if (favouriteDb.exists(AppData.videoId)) {
                    favouriteDb.remove(AppData.videoId);
                    menu.getItem(0).setIcon(R.drawable.ic_fav);
                    favMsg = getString(R.string.favourite_remove);
                } else if (currentVideo == null) {
                    break;
                } else {
                    // Columns match the rows written to the recent table in bindVideo; the view
                    // count goes into the rate column.
                    values.put("id", AppData.videoId);
                    values.put("title", currentVideo.getTitle());
                    values.put("image", currentVideo.getThumbnail());
                    values.put("rate", currentVideo.getViews());
                    values.put("type", currentVideo.getType());
                    values.put("playid", currentVideo.getVideoId());
                    values.put("time", currentVideo.getDuration());
                    values.put("cname", currentVideo.getCategoryName());
                    favouriteDb.insert("favourite", values, null);
                    menu.getItem(0).setIcon(R.drawable.ic_fav_hov);
                    favMsg = getString(R.string.favourite_add);
                }
                Toast.makeText(this, favMsg, Toast.LENGTH_SHORT).show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * onPreExecute hides the content behind the progress bar, doInBackground fetches off the UI
     * thread, and onPostExecute parses and binds on the UI thread.
     */
    private class VideoDetailsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Only the first URL argument is used; execute is always given exactly one.
            return NetworkHelper.fetchData(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Content is revealed before parsing, so the layout shows even when the body is empty
            // or fails to parse.
            progressBar.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            // A null or empty body means no data: a toast, and bindVideo is not called, so
            // currentVideo stays null.
            if (s != null && s.length() != 0) {
                try {
                    JSONObject object = new JSONObject(s);
                    // Every element of HD_VIDEO is parsed, but bindVideo shows only the first.
                    JSONArray array = object.getJSONArray("HD_VIDEO");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        Video video = new Video();
                        video.setId(jsonObject.getString("id"));
                        video.setCatId(jsonObject.getString("cat_id"));
                        video.setCategoryName(jsonObject.getString("category_name"));
                        video.setVideoUrl(jsonObject.getString("video_url"));
                        video.setVideoId(jsonObject.getString("video_id"));
                        video.setTitle(jsonObject.getString("video_title"));
                        video.setDuration(jsonObject.getString("video_duration"));
                        video.setDescription(jsonObject.getString("video_description"));
                        video.setThumbnail(jsonObject.getString("video_thumbnail_b"));
                        video.setType(jsonObject.getString("video_type"));
                        video.setViews(jsonObject.getString("total_views"));
                        videos.add(video);
                        // Each entry's related array is appended to the single relatedVideos list;
                        // related items take their id from rel_vid and get no cat_id or
                        // description.
                        JSONArray jsonArray = jsonObject.getJSONArray("related");
                        if (jsonArray.length() != 0) {
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject jsonObjectVideo = jsonArray.getJSONObject(k);
                                Video videoRelated = new Video();
                                videoRelated.setId(jsonObjectVideo.getString("rel_vid"));
                                videoRelated.setCategoryName(jsonObjectVideo.getString("category_name"));
                                videoRelated.setVideoUrl(jsonObjectVideo.getString("video_url"));
                                videoRelated.setVideoId(jsonObjectVideo.getString("video_id"));
                                videoRelated.setTitle(jsonObjectVideo.getString("video_title"));
                                videoRelated.setDuration(jsonObjectVideo.getString("video_duration"));
                                videoRelated.setThumbnail(jsonObjectVideo.getString("video_thumbnail_b"));
                                videoRelated.setType(jsonObjectVideo.getString("video_type"));
                                videoRelated.setViews(jsonObjectVideo.getString("total_views"));
                                relatedVideos.add(videoRelated);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bindVideo();
            } else {
                showToast(getString(R.string.no_data));

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds videos.get(0) to the screen, wires the play button, records the video in recent
     * history and attaches the related adapter; with an empty list it shows no_data and leaves
     * currentVideo null.
     */
    private void bindVideo() {
        if (videos.isEmpty()) {
            showToast(getString(R.string.no_data));
            return;
        }
        currentVideo = videos.get(0);
        titleView.setText(currentVideo.getTitle());
        // total_views must parse as an int; formatCount turns it into display text, followed by
        // the views label in parentheses.
        viewsView.setText(NetworkHelper.formatCount(Integer.parseInt(currentVideo.getViews())) + " (" + getResources().getString(R.string.views_text) + ")");
        // A transparent, non-focusable WebView lets the HTML description blend into the layout
        // without taking focus from the rest of the screen.
        description.setBackgroundColor(Color.TRANSPARENT);
        description.setFocusableInTouchMode(false);
        description.setFocusable(false);
        description.getSettings().setDefaultFontSize(14);
        description.getSettings().setDefaultTextEncodingName("UTF-8");
        String mimeType = "text/html;charset=UTF-8";
        String encoding = "utf-8";
        // The description is wrapped in a page that loads a font bundled in the app's assets and
        // sets text colour and line height.
        String text = "<html><head>"
                + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/myfonts/Poppins-Regular_0.ttf\")}body{font-family: MyFont;color: #666666;line-height:1.4}"
                + "</style></head>"
                + "<body>"
                + currentVideo.getDescription()
                + "</body></html>";
        description.loadDataWithBaseURL(null, text, mimeType, encoding, null);
        categoryView.setText(currentVideo.getCategoryName());
        timeView.setText(currentVideo.getDuration());
        // server_url and local use the stored thumbnail URL, while youtube builds a YouTube
        // thumbnail URL from the video id; any other type leaves the image unchanged.
        switch (currentVideo.getType()) {
            case "server_url":
            case "local":
                Picasso.get().load(currentVideo.getThumbnail()).into(thumbnail);
                break;
            case "youtube":
                Picasso.get().load("http://img.youtube.com/vi/" + currentVideo.getVideoId() + "/hqdefault.jpg").into(thumbnail);
                break;
        }

        // server_url and local both open ActivityServerVideo with the row id and title, youtube
        // opens YoutubePlay with the YouTube id, and any other type does nothing.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (currentVideo.getType()) {
                    case "server_url":
                        intent = new Intent(ActivityVideoDetails.this, ActivityServerVideo.class);
                        intent.putExtra("id", currentVideo.getId());
                        intent.putExtra("title", currentVideo.getTitle());
                        startActivity(intent);
                        break;
                    case "youtube":
                        intent = new Intent(ActivityVideoDetails.this, YoutubePlay.class);
                        intent.putExtra("id", currentVideo.getVideoId());
                        startActivity(intent);
                        break;
                    case "local":
                        intent = new Intent(ActivityVideoDetails.this, ActivityServerVideo.class);
                        intent.putExtra("id", currentVideo.getId());
                        intent.putExtra("title", currentVideo.getTitle());
                        startActivity(intent);
                        break;
                }
            }
        });
        ContentValues values = new ContentValues();
        // Recent history is written once per id; an existing row is left untouched, so a later
        // title or view-count change is not recorded there.
        if (!recentDb.exists(AppData.videoId)) {
            values.put("id", AppData.videoId);
            values.put("title", currentVideo.getTitle());
            values.put("image", currentVideo.getThumbnail());
            values.put("rate", currentVideo.getViews());
            values.put("type", currentVideo.getType());
            values.put("playid", currentVideo.getVideoId());
            values.put("time", currentVideo.getDuration());
            values.put("cname", currentVideo.getCategoryName());
            recentDb.insert("recentfavourite", values, null);
        }
        // Adapter is built on the shared relatedVideos list, which may be empty.
        relatedAdapter = new RelatedVideosAdapter(this, relatedVideos);
        relatedList.setAdapter(relatedAdapter);
    }

    /**
     * Long-duration toast, used for the no_data message.
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}

/*
 * Plays one video streamed from the server. onCreate sets the toolbar title from the intent and,
 * when a network is connected, starts a background fetch of the video's details by its id; without
 * a network nothing is fetched or shown. onPostExecute runs on the main thread, reads the first
 * entry of the HD_VIDEO array, and hands its video_url to the VideoView with playback controls.
 */
package com.drasavo;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ecevideos.util.NetworkHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a video of type server_url or local: its video_url, read from the details of the video in
 * the extra "id", in a VideoView. The extra "title" is the title.
 */
public class ActivityServerVideo extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        videoView = findViewById(R.id.video_view);
        if (NetworkHelper.isOnline(this)) {
            new VideoUrlTask().execute("http://www.videoapp.example/old/apps/ECEVideos/api.php?video_id="
                    + getIntent().getStringExtra("id"));
        }
    }

    private class VideoUrlTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // This runs off the main thread. fetchData returns null on any failure, and
            // onPostExecute reports that as no data.
            return NetworkHelper.fetchData(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null || s.length() == 0) {
                Toast.makeText(ActivityServerVideo.this, getString(R.string.no_data), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Expects a JSON object whose HD_VIDEO array has at least one entry. A missing key
                // or an empty array throws JSONException, and then nothing plays.
                String url = new JSONObject(s).getJSONArray("HD_VIDEO").getJSONObject(0).getString("video_url");
                MediaController controller = new MediaController(ActivityServerVideo.this);
                controller.setAnchorView(videoView);
                videoView.setMediaController(controller);
                videoView.setVideoURI(Uri.parse(url));
                videoView.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

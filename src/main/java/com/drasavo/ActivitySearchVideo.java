/*
 * Opens a video list for a search. The query from the intent becomes the toolbar title and,
 * URL-encoded, the search parameter of the list address passed to LatestVideosFragment.
 */
package com.drasavo;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.videos.LatestVideosFragment;

/**
 * The videos whose titles match the query in the extra "search", which is also the title.
 */
public class ActivitySearchVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_main);
        String query = getIntent().getStringExtra("search");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(query);
        setSupportActionBar(toolbar);
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores it, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.Container, LatestVideosFragment.newInstance(
                    "http://www.videoapp.example/old/apps/ECEVideos/api.php?search="
                            + Uri.encode(query))).commit();
        }
    }
}

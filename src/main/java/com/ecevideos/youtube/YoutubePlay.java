/*
 * Plays one video in a WebView built in code, with no layout file. onCreate turns on JavaScript,
 * makes the WebView the whole screen and loads the embed page for the video's id.
 */
package com.ecevideos.youtube;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stands in for YouTube's player library, which no registry here serves: it plays the video in the
 * extra "id" on YouTube's embed page in a WebView.
 */
public class YoutubePlay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // If the "id" extra is missing, getStringExtra gives null, and string concatenation turns
        // that into the text "null" at the end of the address.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("id"));
    }
}

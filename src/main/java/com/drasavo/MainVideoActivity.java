/*
 * Main screen: puts HomeFragment in the container, offers a search box that opens
 * ActivitySearchVideo, and, when online, fetches app configuration in the background. ConfigTask
 * parses every HD_VIDEO entry into appInfos, then applyAppConfig copies the first entry's ad
 * settings into static AppData fields that other screens can read. Until that response is applied,
 * or when offline, empty or unparseable, AppData keeps whatever values it already had.
 */
package com.drasavo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.videos.HomeFragment;

import app.videos.item.AppConfig;

import com.ecevideos.util.AppData;
import com.ecevideos.util.NetworkHelper;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainVideoActivity extends AppCompatActivity {
    Toolbar toolbar;
    NetworkHelper windowHelper;
    /**
     * Filled only by ConfigTask; only its first element is ever applied.
     */
    ArrayList<AppConfig> appInfos;

    /**
     * Returns with AppData unchanged when nothing was parsed.
     */
    private void applyAppConfig() {
        if (appInfos.isEmpty()) {
            return;
        }
        AppConfig appInfo = appInfos.get(0);
        AppData.bannerAdId = appInfo.getBannerAdId();
        AppData.bannerAd = appInfo.getBannerAd();
        AppData.interstitialAdId = appInfo.getInterstitialAdId();
        AppData.interstitialAdClick = appInfo.getInterstitialAdClick();
        AppData.interstitialAd = appInfo.getInterstitialAd();
        AppData.publisherId = appInfo.getPublisherId();
    }

    public void showCategoryTitle(int navItem) {
        toolbar.setTitle(getString(R.string.menu_category));
    }

    /**
     * Does nothing when there is no support action bar, such as before setSupportActionBar has run
     * in onCreate.
     */
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status and navigation bar colours can only be set from Lollipop on, so older devices
        // keep the theme's bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transparent status and navigation bars
            Window window = getWindow();
            Drawable background = getResources().getDrawable(R.drawable.side_nav_bar);
            // This flag lets the window draw the system bar backgrounds, which the two colour
            // calls need; the side_nav_bar drawable then shows behind the transparent bars as the
            // window background.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
        setContentView(R.layout.activity_video_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails at once with a NullPointerException if no action bar was set.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        windowHelper = new NetworkHelper(this);
        windowHelper.setupWindow(getWindow());
        appInfos = new ArrayList<>();
        FragmentManager fm = getSupportFragmentManager();
        LinearLayout adView = findViewById(R.id.adview);
        HomeFragment main = new HomeFragment();
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add, so the container holds only this new HomeFragment.
        ft.replace(R.id.Container, main);
        ft.commit();
        // Offline, no configuration is fetched and no message is shown.
        if (NetworkHelper.isOnline(this)) {
            new ConfigTask().execute("http://www.videoapp.example/old/apps/ECEVideos/api.php");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem searchItem = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        // Losing focus collapses the search field and clears its text without submitting, so it
        // reopens empty.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    searchItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is passed to ActivitySearchVideo as the search extra; clearing focus
                // afterwards also triggers the collapse set up above.
                Intent intent = new Intent(MainVideoActivity.this, ActivitySearchVideo.class);
                intent.putExtra("search", query);
                startActivity(intent);
                searchView.clearFocus();
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does nothing; a search starts only on submit.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fetches the configuration body off the UI thread and parses it on the UI thread.
     */
    private class ConfigTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return NetworkHelper.fetchData(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && s.length() != 0) {
                try {
                    JSONObject objectInfo = new JSONObject(s);
                    JSONArray arrayInfo = objectInfo.getJSONArray("HD_VIDEO");
                    for (int a = 0; a < arrayInfo.length(); a++) {
                        JSONObject objectdata = arrayInfo.getJSONObject(a);
                        AppConfig appInfo = new AppConfig();
                        appInfo.setAppDevelopedBy(objectdata.getString("app_developed_by"));
                        appInfo.setBannerAdId(objectdata.getString("banner_ad_id"));
                        // Keys are read exactly as the response spells them, such as
                        // interstital_ad_id.
                        appInfo.setInterstitialAdId(objectdata.getString("interstital_ad_id"));
                        appInfo.setBannerAd(objectdata.getString("banner_ad"));
                        appInfo.setInterstitialAd(objectdata.getString("interstital_ad"));
                        appInfo.setPublisherId(objectdata.getString("publisher_id"));
                        appInfo.setInterstitialAdClick(objectdata.getString("interstital_ad_click"));
                        appInfos.add(appInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                applyAppConfig();
            } else {
                // A null or empty body gives only a toast; AppData is left unchanged.
                showToast(getString(R.string.no_data));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}

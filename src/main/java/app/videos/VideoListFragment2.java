/*
 * Shows one category's videos in a single-column grid. newInstance stores the category id under
 * the ID argument. When online, onCreateView starts VideoLoadTask with the address built by
 * listUrl. The task parses the response's HD_VIDEO array into videos and binds a VideoGridAdapter,
 * keeping the list hidden behind the progress bar while the request runs.
 */
package app.videos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavo.R;
import com.ecevideos.util.NetworkHelper;
import com.ecevideos.util.SpaceItemDecoration;

import app.adapters.VideoGridAdapter;
import app.models.Video;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment2 extends Fragment {

    public RecyclerView videoList;
    VideoGridAdapter videoAdapter;
    private ProgressBar progressBar;
    String categoryId;
    ArrayList<Video> videos;
    /**
     * Inserted as the page query value by listUrl.
     */
    int page = 1;

    /**
     * Creates a new adapter over videos on each call; when getContext() is null it does nothing,
     * because the adapter needs a context.
     */
    private void setupVideoAdapter() {
        if (getContext() != null) {
            videoAdapter = new VideoGridAdapter(getContext(), videos);
            videoList.setAdapter(videoAdapter);
        }
    }

    /**
     * Callers should use this rather than the constructor, because listUrl reads the ID argument
     * and getArguments() returns null when no arguments were set.
     */
    public static VideoListFragment2 newInstance(String id) {
        VideoListFragment2 fragment = new VideoListFragment2();
        Bundle args = new Bundle();
        args.putString("ID", id);
        fragment.setArguments(args);
        return fragment;
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_latest_video, container, false);
        videos = new ArrayList<Video>();
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        videoList = (RecyclerView) view.findViewById(R.id.rv_video);
        videoList.setHasFixedSize(true);
        // A span count of 1 makes the grid a single vertical column.
        videoList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(requireActivity(), R.dimen.item_offset);
        videoList.addItemDecoration(itemDecoration);

        if (NetworkHelper.isOnline(requireActivity())) {
            final String url = listUrl();
            // The request starts only here and only when online; the lifecycle does not retry it
            // later.
            new VideoLoadTask().execute(url);
            Log.e("yes", "yes");
        }
        return view;
    }

    /**
     * The address of the list: page 1 of the category in the "ID" argument.
     */
    String listUrl() {
        // Also stores the id in categoryId as a side effect. An id of 7, for example, ends the
        // address with cat_id=7&page=1.
        categoryId = getArguments().getString("ID");
        return "http://api.example/old/AppsBox/ECEVideos/api.php?cat_id=" + categoryId +
                "&page=" + page;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("yes", "yes");
        } else {
            Log.e("yes", "no");
        }
    }

    private class VideoLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(final String... params) {
            return NetworkHelper.fetchData(params[0]);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // getString and the views need an attached fragment, so a result arriving after
            // detachment is dropped.
            if (!isAdded()) {
                return;
            }

            progressBar.setVisibility(View.GONE);
            videoList.setVisibility(View.VISIBLE);

            // A null or empty body only shows a toast; no adapter is set, so the list stays empty.
            if (result == null || result.length() == 0) {
                showToast(getString(R.string.no_data));
            } else {

                JSONObject mainJson = null;

                try {

                    mainJson = new JSONObject(result);
                    // Unlike the home response, HD_VIDEO is an array of video objects here. A
                    // missing key throws, and the catch keeps the items parsed so far.
                    // setupVideoAdapter still runs afterwards.
                    JSONArray data = mainJson.getJSONArray("HD_VIDEO");

                    for (int i = 0; i < data.length(); i++) {

                        JSONObject catObj = data.getJSONObject(i);

                        Video item = new Video();
                        item.setId(catObj.getString("id"));
                        item.setCatId(catObj.getString("cat_id"));
                        item.setCategoryName(catObj.getString("category_name"));
                        item.setVideoUrl(catObj.getString("video_url"));
                        item.setVideoId(catObj.getString("video_id"));
                        item.setVideoTitle(catObj.getString("video_title"));
                        item.setVideoDuration(catObj.getString("video_duration"));
                        item.setVideoDescription(catObj.getString("video_description"));
                        item.setVideoThumbnail(catObj.getString("video_thumbnail_b"));
                        item.setVideoType(catObj.getString("video_type"));
                        item.setTotalViews(catObj.getString("total_views"));

                        videos.add(item);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                setupVideoAdapter();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the progress bar and hides the list before the request starts; onPostExecute
            // reverses this, but only while the fragment is attached.
            progressBar.setVisibility(View.VISIBLE);
            videoList.setVisibility(View.GONE);
        }
    }


}

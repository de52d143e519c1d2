package app.videos;

import android.os.AsyncTask;
import android.os.Bundle;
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

/**
 * The latest videos in one column. The most-viewed screen and the search results are this screen
 * over another address.
 */
public class LatestVideosFragment extends Fragment {
    RecyclerView videoList;
    ProgressBar progressBar;
    ArrayList<Video> videos;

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

    String listUrl() {
        if (getArguments() != null) {
            return getArguments().getString("URL");
        }
        return "http://api.example/old/AppsBox/ECEVideos/api.php?latest";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest_video, container, false);
        videos = new ArrayList<>();
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        videoList = (RecyclerView) view.findViewById(R.id.rv_video);
        videoList.setHasFixedSize(true);
        videoList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        videoList.addItemDecoration(new SpaceItemDecoration(requireActivity(), R.dimen.item_offset));
        if (NetworkHelper.isOnline(requireActivity())) {
            new VideoLoadTask().execute(listUrl());
        }
        return view;
    }

    private class VideoLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return NetworkHelper.fetchData(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            videoList.setVisibility(View.VISIBLE);
            if (result == null || result.length() == 0) {
                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONArray data = new JSONObject(result).getJSONArray("HD_VIDEO");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    Video item = new Video();
                    item.setId(object.getString("id"));
                    item.setCatId(object.getString("cat_id"));
                    item.setCategoryName(object.getString("category_name"));
                    item.setVideoUrl(object.getString("video_url"));
                    item.setVideoId(object.getString("video_id"));
                    item.setVideoTitle(object.getString("video_title"));
                    item.setVideoDuration(object.getString("video_duration"));
                    item.setVideoDescription(object.getString("video_description"));
                    item.setVideoThumbnail(object.getString("video_thumbnail_b"));
                    item.setVideoType(object.getString("video_type"));
                    item.setTotalViews(object.getString("total_views"));
                    videos.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            videoList.setAdapter(new VideoGridAdapter(getContext(), videos));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            videoList.setVisibility(View.GONE);
        }
    }
}

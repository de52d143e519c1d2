/*
 * Lists one category's videos vertically and loads them ten per page as the user scrolls.
 * onCreateView reads the category id from the arguments and, when online, starts VideoLoadTask for
 * page 1. Each finished load appends the parsed videos to the shared videos list and recomputes
 * totalPages from the reply's item count. The first page builds the adapter, and later pages only
 * notify it. The load-more callback installed by setupAdapter appends a null placeholder, waits,
 * then requests the next page, while firstPage, pageNumber and hasMorePages carry the paging state
 * between these steps.
 */
package app.videos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavo.R;
import com.ecevideos.util.NetworkHelper;
import com.ecevideos.util.OnLoadMoreListener;
import com.ecevideos.util.SpaceItemDecoration;

import app.adapter.VideoAdapter;
import app.model.Video;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment {
    RecyclerView videoList;
    LinearLayoutManager layoutManager;
    ArrayList<Video> videos;
    VideoAdapter videoAdapter;
    /**
     * Recomputed after each successful load from pageNumber and totalPages; load-more only
     * requests another page while it is true.
     */
    boolean hasMorePages = false;
    /**
     * Stays true until the first load-more request; it decides whether a load builds the adapter
     * and toggles the progress bar.
     */
    boolean firstPage = true;
    /**
     * The page most recently requested; it starts at 1 and steps back by one when a later request
     * gets no reply.
     */
    int pageNumber = 1;
    ProgressBar progressBar;
    int totalPages, totalItems;
    String categoryId;

    /**
     * The id travels under the key "ID", which onCreateView reads back. The two keys must match.
     */
    public static VideoListFragment newInstance(String categoryId) {
        VideoListFragment videoListFragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ID", categoryId);
        videoListFragment.setArguments(bundle);
        return videoListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest_video, container, false);
        // getArguments() returns the bundle set by newInstance; an instance built without it has
        // no arguments here.
        categoryId = getArguments().getString("ID");
        videos = new ArrayList<>();

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        videoList = (RecyclerView) view.findViewById(R.id.rv_video);
        videoList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false);
        videoList.setLayoutManager(layoutManager);
        SpaceItemDecoration spaceItemDecoration = new
                SpaceItemDecoration(requireActivity(), R.dimen.item_offset);
        videoList.addItemDecoration(spaceItemDecoration);

        if (NetworkHelper.isOnline(requireActivity())) {
            new VideoLoadTask().execute("http://videos.example/api.php?cat_id=" +
                    categoryId + "&page=" + pageNumber);
        }
        return view;
    }

    /**
     * Runs only for the first page. Later pages call notifyDataSetChanged() and setLoaded() in
     * onPostExecute instead of building a new adapter.
     */
    private void setupAdapter() {
        if (getContext() != null) {
            videoAdapter = new VideoAdapter(getContext(), videos, videoList);
            videoList.setAdapter(videoAdapter);
        } else {
            return;
        }
        videoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore() {
                if (hasMorePages) {
                    // The null entry is the placeholder. Posting the insert notification runs it
                    // after the current layout or scroll pass, where RecyclerView does not allow
                    // adapter changes.
                    videos.add(null);
                    videoList.post(new Runnable() {
                        public void run() {
                            videoAdapter.notifyItemInserted(videos.size() - 1);
                        }
                    });
                    // After 1200 ms the placeholder, still the last entry, is removed;
                    // notifyItemRemoved is passed videos.size() after the removal, which is the
                    // placeholder's old index. The next page is requested only when online;
                    // otherwise only the removal happens.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            videos.remove(videos.size() - 1);
                            videoAdapter.notifyItemRemoved(videos.size());

                            if (NetworkHelper.isOnline(requireActivity())) {
                                firstPage = false;
                                pageNumber++;
                                new VideoLoadTask().execute("http://videos.example/api.php" +
                                        "?cat_id=" + categoryId + "&page=" + pageNumber);
                            }
                        }
                    }, 1200L);

                } else {
                    Toast.makeText(requireActivity(), getString(R.string.no_more_video),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private class VideoLoadTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... param) {
            return NetworkHelper.fetchData(param[0]);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only the first load toggles the progress bar; later pages show the placeholder entry
            // instead.
            if (firstPage) {
                progressBar.setVisibility(View.GONE);
                videoList.setVisibility(View.VISIBLE);
            }
            if (result == null) {
                // A failed request does not count as a page; the next load-more asks again.
                if (!firstPage) {
                    pageNumber--;
                    videoAdapter.setLoaded();
                }
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("HD_VIDEO");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Video video = new Video();
                    // Every item carries the total count in "num", and the last item read sets
                    // totalItems; an empty array leaves the previous value, which starts at 0.
                    totalItems = jsonObject1.getInt("num");
                    video.setId(jsonObject1.getString("id"));
                    video.setCategoryId(jsonObject1.getString("cat_id"));
                    video.setCategoryName(jsonObject1.getString("category_name"));
                    video.setVideoUrl(jsonObject1.getString("video_url"));
                    video.setVideoId(jsonObject1.getString("video_id"));
                    video.setVideoTitle(jsonObject1.getString("video_title"));
                    video.setVideoDuration(jsonObject1.getString("video_duration"));
                    video.setVideoDescription(jsonObject1.getString("video_description"));
                    video.setThumbnail(jsonObject1.getString("video_thumbnail_b"));
                    video.setVideoType(jsonObject1.getString("video_type"));
                    video.setTotalViews(jsonObject1.getString("total_views"));
                    videos.add(video);
                }
            } catch (JSONException j) {
                j.printStackTrace();
            }
            // page count, ten videos per page
            int remainder = (totalItems % 10) == 0 ? 0 : 1;
            // Rounds up: 25 items give 2 + 1 = 3 pages and 20 give 2 + 0 = 2. With pageNumber 1
            // and 3 pages, hasMorePages is true.
            totalPages = (totalItems / 10) + remainder;
            hasMorePages = pageNumber < totalPages;

            // A parse error still reaches this step, so the adapter is built or refreshed with
            // whatever was parsed before the error.
            if (firstPage) {
                setupAdapter();
            } else {
                videoAdapter.notifyDataSetChanged();
                videoAdapter.setLoaded();
            }
        }

        /**
         * Runs on the main thread before each fetch; only the first page hides the list behind the
         * progress bar.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (firstPage) {
                progressBar.setVisibility(View.VISIBLE);
                videoList.setVisibility(View.GONE);
            }

        }
    }
}

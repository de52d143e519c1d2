/*
 * Builds the home screen. onCreateView sets up four horizontal rows and their header buttons,
 * then, when online, starts HomeLoadTask. Its onPostExecute parses one JSON response into
 * featured, most-viewed, latest and category lists and passes them to bindContentAdapters.
 * Featured videos drive an auto-advancing slider through the static AppData.sliderVideos field,
 * which SliderAdapter reads for both its page count and its pages. The recent row comes from the
 * local VideoRepository and is rebuilt on every onResume. Taps open other fragments in the
 * activity's R.id.Container, mostly by hiding this fragment and adding the next one to the back
 * stack.
 */
package app.videos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import com.drasavo.ActivityVideoDetails;
import com.drasavo.MainVideoActivity;
import com.drasavo.R;
import com.ecevideos.util.AppData;
import com.ecevideos.util.EnchantedViewPager;
import com.ecevideos.util.NetworkHelper;
import com.ecevideos.util.RecyclerItemClickListener;
import com.ecevideos.util.SpaceItemDecoration;

import app.adapters.CategoryAdapter2;
import app.adapters.LatestVideoAdapter;
import app.adapters.MostVideoAdapter;
import app.adapters.RecentVideoAdapter;
import app.videos.db.VideoRepository;
import app.models.Category;
import app.models.Video;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment{

    /**
     * The activity's support manager, so every transaction here acts on the activity-level
     * R.id.Container rather than on child fragments.
     */
    private FragmentManager fragmentManager;
    SliderAdapter sliderAdapter;
    /**
     * Counts auto-scroll ticks and is never reset; each tick reduces it modulo the slider size to
     * pick the page.
     */
    int sliderPosition = 0;
    Category selectedCategory;
    VideoRepository videoRepository;

    Button btnMostVideo, btnLatestVideo, btnRecentVideo, btnCategory;
    RecyclerView mostVideoList, latestVideoList, recentVideoList, categoryList;
    ProgressBar progressBar;
    ScrollView scrollView;

    CircleIndicator sliderIndicator;
    EnchantedViewPager sliderPager;
    MostVideoAdapter mostAdapter;
    LatestVideoAdapter latestAdapter;
    CategoryAdapter2 categoryAdapter;
    /**
     * Posts one tick to the pager's message queue 2500 ms ahead, and each tick reschedules itself.
     * With 3 featured videos, the ticks show pages 0, 1, 2, 0, 1 and so on. The loop stops when a
     * tick finds no adapter or an empty one. It also stops when the tick throws, because the
     * exception is logged and the recursive call is skipped.
     */
    private void startAutoScroll(final ViewPager pager) {

        final long DELAY_MS = 2500;

        pager.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A zero count stops the loop here; without this check the modulo on the next
                    // line would divide by zero.
                    if (sliderAdapter != null && pager.getAdapter().getCount() > 0) {
                        int position = sliderPosition % sliderAdapter.getCount();
                        sliderPosition++;
                        pager.setCurrentItem(position);
                        startAutoScroll(pager);
                    }
                } catch (Exception e) {
                    Log.e("TAG", "auto scroll pager error.", e);
                }
            }
        }, DELAY_MS);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // All five lists are created fresh for each inflated view, before any task can append to
        // them; HomeLoadTask and onResume work on these fields.
        featuredVideos = new ArrayList<Video>();
        mostVideos = new ArrayList<Video>();
        latestVideos = new ArrayList<Video>();
        categories = new ArrayList<Category>();
        recentVideos = new ArrayList<Video>();

        // Built here so that it exists before onResume, which runs after onCreateView and reads
        // recent videos from it.
        videoRepository = new VideoRepository(getContext());

        ((MainVideoActivity) requireActivity()).setActionBarTitle(getString(R.string.app_name));
        fragmentManager = requireActivity().getSupportFragmentManager();
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        sliderPager = (EnchantedViewPager) view.findViewById(R.id.viewPager);
        sliderIndicator = (CircleIndicator) view.findViewById(R.id.indicator_unselected_background);

        mostVideoList = (RecyclerView) view.findViewById(R.id.rv_most_video);
        latestVideoList = (RecyclerView) view.findViewById(R.id.rv_latest_video);
        recentVideoList = (RecyclerView) view.findViewById(R.id.rv_recent_video);
        categoryList = (RecyclerView) view.findViewById(R.id.rv_cat_video);

        btnMostVideo = (Button) view.findViewById(R.id.btn_most_video);
        btnLatestVideo = (Button) view.findViewById(R.id.btn_latest_video);
        btnRecentVideo = (Button) view.findViewById(R.id.btn_recent_video);
        btnCategory = (Button) view.findViewById(R.id.btn_cat_video);

        noRecentLayout = (RelativeLayout) view.findViewById(R.id.lay_no_recent);

        mostVideoList.setHasFixedSize(false);
        // These rows sit inside the outer ScrollView; turning nested scrolling off keeps them from
        // sending nested scroll events to it.
        mostVideoList.setNestedScrollingEnabled(false);
        mostVideoList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // A single decoration instance is shared by all four rows, so they all get the same
        // R.dimen.item_offset spacing.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(requireActivity(), R.dimen.item_offset);
        mostVideoList.addItemDecoration(itemDecoration);

        latestVideoList.setHasFixedSize(false);
        latestVideoList.setNestedScrollingEnabled(false);
        latestVideoList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        latestVideoList.addItemDecoration(itemDecoration);

        recentVideoList.setHasFixedSize(false);
        recentVideoList.setNestedScrollingEnabled(false);
        recentVideoList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        recentVideoList.addItemDecoration(itemDecoration);

        categoryList.setHasFixedSize(false);
        categoryList.setNestedScrollingEnabled(false);
        categoryList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        categoryList.addItemDecoration(itemDecoration);

        // Hiding and adding keeps this fragment and its loaded rows alive under the new one. The
        // back-stack entry, named like the tag, lets Back pop the new fragment and show this one
        // again. The most-viewed and recent buttons follow the same pattern.
        btnLatestVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatestVideosFragment fragment = new LatestVideosFragment();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.hide(HomeFragment.this);
                ft.add(R.id.Container, fragment, getString(R.string.menu_latest));
                ft.addToBackStack(getString(R.string.menu_latest));
                ft.commit();
                ((MainVideoActivity) requireActivity()).setActionBarTitle(getString(R.string.menu_latest));
            }
        });

        btnMostVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MostVideosFragment fragment = new MostVideosFragment();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.hide(HomeFragment.this);
                ft.add(R.id.Container, fragment, getString(R.string.most_video));
                ft.addToBackStack(getString(R.string.most_video));
                ft.commit();
                ((MainVideoActivity) requireActivity()).setActionBarTitle(getString(R.string.most_video));
            }
        });

        btnRecentVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentVideosFragment fragment = new RecentVideosFragment();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.hide(HomeFragment.this);
                ft.add(R.id.Container, fragment, getString(R.string.recently_video));
                ft.addToBackStack(getString(R.string.recently_video));
                ft.commit();
                ((MainVideoActivity) requireActivity()).setActionBarTitle(getString(R.string.recently_video));
            }
        });

        // Unlike the other buttons, this uses replace with no back-stack entry. This fragment is
        // therefore removed from the container, and Back does not reverse the transaction. The
        // activity's showCategoryTitle(1) is called before the transaction.
        btnCategory.setOnClickListener(new View.OnClickListener() {
        @Override
            public void onClick(View v) {
                ((MainVideoActivity) requireActivity()).showCategoryTitle(1);
                CategoryListFragment fragment = new CategoryListFragment();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.Container, fragment);
                ft.commit();
                ((MainVideoActivity) requireActivity()).setActionBarTitle(getString(R.string.menu_category));
            }
        });

        // When offline, no request is made, so only the recent row, bound in onResume, receives an
        // adapter.
        if (NetworkHelper.isOnline(requireActivity())) {
            final String url = "http://api.example/old/AppsBox/ECEVideos/api.php?home";
            new HomeLoadTask().execute(url);
        }
        sliderPager.applyPageTransformer();
        sliderPager.applyPageEffects();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        recentVideos = videoRepository.getRecentVideos();
        bindRecentVideos();
        ((MainVideoActivity) requireActivity()).setActionBarTitle(getString(R.string.app_name));
    }

    /**
     * Fetches on a background thread and parses in onPostExecute on the main thread. The progress
     * bar is shown before the request and hidden after it, whatever the result, unless the
     * fragment has been removed by then.
     */
    private class HomeLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(final String... params) {
            // Runs off the main thread; params[0] is the single address passed to execute.
            return NetworkHelper.fetchData(params[0]);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // getString and the view fields need an attached fragment, and getString throws
            // IllegalStateException after detachment, so a late result is dropped.
            if (!isAdded()) {
                return;
            }

            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            // A null or empty body only shows a toast; the lists stay empty and no row or slider
            // adapter is bound.
            if (result == null || result.length() == 0) {
                showToast(getString(R.string.no_data));
            } else {

                JSONObject mainJson = null;

                try {

                    // The expected shape is an object whose HD_VIDEO object holds the arrays
                    // featured_videos, most_viewed, latest_video and all_video_cat. The three
                    // video arrays share one field layout. getString throws on any missing key and
                    // jumps to the catch, so items parsed before the failure are kept and the
                    // later arrays are not read.
                    mainJson = new JSONObject(result);
                    JSONObject homeJson = mainJson.getJSONObject("HD_VIDEO");
                    JSONArray featuredArray = homeJson.getJSONArray("featured_videos");

                    for (int i = 0; i < featuredArray.length(); i++) {

                        JSONObject catObj = featuredArray.getJSONObject(i);

                        Video item = new Video();
                        item.setId(catObj.getString("id"));
                        item.setCatId(catObj.getString("cat_id"));
                        item.setCategoryName(catObj.getString("category_name"));
                        item.setVideoUrl(catObj.getString("video_url"));
                        item.setVideoId(catObj.getString("video_id"));
                        item.setVideoTitle(catObj.getString("video_title"));
                        item.setVideoDuration(catObj.getString("video_duration"));
                        item.setVideoDescription(catObj.getString("video_description"));
                        // The thumbnail comes from video_thumbnail_b; SliderAdapter shows it only
                        // for the local and server_url video types.
                        item.setVideoThumbnail(catObj.getString("video_thumbnail_b"));
                        item.setVideoType(catObj.getString("video_type"));
                        item.setTotalViews(catObj.getString("total_views"));

                        featuredVideos.add(item);
                    }

                    JSONArray mostViewedArray = homeJson.getJSONArray("most_viewed");

                    for (int i = 0; i < mostViewedArray.length(); i++) {

                        JSONObject catObj = mostViewedArray.getJSONObject(i);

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

                        mostVideos.add(item);
                    }

                    JSONArray latestArray = homeJson.getJSONArray("latest_video");

                    for (int i = 0; i < latestArray.length(); i++) {

                        JSONObject catObj = latestArray.getJSONObject(i);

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

                        latestVideos.add(item);
                    }

                    // Categories carry only name, cid and image; their order is the order of the
                    // category row, which the click handler indexes by position.
                    JSONArray categoryArray = homeJson.getJSONArray("all_video_cat");

                    for (int i = 0; i < categoryArray.length(); i++) {

                        JSONObject catObj = categoryArray.getJSONObject(i);

                        Category item = new Category();
                        item.setCategoryName(catObj.getString("category_name"));
                        item.setCid(catObj.getString("cid"));
                        item.setCategoryImage(catObj.getString("category_image"));

                        categories.add(item);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after a JSONException as well, binding whatever was parsed, possibly
                // nothing.
                bindContentAdapters();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * featuredVideos is also handed to SliderAdapter through AppData.sliderVideos; the other lists
     * back their row adapters directly.
     */
    ArrayList<Video> featuredVideos;
    ArrayList<Video> mostVideos;
    ArrayList<Video> latestVideos;
    ArrayList<Category> categories;
    /**
     * Replaced by the repository's result on every onResume, not appended to.
     */
    ArrayList<Video> recentVideos;
    RecentVideoAdapter recentAdapter;
    /**
     * The empty-state panel for the recent row; bindRecentVideos toggles it.
     */
    RelativeLayout noRecentLayout;
    /**
     * Uses getContext, which is null once the fragment is detached; in this class it is only
     * called after the isAdded check.
     */
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }
    /**
     * Builds a new adapter on every call. The empty-state layout is visible only when
     * recentAdapter.getItemCount() returns zero.
     */
    private void bindRecentVideos() {
        recentAdapter = new RecentVideoAdapter(getContext(), recentVideos);
        recentVideoList.setAdapter(recentAdapter);
        if (recentAdapter.getItemCount() == 0) {
            noRecentLayout.setVisibility(View.VISIBLE);
        } else {
            noRecentLayout.setVisibility(View.GONE);
        }
    }
    /**
     * The slider is set up only when featured videos exist. AppData.sliderVideos must be assigned
     * before SliderAdapter is created, because the adapter reads that field for both count and
     * items. Each row adapter is built only when getContext() is non-null.
     */
    private void bindContentAdapters() {
        if (!featuredVideos.isEmpty()) {
            AppData.sliderVideos = featuredVideos;
            sliderAdapter = new SliderAdapter();
            sliderPager.setAdapter(sliderAdapter);
            sliderIndicator.setViewPager(sliderPager);
            startAutoScroll(sliderPager);
        }

        if (getContext() != null) {
            mostAdapter = new MostVideoAdapter(getContext(), mostVideos);
            mostVideoList.setAdapter(mostAdapter);
        }

        if (getContext() != null) {
            latestAdapter = new LatestVideoAdapter(getContext(), latestVideos);
            latestVideoList.setAdapter(latestAdapter);
        }

        if (getContext() != null) {
            categoryAdapter = new CategoryAdapter2(getContext(), categories);
            categoryList.setAdapter(categoryAdapter);
        }

        // A tap copies the category's id, name and list position into AppData statics. These are
        // the only way they reach CategoryTabsFragment, since no arguments are set. The position
        // indexes categories, the same list the row adapter shows.
        categoryList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), categoryList, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedCategory = categories.get(position);
                AppData.categoryId = selectedCategory.getCid();
                AppData.categoryName = selectedCategory.getCategoryName();
                AppData.selectedPosition = position;
                CategoryTabsFragment tabsFragment = new CategoryTabsFragment();
                FragmentTransaction mTransaction = fragmentManager.beginTransaction();
                mTransaction.hide(HomeFragment.this);
                // Both the tag and the back-stack name are the category name, so Back returns to
                // this hidden fragment.
                mTransaction.add(R.id.Container, tabsFragment, AppData.categoryName);
                mTransaction.addToBackStack(AppData.categoryName);
                mTransaction.commit();
                ((MainVideoActivity) requireActivity()).setActionBarTitle(AppData.categoryName);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Builds pages on demand from AppData.sliderVideos. Each page's key is its inflated root view,
     * which is why isViewFromObject compares for equality and destroyItem casts the key back to a
     * View.
     */
    private class SliderAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public SliderAdapter() {
            // requireActivity throws when the fragment is detached; the adapter is only created
            // from onPostExecute after the isAdded check.
            inflater = requireActivity().getLayoutInflater();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            View view = inflater.inflate(R.layout.row_slider_item, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            TextView titleText = (TextView) view.findViewById(R.id.text);
            TextView categoryText = (TextView) view.findViewById(R.id.text_category);
            LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
            TextView timeText = (TextView) view.findViewById(R.id.text_time);
            TextView viewText = (TextView) view.findViewById(R.id.text_view);

            // The pager asks only for positions from 0 to getCount() minus 1, and getCount reads
            // this same list.
            final Video video = AppData.sliderVideos.get(position);

            titleText.setText(video.getVideoTitle());
            // total_views is stored as text and must be a decimal integer string; otherwise
            // Integer.valueOf throws NumberFormatException. The formatted count is followed by a
            // space and the views_text string.
            viewText.setText(NetworkHelper.formatCount(Integer.
                    valueOf(video.getTotalViews())) + " " +
                    getResources().getString(R.string.views_text));
            categoryText.setText(video.getCategoryName());
            timeText.setText(video.getVideoDuration());

            // local and server_url videos load the stored thumbnail address. youtube videos build
            // a thumbnail address from the video id. Any other type loads nothing, and the image
            // view keeps whatever the layout gives it.
            if (video.getVideoType().equals("local") ||
                    video.getVideoType().equals("server_url")) {
                Picasso.get()
                        .load(video.getVideoThumbnail())
                        .into(imageView);
            } else if (video.getVideoType().equals("youtube")) {
                String img_url = "http://img.youtube.com/vi/" + video.getVideoId() + "/hqdefault.jpg";
                Picasso.get()
                        .load(img_url)
                        .into(imageView);
            }

            // Tags the page with its index; position 2, for example, gives
            // ENCHANTED_VIEWPAGER_POSITION2.
            view.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The details activity is started with no extras; the chosen video reaches it
                    // only through the static AppData.videoId.
                    AppData.videoId = video.getId();
                    Intent intent = new Intent(getContext(),
                            ActivityVideoDetails.class);
                    startActivity(intent);
                }
            });
            // Inserts the page at child index 0 of the container and returns the same view, which
            // serves as the page key.
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Reads the static field directly; bindContentAdapters assigns it before this adapter
            // is created, so the count is never read before the list exists.
            return AppData.sliderVideos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

    }

}

/*
 * Shows one tab per video category, each tab holding a VideoListFragment for that category, with
 * the tab picked in the category grid selected first. onCreateView binds the TabLayout to the
 * ViewPager, builds the pager from the still-empty list and, when online, starts TabLoadTask. That
 * task fetches the category list again and calls setupTabs to rebuild the pager with one page per
 * category. Selecting a page sets the action bar title to that category's name.
 */
package app.videos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drasavo.MainVideoActivity;
import com.drasavo.R;
import com.ecevideos.util.AppData;
import com.ecevideos.util.NetworkHelper;
import com.google.android.material.tabs.TabLayout;

import app.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryTabsFragment extends Fragment {
    ViewPager viewPager;
    /**
     * Page positions index into this list, so the title lookup in onPageSelected follows its
     * order.
     */
    ArrayList<Category> categories;
    TabLayout tabLayout;

    private void setupTabs() {
        setupPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * fragments and titles are parallel lists; addFragment keeps them the same length, so position
     * i gives both the page and its tab title.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        private TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        private void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        /**
         * POSITION_NONE makes the pager treat every page as gone whenever the data set changes, so
         * it rebuilds its pages instead of reusing old positions.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    private void setupPager(ViewPager viewPager) {
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        for (Category category : categories) {
            adapter.addFragment(VideoListFragment.newInstance(category.getId()), category.getName());
        }
        viewPager.setAdapter(adapter);
        // AppData.selectedPosition is the index tapped in the category grid; it lands on the same
        // category only when both fetches return the categories in the same order.
        viewPager.setCurrentItem(AppData.selectedPosition);
        // A limit equal to the page count keeps every page alive once it has been created, so
        // switching tabs does not recreate their views.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int pixels) {

            }

            public void onPageScrollStateChanged(int position) {

            }

            // Only the title follows the selected page; AppData.selectedPosition is left as it
            // was.
            public void onPageSelected(int position) {
                ((MainVideoActivity) requireActivity()).setActionBarTitle(categories.get(position).getName());

            }
        });
    }

    public void showToast(String message) {
        Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_latest_video, container, false);
        categories = new ArrayList<>();

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // categories is still empty at this point, so this first adapter has no pages; setupTabs
        // builds the real one after the load finishes.
        setupPager(viewPager);
        // Child 0 of the TabLayout is taken as the strip holding the tab views, and each tab
        // present at this point gets 20 px side margins.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(20, 0, 20, 0);
            tab.requestLayout();
        }

        if (NetworkHelper.isOnline(requireActivity())) {
            new TabLoadTask().execute("http://videos.example/api.php?cat_list");
        }
        return view;
    }

    private class TabLoadTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... param) {
            return NetworkHelper.fetchData(param[0]);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Drops the result when the fragment is no longer attached, since getString,
            // requireActivity and getChildFragmentManager need an attached fragment.
            if (!isAdded()) {
                return;
            }

            // On a parse error the categories read so far are kept, and setupTabs still runs with
            // them.
            if (result == null || result.length() == 0) {
                showToast(getString(R.string.no_data));
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("HD_VIDEO");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        Category category = new Category();
                        category.setId(jsonObject1.getString("cid"));
                        category.setName(jsonObject1.getString("category_name"));
                        category.setImage(jsonObject1.getString("category_image"));
                        categories.add(category);

                    }
                } catch (JSONException j) {
                    j.printStackTrace();
                }
                setupTabs();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}

/*
 * Shows the video categories as a three-column grid and opens a tabbed view for the category the
 * user taps. onCreateView builds the grid and, when the device is online, starts CategoryLoadTask.
 * That task's onPreExecute shows the progress bar and hides the grid, and its onPostExecute parses
 * the reply into categories and builds the adapter. A tap copies the chosen category's id, name
 * and position into AppData's static fields, where CategoryTabsFragment reads the position, then
 * swaps that fragment in over this one.
 */
package app.videos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavo.MainVideoActivity;
import com.drasavo.R;
import com.ecevideos.util.AppData;
import com.ecevideos.util.NetworkHelper;
import com.ecevideos.util.RecyclerItemClickListener;
import com.ecevideos.util.SpaceItemDecoration;

import app.adapter.CategoryAdapter;
import app.model.Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListFragment extends Fragment {

    public RecyclerView categoryList;
    CategoryAdapter categoryAdapter;
    /**
     * Filled in place by CategoryLoadTask; tap positions index straight into it, so it must keep
     * the order the adapter shows.
     */
    ArrayList<Category> categories;
    Category selectedCategory;
    private ProgressBar progressBar;
    private FragmentManager fragmentManager;

    /**
     * The adapter is built only while getContext() is non-null. Otherwise categories stays filled
     * but is never shown.
     */
    private void setupCategoryAdapter() {
        if (getContext() != null) {
            categoryAdapter = new CategoryAdapter(getContext(), categories);
            categoryList.setAdapter(categoryAdapter);
        }
    }

    /**
     * Sets the title each time the fragment resumes, since a tap replaces it with the category
     * name.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainVideoActivity) requireActivity()).setActionBarTitle(getString(R.string.menu_category));
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest_video, container, false);
        categories = new ArrayList<>();
        ((MainVideoActivity) requireActivity()).setActionBarTitle(getString(R.string.menu_category));
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        categoryList = (RecyclerView) view.findViewById(R.id.rv_video);
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(requireActivity(), R.dimen.item_offset);
        categoryList.addItemDecoration(itemDecoration);
        fragmentManager = getParentFragmentManager();

        // When offline no request starts and no message is shown, so the grid stays empty.
        if (NetworkHelper.isOnline(requireActivity())) {
            new CategoryLoadTask().execute("http://videos.example/api.php?cat_list");
        }
        categoryList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), categoryList,
                new RecyclerItemClickListener.ItemClickListener() {
            public void onItemClick(View view, int position) {
                // The position comes from the grid, which shows categories in list order, so it
                // indexes categories directly.
                selectedCategory = categories.get(position);
                AppData.categoryId = selectedCategory.getId();
                AppData.categoryName = selectedCategory.getName();
                AppData.selectedPosition = position;
                CategoryTabsFragment tabFragment = new CategoryTabsFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Hiding rather than removing keeps this fragment and its loaded list alive;
                // addToBackStack under the category name lets Back undo the hide and the add
                // together.
                fragmentTransaction.hide(CategoryListFragment.this);
                fragmentTransaction.add(R.id.Container, tabFragment, AppData.categoryName);
                fragmentTransaction.addToBackStack(AppData.categoryName);
                fragmentTransaction.commit();
                ((MainVideoActivity) requireActivity()).setActionBarTitle(AppData.categoryName);
                }
            public void onItemLongClick(View view, int position) {

            }
        }));

        return view;
    }

    private class CategoryLoadTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... param) {
            return NetworkHelper.fetchData(param[0]);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The request may finish after the fragment has left its activity; getString and the
            // adapter need an attached fragment, so the result is dropped.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            categoryList.setVisibility(View.VISIBLE);

            // A null or empty reply shows the no-data toast instead. If parsing fails midway, the
            // categories added so far are kept and the adapter is still built from them.
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Each entry must hold "cid", "category_name" and "category_image"; a missing
                    // key throws and ends the loop at that entry.
                    JSONArray jsonArray = jsonObject.getJSONArray("HD_VIDEO");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        Category category = new Category();
                        category.setName(jsonObject1.getString("category_name"));
                        category.setId(jsonObject1.getString("cid"));
                        category.setImage(jsonObject1.getString("category_image"));
                        categories.add(category);
                    }
                } catch (JSONException j) {
                    j.printStackTrace();
                }
                setupCategoryAdapter();
            } else {
                showToast(getString(R.string.no_data));
            }
        }

        /**
         * Runs on the main thread before the fetch, hiding the grid until onPostExecute shows it
         * again.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            categoryList.setVisibility(View.GONE);
        }
    }

}

package app.videos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i_2;
import androidx.fragment.app.p;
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

/**
 * Grid of categories, fetched once per view creation. Tapping one records the choice in AppData
 * and opens a CategoryTabsFragment.
 */
public class CategoryListFragment extends Fragment {

    public RecyclerView categoryList;
    CategoryAdapter categoryAdapter;
    ArrayList<Category> categories;
    Category selectedCategory;
    private ProgressBar progressBar;
    private i_2 fragmentManager;

    /**
     * The adapter is built only while k() is non-null. Otherwise categories stays filled but is
     * never shown.
     */
    private void setupCategoryAdapter() {
        if (k() != null) {
            categoryAdapter = new CategoryAdapter(k(), categories);
            categoryList.setAdapter(categoryAdapter);
        }
    }

    /**
     * Puts back the category menu title, replacing any category name the tab screen set.
     */
    @Override
    public void A0() {
        super.A0();
        ((MainVideoActivity) e1()).updateTitle(L(R.string.menu_category));
    }

    public void showToast(String message) {
        Toast.makeText(k(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public View j0(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest_video, container, false);
        // A new list each time the view is built, so a rebuilt view does not append a second copy
        // of the categories.
        categories = new ArrayList<>();
        ((MainVideoActivity) e1()).updateTitle(L(R.string.menu_category));
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        categoryList = (RecyclerView) view.findViewById(R.id.rv_video);
        categoryList.setHasFixedSize(true);
        // Three columns per row.
        categoryList.setLayoutManager(new GridLayoutManager(k(), 3));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(e1(), R.dimen.item_offset);
        categoryList.addItemDecoration(itemDecoration);
        fragmentManager = x();

        // When offline, no request is made and no message is shown, so the list stays empty.
        if (NetworkHelper.isOnline(e1())) {
            new CategoryLoadTask().execute("http://videos.example/api.php?cat_list");
        }
        categoryList.addOnItemTouchListener(new RecyclerItemClickListener(k(), categoryList,
                new RecyclerItemClickListener.ItemClickListener() {
            public void onItemClick(View view, int position) {
                // selectedPosition is used later as the starting tab index in
                // CategoryTabsFragment, which fetches the list again. The two only line up if the
                // server returns the categories in the same order both times.
                selectedCategory = categories.get(position);
                AppData.categoryId = selectedCategory.getId();
                AppData.categoryName = selectedCategory.getName();
                AppData.selectedPosition = position;
                CategoryTabsFragment tabFragment = new CategoryTabsFragment();
                p fragmentTransaction = fragmentManager.a();
                fragmentTransaction.n(CategoryListFragment.this);
                fragmentTransaction.c(R.id.Container, tabFragment, AppData.categoryName);
                fragmentTransaction.f(AppData.categoryName);
                fragmentTransaction.h();
                ((MainVideoActivity) e1()).updateTitle(AppData.categoryName);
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
            // Progress is hidden and the list shown before parsing, whatever the result.
            progressBar.setVisibility(View.GONE);
            categoryList.setVisibility(View.VISIBLE);

            // A null or empty response shows the no-data toast and leaves the adapter unset.
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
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
                    // Categories read before a parse error are kept, and the adapter is still set
                    // with that partial list.
                    j.printStackTrace();
                }
                setupCategoryAdapter();
            } else {
                showToast(L(R.string.no_data));
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            categoryList.setVisibility(View.GONE);
        }
    }

}

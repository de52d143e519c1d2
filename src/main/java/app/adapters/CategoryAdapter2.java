/*
 * Shows the home screen's categories with the same card as the category grid, though they use a
 * different model class. It builds holders through CategoryAdapter.create and binds each
 * category's name and image into them. Nothing here listens for taps.
 */
package app.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryAdapter;
import app.models.Category;

import java.util.ArrayList;

/**
 * The category cards of the home row.
 */
public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    private final Context context;
    private final ArrayList<Category> categories;

    public CategoryAdapter2(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public CategoryAdapter.CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CategoryAdapter.create(context, parent);
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.CategoryHolder holder, int position) {
        holder.bind(categories.get(position).getCategoryName(), categories.get(position).getCategoryImage());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}

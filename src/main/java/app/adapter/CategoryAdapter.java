/*
 * Shows a list of categories as cards, each with a name and an image loaded by Picasso.
 * onCreateViewHolder builds the card through the static create, which the home row's adapter also
 * uses, and onBindViewHolder passes the name and image of the category at that position to the
 * holder's bind. The adapter keeps the caller's list object itself rather than a copy, so the
 * caller must tell the adapter when it changes the list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavo.R;
import com.squareup.picasso.Picasso;

import app.model.Category;

import java.util.ArrayList;

/**
 * Category cards: image and name. The screens listen for taps themselves.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    private final Context context;
    private final ArrayList<Category> categories;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return create(context, parent);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        holder.bind(categories.get(position).getName(), categories.get(position).getImage());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * This method is static so that adapters over a different category model can reuse the same
     * card. Passing false for attachToRoot leaves it to the RecyclerView to add the view.
     */
    public static CategoryHolder create(Context context, ViewGroup parent) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.row_category_item, parent, false));
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        CategoryHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.text);
        }

        public void bind(String categoryName, String categoryImage) {
            name.setText(categoryName);
            // The image string goes to Picasso as it is. The view gets the image once Picasso has
            // loaded it.
            Picasso.get().load(categoryImage).into(image);
        }
    }
}

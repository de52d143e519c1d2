/*
 * Spaces a RecyclerView's items by giving each one an equal inset on all four sides. The size in
 * pixels is fixed once, when the decoration is built.
 */
package com.ecevideos.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same offset, read from a dimen resource, on every side of each item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int offset;

    public SpaceItemDecoration(Context context, int dimenId) {
        offset = context.getResources().getDimensionPixelSize(dimenId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets the offset on every side, so two neighbours end up 2 × offset apart while
        // the list's outer edges get a single offset.
        outRect.set(offset, offset, offset, offset);
    }
}

/*
 * Gives every RecyclerView item the same margin left, right and below, and the first adapter item
 * that margin on top as well. Rows therefore get one gap between them, never a doubled one.
 */
package com.android.vd.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves space around each item, and above the first.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // Only position 0 gets a top gap; every other item sits under the bottom gap of the item
        // above. A view being removed reports NO_POSITION (-1) and gets 0.
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? space : 0;
    }
}

/*
 * Adds horizontal spacing around each RecyclerView item, half of the given space on each side, so
 * neighbouring items end up about one space apart.
 */
package com.fenralia.app.newsmodule.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int mSpace;

    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Integer halving: a space of 5 gives 2 per side and 4 between items.
        outRect.left = mSpace / 2;
        outRect.right = mSpace / 2;
    }
}

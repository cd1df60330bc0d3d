package com.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a list laid out by a LinearLayoutManager, along its orientation: edge before the first
 * item and after the last one, space between two items.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int edge;
    private final int space;

    public LinearItemDecoration(int edge, int space) {
        this.edge = edge;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int before = position == 0 ? edge : space;
        int after = position == state.getItemCount() - 1 ? edge : 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}

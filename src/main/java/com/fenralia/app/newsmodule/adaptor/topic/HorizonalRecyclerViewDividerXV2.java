/*
 * Spaces the items of a horizontal RecyclerView: the first item gets startLeft on its left, the
 * last gets endRight on its right, and each inner edge gets half of center, so two neighbours are
 * separated by center in total.
 */
package com.fenralia.app.newsmodule.adaptor.topic;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizonalRecyclerViewDividerXV2 extends RecyclerView.ItemDecoration {
    int startLeft;
    int center;
    int endRight;

    public HorizonalRecyclerViewDividerXV2(int startLeft, int center, int endRight) {
        this.startLeft = startLeft;
        this.center = center;
        this.endRight = endRight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // In a one-item list, position 0 is both first and last, so its right side gets endRight.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(startLeft, 0, parent.getAdapter().getItemCount() == 1 ? endRight : center / 2, 0);
        } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            // Example: startLeft 16, center 10 and endRight 16 with three items give left/right
            // offsets of 16/5, 5/5 and 5/16; an odd center loses a pixel to integer division, so 9
            // gives 4 per side.
            outRect.set(center / 2, 0, endRight, 0);
        } else {
            outRect.set(center / 2, 0, center / 2, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}

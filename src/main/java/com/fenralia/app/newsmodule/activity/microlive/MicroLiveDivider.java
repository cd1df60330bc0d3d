package com.fenralia.app.newsmodule.activity.microlive;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical gap of the given height between the rows of a micro live list (none above the first).
 */
public class MicroLiveDivider extends RecyclerView.ItemDecoration {
    private final int space;

    public MicroLiveDivider(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}

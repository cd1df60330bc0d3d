/*
 * One instance serves every item and ignores position and orientation.
 */
package com.torvarex.project.shanshipin.listadpter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space / 2 around every item, so neighbouring items end up space apart.
 */
public class SpaceItem extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItem(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Integer division drops an odd pixel: space 15 gives 7 on each side, so neighbours sit 14
        // apart and the list edges get 7.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}

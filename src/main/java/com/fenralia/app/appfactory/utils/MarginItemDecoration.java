/*
 * Adds equal spacing on both sides of every RecyclerView item along the scroll axis of a
 * LinearLayoutManager.
 */
package com.fenralia.app.appfactory.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MarginItemDecoration extends RecyclerView.ItemDecoration {
    private int marginPx;

    /**
     * @param marginPx item的margin值 单位为px
     */
    public MarginItemDecoration(int marginPx) {
        this.marginPx = marginPx;
    }

    //在Decoration中通过重写getItemOffsets方法，可以为Item设置偏移量以实现间隔的效果
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Throws IllegalStateException when the layout manager is not a LinearLayoutManager, and
        // also when none is set.
        LinearLayoutManager layoutManager = requireLinearLayoutManager(parent);
        // With marginPx 8, each item gets 8 above and 8 below, so two neighbouring items end up 16
        // px apart.
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL){
            outRect.top = marginPx;
            outRect.bottom = marginPx;
        }else {
            // Horizontal lists get the margin on the left and right instead.
            outRect.left = marginPx;
            outRect.right = marginPx;
        }
    }

    /**
     * 要求RecyclerView的LayoutManager是LinearLayoutManager
     */
    private LinearLayoutManager requireLinearLayoutManager(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // A null layout manager fails this check and so reaches the throw.
        if (layoutManager instanceof LinearLayoutManager) {
            return (LinearLayoutManager) layoutManager;
        }
        throw new IllegalStateException("The layoutManager must be LinearLayoutManager");
    }
}

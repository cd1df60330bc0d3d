package com.lanmelor.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given height and colour under every row of a vertical list but the last, inset
 * by the given margin on both sides.
 */
public class LanmeLorAttentionDivider extends RecyclerView.ItemDecoration {
    private final int height;
    private final int margin;
    private final Paint paint = new Paint();

    public LanmeLorAttentionDivider(int height, int color, int margin) {
        this.height = height;
        this.margin = margin;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight() - margin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) continue;
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}

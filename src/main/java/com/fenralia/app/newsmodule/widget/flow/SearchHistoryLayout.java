package com.fenralia.app.newsmodule.widget.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The flow of search history or hot words. It shows the views of a FlowAdapter and rebuilds them
 * when the adapter's data change. Folded, it shows only the first FOLD_LINES lines; a tap on the
 * layout then unfolds it, as long as the unfold control is shown (showView/hideView) and allowed
 * (setCheck).
 */
public class SearchHistoryLayout extends FlowLayout {
    private static final int FOLD_LINES = 2;
    private FlowAdapter<?> adapter;
    private boolean fold = true;
    private boolean check = true;
    private boolean toggleShown = true;

    public SearchHistoryLayout(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (check && toggleShown && fold) setFold(false);
        });
    }

    public SearchHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (check && toggleShown && fold) setFold(false);
        });
    }

    public <T> void setAdapter(FlowAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(() -> {
            rebuild(adapter);
            return kotlin.Unit.INSTANCE;
        });
        rebuild(adapter);
    }

    private <T> void rebuild(FlowAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getData().size(); i++) {
            T item = adapter.getData().get(i);
            View view = adapter.getView(this, item, i);
            adapter.initView(view, item, i);
            addView(view);
        }
        requestLayout();
    }

    public void setFold(boolean fold) {
        this.fold = fold;
        requestLayout();
    }

    /** Applies the current fold to freshly loaded data. */
    public void initFoldStatus() {
        setFold(fold);
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void hideView() {
        toggleShown = false;
    }

    public void showView() {
        toggleShown = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children past the fold line are left out (GONE); unfolded, all children show.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lines = 1, lineWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean show = true;
            if (fold && bounded) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                if (lineWidth > 0 && lineWidth + w > maxWidth) {
                    lines++;
                    lineWidth = 0;
                }
                lineWidth += w;
                show = lines <= FOLD_LINES;
            }
            int visibility = show ? VISIBLE : GONE;
            if (child.getVisibility() != visibility) child.setVisibility(visibility);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * A text view that starts clamped to three lines ending in an ellipsis, and switches between that
 * and unlimited lines on each tap. setContent resets to the collapsed state before setting the
 * text, so new content always opens collapsed.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 刊物简介：setContent 设文字，先收起为 3 行，点一下展开/收起。
 */
public class MagazineSummaryView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded = false;

    public MagazineSummaryView(Context context) {
        this(context, null);
    }

    public MagazineSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        setOnClickListener(v -> {
            expanded = !expanded;
            setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        });
    }

    public void setContent(String content) {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setText(content);
    }
}

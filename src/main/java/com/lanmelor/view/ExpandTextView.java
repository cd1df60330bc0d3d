package com.lanmelor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text of a dynamic in a list: shown up to COLLAPSED_LINES lines, cut with an ellipsis; the
 * whole text is on its detail screen.
 */
public class ExpandTextView extends AppCompatTextView {
    public static final int COLLAPSED_LINES = 4;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String content) {
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setText(content);
    }
}

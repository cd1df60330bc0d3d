package com.gardavia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows its first lines folded, with an "展开" / "收起" switch under it that unfolds
 * and folds it (the audio page's description). The switch's typeface can be set apart.
 */
public class ExpandLayout extends LinearLayout {
    private static final int FOLDED_LINES = 3;
    private final TextView content;
    private final TextView expand;
    private boolean expanded;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        content.setTextColor(Color.parseColor("#666666"));
        content.setMaxLines(FOLDED_LINES);
        content.setEllipsize(TextUtils.TruncateAt.END);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        expand = new TextView(context);
        expand.setText("展开");
        expand.setTextColor(Color.parseColor("#333333"));
        expand.setGravity(Gravity.END);
        expand.setOnClickListener(v -> {
            expanded = !expanded;
            content.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
            expand.setText(expanded ? "收起" : "展开");
        });
        addView(expand, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The typeface (null: the current one) and style of the 展开/收起 switch. */
    public void setExpandTypeface(Typeface typeface, int style) {
        expand.setTypeface(typeface, style);
    }
}

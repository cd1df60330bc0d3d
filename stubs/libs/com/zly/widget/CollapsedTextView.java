// Stand-in for CollapsedTextView (com.zly.widget): a text view that shows long text in 4 lines ending in "…展开" (expand);
// tapping that tip shows the whole text followed by "收起" (collapse), which folds it again.
package com.zly.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class CollapsedTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 4;
    private static final String EXPAND = "展开", COLLAPSE = "收起";
    private CharSequence fullText; // set by setText, which the super constructor already calls
    private boolean expanded, applying;
    private Integer tipsColor; // colour of the 展开/收起 tip; the link colour when unset

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!applying) {
            fullText = text == null ? "" : text;
            expanded = false;
            post(this::applyCollapse);
        }
        super.setText(text, type);
    }

    public void setTipsColor(int color) {
        tipsColor = color;
        post(this::applyCollapse);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) post(this::applyCollapse);
    }

    private void applyCollapse() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || fullText == null) return;
        Layout layout = StaticLayout.Builder.obtain(fullText, 0, fullText.length(), getPaint(), width).build();
        CharSequence shown = fullText;
        if (layout.getLineCount() > COLLAPSED_LINES) {
            SpannableStringBuilder text = new SpannableStringBuilder();
            if (expanded) {
                text.append(fullText).append(" ");
            } else {
                int end = Math.max(0, layout.getLineEnd(COLLAPSED_LINES - 1) - EXPAND.length() - 2);
                text.append(fullText.subSequence(0, end)).append("…");
            }
            int start = text.length();
            text.append(expanded ? COLLAPSE : EXPAND);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    expanded = !expanded;
                    applyCollapse();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(tipsColor != null ? tipsColor : getLinkTextColors().getDefaultColor());
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shown = text;
        }
        applying = true;
        setText(shown);
        applying = false;
    }
}

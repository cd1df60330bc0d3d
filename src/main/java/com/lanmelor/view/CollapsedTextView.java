/*
 * setShowText shows the full text, with the trailing link label made clickable by withLink, and
 * then posts collapse. collapse swaps in a cut copy that ends in "…" and a clickable expand label;
 * tapping the label restores the full text through withLink. LinkMovementMethod, set in
 * setShowText, is what lets these spans receive taps. Nothing here folds the text again; the only
 * way back is to call setShowText again.
 */
package com.lanmelor.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenralia.app.newsmodule.R;

/**
 * 可收起的动态文字：超过 COLLAPSED_LINES 行时只显示前几行，后接可点的“全文”，点后展开并告诉 expandListener。
 * 文字末尾的链接字样（setLinkString）可点，点后把链接地址（setLinkAddress）交给 lickClickListener。
 */
public class CollapsedTextView extends AppCompatTextView {
    public static final int COLLAPSED_LINES = 4;

    public interface ExpandListener {
        void isExpand(boolean isExpand);
    }

    public interface LinkClickListener {
        void linkClick(View view, String link);
    }

    public ExpandListener expandListener;
    public LinkClickListener lickClickListener;
    private String linkString;
    private String linkAddress;
    private String showText;

    public CollapsedTextView(Context context) {
        super(context);
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinkString(String linkString) {
        this.linkString = linkString;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    /** Shows text collapsed; the "全文" tail appears once the text is laid out and is longer than the limit. */
    public void setShowText(String text) {
        showText = text == null ? "" : text;
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(withLink(showText));
        // Posting defers collapse until after the pending layout pass, when getLayout and
        // getLineCount describe the new text; run directly, the layout could be null or still hold
        // the old text.
        post(new Runnable() {
            @Override
            public void run() {
                collapse();
            }
        });
    }

    private void collapse() {
        Layout layout = getLayout();
        // Text of COLLAPSED_LINES lines or fewer stays whole, and so does text in a view that has
        // no layout yet.
        if (layout == null || getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        String more = getResources().getString(R.string.lanmelor_expand_all);
        // Ends the cut far enough back to leave room for the ellipsis and the label: if the fourth
        // line ends at offset 120 and the label has two characters, end is 117. Math.max keeps it
        // from going below 0.
        int end = Math.max(0, layout.getLineEnd(COLLAPSED_LINES - 1) - more.length() - 1);
        SpannableStringBuilder builder = new SpannableStringBuilder(showText.substring(0, Math.min(end, showText.length())));
        builder.append("…");
        int start = builder.length();
        builder.append(more);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The folded copy carries no link span; the link label sits at the end and is cut
                // off anyway. withLink adds the span back here because setText replaces the whole
                // text.
                setText(withLink(showText));
                if (expandListener != null) {
                    expandListener.isExpand(true);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#3F7FBF"));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }

    /** The link label at the end of the text becomes clickable when a link address is set. */
    private CharSequence withLink(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The span is added only when the label and the address are both set and the text ends
        // with the label. For example, a text ending in a four-character label gets the span over
        // its last four characters.
        if (!TextUtils.isEmpty(linkString) && !TextUtils.isEmpty(linkAddress) && text.endsWith(linkString)) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (lickClickListener != null) {
                        lickClickListener.linkClick(widget, linkAddress);
                    }
                }
            }, text.length() - linkString.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}

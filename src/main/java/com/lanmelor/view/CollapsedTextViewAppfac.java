/*
 * setText stores the caller's text as fullText and calls render. render lays the text out with a
 * StaticLayout at the content width and shows one of three forms: the full text if it fits in
 * collapsedLines, the full text plus the collapse tip when mIsExpanded, or a cut text plus the
 * expand tip. render writes through super.setText with applying set, so the override does not take
 * its own output as new text. Setters that change the tips render again, and onSizeChanged clears
 * the cached width and renders after a resize.
 */
package com.lanmelor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows long text in collapsedLines lines ending in "…" and the expand tip; the
 * tip (text and/or drawable) expands it, and when expanded a collapse tip folds it again. Each
 * change is reported to showHideAllListener so a list can keep the state of its items.
 */
public class CollapsedTextViewAppfac extends AppCompatTextView {
    /** Lines shown while folded. */
    private int collapsedLines = 4;

    /** The width the text is laid out in; 0 measures it again from the view. */
    public int mShowWidth = 0;
    /**
     * render reads this on every pass, so a value set from outside shows only at the next render,
     * for example the one that setText triggers.
     */
    public boolean mIsExpanded = false;
    public ShowHideAllListener showHideAllListener;

    private CharSequence fullText;
    private boolean applying;
    private int tipsColor = Color.parseColor("#4A90E2");
    private boolean tipsClickable = true;
    private boolean showTipsTextAndDrawable = false;
    private String expandedText = "展开";
    private String collapsedText = "收起";
    private boolean expandedWithDrawable, collapsedWithDrawable;
    private Drawable expandedDrawable, collapsedDrawable;

    public interface ShowHideAllListener {
        void appfacShowHide(boolean showAll);
    }

    public CollapsedTextViewAppfac(Context context) {
        this(context, null);
    }

    public CollapsedTextViewAppfac(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setTipsColor(int color) {
        tipsColor = color;
        render();
    }

    public void setCollapsedLines(int lines) {
        collapsedLines = lines;
        render();
    }

    public void setTipsClickable(boolean clickable) {
        // This setter does not render; onClick reads the flag at tap time.
        tipsClickable = clickable;
    }

    /** Tip that expands the text; withDrawable adds the expanded drawable to it. */
    public void setExpandedText(String text, boolean withDrawable) {
        expandedText = text;
        expandedWithDrawable = withDrawable;
        render();
    }

    /** Tip that folds the expanded text; withDrawable adds the collapsed drawable to it. */
    public void setCollapsedText(String text, boolean withDrawable) {
        collapsedText = text;
        collapsedWithDrawable = withDrawable;
        render();
    }

    /**
     * The drawable is picked up at the next render; this setter, like setCollapsedDrawable, does
     * not render itself.
     */
    public void setExpandedDrawable(Drawable drawable) {
        expandedDrawable = drawable;
    }

    public void setCollapsedDrawable(Drawable drawable) {
        collapsedDrawable = drawable;
    }

    /** Shows the tip's drawable after its text (otherwise the text alone). */
    public void setShowTipsTextAndDrawable(boolean show) {
        showTipsTextAndDrawable = show;
        render();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // applying is true only while render writes its own output. That text passes straight
        // through instead of replacing fullText and triggering render again.
        if (applying) {
            super.setText(text, type);
            return;
        }
        fullText = text == null ? "" : text;
        super.setText(fullText, type);
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change can move line breaks. Clearing mShowWidth makes render measure the
        // new width, and post runs it after the view has taken its new size.
        if (w != oldw) {
            mShowWidth = 0;
            post(this::render);
        }
    }

    private void render() {
        // The super constructor calls setText before the fields are set.
        if (fullText == null) return;
        // Once set, mShowWidth is reused until it is cleared. Before the first layout the width is
        // 0 or less, so render stops here and leaves the full text that setText already showed.
        int width = mShowWidth > 0 ? mShowWidth : getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) return;
        mShowWidth = width;
        TextPaint paint = getPaint();
        StaticLayout layout = new StaticLayout(fullText, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        SpannableStringBuilder shown = new SpannableStringBuilder();
        if (layout.getLineCount() <= collapsedLines) {
            shown.append(fullText);
        } else if (mIsExpanded) {
            shown.append(fullText).append(" ");
            appendTip(shown, collapsedText, collapsedWithDrawable ? collapsedDrawable : null);
        } else {
            String tipRoom = "… " + expandedText + "  ";
            int end = layout.getLineEnd(collapsedLines - 1);
            float lastLineRoom = width - layout.getLineWidth(collapsedLines - 1);
            float need = paint.measureText(tipRoom);
            // The loop stops at the start of the last shown line, so at most that line's
            // characters are dropped; a tip wider than the whole line can still wrap to another
            // line.
            while (end > layout.getLineStart(collapsedLines - 1) && lastLineRoom < need) {
                lastLineRoom += paint.measureText(fullText, end - 1, end);
                end--;
            }
            shown.append(fullText.subSequence(0, end)).append("… ");
            appendTip(shown, expandedText, expandedWithDrawable ? expandedDrawable : null);
        }
        applying = true;
        super.setText(shown, BufferType.SPANNABLE);
        applying = false;
    }

    private void appendTip(SpannableStringBuilder shown, String text, Drawable drawable) {
        int start = shown.length();
        shown.append(text);
        // The drawable shows only when showTipsTextAndDrawable is on and the caller passed one. It
        // takes its intrinsic size, and the added space character carries its ImageSpan.
        if (showTipsTextAndDrawable && drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int at = shown.length();
            shown.append(" ");
            shown.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        shown.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!tipsClickable) return;
                // The same span serves both tips: each tap flips the state, tells the listener the
                // new value, then rebuilds the text in the other form.
                mIsExpanded = !mIsExpanded;
                if (showHideAllListener != null) showHideAllListener.appfacShowHide(mIsExpanded);
                render();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(tipsColor);
                ds.setUnderlineText(false);
            }
        }, start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}

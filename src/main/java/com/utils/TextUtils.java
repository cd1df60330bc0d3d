/*
 * Accumulates styled text in one SpannableStringBuilder. Each segment's text and style wait in
 * pending fields and are written as spans when the next segment starts or the text is finished;
 * the style fields then reset. Chained set calls style the segment most recently started, never
 * the one that follows.
 */
package com.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Builds styled text segment by segment: getBuilder starts the first segment, the set* calls style
 * the current segment, append starts the next one, create returns the whole text.
 */
public class TextUtils {

    public static Builder getBuilder(Context context, CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder result = new SpannableStringBuilder();
        private CharSequence text;
        private Integer foregroundColor;
        private boolean bold;
        private float proportion = -1;

        Builder(CharSequence text) {
            this.text = text;
        }

        public Builder setForegroundColor(int color) {
            foregroundColor = color;
            return this;
        }

        public Builder setBold() {
            bold = true;
            return this;
        }

        /** Text size of the current segment, relative to the view's size. */
        public Builder setProportion(float proportion) {
            this.proportion = proportion;
            return this;
        }

        public Builder append(CharSequence text) {
            applySegment();
            this.text = text;
            return this;
        }

        public SpannableStringBuilder create() {
            applySegment();
            return result;
        }

        public void into(TextView textView) {
            textView.setText(create());
        }

        /**
         * Writes out the pending segment: null text counts as empty, and an empty segment gets no
         * spans. For example, getBuilder(c, "Total
         * ").setBold().append("12").setForegroundColor(red).create() yields "Total 12" with bold
         * on 0–6 and red on 6–8.
         */
        private void applySegment() {
            if (text == null) text = "";
            int start = result.length();
            result.append(text);
            int end = result.length();
            if (end > start) {
                // Exclusive bounds keep later appended segments from taking on this style.
                if (foregroundColor != null) result.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (bold) result.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (proportion > 0) result.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Resetting here stops a style from carrying into the next segment. It also means a
            // second create returns the same text unchanged.
            text = "";
            foregroundColor = null;
            bold = false;
            proportion = -1;
        }
    }
}

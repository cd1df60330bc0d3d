/*
 * Builds one spannable string from the list, appending the parts in order, and covers each
 * ClickSpanModel's range with a clickable span that reports the part's index in the list. Plain
 * parts get no span, and a null content counts as empty text. The link movement method set
 * afterwards is what lets taps on spans reach onClick.
 */
package com.fenralia.app.appfactory.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * A text made of parts: plain parts (TextSpanModel) and tappable ones (ClickSpanModel, shown in
 * the link colour); a tap reports the part's position in the list.
 */
public class SpanTextView extends AppCompatTextView {

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(List<BaseSpanModel> parts, final SpanClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            BaseSpanModel part = parts.get(i);
            // start is read before appending, so the span covers exactly this part's text.
            int start = builder.length();
            builder.append(part.getContent() == null ? "" : part.getContent());
            if (part instanceof ClickSpanModel) {
                // Copied into a final local so each span keeps its own index; plain parts are
                // counted too, e.g. parts [text, click, text] report position 1.
                final int position = i;
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (listener != null) listener.OnClickListener(position);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Replaces the default link drawing with a fixed colour and no underline.
                        ds.setColor(LINK_COLOR);
                        ds.setUnderlineText(false);
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped span from being tinted while it is pressed.
        setHighlightColor(Color.TRANSPARENT);
        setText(builder);
    }

    private static final int LINK_COLOR = 0xFF1976D2;

    public interface SpanClickListener {
        void OnClickListener(int position);
    }

    public static class BaseSpanModel {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class TextSpanModel extends BaseSpanModel {
    }

    public static class ClickSpanModel extends BaseSpanModel {
    }
}

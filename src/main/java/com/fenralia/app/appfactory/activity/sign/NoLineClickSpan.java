/*
 * Clickable text span that paints its text in a given color, with optional underline and no
 * shadow, and forwards clicks to a listener that can be detached.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan {
    private View.OnClickListener listener;

    private boolean isUnderline;

    /**
     * Passed straight to TextPaint.setColor, so it must be a color value, not a resource id.
     */
    private int colorId;

    public NoLineClickSpan(int colorId, boolean isUnderline, View.OnClickListener listener) {
        this.colorId = colorId;
        this.isUnderline = isUnderline;
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }


    @Override
    public void onClick(View widget) {
        // Clicks after removeListener() are ignored.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(colorId);
        ds.setUnderlineText(isUnderline);
        ds.clearShadowLayer();
    }

}

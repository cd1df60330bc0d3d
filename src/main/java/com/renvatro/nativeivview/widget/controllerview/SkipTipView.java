/*
 * Shows a small icon-and-label hint for a 15-second skip. It inflates its own layout and swaps the
 * text and icon for the forward or backward direction.
 */
package com.renvatro.nativeivview.widget.controllerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatro.ivview.R;

public class SkipTipView extends LinearLayout {

    private ImageView icon;
    private TextView label;

    public SkipTipView(Context context) {
        this(context, null);
    }

    public SkipTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkipTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The layout is inflated into this LinearLayout, so the icon and label are its children found
     * by id. The show methods rely on both ids being present.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_skip_tips, this);
        icon = (ImageView) findViewById(R.id.iv_tips);
        label = (TextView) findViewById(R.id.tv_tips);
    }

    /**
     * Each call overwrites both text and icon, so the view shows whichever direction was set last.
     */
    public void showForwardTip() {
        label.setText("快进15s");
        icon.setImageResource(R.drawable.ic_forward);
    }

    public void showBackwardTip() {
        label.setText("快退15s");
        icon.setImageResource(R.drawable.ic_backward);
    }
}

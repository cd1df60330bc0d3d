/*
 * Stacks an image that fills the frame with a small count label in a top corner. The label has a
 * pill-shaped red background that the view owns and reuses. The label starts invisible; callers
 * set the text and then show it, hide it while keeping its space, or drop it from layout with
 * GONE. The corner follows layout direction: END by default and START after showBadgeLeft(true).
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An icon with a small count badge on its top corner (comments, likes of the detail bottom bar).
 * The badge sits on the right, or on the left after showBadgeLeft(true).
 */
public class BadgeView extends FrameLayout {
    protected Context mContext;
    protected ImageView badgeImageView;
    protected TextView badgeTextView;
    private final GradientDrawable badgeBg = new GradientDrawable();

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        // Pixels for one dp, rounded, so all badge sizes below are whole multiples of it: at
        // density 2.75 it is 3, and the badge is 42 px tall.
        int dp = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
        badgeImageView = new ImageView(context);
        badgeImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(badgeImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        badgeTextView = new TextView(context);
        badgeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badgeTextView.setTextColor(0xFFFFFFFF);
        badgeTextView.setGravity(Gravity.CENTER);
        badgeTextView.setPadding(3 * dp, 0, 3 * dp, 0);
        badgeTextView.setMinWidth(14 * dp);
        // A radius of 7 dp is half the 14 dp height, so the label reads as a circle with one digit
        // and as a pill as it widens.
        badgeBg.setCornerRadius(7 * dp);
        badgeBg.setColor(0xFFE53935);
        badgeTextView.setBackground(badgeBg);
        // INVISIBLE rather than GONE, the same state that showBadgeText(false) uses.
        badgeTextView.setVisibility(View.INVISIBLE);
        addView(badgeTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, 14 * dp, Gravity.TOP | Gravity.END));
    }

    public ImageView getBadgeImageView() {
        return badgeImageView;
    }

    public TextView getBadgeTextView() {
        return badgeTextView;
    }

    public String getBadgeText() {
        return badgeTextView.getText().toString();
    }

    public void setBadgeText(String text) {
        badgeTextView.setText(text);
    }

    public void showBadgeText(boolean show) {
        badgeTextView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBadgeTextViewGone() {
        badgeTextView.setVisibility(View.GONE);
    }

    public void showBadgeLeft(boolean left) {
        // Relies on the FrameLayout params set in initView; only the horizontal edge changes, and
        // the top gravity stays.
        LayoutParams lp = (LayoutParams) badgeTextView.getLayoutParams();
        lp.gravity = Gravity.TOP | (left ? Gravity.START : Gravity.END);
        badgeTextView.setLayoutParams(lp);
    }

    public void setsetBadgeImageDrawable(Drawable drawable) {
        badgeImageView.setImageDrawable(drawable);
    }

    public void setBadgeTextBgColor(int color) {
        badgeBg.setColor(color);
        // Setting badgeBg again replaces any drawable from setBadgeTextBgDrawable, so the coloured
        // pill returns.
        badgeTextView.setBackground(badgeBg);
    }

    /** The badge background's corner radius (px) and colour. */
    public void setBadgeTextBgColor(int radius, int color) {
        // A radius other than half the badge height changes the pill shape; for example, 0 gives
        // square corners.
        badgeBg.setCornerRadius(radius);
        setBadgeTextBgColor(color);
    }

    public void setBadgeTextBgDrawable(Drawable drawable) {
        badgeTextView.setBackground(drawable);
    }

    public void setBadgeTextColor(int color) {
        badgeTextView.setTextColor(color);
    }
}

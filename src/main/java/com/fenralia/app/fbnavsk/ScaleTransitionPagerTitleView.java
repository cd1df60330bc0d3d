/*
 * Shows a pager tab title that changes text size, weight and transition alpha on each selection
 * change and, when style is 3, replaces its text with an image on the right. setOriginTextSize
 * records an unselected and a selected size, and onSelected and onDeselected apply the matching
 * one divided by 3 in sp. selectBold decides whether selection also switches to a bold typeface.
 * Image loading works as in ImageSimplePagerTitleView: a shared loadGeneration counter drops
 * results from earlier selection changes, and every image is scaled to the fixed height of the
 * dimen120 resource.
 */
package com.fenralia.app.fbnavsk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenralia.app.assembly.util.BitmapUtil;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.newsmodule.R;

public class ScaleTransitionPagerTitleView extends XColorTransitionPagerTitleView {
    private float mMinScale = 0.75f;
    private float mScale = 1.2f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }


    /**
     * Entering and leaving only delegate to the parent; this class changes size and alpha only at
     * selection changes, not as the scroll progresses.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    /**
     * When true, selection sets Typeface.DEFAULT_BOLD and deselection sets Typeface.DEFAULT; when
     * false, the typeface is never changed here.
     */
    public boolean selectBold = false;

    /**
     * Both sizes start at 0 and stay 0 until setOriginTextSize runs, so it has to be called before
     * the navigator selects or deselects this view.
     */
    private float originTextSize;

    private float targetScaleTextSize;

    /**
     * Both values are divided by 3 and applied in sp: textSize 42 and targetScale 48 give 14 sp
     * unselected and 16 sp selected. The view starts at the selected size, since only targetScale
     * is applied here.
     */
    public void setOriginTextSize(float textSize, float targetScale) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, targetScale / 3f);
        postInvalidate();
        this.originTextSize = textSize;
        this.targetScaleTextSize = targetScale;
    }

    private Drawable unDrawable;
    private Drawable onDrawable;
    private String unSelectedImg;
    private String onSelectedImg;
    private int style = 0;
    /**
     * Bumped on every selection change; a load only applies its image while it is still current.
     */
    private int loadGeneration = 0;

    public String getUnSelectedImg() {
        return unSelectedImg;
    }

    /**
     * Only the value 3 makes the selection callbacks load images; other values keep the text
     * title.
     */
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setUnSelectedImg(String unSelectedImg) {
        this.unSelectedImg = unSelectedImg;
    }

    public String getOnSelectedImg() {
        return onSelectedImg;
    }

    public void setOnSelectedImg(String onSelectedImg) {
        this.onSelectedImg = onSelectedImg;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // Bold is applied only when selectBold is set; onDeselected undoes it under the same
        // condition.
        if (selectBold) {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
        // A selected title is fully opaque; onDeselected drops it to 0.8.
        setTransitionAlpha(1f);
        postInvalidate();
        // Selected size is targetScaleTextSize / 3 in sp, so 48 gives 16 sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, targetScaleTextSize / 3f);
        if (style == 3) {
            // Pre-increment claims a new generation that the listener captures; because
            // onDeselected bumps the same counter, a deselect load that finishes after a newer
            // select fails the check below and does nothing.
            final int generation = ++loadGeneration;
            if (!TextUtils.isEmpty(onSelectedImg)) {
                FunKt.otherLoad(getContext(), onSelectedImg, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A newer selection change has started, so this failure is ignored.
                        if (generation != loadGeneration) return false;
                        // On failure, show the bundled drawable scaled like a loaded image.
                        Drawable onDrawable = getResources().getDrawable(R.drawable.icon_white_bg);
                        //按固定高度等比缩放
                        float dimension = getResources().getDimensionPixelSize(R.dimen.dimen120);
                        float height = dimension;
                        // width = height / intrinsicHeight * intrinsicWidth: a 30x15 drawable at a
                        // height of 60 px becomes 120 px wide, keeping its 2:1 ratio.
                        float width = ((1f * height / onDrawable.getIntrinsicHeight()) * onDrawable.getIntrinsicWidth());
                        Bitmap b = BitmapUtil.zoomBitmap(((BitmapDrawable) (onDrawable)).getBitmap(), width, height);
                        Drawable d = new BitmapDrawable(b);
                        // Clearing the text leaves only the image in the right-hand slot of (left,
                        // top, right, bottom).
                        ScaleTransitionPagerTitleView.this.setText("");
                        ScaleTransitionPagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                        // Returning false lets Glide continue its usual handling of the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (generation != loadGeneration) return false;
                        // Only a BitmapDrawable gives zoomBitmap a Bitmap to scale; other drawable
                        // types are placed unscaled.
                        if (resource instanceof BitmapDrawable) {
                            //按固定高度等比缩放
                            float dimension = getResources().getDimensionPixelSize(R.dimen.dimen120);
                            float height = dimension;
                            float width = ((1f * height / resource.getIntrinsicHeight()) * resource.getIntrinsicWidth());
                            Bitmap b = BitmapUtil.zoomBitmap(((BitmapDrawable) (resource)).getBitmap(), width, height);
                            Drawable d = new BitmapDrawable(b);
                            ScaleTransitionPagerTitleView.this.setText("");
                            ScaleTransitionPagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                        } else {
                            ScaleTransitionPagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null);
                        }
                        return false;
                    }
                });

            } else {
                // An empty or null onSelectedImg starts no load; the fallback is applied at once,
                // and the bumped generation still voids any load started earlier.
                Drawable onDrawable = getResources().getDrawable(R.drawable.icon_white_bg);
                //按固定高度等比缩放
                float dimension = getResources().getDimensionPixelSize(R.dimen.dimen120);
                float height = dimension;
                float width = ((1f * height / onDrawable.getIntrinsicHeight()) * onDrawable.getIntrinsicWidth());
                Bitmap b = BitmapUtil.zoomBitmap(((BitmapDrawable) (onDrawable)).getBitmap(), width, height);
                Drawable d = new BitmapDrawable(b);
                ScaleTransitionPagerTitleView.this.setText("");
                ScaleTransitionPagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            }
        }

    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);

        if (selectBold) {
            setTypeface(Typeface.DEFAULT);
        }
        setTransitionAlpha(0.8f);
        // The unselected size is originTextSize / 3 in sp, so 42 gives 14 sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize / 3f);
        postInvalidate();

        if (style == 3) {
            // Same counter as onSelected, so only the latest selection change applies its image.
            final int generation = ++loadGeneration;
            if (!TextUtils.isEmpty(unSelectedImg)) {
                FunKt.otherLoad(getContext(), unSelectedImg, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The view has changed selection since this load began, so the failure is
                        // dropped.
                        if (generation != loadGeneration) return false;
                        Drawable unDrawable = getResources().getDrawable(R.drawable.icon_white_bg);
                        //按固定高度等比缩放
                        float dimension = getResources().getDimensionPixelSize(R.dimen.dimen120);
                        float height = dimension;
                        float width = ((1f * height / unDrawable.getIntrinsicHeight()) * unDrawable.getIntrinsicWidth());
                        // Same fixed height as onSelected, with the width scaled from the
                        // fallback's intrinsic ratio.
                        Bitmap b = BitmapUtil.zoomBitmap(((BitmapDrawable) (unDrawable)).getBitmap(), width, height);
                        Drawable d = new BitmapDrawable(b);
                        ScaleTransitionPagerTitleView.this.setText("");
                        ScaleTransitionPagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (generation != loadGeneration) return false;
                        // Non-bitmap results go in at their intrinsic bounds without scaling.
                        if (resource instanceof BitmapDrawable) {
                            //按固定高度等比缩放
                            float dimension = getResources().getDimensionPixelSize(R.dimen.dimen120);
                            float height = dimension;
                            float width = ((1f * height / resource.getIntrinsicHeight()) * resource.getIntrinsicWidth());
                            Bitmap b = BitmapUtil.zoomBitmap(((BitmapDrawable) (resource)).getBitmap(), width, height);
                            Drawable d = new BitmapDrawable(b);
                            ScaleTransitionPagerTitleView.this.setText("");
                            ScaleTransitionPagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                        } else {
                            ScaleTransitionPagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null);
                        }
                        return false;
                    }
                });
            } else {
                // With no unselected image the fallback is applied immediately, without a load.
                Drawable unDrawable = getResources().getDrawable(R.drawable.icon_white_bg);
                //按固定高度等比缩放
                float dimension = getResources().getDimensionPixelSize(R.dimen.dimen120);
                float height = dimension;
                float width = ((1f * height / unDrawable.getIntrinsicHeight()) * unDrawable.getIntrinsicWidth());
                Bitmap b = BitmapUtil.zoomBitmap(((BitmapDrawable) (unDrawable)).getBitmap(), width, height);
                Drawable d = new BitmapDrawable(b);
                ScaleTransitionPagerTitleView.this.setText("");
                ScaleTransitionPagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            }
        }
    }
}

/*
 * Shows a pager tab title that, when style is 3, swaps its text for an image on the right on every
 * selection change. onSelected loads onSelectedImg and onDeselected loads unSelectedImg through
 * FunKt.otherLoad with a Glide RequestListener. Every path, including the empty-string fallback,
 * scales the chosen bitmap to a fixed pixel height while keeping its aspect ratio. Both callbacks
 * share a loadGeneration counter, so a result that arrives after a newer selection change is
 * ignored. With any other style value the view keeps its parent's text behaviour.
 */
package com.fenralia.app.fbnavsk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenralia.app.assembly.util.BitmapUtil;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.newsmodule.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ImageSimplePagerTitleView extends SimplePagerTitleView implements IPagerTitleViewWarp {



    /**
     * Only the value 3 makes onSelected and onDeselected load images; any other value leaves the
     * title as text.
     */
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public ImageSimplePagerTitleView(Context context) {
        super(context);
    }

    private Drawable unDrawable;
    private Drawable onDrawable;
    /**
     * Both strings are passed as-is to FunKt.otherLoad; null or empty skips loading and uses the
     * bundled icon_white_bg drawable instead.
     */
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
        // The parent's selected-state handling runs first, then the image swap below.
        super.onSelected(index, totalCount);
        if (style == 3) {
            // Pre-increment claims a new generation and captures it for the listener; onDeselected
            // does the same. For example, a deselect takes 5 and a quick reselect takes 6, so when
            // the deselect's load finishes later its check sees 5 != 6 and skips it.
            final int generation = ++loadGeneration;
            if (!TextUtils.isEmpty(onSelectedImg)){
                FunKt.otherLoad(getContext(), onSelectedImg, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A newer selection change owns the view now, so this result is dropped.
                        if (generation != loadGeneration) return false;
                        // A failed load falls back to the bundled drawable, scaled the same way a
                        // loaded image would be.
                        Drawable onDrawable = getResources().getDrawable(R.drawable.icon_white_bg);
                        //按固定高度等比缩放
                        float dimension = getResources().getDimensionPixelSize(R.dimen.dimen90);
                        float height = dimension;
                        // width = height / intrinsicHeight * intrinsicWidth, with 1f forcing float
                        // division; a 40x20 drawable at a height of 60 px gives 60 / 20 * 40 = 120
                        // px, keeping its 2:1 ratio.
                        float width = ((1f * height / onDrawable.getIntrinsicHeight()) * onDrawable.getIntrinsicWidth());
                        Bitmap b = BitmapUtil.zoomBitmap(((BitmapDrawable) (onDrawable)).getBitmap(), width, height);
                        Drawable d = new BitmapDrawable(b);
                        // Clearing the text leaves only the image, placed in the right-hand slot
                        // of (left, top, right, bottom).
                        ImageSimplePagerTitleView.this.setText("");
                        ImageSimplePagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                        // Returning false lets Glide carry on with its normal handling of the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (generation != loadGeneration) return false;
                        // Only a BitmapDrawable exposes a Bitmap that zoomBitmap can scale.
                        if (resource instanceof BitmapDrawable) {
                            //按固定高度等比缩放
                            float dimension = getResources().getDimensionPixelSize(R.dimen.dimen90);
                            float height = dimension;
                            float width = ((1f * height / resource.getIntrinsicHeight()) * resource.getIntrinsicWidth());
                            Bitmap b = BitmapUtil.zoomBitmap(((BitmapDrawable) (resource)).getBitmap(), width, height);
                            Drawable d = new BitmapDrawable(b);
                            ImageSimplePagerTitleView.this.setText("");
                            ImageSimplePagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                        } else {
                            // Other drawable types go in unscaled, at their own intrinsic bounds.
                            ImageSimplePagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null);
                        }
                        return false;
                    }
                });

            }else {
                // With no image string, no load starts and the fallback is applied at once; the
                // generation was still bumped above, so a pending load from the previous change is
                // ignored.
                Drawable onDrawable = getResources().getDrawable(R.drawable.icon_white_bg);
                //按固定高度等比缩放
                float dimension = getResources().getDimensionPixelSize(R.dimen.dimen90);
                float height = dimension;
                float width = ((1f * height / onDrawable.getIntrinsicHeight()) * onDrawable.getIntrinsicWidth());
                Bitmap b = BitmapUtil.zoomBitmap(((BitmapDrawable) (onDrawable)).getBitmap(), width, height);
                Drawable d = new BitmapDrawable(b);
                ImageSimplePagerTitleView.this.setText("");
                ImageSimplePagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            }
        }

    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        if (style == 3) {
            // Same generation bump as onSelected, so whichever of the two callbacks ran last
            // decides the image.
            final int generation = ++loadGeneration;
            if (!TextUtils.isEmpty(unSelectedImg)) {
                FunKt.otherLoad(getContext(), unSelectedImg, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A later selection change has started, so this failure must not overwrite
                        // its image.
                        if (generation != loadGeneration) return false;
                        Drawable unDrawable = getResources().getDrawable(R.drawable.icon_white_bg);
                        //按固定高度等比缩放
                        float dimension = getResources().getDimensionPixelSize(R.dimen.dimen90);
                        float height = dimension;
                        // Same aspect-preserving width as in onSelected, at the same fixed height.
                        float width = ((1f * height / unDrawable.getIntrinsicHeight()) * unDrawable.getIntrinsicWidth());
                        Bitmap b = BitmapUtil.zoomBitmap(((BitmapDrawable) (unDrawable)).getBitmap(), width, height);
                        Drawable d = new BitmapDrawable(b);
                        ImageSimplePagerTitleView.this.setText("");
                        ImageSimplePagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (generation != loadGeneration) return false;
                        // Non-bitmap drawables skip scaling and text clearing and are placed at
                        // their intrinsic bounds.
                        if (resource instanceof BitmapDrawable) {
                            //按固定高度等比缩放
                            float dimension = getResources().getDimensionPixelSize(R.dimen.dimen90);
                            float height = dimension;
                            float width = ((1f * height / resource.getIntrinsicHeight()) * resource.getIntrinsicWidth());
                            Bitmap b = BitmapUtil.zoomBitmap(((BitmapDrawable) (resource)).getBitmap(), width, height);
                            Drawable d = new BitmapDrawable(b);
                            ImageSimplePagerTitleView.this.setText("");
                            ImageSimplePagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                        } else {
                            ImageSimplePagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null);
                        }
                        return false;
                    }
                });
            } else {
                // An empty unSelectedImg applies the fallback right away without going through
                // FunKt.otherLoad.
                Drawable unDrawable = getResources().getDrawable(R.drawable.icon_white_bg);
                //按固定高度等比缩放
                float dimension = getResources().getDimensionPixelSize(R.dimen.dimen90);
                float height = dimension;
                float width = ((1f * height / unDrawable.getIntrinsicHeight()) * unDrawable.getIntrinsicWidth());
                Bitmap b = BitmapUtil.zoomBitmap(((BitmapDrawable) (unDrawable)).getBitmap(), width, height);
                Drawable d = new BitmapDrawable(b);
                ImageSimplePagerTitleView.this.setText("");
                ImageSimplePagerTitleView.this.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            }
        }
    }
}

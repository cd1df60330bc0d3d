/*
 * Lays a ScaleTransitionPagerTitleView and an ImageView side by side in a horizontal LinearLayout
 * and forwards every pager callback and every colour or text call to the title view. The view's
 * own state is the two picture addresses and the openImage switch, and showIcon is the one place
 * that decides whether the icon shows and loads it with Glide. onSelected and onDeselected choose
 * which address to pass. setOpenImage shows the unselected picture, so the addresses must be set
 * before setOpenImage(true), or the icon stays hidden until the next selection change.
 */
package com.fenralia.app.fbnavsk;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fenralia.app.newsmodule.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Channel-strip title: a ScaleTransitionPagerTitleView with an icon on its right. With the icon
 * switched on (setOpenImage(true)) the icon shows onSelectedImg while the title is selected and
 * unSelectedImg otherwise; switched off, or with no picture for the state, only the text shows.
 */
public class AnchorPointTitleView extends LinearLayout implements IPagerTitleView, IPagerTitleViewWarp {
    private final ScaleTransitionPagerTitleView titleView;
    private final ImageView iconView;
    private String onSelectedImg;
    private String unSelectedImg;
    private boolean openImage;

    public AnchorPointTitleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        titleView = new ScaleTransitionPagerTitleView(context);
        // MATCH_PARENT height lets the title take the full strip height, so its text lines up with
        // the centred icon.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        iconView = new ImageView(context);
        iconView.setAdjustViewBounds(true);
        // With a fixed dimen16 height, WRAP_CONTENT width and adjustViewBounds, the icon's width
        // follows the loaded picture's aspect ratio.
        int size = context.getResources().getDimensionPixelSize(R.dimen.dimen16);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        // Starts GONE, so only the text takes space until showIcon finds the icon switched on and
        // an address present.
        iconView.setVisibility(GONE);
    }

    public ScaleTransitionPagerTitleView getTitleView() {
        return titleView;
    }

    public String getOnSelectedImg() {
        return onSelectedImg;
    }

    /**
     * Storing an address does not refresh the icon; it takes effect on the next onSelected,
     * onDeselected or setOpenImage.
     */
    public void setOnSelectedImg(String onSelectedImg) {
        this.onSelectedImg = onSelectedImg;
    }

    public String getUnSelectedImg() {
        return unSelectedImg;
    }

    public void setUnSelectedImg(String unSelectedImg) {
        this.unSelectedImg = unSelectedImg;
    }

    public void setOpenImage(boolean openImage) {
        this.openImage = openImage;
        showIcon(unSelectedImg);
    }

    private void showIcon(String url) {
        // A null or empty address hides the icon instead of loading it. For example, with
        // openImage true and unSelectedImg empty, a deselected title shows text only.
        if (!openImage || TextUtils.isEmpty(url)) {
            iconView.setVisibility(View.GONE);
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        // Each call starts a new Glide load into the same ImageView, and Glide replaces the
        // earlier request for that target, so the last state wins.
        Glide.with(getContext()).load(url).into(iconView);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.onSelected(index, totalCount);
        showIcon(onSelectedImg);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.onDeselected(index, totalCount);
        showIcon(unSelectedImg);
    }

    /**
     * Partial scroll progress only drives the title's scale transition; the icon changes on
     * discrete select and deselect only.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        titleView.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        titleView.onEnter(index, totalCount, enterPercent, leftToRight);
    }

    @Override
    public int getNormalColor() {
        return titleView.getNormalColor();
    }

    @Override
    public void setNormalColor(int normalColor) {
        titleView.setNormalColor(normalColor);
    }

    @Override
    public int getSelectedColor() {
        return titleView.getSelectedColor();
    }

    @Override
    public void setSelectedColor(int selectedColor) {
        titleView.setSelectedColor(selectedColor);
    }

    @Override
    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    @Override
    public void setText(CharSequence text) {
        titleView.setText(text);
    }
}

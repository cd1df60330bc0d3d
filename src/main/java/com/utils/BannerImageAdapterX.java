/*
 * Abstract adapter for the Banner library that creates each page as a full-size AppCompatImageView
 * wrapped in BannerImageHolderX. Binding data to the image is left to subclasses.
 */
package com.utils;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public abstract class BannerImageAdapterX<T> extends BannerAdapter<T, BannerImageHolderX> {

    public BannerImageAdapterX(List<T> mDatas) {
        super(mDatas);
    }

    @Override
    public BannerImageHolderX onCreateHolder(ViewGroup parent, int viewType) {
        AppCompatImageView imageView = new AppCompatImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fills the page and crops the overflow while keeping the aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerImageHolderX(imageView);
    }
}

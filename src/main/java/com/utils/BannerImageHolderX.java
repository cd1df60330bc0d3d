/*
 * ViewHolder whose root view is itself the ImageView it exposes.
 */
package com.utils;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class BannerImageHolderX extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public BannerImageHolderX(View view) {
        super(view);
        // A root view that is not an ImageView throws ClassCastException here.
        this.imageView = (ImageView) view;
    }
}

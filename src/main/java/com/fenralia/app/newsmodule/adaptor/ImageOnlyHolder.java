/*
 * Finds the page image plus a title row, a state image and two text views from the
 * banner_image_only layout; of these, ImageOnlyAdapter binds only the image.
 */
package com.fenralia.app.newsmodule.adaptor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;

public class ImageOnlyHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public LinearLayout llTitle;
    public ImageView tvState;
    public TextView tvHitCount;
    public TextView scanMore;
    public ImageOnlyHolder(@NonNull View itemView) {
        super(itemView);
        // The layout's "image" id maps to imageView, the one view the adapter fills.
        imageView=itemView.findViewById(R.id.image);
        llTitle=itemView.findViewById(R.id.llTitle);
        tvState=itemView.findViewById(R.id.tvState);
        tvHitCount=itemView.findViewById(R.id.tvHitCount);
        scanMore=itemView.findViewById(R.id.scanMore);
    }
}

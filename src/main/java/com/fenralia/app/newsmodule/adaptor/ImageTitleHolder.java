package com.fenralia.app.newsmodule.adaptor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;

/**
 * One banner page: the image, its title bar and (banner_image_title only) the ad label.
 */
public class ImageTitleHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView title;
    public View adLabel;

    public ImageTitleHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.banner_image);
        title = view.findViewById(R.id.banner_title);
        adLabel = view.findViewById(R.id.banner_ad_label);
    }
}

package com.renvatro.nativeivview.resourceloader.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the pictures of the interactive view; the app may set its own with
 * IVViewResourceLoader.setImageLoader.
 */
public interface IVViewImageLoader {
    void displayLocalPic(Context context, ImageView imageView, String pathOrUrl);

    void displayNetPic(Context context, ImageView imageView, String pathOrUrl);

    void displayLocalSVG(Context context, ImageView imageView, String svgPath);

    void displayLocalGIF(Context context, ImageView imageView, String filePath);
}

package com.fenralia.app.newsmodule.view;

import android.widget.ImageView;

import com.fenralia.app.assembly.photoview.PhotoViewAttacher;

/**
 * The attacher the app's picture views use (PictureView and the big-image pages that extend it).
 */
public class PhotoViewAttacher4AppFactory extends PhotoViewAttacher {

    public PhotoViewAttacher4AppFactory(ImageView imageView) {
        super(imageView);
    }
}

/*
 * Banner adapter that shows only the article's logo image on each page, inflated from
 * banner_image_only.
 */
package com.fenralia.app.newsmodule.adaptor;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageOnlyAdapter<A> extends BannerAdapter<ArticleItem, ImageOnlyHolder> {

    public boolean showTitle=true;

    public int title_position=0;

    public ImageOnlyAdapter(List<ArticleItem> datas) {
        super(datas);
    }

    @Override
    public ImageOnlyHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; the banner attaches the page view itself.
        return new ImageOnlyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_image_only, parent, false));
    }

    @Override
    public void onBindView(ImageOnlyHolder holder, ArticleItem data, int position, int size) {
        // Only the image is bound; the other views that ImageOnlyHolder finds are never touched
        // here.
        ImageKitKt.loadX(holder.imageView,data.getLogo(),3,1,true,null);
    }



}

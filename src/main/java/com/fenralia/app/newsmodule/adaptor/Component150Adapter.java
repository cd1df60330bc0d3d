/*
 * Banner adapter that shows each ArticleItem as a card inflated from baner_jingxuan, filling the
 * logo, author, date, title, summary and author avatar through Component150Holder.
 */
package com.fenralia.app.newsmodule.adaptor;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class Component150Adapter extends BannerAdapter<ArticleItem, Component150Holder> {

    public Component150Adapter(List<ArticleItem> datas) {
        super(datas);
    }

    @Override
    public Component150Holder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the banner adds the view itself and the parent only supplies
        // layout params.
        return new Component150Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.baner_jingxuan, parent, false));
    }

    @Override
    public void onBindView(Component150Holder holder, ArticleItem data, int position, int size) {
        // Every view is set on each bind because holders are reused across pages; logo and avatar
        // both load through loadX with different numeric options.
        ImageKitKt.loadX(holder.img_logo,data.getLogo(),3,1,true,null);
        holder.text_name.setText(data.getAuthor());
        holder.text_data.setText(data.getPublishDate_format());
        holder.text_title.setText(data.getTitle());
        holder.text_summary.setText(data.getSummary());
        ImageKitKt.loadX(holder.img_avatar,data.getAuthorAvator(),2,0,false,null);
    }


}

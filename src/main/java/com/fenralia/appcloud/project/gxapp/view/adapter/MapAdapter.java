/*
 * Adapter for a place's map points. Each row shows a point's title, publish date and address. A
 * tap sends the point's id, url, title, logo, summary and the channel to either the live screen or
 * the web page screen, chosen by the point's type.
 */
package com.fenralia.appcloud.project.gxapp.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.appcloud.project.gxapp.model.beans.MapResponse;
import com.fenralia.appcloud.project.gxapp.view.activity.H5Activity;
import com.fenralia.appcloud.project.gxapp.view.activity.live.LiveInfoActivity;

import java.util.List;

/** The map points of a place: title, time and address; a tap opens a live (types 3 and 15) or the point's page. */
public class MapAdapter extends MyBaseAdapter<MapResponse.ReturnDataBean.ArticleListBean> {
    /**
     * The channel the points belong to, sent as the "catalog" extra with every tap.
     */
    private final CatalogItem catalog;

    public MapAdapter(Context context, CatalogItem catalog, List<MapResponse.ReturnDataBean.ArticleListBean> list) {
        super(context, list);
        this.catalog = catalog;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses a recycled row when one is given, but the three text views are still looked up on
        // every bind.
        if (view == null) view = LayoutInflater.from(getContext()).inflate(R.layout.item_gx_map, parent, false);
        // final so the click listener below captures this row's bean; binding a recycled row
        // replaces the listener with one for the new bean.
        final MapResponse.ReturnDataBean.ArticleListBean bean = dataList.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(bean.getTitle());
        ((TextView) view.findViewById(R.id.tv_time)).setText(bean.getPublishDate());
        ((TextView) view.findViewById(R.id.tv_gx_address)).setText(bean.getAddress());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only types 3 and 15 go to LiveInfoActivity, e.g. type 15 opens the live screen
                // while type 1 opens H5Activity.
                Intent intent = new Intent(getContext(), bean.getType() == 3 || bean.getType() == 15 ? LiveInfoActivity.class : H5Activity.class);
                // The id goes under the empty-string key, so the receiving screen has to read it
                // with that same key.
                intent.putExtra("", bean.getId());
                intent.putExtra("data", bean.getUrl());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("logo", bean.getLogo());
                intent.putExtra("content", bean.getSummary());
                intent.putExtra("catalog", catalog);
                getContext().startActivity(intent);
            }
        });
        return view;
    }
}

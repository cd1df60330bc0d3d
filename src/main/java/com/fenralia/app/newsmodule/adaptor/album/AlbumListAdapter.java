/*
 * A ListView adapter keeping its own copy of the issues and the chosen index. setDatas replaces
 * the copy, addDatas appends; both redraw every row. Each getView rebinds title, date, colour and
 * a fresh click listener capturing this row's position and item, so a reused view never acts for
 * its old row.
 */
package com.fenralia.app.newsmodule.adaptor.album;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.interfaces.AlbumClickCall;

import java.util.ArrayList;
import java.util.List;

/**
 * The issues of an album (AlbumFragment): title and date of each, the chosen one marked. Tapping an
 * issue chooses it and hands it to the AlbumClickCall, which plays it.
 */
public class AlbumListAdapter extends BaseAdapter {
    private final Context context;
    private final AlbumClickCall call;
    private final List<ArticleItem> datas = new ArrayList<>();
    /**
     * -1 means no issue is chosen; setDatas leaves it as it is, so after a new list the same index
     * stays marked.
     */
    private int chose = -1;

    public AlbumListAdapter(Context context, AlbumClickCall call) {
        this.context = context;
        this.call = call;
    }

    public void setDatas(List<ArticleItem> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addDatas(List<ArticleItem> list) {
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setChose(int position) {
        chose = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ArticleItem getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated only when ListView offers no view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_list, parent, false);
        }
        ArticleItem item = datas.get(position);
        TextView title = convertView.findViewById(R.id.albumItemTitle);
        TextView time = convertView.findViewById(R.id.albumItemTime);
        title.setText(item.getTitle());
        time.setText(item.getPublishdate_format());
        // Every row gets a colour, the chosen one red and the others dark grey, so a reused view
        // doesn't keep the red of its previous row.
        title.setTextColor(position == chose ? Color.parseColor("#FFE52E2E") : Color.parseColor("#FF333333"));
        convertView.setOnClickListener(v -> {
            // Marking first redraws the list; then the callback receives the item.
            setChose(position);
            if (call != null) {
                call.clickItem(item);
            }
        });
        return convertView;
    }
}

/*
 * Binds PageRecords rows into a BaseAdapter over the list it is given, without copying that list.
 * getView inflates a row only when no recycled view is passed in, and it looks up each child view
 * by id on every call. The follow button's text and selected state both come from isFollowed.
 */
package com.fenralia.app.newsmodule.adaptor.hamap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.util.GlideUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.guanzhu.PageRecords;

import java.util.List;

/**
 * 号列表：头像、昵称、简介、粉丝数和关注按钮（已关注/关注）；点关注交给 OnAttentionListener。
 * 列表就是页面的 itemList，页面改完数据后 notifyDataSetChanged。
 */
public class HAMAPAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The same list object the caller passed in; getCount treats null as empty.
     */
    private final List<PageRecords> items;
    private OnAttentionListener onAttentionListener;

    public HAMAPAdapter(Context context, List<PageRecords> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnAttentionListener(OnAttentionListener onAttentionListener) {
        this.onAttentionListener = onAttentionListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PageRecords getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the position, not the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hamap_author, parent, false);
        }
        final PageRecords item = getItem(position);
        GlideUtils.loadUrl(item.getUserImage(), (ImageView) convertView.findViewById(R.id.hamapAvatar));
        ((TextView) convertView.findViewById(R.id.hamapName)).setText(item.getUserNickName());
        ((TextView) convertView.findViewById(R.id.hamapDescription)).setText(item.getDescription());
        ((TextView) convertView.findViewById(R.id.hamapFans)).setText(context.getString(R.string.hamap_fans_number, item.getFansNumber()));
        TextView attention = convertView.findViewById(R.id.hamapAttention);
        // Selected mirrors isFollowed, so the button's drawable state changes together with its
        // text.
        attention.setText(item.isFollowed() ? R.string.hamap_followed : R.string.hamap_follow);
        attention.setSelected(item.isFollowed());
        // The listener is read at tap time, so one set after binding still receives taps; with
        // none set, the tap does nothing. The lambda passes this row's record.
        attention.setOnClickListener(v -> {
            if (onAttentionListener != null) {
                onAttentionListener.Attention(item);
            }
        });
        return convertView;
    }
}

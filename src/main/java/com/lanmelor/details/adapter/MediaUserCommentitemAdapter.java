/*
 * List adapter for user comment rows. getView inflates the row layout only when no recycled view
 * is given, keeps a MediaUserCommenttItemHolder in the view's tag, and binds that holder to the
 * item at each position.
 */
package com.lanmelor.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.interfaces.InterfaceLayout;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.model.UserCommentitem;

import java.util.List;

public class MediaUserCommentitemAdapter extends BaseAdaptor<UserCommentitem> implements InterfaceLayout {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated view and then reused, which saves repeated view
        // lookups when rows scroll.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutResID(), null);
            MediaUserCommenttItemHolder holder = new MediaUserCommenttItemHolder(convertView);
            convertView.setTag(holder);
        }
        MediaUserCommenttItemHolder itemHolder = (MediaUserCommenttItemHolder) convertView.getTag();
        UserCommentitem item = getItem(position);
        // A null item returns the recycled view unchanged, so it keeps whatever content it showed
        // before.
        if (item == null) {
            return convertView;
        }
        itemHolder.setItemHolderData(item,mContext);
        return convertView;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.appfatory_mediausercomment_itemcontent;
    }

    public MediaUserCommentitemAdapter() {
    }

    public MediaUserCommentitemAdapter(Context mContext, List<UserCommentitem> listDatas) {
        super(mContext, listDatas);
    }

    public MediaUserCommentitemAdapter(Context mContext) {
        super(mContext);
    }
}

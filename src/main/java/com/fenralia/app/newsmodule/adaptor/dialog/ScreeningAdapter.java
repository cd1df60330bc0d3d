/*
 * Binds each TagSelectBean to a row layout: when the row's layout position is in the shared
 * selection set, the row is checked and its text turns red; otherwise it is unchecked and uses the
 * default text colour.
 */
package com.fenralia.app.newsmodule.adaptor.dialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.newsmodule.R;

import java.util.List;
import java.util.Set;

public class ScreeningAdapter extends BaseQuickAdapter<TagSelectBean, BaseViewHolder> {
    /**
     * This set belongs to the caller and is read on every bind. The adapter never changes it, so
     * the caller must refresh the rows after editing it.
     */
    Set<Integer> positionSet;

    public ScreeningAdapter(List<TagSelectBean> data, Set<Integer> positionSet) {
        super(R.layout.dialog_nav_screen_item_recycler, data);
        this.positionSet = positionSet;
    }

    @Override
    protected void convert(BaseViewHolder holder, TagSelectBean item) {
        // Selection is keyed by layout position rather than by item, so inserting or removing rows
        // changes which items appear selected.
        int position = holder.getLayoutPosition();
        CheckableLayout rootLayout = holder.getView(R.id.root_layout);
        if (positionSet.contains(position)) {
            rootLayout.setChecked(true);
            holder.setTextColor(R.id.alive_type_tv, mContext.getResources().getColor(R.color.color_e41d1d));
        } else {
            rootLayout.setChecked(false);
            holder.setTextColor(R.id.alive_type_tv, mContext.getResources().getColor(R.color.c_222));
        }
        holder.setText(R.id.alive_type_tv, item.getName());
    }

}

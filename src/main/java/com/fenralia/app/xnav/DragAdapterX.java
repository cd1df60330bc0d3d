/*
 * Supplies the cells of the user's own channel grid from a list that is shared by reference,
 * through the public field and getChannnelLst. Each cell's text colour depends on its role: the
 * current page's cell uses the tint colour, the first fixSecondNavNum cells are grey, and the rest
 * are black. A delete icon appears only in edit mode. pendingPosition marks one cell to draw as an
 * empty placeholder. addItem, exchange and pendingRemove set it, getView clears it after drawing
 * that cell, and remove and clearPendingPositionAndNotify reset it.
 */
package com.fenralia.app.xnav;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaroTo.TXReportManager;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.xnav.room.NavChannel;

import java.util.List;

public class DragAdapterX extends BaseAdapter {
    public List<NavChannel> channelList; // 频道列表
    private TextView item_text; // 频道item
    private boolean showTargetItem = false;// 当用户拖动ITEM时，设置是否需要显示拖动后的占位置
    /**
     * -1 means no placeholder. getView resets it to -1 once it has drawn the placeholder cell.
     */
    public int pendingPosition = -1; // 当用于正在拖动排序时，记录一下要移除的ITEM 的position
    public boolean isEdit = false;//编辑状态
    /**
     * Cells at positions below this count are treated as fixed: grey text and no delete icon.
     */
    private int fixSecondNavNum = 5; //固定频道数量
    public int tagColor;//标签选中颜色
    private int disableDelColor = Color.parseColor("#999999"); //固定频道颜色
    private int enableDelColor = Color.parseColor("#000000"); //可以删除的颜色
    private Context context;
    private OnDeleteListener mOnDeleteListener;
    private static final String TAG = "DragAdapter";

    public void pageTag(int tag) {
        this.pageTag = tag; //标记位置
    }

    /**
     * Index of the cell for the current page. It defaults to 0 until pageTag(int) is called.
     */
    int pageTag;

    public DragAdapterX(Context context, List<NavChannel> channelList) {
        this.context = context;
        this.channelList = channelList;
        tagColor = DefaultBgUtil.getTintColor(context);
    }

    public int getCount() {
        return (channelList == null) ? 0 : channelList.size();
    }

    /**
     * Returns null for a null or empty list; an out-of-range index on a non-empty list throws from
     * List.get.
     */
    public NavChannel getItem(int position) {
        if (channelList != null && channelList.size() != 0) {
            return channelList.get(position);
        }
        return null;
    }

    public void setFixSecondNavNum(int fixSecondNavNum) {
        this.fixSecondNavNum = fixSecondNavNum;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no state carries
        // over from a recycled cell.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        item_text = itemView.findViewById(R.id.text_item);
        ImageView iv_flag = itemView.findViewById(R.id.icon_new);
        final NavChannel channel = getItem(position);
        item_text.setText(channel.getName());
        item_text.setVisibility(View.VISIBLE);
        // The current-page check comes before the fixed check, so a fixed cell that is the current
        // page still gets the tint colour.
        if (pageTag == position) {//查看当前编辑页面的标记
            item_text.setTextColor(tagColor);
        } else {
            if (position < fixSecondNavNum) {//设置不可删
                item_text.setTextColor(disableDelColor);
            } else {
                item_text.setTextColor(enableDelColor);
            }
        }
        if (position == 0) {
            item_text.setEnabled(false);
        }
        boolean isPendingPosition = false;
        // The placeholder shows blank, borderless text and is enabled even at position 0. Because
        // pendingPosition is cleared here, later redraws show that cell normally.
        if (pendingPosition == position) { // 用户正在拖动此ITEM时，此条目应该是隐藏状态，留出移动后的空位置
            item_text.setText("");
            item_text.setBackground(null);
            item_text.setSelected(true);
            item_text.setEnabled(true);
            pendingPosition = -1;
            isPendingPosition = true;
        } else {// 如果不须要更换位置栏目 显示拖动的边框
            item_text.setBackground(ContextCompat.getDrawable(context, R.drawable.appfac_edit_nav_border_bg));
        }
        // The icon shows only in edit mode for a non-placeholder cell at or beyond fixSecondNavNum
        // whose type is 2 or 3. With the default of 5, a type 3 channel at position 6 shows it,
        // while one at position 3 does not.
        if (isEdit){//编辑
            if (position < fixSecondNavNum){//常量不可删
                iv_flag.setVisibility(View.GONE);
            } else {
                if (isPendingPosition) {
                    iv_flag.setVisibility(View.GONE);
                }else {//编辑
                    if (channel.getSnavigate_type() == 2 || channel.getSnavigate_type() == 3)
                        iv_flag.setVisibility(View.VISIBLE);
                    else iv_flag.setVisibility(View.GONE);
                }
            }
        } else {//其它编辑不可删除
            iv_flag.setVisibility(View.GONE);
        }


        // The lambda captures this cell's position and channel when the cell is bound; it reports
        // an analytics event before handing the deletion to the listener.
        iv_flag.setOnClickListener(v -> {
            if (mOnDeleteListener != null) {//删除
                    TXReportManager.getInstance().app_jhapp_home_subtab_edit(channel.getName(), "我的频道", "点击删除频道");
                    mOnDeleteListener.onDelete(DragAdapterX.this, itemView, position);
            }
        });

        return itemView;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.mOnDeleteListener = onDeleteListener;
    }


    public interface OnDeleteListener {
        void onDelete(DragAdapterX adapter, View view, int position);
    }

    /**
     * 添加频道列表
     */
    public void addItem(NavChannel channel, int position) {
        // A position at or past the end appends the channel. For example, with size 8 and position
        // 8 the channel is added at index 8, and pendingPosition becomes 8.
        if (position >= channelList.size()) {
            pendingPosition = channelList.size();
            channelList.add(channel);
        } else {
            pendingPosition = position;
            channelList.add(position, channel);
        }
        notifyDataSetChanged();
    }


    /**
     * Moving down inserts after the drop slot, then removes the original, whose index is
     * unchanged. Example: [A,B,C,D] dragging 1 to 3 gives [A,B,C,D,B], then [A,C,D,B]. Moving up
     * inserts at the drop slot, then removes drag+1 because the original shifted by one. Example:
     * dragging 3 to 1 gives [A,D,B,C,D], then [A,D,B,C]. The listener is always told true.
     */
    public void exchange(int dragPostion, int dropPostion) {
        pendingPosition = dropPostion;
        NavChannel dragItem = getItem(dragPostion);
        if (dragPostion < dropPostion) {
            channelList.add(dropPostion + 1, dragItem);
            channelList.remove(dragPostion);
        } else {//拖动的上移
            if (dropPostion >= 0) {
                channelList.add(dropPostion, dragItem);
                channelList.remove(dragPostion + 1);
            }
        }
        if (mOnExchangeListner != null) {
            mOnExchangeListner.onChanged(true);
        }
        notifyDataSetChanged();
    }

    OnExchangeListner mOnExchangeListner;

    public void setOnExchangeListner(OnExchangeListner onExchangeListner) {
        this.mOnExchangeListner = onExchangeListner;
    }

    public interface OnExchangeListner {
        void onChanged(Boolean changed);
    }

    /**
     * 获取频道列表
     *
     * @return
     */
    public List<NavChannel> getChannnelLst() {
        return channelList;
    }


    /**
     * 添加看了用于隐藏移动的position位置
     *
     * @param position
     */
    public void pendingRemove(int position) {
        // Hides the cell at this position without removing it from the list.
        this.pendingPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 移除item操作
     *
     * @param position
     */
    public void remove(int position) {
        pendingPosition = -1;
        channelList.remove(position);
        notifyDataSetChanged();
    }

    public void clearPendingPositionAndNotify() {
        pendingPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * 设置是否高亮用于提示交换位的item
     *
     * @param showTargetItem
     */
    public void setShowDropItem(boolean showTargetItem) {
        this.showTargetItem = showTargetItem;
    }



}

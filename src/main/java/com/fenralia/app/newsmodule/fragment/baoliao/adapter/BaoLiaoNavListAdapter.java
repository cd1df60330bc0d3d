/*
 * Adapts the tip-off list to two kinds of rows: items with tip-off info or short-title styles get
 * an image/video row, and the rest get a text-only row. getItemViewType packs a media count and a
 * subtype into the view type. onCreateViewHolder unpacks it to pick the layout, wire the more
 * icons and give each holder the one shared video player. Binding stores the row position and lets
 * the holder fill the row through IBaoLiaoListHolder. Tapping a more icon records the row and
 * opens the more-actions sheet.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX;
import com.fenralia.app.newsmodule.fragment.SimpleBottomSheetDialog;
import com.fenralia.app.newsmodule.fragment.baoliao.XPlayerVideoListPlayerUtil;
import com.fenralia.app.newsmodule.fragment.baoliao.holder.BaoLiaoNavListImgVideoHolder;
import com.fenralia.app.newsmodule.fragment.baoliao.holder.BaoLiaoNavListPureTxtHolder;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoListItem;
import com.fenralia.app.newsmodule.utils.BaoLiaoItemMoreHandler;
import com.fenralia.app.newsmodule.utils.GridLayoutSpanCountUtils;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;

public class BaoLiaoNavListAdapter extends BaseRecyclerAdapterX<BaoNiaoListItem> implements SpiderObserver {
    /**
     * Static, so it holds the size of the list bound most recently, across all instances; it is
     * updated on every bind.
     */
    public static int BaoLiaoListSize;

    /**
     * Passed to the more-actions sheet, so it should be set before any more icon is tapped.
     */
    public SimpleBottomSheetDialog.ItemClickListener simpleBtmItemClickListener;
    private boolean isNewsStyle = false;
    public Object saveTag;

    public static final int TXT = 1;
    public static final int ALL = 2;
    public static final int NEWS = 3;

    public BaoLiaoNavListAdapter(Context context, View rootView) {
        super(context);

        videoListPlayerUtil = new XPlayerVideoListPlayerUtil(context, rootView);
    }

    public void setNewsStyle(boolean isNewsStyle) {
        this.isNewsStyle = isNewsStyle;
    }

    /**
     * Row whose more icon was tapped last; it is -1 until the first tap.
     */
    public int currentClickMorePosition = -1;

    /**
     * Every holder this adapter creates must implement this, since onBindViewHolder casts to it.
     */
    public static interface IBaoLiaoListHolder {
        void updateData(BaoNiaoListItem item, int position);
    }

    /**
     * Created in the constructor and shared by every holder; stopPlay, playResume and destroy all
     * act on this one instance.
     */
    public XPlayerVideoListPlayerUtil videoListPlayerUtil;

    public void stopPlay() {
        if (videoListPlayerUtil != null) {
            videoListPlayerUtil.stopPlay();
        }
    }

    public void playResume() {
        if (videoListPlayerUtil != null) {
            videoListPlayerUtil.getPlayer().resume();
        }
    }

    @Override
    public void destroy() {
        if (videoListPlayerUtil != null) {
            videoListPlayerUtil.onDestroy();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.w("BaoLiaoNavListAdapter", "onCreateViewHolder");
        RecyclerView.ViewHolder ret;
        int size = GridLayoutSpanCountUtils.ItemTypeSpec.getSize(viewType);
        int mode = GridLayoutSpanCountUtils.ItemTypeSpec.getMode(viewType);

        // Only a decoded size of 2 selects the image/video layout. Any other count, including the
        // 0 given to text items, gets the text layout.
        if (size == 2) {
            ret = new BaoLiaoNavListImgVideoHolder(LayoutInflater.from(getContext()).inflate(R.layout.baoniao_navlist_videoimgitem, parent, false), mode);
        } else {
            ret = new BaoLiaoNavListPureTxtHolder(LayoutInflater.from(getContext()).inflate(R.layout.baoniao_navlist_purtextitem, parent, false));
        }
        // From here on, both layouts are handled as BaoLiaoNavListPureTxtHolder. The holder itself
        // is set as the icon's tag so onClick can find its row.
        BaoLiaoNavListPureTxtHolder abcd = (BaoLiaoNavListPureTxtHolder) ret;
        abcd.moreIcon.setTag(abcd);
        abcd.moreIcon.setOnClickListener(this);

        abcd.setVideoListPlayerUtil(videoListPlayerUtil);
        // The second more icon exists only in some layouts, hence the null check.
        if (abcd.moreIcon2 != null) {
            abcd.moreIcon2.setTag(abcd);
            abcd.moreIcon2.setOnClickListener(this);
        }

        return ret;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaoLiaoListSize = getData().size();
        Log.w("BaoLiaoNavListAdapter", "onBindViewHolder");

        super.onBindViewHolder(holder, position);

        BaoLiaoNavListPureTxtHolder abcd = (BaoLiaoNavListPureTxtHolder) holder;
        if (abcd.baoniaobiaoti != null) {
            abcd.baoniaobiaoti.setTag(R.id.recyclerItemTag, position);
            // Bind runs many times per holder, so the position tag is refreshed each time but the
            // listener is attached only once.
            if (!abcd.baoniaobiaoti.hasOnClickListeners()) {
                abcd.baoniaobiaoti.setOnClickListener(BaoLiaoNavListAdapter.this);
            }
        }

        IBaoLiaoListHolder d = (IBaoLiaoListHolder) holder;
        d.updateData(getItem(position), position);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        BaoLiaoNavListPureTxtHolder tag = null;
        // Only views tagged with a holder, meaning the more icons, get past this point. Title taps
        // carry an Integer tag and are left to the base class.
        if (v.getTag() instanceof BaoLiaoNavListPureTxtHolder) {
            tag = (BaoLiaoNavListPureTxtHolder) v.getTag();
        }
        if (tag == null) {
            return;
        }
        // The row position is read from the item view's recyclerItemTag; if that tag is missing,
        // no sheet opens.
        Object tag1 = tag.itemView.getTag(R.id.recyclerItemTag);
        if (tag1 == null) {
            return;
        }
        int position = -1;
        if (tag1 != null && tag1 instanceof Integer) {
            position = (int) tag1;
        }
        currentClickMorePosition = position;
        BaoLiaoItemMoreHandler.showMoreAction(v.getContext(), simpleBtmItemClickListener, getItem(position));

    }

    @Override
    public int getItemViewType(int position) {
        BaoNiaoListItem item = getItem(position);
        // The media count comes from baoNiaoMediaList and can be 0 even for ALL; text rows always
        // encode size 0.
        if ((item.getTipoffinfoList() != null && item.getTipoffinfoList().size() > 0) || (item.getShortTitleStyle() != null && item.getShortTitleStyle().size() > 0)) {
            int subType = ALL;
            int size = item.baoNiaoMediaList != null ? item.baoNiaoMediaList.size() : 0;
            return GridLayoutSpanCountUtils.ItemTypeSpec.makeItemTypeSpec(size, subType);
        } else {
            int subType = TXT;
            int size = 0;
            return GridLayoutSpanCountUtils.ItemTypeSpec.makeItemTypeSpec(size, subType);
        }

    }
}

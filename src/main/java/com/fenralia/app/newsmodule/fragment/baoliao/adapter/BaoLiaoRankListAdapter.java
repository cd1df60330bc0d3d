/*
 * Adapts a ranked tip-off list whose rows are cards sized from the screen width. Items with videos
 * or images become image/video rows and the rest become text rows; this choice and the media count
 * travel through the view type. setWidth and setRegularHeight shape the card and pick between
 * fixed-height and wrapping layouts when holders are created, so they need to be called before the
 * list first lays out. Binding stores the row position and lets the holder fill itself through
 * BaoliaoInterface. A more-icon tap opens the more-actions sheet for that row.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX;
import com.fenralia.app.newsmodule.fragment.SimpleBottomSheetDialog;
import com.fenralia.app.newsmodule.fragment.baoliao.holder.BaoLiaoRankListImgVideoHolder;
import com.fenralia.app.newsmodule.fragment.baoliao.holder.BaoLiaoRankListPureTxtHolder;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoListItem;
import com.fenralia.app.newsmodule.utils.BaoLiaoItemMoreHandler;
import com.fenralia.app.newsmodule.utils.GridLayoutSpanCountUtils;
import com.utils.DisplayUtil;

public class BaoLiaoRankListAdapter extends BaseRecyclerAdapterX<BaoNiaoListItem> {
    /**
     * Fraction of the screen width given to each card; 1 means full width.
     */
    private float widthPercent = 1;
    /**
     * When true, rows use the alternate layouts and a fixed card height so all cards line up;
     * otherwise cards wrap their content.
     */
    private boolean isRegularHeight = false;
    public SimpleBottomSheetDialog.ItemClickListener simpleBtmItemClickListener;


    public static final int TXT = 1;
    public static final int ALL = 2;

    public BaoLiaoRankListAdapter(Context context) {
        super(context);
    }

    public void setWidth(float p) {
        widthPercent = p;
    }

    public void setRegularHeight(boolean isRegularHeight) {
        this.isRegularHeight = isRegularHeight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.w("BaoLiaoRankListAdapter", "onCreateViewHolder");
        RecyclerView.ViewHolder ret = null;
        int size = GridLayoutSpanCountUtils.ItemTypeSpec.getSize(viewType);
        int mode = GridLayoutSpanCountUtils.ItemTypeSpec.getMode(viewType);

        // Only a decoded size of 2 picks the image/video layouts; every other size uses the text
        // layouts.
        if (size == 2) {
            if (isRegularHeight) {
                ret = new BaoLiaoRankListImgVideoHolder(LayoutInflater.from(getContext()).inflate(R.layout.baoniao_ranklist_videoimgitem2, parent, false), mode);
            } else {
                ret = new BaoLiaoRankListImgVideoHolder(LayoutInflater.from(getContext()).inflate(R.layout.baoniao_ranklist_videoimgitem, parent, false), mode);
            }
        } else {
            if (isRegularHeight) {
                ret = new BaoLiaoRankListPureTxtHolder(LayoutInflater.from(getContext()).inflate(R.layout.baoniao_ranklist_purtextitem2, parent, false));
            } else {
                ret = new BaoLiaoRankListPureTxtHolder(LayoutInflater.from(getContext()).inflate(R.layout.baoniao_ranklist_purtextitem, parent, false));
            }
        }
        // Both holder kinds are treated as BaoLiaoRankListPureTxtHolder here. moreIcon carries the
        // holder as its tag so onClick can find the row.
        BaoLiaoRankListPureTxtHolder abcd = (BaoLiaoRankListPureTxtHolder) ret;
        abcd.moreIcon.setTag(abcd);
        abcd.moreIcon.setOnClickListener(this);
        BaoLiaoRankListPureTxtHolder baoLiaoRankListPureTxtHolder = (BaoLiaoRankListPureTxtHolder) ret;
        // The rank label is made visible on every card when it is created.
        baoLiaoRankListPureTxtHolder.rankTv.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params =      baoLiaoRankListPureTxtHolder.cardView.getLayoutParams();
        DisplayMetrics displayMetrics= getContext().getResources().getDisplayMetrics();
        int screenWidth=displayMetrics.widthPixels;
        // The width is fixed at creation: on a screen 1080 pixels wide, a widthPercent of 0.8
        // gives 864 px. A later change to widthPercent affects only holders created after it.
        params.width= (int) (screenWidth*widthPercent);
        if (isRegularHeight) {
            // 359 dp is converted to pixels, so the fixed height scales with screen density.
            params.height=DisplayUtil.dip2px(context,359);//保持高度一致
        }else {
            params.height=  ViewGroup.LayoutParams.WRAP_CONTENT; //自适应
        }
        //手动设置item的宽
        abcd.cardView.setLayoutParams(params);
        return ret;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.w("BaoLiaoRankListAdapter", "onBindViewHolder");
        super.onBindViewHolder(holder, position);

        BaoLiaoRankListPureTxtHolder abcd = (BaoLiaoRankListPureTxtHolder) holder;
        // The position tag is refreshed on every bind, while the listener is attached only once
        // per holder.
        abcd.baoniaobiaoti.setTag(R.id.recyclerItemTag, position);
        if (!abcd.baoniaobiaoti.hasOnClickListeners()) {
            abcd.baoniaobiaoti.setOnClickListener(BaoLiaoRankListAdapter.this);
        }
        ((BaoliaoInterface) holder).updateData(getItem(position), position, context, isRegularHeight);

    }

    /**
     * Every holder must implement this, because the bind casts to it. The bind passes the context
     * and the height mode along with the item.
     */
    public static interface BaoliaoInterface {
        void updateData(BaoNiaoListItem item, int position, Context context, boolean isRegularHeight);
    }

    /**
     * Last row whose more icon was tapped; it is -1 until a tap.
     */
    public int currentClickMorePosition = -1;


    @Override
    public void onClick(View v) {
        super.onClick(v);
        BaoLiaoRankListPureTxtHolder tag = null;
        // Only more-icon taps carry a holder tag; any other view returns here once the base class
        // has handled it.
        if (v.getTag() instanceof BaoLiaoRankListPureTxtHolder) {
            tag = (BaoLiaoRankListPureTxtHolder) v.getTag();
        }
        if (tag == null) {
            return;
        }
        // The position comes from the item view's recyclerItemTag; if that tag is missing, no
        // sheet opens.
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
        // Unlike the nav list, the row kind here depends on the item's own video and image lists,
        // while the encoded size still comes from baoNiaoMediaList.
        if ((item.getVideo() != null && item.getVideo().size() > 0) || (item.getImage() != null && item.getImage().size()>0 )) {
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

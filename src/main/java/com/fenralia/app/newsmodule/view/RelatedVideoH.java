/*
 * Shows a horizontally scrolling strip of related article cards and opens the tapped one. When
 * loading succeeds, onNetDataSuccess replaces the adapter's data and redraws the strip. Each bind
 * sizes a card to half the usable screen width and sets its duration, media icon, read colour, pay
 * label and tag. A tap greys the title, sends two interaction reports, opens the item with an
 * empty CatalogItem and finishes the hosting Activity. For exposure reporting, the view returns
 * the articles visible in the RecyclerView.
 */
package com.fenralia.app.newsmodule.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.adaptor.component.IExposure;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class RelatedVideoH extends BaseRelatedView implements IExposure {
    RecyclerView mRecyclerView;
    RecommendComponentAdapter mRelatedAdapter;
    /**
     * Kept so the click handler can finish the page; it is only finished when it is an Activity.
     */
    private Context context;
    public RelatedVideoH(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RelatedVideoH(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RelatedVideoH(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public RelatedVideoH(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public void initView() {
        // The base call comes first because the lookup below reads mView.
        super.initView();
        mRecyclerView = mView.findViewById(R.id.hListView1);

        LinearLayoutManager llm = new LinearLayoutManager(mRecyclerView.getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(llm);
        mRelatedAdapter = new RecommendComponentAdapter(mRecyclerView.getContext());
        mRecyclerView.setAdapter(mRelatedAdapter);

        // pos indexes listArticles, not the adapter's own list, and positionInList is one-based,
        // so the first card (pos 0) reports position 1.
        mRelatedAdapter.setItemClickListener((pos, select, adapter) -> {
            ArticleItem articleItem = listArticles.get(pos);
            articleItem.positionInList = pos + 1;
            TXReportManager.getInstance().app_jhapp_explore_service_interact("点击查看", articleItem, pos);
            TXReportManager.getInstance().app_jhapp_content_detail_rec_interact("查看详情", articleItem);
            NewsItemClickUtils.OpenItemNewsHandle(getContext(), articleItem.getType(), articleItem, new CatalogItem());
            // Close the hosting page after opening the related item
            if(context != null && context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }

    @Override
    int getViewLayOutId() {
        return R.layout.related_video;
    }

    @Override
    void onNetDataSuccess(ArticleListData data) {
        // The whole list is replaced and fully redrawn rather than updated item by item.
        mRelatedAdapter.setData(data.articleList);
        mRelatedAdapter.notifyDataSetChanged();
    }

    @Override
    void onNetDataFailure(Object o) {

    }

    /**
     * Views are looked up on every bind, not in the constructor, so these fields stay null until
     * the first bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        CornerBlurView bills;
        TextView tx_times,tx_title;
        ImageView startType;
        ImageView vrTag;
        public void onBindViewHolder(ArticleItem articleItem, int width){
            bills = itemView.findViewById(R.id.bills);
            tx_times = itemView.findViewById(R.id.tx_times);
            tx_title = itemView.findViewById(R.id.tx_title);
            startType = itemView.findViewById(R.id.start_type);
            vrTag = itemView.findViewById(R.id.vrTag);

            // The width is set on every bind so that recycled cards keep the shared card width.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = width;
            itemView.setLayoutParams(layoutParams);

            bills.load(articleItem.getLogo(),true);
            // Type 11 gets the audio icon and type 5 the video icon; any other type hides the
            // duration, and startType keeps whatever image it already had.
            if (articleItem.getType() == 11) {
                tx_times.setVisibility(View.VISIBLE);
                startType.setImageResource(R.drawable.icon_image_model_audio);
            } else if (articleItem.getType() == 5) {
                tx_times.setVisibility(View.VISIBLE);
                startType.setImageResource(R.drawable.icon_image_model_video);
            } else {
                tx_times.setVisibility(View.GONE);
            }

            // The text is set even when tx_times is hidden; an empty prop4 shows "00:00".
            if(!TextUtils.isEmpty(articleItem.getProp4())){
                tx_times.setText(articleItem.getProp4()+"");
            }
            else {
                tx_times.setText("00:00");
            }


            // A true MMKV boolean stored under the article id string turns the title grey
            // (#666666); otherwise it is dark (#222222).
            if(MMKV.defaultMMKV().getBoolean(articleItem.getId()+"", false)) {
                tx_title.setTextColor(Color.parseColor("#666666"));
            } else {
                tx_title.setTextColor(Color.parseColor("#222222"));
            }

            // Pay-label text, size and corner radius come from resources and are applied to the
            // title together with the article.
            PayTipsUtilsKt.payTips(tx_title,
                    mContext.getResources().getText(R.string.pay_a_pei),
                    articleItem,
                    mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_size),
                    mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius)
            );

            if(articleItem.getType() == 13 || articleItem.getType() == 12) {
                // findViewById returns null if the inflated item has no vrTag, so each branch
                // checks for it.
                if(vrTag != null) {
                    vrTag.setVisibility(View.VISIBLE);
                    Drawable srcDrawable = vrTag.getBackground();
                    // The existing background is recoloured with the tint colour; type 13 and type
                    // 12 get different tag icons.
                    GradientDrawable drawable = (GradientDrawable) srcDrawable;
                    //设置颜色
                    drawable.setColor(DefaultBgUtil.getTintColor(getContext()));
                    vrTag.setBackground(drawable);
                    if(articleItem.getType() == 13) {
                        vrTag.setImageResource(R.drawable.vr_tag_ico);
                    } else {
                        vrTag.setImageResource(R.drawable.vr_tag_live);
                    }
                }
            } else {
                if(vrTag != null) {
                    vrTag.setVisibility(View.GONE);
                }
            }
        }
    }
    private class RecommendComponentAdapter extends BaseRecyclerAdapter<ArticleItem> {
        /**
         * 0 means not yet measured; the width is computed once, on the first bind, and reused.
         */
        private int singleWidth = 0;
        public RecommendComponentAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(RelatedVideoH.this.getContext())
                    .inflate(R.layout.related_colum_item_1003, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if(singleWidth == 0){
                // Two items per screen width, minus the side margins
                singleWidth = (Utility.getScreenSize(RelatedVideoH.this.mContext)[0] - RelatedVideoH.this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen9) * 2) / 2;
            }
            if(viewHolder instanceof ViewHolder){
                ViewHolder viewHolder1 = (ViewHolder) viewHolder;
                // The listener is replaced on every bind and captures that bind's position.
                viewHolder1.itemView.setOnClickListener(v -> {
                    // tx_title is assigned in onBindViewHolder below, which runs before any tap;
                    // the title is greyed at once, without waiting for a rebind.
                    if(viewHolder1.tx_title != null) {
                        viewHolder1.tx_title.setTextColor(Color.parseColor("#666666"));
                    }
                    if (itemClickListener!=null){
                        itemClickListener.onItemClick(position,true,this);
                    }
                });
                // The holder receives both the item at this position and the shared card width.
                viewHolder1.onBindViewHolder(getData().get(position),singleWidth);
            }
        }
    }

    @Override
    public List<ArticleItem> getExposureArticles() {
        // Exposure uses the adapter's current data together with the RecyclerView's layout.
        return TXReportManager.getExposureArticles(mRecyclerView, mRelatedAdapter.getData());
    }

    @Override
    public ComponentItem getExposureComponentItem() {
        // No component item is supplied for exposure, so callers get null.
        return null;
    }
}

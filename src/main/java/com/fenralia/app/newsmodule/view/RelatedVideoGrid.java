/*
 * Shows related articles as a two-column grid inside the layout supplied by BaseRelatedView. Each
 * entry of the inherited listArticles is bound to a card with a cover, a duration label with an
 * audio or video icon, a title and an optional tag. initView creates the grid and its adapter;
 * onNetDataSuccess only refreshes the adapter, which reads listArticles on every count and bind.
 * Tapping a card opens the article through NewsItemClickUtils and then finishes the hosting
 * Activity when the context passed to the constructor is one.
 */
package com.fenralia.app.newsmodule.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.assembly.widget.EmbedRecyclerView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.tencent.mmkv.MMKV;

public class RelatedVideoGrid extends BaseRelatedView {

    public RelatedVideoGrid(Context context) {
        super(context);
        // The constructor's context is kept in a field of its own so that the click handler can
        // finish it when it is an Activity.
        this.context = context;
    }

    public RelatedVideoGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RelatedVideoGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public RelatedVideoGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    EmbedRecyclerView mRecyclerView;
    RelatedAdapter mRelatedAdapter;
    private Context context;

    @Override
    public void initView() {
        super.initView();
        mRecyclerView = mView.findViewById(R.id.mRecyclerView);
        // Nested scrolling is off, so the grid does not take part in nested scrolling with a
        // scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
        mRelatedAdapter = new RelatedAdapter();
        // Adds dimen13 spacing around a two-column layout; the span count here must match the
        // GridLayoutManager's 2.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, mContext.getResources().getDimensionPixelSize(R.dimen.dimen13), false));
        mRecyclerView.setAdapter(mRelatedAdapter);
    }

    @Override
    public void setExpandStyle() {
        // Guards against a header whose title text view is missing.
        if (header.getTitleNameText() != null) {
            header.getTitleNameText().setTextColor(Color.parseColor("#FFD43D3D"));
        }
    }

    @Override
    int getViewLayOutId() {
        return R.layout.related_video_grid;
    }

    @Override
    void onNetDataSuccess(ArticleListData dataObject) {
        // The argument is not read; the adapter re-reads listArticles when it rebinds.
        mRelatedAdapter.notifyDataSetChanged();
    }

    @Override
    void onNetDataFailure(Object result) {

    }

    class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.VideoViewHolder> {
        LayoutInflater mInflater;

        public RelatedAdapter() {
            this.mInflater = LayoutInflater.from(mContext);
        }

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new VideoViewHolder(mInflater.inflate(R.layout.item_related_video, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            // Binding relies on listArticles being non-null; when it is null, getItemCount returns
            // 0 and no bind happens.
            holder.load(listArticles.get(position));
        }

        @Override
        public int getItemCount() {
            if (listArticles != null) {
                // Logs on every count query, which RecyclerView makes often.
                Log.e("test", "listArticles grid size()?:" + listArticles.size());
                return listArticles.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class VideoViewHolder extends RecyclerView.ViewHolder {
            View mItemView;
            CornerBlurView bills;
            TextView tx_times, tx_title;
            ImageView vrTag;

            public VideoViewHolder(@NonNull View itemView) {
                super(itemView);
                mItemView = itemView;
                bills = itemView.findViewById(R.id.bills);
                tx_times = itemView.findViewById(R.id.tx_times);
                tx_title = itemView.findViewById(R.id.tx_title);
                vrTag = itemView.findViewById(R.id.vrTag);
            }

            /**
             * Holders are recycled, so every view state (visibility, icon, text, color) is set in
             * each branch rather than only when it changes.
             */
            public void load(final ArticleItem data) {
                bills.load(data.getLogo(), true);
                Drawable bills_Drawable = ContextCompat.getDrawable(tx_times.getContext(), R.drawable.icon_image_model_audio);
                Drawable video_Drawable = ContextCompat.getDrawable(tx_times.getContext(), R.drawable.icon_image_model_video);

                // Type 11 gets the audio icon and type 5 the video icon. Any other type hides the
                // duration label, though its text is still set below.
                if (data.getType() == 11) {//音频
                    tx_times.setVisibility(VISIBLE);
                    tx_times.setCompoundDrawablesWithIntrinsicBounds(bills_Drawable, null, null, null);
                } else if (data.getType() == 5) {//视频
                    tx_times.setVisibility(VISIBLE);
                    tx_times.setCompoundDrawablesWithIntrinsicBounds(video_Drawable, null, null, null);
                } else {
                    tx_times.setVisibility(View.GONE);
                }
                // The duration text comes from prop4, with "00:00" when prop4 is empty.
                if (!TextUtils.isEmpty(data.getProp4())) {
                    tx_times.setText(data.getProp4() + "");
                } else {
                    tx_times.setText("00:00");
                }

                PayTipsUtilsKt.payTips(tx_title, itemView.getResources().getText(R.string.pay_a_pei), data,
                        itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_size),
                        itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));
                // Read state is a boolean in the default MMKV store, keyed by the article id as a
                // string. Read titles are grey and unread ones dark.
                if (MMKV.defaultMMKV().getBoolean(data.getId() + "", false)) {
                    tx_title.setTextColor(Color.parseColor("#666666"));
                } else {
                    tx_title.setTextColor(Color.parseColor("#222222"));
                }

                // Types 13 and 12 show the tag: type 13 gets the VR icon and type 12 the live
                // icon. The tag's background must be a GradientDrawable or the cast throws; it is
                // tinted with DefaultBgUtil's tint color.
                if (data.getType() == 13 || data.getType() == 12) {
                    if (vrTag != null) {
                        vrTag.setVisibility(VISIBLE);
                        GradientDrawable gradientDrawable = (GradientDrawable) vrTag.getBackground();
                        gradientDrawable.setColor(DefaultBgUtil.getTintColor(getContext()));
                        vrTag.setBackground(gradientDrawable);
                        if (data.getType() == 13) {
                            vrTag.setImageResource(R.drawable.vr_tag_ico);
                        } else {
                            vrTag.setImageResource(R.drawable.vr_tag_live);
                        }
                    }

                } else {
                    if (vrTag != null) {
                        vrTag.setVisibility(GONE);
                    }
                }
                // Greys the title at once, opens the item with a new empty CatalogItem, and then
                // finishes the screen if the stored context is an Activity.
                mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tx_title != null) {
                            tx_title.setTextColor(Color.parseColor("#666666"));
                        }
                        NewsItemClickUtils.OpenItemNewsHandle(getContext(), data.getType(), data, new CatalogItem());
                        if (context != null && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                });
            }
        }
    }

}

/*
 * Shows the media of one tip-off as a grid, with one cell per ImageGridItem, and can play a video
 * inside a cell. setGridList replaces the items and stores the BaoLiaoMeta, and binding reads
 * both. Image cells load their own path, while video cells take their cover image from the first
 * entries of that meta, and take their stream URL from it once tapped. A video plays in its cell
 * only when it is the sole item; in a larger grid it appears as a still with a duration label.
 * Taps on any cell reach the OnItemClickListener with the cell position, and destroy releases the
 * shared player.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.BaoLiaoMeta;
import com.fenralia.app.nav2.utils.DateUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.OnItemClickListener;
import com.fenralia.app.newsmodule.fragment.baoliao.XPlayerVideoListPlayerUtil;
import com.fenralia.app.newsmodule.fragment.baoliao.model.detail.ImageGridItem;
import com.fenralia.app.newsmodule.model.baoliao.list.list.TipVideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片适配器
 */
public class BaoLiaoDetailAdapter
        extends RecyclerView.Adapter<BaoLiaoDetailAdapter.BaoLiaoHolder> implements View.OnClickListener {

    private Context context;
    private OnItemClickListener clickListener;
    /**
     * The adapter owns this list: setGridList clears and refills it rather than keeping the
     * caller's list, and getData returns this same instance.
     */
    private List<ImageGridItem> list;
    /**
     * One player helper for the whole adapter, built on the root view given to the constructor;
     * tapping a video cell moves playback into that cell's container.
     */
    public XPlayerVideoListPlayerUtil videoListPlayerUtil;

    /**
     * Source of the video cover and stream URL; while it is null, video cells load no cover and
     * taps start nothing.
     */
    private BaoLiaoMeta meta;

    public BaoLiaoDetailAdapter(Context context, OnItemClickListener clickListener, View rootView) {
        this.context = context;
        this.clickListener = clickListener;
        list = new ArrayList<>();
        videoListPlayerUtil = new XPlayerVideoListPlayerUtil(context, rootView);
    }

    /**
     * The list passed in must not be null, since addAll throws on null; afterwards the whole grid
     * is redrawn.
     */
    public void setGridList(List<ImageGridItem> list, BaoLiaoMeta meta) {

        this.meta = meta;
        this.list.clear();
        this.list.addAll(list);

        notifyDataSetChanged();
    }

    public ImageGridItem getItem(int position) {
        return list.get(position);
    }

    public List<ImageGridItem> getData() {

        return list;
    }

    @NonNull
    @Override
    public BaoLiaoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.baoliao_media_detail_item, parent, false);
        return new BaoLiaoHolder(view);
    }

    @Override
    public void onBindViewHolder( BaoLiaoHolder holder, int position) {

        ImageGridItem imageItem = list.get(position);
        // Holders are recycled, so the delete icon and any listeners left from an earlier bind are
        // cleared before this item is set up.
        holder.delete.setVisibility(View.GONE);
        holder.image.setOnClickListener(null);
        holder.image.setClickable(false);
        holder.videoTag.setOnClickListener(null);
        if (imageItem.isVideo()) {
            holder.videoTag.setVisibility(View.VISIBLE);
            holder.tvVideoTime.setVisibility(View.VISIBLE);
            holder.videoContainer.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams videoTagParam = (ConstraintLayout.LayoutParams) holder.videoTag.getLayoutParams();
            // A single video gets the inline player and no icon on its duration label; with two or
            // more items the video shows as a plain thumbnail with an icon and its length.
            if (getItemCount() == 1) {
                holder.tvVideoTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                setVideoPlayer(holder);
            } else {
                holder.videoContainer.setVisibility(View.GONE);
                holder.videoTag.setVisibility(View.GONE);
                Drawable videoTagPicture = ContextCompat.getDrawable(context, R.drawable.icon_image_model_video);
                holder.tvVideoTime.setCompoundDrawablesWithIntrinsicBounds(videoTagPicture, null, null, null);
                // The duration holds whole seconds as text, so "75" becomes 75000 ms before
                // formatting; text that is not an integer makes parseInt throw.
                holder.tvVideoTime.setText(DateUtils.millsecondToMinuteSecond(Integer.parseInt(imageItem.getDuration()) * 1000));
            }
            // Each step of the path to the first format is checked for null and emptiness before
            // indexing. The cover loads only if the first short-title style also has an image
            // path, which is the same test the play handlers use.
            if (meta != null
                    && meta.getTipoffinfoList() != null
                    && meta.getTipoffinfoList().size() > 0
                    && meta.getTipoffinfoList().get(0).getLiveAddress() != null
                    && meta.getTipoffinfoList().get(0).getLiveAddress().size() > 0
                    && meta.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats() != null
                    && meta.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().size() > 0
                    && meta.getShortTitleStyle() != null
                    && meta.getShortTitleStyle().size() > 0
                    && !TextUtils.isEmpty(meta.getShortTitleStyle().get(0).getImgpath())) {
                holder.image.load(meta.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().get(0).getImage());
            }
        } else {
            holder.videoContainer.setVisibility(View.GONE);
            holder.videoTag.setVisibility(View.GONE);
            holder.tvVideoTime.setVisibility(View.GONE);
            holder.image.load(imageItem.getPath());
        }

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.default_loading);
        // onClick reads this position tag to report which cell was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    /**
     * Gives the image and the video icon the same tap handler. Each tap first moves the player
     * into this cell, then hands it the first short-title image path and the first format's URL.
     */
    private void setVideoPlayer(BaoLiaoHolder holder) {

        holder.videoContainer.setVisibility(View.VISIBLE);
        holder.videoTag.setVisibility(View.VISIBLE);
        holder.image.setOnClickListener(view -> {
            if (videoListPlayerUtil == null) {
                return;
            }
            // The container is set before the data so that playback lands in this cell's views.
            videoListPlayerUtil.setPlayerContainer(holder.itemView, holder.videoContainer, holder.image);
            if (meta != null
                    && meta.getTipoffinfoList() != null
                    && meta.getTipoffinfoList().size() > 0
                    && meta.getTipoffinfoList().get(0).getLiveAddress() != null
                    && meta.getTipoffinfoList().get(0).getLiveAddress().size() > 0
                    && meta.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats() != null
                    && meta.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().size() > 0
                    && meta.getShortTitleStyle() != null
                    && meta.getShortTitleStyle().size() > 0
                    && !TextUtils.isEmpty(meta.getShortTitleStyle().get(0).getImgpath())) {
                videoListPlayerUtil.setVideoData(meta.getShortTitleStyle().get(0).getImgpath(), meta.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().get(0).getUrl());
            }
        });
        holder.videoTag.setOnClickListener(view -> {
            if (videoListPlayerUtil == null) {
                return;
            }
            videoListPlayerUtil.setPlayerContainer(holder.itemView, holder.videoContainer, holder.image);
            if (meta != null
                    && meta.getTipoffinfoList() != null
                    && meta.getTipoffinfoList().size() > 0
                    && meta.getTipoffinfoList().get(0).getLiveAddress() != null
                    && meta.getTipoffinfoList().get(0).getLiveAddress().size() > 0
                    && meta.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats() != null
                    && meta.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().size() > 0
                    && meta.getShortTitleStyle() != null
                    && meta.getShortTitleStyle().size() > 0
                    && !TextUtils.isEmpty(meta.getShortTitleStyle().get(0).getImgpath())) {
                videoListPlayerUtil.setVideoData(meta.getShortTitleStyle().get(0).getImgpath(), meta.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().get(0).getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        // Only item views get this listener, and bind sets their position tag just before
        // attaching it, so the tag is present here.
        int position = (int) view.getTag();
        clickListener.onClick(position);
    }

    private int spancount;

    public void setSpancount(int spancount) {
        this.spancount = spancount;
    }

    /**
     * 释放资源
     */
    public void destroy() {
        if (videoListPlayerUtil != null) {
            videoListPlayerUtil.onDestroy();
        }
    }

    /**
     * Looks up the cell's views once. Any id missing from baoliao_media_detail_item leaves its
     * field null, and binding then throws.
     */
    class BaoLiaoHolder extends RecyclerView.ViewHolder {

        CornerBlurView image;
        ImageView videoTag;
        TextView tvVideoTime;
        ImageView delete;

        RelativeLayout videoContainer;

        public BaoLiaoHolder(View itemView) {

            super(itemView);

            image = itemView.findViewById(R.id.image);
            videoTag = itemView.findViewById(R.id.videoTag);
            tvVideoTime = itemView.findViewById(R.id.tv_videotime);
            delete = itemView.findViewById(R.id.delete);
            videoContainer = itemView.findViewById(R.id.container);
        }
    }
}

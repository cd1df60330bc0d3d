/*
 * Binds each live-post row: avatar, name, publish date and text, plus one media area chosen from
 * the post's content. getView reuses recycled row views through a ViewHolder kept in the view tag
 * and loads images with Glide. For the media area it picks a video block, a grid of images, a
 * single image or no media. A single image can be tapped to open the full-screen image pager
 * through the base adapter's openActivity with a Bundle.
 */
package com.fenralia.appcloud.project.gxapp.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenralia.app.newsmodule.R;
import com.fenralia.appcloud.project.gxapp.model.beans.LiveResponse;
import com.fenralia.appcloud.project.gxapp.model.utils.GlideCircleTransform;
import com.fenralia.appcloud.project.gxapp.model.utils.SizeUtils;
import com.fenralia.appcloud.project.gxapp.view.activity.live.BigImagePagerActivity;
import com.fenralia.appcloud.project.gxapp.view.defindview.AllGridView;

import java.util.ArrayList;
import java.util.List;

public class PicTextAdapter extends MyBaseAdapter<LiveResponse.LiveBean> {

    private SizeUtils sizeUtils;

    /**
     * The base constructor casts the context to an Activity, so callers must pass one; sizeUtils
     * is then built from that activity.
     */
    public PicTextAdapter(Context context, List<LiveResponse.LiveBean> list) {
        super(context, list);
        sizeUtils = new SizeUtils(getActivity());
    }

    @Override
    public void setCount(int i) {
        super.setCount(i);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its views looked up once; recycled rows take the cached holder
        // from the tag instead.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_pic_text, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // dataList cannot be null here, because getCount reports zero rows for a null list.
        final LiveResponse.LiveBean bean = dataList.get(position);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_logo)
                .error(R.mipmap.default_logo)
                .priority(Priority.HIGH)
                .transform(new GlideCircleTransform());
        Glide.with(getContext()).load(bean.getAvatar()).apply(options).into(holder.ivHead);
        // Branches are checked in order, so a post with a video path shows only the video block
        // even if it also has images. Each branch sets all three media views, because recycled
        // rows keep the previous row's visibility.
        if (!TextUtils.isEmpty(bean.getVideopath())) { //视频
            holder.gridView.setVisibility(View.GONE);
            holder.reVideo.setVisibility(View.VISIBLE);
            holder.ivImage.setVisibility(View.GONE);
        } else if (bean.getImage() != null && bean.getImage().size() > 1) { //有多张图片
            holder.gridView.setVisibility(View.VISIBLE);
            holder.reVideo.setVisibility(View.GONE);
            holder.ivImage.setVisibility(View.GONE);
            // A new grid adapter is created on every bind of a multi-image row, so the grid always
            // shows this row's image list.
            PicGridViewAdapter adapter = new PicGridViewAdapter(getContext(), bean.getImage());
            holder.gridView.setAdapter(adapter);
        } else if (bean.getImage() != null && bean.getImage().size() == 1) { //有一张图片
            // Sets the single image's height to 400 through SizeUtils before showing it.
            SizeUtils.setLayoutSizeHeight(holder.ivImage, 400.0);
            holder.gridView.setVisibility(View.GONE);
            holder.reVideo.setVisibility(View.GONE);
            holder.ivImage.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.RESOURCE keeps only the decoded image in Glide's disk cache, not
            // the original download.
            RequestOptions options1 = new RequestOptions()
                    .placeholder(R.mipmap.default_icon)
                    .error(R.mipmap.default_icon)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(getContext()).load(bean.getImage().get(0)).apply(options1).into(holder.ivImage);
            // The click opens the pager with a one-item list and start position 0. The listener
            // stays on the view after recycling, but ivImage is GONE in every other branch, so it
            // cannot be tapped there.
            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    ArrayList<String> list = new ArrayList<>();
                    list.add(bean.getImage().get(0));
                    bundle.putStringArrayList("imgurls", list);
                    bundle.putInt("position", 0);
                    openActivity(BigImagePagerActivity.class, bundle);
                }
            });
        } else {
            // Neither a video path nor any image, e.g. getImage() is null or empty: the whole
            // media area is hidden.
            holder.gridView.setVisibility(View.GONE);
            holder.reVideo.setVisibility(View.GONE);
            holder.ivImage.setVisibility(View.GONE);
        }
        holder.tvName.setText(bean.getRealname());
        holder.tvTime.setText(bean.getPublishdate());
        holder.tvContent.setText(bean.getContent());
        return view;
    }

    class ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        AllGridView gridView;
        RelativeLayout reVideo;
        ImageView ivImage;

        public ViewHolder(View view) {
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            gridView = (AllGridView) view.findViewById(R.id.gridView);
            reVideo = (RelativeLayout) view.findViewById(R.id.re_video);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
        }
    }

    private AdapterClickListener adapterClickListener;

    public void setAdapterClickListener(AdapterClickListener adapterClickListener) {
        this.adapterClickListener = adapterClickListener;
    }

    /**
     * Callback that receives the position of the row to delete.
     */
    public interface AdapterClickListener {
        void delete(int position);
    }
}

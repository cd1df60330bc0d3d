/*
 * Adapts a list of picked media items (LocalMediaWithState) into thumbnail cells. Each cell shows
 * a video badge, a highlighted background when the file is larger than the configured limit, an
 * upload progress bar, and a delete button. Clicking the delete button removes the item and
 * reports it through OnDeleteListener. Clicking the cell sends images to listener.onPreImages and
 * opens videos in VideoPreActivity. Callers share selectList through the public field and
 * getSelectList. setImgMaxSize and setVideoMaxSize should be called before binding, because the
 * limits start at 0.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.pictureselector.GlideEngine;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.activity.VideoPreActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.OnDeleteListener;
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaoLiaoAdapter extends RecyclerView.Adapter<BaoLiaoAdapter.BaoLiaoHolder> implements View.OnClickListener {
    /**
     * Exposed directly and returned as the same instance, so outside changes show up only after a
     * notify call.
     */
    public List<LocalMediaWithState> selectList;
    /**
     * Byte limits compared with File.length(); a limit left at 0 marks any non-empty file as
     * large.
     */
    private long imgMaxSize;
    private long videoMaxSize;
    private final Context context;
    private final OnDeleteListener listener;
    /**
     * Scratch list that is cleared and refilled on each use; getImagesList returns this same
     * instance every time.
     */
    private final List<LocalMedia> imageList;

    public void setImgMaxSize(long imgMaxSize) {
        this.imgMaxSize = imgMaxSize;
    }

    public void setVideoMaxSize(long videoMaxSize) {
        this.videoMaxSize = videoMaxSize;
    }

    public List<LocalMediaWithState> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<LocalMediaWithState> selectList) {
        // Copies into the existing list rather than swapping the reference, so lists already
        // obtained from getSelectList stay current.
        this.selectList.clear();
        this.selectList.addAll(selectList);
        notifyDataSetChanged();
    }

    public BaoLiaoAdapter(Context context, OnDeleteListener listener) {
        this.context = context;
        this.listener = listener;
        selectList = new ArrayList<>();
        imageList = new ArrayList<>();
    }

    class BaoLiaoHolder extends RecyclerView.ViewHolder {
        RelativeLayout imageLayout;
        ImageView delete;
        ImageView image;
        ImageView videoTag;
        ProgressBar progressBar;

        public BaoLiaoHolder(View view) {
            super(view);
            imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
            image = (ImageView) view.findViewById(R.id.image);
            videoTag = (ImageView) view.findViewById(R.id.videoTag);
            delete = (ImageView) view.findViewById(R.id.delete);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_h);
        }
    }

    @Override
    public BaoLiaoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.baoliao_media_item, parent, false);
        return new BaoLiaoHolder(view);
    }


    @Override
    public void onBindViewHolder(BaoLiaoHolder holder, int position) {
        final LocalMedia media = selectList.get(position).getLocalMedia();
        boolean is_video = false;
        // media type: 1 image, 2 video, 3 audio
        if (PictureMimeType.getMimeType(media.getMimeType()) == 2) {
            // Only videos are checked against videoMaxSize; images and audio are checked against
            // imgMaxSize.
            is_video = true;
            Glide.with(context)
                    .load(media.getPath())
                    .into(holder.image);
            holder.videoTag.setVisibility(View.VISIBLE);
        } else if (PictureMimeType.getMimeType(media.getMimeType()) == 3) {
            Glide.with(context)
                    .load(media.getPath())
                    .into(holder.image);
            holder.videoTag.setVisibility(View.GONE);
        } else {
            holder.videoTag.setVisibility(View.GONE);
            // An image that has been compressed shows the compressed file instead of the original
            // path.
            if (media.isCompressed()) {
                Glide.with(context)
                        .load(media.getCompressPath())
                        .into(holder.image);
            } else {
                Glide.with(context)
                        .load(media.getPath())
                        .into(holder.image);
            }
        }
        // The size comes from the real path; File.length() returns 0 for a missing file, so a
        // missing file is never flagged.
        File file = new File(media.getRealPath());
        long fileSize = file.length();
        boolean large = false;
        if (is_video) {
            // For example, a 30 MB video with a 20 MB limit gets the bg_baoliao_img_2 background,
            // but it stays in the list.
            large = fileSize > (videoMaxSize);
        } else {
            large = fileSize > (imgMaxSize);
        }
        if (large) {
            holder.imageLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_baoliao_img_2));
        } else {
            // The background is cleared explicitly because holders are recycled and could keep an
            // earlier item's highlight.
            holder.imageLayout.setBackground(null);
        }
        // The bound position is stored in the tag so that onClick knows which entry to remove.
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(this);
        holder.itemView.setOnClickListener(v -> {
            // Images and videos react to a click; audio items do nothing.
            if (PictureMimeType.getMimeType(media.getMimeType()) == 1) {
                listener.onPreImages(position);
            } else if (PictureMimeType.getMimeType(media.getMimeType()) == 2) {
                previewVideo(media);
            }
        });
        int progress = selectList.get(position).getProgress();
        // A progress of 0 or less hides the bar and resets it, so a recycled holder does not show
        // stale progress.
        if (progress > 0) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(progress);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.setProgress(0);
        }
    }

    /**
     * Returns only the image entries, in list order, refilled into the shared imageList.
     */
    public List<LocalMedia> getImagesList() {
        imageList.clear();
        List<LocalMedia> previewImageList = new ArrayList<>();
        for (LocalMediaWithState state : getSelectList()) {
            if (PictureMimeType.getMimeType(state.getLocalMedia().getMimeType()) == 1) {
                imageList.add(state.getLocalMedia());
            }
            previewImageList.add(state.getLocalMedia());
        }
        return imageList;
    }

    /**
     * Maps an adapter position to its index among images only. For example, with [video, imgA,
     * imgB], position 2 gives imgB, which is index 1 in imageList.
     */
    private void previewImage(int position) {
        try {
            imageList.clear();
            List<LocalMedia> previewImageList = new ArrayList<>();
            for (LocalMediaWithState state : getSelectList()) {
                if (PictureMimeType.getMimeType(state.getLocalMedia().getMimeType()) == 1) {
                    imageList.add(state.getLocalMedia());
                }
                previewImageList.add(state.getLocalMedia());
            }
            if (imageList != null && imageList.size() > 0) {
                PictureSelector.create((Activity) context)
                        .themeStyle(R.style.picture_default_style)
                        .isNotPreviewDownload(false)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(imageList.indexOf(previewImageList.get(position)), imageList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void previewVideo(LocalMedia media) {
        if (media != null) {
            //跳转视频播放页

            try {
                // Prefers the Android Q copy path and falls back to the real path; the result is
                // passed as the "URL" extra.
                String path = TextUtils.isEmpty(media.getAndroidQToPath()) == true ? media.getRealPath() : media.getAndroidQToPath();
                Intent intent = new Intent(context, VideoPreActivity.class);
                intent.putExtra("URL", path);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return selectList.size();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position from the last bind; the full notifyDataSetChanged below
        // rebinds every cell, so the tags of the shifted items are refreshed.
        int position = (int) v.getTag();
        LocalMediaWithState state = selectList.remove(position);
        notifyDataSetChanged();
        // The listener is called after the removal, so the list it sees no longer contains the
        // item.
        listener.onDelete(state);
    }
}

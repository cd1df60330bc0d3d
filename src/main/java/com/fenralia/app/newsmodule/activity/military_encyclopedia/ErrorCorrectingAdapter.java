/*
 * Grid adapter for picked media in the error-report screen, with up to nine thumbnails plus an
 * "add" tile. setSelectList copies the given items and appends an add tile while fewer than nine
 * are given. Each row with media shows its image, a delete button and an upload progress bar. A
 * row without media shows the add tile. The shared onClick routes by view tag: a position tag
 * deletes that item, and no tag means the add tile was pressed.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState;

import java.util.ArrayList;
import java.util.List;

public class ErrorCorrectingAdapter extends RecyclerView.Adapter<ErrorCorrectingAdapter.ErrorCorrecting> implements View.OnClickListener {

    private Context context;
    /**
     * Holds the media items followed, when room is left, by one add-tile entry that has no
     * LocalMedia.
     */
    public List<LocalMediaWithState> selectList;
    private OnDeleteListener listener;

    public ErrorCorrectingAdapter(Context context, ErrorCorrectingAdapter.OnDeleteListener listener) {
        this.context = context;
        this.listener = listener;
        this.selectList = new ArrayList<>();
    }

    public List<LocalMediaWithState> getSelectList() {
        return selectList;
    }

    /**
     * The given list is copied, not kept, so later changes to the caller's list do not reach the
     * adapter.
     */
    public void setSelectList(List<LocalMediaWithState> selectList) {
        this.selectList.clear();
        this.selectList.addAll(selectList);
        // The add tile is appended only when fewer than nine items are given; for example, 3 items
        // give 4 rows and 9 items give 9 rows with no add tile.
        if (selectList.size() < 9) {
            // 最后添加 选择
            LocalMediaWithState lastMedia = new LocalMediaWithState();
            lastMedia.setImgBackgroundRes(R.drawable.icon_wiki_pic_add);
            this.selectList.add(lastMedia);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ErrorCorrecting onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ErrorCorrecting(LayoutInflater.from(context).inflate(R.layout.error_correct_media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ErrorCorrecting holder, int position) {
        // A null LocalMedia marks the add-tile entry, which takes the else branch.
        LocalMedia localMedia = selectList.get(position).getLocalMedia();
        if (localMedia != null) {
            if (localMedia.isCompressed()) {
                Glide.with(context).load(localMedia.getCompressPath()).into(holder.image);
            } else {
                Glide.with(context).load(localMedia.getPath()).into(holder.image);
            }
            // The delete button carries the position so onClick knows which item to remove, and
            // the row's own click listener is cleared so only delete reacts.
            holder.delete.setTag(position);
            holder.delete.setOnClickListener(this);
            holder.itemView.setOnClickListener(null);
            holder.delete.setVisibility(View.VISIBLE);

            // A progress of 0 or less hides the bar and resets it to 0, so a recycled holder does
            // not show an old value.
            int progress = selectList.get(position).getProgress();
            if (progress > 0) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(progress);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
            }
        } else {
            // The untagged item view reaches the else branch in onClick, which reports an add-tile
            // press.
            holder.itemView.setTag(null);
            holder.itemView.setOnClickListener(this);
            holder.delete.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.image.setImageResource(selectList.get(position).getImgBackgroundRes());
        }
    }

    @Override
    public int getItemCount() {
        return selectList.size();
    }

    /**
     * onDelete receives the removed item and onClickItem signals an add-tile press; the adapter
     * calls both through its one onClick.
     */
    interface OnDeleteListener {
        void onDelete(LocalMediaWithState localMedia);
        void onClickItem();
    }

    @Override
    public void onClick(View v) {
        // Only delete buttons carry a tag, so a tag here is always the position of the item to
        // remove.
        if (v.getTag() != null) {
            int position = (int) v.getTag();
            // The item is removed from selectList before the listener is told, so onDelete sees
            // the list already without it.
            LocalMediaWithState localMedia = selectList.remove(position);
            listener.onDelete(localMedia);
        } else listener.onClickItem();
    }

    class ErrorCorrecting extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView delete;
        ProgressBar progressBar;

        public ErrorCorrecting(View view) {
            super(view);
            this.image = view.findViewById(R.id.image);
            this.delete = view.findViewById(R.id.delete);
            this.progressBar = view.findViewById(R.id.progress_bar_h);
        }
    }
}

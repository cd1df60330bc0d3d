/*
 * Fills a RecyclerView with BaoLiaoMeta entries, each row showing a 16:9 poster area, content
 * text, comment and favor counts. The poster URL comes from the first string in getVideo(), parsed
 * as JSON, and the same JSON is handed to videoListPlayerUtil when the row's playTag is tapped.
 * Only row 0 shows the user header and recommend area, and its mengban view is stored on the
 * player util during binding. After layout, each row's mengban is resized to its content
 * container, hidden on row 0 and shown on the others. destroy() forwards to the util's onDestroy.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.news.BaoLiaoMeta;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.XPlayerVideoListPlayerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaoLiaoVideoListDetailAdapter extends RecyclerView.Adapter<BaoLiaoVideoListDetailAdapter.MyViewHolder> {
    private Context context;
    /**
     * Owned by the adapter: setList and addList copy entries into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<BaoLiaoMeta> list;
    /**
     * Built once in the constructor against the RecyclerView passed in; it is public, so other
     * code may read it or reassign it.
     */
    public XPlayerVideoListPlayerUtil videoListPlayerUtil;

    public BaoLiaoVideoListDetailAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.list = new ArrayList<>();
        videoListPlayerUtil = new XPlayerVideoListPlayerUtil(context, recyclerView);
    }

    /**
     * Replaces every entry and redraws all rows; ArrayList.addAll throws NullPointerException on a
     * null argument.
     */
    public void setList(List<BaoLiaoMeta> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends, then still calls notifyDataSetChanged, so every visible row is rebound rather than
     * only the new range.
     */
    public void addList(List<BaoLiaoMeta> list) {

        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void destroy() {
        // The field is public and could have been set to null, hence the check.
        if (videoListPlayerUtil != null) {
            videoListPlayerUtil.onDestroy();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.baoliao_video_player_item1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        BaoLiaoMeta meta = list.get(position);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageLayout.getLayoutParams();
        // Integer 16:9 height from screen width, e.g. 1080 px wide gives 9720 / 16 = 607 px.
        params.height = (context.getResources().getDisplayMetrics().widthPixels * 9) / 16;
        holder.imageLayout.setLayoutParams(params);
        // Row 0 is handled differently: its mengban goes to the player util, and only this row
        // shows the header and the recommend block.
        if (position == 0) {
            videoListPlayerUtil.mengban = holder.mengban;
            holder.userLayout.setVisibility(View.VISIBLE);
            holder.recommendLayout.setVisibility(View.VISIBLE);
            Drawable default_big = ContextCompat.getDrawable(context, R.drawable.new_user_logo_login);
            FunKt.loadRound(holder.avatar, meta.getAvatar(), default_big, null);
            holder.nickName.setText(meta.getNickName());
        } else {
            holder.userLayout.setVisibility(View.GONE);
            holder.recommendLayout.setVisibility(View.GONE);
        }
        // The container's height is only known after layout, so the listener copies it onto
        // mengban on the next global layout and then removes itself, so it runs once per bind.
        holder.contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mengban.getLayoutParams();
                params.height = holder.contentContainer.getHeight();
                holder.mengban.setLayoutParams(params);
                if (position == 0) {
                    holder.mengban.setVisibility(View.GONE);
                } else {
                    holder.mengban.setVisibility(View.VISIBLE);
                }
                holder.contentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Clearing first stops a recycled holder from keeping the previous row's poster when this
        // row has no video or its JSON fails to parse.
        Glide.with(context).clear(holder.image);
        if (meta.getVideo() != null && meta.getVideo().size() > 0) {
            try {
                // Only the first video entry is used; it is a JSON string whose "poster" field
                // gives the image to load.
                JSONObject json = new JSONObject(meta.getVideo().get(0));
                String poster = json.optString("poster");


                Glide.with(context)
                        .load(poster)
                        .into(holder.image);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        holder.newInfo.setText(meta.getContent());
        // Concatenating with "" turns the count into a String, which keeps setText off its int
        // resource-id overload.
        holder.comment.setText("" + meta.getCommentCount());
        holder.like.setText("" + meta.getFavorCount());
        holder.playTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The JSON is parsed again at click time from the same first entry, not reused
                // from binding.
                if (meta.getVideo() != null && meta.getVideo().size() > 0) {

                    try {
                        JSONObject json = new JSONObject(meta.getVideo().get(0));
                        // The overlay is hidden before the row's views are given to the player
                        // util, and the container is set before the video data.
                        holder.mengban.setVisibility(View.GONE);
                        videoListPlayerUtil.setPlayerContainer(holder.itemView, holder.imageLayout, holder.mengban);
                        videoListPlayerUtil.setVideoData(json);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the views of baoliao_video_player_item1 so binding does not repeat the findViewById
     * lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout userLayout;
        ImageView avatar;
        TextView nickName;
        RelativeLayout imageLayout;
        ImageView image;
        ImageView playTag;
        TextView newInfo;
        LinearLayout likeLayout;
        TextView like;
        LinearLayout commentLayout;
        TextView comment;
        ImageView shareImage;
        LinearLayout recommendLayout;
        LinearLayout contentContainer;
        View mengban;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            userLayout = itemView.findViewById(R.id.userLayout);
            avatar = itemView.findViewById(R.id.avatar);
            nickName = itemView.findViewById(R.id.nickName);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            image = itemView.findViewById(R.id.image);
            playTag = itemView.findViewById(R.id.playTag);
            newInfo = itemView.findViewById(R.id.newInfo);
            likeLayout = itemView.findViewById(R.id.likeLayout);
            like = itemView.findViewById(R.id.like);
            commentLayout = itemView.findViewById(R.id.commentLayout);
            comment = itemView.findViewById(R.id.comment);
            shareImage = itemView.findViewById(R.id.shareImage);
            recommendLayout = itemView.findViewById(R.id.recommendLayout);
            contentContainer = itemView.findViewById(R.id.contentContainer);
            mengban = itemView.findViewById(R.id.mengban);
        }
    }
}

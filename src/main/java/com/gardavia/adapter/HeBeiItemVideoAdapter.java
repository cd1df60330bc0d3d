/*
 * RecyclerView adapter for rows of ListData videos that share one MultiPlayer. The row whose id
 * equals currentPlayID is highlighted, with its animation started, while isPlaying is true. The
 * constructor listens to the main player and sets isPlaying from its play state, then rebinds
 * every row. An "add player" button appears on a row according to microState and whether the
 * item's id is already in the player's map. Row clicks go to itemClickListener, and the add button
 * goes to addPlayerListener. Both handlers then rebind all rows so highlight and button state are
 * worked out again.
 */
package com.gardavia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavia.bean.ListData;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.tencent.mmkv.MMKV;
import com.utils.ToastUtil;
import com.utils.read.ReadPlayView2;
import com.zalsatia.media.player.MultiPlayer;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

public class HeBeiItemVideoAdapter extends BaseRecyclerAdapter<ListData> {
    /**
     * Starts as "0", so no row is highlighted until this is set, unless an item's id equals "0".
     */
    public String currentPlayID = "0";
    public boolean isPlaying = true;
    /**
     * Only 1 and 3 can show the add button; -1 and every other value hide it.
     */
    public int microState = -1;
    MultiPlayer player;

    public interface AddPlayerListener {
        void onAddPlayer(ListData data);
    }

    public AddPlayerListener addPlayerListener;

    class VideoHolder extends RecyclerView.ViewHolder {
        CornerBlurView hamapiImage;
        View center_play;
        ReadPlayView2 play;
        RelativeLayout rlLive;
        TextView tvTitle;
        View layout;
        View addPlayer;

        public VideoHolder(View view) {
            super(view);
            hamapiImage = view.findViewById(R.id.hamapiImage);
            center_play = view.findViewById(R.id.center_play);
            play = view.findViewById(R.id.play);
            rlLive = view.findViewById(R.id.rl_live);
            tvTitle = view.findViewById(R.id.tv_title);
            layout = view.findViewById(R.id.layout);
            addPlayer = view.findViewById(R.id.addPlayer);

        }

    }

    public HeBeiItemVideoAdapter(Context context, MultiPlayer player) {
        super(context);
        this.player = player;
        // Registered once per adapter; the player keeps a reference to this adapter through the
        // listener.
        player.addOnMainPlayerStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                // Other states leave isPlaying and the rows unchanged.
                switch (playState) {
                    case VideoView.STATE_PLAYING:
                        isPlaying = true;
                        notifyDataSetChanged();
                        break;
                    case VideoView.STATE_PAUSED:
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        isPlaying = false;
                        notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.hebei_microitemvideo, parent, false);
        return new VideoHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        VideoHolder holder1 = (VideoHolder) holder;
        holder.itemView.setTag(position);
        // The position is captured at bind time. Each click rebinds all rows, which refreshes the
        // captured positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, true, HeBeiItemVideoAdapter.this);
                }

                notifyDataSetChanged();

            }
        });
        ReadPlayView2 play = holder1.play;
        CornerBlurView hamapiImage = holder1.hamapiImage;
        play.setPaintColor(Color.WHITE);
        ListData item = getItem(position);

        holder1.tvTitle.setText(item.getTitle());
        hamapiImage.load(item.getImagepath(), (int) context.getResources().getDimension(
            R.dimen.dimen4));

        // Both conditions are required, so a paused current row looks the same as every other row.
        if (currentPlayID.equals(item.getId())&&isPlaying) {
            holder1.center_play.setVisibility(View.GONE);
            play.start();
            holder1.rlLive.setVisibility(View.VISIBLE);
            holder1.layout.setBackgroundResource(R.drawable.hebei_zijiwei_shape);
            // The highlighted title is dark when LIVE_STYLE is 1 and white otherwise;
            // unhighlighted titles are always grey.
            if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                holder1.tvTitle.setTextColor(Color.parseColor("#222222"));
            } else {
                holder1.tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
            }
        } else {
            holder1.center_play.setVisibility(View.VISIBLE);
            play.pause();
            holder1.rlLive.setVisibility(View.GONE);
            holder1.layout.setBackgroundResource(0);
            holder1.tvTitle.setTextColor(Color.parseColor("#999999"));

        }
        if(microState==1){
            // Hidden once the item's id is a key in the player map, so the same video cannot be
            // added twice.
            if(player.getPlayerMap().containsKey(item.getId())){
                holder1.addPlayer.setVisibility(View.GONE);
            }else{
                holder1.addPlayer.setVisibility(View.VISIBLE);
            }

        }else if(microState==3){//回看
            if(item.getPlaybackFlag()==1){
                // Source type 2 takes its path from getPclivePath and any other type from
                // getPlaybackUrl. For example, type 2 with an empty pc path hides the button even
                // when a playback URL exists.
                boolean isTv = item.getSourceType()==2;
                String path = isTv?item.getPclivePath():item.getPlaybackUrl();
                boolean addplayer = !TextUtils.isEmpty(path);
                if(addplayer){
                    if(player.getPlayerMap().containsKey(item.getId())){
                        holder1.addPlayer.setVisibility(View.GONE);
                    }else{
                        holder1.addPlayer.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder1.addPlayer.setVisibility(View.GONE);
                }

            }else{
                holder1.addPlayer.setVisibility(View.GONE);
            }

        }else{
            holder1.addPlayer.setVisibility(View.GONE);
        }

        // The limit is checked when clicked. A map with 4 entries shows a centred toast and stops,
        // while 3 entries let the add go ahead.
        holder1.addPlayer.setOnClickListener(v -> {
            if(player.getPlayerMap().size()>=4){
                ToastUtil.showToastCenter(context,"最多可添加4个机位",0);
                return;
            }
            // addPlayerListener must be set whenever the button can be visible. Rebinding
            // afterwards recomputes each row's button against the player map.
            addPlayerListener.onAddPlayer(item);
            notifyDataSetChanged();
        });

    }


}

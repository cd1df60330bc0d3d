/*
 * Shows a list of video items over one shared VideoPlayer and keeps each row's play indicator in
 * step with the player. Row clicks choose or toggle playback and record the chosen position in
 * both currentIndex and player.data. Each player callback (resume, pause, complete, prepared)
 * refreshes every row. onBindViewHolder then draws the animated indicator and live badge only on
 * the row at currentIndex, and only while the player is playing.
 */
package com.fenralia.app.newsmodule.activity.microlive;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.microlive.LivesType3;
import com.fenralia.app.newsmodule.model.VideoPlayerListenerImpl;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class ItemVideoAdapter extends BaseRecyclerAdapter<LivesType3> {

    /**
     * Shared player that drives every row; the constructor registers this adapter's listener on
     * it, and the click handler and onBindViewHolder both read its state.
     */
    VideoPlayer player;
    /**
     * Adapter position of the selected row; -1 means none is selected yet, which is the only case
     * where onPrepared takes the index from the player.
     */
    int currentIndex = -1;
    public ItemVideoAdapter(Context context, VideoPlayer player) {
        super(context);
        this.player=player;
        // Each overridden callback runs the parent behaviour and then redraws all rows, because
        // the row visuals depend on player.isPlaying() at bind time.
        player.setOnPlayerListener(new VideoPlayerListenerImpl(){



            @Override
            public void onResume(int index) {
                super.onResume(index);

                notifyDataSetChanged();

            }

            @Override
            public void onpause(int index) {
                super.onpause(index);
                Log.w("J8ItemVideoAdapter","onpause  currentIndex :: "+currentIndex);
                notifyDataSetChanged();
            }

            @Override
            public void oncomplete(int index) {
                super.oncomplete(index);
                Log.w("J8ItemVideoAdapter","oncomplete  currentIndex :: "+currentIndex);
                notifyDataSetChanged();
            }

            @Override
            public void onPrepared(int index) {
                super.onPrepared(index);
                // On the first prepare with no row chosen, the row index stored earlier in
                // player.data becomes the selection, so the right row lights up; a non-Integer
                // data value leaves currentIndex at -1.
                if(currentIndex==-1 && ItemVideoAdapter.this.player!=null && ItemVideoAdapter.this.player.data instanceof Integer){
                    ItemVideoAdapter.this.currentIndex = (int) ItemVideoAdapter.this.player.data;
                }
                Log.w("J8ItemVideoAdapter","onPrepared  currentIndex :: "+currentIndex);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.microitemvideo, parent, false);
       JItemVideo holder = new JItemVideo(view);

        // One listener per created holder; the row it acts on comes from the view tag, which
        // onBindViewHolder sets to the bound position.
        view.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Clicks do nothing unless the inherited itemClickListener is set.
                if(itemClickListener!=null){
                       try {
                            // The tag is turned to text and parsed, so a missing tag ("null")
                            // throws NumberFormatException, which the catch below swallows.
                            int index =Integer.valueOf(v.getTag()+"");
                           Log.w("J8ItemVideoAdapter","index  = "+index+"  currentIndex :: "+currentIndex);
                            // A click on the already selected row toggles playback; a click on
                            // another row starts playback and moves the selection.
                            if(index == currentIndex){
                                LivesType3 lives = getItem(index);
                                if(!TextUtils.isEmpty(lives.getVideopath())){
                                                    if(player.isPlaying()){
                                                        player.pause();
                                                    }  else if(player.isComplete()){
                                                        // A finished video is replayed from the player's
                                                        // current media index with auto-play on.
                                                        player.setAutoPlay(true);
                                                        player.playVideobj(player.currentMediaIndex);
                                                        player.resume_button_playstatus();
                                                    } else if(!player.isAutoPlay()){
                                                        player.setAutoPlay(true);
                                                        player.playVideobj(player.currentMediaIndex);
                                                    } else{
                                                        player.start();
                                                    }
                                }
                            }else{
                                // Plays player.currentMediaIndex and then moves currentIndex to
                                // the clicked row, so the next click on that row takes the toggle
                                // branch.
                                player.setAutoPlay(true);
                                player.playVideobj(player.currentMediaIndex);
                                player.resume_button_playstatus();
                                currentIndex = index;
                            }
                            // Stored on the player so onPrepared can recover the selected row if
                            // currentIndex is ever -1.
                            player.data = index;
                            itemClickListener.onItemClick(index, true, ItemVideoAdapter.this);
                            notifyDataSetChanged();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        JItemVideo jItemVideo = (JItemVideo) holder;

        // The click listener in onCreateViewHolder reads this tag to learn the row index.
        holder.itemView.setTag(position);

        // Every visual is reset on each bind because holders are recycled; a reused holder would
        // otherwise keep the previous row's indicator state.
        jItemVideo.hamapiImage.defaultBackGroundColor =  AppFactoryGlobalConfig.getDefaultImagLoadBackground();
        jItemVideo.hamapiImage.defaultDrawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable();
        jItemVideo.play.setPaintColor(0xffffffff);
        jItemVideo.center_play.setBackgroundResource(R.drawable.icon_stop);
        if(getItem(position)!=null){
            jItemVideo.hamapiImage.load(getItem(position).getImagepath());
        }else{
            jItemVideo.hamapiImage.setDefaultRes(true);
        }

        // Only the selected row shows the running indicator and live badge, and only while
        // playing; for example, after a pause, onpause refreshes all rows and this row falls into
        // the else branch.
        if(currentIndex == position && player.isPlaying()){
            jItemVideo.center_play.setVisibility(View.GONE);
            jItemVideo.play.start();
            jItemVideo.rlLive.setVisibility(View.VISIBLE);
        }else{
            jItemVideo.center_play.setVisibility(View.VISIBLE);
            jItemVideo.play.pause();
            jItemVideo.rlLive.setVisibility(View.GONE);
        }
    }

}

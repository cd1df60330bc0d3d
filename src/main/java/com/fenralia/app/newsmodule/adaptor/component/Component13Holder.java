/*
 * Shows a small-video block in which the first parsed video's poster fills a player area, and a
 * horizontal list of all the videos appears below it when there are two or more. A tap on the play
 * button or on a list entry first checks the server's login-to-play switch. If playing is allowed,
 * it marks the chosen video, redraws the list highlight and hands the video's url and title to the
 * listener set through setOnSmallVideoPlayListner. startThisPlay and stopThisPlay swap a supplied
 * video view in and out of the players container while hiding or restoring the play controls. The
 * holder and its inner adapter share the mSmallVideos list and each video's isChoce flag.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.interfaces.OnSmallVideoPlayListner;
import com.fenralia.app.newsmodule.model.SmallVideo;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ToastUtil;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import org.json.JSONArray;

public class Component13Holder extends ComponentHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
    public RelativeLayout players;
    public RelativeLayout players_control;
    public RelativeLayout player_tap;

    public ImageView img_move_bill;
    public ImageView player_bPlay;
    public HListView hListView1;
    public SmallVideoHadapter mSmallVideoHadapter;
    /**
     * Shared with SmallVideoHadapter, which reads its size and items directly; setData clears and
     * refills it on each bind.
     */
    ArrayList<SmallVideo> mSmallVideos = new ArrayList<SmallVideo>();
    /**
     * The video the play button targets: setData sets it to the first parsed entry, and list taps
     * replace it.
     */
    public SmallVideo mSmallVideo;
    /**
     * Must be set before any play reaches toPlayCurrent, which calls it without a null check
     * whenever a video is present.
     */
    OnSmallVideoPlayListner mOnSmallVideoPlayListner;

    public Component13Holder(View itemView) {
        super(itemView);
        players = (RelativeLayout) itemView.findViewById(R.id.players);
        players_control = (RelativeLayout) itemView.findViewById(R.id.players_control);
        player_tap = (RelativeLayout) itemView.findViewById(R.id.player_tap);
        img_move_bill = (ImageView) itemView.findViewById(R.id.img_move_bill);
        player_bPlay = (ImageView) itemView.findViewById(R.id.player_bPlay);
        hListView1 = (HListView) itemView.findViewById(R.id.hListView1);
        mSmallVideoHadapter = new SmallVideoHadapter();
    }

    /**
     * Undoes startThisPlay: the play controls come back and every view in the players container is
     * removed.
     */
    public void stopThisPlay() {
        players_control.setVisibility(View.VISIBLE);
        players.removeAllViews();
    }

    /**
     * Clears the current video's chosen flag so its list title falls back to the default colour;
     * mSmallVideo must be non-null here.
     */
    public void updateNumUi() {
        mSmallVideo.isChoce = false;
        mSmallVideoHadapter.notifyDataSetChanged();
    }

    /**
     * The video view is stretched to fill the players container and centred in it, and the
     * controls over the poster are hidden.
     */
    public void startThisPlay(View videoView) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        players_control.setVisibility(View.GONE);
        // A view can have only one parent, so addView would throw IllegalStateException if the
        // view were still attached to another container, for example another holder's players
        // layout.
        if (videoView.getParent() != null)
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        players.addView(videoView, lp);
    }

    @Override
    public void setData(ComponentItem componentItem) {
        // Cleared first so a reused holder does not keep the previous component's videos.
        mSmallVideos.clear();
        try {
            // The element string is read as a JSON array of video objects; an exception partway
            // through stops the loop but keeps the videos already added.
            JSONArray jsonArray = new JSONArray(componentItem.element);
            for (int i = 0; i < jsonArray.length(); i++) {
                SmallVideo mSmallVideo = new SmallVideo();
                mSmallVideo.resolJson(jsonArray.getJSONObject(i));
                mSmallVideos.add(mSmallVideo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no parsed videos the poster is not loaded and mSmallVideo keeps whatever it held
        // before.
        if (mSmallVideos.size() > 0) {
            mSmallVideo = mSmallVideos.get(0);
            FunKt.load(img_move_bill, mSmallVideo.icon);
        }
        // One video shows only the poster; two or more also show the strip to switch between them.
        if (mSmallVideos.size() > 1) {
            hListView1.setVisibility(View.VISIBLE);
        } else {
            hListView1.setVisibility(View.GONE);
        }
        hListView1.setAdapter(mSmallVideoHadapter);
        player_bPlay.setOnClickListener(this);
        hListView1.setOnItemClickListener(this);
    }

    /**
     * When login_play in the server config equals 1 and the user is not logged in, the login flow
     * starts instead of playback.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_bPlay) {
            if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play == 1 && !UserInfo.isLogin(itemView.getContext())) {
                LoginUtils.request_source = "视频播放配置";
                LoginUtils.invokeLogin(itemView.getContext());
            } else {
                toPlayCurrent();
            }
        }
    }

    /**
     * Flags the current video and redraws the list so its title takes the main colour, then passes
     * url, this holder and title to the listener; with no current video it shows a centred toast
     * instead.
     */
    private void toPlayCurrent() {
        if (mSmallVideo != null) {
            mSmallVideo.isChoce = true;
        }
        mSmallVideoHadapter.notifyDataSetChanged();
        if (mSmallVideo != null) {
            mOnSmallVideoPlayListner.onPlays(mSmallVideo.url, this, mSmallVideo.title);
        } else {
            ToastUtil.showToastCenter(getContext(), R.string.notuseressource, 0);
        }
    }

    public void setOnSmallVideoPlayListner(OnSmallVideoPlayListner mOnSmallVideoPlayListner) {
        this.mOnSmallVideoPlayListner = mOnSmallVideoPlayListner;
    }

    /**
     * Uses the same login gate as the play button before switching to the tapped video.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play == 1 && !UserInfo.isLogin(itemView.getContext())) {
            LoginUtils.request_source = "视频播放配置";
            LoginUtils.invokeLogin(itemView.getContext());
        } else {
            // The old video is unflagged before switching so only one title stays highlighted.
            // mSmallVideo is already set whenever the strip is visible, because the strip only
            // shows when setData parsed two or more videos.
            mSmallVideo.isChoce = false;
            mSmallVideo = mSmallVideos.get(position);
            mSmallVideos.get(position).isChoce = true;
            mSmallVideo.isChoce = true;
            toPlayCurrent();
        }
    }

    /**
     * Adapter over the shared mSmallVideos list; getItem and getItemId return fixed values, so
     * rows are driven only by position.
     */
    class SmallVideoHadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSmallVideos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SmallVideo mSmallVideo = mSmallVideos.get(position);
            ViewHolder viewHolder;
            // Each row is inflated once and its views are cached in the tag, so recycled rows skip
            // the findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hsmall_video, null);
                viewHolder.img_bill = (ImageView) convertView.findViewById(R.id.img_bill);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.start = convertView.findViewById(R.id.start);
                viewHolder.end = convertView.findViewById(R.id.end);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setData(mSmallVideo);
            // A chosen video's title takes the app's main colour; every other title uses
            // drama_title_color.
            if (mSmallVideo.isChoce) {
                viewHolder.title.setTextColor(AppFactoryGlobalConfig.getAppServerConfigInfo(getContext()).getMainColor());
            } else {
                viewHolder.title.setTextColor(getContext().getResources().getColor(R.color.drama_title_color));
            }
            // The start and end views appear only at the strip's edges: with 3 videos, row 0 shows
            // start and row 2 shows end, and with 1 video the single row shows both.
            if (position == 0) {
                viewHolder.start.setVisibility(View.VISIBLE);
            } else {
                viewHolder.start.setVisibility(View.GONE);
            }
            if (position + 1 == mSmallVideos.size()) {
                viewHolder.end.setVisibility(View.VISIBLE);
            } else {
                viewHolder.end.setVisibility(View.GONE);
            }


            return convertView;
        }

        class ViewHolder {
            SmallVideo mSmallVideo;
            ImageView img_bill;
            TextView title;
            View start;
            View end;

            /**
             * Keeps the bound video and loads its icon and title into the row's views.
             */
            public void setData(SmallVideo mSmallVideo) {
                this.mSmallVideo = mSmallVideo;
                FunKt.load(img_bill, mSmallVideo.icon);
                title.setText(mSmallVideo.title);
            }
        }
    }
}

/*
 * Embeds one ijkplayer-based VideoPlayer in a RelativeLayout that the caller supplies, and plays a
 * video described by a JSON object. The constructor builds and configures the player, then
 * registers the playback listener. setPlayerContainer moves the single player view into a
 * container and remembers it, and ontoggleFullScreen uses that container to put the player back
 * when full screen ends. On completion the player leaves full screen and is detached after a short
 * delay. onDestroy releases the player and nulls the reference, after which the null-guarded
 * methods do nothing.
 */
package com.fenralia.app.newsmodule.fragment.videomonitor.vod;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.model.VideoPlayObj;
import com.fenralia.app.newsmodule.model.VideoPlayerListenerImpl;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.VideoAddressGet;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContainerPlayerUtil {

    private Context context;
    private VideoPlayer mPlayer;
    private View rootView;
    private RelativeLayout container;
    private Object mark = System.currentTimeMillis();
    /**
     * Overlay view that belongs to the current container; when a different overlay replaces it,
     * the old one is made visible again.
     */
    public View mengban;


    /**
     * initPlayer must run first, because setVideoPlayerListener dereferences mPlayer.
     */
    public ContainerPlayerUtil(Context context) {

        this.context = context;
        initPlayer();
        setVideoPlayerListener();
        setListViewOnScrollListener();
    }

    //初始化播放器
    private void initPlayer() {
        mPlayer = new VideoPlayer(context);
        mPlayer.allowHardDecode = false;//禁用硬解
        mPlayer.fullScreenAdd2WindowContentLayer = true;
        mPlayer.setNonWifiTipsMainColor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).getMainColor());
        mPlayer.setDamuEnable(false);
        // Full-screen toggling stays off until the onPrepared in setVideoPlayerListener turns it
        // on for a prepared video.
        mPlayer.toggleFullScreenEnable(false);
        mPlayer.setSmallView(8);
        mPlayer.controlBarViewControl.showReplayBtn();
        mPlayer.showPlayCenterButton(false);
        // This listener is registered before the one set in setVideoPlayerListener.
        mPlayer.setOnPlayerListener(new VideoPlayerListenerImpl() {

            @Override
            public void onPrepared(int index) {
                super.onPrepared(index);
                if (mPlayer!=null){
                    if (!mPlayer.isShown()){//播放器不可见时暂停
                        pausePlay();
                    }
                }


            }
        });


    }

    /**
     * Stops current playback, detaches the player from its parent and adds it to container,
     * filling it. The old parent is cast to RelativeLayout, so this expects the player to sit in a
     * container, not in the full-screen content view.
     */
    public void setPlayerContainer(RelativeLayout container, final View mengban) {


        // The previous overlay is shown again only when a different view comes in; passing the
        // same overlay twice leaves it as it is.
        if (this.mengban != null && this.mengban != mengban) {
            this.mengban.setVisibility(View.VISIBLE);
        }
        this.mengban = mengban;

        // The overlay is stored even after onDestroy, but the container is not.
        if (mPlayer == null) {
            return;
        }
        mPlayer.stop(true);


        this.container = container;
        if (mPlayer.getParent() != null) {
            RelativeLayout relativeLayout = (RelativeLayout) mPlayer.getParent();
            relativeLayout.removeView(mPlayer);
        }

        this.container.addView(mPlayer, params);
    }

    /**
     * Field initializers run before the constructor body, so these MATCH_PARENT params are ready
     * for any setPlayerContainer call.
     */
    RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
    );


    //停止播放
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop(true);

        }

        // Once detached, the player no longer shows; a later setPlayerContainer attaches it again.
        if (mPlayer != null && mPlayer.getParent() != null) {
            ViewGroup mPlayerParent = null;

            mPlayerParent = (ViewGroup) mPlayer.getParent();

            mPlayerParent.removeView(mPlayer);

        }


    }

    public void pausePlay() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }


    /**
     * Builds one VideoPlayObj whose line items come from the address array, replaces the player's
     * media list with it and starts item 0. A null argument only shows the error view.
     */
    public void setVideoData(JSONObject videoSpecialData) {

        KillMusicUtils.stopAPS(context);

        if (videoSpecialData != null) {
            mPlayer.stop();
            mPlayer.setErrorViewVisible(View.GONE);
            try {
                String preimage = videoSpecialData.optString("poster","");
                mPlayer.setPoster(preimage, AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
                        AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut);
                JSONArray address = VideoAddressGet.getAddress(videoSpecialData);
                VideoPlayObj videoPlayObj = new VideoPlayObj();
                String cdnConfigEncrypt = videoSpecialData.optString("cdnConfigEncrypt");
                videoPlayObj.setCdn_iv(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
                videoPlayObj.setCdn_key(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key);
                videoPlayObj.setTitle("");
                videoPlayObj.setVID("");
                // Each entry becomes a line item using its url and title, and every item shares
                // the same cdnConfigEncrypt value; two entries give two qualities, and playback
                // starts with the first.
                for (int i = 0; i < address.length(); i++) {
                    JSONObject resolution = address.optJSONObject(i);
                    VideoPlayObj.VideoLineItem videoLineItem = new VideoPlayObj.VideoLineItem();
                    videoLineItem.setAddress(resolution.optString("url"));
                    videoLineItem.setQuality(resolution.optString("title"));
                    videoLineItem.setCdnEncypt(cdnConfigEncrypt);
                    videoPlayObj.getMediaItem().add(videoLineItem);
                }
                mPlayer.getMediaObjs().clear();
                mPlayer.addMediaObjs(videoPlayObj);
                // With an empty address array the media list is still cleared, but nothing plays
                // and no error view is shown.
                if (videoPlayObj.getMediaItem().size() > 0) {
                    mPlayer.showLoadingView();
                    mPlayer.playVideobj(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mPlayer.setErrorViewVisible(View.VISIBLE);
            }
        } else {
            mPlayer.setErrorViewVisible(View.VISIBLE);
        }
    }

    private void setVideoPlayerListener() {
        mPlayer.setOnPlayerListener(new VideoPlayerListenerImpl() {


            @Override
            public void onpause(int index) {
                super.onpause(index);
            }

            @Override
            public void oncomplete(int index) {
                super.oncomplete(index);
                // Full screen is left first, so the player is back in its container before
                // stopPlay removes it 800 ms later.
                if (mPlayer.isFullScreen()) {
                    mPlayer.toggleFullScreen();
                }

                mPlayer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopPlay();
                    }
                }, 800);
            }

            @Override
            public void ontoggleFullScreen(int index,boolean isFull) {
                super.ontoggleFullScreen(index,isFull);
                // On entering full screen, the player is moved from its container into the host
                // activity's content FrameLayout, filling it.
                if (isFull){
                    ViewGroup rootView = ViewUtils.searchTintContextHostActivity(context)
                            .findViewById(android.R.id.content);
                    ViewGroup parent = (ViewGroup) mPlayer.getParent();
                    FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    );
                    parent.removeView(mPlayer);
                    rootView.addView(mPlayer,params);

                }else {


                    if (mPlayer != null && mPlayer.getParent() != null) {
                        ViewGroup mPlayerParent = null;
                        mPlayerParent = (ViewGroup) mPlayer.getParent();
                        mPlayerParent.removeView(mPlayer);

                    }

                    // On leaving full screen, the player goes back into the container stored by
                    // setPlayerContainer, so that container must already be set.
                    if (mPlayer!=null){
                        RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        container.addView(mPlayer, params);
                    }
                }

            }

            @Override
            public void onPrepared(int index) {
                super.onPrepared(index);
                // Full-screen toggling is enabled only once a video has been prepared.
                mPlayer.toggleFullScreenEnable(true);
                // A player that is not attached or not visible is paused as soon as it is ready,
                // for example when setVideoData runs before any container is set.
                if (!mPlayer.isShown()){//播放器不可见时暂停
                    pausePlay();
                }
            }
        });



    }

    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.stop(true);
            mPlayer.release();
            mPlayer = null;
        }

    }

    public VideoPlayer getPlayer() {
        return mPlayer;
    }


    public void setAutoPlay() {
        // Reads the "AUTO_PLAY" flag from the default MMKV store; false when it was never stored.
        mPlayer.setAutoPlay(MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false));
    }

    private void setListViewOnScrollListener(){

    }
}

/*
 * Wraps a Tencent SuperPlayer-based VideoPlayer for drama and TV playback. The media source can be
 * a JSON object, a drama ProgramListBean or a ChildDto, and each source has its own setVideoData
 * overload. Each overload builds a VideoPlayObj of quality lines, replaces the player's media list
 * with it and starts the first line. View callbacks keep isFull in step with full-screen mode and
 * forward DLNA and setup clicks to txPlayOnClickListener. Each completion is reported to the
 * listener passed to the constructor. After onDestroy, only the ProgramListBean and ChildDto
 * overloads recreate the player and reattach it to the last container; every other method skips
 * its work once mPlayer is null.
 */
package com.fenralia.app.newsmodule.fragment.videomonitor.vod;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalsatia.media.player.utils.auth.URLAuth;
import com.fenralia.app.newsmodule.drama.DramaDetailActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.VideoAddressGet;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto;
import com.tencent.liteav.demo.superplayer.model.entity.MovieBeannew;
import com.tencent.liteav.demo.superplayer.model.entity.VideoSimpleDtos;
import com.tencent.liteav.demo.superplayer.ui.player.FullScreenPlayer;
import com.tencent.liteav.demo.superplayer.ui.videoPlay.VideoPlayObj;
import com.tencent.liteav.demo.superplayer.ui.videoPlay.VideoPlayer;
import com.tencent.liteav.demo.superplayer.ui.videoPlay.VideoPlayerListenerImpl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TxPlayerUtil {

    private Context context;
    private VideoPlayer mPlayer;
    private View rootView;
    private RelativeLayout container;
    private Object mark = System.currentTimeMillis();
    public View mengban;
    /**
     * Set true and false by the onStartFullScreenPlay and onStopFullScreenPlay callbacks, not by
     * setFullPlayMode directly.
     */
    public boolean isFull = false;
    /**
     * oncomplete calls this without a null check, so the constructor needs a non-null listener.
     */
    private  DramaDetailActivity.OnTVCompleteListener mListener;

    public TxPlayerUtil(Context context,DramaDetailActivity.OnTVCompleteListener listener) {
        this.context = context;
        mListener = listener;
        initPlayer();

        setVideoPlayerListener();
    }

    //初始化播放器
    private void initPlayer() {
        // Also runs when a setVideoData overload recreates a destroyed player, so both player
        // instances get the same settings.
        mPlayer = new VideoPlayer(context);
        mPlayer.setNonWifiTipsMainColor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).getMainColor());
        mPlayer.fullScreenAdd2WindowContentLayer = true;
        mPlayer.setDamuEnable(false);
        mPlayer.stop();
        mPlayer.setAutoPlay(true);
        mPlayer.toggleFullScreenEnable(true);
        mPlayer.displayMore(false);
        mPlayer.setvideoQualityTitleViseble(0);
    }

    /**
     * Stops playback, moves the player into container with MATCH_PARENT params and remembers
     * container for later recreation. The old parent is cast to RelativeLayout.
     */
    public void setPlayerContainer(RelativeLayout container) {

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
     * Field initializers run before the constructor body, so these params exist before any
     * setPlayerContainer call.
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
     * Delegates to the player's own onResume, the counterpart of pausePlay.
     */
    public void resumePlay() {
        if (mPlayer != null) {
            mPlayer.onResume();
        }
    }



    /**
     * Same flow as the drama overloads, but fed from JSON: every address entry becomes a line
     * carrying the shared cdnConfigEncrypt value. A null argument, or an exception while building,
     * shows the error view; an empty address array plays nothing.
     */
    public void setVideoData(JSONObject videoSpecialData) {

        KillMusicUtils.stopAPS(context);

        if (videoSpecialData != null) {
            mPlayer.stop();
            mPlayer.setErrorViewVisible(View.GONE);
            try {
                String preimage = videoSpecialData.optString("poster","");
                mPlayer.setPoster(preimage);
                JSONArray address = VideoAddressGet.getAddress(videoSpecialData);
                VideoPlayObj videoPlayObj = new VideoPlayObj();
                String cdnConfigEncrypt = videoSpecialData.optString("cdnConfigEncrypt");
                videoPlayObj.setCdn_iv(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
                videoPlayObj.setCdn_key(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key);
                videoPlayObj.setTitle("");
                videoPlayObj.setVID("");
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

        // The full-screen callbacks only update isFull; DLNA and setup clicks go to
        // txPlayOnClickListener when one is set and are dropped otherwise.
        mPlayer.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {
                isFull = true;
            }

            @Override
            public void onStopFullScreenPlay() {
                isFull = false;
            }

            @Override
            public void onClickFloatCloseBtn() {

            }

            // Casts context to Activity, so the small-window back button needs a player built with
            // an Activity context.
            @Override
            public void onClickSmallReturnBtn() {
                ((Activity)context).finish();

            }

            @Override
            public void onStartFloatWindowPlay() {

            }


            @Override
            public void onDlnaDeviceListener(String view) {
                if (txPlayOnClickListener!=null){
                    txPlayOnClickListener.onDlnaDeviceListener(view);
                }
            }

            @Override
            public void onSetUpListener() {
                if (txPlayOnClickListener!=null){
                    txPlayOnClickListener.onSetUpListener();
                }
            }
        });

        mPlayer.setOnPlayerListener(new VideoPlayerListenerImpl() {

            @Override
            public void onpause(int index) {
                super.onpause(index);
            }

            @Override
            public void oncomplete(int index) {
                super.oncomplete(index);
                // After notifying the listener, the loading view stays up until the next
                // onPrepared hides it.
                mListener.onComplete();
                mPlayer.showLoadingView();
            }

            @Override
            public void ontoggleFullScreen(int index, boolean isFull) {
                super.ontoggleFullScreen(index, isFull);
            }


            @Override
            public void onPrepared(int index) {
                super.onPrepared(index);
                // Pairs with the showLoadingView call made before playVideobj in each setVideoData
                // overload.
                mPlayer.hideLoadingView();
            }
        });
    }

    /**
     * Receiver for the DLNA and setup clicks that the view callback forwards.
     */
    public interface TxPlayOnClick{
        void onDlnaDeviceListener(String view);
        void onSetUpListener();
    }

    /**
     * May be null; each forwarding callback checks it first.
     */
    public TxPlayOnClick txPlayOnClickListener;


    public void onDestroy() {
        if (mPlayer!=null){
            mPlayer.stop(true);
            mPlayer.release();
            // With mPlayer null, the ProgramListBean and ChildDto setVideoData overloads rebuild
            // the player on their next call.
            mPlayer=null;
        }

    }

    public VideoPlayer getPlayer() {
        return mPlayer;
    }

    //电视剧设置视频
    public void setVideoData(DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean videoSpecialData) {
        // Plays in non-window mode, so the replay button is hidden.
        setVideoData(videoSpecialData,false);
    }

    public void setVideoData(DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean videoSpecialData, boolean isWindowPlayer) {

        KillMusicUtils.stopAPS(context);

        // A player recreated here gets the initPlayer settings and the callbacks from
        // setVideoPlayerListener, and it is put back into the last container, if any.
        if (mPlayer == null) {
            initPlayer();
            setVideoPlayerListener();
            if (container != null) {
                setPlayerContainer(container);
            }
        }
        mPlayer.stop();
        mPlayer.setErrorViewVisible(View.GONE);

        mPlayer.setPoster(videoSpecialData.logo);

        // The replay button is shown only for the window player.
        if(isWindowPlayer){
            setIsShowReplay(true);
        }else{
            setIsShowReplay(false);
        }
        VideoPlayObj videoPlayObj = new VideoPlayObj();
        videoPlayObj.setTitle(videoSpecialData.name);
        videoPlayObj.setVID("");
        // One line item per movieList entry, in list order; playback starts with entry 0.
        for (int i = 0; i < videoSpecialData.movieList.size(); i++) {
            DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean.MovieListBean movieListBean = videoSpecialData.movieList.get(i);
            VideoPlayObj.VideoLineItem videoLineItem = new VideoPlayObj.VideoLineItem();
            String Address = movieListBean.fileUrl;

            // 如果cdnConfig字段不为空则推断为使用加密模型
            if (!TextUtils.isEmpty(movieListBean.cdnConfigEncrypt)) {
                // The URL is rewritten with an encryption mode built from this movie's
                // cdnConfigEncrypt and the global CDN key and IV; the key and IV are not set on
                // videoPlayObj here.
                String encodedUrl = URLAuth.encode(URLAuth.EncrptMode(
                        movieListBean.cdnConfigEncrypt,
                        AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key,
                        AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv), Address, false, false);


                videoLineItem.setAddress(encodedUrl);
            }else {
                videoLineItem.setAddress(Address);
            }

            // The quality label comes from setName, so mediaMode 3 gives "高清", and an unknown
            // value such as 7 falls back to "标清".
            videoLineItem.setQuality(setName(movieListBean.mediaMode));

            videoPlayObj.getMediaItem().add(videoLineItem);
        }
        mPlayer.showVideoTitleInfo(videoSpecialData.name);
        mPlayer.getMediaObjs().clear();
        mPlayer.addMediaObjs(videoPlayObj);
        // An empty movieList still clears the media list and sets the title and poster, but
        // nothing plays.
        if (videoPlayObj.getMediaItem().size() > 0) {
            mPlayer.showLoadingView();
            mPlayer.playVideobj(0);
        }
    }

    //电视跳设置视频
    public void setVideoData(ChildDto childDto) {
        setVideoData(childDto,false);
    }

    /**
     * Recreates a destroyed player like the drama overload, then fills the lines from the
     * ChildDto.
     */
    public void setVideoData(ChildDto childDto, boolean isWindowPlayer) {

        KillMusicUtils.stopAPS(context);

        if (mPlayer == null) {
            initPlayer();
            setVideoPlayerListener();
            if (container != null) {
                setPlayerContainer(container);
            }
        }
        mPlayer.stop();
        mPlayer.setErrorViewVisible(View.GONE);

        mPlayer.setPoster(childDto.getLogo());

        if(isWindowPlayer){
            setIsShowReplay(true);
        }else{
            setIsShowReplay(false);
        }
        VideoPlayObj videoPlayObj = new VideoPlayObj();
        videoPlayObj.setTitle(childDto.getTitle());
        videoPlayObj.setVID("");
        // Only the first VideoSimpleDtos entry is used; its formats become plain, unencrypted
        // lines titled by each format's title. A null or empty list, a null first entry or null
        // formats leave the player with no lines, so nothing plays.
        if (childDto.getVideoSimpleDtos()!=null && !childDto.getVideoSimpleDtos().isEmpty()){
            VideoSimpleDtos videoSimpleDtos = childDto.getVideoSimpleDtos().get(0);

            if (videoSimpleDtos!=null){
                if (videoSimpleDtos.getFormats()!=null){
                    for (int i = 0; i < videoSimpleDtos.getFormats().size(); i++) {
                        MovieBeannew movieListBean = videoSimpleDtos.getFormats().get(i);
                        VideoPlayObj.VideoLineItem videoLineItem = new VideoPlayObj.VideoLineItem();
                        String Address = movieListBean.getUrl();
                        videoLineItem.setAddress(Address);

                        videoLineItem.setQuality(movieListBean.getTitle());

                        videoPlayObj.getMediaItem().add(videoLineItem);
                    }
                }

            }


        }
        mPlayer.showVideoTitleInfo(childDto.getTitle());
        mPlayer.getMediaObjs().clear();
        mPlayer.addMediaObjs(videoPlayObj);
        if (videoPlayObj.getMediaItem().size() > 0) {
            mPlayer.showLoadingView();
            mPlayer.playVideobj(0);
        }
    }

    //先退出全屏再重新进入全屏
    public void setFullPlayMode(){
        // Leaving full screen before entering it again makes the player go through the full-screen
        // entry path even when it is already full screen.
        if (mPlayer!=null){
            mPlayer.setFullScreen(false);
            mPlayer.setFullScreen(true);
        }
    }

    //退出全屏
    public void setWinowPlayMode(){
        if (mPlayer!=null){
            mPlayer.setFullScreen(false);
        }
    }

    //设置选集控件显隐
    public void setChooseBtnVisibility(int visibility){
        if (mPlayer!=null){
            mPlayer.setChooseVisibility(visibility);
        }
    }

//以下是电视剧的
    public void setVideosStr(String str, Boolean isSingle){
        // Like the other wrappers below, this does nothing after onDestroy; these settings are not
        // replayed when the player is recreated.
        if (mPlayer!=null){
            mPlayer.setVideosString(str,isSingle);
        }
    }

    public void setChooseCallback(FullScreenPlayer.ChooseCallback chooseCallback){
        if (mPlayer!=null){
            mPlayer.setChooseCallback(chooseCallback);
        }
    }

    //通知选集高亮位置
    public void noticeChoosePos(int position){
        if (mPlayer!=null){
            mPlayer.noticeChoosePos(position);
        }
    }

    //设置剧集数据
    public void setSeriesDto(List<ChildDto> seriesDto, Boolean isPoint){
        if (mPlayer!=null){
            mPlayer.setSeriesDto(seriesDto,isPoint);
        }
    }
    public void setSeriesCallBack(FullScreenPlayer.SeriesCallBack seriesCallBack){
        if (mPlayer!=null){
            mPlayer.setSeriesCallBack(seriesCallBack);
        }
    }

    //设置全屏背景图
    public void setLoadNextLogo(String nextLogo){
        if (mPlayer!=null){
            mPlayer.setFullBackground(nextLogo);
        }
    }

    /**
     * Called by the ProgramListBean and ChildDto overloads, which show the replay button in window
     * mode and hide it otherwise.
     */
    public void setIsShowReplay(boolean isShow){
        if (mPlayer!=null){
            mPlayer.setIsShowReplay(isShow);
        }
    }

    public void setTxPlayOnClickListener(TxPlayOnClick txPlayOnClick) {
        this.txPlayOnClickListener = txPlayOnClick;
    }

    /**
     * Only values 1 to 5 are mapped; any other value, for example 0, keeps the starting "标清", the
     * same label that case 2 gives.
     */
    private String setName(int mediaMode) {
        //mediaMode:视频码流 1：流畅,2：标清,3：高清,4：超清,5：4k
        String mediaModeName="标清";
        switch (mediaMode) {
            case 1:
                mediaModeName="流畅";
                break;
            case 2:
                mediaModeName="标清";
                break;
            case 3:
                mediaModeName="高清";
                break;
            case 4:
                mediaModeName="超清";
                break;
            case 5:
                mediaModeName="4K";
                break;

        }
        return  mediaModeName;
    }

}

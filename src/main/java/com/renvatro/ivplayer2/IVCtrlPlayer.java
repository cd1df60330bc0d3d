/*
 * Hosts an interactive video layer (an IView) over a replaceable player view and relays control
 * and state between them. The IView drives playback through IVViewPlayerProxy, which calls
 * whatever player view is current. The player view reports its state back through
 * PlayerViewListener. The IView's state, click, error and controller events come back through
 * inner listener classes and are forwarded to the listeners the host has set. Play and seek
 * requests made before the "readied" state are stored in ivInit, initFinishPlay and
 * prepareSeekTime and replayed when that state arrives. A player view must be attached before a
 * load, which the constructor does by default, and a load must come before playback calls take
 * effect.
 */
package com.renvatro.ivplayer2;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renvatro.comment.IVViewActionListener;
import com.renvatro.comment.IVViewCustomPlayerCtrlImpl;
import com.renvatro.comment.IVViewError;
import com.renvatro.comment.IVViewPermissionListener;
import com.renvatro.comment.IVViewPlayerCtrlListener;
import com.renvatro.comment.IVViewPlayerProxyImpl;
import com.renvatro.comment.IView;
import com.renvatro.comment.OttFocusedStateCallback;
import com.renvatro.comment.model.EndedEventInfo;
import com.renvatro.comment.model.EventCallback;
import com.renvatro.comment.model.Numval;
import com.renvatro.comment.model.PlayerCtrlAction;
import com.renvatro.comment.model.PlayerCtrlInfo;
import com.renvatro.comment.model.VideoFragment;
import com.renvatro.comment.model.VideoFragmentPosition;
import com.renvatro.ivplayer2.playerview.ExoPlayerView;
import com.renvatro.ivplayer2.playerview.IVPlayerView;
import com.renvatro.ivplayer2.playerview.IVPlayerViewStateReportListener;
import com.renvatro.ivplayer2.playerview.SurfaceExoPlayerView;
import com.renvatro.ivplayer2.utils.IVPlayerLog;
import com.renvatro.ivview.GestureHandler;
import com.renvatro.nativeivview.resourceloader.IVViewResourceLoader;
import com.fenralia.app.newsmodule.R;

import java.util.List;

public class IVCtrlPlayer extends RelativeLayout implements ICtrlPlayer {
   /**
    * Uses the runtime class's simple name, so a subclass logs under its own name.
    */
   private  String TAG=getClass().getSimpleName();
    /**
     * Replaced by setCustomPlayerView. The proxy reads this field on every call, so swapping the
     * view redirects all later IView playback commands to the new one.
     */
    public IVPlayerView ivPlayerView;
    private IView ivView;
    private FrameLayout playerContainerView;
    /**
     * Replaced by each loadIVideo* call. While it is null, every IVDataCallback event except state
     * bookkeeping is dropped.
     */
    private IVCtrlPlayerListener pListener=null;
    /**
     * Receives the IVViewCustomPlayerCtrl events. While it is null, they are dropped.
     */
    private IVCtrlPlayerControllerImpl ivPlayerCtrl;
    private IVCtrlPlayerControllerListener ivPlayerCtrlListener;
    private IVCtrlPlayerPermissionListener ivPlayerPermissionListener;

    /**
     * Becomes true on the "readied" state and false on "idle". While it is false, play, pause and
     * seekTo(long) only record the request.
     */
    private boolean ivInit;
    private boolean autoplay=false;
    /**
     * The wanted play state before readiness. Each load resets it to autoplay, play/pause flip it,
     * and isPlaying reports it until the IView is ready.
     */
    private boolean initFinishPlay;
    /**
     * The last state string given to onIVStateChanged. It starts as "idle" and is returned by
     * getStatus.
     */
    private String ivStatus="idle";
    /**
     * A pending pre-ready seek in milliseconds. A value above zero means a seek will be replayed
     * on "readied" and the player container is hidden until the seek completes.
     */
    private long prepareSeekTime=0;

    private Context mContext;

    public IVCtrlPlayer(Context context) {
        this(context,null);
    }

    public IVCtrlPlayer(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    /**
     * In the layout editor nothing is inflated and no views or listeners are bound.
     */
    public IVCtrlPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        mContext=context;
        if(!isInEditMode()){
            // The mode attribute defaults to 1, and the surface type attribute also defaults to 1.
            TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.ivplayer_mode, defStyleAttr, 0);
            int type=typedArray.getInt(R.styleable.ivplayer_mode_mode, 1);
            int defaultSurfaceType = typedArray.getInt(R.styleable.ivplayer_mode_default_player_surface_type,1);
            // Both values are read before recycling, because the TypedArray must not be used after
            // recycle.
            typedArray.recycle();
            RelativeLayout rootView;
            // Mode 1 inflates view_player_wv and any other value inflates view_player_native. Both
            // layouts must contain ivp_playerview_container and ivp_ivViewContainer, because the
            // lookups below rely on those ids.
            if(type==1){
                rootView=(RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_player_wv,this,true);
            }else {
                rootView=(RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_player_native,this,true);
            }
            playerContainerView=findViewById(R.id.ivp_playerview_container);
            ivView=findViewById(R.id.ivp_ivViewContainer);
            ivView.setDomain(mContext.getString(R.string.interactive_video_domain));

            // These three listeners are registered once per instance. The player-controller
            // listener is instead registered anew on every load.
            ivView.setIVViewActionListener(new IVDataCallback());
            ivView.setCustomPlayCtrlListener(new IVViewCustomPlayerCtrl());
            ivView.setIVViewPermissionListener(new PermissionListener());
            setDefauleImageLoader();
            // Surface type 1 selects a texture-backed ExoPlayerView and any other value selects
            // SurfaceExoPlayerView. Attaching it here gives the proxy a target before any load.
            setDefaultPlayerView(defaultSurfaceType==1?IVPlayerSurfaceType.TEXTURE_VIEW:IVPlayerSurfaceType.SURFACE_VIEW);
        }

    }
    private void setDefauleImageLoader(){
        // Sets the image loader on a shared singleton, so each construction replaces the loader
        // for every user of IVViewResourceLoader.
        IVViewResourceLoader.instance().setImageLoader(new IVPlayerImageLoader());
    }

    private void setDefaultPlayerView(IVPlayerSurfaceType type) {
        IVPlayerView ivPlayerView=getDefaultPlayerView(type);
        if(ivPlayerView!=null){
            setCustomPlayerView(ivPlayerView);
        }
    }

    /**
     * This is an overridable hook that runs from the constructor, before a subclass's own field
     * initializers. Returning null leaves no player view attached.
     */
    protected IVPlayerView getDefaultPlayerView(IVPlayerSurfaceType type) {
        if(type == IVPlayerSurfaceType.TEXTURE_VIEW){
            return new ExoPlayerView(getContext());
        }
        return  new SurfaceExoPlayerView(getContext());
    }
    @Override
    public void setThirdViewerId(String userId) {
        ivView.setThirdViewerId(userId);
    }

    @Override
    public void setCustomPlayerView(IVPlayerView ivPlayerView) {
        if(this.ivPlayerView!=null){
            playerContainerView.removeView(this.ivPlayerView);
            this.ivPlayerView=null;
        }
        this.ivPlayerView=ivPlayerView;
        this.ivPlayerView.setPlayerViewListener(new PlayerViewListener());
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playerContainerView.addView(this.ivPlayerView,layoutParams);
    }

    @Override
    public void setCustomPlayerController(IVCtrlPlayerControllerImpl playerCtrl) {
        // This only stores the controller. Events reach it through the IVViewCustomPlayerCtrl
        // registered in the constructor.
        this.ivPlayerCtrl=playerCtrl;
    }



    @Override
    public void enablePlayerController(boolean enable) {
        ivView.enablePlayerCtrl(enable);
    }

    @Override
    public void enablePlayerController(boolean enable, String themeJsonString) {
        this.enablePlayerController(enable);
        this.setPlayerControllerTheme(themeJsonString);
    }

    @Override
    public void enablePlayerController(boolean enable, IVCtrlPlayerControllerListener listener) {
        this.enablePlayerController(enable);
        this.setPlayerControllerListener(listener);
    }

    @Override
    public void enablePlayerController(boolean enable, String themeJsonString, IVCtrlPlayerControllerListener listener) {
        this.enablePlayerController(enable);
        this.setPlayerControllerTheme(themeJsonString);
        this.setPlayerControllerListener(listener);
    }
    @Override
    public void setPlayerControllerBufferView(View buffer) {

    }

    @Override
    public void setPlayerControllerTheme(String themeJsonString) {
        ivView.setPlayerCtrlTheme(themeJsonString);
    }

    @Override
    public void setPlayerControllerListener(IVCtrlPlayerControllerListener listener) {
        this.ivPlayerCtrlListener=listener;
    }

    @Override
    public void setOnPermissionListener(IVCtrlPlayerPermissionListener listener) {
        this.ivPlayerPermissionListener=listener;
    }

    @Override
    public void playerControllerVisible(boolean visible) {
        ivView.playerCtrlVisible(visible);
    }

    @Override
    public void errorTipsEnabled(boolean enable) {

    }

    @Override
    public void setAutoPlay(boolean autoplay) {
        this.autoplay=autoplay;
        if(!ivInit){
            this.initFinishPlay=autoplay;
        }
    }

    @Override
    public void setLogEnabled(boolean b) {
        ivView.setLogEnabled(b);
    }

    @Override
    public void setDataReportEnabled(boolean b) {
        ivView.setDataReportEnabled(b);
    }

    @Override
    public void setGestureHandler(GestureHandler gestureHandler) {
        ivView.setGestureHandler(gestureHandler);
    }

    @Override
    public void paymentNotice(String id, String s, boolean b) {
        ivView.paymentNotice(id,s,b);
    }

    @Override
    public void setEndedEventInfo(EndedEventInfo info) {
        ivView.setEndedEventInfo(info);
    }

    @Override
    public void setNumvals(List<Numval> numvals) {
        ivView.setNumvals(numvals);
    }

    @Override
    public List<Numval> getNumvals() {
        return ivView.getNumvals();
    }

    @Override
    public void setOttFocusState(boolean focusState) {
        ivView.setOttFocusState(focusState);
    }

    @Override
    public void ottOptionFocused(OttFocusedStateCallback ottFocusedStateCallback) {
        ivView.ottOptionFocused(ottFocusedStateCallback);
    }

    @Override
    public void setOttFocusResource(int i) {
        ivView.setOttFocusResource(i);
    }

    @Override
    public void loadIVideo(String videoUrl, IVCtrlPlayerListener listener) {
        this.pListener=listener;
        loadVideo(videoUrl);
    }

    @Override
    public void loadIVideoPid(String pid,IVCtrlPlayerListener listener) {
        this.pListener=listener;
        loadVideoPid(pid);
    }

    @Override
    public void loadIVideoPath(String videoPath,IVCtrlPlayerListener listener) {
        this.pListener=listener;
        loadVideoPath(videoPath);
    }

    @Override
    public void play() {
        if(ivInit){
            ivView.play();
        }else{
            initFinishPlay=true;
        }
        ivView.onResume();
    }

    @Override
    public void pause() {
        if(ivInit){
            ivView.pause();
        }else{
            initFinishPlay=false;
        }
        ivView.onPause();
    }

    @Override
    public void setVolume(float volume) {
        ivView.setVolume(volume);
    }

    @Override
    public boolean isPlaying() {
        // Until the IView is ready, this returns the recorded request rather than asking the
        // IView.
        if(!ivInit){
            return initFinishPlay;
        }
        return ivView.isPlaying();
    }
    @Override
    public String getStatus() {
        return ivStatus;
    }

    /**
     * Before "readied" the seek is stored and, for a positive time, the player container hidden;
     * onPlayerSeekCompletion shows it again once that seek finishes.
     */
    @Override
    public void seekTo(long timeMs) {
        if(ivInit){
            ivView.seek(timeMs);
        }else{
            // For example, seekTo(5000) before readiness stores 5000 and hides the container.
            // "readied" then calls seekTo(5000), which reaches ivView.seek, and the seek
            // completion clears the value and shows the container. A later seekTo(0) before
            // readiness replaces the 5000, keeps the container visible and causes no replay.
            this.prepareSeekTime=timeMs;
            playerContainerView.setVisibility(timeMs>0?GONE:VISIBLE);
        }
    }

    @Override
    public void seekTo(int postId, long seekTime) {
        // This overload bypasses the readiness check and always goes straight to the IView.
        ivView.seek(postId,seekTime);
    }

    @Override
    public long getCurrentPosition() {
        return ivView.getCurrentPosition();
    }

    @Override
    public VideoFragmentPosition getCurrentVideoFragmentPosition() {
        return ivView.getCurrentVideoFragmentPosition();
    }

    @Override
    public long getDuration() {
        return ivView.getDuration();
    }

    @Override
    public void reset() {
        ivView.reset();
    }

    @Override
    public void release() {
        ivView.release();
    }

    private void loadVideo(String videoUrl){
        initFinishPlay=autoplay;
        // Resets the pending play state to autoplay. The context must be an Activity, or the cast
        // throws ClassCastException. A fresh proxy is handed over on each load, and the controller
        // listener is registered after initialisation starts.
        ivView.initIVView(videoUrl,null,new IVViewPlayerProxy(), (Activity) mContext);
        ivView.setIVViewPlayerCtrlListener(new IVViewPlayerCtrl());
    }
    private void loadVideoPid(String pid){
        // Works like loadVideo, but identifies the video by pid.
        initFinishPlay=autoplay;
        ivView.initIVViewPid(pid,null,new IVViewPlayerProxy(), (Activity) mContext);
        ivView.setIVViewPlayerCtrlListener(new IVViewPlayerCtrl());
    }

    private void loadVideoPath(String videoPath){
        // Works like loadVideo, but takes a path.
        initFinishPlay=autoplay;
        ivView.initIVViewPath(videoPath,null,new IVViewPlayerProxy(), (Activity) mContext);
        ivView.setIVViewPlayerCtrlListener(new IVViewPlayerCtrl());
    }

    private void setIvStatus(String ivStatus) {
        // The field is set before the listener runs, so getStatus inside onStateChanged already
        // returns the new state.
        this.ivStatus = ivStatus;
        if(pListener!=null){
            pListener.onStateChanged(ivStatus);
        }
    }
    private void onPlayerSeekCompletion(){
        // Acts only when a pre-ready seek is pending. Completions of later seeks leave the
        // container's visibility alone.
        if(prepareSeekTime>0){
            prepareSeekTime=0;
            playerContainerView.setVisibility(VISIBLE);
        }
    }
    /**
     * Forwards controller events to ivPlayerCtrlListener. That field is read at callback time, so
     * a listener set after loading still receives events.
     */
    private class IVViewPlayerCtrl implements IVViewPlayerCtrlListener{

        @Override
        public void onPlayerCtrlStatusChanged(String status) {
            if(ivPlayerCtrlListener!=null){
                ivPlayerCtrlListener.onPlayerCtrlStatusChanged(status);
            }
        }

        @Override
        public void onPlayerCtrlActionCallback(PlayerCtrlAction playerCtrlAction) {
            if(ivPlayerCtrlListener!=null){
                ivPlayerCtrlListener.onPlayerCtrlActionCallback(playerCtrlAction);
            }
        }

    }

    /**
     * The IView's handle on the real player. Each call is forwarded to the current ivPlayerView:
     * play maps to start and setVideoRatio maps to setSpeed.
     */
    private class IVViewPlayerProxy implements IVViewPlayerProxyImpl {

        @Override
        public void initPlayer(String videoUrl) {
            IVPlayerLog.v(TAG,"IVViewPlayerProxy---initPlayer()" );
            ivPlayerView.initPlayer(videoUrl);
        }
        @Override
        public void switchVideoUrl(String videoUrl) {
            IVPlayerLog.v(TAG,"IVViewPlayerProxy---switchVideoUrl()" );
            ivPlayerView.switchVideoUrl(videoUrl);
        }

        @Override
        public void releasePlayer() {
            IVPlayerLog.v(TAG,"IVViewPlayerProxy---releasePlayer()" );
            ivPlayerView.releasePlayer();
        }
        @Override
        public long getCurrentPosition() {
            return ivPlayerView.getCurrentPosition();
        }

        @Override
        public void seek(long timeMs) {
            IVPlayerLog.v(TAG,"IVViewPlayerProxy---seek()" );
            ivPlayerView.seek(timeMs);
        }

        @Override
        public void play() {
            IVPlayerLog.v(TAG,"IVViewPlayerProxy---play()" );
            ivPlayerView.start();
        }

        @Override
        public void pause() {
            IVPlayerLog.v(TAG,"IVViewPlayerProxy---pause()" );
            ivPlayerView.pause();
        }

        @Override
        public void setVideoRatio(float ratio) {
            IVPlayerLog.v(TAG,"IVViewPlayerProxy---setVideoRatio()" );
            ivPlayerView.setSpeed(ratio);
        }

        @Override
        public void setVolume(float volume) {
            IVPlayerLog.v(TAG,"IVViewPlayerProxy---setVolume("+volume+")" );
            ivPlayerView.setVolume(volume);
        }

        @Override
        public float getVolume() {
            IVPlayerLog.v(TAG,"IVViewPlayerProxy---getVolume()" );
            return ivPlayerView.getVolume();
        }

        @Override
        public boolean isPlaying() {
            return ivPlayerView.isPlaying();
        }
        @Override
        public long getDuration() {
            return ivPlayerView.getDuration();
        }
    }
    /**
     * Reports the player view's state back to the IView, except seek completion, which is handled
     * locally.
     */
    private class PlayerViewListener implements IVPlayerViewStateReportListener{

        @Override
        public void onPlayerViewPrepared() {
            IVPlayerLog.v(TAG,"PlayerViewListener---状态上报----onPlayerPrepared" );
            ivView.onPlayerPrepared();
        }

        @Override
        public void onPlayerViewBuffering() {
            IVPlayerLog.v(TAG,"PlayerViewListener---状态上报----onPlayerBuffering" );
            ivView.onPlayerBuffering();
        }

        @Override
        public void onPlayerViewBufferEnd() {
            IVPlayerLog.v(TAG,"PlayerViewListener---状态上报----onPlayerBufferEnd" );
            ivView.onPlayerBufferEnd();
        }

        @Override
        public void onPlayerViewPause() {
            IVPlayerLog.v(TAG,"PlayerViewListener---状态上报----onPlayerPause" );
            ivView.onPlayerPause();
        }

        @Override
        public void onPlayerViewPlay() {
            IVPlayerLog.v(TAG,"PlayerViewListener---状态上报----onPlayerPlay" );
            ivView.onPlayerPlay();
        }

        @Override
        public void onPlayerViewCompletion() {
            IVPlayerLog.v(TAG,"PlayerViewListener---状态上报----onPlayerCompletion" );
            ivView.onPlayerCompletion();
        }

        @Override
        public void onPlayerViewError(String errorMsg) {
            IVPlayerLog.v(TAG,"PlayerViewListener---状态上报----onPlayerError" );
            ivView.onPlayerError(errorMsg);
        }

        @Override
        public void onPlayerViewSeekCompletion() {
            IVPlayerLog.v(TAG,"PlayerViewListener---onPlayerViewSeekCompletion" );
            onPlayerSeekCompletion();
        }
    }
    /**
     * Forwards permission requests to the host listener if one is set; otherwise the request is
     * dropped.
     */
    private class PermissionListener implements IVViewPermissionListener{

        @Override
        public void onPermissionApply(String s) {
            if(ivPlayerPermissionListener!=null){
                ivPlayerPermissionListener.onPermissionApply(s);
            }
        }
    }
    /**
     * Relays the IView's custom-controller events to ivPlayerCtrl. Some names change on the way:
     * onReady becomes onReadied and onPlay becomes onPlaying.
     */
    private class IVViewCustomPlayerCtrl implements IVViewCustomPlayerCtrlImpl{

        @Override
        public void onPlayerCtrlInfo(PlayerCtrlInfo playerCtrlInfo) {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onPlayerCtrlInfo(playerCtrlInfo);
            }
        }

        @Override
        public void onCurrentVideoFragment(VideoFragment videoFragment) {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onCurrentVideoFragment(videoFragment);
            }
        }

        @Override
        public void onReady() {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onReadied();
            }
        }

        @Override
        public void onPlay() {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onPlaying();
            }
        }

        @Override
        public void onPause() {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onPause();
            }
        }

        @Override
        public void onBuffer() {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onBuffer();
            }
        }

        @Override
        public void onBufferEnd() {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onBufferEnd();
            }
        }

        @Override
        public void onEnd() {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onEnd();
            }
        }

        @Override
        public void onError(IVViewError ivViewError) {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onError();
            }
        }

        @Override
        public void onIdle() {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onIdle();
            }
        }

        @Override
        public void onEventIn() {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onEventIn();
            }
        }

        @Override
        public void onEventOut() {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onEventOut();
            }
        }

        @Override
        public void onSpeed(float v) {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onSpeed(v);
            }
        }

        @Override
        public void onVolume(float v) {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onVolume(v);
            }
        }

        @Override
        public void onResolution(int i) {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onResolution(i);
            }
        }

        @Override
        public void onPassivePauseIn(boolean isPassive) {
            if(ivPlayerCtrl!=null){
                ivPlayerCtrl.onPassivePauseIn(isPassive);
            }
        }

    }

    private class IVDataCallback implements IVViewActionListener {

        @Override
        public void onIVViewClick(String data) {
            if(pListener!=null){
                pListener.onViewClick(data);
            }
        }

        /**
         * Returns the listener's answer, or false when no listener is set.
         */
        public boolean onIVViewLongClick(String data) {
            if(pListener!=null){
                return pListener.onIVViewLongClick(data);
            }
            return false;
        }

        @Override
        public void onIVStateChanged(String ivState) {
            // Play and seek requests made before "readied" are held back and applied here.
            IVPlayerLog.i(TAG,"IVDataCallback-------onIVStateChanged--ivState="+ivState);
            // Any state other than "readied" or "idle" leaves ivInit unchanged.
            if("readied".equals(ivState)){
                ivInit=true;
            }else if("idle".equals(ivState)){
                ivInit=false;
            }
            // ivInit is already true here, so play() and seekTo() go straight to the IView instead
            // of recording the request again.
            if("readied".equals(ivState)){
                if(initFinishPlay){
                    play();
                }
                if(prepareSeekTime>0){
                    seekTo(prepareSeekTime);
                }
            }
            // The status is stored and reported after the deferred play and seek have been issued.
            setIvStatus(ivState);
        }

        @Override
        public void onIVBufferChanged(boolean b) {
            if(pListener!=null){
                pListener.onBufferChanged(b);
            }
        }
        @Override
        public void onEventCallback(EventCallback eventCallback) {
            if(pListener!=null){
                pListener.onEventCallback(eventCallback);
            }
        }

        @Override
        public void onError(IVViewError error) {
            // Wraps the IView error in an IVCtrlPlayerError that keeps the same type and message.
            IVPlayerLog.i(TAG,"onError-------errorType="+error.getErrorType()+"---errorMessage="+error.getErrorMsg());
            if(pListener!=null){
                pListener.onError(new IVCtrlPlayerError(error.getErrorType(),error.getErrorMsg()));
            }
        }

        @Override
        public void onCustomNotify(String customNotify) {
            if(pListener!=null){
                pListener.onCustomNotify(customNotify);
            }
        }

        @Override
        public boolean onHrefUrl(String hrefUrl) {
            if(pListener!=null){
                pListener.onHrefUrl(hrefUrl);
            }
            return true;
        }

        @Override
        public boolean onCallPhone(String phone) {
            if(pListener!=null){
                pListener.onCallPhone(phone);
            }
            return true;
        }

        @Override
        public void onRequestPayment(String paymentId, String paymentName, double priceAmount) {
            if(pListener!=null){
                pListener.onRequestPayment(paymentId,paymentName,priceAmount);
            }
        }

        @Override
        public void onNumvalsChanged(List<Numval> list, String id, double old, double newVal) {
            IVPlayerLog.v(TAG,"onNumvalsChanged---id="+id+",last="+old+",now="+newVal);
            if(pListener!=null){
                pListener.onNumvalsChanged(list,id,old,newVal);
            }
        }
    }
}

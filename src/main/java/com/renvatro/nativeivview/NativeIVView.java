/*
 * Wraps a NativeInteractView (inflated from the layout) in a focusable RelativeLayout that fulfils
 * the IView contract, mostly by delegating each call to that inner view. Events flow three ways.
 * InteractListener relays interaction events out to the host's action and permission listeners.
 * ControllerListener2 turns the on-screen controller's requests back into calls on the interact
 * view. PlayerCtrlForwarder fans each playback-state callback out to an optional host controller
 * and to the built-in controllerView. Touch taps, D-pad keys and focus changes are decoded here
 * and share state such as playerCtrlEnabled, focusEnabled and controllerContainerField.
 */
package com.renvatro.nativeivview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renvatro.comment.FormCallback;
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
import com.renvatro.ivview.GestureHandler;
import com.renvatro.ivview.R;
import com.renvatro.nativeivview.model.OptionsInfo;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.widget.CommonTipView;
import com.renvatro.nativeivview.widget.controllerview.BaseControllerView;
import com.renvatro.nativeivview.widget.controllerview.ControllerView;
import com.renvatro.nativeivview.widget.controllerview.SimpleControllerView;
import com.renvatro.nativeivview.widget.controllerview.Theme1001ControllerView;
import com.renvatro.nativeivview.widget.controllerview.XiaohuojianControllerView;
import com.google.gson.Gson;

import java.util.List;

public class NativeIVView extends RelativeLayout implements IView {

    /**
     * Inner view that owns playback and interactive components; nearly every IView call is
     * delegated to it, and it stays null when the view is built in edit mode.
     */
    private NativeInteractView interactView;
    /**
     * Host callbacks for clicks, errors, payments, links and forms; it may be null, so every use
     * is guarded.
     */
    IVViewActionListener actionListener;
    private IVViewPlayerCtrlListener playerCtrlListener;
    private IVViewPermissionListener permissionListener;
    /**
     * Optional host-side controller; PlayerCtrlForwarder reads it on every event, so a replacement
     * or null takes effect on the next callback.
     */
    private IVViewCustomPlayerCtrlImpl customPlayerCtrl;

    /**
     * Stored only to be handed back through InteractListener.getFocusResourceId and
     * ControllerListener2.getFocusResource2.
     */
    private int ottFocusResource = 0;
    private boolean focusEnabled = true;
    /**
     * Gates the tap, D-pad centre and playerCtrlVisible paths to controllerView; enablePlayerCtrl
     * also shows or hides the container with it.
     */
    boolean playerCtrlEnabled = false;
    /**
     * Mirrors whether this view currently holds focus, as set in onFocusChanged; read by
     * ottOptionFocused, isFocusRequired and onStringEvent.
     */
    protected boolean controllerContainerField;
    private FrameLayout controllerContainer;

    /**
     * Replaced only through setCotrollerView, which ignores null, so outside edit mode it is never
     * null after initViews.
     */
    BaseControllerView controllerView;
    private CommonTipView tipView;
    String logTag = "NativeIVView";

    public NativeIVView(Context context) {
        this(context, null);
    }

    public NativeIVView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setFocusable must come before obtainFocus, because requestFocus returns false on a view that
     * is not focusable; focus is requested before the children are inflated.
     */
    public NativeIVView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        obtainFocus();
        initViews();
    }

    private void initViews() {
        // In a layout preview nothing is inflated, so the child fields stay null and no touch
        // listener is installed.
        if (isInEditMode()) {
            return;
        }

        LayoutInflater.from(getContext()).inflate(R.layout.view_native, this);
        interactView = findViewById(R.id.native_interact_view);
        // Both listeners are attached before any init call can reach the interact view, so its
        // early callbacks are not lost.
        interactView.setCustomPlayCtrlListener(new PlayerCtrlForwarder());
        interactView.setListener(new InteractListener());
        controllerContainer = findViewById(R.id.native_controlller_view);
        tipView = findViewById(R.id.native_container_tip_view);
        // A default controller is installed so controllerView is non-null for the unguarded calls
        // in setIVViewFocusEnabled, setOttFocusState, onBuffering and PlayerCtrlForwarder.
        setCotrollerView(new ControllerView(getContext()));

        setOnTouchListener(new TapGestureListener() {

            @Override
            public void onClick() {
                // Fires on every finger lift, before the tap is classified, so the host hears each
                // tap even when it later becomes a double tap.
                LogUtils.d(logTag, "onClick");
                if (actionListener != null) {
                    actionListener.onIVViewClick("");
                }
            }

            @Override
            public void onOneClick() {
                LogUtils.d(logTag, "onOneClick");
                // A lone tap anywhere refreshes the controls, but only while player controls are
                // enabled.
                if (playerCtrlEnabled && controllerView != null) {
                    controllerView.refresh();
                }
            }

            @Override
            public void onDoubleClickCenter() {
                LogUtils.d(logTag, "onDoubleClickCenter");
                if (playerCtrlEnabled && controllerView != null) {
                    controllerView.reset();
                }

            }

            @Override
            public void onDoubleClickLeft() {
                LogUtils.d(logTag, "onDoubleClickLeft");
                if (playerCtrlEnabled && controllerView != null) {
                    controllerView.show();
                }
            }

            @Override
            public void onDoubleClickRight() {
                LogUtils.d(logTag, "onDoubleClickRight");
                if (playerCtrlEnabled && controllerView != null) {
                    controllerView.hide();
                }
            }
        });
    }

    /**
     * Sorts each finger lift into a left, centre or right zone by its share of the view width,
     * then decides 200 ms after the first tap whether it was a single tap or a repeat in the same
     * zone.
     */
    abstract class TapGestureListener implements View.OnTouchListener {
        private float leftZoneThreshold = 0.25f; //小于等于该比例视为左侧区域
        private float rightZoneThreshold = 0.75f;//大于等于该比例视为右侧区域
        int zone = 0; //点击位置的标记。1=右侧区域，-1=左侧区域，0=中间区域
        int tapCount = 0; //点击计数
        /**
         * Created with no looper argument, so it posts to the looper of the thread that builds the
         * view; it is private to this listener, so clearing all its callbacks touches nothing
         * else.
         */
        private Handler handler = new Handler();


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP is acted on; other actions fall through yet are still consumed by the
            // true return.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    onClick();
                    float viewWidth = v.getWidth();
                    // Example: width 1000 and x 200 give 0.2, which is at most 0.25 and so counts
                    // as the left zone; x 800 gives 0.8 and counts as the right zone.
                    float percent = event.getX() / viewWidth;
                    if (percent <= leftZoneThreshold) {
                        // A tap in a new zone restarts the count at one, so taps split across two
                        // zones never add up to a double tap.
                        if (zone != -1) {
                            tapCount = 1;
                            zone = -1;
                        } else {
                            tapCount++;
                        }
                    } else if (percent >= rightZoneThreshold) {
                        if (zone != 1) {
                            tapCount = 1;
                            zone = 1;
                        } else {
                            tapCount++;
                        }
                    } else {
                        if (zone != 0) {
                            tapCount = 1;
                            zone = 0;
                        } else {
                            tapCount++;
                        }
                    }

                    // Every tap posts its own runnable, but the first to run clears the rest.
                    // Example: left taps at 0 and 120 ms make tapCount 2, and at 200 ms
                    // onDoubleClickLeft fires while the runnable posted at 120 ms is removed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A count of one means no second tap in the same zone arrived in time;
                            // any higher count is a double tap in the last zone.
                            if (tapCount == 1) {
                                onOneClick();
                            } else if (zone == -1) {
                                onDoubleClickLeft();
                            } else if (zone == 1) {
                                onDoubleClickRight();
                            } else {
                                onDoubleClickCenter();
                            }
                            // zone is kept after firing while the count is reset, so a later tap
                            // in the same zone starts again from one through tapCount++.
                            tapCount = 0;
                            handler.removeCallbacksAndMessages(null);
                        }
                    }, 200);
                    break;
            }
            // Returning true consumes ACTION_DOWN as well, which the view must do to receive the
            // matching ACTION_UP.
            return true;
        }

        public abstract void onClick();

        public abstract void onOneClick();

        public abstract void onDoubleClickCenter();

        public abstract void onDoubleClickLeft();

        public abstract void onDoubleClickRight();
    }

    private void obtainFocus() {
        LogUtils.d("TVFocus", "ivObtainFocus");
        requestFocus();
    }

    /**
     * Swaps the controller shown in the container. The old view is removed first, the new one
     * fills the container, and it gets a fresh ControllerListener2; a null argument leaves the
     * current controller in place.
     */
    private void setCotrollerView(BaseControllerView newView) {
        if (newView == null) {
            return;
        }
        if (controllerView != null) {
            controllerContainer.removeView(controllerView);
        }
        controllerView = newView;
        controllerContainer.addView(controllerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controllerView.setListener(new ControllerListener2());
    }

    /**
     * Pushes the focus flag to this view, the controller and the interact view together;
     * focusEnabled also gates the component release in onFlagChanged and onStringEvent.
     */
    private void setIVViewFocusEnabled(boolean res) {
        focusEnabled = res;
        setFocusable(res);
        controllerView.setFocusEnabled(res);
        interactView.setFocusEnabled(res);
    }

    @Override
    public void enablePlayerCtrl(boolean b) {
        playerCtrlEnabled = b;
        controllerContainer.setVisibility(b ? VISIBLE : GONE);
    }

    @Override
    public long getCurrentPosition() {
        return interactView.getCurrentPosition();
    }

    @Override
    public VideoFragment getCurrentVideoFragment() {
        return interactView.getCurrentVideoFragment();
    }

    @Override
    public VideoFragmentPosition getCurrentVideoFragmentPosition() {
        return interactView.getCurrentVideoFragmentPosition();
    }

    @Override
    public long getDuration() {
        return interactView.getDuration();
    }

    @Override
    public List<Numval> getNumvals() {
        return interactView.getNumvals();
    }

    @Override
    public String getState() {
        return interactView.getState();
    }

    @Override
    public VideoFragment getVideoFragment(int i) {
        return interactView.getFragment(i);
    }

    @Override
    public List<VideoFragment> getVideoFragmentList() {
        return interactView.getVideoFragmentList();
    }

    @Override
    public float getVolume() {
        return interactView.getVolume();
    }

    /**
     * Three entry points differ only in how the content is located: a config URL, a local path or
     * a project id; all of them pass the player proxy through unchanged.
     */
    @Override
    public void initIVView(String configUrl, String appId, IVViewPlayerProxyImpl ivViewPlayerProxy, Context context) {
        interactView.initWithConfigUrl(configUrl, appId, ivViewPlayerProxy, context);
    }

    @Override
    public void initIVViewPath(String path, String appId, IVViewPlayerProxyImpl ivViewPlayerProxy, Context context) {
        interactView.initWithLocalPath(path, appId, ivViewPlayerProxy, context);
    }

    @Override
    public void initIVViewPid(String projectId, String appId, IVViewPlayerProxyImpl ivViewPlayerProxy, Context context) {
        interactView.initWithProjectId(projectId, appId, ivViewPlayerProxy, context);
    }

    @Override
    public boolean isPlaying() {
        return interactView.isPlaying3();
    }

    /**
     * Only records the focus state; no focus drawing or child focus change happens here.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        LogUtils.d("TVFocus", "NativeIVView  gainFocus=" + gainFocus);
        controllerContainerField = gainFocus;

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.d(logTag, "onKeyUp---" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                if (actionListener != null) {
                    actionListener.onIVViewClick("");
                }
                if (playerCtrlEnabled && controllerView != null) {
                    controllerView.refresh();
                }
            }
            return true;

            case KeyEvent.KEYCODE_DPAD_LEFT: // 向左
            case KeyEvent.KEYCODE_DPAD_UP: // 向上
                interactView.refreshComponents();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN: // 向下
            case KeyEvent.KEYCODE_DPAD_RIGHT: // 向右
                interactView.releaseComponents();

                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        interactView.onDetach();
    }

    @Override
    public void onPlayerBufferEnd() {
        interactView.onPlayerBufferEnd();
    }

    @Override
    public void onPlayerBuffering() {
        interactView.onPlayerBuffering();
    }

    @Override
    public void onPlayerCompletion() {
        interactView.onPlayerCompletion();
    }

    @Override
    public void onPlayerError(Object o) {
        interactView.onPlayerError(o);
    }

    @Override
    public void onPlayerPause() {
        interactView.onPlayerPause();
    }

    @Override
    public void onPlayerPlay() {
        interactView.onPlayerPlay();
    }

    @Override
    public void onPlayerPrepared() {
        interactView.onPlayerPrepared();
    }

    @Override
    public void onResume() {
        interactView.onAttach();
    }

    @Override
    public void ottOptionFocused(OttFocusedStateCallback ottFocusedStateCallback) {
        // Reports true when this view does not hold focus, the inverse of the recorded flag.
        ottFocusedStateCallback.isFocused(!controllerContainerField);
    }

    @Override
    public void pause() {
        interactView.pause();
    }

    @Override
    public void paymentNotice(String name, String url, boolean isAdd) {
        // Forwards to updateResourceMap; isAdd decides whether the named resource is added or
        // removed.
        interactView.updateResourceMap(name, url, isAdd);
    }

    @Override
    public void play() {
        interactView.play();
    }

    @Override
    public void playerCtrlVisible(boolean r) {
        // Visibility requests are ignored while player controls are disabled.
        if (playerCtrlEnabled && controllerView != null) {
            controllerView.setPlayerCtrlVisible(r);
        }
    }

    @Override
    public void release() {
        interactView.release();
    }

    @Override
    public void reset() {
        interactView.reset();
    }

    /**
     * The two seek overloads differ: one takes a fragment index plus an offset inside it, the
     * other a single time value.
     */
    @Override
    public void seek(int index, long offset) {
        interactView.seekToFragment(index, offset);
    }

    @Override
    public void seek(long time) {
        interactView.seekTo(time);
    }

    @Override
    public void setCustomPlayCtrlListener(IVViewCustomPlayerCtrlImpl ivViewCustomPlayerCtrlImpl) {
        customPlayerCtrl = ivViewCustomPlayerCtrlImpl;
    }

    @Override
    public void setDataReportEnabled(boolean r) {
        interactView.setDataReportEnabled(r);
    }

    @Override
    public void setDomain(String domain) {
        interactView.setDomain(domain);
    }

    @Override
    public void setEndedEventInfo(EndedEventInfo endedEventInfo) {
        interactView.setEndedEventInfo(endedEventInfo);
    }

    @Override
    public void setGestureHandler(GestureHandler gestureHandler) {

    }

    @Override
    public void setIVViewActionListener(IVViewActionListener ivViewActionListener) {
        actionListener = ivViewActionListener;
    }

    @Override
    public void setIVViewPermissionListener(IVViewPermissionListener ivViewPermissionListener) {
        permissionListener = ivViewPermissionListener;
    }

    @Override
    public void setIVViewPlayerCtrlListener(IVViewPlayerCtrlListener ivViewPlayerCtrlListener) {
        playerCtrlListener = ivViewPlayerCtrlListener;
    }

    @Override
    public void setLogEnabled(boolean r) {
        interactView.setLogEnabled(r);
    }

    @Override
    public void setNumvals(List<Numval> list) {
        interactView.setNumvals(list);
    }

    @Override
    public void setOttFocusResource(int i) {
        ottFocusResource = i;
    }

    @Override
    public void setOttFocusState(boolean ottFocusState) {
        // When enabling, focus flags are set before obtainFocus, since requesting focus on a
        // non-focusable view fails. When disabling, the controls are hidden directly, whether or
        // not playerCtrlEnabled is set.
        if (ottFocusState) {
            setIVViewFocusEnabled(true);
            obtainFocus();
        } else {
            setIVViewFocusEnabled(false);
            controllerView.setPlayerCtrlVisible(false);
        }
    }

    @Override
    public void setPlayerCtrlTheme(String theme) {
        // Only three theme strings build a new controller; any other value, null included, returns
        // early and keeps the current one, and the literal-first equals avoids a null dereference.
        BaseControllerView newView;
        if ("tanyue".equals(theme)) {
            newView = new SimpleControllerView(getContext());
        } else if ("xiaohuojian".equals(theme)) {
            newView = new XiaohuojianControllerView(getContext());
        } else if ("1001".equals(theme)) {
            newView = new Theme1001ControllerView(getContext());
        } else {
            return;
        }
        setCotrollerView(newView);
    }

    @Override
    public void setPureMode(boolean b) {
        ;
    }

    @Override
    public void setResolution(int i) {
        interactView.setResolution(i);
    }

    @Override
    public void setSpeed(float v) {
        interactView.setSpeed(v);
    }

    @Override
    public void setThirdViewerId(String thirdViewerId) {
        interactView.setThirdViewerId(thirdViewerId);
    }

    @Override
    public void setVolume(float v) {
        interactView.setVolume(v);
    }


    /**
     * Relays events from the interact view to the host listeners, and also updates the tip view
     * and focus here.
     */
    public class InteractListener implements NativeInteractView.InteractListener {


        @Override
        public void onError2(IVViewError ivViewError) {
            if (actionListener != null) {
                actionListener.onError(ivViewError);
            }
        }

        @Override
        public void onEventCallback(EventCallback eventCallback) {
            if (actionListener != null) {
                actionListener.onEventCallback(eventCallback);
            }
        }

        @Override
        public void onStateChanged(String state) {
            if (actionListener != null) {
                actionListener.onIVStateChanged(state);
            }
        }

        @Override
        public void onPairEvent(String type, String container) {
            if (actionListener != null) {
                actionListener.onOpenApp(type, container);
            }
        }

        @Override
        public void onPairEventValue(String type, String json, double amount) {
            // Payment requests set the tip state to 0 before the host is told, while
            // onPlayingChanged sets it to 1 or -1.
            tipView.setPaymentTip(0);
            if (actionListener != null) {
                actionListener.onRequestPayment(type, json, amount);
            }
        }

        @Override
        public void onFragmentsReady(List<VideoFragment> list) {
            if (actionListener != null) {
                actionListener.onVideoFragmentCallback(list);
            }
        }

        @Override
        public void onNumvalsChanged(List<Numval> listNumvalList, String id, double beforeChange, double afterChange) {
            LogUtils.d(logTag, "onNumvalsChanged--" + new Gson().toJson(listNumvalList) + "--id=" + id + "--last=" + beforeChange + "--now=" + afterChange);
            if (actionListener != null) {
                actionListener.onNumvalsChanged(listNumvalList, id, beforeChange, afterChange);
            }
        }

        @Override
        public void onBufferingChanged(boolean isBuffering) {
            if (actionListener != null) {
                actionListener.onIVBufferChanged(isBuffering);
            }
        }

        @Override
        public boolean isFocusRequired() {
            return controllerContainerField;
        }

        @Override
        public boolean onSubmitForm(OptionsInfo optionsInfo, FormCallback formCallback) {
            if (actionListener != null) {
                return actionListener.onFormComponentSubmit(optionsInfo, formCallback);
            }
            return true;
        }

        @Override
        public void onBuffering() {
            // While the controls are on screen the buffering is shown in them as a play-state
            // change; otherwise the view takes focus back.
            if (controllerView.isShowing()) {
                controllerView.onPlayStateChanged(true);
            } else {
                obtainFocus();
            }
        }

        @Override
        public void onTrackPair(String type, String value) {
            if (actionListener != null) {
                actionListener.onOpenMiniprogram(type, value);
            }
        }

        @Override
        public void onPlayingChanged(boolean playing) {
            tipView.setPaymentTip(playing ? 1 : -1);
        }

        @Override
        public boolean onOpenLink(String url) {
            if (actionListener != null) {
                return actionListener.onHrefUrl(url);
            }
            return true;
        }

        @Override
        public int getFocusResourceId() {
            return ottFocusResource;
        }

        @Override
        public void onFlagChanged(boolean hasComponent) {
            LogUtils.d(logTag, "onComponentViewHide  focus=" + hasComponent);
            // When focus is enabled and a component is present, components are released.
            if (focusEnabled && hasComponent) {
                interactView.releaseComponents();
            }
        }

        @Override
        public boolean onDialRequest(String resourceId) {
            if (actionListener != null) {
                return actionListener.onCallPhone(resourceId);
            }
            return true;
        }

        @Override
        public void onPlayStarted() {
            tipView.flashScreen();
        }

        @Override
        public void onStringEvent(String resourceId) {
            // Components are released only when focus is enabled, this view holds focus, and the
            // interact view has no component with that resource id.
            if (focusEnabled && controllerContainerField && (!interactView.hasComponent(resourceId))) {
                interactView.releaseComponents();
            }
        }

        @Override
        public void onRelease() {
            // Both views are reset to their start state after the interact view releases; the null
            // checks cover calls made before initViews finished.
            if (controllerView != null) {
                controllerView.onFocusChanged();
            }
            if (tipView != null) {
                tipView.reset();
            }
        }

        @Override
        public void onStringAction(String content) {
            if (permissionListener != null) {
                permissionListener.onPermissionApply(content);
            }
        }
    }

    /**
     * Turns on-screen controller requests into calls on the interact view, and reports some of
     * them to the host's player-control listener.
     */
    private class ControllerListener2 implements BaseControllerView.PlayerListener {
        @Override
        public void setVolume2(float r) {
            interactView.setVolume(r);
        }

        @Override
        public void setResolution2(int r) {
            interactView.setResolution(r);
        }


        @Override
        public void seekTo(int index, long offset) {
            interactView.seekToFragment(index, offset);
        }

        @Override
        public void sendAction(PlayerCtrlAction playerCtrlAction) {
            // The host is told about the action before the interact view carries it out.
            if (playerCtrlListener != null) {
                playerCtrlListener.onPlayerCtrlActionCallback(playerCtrlAction);
            }
            interactView.sendPlayerAction(playerCtrlAction);
        }

        @Override
        public void setPlaying(boolean state) {
            if (playerCtrlListener != null) {
                playerCtrlListener.onPlayerCtrlStatusChanged(state ? "visible" : "hide");
            }
        }

        @Override
        public boolean isPlaying2() {
            return interactView.isPlaying3();
        }

        @Override
        public void pause2() {
            interactView.play();
        }

        @Override
        public void setSpeed2(float r) {
            interactView.setSpeed(r);

        }

        @Override
        public void setControlsVisible(boolean visible) {
            // Visibility is inverted for components: showing the controls releases them and hiding
            // the controls refreshes them.
            if (visible) {
                interactView.releaseComponents();
            } else {
                interactView.refreshComponents();
            }
        }

        @Override
        public void play2() {
            interactView.pause();
        }

        @Override
        public VideoFragmentPosition getCurrentVideoFragmentPosition2() {
            return interactView.getCurrentVideoFragmentPosition();
        }

        @Override
        public VideoFragment getCurrentVideoFragment2() {
            return interactView.getCurrentVideoFragment();
        }

        @Override
        public List<VideoFragment> getVideoFragmentList2() {
            return interactView.getVideoFragmentList();
        }

        @Override
        public long getCurrentPosition2() {
            return interactView.getCurrentPosition();
        }

        @Override
        public void stop() {
            // Stopping the controller only hands focus back to this view.
            obtainFocus();
        }

        @Override
        public int getFocusResource2() {
            return ottFocusResource;
        }
    }

    /**
     * Sends each playback-state event first to the host's custom controller, if any, and then to
     * the built-in controllerView. The second call is unguarded, which relies on controllerView
     * never being null after initViews.
     */
    private class PlayerCtrlForwarder implements IVViewCustomPlayerCtrlImpl {

        @Override
        public void onBuffer() {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onBuffer();
            }
            controllerView.onBuffer();
        }

        @Override
        public void onBufferEnd() {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onBufferEnd();
            }
            controllerView.onBufferEnd();
        }

        @Override
        public void onCurrentVideoFragment(VideoFragment videoFragment) {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onCurrentVideoFragment(videoFragment);
            }
            controllerView.onCurrentVideoFragment(videoFragment);
        }

        @Override
        public void onEnd() {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onEnd();
            }
            controllerView.onEnd();
        }

        @Override
        public void onError(IVViewError ivViewError) {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onError(ivViewError);
            }
            controllerView.onError(ivViewError);
        }

        @Override
        public void onEventIn() {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onEventIn();
            }
            controllerView.onEventIn();
        }

        @Override
        public void onEventOut() {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onEventOut();
            }
            controllerView.onEventOut();
        }

        @Override
        public void onIdle() {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onIdle();
            }
            controllerView.onIdle();
        }

        @Override
        public void onPassivePauseIn(boolean r) {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onPassivePauseIn(r);
            }
            controllerView.onPassivePauseIn(r);
        }

        @Override
        public void onPause() {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onPause();
            }
            controllerView.onPause();
        }

        @Override
        public void onPlay() {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onPlay();
            }
            controllerView.onPlay();
        }

        @Override
        public void onPlayerCtrlInfo(PlayerCtrlInfo playerCtrlInfo) {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onPlayerCtrlInfo(playerCtrlInfo);
            }
            controllerView.onPlayerCtrlInfo(playerCtrlInfo);
        }

        @Override
        public void onReady() {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onReady();
            }
            controllerView.onReady();
        }

        @Override
        public void onResolution(int i) {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onResolution(i);
            }
            controllerView.onResolution(i);
        }

        @Override
        public void onSpeed(float v) {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onSpeed(v);
            }
            controllerView.onSpeed(v);
        }

        @Override
        public void onVolume(float v) {
            if (customPlayerCtrl != null) {
                customPlayerCtrl.onVolume(v);
            }
            controllerView.onVolume(v);
        }
    }
}

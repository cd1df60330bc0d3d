/*
 * Hosts an interactive-video layer over an external player proxy. It loads a project protocol
 * either over HTTP or from a local file, asset or raw archive, builds event components into an
 * inflated container, and drives them from a repeating position ticker. Raw player callbacks (the
 * onPlayer methods) and component callbacks (ComponentCallback) both feed updateState, which maps
 * raw player events onto the public ivState and notifies the custom control and the
 * InteractListener. The ready state needs both the accepted protocol (initialized) and the
 * prepared player (playerReady), and play requests made before that or during buffering are held
 * in playPending and replayed later. A session starts with an initWith method, and release or
 * reset tears it down before anything is reloaded.
 */
package com.renvatro.nativeivview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvatro.comment.FormCallback;
import com.renvatro.comment.IVViewCustomPlayerCtrlImpl;
import com.renvatro.comment.IVViewError;
import com.renvatro.comment.IVViewPlayerProxyImpl;
import com.renvatro.comment.model.EndedEventInfo;
import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.comment.model.EventCallback;
import com.renvatro.comment.model.EventIntractInfoCallback;
import com.renvatro.comment.model.EventLeaveInfoCallback;
import com.renvatro.comment.model.EventPresentInfoCallback;
import com.renvatro.comment.model.Numval;
import com.renvatro.comment.model.PlayerCtrlAction;
import com.renvatro.comment.model.PlayerCtrlInfo;
import com.renvatro.comment.model.PlayerCtrlSettingInfo;
import com.renvatro.comment.model.VideoFragment;
import com.renvatro.comment.model.VideoFragmentPosition;
import com.renvatro.comment.model.VideoResolution;
import com.renvatro.ivview.R;
import com.renvatro.nativeivview.activity.WebActivity;
import com.renvatro.nativeivview.constant.EventClassify;
import com.renvatro.nativeivview.event.ComponentCallback;
import com.renvatro.nativeivview.event.EventComponentManager;
import com.renvatro.nativeivview.executor.ThreadPoolManager;
import com.renvatro.nativeivview.model.MediaInfo;
import com.renvatro.nativeivview.model.OptionsInfo;
import com.renvatro.nativeivview.model.TextPair;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.network.ActionReporter;
import com.renvatro.nativeivview.network.HttpClient;
import com.renvatro.nativeivview.download.MediaDownloadCallback;
import com.renvatro.nativeivview.download.MediaDownloadController;
import com.renvatro.nativeivview.protocol.ProtocolListener;
import com.renvatro.nativeivview.protocol.RawProtocolHandler;
import com.renvatro.nativeivview.protocol.VideoProtocolHandler;
import com.renvatro.nativeivview.resource.ComponentHolder2;
import com.renvatro.nativeivview.resource.LocalComponentView;
import com.renvatro.nativeivview.cache.MediaCacheManager;
import com.renvatro.nativeivview.resource.NetworkComponentView;
import com.renvatro.nativeivview.loader.ArchiveLoader;
import com.renvatro.nativeivview.loader.AssetLoader;
import com.renvatro.nativeivview.loader.LocalFileLoader;
import com.renvatro.nativeivview.loader.ResourceLoader;
import com.renvatro.nativeivview.resourceloader.IVViewResourceLoader;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.utils.LogUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NativeInteractView extends RelativeLayout implements ComponentCallback {
    private String TAG = "NativeIVView";

    /**
     * True until the first transition into the playing state since the last full release;
     * startAnalytics sends one report and clears it, and release(true) sets it again so the next
     * session reports once more.
     */
    private boolean analyticsPending = true;

    private ComponentHolder2 componentView;

    /**
     * Player proxy supplied by an initWith call. Each init first releases the previous proxy, and
     * most public operations do nothing while it is null.
     */
    private IVViewPlayerProxyImpl player;
    private IVViewCustomPlayerCtrlImpl customPlayCtrl;
    /**
     * Created in onProtocolLoaded and set to null by release, so code outside the position ticker
     * checks it for null before use.
     */
    private EventComponentManager componentController;

    private ActionReporter analytics;
    private ArchiveLoader resourceLoader; // 资源加载器（用于本地文件等非网络资源）
    /**
     * Pending protocol request, kept so release can cancel it if the view is torn down before the
     * response arrives.
     */
    private Call protocolCall;

    protected VideoProtocolInfo protocolInfo;
    /**
     * Name to URL-list map maintained by updateResourceMap and passed to the component manager at
     * init; a full release clears it, while reset keeps it for the reloaded session.
     */
    private Map<String, List<String>> resourceMap;

    /**
     * Same list object as the protocol's multi_resolution; its resolution fields hold the ids
     * generated in buildPlayerCtrlInfo, which setResolution matches against.
     */
    private List<VideoResolution> resolutions;
    /**
     * Normal (type 0) and event (type 1) time ranges in milliseconds, rebuilt by buildFragments
     * each time the ready state is reached; null until then.
     */
    private List<VideoFragment> fragments;
    /**
     * Last fragment announced to the custom control, compared on every tick to detect that
     * playback has moved into another fragment.
     */
    private VideoFragment currentFragment;
    private List<Numval> numvals;

    private String projectId;
    private String configUrl;
    /**
     * Video length in milliseconds, read from the player in onPlayerPrepared. It stays 0 before
     * that, so getCurrentPosition clamps every position to 0 until the player is prepared.
     */
    private long duration;
    private float speed = 1.0F;
    /**
     * Holds the generated resolution id chosen in setResolution, not a list position;
     * finishResolutionSwitch passes it to the custom control.
     */
    private int resolutionIndex;
    private boolean bufferPending;// 当前处于缓冲状态
    private boolean buffering;// 播放过程中缓冲回调
    private boolean playPending;// 执行play时缓冲未结束，延迟到缓冲结束后播放
    private boolean completionPending;// 结局事件已触发
    private boolean passivePaused; // 联动组件被动暂停
    private boolean playerReady; // 播放器已准备
    /**
     * Set only after the protocol passes the takedown and version checks; together with
     * playerReady it gates the ready state, play, seeking and the public setters that throw when
     * called too early.
     */
    private boolean initialized = false; // 初始化完毕
    /**
     * Edge flag so onEventIn and onEventOut are sent once per entry into or exit from an event
     * fragment rather than on every tick.
     */
    private boolean eventActive = false;// 当前处于事件时间内
    /**
     * Set by switchResolutionUrl and cleared by finishResolutionSwitch on the next ready, pause or
     * play state update.
     */
    private boolean switchingResolution;
    private boolean wasPlayingBeforeSwitch;
    private boolean assetLoading; // 资源加载标志，当前正在加载未加载资源
    /**
     * True once bufferRunnable has actually reported buffering, so cancelBufferCallback knows a
     * matching buffer-end must be reported instead of just dropping the delayed runnable.
     */
    private boolean bufferStarted;
    /**
     * Last raw player event (one of the on-prefixed constants or onerror); ivState is the public
     * state derived from these events.
     */
    private String playerState = STATE_ON_IDLE;
    private String ivState = STATE_IDLE;
    protected RelativeLayout container;

    // 事件开始、结束的判定时长（毫秒）
    private float eventThresholdMs = 80.0F;
    // 跳转目标时间，用于修正跳转后的进度
    long pendingSeekTime;
    // 资源预加载提前量（毫秒）
    private long preloadLeadMs = 10000L;
    // 待预加载资源
    private List<MediaInfo> resourceItems = new ArrayList<>();
    // 已收集的资源路径
    private List<String> localPaths = new ArrayList<>();
    // 进度监听定时器时间间隔
    private long tickIntervalMs = 36L;
    // 业务参数
    private String appId, thirdViewerId;
    // 播放资源本地地址
    private String localDir, localPath;
    /**
     * Selects the local-archive path (localPath, localDir, zip-only preloads, LocalComponentView,
     * video path resolved against localDir) instead of the HTTP path; set by each initWith method.
     */
    private boolean isLocal;

    // 接口域名
    private String domain = "https://api.interactive.example";
    // 日志、焦点、数据上报开关
    private boolean logEnabled = false, focusEnabled = true, dataReportEnabled = true;

    /**
     * Message code of the asset-load timeout; startAssetLoading sends it delayed, and
     * endAssetLoading, setEndTime and release remove it.
     */
    private int loadTimeoutWhat = 99999;
    // 外部监听器
    private InteractListener listener;

    /**
     * Bound to the looper of the thread that constructs the view. Loader and HTTP results are
     * posted here, and it also runs the position ticker, the delayed buffer callbacks and the load
     * timeout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The timeout only fires if components stayed unfinished for the whole configured
            // period without a seek, end of loading or release removing it, so it is reported as a
            // loading failure.
            if (msg.what == loadTimeoutWhat && player != null) {
                reportError(IVViewError.CODE_IV_LOADING_FAILED, "iv_loading_failed", "Interactive resource loading timed out", null);
            }
        }
    };

    /**
     * 延迟回调缓冲开始
     */
    Runnable bufferRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only if buffering outlasts the configured delay, so a stall that ends first is
            // removed by cancelBufferCallback and never reaches the control or the listener.
            bufferStarted = true;
            if (customPlayCtrl != null) {
                customPlayCtrl.onBuffer();
            }
            if (listener != null) {
                listener.onBufferingChanged(true);
            }
            LogUtils.d(TAG, "回调----onBuffer()");
        }
    };

    /**
     * 进度循环器
     */
    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            // Once player is null the ticker does not reschedule itself, so it stops after release
            // clears or replaces its posts.
            if (player != null) {
                long pos = getCurrentPosition();
                if (logEnabled) {
                    LogUtils.d(TAG, "currentPosition=" + pos);
                }
                // Keeps reporting a seek target while the player is still up to 500 ms short of
                // it. With pendingSeekTime 10000, a position of 9700 is reported as 10000; a
                // position of 10100 or 9400 clears the target and is used as is.
                if (pendingSeekTime > 0 && pendingSeekTime - 500 < pos && pos <= pendingSeekTime) {
                    pos = pendingSeekTime;
                } else {
                    pendingSeekTime = 0;
                }
                // 无网络时不执行预加载
                if (isLocal || IvUtils.isNetworkAvailable(getContext())) {
                    // Preloading runs before the component update so resources whose lead time has
                    // passed are requested on the same tick; it is skipped without a network
                    // unless the project is local.
                    preloadResources(pos);
                }
                onPositionTick(pos);
                // Aligns the next tick to a multiple of tickIntervalMs on the uptime clock: with
                // now 1000 and an interval of 36, 1000 % 36 is 28, so the next tick runs at 1008,
                // which is 28 × 36, keeping ticks from drifting.
                long now = SystemClock.uptimeMillis();
                long next = now + (tickIntervalMs - now % tickIntervalMs);
                if (handler != null) {
                    handler.postAtTime(positionTicker, next);
                }
            }
        }
    };

    /**
     * Values written to ivState and reported through onStateChanged are idle, error, readied,
     * playing, paused and ended; the on-prefixed names are the inputs that updateState accepts and
     * that playerState records.
     */
    private static final String STATE_IDLE = "idle";
    private static final String STATE_ON_IDLE = "onidle";
    private static final String STATE_ERROR = "error";
    private static final String STATE_BUFFERING = "onbuffer";

    private static final String STATE_READY = "onready";
    private static final String STATE_PLAY = "onplay";
    private static final String STATE_BUFFER_END = "onbufferend";
    private static final String STATE_ENDED = "onended";
    private static final String STATE_PAUSE = "onpause";
    private static final String STATE_READIED = "readied";
    private static final String STATE_PLAYING = "playing";
    private static final String STATE_PAUSED = "paused";
    private static final String STATE_END = "ended";


    public NativeInteractView(Context context) {
        this(context, null);
    }

    public NativeInteractView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeInteractView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout that supplies the container the component manager draws into.
        initView();
    }

    /**
     * 判断当前是否正在播放
     *
     * @return
     */
    private boolean isPlayerPlaying2() {
        LogUtils.d(TAG, "call_methods==>isPlayerPlaying()---playerState=" + playerState);
        // Reads the raw player state, unlike isIvPlaying2 which reads the public ivState. The two
        // can differ: during a passive pause or asset loading, the player reports onpause but
        // ivState stays playing.
        return STATE_PLAY.equals(playerState);
    }

    /**
     * 完成清晰度切换
     */
    private void finishResolutionSwitch() {
        // Called from the ready, pause and play branches of updateState, so the first such state
        // after switchVideoUrl completes the switch; playback resumes only if the player was
        // playing when the switch began.
        if (switchingResolution) {
            switchingResolution = false;
            if (player != null) {
                if (wasPlayingBeforeSwitch) {
                    player.play();
                }
            }
            if (customPlayCtrl != null) {
                customPlayCtrl.onResolution(resolutionIndex);
            }
            LogUtils.d(TAG, "切换清晰成功");
        }
    }

    /**
     * 加载互动视频
     */
    private void loadInteraction() {
        // release shuts the thread pool down, so it is initialised again on every load, including
        // the reload done by reset.
        ThreadPoolManager.getInstance().init();
        if (isLocal) {
            LogUtils.d(TAG, "开始解析本地互动视频文件文件---" + localPath);
            loadLocalFile();
        } else {
            LogUtils.d(TAG, "开始加载协议---" + configUrl);
            getInteractionProtocol();
        }
    }

    /**
     * 加载本地文件
     */

    private void loadLocalFile() {
        // Clears readiness and enters buffering before the asynchronous unpack; the buffering
        // report itself is delayed, so a quick load may never show it.
        initialized = false;
        updateState(STATE_BUFFERING);
        Uri uri = Uri.parse(localPath);
        String scheme = uri.getScheme();
        // Only file, asset and raw URIs are accepted; any other scheme, or a path that parses
        // without one, ends in a file_parse_failed error and nothing is loaded.
        if (!("file".equals(scheme) || "asset".equals(scheme) || "raw".equals(scheme))) {
            LogUtils.d(TAG, "协议不支持");
            reportError(IVViewError.CODE_FILE_PARSE_FAILED, "file_parse_failed", "Protocol nonsupport.path=" + localPath, null);
            return;
        } else {
            LogUtils.d(TAG, "解压文件");
            // The scheme picks the loader, and the chosen loader is kept because unzipResource
            // later uses it to unpack preloaded archives and release cancels it.
            if ("file".equals(scheme)) {
                resourceLoader = new LocalFileLoader();
            } else if ("asset".equals(scheme)) {
                resourceLoader = new AssetLoader();
            } else {
                resourceLoader = new ResourceLoader();
            }

            resourceLoader.loadAsync(getContext(), localPath, new ArchiveLoader.ResultCallback() {
                @Override
                public void onSuccess(final String path) {
                    // Both results are posted to the handler so protocol loading and error
                    // reporting run on the handler's thread rather than the loader's.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.d(TAG, "本地文件路劲：" + path);
                                localDir = path;
                                // localDir must be set before the protocol is read, because the
                                // protocol, the component view, the video path and every local
                                // resource are resolved against it.
                                getLocalInteractionProtocol();
                            }
                        });
                    }
                }

                @Override
                public void onError(final String error) {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.d(TAG, error);
                                reportError(IVViewError.CODE_FILE_PARSE_FAILED, "file_parse_failed", error, null);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 检测sdkVersion版本号
     *
     * @return
     */
    private boolean checkSdkVersion() {
        // A missing release_info or empty sdk_version passes. Otherwise the project's version is
        // compared with 1.0.0, and a positive result stops loading with sdk_version_nonsupport
        // before initialized is set.
        if (protocolInfo != null
                && protocolInfo.release_info != null) {
            String version = protocolInfo.release_info.sdk_version;
            if (!IvUtils.isEmpty(version)) {
                int result = IvUtils.compareVersions(version, "1.0.0");
                LogUtils.d(TAG, "video_version=" + version + "-----current_sdk_version=1.0.0");
                if (result > 0) {
                    reportError(IVViewError.CODE_SDK_VERSION_NONSUPPORT, "sdk_version_nonsupport", "The version is too low, please upgrade the version." + "Current sdk version:1.0.0,project version:" + version, null);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 检测互动视频状态
     *
     * @return true : 已下架、被删除，false : 已发布
     */
    private boolean isProjectTakedown() {
        // Counts as taken down when no protocol was parsed at all, or when release_info is
        // missing, is_show is 0 or the protocol body is missing; in every such case an error is
        // reported and onProtocolLoaded stops.
        boolean takedown = true;
        if (protocolInfo != null) {
            takedown = (protocolInfo.release_info == null) || (protocolInfo.release_info.is_show == 0);
            takedown |= protocolInfo.protocol == null;
        }
        if (takedown) {
            reportError(IVViewError.CODE_PROJECT_IS_TAKEDOWN, "project_is_takedown", "The project is takedown", null);
        }
        return takedown;
    }

    /**
     * 收集资源
     */
    private void collectResourceUrls() {
        // 清除已收集的资源
        resourceItems.clear();
        // resourceItems and localPaths are parallel lists rebuilt from scratch on each protocol
        // load, so resources of a previous project are never preloaded.
        localPaths.clear();

        if (protocolInfo == null || protocolInfo.protocol == null) {
            return;
        }

        List<VideoProtocolInfo.EventRail> rails = protocolInfo.protocol.event_list;
        if (rails != null && !rails.isEmpty()) {
            for (VideoProtocolInfo.EventRail rail : rails) {
                // 跳过影藏的轨道
                if (rail.hide_track) {
                    continue;
                }
                List<VideoProtocolInfo.EventComponent> components = rail.obj_list;
                if (components != null && !components.isEmpty()) {
                    for (VideoProtocolInfo.EventComponent component : components) {
                        // Preloading starts preloadLeadMs before the component appears: a
                        // start_time of 12.5 s gives 12500 − 10000 = 2500 ms, while a start_time
                        // of 4 s gives −6000, clamped to 0 so it loads at once.
                        long start = (long) (component.start_time * 1000 - preloadLeadMs);
                        start = start < 0 ? 0 : start;
                        // TI components contribute one image, TC components the five card images,
                        // and every other classify contributes the images and audio of its
                        // options.
                        if (EventClassify.TI.getClassify().equals(component.classify)) {
                            addResource(component.image_url, component.image_objid, start);
                        } else if (EventClassify.TC.getClassify().equals(component.classify)) {
                            VideoProtocolInfo.EventCardInfo card = component.card_info;
                            if (card == null) {
                                continue;
                            }
                            addResource(card.background_image, card.background_image_objid, start);
                            addResource(card.ended_image, card.ended_image_objid, start);
                            addResource(card.replay_image, card.replay_image_objid, start);
                            addResource(card.share_image, card.share_image_objid, start);
                            addResource(card.close_image, card.close_image_objid, start);

                        } else {
                            List<VideoProtocolInfo.EventOption> options = component.options;
                            if (options == null || options.isEmpty()) {
                                continue;
                            }

                            // Hidden options and options without custom styling add nothing; each
                            // of the four click states present on an option can add one image and
                            // one audio resource.
                            for (VideoProtocolInfo.EventOption option : options) {
                                if (option.hide_option) {
                                    continue;
                                }
                                VideoProtocolInfo.EventOptionCustom custom = option.custom;
                                if (custom == null) {
                                    continue;
                                }
                                VideoProtocolInfo.EventOptionStatus status = custom.click_default;
                                if (status != null) {
                                    addResource(status.image_url, status.image_objid, start);
                                    addResource(status.audio_url, status.audio_objid, start);
                                }
                                status = custom.click_on;
                                if (status != null) {
                                    addResource(status.image_url, status.image_objid, start);
                                    addResource(status.audio_url, status.audio_objid, start);
                                }
                                status = custom.click_ended;
                                if (status != null) {
                                    addResource(status.image_url, status.image_objid, start);
                                    addResource(status.audio_url, status.audio_objid, start);
                                }
                                status = custom.click_failed;
                                if (status != null) {
                                    addResource(status.image_url, status.image_objid, start);
                                    addResource(status.audio_url, status.audio_objid, start);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setEventCallback(EventCallback info) {
        if (listener != null) {
            this.listener.onEventCallback(info);
        }
        // The status string decides which subtype the info is cast to; present, leave and action
        // events are recorded, and any other status is only forwarded to the listener.
        if (analytics != null) {
            String action = info.getStatus();
            if ("present".equals(action)) {
                EventPresentInfoCallback present = (EventPresentInfoCallback) info;
                analytics.recordPresentEvent(present);
            } else if ("leave".equals(action)) {
                EventLeaveInfoCallback leave = (EventLeaveInfoCallback) info;
                analytics.recordLeaveEvent(leave);
            } else if ("action".equals(action)) {
                EventActionInfoCallback action1 = (EventActionInfoCallback) info;
                analytics.recordActionEvent(action1);
            }
        }
    }

    @Override
    public void setEndTime(long seekTime) {
        // Any seek cancels a pending completion. Seeks are ignored until both protocol and player
        // are ready. The target is clamped to duration, so 95000 on a 90000 ms video seeks to
        // 90000, and it is stored in pendingSeekTime so the ticker reports the target while the
        // player catches up.
        completionPending = false;
        if (player != null && playerReady && initialized) {
            long fixTime = 0;
            if (seekTime <= duration) {
                fixTime = seekTime;
            } else {
                fixTime = duration;
            }
            pendingSeekTime = fixTime;
            LogUtils.d(TAG, "onComponentSeek() 修正时间 fixTime=" + pendingSeekTime);
            // If playback is held by a component or by asset loading, the seek lifts that hold and
            // forces play; otherwise the current play or pause state is left as it was.
            if (passivePaused || assetLoading) { // 外部按钮跳转时，或者当前正在加载素材
                if (passivePaused) { // 关闭被动暂停
                    passivePaused = false;
                    notifyPassivePause(true);
                }
                // Ending asset loading here also removes the load timeout and lets the buffer-end
                // branch run, since updateState ignores buffer-end while assetLoading is set.
                if (assetLoading) { // 跳转时结束资源加载
                    assetLoading = false;
                    if (handler != null) {
                        handler.removeMessages(loadTimeoutWhat);
                    }
                    updateState(STATE_BUFFER_END);
                }
                player.seek(fixTime);
                LogUtils.d(TAG, "onComponentSeek() seek(" + fixTime + ")");

                player.play();
                LogUtils.d(TAG, "onComponentSeek() listener.play()");
            } else {
                // Seeking from the ended state moves the public state to paused, so a later play
                // resumes from the new position instead of restarting at 0.
                if (STATE_END.equals(ivState)) {
                    LogUtils.d(TAG, "onComponentSeek() 当前视频播放结束---seek时 改变IVState 为pause 状态");
                    updateState(STATE_PAUSE);
                }
                player.seek(fixTime);
                LogUtils.d(TAG, "onComponentSeek() seek(" + fixTime + ")");
            }
        }
    }

    public void seekTo(long time) {
        setEndTime(time);
    }

    /**
     * 跳转到指定区间内的时间点
     */
    public void seekToFragment(int index, long offset) {
        // Negative indexes seek to 0, in-range ones to the fragment start plus offset, and larger
        // ones to the end of the last fragment. With fragments [0,5000) and [5000,8000], index 1
        // and offset 200 seek to 5200. Nothing happens before fragments are built.
        if (fragments != null) {
            long time;
            if (index < 0) {
                time = 0;
            } else if (index < fragments.size()) {
                seekTo(fragments.get(index).start + offset);
                return;
            } else {
                time = fragments.get(fragments.size() - 1).end;
            }
            seekTo(time);
        }
    }

    public void setNumvals(List<Numval> values) {
        // Requires the protocol to be accepted, because the component manager that receives the
        // values only exists after onProtocolLoaded.
        if (!initialized) {
            throw new RuntimeException("ivPlayer has not been init, set it by 'readied' status callback on onStateChanged method!");
        }
        if (componentController != null) {
            componentController.setNumvals(values);
        }
    }

    public void sendPlayerAction(PlayerCtrlAction action) {
        if (analytics != null) {
            analytics.handlePlayerCtrl(action);
        }
    }

    /**
     * Stores the requested rate for later ticks: onPositionTick plays event fragments at 1.0 and
     * applies this rate again on leaving them.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null) {
            player.setVideoRatio(speed);
        }
        if (customPlayCtrl != null) {
            customPlayCtrl.onSpeed(speed);
        }
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
        if (customPlayCtrl != null) {
            customPlayCtrl.onVolume(volume);
        }
    }

    /**
     * Matches the id generated in buildPlayerCtrlInfo, not a list index; an id that matches no
     * entry is ignored and the current URL is kept.
     */
    public void setResolution(int resolution) {
        if (resolutions == null || resolutions.isEmpty()) {
            return;
        }
        for (VideoResolution item : resolutions) {
            if (resolution == item.resolution) {
                resolutionIndex = resolution;
                switchResolutionUrl(item.url);
                return;
            }
        }
    }

    /**
     * Asks the player directly, whereas getCurrentPosition and buildFragments use the duration
     * cached in onPlayerPrepared.
     */
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public float getVolume() {
        if (player != null) {
            return player.getVolume();
        }
        return 0;
    }

    public String getState() {
        return ivState;
    }

    @Override
    public void onEvent(OptionsInfo info) {
        // Tags the form with the project id, which submitForm sends with it. The listener can take
        // over submission by returning true; on false the view posts the form itself, and with no
        // listener set nothing is submitted.
        info.desc = projectId;
        final FormCallback callback = new FormCallback() {
            // Failure ends here with no feedback; onCompleted is empty.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onComponentUpdated(final OptionsInfo info) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), info.title, Toast.LENGTH_SHORT).show();
                        if (componentController != null) {
                            componentController.resetForm(info.type);
                        }
                    }
                });
            }
        };
        final InteractListener lis = this.listener;
        if (lis != null && !lis.onSubmitForm(info, callback)) {
            this.submitForm(info, callback);
        }
    }

    // 更新媒资地址映射
    public void updateResourceMap(String name, String url, boolean isAdd) {
        // Requires the protocol to be accepted, since the label update goes to the component
        // manager created in onProtocolLoaded.
        if (!initialized) {
            throw new RuntimeException("ivPlayer has not been init, set it by 'readied' status callback on onStateChanged method!");
        }
        if (resourceMap == null) {
            resourceMap = new HashMap<>();
        }
        // Adding keeps each URL once per name; removing from an unknown name does nothing, and
        // removing the last URL leaves an empty list under that name. The manager receives the
        // whole map plus the single change.
        List<String> urlList = resourceMap.get(name);
        if (urlList == null) {
            if (isAdd) {
                urlList = new ArrayList<>();
                urlList.add(url);
                resourceMap.put(name, urlList);
            }
        } else {
            if (isAdd) {
                if (!urlList.contains(url)) {
                    urlList.add(url);
                }
            } else {
                urlList.remove(url);
            }
        }
        if (componentController != null) {
            componentController.updateLabels(resourceMap, name, url, isAdd);
        }
    }

    @Override
    public int getFocusResource() {
        if (listener != null) {
            return listener.getFocusResourceId();
        }
        return 0;
    }

    /**
     * Releases any previous session, including its player, before storing the new player; the
     * context argument is not used, the view's own context is. A null URL becomes empty and later
     * fails the http check.
     */
    public void initWithConfigUrl(String configUrl, String appId, IVViewPlayerProxyImpl player, Context context) {
        LogUtils.d(TAG, "initIVView--" + configUrl);
        release();
        this.player = player;
        this.appId = appId;
        this.configUrl = configUrl == null ? "" : configUrl;
        this.isLocal = false;
        loadInteraction();
    }

    public void initWithProjectId(String projectId, String appId, IVViewPlayerProxyImpl player, Context context) {
        LogUtils.d(TAG, "initIVViewPid---" + projectId);
        release();
        this.player = player;
        this.appId = appId;
        String pid = projectId == null ? "" : projectId;
        // The URL is built from the current domain, so setDomain only affects this call if made
        // beforehand; a null project id yields an empty query value.
        this.configUrl = domain + "/player/ajax/get_ivideo_info/?project_id=" + pid;
        this.isLocal = false;
        loadInteraction();
    }

    /**
     * The path is expected as a file, asset or raw URI, as checked in loadLocalFile; a null path
     * becomes empty and is rejected there.
     */
    public void initWithLocalPath(String path, String appId, IVViewPlayerProxyImpl player, Context context) {
        LogUtils.d(TAG, "initIVViewPath---" + path);
        release();
        this.player = player;
        this.appId = appId;
        this.localPath = path == null ? "" : path;
        this.isLocal = true;
        loadInteraction();
    }


    public VideoFragment getFragment(int index) {
        if (fragments != null && index >= 0 && index < fragments.size()) {
            return fragments.get(index);
        }
        return null;
    }

    public List<VideoFragment> getVideoFragmentList() {
        return fragments;
    }

    /**
     * Uses the same search as findFragmentAt, with the last fragment's end extended by 1 ms so the
     * exact end of the video still matches. Position 6000 in [5000,8000) gives duration 3000 and
     * position 1000. Before fragments exist, or when nothing matches, an empty result is returned.
     */
    public VideoFragmentPosition getCurrentVideoFragmentPosition() {
        VideoFragmentPosition result = new VideoFragmentPosition();
        if (player != null && fragments != null) {
            long pos = getCurrentPosition();
            for (int i = 0; i < fragments.size(); i++) {
                VideoFragment fragment = fragments.get(i);
                long start = fragment.start;
                long end = fragment.end;
                if (i == fragments.size() - 1) { // 最后一个，将结束时间往后加一下，方便判断
                    end++;
                }
                if (pos >= start && pos < end) {
                    result.type = fragment.type;
                    result.index = i;
                    result.startTime = start;
                    result.endTime = end;
                    result.duration = end - start;
                    result.position = pos - start;
                    return result;
                }
            }
        }
        return result;
    }

    public VideoFragment getCurrentVideoFragment() {
        if (player != null) {
            long pos = this.getCurrentPosition();
            return findFragmentAt(pos);
        }
        return null;
    }

    public List<Numval> getNumvals() {
        return numvals;
    }

    // 获取播放进度
    public long getCurrentPosition() {
        // Clamps the player's position to the cached duration, which is 0 until onPlayerPrepared
        // has run.
        if (player != null) {
            long pos = player.getCurrentPosition();
            return pos > duration ? duration : pos;
        }
        return 0;
    }

    @Override
    public long getPlayPosition() {
        return getCurrentPosition();
    }


    /**
     * 互动视频是否正在播放
     */
    public boolean isPlaying3() {
        // Before the view is ready it reports whether a play request is queued, so callers see
        // true right after calling play() even though nothing is playing yet.
        if (initialized && playerReady) {
            LogUtils.d(TAG, "call_methods==>isPlaying()");
            return isIvPlaying2();
        } else {
            LogUtils.d(TAG, "call_methods==>isPlaying()，isInited=" + initialized + ",playerReady=" + playerReady);
            return playPending;
        }
    }

    /**
     * The host must call this when its player is prepared. Duration is read before the ready
     * update so buildFragments can clamp to it, and the trailing buffer-end clears buffering begun
     * while the protocol loaded.
     */
    public void onPlayerPrepared() {
        LogUtils.d(TAG, "上报----onPlayerPrepared=");
        if (player != null) {
            duration = player.getDuration();
            LogUtils.d(TAG, "videoDuration=" + duration);
        }
        playerState = STATE_READY;
        playerReady = true;
        updateState(STATE_READY);
        onPlayerBufferEnd();
    }

    public void onPlayerCompletion() {
        LogUtils.d(TAG, "上报----onPlayerCompletion=");
        // Buffering is ended as well, so a stall reported just before completion does not stay
        // open.
        playerState = STATE_ENDED;
        updateState(STATE_ENDED);
        onPlayerBufferEnd();
    }

    public void onPlayerPlay() {
        LogUtils.d(TAG, "上报----onPlayerPlay=");
        playerState = STATE_PLAY;
        updateState(STATE_PLAY);
    }

    public void onPlayerPause() {
        LogUtils.d(TAG, "上报----onPlayerPause=");
        // After onEventEnd sets completionPending, the pause it causes is reported as completion,
        // so listeners see ended rather than paused.
        if (completionPending) { // 结局事件触发后的暂停按播放完成处理
            LogUtils.d(TAG, "当前处于结局事件触发，不上报----onPlayerPause ，上报----onPlayerCompletion");
            onPlayerCompletion();
        } else {
            playerState = STATE_PAUSE;
            updateState(STATE_PAUSE);
        }
    }

    public void onPlayerError(Object content) {
        LogUtils.d(TAG, "上报----onPlayerError=");
        playerState = "onerror";
        // Only a String payload becomes the error message; any other payload is passed on only as
        // the custom object.
        reportError(IVViewError.CODE_PLAY_ERROR, "play_error", content != null && content instanceof String ? (String) content : null, content);
    }

    public void onPlayerBuffering() {
        LogUtils.d(TAG, "上报----onPlayerBuffering=");
        // buffering blocks the buffer-end branch of updateState until onPlayerBufferEnd clears it,
        // even if asset loading ends first.
        buffering = true;
        updateState(STATE_BUFFERING);
    }

    public void onPlayerBufferEnd() {
        LogUtils.d(TAG, "上报----onPlayerBufferEnd=");
        buffering = false;
        updateState(STATE_BUFFER_END);
    }

    /**
     * 首次播放时上报
     */
    private void startAnalytics() {
        // Sends one report on the first transition into playing per session; later plays leave
        // analyticsPending false.
        if (analyticsPending) {
            if (analytics != null) {
                analytics.recordActionType3();
            }
            analyticsPending = false;
        }
    }

    /**
     * 重置 Module 到初始状态
     */
    public void reset() {
        // Unlike release, keeps resourceMap and the analytics reporter, then reloads the same
        // project or file with the same player proxy.
        LogUtils.d(TAG, "reset");
        release2(false);
        loadInteraction();
    }

    /**
     * 资源加载开始
     */
    private void startAssetLoading() {
        // assetLoading is already set when this runs, so the resulting onpause does not change the
        // public state; listeners see buffering instead, and the timeout starts counting.
        if (player != null && isPlayerPlaying2()) {
            LogUtils.d(TAG, "assetLoadingPause() listener.pause()");
            player.pause();
        }
        updateState(STATE_BUFFERING);
        if (handler != null) {
            LogUtils.d(TAG, "资源未加载，开始计时资源加失败：");
            handler.sendEmptyMessageDelayed(loadTimeoutWhat, NativeIVConfig.LOAD_MEDIA_TIMEOUT);
        }
    }

    /**
     * 暂停播放互动视频
     */
    private void pauseInteractive() {
        if (player != null && isPlayerPlaying2()) {
            player.pause();
            LogUtils.d(TAG, "onInteractivePause() listener.pause()");
        }
    }

    /**
     * 资源加载结束
     */
    private void endAssetLoading() {
        // assetLoading is already cleared here, so the buffer-end branch can complete. Playback
        // resumes only if the public state is still playing and no component holds a passive
        // pause.
        updateState(STATE_BUFFER_END);
        if (isIvPlaying2() && !passivePaused) {
            if (STATE_END.equals(ivState)) {
                player.seek(0);
                LogUtils.d(TAG, "assetLoadingPlay() seek(0)");
            }
            player.play();
            LogUtils.d(TAG, "assetLoadingPlay() listener.play()");
        }

        if (handler != null) {
            handler.removeMessages(loadTimeoutWhat);
        }
    }

    /**
     * 播放互动视频
     */
    private void playInteractive() {
        // Clears a component's passive pause and tells the custom control before starting;
        // playback restarts from 0 only when the public state is ended.
        completionPending = false;
        if (passivePaused) {
            passivePaused = false;
            notifyPassivePause(true);
        }
        if (player != null && !isPlayerPlaying2()) {
            if (STATE_END.equals(ivState)) {
                seekTo(0);
            }
            player.play();
            LogUtils.d(TAG, "onInteractivePlay  listener.play()");
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Visibility from a component maps straight to play or pause of the whole interactive
        // video.
        if (visible) {
            playInteractive();
        } else {
            pauseInteractive();
        }
    }

    /**
     * Runs the buffer-end path first so a pending buffering report is settled, then sets ivState
     * to error; play() does nothing from then on until release or reset returns the state to idle.
     */
    private void reportError(int errorCode, String errorType, String errorMsg, Object obj) {
        onPlayerBufferEnd();
        ivState = STATE_ERROR;
        IVViewError error = new IVViewError();
        error.setErrorCode(errorCode);
        error.setErrorType(errorType);
        error.setErrorMsg(errorMsg);
        error.setCustomObj(obj);
        if (customPlayCtrl != null) {
            customPlayCtrl.onError(error);
        }
        if (listener != null) {
            listener.onError2(error);
        }
        if (listener != null) {
            listener.onStateChanged(STATE_ERROR);
        }
        LogUtils.d(TAG, "回调----onError()");
    }

    /**
     * 解析完毕数据
     */
    private void onProtocolLoaded(VideoProtocolInfo protocol) {
        // projectId is taken before the checks so error reports and analytics created later can
        // use it.
        protocolInfo = protocol;
        if (protocolInfo != null && protocolInfo.protocol != null) {
            projectId = protocolInfo.protocol.project_id;
        }
        if (isProjectTakedown()) {
            return;
        }
        if (!checkSdkVersion()) {
            return;// 检测sdk版本号
        }
        initialized = true;
        // The reporter is created once per session and only while data reporting is enabled; reset
        // keeps the existing one.
        if (dataReportEnabled && analytics == null) {
            analytics = new ActionReporter(getContext(), domain, appId, thirdViewerId, projectId);
            analytics.recordActionType4();
        }
        if (componentController == null) {
            componentController = new EventComponentManager();
        }

        // Local projects read component assets from the unpacked directory, others from the
        // network.
        if (isLocal) {
            componentView = new LocalComponentView(getContext(), localDir);
        } else {
            componentView = new NetworkComponentView(getContext());
        }
        componentController.init(getContext(), componentView, focusEnabled, container, resourceMap, protocol, this);

        if (customPlayCtrl != null) {
            customPlayCtrl.onPlayerCtrlInfo(buildPlayerCtrlInfo(protocol));
        }
        // Reaches readied only if the player was already prepared; otherwise onPlayerPrepared
        // completes the ready state later.
        updateState(STATE_READY);
        if (player != null) {
            String url = "";
            if (protocol != null && protocol.release_info != null) {
                if (protocol.release_info.url != null) {
                    url = protocol.release_info.url;
                }
            }
            // A local project's video URL is a path relative to the unpacked directory and is
            // turned into an absolute file path.
            if (isLocal) {
                File video = new File(localDir, url);
                url = video.getAbsolutePath();
            }
            LogUtils.d(TAG, "initPlayer--videoUrl=" + url);
            player.initPlayer(url);
        }
        if (listener != null) {
            listener.onEventCallback(new EventIntractInfoCallback(protocol));
        }
        collectResourceUrls();
        // The ticker starts only after the component manager exists, and release removes it before
        // the manager is set to null.
        if (handler != null) {
            handler.post(positionTicker);
        }
    }

    private void submitForm(final OptionsInfo info, final FormCallback callback) {
        // Each option is sent as a pair of its value and label; one empty label shows a
        // required-field message and aborts the whole submission before any request.
        List<OptionsInfo.OptionItem> items = info.options;
        List<TextPair> fields = new ArrayList<>();
        for (OptionsInfo.OptionItem item : items) {
            TextPair field = new TextPair();
            field.name = item.value;
            if (IvUtils.isEmpty(item.label)) {
                Toast.makeText(getContext(), "必填项不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            field.value = item.label;
            fields.add(field);
        }
        String url = domain + "/analytic/ajax/post_formevent_info/";
        Gson gson = new Gson();
        HttpClient.getInstance().postForm(url, info.desc, info.type, gson.toJson(fields), new RawProtocolHandler() {
            @Override
            protected void onFailure(String message) {
                callback.onCompleted();
            }

            @Override
            protected void handleText(String content) {
                callback.onComponentUpdated(info);
            }
        });
    }

    /**
     * 解压文件
     *
     * @param res 待解压资源
     */
    private void unzipResource(final MediaInfo res) {
        // In a MediaInfo built by addResource, name holds the absolute archive path, url the
        // object id and localPath the path as written in the protocol.
        final String resourceUrl = res.name;
        final String objId = res.url;
        final String path = res.localPath;
        String folder = IvUtils.unzipFolderNameOrDefault(path, objId);
        File unzipDir = new File(IvUtils.getUnzipDir(getContext()), folder);
        // Skips archives already unpacked and ones whose unpack is in progress, since
        // preloadResources calls this on every tick once the start time has passed.
        if (!unzipDir.exists() && !res.downloaded) {
            resourceLoader.unzipFileAsync(resourceUrl, unzipDir.getAbsolutePath(), new ArchiveLoader.ExtractCallback() {
                @Override
                public void onStart(String path) {
                    LogUtils.d(TAG, "unZipFile  onZipStart----path---" + path);
                    // downloaded marks work in progress: set when unpacking starts and cleared on
                    // success or failure, so a failed unpack is retried on a later tick.
                    res.downloaded = true;
                }

                @Override
                public void onSuccess(String filePath) {
                    LogUtils.d(TAG, "unZipFile  onZipSucceed----filePath---" + filePath);
                    res.downloaded = false;
                    MediaCacheManager.markUnzipped(getContext(), path);
                }

                @Override
                public void onError(String error) {
                    LogUtils.d(TAG, "unZipFile  onZipFailed----errorMsg---" + error);
                    res.downloaded = false;
                }
            });
        }
    }

    /*
     * 收集资源路径
     * @param resourceUrl
     */
    private void addResource(final String resourceUrl, final String objId, long start) {
        // In local mode only archives with a zip MIME type are kept and marked for unpacking (id
        // 1); other local files are skipped, and every network URL is marked for download (id 0).
        if (!IvUtils.isEmpty(resourceUrl)) {
            String url = resourceUrl;
            int id = 0;
            if (isLocal) {

                url = new File(localDir, resourceUrl).getAbsolutePath();
                String mime = IvUtils.getMimeType(url);
                if (mime != null && mime.contains("zip")) {
                    id = 1;
                } else {
                    return;
                }
            }
            // A resource used by several components keeps the earliest preload time: entries at
            // 5000 and then 2000 leave it at 2000, while a later 8000 changes nothing.
            if (localPaths.contains(url)) {
                for (MediaInfo info : resourceItems) {
                    if (info.name.equals(url) && info.size > start) {
                        info.size = start;
                    }
                }
            } else {
                // size holds the preload start time in milliseconds and id selects download or
                // unzip in preloadResources.
                MediaInfo item = new MediaInfo();
                item.name = url;
                item.url = objId;
                item.size = start;
                item.id = id;
                item.localPath = resourceUrl;
                resourceItems.add(item);
                localPaths.add(url);
            }
        }
    }

    /**
     * 获取互动视频配置信息
     */
    private void getInteractionProtocol() {
        // Clears readiness and enters buffering; only URLs starting with http (which includes
        // https) are requested, anything else fails at once with get_config_failed.
        initialized = false;
        updateState(STATE_BUFFERING);
        if (configUrl.startsWith("http")) {
            // 加载成功后解析协议
            protocolCall = HttpClient.getInstance().getAsync(configUrl, new VideoProtocolHandler() {
                @Override
                protected void handleVideoInfo(final VideoProtocolInfo protocol) {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Parsing happens off the handler thread; the result is handed to
                                // onProtocolLoaded on the handler thread.
                                onProtocolLoaded(protocol);
                            }
                        });
                    }
                }

                @Override
                protected void onFailure(final String message) {
                    LogUtils.d("onFailure", message);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                reportError(IVViewError.CODE_GET_CONFIG_FAILED, "get_config_failed", message, null);
                            }
                        });
                    }
                }
            });
        } else {
            reportError(IVViewError.CODE_GET_CONFIG_FAILED, "get_config_failed", "config_url invalid. config_url=" + configUrl, null);
        }
    }

    /**
     * 加载本地协议文件
     */
    private void getLocalInteractionProtocol() {
        LogUtils.d(TAG, "加载本地互动协议");
        // Reads the protocol from the unpacked directory, with both outcomes posted back to the
        // handler.
        HttpClient.getInstance().loadProtocol(localDir, new ProtocolListener() {
            @Override
            public void onVideoInfo(final VideoProtocolInfo videoInfo) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onProtocolLoaded(videoInfo);
                        }
                    });
                }
            }

            @Override
            public void onText(final String message) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reportError(IVViewError.CODE_GET_CONFIG_FAILED, "get_config_failed", message, null);
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        // Layout inflation is skipped in the editor preview, which leaves container null.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.view_native_interact, this);
        container = (RelativeLayout) findViewById(R.id.rlWVContainer);
    }

    /**
     * 加载配置的媒资文件
     *
     * @param pos
     */
    private void preloadResources(long pos) {
        // Runs on every tick; every item whose start time has passed is revisited, and the
        // file-exists and in-progress checks in the two helpers stop repeated work.
        if (!resourceItems.isEmpty()) {
            for (MediaInfo item : resourceItems) {
                if (pos >= item.size) {
                    if (item.id == 0) {
                        downloadResource(item);
                    } else {
                        unzipResource(item);
                    }
                }
            }
        }
    }

    private void downloadResource(MediaInfo item) {
        final MediaInfo res = item;
        String resourceUrl = item.name;
        String objId = item.url;
        String folder = IvUtils.folderName(resourceUrl, objId);
        File file = new File(IvUtils.getIvsdkDir(getContext()), folder);
        // Skips resources already stored under their derived folder name and ones whose download
        // is in progress; the flag is cleared on success or failure, so failures are retried.
        if (!file.exists() && !res.downloaded) {
            File dir = new File(IvUtils.getIvsdkDir(getContext()));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            folder = IvUtils.folderName(resourceUrl, objId);
            MediaDownloadController.getInstance(getContext()).downloadMedia(resourceUrl, new File(dir, folder).getAbsolutePath(), new
                    MediaDownloadCallback() {
                        @Override
                        public void onDownloadStart(String url) {
                            LogUtils.d(TAG, "downLoadResouse  onDownloadStart----url---" + url);
                            LogUtils.d("cacheload", "开始下载资源---url=" + url);
                            res.downloaded = true;
                        }

                        @Override
                        public void onDownloading(String url, int progress) {
                        }

                        @Override
                        public void onDownloadSuccess(String url, File file) {
                            LogUtils.d(TAG, "downLoadResouse  onDownloadSuccess----url---" + url);
                            LogUtils.d("cacheload", "资源下载成功---url=" + url);
                            res.downloaded = false;
                        }

                        @Override
                        public void onDownloadFailed(String url, String error) {
                            LogUtils.d(TAG, "downLoadResouse  onDownloadFailed----url---" + url);
                            LogUtils.d("cacheload", "资源下载失败---url=" + url);
                            res.downloaded = false;
                        }
                    });
        }
    }

    private void switchResolutionUrl(String url) {
        if (player != null) {
            // The position and playing state are captured before switching URLs and restored
            // afterwards; at position 0 no seek is issued.
            switchingResolution = true;
            long pos = player.getCurrentPosition();
            wasPlayingBeforeSwitch = player.isPlaying();
            player.switchVideoUrl(url);
            if (pos > 0) {
                player.seek(pos);
            }
        }
    }

    /**
     * The flag is inverted: play true ends the passive pause, play false reports it as started.
     */
    private void notifyPassivePause(boolean play) {
        if (customPlayCtrl != null) {
            customPlayCtrl.onPassivePauseIn(!play);
        }
    }

    /**
     * 构建播放器控制信息
     */
    private PlayerCtrlInfo buildPlayerCtrlInfo(VideoProtocolInfo info) {
        PlayerCtrlInfo res = new PlayerCtrlInfo();
        if (info != null && info.release_info != null) {
            VideoProtocolInfo.ReleaseInfo release = info.release_info;
            // Title, cover and controller settings come from release_info; the controller string
            // is JSON parsed into PlayerCtrlSettingInfo when not empty.
            res.title = release.share_title;
            res.cover = release.player_cover;
            String controller = release.player_controller;
            if (!IvUtils.isEmpty(controller)) {
                Gson gson = new Gson();
                res.playerCtrlSettingInfo = gson.fromJson(controller, PlayerCtrlSettingInfo.class);
            }
            if (release.multi_resolution != null && !release.multi_resolution.isEmpty()) {
                String videoUrl = release.url;
                for (int i = 0; i < release.multi_resolution.size(); i++) {
                    VideoResolution item = release.multi_resolution.get(i);
                    // Each resolution gets an id from its index plus the current clock, cast to
                    // int; the entry whose URL equals the main video URL becomes the default, and
                    // setResolution must use these ids.
                    item.resolution = (int) (i + System.currentTimeMillis());
                    if (videoUrl != null && videoUrl.equals(item.url)) {
                        res.defaultResolution = item.resolution;
                    }
                }
            }
            res.videoResolutionList = release.multi_resolution;
            resolutions = release.multi_resolution;
        }
        return res;
    }

    /**
     * 处理播放进度
     *
     * @param pos
     */
    private void onPositionTick(long pos) {
        // Components are only driven when the protocol has event rails, release_info and v_params.
        if (protocolInfo == null || protocolInfo.protocol == null) {
            return;
        }
        List<VideoProtocolInfo.EventRail> rails = protocolInfo.protocol.event_list;
        if (rails == null || rails.isEmpty()) {
            return;
        }
        VideoProtocolInfo.ReleaseInfo release = protocolInfo.release_info;
        if (release == null) {
            return;
        }
        if (release.v_params == null) {
            return;
        }
        for (VideoProtocolInfo.EventRail rail : rails) {
            // 跳过影藏的轨道
            if (rail.hide_track) {
                continue;
            }
            List<VideoProtocolInfo.EventComponent> components = rail.obj_list;
            if (components != null && !components.isEmpty()) {
                for (VideoProtocolInfo.EventComponent component : components) {
                    // Protocol times are seconds and are converted to milliseconds, truncating
                    // fractions.
                    long end = (long) (component.end_time * 1000);
                    long start = (long) (component.start_time * 1000);
                    // Inside [start, end) the component is updated with the position; outside it
                    // the manager is told to seek the component.
                    if (pos >= start && pos < end) {
                        componentController.updateComponent(component, pos);
                    } else {
                        componentController.seekComponent(component, pos);
                    }

                    // Clears the start or end flag once the position leaves its window, so jumping
                    // back re-arms the edge.
                    if (component.startIsActive && (pos < start || pos >= start + eventThresholdMs * speed)) { // 回调之后，不在事件范围内，回调标志位重置
                        component.startIsActive = false;
                    } else if (component.endIsActive && (pos < end - eventThresholdMs * speed || pos >= end)) { // 同上
                        component.endIsActive = false;
                    }
                    if (component.eventIsActive && (pos < start || pos >= end)) { // 是否在事件范围内,false-跳脱到其他事件块
                        component.eventIsActive = false;
                    }
                    // With start 5000 at speed 1, the start edge fires once for a position in
                    // [5000,5080); with end 9000, the end edge fires once in [8920,9000) and tells
                    // the manager the component has reached its end.
                    if (!component.startIsActive && pos >= start && pos < start + eventThresholdMs * speed) { // 事件开始
                        LogUtils.d(TAG, "事件开始----" + pos + "----------" + component.event_id);
                        component.startIsActive = true;
                    } else if (!component.endIsActive && pos >= end - eventThresholdMs * speed && pos < end) { // 正常，事件结束
                        LogUtils.d(TAG, "事件结束----" + pos + "----------" + component.event_id);
                        component.endIsActive = true;
                        componentController.endSeekComponent(component, pos);
                    }
                    // 正在执行，处于事件范围内
                    if (!component.eventIsActive && pos >= start && pos < end && pos > 0) {
                        // Presents the component once per entry into [start, end); position 0 is
                        // excluded by the check above.
                        component.eventIsActive = true;
                        LogUtils.d(TAG, "事件范围内----" + pos + "----------" + component.event_id);
                        componentController.presentComponent(component, pos);
                    }
                }
            }
        }
        // Toggles only when the manager's state changes: unfinished while not loading starts asset
        // loading, finished while loading ends it; equal flags mean a change.
        if (componentController != null && playerReady) {
            boolean result = componentController.isAllFinished();
            if (result == assetLoading) {
                assetLoading = !result;
                if (assetLoading) {
                    LogUtils.d("initComponentView", "assetLoading   ---" + assetLoading);
                    startAssetLoading();
                } else {
                    endAssetLoading();
                    LogUtils.d("initComponentView", "assetLoading   ---" + assetLoading);
                }
            }
        }

        // 获取播放进度，处于什么区间（普通区间或事件区间）提醒父播放器采取播放策略
        VideoFragment current = findFragmentAt(pos);
        boolean isEvent = false;
        if (current != null) {
            isEvent = (current.type == 1);
            // A fragment counts as new only when both its start and end differ from the stored
            // one; the control is then told and, if a non-default speed is set, event fragments
            // play at 1.0 and others at that speed.
            if (currentFragment == null || (currentFragment.start != current.start && currentFragment.end != current.end)) {
                currentFragment = current;
                if (customPlayCtrl != null) {
                    customPlayCtrl.onCurrentVideoFragment(current);
                }
                if (speed != 1.0f && player != null) {
                    if (isEvent) {
                        player.setVideoRatio(1.0f);
                    } else {
                        player.setVideoRatio(speed);
                    }
                }
            }
        }

        // eventActive turns repeated ticks into single onEventIn and onEventOut edges; the flag
        // changes even when no custom control is set.
        if (isEvent) {
            if (eventActive) {
                return;
            }
            eventActive = true;
            if (customPlayCtrl == null) {
                return;
            }
            customPlayCtrl.onEventIn();
            LogUtils.d(TAG, "onEventIn---" + pos);
        } else {
            if (!eventActive) {
                return;
            }
            eventActive = false;
            if (customPlayCtrl == null) {
                return;
            }
            customPlayCtrl.onEventOut();
            LogUtils.d(TAG, "onEventOut---" + pos);
        }
    }

    /**
     * 获取当前时间点所在区间
     *
     * @param pos
     * @return
     */
    private VideoFragment findFragmentAt(long pos) {
        // The last fragment's end is extended by 1 ms so the final position matches: with [0,5000)
        // and [5000,8000] on an 8000 ms video, position 8000 falls in the second fragment.
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                VideoFragment instance = fragments.get(i);
                long start = instance.start;
                long end = instance.end;
                if (i == fragments.size() - 1) { // 最后一个，将结束时间往后加一下，方便判断
                    end++;
                }
                if (pos >= start && pos < end) {
                    return instance;
                }
            }
        }
        return null;
    }

    /**
     * 构建时间区间信息
     *
     * @param protocol
     */
    private void buildFragments(VideoProtocolInfo protocol) {
        // Example: on a 30000 ms video with events [5000,8000] and [12000,15000], the result is
        // normal, event, normal, event, normal with indexes 0 to 4, the last normal one ending at
        // 30000.
        fragments = new ArrayList<>();
        long videoDuration = this.duration;
        List<VideoFragment> list = new ArrayList<>();
        if (protocol != null && protocol.protocol != null) {
            List<VideoProtocolInfo.EventRail> rails = protocol.protocol.event_list;
            if (rails != null) {
                for (VideoProtocolInfo.EventRail rail : rails) {
                    // 跳过影藏的轨道
                    if (rail.hide_track) {
                        continue;
                    }
                    List<VideoProtocolInfo.EventComponent> components = rail.obj_list;
                    if (components == null) {
                        continue;
                    }
                    for (VideoProtocolInfo.EventComponent component : components) {
                        // Only TE and TC components with playctrl_enter equal to 0 form event
                        // fragments; all other time becomes normal fragments.
                        if ((EventClassify.TE.getClassify().equals(component.classify)
                                || EventClassify.TC.getClassify().equals(component.classify))
                                && component.playctrl_enter == 0) {
                            VideoFragment item = new VideoFragment();
                            item.type = 1;
                            item.start = (long) (component.start_time * 1000);
                            item.end = (long) (component.end_time * 1000);
                            list.add(item);
                        }
                    }
                }
            }
        }
        // Gaps between consecutive merged event ranges become normal fragments built from 0 and
        // the gap bounds.
        List<VideoFragment> sorted = IvUtils.mergeFragments(list);
        int i = 0;
        long prevEnd = 0;
        if (sorted != null) {
            for (VideoFragment instance : sorted) {
                long start = instance.start;
                if (start - prevEnd > 0) {
                    VideoFragment nor = new VideoFragment(0, prevEnd, start);
                    nor.index = i++;
                    fragments.add(nor);
                }
                instance.type = 1;
                // Event ends are clamped to the cached duration, which is why this only runs after
                // onPlayerPrepared.
                if (instance.end > videoDuration) {
                    instance.end = videoDuration;
                }
                instance.index = i++;
                fragments.add(instance);

                if (instance.end > prevEnd) {
                    prevEnd = instance.end;
                }
            }
        }
        // Any time left after the last event ends up in a final normal fragment reaching the
        // duration.
        if (videoDuration - prevEnd > 0) {
            VideoFragment nor = new VideoFragment(0, prevEnd, videoDuration);
            nor.index = i++;
            fragments.add(nor);
        }
        LogUtils.d(TAG, "intervals=" + new Gson().toJson(fragments));
    }

    /**
     * 重置状态信息
     */
    private void resetState() {
        // Goes through updateState so listeners hear idle only if the state was not already idle.
        playerState = STATE_ON_IDLE;
        updateState(STATE_ON_IDLE);
    }

    /**
     * 更新互动视频状态并回调
     */
    public void updateState(String state) {
        // Raw on-prefixed events come in, and ivState changes and callbacks go out; each branch
        // notifies only on a real change, and the buffering branches drive the delayed buffer
        // callbacks.
        if (STATE_ON_IDLE.equals(state)) {
            if (STATE_IDLE.equals(ivState)) {
                return;
            }
            ivState = STATE_IDLE;
            if (customPlayCtrl != null) {
                customPlayCtrl.onIdle();
            }
            if (listener != null) {
                listener.onStateChanged(ivState);
            }
            LogUtils.d(TAG, "回调----onIdle()");
        } else if (STATE_READY.equals(state)) {
            // Ready needs both the accepted protocol and the prepared player; onProtocolLoaded and
            // onPlayerPrepared both call this, so whichever runs second completes it.
            if (!initialized || !playerReady) {
                return;
            }
            // Fragments are rebuilt before listeners hear readied, so they can query them in the
            // callback.
            buildFragments(protocolInfo);
            if (listener != null) {
                listener.onFragmentsReady(fragments);
            }
            ivState = STATE_READIED;
            if (customPlayCtrl != null) {
                customPlayCtrl.onReady();
            }
            if (listener != null) {
                listener.onStateChanged(ivState);
            }
            LogUtils.d(TAG, "回调----onReady()");

            resumeDelayedPlay();
            finishResolutionSwitch();
        } else if (STATE_BUFFERING.equals(state)) {
            // bufferPending ensures one delayed report per buffering episode, however many
            // buffering events arrive.
            if (!bufferPending) {
                bufferPending = true;
                this.scheduleBufferCallback();
            }
        } else if (STATE_BUFFER_END.equals(state)) {
            // Buffering ends only when the player is no longer buffering and no assets are
            // loading; a queued play then resumes.
            if (!buffering && !assetLoading && bufferPending) {
                bufferPending = false;
                this.cancelBufferCallback();
                resumeDelayedPlay();
            }
        } else if (STATE_PAUSE.equals(state)) {
            // Pauses caused by a passive pause or asset loading are internal and do not move the
            // public state to paused.
            if (!passivePaused && !assetLoading && !STATE_PAUSED.equals(ivState)) {
                ivState = STATE_PAUSED;
                if (customPlayCtrl != null) {
                    customPlayCtrl.onPause();
                }
                if (listener != null) {
                    listener.onStateChanged(ivState);
                }
                LogUtils.d(TAG, "回调----onPause()");
            }
            finishResolutionSwitch();
        } else if (STATE_PLAY.equals(state)) {
            // Playing is reported only after the protocol is accepted, and the first such
            // transition per session triggers startAnalytics.
            if (initialized && !STATE_PLAYING.equals(ivState)) {
                ivState = STATE_PLAYING;
                if (customPlayCtrl != null) {
                    customPlayCtrl.onPlay();
                }
                if (listener != null) {
                    listener.onStateChanged(ivState);
                }
                LogUtils.d(TAG, "回调----onPlay()");
                startAnalytics();
            }
            finishResolutionSwitch();
        } else if (STATE_ENDED.equals(state)) {
            // Ignored before the protocol is accepted; otherwise ended is reported on every
            // completion, even if already ended.
            if (!initialized) {
                return;
            }
            ivState = STATE_END;
            if (customPlayCtrl != null) {
                customPlayCtrl.onEnd();
            }
            if (listener != null) {
                listener.onStateChanged(STATE_END);
            }
            LogUtils.d(TAG, "回调----onEnd()");
        }
    }

    /**
     * 延迟回调缓冲开始
     */
    private void scheduleBufferCallback() {
        // bufferStarted is cleared so a later cancel can tell whether this episode was reported.
        bufferStarted = false;
        if (handler != null) {
            if (NativeIVConfig.BUFFER_DELAY > 0) {
                handler.postDelayed(bufferRunnable, NativeIVConfig.BUFFER_DELAY);
            } else {
                handler.post(bufferRunnable);
            }
        }
    }

    private void cancelBufferCallback() {
        if (handler != null) {
            // If buffering was already reported, the end is posted; otherwise the delayed report
            // is simply dropped and neither edge is sent.
            if (bufferStarted) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (customPlayCtrl != null) {
                            customPlayCtrl.onBufferEnd();
                        }
                        if (listener != null) {
                            listener.onBufferingChanged(false);
                        }
                        LogUtils.d(TAG, "回调----onBufferEnd()");
                    }
                });
            } else {
                handler.removeCallbacks(bufferRunnable);
            }
        }
    }

    /**
     * 唤醒延迟播放
     */
    private void resumeDelayedPlay() {
        // play() may queue the request again if buffering is still pending.
        if (playPending) {
            LogUtils.d(TAG, "delayPlay()");
            playPending = false;
            this.play();
        }
    }

    /**
     * The question is delegated to the component manager; before a protocol is loaded the answer
     * is false.
     */
    public boolean hasComponent(String event_type) {
        if (componentController != null) {
            return componentController.hasOtherActive(event_type);
        }
        return false;
    }

    /**
     * Without a listener the component layer asks for focus by default.
     */
    public boolean getIVFocus() {
        if (listener != null) {
            return listener.isFocusRequired();
        }
        return true;
    }

    public void setCustomPlayCtrlListener(IVViewCustomPlayerCtrlImpl listener) {
        customPlayCtrl = listener;
    }

    @Override
    public void setOptions(List<Numval> values) {
        numvals = values;
    }

    @Override
    public void setOptionsLayout(List<Numval> values, String type, float xRatio, float yRatio) {
        numvals = values;
        if (listener != null) {
            listener.onNumvalsChanged(values, type, xRatio, yRatio);
        }
    }

    @Override
    public void setOptionProperty(String type, String container) {
        if (listener != null) {
            listener.onPairEvent(type, container);
        }
    }

    @Override
    public void setOptionValue(String type, String value, int display) {
        if (listener != null) {
            listener.onPairEventValue(type, value, display);
        }
    }

    @Override
    public void setStartTime(long start) {
        // Performs the same seek as setEndTime and then tells the listener playback has started.
        setEndTime(start);
        if (listener != null) {
            listener.onPlayStarted();
        }
    }

    @Override
    public void selectOption(String data) {
        if (listener != null) {
            listener.onStringAction(data);
        }
    }

    @Override
    public void playOption(String data) {
        if (listener != null) {
            listener.onStringEvent(data);
        }
    }

    @Override
    public void removeOption(String url) {
        // The listener can handle the link by returning true; on false the URL opens in
        // WebActivity. With no listener nothing happens.
        if (listener != null && !listener.onOpenLink(url)) {
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("href_url", url);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void addOption(String phone) {
        // Opens the dialer only when a listener exists and declines the request, and either the
        // platform predates runtime permissions or CALL_PHONE is granted.
        if (listener != null && !listener.onDialRequest(phone)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || getContext().checkSelfPermission("android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            getContext().startActivity(intent);
        }
    }

    @Override
    public void setOptionUrl(String data, String docName) {
        if (listener != null) {
            listener.onTrackPair(data, docName);
        }
    }

    @Override
    public void setLoop(boolean data) {
        if (listener != null) {
            listener.onFlagChanged(data);
        }
    }

    public void setPureMode(boolean mode) {
    }

    @Override
    public void notifyPlayingChanged(boolean data) {
        if (listener != null) {
            listener.onPlayingChanged(data);
        }
    }

    /**
     * 播放
     */
    public void play() {
        // Any play cancels a pending completion and does nothing after an error. Before the ready
        // state, or while buffering, the request is queued in playPending; from the ended state
        // playback restarts at 0.
        completionPending = false;
        if (player != null) {
            if (STATE_ERROR.equals(ivState)) {
                return;
            }
            if (initialized && playerReady) {
                LogUtils.d(TAG, "call_methods==>play()--" + ivState);

                if (!isIvPlaying2()) {
                    if (!bufferPending) {
                        if (STATE_END.equals(ivState)) {
                            player.seek(0);
                            LogUtils.d(TAG, "play() seek(0)");
                        }
                        player.play();
                        LogUtils.d(TAG, "play() listener.play()");
                    } else {
                        playPending = true;
                        LogUtils.d(TAG, "buffer结束后播放=");
                    }
                }
            } else {
                playPending = true;
                LogUtils.d(TAG, "call_methods==>play()，初始化完成后再播放。isInited=" + initialized + ",playerReady=" + playerReady);
            }
        }
    }

    /**
     * Clears a queued play, so a play requested before the ready state is dropped; the player is
     * paused only when the public state is playing.
     */
    public void pause() {
        if (player != null) {
            playPending = false;
            if (isIvPlaying2()) {
                player.pause();
                LogUtils.d(TAG, "pause() listener.pause()");
            }
        }
    }

    private boolean isIvPlaying2() {
        LogUtils.d(TAG, "call_methods==>isIvPlaying()---ivState=" + ivState);
        return STATE_PLAYING.equals(ivState);
    }

    public void release() {
        release2(true);
    }

    private void release2(boolean isCreate) {
        // 清理用到的变量
        playerReady = false;
        eventActive = false;
        buffering = false;
        assetLoading = false;
        playPending = false;
        completionPending = false;

        if (handler != null) {
            handler.removeCallbacks(positionTicker);
            handler.removeMessages(loadTimeoutWhat);
        }
        if (protocolCall != null) {
            protocolCall.cancel();
        }

        if (componentView != null) {
            componentView = null;
        }

        if (componentController != null) {
            componentController.release();
        }
        componentController = null;
        localDir = null;
        IVViewResourceLoader.instance().release();
        ThreadPoolManager.getInstance().shutdown();
        // Views created by the component manager are removed so the next session starts with an
        // empty container.
        container.removeAllViews();
        if (player != null) {
            player.releasePlayer();
        }
        handler.removeCallbacks(bufferRunnable);
        if (resourceLoader != null) {
            resourceLoader.cancel();
        }
        resetState();
        // Only a full release clears resourceMap, re-arms the first-play report, sends the closing
        // report and stops the reporter; reset keeps them.
        if (isCreate) {
            if (resourceMap != null && isCreate) {
                resourceMap.clear();
            }
            analyticsPending = true;
            if (analytics != null) {
                analytics.recordActionType5();
                analytics.stopReporting();
                analytics = null;
            }
        }
        // The listener hears onRelease on both full releases and resets.
        if (listener != null) {
            listener.onRelease();
        }
    }

    /**
     * 组件触发被动暂停
     */
    @Override
    public void onEventStart() {
        // A component holds playback: the raw player is paused but the public state stays playing,
        // and the hold is lifted by a seek or an interactive play.
        passivePaused = true;
        if (player != null && isPlayerPlaying2()) {
            LogUtils.d(TAG, "onPassivePause() listener.pause()");
            player.pause();
        }
        notifyPassivePause(false);
    }

    @Override
    public void onEventEnd() {
        // Marks the next player pause as completion, so onPlayerPause reports ended instead of
        // paused.
        completionPending = true;
        pauseInteractive();
    }

    /**
     * The value is also stored for the component manager created on the next protocol load.
     */
    public void setFocusEnabled(boolean enable) {
        focusEnabled = enable;
        if (componentController != null) {
            componentController.setFocusEnabledAll(enable);
        }
    }

    public void releaseComponents() {
        if (componentController != null) {
            componentController.pauseActive();
        }
    }

    public void refreshComponents() {
        if (componentController != null) {
            componentController.activateLast();
        }
    }

    public void setLogEnabled(boolean enable) {
        this.logEnabled = enable;
    }


    public void onAttach() {
    }


    public void onDetach() {
    }

    public void setDataReportEnabled(boolean enable) {
        this.dataReportEnabled = enable;
    }

    /**
     * Only read when the reporter is created in onProtocolLoaded, so it must be set before the
     * load.
     */
    public void setThirdViewerId(String tid) {
        this.thirdViewerId = tid;
    }

    public void setEndedEventInfo(EndedEventInfo info) {
        if (componentController != null) {
            componentController.onEndedInfo(info);
        }
    }

    /**
     * Listeners receive state, buffering, error and component callbacks; most paths check for
     * null, so the view works without one.
     */
    public void setListener(InteractListener listener) {
        this.listener = listener;
    }

    /**
     * Affects the protocol URL built by initWithProjectId, form submission and reporters created
     * afterwards, not ones already running.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public void onEventPause() {
        // Toggles on the raw player state: pauses when playing, otherwise plays.
        if (isPlayerPlaying2()) {
            this.pauseInteractive();
        } else {
            this.playInteractive();
        }
    }

    @Override
    public void onEventResume() {
        if (listener != null) {
            listener.onBuffering();
        }
    }

    /**
     * Boolean methods onDialRequest, onOpenLink and onSubmitForm return true when the host handles
     * the request itself, which suppresses the view's own dialer, web page or form post.
     */
    public interface InteractListener {

        void onBufferingChanged(boolean isLoading);

        void onBuffering();

        void onPlayingChanged(boolean playing);

        void onFlagChanged(boolean flag);

        void onPlayStarted();

        void onError2(IVViewError error);

        void onRelease();

        void onStateChanged(String state);

        void onFragmentsReady(List<com.renvatro.comment.model.VideoFragment> videoFragments);

        /**
         * action播放
         */
        void onStringAction(String data);

        /**
         * Receives the ratios passed through from setOptionsLayout, widened from float to double.
         */
        void onNumvalsChanged(List<com.renvatro.comment.model.Numval> numvals, String type, double xRatio, double yRatio);

        void onTrackPair(String data, String docName);

        void onPairEvent(String type, String container);

        void onPairEventValue(String type, String value, double display);

        void onStringEvent(String data);

        boolean onDialRequest(String phone);

        boolean onOpenLink(String url);

        boolean onSubmitForm(OptionsInfo optionsInfo, FormCallback formCallback);

        boolean isFocusRequired();

        int getFocusResourceId();

        void onEventCallback(com.renvatro.comment.model.EventCallback eventCallback);

    }
}

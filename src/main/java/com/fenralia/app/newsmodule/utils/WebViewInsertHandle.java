/*
 * Overlays native video and audio players on a WebView article at the positions of placeholder
 * tags in its HTML. haveVideoArray and haveAudioArray first turn the article's video_arr and
 * audio_arr JSON into lists whose positions match the tag numbering. parseHTMLVideoNode and
 * parseHTMLAudioNode then replace each appvideo or appaudio tag with an asset template that
 * carries its index. Page script calls back through the two registered JavaScript interfaces with
 * CSS-pixel rectangles, which are scaled by display density and applied as AbsoluteLayout
 * positions on the UI thread. Starting inserted video pauses inserted audio, and starting inserted
 * audio releases the video player. destory tears everything down, and after it every entry point
 * returns early through isDispose.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.torvarex.audioserver.APSLifecycleKit;
import com.fenralia.app.assembly.util.AssetsManager;
import com.fenralia.app.assembly.util.ConfiguRation;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.StopReadNewsEvent;
import com.fenralia.app.newsmodule.fragment.imagetext.IWindCloseComponent;
import com.fenralia.app.newsmodule.service.AudioItem;
import com.fenralia.app.newsmodule.view.WebInsertAudioView;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;
import com.utils.SystemServiceManager;
import com.zalsatia.media.player.XPlayer;
import com.zalsatia.media.player.utils.XVideoBitRate;
import com.zalsatia.media.player.utils.XVideoItem;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * @description: 视频在webView中的显示和播放控制处理类
 */
public class WebViewInsertHandle {
    /**
     * Created lazily by playJSVideo and tagged with the index of the video it shows; null before
     * the first play and after destory.
     */
    public XPlayer videoPlayer;
    /**
     * Image placed at the same rectangle as the player and added to floatPlayerContainer before
     * the card, so it is drawn underneath the player.
     */
    public ImageView iv_video_black_bg;
    /**
     * Supplied by the owner; the UI step of playJSVideo and the close button use it without a null
     * check, so it must be set before the page can request playback.
     */
    public AbsoluteLayout floatPlayerContainer;
    /**
     * Vertical offset that floatPlayerContainer is scrolled to after a player is attached and when
     * the close button is tapped; set from outside this class.
     */
    public int scrollY;
    /**
     * Set to true when the player reaches the playing state and back to false when its close
     * button is tapped.
     */
    public boolean needFloatPlay = false;
    public IWindCloseComponent iWindCloseComponent;
    /**
     * Transparent wrapper that holds the player inside floatPlayerContainer; a new one is built,
     * and the old one detached, each time a player is attached.
     */
    public CardView cardView;
    /**
     * Inserted audio views added to the WebView, each tagged with its Integer tag index; destory
     * sets this list to null.
     */
    public ArrayList<View> nativeControls = new ArrayList<>();
    WebBrowser mWebBrowser;
    CatalogItem catalogItem;
    APSLifecycleKit mApsKit;
    ArticleItem articleItem;
    ConfiguRation configuRation;
    Context mContext;
    /**
     * Index of the video that was last requested, or -1 for none; a repeat request for the same
     * index is ignored while a player exists.
     */
    int videoIndex = -1;
    /**
     * One entry per video_arr element, holding null where an element has no address, so that list
     * position i matches the tag with index i.
     */
    ArrayList<XVideoItem> videoPlayObjArrayList = new ArrayList<XVideoItem>();
    /**
     * Poster URLs in appvideo tag order; parseHTMLVideoNode only appends to this list.
     */
    ArrayList<String> posters = new ArrayList<String>();
    ArrayList<AudioItem> audioPlayObjArrayList = new ArrayList<AudioItem>();
    /**
     * One entry per appaudio tag, read by index when addJSAudioControl builds the matching view.
     */
    ArrayList<WebInsertAudioView.InsertAudioItem> insertAudioItemArrayList = new ArrayList<WebInsertAudioView.InsertAudioItem>();
    boolean isDispose = false;

    final String JsVideoCall = "JsVideoCall";
    final String JsAudioCall = "JsAudioCall";
    /**
     * Template texts read from assets once; the # placeholders are replaced per node by
     * appendVideoNode and appendAudioNode.
     */
    String videoinsertnode;
    String audioinsertnode;

    /**
     * Pixel rectangle last computed by playJSVideo; resetPlayerPosition reads playerTop.
     */
    public int playerWidth = 0;
    public int playerHeight = 0;
    public int playerLeft = 0;
    public int playerTop = 0;
    /**
     * Size of the play icon in CSS pixels; it is used to place the icon margin inside the video
     * template.
     */
    int playIconMaxSize = 36;

    /**
     * Reads both templates and registers this object as a JavaScript interface before any page is
     * loaded into the WebView.
     */
    public WebViewInsertHandle(Context ctx, ArticleItem articleItem, CatalogItem catalogItem, WebBrowser wv) {
        this.articleItem = articleItem;
        this.catalogItem = catalogItem;
        configuRation = new ConfiguRation(ctx);
        mContext = ctx;
        mWebBrowser = wv;
        mWebBrowser.setFocusableInTouchMode(true);

        videoinsertnode = AssetsManager.getTextFromAssetsFile(mContext, "web/videoinsertnode.txt");
        audioinsertnode = AssetsManager.getTextFromAssetsFile(mContext, "web/audioinsertnode.txt");

        mWebBrowser.addJavascriptInterface(this, JsVideoCall);
        mWebBrowser.addJavascriptInterface(this, JsAudioCall);
    }

    /**
     * Expects videoPlayer to exist already; callers must check first, because there is no null
     * guard here.
     */
    public boolean videoViewPlaying() {
        return videoPlayer.isPlaying();
    }

    /**
     * Entered from page script off the UI thread with a CSS-pixel rectangle and the template index
     * as text. It checks disposal and the login rule, then handles an unknown index, then a repeat
     * index, and finally posts the build and attach work to the UI thread.
     */
    @JavascriptInterface
    public void playJSVideo(int left, int top, int width, int height, String index) {
        if (isDispose) {
            return;
        }

        // When login_play is 1 and no user is logged in, it only opens login and plays nothing.
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play == 1 && !UserInfo.isLogin(mContext)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginUtils.request_source = "网页-视频播放配置";
                    LoginUtils.invokeLogin(mContext);
                }
            });
            return;
        }

        // Stops background audio and pauses every inserted audio view before any video appears.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //关闭音频播放
                EventBus.getDefault().post(new StopReadNewsEvent());
                for (View view : nativeControls) {
                    if (view != null && view instanceof WebInsertAudioView) {
                        ((WebInsertAudioView) view).pause();
                    }
                }
            }
        });

        // index comes from the #videoIndex placeholder, so it is a decimal integer; any other text
        // makes parseInt throw.
        int videoIdx = Integer.parseInt(index);
        // An index beyond the list, or one whose entry has no address, shows a toast and releases
        // and detaches the current player; the videoPlayer field itself is kept.
        if (videoIdx >= videoPlayObjArrayList.size() || videoPlayObjArrayList.get(videoIdx) == null) {
            videoIndex = videoIdx;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(mContext, R.string.no_video_source);
                    if (videoPlayer != null) {
                        videoPlayer.release();
                        if (iv_video_black_bg != null && iv_video_black_bg.getParent() != null) {
                            ((ViewGroup) iv_video_black_bg.getParent()).removeView(iv_video_black_bg);
                            iv_video_black_bg = null;
                        }
                        if (videoPlayer.getParent() != null) {
                            ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                        }
                    }
                }
            });
            return;
        }
        // A second tap on the video that is already loaded does nothing.
        if (videoIndex == videoIdx && videoPlayer != null) {
            return;
        }
        // Recorded here on the calling thread, before the UI work below runs.
        videoIndex = videoIdx;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDispose) {
                    return;
                }
                //stop audio
                stopHandle();
                // A player is released and set to null only if it is attached, so that an attached
                // player gets a fresh XPlayer below.
                if (videoPlayer != null) {
                    if (videoPlayer.getParent() != null) {
                        ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                        videoPlayer.release();
                        videoPlayer = null;
                    }

                    if (iv_video_black_bg != null && iv_video_black_bg.getParent() != null) {
                        ((ViewGroup) iv_video_black_bg.getParent()).removeView(iv_video_black_bg);
                        iv_video_black_bg = null;
                    }
                }

                if (iv_video_black_bg == null) {
                    iv_video_black_bg = new ImageView(mContext);
                    iv_video_black_bg.setBackgroundResource(R.color.white);
                }
                // The close component is created together with each new player, so its click
                // handler is rebound further down for each play.
                if (videoPlayer == null) {
                    videoPlayer = new XPlayer(mContext);
                    videoPlayer.setOnPauseShowController(true);
                    videoPlayer.hideTitleMoreView();

                    iWindCloseComponent = new IWindCloseComponent(mContext);
                    videoPlayer.getController().addControlComponent(iWindCloseComponent);

                    videoPlayer.hideTitleLayoutWhenInNormalState();//隐藏小窗口状态下顶部按钮

                    // Whenever playback starts, floating play is marked as wanted and background
                    // audio is stopped again.
                    videoPlayer.addOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
                        @Override
                        public void onPlayerStateChanged(int playerState) {
                        }

                        @Override
                        public void onPlayStateChanged(int playState) {
                            if (playState == VideoView.STATE_PLAYING) {
                                needFloatPlay = true;
                                KillMusicUtils.stopAPS(mContext);
                            }
                        }
                    });
                }

                videoPlayer.setClickable(false);

                // Example at density 3: width 360 becomes ceil(1080) = 1080 px, and height 202
                // becomes 606 px plus the dimen1 size.
                float density = mContext.getResources().getDisplayMetrics().density;
                playerWidth = (int) (Math.ceil(width * density));
                playerHeight = (int) (Math.ceil(height * density));
                playerHeight += mContext.getResources().getDimensionPixelSize(R.dimen.dimen1);

                // left is truncated rather than rounded up. top is shifted by the WebView's own
                // top, because the container is placed relative to the WebView's parent, not to
                // the WebView.
                playerLeft = (int) (left * density);
                playerTop = (int) (top * density) + mWebBrowser.getTop();

                AbsoluteLayout.LayoutParams lpsd = new AbsoluteLayout.LayoutParams(playerWidth, playerHeight, playerLeft, playerTop);

                // This tag is read back by resizeNativeControl to ask the page for this video's
                // position.
                videoPlayer.setTag(videoIdx);

                XVideoItem videoItem = videoPlayObjArrayList.get(videoIdx);
                videoPlayer.setAutoPlay(true);

                // If no poster was recorded for this index, get throws and the catch lets playback
                // go on without a poster.
                try {
                    String url = posters.get(videoIdx);
                    videoPlayer.setPoster(ImageKitKt.buildUrl(3, url), ContextCompat.getDrawable(mContext, R.drawable.cctv7_loading_img));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                videoPlayer.addVideoItemReverse(videoItem, "源码", true);

                videoPlayer.setLayoutParams(lpsd);

                // Stops floating play, pauses, hides the close control, scrolls the container back
                // to scrollY and restores a scale of 1.0 with the pivot at the left edge.
                iWindCloseComponent.getCloseIv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        needFloatPlay = false;
                        videoPlayer.pause();
                        iWindCloseComponent.setShow(false);
                        floatPlayerContainer.scrollTo(0, scrollY);
                        videoPlayer.setPivotX(0);
                        videoPlayer.setPivotY(1);
                        videoPlayer.setScaleX(1.0f);
                        videoPlayer.setScaleY(1.0f);
                    }
                });

                // The fresh background image is added at the same rectangle before the card, so it
                // stays below it.
                if (iv_video_black_bg != null) {
                    AbsoluteLayout.LayoutParams imgLp = new AbsoluteLayout.LayoutParams(playerWidth, playerHeight, playerLeft, playerTop);
                    iv_video_black_bg.setLayoutParams(imgLp);
                    floatPlayerContainer.addView(iv_video_black_bg);
                    iv_video_black_bg.setVisibility(View.VISIBLE);
                }

                //如果没加入容器 将播放器载入
                if (videoPlayer != null && videoPlayer.getParent() == null && mWebBrowser != null) {

                    AbsoluteLayout.LayoutParams lpsdp = new AbsoluteLayout.LayoutParams(playerWidth, playerHeight, playerLeft, playerTop);

                    // Any earlier card is removed so that only one wrapper is left in the
                    // container.
                    if (cardView != null && cardView.getParent() != null) {
                        ((ViewGroup) cardView.getParent()).removeView(cardView);
                    }
                    cardView = new CardView(mContext);
                    cardView.setCardBackgroundColor(Color.TRANSPARENT);
                    cardView.setLayoutParams(lpsdp);
                    cardView.addView(videoPlayer);
                    floatPlayerContainer.addView(cardView);

                    floatPlayerContainer.scrollTo(0, scrollY);
                }
                // Asks the page to report positions again now that a new view is in place.
                resizeNativeControl();
            }
        });
    }

    /**
     * Moves whichever view sits directly in the container, the card or the bare player, to
     * playerTop and leaves x and size unchanged; videoPlayer must not be null.
     */
    public void resetPlayerPosition() {
        View target = (cardView != null && videoPlayer.getParent() == cardView) ? cardView : videoPlayer;
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) target.getLayoutParams();
        lp.y = playerTop;
        target.setLayoutParams(lp);
    }


    /**
     * 停止音频播放
     */
    void stopHandle() {
        // Writes -1 under Audio_ID in the default MMKV store, then stops background playback
        // through KillMusicUtils.
        MMKV.defaultMMKV().encode("Audio_ID", -1L);
        KillMusicUtils.stopAPS(mContext);
    }


    /**
     * 重置视频或音频的位置
     */
    @JavascriptInterface
    public void resizeNativeControl() {
        if (isDispose) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs only when the player's parent is the WebView itself; a player wrapped in
                // cardView is not queried here.
                if (videoPlayer != null && videoPlayer.getParent() != null && videoPlayer.getParent() == mWebBrowser) {
                    int position = -1;
                    if (videoPlayer.getTag() != null) {
                        position = (Integer) videoPlayer.getTag();
                    }
                    if (position >= 0) {
                        if (mWebBrowser != null) {
                            mWebBrowser.loadUrl("javascript:getJsVideoIdPosition(" + position + ")");
                        }
                    }
                }
                // nativeControls is null after destory, so this guard stops the loop from running.
                if (nativeControls == null) return;
                for (int i = 0; i < nativeControls.size(); i++) {
                    View view = nativeControls.get(i);
                    int position = -1;
                    if (view.getTag() != null) {
                        position = (Integer) view.getTag();
                    }
                    if (position >= 0) {
                        // Copied into a final local so that the inner Runnable can capture it.
                        int index = position;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mWebBrowser == null) return;
                                mWebBrowser.loadUrl("javascript:getJsAudioIdPosition(" + index + ")");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 更新videoplayer位置
     */
    @JavascriptInterface
    public void resizeVideoControlIndex(int left, int top, int width, int height, String index) {
        if (isDispose) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AbsoluteLayout.LayoutParams layoutParams = null;
                if (videoPlayer != null && videoPlayer.getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
                    layoutParams = (AbsoluteLayout.LayoutParams) videoPlayer.getLayoutParams();
                }
                // Nothing to move unless a player exists with AbsoluteLayout params.
                if (layoutParams == null) return;

                float density = mContext.getResources().getDisplayMetrics().density;
                int w = (int) (width * density);
                int h = (int) (height * density);
                int x = (int) (left * density);
                int y = (int) (top * density);

                layoutParams.width = w;
                layoutParams.height = h;
                layoutParams.x = x;
                layoutParams.y = y;

                videoPlayer.setLayoutParams(layoutParams);
            }
        });

    }

    /**
     * 位置移动设置 setLayoutParams();
     */
    @JavascriptInterface
    public void resizeAudioControlIndex(int left, int top, int width, int height, String index) {
        if (isDispose) {
            return;
        }

        // Parsed before posting, so a malformed index throws on the calling thread and nothing is
        // queued.
        int pos = Integer.parseInt(index);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is looked up on the UI thread, which adds the audio views and
                // clears the list.
                int keyIndex = -1;
                for (int i = 0; nativeControls != null && i < nativeControls.size(); i++) {
                    // Every view in nativeControls gets an Integer tag in addJSAudioControl, so
                    // this unboxing cast holds.
                    if ((Integer) nativeControls.get(i).getTag() == pos) {
                        keyIndex = i;
                        break;
                    }
                }
                if (keyIndex < 0) {
                    return;
                }

                View view = nativeControls.get(keyIndex);
                // A view that is no longer attached is left alone.
                if (view == null || view.getParent() == null) {
                    return;
                }

                AbsoluteLayout.LayoutParams layoutParams = null;
                if (view != null && view.getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
                    layoutParams = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
                }
                if (layoutParams == null)
                    return;

                float density = mContext.getResources().getDisplayMetrics().density;
                int w = (int) (width * density);
                int h = (int) (height * density);
                int x = (mContext.getResources().getDisplayMetrics().widthPixels - w) / 2;
                int y = (int) (top * density);

                layoutParams.width = w;
                layoutParams.height = h;
                layoutParams.x = x;
                layoutParams.y = y;

                view.setLayoutParams(layoutParams);
            }
        });

    }

    /**
     * One dialog is reused at a time; dialogType records which kind it currently shows, using the
     * two TYPE_ constants.
     */
    protected Dialog dialog;
    protected final int TYPE_NO_NETWORK = 0;
    protected final int TYPE_NOT_WIFI = 1;
    protected int dialogType = -1;

    /**
     * 未联网或非wifi时弹出提示框
     * @param _dialogType 提示类型
     */
    void showNoticeDialoge(int _dialogType) {
        if (dialog != null && dialogType == _dialogType && dialog.isShowing()) {
            return;
        }

        dialogType = _dialogType;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.audio_notic, null);
        TextView tv_content = v.findViewById(R.id.audio_notice_title);
        TextView btn_left = v.findViewById(R.id.audio_notice_btn1);
        TextView btn_right = v.findViewById(R.id.audio_notice_btn2);
        dialog = null;
        dialog = new Dialog(mContext, R.style.loadingDialogStyle);
        dialog.setContentView(v);

        // Without a network, the left button only closes the dialog and the right one opens
        // wireless settings before closing.
        if(dialogType == TYPE_NO_NETWORK) {
            tv_content.setText(R.string.audio_notice_noNetWork);
            btn_left.setText(R.string.audio_notice_Got_it);
            btn_right.setText(R.string.audio_notice_Go_check);
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    mContext.startActivity(intent);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else if(dialogType == TYPE_NOT_WIFI) {
            // On mobile data, audio is paused while the prompt is up. Continue resumes it and
            // stops future prompts, and Close keeps it paused.
            if (mApsKit != null) {
                mApsKit.pause();
            }
            tv_content.setText(R.string.audio_notice_isNotWifi);
            btn_left.setText(R.string.audio_notice_goON);
            btn_right.setText(R.string.audio_notice_close);

            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing VIDEO_TIP_KEY makes checkNetworkAndPlay skip the mobile-data prompt
                    // from then on, because it reads this key with a default of true.
                    MMKV.defaultMMKV().putBoolean("VIDEO_TIP_KEY", false);
                    if (mApsKit != null) {
                        mApsKit.toggle();
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mApsKit != null) {
                        mApsKit.pause();
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * 检查网络状态并提示
     */
    public void checkNetType(boolean playPause) {
        PermissionUtil.INSTANCE.invokeNetWorkPermission((FragmentActivity) mContext, new IPermissionsAgree() {
            @Override
            public void onAgree() {
                checkNetworkAndPlay(playPause);
            }

            @Override
            public void hasPermissions() {
                checkNetworkAndPlay(playPause);
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * No active network shows the no-network dialog. Mobile data shows the prompt only while
     * VIDEO_TIP_KEY is true. On wifi, if an audio kit is known, it closes any dialog and starts
     * playback when playPause is true and nothing is playing. Other network types change nothing.
     */
    private void checkNetworkAndPlay(boolean playPause) {
        // 检查当前联网状态是否为wifi
        boolean connected = false;
        ConnectivityManager manager = SystemServiceManager.getConnectivityManager(mContext);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            connected = true;
        }
        if (!connected) {
            showNoticeDialoge(TYPE_NO_NETWORK);
        } else {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                //移动数据
                boolean isTip = MMKV.defaultMMKV().getBoolean("VIDEO_TIP_KEY", true);
                if (isTip) {
                    showNoticeDialoge(TYPE_NOT_WIFI);
                }
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                //wifi
                if (mApsKit != null) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (mApsKit.isPlaying() == false && playPause) {
                        mApsKit.toggle();
                    }
                }
            }
        }
    }


    public boolean isHandModePause() {
        return false;
    }

    public void setIsHandModePause(boolean isHandModePause) {
    }

    /**
     * Called by page script for each audio placeholder. It builds a WebInsertAudioView at the
     * reported rectangle, centered horizontally, and adds it to the WebView. Each call adds a new
     * view, even when a view with the same index already exists.
     */
    @JavascriptInterface
    public void addJSAudioControl(int left, int top, int width, int height, String index) {
        if (isDispose) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDispose || mWebBrowser == null) {
                    return;
                }

                float density = mContext.getResources().getDisplayMetrics().density;
                // Example at density 2: a height of 50 CSS px becomes 100 px, and top 400 becomes
                // y 800.
                int w = (int) (width * density);
                int h = (int) (height * density);
                //水平居中
                int x = (mContext.getResources().getDisplayMetrics().widthPixels - w) / 2;
                int y = (int) (top * density);

                AbsoluteLayout.LayoutParams lpsd = new AbsoluteLayout.LayoutParams(w, h, x, y);
                WebInsertAudioView audioView = new WebInsertAudioView(mContext, catalogItem);
                audioView.setLayoutParams(lpsd);

                int position = Integer.parseInt(index);
                audioView.setTag(position);
                mWebBrowser.addView(audioView);
                nativeControls.add(audioView);

                WebInsertAudioView.InsertAudioItem d = null;
                // An index with no parsed item passes null as the view's audio data.
                if (position < insertAudioItemArrayList.size()) {
                    d = insertAudioItemArrayList.get(position);
                }
                audioView.setAudioData(d);

                // When an inserted audio starts, the video player is released and detached, and
                // this view's audio kit is kept for the network dialogs. videoIndex is reset so
                // the same video can be requested again, and every other inserted audio view is
                // reset.
                audioView.intserAudioActionListener = new WebInsertAudioView.IntserAudioActionListener() {
                    @Override
                    public void triggerPlayAction(View v, APSLifecycleKit mApsKit) {
                        if (videoPlayer != null) {
                            videoPlayer.release();
                            if (iv_video_black_bg != null && iv_video_black_bg.getParent() != null) {
                                ((ViewGroup) iv_video_black_bg.getParent()).removeView(iv_video_black_bg);
                                iv_video_black_bg = null;
                            }
                            if (videoPlayer.getParent() != null) {
                                ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                            }
                        }
                        WebViewInsertHandle.this.mApsKit = mApsKit;
                        videoIndex = -1;
                        for (View view : nativeControls) {
                            if (view != null && view != v && view instanceof WebInsertAudioView) {
                                ((WebInsertAudioView) view).reset();
                            }
                        }
                    }

                    @Override
                    public void checkNetChange(boolean tryAuto) {
                        checkNetType(tryAuto);
                    }
                };

                // Scrolls the nearest NestedScrollView ancestor to the reported top plus the
                // WebView's offset; if there is no such ancestor, nothing scrolls.
                audioView.onPositionListener = new WebInsertAudioView.OnPositionListener() {
                    @Override
                    public void onPosition(int top) {
                        top = top + mWebBrowser.getTop();

                        ViewParent viewParent = mWebBrowser.getParent();
                        while (viewParent != null && !(viewParent instanceof NestedScrollView)) {
                            viewParent = viewParent.getParent();
                        }

                        boolean a = viewParent instanceof NestedScrollView;
                        if (a) {
                            ((NestedScrollView) viewParent).smoothScrollTo(0, top);
                        }
                    }
                };
            }
        });
    }

    /**
     * Rebuilds videoPlayObjArrayList from video_arr. Each element becomes an XVideoItem with one
     * bit rate per address entry, or null when it has no address. Returns whether the content has
     * an appvideo tag. Any exception, for example a missing source object, returns false and may
     * leave the list partly filled.
     */
    public boolean haveVideoArray(ArticleItem articleItem) {
        JSONArray jsonArray;
        try {
            jsonArray = articleItem.orginDataObject.optJSONArray("video_arr");
            videoPlayObjArrayList.clear();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                XVideoItem item = null;
                JSONObject jsonObject = jsonArray.optJSONObject(i);

                JSONArray address = VideoAddressGet.getAddress(jsonObject);
                for (int j = 0; address != null && j < address.length(); j++) {
                    if (item == null) {
                        item = new XVideoItem("");
                        item.setCdnIv(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
                        item.setCdnKey(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key);
                    }

                    JSONObject itemObject = address.optJSONObject(j);
                    XVideoBitRate ratio = new XVideoBitRate();
                    // The cdnConfigEncrypt value comes from the outer video element, so every bit
                    // rate of one video shares it.
                    ratio.setCdnEncypt(jsonObject.optString("cdnConfigEncrypt"));
                    ratio.setPath(itemObject.optString("url"));
                    ratio.setTitle(itemObject.optString("title"));
                    item.getBitRates().add(ratio);
                }
                videoPlayObjArrayList.add(item);
            }
            return articleItem.getContent().contains("<appvideo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the stored audio id and index through ConfiguRation, then stops background playback.
     */
    protected final void stopPlayAll() {
        configuRation.shardLong("Audio_ID", -1);
        configuRation.shardInt("AudioIndex", -1);
        KillMusicUtils.stopAPS(mContext);
    }

    /**
     * Rebuilds audioPlayObjArrayList from audio_arr and returns whether the content has an
     * appaudio tag; any exception returns false.
     */
    public boolean haveAudioArray(ArticleItem articleItem) {
        JSONArray jsonArray = null;
        try {
            jsonArray = articleItem.orginDataObject.optJSONArray("audio_arr");
            audioPlayObjArrayList.clear();

            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                JSONArray jsonArrays = jsonObject.optJSONArray("PC");
                AudioItem item = new AudioItem();
                item.cdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv;
                item.cdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key;
                item.cdnEncrypt = String.valueOf(jsonObject.optString("cdnConfigEncrypt"));

                // Each PC entry overwrites url, so the item keeps the URL of the last entry.
                for (int k = 0; jsonArrays != null && k < jsonArrays.length(); k++) {
                    JSONObject object = jsonArrays.optJSONObject(k);
                    item.url = object.optString("url");
                }

                // Entries without PC addresses are stored as null, so the positions in this
                // list stay aligned with the positions in audio_arr.
                audioPlayObjArrayList.add(jsonArrays != null && jsonArrays.length() > 0 ? item : null);
            }
            return articleItem.getContent().contains("<appaudio");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false when no player has been created.
     */
    public boolean isFullScreen() {
        if (videoPlayer != null) {
            return videoPlayer.isFullScreen();
        }
        return false;
    }

    /**
     * Routes through the player's back handling, which leaves full screen when the player is in
     * it.
     */
    public void toggleFullScreen() {
        if (videoPlayer != null) {
            videoPlayer.onBackPressed();
        }
    }

    /**
     * Safe to call more than once; the second call returns at once. It unregisters both
     * interfaces, marks the object disposed, closes the dialog, clears both media lists and tears
     * down the player and the inserted audio views. Last, it drops the WebView and context, which
     * also turns both runOnUiThread methods into no-ops.
     */
    public void destory() {
        if (isDispose) {
            return;
        }

        if (mWebBrowser != null) {
            mWebBrowser.removeJavascriptInterface(JsVideoCall);
        }
        if (mWebBrowser != null) {
            mWebBrowser.removeJavascriptInterface(JsAudioCall);
        }
        isDispose = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        audioPlayObjArrayList.clear();
        videoPlayObjArrayList.clear();
        if (videoPlayer != null) {
            // The player is removed as a lifecycle observer only when the context is a
            // LifecycleOwner.
            if (mContext instanceof LifecycleOwner) {
                ((LifecycleOwner) mContext).getLifecycle().removeObserver(videoPlayer);
            }

            videoPlayer.getConnectivityEngine().unregisterNetworkChangeListener();

            if (videoPlayer.getAdImageView() != null) {
                videoPlayer.getAdImageView().cancelCountDown();
            }

            if (videoPlayer.getCdnUrl() != null) {
                videoPlayer.getPreloadManager().removePreloadTask(videoPlayer.getCdnUrl());
            }

            if (videoPlayer.getVRLibrary() != null) {
                videoPlayer.getVRLibrary().onDestroy();
            }

            if (iv_video_black_bg != null && iv_video_black_bg.getParent() != null) {
                ((ViewGroup) iv_video_black_bg.getParent()).removeView(iv_video_black_bg);
                iv_video_black_bg = null;
            }

            if (videoPlayer.getParent() != null) {
                ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
            }
            videoPlayer.release();
        }
        // Set to null even when no player existed, so isFullScreen and toggleFullScreen see no
        // player afterwards.
        videoPlayer = null;

        for (View view : nativeControls) {
            if (view != null && view instanceof WebInsertAudioView) {
                ((WebInsertAudioView) view).destroy();
            }
        }

        // Setting this to null makes later queued work stop at its nativeControls null check.
        if (nativeControls != null) {
            nativeControls.clear();
            nativeControls = null;
        }
        mWebBrowser = null;
        mContext = null;
    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * For each appvideo tag in document order, it clears the tag, records its poster, appends the
     * filled template and sets the id appVideo plus the index. This must follow haveVideoArray for
     * the title clearing to find its items. Because posters only grows, only the first call keeps
     * poster positions equal to tag indices.
     */
    public void parseHTMLVideoNode(Document document) {
        if (isDispose) {
            return;
        }
        Elements videoElements = document.getElementsByTag("appvideo");
        for (int i = 0; i < videoElements.size(); i++) {
            Element element = videoElements.get(i);
            element.empty();
            String url = element.attr("poster");
            posters.add(url);
            element.append(appendVideoNode(i, url, element));

            element.attr("id", "appVideo" + i);
            element.attr("title");

            // Gives each parsed video item an empty title; the guards skip indexes that have no
            // item.
            if (i < videoPlayObjArrayList.size()) {
                try {
                    if (videoPlayObjArrayList.get(i) != null) {
                        videoPlayObjArrayList.get(i).setVideoTitle("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills the video template for one tag. Example: a 1080 px screen with 45 px margins gives
     * width 990 and height (int)(990 / 1.7777778) = 556; at density 3 that is 185 CSS px, so the
     * icon margin top is 185 - 36 - 10 = 139.
     */
    public String appendVideoNode(int index, String url, Element element) {
        String temp = new String(videoinsertnode);
        int videoWidth = mContext.getResources().getDisplayMetrics().widthPixels - 2 * mContext.getResources().getDimensionPixelSize(R.dimen.appfactory_liststyle_marginlr);
        // 16:9
        int videoHeight = (int) (videoWidth / 1.7777778F);
        int videoHeightDp = (int) (videoHeight / mContext.getResources().getDisplayMetrics().density);
        temp = temp.replaceAll("#videoImgHeight", videoHeightDp + "px");
        element.attr("style", "max-height:" + videoHeightDp + "px;");

        /**
         * ---------------------------------------播放button定量大小-------------------------------------------------------
         */
        int left = (videoWidth - playIconMaxSize) / 2;
        int top = videoHeightDp - playIconMaxSize - 10;
        temp = temp.replaceAll("#margin", top + "px 0px 0px 10px");

        // The placeholders hold no regex metacharacters. The poster URL is HTML-escaped and then
        // quoted, so a $ or backslash in it is copied as text rather than read as a group
        // reference.
        return temp.replaceAll("#videoLogo", Matcher.quoteReplacement(escapeHtml(url)))
            .replaceAll("#videoIndex", index + "")
            .replaceAll("#appVideoItemDivID", "appVideoItemDivID" + index)
            .replaceAll("#appVideoPlayIconId", "appVideoPlayIconId" + index);
    }

    /**
     * Returns an empty string for null and escapes the five HTML-special characters, for example
     * a&b becomes a&amp;b, so the URL can sit inside a template attribute.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * For each appaudio tag, it replaces the content with the audio template and the id appAudio
     * plus the index, and records an InsertAudioItem. That item carries the article's title, logo
     * and id, the tag's duration and, when parsed, the matching stream. This must run after
     * haveAudioArray for the streams to be found.
     */
    public void parseHTMLAudioNode(Document document) {
        if (isDispose) {
            return;
        }
        Elements audioElements = document.getElementsByTag("appaudio");
        for (int i = 0; i < audioElements.size(); i++) {

            WebInsertAudioView.InsertAudioItem insertAudioItem = new WebInsertAudioView.InsertAudioItem();

            Element element = audioElements.get(i);
            element.empty();
            element.attr("poster");
            element.append(appendAudioNode(i, element));
            element.attr("id", "appAudio" + i);
            String title = element.attr("title");

            String duration = element.attr("duration");

            insertAudioItem.articleItem.setTitle(articleItem.getTitle());
            insertAudioItem.articleItem.setType(1);
            insertAudioItem.articleItem.setLogo(articleItem.getLogo());
            insertAudioItem.articleItem.setId(articleItem.getId());
            // The millisecond clock is cast to int, which keeps only its low 32 bits, so the value
            // can be negative.
            insertAudioItem.articleItem.setCatalogId((int) System.currentTimeMillis());
            insertAudioItem.articleItem.setProp4(duration);

            if (i < audioPlayObjArrayList.size() && audioPlayObjArrayList.get(i) != null) {
                insertAudioItem.streamInfo = audioPlayObjArrayList.get(i);
                // Sets the tag's title on the shared AudioItem object taken from
                // audioPlayObjArrayList.
                insertAudioItem.streamInfo.audioName = title;
            }
            insertAudioItemArrayList.add(insertAudioItem);
        }
    }

    /**
     * Fills the audio template. The dime_fifty pixel size is turned back into CSS pixels, for
     * example 150 px at density 3 gives 50px.
     */
    public String appendAudioNode(int index, Element element) {
        String temp = new String(audioinsertnode);
        int audioHeightDp = (int) (mContext.getResources().getDimensionPixelSize(R.dimen.dime_fifty) / mContext.getResources().getDisplayMetrics().density);
        temp = temp.replaceAll("#AudioImgHeight", audioHeightDp + "px");
        element.attr("style", "max-height:" + audioHeightDp + "px;");
        return temp.replaceAll("#AudioIndex", index + "")
                .replaceAll("#appAudioItemDivID", "appAudioItemDivID" + index);
    }


    /**
     * Waits on the WebView's queue, then goes through the plain runOnUiThread method, which checks
     * disposal again before running.
     */
    void runOnUiThread(Runnable runnable, int delayMillis) {
        if (mContext == null || isDispose) {
            return;
        }
        mWebBrowser.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(runnable);
            }
        }, delayMillis);
    }

    /**
     * mContext must be an Activity; after destory the runnable is dropped without running.
     */
    void runOnUiThread(Runnable runnable) {
        if (mContext == null || isDispose) {
            return;
        }
        ((Activity) mContext).runOnUiThread(runnable);
    }
}

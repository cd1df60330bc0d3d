package com.fenralia.app.cloud.ijkplayersdk.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenralia.app.cloud.ijkplayers.listener.VideoPlayerListener;
import com.fenralia.app.newsmodule.model.VideoPlayObj;

import java.util.ArrayList;
import java.util.List;

/**
 * The inline player of a news list's small-video card (ComponentContainer): one address at a time,
 * which can leave the card for a small floating window over the page (startWindow) and come back
 * (outtWindow, then outWindow once it is off the window). OnViewChangeListner hears when the video
 * has ended (onRemove) and when the player comes back from full screen (onChange, the card builds a
 * new player); OnWindowCloseListner hears the window's close button.
 */
public class MultiVideoPlayer extends VideoPlayer {

    public interface OnViewChangeListner {
        void onRemove();

        void onChange();
    }

    public interface OnWindowCloseListner {
        void onClose();
    }

    public boolean isPause;
    public boolean isWindow;
    public boolean isExchangeToFull;
    private String title;
    private OnViewChangeListner onViewChangeListner;
    private OnWindowCloseListner onWindowCloseListner;
    private TextView windowClose;

    public MultiVideoPlayer(Context context) {
        this(context, null);
    }

    public MultiVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPlayerListener(new VideoPlayerListener() {
            @Override
            public void onPrepared(int index) {
            }

            @Override
            public void onResume(int index) {
                isPause = false;
            }

            @Override
            public void onpause(int index) {
            }

            @Override
            public void onstop(int index) {
            }

            @Override
            public void oncomplete(int index) {
                MultiVideoMannager.getInstace().setIsPlay(false);
                if (onViewChangeListner != null) {
                    onViewChangeListner.onRemove();
                }
            }

            @Override
            public void onSeekComplete(int index) {
            }

            @Override
            public void onEndBuffer(int index) {
            }

            @Override
            public void onError(int index, int errorType, int errorCode) {
            }

            @Override
            public void ontoggleFullScreen(int index, boolean isFullScreen) {
                isExchangeToFull = isFullScreen;
                if (!isFullScreen && onViewChangeListner != null) {
                    onViewChangeListner.onChange();
                }
            }

            @Override
            public void onVideoComletionAd() {
            }
        });
    }

    public void setIsLive(boolean live) {
        isLive = live;
    }

    public void setTitle(String title) {
        this.title = title;
        for (VideoPlayObj obj : getMediaObjs()) {
            obj.setTitle(title);
        }
    }

    /** Plays url from now on (replacing what was set before). */
    public void setUrl(String url) {
        MultiVideoMannager.getInstace().currentUrl = url;
        getMediaObjs().clear();
        VideoPlayObj obj = new VideoPlayObj();
        obj.setTitle(title);
        VideoPlayObj.VideoLineItem line = new VideoPlayObj.VideoLineItem();
        line.setAddress(url);
        List<VideoPlayObj.VideoLineItem> lines = new ArrayList<>();
        lines.add(line);
        obj.setMediaItem(lines);
        addMediaObjs(obj);
    }

    /** A player built in place of the one before it (after full screen) goes on with the same address. */
    public void setIsNewView() {
        String url = MultiVideoMannager.getInstace().currentUrl;
        if (url != null) {
            setUrl(url);
            playNews();
        }
    }

    public void playNews() {
        isPause = false;
        setAutoPlay(true);
        playVideobj(0);
    }

    public void onPause() {
        isPause = true;
        pause();
    }

    public void onStart() {
        if (isPause) {
            isPause = false;
            resume();
        }
    }

    public void stopPlay() {
        isPause = false;
        stop();
        MultiVideoMannager.getInstace().setIsPlay(false);
    }

    public void outFullScreen() {
        if (isFullScreen()) {
            toggleFullScreen();
        }
    }

    public void setOnViewChangeListner(OnViewChangeListner listener) {
        onViewChangeListner = listener;
    }

    public void setOnWindowCloseListner(OnWindowCloseListner listener) {
        onWindowCloseListner = listener;
    }

    /** Moves player into a small window at the foot of the page, with a close button. */
    public void startWindow(MultiVideoPlayer player) {
        Activity activity = MultiUtils.scanForActivity(getContext());
        if (activity == null || player == null) {
            return;
        }
        if (player.getParent() instanceof ViewGroup) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        int width = content.getWidth() / 2;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width * 9 / 16, Gravity.END | Gravity.BOTTOM);
        lp.bottomMargin = lp.rightMargin = width / 10;
        content.addView(player, lp);
        player.isWindow = true;
        player.showWindowClose(true);
    }

    /** Leaves the window state (before the player is taken off the window). */
    public void outtWindow() {
        isWindow = false;
        showWindowClose(false);
    }

    /** Fills its next place again (once it is off the window). */
    public void outWindow() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showWindowClose(boolean show) {
        if (windowClose == null) {
            windowClose = new TextView(getContext());
            windowClose.setText("×");
            windowClose.setTextColor(Color.WHITE);
            windowClose.setBackgroundColor(0x66000000);
            windowClose.setPadding(16, 4, 16, 4);
            windowClose.setOnClickListener(v -> {
                stopPlay();
                outtWindow();
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                if (onWindowCloseListner != null) {
                    onWindowCloseListner.onClose();
                }
            });
            addView(windowClose, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        }
        windowClose.setVisibility(show ? View.VISIBLE : View.GONE);
        windowClose.bringToFront();
    }
}

/*
 * Supports catalogs of type 107, which pair a single muted live player with an article list
 * grouped by day. The player, the hosting fragment, the current URL and start key, the pause flags
 * and the handler are static, so they are shared across all instances and screens. Instances are
 * built only by the factory for type "107" and hold list state: the date headers already inserted
 * and the header holder. Typical flow: getPlayer creates or detaches the shared player, addPlayer
 * attaches it, and setUrl loads the stream. pausePlayer and resumePlayer then track visibility
 * through isAutoStop, and destroy resets the static state and releases the player.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.Component116Holder;
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragmentX;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.zalsatia.media.player.XPlayer;
import com.zalsatia.media.player.controller.component.bv.IBottomControlView;
import com.zalsatia.media.player.controller.component.bv.normal.BaseControlView;
import com.zalsatia.media.player.utils.XVideoBitRate;
import com.zalsatia.media.player.utils.XVideoItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 频道风格为107工具类
 */
public class CatalogType107Util {
    private static XPlayer xPlayer;
    public static String lianbo_live_starttime;
    /**
     * This is the fragment that owns the list and the player. Its visibility and choice flags gate
     * autoplay, resume and refresh.
     */
    public static BaseNewsListFragmentX xPlayerFragment;
    public static String lianbo_live_url;
    public static Handler handler;
    /**
     * isAutoStop is true when the code paused a playing player, or when an explicit resume could
     * not start one. An automatic resume starts playback only while it is set.
     */
    public static boolean isAutoStop = false;
    /**
     * needNotifyList is set when a delayed refresh fired while the list was hidden. The next
     * explicit resume performs that refresh.
     */
    public static boolean needNotifyList = false;

    /**
     * Besides isPlaying(), the preparing, prepared, playing, buffering and buffered states also
     * count as playing, so a pause in those states records an auto-stop.
     */
    public static boolean isPlaying() {
        return xPlayer != null && (xPlayer.isPlaying() || xPlayer.getCurrentPlayState() == VideoView.STATE_PREPARING || xPlayer.getCurrentPlayState() == VideoView.STATE_PREPARED || xPlayer.getCurrentPlayState() == VideoView.STATE_PLAYING || xPlayer.getCurrentPlayState() == VideoView.STATE_BUFFERING || xPlayer.getCurrentPlayState() == VideoView.STATE_BUFFERED);
    }

    /**
     * Although this is an instance method, it clears shared static state and releases the shared
     * player, so it affects every instance.
     */
    public void destroy() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {
        }
        xPlayerFragment = null;
        lianbo_live_url = null;
        isAutoStop = false;
        needNotifyList = false;
        removePlayer();

    }

    /**
     * Any pending refresh is cancelled first, so only the most recent call's refresh runs. new
     * Handler() binds to the calling thread's Looper, so the first call must come from a thread
     * that has one, such as the main thread.
     */
    public static void delayNotifyList(long time) {
        if (handler == null) {
            handler = new Handler();
        }

        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (xPlayerFragment != null) {
                        // The refresh runs now only if the list is on screen, the fragment is
                        // user-visible and it has been chosen. Otherwise, or if an exception is
                        // thrown, it is deferred through needNotifyList.
                        if (xPlayerFragment.mCatalogContentItemListView.getGlobalVisibleRect(new Rect()) && xPlayerFragment.getUserVisibleHint() && xPlayerFragment.hadChoosed) {
                            xPlayerFragment.doRefresh();
                        } else {
                            needNotifyList = true;
                        }
                    }
                } catch (Exception e) {
                    needNotifyList = true;
                }

            }
        }, time);
    }

    public void resumeOrPausePlayer(boolean resume, boolean autoStop) {
        if (resume) {
            resumePlayer(autoStop);
        } else {
            pausePlayer();
        }
    }


    /**
     * Unlike pausePlayer, this always pauses and never clears isAutoStop. It sets the flag only
     * when the player was actually playing.
     */
    public static void enforcePausePlayer() {
        try {
            if (xPlayer != null) {
                if (isPlaying()) {
                    isAutoStop = true;
                }
                xPlayer.pause();
            }
        } catch (Exception e) {
        }
    }

    public static void pausePlayer() {
        try {
            // An earlier auto-pause must not be overwritten. The player is already paused then,
            // and clearing the flag would stop a later automatic resume.
            if (isAutoStop) {
                return;
            }
            if (xPlayer != null) {
                // Example: pausing while playing sets the flag, so resumePlayer(true) restarts
                // playback later. Pausing a player the user had already stopped clears the flag,
                // so resumePlayer(true) leaves it stopped.
                if (isPlaying()) {
                    isAutoStop = true;
                } else {
                    isAutoStop = false;
                }
                xPlayer.pause();
            } else {
                isAutoStop = false;
            }
        } catch (Exception e) {

        }
    }

    public static void resumePlayer(boolean autoStop) {
        // A deferred list refresh is done only on an explicit resume (autoStop false), never on an
        // automatic one.
        if (!autoStop && needNotifyList) {
            try {
                if (xPlayerFragment != null && xPlayerFragment instanceof BaseNewsListFragmentX && xPlayerFragment.getUserVisibleHint() && xPlayerFragment.hadChoosed) {
                    xPlayerFragment.doRefresh();
                }
            } catch (Exception e) {
            }
        }
        try {
            // An automatic resume needs the auto-stop flag; an explicit resume does not. Both need
            // the fragment to be showing the live view. A player in the paused state resumes, and
            // any other state restarts.
            if (xPlayer != null && (isAutoStop || !autoStop) && xPlayerFragment != null && xPlayerFragment.isShowLive()) {
                isAutoStop = false;
                if (xPlayer.getCurrentPlayState() == VideoView.STATE_PAUSED) {
                    xPlayer.resume();
                } else {
                    xPlayer.start();
                }
            } else if (!autoStop) {
                // An explicit resume that cannot play yet sets the flag, so the next automatic
                // resume starts the player once the live view is shown.
                isAutoStop = true;
            }
        } catch (Exception e) {
        }

    }

    /**
     * The player is paused, detached from its parent and released. The static reference itself is
     * kept.
     */
    public static void removePlayer() {
        try {
            if (xPlayer != null) {
                xPlayer.pause();
            }
        } catch (Exception e) {
        }

        try {
            if (xPlayer != null) {
                ViewParent viewParent = xPlayer.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(xPlayer);
                }
                xPlayer.release();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The parameter shadows the static field, so the view passed in is the one moved. Nothing
     * happens when viewGroup is null or already the parent. Otherwise the player is moved or added
     * to fill viewGroup.
     */
    public static void addPlayer(ViewGroup viewGroup, XPlayer xPlayer) {
        try {
            ViewParent viewParent = xPlayer.getParent();
            if (viewGroup != null && viewGroup != viewParent) {
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(xPlayer);
                    viewGroup.addView(xPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else if (viewParent == null) {
                    viewGroup.addView(xPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The player is created once and configured as a muted live player with a badge image in its
     * bottom control. Later calls return the same instance, detaching it from its parent first
     * when removeView is true.
     */
    public static XPlayer getPlayer(Context context, boolean removeView) {
        try {
            if (xPlayer == null) {
                xPlayer = new XPlayer(context);
                xPlayer.setPlayerType(XPlayer.VIDEO_LIVE);
                xPlayer.getGestureView().interceptWhenNormalOpenTwiceSpeed = true;
                xPlayer.setPlayWithMute(true);
                AppCompatImageView imageView = null;
                IBottomControlView bottomControlView = xPlayer.getBottomControl().getIBottomControlView();
                if (bottomControlView != null && bottomControlView instanceof BaseControlView) {
                    BaseControlView baseControlView = (BaseControlView) bottomControlView;
                    imageView = new AppCompatImageView(context);
                    imageView.setImageResource(R.drawable.sium_live);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = Utility.dpToPx(context, 10);
                    layoutParams.leftMargin = Utility.dpToPx(context, 12);
                    baseControlView.addView(imageView, layoutParams);
                }
                xPlayer.getPlayerContainer().setBackgroundColor(Color.parseColor("#1d1b28"));
                xPlayer.setOnResumePlay(false);
                // Autoplay is decided only at creation, from the same visibility and choice checks
                // used by delayNotifyList.
                xPlayer.setAutoPlay((xPlayerFragment != null && xPlayerFragment.mCatalogContentItemListView != null && xPlayerFragment.mCatalogContentItemListView.getGlobalVisibleRect(new Rect()) && xPlayerFragment.getUserVisibleHint() && xPlayerFragment.hadChoosed));
                xPlayer.setNormalStateDisableGesture(true);
                xPlayer.hideTitleLayoutWhenInNormalState();
                xPlayer.getTitleView().hideTitleMoreView();

                AppCompatImageView finalImageView = imageView;
                xPlayer.addOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {

                    @Override
                    public void onPlayerStateChanged(int playerState) {
                        try {
                            // When the bottom control was not a BaseControlView no badge exists,
                            // so finalImageView is null and the catch absorbs the failure.
                            // Otherwise the badge moves to 40/50 dp margins in full screen and
                            // back to 10/12 dp.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) finalImageView.getLayoutParams();
                            if (xPlayer.isFullScreen()) {
                                layoutParams.topMargin = Utility.dpToPx(context, 40);
                                layoutParams.leftMargin = Utility.dpToPx(context, 50);
                            } else {
                                layoutParams.topMargin = Utility.dpToPx(context, 10);
                                layoutParams.leftMargin = Utility.dpToPx(context, 12);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onPlayStateChanged(int playState) {
                        // When the live player starts, the fragment's list video player is
                        // stopped, so the two never play at the same time.
                        if (playState == VideoView.STATE_PLAYING && xPlayerFragment != null && xPlayerFragment.mVideoListPlayerUtil != null) {
                            xPlayerFragment.mVideoListPlayerUtil.stopPlay();
                        }
                    }
                });

            } else if (removeView) {
                ViewParent viewParent = xPlayer.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(xPlayer);
                }
            }
        } catch (Exception e) {
            Log.e("tag", "sssssssssss" + e);
        }
        return xPlayer;
    }

    /**
     * dateFormat parses article publish dates. showFormat gives day-level text, used as the
     * grouping key and as the day part of setUrl's start key.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat showFormat = new SimpleDateFormat("yyyy年MM月dd日");

    public static void setUrl(String vodUrl, View imageView, String startTime) {
        try {
            // The stream is reloaded for a new URL. When startTime is given, it is also reloaded
            // when the stored key differs from today's day text joined with startTime, so the same
            // URL and start time reload once a new day begins.
            if (lianbo_live_url == null || !lianbo_live_url.equals(vodUrl) || (startTime != null && (lianbo_live_starttime == null || !lianbo_live_starttime.equals(showFormat.format(System.currentTimeMillis()) + startTime)))) {
                xPlayerAddVideo(vodUrl, imageView, startTime);
            } else if (xPlayer != null && (xPlayer.getCurrentPlayState() == VideoView.STATE_ERROR || xPlayer.getCurrentPlayState() == VideoView.STATE_START_ABORT || xPlayer.getCurrentPlayState() == VideoView.STATE_IDLE || xPlayer.getCurrentPlayState() == VideoView.STATE_PLAYBACK_COMPLETED)) {
                xPlayerAddVideo(vodUrl, imageView, startTime);
            }
        } catch (Exception e) {
        }
    }

    /**
     * xPlayer must already exist, usually through getPlayer, or addVideoItem fails. setUrl's catch
     * absorbs that failure.
     */
    private static void xPlayerAddVideo(String vodUrl, View imageView, String startTime) {
        lianbo_live_url = vodUrl;
        if (startTime != null) {
            lianbo_live_starttime = showFormat.format(System.currentTimeMillis()) + startTime;
        }
        // The item holds one bit-rate entry whose path is the URL, and the CDN key and iv come
        // from the global config.
        XVideoItem item = new XVideoItem("", AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
        XVideoBitRate video = new XVideoBitRate();
        video.setPath(lianbo_live_url);
        video.setTitle("");
        item.getBitRates().add(video);
        xPlayer.addVideoItem(item, true);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Only catalog type "107" gets a helper. A null item or a null type, which makes equals throw
     * inside the try, yields null.
     */
    public static CatalogType107Util getCatalogType107Util(CatalogItem catalogItem) {
        try {
            if (catalogItem != null && catalogItem.getCatalog_type().equals("107")) {
                return new CatalogType107Util();
            }
        } catch (Exception e) {

        }
        return null;
    }

    private CatalogType107Util() {
    }

    private ArrayList<String> publishDates = new ArrayList<>();
    private Component116Holder component116Holder;

    /**
     * The fragment is stored in the static field before anything else, so player code sees this
     * list's fragment even if the parsing below fails.
     */
    public void addTimeHolderData(Context context, ListView listView, BaseNewsListFragmentX xPlayerFragment, boolean isFirstPage, ArticleListData articleListData) {
        CatalogType107Util.xPlayerFragment = xPlayerFragment;
        try {
            // The header view is inflated and added to the ListView once per instance. Later pages
            // only rebind it to the first component item.
            if (articleListData != null && articleListData.componentItems != null && articleListData.componentItems.size() > 0 && articleListData.componentItems.get(0).getWidget() == 9999116) {
                if (component116Holder == null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.component_type116, null);
                    component116Holder = new Component116Holder(view);
                    listView.addHeaderView(view);
                }
                component116Holder.setViewHolderData(articleListData.componentItems.get(0));
            }
        } catch (Exception e) {
        }
        try {
            if (articleListData != null && articleListData.articleList != null && articleListData.articleList.size() > 0) {
                // Dates are cleared only on the first page. Later pages keep them, so a day that
                // spans a page boundary gets a single header.
                if (isFirstPage) {
                    publishDates.clear();
                }
                // 每个新日期前插入一条日期标题项
                for (int i = 0; i < articleListData.articleList.size(); i++) {
                    String publishDate = null;
                    try {
                        // An article whose date cannot be parsed leaves publishDate null and gets
                        // no header.
                        publishDate = showFormat.format(dateFormat.parse(articleListData.articleList.get(i).getPublishdate()));
                    } catch (Exception e) {
                    }
                    if (publishDate != null && !publishDates.contains(publishDate)) {
                        publishDates.add(publishDate);
                        ArticleItem articleItem = new ArticleItem();
                        articleItem.setType(107107);
                        articleItem.setPublishdate(articleListData.articleList.get(i).getPublishdate());
                        articleItem.setPublishdate_format(publishDate);
                        articleListData.articleList.add(i, articleItem);
                    }
                }
            }
        } catch (Exception e) {
        }
    }


}

/*
 * Moves one shared list player from row to row in a scrolling news list, and takes it down again
 * when its row scrolls away, playback completes or a pause event arrives. The constructor
 * registers with EventBus, builds the XListPlayer and its XPlayer, and installs state listeners
 * plus a scroll listener chosen by the list's type. A setPlayerContainer call moves the player
 * into a row and plays at once when the item carries an xVideoItem. Otherwise setVideoDetail
 * requests details, and reciveVideoDetail and setVideoData accept only replies that match this
 * instance's mark and currentItemId. stopPlay is the shared teardown, and onDestroy must be called
 * to unregister and free player resources.
 */
package com.fenralia.app.newsmodule.fragment.video.vod;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvarex.collect.AcquisitionManager;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.fenralia.app.assembly.util.DrawableUtils;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.OnVideoPause;
import com.fenralia.app.model.OnVideoPlayerPause;
import com.fenralia.app.model.OnVideoPlayerPause2;
import com.fenralia.app.model.eventbus.control.VideoDetailControl;
import com.fenralia.app.model.eventbus.event.VideoAdEvent;
import com.fenralia.app.model.eventbus.event.VideoDetailEvent;
import com.fenralia.app.model.eventbus.mdoel.afpvideo.AppVideoAdItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragment;
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragmentX;
import com.fenralia.app.newsmodule.fragment.recommend.RelatedListFragment;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.VideoAddressGet;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;
import com.utils.RxUtils;
import com.zalsatia.media.player.XPlayer;
import com.zalsatia.media.player.controller.component.ad.AdImageView;
import com.zalsatia.media.player.utils.OnPlayerActionListener;
import com.zalsatia.media.player.utils.XVideoBitRate;
import com.zalsatia.media.player.utils.XVideoItem;
import com.zalsatia.media.player.utils.XVideoSpeed;
import com.zalsatia.media.player.utils.interfaces.PendingPlayerChangeListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Runnable so that run() can be posted on mPlayer as a delayed fallback that makes the player
 * visible when no playing callback has done it.
 */
public class VideoListPlayerUtil implements Runnable {

    /**
     * These three are filled only when the constructor receives a RecyclerView, and they are read
     * once there. A layout manager or adapter attached afterwards is not picked up.
     */
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView.Adapter mRecyclerAdapter;


    public Fragment getHqyNavFragment() {
        return fragment;
    }

    public void setHqyNavFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Owning fragment. It gates detail requests and replies on the activity's lifecycle state, and
     * initPosition uses it to reset the list's curPosition.
     */
    public Fragment fragment;
    /**
     * Receives every play state from the listener in setVideoPlayerListener, with the state passed
     * as both arguments.
     */
    public RxUtils.CallBack<Integer> playStateCallBack;

    /**
     * Tests mPlayer for null but asks player, the XPlayer taken from it, so the result is true
     * only while isPlaying reports playback.
     */
    public boolean isPlayingOrPause() {
        return (mPlayer != null && player.isPlaying());
    }

    /**
     * When false, the constructor's listener skips the fade-in, so only run() can reveal a newly
     * bound player.
     */
    public boolean playingShowAnim = true;
    /**
     * Boxed start time used as a request tag. Replies are compared with == on identity, so a reply
     * matches only when it carries this very object back.
     */
    private Object mark = System.currentTimeMillis();
    private Context context;
    /**
     * Row view that currently hosts the player. Scroll listeners check its visibility to decide
     * when to pause or stop.
     */
    public ViewGroup container;
    /**
     * mPlayer is the view that gets added to and removed from rows. player is the XPlayer inside
     * it, which does the actual playback.
     */
    public XListPlayer mPlayer;
    private LifecycleOwner owner;
    /**
     * Nearest AbsListView or RecyclerView ancestor of the bound row, or the row itself when its
     * direct parent is such a list. It is null when no list ancestor exists.
     */
    private View rootView;

    /**
     * The scrolling view passed to the constructor. Its runtime type decides which scroll listener
     * setListViewOnScrollListener installs.
     */
    private View listView;
    public XPlayer player;
    /**
     * Makes the dy == 0 branch of onScrolled start autoplay only once per instance.
     */
    public boolean isFirstAutoPlayer = true;
    /**
     * Reset to -1 by stopPlay, so no autoplay position is remembered after a teardown.
     */
    public int mAutoCurPos = -1;

    /**
     * The whole body sits in one try with an empty catch. If an early step throws, the later steps
     * and fields stay unset.
     */
    public VideoListPlayerUtil(Context context, View listView, LifecycleOwner owner) {
        try {
            this.context = context;
            this.owner = owner;
            this.listView = listView;


            // Guards against registering twice, because EventBus throws when the same subscriber
            // registers again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            videoDetailControl = new VideoDetailControl();
            // initPlayer must run before the listener setup that follows, because every later step
            // dereferences player.
            initPlayer();
            setVideoPlayerListener();
            setListViewOnScrollListener();

            // The instanceof test already rejects null, so the null check adds nothing.
            if (listView != null && listView instanceof RecyclerView) {
                recyclerView = (RecyclerView) listView;
                layoutManager = recyclerView.getLayoutManager();
                mRecyclerAdapter = recyclerView.getAdapter();
            }

            player.addOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) {
                    // Fades the player in on the first playing callback after a binding.
                    // alpha1 makes this run at most once, and it shares that flag with run(), so
                    // whichever comes first wins.
                    if (playingShowAnim && playState == VideoView.STATE_PLAYING) {
                        if (!alpha1) {
                            alpha1 = true;
                            // Fades mPlayer from 0 to 1 over 600 ms. A null interpolator makes the
                            // animator run linearly.
                            ObjectAnimator alpha = ObjectAnimator.ofFloat(mPlayer, "alpha", 0, 1);
                            alpha.setDuration(600);
                            alpha.setInterpolator(null);
                            alpha.start();
                        }
                    }
                }

                @Override
                public void onPlayerStateChanged(int playerState) {

                }
            });
            // The bottom control raises this flag. The AbsListView listener then skips exactly one
            // onScroll callback and clears it.
            player.getBottomControl().setPendingPlayerChangeListener(new PendingPlayerChangeListener() {
                @Override
                public void onPendingPlayerStateChange() {
                    pendingPlayerChange = true;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Refreshed from MMKV on every RecyclerView onScrolled and read in onScrollStateChanged. Its
     * value is therefore whatever the most recent scroll loaded.
     */
    public boolean isAutoPlayVideo = false;
    private boolean pendingPlayerChange = false;

    private VideoDetailControl videoDetailControl;

    /**
     * Creates the list player for the given context and lifecycle owner, and keeps its XPlayer in
     * player for every later call.
     */
    private void initPlayer() {

        mPlayer = new XListPlayer(context, owner);

        player = mPlayer.getP();

        player.setOnTitleMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hides the full-screen controller first, so the share panel is not drawn
                    // behind it.
                    if (player.isFullScreen()) {
                        player.getController().getControllerInstance().hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shows the share panel anchored to the current row container, using the item that
                // the last binding gave to shareWrap.
                shareWrap.show(container);
            }
        });
    }

    /**
     * Binding variant that always attaches the player, cross-fades from the logo to it, picks live
     * or VOD, and starts playback only when the item already carries an xVideoItem.
     */
    public void setPlayerContainer2(View rootview, FrameLayout container, View logoView, ArticleItem item) {
        if (mPlayer == null) return;
        // Releases the previous row's playback before the player moves.
        player.release();
        player.getPrepareView().mThumb.setVisibility(View.GONE);
        // The poster comes from the item's logo, and the loading drawable is shown until that
        // image arrives.
        player.setPoster(ImageKitKt.buildUrl(3, item.getLogo()), ContextCompat.getDrawable(context, R.drawable.cctv7_loading_img));
        this.container = container;
        //向上查找所在的列表视图
        if (!(rootview.getParent() instanceof AbsListView) && !(rootview.getParent() instanceof RecyclerView)) {
            ViewParent parent = null;
            do {
                if (parent == null) {
                    parent = rootview.getParent();
                } else {
                    parent = parent.getParent();
                }
                if (parent instanceof AbsListView) {
                    break;
                }
                if (parent instanceof RecyclerView) {
                    break;
                }

                Log.v("VideoListPlayerUtil","--->"+parent);
            } while (parent != null);
            rootView = (ViewGroup) parent;
        } else {
            this.rootView = rootview;
        }


        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the player is first detached from the previous row.
        if (mPlayer.getParent() != null) {
            ((ViewGroup) mPlayer.getParent()).removeView(mPlayer);
        }

        // Removes the pay tip from any row it was left in by a previous setPlayerContainer call.
        if (payTipView != null) {
            if (payTipView.getParent() != null) {
                ((ViewGroup) payTipView.getParent()).removeView(payTipView);
            }
        }

        // Type 3 plays as live. Type 32 and every other type play as VOD in this variant.
        if (item.getType() == 3) {
            player.setPlayerType(XPlayer.VIDEO_LIVE);
        } else if (item.getType() == 32) {
            player.setPlayerType(XPlayer.VIDEO_VOD);
        } else {
            player.setPlayerType(XPlayer.VIDEO_VOD);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        player.getPrepareView().getPlayBtn().setVisibility(View.GONE);

        // Index 0 places the player beneath the row's existing children, so the logo stays on top
        // until the animation finishes.
        container.addView(mPlayer, 0, layoutParams);
        player.setAlpha(0f);
        // Runs in order: the logo fades to 0 over 500 ms, then the player fades to 1 over 500 ms,
        // for 1000 ms in total. At the end the player is brought to the front and the logo is
        // reset to full alpha beneath it.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(logoView, "alpha", 0);
        alpha.setDuration(500);
        alpha.setInterpolator(null);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(player, "alpha", 1);
        alpha2.setDuration(500);
        alpha2.setInterpolator(null);
        alpha2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mPlayer.bringToFront();
                logoView.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(alpha, alpha2);
        animatorSet.start();
        // Without a prepared xVideoItem nothing is queued here, and playback waits for
        // setVideoDetail and the reply to it.
        if (item.xVideoItem != null) {
            Log.w("AAXXCCXX", "使用列表数据");
            this.item = item;
            // One ShareWrap is reused across bindings and re-initialised for each item.
            if (shareWrap == null) {
                shareWrap = new ShareWrap(container.getContext(), false);
                shareWrap.setShowFunction(true);
            }
            shareWrap.init(item, null);
            player.release();
            // Tells other subscribers to pause before this player queues its item. This class does
            // not subscribe to OnVideoPause, so its own post does not tear it down.
            EventBus.getDefault().post(new OnVideoPause());
            player.addVideoItem(item.xVideoItem, true);
        }
    }

    /**
     * Inflated once on the first pay or hand-made binding, then reused and moved between rows.
     */
    private View payTipView;
    public ArticleItem item;
    private ShareWrap shareWrap;

    /**
     * Set by setPlayerContainer. While true, setVideoDetail sends no request, so a pay row never
     * loads a stream.
     */
    private boolean needPay;

    /**
     * stopPlay resets this to true.
     */
    public boolean isHandPlay = true;

    /**
     * Main binding. It sets a poster, then attaches either the pay tip view or the player to the
     * row, sets the player type, and starts at once when the item carries an xVideoItem.
     */
    public void setPlayerContainer(View rootview, ViewGroup container, View logoMask, boolean isPayVideoOrIsHandMade, View.OnClickListener onClickListener, ArticleItem item) {
        if (mPlayer == null) return;
        addViewHistory();
        player.release();
         // For type 32 the poster is the "poster" field of the item's video JSON, so
         // {"poster":"a.jpg"} leads to buildUrl(3, "a.jpg"). If parsing fails, the thumbnail and
         // poster are left as they were.
         if (item.getType() == 32) {
            String thumb = null;
            try {
                JSONObject videoObj = new JSONObject(item.getVideo());
                thumb = videoObj.optString("poster");
                player.getPrepareView().mThumb.setVisibility(View.GONE);
                player.setPoster(ImageKitKt.buildUrl(3, thumb), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
             player.getPrepareView().mThumb.setVisibility(View.GONE);
             player.setPoster(ImageKitKt.buildUrl(3, item.getLogo()), null);
         }
        this.container = container;
        //向上查找所在的列表视图
        if (!(rootview.getParent() instanceof AbsListView) && !(rootview.getParent() instanceof RecyclerView)) {
            ViewParent parent = null;

            do {


                if (parent == null) {
                    parent = rootview.getParent();
                } else {
                    parent = parent.getParent();
                }


                if (parent instanceof AbsListView) {
                    break;
                }
                if (parent instanceof RecyclerView) {
                    break;
                }

                Log.v("VideoListPlayerUtil","--->"+parent);
            } while (parent != null);
            rootView = (ViewGroup) parent;
        } else {
            this.rootView = rootview;
        }


        if (mPlayer.getParent() != null) {
            ((ViewGroup) mPlayer.getParent()).removeView(mPlayer);
        }

        if (payTipView != null) {
            if (payTipView.getParent() != null) {
                ((ViewGroup) payTipView.getParent()).removeView(payTipView);
            }
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // In this case only the tip view is added, and the player stays detached. A null listener
        // keeps whatever click listener the tip view already had.
        if (isPayVideoOrIsHandMade) {
            if (payTipView == null) {
                // The row itself is preferred as the inflation parent when it is a ViewGroup. It
                // is used only for layout params, because attachToRoot is false.
                ViewGroup group = container;
                if (rootview instanceof ViewGroup) {
                    group = (ViewGroup) rootview;
                }
                payTipView = LayoutInflater.from(rootview.getContext()).inflate(R.layout.appfactory_tip_buy, group, false);
                TextView view = payTipView.findViewById(R.id.playGoOn_detail);
                // Rounded outline with radius 40 and a 3-pixel stroke in the server's main color.
                view.setBackground(new DrawableUtils.GradientDrawableBuilder()
                        .setRadius(40)
                        .setStroke(3, AppFactoryGlobalConfig.getAppServerConfigInfo(view.getContext()).getMainColor())
                        .setShape(0)
                        .create());
            }
            if (onClickListener != null) payTipView.setOnClickListener(onClickListener);
            this.container.addView(payTipView, layoutParams);
        } else {
            player.getPrepareView().getPlayBtn().setVisibility(View.GONE);
            container.addView(mPlayer, layoutParams);
            mPlayer.setAlpha(0f);
            // Clearing the once-flag lets either the STATE_PLAYING fade or run() reveal this new
            // binding.
            alpha1=false;
            // Earlier pending callbacks are removed, so only this binding's callback can make it
            // visible.
            mPlayer.removeCallbacks(this);
            // If playback has not reached STATE_PLAYING within 2000 ms, run() shows the player at
            // full alpha without animating.
            mPlayer.postDelayed(this,2000);
        }

        this.needPay = isPayVideoOrIsHandMade;
        if (item.getType() == 3) {
            player.setPlayerType(XPlayer.VIDEO_LIVE);
        } else if (item.getType() == 32) {
            // Unlike setPlayerContainer2, type 32 here uses VIDEO_UNDEFINED and hides the top
            // view.
            player.setPlayerType(XPlayer.VIDEO_UNDEFINED);
            player.getTopView().setVisibility(View.GONE);

        } else {
            player.setPlayerType(XPlayer.VIDEO_VOD);
        }


        if (item.xVideoItem != null) {
            Log.w("AAXXCCXX", "使用列表数据");
            this.item = item;
            if(shareWrap==null) {
                shareWrap = new ShareWrap(container.getContext(), false);
                shareWrap.setShowFunction(true);
            }
            shareWrap.init(item, null);
            player.release();
            EventBus.getDefault().post(new OnVideoPause());
            player.addVideoItem(item.xVideoItem, true);
        }
    }
/**
 * Once-flag shared by the STATE_PLAYING fade and run(). It is cleared only in setPlayerContainer's
 * non-pay branch.
 */
private boolean alpha1 = false;
    /**
     * Resets curPosition to -1 on the three known fragment types. Any other fragment type is left
     * unchanged.
     */
    public void initPosition() {

        if (fragment != null) {
            if (fragment instanceof BaseNewsListFragment) {
                ((BaseNewsListFragment) fragment).curPosition = -1;
            } else if (fragment instanceof BaseNewsListFragmentX) {
                ((BaseNewsListFragmentX) fragment).curPosition = -1;
            } else if (fragment instanceof RelatedListFragment) {
                ((RelatedListFragment) fragment).curPosition = -1;
            }

        }
    }


    /**
     * Shared teardown: reset flags and positions, release playback, then detach the player and the
     * tip view. Repeated calls only redo the resets, because each removal checks for a parent
     * first.
     */
    public void stopPlay() {
        isHandPlay = true;
        addViewHistory();
        initPosition();
        mAutoCurPos = -1;
        if (mPlayer != null) {
            player.release();
        }
        if (mPlayer != null && mPlayer.getParent() != null) {
            ((ViewGroup) mPlayer.getParent()).removeView(mPlayer);
        }

        if (payTipView != null && payTipView.getParent() != null) {
            ((ViewGroup) payTipView.getParent()).removeView(payTipView);
        }
    }


    /**
     * Installs one listener matching the list's type. A view of any other type gets no scroll
     * handling.
     */
    private void setListViewOnScrollListener() {
        if (listView instanceof AbsListView) {
            ((AbsListView) (listView)).setOnScrollListener(new AbsListView.OnScrollListener() {
                // Last scroll state that this listener has seen. It starts at 0 before any state
                // callback arrives.
                int mScrollState;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    mScrollState = scrollState;
                    Log.w("VideoListPlayerUtil", "AbsListView-onScrollStateChanged：" + mScrollState);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // In full screen the player is not shown inside the row, so row visibility
                    // does not matter.
                    if (player.isFullScreen()) {
                        return;
                    }
                    if (pendingPlayerChange) {
                        pendingPlayerChange = false;
                        return;
                    }
                    Log.w("VideoListPlayerUtil", "AbsListView-onScroll：" + firstVisibleItem + "," + visibleItemCount + "," + totalItemCount);
                    if (container == null) {
                        return;
                    }
                    // getLocalVisibleRect overwrites the rect it is given and returns false when
                    // none of the container is visible. Playback pauses when the container is
                    // hidden or scrolled fully off screen.
                    if (!(container.isShown() && container.getLocalVisibleRect(new Rect(container.getLeft(), container.getTop(), listView.getMeasuredWidth(), listView.getMeasuredHeight())))) {
                        player.pause();
                    }

                    // Stopping only during an active scroll keeps a paused
                    // player bound when the list merely settles.
                    if (rootView != null && listView != null && mScrollState != SCROLL_STATE_IDLE) {
                        if (!(container.isShown() && container.getLocalVisibleRect(new Rect(rootView.getLeft(), rootView.getTop(), listView.getMeasuredWidth(), listView.getMeasuredHeight())))) {
                            stopPlay();
                        }
                    }
                }
            });
        } else if (listView instanceof RecyclerView) {

            ((RecyclerView) listView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                int mScrollState;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    super.onScrollStateChanged(recyclerView, newState);
                    mScrollState = newState;
                    Log.w("VideoListPlayerUtil", "RecyclerView-onScrollStateChanged:" + mScrollState);

                    // Uses the autoplay setting loaded by the most recent onScrolled call.
                    if (isAutoPlayVideo) {
                        try {
                            // At rest, videos are released with threshold 0.2 and
                            // the visible range is played. While moving, 0.8 is passed instead.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                // 滚动停止，开始播放视频
                                if (layoutManager instanceof GridLayoutManager) {
                                    // Both calls use the grid's first and last visible positions.
                                    // Other layout managers get no autoplay when the list comes to
                                    // rest.
                                    VideoListPlayerUtilToolKt.onScrollReleaseAllVideos(VideoListPlayerUtil.this,((GridLayoutManager) layoutManager).findFirstVisibleItemPosition(), ((GridLayoutManager) layoutManager).findLastVisibleItemPosition(), 0.2f);
                                    VideoListPlayerUtilToolKt.onScrollPlayVideo(VideoListPlayerUtil.this,((GridLayoutManager) layoutManager).findFirstVisibleItemPosition(), ((GridLayoutManager) layoutManager).findLastVisibleItemPosition());
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Read from the default MMKV store under key AUTO_PLAY, defaulting to false,
                    // on every scroll callback.
                    isAutoPlayVideo = MMKV.defaultMMKV().getBoolean("AUTO_PLAY", false);
                    if (isAutoPlayVideo) {
                        try {
                            // The cast to GridLayoutManager is unchecked here. A
                            // ClassCastException from another layout manager ends in the catch
                            // below.
                            if (dy != 0) {
                                // 手指移动，停止播放视频
                                VideoListPlayerUtilToolKt.onScrollReleaseAllVideos(VideoListPlayerUtil.this,((GridLayoutManager) layoutManager).findFirstVisibleItemPosition(), ((GridLayoutManager) layoutManager).findLastVisibleItemPosition(), 0.8f);
                            } else {
                                // RecyclerView also calls onScrolled with dy == 0 after a layout
                                // changes the visible range. The first such call starts autoplay,
                                // and the flag blocks any repeat.
                                if (isFirstAutoPlayer) {
                                    if (layoutManager instanceof GridLayoutManager) {
                                        VideoListPlayerUtilToolKt.onScrollPlayVideo(VideoListPlayerUtil.this,((GridLayoutManager) layoutManager).findFirstVisibleItemPosition(), ((GridLayoutManager) layoutManager).findLastVisibleItemPosition());
                                    }
                                    isFirstAutoPlayer = false;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Without autoplay this mirrors the AbsListView rule: the player stops
                        // only when the container leaves view during an active scroll.
                        if (rootView != null && listView != null && mScrollState != RecyclerView.SCROLL_STATE_IDLE) {
                            if (!(container.isShown() && container.getLocalVisibleRect(new Rect(rootView.getLeft(), rootView.getTop(), listView.getMeasuredWidth(), listView.getMeasuredHeight())))) {
                                stopPlay();
                            }
                        }
                    }
                }
            });
        } else if (listView instanceof ConsecutiveScrollerLayout) {
            ((ConsecutiveScrollerLayout) listView).setOnVerticalScrollChangeListener(new ConsecutiveScrollerLayout.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View scroller, int l, int t, int dy) {

                    // Calls with no vertical movement are ignored.
                    if (dy == 0) return;
                    if (rootView != null) {
                        if (!(container.isShown() && container.getLocalVisibleRect(new Rect(rootView.getLeft(), rootView.getTop(), listView.getMeasuredWidth(), listView.getMeasuredHeight())))) {
                            stopPlay();
                        }
                    } else {
                        // With no list ancestor, the only check left is whether the container is
                        // still shown.
                        if (container != null && !container.isShown()) {
                            stopPlay();
                        }
                    }
                }
            });
        }
    }

    public void addViewHistory() {

    }


    /**
     * Requests full video details for the item after the same lifecycle checks used for replies.
     * It stores the item's id so that setVideoData can drop replies for other items.
     */
    public void setVideoDetail(String source, ArticleItem item) {

        if (fragment != null) {
            if (fragment.getActivity() == null) {
                return;
            }
            if (fragment.getActivity().isFinishing() || fragment.getActivity().isDestroyed()) {
                return;
            }
            if (fragment.isDetached() || fragment.isRemoving()) {
                return;
            }
        }

        if (fragment instanceof HqyNavFragment) {
            // A HqyNavFragment that has not been chosen sends no request.
            if (!((HqyNavFragment) fragment).hadChoosed) return;
        }

        if (needPay) {
            return;
        }
        UserInfo userInfo = UserInfo.getUserInfo(context);
        currentItemId = item.getId();
        // The mark travels with the request so that reciveVideoDetail can tell this instance's
        // reply from others.
        videoDetailControl.getVideoDetail("" + item.getId(), source, userInfo.getUserid(), mark);
    }


    /**
     * Id of the most recent detail request. It starts at 0.
     */
    long currentItemId;

    /**
     * EventBus delivers this on the main thread. initPosition runs for every event that passes the
     * guards, including replies tagged with another instance's mark.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reciveVideoDetail(VideoDetailEvent<List<AppVideoAdItem>, ArticleItemReciver> listEmptyEvent) {
        if (fragment != null) {
            if (fragment.getActivity() == null) {
                return;
            }
            if (fragment.getActivity().isFinishing() || fragment.getActivity().isDestroyed()) {
                return;
            }
            if (fragment.isDetached() || fragment.isRemoving()) {
                return;
            }
        }
        if (fragment instanceof HqyNavFragment) {
            if (!((HqyNavFragment) fragment).hadChoosed) return;
        }

        initPosition();

        if (listEmptyEvent.getType() == VideoDetailEvent.ResultDetail) {
            // Identity comparison, so a reply is accepted only when it carries this instance's own
            // mark object.
            if (listEmptyEvent.getData().otherData == mark) {
                setVideoData(listEmptyEvent.getData());
            }
        }
    }

    /**
     * Releases and detaches the player only. Unlike stopPlay it leaves the pay tip view and
     * mAutoCurPos as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPause(OnVideoPlayerPause pause) {
        initPosition();
        if (mPlayer != null) {
            player.release();
            if (mPlayer.getParent() != null) {
                ((ViewGroup) mPlayer.getParent()).removeView(mPlayer);
            }
        }
    }

    /**
     * Handles the second pause event type exactly as the first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPause(OnVideoPlayerPause2 pause) {
        initPosition();
        if (mPlayer != null) {
            player.release();
            if (mPlayer.getParent() != null) {
                ((ViewGroup) mPlayer.getParent()).removeView(mPlayer);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reciceVideoAdData(VideoAdEvent<List<AppVideoAdItem>> adVideoData) {
        if (adVideoData.mark == mark && adVideoData.getData() != null && adVideoData.getData().size() == 0) {
        }
    }


    /**
     * Reports playback using the path of the first bit rate of the first queued video item.
     * Nothing is reported when there are no items or no bit rates.
     */
    private void doAcquisition(ArticleItem item) {
        if (item != null) {
            //采集
            AcquisitionManager instance = AcquisitionManager.getInstance();
            UserInfo userInfo = UserInfo.getUserInfo(context);

            List<XVideoItem> videoItems = player.getVideoItems();

            if (videoItems != null && !videoItems.isEmpty()) {
                XVideoItem videoItem = videoItems.get(0);
                List<XVideoBitRate> bitRates = videoItem.getBitRates();
                if (bitRates != null && !bitRates.isEmpty()) {
                    String videoUrl = bitRates.get(0).getPath();
                    instance.playVideo(userInfo, item.getId() + "", DomainUtil.getDomain(item.getUrl()), item.getUrl(), item.getTitle(), item.getContent(), videoUrl);
                }
            }
        }
    }

    /**
     * A reply whose item id differs from currentItemId is ignored, so with currentItemId 42 a
     * reply for 41 returns at once. A reply with a null item passes this check and ends in
     * onExternalError.
     */
    public void setVideoData(ArticleItemReciver articleItemReciver) {
        if (articleItemReciver.articleItem != null && currentItemId != articleItemReciver.articleItem.getId()) return;
        if (articleItemReciver.state && articleItemReciver.articleItem != null) {

            item = articleItemReciver.articleItem;
            if(shareWrap==null) {
                try {
                    shareWrap = new ShareWrap(container.getContext(), false);
                    shareWrap.setShowFunction(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The share panel is re-initialised with the item that arrived in the reply.
            shareWrap.init(item, null);
            player.release();
            try {
                JSONObject videoObj = new JSONObject(item.getVideo());
                // Builds one XVideoItem with a bit rate for each address entry, in order, so two
                // entries give two selectable bit rates. Each bit rate carries its url, its title
                // and the shared cdnConfigEncrypt value.
                JSONArray urls = VideoAddressGet.getAddress(videoObj);
                XVideoItem xVideoItem = new XVideoItem(item.getTitle());
                String cdnConfigEncrypt = videoObj.optString("cdnConfigEncrypt");

                // The CDN key and IV come from global server config rather than from this item's
                // JSON.
                xVideoItem.setCdnIv(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
                xVideoItem.setCdnKey(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key);



                for (int i = 0; i < urls.length(); i++) {
                    JSONObject jsonObject = urls.optJSONObject(i);
                    XVideoBitRate xVideoBitRate = new XVideoBitRate();
                    xVideoBitRate.setPath(jsonObject.optString("url"));
                    xVideoBitRate.setTitle(jsonObject.optString("title"));
                    xVideoBitRate.setCdnEncypt(cdnConfigEncrypt);
                    xVideoItem.getBitRates().add(xVideoBitRate);
                }


                // Other subscribers pause before the new item is queued. Any parsing failure shows
                // the player's error state instead.
                EventBus.getDefault().post(new OnVideoPause());
                player.addVideoItemReverse(xVideoItem, "源码", true);
            } catch (Exception e) {
                e.printStackTrace();
                player.onExternalError();
            }
        } else {
            player.onExternalError();
        }


    }

    /**
     * Routes each play state to playStateCallBack, and tears the player down through stopPlay when
     * playback completes.
     */
    private void setVideoPlayerListener() {
        player.addOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {



            @Override
            public void onPlayStateChanged(int playState) {
                if (playStateCallBack != null) {
                    playStateCallBack.call(playState, playState);
                }
                // Only completion triggers stopPlay. The paused and playing tests are already
                // implied by the completion test.
                if (playState != VideoView.STATE_PAUSED
                        && playState != VideoView.STATE_PLAYING
                        && playState == VideoView.STATE_PLAYBACK_COMPLETED
                ) {
                    stopPlay();
                }
            }

            @Override
            public void onPlayerStateChanged(int playerState) {
            }
        });
        player.setOnPlayerActionListener(new OnPlayerActionListener() {
            @Override
            public void onBitRateChange(XVideoBitRate oldBitRate, XVideoBitRate newBitRate) {

            }

            @Override
            public void onDamuSwitch(boolean isOpen) {

            }

            @Override
            public void onSpeedChange(XVideoSpeed oldSpeed, XVideoSpeed newSpeed) {

            }

            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onSeekTo(boolean isNext) {

            }

            @Override
            public void onProjectionScreen() {

            }
        });
    }

    /**
     * Unregisters from EventBus, frees player resources, then runs stopPlay while fragment is
     * still set, so initPosition can reset it. Only after that are fragment and context cleared.
     */
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (player != null) {
            player.getConnectivityEngine().unregisterNetworkChangeListener();

            AdImageView adImageView = player.getAdImageView();
            if (adImageView != null) {
                adImageView.cancelCountDown();
            }
            if (player.getCdnUrl() != null) {
                player.getPreloadManager().removePreloadTask(player.getCdnUrl());
            }
            if (player.getVRLibrary() != null) {
                player.getVRLibrary().onDestroy();
            }
            // Only a context that is itself a LifecycleOwner has the player observer removed. The
            // owner passed to the constructor is not used here.
            if (context instanceof LifecycleOwner) {
                ((LifecycleOwner) context).getLifecycle().removeObserver(player);
            }
        }
        stopPlay();
        fragment = null;
        this.context = null;
    }

    public XPlayer getPlayer() {
        return player;
    }

    /**
     * Posted 2000 ms after a non-pay binding. It shows the player at once unless the STATE_PLAYING
     * fade has already set the once-flag.
     */
    @Override
    public void run() {
        if(!alpha1 )
        {
            alpha1=true;
            if(mPlayer!=null)
            {
                mPlayer.setAlpha(1f);
            }
        }
    }
}

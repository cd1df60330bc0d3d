/*
 * Shows a video row whose poster, when tapped, plays the item's video inline, using one player
 * shared by every row of this type. The static VideoHandler holds that player and the adapter
 * position it last played; rows move the player into their own container on tap, and on rebind
 * keep it only if they are the playing position. Entering full screen moves the player into the
 * window decor view, leaving puts it back, and the owner fragment's key listener leaves full
 * screen on a key press. VideoHandler also takes EventBus events and fragment lifecycle flags to
 * pause, resume or release the player, and releases it when its host activity is destroyed.
 */
package com.lanmelor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer;
import com.fenralia.app.model.activity.FragmentActivityBase;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.IEvent;
import com.fenralia.app.newsmodule.model.VideoPlayObj;
import com.fenralia.app.newsmodule.model.VideoPlayerListenerImpl;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.lanmelor.event.LanmeLorAttentionVideoItemPlayEvent;
import com.lanmelor.event.ZiMeitOwnerLifeCycle;
import com.lanmelor.model.listitem.LanmeLorListItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聚焦新页面“视频”动态
 */
public class LanmeLorAttentionVideoDynamicHolder extends BaseLanmeLorDynamicViewHolder implements View.OnClickListener {
    /**
     * Static, so every instance of this holder shares one handler, whose constructor registers it
     * on EventBus when the class is first initialized.
     */
    public static final VideoHandler videoHandler = new VideoHandler();
    ImageView videoImage;
    RelativeLayout videoImageContainer;

    public LanmeLorAttentionVideoDynamicHolder(@NonNull View itemView) {

        super(itemView);
        videoImage = itemView.findViewById(R.id.videoImage);
        videoImage.setOnClickListener(this);
        videoImageContainer = itemView.findViewById(R.id.videoImageContainer);
    }

    @Override
    public void onClick(View view) {
        if (view == videoImage) {
            // The bound item is read from the row's tag under R.id.tagSaveId, not from a field of
            // this holder.
            LanmeLorListItem listItem = (LanmeLorListItem) itemView.getTag(R.id.tagSaveId);
            // The player is null before the first tap and again after disposePlayer or onDestroy
            // releases it, so it is created on demand here.
            if (videoHandler.videoPlayer != null) {
                play(listItem);
            } else {
                createPlayer();
                play(listItem);
            }
            // Attaching after play moves the shared player out of any other row into this one.
            addPlayer();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void setData(LanmeLorListItem item, int pos) {
        super.setData(item, pos);
        String poster = null;
        try {
            // A null DTO or an empty video list is caught here, leaving poster null for
            // FunKt.load.
            poster = item.getDynamicContentDto().getDynamicVideoDtoList().get(0).getPoster();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FunKt.load(videoImage, poster);
        // A measured width of 0 means the container has not been laid out yet, so sizing waits for
        // the next pre-draw pass, when the width is known.
        if (videoImageContainer.getMeasuredWidth() > 0) {
            setVideoImageSize();
        } else {
            videoImageContainer.getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing itself makes the listener run once; returning true lets
                            // that frame draw.
                            videoImageContainer.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                            setVideoImageSize();
                            return true;
                        }
                    });
        }
        RecyclerView mOwnerRecyclerView = (RecyclerView) Utility.invokeFiled(this, "mOwnerRecyclerView");

        // A recycled row bound to another item must not show the playing video, so the player
        // stays only when this row holds currentClickIndex and is playing; otherwise it is removed
        // if it sits in this container.
        if (mOwnerRecyclerView != null && videoHandler.videoPlayer != null) {
            int index = mOwnerRecyclerView.getChildAdapterPosition(itemView);
            if (videoHandler.currentClickIndex == index && videoHandler.videoPlayer.isPlaying()) {
                addPlayer();
            } else {
                if (videoHandler.videoPlayer.getParent() == videoImageContainer) {
                    videoImageContainer.removeView(videoHandler.videoPlayer);
                }
            }
        }

    }

    protected void addPlayer() {
        // Uses the container's measured pixel size, which is 0 by 0 if it has not been measured
        // yet.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoImageContainer.getMeasuredWidth(), videoImageContainer.getMeasuredHeight());
        // Three cases: no parent, so add it; already in this container, so nothing; in another
        // parent (another row or the decor view), so remove then add, since an Android view can
        // have only one parent.
        if (videoHandler.videoPlayer.getParent() == null || videoHandler.videoPlayer.getParent() == videoImageContainer) {
            if (videoHandler.videoPlayer.getParent() == null) {
                videoImageContainer.addView(videoHandler.videoPlayer, params);
            }
        } else {
            ((ViewGroup) videoHandler.videoPlayer.getParent()).removeView(videoHandler.videoPlayer);
            videoImageContainer.addView(videoHandler.videoPlayer, params);
        }
    }

    protected void createPlayer() {
        // Built with this row's context, yet stored statically and reused by every row.
        videoHandler.videoPlayer = new VideoPlayer(itemView.getContext());
        videoHandler.videoPlayer.hideButtonBack();
        videoHandler.videoPlayer.setSmallView(View.GONE);
        // Re-registers on EventBus, since release unregisters it, and observes the host activity's
        // lifecycle so onDestroy can release the player.
        videoHandler.addObserver(itemView.getContext());
    }

    protected void setVideoImageSize() {
        int w = videoImageContainer.getMeasuredWidth();
        ViewGroup.LayoutParams layoutParams = videoImageContainer.getLayoutParams();
        // Height is width / (16 / 9f); a width of 1080 gives 607.5, truncated to 607.
        layoutParams.height = (int) (w / (16 / 9f));
        videoImageContainer.setLayoutParams(layoutParams);
    }

    protected void play(LanmeLorListItem item) {
        KillMusicUtils.stopAPS(itemView.getContext());

        videoHandler.videoPlayer.setAutoPlay(true);
        videoHandler.videoPlayer.setTopControlViewVisible(View.GONE);
        videoHandler.videoPlayer.resume_button_playstatus();
        // Stays -1 when the recycler is not found, the same value as a reset currentClickIndex.
        int index = -1;
        RecyclerView mOwnerRecyclerView = (RecyclerView) Utility.invokeFiled(this, "mOwnerRecyclerView");
        if (mOwnerRecyclerView != null) {
            index = mOwnerRecyclerView.getChildAdapterPosition(itemView);
        }

        videoHandler.videoPlayer.setErrorViewVisible(View.GONE);
        videoHandler.videoPlayer.setvideoQualityTitleViseble(View.GONE);
        videoHandler.videoPlayer.setFullScreenBtnVisible(View.VISIBLE);
        videoHandler.videoPlayer.toggleFullScreenEnable(true);
        videoHandler.videoPlayer.isShowInWebView = true;
        // The listener is replaced on each play, so full-screen callbacks act on the most recently
        // tapped row.
        videoHandler.videoPlayer.setOnPlayerListener(new VideoPlayerListenerImpl() {
            @Override
            public void ontoggleFullScreen(int screenType, boolean full) {
                super.ontoggleFullScreen(screenType, full);
                FragmentActivityBase activityBase = (FragmentActivityBase) mOwner.getActivity();
                if (full) {
                    activityBase.isHigh = true;
                    // Full screen moves the player into the window's decor view with MATCH_PARENT
                    // sizes. Leaving full screen detaches it and addPlayer puts it back into
                    // this row's container.
                    FrameLayout decorView = (FrameLayout) ((Activity) itemView.getContext()).getWindow().getDecorView();
                    // The current parent must give up the player before the decor view can take
                    // it.
                    ViewGroup mContentView = (ViewGroup) videoHandler.videoPlayer.getParent();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mContentView.removeView(videoHandler.videoPlayer);
                    decorView.addView(videoHandler.videoPlayer, params);
                } else {
                    // 退出全屏显示
                    activityBase.isHigh = false;
                    // Leaving full screen detaches the player from the decor view, then addPlayer
                    // returns it to this row's container at that container's size.
                    if (videoHandler.videoPlayer != null) {
                        if (videoHandler.videoPlayer.getParent() != null) {
                            ViewGroup mContentView = (ViewGroup) videoHandler.videoPlayer.getParent();
                            mContentView.removeView(videoHandler.videoPlayer);
                        }
                    }
                    if (videoHandler.videoPlayer != null) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        addPlayer();
                    }
                }
            }
        });
        // New media is loaded when the position differs from the last one played or the player has
        // none; tapping position 3 after 5 stops and loads item 3, and tapping 3 again resumes.
        if (videoHandler.currentClickIndex != index || videoHandler.videoPlayer.getMediaObjs().size() <= 0) {
            videoHandler.videoPlayer.stop();
            VideoPlayObj videoObj = new VideoPlayObj();
            videoObj.setTitle(item.getDynamicContentDto().getContent());
            VideoPlayObj.VideoLineItem lineItem = new VideoPlayObj.VideoLineItem();
            // Only the first entry of the item's video list is played, labelled with the standard
            // quality string.
            lineItem.setAddress(item.getDynamicContentDto().getDynamicVideoDtoList().get(0).getVideoUrl());
            lineItem.setQuality(itemView.getResources().getString(R.string.standard_quility));
            videoObj.getMediaItem().add(lineItem);
            // Clearing first leaves exactly one media object, which playVideobj(0) starts.
            videoHandler.videoPlayer.getMediaObjs().clear();
            videoHandler.videoPlayer.addMediaObjs(videoObj);
            videoHandler.currentClickIndex = index;
            if (videoObj.getMediaItem().size() > 0) {
                videoHandler.videoPlayer.showLoadingView();
                videoHandler.videoPlayer.playVideobj(0);
            }
        } else {
            videoHandler.videoPlayer.resume();
        }
    }

    @Override
    protected void setOwner(BaseFragment fragment) {
        super.setOwner(fragment);
        fragment.setOnKeyCodeListener(new BaseFragment.OnKeyClikListener() {
            @Override
            public boolean onKey(int keyCode, KeyEvent event) {
                // In full screen any key leaves full screen and is consumed; otherwise false lets
                // the fragment handle it.
                if (videoHandler.videoPlayer != null && videoHandler.videoPlayer.isFullScreen()) {
                    videoHandler.videoPlayer.toggleFullScreen();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Holds the shared player and last played position, and releases the player on EventBus events
     * or host destruction.
     */
    public static class VideoHandler implements IEvent, DefaultLifecycleObserver {
        public VideoPlayer videoPlayer;
        /**
         * -1 means no position is playing; it is reset whenever the player is released.
         */
        public int currentClickIndex = -1;

        public VideoHandler() {
            // EventBus throws if a subscriber registers twice, so each registration is guarded.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        public void addObserver(Context context) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (context == null) {
                return;
            }
            // If no host activity is found from the context, only the EventBus registration
            // happens.
            if (ViewUtils.searchTintContextHostActivity(context) != null) {
                if (ViewUtils.searchTintContextHostActivity(context).getLifecycle() != null) {
                    ViewUtils.searchTintContextHostActivity(context).getLifecycle()
                            .addObserver(this);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void disposePlayer(LanmeLorAttentionVideoItemPlayEvent event) {
            if (videoPlayer != null) {
                // A true flag stops, detaches and drops the player, resets the position and
                // unregisters; false only pauses, keeping the position so the same row can resume.
                if (event.flag) {
                    videoPlayer.stop();
                    if (videoPlayer.getParent() != null) {
                        ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                    }
                    videoPlayer = null;
                    currentClickIndex = -1;
                    destroy();
                } else {
                    videoPlayer.pause();
                }
            }
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void fragmentLifeCycle(ZiMeitOwnerLifeCycle life) {
            int flag = life.getFlag();
            // Flag 1 pauses and 2 resumes; other values are ignored.
            if (1 == flag) {
                if (videoPlayer != null) {
                    videoPlayer.pause();
                }
            } else if (2 == flag) {
                if (videoPlayer != null) {
                    videoPlayer.resume();
                }
            }
        }

        @Override
        public void destroy() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            // Removed at once so a destroyed activity does not keep a reference to the handler.
            owner.getLifecycle().removeObserver(this);
            // When the destroyed activity is not the player's host, the player and registration
            // are kept for the activity that still uses them.
            if (videoPlayer != null && ViewUtils.searchTintContextHostActivity(videoPlayer.getContext()) != owner) {
                return;
            }
            if (videoPlayer != null) {
                videoPlayer.stop();
                if (videoPlayer.getParent() != null) {
                    ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                }
                videoPlayer = null;
            }
            // Runs even with no player, so the position resets and EventBus is unregistered either
            // way.
            currentClickIndex = -1;
            destroy();
        }
    }
}

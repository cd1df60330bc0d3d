/*
 * Renders a list of component items as a vertical stack of views built by a
 * ComponentListItemStyleAdaptor, and hosts one inline video player for small-video items.
 * updateComponent builds the views into a fresh LinearLayoutCompat (lastedContainer) and, after
 * the first call, removes the previous one (oldContainer) only once the new one is attached.
 * Scroll listeners on a RecyclerView or AbsListView move the playing video into a floating window
 * when its item leaves the root view, and back into the item when it returns. EventBus pause
 * events pause the player. dispose, also reached through onDestroy, unregisters, stops playback
 * and drops references, after which showView does nothing.
 */
package com.fenralia.app.newsmodule.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.factory2.view.layoutInflate.InflateFactory2;
import com.fenralia.app.cloud.ijkplayersdk.video.MultiUtils;
import com.fenralia.app.cloud.ijkplayersdk.video.MultiVideoMannager;
import com.fenralia.app.cloud.ijkplayersdk.video.MultiVideoPlayer;
import com.fenralia.app.model.OnVideoPause;
import com.fenralia.app.model.OnVideoPlayerPause;
import com.fenralia.app.model.OnVideoPlayerPause2;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.nav2.fragment.ICMP26Holder;
import com.fenralia.app.newsmodule.adaptor.component.Component13Holder;
import com.fenralia.app.newsmodule.adaptor.component.ComponentListItemStyleAdaptor;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.interfaces.ComponentParent;
import com.fenralia.app.newsmodule.interfaces.OnSmallVideoPlayListner;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComponentContainer extends FrameLayout implements ComponentParent, Runnable , OnSmallVideoPlayListner , DefaultLifecycleObserver {
    public PlayClickListener getPlayClickListener() {
        return playClickListener;
    }
    public void setPlayClickListener(PlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }
    /**
     * Passed to the adaptor on every showView, so a change takes effect at the next build.
     */
    public PlayClickListener playClickListener = null;
    /**
     * Set by dispose; once true, showView returns without building anything.
     */
    protected boolean isDisposed = false;
    /**
     * Views added by insert builds, keyed by their position in the inserted list; a later insert
     * at the same positions replaces the earlier entries.
     */
    protected SparseArray<View> insertView = new SparseArray<>();
    public @Override boolean isFirstAdd() {
        return isFirstAdd;
    }
    /**
     * Stays true until the first updateComponent has shown views directly; after that, updates go
     * through refreshData.
     */
    boolean isFirstAdd = true;
    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers in this app process
     * registered for "HideAction" get it.
     */
    protected final void sendHideFloaWinMsg(){
        Intent intent = new Intent();
        intent.setAction("HideAction");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
    protected void stopPlay(){
        KillMusicUtils.stopAPS(context);
    }
    Component13Holder mSmallVideoHolder;
    public MultiVideoPlayer mMultiVideoPlayer;
    /**
     * The container's own record that it moved the player into a floating window; code leaves the
     * window only when this and the player's isWindow are both true.
     */
    boolean isWindow;
    Context context;
    final String TAG = "ComponentContainer";
    int scrennH = 0;
    /**
     * True only while onPlays posts OnVideoPause, so this container's own handler can skip that
     * event.
     */
    private boolean isPostingOwnPause = false;

    String mTitle = "";

    String oldMd5 = "";

    final int delay = 333;

    /**
     * Its CMP26 flag is removed on each updateComponent and on dispose.
     */
    private ICMP26Holder icmp26Holder;

    public ComponentContainer(Context context) {
        super(context);
        isWindow = false;
        init(context);
    }


    public ComponentContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        isWindow = false;
        init(context);
    }

    public ComponentContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isWindow = false;
        init(context);
    }

    public ComponentContainer(Context context, ICMP26Holder icmp26Holder) {
        super(context);
        isWindow = false;
        this.icmp26Holder = icmp26Holder;
        init(context);
    }

    /**
     * Steps run in this order: hide any floating window, stop other audio, lazily create the
     * player, leave this container's own window, and stop the current item. Next it marks playback
     * active and refreshes the previous holder's UI if a different holder is taking over. Then it
     * sets url, poster and title, attaches the player to the new holder and plays. Last it tells
     * other players to pause. Creating the player before storing the holder keeps the player
     * non-null whenever a holder is set.
     */
    @Override
    public void onPlays(final String url, final Component13Holder mSmallVideoHolder, String mTitle) {
        sendHideFloaWinMsg();
        stopPlay();
        if (this.mMultiVideoPlayer == null) {
            mMultiVideoPlayer = new MultiVideoPlayer(getContext());
            mMultiVideoPlayer.setPoster(url, AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut);
            mMultiVideoPlayer.setIsLive(true);
            initPlayer();
        }
        stopWindows();
        stopUpSmallVideoUi();
        MultiVideoMannager.getInstace().setIsPlay(true);

        if (mSmallVideoHolder != this.mSmallVideoHolder && this.mSmallVideoHolder != null) {
            this.mSmallVideoHolder.updateNumUi();
        }
        mMultiVideoPlayer.setUrl(url);
        mMultiVideoPlayer.setPoster(url, AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut);
        this.mTitle = mTitle;
        mMultiVideoPlayer.setTitle(mTitle);
        this.mSmallVideoHolder = mSmallVideoHolder;
        mSmallVideoHolder.startThisPlay(mMultiVideoPlayer);
        mMultiVideoPlayer.playNews();
        // EventBus runs MAIN-mode subscribers inline when post is called on the main thread, so
        // the flag is still set while this container's own handler runs; the finally clears it
        // even if a subscriber throws.
        isPostingOwnPause = true;
        try {
            EventBus.getDefault().post(new OnVideoPause());
        } finally {
            isPostingOwnPause = false;
        }
        EventBus.getDefault().post(new OnVideoPlayerPause2());
    }

    /**
     * Stores the display height in scrennH and wires the view-change and window-close callbacks to
     * the current player instance; it must run again whenever the player is replaced.
     */
    private void initPlayer() {
        scrennH = getWindowInfo(false);
        mMultiVideoPlayer.setOnViewChangeListner(new MultiVideoPlayer.OnViewChangeListner() {
            @Override
            public void onRemove() {
                chageView();
            }

            @Override
            public void onChange() {
                // A paused player that is floating is sent back and stopped instead of being
                // rebuilt.
                if (mMultiVideoPlayer.isPause && mMultiVideoPlayer.isWindow) {
                    stopWindows();
                    stopUpSmallVideoUi();
                    return;
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                mMultiVideoPlayer.setVisibility(View.GONE);
                if (mMultiVideoPlayer.getParent() != null) {
                    ((ViewGroup) mMultiVideoPlayer.getParent()).removeView(mMultiVideoPlayer);
                    mMultiVideoPlayer = null;
                }
                // The new player is attached to the same holder, and initPlayer is called again so
                // its callbacks point at this instance rather than the discarded one.
                mMultiVideoPlayer = new MultiVideoPlayer(getContext());
                mMultiVideoPlayer.setIsLive(true);
                mMultiVideoPlayer.setTitle(mTitle);
                mMultiVideoPlayer.setIsNewView();
                mSmallVideoHolder.startThisPlay(mMultiVideoPlayer);
                initPlayer();
            }
        });
        mMultiVideoPlayer.setOnWindowCloseListner(new MultiVideoPlayer.OnWindowCloseListner() {
            @Override
            public void onClose() {
                // Closing the floating window ends this container's window state and detaches the
                // item, so later scroll events return early until onPlays sets a new holder.
                isWindow = false;

                chageView();
                mSmallVideoHolder = null;
            }
        });
    }

    /**
     * Leaving the window takes three steps: outtWindow, detaching the player from its window
     * parent, then outWindow.
     */
    public void stopWindows() {
        if (mMultiVideoPlayer != null && mMultiVideoPlayer.isWindow && isWindow) {
            isWindow = false;
            mMultiVideoPlayer.outtWindow();
            ((ViewGroup) mMultiVideoPlayer.getParent()).removeView(mMultiVideoPlayer);
            mMultiVideoPlayer.outWindow();
        }

    }

    /**
     * Stops the player and resets the current small video item.
     */
    public void stopUpSmallVideoUi() {
        // This relies on mMultiVideoPlayer being non-null whenever mSmallVideoHolder is set.
        if (mSmallVideoHolder != null) {
            mMultiVideoPlayer.stopPlay();
            mSmallVideoHolder.stopThisPlay();
        }
    }

    /**
     * Gives the visible bounds for the scroll checks; it must be set before a scroll event arrives
     * while a holder is active.
     */
    View mRootView;//rootview

    public void setRootView(View mRootView) {
        this.mRootView = mRootView;
    }

    private void chageView() {
        if (mSmallVideoHolder != null)
            mSmallVideoHolder.stopThisPlay();
    }


    /**
     * Adds a listener without replacing others; each scroll recomputes whether the playing item is
     * visible and moves the player between the item and a floating window.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView listView, int dx, int dy) {
                super.onScrolled(listView, dx, dy);
                boolean isHidden = true;
                int[] lvloc = new int[2];
                listView.getLocationOnScreen(lvloc);
                // Nothing to track without an active item and player, or while the player is
                // switching to full screen.
                if (mSmallVideoHolder == null || mMultiVideoPlayer == null || mMultiVideoPlayer.isExchangeToFull) {
                    return;
                }
                int[] loc = new int[2];
                mSmallVideoHolder.players.getLocationOnScreen(loc);
                int videoX = loc[0], videoY = loc[1];
                int videoH = mSmallVideoHolder.players.getHeight();
                int[] loc2 = new int[2];
                mRootView.getLocationOnScreen(loc2);
                int rooty = loc2[1];
                // the video item counts as hidden once it leaves the visible root area
                isHidden = (videoY >= (0 - (videoH - lvloc[1])) && videoY <= rooty + mRootView.getHeight()) ? false : true;
                // While floating, a y of 0 counts as hidden, so the player stays in its window
                // instead of returning to the item.
                if (mMultiVideoPlayer.isWindow && videoY == 0) {
                    isHidden = true;
                }
                if (isHidden) {
                    // Only an inline player that is playing or paused reacts. A paused one is
                    // stopped rather than floated; a playing one is detached from the item UI and
                    // floated.
                    if (!mMultiVideoPlayer.isWindow && (mMultiVideoPlayer.isPlaying() || mMultiVideoPlayer.isPause)) {
                        if (mMultiVideoPlayer.isPause) {
                            stopUpSmallVideoUi();
                            return;
                        }
                        chageView();
                        mMultiVideoPlayer.startWindow(mMultiVideoPlayer);
                        isWindow = true;
                    }
                } else {
                    // The item is visible again and this container floated the player, so the
                    // player leaves the window and is reattached to the same holder.
                    if (mMultiVideoPlayer.isWindow && isWindow) {
                        isWindow = false;
                        mMultiVideoPlayer.outtWindow();
                        ((ViewGroup) mMultiVideoPlayer.getParent()).removeView(mMultiVideoPlayer);
                        mMultiVideoPlayer.outWindow();
                        mSmallVideoHolder.startThisPlay(mMultiVideoPlayer);
                    }
                }
            }
        });
    }

    /**
     * Same visibility logic as setRecyclerView, but setOnScrollListener replaces any listener the
     * list already had.
     */
    public void setmListView(AbsListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView1, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean isHidden = true;
                Component13Holder component13Holder = mSmallVideoHolder;
                int[] lvloc = new int[2];
                listView.getLocationOnScreen(lvloc);
                if (mSmallVideoHolder == null || mMultiVideoPlayer == null || mMultiVideoPlayer.isExchangeToFull) {
                    return;
                }
                int[] loc = new int[2];
                mSmallVideoHolder.players.getLocationOnScreen(loc);
                int videoX = loc[0], videoY = loc[1];
                int videoH = mSmallVideoHolder.players.getHeight();
                int[] loc2 = new int[2];
                mRootView.getLocationOnScreen(loc2);
                int rooty = loc2[1];
                // the video item counts as hidden once it leaves the visible root area
                isHidden = (videoY >= (0 - (videoH - lvloc[1])) && videoY <= rooty + mRootView.getHeight()) ? false : true;
                if (mMultiVideoPlayer.isWindow && videoY == 0) {
                    isHidden = true;
                }
                if (isHidden) {
                    if (!mMultiVideoPlayer.isWindow && (mMultiVideoPlayer.isPlaying() || mMultiVideoPlayer.isPause)) {
                        if (mMultiVideoPlayer.isPause) {
                            stopUpSmallVideoUi();
                            return;
                        }
                        chageView();
                        mMultiVideoPlayer.startWindow(mMultiVideoPlayer);
                        isWindow = true;
                    }
                } else {
                    if (mMultiVideoPlayer.isWindow && isWindow) {
                        isWindow = false;
                        mMultiVideoPlayer.outtWindow();
                        ((ViewGroup) mMultiVideoPlayer.getParent()).removeView(mMultiVideoPlayer);
                        mMultiVideoPlayer.outWindow();
                        mSmallVideoHolder.startThisPlay(mMultiVideoPlayer);
                    }
                }
            }
        });
    }

    /**
     * Whether the activity window has the fullscreen flag set.
     */
    public static boolean isFullScreen(@NonNull Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        int distance = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // FLAG_FULLSCREEN is 0x400, that is 1024, so the masked value equals 1024 exactly when the
        // flag is set.
        if ((flags & distance) == 1024) {
            return true;
        }
        return false;
    }


    /**
     * Registers for EventBus only if not already registered, and makes this container the
     * adaptor's small-video listener, so item play requests arrive at onPlays.
     */
    protected void init(Context context) {
        this.context = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        componentListItemStyleAdaptor = new ComponentListItemStyleAdaptor(context);
        componentListItemStyleAdaptor.setOnSmallVideoPlayListner(this);
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }


    ArrayList<ComponentItem> componentItems;
    public ComponentListItemStyleAdaptor componentListItemStyleAdaptor;

    /**
     * Returns early once the context is cleared by dispose or the activity is finishing or
     * destroyed. Otherwise it marks the pause as manual in the shared manager, pauses, and leaves
     * any floating window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPause(OnVideoPlayerPause onVideoPause) {
        if (context == null) return;
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
                return;
        }

        if (mMultiVideoPlayer != null) {
            MultiVideoMannager.getInstace().isHandPause = true;
            mMultiVideoPlayer.onPause();
            stopWindows();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPause(OnVideoPause onVideoPause) {
        // The pause this container posts when it starts playback is meant for other players.
        if (isPostingOwnPause) return;
        if (context == null) return;
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
                return;
        }

        if (mMultiVideoPlayer != null) {
            MultiVideoMannager.getInstace().isHandPause = true;
            mMultiVideoPlayer.onPause();
            stopWindows();
        }
    }

    /**
     * Rebuilds from the last list given to updateComponent; does nothing before the first call.
     */
    public void refresh() {
        if (componentItems != null) {
            updateComponent(componentItems);
        }
    }

    /**
     * Synchronized on this container, as are insertComponent and clearInsertComponent.
     */
    public synchronized void updateComponent(ArrayList<ComponentItem> items) {
        StringBuffer oldStringBuiner = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            oldStringBuiner.append(items.get(i).getOrginData());
        }


        if(icmp26Holder != null)
        {
            icmp26Holder.removeCMP26Flag();
        }




        // Moves the current container to oldContainer and clears lastedContainer, so showView
        // builds a new one and the old one can be removed afterwards.
        this.componentItems = items;
        oldContainer = lastedContainer;
        if (oldContainer != null) {
            oldContainer.setContentDescription("oldContainer");
        }
        lastedContainer = null;

        if (isFirstAdd) {
            showView(items, false);
            isFirstAdd = false;
        } else {
            refreshData(items, false);
        }
    }

    LinearLayoutCompat oldContainer, lastedContainer;

    /** The container that holds the component views now shown (this view itself before the first showView). */
    public ViewGroup getContainer() {
        return lastedContainer != null ? lastedContainer : this;
    }

    /**
     * An update removes the previous container right after the new one is shown. An insert keeps
     * existing content, adds to the current container, and calls run to request layout and redraw.
     */
    public void refreshData(List<ComponentItem> items, boolean isInsert) {
        showView(items, isInsert);
        if (isInsert)
            Log.w(TAG, "handleMessage addInsert");
        else
            Log.w(TAG, "handleMessage update");
        if (!isInsert) {
            removeOldContainer();
            Log.w(TAG, "send clear all compponent msg");
        } else {
            run();
        }
    }


    /**
     * Empties and detaches the previous container, then logs how many children remain.
     */
    public void removeOldContainer() {
        Log.w(TAG, "clear oldContainer");
        if (oldContainer != null) {
            oldContainer.removeAllViews();
            if (oldContainer.getParent() != null)
                ((ViewGroup) oldContainer.getParent()).removeView(oldContainer);
        }
        oldContainer = null;
        int childCount = getChildCount();
        Log.w(TAG, "clear all compponent complete ChildCount>>" + childCount);
        if (childCount > 0) {
            Log.w(TAG, "child hashCode>>" + getChildAt(0).hashCode());
        }
    }

    /**
     * Empties the current container but keeps it attached and reused by the next showView.
     */
    public void remove2() {
        if (lastedContainer != null) lastedContainer.removeAllViews();
    }

    /**
     * Does the same handoff as updateComponent and removes the old container at once, leaving no
     * content container until the next showView; getContainer then returns this view.
     */
    public void clearOld() {
        oldContainer = lastedContainer;
        if (oldContainer != null) {
            oldContainer.setContentDescription("oldContainer");
        }

        lastedContainer = null;
        removeOldContainer();
    }


    public synchronized void insertComponent(ArrayList<ComponentItem> items) {
        refreshData(items, true);
    }



    /**
     * Detaches each recorded insert view from whatever parent holds it, then forgets all of them;
     * views from normal updates are untouched.
     */
    public synchronized void clearInsertComponent() {
        Log.w(TAG, "clearInsertComponent:" + insertView.size());
        for (int i = 0; i < insertView.size(); i++) {
            View view = insertView.valueAt(i);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        insertView.clear();
    }
    /**
     * Casts the context to Activity, and only acts when the inflater's Factory2 is an
     * InflateFactory2, which is asked to removeDestoryView.
     */
    void removeFactory2(){
        Activity activity = (Activity) getContext();
        if(activity != null){
            if(activity.getLayoutInflater() != null){
                LayoutInflater.Factory factory = activity.getLayoutInflater().getFactory2();
                if(factory instanceof InflateFactory2){
                    ((InflateFactory2)factory).removeDestoryView();
                }
            }
        }
    }
    /**
     * Builds into lastedContainer, creating it if absent, so an insert adds to the views already
     * there while an update starts from the empty container made by updateComponent.
     */
    protected void showView(List<ComponentItem> listComponentItem, boolean isInsert) {
        if (isDisposed) return;
        componentListItemStyleAdaptor.setPlayClickListener(playClickListener);
        componentListItemStyleAdaptor.setListContentData(listComponentItem);
        if (lastedContainer == null) {
            lastedContainer = new LinearLayoutCompat(getContext());
            lastedContainer.setOrientation(LinearLayoutCompat.VERTICAL);
            lastedContainer.setContentDescription("lastedContainer");
        }
        componentListItemStyleAdaptor.clearEvent();
        for (int i = 0; i < listComponentItem.size(); i++) {
            // Only the first item's widget is checked; 999936 makes the container transparent,
            // anything else white. With an empty list the background is left unchanged.
            if(listComponentItem.get(0).widget == 999936){
                lastedContainer.setBackgroundColor(Color.TRANSPARENT);
            }else {
                lastedContainer.setBackgroundColor(Color.WHITE);
            }
            // A null convertView means the adaptor builds a fresh view for each position; null
            // results are skipped.
            View itemView = componentListItemStyleAdaptor.getView(i, null, this);
            if (itemView != null) {
                itemView.setContentDescription(listComponentItem.get(i).getTitle() + listComponentItem.get(i).getName());
                if (isInsert) insertView.put(i, itemView);
                lastedContainer.addView(itemView);
            }
        }
        // Added at index 0, so a FrameLayout draws the new container beneath the old one until
        // removeOldContainer takes the old one away.
        if (lastedContainer.getParent() == null)
            addView(lastedContainer, 0);
    }

    /**
     * isDisposed is set first so no further build runs; clearing context makes run and both pause
     * handlers return early, and removeCallbacks drops any pending run posted to this view.
     */
    public void dispose() {
            isDisposed = true;
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            context = null;
            if (mMultiVideoPlayer != null) {
                mMultiVideoPlayer.stopPlay();
                mMultiVideoPlayer = null;
            }
            if (mSmallVideoHolder != null) {
                mSmallVideoHolder = null;
            }
            this.mRootView = null;
            removeAllViews();
            removeCallbacks(this);
            if (componentListItemStyleAdaptor != null)
                componentListItemStyleAdaptor.clearEvent();
            if (icmp26Holder != null) {
                icmp26Holder.removeCMP26Flag();
                icmp26Holder = null;
            }
    }

    /**
     * Serves as the Runnable used for insert refreshes; it skips layout once disposed or when the
     * activity is finishing or destroyed.
     */
    @Override
    public void run() {
        if (context == null) return;
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
                return;
        }
        requestLayout();
        postInvalidate();
    }
    /**
     * Reads the size of the default display.
     *
     * @param isWidth true for the width, false for the height
     */
    private int getWindowInfo(boolean isWidth) {
        // Uses the Activity found from the view's context, and reads the size of its default
        // display, not of this view.
        Activity activity = MultiUtils.scanForActivity(getContext());
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        if (!isWidth) {
            return height;
        }
        return width;
    }
    @Override
    public void addView(View child) {
        super.addView(child);
    }

    /**
     * When this view is registered as a lifecycle observer, the owner's destroy event disposes it.
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        dispose();
    }
}

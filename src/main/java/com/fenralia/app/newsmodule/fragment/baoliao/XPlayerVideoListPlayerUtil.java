/*
 * Manages one XPlayer shared by the items of a scrolling list. The constructor creates the player
 * and hooks a scroll listener suited to the list type. setPlayerContainer moves the player into
 * one item's RelativeLayout, and setVideoData loads a source into it. Every scroll event runs
 * onScrolledHandle, which stops and detaches the player once its container is hidden or fully
 * scrolled out. setPlayerContainer must run before scrolling can stop anything, and onDestroy
 * tears everything down and clears the context.
 */
package com.fenralia.app.newsmodule.fragment.baoliao;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.VideoAddressGet;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.zalsatia.media.player.XPlayer;
import com.zalsatia.media.player.utils.XVideoBitRate;
import com.zalsatia.media.player.utils.XVideoItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class XPlayerVideoListPlayerUtil {
    /**
     * The one player view reused across items; setPlayerContainer reparents it rather than
     * creating a new player per item.
     */
    private XPlayer mPlayer;

    private Context context;

    /**
     * Current host of the player, set together with rootView, so onScrolledHandle can read it once
     * rootView is non-null.
     */
    private RelativeLayout container;

    /**
     * Item view whose left and top seed the visibility rect; it stays null until
     * setPlayerContainer, which keeps onScrolledHandle inactive.
     */
    private View rootView;
    private View listView;
    private playCallBack playListener;
    /**
     * Kept only for the ScrollView case so onDestroy can remove it from the view tree observer;
     * listeners for the other list types are not removed in onDestroy.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    /**
     * Last scroll state reported by a RecyclerView; no other list type updates it.
     */
    int mScrollState;
    /**
     * Overlay of the item currently hosting the player; when the player moves to another item, the
     * previous overlay is made visible again.
     */
    public View mengban;
    /**
     * A null listView is allowed and results in no scroll listener being attached.
     */
    public XPlayerVideoListPlayerUtil(Context context, View listView) {
        this.context = context;
        this.listView = listView;
        initPlayer();
        setListViewOnScrollListener();

    }


    private void initPlayer() {
        mPlayer = new XPlayer(context);
        mPlayer.setAutoPlay(true);
        mPlayer.hideTitleLayoutWhenInNormalState();

    }

    /**
     * Moves the shared player into container. It restores the previous item's overlay when a
     * different one is passed, releases the current playback, detaches the player from its old
     * parent and adds it to fill the new container. Call it before setVideoData so the loaded
     * video appears in the intended item.
     */
    public void setPlayerContainer(View rootView, RelativeLayout container,View mengban) {

        // Compared by reference, so passing the same overlay again leaves its visibility alone.
        if (this.mengban!=null&&this.mengban!=mengban){
            this.mengban.setVisibility(View.VISIBLE);
        }
        this.mengban=mengban;
        // The overlay is recorded even when there is no player, but container and rootView are
        // then left unchanged.
        if (mPlayer == null) {
            return;
        }
        mPlayer.release();
        this.container = container;
        this.rootView = rootView;
        // The cast matches the RelativeLayout containers this class attaches the player to.
        if (mPlayer.getParent() != null) {
            ((RelativeLayout) mPlayer.getParent()).removeView(mPlayer);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.container.addView(mPlayer, params);
    }

    /**
     * Pauses if playing, releases the player and detaches it from its parent. While the player is
     * detached the call does nothing, so the repeated calls from later scroll events are no-ops
     * until setPlayerContainer attaches it again.
     */
    public void stopPlay() {

        if (mPlayer != null && mPlayer.getParent() != null) {
            ViewGroup parent = (ViewGroup) mPlayer.getParent();
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
                mPlayer.release();
            }
            parent.removeView(mPlayer);
        }

    }

    /**
     * Picks a scroll callback by the concrete list type so that each scroll event reaches
     * onScrolledHandle. For NestedScrollView and ListView the setter replaces any listener already
     * set on that view, and any other View type gets no listener.
     */
    private void setListViewOnScrollListener() {
        if (listView == null) return;

        if (listView instanceof RecyclerView) {
            ((RecyclerView) listView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    mScrollState =newState;
                }
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    onScrolledHandle();
                }
            });
        } else if (listView instanceof ScrollView) {
            // The assignment inside the argument keeps a handle for onDestroy; a ViewTreeObserver
            // reports scrolls anywhere in the window's view tree, not only in this ScrollView.
            listView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    onScrolledHandle();
                }
            });
        } else if (listView instanceof NestedScrollView) {
            ((NestedScrollView) listView).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                    onScrolledHandle();
                }
            });
        } else if (listView instanceof ListView) {
            ((ListView) listView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    onScrolledHandle();
                }
            });
        }
    }
    /**
     * Scratch rect reused on every scroll event instead of allocating one per call.
     */
    Rect rect = new Rect();
    // Stops playback once the player container scrolls out of view
    private void onScrolledHandle() {
        // Scrolls before the first setPlayerContainer call are ignored because rootView is still
        // null.
        if (rootView == null || listView == null) return;

        rect.set(rootView.getLeft(), rootView.getTop(), listView.getMeasuredWidth(), listView.getMeasuredHeight());
        // Playback stops when the container or an ancestor is not shown, or when none of the
        // container lies in the visible area; a container scrolled halfway out keeps playing.
        if (!container.isShown() || !container.getLocalVisibleRect(rect)) {
            stopPlay();
        }
    }
    /**
     * Loads a video described by JSON. It releases the current source, sets the poster and builds
     * one XVideoItem whose bit rates come from the address array returned by VideoAddressGet, each
     * entry giving a url and a title. A null object, or any exception while building, makes the
     * player show an external error instead of loading.
     */
    public void setVideoData(JSONObject jsonObject) {
        if (jsonObject != null) {
            mPlayer.release();
            try {
                String poster=jsonObject.optString("poster", "");
                mPlayer.setPoster( ImageKitKt.buildUrl(3,poster),ContextCompat.getDrawable(context, R.drawable.cctv7_loading_img));
                JSONArray jsonArray = VideoAddressGet.getAddress(jsonObject);
                XVideoItem xVideoItem=new XVideoItem("");
                String cdnEncrypt=jsonObject.optString("cdnConfigEncrypt");
                // The CDN key and IV come from the global server config, so every item loaded here
                // uses the same pair.
                xVideoItem.setCdnIv(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
                xVideoItem.setCdnKey(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key);
                // An empty address array adds an item with no bit rates, while a null array throws
                // and is handled by the catch below.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject videoJsonObject = jsonArray.optJSONObject(j);
                    XVideoBitRate bitRate=new XVideoBitRate();
                    bitRate.setPath(videoJsonObject.optString("url"));
                    bitRate.setTitle(videoJsonObject.optString("title"));
                    // Every bit rate shares the item-level cdnConfigEncrypt value read above.
                    bitRate.setCdnEncypt(cdnEncrypt);
                    xVideoItem.getBitRates().add(bitRate);
                }
                mPlayer.addVideoItemReverse(xVideoItem, "源码",true);
            }catch (Exception e){
                e.printStackTrace();
                mPlayer.onExternalError();
            }

        } else {
            mPlayer.onExternalError();
        }
    }



    /**
     * Tears the player down. It detaches the player from the lifecycle, unregisters the network
     * listener, cancels the ad countdown, removes the preload task for its CDN URL, destroys the
     * VR library, removes the player from its parent and releases it. It then unregisters the
     * ScrollView observer and drops the context reference. mPlayer itself is kept, so getPlayer
     * still returns it.
     */
    public void onDestroy() {
        if (mPlayer !=null){
            // XPlayer is a lifecycle observer; it is removed only when the context is a
            // LifecycleOwner.
            if (context instanceof LifecycleOwner) {
                ((LifecycleOwner) context).getLifecycle().removeObserver(mPlayer);
            }
            mPlayer.getConnectivityEngine().unregisterNetworkChangeListener();
            if (mPlayer.getAdImageView() !=null){
                mPlayer.getAdImageView().cancelCountDown();
            }
            if (mPlayer.getCdnUrl()!=null){
                mPlayer.getPreloadManager().removePreloadTask(mPlayer.getCdnUrl());
            }
            if (mPlayer.getVRLibrary()!=null){
                mPlayer.getVRLibrary().onDestroy();
            }
            if (mPlayer.getParent()!=null){
                ((ViewGroup)mPlayer.getParent()).removeView(mPlayer);
            }
            mPlayer.release();
        }

        // isAlive is checked because calling methods on a ViewTreeObserver that is no longer alive
        // throws.
        if (scrollChangedListener != null && listView != null && listView.getViewTreeObserver().isAlive()) {
            listView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }
        context=null;
    }

    public XPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Single-source variant that adds one bit rate with the given url and a fixed
     * standard-definition title through addVideoItem, and a null url shows an external error.
     * Unlike the JSON variant it shows the loading animation and sets no CDN key, IV or encryption
     * value.
     */
    public void setVideoData(String poster, String url) {
        if (url != null) {
            mPlayer.release();
            try {
                mPlayer.setPoster( ImageKitKt.buildUrl(3,poster),ContextCompat.getDrawable(context, R.drawable.cctv7_loading_img));
                mPlayer.showLoadingAnimation();
                XVideoItem xVideoItem=new XVideoItem("");
                XVideoBitRate bitRate=new XVideoBitRate();
                bitRate.setPath(url);
                bitRate.setTitle("标清");
                xVideoItem.getBitRates().add(bitRate);
                mPlayer.addVideoItem(xVideoItem,true);
            }catch (Exception e){
                e.printStackTrace();
                mPlayer.onExternalError();
            }
        } else {
            mPlayer.onExternalError();
        }
    }

    public void setPlayCallBack(playCallBack playListener){
        this.playListener=playListener;
    }

    /**
     * Callback carrying a single boolean for the play state.
     */
    public interface playCallBack{
        void setPlay(boolean play);
    }
}

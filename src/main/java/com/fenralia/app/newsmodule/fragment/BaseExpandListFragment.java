/*
 * Base for catalog news screens that show an ExpandableListView inside a pull-to-refresh layout,
 * with a vertical header container holding a ComponentContainer for embedded video. onCreate
 * builds the header container. onViewCreated binds the refresh layout, and initOther adds a scroll
 * listener. That listener gates pull-to-refresh and arms one of two scroller flags, which decides
 * whether the next handleScroller call jumps to the top or back to the saved spot. A local
 * broadcast receiver, registered on attach and unregistered on destroy, lets the video player
 * leave full screen or stop. Hiding, unselecting or losing visibility stops playback, and
 * subclasses supply loading through useCache, the no-argument onRefresh and onLoadMore, and
 * BaseDataInvokeCallBack.
 */
package com.fenralia.app.newsmodule.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.XRefreashExpandableListView;
import com.fenralia.app.cloud.ijkplayersdk.video.MultiUtils;
import com.fenralia.app.cloud.ijkplayersdk.video.MultiVideoMannager;
import com.fenralia.app.fbnavsk.SecondFloorHandlerKt;
import com.fenralia.app.fbnavsk.SecondNav;
import com.fenralia.app.model.adaptor.BaseExpandableListAdapterX;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.fragment.video.vod.VideoListPlayerUtil;
import com.fenralia.app.newsmodule.utils.LBSChooseListener;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.view.ComponentContainer;
import com.fenralia.app.newsmodule.view.LocationChooseHeader;
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;
import java.util.Map;

/**
 * Parent is the list of group keys and Child maps each key to its child items; the adapter type T
 * is bound to the same K and E types, so groupLabel and childGropData match what adaptor consumes.
 */
public abstract class BaseExpandListFragment<T extends BaseExpandableListAdapterX<Parent, Child, K, E>, Parent extends List<K>, Child extends Map<K, List<E>>, K, E> extends HqyNavFragment implements XRefreashExpandableListView.IXListViewListener, OnRefreshLoadMoreListener, ToolBarActionF5OrTop, PlayClickListener {
    protected ComponentContainer componetContainer;
    protected Parent groupLabel;
    protected Child childGropData;
    protected T adaptor;
    public ExpandableListView mCatalogContentItemListView;
    protected CatalogItem catalogItem;
    protected String catalogID;
    public View mEmptyContent;
    protected TextView emptyTipsText;
    protected LinearLayout headerViewContainer;

    /**
     * Saved by setScrollParams as the first visible position and that row's top offset, then
     * restored by handleScroller to return the user to where they were.
     */
    protected int lastSelectedPosition;
    protected int lastSelectedPositionOffset = 0;
    /**
     * Number of rows visible on one screen, taken from the first onScroll that reports a non-zero
     * count; -1 means not yet known and makes onScrollStateChanged skip flag updates.
     */
    private int visibleItemCount = -1;

    protected boolean isLoading = false;
    protected boolean attached = false;

    protected final String SaveAdaptor = "SaveAdaptor";
    protected final String SaveArgs = "SaveArgs";
    /**
     * Current page for paged loading at 20 items per page; fault in BaseDataInvokeCallBack
     * decrements it by one.
     */
    protected int pageNum = 1;
    protected final int pageSize = 20;
    BroadcastReceiver mReceiver;
    protected XSmartRefreshLayout refreshLayout;
    public VideoListPlayerUtil mVideoListPlayerUtil;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_expandlist_newslist;
    }

    public BaseExpandListFragment() {
        // Built in the constructor so the same instance is registered in onAttach and unregistered
        // in onDestroy; intents without an action, or arriving while no multi-video player exists,
        // are ignored.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                if (componetContainer == null || componetContainer.mMultiVideoPlayer == null) {
                    return;
                }
                if (action.equals(MultiUtils.outFullbord)) {
                    componetContainer.mMultiVideoPlayer.outFullScreen();
                } else if (action.equals(MultiUtils.closeThe)) {
                    // After stopping, isExcode is cleared, so a later unChosoed or closeThe can
                    // stop the player again.
                    stopThePlayer();
                    isExcode = false;
                }
            }

        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerViewContainer = new LinearLayout(getActivity());
        headerViewContainer.setOrientation(LinearLayout.VERTICAL);
        componetContainer = new ComponentContainer(getActivity(), getCurrentICMP26Holder());
        componetContainer.setPlayClickListener(this);
        headerViewContainer.addView(componetContainer);
    }

    @Override
    protected void initOther() {
        super.initOther();
        componetContainer.setmListView(mCatalogContentItemListView);
        componetContainer.setRootView(mRootView);
        mCatalogContentItemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Until onScroll has measured one screen of rows there is no threshold to compare
                // against.
                if (visibleItemCount == -1) return;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // When scrolling settles past the first screen (e.g. one screen holds 6 rows
                    // and the first visible is 10), flag 2 is armed so handleScroller goes to the
                    // top; within the first screen, flag 1 is armed.
                    if (view.getFirstVisiblePosition() >= visibleItemCount && !hasScrollerFlag(2)) {
                        setScrollerFlag(2);
                    } else if (view.getFirstVisiblePosition() < visibleItemCount && !hasScrollerFlag(1)) {
                        setScrollerFlag(1);
                    }
                }
                // Pull-to-refresh is enabled only while position 0 is showing and its top is not
                // above the list's top padding, so a downward drag in mid-list scrolls instead of
                // refreshing.
                boolean isSyncToTop = refreshLayout != null &&
                        mCatalogContentItemListView.getChildCount() > 0 &&
                        mCatalogContentItemListView.getFirstVisiblePosition() == 0 &&
                        mCatalogContentItemListView.getChildAt(0).getTop() >= mCatalogContentItemListView.getPaddingTop();
                if (isSyncToTop) {
                    refreshLayout.setEnableRefresh(true);
                } else {
                    refreshLayout.setEnableRefresh(false);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the first non-zero count is kept; e.g. reports of 0, then 7, then 8 store
                // 7.
                if (BaseExpandListFragment.this.visibleItemCount == -1 || BaseExpandListFragment.this.visibleItemCount == 0) {
                    BaseExpandListFragment.this.visibleItemCount = visibleItemCount;
                }
            }
        });
    }

    /**
     * Stops the container's floating window and small-video UI; does nothing before onCreate has
     * built the container.
     */
    public void doRefresh() {
        if (componetContainer != null) {
            componetContainer.stopWindows();
            componetContainer.stopUpSmallVideoUi();
        }
    }

    public abstract void useCache();

    /**
     * Only fault is implemented here, as shared failure handling for data requests; the other
     * DataInvokeCallBack methods are left to subclasses.
     */
    public abstract class BaseDataInvokeCallBack<CallBack> implements DataInvokeCallBack<CallBack> {
        @Override
        public void fault(Object e) {
            // Clears the loading flag, decrements pageNum by one (page 3 goes back to 2) and ends
            // both the refresh and load-more animations.
            isLoading = false;
            pageNum--;
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // If the adapter exists but its child data is null or empty, a no-content state is
            // shown when e is null and a network state otherwise; in every other case, including a
            // null adapter, the state view is closed.
            if (adaptor != null && (adaptor.getBaseExpandableLisChilds() == null || adaptor.getBaseExpandableLisChilds().size() == 0)) {
                if (e == null) {
                    showStateView("noContent", false);
                } else {
                    showStateView("network", false);
                }
            } else {
                closeStateView();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onAttach, empties the group and child collections, and
        // releases the video helper and component container before the superclass teardown.
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.unregisterReceiver(mReceiver);
        if (childGropData != null) {
            childGropData.clear();
        }
        if (groupLabel != null) {
            groupLabel.clear();
        }
        if (mVideoListPlayerUtil != null) {
            mVideoListPlayerUtil.onDestroy();
        }
        if (componetContainer != null) {
            componetContainer.dispose();
        }
        super.onDestroy();
    }

    @Override
    public final void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        onLoadMore();
    }

    @Override
    public final void onRefresh(@NonNull RefreshLayout refreshLayout) {
        onRefresh();
    }

    /**
     * 是否具有LBS定位
     *
     * @param catalogItemItem
     */
    protected final void addLBSChosoeHeader(CatalogItem catalogItemItem) {
        // The header is added only when the catalog carries an LBS item; its visible height is the
        // dime_fifty dimension in pixels, and it is tagged with FGTag.TagID.
        if (catalogItemItem != null && catalogItemItem.getLbsItem() != null) {

            int dimenFifty = getActivity().getResources().getDimensionPixelSize(R.dimen.dime_fifty);

            LocationChooseHeader locationChooseHeader = new LocationChooseHeader(getActivity());
            locationChooseHeader.catalogItem = catalogItemItem;
            locationChooseHeader.tag = FGTag.TagID;
            locationChooseHeader.setVisiableHeight(dimenFifty);
            mCatalogContentItemListView.addHeaderView(locationChooseHeader);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10086 with RESULT_OK is forwarded, together with this fragment, to the
        // LBSChooseListener singleton.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            LBSChooseListener.getInstance().onActivityResult(data, this);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerMulti();
    }


    @Override
    public void onPause() {
        super.onPause();
        // A player paused by hand (isHandPause) is left alone on pause and resume; otherwise it
        // pauses here and restarts in onResume.
        if (componetContainer != null && componetContainer.mMultiVideoPlayer != null && !MultiVideoMannager.getInstace().isHandPause) {
            componetContainer.mMultiVideoPlayer.onPause();
        }
    }


    @Override
    public void onResume() {
        if (componetContainer != null && componetContainer.mMultiVideoPlayer != null && !MultiVideoMannager.getInstace().isHandPause) {
            componetContainer.mMultiVideoPlayer.onStart();
        }
        // The empty-tips text is looked up once from the root view, before super.onResume runs.
        if (emptyTipsText == null)
            emptyTipsText = (TextView) Utility.findViewById(mRootView, R.id.emptyTipsText);
        super.onResume();
    }


    /**
     * Set once stopThePlayer has stopped the container, so repeated calls skip the stop; cleared
     * by choosed and by the closeThe broadcast.
     */
    boolean isExcode = false;

    boolean isVisible = false;

    /**
     * Listens only for the full-screen exit and close actions on the app-local broadcast bus.
     */
    private void registerMulti() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MultiUtils.outFullbord);
        filter.addAction(MultiUtils.closeThe);
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    public void unChosoed() {
        super.unChosoed();
        stopThePlayer();
    }

    private void stopThePlayer() {
        if (componetContainer != null && !isExcode) {
            componetContainer.stopWindows();
            componetContainer.stopUpSmallVideoUi();
            isExcode = true;
        }
        // isHiden is set on the shared video manager on every call, even when the stop itself was
        // skipped.
        MultiVideoMannager.getInstace().isHiden = true;
    }

    @Override
    public void choosed() {
        super.choosed();
        isExcode = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming invisible stops list video playback; becoming visible only records isVisible.
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            if (mVideoListPlayerUtil != null) {
                mVideoListPlayerUtil.stopPlay();
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the hide transition stops video and marks the manager hidden; showing again changes
        // nothing here.
        if (hidden) {
            if (componetContainer != null) {
                componetContainer.stopWindows();
                componetContainer.stopUpSmallVideoUi();
            }
            MultiVideoMannager.getInstace().isHiden = true;
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The refresh layout is bound and wired to this fragment before super.onViewCreated is
        // called, and the nav padding match runs after it.
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        super.onViewCreated(view, savedInstanceState);

        SecondFloorHandlerKt.navPaddingTopMatch(this);
    }

    @Override
    public void initView() {

        // Fresh fragment arguments take priority and are kept in saveInstanceArguments; otherwise
        // the previously saved bundle supplies the id and catalog.
        if (getFragmentArguments() != null) {
            saveInstanceArguments = getFragmentArguments();
            catalogID = saveInstanceArguments.getString("id");
            catalogItem = saveInstanceArguments.getParcelable("catalog");
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments.getString("id");
            catalogItem = saveInstanceArguments.getParcelable("catalog");
        }
    }

    @Override
    public final void f5() {
        // Jumps to the first row, then starts the refresh animation after a 200 ms delay.
        mCatalogContentItemListView.setSelection(0);
        refreshLayout.autoRefresh(200);
    }

    @Override
    public final void gun() {
        // Records the current position and arms flag 1, so the next handleScroller call returns
        // here after the jump to the top.
        setScrollParams();
        setScrollerFlag(1);
        mCatalogContentItemListView.setSelection(0);
    }

    @Override
    public boolean handleScroller() {
        if (hasScrollerFlag(1)) {//从顶部回到滚动前位置
            setScrollerFlag(2);
            mCatalogContentItemListView.setSelectionFromTop(lastSelectedPosition, lastSelectedPositionOffset);
            return true;
        } else if (hasScrollerFlag(2)) {//滚动到顶部
            setScrollParams();
            setScrollerFlag(1);

            // Resets the refresh header's spinner to 0 without animation before selecting row 0 in
            // touch mode.
            refreshLayout.getRefreshKernel().moveSpinner(0, false);
            mCatalogContentItemListView.requestFocusFromTouch();
            mCatalogContentItemListView.setSelection(0);
        }

        return true;
    }

    @Override
    public void onPlayIcoClick(View ico, ViewGroup has, View anchor, ArticleItem articleItem) {
        // The player helper is created on the first play tap; under a SecondNav parent, its player
        // is given the parent's ViewPager.
        if (mVideoListPlayerUtil == null) {

            mVideoListPlayerUtil = new VideoListPlayerUtil(getActivity(), mCatalogContentItemListView, this);
            mVideoListPlayerUtil.setHqyNavFragment(this);

            if (getParentFragment() instanceof SecondNav) {

                mVideoListPlayerUtil.mPlayer.setViewPlayer(((SecondNav) getParentFragment()).getViewPager());
            }
        }
        // Tapping the item that is already playing returns without changing anything.
        if(articleItem!=null && mVideoListPlayerUtil.item!=null && mVideoListPlayerUtil.getPlayer()!=null ){
            if(mVideoListPlayerUtil.item.equals(articleItem)&& mVideoListPlayerUtil.getPlayer().isPlaying()){
                return;
            }
        }

        // The goods flag is true when the article has a non-empty goods ID; tapping the player
        // area tags the article with catalogID and opens it through NewsItemClickUtils.
        mVideoListPlayerUtil.setPlayerContainer(ico, has, anchor, !TextUtils.isEmpty(articleItem.getGoodsID()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        articleItem.setParentId(catalogID);
                        NewsItemClickUtils.OpenItemNewsHandle(getActivity(), articleItem.getType(), articleItem, catalogItem);
                    }
                }, articleItem);
        mVideoListPlayerUtil.setVideoDetail(catalogID+"",articleItem);
    }

    private void setScrollParams() {
        // If the list has no child view, the offset keeps its previous value.
        lastSelectedPosition = mCatalogContentItemListView.getFirstVisiblePosition();
        View v = mCatalogContentItemListView.getChildAt(0);
        if (v != null) {
            lastSelectedPositionOffset = v.getTop();
        }
    }
}

/*
 * Base for top-level list screens: a header-and-footer RecyclerView inside a smart refresh layout,
 * with subclasses supplying the adapter and layout manager. initArgs recovers the catalog.
 * initView wires the refresh layout, state view, adapter and headers, and adds a scroll listener
 * that updates the scroller flag and toggles pull-to-refresh. handleScroller alternates between
 * jumping to the top and returning to the position saved by setScrollParams. The saved position
 * and the scroller flag therefore have to change together. Refresh and load-more callbacks come
 * from OnRefreshLoadMoreListener and are left to subclasses.
 */
package com.fenralia.app.newsmodule.fragment.nav2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.fbnavsk.SecondFloorHandlerKt;
import com.fenralia.app.fbnavsk.SecondNav;
import com.fenralia.app.model.activity.FragmentActivityBase;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.view.AppfacHeaderAndFooterContainer;
import com.fenralia.app.model.view.RecyclerViewHF;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.view.ComponentContainer;
import com.fenralia.app.newsmodule.view.LocationChooseHeader;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级界面中出现的fragment的基类，实现了一级界面中跳转的时候下拉刷新控制区域显示隐藏状态不改变，同时不滚动列表的目的
 * recyclerAdapter的泛型是BaseRecyclerAdapter
 * handleScroller  实现下拉刷新控制区域显示隐藏状态不改变，同时不滚动列表目的
 */
public abstract class BaseRecyclerListFragment<T extends BaseRecyclerAdapter> extends HqyNavFragment implements OnRefreshLoadMoreListener, ToolBarActionF5OrTop {


    /**
     * Written only inside the scroll listener's idle branch, where it is copied from
     * stop_position.
     */
    private int begin_position = 0;//开始滑动的位置
    /**
     * Absolute value of the scroll distance accumulated by the listener, recorded each time
     * scrolling becomes idle.
     */
    private int stop_position = 0;//结束滑动的位置
    /**
     * One-based page number for content requests; subclasses reset it to 1 on refresh and step it
     * on load more.
     */
    public int pageIndex = 1;
    protected RecyclerViewHF recyclerView;
    protected LinearLayout headerViewContainer;
    /**
     * Number of items asked for in each page request.
     */
    protected int perPageSize = 20;
    protected String catalogID;
    public CatalogItem catalogItem;
    protected T recyclerAdapter;
    protected ComponentContainer componetContainer;
    protected TextView emptyTipsText;
    protected XSmartRefreshLayout refreshLayout;
    /**
     * Stays null unless the navigate has special_effect 1; choosed passes it to initFStyle either
     * way.
     */
    protected View sohuHeaderView; // 搜狐版时的头部

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_baserecyclerlist;
    }

    /**
     * New fragment arguments take priority and are also stored in saveInstanceArguments; otherwise
     * the bundle saved earlier is read.
     */
    @Override
    protected void initArgs() {
        super.initArgs();
        if (getFragmentArguments() != null) {
            saveInstanceArguments = getFragmentArguments();
            catalogID = saveInstanceArguments.getString("id");
            catalogItem = saveInstanceArguments.getParcelable("catalog");
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments.getString("id");
            catalogItem = saveInstanceArguments.getParcelable("catalog");
        }
        // Guarantees catalogItem is non-null after initArgs, so initComponentContainer can assign
        // it to the adaptor without a check.
        if (catalogItem == null) {
            catalogItem = new CatalogItem();
        }
    }


    @Override
    public void initView() {
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        emptyTipsText = mRootView.findViewById(R.id.emptyTipsText);
        loadingView =  mRootView.findViewById( R.id.mLoadingView );
        initStateView();
        // The loading state shows until a subclass closes it or switches it to another state.
        showStateView("loading",false);
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(getLayoutManager());
        // The adapter is created and attached before any header is added.
        recyclerAdapter = getRecyclerAdapter();
        recyclerView.setAdapter(recyclerAdapter);
        // Headers are added in this order: the location header, the optional top-sign header, then
        // the component container.
        addLBSChosoeHeader();
        initComponentContainer();

        // Special effect 1 adds an extra top-sign header and keeps a reference to it for choosed.
        if (getNavigate()!=null && getNavigate().getSpecial_effect() == 1) { //搜狐版
            sohuHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.sohu_top_sign,null,false);
            recyclerView.addHeaderView(sohuHeaderView);
        }

        recyclerView.addHeaderView(headerViewContainer);

        componetContainer.setRecyclerView(recyclerView);
        componetContainer.setRootView(mRootView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running total of dy from onScrolled, so it tracks scroll distance since the listener
            // was attached.
            int currentScrollY;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int scrollOffset =(recyclerView.computeVerticalScrollOffset());

                Log.w(TAG,"onScrollStateChanged :: "+newState+" scrollOffset :: "+scrollOffset +"  recyclerView height :: "+recyclerView.getMeasuredHeight());
                super.onScrollStateChanged(recyclerView, newState);
                // When idle, an offset past one viewport height sets flag
                // 2, and an offset inside the first viewport or at the top sets flag 1. An offset
                // exactly equal to the height changes nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollOffset > recyclerView.getMeasuredHeight() && !hasScrollerFlag(2)) {
                        setScrollerFlag(2);
                    } else if (scrollOffset < recyclerView.getMeasuredHeight() && scrollOffset > 0 && !hasScrollerFlag(1)) {
                        setScrollerFlag(1);
                    } else if (scrollOffset == 0) {
                        setScrollerFlag(1);
                    }

                    // For example, after scrolling down 300 px and back up 100 px, currentScrollY
                    // is 200, so stop_position becomes 200.
                    stop_position = Math.abs(currentScrollY);

                    if (catalogItem != null) {
                        begin_position = stop_position;
                    }
                }

                // Pull-to-refresh stays enabled only while the saved first position is 0 and the
                // first child sits at or below the top padding; any other case disables it, even
                // mid-scroll.
                if (refreshLayout != null && recyclerView.getChildCount() > 0 && lastSelectedPosition == 0
                        && recyclerView.getChildAt(0).getTop() >= recyclerView.getPaddingTop()) {
                    // 如果第一个视图距离后头布局顶部是0，则可以使用下拉刷新
                    refreshLayout.setEnableRefresh(true);
                } else {
                    refreshLayout.setEnableRefresh(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentScrollY += dy;
            }
        });

    }

    /**
     * Builds headerViewContainer and componetContainer; initView relies on both being set before
     * it adds the header and calls setRecyclerView.
     */
    protected void initComponentContainer() {
        headerViewContainer = new AppfacHeaderAndFooterContainer(getActivity());
        headerViewContainer.setOrientation(LinearLayout.VERTICAL);
        componetContainer = new ComponentContainer(getActivity(), getCurrentICMP26Holder());
        componetContainer.componentListItemStyleAdaptor.catalogItem = catalogItem;
        headerViewContainer.addView(componetContainer);
    }

    /**
     * A non-empty list is copied into a new ArrayList before the container receives it; null or
     * empty input removes the components already shown.
     */
    protected void addComponent(List<ComponentItem> componentItemList) {
        if (componentItemList != null && componentItemList.size() != 0) {
            ArrayList<ComponentItem> newList = new ArrayList<>();
            newList.addAll(componentItemList);
            componetContainer.updateComponent(newList);
        } else {
            componetContainer.clearOld();
        }
    }

    /**
     * Adds the location chooser only when the catalog has an LBS item; its visible height is the
     * dime_fifty dimension in pixels.
     */
    protected void addLBSChosoeHeader() {
        if (catalogItem != null && catalogItem.getLbsItem() != null) {

            int height = getActivity().getResources().getDimensionPixelSize(R.dimen.dime_fifty);
            LocationChooseHeader locationChooseHeader = new LocationChooseHeader(getActivity());
            locationChooseHeader.catalogItem = catalogItem;
            locationChooseHeader.tag = FGTag.TagID;
            locationChooseHeader.setVisiableHeight(height);
            recyclerView.addHeaderView(locationChooseHeader);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setHorizontalScrollBarEnabled(false);

        // Depending on hadChoosed, either applies the F style to the refresh layout and list, or
        // only matches the top padding to the navigation.
        if (hadChoosed) {
            SecondFloorHandlerKt.initFStyle(this, refreshLayout, recyclerView);
        } else {
            SecondFloorHandlerKt.navPaddingTopMatch(this);
        }

        // A navigate carried by the catalog wins over the one from the parent; the chosen value is
        // stored and then used for the refresh layout colors.
        Navigate nav = catalogItem != null && catalogItem.getNavigate() != null ? catalogItem.getNavigate()
                : super.getNavigate();
        setNavigate(nav);

        setRefreshLayoutColor(refreshLayout, nav);

    }


    /**
     * Final, so subclasses can't change it: jumps to the top, then starts the refresh animation
     * after 200 ms, which leads to onRefresh.
     */
    @Override
    public final void f5() {
        //回到顶部，并且使用刷新控件模拟首页自动刷新
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh(200);//延迟200毫秒
    }

    /**
     * Saves the current first visible position, then jumps to the top with flag 1. A following
     * handleScroller call then returns to the saved position.
     */
    @Override
    public final void gun() {
        setScrollParams();
        setScrollerFlag(1);
        recyclerView.scrollToPosition(0);
    }

    /**
     * With flag 1, switches to flag 2 and scrolls back to the saved position and offset. With flag
     * 2, switches to flag 1, saves the current position, collapses the refresh header and jumps to
     * the top. With neither flag set, it does nothing. It returns true in every case.
     */
    @Override
    public boolean handleScroller() {

        if (hasScrollerFlag(1)) {
            setScrollerFlag(2);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                linearLayoutManager.scrollToPositionWithOffset(lastSelectedPosition, lastSelectedPositionOffset);
            }
            return true;
        } else if (hasScrollerFlag(2)) {
            setScrollerFlag(1);
            setScrollParams();
            // Moving the spinner to 0 without animation closes any open refresh header, so the
            // jump to the top shows the list rather than a half-open header.
            refreshLayout.getRefreshKernel().moveSpinner(0, false);
            recyclerView.requestFocusFromTouch();
            recyclerView.scrollToPosition(0);
        }
        return true;
    }

    /**
     * Works only with a LinearLayoutManager. The offset is updated only when the first visible
     * view is found; otherwise the previous offset stays.
     */
    private void setScrollParams() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            lastSelectedPosition = linearLayoutManager.findFirstVisibleItemPosition();
            View view = linearLayoutManager.findViewByPosition(lastSelectedPosition);
            if (view != null) {
                lastSelectedPositionOffset = view.getTop();
            }
        }
    }


    /**
     * FragmentActivityBase hosts get its two-argument startActivity with false; any other Context
     * uses the standard call.
     */
    protected void startActivity(Context activity, Intent intent) {
        if (activity instanceof FragmentActivityBase) {
            ((FragmentActivityBase) activity).startActivity(intent, false);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Top edge in pixels of the saved first visible item; it is negative when that item is partly
     * scrolled off.
     */
    protected int lastSelectedPositionOffset = 0;
    private int lastSelectedPosition;

    @Override
    public void choosed() {
        super.choosed();
        // Posting to the root view delays initFStyle until after the pending layout; it is skipped
        // once the fragment has no activity.
        if (getActivity() != null)
            mRootView.post(() -> SecondFloorHandlerKt.initFStyle(BaseRecyclerListFragment.this, refreshLayout, sohuHeaderView));
        showBottomDivide();
    }

    /**
     * Hides the tab bottom divider only when the root fragment is a SecondNav, special_effect is 1
     * or 2, and the second tab is not on the toolbar. Any exception while checking falls back to
     * showing the divider.
     */
    protected void showBottomDivide() {
        Fragment fragment = getRootFragment();
        if (fragment instanceof SecondNav) {
            SecondNav nav = (SecondNav) fragment;
            try {

                if (getNavigate() != null  && ( this.getNavigate().getSpecial_effect() == 1 || this.getNavigate().getSpecial_effect() == 2) && nav.getSecondTabIsNotOnToolBar()) {//二级导航栏与二级导航条不在同一个toolbar
                    nav.setTableBottomDivideVisible(false);
                } else {
                    nav.setTableBottomDivideVisible(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                nav.setTableBottomDivideVisible(true);
            }
        }
    }

    /**
     * Called once from initView before the adapter is attached.
     */
    public abstract RecyclerView.LayoutManager getLayoutManager();

    /**
     * Called once from initView; the result is kept in recyclerAdapter and set on the list.
     */
    public abstract T getRecyclerAdapter();

    @Override
    public void onDestroyView() {
        // The container is disposed before the base view teardown and then cleared, so later
        // header work finds no stale container.
        if (componetContainer != null) {
            componetContainer.dispose();
            componetContainer = null;
        }
        super.onDestroyView();
    }

}

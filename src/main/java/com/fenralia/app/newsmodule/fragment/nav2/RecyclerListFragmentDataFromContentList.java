/*
 * Adds paged loading from a content-list request to the recycler list base. Refresh and the retry
 * tip ask for page 1, and load more raises pageIndex first. Each request goes through
 * NewsListDataInvoker with the receiver from createReceiver, and replies come back to success or
 * fault. Page 1 replies also set up the floating buttons and the header components. Page 1
 * replaces the adapter data, while later pages append to it.
 */
package com.fenralia.app.newsmodule.fragment.nav2;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.view.floatwin.FloatButtonGroup;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.json.JSONObject;

/**
 * 一级界面可切换的recyclerView列表界面，
 *
 * @param <R>         数据类型参数 必须继承自ArticleListData
 * @param <Adaptor>   提供数据给recyclerView的适配器
 */


public abstract class RecyclerListFragmentDataFromContentList<R extends ArticleListData, Adaptor extends BaseRecyclerAdapter> extends BaseRecyclerListFragment<Adaptor> implements DataInvokeCallBack<R> {

    protected NewsListDataInvoker newsListDataInvoker;
    private R receiver;

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number is raised before the request; on failure, success or fault lowers it
        // again.
        pageIndex++;
        newsListDataInvoker.getContentList(catalogID, pageIndex, perPageSize, needAd(), receiver);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        newsListDataInvoker.getContentList(catalogID, pageIndex, perPageSize, needAd(), receiver);
    }

    protected abstract R createReceiver();

    /**
     * Sent with every content request; subclasses override it to leave ads out.
     */
    protected boolean needAd() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.autoRefresh(200);//延迟200毫秒
        if(retryTips!=null){
            retryTips.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while already loading, so repeated taps don't send
                    // duplicate page 1 requests.
                    if(!currentState.equals( "loading" )){
                        showStateView("loading",false);
                        pageIndex = 1;
                        newsListDataInvoker.getContentList(catalogID, pageIndex, perPageSize, needAd(), receiver);
                    }
                }
            } );
        }
    }

    @Override
    protected void initOther() {
        super.initOther();
        // The receiver and invoker are created here, before the auto refresh below, because
        // onRefresh uses both.
        receiver = createReceiver();
        newsListDataInvoker = new NewsListDataInvoker(this);
        refreshLayout.autoRefresh();//第一次进入触发自动刷新
    }

    @Override
    public void success(R result) {
        // Both indicators are finished because this one callback answers both refresh and
        // load-more requests.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        boolean hadComponent = false;
        if (pageIndex == 1) {
            // Floating buttons are shown or hidden from the data object of the raw first-page
            // response only.
            JSONObject dataGroup = result.orginData.optJSONObject("data");
            if (FloatButtonGroup.haveFloatField(dataGroup)) {
                initFloatWin(dataGroup);
            } else {
                hideFloatWin();
            }
            // hadComponent is set before addComponent runs, and errors from addComponent are
            // logged, so the article list is still handled.
            hadComponent = result.componentItems.size() != 0;
            try {
                addComponent(result.componentItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On a failed or empty first page, the no-content state is shown unless components
        // arrived. With components, the state view closes and loading more is disabled. A failed
        // later page steps the page number back and returns; otherwise articleList is appended.
        if (!result.state || result.articleList.size() == 0) {
            recyclerView.notifyDataSetChanged();
            if (pageIndex == 1) {
                if (!hadComponent) {
                    showStateView("noContent",false);
                } else {
                    closeStateView();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                return;
            }
            if (!result.state) {
                pageIndex--;
                return;
            }
        }
        // Page 1 replaces the adapter data and then picks the empty or content state; later pages
        // append. Page 3 with state true and an empty list reaches the append and adds nothing.
        if (pageIndex == 1) {
            recyclerAdapter.setData(result.articleList);
            if (recyclerAdapter.getData().isEmpty()) {
                showStateView("noContent",false);
            } else {
                closeStateView();
            }

            recyclerView.notifyDataSetChanged();
        } else {
            recyclerAdapter.addAll(result.articleList);
            recyclerView.notifyDataSetChanged();
        }
    }

    @Override
    public void fault(Object message) {
        // Replies that arrive after the fragment has lost its activity are dropped.
        if (getActivity() == null || isDetached()) {
            return;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Undoes the page step; a failed first request takes pageIndex from 1 to 0, which shows
        // noContent until the next refresh resets it to 1.
        pageIndex--;
        if (pageIndex < 1) {
            showStateView("noContent",false);
        }
    }

}

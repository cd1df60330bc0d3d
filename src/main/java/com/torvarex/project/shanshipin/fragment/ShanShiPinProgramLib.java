/*
 * Shows a catalog's articles in a two-column grid that loads page by page through
 * NewsListDataInvoker, with pull-to-refresh and load-more coming from the refresh layout. initArgs
 * builds the result callback by reflection, then builds the invoker that reports to it; initView
 * styles the grid and asks for the first page. Answers land in BaseNewsDataInvokeCallBack.success,
 * which replaces the list on page 1 and appends on later pages, or in fault, which steps pageIndex
 * back and picks a state view. pageIndex is shared by the load calls and both callbacks, and
 * tapping an item opens it through NewsItemClickUtils.
 */
package com.torvarex.project.shanshipin.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvarex.project.shanshipin.listadpter.ShanShiPinVideoGridAdapter;
import com.torvarex.project.shanshipin.listadpter.SpaceItem;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.LogUtil;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.model.view.floatwin.FloatButtonGroup;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.fragment.nav2.BaseRecyclerListFragment;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

public class ShanShiPinProgramLib extends BaseRecyclerListFragment<ShanShiPinVideoGridAdapter> implements BaseRecyclerAdapter.ItemClickListener {


    /**
     * Mode decides what tapping the retry tips does: LOGIN starts login and any other value
     * reloads; load always sets it back to REFRESH.
     */
    private final int LOGIN = 1;
    private final int REFRESH = 2;
    private int Mode = REFRESH;

    @Override
    public ShanShiPinVideoGridAdapter getRecyclerAdapter() {
        ShanShiPinVideoGridAdapter shanShiPinVideoAdapter = new ShanShiPinVideoGridAdapter(getActivity());
        shanShiPinVideoAdapter.setItemClickListener(this);
        return shanShiPinVideoAdapter;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {

        // Two spans per row, so items fill the grid in pairs.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        return layoutManager;
    }

    @Override
    public void initView() {
        super.initView();

        int px = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen3);
        recyclerView.addItemDecoration(new SpaceItem(px));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setPadding((int) getResources().getDimension(R.dimen.dimen10), 0, (int) getResources().getDimension(R.dimen.dimen10), 0);

        if (retryTips != null) {
            retryTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // One retry view serves two purposes, chosen by the Mode held at the moment of
                    // the tap.
                    if (Mode == LOGIN) {
                        LoginUtils.request_source = "视频库";
                        LoginUtils.invokeLogin(getActivity());
                    } else {
                        showStateView("loading", false);
                        refresh();
                    }
                }
            });
        }
        // Needs dataInvoker, which initDataInvoker creates.
        refresh();
    }

    @Override
    protected void initArgs() {
        super.initArgs();
        // The order matters, because initDataInvoker hands dataCallback to the invoker; if the
        // invoker came first, it would get null.
        initCallBackInstance();
        initDataInvoker();
    }


    protected void refresh() {
        // Resetting to 1 also makes success clear the old items and rebind the whole grid.
        pageIndex = 1;
        load();
    }

    protected void loadMore() {

        // The page advances before the request; fault undoes it with pageIndex--, so the same page
        // is asked for again next time. Example: with pages 1 to 3 loaded this sets 4, and a
        // failure puts it back to 3.
        pageIndex++;
        load();
    }

    private void load() {
        Mode = REFRESH;
        // The request uses catalogID, pageIndex and perPageSize; its result reaches dataCallback's
        // success or fault.
        dataInvoker.getContentListWithAd(catalogID, pageIndex, perPageSize, null);
    }

    private NewsListDataInvoker dataInvoker;

    protected void initDataInvoker() {
        dataInvoker = new NewsListDataInvoker(dataCallback);
    }

    /**
     * Subclasses can override this to supply another callback type, which initCallBackInstance
     * then builds.
     */
    protected Class<? extends BaseDataInvokeCallBack<? extends BaseMessageReciver>> getDataInvokeCallBackClass() {
        return BaseNewsDataInvokeCallBack.class;
    }

    protected BaseDataInvokeCallBack<? extends BaseMessageReciver> dataCallback;

    private void initCallBackInstance() {
        Class<? extends BaseDataInvokeCallBack<? extends BaseMessageReciver>> cls = getDataInvokeCallBackClass();
        try {
            Constructor<?>[] constructors = cls.getConstructors();
            // An inner class's constructor takes the enclosing fragment as its implicit argument,
            // which is why this is passed to the first public constructor.
            dataCallback = (BaseDataInvokeCallBack<? extends BaseMessageReciver>) constructors[0].newInstance(this);
        } catch (Exception e) {
            // If creation fails, dataCallback stays null and the invoker is built with null.
            e.printStackTrace();
        }
    }

    /**
     * Failure handling shared by every callback type; subclasses supply only success.
     */
    public abstract class BaseDataInvokeCallBack<T> implements DataInvokeCallBack<T> {
        @Override
        public void fault(Object cause) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore();
            pageIndex--;
            // A non-null cause with an empty list shows the network state; a null cause with an
            // empty list shows noContent; if items are already shown, the list stays and the state
            // view closes.
            if (cause != null && recyclerAdapter != null && (recyclerAdapter.getData() == null || recyclerAdapter.getData().size() == 0)) {
                showStateView("network", false);
            } else if (recyclerAdapter != null && (recyclerAdapter.getData() == null || recyclerAdapter.getData().size() == 0)) {
                showStateView("noContent", false);
            } else {
                closeStateView();
            }


            ViewUtils.showToast(getActivity(), "获取数据失败");
        }
    }

    public class BaseNewsDataInvokeCallBack extends BaseDataInvokeCallBack<ArticleListData> {

        @Override
        public void success(ArticleListData result) {
            // Only a page-1 result ends the pull-to-refresh animation.
            if (pageIndex == 1) {
                refreshLayout.finishRefresh();
            }
            // refresh/load more ----
            if (!result.more) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
            JSONObject resultData = result.orginData.optJSONObject("data");
            // The float buttons are set up or hidden from page 1's data object only, and later
            // pages leave them unchanged.
            if (pageIndex == 1) {
                if (FloatButtonGroup.haveFloatField(resultData)) {
                    initFloatWin(resultData);
                } else {
                    hideFloatWin();
                }
            }

            // A null articleList leaves the items and the state view as they were.
            if (result.articleList != null) {
                closeStateView();
                if (pageIndex == 1) {
                    recyclerAdapter.getData().clear();
                }
                // start is the count before appending, so inserting starts there. Example: 20
                // items plus 10 new gives notifyItemRangeInserted(20, 10).
                int start = recyclerAdapter.getItemCount();
                recyclerAdapter.getData().addAll(result.articleList);

                LogUtil.i("result.componentItems " + result.componentItems.size());
                // A failure while adding components is caught, so the article items are still
                // shown.
                try {
                    addComponent(result.componentItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pageIndex == 1) {
                    // Page 1 replaced everything, so the whole grid is rebound.
                    recyclerView.notifyDataSetChanged();
                } else {
                    recyclerView.notifyItemRangeInserted(start, result.articleList.size());
                }
            }

        }
    }


    @Override
    public void onItemClick(int position, boolean buttonclick, BaseRecyclerAdapter adapter) {
        // The tapped position indexes the adapter's data, and the item type together with
        // catalogItem picks how it opens.
        ArticleItem articleItem = recyclerAdapter.getItem(position);
        int type = articleItem.getType();
        NewsItemClickUtils.OpenItemNewsHandle(getContext(), type, articleItem,catalogItem);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dataInvoker is null if initArgs never ran.
        if (dataInvoker != null) {
            dataInvoker.destory();
        }
    }
}

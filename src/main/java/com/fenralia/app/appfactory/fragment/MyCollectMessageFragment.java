/*
 * Shows the signed-in user's collected items of type "201" in a swipeable list, 20 per page, with
 * pull-to-refresh and load-more. onResume and refresh set page to 1, and load-more increments it;
 * both then call getCollectionData, whose callback replaces the adapter's list on page 1 and
 * appends on later pages. A failed request moves page back by one, and the refresh layout's
 * animations are finished on every path. Clicks on the clear and delete views are routed to
 * onClick, which does nothing with them, so this list changes only through fetching.
 */
package com.fenralia.app.appfactory.fragment;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaroTo.TXReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.collection.MyCollectMessageAdapter;
import com.fenralia.app.model.fragment.BaseNavigateFragment;
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils;
import com.fenralia.app.newsmodule.model.collection.CollectionListMode;
import com.fenralia.app.newsmodule.model.collection.CollectionMeta;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.controller.BaseController;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectMessageFragment extends BaseNavigateFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {


    private TextView emptyTipsText;
    private XSmartRefreshLayout ptrLayout;
    private SwipeMenuListView listView;
    private MyCollectMessageAdapter adapter;
    /**
     * page is the 1-based page to request next; it is set by onRefresh or onLoadMore before each
     * fetch. perPage is the page size sent to the server.
     */
    private int page = 1 , perPage = 20;
    private TextView tvDelete;
    private TextView tvClear;


    @Override
    public int getLayoutResID() {
        return R.layout.fragment_collection_list;
    }

    @Override
    public void initView() {
        // A collection-page view is reported whenever the views are built.
        TXReportManager.getInstance().view_collect();
        loadingView = findViewById(R.id.mLoadingView);
        emptyTipsText = findViewById(R.id.emptyTipsText);
        ptrLayout = findViewById(R.id.mXSmartRefreshLayout);
        listView = findViewById(R.id.mCatalogContentItemListView);
        tvDelete = findViewById(R.id.tv_delete);
        tvClear = findViewById(R.id.tv_click_clear);
        tvClear.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        ptrLayout.setEnableRefresh(true);
        ptrLayout.setEnableLoadMore(true);
        ptrLayout.setOnRefreshListener(this);
        ptrLayout.setOnLoadMoreListener(this);
        //创建布局管理
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        adapter = new MyCollectMessageAdapter(getActivity());
        listView.setAdapter(adapter);

        // Items swipe leftward to reveal their menu.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, it reloads from the first page.
        onRefresh(ptrLayout);
    }

    /**
     * 拉取数据
     */
    protected void getCollectionData() {
        UserInfo userInfo = UserInfo.getUserInfo(getActivity());
        // Only a signed-in user's id is used to request the list; otherwise the else branch shows
        // the empty state.
        if (userInfo.isLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("page", page + "");
            map.put("perPage", perPage + "");
            map.put("type", "201");
            // The millisecond timestamp makes each request's parameters differ from those of
            // earlier requests.
            map.put("mcloud_appfacapi_random", System.currentTimeMillis() + "");
            DataInvokeUtil.getLanmeLorApi().getCollectionList(userInfo.getUserid(), map)
                    .compose(TransUtils.fastJSonTransform(CollectionListMode.class))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new BaseController().new BaseObserver<CollectionListMode>() {
                        @Override
                        public void onError(Throwable e) {
                            // Going back one page means a retried load-more asks for the same page
                            // again; for example, 3 fails and becomes 2, so the next load-more
                            // requests 3. Page 1 is never lowered.
                            if (page > 1) {
                                page--;
                            }
                            // Both gestures are re-enabled, since refresh was turned off when the
                            // request started.
                            ptrLayout.setEnableLoadMore(true);
                            ptrLayout.setEnableRefresh(true);
                            ptrLayout.finishRefresh();
                            ptrLayout.finishLoadMore();
                            emptyTipsText.setText(R.string.nocollectionnews);
                            Log.e(TAG, "onError: " + e.toString());
                            showStateView("network", false);
                        }

                        @Override
                        public void onNext(CollectionListMode o) {
                            closeStateView();
                            ptrLayout.finishRefresh();
                            ptrLayout.finishLoadMore();
                            ptrLayout.setEnableRefresh(true);
                            if (o.isState()) {
                                //返回正常
                                boolean hasNext = o.getPaging().getLastPage() > o.getPaging().getPage();
                                ptrLayout.setNoMoreData(!hasNext);
                                // With no data or meta, the adapter keeps its current entries.
                                if (null == o.getData() || null == o.getData().getMeta()) {
                                    //没有数据了
                                    return;
                                }

                                List<CollectionMeta> metas = o.getData().getMeta();
                                // On page 1 the list is replaced, even by an empty result, which
                                // also shows the no-content state and draws the clear button in
                                // the lighter colour.
                                if (page == 1) {
                                    if (metas.size() == 0) {
                                        adapter.setMetas(metas);
                                        tvClear.setTextColor(Color.parseColor("#B0B0B0"));
                                        emptyTipsText.setText(R.string.nocollectionnews);
                                        showStateView("noContent", false);
                                    } else {
                                        adapter.setMetas(metas);
                                        tvClear.setTextColor(Color.parseColor("#222222"));
                                    }
                                } else {
                                    // Results from later pages are added after the entries already
                                    // shown.
                                    adapter.addMetas(metas);

                                }
                            }
                        }
                    });
        } else {
            // No request is made here, so the refresh that onRefresh started is finished directly
            // and refresh is re-enabled.
            ptrLayout.setEnableRefresh(true);
            ptrLayout.finishRefresh();
            ptrLayout.finishLoadMore();
            showStateView("noContent", false);
            emptyTipsText.setText(R.string.nocollectionnews);
        }
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        ptrLayout.setEnableRefresh(false);
        // page is advanced before the fetch, and the error callback undoes this if the request
        // fails.
        page++;
        getCollectionData();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh stays disabled until a response, an error or the signed-out branch turns it back
        // on.
        ptrLayout.setEnableRefresh(false);
        page = 1;
        getCollectionData();
    }

    /**
     * Both the clear and delete views send their clicks here, and neither triggers any action.
     */
    @Override
    public void onClick(View v) {
    }

}

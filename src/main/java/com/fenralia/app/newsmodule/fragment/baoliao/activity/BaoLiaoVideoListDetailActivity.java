/*
 * Shows a vertical list that starts with the item passed in the intent extras and then appends
 * related items fetched page by page, 20 at a time, through getTipOffAbout for that catalog and
 * item id. The refresh and load-more gestures of the pull layout call back into this activity,
 * which sets the shared page counter and calls getListData. The observer in getListData then
 * rebuilds or extends the shared list, hands it to the adapter and decides which gestures stay
 * enabled. Only one request is meant to run at a time, because each gesture disables both gestures
 * until a response or error arrives.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.news.BaoLiaoListModel;
import com.fenralia.app.model.news.BaoLiaoMeta;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.OnItemClickListener;
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoVideoListDetailAdapter;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.controller.BaseController;
import com.fenralia.app.user.utils.RxUtils;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class BaoLiaoVideoListDetailActivity extends BaseBackActivity implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    private XSmartRefreshLayout ptrLayout;

    /**
     * Read from the intent extras and sent with every request, together with the id of meta.
     */
    private int catalog_id;
    /**
     * 1-based number of the page being requested; the callbacks read it to tell a first page
     * (reset the list) from a later page (append).
     */
    private int page = 1;
    private int perPage = 20;
    BaoLiaoVideoListDetailAdapter adapter;
    BaoLiaoMeta meta;
    /**
     * Backing list for the adapter; when extras are present, index 0 always holds meta, ahead of
     * the fetched items.
     */
    List<BaoLiaoMeta> list;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_bao_liao_video_list_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created before the extras are read, so initView can hand it to the adapter
        // even when there is no bundle.
        list = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            meta = bundle.getParcelable("meta");
            catalog_id = bundle.getInt("catalog_id");
            setTitle(meta.getCatalogName());
            // The passed item is shown on its own first, before any request returns.
            list.add(meta);
        }
        initView();
    }

    private void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setItemAnimator(null);
        ptrLayout = findViewById(R.id.ptrLayout);
        // Refresh becomes enabled again only after a failed request, so onRefresh is reachable
        // only then.
        ptrLayout.setEnableRefresh(false);
        ptrLayout.setEnableLoadMore(true);
        ptrLayout.setOnRefreshListener(this);
        ptrLayout.setOnLoadMoreListener(this);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new BaoLiaoVideoListDetailAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        // The adapter starts with only meta; getListData then asks for page 1.
        adapter.setList(list);
        getListData();
    }

    private RecyclerView recyclerView;


    @Override
    public void onClick(int pos) {

    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Both gestures are disabled while a request is in flight, so the page number cannot
        // advance twice. A successful response re-enables only load-more; a failure re-enables both.
        ptrLayout.setEnableLoadMore(false);
        ptrLayout.setEnableRefresh(false);
        // The page is advanced before the request and is rolled back on failure, so the next
        // load-more asks for the same page again.
        page = page + 1;
        getListData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        ptrLayout.setEnableLoadMore(false);
        ptrLayout.setEnableRefresh(false);
        page = 1;
        getListData();
    }

    private void getListData() {
        // Without meta there is no id to send, so no request is made and the list stays empty.
        if (meta == null) return;
        // The long id of meta is narrowed to int to fit the request signature.
        DataInvokeUtil.getLanmeLorApi().getTipOffAbout(catalog_id, (int) meta.getId(), page, perPage)
                .compose(TransUtils.fastJSonTransform(BaoLiaoListModel.class))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new BaseController().new BaseObserver<BaoLiaoListModel>() {

                    @Override
                    public void onNext(@NonNull BaoLiaoListModel dataModel) {
                        // Both indicators are stopped, because the same callback serves refresh
                        // and load-more.
                        ptrLayout.finishRefresh();
                        ptrLayout.finishLoadMore();
                        try {
                            if (dataModel.isState()) {
                                // More pages exist while the last page is beyond the current one.
                                // For example, lastPage 3 and currentPage 1 keep load-more on,
                                // while currentPage 3 turns it off.
                                boolean canLoad = (dataModel.getData().getPaging().getLastPage() > dataModel.getData().getPaging().getCurrentPage());
                                ptrLayout.setEnableLoadMore(canLoad);
                                // A page-1 response, from the first load or a refresh, resets the
                                // list to just meta before appending, so items are not duplicated.
                                if (page == 1) {
                                    list.clear();
                                    list.add(meta);
                                    adapter.setList(list);
                                }
                                adapter.addList(dataModel.getData().getMeta());
                            } else {
                                // A response whose state is false is handled like a network error:
                                // the page is rolled back and both gestures are enabled again.
                                if (page > 1) page = page - 1;
                                ptrLayout.setEnableLoadMore(true);
                                ptrLayout.setEnableRefresh(true);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // For example, if load-more raised page from 2 to 3 and the request fails,
                        // page goes back to 2; page 1 is never lowered.
                        if (page > 1) page = page - 1;
                        ptrLayout.setEnableLoadMore(true);
                        ptrLayout.setEnableRefresh(true);
                        ptrLayout.finishRefresh();
                        ptrLayout.finishLoadMore();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is created in initView; the check only guards the call if that step never
        // ran.
        if (adapter != null) {
            adapter.destroy();
        }
    }
}

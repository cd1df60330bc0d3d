/*
 * Shows a paginated, pull-to-refresh list of one author's articles of one type, loaded from the
 * server. newInstance stores the author id and type in the arguments, and onCreateView reads them,
 * builds the list and refresh layout, then loads the first page. A refresh resets the page to 1
 * and a load-more advances it. Both gestures switch off further refresh and load-more until the
 * request's observer switches them back on. The observer replaces the adapter's rows for page 1
 * and appends them for later pages, and on error it undoes a load-more's page step.
 */
package com.lanmelor.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.activity.FragmentActivityBase;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.OnItemClickListener;
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.controller.BaseController;
import com.fenralia.app.user.utils.RxUtils;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanmelor.details.adapter.SelfMediaDetailListAdapter;
import com.lanmelor.details.been.article.ArticleListMode;

import java.util.List;

public class SelfMediaDetailFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, OnItemClickListener {

    /**
     * Stays 1 when the fragment has no arguments; it is sent to the server as a string and also
     * passed to the adapter.
     */
    private int type = 1;
    private String author_id;
    private XSmartRefreshLayout ptrLayout;
    private RecyclerView recyclerView;
    private SelfMediaDetailListAdapter adapter;
    /**
     * One-based page number; it decides whether a response replaces the list (1) or is appended
     * (above 1).
     */
    private int page = 1;  // 页码
    private int perPage = 10; // 每页条目 数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // The arguments must be read before initView, because the adapter is built there with the
        // current type.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            author_id = getArguments().getString("author_id");
        }
        view = inflater.inflate(R.layout.media_article_list_layout, container, false);
        initView(view);
        getListData();
        return view;
    }

    /**
     * Factory that packs the author id and type into the arguments; Android restores a fragment's
     * arguments when it is recreated, so onCreateView can read them again.
     */
    public static SelfMediaDetailFragment newInstance(String author_id, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("author_id", author_id);

        // 创建fragment
        SelfMediaDetailFragment contentFragment = new SelfMediaDetailFragment();
        // 分配参数
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(null);

        ptrLayout = (XSmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        ptrLayout.setEnableRefresh(true);
        // Load-more starts enabled; after the first response it depends on the server's paging
        // data.
        ptrLayout.setEnableLoadMore(true);

        ptrLayout.setOnRefreshListener(this);
        ptrLayout.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // 设置适配器
        adapter = new SelfMediaDetailListAdapter(getActivity(), type);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // 不能上拉加载 或者 下拉刷新
        ptrLayout.setEnableLoadMore(false);
        ptrLayout.setEnableRefresh(false);
        // The page is advanced before the request. If the request fails, onError steps it back, so
        // the next load-more asks for the same page again.
        page += 1;
        getListData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // 不能上拉加载 或者 下拉刷新
        ptrLayout.setEnableLoadMore(false);
        ptrLayout.setEnableRefresh(false);
        // Going back to page 1 makes the observer replace the list instead of appending to it.
        page = 1;
        getListData();
    }

    private void getListData() {
        // Requests one page of perPage items for this author and type, with the page number as it
        // stands when the call is made; the body is parsed into ArticleListMode before it reaches
        // the observer.
        DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberArticle(author_id, "" + type, page, perPage)
                .compose(TransUtils.fastJSonTransform(ArticleListMode.class))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new BaseController().new BaseObserver<ArticleListMode>() {
                    @Override
                    public void onNext(ArticleListMode articleListMode) {
                        // Both finish calls run whichever gesture started the request; refresh is
                        // switched back on here, and load-more is decided below from the paging
                        // data.
                        ptrLayout.finishRefresh();
                        ptrLayout.finishLoadMore();
                        ptrLayout.setEnableRefresh(true);

                        try {
                            // When state is false, or the data or paging object is missing and the
                            // catch below swallows the exception, the list is left unchanged.
                            if (articleListMode.isState()) {
                                // More pages remain only while lastPage is greater than
                                // currentPage. For example, current 3 and last 3 gives false,
                                // which switches off load-more.
                                boolean isHaveNext = articleListMode.getData().getPaging().getLastPage() > articleListMode.getData().getPaging().getCurrentPage();
                                ptrLayout.setEnableLoadMore(isHaveNext);
                                if (page == 1) {
                                    adapter.setListData(articleListMode.getData().getMeta());
                                } else {
                                    adapter.addListData(articleListMode.getData().getMeta());
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable errorMessage) {
                        // Undoes onLoadMore's step; page 1 stays 1, so a failed refresh changes
                        // nothing.
                        if (page > 1) {
                            page -= 1;
                        }
                        // 可以上拉加载，同时可以下拉刷新
                        ptrLayout.setEnableLoadMore(true);
                        ptrLayout.setEnableRefresh(true);
                        ptrLayout.finishRefresh();
                        ptrLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onClick(int position) {
        // Opens the detail screen with the clicked article's id and url. Activities of type
        // FragmentActivityBase are started through their own two-argument startActivity.
        Intent intent = new Intent(getActivity(), BaoLiaoDetailActivity.class);
        intent.putExtra("id", adapter.getItem(position).getId());
        intent.putExtra("url", adapter.getItem(position).getUrl());
        if (getActivity() instanceof FragmentActivityBase) {
            ((FragmentActivityBase) getActivity()).startActivity(intent, false);
        } else {
            startActivity(intent);
        }
    }

}

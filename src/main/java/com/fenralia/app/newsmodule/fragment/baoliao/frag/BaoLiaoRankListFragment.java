/*
 * Shows a paged, ranked list of submissions and lets the user block an author, hide a row or
 * report an author from a row's menu. Pages are requested through NewsListDataInvoker, which calls
 * back success or fault on this fragment. pageIndex is shared between the request methods and
 * those callbacks, which read it to tell a first page from a later one. The first page's raw JSON
 * is cached under "baoliaoRank" and shown on refresh while the list is still empty. Each article's
 * raw object is parsed with fastjson into a BaoNiaoListItem row.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.model.view.floatwin.FloatButtonGroup;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.fragment.SimpleBottomSheetDialog;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoRankListAdapter;
import com.fenralia.app.newsmodule.fragment.nav2.BaseRecyclerListFragment;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoListItem;
import com.fenralia.app.newsmodule.utils.BaoLiaoBlockListUtils;
import com.fenralia.app.newsmodule.utils.BaoLiaoItemMoreHandler;
import com.fenralia.app.newsmodule.utils.CacheDataKt;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lanmelor.fragment.LanmeLorAttentionDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own data callback, row click listener and bottom-sheet listener, so all three paths
 * change the same adapter data and pageIndex.
 */
public class BaoLiaoRankListFragment extends BaseRecyclerListFragment<BaoLiaoRankListAdapter> implements DataInvokeCallBack<ArticleListData>, BaseRecyclerAdapter.ItemClickListener, SimpleBottomSheetDialog.ItemClickListener {

    /**
     * Built in onViewCreated with this fragment as callback, so success and fault come back here;
     * it is null until then, which is why teardown checks it.
     */
    protected NewsListDataInvoker newsListDataInvoker;

    @Override
    public BaoLiaoRankListAdapter getRecyclerAdapter() {
        return new BaoLiaoRankListAdapter(getActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newsListDataInvoker = new NewsListDataInvoker(this);
        // Starts the first load through onRefresh after 200 ms; the invoker is built on the line
        // before so that path can use it.
        refreshLayout.autoRefresh(200);
        recyclerView.addItemDecoration(new LanmeLorAttentionDivider(view.getResources().getDimensionPixelOffset(R.dimen.dimen5), 0xffeeeeee, view.getResources().getDimensionPixelOffset(R.dimen.dimen5)));

        if (retryTips != null) {
            retryTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while a load is running; otherwise loading restarts at page
                    // 1, so success replaces the list.
                    if (!currentState.equals("loading")) {
                        showStateView("loading", false);
                        pageIndex = 1;
                        newsListDataInvoker.getRankList(pageIndex, perPageSize);
                    }
                }
            });
        }


    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return ViewUtils.generateRecyclerLinearLayoutManager(getActivity(), true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request; fault lowers it again when the request fails.
        pageIndex += 1;
        newsListDataInvoker.getRankList(pageIndex, perPageSize);
    }

    @Override
    public void onDestroy() {
        if (newsListDataInvoker != null) {
            newsListDataInvoker.destory();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (newsListDataInvoker != null) {
            newsListDataInvoker.destory();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        ArticleListData cacheData = CacheDataKt.readData(this, "baoliaoRank", ArticleListData.class);
        // The cache is shown only when the list is empty and the cache holds articles, so pulling
        // on a filled list keeps its rows until the network answer replaces them.
        if (null != recyclerAdapter && recyclerAdapter.getItemCount() == 0 && null != cacheData && cacheData.articleList.size() > 0) {
            success(cacheData);
        }
        pageIndex = 1;
        newsListDataInvoker.getRankList(pageIndex, perPageSize);
    }

    @Override
    public void success(ArticleListData data) {
        // Only first-page responses finish the refresh and are cached, stored as the string form
        // of the raw response.
        if (pageIndex == 1) {
            refreshLayout.finishRefresh();
            CacheDataKt.saveData(this, "baoliaoRank", "" + data.orginData);
        }

        // When more is false, load-more is closed for this list.
        if (!data.more) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
        // Null when the response has no data object; the float-button check receives it as is.
        JSONObject datas = data.orginData.optJSONObject("data");

        if (pageIndex == 1) {
            if (FloatButtonGroup.haveFloatField(datas)) {
                initFloatWin(datas);
            } else {
                hideFloatWin();
            }
        }

        // A first page replaces everything: old rows are dropped, then component items go in
        // first, and a failure there is logged while the articles still load.
        if (pageIndex == 1) {
            recyclerAdapter.getData().clear();
            try {
                addComponent(data.componentItems);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        int orginSize = recyclerAdapter.getItemCount();
        // Each article's raw object is turned into JSON text and parsed into a row; articles
        // without raw data or that fail to parse are skipped, so fewer rows than articles may be
        // added.
        for (ArticleItem item : data.articleList) {

            if (item.orginDataObject != null) {
                try {
                    BaoNiaoListItem listItem = JSON.parseObject(item.orginDataObject + "", BaoNiaoListItem.class);
                    recyclerAdapter.getData().add(listItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (pageIndex == 1) {
            recyclerView.notifyDataSetChanged();
        } else {
            // Only the new tail is announced: with 20 rows before and 15 parsed, the range starts
            // at 20 with a count of 15.
            recyclerView.notifyItemRangeInserted(orginSize, recyclerAdapter.getItemCount() - orginSize);
        }

        // The empty view needs page 1, no rows and no components; any later page or any content
        // closes the state view.
        if (pageIndex == 1 && recyclerAdapter.getData() != null && recyclerAdapter.getData().size() == 0 && data.componentItems.size() == 0) {
            showStateView("noContent", false);
        } else {
            closeStateView();
        }
        // Empties the caller's article list once its rows are in the adapter.
        data.articleList.clear();
    }

    @Override
    public void fault(Object error) {
        // Rolls back the page advanced before the request. A failed first page drops to 0 and
        // shows the network view when an error is given, else the no-content view. A failed page
        // 3 drops to 2 and leaves the list shown.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        pageIndex -= 1;
        if (error != null && pageIndex == 0) {
            showStateView("network", false);
        } else if (pageIndex == 0) {
            showStateView("noContent", false);
        }
    }

    @Override
    public void onItemClick(int position, boolean isLongPressed, BaseRecyclerAdapter adapter) {
        // Rows with is_display 0 are logged and not opened.
        if (recyclerAdapter.getItem(position).getIs_display() == 0) {
            Log.w("APPTAG", "审核没过的  不能点");
            return;
        }
        Intent intent = new Intent(getActivity(), BaoLiaoDetailActivity.class);
        // The detail screen gets the row's id, status and share page URL as extras.
        intent.putExtra("id", recyclerAdapter.getItem(position).getId());
        intent.putExtra("status", recyclerAdapter.getItem(position).getStatus());
        intent.putExtra("url", recyclerAdapter.getItem(position).getShareHtml());
        NewsItemClickUtils.startActivity(getActivity(), intent);
    }

    /**
     * EventBus calls this on the main thread for each LoginEvent delivered to this fragment, and
     * it then calls f5.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginState(LoginEvent event) {
        f5();
    }

    @Override
    public void itemClicked(int itemType, Object info) {
        // itemType comes from the bottom sheet: 0 blocks the row's author, 1 hides only that row,
        // and 2 opens a report dialog for the author.
        switch (itemType) {
            case 0: {
                // currentClickMorePosition must point at an existing row; -1 or a value past the
                // end does nothing.
                if (recyclerAdapter.currentClickMorePosition > -1 && recyclerAdapter.currentClickMorePosition < recyclerAdapter.getItemCount()) {
                    String uid = recyclerAdapter.getData().get(recyclerAdapter.currentClickMorePosition).getUid() + "";
                    BaoLiaoBlockListUtils.addBlockPeople(getActivity(), uid);
                    // Removes the rows of every blocked user, not only the one just added.
                    removeDataByBlockPeople();
                }
            }
            break;
            case 1: {
                if (recyclerAdapter.currentClickMorePosition > -1 && recyclerAdapter.currentClickMorePosition < recyclerAdapter.getItemCount()) {
                    String id = recyclerAdapter.getData().get(recyclerAdapter.currentClickMorePosition).getId() + "";
                    BaoLiaoBlockListUtils.addUserBlockItem(getActivity(), id);
                    // Only this row is removed, after its id is saved to the block list.
                    recyclerAdapter.getData().remove(recyclerAdapter.currentClickMorePosition);
                    recyclerView.notifyDataSetChanged();
                }
            }
            break;
            case 2:
                BaoLiaoItemMoreHandler.showReportDialog(getContext(), recyclerAdapter.getItem(recyclerAdapter.currentClickMorePosition).getUid(), getChildFragmentManager());
                break;

        }
    }

    private void removeDataByBlockPeople() {
        Set<String> set = BaoLiaoBlockListUtils.getUserBlockedPeopleList(getActivity());
        // Loops over a copy, so removing from the adapter's list during the loop cannot throw
        // ConcurrentModificationException.
        List<BaoNiaoListItem> data = new ArrayList<>(recyclerAdapter.getData());
        for (BaoNiaoListItem listitem : data) {
            try {
                if (set.contains(listitem.getUid())) {
                    recyclerAdapter.getData().remove(listitem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        recyclerView.notifyDataSetChanged();
    }

}

/*
 * Shows the logged-in user's collected items as a paged list loaded from a remote API, with an
 * edit mode for choosing items to delete or for clearing them all. onResume and pull-to-refresh
 * set page to 1 and call getCollectionData, and load-more increments page; the reply either
 * replaces the adapter's list (page 1) or is appended to it. Edit mode is switched by a
 * CollectionBtnEvent, and the bottom bar's visibility is the state that the request callbacks read
 * to decide whether pull-to-refresh comes back. deleteCollection sends the delete, updates the
 * adapter, CollectionManager and MMKV on success, then reloads page 1 after one second.
 */
package com.fenralia.app.appfactory.fragment.collection;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaroTo.TXReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.collection.CollectionManager;
import com.fenralia.app.model.CollectionBtnEvent;
import com.fenralia.app.model.NegationPageEvent;
import com.fenralia.app.model.fragment.BaseNavigateFragment;
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils;
import com.fenralia.app.newsmodule.model.collection.CollectionListMode;
import com.fenralia.app.newsmodule.model.collection.CollectionMeta;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.controller.BaseController;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.fenralia.appcloud.project.gxapp.view.widget.CommonDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mmkv.MMKV;
import com.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CollectionListFragment extends BaseNavigateFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private SwipeMenuListView listView;
    private XSmartRefreshLayout ptrLayout;
    /**
     * Each request asks for 20 rows. page is 1-based: onRefresh resets it to 1, onLoadMore raises
     * it, and onError lowers it again.
     */
    private int perPage = 20;
    private int page = 1;
    private CollectionListAdapter adapter;
    private TextView emptyTipsText;
    private TextView tvClear;
    private LinearLayout ll_bottom_funcation;
    private TextView tvDelete;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_collection_list;
    }

    @Override
    public void initView() {
        // Sends a view report every time the view is built.
        TXReportManager.getInstance().view_collect();
        loadingView = findViewById(R.id.mLoadingView);
        emptyTipsText = (TextView) findViewById(R.id.emptyTipsText);
        ptrLayout = (XSmartRefreshLayout) findViewById(R.id.mXSmartRefreshLayout);
        listView = (SwipeMenuListView) findViewById(R.id.mCatalogContentItemListView);
        ll_bottom_funcation = (LinearLayout) findViewById(R.id.bottom_layout);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvClear = (TextView) findViewById(R.id.tv_click_clear);
        tvClear.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        ptrLayout.setEnableRefresh(true);
        ptrLayout.setEnableLoadMore(true);
        ptrLayout.setOnRefreshListener(this);
        ptrLayout.setOnLoadMoreListener(this);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());

        ((LinearLayoutManager) manager).setOrientation(RecyclerView.VERTICAL);
        adapter = new CollectionListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // Keeps the bottom delete button in step with the selection. With 3 selected it shows
        // R.string.delete_num formatted with 3 in teal and is enabled. With none selected it is
        // grey, reads "删除" and is disabled.
        adapter.setSelectCallBack(new CollectionListAdapter.SelectedListener() {
            @Override
            public void haveSelected(List<CollectionMeta> metaList) {
                if (metaList.size() == 0) {
                    tvDelete.setText("删除");
                    tvDelete.setTextColor(Color.parseColor("#B0B0B0"));
                    tvDelete.setEnabled(false);
                } else {
                    tvDelete.setText(String.format(getString(R.string.delete_num), metaList.size()));
                    tvDelete.setTextColor(Color.parseColor("#35C5CE"));
                    tvDelete.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes. Through onRefresh, this also turns
        // pull-to-refresh off until the request finishes.
        onRefresh(ptrLayout);
    }


    protected void getCollectionData() {
        UserInfo userInfo = UserInfo.getUserInfo(getActivity());

        // With no login no request is sent, and only the empty state is shown.
        if (!userInfo.isLogin()) {
            showStateView("noContent", false);
            emptyTipsText.setText(R.string.nocollectionnews);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("page", page + "");
            map.put("perPage", perPage + "");
            map.put("no_source", "17");
            map.put("type", "1,2,8");
            // Adds the current time in milliseconds, so every request carries a different value
            // for this field.
            map.put("mcloud_appfacapi_random", "" + System.currentTimeMillis());
            // The raw reply is parsed into CollectionListMode, then passed through RxUtils'
            // scheduler transformer before these callbacks change views.
            DataInvokeUtil.getLanmeLorApi().getCollectionList(userInfo.getUserid(), map)
                    .compose(TransUtils.fastJSonTransform(CollectionListMode.class))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new BaseController().new BaseObserver<CollectionListMode>() {
                        @Override
                        public void onNext(CollectionListMode collectionMode) {
                            closeStateView();
                            ptrLayout.finishRefresh();
                            ptrLayout.finishLoadMore();
                            // Pull-to-refresh is switched off by onRefresh and onLoadMore while a
                            // request runs; it is turned back on here (outside edit mode) and in onError.
                            ptrLayout.setEnableRefresh(ll_bottom_funcation.getVisibility() != View.VISIBLE);
                            // When state is false the spinners stop, but the list, paging and
                            // empty view are left as they were.
                            if (collectionMode.isState()) {
                                //判断是否还有更多
                                boolean hasMore = collectionMode.getPaging().getLastPage() > collectionMode.getPaging().getPage();
                                ptrLayout.setNoMoreData(!hasMore);
                                if (collectionMode.getData() != null && collectionMode.getData().getMeta() != null) {
                                    List<CollectionMeta> metas = collectionMode.getData().getMeta();
                                    // A first-page reply replaces the whole list and drops any
                                    // selection from the old rows. Later pages are appended as
                                    // they are.
                                    if (page == 1) {
                                        adapter.getSelectData().clear();
                                        if (metas.size() == 0) {//数据为空
                                            adapter.setMetas(metas);
                                            tvClear.setTextColor(Color.parseColor("#B0B0B0"));
                                            emptyTipsText.setText(R.string.nocollectionnews);
                                            showStateView("noContent", false);
                                        } else {
                                            adapter.setMetas(metas);
                                            tvClear.setTextColor(Color.parseColor("#222222"));
                                        }
                                    } else {
                                        adapter.addMetas(metas);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Takes back the increment made by onLoadMore, so the next load-more
                            // asks for the same page again. Example: page 2 fails, page goes back
                            // to 1, and the next load-more requests 2. On page 1 nothing changes.
                            if (page > 1) {
                                page--;
                            }
                            ptrLayout.setEnableLoadMore(true);
                            ptrLayout.setEnableRefresh(ll_bottom_funcation.getVisibility() != View.VISIBLE);
                            ptrLayout.finishRefresh();
                            ptrLayout.finishLoadMore();
                            emptyTipsText.setText(R.string.nocollectionnews);
                            Log.e(TAG, "onError: " + t.toString());
                            showStateView("network", false);
                        }
                    });
        }
    }

    //删除资源
    private void deleteCollection(final int isClean, final List<CollectionMeta> selectMetas) {
        // With isClean 1 the server clears everything and selectMetas is never read, so it may be
        // null. Otherwise only the listed ids are sent.
        Map<String, Object> map = new HashMap<>();
        // The request sends _method=DELETE and is_clean as map fields, together with the user id.
        map.put("_method", "DELETE");
        map.put("is_clean", isClean);
        if (isClean != 1) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < selectMetas.size(); i++) {
                buffer.append(selectMetas.get(i).getId());
                // Commas go only between ids, with none at the end. Example: ids 5, 9 and 12 give
                // "5,9,12".
                if (i < selectMetas.size() - 1) {
                    buffer.append(",");
                }
            }
            map.put("ids", buffer.toString());
        }
        DataInvokeUtil.getLanmeLorApi().deleteCollectionMuti2(UserInfo.getUserInfo(getActivity()).getUserid(), map)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new BaseController().new BaseObserver<JSONObject>() {
                    @Override
                    public void onError(Throwable t) {
                        if (getActivity() != null) {
                            ToastUtil.showToastCenter(getActivity(), "删除失败");
                        }
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        // Local data changes only when state is true. A false state leaves the
                        // list and selection as they are and shows no message.
                        if (response.optBoolean("state")) {
                            if (isClean == 1) {
                                TXReportManager.getInstance().app_jhapp_my_favhis_manage("一键清空", "收藏", adapter.getMetas().size() + "", "成功", "");
                                adapter.getSelectData().clear();
                                adapter.getMetas().clear();
                                // Clearing all also empties CollectionManager's id set and writes
                                // an empty COLLECT_LIST string to MMKV, along with the adapter's
                                // lists.
                                CollectionManager.INSTANCE.getCollectionIds().clear();
                                MMKV.defaultMMKV().putString("COLLECT_LIST", "");
                            } else {
                                TXReportManager.getInstance().app_jhapp_my_favhis_manage("删除", "收藏", selectMetas.size() + "", "成功", "");
                                for (CollectionMeta articleItemData : selectMetas) {
                                    // Each deleted item is also unmarked in CollectionManager, by
                                    // its source and its source_id as a string.
                                    CollectionManager.INSTANCE.unCollect(articleItemData.getSource(),
                                            articleItemData.getSource_id() + "");
                                }
                                // removeAll matches entries using CollectionMeta.equals.
                                adapter.getMetas().removeAll(selectMetas);
                                adapter.getSelectData().clear();
                            }
                            JSONObject dataJson = response.optJSONObject("data");
                            if (dataJson != null) {
                                JSONObject metaJson = dataJson.optJSONObject("meta");
                                // opt_time is stored under COLLECT_CREATEAT only when it is
                                // positive. A missing field reads as 0 and keeps the earlier
                                // value.
                                if (metaJson != null && metaJson.optLong("opt_time") > 0) {
                                    MMKV defaultMMKV = MMKV.defaultMMKV();
                                    defaultMMKV.encode("COLLECT_CREATEAT", metaJson.optLong("opt_time"));
                                }
                            }

                            adapter.notifyDataSetChanged();
                            tvDelete.setText("删除");
                            tvDelete.setTextColor(Color.parseColor("#B0B0B0"));
                            // After one second page is reset to 1 and the list is fetched again,
                            // so the server's list replaces the locally edited one.
                            tvDelete.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    page = 1;
                                    getCollectionData();
                                }
                            }, 1000);


                        }
                    }
                });
    }

    /**
     * 加载更多监听
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Pull-to-refresh is off while a load-more request runs, so the two cannot change page at
        // the same time.
        ptrLayout.setEnableRefresh(false);
        page++;
        getCollectionData();
    }

    /**
     * 刷新监听
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        ptrLayout.setEnableRefresh(false);
        page = 1;
        getCollectionData();
    }

    /**
     * A label of 0 enters edit mode; any other value leaves it. Entering edit mode turns off
     * refresh and load-more and shows checkboxes and the bottom bar.
     */
    public void setEditLayout(int label) {
        if (label == 0) {
            //编辑模式
            ptrLayout.setEnableRefresh(false);
            ptrLayout.setEnableLoadMore(false);
            adapter.showCheckBox(true);
            ll_bottom_funcation.setVisibility(View.VISIBLE);
            ll_bottom_funcation.setAnimation(AnimationUtils.loadAnimation(
                    getActivity(), R.anim.push_bottom_in));
            tvDelete.setText("删除");
        } else {
            //取消编辑模式
            ptrLayout.setEnableRefresh(true);
            ptrLayout.setEnableLoadMore(true);
            adapter.showCheckBox(false);
            ll_bottom_funcation.setVisibility(View.GONE);
            ll_bottom_funcation.setAnimation(AnimationUtils.loadAnimation(
                    getActivity(), R.anim.push_bottom_out));
        }
    }

    /**
     * Runs on the main thread because ThreadMode is MAIN, which it needs as it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void moreTextIsShow(CollectionBtnEvent event) {
        setEditLayout(event.getLabel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void negationDelete(NegationPageEvent event) {
        // Builds a meta that holds only the event's id, narrowed to int, and deletes that one item
        // without asking for confirmation.
        List<CollectionMeta> selectMetas = new ArrayList<>();
        CollectionMeta meta = new CollectionMeta();
        meta.setId((int) event.getId());
        selectMetas.add(meta);
        deleteCollection(0, selectMetas);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_click_clear) {
            // With an empty list, "clear" does nothing and no dialog opens.
            if (adapter.getMetas().size() < 1) {
                return;
            }
            new CommonDialog.Builder().builder(getActivity())
                    .setTitle("")
                    .setMsg("清空所有收藏吗?")
                    .setLeftButton(getString(R.string.quxiao))
                    .setRightBotton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // null is allowed here because the clear-all path never reads the
                            // list.
                            deleteCollection(1, null);
                        }
                    }).create().show();

        } else if (v.getId() == R.id.tv_delete) {
            getDeleteData();
        }
    }

    private void getDeleteData() {
        List<CollectionMeta> selectMetas = adapter.getSelectMetas();
        // With nothing selected the user sees a toast and no dialog opens.
        if (selectMetas.size() == 0) {
            ToastUtil.showToastCenter(requireContext(), "请选择删除的记录");
            return;
        }
        new CommonDialog.Builder().builder(getActivity())
                .setTitle("")
                .setMsg("确认删除" + selectMetas.size() + "条收藏记录吗?")
                .setLeftButton(getString(R.string.quxiao))
                .setRightBotton("确认", (dialog, which) -> {
                    // Deletes the selection as it stood when the dialog opened.
                    deleteCollection(0, selectMetas);
                }).create().show();
    }
}

/*
 * Shows the signed-in user's collected items of type "15" in a swipeable list, 20 per page, and
 * lets the user clear them all. onResume and pull-to-refresh set page to 1 and call
 * getCollectionData, while load-more increments page first. The response callback either replaces
 * the adapter's list (page 1) or appends to it, and rolls page back when the request fails. The
 * clear button opens a confirmation dialog that calls deleteCollection with isClean 1. On success,
 * deleteCollection empties the adapter, the shared CollectionManager id set and the "COLLECT_LIST"
 * value in MMKV, then fetches page 1 again after one second.
 */
package com.fenralia.app.appfactory.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaroTo.TXReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.collection.MyCollectLiveAdapter;
import com.fenralia.app.collection.CollectionManager;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCollectLiveFragment extends BaseNavigateFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private TextView emptyTipsText;
    private XSmartRefreshLayout ptrLayout;
    private SwipeMenuListView listView;
    private MyCollectLiveAdapter adapter;
    /**
     * page is the 1-based page to request next; onRefresh and onLoadMore set it before each fetch.
     * perPage is sent unchanged as the page size.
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
        // A collection-page view is reported each time the views are built.
        TXReportManager.getInstance().view_collect();
        // Every later method uses ptrLayout, adapter and the text views assigned here, so these
        // lookups must complete before any refresh or click can run.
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
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        adapter = new MyCollectLiveAdapter(getActivity());
        listView.setAdapter(adapter);

        // Items swipe leftward to reveal their menu.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from page 1, so collections changed elsewhere show
        // up.
        onRefresh(ptrLayout);
    }

    /**
     * 拉取数据
     */
    protected void getCollectionData() {
        UserInfo userInfo = UserInfo.getUserInfo(getActivity());
        // A signed-out user gets no request, only the empty state; the list keeps whatever it
        // already held.
        if (userInfo.isLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("page", page + "");
            map.put("perPage", perPage + "");
            map.put("type", "15");
            // The current time in milliseconds makes this request's parameters differ from every
            // earlier one's.
            map.put("mcloud_appfacapi_random", System.currentTimeMillis() + "");
            DataInvokeUtil.getLanmeLorApi().getCollectionList(userInfo.getUserid(), map)
                    .compose(TransUtils.fastJSonTransform(CollectionListMode.class))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new BaseController().new BaseObserver<CollectionListMode>() {
                        @Override
                        public void onError(Throwable e) {
                            // Refresh was disabled by onRefresh or onLoadMore before the request,
                            // so both gestures are re-enabled here.
                            ptrLayout.setEnableLoadMore(true);
                            ptrLayout.setEnableRefresh(true);
                            ptrLayout.finishRefresh();
                            ptrLayout.finishLoadMore();
                            emptyTipsText.setText(R.string.nocollectionnews);
                            Log.e(TAG, "onError: " + e.toString());
                            // This lets a failed load-more be retried: if page went from 2 to 3
                            // and the request fails, page returns to 2, so the next load-more asks
                            // for 3 again. A failed page 1 stays at 1.
                            if (page > 1) {
                                page--;
                            }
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
                                // Returning here leaves the adapter's current entries unchanged.
                                if (null == o.getData() || null == o.getData().getMeta()) {
                                    //没有数据了
                                    return;
                                }
                                List<CollectionMeta> metas = o.getData().getMeta();
                                // Page 1 replaces the list. An empty result is still passed to the
                                // adapter so that old entries disappear. The clear button is then
                                // drawn in the lighter colour and the no-content state is shown.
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
                                    // Later pages are appended to what earlier pages loaded.
                                    adapter.addMetas(metas);

                                }
                            }
                        }
                    });
        } else {
            showStateView("noContent", false);
            emptyTipsText.setText(R.string.nocollectionnews);
        }
    }

    /**
     * With isClean 1, all collections are removed and selectMetas is never read, so it may be
     * null. Any other value deletes only the given entries, whose ids are joined with commas: ids
     * 4, 9 and 12 become "4,9,12", and an empty list sends "".
     */
    private void deleteCollection(final int isClean, final List<CollectionMeta> selectMetas) {
        Map<String, Object> map = new HashMap<>();
        // The delete is expressed through a "_method" field in the request map.
        map.put("_method", "DELETE");
        map.put("is_clean", isClean);
        if (isClean != 1) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectMetas.size(); i++) {
                sb.append(selectMetas.get(i).getId());
                if (i < selectMetas.size() - 1) {
                    sb.append(",");
                }
            }
            map.put("ids", sb.toString());
        }
        DataInvokeUtil.getLanmeLorApi().deleteCollectionMuti2(UserInfo.getUserInfo(getActivity()).getUserid(), map)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new BaseController().new BaseObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // When the server does not report success, nothing local changes and no
                        // refetch is scheduled.
                        if (jsonObject.optBoolean("state")) {
                            if (isClean == 1) {
                                // The count is read while the adapter still holds every entry that
                                // is about to be removed.
                                TXReportManager.getInstance().app_jhapp_my_favhis_manage("一键清空", "收藏", adapter.getMetas().size() + "", "成功", "");
                                adapter.getMetas().clear();
                                // The shared CollectionManager ids and the cached list are cleared
                                // as well, so collection state outside this screen matches the
                                // server.
                                CollectionManager.INSTANCE.getCollectionIds().clear();
                                MMKV.defaultMMKV().putString("COLLECT_LIST", "");
                            } else {
                                TXReportManager.getInstance().app_jhapp_my_favhis_manage("删除", "收藏", selectMetas.size() + "", "成功", "");
                                for (CollectionMeta m : selectMetas) {
                                    // Each removed item is un-collected in CollectionManager by
                                    // its source and its source id, the id turned into a string.
                                    CollectionManager.INSTANCE.unCollect(m.getSource(), m.getSource_id() + "");
                                }
                                // removeAll drops the adapter entries that equal any selected meta
                                // under CollectionMeta's equals.
                                adapter.getMetas().removeAll(selectMetas);
                            }
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (null != data) {
                                JSONObject metas = data.optJSONObject("meta");
                                if (null != metas) {
                                    // The server's opt_time is stored under "COLLECT_CREATEAT"
                                    // only when it is positive; a missing value reads as 0 and is
                                    // skipped.
                                    if (metas.optLong("opt_time") > 0) {
                                        MMKV.defaultMMKV().encode("COLLECT_CREATEAT", metas.optLong("opt_time"));
                                    }
                                }

                            }
                            adapter.notifyDataSetChanged();
                            // The delete button returns to its plain label and the lighter colour.
                            tvDelete.setText("删除");
                            tvDelete.setTextColor(Color.parseColor("#B0B0B0"));
                            // After one second the list is fetched again from page 1.
                            tvDelete.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    page = 1;
                                    getCollectionData();
                                }
                            }, 1000);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "deleteCollection onError: " + e.toString());
                    }
                });

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        ptrLayout.setEnableRefresh(false);
        page++;
        getCollectionData();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        ptrLayout.setEnableRefresh(false);
        page = 1;
        getCollectionData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_click_clear) {
                // With nothing listed, no confirmation dialog is shown.
                if (adapter.getMetas().size()<1){
                    return;
                }
            new CommonDialog.Builder().builder(
                    getActivity()
            ).setTitle("")
                    .setMsg("清空所有收藏吗?")
                    .setLeftButton(getString(R.string.quxiao))
                    .setRightBotton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // null is allowed for the list because isClean 1 never reads it.
                            deleteCollection(1,null);
                        }
                    }).create().show();
        } else if (v.getId() == R.id.tv_delete) {
        }

    }

}

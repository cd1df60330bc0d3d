/*
 * Lists the logged-in user's collected audio items in a swipe list with pull-to-refresh, paged
 * load-more and a confirmed clear-all action. The page field is shared state: onRefresh sets it to
 * 1, onLoadMore increments it, and a failed load steps it back. getCollectionData then reads it to
 * decide whether results replace or extend the adapter's list. Every onResume triggers a full
 * refresh. deleteCollection asks the server to delete, mirrors the change in CollectionManager and
 * MMKV, and reloads page 1 one second later.
 */
package com.fenralia.app.appfactory.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaroTo.TXReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.collection.MyCollectAudioAdapter;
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

public class MyCollectAudioFragment extends BaseNavigateFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * page is 1-based and always names the page of the request in flight or last requested;
     * perPage is the page size sent to the server.
     */
    private int page = 1;
    private int perPage = 20;
    private XSmartRefreshLayout ptrLayout;
    private SwipeMenuListView listView;

    private TextView emptyTipsText;
    private MyCollectAudioAdapter adapter;
    private TextView tvDelete;
    private TextView tvClear;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_collection_list;
    }

    @Override
    public void initView() {
        // Reports a collection-view event each time the views are set up.
        TXReportManager.getInstance().view_collect();
        loadingView = findViewById(R.id.mLoadingView);
        emptyTipsText = (TextView) findViewById(R.id.emptyTipsText);
        ptrLayout = (XSmartRefreshLayout) findViewById(R.id.mXSmartRefreshLayout);
        listView = (SwipeMenuListView) findViewById(R.id.mCatalogContentItemListView);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvClear = (TextView) findViewById(R.id.tv_click_clear);
        tvClear.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        ptrLayout.setEnableRefresh(true);
        ptrLayout.setEnableLoadMore(true);
        ptrLayout.setOnRefreshListener(this);
        ptrLayout.setOnLoadMoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new MyCollectAudioAdapter(getActivity());

        listView.setAdapter(adapter);
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from page 1, so edits made elsewhere show up.
        onRefresh(ptrLayout);
    }

    protected void getCollectionData() {
        UserInfo userInfo = UserInfo.getUserInfo(getActivity());
        // Logged-out users get no request, just the empty state.
        if (userInfo.isLogin()) {
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("perPage", "" + perPage);
            params.put("no_source", "17");
            params.put("type", "11");
            // The current time in milliseconds varies the query between calls.
            params.put("mcloud_appfacapi_random", "" + System.currentTimeMillis());
            DataInvokeUtil.getLanmeLorApi()
                    .getCollectionList(userInfo.getUserid(), params)
                    .compose(TransUtils.fastJSonTransform(CollectionListMode.class))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new BaseController().new BaseObserver<CollectionListMode>() {
                        @Override
                        public void onNext(CollectionListMode collectionListMode) {
                            // 关闭状态页
                            closeStateView();
                            //隐藏刷新,加载更多控件
                            ptrLayout.finishRefresh();
                            // Both indicators are stopped because this callback cannot tell
                            // whether a refresh or a load-more started the request.
                            ptrLayout.finishLoadMore();
                            // Re-enables the pull-to-refresh that onRefresh and onLoadMore
                            // switched off while the request ran.
                            ptrLayout.setEnableRefresh(true);
                            // When the server reports a false state the list and views are left as
                            // they were.
                            if (collectionListMode.isState()) {
                                // With lastPage 3 and page 2 more remains; with lastPage 2 and
                                // page 2 load-more is marked finished.
                                boolean hasMoreData = collectionListMode.getPaging().getLastPage() > collectionListMode.getPaging().getPage();
                                ptrLayout.setNoMoreData(!hasMoreData);
                                if (collectionListMode.getData() != null && collectionListMode.getData().getMeta() != null) {
                                    List<CollectionMeta> metas = (List) collectionListMode.getData().getMeta();
                                    // Page 1 replaces the list, while later pages append to it.
                                    if (page == 1) {
                                        // An empty first page still resets the adapter so stale
                                        // items disappear, greys the clear button and shows the
                                        // empty-state view.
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
                                        adapter.addMetas(metas);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Undoes the increment from onLoadMore so the next load-more asks for
                            // the same page again; e.g. a failed page 3 sets page back to 2, and
                            // the next pull requests 3. A failed page 1 stays at 1.
                            if (page > 1) {
                                page--;
                            }
                            ptrLayout.setEnableLoadMore(true);
                            ptrLayout.setEnableRefresh(true);
                            //隐藏刷新,加载更多控件
                            ptrLayout.finishRefresh();
                            ptrLayout.finishLoadMore();
                            emptyTipsText.setText(R.string.nocollectionnews);
                            Log.e(TAG, "onError: " + e.toString());
                            //加载出错
                            showStateView("network", false);
                        }
                    });
        } else {
            //显示空状态视图
            showStateView("noContent", false);
            emptyTipsText.setText(R.string.nocollectionnews);
        }

    }


    /**
     * isClean 1 clears everything and sends no ids, so selectMetas is only read otherwise and may
     * be null for a clear. Otherwise ids are joined with commas, e.g. ids 5, 8 and 13 become
     * "5,8,13"; "_method" is sent as DELETE in the body.
     */
    private void deleteCollection(int isClean, List<CollectionMeta> selectMetas) {
        Map<String, Object> objects = new HashMap<>();
        objects.put("_method", "DELETE");
        objects.put("is_clean", isClean);
        if (isClean != 1) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < selectMetas.size(); i++) {
                stringBuilder.append(selectMetas.get(i).getId());
                if (i < selectMetas.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            objects.put("ids", stringBuilder.toString());
        }

        DataInvokeUtil.getLanmeLorApi()
                .deleteCollectionMuti2(UserInfo.getUserInfo(getActivity()).getUserid(), objects)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new BaseController().new BaseObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Nothing local changes and nothing is shown unless the server returns a
                        // true state.
                        if (jsonObject.optBoolean("state")) {
                            if (isClean == 1) {
                                // The report runs before the local list is cleared, so the size
                                // sent is the number of items removed.
                                TXReportManager.getInstance().app_jhapp_my_favhis_manage("一键清空", "收藏", "" + adapter.getMetas().size(), "成功", "");
                            } else {
                                TXReportManager.getInstance().app_jhapp_my_favhis_manage("删除", "收藏", "" + selectMetas.size(), "成功", "");
                            }
                            // A clear empties the adapter list, the shared collected-id set and
                            // the cached "COLLECT_LIST". A partial delete uncollects each item by
                            // source and source_id, then removes those items from the adapter.
                            if (isClean == 1) {
                                adapter.getMetas().clear();
                                CollectionManager.INSTANCE.getCollectionIds().clear();
                                MMKV.defaultMMKV().putString("COLLECT_LIST","");
                            } else {
                                for (CollectionMeta meta : selectMetas) {
                                    CollectionManager.INSTANCE.unCollect(meta.getSource(), "" + meta.getSource_id());
                                }
                                adapter.getMetas().removeAll(selectMetas);
                            }
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                JSONObject meta = data.optJSONObject("meta");
                                // The server's operation time is stored under "COLLECT_CREATEAT"
                                // only when it is positive.
                                if (meta != null && meta.optLong("opt_time") > 0) {
                                    MMKV.defaultMMKV().encode("COLLECT_CREATEAT", meta.optLong("opt_time"));
                                }
                            }
                            adapter.notifyDataSetChanged();
                            tvDelete.setText("删除");
                            // Puts the delete button back to its plain label and grey color after
                            // the list changes.
                            tvDelete.setTextColor(Color.parseColor("#B0B0B0"));
                            // Page 1 is fetched again after 1000 ms so the list matches
                            // the server.
                            tvDelete.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The reload always starts from page 1, dropping any later
                                    // pages already loaded.
                                    page = 1;
                                    getCollectionData();
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the list and cached state stay untouched.
                        Log.e(TAG, "deleteCollection onError: " + e.toString());
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Pull-to-refresh is off while a page loads, so a refresh cannot reset page mid-request;
        // both callbacks of getCollectionData turn it back on.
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
            // With nothing in the list no confirmation is shown and no request is sent.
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
                            // null is passed because a clear ignores selected items.
                            deleteCollection(1, null);
                        }
                    }).create().show();
        }
    }

}

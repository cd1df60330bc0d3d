/*
 * Shows the logged-in user's collection list in a pull-to-refresh, load-more list, fetching it
 * from the server in pages of 20. onResume and onRefresh reset the shared page counter to 1, and
 * onLoadMore advances it; all three then call getCollectionData, which replaces the adapter
 * content for page 1 and appends for later pages. The clear button asks for confirmation, then
 * calls deleteCollection in clear-all mode. A successful delete updates the adapter list,
 * CollectionManager and the MMKV store, then reloads page 1 after one second.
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
import com.fenralia.app.appfactory.fragment.collection.MyCollectVideoAdapter;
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

public class MyCollectionVideoFragment extends BaseNavigateFragment implements OnRefreshListener, OnLoadMoreListener,View.OnClickListener {


    /**
     * Holds the rows. deleteCollection reads and mutates the adapter's backing list directly
     * instead of going through setMetas/addMetas.
     */
    private MyCollectVideoAdapter adapter;

    private XSmartRefreshLayout ptrLayout;
    private SwipeMenuListView listView;
    /**
     * One-based page index sent with every request. onRefresh resets it to 1 and onLoadMore
     * increments it before fetching. A failed load-more decrements it again so the same page is
     * requested next time.
     */
    private int page = 1;
    /**
     * Fixed page size. It only reaches the server as a query value; the "has more" decision comes
     * from the server's paging data.
     */
    private int perPage = 20;
    private TextView emptyTipsText;
    private TextView tvClear;
    private TextView tvDelete;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_collection_list;
    }

    @Override
    public void initView() {
        TXReportManager.getInstance().view_collect();
        loadingView = findViewById(R.id.mLoadingView);
        emptyTipsText = (TextView) findViewById(R.id.emptyTipsText);
        ptrLayout = (XSmartRefreshLayout) findViewById(R.id.mXSmartRefreshLayout);
        listView = (SwipeMenuListView) findViewById(R.id.mCatalogContentItemListView);
        tvDelete  = (TextView) findViewById(R.id.tv_delete);
        tvClear = (TextView) findViewById(R.id.tv_click_clear);
        tvClear.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // The fragment listens for both gestures. Each gesture disables refresh while its request
        // runs, and both onNext and onError turn it back on.
        ptrLayout.setEnableRefresh(true);
        ptrLayout.setEnableLoadMore(true);
        ptrLayout.setOnRefreshListener(this);
        ptrLayout.setOnLoadMoreListener(this);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new MyCollectVideoAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, discarding any extra pages loaded before.
        onRefresh(ptrLayout);
    }

    /**
     * 获取收藏
     */
    protected void getCollectionData() {

        // Only a logged-in user triggers a request. Otherwise the no-content state is shown
        // without any network call.
        UserInfo mUserInfo = UserInfo.getUserInfo(getActivity());
        if (mUserInfo.isLogin()) {
            HashMap<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("page", "" + page);
            queryMap.put("perPage", "" + perPage);
            queryMap.put("no_source", "17");
            queryMap.put("type", "5");
            // The current time in milliseconds gives each request a distinct query string, even
            // for the same page.
            queryMap.put("mcloud_appfacapi_random",""+System.currentTimeMillis());


            DataInvokeUtil.getLanmeLorApi().getCollectionList(mUserInfo.getUserid(), queryMap)
                    .compose(TransUtils.fastJSonTransform(CollectionListMode.class))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new BaseController().new BaseObserver<CollectionListMode>() {

                        @Override
                        public void onNext(CollectionListMode collectionListMode) {


                            // Both indicators are stopped whatever the result, since either a
                            // refresh or a load-more may have started this request.
                            closeStateView();
                            ptrLayout.finishRefresh();
                            ptrLayout.finishLoadMore();
                            ptrLayout.setEnableRefresh(true);

                            // When state is false, nothing but the indicators changes, and the
                            // current rows stay as they are.
                            if (collectionListMode.isState()) {
                                // Example: paging reports page 2 and lastPage 3, so more is true
                                // and load-more stays available. Page 3 of 3 sets no-more-data.
                                boolean more = collectionListMode.getPaging().getLastPage() > collectionListMode.getPaging().getPage();
                                ptrLayout.setNoMoreData(!more);
                                if (collectionListMode.getData() != null && collectionListMode.getData().getMeta() != null) {
                                    List<CollectionMeta> newsItems = collectionListMode.getData().getMeta();
                                    // On page 1 the adapter content is replaced, and on later
                                    // pages it is appended. An empty first page also greys out the
                                    // clear button and shows the no-content state.
                                    if (page == 1) {
                                        if (newsItems.size() == 0) {
                                            adapter.setMetas(newsItems);
                                            tvClear.setTextColor(Color.parseColor("#B0B0B0"));
                                            emptyTipsText.setText(R.string.nocollectionnews);
                                            showStateView("noContent", false);
                                        } else {
                                            adapter.setMetas(newsItems);
                                            tvClear.setTextColor(Color.parseColor("#222222"));
                                        }
                                    } else {
                                        adapter.addMetas(newsItems);
                                    }

                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Both gestures are re-enabled, because the request may have started
                            // from a refresh that disabled refresh.
                            ptrLayout.setEnableLoadMore(true);
                            ptrLayout.setEnableRefresh(true);
                            ptrLayout.finishRefresh();
                            ptrLayout.finishLoadMore();
                            emptyTipsText.setText(R.string.nocollectionnews);
                            Log.e(TAG, "onError: " + throwable.toString());
                            // Example: loading page 3 fails, so page drops back to 2 and the next
                            // onLoadMore asks for 3 again. Only a failing first page shows the
                            // network state view.
                            if (page > 1) {
                                page--;
                            } else {
                                showStateView("network", false);
                            }
                        }
                    });
        } else {
            showStateView("noContent", false);
            emptyTipsText.setText(R.string.nocollectionnews);

        }
    }

    /**
     * With isClean equal to 1, everything is cleared, no ids are sent, and selectMetas may be
     * null; the clear button passes null. Any other value sends the selected ids joined by commas,
     * so ids 7, 9 and 12 become "7,9,12".
     */
    private void deleteCollection(int isClean,List<CollectionMeta> selectMetas) {

        Map<String,Object> map = new HashMap<>();
        map.put("_method","DELETE");
        map.put("is_clean",isClean);
        if(isClean!=1){
            StringBuilder params = new StringBuilder();
            for (int i = 0; i <selectMetas.size() ; i++) {
                params.append(selectMetas.get(i).getId());
                // The comma goes only between ids, so there is no trailing separator; an empty
                // selection sends an empty string.
                if(i < selectMetas.size()-1){
                    params.append(",");
                }
            }
            map.put("ids",params.toString());
        }



        DataInvokeUtil.getLanmeLorApi().deleteCollectionMuti2(UserInfo.getUserInfo(getActivity()
        ).getUserid(), map)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new BaseController().new BaseObserver<JSONObject>() {

                    @Override
                    public void onNext(JSONObject object) {

                        // Local state changes only when the response state is true. A false state
                        // or onError leaves the list and caches untouched.
                        if(object.optBoolean("state")){
                            if(isClean==1){
                                // The count is reported before the list is cleared, so it is the
                                // number of removed items.
                                TXReportManager.getInstance().app_jhapp_my_favhis_manage("一键清空","收藏",""+adapter.getMetas().size(),"成功","");
                                // Clear-all empties three places: the adapter list,
                                // CollectionManager's in-memory id set, and the COLLECT_LIST
                                // string in MMKV.
                                adapter.getMetas().clear();
                                CollectionManager.INSTANCE.getCollectionIds().clear();
                                MMKV.defaultMMKV().putString("COLLECT_LIST","");
                            }else{
                                TXReportManager.getInstance().app_jhapp_my_favhis_manage("删除","收藏",""+selectMetas.size(),"成功","");
                                // Each selected item is un-collected in CollectionManager by
                                // source and source_id. removeAll then drops the same objects from
                                // the adapter list, matched by equals.
                                for (CollectionMeta meta : selectMetas) {
                                    CollectionManager.INSTANCE.unCollect(meta.getSource(), meta.getSource_id() + "");
                                }
                                adapter.getMetas().removeAll(selectMetas);
                            }
                            JSONObject dataObject =object.optJSONObject("data");
                            if(dataObject!=null){
                               JSONObject metaObject = dataObject.optJSONObject("meta");
                                if(metaObject!=null){
                                    // optLong returns 0 when opt_time is missing, so only a
                                    // positive server time overwrites the stored COLLECT_CREATEAT.
                                    if(metaObject.optLong("opt_time")>0){
                                        MMKV.defaultMMKV().encode("COLLECT_CREATEAT",metaObject.optLong("opt_time"));
                                    }
                                }

                            }
                            // Needed because the list was mutated directly, and nothing else tells
                            // the adapter.
                            adapter.notifyDataSetChanged();
                            tvDelete.setText("删除");
                            tvDelete.setTextColor(Color.parseColor("#B0B0B0"));
                            // After one second page 1 is fetched again from the server.
                            tvDelete.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    page = 1;
                                    getCollectionData();
                                }
                            },1000);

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
        // Refresh is blocked while a load-more runs, so the two cannot race on the page counter.
        ptrLayout.setEnableRefresh(false);
        page++;
        getCollectionData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh is blocked until its own response or error re-enables it, so repeated pulls
        // cannot stack requests.
        ptrLayout.setEnableRefresh(false);
        page = 1;
        getCollectionData();
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.tv_click_clear){

            // With no rows there is nothing to clear, and no dialog is shown.
            if(adapter.getMetas().size()< 1){
                return;
            }
            new CommonDialog.Builder().builder(getActivity())
                    .setTitle("")
                    .setMsg("清空所有收藏吗?")
                    .setLeftButton(getString(R.string.quxiao))
                    .setRightBotton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clear-all mode, so no selection list is needed.
                            deleteCollection(1,null);
                        }
                    }).create()
                    .show();
        }else if(v.getId()==R.id.tv_delete){
        }

    }
}

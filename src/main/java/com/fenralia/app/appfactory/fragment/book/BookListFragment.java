/*
 * Shows the signed-in user's favourites as a paged, left-swipe list with pull-to-refresh,
 * load-more and an edit mode for deleting selected items or clearing all of them. Each resume or
 * pull resets page to 1 and calls getCollectionData; load-more advances page first. The response
 * either replaces the adapter's list (page 1) or appends to it, and onError steps page back. Edit
 * mode is switched on and off by CollectionBtnEvent through EventBus. Deletes go through
 * deleteCollection, which updates the adapter, CollectionManager and MMKV on success and then
 * reloads page 1.
 */
package com.fenralia.app.appfactory.fragment.book;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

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

/**
 * Registers itself as the refresh, load-more and click listener, so pulls, scroll-to-end and the
 * two bottom buttons all land in this class's own methods.
 */
public class BookListFragment extends BaseNavigateFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener{
    private RelativeLayout mEmptyContent;
    private XSmartRefreshLayout ptrLayout;
    private SwipeMenuListView listView;
    private BookListAdapter adapter;
    /**
     * Page last requested, starting at 1. onRefresh and a successful delete reset it to 1,
     * onLoadMore adds one, and onError takes one back when above 1. For example, after two
     * load-mores page is 3, and a failed third request returns it to 2.
     */
    private int page = 1;

    /**
     * Page size sent with every request; it is never changed.
     */
    private int perPage = 20;
    private TextView emptyTipsText;
    /**
     * Bottom edit bar. The request callbacks use its visibility as the edit-mode flag when they
     * decide whether to turn refresh back on.
     */
    private LinearLayout ll_bottom_funcation;
    private TextView tvDelete, tvClear;
    private EditText et_search;
    @Override
    public int getLayoutResID() {
        return R.layout.fragment_collection_list;
    }

    @Override
    public void initView() {
        mEmptyContent = findViewById(R.id.mEmptyContent);
        loadingView = findViewById(R.id.mLoadingView);
        emptyTipsText = findViewById(R.id.emptyTipsText);
        ptrLayout = findViewById(R.id.mXSmartRefreshLayout);
        listView = findViewById(R.id.mCatalogContentItemListView);
        ll_bottom_funcation = findViewById(R.id.bottom_layout);
        tvDelete = findViewById(R.id.tv_delete);
        tvClear = findViewById(R.id.tv_click_clear);
        et_search = findViewById(R.id.keywordInput);
        tvClear.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        ptrLayout.setEnableRefresh(true);
        ptrLayout.setEnableLoadMore(true);
        ptrLayout.setOnRefreshListener(this);
        ptrLayout.setOnLoadMoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        adapter = new BookListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // The adapter reports its current selection after each change. With 3 items selected the
        // button shows delete_num formatted with 3 and is enabled. With none selected it goes back
        // to the plain label, is greyed out and is disabled.
        adapter.setSelectCallBack(selectMetas -> {
            if (selectMetas.size() == 0){
                tvDelete.setText("删除");
                tvDelete.setTextColor(Color.parseColor("#B0B0B0"));
                tvDelete.setEnabled(false);
            }else {
                tvDelete.setText(String.format(getString(R.string.delete_num), selectMetas.size()));
                tvDelete.setTextColor(Color.parseColor("#35C5CE"));
                tvDelete.setEnabled(true);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Goes through the same path as a user pull, so every return to this screen reloads from
        // page 1.
        onRefresh(ptrLayout);
    }

    /**
     * Requests the current page for the logged-in user. The reply replaces or extends the
     * adapter's data depending on page.
     */
    protected void getCollectionData() {
        UserInfo userInfo = UserInfo.getUserInfo(getActivity());
        // When not logged in, no request is made and only the empty state is shown.
        if (userInfo.isLogin()) {
            Map<String, String> params = new HashMap<>();
            params.put("page", page + "");
            params.put("perPage", perPage + "");
            params.put("source", "17");
            // Adds the current time in milliseconds, so this parameter differs on every request.
            params.put("mcloud_appfacapi_random", System.currentTimeMillis() + "");
            DataInvokeUtil.getLanmeLorApi().getCollectionList(userInfo.getUserid(), params)
                    .compose(TransUtils.fastJSonTransform(CollectionListMode.class))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new BaseController().new BaseObserver<CollectionListMode>() {
                        @Override
                        public void onNext(CollectionListMode CollectionListMode) {
                            closeStateView();
                            ptrLayout.finishRefresh();
                            ptrLayout.finishLoadMore();
                            // Refresh was disabled by onRefresh or onLoadMore while the request
                            // ran. It is turned back on here, unless edit mode is showing, and in onError.
                            ptrLayout.setEnableRefresh(ll_bottom_funcation.getVisibility() != View.VISIBLE);
                            if (CollectionListMode.isState()) {
                                // Example: lastPage 3 and page 2 give hasMore true, so more data
                                // can load. When page reaches 3, setNoMoreData(true) stops further
                                // load-more.
                                boolean hasMore = CollectionListMode.getPaging().getLastPage() > CollectionListMode.getPaging().getPage();
                                //True 仍可加载更多
                                //false 不能加载更多数据
                                ptrLayout.setNoMoreData(!hasMore);
                                // Returns with the loading view already closed and refresh
                                // finished, but the adapter's data is left unchanged.
                                if (CollectionListMode.getData() == null || CollectionListMode.getData().getMeta() == null) return;
                                List<CollectionMeta> list = CollectionListMode.getData().getMeta();
                                // Page 1 replaces the whole list and drops the old selection,
                                // since selected items may be absent from the new data. Later
                                // pages only append.
                                if (page == 1) {
                                    adapter.getSelectData().clear();
                                    // An empty first page still clears the adapter, colours the
                                    // clear button as disabled and shows the no-content state.
                                    if (list.size() == 0 ){
                                        adapter.setMetas(list);
                                        tvClear.setTextColor(Color.parseColor("#B0B0B0"));
                                        emptyTipsText.setText(R.string.nocollectionnews);
                                        showStateView("noContent",false);
                                    }else {
                                        adapter.setMetas(list);
                                        tvClear.setTextColor(Color.parseColor("#222222"));
                                    }
                                } else {
                                    adapter.addMetas(list);
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Undoes onLoadMore's increment so the next load-more asks for the
                            // same page again; a failed page 1 stays at 1.
                            if (page > 1) {
                                page--;
                            }
                            ptrLayout.setEnableLoadMore(true);
                            // Refresh follows the same edit-mode rule as in onNext.
                            ptrLayout.setEnableRefresh(ll_bottom_funcation.getVisibility() != View.VISIBLE);
                            ptrLayout.finishRefresh();
                            ptrLayout.finishLoadMore();
                            emptyTipsText.setText(R.string.nocollectionnews);
                            Log.e(TAG, "onError: "+e.toString());
                            showStateView("network",false);
                        }
                    });
        }else{
            showStateView("noContent",false);
            emptyTipsText.setText(R.string.nocollectionnews);
        }
    }

    /**
     * isClean 1 clears every favourite and never reads selectMetas, so null is allowed there. Any
     * other value deletes only the ids in selectMetas. The report call runs only once the delete
     * succeeded.
     */
    private void deleteCollection(int isClean, List<CollectionMeta> selectMetas) {
        UserInfo userInfo = UserInfo.getUserInfo(getActivity());
        Map<String, Object> params = new HashMap<>();
        // The DELETE method and the is_clean flag go in the parameters sent to
        // deleteCollectionMuti2.
        params.put("_method", "DELETE");
        params.put("is_clean", isClean);
        if (isClean != 1){
            // Builds a comma-separated id list; ids 5, 8 and 13 become "5,8,13". getDeleteData
            // stops an empty selection from reaching this point.
            StringBuilder metaId = new StringBuilder();
            for (int i = 0; i < selectMetas.size(); i++) {
                metaId.append(selectMetas.get(i).getId());
                if (i < selectMetas.size() - 1){
                    metaId.append(",");

                }
            }
            params.put("ids", metaId.toString());
        }
        DataInvokeUtil.getLanmeLorApi().deleteCollectionMuti2(userInfo.getUserid(), params)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new BaseController().new BaseObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Only a reply whose state is true changes anything. A false state leaves
                        // the list as it is and shows no toast.
                        if (jsonObject.optBoolean("state")) {

                            if (isClean == 1) {
                                // The reported count is read from the adapter before the lists are
                                // cleared on the lines below; swapping the order would report 0.
                                TXReportManager.getInstance().app_jhapp_my_favhis_manage("一键清空","书架",adapter.getMetas().size()+"","成功","");
                                adapter.getSelectData().clear();
                                adapter.getMetas().clear();
                                // Also empties CollectionManager's id set and the stored
                                // COLLECT_LIST, so the local favourite state matches the emptied
                                // shelf.
                                CollectionManager.INSTANCE.getCollectionIds().clear();
                                MMKV.defaultMMKV().putString("COLLECT_LIST", "");
                            }else {
                                TXReportManager.getInstance().app_jhapp_my_favhis_manage("删除","书架",selectMetas.size()+"","成功","");
                                for (CollectionMeta selectMeta:selectMetas){
                                    // Each deleted entry is un-collected locally by its source and
                                    // source_id.
                                    CollectionManager.INSTANCE.unCollect(selectMeta.getSource(),""+selectMeta.getSource_id());
                                }
                                // removeAll matches entries through CollectionMeta.equals.
                                adapter.getMetas().removeAll(selectMetas);
                                adapter.getSelectData().clear();
                            }
                            // A positive opt_time from data.meta is stored under COLLECT_CREATEAT.
                            // A missing object or a zero value keeps the value already stored.
                            JSONObject meta = jsonObject.optJSONObject("data");
                            if (meta != null){
                                JSONObject object = meta.optJSONObject("meta");
                                if (object != null){
                                    if (object.optLong("opt_time") > 0){
                                        MMKV.defaultMMKV().encode("COLLECT_CREATEAT",object.optLong("opt_time"));
                                    }
                                }
                            }
                            // Both branches above changed the adapter's lists directly, so the
                            // view has to be told about it here.
                            adapter.notifyDataSetChanged();
                            tvDelete.setText("删除");
                            tvDelete.setTextColor(Color.parseColor("#B0B0B0"));
                            // Reloads from page 1 one second after a successful delete.
                            tvDelete.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Resetting page inside the runnable makes the reload take the
                                    // page-1 branch, which replaces the list and clears the
                                    // selection.
                                    page = 1;
                                    getCollectionData();
                                }
                            },1000);
                        }
                    }

                    // A failure is told to the user; the list and the current selection stay as
                    // they were.
                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            ToastUtil.showToastCenter(getActivity(), "删除失败");
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request. onError moves it back.
        ptrLayout.setEnableRefresh(false);
        page++;
        getCollectionData();
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        ptrLayout.setEnableRefresh(false);
        page = 1;
        getCollectionData();
    }

    /**
     * A label of 0 enters edit mode: refresh and load-more are turned off, checkboxes appear and
     * the bottom bar slides in. Any other label turns both back on, hides the checkboxes and
     * slides the bar out.
     */
    public void setEditLayout(int label){
        //显示编辑框隐藏刷新操作
        if (label == 0){
            ptrLayout.setEnableRefresh(false);
            ptrLayout.setEnableLoadMore(false);
            adapter.showCheckBox(true);
            ll_bottom_funcation.setVisibility(View.VISIBLE);
            ll_bottom_funcation.setAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.push_bottom_in));
            tvDelete.setText("删除");
        }else{
            //显示刷新操作隐藏编辑框
            ptrLayout.setEnableRefresh(true);
            ptrLayout.setEnableLoadMore(true);
            adapter.showCheckBox(false);
            ll_bottom_funcation.setVisibility(View.GONE);
            ll_bottom_funcation.setAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.push_bottom_out));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void moreTextIsShow(CollectionBtnEvent collectionBtnEvent){
        // EventBus delivers this on the main thread, so the views can be touched directly.
        setEditLayout(collectionBtnEvent.getLabel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void negationDelete(NegationPageEvent negationPageEvent){
        List<CollectionMeta> selectMetas = new ArrayList<>();
        CollectionMeta collectionMeta = new CollectionMeta();
        collectionMeta.setId((int)negationPageEvent.getId());
        selectMetas.add(collectionMeta);

        // isClean 0 means only the listed ids are deleted.
        deleteCollection(0,selectMetas);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_click_clear){
            // With an empty list, the clear button does nothing and no dialog opens.
            if (adapter.getMetas().size() < 1){
                return;
            }
            new CommonDialog.Builder().builder(getActivity())
                    .setTitle("")
                    .setMsg("清空所有收藏吗?")
                    .setLeftButton(getString(R.string.quxiao))
                    .setRightBotton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passing null is allowed here because clear-all never reads the list.
                            deleteCollection(1,null);
                        }
                    })
                    .create().show();
        }else if (v.getId() == R.id.tv_delete){
            getDeleteData();
        }
    }

    private void getDeleteData() {
        // The count in the dialog message comes from this selection.
        List<CollectionMeta> selectMetas = adapter.getSelectMetas();
        if (selectMetas.size() == 0){
            // With nothing selected, a toast is shown and no request is sent.
            ToastUtil.showToastCenter(requireContext(),"请选择删除的记录");
            return;
        }
        new CommonDialog.Builder().builder(getActivity())
                .setTitle("")
                .setMsg("确认删除"+selectMetas.size()+"条收藏记录吗?")
                .setLeftButton(getString(R.string.quxiao))
                .setRightBotton("确认", (dialog, which) -> deleteCollection(0,selectMetas))
                .create().show();
    }
}

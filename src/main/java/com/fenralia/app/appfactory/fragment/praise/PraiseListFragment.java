/*
 * Lists the signed-in user's praised articles in a paged, pull-to-refresh swipe list and lets
 * selected items be deleted. Paging lives in `page`: onRefresh resets it to 1, onLoadMore
 * increments it, and getCollectionData fetches that page, replacing the adapter contents on page 1
 * and appending on later pages. A CollectionBtnEvent label passed to setEditLayout toggles an edit
 * mode with checkboxes and a bottom bar, whose delete label tracks the selection count through the
 * adapter callback. Deleting asks for confirmation, sends the selected ids, and on success removes
 * them locally and resets the counter.
 */
package com.fenralia.app.appfactory.fragment.praise;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaroTo.TXReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.collection.CollectionManager;
import com.fenralia.app.model.CollectionBtnEvent;
import com.fenralia.app.model.fragment.BaseNavigateFragment;
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils;
import com.fenralia.app.newsmodule.model.PraiseBean;
import com.lanmelor.details.been.BaseMode;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.controller.BaseController;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.fenralia.appcloud.project.gxapp.view.widget.CommonDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PraiseListFragment extends BaseNavigateFragment implements
        OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private SwipeMenuListView listView;
    private LinearLayout ll_bottom_funcation;
    private PraiseListAdapter adapter;
    /**
     * One-based page number sent as pageNumber; onError steps it back after a failed load-more so
     * the same page is retried.
     */
    private int page = 1;
    /**
     * Sent as pageSize on every list request.
     */
    private int perPage = 20;
    private TextView tvDelete, tvClear;
    private XSmartRefreshLayout ptrLayout;
    private TextView emptyTipsText;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_collection_list;
    }


    @Override
    public void initView() {
        // Assigns the loading view field held by the base fragment.
        loadingView = findViewById(R.id.mLoadingView);
        emptyTipsText = (TextView) findViewById(R.id.emptyTipsText);
        ptrLayout = (XSmartRefreshLayout) findViewById(R.id.mXSmartRefreshLayout);
        listView = (SwipeMenuListView) findViewById(R.id.mCatalogContentItemListView);
        ll_bottom_funcation = (LinearLayout) findViewById(R.id.bottom_layout);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvClear = (TextView) findViewById(R.id.tv_click_clear);
        tvClear.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // Both gestures start enabled; refresh is switched off while a request runs and switched
        // back on in every completion path of getCollectionData.
        ptrLayout.setEnableRefresh(true);
        ptrLayout.setEnableLoadMore(true);
        ptrLayout.setOnRefreshListener(this);
        ptrLayout.setOnLoadMoreListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new PraiseListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // First fetch uses the initial page value of 1.
        getCollectionData();

        // The callback receives the current selection, so the label shows its size, e.g. three
        // checked rows format delete_num with 3.
        adapter.setSelectCallBack(pageRecordsBeans -> {
            tvDelete.setText(String.format(getString(R.string.delete_num), pageRecordsBeans.size()));
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, so pages appended by earlier load-more calls are
        // replaced by the first page.
        onRefresh(ptrLayout);
    }

    /**
     * 获取点赞列表数据
     **/
    protected void getCollectionData() {
        UserInfo info = UserInfo.getUserInfo(getActivity());
        // Without a login no request is made; the empty state is shown and any running refresh or
        // load-more animation is stopped, and refresh is re-enabled because onRefresh and
        // onLoadMore disabled it.
        if (!info.isLogin()) {
            //未登录
            showStateView("noContent", false);
            emptyTipsText.setText(R.string.nocollectionnews);
            ptrLayout.finishRefresh();
            ptrLayout.finishLoadMore();
            ptrLayout.setEnableRefresh(true);
            return;
        }
        Map<String, String> map = new HashMap();
        map.put("userId", info.getUserid());
        map.put("pageNumber", page + "");
        map.put("pageSize", perPage + "");
        DataInvokeUtil.getLanmeLorApi().getPraiseArticleList(map)
                .compose(TransUtils.fastJSonTransform(PraiseBean.class))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new BaseController().new BaseObserver<PraiseBean>() {
                    @Override
                    public void onNext(PraiseBean list) {
                        // The response can arrive after the fragment has left its activity;
                        // requireActivity would throw then, so the result is dropped.
                        if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed())
                            return;

                        closeStateView();
                        ptrLayout.finishRefresh();
                        ptrLayout.finishLoadMore();
                        ptrLayout.setEnableRefresh(true);
                        // When the state flag is false the spinners are stopped but the list keeps
                        // its current rows.
                        if (list.getState()) {
                            // More pages exist only while pageCount exceeds currentPage, e.g. 3
                            // and 2 gives true, 3 and 3 gives false and setNoMoreData(true) stops
                            // further load-more; a missing result or data counts as no more.
                            boolean hasMore = list.getResult() != null && list.getResult().getData() != null
                                    && list.getResult().getData().getPageCount() > list.getResult().getData().getCurrentPage();
                            ptrLayout.setNoMoreData(!hasMore);
                            if (list.getResult() != null && list.getResult().getData() != null && list.getResult().getData().getPageRecords() != null) {
                                List<PraiseBean.ResultBean.DataBean.PageRecordsBean> datas = list.getResult().getData().getPageRecords();
                                // A first page replaces the list, so earlier selections may no
                                // longer be shown; the selection and its counter are reset before
                                // the new rows are set.
                                if (page == 1) {
                                    tvDelete.setText(String.format(getString(R.string.delete_num), 0));
                                    adapter.getSelectData().clear();
                                    // An empty first page empties the list and shows the empty
                                    // state.
                                    if (datas.size() == 0) {
                                        adapter.setMetas(datas);
                                        emptyTipsText.setText(R.string.nopraisenews);
                                        showStateView("noContent", false);
                                    } else {
                                        adapter.setMetas(datas);
                                    }
                                } else {
                                    // Later pages are appended to the rows already shown.
                                    adapter.addMetas(datas);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the increment from onLoadMore before the activity check, so the
                        // page number stays consistent even when the view is gone; page 1 is never
                        // decremented.
                        if (page > 1) {
                            page--;
                        }
                        if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed())
                            return;
                        // Unlike the success path, this also re-enables load-more and shows the
                        // network state instead of the empty state.
                        ptrLayout.setEnableLoadMore(true);
                        ptrLayout.setEnableRefresh(true);
                        ptrLayout.finishRefresh();
                        ptrLayout.finishLoadMore();
                        emptyTipsText.setText(R.string.nopraisenews);
                        showStateView("network", false);
                    }

                });

    }


    /**
     * 删除点赞文章（如果参数is_clean 为1是表示一键清空文章）
     */
    private void deleteCollection(final int is_clean, List<PraiseBean.ResultBean.DataBean.PageRecordsBean> pageRecordsBeans) {

        // The request carries a "_method" value of DELETE alongside the flag and ids.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("_method", "DELETE");
        map.put("is_clean", is_clean);//是否一键清空 1 一键清空 0 手动删除
        // For a manual delete the ids are joined with commas and no trailing separator, e.g.
        // records 5, 9 and 12 give "5,9,12"; clear-all sends no ids.
        if (is_clean != 1) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pageRecordsBeans.size(); i++) {
                sb.append(pageRecordsBeans.get(i).getId());
                if (i < pageRecordsBeans.size() - 1) {
                    sb.append(",");
                }
            }
            map.put("ids", sb.toString());
        }
        DataInvokeUtil.getLanmeLorApi().deleteCollectionMuti2(UserInfo.getUserInfo(getActivity()).getUserid(), map)
                .compose(TransUtils.<BaseMode>fastJSonTransform(BaseMode.class))
                .compose(RxUtils.<BaseMode>schedulersTransformer())
                .subscribe(new BaseController().new BaseObserver<BaseMode>() {
                    @Override
                    public void onNext(BaseMode obj) {
                        if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed())
                            return;
                        if (obj.isState()) {
                            if (is_clean == 1) {
                                // For clear-all the reported count is the number of rows currently
                                // loaded in the adapter, not a server total.
                                TXReportManager.getInstance().app_jhapp_my_favhis_manage("一键清空", "点赞", adapter.getMetas().size() + "",
                                        "成功", "");
                            } else {
                                TXReportManager.getInstance().app_jhapp_my_favhis_manage("删除", "点赞", pageRecordsBeans.size() + "",
                                        "成功", "");
                            }
                            // Clear-all empties the selection, the adapter rows and the shared
                            // CollectionManager id set; a manual delete removes only the deleted
                            // records, matched by removeAll through their equals.
                            if (is_clean == 1) {
                                adapter.getSelectData().clear();
                                adapter.getMetas().clear();
                                CollectionManager.INSTANCE.getCollectionIds().clear();
                            } else {
                                adapter.getMetas().removeAll(pageRecordsBeans);
                                adapter.getSelectData().clear();
                            }
                            // The adapter lists were changed in place, so the view must be told to
                            // redraw.
                            adapter.notifyDataSetChanged();
                            tvDelete.setText(String.format(getString(R.string.delete_num), 0));
                            FunKt.toast(getActivity(), "删除成功");
                        } else {
                            // A response whose state flag is false shows the same network message
                            // as a failed request.
                            FunKt.toast(getActivity(), "网络异常，请检查网络");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed())
                            return;
                        FunKt.toast(getActivity(), "网络异常，请检查网络");
                    }
                });
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Refresh stays off until the load-more response or error re-enables it, so a pull cannot
        // reset page mid-load.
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

    public void setEditLayout(int visibity) {

        // A value of 0 enters edit mode; any other value leaves it. Entering recomputes the delete
        // label from the current selection.
        if (visibity == 0) {
            adapter.showCheckBox(true);
            ll_bottom_funcation.setVisibility(View.VISIBLE);
            ll_bottom_funcation.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in));
            tvDelete.setText(String.format(getString(R.string.delete_num), adapter.getSelectMetas().size()));
        } else {
            adapter.showCheckBox(false);
            ll_bottom_funcation.setVisibility(View.GONE);
            ll_bottom_funcation.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out));
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void moreTextIsShow(CollectionBtnEvent label) {
        // The event label is passed through unchanged as the edit-mode switch.
        setEditLayout(label.getLabel());
    }


    @Override
    public void onClick(View v) {
        // This button only reloads from page 1; it does not delete anything.
        if (v.getId() == R.id.tv_click_clear) {
            //重新加载点赞数据
            onRefresh(ptrLayout);
        } else if (v.getId() == R.id.tv_delete) {
            // Deletion goes through a confirmation dialog first.
            getDeleteData();
        }
    }

    private void getDeleteData() {
        List<PraiseBean.ResultBean.DataBean.PageRecordsBean> pageRecordsBeans = adapter.getSelectMetas();
        // An empty selection only shows a centered toast; otherwise the dialog shows the count and
        // its delete button sends a manual delete (flag 0) for the list captured here.
        if (pageRecordsBeans.size() != 0) {
            //弹出提示框
            new CommonDialog.Builder().builder(getActivity())
                    .setTitle("")
                    .setMsg("确认删除" + pageRecordsBeans.size() + "条点赞吗?")
                    .setLeftButton(getString(R.string.quxiao))
                    .setRightBotton("删除", (dialogInterface, i) -> deleteCollection(0, pageRecordsBeans)).create().show();
        } else {
            ToastUtil.showToastCenter(requireContext(), "请选择删除的内容");
        }

    }
}

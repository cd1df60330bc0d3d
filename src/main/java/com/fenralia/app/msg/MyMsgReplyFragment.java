package com.fenralia.app.msg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.views.InnerDialogView;
import com.fenralia.app.fbnavsk.SecondFloorHandlerKt;
import com.fenralia.app.model.eventbus.event.ActiveEvent;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.utils.DeviceUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyMsgReplyFragment extends HqyNavFragment implements OnRefreshLoadMoreListener, InnerDialogView.InnerDialogListener {

    SmartRefreshLayout refresh;
    RecyclerView recyclerView;

    private int page = 1;
    private int perPage = 20;
    MsgReplyAdapter msgReplyAdapter;
    private MsgReplyItem msgReplyItems;
    private View no_content;
    private View loading;
    InnerDialogView innerDialogView;
    protected Handler mainHandler;
    ViewGroup txImLayoutContainer;
    boolean attached = false;
    boolean checkInited = false;

    private boolean misFromNav;
    private List<MsgReplyItem.DataBean.MetaBean> list;

    public MyMsgReplyFragment() {
        this(true);
    }

    public MyMsgReplyFragment(boolean misFromNav) {
        this.misFromNav = misFromNav;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_msg_reply;
    }

    @Override
    public void initView() {
        innerDialogView = new InnerDialogView(getActivity());

        innerDialogView.setTitle(getActivity().getResources().getString(R.string.mediacloudapp_no_login_msg));
        innerDialogView.setOkayLabel(R.string.go_to_login);
        innerDialogView.setCancelLabel(R.string.cancel);
        innerDialogView.setDialogContent(R.string.mediacloudapp_no_login_msg);
        innerDialogView.dialogListener = this;

        recyclerView = (RecyclerView) findViewById(R.id.Reply_recyclerView);
        refresh = (SmartRefreshLayout) findViewById(R.id.Reply_refresh);
        refresh.setOnRefreshLoadMoreListener(this);
        refresh.setEnableLoadMore(false);
        refresh.setEnableAutoLoadMore(false);

        no_content = findViewById(R.id.no_content);
        loadingView = findViewById(R.id.mLoadingView);
        initStateView();

        msgReplyAdapter = new MsgReplyAdapter(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(msgReplyAdapter);

        initclick();

    }


    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            page = 1;
            initnext();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (misFromNav) {
            SecondFloorHandlerKt.initFStyle(this, null, null);
        }
        if (!misFromNav) {
            initnext();
        }

    }

    private void initclick() {
        msgReplyAdapter.setOnRecyclerViewItemClickListener(new MsgReplyAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int item) {

                if (list != null) {

                    String title = list.get(item).getClass_title();
                    String classKey = list.get(item).getClass_key();
                    int unRead = list.get(item).getUnreader_count();
                    Intent intent = new Intent(getContext(), MsgNotificationListActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("type", classKey);
                    intent.putExtra("unRead",  unRead);
                    startActivity(intent);
                }
            }
        });
    }

    public void clearMsg(String notMsgNum, String imMsgNum) {


        Map<String, String> clearMap = new HashMap<>();
        List<MsgReplyItem.DataBean.MetaBean> list = msgReplyItems == null ? null : msgReplyItems.getData().getMeta();
        StringBuilder clearListTemp = new StringBuilder();
        if (list != null && list.size() > 0) {

            for (MsgReplyItem.DataBean.MetaBean bean : list) {
                if (bean.getUnreader_count() > 0) {
                    bean.setUnreader_count(0);
                    if (clearListTemp.length() == 0) {
                        clearListTemp.append(bean.getClass_key());
                    } else {
                        clearListTemp.append(",");
                        clearListTemp.append(bean.getClass_key());
                    }
                }
            }
        } else {

            ToastUtil.showToastCenter(getContext(), "您还没有未读消息");
            return;
        }

        if (clearListTemp.length() == 0) {

            ToastUtil.showToastCenter(getContext(), "您还没有未读消息");
            return;
        }
        msgReplyAdapter.notifyDataSetChanged();
        clearMap.put("msg_user_id", UserInfo.getUserInfo(getContext()).getMessageUserId());
        clearMap.put("class_keys", clearListTemp.toString());
        DataInvokeUtil.getLanmeLorApi().readAll(clearMap)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject.optBoolean("state", false)) {


                            EventBus.getDefault().post(new ActiveEvent("0"));

                            TXReportManager.getInstance().app_jhapp_my_info_manage("清理通知", notMsgNum, "成功"
                                    , "", "", "", "", notMsgNum, "", imMsgNum);

                        } else {


                            TXReportManager.getInstance().app_jhapp_my_info_manage("清理通知", notMsgNum, "失败"
                                    , "", "", "", "", notMsgNum, "", imMsgNum);

                            ToastUtil.showToastCenter(getContext(), "网络异常，请检查网络");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastCenter(getContext(), "网络异常，请检查网络");

                        TXReportManager.getInstance().app_jhapp_my_info_manage("清理通知", notMsgNum, "失败"
                                , e + "", "", "", "", notMsgNum, "", imMsgNum);

                        ToastUtil.showToastCenter(getContext(), "清理消息失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void initnext() {

        if (getActivity() == null) return;
        innerDialogView.dismiss();
        attached = true;
        checkInited = true;

        UserInfo info = UserInfo.getUserInfo(getContext());

        Map<String, String> pagingMap = new HashMap<>();
        pagingMap.put("page", page + "");
        pagingMap.put("perPage", perPage + "");
        DataInvokeUtil.getLanmeLorApi().getReply(info.getMessageUserId(), pagingMap)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {

                        msgReplyItems = JSON.parseObject(jsonObject.toString(), MsgReplyItem.class);
                        refresh.finishRefresh();
                        if (msgReplyItems.getData().getMeta().size() == 0) {
                            showStateView("noContent", false);
                        } else {

                            loadingView.setVisibility(View.GONE);
                            list = new ArrayList(msgReplyItems.getData().getMeta());
                            //DeviceUtils.isCus 为 false 时去掉 keep_reporting 分类
                            for (int i = 0; i < list.size(); i++) {
                                if (!DeviceUtils.isCus(getContext()) && "keep_reporting".equals(list.get(i).getClass_key())) {
                                    list.remove(i);
                                }
                            }

                            msgReplyAdapter.setList(list);
                        }
                        int totalUnRead = 0;

                        if (msgReplyItems != null) {
                            for (int i = 0; i < (msgReplyItems.getData().getMeta().size()); i++) {


                                totalUnRead += msgReplyItems.getData().getMeta().get(i).getUnreader_count();

                            }
                        }
                        if (totalUnRead <= 0) {
                            EventBus.getDefault().post(new ActiveEvent("0"));
                        } else {
                            EventBus.getDefault().post(new ActiveEvent(totalUnRead + ""));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                         Log.e(TAG, "onError: " + e.toString());
                         refresh.finishRefresh();
                         showStateView("network", false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page += 1;
        initnext();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        initnext();
    }

    @Override
    public void innerDialogOkAction() {
        //跳转至登录页，并记录跳转来源
        LoginUtils.request_source = "消息通知";
        LoginUtils.invokeLogin(getActivity());
    }

    @Override
    public void innerDialogCancelAction() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginState(LoginEvent loginEvent) {
        if (getActivity() == null) return;
        if (UserInfo.isLogin(getActivity())) {
            innerDialogView.dismiss();


            refresh.finishRefresh();
            refresh.finishLoadMore();
            showStateView("loading", false);
            initnext();
        } else {
            closeStateView();
            innerDialogView.attachView(getRealyContentView());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (innerDialogView != null) {
            innerDialogView.dismiss();
            innerDialogView.dialogListener = null;
            innerDialogView = null;
        }
    }
}

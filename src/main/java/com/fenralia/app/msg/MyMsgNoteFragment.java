/*
 * Shows the signed-in user's comment notifications in pages, using a SmartRefreshLayout around a
 * RecyclerView fed by MyMsgNoteAdapter. loadData sends uId, pageSize and page to getComments,
 * parses the JSON with fastjson on the main thread, and then either passes the page to the adapter
 * or shows the empty or network state. Pull-to-refresh resets page to 1 and load-more increments
 * it. The attached and checkInited flags, set on the first load, stop choosed and onResume from
 * starting another automatic refresh. Login events reload the list or attach a login prompt
 * dialog.
 */
package com.fenralia.app.msg;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.assembly.views.InnerDialogView;
import com.fenralia.app.fbnavsk.SecondFloorHandlerKt;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyMsgNoteFragment extends HqyNavFragment implements OnRefreshLoadMoreListener, InnerDialogView.InnerDialogListener {
    @Override
    public int getLayoutResID() {
        return R.layout.mymsgnote;
    }

    RecyclerView recyclerView;
    SmartRefreshLayout refresh;
    private MyMsgNoteAdapter myMsgNoteAdapter;
    protected int page = 1;
    protected int pageSize = 10;
    private TextView tvEmpty;
    private ConstraintLayout emptyView;
    private View no_content;

    /**
     * With no argument the fragment is treated as opened from navigation, so it waits for choosed
     * or onResume before loading.
     */
    public MyMsgNoteFragment() {
        this(true);
    }

    public MyMsgNoteFragment(boolean misFromNav) {
        this.misFromNav = misFromNav;
    }

    boolean misFromNav;

    /**
     * Creates innerDialogView, which loadData and loginState use without a null check, so this
     * must run before either of them.
     */
    public void initView() {
        innerDialogView = new InnerDialogView(getActivity());
        innerDialogView.setTitle(getActivity().getResources().getString(R.string.mediacloudapp_no_login_msg));
        innerDialogView.setOkayLabel(R.string.go_to_login);
        innerDialogView.setCancelLabel(R.string.cancel);
        innerDialogView.setDialogContent(R.string.mediacloudapp_no_login_msg);
        innerDialogView.dialogListener = this;
        myMsgNoteAdapter = new MyMsgNoteAdapter(getActivity());
        loadingView = findViewById(R.id.mLoadingView);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        emptyView = (ConstraintLayout) findViewById(R.id.emptyView);
        initStateView();
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(ViewUtils.generateRecyclerLinearLayoutManager(getActivity(), true));
        recyclerView.setAdapter(myMsgNoteAdapter);
        refresh.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opened from navigation: only the style is set up here, and the first load comes later
        // from choosed or onResume. Any other case loads right away.
        if (misFromNav) {
            SecondFloorHandlerKt.initFStyle(this, null, null);
        }
        if (!misFromNav) {
            loadData();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        page = page + 1;
        // Stops the load-more indicator after 500 ms, whatever the result of the request.
        refresh.finishLoadMore(500);
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        refresh.finishRefresh(500);
        loadData();
    }

    /**
     * Marks the fragment as loaded before the request returns, so a failed request still stops
     * later automatic refreshes.
     */
    void loadData() {
        if (getActivity() == null) {
            return;
        }
        innerDialogView.dismiss();
        attached = true;
        checkInited = true;
        UserInfo userInfo = UserInfo.getUserInfo(getContext());
        Map<String, String> params = new HashMap<>();
        params.put("uId", userInfo.getUserid());
        params.put("pageSize", pageSize + "");
        params.put("page", page + "");
        Observable<JSONObject> ob = DataInvokeUtil.getLanmeLorApi().getComments(params);
        // The request runs on the computation scheduler and its results arrive on the main thread,
        // where the views are updated.
        ob.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject o) {
                        MyMsgNoteItem myMsgNoteItem = JSON.parseObject(o.toString(), MyMsgNoteItem.class);
                        // An empty first page means the user has no notifications: the empty view
                        // is shown and both pulling gestures are disabled.
                        if (page == 1 && myMsgNoteItem.getReturnData().getList().size() == 0) {
                            showStateView("noContent", false);
                            loadingView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            refresh.setEnableRefresh(false);
                            refresh.setEnableLoadMore(false);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            if (myMsgNoteItem.getReturnData().getList().size() > 0) {
                                refresh.setEnableLoadMore(true);
                                // setList replaces the adapter's list with the page just received.
                                myMsgNoteAdapter.setList(myMsgNoteItem.getReturnData().getList());
                            } else {//没有数据不再加载更多
                                refresh.setEnableLoadMore(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e.toString());
                        // Only the network state view is shown; page is not rolled back, so a
                        // failed load-more leaves page one higher.
                        showStateView("network", false);
                        emptyView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void innerDialogOkAction() {
        // The static login source is set before the login screen starts.
        LoginUtils.request_source = "消息通知";
        LoginUtils.invokeLogin(getActivity());
    }

    @Override
    public void innerDialogCancelAction() {

    }

    InnerDialogView innerDialogView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginState(LoginEvent loginEvent) {
        if (getActivity() == null) {
            return;
        }
        // After logging in, the indicators are stopped and the list reloads with the current page
        // value. After logging out, the login prompt is attached over the content view.
        if (UserInfo.isLogin(getActivity())) {
            innerDialogView.dismiss();
            refresh.finishRefresh();
            refresh.finishLoadMore();
            showStateView("loading", false);
            loadData();
        } else {
            closeStateView();
            innerDialogView.attachView(getRealyContentView());
        }
    }

    boolean attached = false, checkInited = false;

    /**
     * On the first selection before any load, a refresh starts 500 ms later. autoRefresh then
     * calls onRefresh, which calls loadData.
     */
    @Override
    public void choosed() {
        super.choosed();
        if (getActivity() == null) {
            return;
        } else if (!checkInited) {
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh.autoRefresh();
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the fragment has never loaded, it refreshes on resume only after it has been chosen
        // or when it sits at navigation index 0.
        if (!attached) {
            if (hadChoosed || navigateIndex == 0) {
                refresh.autoRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener removes the dialog's reference to this fragment; the field is then
        // set to null.
        if (innerDialogView != null) {
            innerDialogView.dismiss();
            innerDialogView.dialogListener = null;
            innerDialogView = null;
        }
    }
}

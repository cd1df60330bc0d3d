/*
 * Base fragment that inflates its layout once and keeps it across later onCreateView calls. On
 * that first inflation it sets up a shared request helper and status-bar styling, then calls the
 * subclass's initView and initData. It offers the same openActivity helpers and toast as the base
 * activity, plus empty data and pull-to-refresh callbacks for subclasses to override. On destroy
 * it releases the request helper and the status-bar object.
 */
package com.fenralia.appcloud.project.gxapp.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quaroTo.TXReportManager;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenralia.appcloud.project.gxapp.model.api.HttpCent;
import com.fenralia.appcloud.project.gxapp.model.api.myinterface.DataCallBack;
import com.fenralia.appcloud.project.gxapp.model.utils.MyUtils;

public abstract class BaseFragment extends Fragment implements DataCallBack,
        PullToRefreshBase.OnRefreshListener2 {
    private View view;

    private Context context;
    private LayoutInflater mInflater;
    protected ImmersionBar mImmersionBar;
    public HttpCent httpCent;

    protected abstract int getLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in a field, so when the fragment's view is created again the same
        // instance is returned and initView and initData do not run a second time.
        if (view == null) {
            //与activity关联起来
            context = getActivity();
            //LayoutInflater来进行转换，并添加到view中或者将resource转换为view实例
            mInflater = LayoutInflater.from(context);
            view = inflater.inflate(getLayout(), null);
            httpCent = HttpCent.getInstance(getActivity());
            // A subclass returning false from isImmersionBarEnabled leaves mImmersionBar null,
            // which the null checks in onHiddenChanged and onDestroy allow for.
            if (isImmersionBarEnabled()) {
                initImmersionBar();
            }
            initView(view);
            initData();
        }
        return view;
    }

    /**
     * 开启页面
     *
     * @param tClass 页面类
     */
    public void openActivity(Class<?> tClass) {
        startActivity(new Intent(getContext(), tClass));
    }

    /**
     * 开启页面
     *
     * @param tClass 页面类
     * @param data   String值
     */
    public void openActivity(Class<?> tClass, String data) {
        Intent intent = new Intent(getContext(), tClass);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * 开启页面
     *
     * @param tClass 页面类
     * @param data   int值
     */
    public void openActivity(Class<?> tClass, int data) {
        Intent intent = new Intent(getContext(), tClass);
        // The int travels under the key given here, not "data", so the receiver must read it with
        // this same key.
        intent.putExtra("", data);
        startActivity(intent);
    }

    public void openActivity(Class<?> tClass, String data, String type) {
        Intent intent = new Intent(getContext(), tClass);
        intent.putExtra("data", data);
        intent.putExtra("type", type);
        startActivity(intent);
    }


    /**
     * 提示信息
     *
     * @param message
     */
    public void mToast(String message) {
        // Unlike BaseActivity.mToast, this does not skip null or empty messages.
        MyUtils.mToast(getActivity(), message);
    }

    protected abstract void initView(View view);

    protected abstract void initData();

    @Override
    public void dataBack(Object object, int type) {

    }

    @Override
    public void errorBack(String error, int type) {
    }

    @Override
    public void finishBack() {
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void solve(String result) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (httpCent != null) {
            httpCent.onDestory();
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        // Runs for every subclass on destroy.
        TXReportManager.getInstance().clearThirdAndFourTabInfo();
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * 初始化沉浸式
     */
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(getActivity());
        // The bar is bound to the host activity, so these settings apply to the activity window
        // that all its fragments share.
        mImmersionBar.
                keyboardEnable(true).
                navigationBarWithKitkatEnable(false)
                .init();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When a hidden fragment is shown again its bar settings are applied once more, since
        // another fragment on the same activity may have changed them while it was hidden.
        if (!hidden) {
            if (mImmersionBar != null) {
                mImmersionBar.init();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}

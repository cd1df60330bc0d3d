/*
 * Base screen for activities. It marks the window secure, locks portrait, registers the activity
 * in a shared activity group and builds a fixed layout of a title bar above a content area.
 * onCreate inflates the subclass layout from getLayout into that area and then calls initView and
 * initData, so subclasses find their views in rootView. The title-bar setters switch text and
 * image slots on either side, and the openActivity helpers pass strings under the keys "data" and
 * "type". onDestroy releases the request helper and clears a swipe-back manager's reference to the
 * current activity.
 */
package com.fenralia.appcloud.project.gxapp.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenralia.app.newsmodule.R;
import com.fenralia.appcloud.project.gxapp.model.api.HttpCent;
import com.fenralia.appcloud.project.gxapp.model.api.myinterface.DataCallBack;
import com.fenralia.appcloud.project.gxapp.model.utils.MyUtils;
import com.fenralia.appcloud.project.gxapp.model.utils.Tools;
import com.fenralia.appcloud.project.gxapp.view.popup.PopupShare;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.utils.ActivityGroupUtils;
import com.utils.ToastUtil;

import java.lang.reflect.Field;

/**
 * 首个Activity，一些基础的初始化。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, DataCallBack,
        PullToRefreshBase.OnRefreshListener2, PopupShare.MyClickListener {
    protected View rootView;
    private LinearLayout contentLayout;
    private RelativeLayout rlTopBar;
    private TextView tvLeft;
    private ImageView imgLeft;
    private TextView tvTitle;
    private TextView tvTitleCenter;
    private ImageView imgTitle;
    private TextView tvRight;
    private ImageView imgBack;
    private ImageView imRight;
    private SharedPreferences preferences;
    private LayoutInflater layoutInflater;
    private Context context;
    private Activity activity;
    private RelativeLayout.LayoutParams layoutParams;
    public HttpCent httpCent;
    public PopupShare popupShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // activity_base must be set before init, because init looks up content_layout and the
        // title bar views inside it.
        setContentView(R.layout.activity_base);
        init();
    }

    private void init() {
        // context and activity both point at this instance; mToast, showInfo and the Parcelable
        // openActivity use them.
        context = this;
        activity = this;
        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // httpCent comes from HttpCent.getInstance and is released again in onDestroy.
        httpCent = HttpCent.getInstance(this);
        // The activity is removed from this group in finish() and again in onDestroy().
        ActivityGroupUtils.addActivity(this);
        setTitleBarColor(R.color.theme_color);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        layoutInflater = LayoutInflater.from(this);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // initTitleBar searches inside contentLayout, so contentLayout must be looked up first.
        initTitleBar();
        // The subclass layout is inflated and added before initView, so views from getLayout can
        // be found when initView runs; initData then runs after initView.
        rootView = layoutInflater.inflate(getLayout(), null);
        contentLayout.addView(rootView, layoutParams);
        initView();
        initData();
        // popupShare is created after initData, so it is still null inside initView and initData.
        popupShare = new PopupShare(this);
        popupShare.setMyClickListener(this);
    }

    protected abstract int getLayout();

    public View getRootView() {
        return rootView;
    }


    /**
     * 设置状态栏颜色
     */
    public void setTitleBarColor(int color) {
        ImmersionBar.with(this).statusBarColor(color).init();
    }

    /**
     * 初始化TitleBar
     */
    public void initTitleBar() {
        // The top bar is looked up within contentLayout, the other title views in the whole
        // window.
        rlTopBar = (RelativeLayout) contentLayout.findViewById(R.id.top_bar);
        imgBack = (ImageView) findViewById(R.id.img_back);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleCenter = (TextView) findViewById(R.id.tv_title_center);
        imgTitle = (ImageView) findViewById(R.id.img_title);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imRight = (ImageView) findViewById(R.id.img_right);
        /*默认显示返回键*/
        imgBack.setOnClickListener(this);
        // imgLeft starts routed to onClick, which finishes the screen, until showImageLeft
        // replaces its listener.
        imgLeft.setOnClickListener(this);
    }

    @Override
    public void setTitle(int resId) {
        // Each setTitle variant shows the bar first, and every title setter needs initTitleBar to
        // have run, so they work only after super.onCreate.
        showTitleBar();
        tvTitle.setText(getString(resId));
    }

    public void setTitle(String title) {
        showTitleBar();
        tvTitle.setText(title);
    }

    public void setCenterTitle(String title) {
        showTitleBar();
        tvTitleCenter.setText(title);
    }

    public void setTitleHideBack(String title) {
        showTitleBar();
        tvTitle.setText(title);
        imgBack.setVisibility(View.GONE);
    }

    /**
     * 设置TitleBar背景色
     */
    public void setTitleBackground(int resId) {
        rlTopBar.setBackgroundResource(resId);
    }

    /**
     * 左侧显示文字，会隐藏返回键
     */
    public void showLeftText(String text, View.OnClickListener listener) {
        // This hides the back arrow but leaves imgLeft as it is; showImageLeft hides both the back
        // arrow and the left text.
        imgBack.setVisibility(View.GONE);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText(text);
        tvLeft.setOnClickListener(listener);
    }

    /**
     * 右侧显示文字
     */
    public void showRightText(String text, View.OnClickListener listener) {
        imRight.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(text);
        tvRight.setOnClickListener(listener);
    }

    /**
     * 左侧显示图片
     */
    public void showImageLeft(int resId, View.OnClickListener listener) {
        tvLeft.setVisibility(View.GONE);
        imgBack.setVisibility(View.GONE);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setImageResource(resId);
        imgLeft.setOnClickListener(listener);
    }


    /**
     * 右侧显示图片
     */
    public void showImageRight(int resId, View.OnClickListener listener) {
        tvRight.setVisibility(View.GONE);
        imRight.setImageResource(resId);
        imRight.setVisibility(View.VISIBLE);
        imRight.setOnClickListener(listener);
    }

    /**
     * 显示titlebar
     */
    public void showTitleBar() {
        // Visibility is changed only when it differs, so repeated calls do nothing.
        if (rlTopBar.getVisibility() != View.VISIBLE) {
            rlTopBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏titlebar
     */
    public void hideTitleBar() {
        if (rlTopBar.getVisibility() != View.GONE) {
            rlTopBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void finish() {
        super.finish();
        ActivityGroupUtils.removeActivity(this);
    }

    public abstract void initData();

    public abstract void initView();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the back arrow and the default left image hide the soft keyboard and then finish
        // the screen.
        if (id == R.id.img_back) {
            Tools.hideSoftInput(BaseActivity.this);
            finish();
        } else if (id == R.id.img_left) {
            Tools.hideSoftInput(BaseActivity.this);
            finish();
        }
    }

    /**
     * 获取EditText的字符串
     *
     * @param editText
     * @return
     */
    public String getEditString(EditText editText) {
        // Returns the text with leading and trailing whitespace removed, so input of only spaces
        // gives an empty string.
        return editText.getText().toString().trim();
    }

    /**
     * 提示信息
     *
     * @param message
     */
    public void mToast(String message) {
        // TextUtils.isEmpty is true for null as well, so no toast is shown for a null or empty
        // message.
        if (TextUtils.isEmpty(message))
            return;
        MyUtils.mToast(activity, message);
    }

    /**
     * Empty defaults for the request, refresh and share callbacks; subclasses override the ones
     * they use.
     */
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
    public void share(int type) {

    }

    @Override
    public void solve(String result) {
    }


    public Activity getActivity() {
        return activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityGroupUtils.removeActivity(this);
        if (httpCent != null) {
            httpCent.onDestory();
        }
        Tools.hideSoftInput(getActivity());
        try {
            // Reflection sets the private mCurrentActivity field of the
            // QMUISwipeBackActivityManager singleton to null, so the manager no longer refers to
            // this activity; any reflection failure, such as the field not existing, is only
            // printed.
            Class mCurrentActivity = QMUISwipeBackActivityManager.class;
            Field field = mCurrentActivity.getDeclaredField("mCurrentActivity");
            field.setAccessible(true);
            field.set(QMUISwipeBackActivityManager.getInstance(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示信息
     */
    public void showInfo(String message) {
        ToastUtil.showToastCenter(context, message);
    }

    /**
     * 开启页面
     *
     * @param tClass 页面类
     */
    public void openActivity(Class<?> tClass) {
        startActivity(new Intent(this, tClass));
    }

    /**
     * 开启页面
     *
     * @param tClass 页面类
     * @param data   String值
     */
    public void openActivity(Class<?> tClass, String data) {
        Intent intent = new Intent(this, tClass);
        intent.putExtra("data", data);
        startActivity(intent);
    }


    /**
     * Starts through the stored context, which is this activity; the receiving screen must read
     * the Parcelable under the same key used here.
     */
    public void openActivity(Class<?> tClass, Parcelable data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("", data);
        context.startActivity(new Intent(context, tClass).putExtras(bundle));
    }

    /**
     * 打开对应的页面，并传回数据
     *
     * @param tClass 页面
     * @param data   传回数据
     * @param type   标识
     */
    public void openActivity(Class<?> tClass, String data, String type) {
        Intent intent = new Intent(this, tClass);
        intent.putExtra("data", data);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

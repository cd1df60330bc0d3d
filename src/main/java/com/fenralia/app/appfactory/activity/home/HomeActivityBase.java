/*
 * Base for the home screen: it builds a bottom navigation bar from moduleItems and the server
 * navigate list, and shows one content fragment per tab inside fragmentLayout. Tab fragments are
 * built on first use by getSecondNavaigateFragment and cached by tab index in
 * mSecondNavigateBuffer. onPageSelected hides every cached fragment and then shows the chosen one.
 * init binds views, starts IM login and schedules ad preloading; loadTabels then builds the
 * buttons and their listeners, and initTableFragment calls chooseDefaultTable to pick the starting
 * tab from the launch intent. The navigate list in the global config, moduleItems and the bar's
 * children are all read by the same index, so they must stay in the same order.
 */
package com.fenralia.app.appfactory.activity.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torvarex.asr.IAsrHelperProvider;
import com.torvarex.audioserver.APSHelper;
import com.talberio.common.util.crms.WriteCommonCrmsApi;
import com.quaroTo.TXReportManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.home.XNewUserCenterHomeFragment;
import com.fenralia.app.appfactory.utils.LoginStateReresh;
import com.fenralia.app.appfactory.view.CustomRadioGroupUtils;
import com.fenralia.app.appfactory.view.HomeNavigateLinearV2;
import com.fenralia.app.appfactory.view.ICustomRadioButton;
import com.fenralia.app.assembly.broadcast.NetStatusBroadcast;
import com.fenralia.app.assembly.util.Reflect;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.NetImageView;
import com.fenralia.app.cloud.ijkplayersdk.video.MultiUtils;
import com.fenralia.app.fbnavsk.IViewPager;
import com.fenralia.app.model.ModuleItem;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.eventbus.utils.NavigateAdUtils;
import com.fenralia.app.model.fragment.INaviateState;
import com.fenralia.app.model.login.AbsLoginCallBack;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.nav2.fragment.HqyNavFragmentKt;
import com.fenralia.app.newsmodule.adaptor.component.RadioStationManager;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoActivity;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.LBSChooseListener;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.reslib.broadcast.GeneralBroadcast;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop;
import com.fenralia.app.scroller.IListItemScroller;
import com.fenralia.app.scroller.IScrollerRangeChangeListener;
import com.fenralia.app.scroller.IScrollerRangeChangeObserver;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.net.AppfacUserSDK;
import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.fenralia.im.sdk.Constant;
import com.fenralia.im.sdk.TXImManager;
import com.alveto.appfactnet.utils.GETBadInterceptor;
import com.dralania.activity.NeedToAskingPoliticsActivity;
import com.dralania.activity.PoliticsObjectListActivity;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.utils.DeviceUtils;
import com.utils.RSAUtils;
import com.utils.SaveLog;
import com.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * HomeActivity的父类抽象
 */
public abstract class HomeActivityBase extends AbstractHomeActivity implements GeneralBroadcast.BroadcastReciveHandle, ViewPager.OnPageChangeListener, NetStatusBroadcast.NetStatusHandle, IViewPager {
    /**
     * Sent with login; filled by updateDeviceInfoAndLocationInfo, which turns null or empty values
     * into empty strings.
     */
    public String deviceId, deviceName;
    /**
     * 移动音频回看标记
     */
    protected final String REPLAY_MARK_FLAG = "REPLAY_MARK_FLAG";
    /**
     * Holds the bottom buttons; child position equals tab index, which chooseDefaultTable relies
     * on when it checks a child by index.
     */
    protected LinearLayout homeTableGuideGroup;
    protected FrameLayout fragmentLayout;
    /**
     * One module per bottom tab, but loadBottomNavItems creates buttons for the first five only.
     */
    protected ArrayList<ModuleItem> moduleItems = new ArrayList<>();
    /**
     * Tab fragments keyed by tab index. getSecondNavaigateFragment fills it,
     * updateTableFrameStyleLBSItem removes a replaced entry, and onDestroy clears it.
     */
    protected Map<Integer, Fragment> mSecondNavigateBuffer = new HashMap<>();
    protected NetImageView skinFooterImage;
    protected View homeTableContainer, homeBottomDivider, hinderView;
    protected FrameLayout layout_img;
    protected SimpleDraweeView img_webp;
    /**
     * 标签首次进入开关
     */
    private boolean isLocalFirstIn = true;
    /**
     * Returned by AppHomeExtKt.initSomething in init and handed back to removeIMEventListener in
     * onDestroy.
     */
    private IMEventListener imEventListener;
    /**
     * Index of the tab last switched to by onPageSelected; it is not updated when onPageSelected
     * returns early.
     */
    public int mLastIndex;

    /**
     * loginAddress starts as an empty string, so it is non-null before
     * updateDeviceInfoAndLocationInfo first runs.
     */
    public HomeActivityBase() {
        mLastIndex = 0;
        loginAddress = "";
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_home_base;
    }

    @Override
    protected void init() {
        SaveLog.runDelay("HomeActivityBase init 128");
        // The CRMS API gets the server's crms address, the tenantid string resource, a signing
        // interceptor, and a GET interceptor that is given both the crms and cdn_crms addresses.
        WriteCommonCrmsApi.init(AppFactoryGlobalConfig.getAppServerConfigInfo(this).crms, getResources().getString(R.string.tenantid), new SignInterceptor(),
                new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(this).crms, AppFactoryGlobalConfig.getAppServerConfigInfo(this).cdn_crms));
        SaveLog.runDelay("HomeActivityBase init 133");

        //清空后台已加载的续播缓存配置
        APSHelper.clearTaskConfig();
        SaveLog.runDelay("HomeActivityBase init 137");

        //初始化浏览视图
        initChildren();
        // initChildren runs before initDefaultStyle, so the view fields are already assigned when
        // the subclass styling runs.
        SaveLog.runDelay("HomeActivityBase init 140");

        initDefaultStyle();
        SaveLog.runDelay("HomeActivityBase init 142");

        //初始化IM
        imEventListener = AppHomeExtKt.initSomething(this);
        // IM login starts at launch only for a user who is already logged in; loginIm fetches a
        // signature first.
        if (UserInfo.isLogin(this)) {
            loginIm(UserInfo.getUserInfo(this));
        }

        /**
         * 启屏广告和预加载设置
         */
        try {
            // Ad data and start images are preloaded 8000 ms after init. The runnable returns
            // without work if the activity was destroyed in the meantime, and an exception thrown
            // while posting is swallowed.
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //判断是否销毁
                    if (isDestroyed()) {
                        return;
                    }
                    /**
                     * 预加载广告数据
                     */
                    AppHomeExtKt.preStartAd(HomeActivityBase.this);
                    AppHomeExtKt.preLoadStartImages(HomeActivityBase.this);
                }
            }, 8000);
        } catch (Exception ex) {
        }
        SaveLog.runDelay("HomeActivityBase init 159");
    }

    /**
     * Requests an IM signature for the user's chat id on an io thread. When the response has state
     * true, the sign from its data object goes into Constant.ImSign, and TXImManager logs in only
     * if it is not already logged in. Errors, including a response without a data object, are
     * dropped, so IM stays logged out.
     */
    private void loginIm(UserInfo userInfo) {
        AppfacUserSDK.getUserApi().imSign(userInfo.getUser_chat_id()).subscribeOn(Schedulers.io()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                try {
                    if (jsonObject.optBoolean("state")) {
                        Constant.ImSign = jsonObject.optJSONObject("data").optString("sign");
                        if (!TXImManager.getInstance().isLogin()) {
                            TXImManager.getInstance().login(getApplicationContext());
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 清理移动续播分享
     **/
    protected final void clearAudioPlayShare() {
        // Clears every key in the REPLAY_MARK_FLAG preferences file. commit writes synchronously,
        // which matters because onDestroy calls this.
        SharedPreferences sp = getSharedPreferences(REPLAY_MARK_FLAG, MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    @Override
    public View linkView() {
        return null;
    }

    /**
     * 设置样式
     */
    protected abstract void initDefaultStyle();

    /**
     * 初始化孩子节点内容
     */
    protected void initChildren() {
        // The hierarchy listener is installed before loadTabels adds buttons, so
        // CustomRadioGroupUtils is notified of each child as it is added. Every view except
        // fragmentLayout is found under mRootView; fragmentLayout is looked up on the activity.
        homeTableGuideGroup = (LinearLayout) Utility.findViewById(mRootView, R.id.homeTableGuideGroup);
        homeTableGuideGroup.setOnHierarchyChangeListener(new CustomRadioGroupUtils(homeTableGuideGroup));
        skinFooterImage = (NetImageView) Utility.findViewById(mRootView, R.id.skinFooterImage);
        fragmentLayout = (FrameLayout) findViewById(R.id.fragmentLayout);
        homeTableContainer = Utility.findViewById(mRootView, R.id.homeTableContainer);
        homeBottomDivider = Utility.findViewById(mRootView, R.id.homeBottomDivider);
        hinderView = Utility.findViewById(mRootView, R.id.hinderView);
        layout_img = (FrameLayout) Utility.findViewById(mRootView, R.id.layout_img);
        img_webp = (SimpleDraweeView) Utility.findViewById(mRootView, R.id.img_webp);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 底部导航栏切换
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // With no navigates in the server config there is nothing to switch to, so neither the tab
        // report nor the fragment switch happens.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNavigates().size() == 0) {
            return;
        }
        //点击事件上报
        if (moduleItems != null && moduleItems.size() > position) {
            // The tab click is reported with the navigate id and name when a navigate is present,
            // else with an empty id and the module name. Positions beyond moduleItems are not
            // reported.
            if (moduleItems.get(position).navigate != null) {
                TXReportManager.getInstance().onBottomTabEvent(moduleItems.get(position).navigate.id, moduleItems.get(position).navigate.name);
            } else {
                TXReportManager.getInstance().onBottomTabEvent("", moduleItems.get(position).name);
            }
        }
        Fragment fragment = null;
        // All cached fragments are hidden in one transaction, and any that implement INaviateState
        // are told unChosoed first. The chosen fragment is shown again later by
        // initSingleFragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Integer key : mSecondNavigateBuffer.keySet()) {
            fragment = mSecondNavigateBuffer.get(key);
            if (fragment != null && (fragment instanceof INaviateState)) {
                ((INaviateState) fragment).unChosoed();
            }
            ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();

        /**
         * 首页底下有navigate
         */
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNavigates().size() == 0) {
            return;
        }
        // Fetching the fragment builds and adds it on first use. The navigate's id at the same
        // position then selects the radio station.
        Fragment chooedFragment = getSecondNavaigateFragment(position);
        List<Navigate> navigates = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNavigates();
        Navigate navigate = navigates.get(position);
        final String station = navigate.id;
        RadioStationManager.INSTANCE.switchRadioStation(station);

        // The user centre home fragment always gets light mode. Other fragments get light mode
        // when system_bar_text_color is 1 and dark mode otherwise; for example, colour 0 with any
        // other fragment calls setDarkMode.
        if (navigate.getSystem_bar_text_color() == 1) {
            if (chooedFragment instanceof XNewUserCenterHomeFragment) {
                StatusBarUtil.setLightMode(this);
            } else {
                StatusBarUtil.setLightMode(this);
            }
        } else {
            if (chooedFragment instanceof XNewUserCenterHomeFragment) {
                StatusBarUtil.setLightMode(this);
            } else {
                StatusBarUtil.setDarkMode(this);
            }
        }

        initSingleFragment(chooedFragment);
        mLastIndex = position;
    }

    /**
     * 加载标签组内容
     */
    protected void loadTabels() {
        // The bar is rebuilt from nothing, so a second call replaces the earlier buttons instead
        // of adding to them.
        homeTableGuideGroup.removeAllViews();
        homeTableGuideGroup.setVisibility(View.VISIBLE);

        //判断底部按钮标签跳转需不需要点击选中事件
        int benxiIndex = getIntent().getIntExtra("HOME_ARGS_BENXI_NAV_INDEX", 0);
        List<HomeNavigateLinearV2> mLinears = loadBottomNavItems(moduleItems, benxiIndex > 0);
        for (int i = 0; i < mLinears.size(); i++) {
            // Listeners are attached after all buttons exist. Index i is used for moduleItems and
            // for the navigate list alike.
            setRadionBtnListener(mLinears.get(i), i);
        }
        homeTableGuideGroup.invalidate();
        //装载标签按钮组容器选项配置
        String backgroundUrl = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getFooter();
        // Without a footer URL, skinFooterImage keeps the visibility it has in the layout.
        if (TextUtils.isEmpty(backgroundUrl))
            return;
        skinFooterImage.setVisibility(View.VISIBLE);
        skinFooterImage.load(AppFactoryGlobalConfig.getAppServerConfigInfo(this).getFooter());
    }


    /**
     * 加载底部导航内容
     *
     * @param moduleItems
     * @param benxiJumpReply 是否本地回看跳转进入
     */
    private List<HomeNavigateLinearV2> loadBottomNavItems(List<ModuleItem> moduleItems, boolean benxiJumpReply) {
        List<HomeNavigateLinearV2> mLinears = new ArrayList<>();
        for (int i = 0; i < moduleItems.size(); i++) {
            ModuleItem item = moduleItems.get(i);
            // The log runs before the limit check, so a sixth module is still logged before the
            // loop breaks; a seventh and later ones are neither logged nor shown.
            Log.w("XYA", "底部导航日志： " + item.name + (item.navigate == null ? "" : " " + item.navigate.name + " " + item.navigate.id + " " + item.navigate.category));
            if (i >= 5) {
                break;
            }
            HomeNavigateLinearV2 linear = new HomeNavigateLinearV2(this);
            // Zero width with weight 1 splits the bar evenly among the buttons, each dimen49 high.
            // With four modules, each gets a quarter of the width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.dimen49));
            params.weight = 1;
            homeTableGuideGroup.addView(linear, params);
            linear.initByModule(i, item, AppFactoryGlobalConfig.getAppServerConfigInfo(this).first_navigate_style == 2);
            // setRadionBtnListener reads this type tag to decide whether the button opens another
            // screen.
            linear.setTag(R.id.tag_radio_ModuleItem_type, item.type);
            mLinears.add(linear);

            // Only the first button is checked here, and only when the intent did not ask for
            // another tab.
            if (i == 0 && !benxiJumpReply) {
                //默认选中第一项
                linear.setChecked(true);
            }
        }
        return mLinears;
    }

    /**
     * 设置底部导航按钮点击监听
     *
     * @param radioButtonX
     * @param index
     */
    protected void setRadionBtnListener(View radioButtonX, int index) {
        final View tempView = radioButtonX;
        // The type must be non-null because equals is called on it directly. The index must also
        // be valid for the navigate list, which is read on the next lines.
        final String type = (String) tempView.getTag(R.id.tag_radio_ModuleItem_type);
        List<Navigate> navigates1 = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNavigates();
        final Navigate navigate = navigates1.get(index);
        // Types 31, 40, 43 and 44 open another screen. Their touch listener acts on ACTION_UP and
        // returns true, consuming that event so the view's own touch handling does not run for it;
        // other events return false.
        if (type.equals("31") || "40".equals(type) || "43".equals(type) || "44".equals(type)) {
            tempView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // The selected state is cleared on every touch event, including down and move,
                    // not only on up.
                    tempView.setSelected(false);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (type.equals("31")) {
                            // Type 31 opens BaoLiaoActivity with this tab's navigate id as
                            // catalogId.
                            Intent intent = new Intent(HomeActivityBase.this, BaoLiaoActivity.class);
                            intent.putExtra("catalogId", AppFactoryGlobalConfig.getAppServerConfigInfo(HomeActivityBase.this).getNavigates().get(index).getId());
                            startActivity(intent);
                            return true;
                        } else if (type.equals("40")) {
                            // Type 40 needs a logged-in user. Otherwise it records the request
                            // source and starts login, and the asking screen is not opened.
                            if (UserInfo.isLogin(HomeActivityBase.this)) {
                                NeedToAskingPoliticsActivity.startActivity(HomeActivityBase.this, navigate.name, navigate.name, navigate.id, AppModuleUtils.getNavigateArgs(navigate));
                            } else {
                                LoginUtils.request_source = "我要问政";
                                LoginUtils.invokeLogin(HomeActivityBase.this);
                            }
                            return true;
                        } else if (type.equals("43")) {
                            // Type 43 goes through the politics object chooser when
                            // is_select_politics_spider is 1; otherwise it opens the asking screen
                            // with a null object.
                            if (navigate.is_select_politics_spider == 1) {
                                PoliticsObjectListActivity.startChoosePoliticsObject(HomeActivityBase.this, AppModuleUtils.getNavigateArgs(navigate), true);
                            } else {
                                NeedToAskingPoliticsActivity.startActivityWithObjectPolitics(HomeActivityBase.this, null, AppModuleUtils.getNavigateArgs(navigate));
                            }
                            return true;
                        } else if (type.equals("44")) {
                            // Type 44 needs an IAsrHelperProvider from ARouter. VoiceHelper is
                            // started by class name with the module's normal icon URL, and only if
                            // queryIntentActivities reports a match; the touch is consumed either
                            // way.
                            if (ARouter.getInstance().navigation(IAsrHelperProvider.class) == null) {
                                ToastUtil.showToastCenter(HomeActivityBase.this, "没有开启语音功能");
                                return true;
                            }
                            Intent intent = new Intent();
                            intent.putExtra(Intent.ACTION_ATTACH_DATA, moduleItems.get(index).getImgNormalUrl());
                            intent.setClassName(HomeActivityBase.this, "com.fenralia.app.asr.VoiceHelper");
                            if (Utility.queryIntentActivities(HomeActivityBase.this, intent)) {
                                startActivity(intent);
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        // One listener per button. It wraps the button so the tab fragment's scroll range changes
        // can move the button's content.
        final IScrollerRangeChangeListener scrollerRangeChangeListener = new ScrollRangeChangeListener(tempView);
        //判断页签是否需要返回顶部
        if (moduleItems.get(index).navigate != null && moduleItems.get(index).navigate.getIs_back_top()
                && tempView instanceof Checkable
                && ((Checkable) tempView).isChecked()) {
            // A back-to-top tab that is already checked at setup gets its scroll hookup posted, so
            // it runs after the current message.
            tempView.post(new Runnable() {
                @Override
                public void run() {
                    initBottomNavScroll(tempView, index, scrollerRangeChangeListener);
                }
            });
        }

        // Only ICustomRadioButton views get check handling. On check, other players are told to
        // close, the tab switches, and back-to-top tabs hook up scrolling again. On uncheck, the
        // click listener set by initBottomNavScroll is removed, so tapping an unselected tab does
        // not scroll the list.
        if (tempView instanceof ICustomRadioButton) {
            ((ICustomRadioButton) tempView).setOnCheckedChangeListener(new ICustomRadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ICustomRadioButton radioButton, boolean isChecked) {
                    // This runs before the isChecked test, so the tab fragment is built even when
                    // the button is being unchecked.
                    getSecondNavaigateFragment(index);
                    if (isChecked) {
                        //停止其他音频
                        MultiUtils.sendClosePlayerBrode(HomeActivityBase.this);
                        //底部按钮切换
                        onPageSelected(index);
                        if (moduleItems.get(index).navigate != null && moduleItems.get(index).navigate.getIs_back_top()) {
                            tempView.post(new Runnable() {
                                @Override
                                public void run() {
                                    initBottomNavScroll(tempView, index, scrollerRangeChangeListener);
                                }

                            });
                        }
                    } else {
                        //取消选中状态下清理点击监听
                        if (radioButton instanceof View) {
                            ((View) radioButton).setOnClickListener(null);
                        }
                    }

                }

                @Override
                public void onDoubleClick() {
                    // A double tap asks the tab fragment to refresh through scrollerTopRefresh.
                    scrollerTopRefresh(tempView, index);
                }

            });
        }
    }

    public void scrollerTopRefresh(View tempView, int index) {
        // May create and add the fragment first; f5 is called only when the fragment implements
        // ToolBarActionF5OrTop.
        Fragment fragment = getSecondNavaigateFragment(index);
        if (fragment instanceof ToolBarActionF5OrTop) {
            ((ToolBarActionF5OrTop) fragment).f5();
        }
    }

    /**
     * 底部导航滚动离开顶部
     *
     * @param tempView
     * @param index
     * @param scrollerRangeChangeListener
     */
    protected void initBottomNavScroll(View tempView, int index, final IScrollerRangeChangeListener scrollerRangeChangeListener) {
        // A click on the selected tab asks an IListItemScroller fragment to scroll. An
        // IScrollerRangeChangeObserver fragment is given the listener, and this happens each time
        // the tab is checked.
        final Fragment fragment = getSecondNavaigateFragment(index);
        tempView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment instanceof IListItemScroller) {
                    ((IListItemScroller) fragment).dispatchScroller();
                }
            }
        });
        if (fragment instanceof IScrollerRangeChangeObserver) {
            ((IScrollerRangeChangeObserver) fragment).registerScrollerRangeChangeListener(scrollerRangeChangeListener);
        }
    }

    /**
     * 初始化各底部导航内容Fragment
     *
     * @param navigateList
     */
    protected List<Fragment> initTableFragment(List<Navigate> navigateList) {
        // Always returns an empty list; the only effect is chooseDefaultTable. If called before
        // loadTabels the bar has no children, so tab 0 is selected.
        List<Fragment> fragmentList = new ArrayList<>();
        chooseDefaultTable();
        return fragmentList;
    }

    protected synchronized Fragment getSecondNavaigateFragment(int index) {
        // The title is set for any valid index, including one already cached.
        if (index > -1 && index < AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNavigates().size())
            setTitle(AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNavigates().get(index).getName());

        Fragment fragment = null;
        // Cached, non-null fragments are returned at once; a null entry is rebuilt as if missing.
        if (mSecondNavigateBuffer.containsKey(index) && mSecondNavigateBuffer.get(index) != null) {
            return mSecondNavigateBuffer.get(index);
        }
        List<Navigate> navigates1 = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNavigates();


        // An index past the navigate list, or a null fragment from AppModuleUtils, gives null and
        // caches nothing.
        if (index >= navigates1.size()) {
            return null;
        }
        Navigate navigate = navigates1.get(index);
        fragment = AppModuleUtils.getNavigateFragment(navigate, index, this);
        if (fragment != null) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trac = fragmentManager.beginTransaction();
            // Pending transactions run first, so isAdded reflects earlier commits before the add
            // check.
            fragmentManager.executePendingTransactions();
            if (TextUtils.isEmpty(fragment.getTag()) && !fragment.isAdded()) {
                // The add uses the fragment's toString as tag, and only for a fragment that has no
                // tag and is not yet added. The commit is still scheduled when nothing was added.
                trac.add(R.id.fragmentLayout, fragment, fragment.toString());
            }
            trac.commitAllowingStateLoss();
            mSecondNavigateBuffer.put(index, fragment);
            return mSecondNavigateBuffer.get(index);
        }
        return null;
    }

    /**
     * 选择默认底部导航内容
     */
    protected void chooseDefaultTable() {
        // With HOME_ARGS_FROM_BENXI or HOME_ARGS_2RD set, the tab at HOME_ARGS_BENXI_NAV_INDEX is
        // used when the bar has that many children. An already checked button is selected
        // directly; an unchecked one is checked so its listener does the switch. For example,
        // index 2 with five buttons checks the third, while index 7 falls back to tab 0.
        boolean fromBenxiVod = getIntent().getBooleanExtra("HOME_ARGS_FROM_BENXI", false);
        boolean isLunchModel = getIntent().getBooleanExtra("HOME_ARGS_2RD", false);
        int benxiIndex = getIntent().getIntExtra("HOME_ARGS_BENXI_NAV_INDEX", 0);

        if (fromBenxiVod || isLunchModel) {
            if (homeTableGuideGroup.getChildCount() > 0 && benxiIndex < homeTableGuideGroup.getChildCount()) {
                Checkable checkable = (Checkable) homeTableGuideGroup.getChildAt(benxiIndex);
                if (checkable != null) {
                    if (checkable.isChecked())
                        onPageSelected(benxiIndex);
                    else
                        checkable.setChecked(true);
                }
            } else {
                onPageSelected(0);
            }
        } else {
            onPageSelected(0);
        }
    }


    /**
     * 加载标签Fragment单例页面
     *
     * @param fragment
     */
    protected void initSingleFragment(Fragment fragment) {
        // Null is ignored. The show is committed allowing state loss, and INaviateState fragments
        // are told choosed after the commit is scheduled.
        if (fragment == null) {
            return;
        }
        fragmentLayout.setVisibility(View.VISIBLE);
        FragmentTransaction trac = getSupportFragmentManager().beginTransaction();
        if (fragment.isHidden()) {
            trac.show(fragment);
        }
        trac.commitAllowingStateLoss();
        if (fragment instanceof INaviateState) {
            ((INaviateState) fragment).choosed();
        }
    }

    /**
     * 加载底部导航按最新的idc获取目录部
     */
    protected final int updateTableFrameStyleLBSItem(CatalogItem catalogItem, Fragment sourceFragment, boolean clearFragment) {
        // Finds the tab whose cached fragment is sourceFragment and swaps in catalogItem's data:
        // it removes the old fragment, rewrites the navigate at that index, hides all cached
        // fragments and shows one freshly built. It returns the matched index, the last key
        // scanned when there is no match, or -1 for an empty cache. Nothing changes when
        // clearFragment is true or nothing matched.
        FragmentTransaction trac;
        Fragment navigateFragment = null;
        int remoteIndex = -1;
        boolean hasKey = false;
        Iterator<Map.Entry<Integer, Fragment>> iterator = mSecondNavigateBuffer.entrySet().iterator();
        while (iterator != null && iterator.hasNext()) {
            Map.Entry<Integer, Fragment> entry = iterator.next();
            remoteIndex = entry.getKey();
            navigateFragment = entry.getValue();
            if (sourceFragment == navigateFragment) {
                hasKey = true;
                break;
            }
        }

        if (!clearFragment && hasKey) {
            if (hasKey && navigateFragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                trac = fragmentManager.beginTransaction();
                ((ViewGroup) navigateFragment.getView()).removeView(sourceFragment.getView());
                trac.remove(navigateFragment);
                trac.commitAllowingStateLoss();
                // Runs at once, so the removal completes before a new fragment is built for the
                // same index.
                fragmentManager.executePendingTransactions();
                mSecondNavigateBuffer.remove(remoteIndex);
            }

            // The navigate keeps its other fields; only the catalog, LBS, style and ad fields
            // listed below are overwritten from catalogItem.
            Navigate navigate = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNavigates().get(remoteIndex);
            if (navigate == null) {
                navigate = new Navigate();
            }
            navigate.setLbsNavigateDataId(catalogItem.getLbsNavigateDataId());
            navigate.setId(catalogItem.getCatid());
            navigate.setCategory(catalogItem.getCatalog_type());
            navigate.setName(catalogItem.getCatname());
            navigate.setLbs_ide(catalogItem.getLbs_ide());
            navigate.setLbsItem(catalogItem.getLbsItem());
            navigate.setLbsItemList(catalogItem.getLbsItemList());
            navigate.setStyle(catalogItem.getCatalogStyle());
            navigate.setStyleOther(catalogItem.getStyleOther());
            navigate.setAfpAdCatalog(catalogItem.getAfpAdCatalog());
            // Written back into the shared config list, so later lookups by this index, including
            // the next call, see the new catalog.
            AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNavigates().set(remoteIndex, navigate);
            //去隐藏已加载的Fragment内容
            trac = getSupportFragmentManager().beginTransaction();
            for (Integer key : mSecondNavigateBuffer.keySet()) {
                trac.hide(mSecondNavigateBuffer.get(key));
            }
            trac.commitAllowingStateLoss();
            // The cache entry was removed, so a new fragment is built from the updated navigate
            // and shown.
            initSingleFragment(getSecondNavaigateFragment(remoteIndex));

            // Marks the location choice as handled in the shared LBSChooseListener instance.
            LBSChooseListener.getInstance().hadHandle = true;
        }
        return remoteIndex;
    }

    private float downX, downY;


    @Override
    public boolean getBarTextColorIsDefault() {
        return false;
    }

    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }

    @Override
    protected void onDestroy() {
        try {
            // Cleans up in order: the fragment cache, the IM listener, replay preferences, the
            // audio service, navigate ads, then the login callback. An exception ends the cleanup
            // at that step and is not rethrown.
            super.onDestroy();
            mSecondNavigateBuffer.clear();
            AppHomeExtKt.removeIMEventListener(imEventListener);
            clearAudioPlayShare();
            KillMusicUtils.stopAPS(this);
            NavigateAdUtils.getInstance().onDestory();
            if (loginCallBack != null) {
                loginCallBack.dispose();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 主页面底部导航栏滚动至顶部监听类
     */
    public class ScrollRangeChangeListener implements IScrollerRangeChangeListener {
        /**
         * Set only when the button is a HomeNavigateLinearV2; otherwise it stays null and
         * callbacks do nothing.
         */
        private HomeNavigateLinearV2 homeNavigateLinear;

        public ScrollRangeChangeListener(View view) {
            if (view instanceof HomeNavigateLinearV2)
                homeNavigateLinear = (HomeNavigateLinearV2) view;
        }

        @Override
        public void onScrollRangeChange(int state) {
            // state is tested as flags through hasFlag. Flag 1 or 0 scrolls the button content
            // back to the origin; otherwise flag 2 scrolls it down by the button's own height.
            if (HqyNavFragmentKt.hasFlag(state, 1) || HqyNavFragmentKt.hasFlag(state, 0)) {
                if (homeNavigateLinear != null) {
                    homeNavigateLinear.smoothScrollTo(0, 0);
                }
            } else if (HqyNavFragmentKt.hasFlag(state, 2)) {
                if (homeNavigateLinear != null) {
                    homeNavigateLinear.smoothScrollTo(0, homeNavigateLinear.getHeight());
                }
            }
        }
    }

    /**
     * City from the global location, or an empty string; sent with login.
     */
    public String loginAddress;
    /**
     * Kept in a field so onDestroy can dispose it.
     */
    private AbsLoginCallBack loginCallBack;

    public void updateDeviceInfoAndLocationInfo() {
        deviceId = (DeviceUtils.getUuid(this, false));
        deviceName = (DeviceUtils.getBuildBrandModel());
        // With no location, loginAddress keeps its previous value.
        if (AppFactoryGlobalConfig.location != null) {
            loginAddress = AppFactoryGlobalConfig.location.getCity();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "";
        }
        if (TextUtils.isEmpty(loginAddress)) {
            loginAddress = "";
        }
    }

    public void login() {
        // Device info is refreshed first, so the sign-in below sends current id, model and city.
        updateDeviceInfoAndLocationInfo();
        // The SDK's userApi field is set to null by reflection before init, so init does not run
        // with the earlier instance.
        Reflect.on(AppfacUserSDK.class).set("userApi", null);
        AppfacUserSDK.init(getApplication());
        final SignInController signInController = new SignInController();
        String phone = getIntent().getStringExtra("leader_phone");
        try {
            // The leader_phone extra is RSA-encrypted with the app's public key string. An
            // encryption failure is caught and printed, and no sign-in happens.
            final String miPhone = RSAUtils.encrypt(phone, getResources().getString(R.string.rsa_public_key));
            loginCallBack = new AbsLoginCallBack(this) {
                @Override
                protected void finishCurrentPage() {
                    // After sign-in the stored user decides the IM state: logged in resets init
                    // and logs IM in again, otherwise IM logs out. Login state is then refreshed
                    // and a LoginEvent is posted on EventBus.
                    UserInfo userInfo = UserInfo.getUserInfo(AppfacUserSDK.application);
                    if (userInfo.isLogin()) {
                        TXImManager.getInstance().setInit(false);
                        TXImManager.getInstance().login(HomeActivityBase.this.getApplication());
                    } else {
                        TXImManager.getInstance().loginOut(null);
                    }
                    LoginStateReresh.refresh(userInfo, AppfacUserSDK.application);
                    EventBus.getDefault().post(new LoginEvent());
                }
            };
            // The encrypted phone, the device fields and the address are passed as they are, along
            // with the appfac_super string and the callback.
            signInController.login(miPhone, "appfac_super", "", null, null, deviceId, deviceName, loginAddress, loginCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

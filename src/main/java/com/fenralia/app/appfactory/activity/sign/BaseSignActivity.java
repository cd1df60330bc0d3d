package com.fenralia.app.appfactory.activity.sign;

import com.fenralia.app.model.activity.SwipeBackFragmentActivity;

/**
 * 登录、注册、找回密码等账号页面的基类：页面自带标题与返回按钮（不用通用标题栏），可侧滑关闭。
 */
public abstract class BaseSignActivity extends SwipeBackFragmentActivity {
}

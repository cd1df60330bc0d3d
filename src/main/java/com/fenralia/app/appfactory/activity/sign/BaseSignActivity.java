package com.fenralia.app.appfactory.activity.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.activity.SwipeBackFragmentActivity;

/**
 * 登录、注册、找回密码等账号页面的基类：页面自带标题与返回按钮（不用通用标题栏），可侧滑关闭。
 * new_detail_title is the page's own title and empty_newtitlebarview the space its layout keeps
 * for a title bar; either is null when the page's layout has none.
 */
public abstract class BaseSignActivity extends SwipeBackFragmentActivity {
    protected TextView new_detail_title;
    protected View empty_newtitlebarview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new_detail_title = findViewById(R.id.new_detail_title);
        empty_newtitlebarview = findViewById(R.id.empty_newtitlebarview);
    }
}

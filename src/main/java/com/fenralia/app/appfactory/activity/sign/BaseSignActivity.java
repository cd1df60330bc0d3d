package com.fenralia.app.appfactory.activity.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.activity.BaseBackActivity;

/**
 * 登录、注册、找回密码等账号页面的基类：页面自带标题与返回按钮（不用通用标题栏），可侧滑关闭。
 * new_detail_title is the page's own title and empty_newtitlebarview the space its layout keeps
 * for a title bar; commonSignTop is the login pages' own top bar, with its back button
 * (topBackView, closes the page) and right-hand text button (topRightText). Each is null when the
 * page's layout has none.
 */
public abstract class BaseSignActivity extends BaseBackActivity {
    protected TextView new_detail_title;
    protected View empty_newtitlebarview;
    protected View commonSignTop;
    protected View topBackView;
    protected TextView topRightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new_detail_title = findViewById(R.id.new_detail_title);
        empty_newtitlebarview = findViewById(R.id.empty_newtitlebarview);
        commonSignTop = findViewById(R.id.commonSignTop);
        topBackView = findViewById(R.id.topBackView);
        topRightText = findViewById(R.id.topRightText);
        if (topBackView != null) {
            topBackView.setOnClickListener(v -> onBackPressed());
        }
    }
}

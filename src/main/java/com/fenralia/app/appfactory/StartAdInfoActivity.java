package com.fenralia.app.appfactory;

import com.fenralia.app.newsmodule.activity.WebViewPageActivity;

/**
 * 启动广告的落地页：与 WebViewPageActivity 相同（同样的 data/catalog/url 等参数），单独登记以便
 * 启动页（HomeActivity）用请求码 1001 等它返回后再进首页。
 */
public class StartAdInfoActivity extends WebViewPageActivity {
}

package com.fenralia.app.newsmodule.activity;

/**
 * 活动详情页（推送类型 100862 等打开）：与 WebViewPageActivity 相同的网页详情，单独登记，
 * 应用据此认出“正在看活动”。
 */
public class ActivityDetailPage extends WebViewPageActivity {
}

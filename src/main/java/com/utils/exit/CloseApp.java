package com.utils.exit;

/**
 * EventBus 事件：要求首页立即关闭整个应用。
 */
public class CloseApp {
}

package com.fenralia.app.model.eventbus.mdoel;

/**
 * 定位刷新后通知天气组件重新取天气。
 */
public class WeatherRefreshEvent {
}

/*
 * BaseController implements this, and its destory() clears the subscriptions of pending requests.
 */
package com.fenralia.app.user.controller;

/**
 * 释放控制器发出的、尚未结束的请求
 */
public interface IDispose {
    void destory();
}

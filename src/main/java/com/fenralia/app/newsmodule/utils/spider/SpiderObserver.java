/*
 * A one-method contract that lets an owner release a subscription it holds.
 */
package com.fenralia.app.newsmodule.utils.spider;

/**
 * 列表项/适配器对互动数据（关注、点赞等）的订阅：列表刷新或页面销毁时调用 destroy 释放。
 */
public interface SpiderObserver {
    void destroy();
}

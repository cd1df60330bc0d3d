/*
 * Has one no-argument method; what refresh releases is up to each adapter.
 */
package com.fenralia.app.newsmodule.adaptor.basenews;

/**
 * 列表刷新前由页面调用：适配器释放上一批数据绑定的事件和观察者。
 */
public interface IAdapterRefresh {
    void refresh();
}

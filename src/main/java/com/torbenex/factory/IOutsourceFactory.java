/*
 * Lets an outer container ask which view scrolls on its own.
 */
package com.torbenex.factory;

import android.view.View;

/**
 * 可嵌入外部容器的列表页：交出其中会自己处理滑动的那个视图，外层容器据此决定是否拦截触摸。
 */
public interface IOutsourceFactory {
    View getInterceptView();
}

/*
 * Declares a single parameterless accessor and holds no state of its own.
 */
package com.fenralia.app.fbnavsk;

import android.view.View;

/**
 * 首页容器：给二级导航提供与之联动的视图（没有时为 null）。
 */
public interface IViewPager {
    View linkView();
}

package com.fenralia.app.scroller;

/**
 * 含子页的滚动处理者：onInterceptScroller 返回 true 时自己处理，不再交给当前子页。
 */
public interface IListItemScrollerParent extends IListItemScroller {
    boolean onInterceptScroller();
}

/*
 * Both methods return a handled flag, so the caller can tell whether anything acted.
 */
package com.fenralia.app.scroller;

/**
 * 列表页对“滚动”消息（如再点一次底部导航回到顶部）的处理：dispatchScroller 交给当前页，
 * handleScroller 是本页自己的处理；返回是否已处理。
 */
public interface IListItemScroller {
    boolean dispatchScroller();

    boolean handleScroller();
}

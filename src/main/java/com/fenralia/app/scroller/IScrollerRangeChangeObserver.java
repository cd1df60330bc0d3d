package com.fenralia.app.scroller;

/**
 * 可被监听滚动范围变化的页面。
 */
public interface IScrollerRangeChangeObserver {
    /**
     * To remove a listener, pass the same instance that was registered.
     */
    void registerScrollerRangeChangeListener(IScrollerRangeChangeListener listener);

    void unregisterScrollerRangeChangeListener(IScrollerRangeChangeListener listener);
}

package com.fenralia.app.scroller;

/**
 * 收到滚动范围标志位（整组）的变化。
 */
public interface IScrollerRangeChangeListener {
    /**
     * A single int carries several range states as bits.
     */
    void onScrollRangeChange(int scrollFlag);
}

/*
 * One-method callback that takes the PaidMetas of a purchase result so the page can redraw with
 * it.
 */
package com.fenralia.app.newsmodule.pay;

/**
 * 详情页：购买结果出来后用解锁的内容刷新页面。
 */
public interface PayContentResultRefreshListener {
    void refreshNewPayResultContent(PaidMetas paidMetas);
}

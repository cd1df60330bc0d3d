/*
 * One-method callback. The PaidMetas passed carries the unlocked text, audio and video.
 */
package com.fenralia.app.newsmodule.pay;

/**
 * 付费内容解锁后收到解锁的内容。
 */
public interface PaidContentListener {
    void onPaidContent(PaidMetas paidMetas);
}

/*
 * A request's callback: Success or Failure carries the outcome, and the two default hooks do
 * nothing unless overridden.
 */
package com.fenralia.app.assembly.interfaces;

import io.reactivex.disposables.Disposable;

/**
 * DataInvokeUtil 请求的回调：Success 收到填充好的接收对象，Failure 收到失败说明。
 */
public interface LoadNetworkBack<T> {

    void Success(T data);

    void Failure(Object obj);

    /**
     * 未解析的原始文本。
     */
    default void otherData(String data) {
    }

    /**
     * 订阅开始，可用于取消请求。
     */
    default void onSubscribe(Disposable d) {
    }
}

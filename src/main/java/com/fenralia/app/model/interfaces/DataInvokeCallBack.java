package com.fenralia.app.model.interfaces;

/**
 * 各 *DataInvoker 的结果回调：success 收到解析好的结果，fault 收到失败信息。
 */
public interface DataInvokeCallBack<T> {

    void success(T data);

    void fault(Object data);
}

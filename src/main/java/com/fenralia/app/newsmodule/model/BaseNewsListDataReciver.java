/*
 * Adds nothing of its own: it only pins the handler's type to a BaseMessageReciver subclass and
 * passes the callback to BaseDataReciverHandler, which does all the work.
 */
package com.fenralia.app.newsmodule.model;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;

/**
 * 管理新闻列表得到的数据的转发事件：把解析好的结果交给 DataInvokeCallBack，destory 之后不再转发。
 */
public class BaseNewsListDataReciver<T extends BaseMessageReciver> extends BaseDataReciverHandler<T> {
    public BaseNewsListDataReciver(DataInvokeCallBack<T> dataCallback) {
        super(dataCallback);
    }
}

/*
 * Reports one article read to the server. Both overloads parse the reply into a new
 * ReadDataReciver, which reaches the callback through the BaseNewsListDataReciver built in the
 * constructor.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * 上报一次阅读（api/content/read），回调收到 ReadDataReciver（阅读数、虚拟增量）。
 */
public class ReadStatusInvoker extends BaseDataInvoker {
    public ReadStatusInvoker(DataInvokeCallBack<? extends BaseMessageReciver> callBack) {
        dataReciver = new BaseNewsListDataReciver(callBack);
    }

    /**
     * This two-argument form calls DataInvokeUtil.readStatistics. The three-argument form calls
     * readStatisticsCMS instead and adds the type.
     */
    public void readStatistics(String articleId, int reads) {
        DataInvokeUtil.readStatistics(articleId, reads, dataReciver, new ReadDataReciver());
    }

    /** type 为负时不带 type 字段 */
    public void readStatistics(String articleId, int reads, int type) {
        DataInvokeUtil.readStatisticsCMS(articleId, reads, type, dataReciver, new ReadDataReciver());
    }
}

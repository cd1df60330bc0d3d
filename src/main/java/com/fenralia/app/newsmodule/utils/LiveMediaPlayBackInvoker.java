/*
 * Asks the server for the playback address of a live stream over a time range. The constructor
 * wraps the callback in a BaseNewsListDataReciver, and each reply is parsed into a fresh
 * BaseMessageReciver.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * 取直播的回看地址：直播流地址加 CDN 编码和起止时间（毫秒），结果 data.url 为回看地址。
 */
public class LiveMediaPlayBackInvoker extends BaseDataInvoker {
    public LiveMediaPlayBackInvoker(DataInvokeCallBack<? extends BaseMessageReciver> callBack) {
        dataReciver = new BaseNewsListDataReciver(callBack);
    }

    /**
     * Each call starts its own request with a new receiver object. Overlapping calls therefore all
     * report to the one callback given to the constructor.
     */
    public void getLiveUrlPlayBackUrl(String url, String cdnCode, long startTime, long endTime) {
        DataInvokeUtil.getLiveUrlPlayBackUrl(url, cdnCode, startTime, endTime, dataReciver, new BaseMessageReciver());
    }
}

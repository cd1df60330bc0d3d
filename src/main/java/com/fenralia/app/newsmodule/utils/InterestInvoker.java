/*
 * Sends the interest tags a user picked to the server through DataInvokeUtil. The constructor
 * wraps the callback in a BaseNewsListDataReciver, and each reply is parsed into a new
 * BaseMessageReciver.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * Saves the interest tags a user picked (their names, comma-separated).
 */
public class InterestInvoker extends BaseDataInvoker {
    public InterestInvoker(DataInvokeCallBack<BaseMessageReciver> callBack) {
        dataReciver = new BaseNewsListDataReciver<>(callBack);
    }

    /**
     * tagNames goes out exactly as given, so the caller has to build the joined string.
     */
    public void addInsterestTag(String userId, String tagNames) {
        DataInvokeUtil.addInterestTag(userId, tagNames, dataReciver, new BaseMessageReciver());
    }
}

package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.FollowDataReceiver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * Loads one page of the interest tags the user can pick from; each reply is parsed into a new
 * FollowDataReceiver.
 */
public class GetInterestInvoker extends BaseDataInvoker {
    public GetInterestInvoker(DataInvokeCallBack<FollowDataReceiver> callBack) {
        dataReciver = new BaseNewsListDataReciver<>(callBack);
    }

    public void getInterestTagList(int page, int perPage) {
        DataInvokeUtil.getInterestTagList(page, perPage, dataReciver, new FollowDataReceiver());
    }
}

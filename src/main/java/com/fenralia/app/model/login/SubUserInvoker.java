/*
 * Fetches one page of the user's community subscriptions. The constructor wraps the callback in
 * the handler that getSubFindPage passes to DataInvokeUtil.
 */
package com.fenralia.app.model.login;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.SubUserReceiver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * 取登录用户在社区的订阅（分页），结果交给构造时给的回调
 */
public class SubUserInvoker extends BaseDataInvoker<SubUserReceiver> {

    public SubUserInvoker(DataInvokeCallBack<SubUserReceiver> callBack) {
        dataReciver = new BaseDataReciverHandler<>(callBack);
    }

    public void getSubFindPage(String userId, String token, int page, String authorization) {
        // Each call passes a fresh SubUserReceiver to parse into, so one page's result never
        // carries into the next.
        DataInvokeUtil.getSubFindPage(userId, token, page, authorization, dataReciver, new SubUserReceiver());
    }
}

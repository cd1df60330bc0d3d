/*
 * Handles the answer to the other-config request. On success it stores the raw JSON with
 * OtherConfigUtil, then applies the parsed config app-wide. Subclasses should call super first.
 */
package com.fenralia.app.appfactory.utils;

import com.fenralia.app.assembly.app.AppDoSomething;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.OtherConfigReceiver;
import com.fenralia.app.model.utils.OtherConfigUtil;

/**
 * “其他配置”接口的回调：成功时缓存原始 JSON 并把配置应用到全局（OtherConfigUtil）；
 * 子类可在 super 之后做自己的事。
 */
public class OtherConfigCallBack implements LoadNetworkBack<OtherConfigReceiver> {

    @Override
    public void Success(OtherConfigReceiver data) {
        // A null answer, or one whose state is false, leaves both the cache and the applied config
        // untouched.
        if (data == null || !data.state) return;
        // Without raw data the cache is not rewritten, but init still applies the parsed answer.
        if (data.orginData != null) {
            OtherConfigUtil.saveBuffer(data.orginData.toString());
        }
        OtherConfigUtil.init(data, AppDoSomething.doSomething.getApp());
    }

    /**
     * Failures are dropped, so the config stays as it was.
     */
    @Override
    public void Failure(Object obj) {
    }
}

/*
 * Form requests by method, each sending params to url and reporting the result through callback.
 */
package com.fenralia.app.assembly.httpc;

import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.loopj.android.http.RequestParams;

/**
 * 表单请求：结果交给 LoadNetworkBack。
 */
public interface HttpHelper {

    void postData(String url, RequestParams params, LoadNetworkBack<?> callback);

    void deleteData(String url, RequestParams params, LoadNetworkBack<?> callback);
}

/*
 * Each instance starts with the shared API fields already in place, because the constructor puts
 * them before any caller code runs. Callers then add only the parameters of their own request.
 */
package com.fenralia.app.reslib.util;

import com.alveto.appfactnet.basic.AppfacNetSDK;
import com.loopj.android.http.RequestParams;

/**
 * android-async-http 的请求参数，预先带上接口的公共参数（client、tenantid、app_id、cms_app_id、api_version、app_version，取自 AppfacNetSDK）。
 */
public class RequestParamsX extends RequestParams {

    public RequestParamsX() {
        put(AppfacNetSDK.CLIENT, AppfacNetSDK.ClientFlag);
        put(AppfacNetSDK.TENANTID, AppfacNetSDK.TenantId);
        put(AppfacNetSDK.APP_ID, AppfacNetSDK.APP_ID_VALUE);
        put(AppfacNetSDK.CMS_APP_ID, AppfacNetSDK.Cms_App_Id);
        put(AppfacNetSDK.API_VERSION, AppfacNetSDK.HTTPInterfaceVersion);
        put(AppfacNetSDK.APP_VERSION, AppfacNetSDK.APP_VERSION_CODE);
    }
}

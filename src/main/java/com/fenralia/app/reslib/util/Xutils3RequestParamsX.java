/*
 * This is the xUtils3 counterpart of RequestParamsX. The constructor adds the same six shared
 * fields through addBodyParameter before the caller adds anything, so every instance starts with
 * them and callers add only their own parameters.
 */
package com.fenralia.app.reslib.util;

import com.alveto.appfactnet.basic.AppfacNetSDK;
import org.xutils.http.RequestParams;

/**
 * xUtils3 的请求参数，预先带上接口的公共参数（client、tenantid、app_id、cms_app_id、api_version、app_version，取自 AppfacNetSDK）。
 */
public class Xutils3RequestParamsX extends RequestParams {

    public Xutils3RequestParamsX() {
        addBodyParameter(AppfacNetSDK.CLIENT, AppfacNetSDK.ClientFlag);
        addBodyParameter(AppfacNetSDK.TENANTID, AppfacNetSDK.TenantId);
        addBodyParameter(AppfacNetSDK.APP_ID, AppfacNetSDK.APP_ID_VALUE);
        addBodyParameter(AppfacNetSDK.CMS_APP_ID, AppfacNetSDK.Cms_App_Id);
        addBodyParameter(AppfacNetSDK.API_VERSION, AppfacNetSDK.HTTPInterfaceVersion);
        addBodyParameter(AppfacNetSDK.APP_VERSION, AppfacNetSDK.APP_VERSION_CODE);
    }
}

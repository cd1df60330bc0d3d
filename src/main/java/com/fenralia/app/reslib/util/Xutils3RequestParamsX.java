package com.fenralia.app.reslib.util;

import org.xutils.http.RequestParams;

/**
 * xUtils3 的请求参数，预先带上接口的公共参数（client、tenantid、app_id、cms_app_id、api_version、app_version）。
 */
public class Xutils3RequestParamsX extends RequestParams {

    public Xutils3RequestParamsX() {
        addBodyParameter(DataInvokeUtil.CLIENT, DataInvokeUtil.ClientFlag);
        addBodyParameter(DataInvokeUtil.TENANTID, DataInvokeUtil.TenantId);
        addBodyParameter(DataInvokeUtil.KEY_APP_ID, DataInvokeUtil.VALUE_App_Id);
        addBodyParameter(DataInvokeUtil.CMS_APP_ID, DataInvokeUtil.Cms_App_Id);
        addBodyParameter(DataInvokeUtil.API_VERSION, DataInvokeUtil.HTTPInterfaceVersion);
        addBodyParameter(DataInvokeUtil.APP_VERSION, DataInvokeUtil.APP_VERSION_CODE);
    }
}

/*
 * Builds and sends the HTTP requests that FaceRecognitionOnce chains together to get an access
 * token, a SIGN ticket, a faceId and a NONCE ticket. Each static method builds a query URL from
 * Const values and its arguments, then sends it through the one WeOkHttp client held by the lazily
 * created singleton. It adapts the library callback to a NetCallBack. A response reaches onSuccess
 * only when the field the next step reads is present; otherwise the caller gets onFailed("null"),
 * and transport failures pass on the library's message string. Both ticket calls take the token
 * from getAccessToken, so that call comes first.
 */
package com.fenralia.app.appfactory.utils.tencentface;

import android.text.TextUtils;

import com.fenralia.app.appfactory.utils.tencentface.bean.AccessTokenBean;
import com.fenralia.app.appfactory.utils.tencentface.bean.GetFaceId;
import com.fenralia.app.appfactory.utils.tencentface.bean.SIGNTicket;
import com.tencent.cloud.huiyansdkface.wehttp2.WeLog;
import com.tencent.cloud.huiyansdkface.wehttp2.WeOkHttp;
import com.tencent.cloud.huiyansdkface.wehttp2.WeReq;

import java.io.IOException;

public class ArgumentsApi {
    /**
     * The one HTTP client used by every request in this class, configured once in the constructor.
     */
    private WeOkHttp myOkHttp;

    /**
     * volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance, not a partly initialised one.
     */
    private static volatile ArgumentsApi argumentsApi;

    private ArgumentsApi() {
        myOkHttp = new WeOkHttp();
        // These three timeout values of 20 and the disabled logging apply to all requests, because
        // every method goes through this client.
        myOkHttp.config()
                .timeout(20, 20, 20)
                .log(WeLog.Level.NONE);
    }

    public WeOkHttp getMyOkHttp() {
        return myOkHttp;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building a client.
     */
    public static ArgumentsApi getInstance() {
        if (argumentsApi == null) {
            synchronized (ArgumentsApi.class) {
                if (argumentsApi == null) {
                    argumentsApi = new ArgumentsApi();
                }
            }
        }
        return argumentsApi;
    }

    /**
     * Requests an access token with the app id and secret under the client_credential grant.
     */
    public static void getAccessToken(NetCallBack<AccessTokenBean> callBack) {

        // Values are appended without URL encoding, so they must not contain characters such as &
        // or =.
        StringBuilder url1 = new StringBuilder();
        url1.append(Const.API_access_token).append("?");
        url1.append("app_id").append("=").append(Const.appid).append("&");
        url1.append("secret").append("=").append(Const.Secret).append("&");
        url1.append("grant_type").append("=").append("client_credential").append("&");
        url1.append("version").append("=").append(Const.version);
        String url = url1.toString();

        WeReq.Callback<AccessTokenBean> callback = new WeReq.Callback<AccessTokenBean>() {
            @Override
            public void onSuccess(WeReq weReq, AccessTokenBean accessTokenBean) {

                if (callBack != null) {
                    // An empty or missing token counts as a failure, so callers can read
                    // access_token without their own check.
                    if (accessTokenBean != null && !TextUtils.isEmpty(accessTokenBean.access_token)) {
                        callBack.onSuccess(accessTokenBean);
                    } else {
                        callBack.onFailed("null");
                    }
                }
            }

            @Override
            public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {

                if (callBack != null) {
                    // Only the library's message string is passed on; the error type, code and
                    // exception are dropped.
                    callBack.onFailed(s);
                }
            }

            @Override
            public void onStart(WeReq weReq) {
            }

            @Override
            public void onFinish() {

            }
        };
        // getInstance creates the shared client on first use, even though these request methods
        // are static.
        getInstance().getMyOkHttp().get(url).execute(callback);
    }

    /**
     * Requests the SIGN ticket that SignUtils.getSign uses to sign the getfaceid call; needs a
     * token from getAccessToken.
     */
    public static void getSIGNTicket(String access_token, NetCallBack<SIGNTicket> callBack) {
        StringBuilder url1 = new StringBuilder();
        url1.append(Const.API_SIGN_ticket).append("?");
        url1.append("app_id").append("=").append(Const.appid).append("&");
        url1.append("access_token").append("=").append(access_token).append("&");
        url1.append("type").append("=").append("SIGN").append("&");
        url1.append("version").append("=").append(Const.version);
        String url = url1.toString();

        WeReq.Callback<SIGNTicket> callback = new WeReq.Callback<SIGNTicket>() {
            @Override
            public void onSuccess(WeReq weReq, SIGNTicket icketBean) {
                if (callBack != null) {
                    // Success requires at least one ticket, because the caller reads
                    // tickets.get(0) directly.
                    if (icketBean != null && icketBean.tickets != null && icketBean.tickets.size() > 0) {
                        callBack.onSuccess(icketBean);
                    } else {
                        callBack.onFailed("null");
                    }
                }
            }

            @Override
            public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {

                if (callBack != null) {
                    callBack.onFailed(s);
                }
            }

            @Override
            public void onStart(WeReq weReq) {

            }

            @Override
            public void onFinish() {

            }
        };
        getInstance().getMyOkHttp().get(url).execute(callback);

    }

    /**
     * Same request shape as getSIGNTicket but with type NONCE and the user_id, parsed into the
     * same SIGNTicket bean; the caller signs the SDK login with this ticket.
     */
    public static void getNONCETicket(String access_token, String user_id, NetCallBack<SIGNTicket> callBack) {
        StringBuilder url1 = new StringBuilder();
        url1.append(Const.API_NONCE_ticket).append("?");
        url1.append("app_id").append("=").append(Const.appid).append("&");
        url1.append("access_token").append("=").append(access_token).append("&");
        url1.append("type").append("=").append("NONCE").append("&");
        url1.append("version").append("=").append(Const.version).append("&");
        url1.append("user_id").append("=").append(user_id);
        String url = url1.toString();

        WeReq.Callback<SIGNTicket> callback = new WeReq.Callback<SIGNTicket>() {
            @Override
            public void onSuccess(WeReq weReq, SIGNTicket icketBean) {
                if (callBack != null) {
                    if (icketBean != null && icketBean.tickets != null && icketBean.tickets.size() > 0) {
                        callBack.onSuccess(icketBean);
                    } else {
                        callBack.onFailed("null");
                    }
                }
            }

            @Override
            public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {

                if (callBack != null) {
                    callBack.onFailed(s);
                }
            }

            @Override
            public void onStart(WeReq weReq) {

            }

            @Override
            public void onFinish() {

            }
        };
        getInstance().getMyOkHttp().get(url).execute(callback);

    }

    /**
     * Posts the user's name, ID number and signed parameters to getfaceid; orderNo travels both in
     * the query string and in the body.
     */
    public static void getFaceId(String orderNo, String name, String idNo, String userid, String nonce, String signStr, NetCallBack<GetFaceId.FaceIdData> callBack) {
        StringBuilder url1 = new StringBuilder();
        url1.append(Const.API_getfaceid).append("?");
        url1.append("orderNo").append("=").append(orderNo);
        String url = url1.toString();

        // nonce and signStr must be the values the signature was computed from, since the body
        // carries both next to the Const app id and version.
        GetFaceId.GetFaceIdParam getFaceIdParam = new GetFaceId.GetFaceIdParam();
        getFaceIdParam.webankAppId = Const.appid;
        getFaceIdParam.orderNo = orderNo;
        getFaceIdParam.name = name;
        getFaceIdParam.idNo = idNo;
        getFaceIdParam.userId = userid;
        getFaceIdParam.version = Const.version;
        getFaceIdParam.nonce = nonce;
        getFaceIdParam.sign = signStr;
        WeReq.Callback<GetFaceId.FaceIdData> callback = new WeReq.Callback<GetFaceId.FaceIdData>() {
            @Override
            public void onSuccess(WeReq weReq, GetFaceId.FaceIdData faceIdData) {

                if (callBack != null) {
                    // result and faceId are both checked so the caller can read
                    // faceIdData.result.faceId without null checks.
                    if (faceIdData != null && faceIdData.result != null && faceIdData.result.faceId != null) {
                        callBack.onSuccess(faceIdData);
                    } else {
                        callBack.onFailed("null");
                    }
                }
            }

            @Override
            public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {

                if (callBack != null) {
                    callBack.onFailed(s);
                }
            }

            @Override
            public void onStart(WeReq weReq) {

            }

            @Override
            public void onFinish() {

            }
        };

        // Unlike the ticket calls, this one is a POST with the filled bean as its body.
        getInstance().getMyOkHttp()
                .post(url)
                .body(getFaceIdParam)
                .execute(callback);

    }

}

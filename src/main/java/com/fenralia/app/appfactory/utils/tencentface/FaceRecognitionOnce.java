/*
 * Runs one face-verification attempt for a given name and ID number and reports through a
 * NetCallBack<String>. runFaceRecognition first asks the app's member API for ready-made
 * verification parameters. If that call errors, cannot be parsed or isRight rejects its data, it
 * falls back to fetching an access token, SIGN ticket, faceId and NONCE ticket through
 * ArgumentsApi. Either path fills the shared fields and then calls openCloudFaceService, which
 * hands them to the face SDK and maps its result. The callback gets loadData at the start of each
 * path, faceRecognition just before the SDK starts, and finally onSuccess or onFailed.
 */
package com.fenralia.app.appfactory.utils.tencentface;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.tencentface.bean.AccessTokenBean;
import com.fenralia.app.appfactory.utils.tencentface.bean.GetFaceId;
import com.fenralia.app.appfactory.utils.tencentface.bean.SIGNTicket;
import com.fenralia.app.appfactory.utils.tencentface.bean.SignAndTicket;
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class FaceRecognitionOnce {

    /**
     * Defaults from Const; the member-API path overwrites appid and licence with the values it
     * returns.
     */
    private String appid = Const.appid;
    private String version = Const.version;
    private String orderNo;//订单号
    private String faceId;//用户人脸核身
    private String nonce;//nonce
    private String userId;//用户 ID
    private String licence = Const.licence;//licence
    /**
     * Derived from ticket, nonce and userId, so it is recomputed each time a new ticket arrives.
     */
    private String sign;
    private String accessToken;
    private String name;//用户名
    private String idNo;//身份证号码
    private String ticket;//ticket

    private NetCallBack<String> callBack;
    private Context context;


    /**
     * The constructor prepares userId, nonce and orderNo for the fallback path; the member-API
     * path may replace nonce and orderNo.
     */
    public FaceRecognitionOnce(Context context, String name, String idNo, NetCallBack<String> callBack) {
        this.callBack = callBack;
        this.name = name;
        this.idNo = idNo;
        StringBuilder userId1 = new StringBuilder();
        userId1.append(UserInfo.getUserInfo(context).getUserid());
        // Example: a 40-character user id keeps only its first 32 characters.
        if (userId1.length() > 32) {
            userId1.setLength(32);
        }
        this.userId = userId1.toString();

        this.nonce = SignUtils.getNonce();
        this.context = context;
        // Uses the truncated userId; getOrderNo prefixes a 12-digit timestamp and cuts at 32, so
        // at most 20 id characters survive.
        this.orderNo = SignUtils.getOrderNo(userId);
    }

    /**
     * Preferred path: one member-API request returns every SDK parameter at once.
     */
    private void getDataMemberapi() {
        if (callBack != null) {
            callBack.loadData();
        }
        //获取签名票据
        MemberApi.getMemberApi()
                .getSignAndTicket(context.getString(R.string.tenantid), userId, name, idNo)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {

                        try {
                            // Parse errors are swallowed by the catch below and lead to the
                            // fallback, just like a rejected response.
                            SignAndTicket signAndTicket = new Gson().fromJson(jsonObject.toString(), SignAndTicket.class);
                            if (signAndTicket != null && signAndTicket.data != null && signAndTicket.data.isRight()) {
                                appid = signAndTicket.data.appId;
                                faceId = signAndTicket.data.faceId;
                                orderNo = signAndTicket.data.orderNo;
                                nonce = signAndTicket.data.nonce;
                                sign = signAndTicket.data.sign;
                                licence =  signAndTicket.data.licence;
                                ticket = signAndTicket.data.nonceTicket;

                                // return skips the fallback call after the try block.
                                openCloudFaceService();
                                return;
                            }

                        } catch (Exception e) {
                        }
                        // Reached when parsing threw, data was missing or isRight rejected it.
                        getDataTencent();
                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failed member-API request also falls back instead of reporting an
                        // error.
                        getDataTencent();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Returns this for chaining; the outcome arrives only through the callback.
     */
    public FaceRecognitionOnce runFaceRecognition() {
        getDataMemberapi();
        return this;
    }

    /**
     * Fallback path: four requests nested so each starts only after the previous one succeeded;
     * any failure ends the chain with type 0.
     */
    private void getDataTencent() {
        if (callBack != null) {
            callBack.loadData();
        }
        //获取授权码
        ArgumentsApi.getAccessToken(new NetCallBack<AccessTokenBean>() {
            @Override
            public void onFailed(String msg) {
                faceRecognitionOnceFailed(0);
            }

            @Override
            public void onSuccess(AccessTokenBean accessTokenBean) {
                // Kept in a field because both the SIGN and the NONCE ticket requests need it.
                accessToken = accessTokenBean.access_token;
                //获取签名票据
                ArgumentsApi.getSIGNTicket(accessToken, new NetCallBack<SIGNTicket>() {
                    @Override
                    public void onFailed(String msg) {
                        faceRecognitionOnceFailed(0);
                    }

                    @Override
                    public void onSuccess(SIGNTicket signSIGNTicket) {
                        // ArgumentsApi only calls onSuccess with at least one ticket, so index 0
                        // exists.
                        ticket = signSIGNTicket.tickets.get(0).value;
                        // This signature, made with the SIGN ticket over version, appid, nonce and
                        // userId, authenticates the getfaceid request.
                        sign = SignUtils.getSign(ticket, nonce, userId);
                        //获取faceId
                        ArgumentsApi.getFaceId(orderNo, name, idNo, userId, nonce, sign, new NetCallBack<GetFaceId.FaceIdData>() {
                            @Override
                            public void onFailed(String msg) {
                                faceRecognitionOnceFailed(0);
                            }

                            @Override
                            public void onSuccess(GetFaceId.FaceIdData faceIdData) {
                                // ArgumentsApi has already checked that result and faceId are
                                // non-null.
                                faceId = faceIdData.result.faceId;
                                //获取NONCE票据，SDK 登录签名用
                                ArgumentsApi.getNONCETicket(accessToken, userId, new NetCallBack<SIGNTicket>() {
                                    @Override
                                    public void onFailed(String msg) {
                                        faceRecognitionOnceFailed(0);
                                    }

                                    @Override
                                    public void onSuccess(SIGNTicket nonceTicket) {
                                        // The NONCE ticket replaces the SIGN ticket, and sign is
                                        // recomputed with the same nonce and userId for the SDK
                                        // login.
                                        ticket = nonceTicket.tickets.get(0).value;
                                        sign = SignUtils.getSign(ticket, nonce, userId);
                                        openCloudFaceService();
                                    }
                                });
                            }

                        });
                    }

                });
            }
        });
    }

    /**
     * Needs faceId, orderNo, appid, nonce, userId, sign and licence already set by one of the two
     * paths; it packs them for the SDK and starts verification after login.
     */
    private void openCloudFaceService() {
        if (callBack != null) {
            callBack.faceRecognition();
        }

        Bundle data = new Bundle();
        // Mode.GRADE selects the SDK's verification mode; the next options ask for Chinese
        // interface text and comparison against the ID card.
        data.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
                faceId,
                orderNo,
                appid,
                version,
                nonce,
                userId,
                sign,
                FaceVerifyStatus.Mode.GRADE,
                licence));

        data.putString("WBFaceVerifyLanguage", "WBFaceVerifyLanguage_zh_cn");
        data.putString("compareType", "idCard");

        // The SDK's own result pages, video upload and voice prompts are turned off, so the
        // outcome reaches the app only through the listener below.
        data.putBoolean("showSuccessPage", false);
        data.putBoolean("showFailPage", false);
        data.putBoolean("videoUpload", false);
        data.putBoolean("playVoice", false);

        // Verification starts only after initSdk reports a successful login; a login failure
        // reports type 1.
        WbCloudFaceVerifySdk.getInstance().initSdk(context, data, new WbCloudFaceVerifyLoginListener() {

            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(context, new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult wbFaceVerifyResult) {

                        // A null result is handled the same way as an unsuccessful one.
                        if (wbFaceVerifyResult != null) {
                            if (wbFaceVerifyResult.isSuccess()) {
                                faceRecognitionOnceSuccess();
                            } else {

                                WbFaceError error = wbFaceVerifyResult.getError();
                                faceRecognitionOnceFailed(2);
                            }
                        } else {
                            faceRecognitionOnceFailed(2);
                        }

                        // release runs after both outcomes, once the result has been reported.
                        WbCloudFaceVerifySdk.getInstance().release();

                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                faceRecognitionOnceFailed(1);
                if (error != null) {
                    error.getDomain().equals("WBFaceErrorDomainParams");
                }
            }
        });

    }

    //人脸识别成功
    private void faceRecognitionOnceSuccess() {
        if (callBack != null) {
            callBack.onSuccess("Success");
        }
    }

    //人脸识别失败
    private void faceRecognitionOnceFailed(int type) {
        // type picks the message: 0 for any failure while gathering parameters, 1 for SDK login
        // failure, 2 for a failed or missing verification result; other values keep the default
        // text.
        String msg = "获取验签失败";
        switch (type) {
            case 0:
                msg = "身份信息错误，请检查身份信息";
                break;
            case 1:
                msg = "网络请求失败，请稍后重试";
                break;
            case 2:
                msg = "人脸验证失败，请检查身份信息";
                break;
        }
        if (callBack != null) {
            callBack.onFailed(msg);
        }
        // This toast is shown for every failure type, in addition to onFailed.
        ToastUtil.showToastCenter(context, "网络异常，请检查网络");
    }
}

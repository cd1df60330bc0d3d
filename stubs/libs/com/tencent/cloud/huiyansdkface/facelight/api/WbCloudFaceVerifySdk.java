// Stand-in for the Tencent Cloud (huiyan) face verification SDK: face verification is not rebuilt.
// initSdk reports through the caller's listener that the service is unavailable; a verification
// started anyway finishes unsuccessfully.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    public static final String DOMAIN_UNAVAILABLE = "WBFaceErrorDomainUnavailable";
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    public static WbCloudFaceVerifySdk getInstance() { return INSTANCE; }

    public static class InputData implements Serializable {
        public final String faceId, agreementNo, openApiAppId, openApiAppVersion, openApiNonce, openApiUserId, openApiSign, keyLicence;
        public final FaceVerifyStatus.Mode verifyMode;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId; this.agreementNo = agreementNo; this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion; this.openApiNonce = openApiNonce; this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign; this.verifyMode = verifyMode; this.keyLicence = keyLicence;
        }
    }

    /**
     * Context and data are ignored, and onLoginFailed is called before this returns, so
     * onLoginSuccess is never reached. The library first checks the Bundle's input data with its
     * service.
     */
    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        if (listener != null) listener.onLoginFailed(unavailable());
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        if (listener != null) listener.onFinish(new WbFaceVerifyResult(false, unavailable()));
    }

    public void release() { }

    private static WbFaceError unavailable() {
        return new WbFaceError(DOMAIN_UNAVAILABLE, "-1", "face verification unavailable");
    }
}

// Stand-in for the Tencent Cloud face verification SDK (verification modes).
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode { GRADE }
}

/*
 * Groups two plain data holders: a request parameter set whose version defaults to "1.0.0", and a
 * serializable response carrying a code, message, transaction time and a nested result with the
 * face id and a success flag. No behaviour lives here; callers fill and read the public fields
 * directly.
 */
package com.fenralia.app.appfactory.utils.tencentface.bean;

import java.io.Serializable;

public class GetFaceId {
    public static class GetFaceIdParam{
        public String orderNo;
        public String name;
        public String version = "1.0.0";
        public String userId;
        public String idNo;
        public String nonce;
        public String sign;
        public String webankAppId;
    }

    public static class FaceIdData implements Serializable {

        public String bizSeqNo;
        public String code;
        public String msg;
        public String transactionTime;
        public ResultBean result;

        public static class ResultBean implements Serializable {

            public String bizSeqNo;
            public String faceId;
            public String orderNo;
            /**
             * Being a primitive boolean, success defaults to false until it is set.
             */
            public boolean success;
            public String transactionTime;

        }
    }
}

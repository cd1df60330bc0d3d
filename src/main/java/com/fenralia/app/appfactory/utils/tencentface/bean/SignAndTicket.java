/*
 * Serializable response holder with code, description, success flag and a nested data block of
 * signing fields. The Jackson ignoreUnknown setting makes unexpected incoming properties get
 * skipped instead of failing deserialization.
 */
package com.fenralia.app.appfactory.utils.tencentface.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SignAndTicket implements Serializable {

    public String code;
    public DataBean data;
    public String description;
    public boolean success;

    public static class DataBean implements Serializable {

        public String appId;
        public String faceId;
        public String licence;
        public String nonce;
        public String nonceTicket;
        public String orderNo;
        public String sign;
        public String memberId;

        /**
         * True only when appId, faceId, licence, nonce, nonceTicket, orderNo and sign are all
         * non-null and non-empty; memberId is not checked, so it may be blank.
         */
        public boolean isRight(){
            return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(faceId) && !TextUtils.isEmpty(licence) && !TextUtils.isEmpty(nonce) && !TextUtils.isEmpty(nonceTicket) && !TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(sign);
        }
    }
}

/*
 * Plain holder for URL-signing settings, filled by fastjson from the decrypted server JSON in
 * URLAuth.EncrptMode and read by URLAuth.encode. Every value is a string, including flags and
 * times. openChain must be exactly "true" to enable signing, code chooses the vendor, encryptMode
 * chooses the letter scheme, and invalidTime is parsed as a long millisecond offset.
 */
package com.zalsatia.media.player.utils.auth;

/**
 * AuthMode: 需要使用的鉴权方式
 */
public class AuthMode {
    private String code;//提供方code  alicdn ---阿里鉴权  tx ---腾讯鉴权
    private String seekField;//拖动鉴权字段名
    private String H5PublishHost;//H5 直播域名
    private String publishHost;//直播推流域名
    private String unit;//拖动鉴权字段 单位


    /**
     * Tencent live signing uses this key when switchPre is false.
     */
    public String getLiveEncryptKey() {
        return liveEncryptKey;
    }

    public void setLiveEncryptKey(String liveEncryptKey) {
        this.liveEncryptKey = liveEncryptKey;
    }

    private String liveEncryptKey;//腾讯云用 直播的key

    /**
     * Used in place of the live key when switchPre is true.
     */
    public String getReplayEncryptKey() {
        return replayEncryptKey;
    }

    public void setReplayEncryptKey(String replayEncryptKey) {
        this.replayEncryptKey = replayEncryptKey;
    }

    private String replayEncryptKey;//腾讯云用 回播的key

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getPublishHost() {
        return publishHost;
    }

    public void setPublishHost(String publishHost) {
        this.publishHost = publishHost;
    }

    public String getH5PublishHost() {
        return H5PublishHost;
    }

    public void setH5PublishHost(String h5PublishHost) {
        H5PublishHost = h5PublishHost;
    }

    public String getSeekField() {
        return seekField;
    }

    public void setSeekField(String seekField) {
        this.seekField = seekField;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * @field 开通了链路鉴权   true 开通  false 没有开通
     */
    private String openChain;
    /**
     * @field 开通PCDN true 开通  false 没有开通
     */
    private String openPcdn;
    /**
     * @field 失效时间 毫秒
     */
    private String invalidTime;

    /**
     * @field   加密的密钥
     */
    private String encryptKey;

    /**
     * @field  加密模式 （A、B、C、D）
     */
    private String encryptMode;

    /**
     * Only the exact string "true" turns signing on; null or any other text leaves URLs unchanged.
     */
    public String getOpenChain() {
        return openChain;
    }

    public void setOpenChain(String openChain) {
        this.openChain = openChain;
    }

    /**
     * Must parse as a long. URLAuth adds it to the current time in milliseconds to get the expiry,
     * and a non-number leaves the URL unsigned.
     */
    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    /**
     * Letters A, B and C apply to both vendors; D is handled only for Tencent on-demand URLs.
     */
    public String getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getOpenPcdn() {
        return openPcdn;
    }

    public void setOpenPcdn(String openPcdn) {
        this.openPcdn = openPcdn;
    }


}

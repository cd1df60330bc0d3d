/*
 * Decrypts the server's signing settings into an AuthMode and uses them to rewrite playback URLs.
 * EncrptMode runs first to produce the AuthMode. encode then checks openChain, dispatches on the
 * vendor code to AliURLAuth or TxURLAuth, and returns the signed URL. Whenever signing cannot
 * happen, for example a null AuthMode, an unknown mode or a thrown exception, the input URL comes
 * back unchanged.
 */
package com.zalsatia.media.player.utils.auth;

import android.text.TextUtils;

import com.zalsatia.media.player.utils.auth.tx.TxURLAuth;

/**
 * URLAuth: 解密服务器返回的密钥以及处理URL的鉴权操作
 */
public class URLAuth {

    public final static String TXCDN = "tx";//提供方code 腾讯鉴权 tx
    public final static String AliCDN = "alicdn";//提供方code 阿里鉴权


    //解密自定义服务器接口返回的鉴权参数
    public static AuthMode EncrptMode(String response, String encryptKey, String ivParameter) {
        // An empty or null response returns null without attempting decryption.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        AuthMode authMode = null;
        try {
            // Expects hex ciphertext with PKCS5 padding. On failure decrypt returns an empty
            // string, which JSONObject rejects, so this method returns null.
            String decrypt = AesCBC.getInstance().decrypt(response, "UTF-8", encryptKey, ivParameter, false);
            org.json.JSONObject jsonObject = new org.json.JSONObject(decrypt);
            // org.json validates the text first; fastjson then maps the reserialised JSON onto
            // AuthMode fields.
            authMode = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(), AuthMode.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authMode;
    }

    /**
     * 对播放地址进行鉴权
     * @param info    解密后的对象
     * @param furl    播放地址
     */
    public static final String encode(AuthMode info, String furl) {
        // Signs as a non-live URL, with isLive and switchPre both false.
        return encode(info,furl,false, false);
    }

    /**
     * 对播放地址进行鉴权
     * @param info    解密后的对象
     * @param furl    播放地址
     */
    public static final String encode(AuthMode info, String furl,boolean isLive) {
        return encode(info,furl,isLive, false);
    }
    /**
     * 对播放地址进行鉴权
     * @param info    解密后的对象
     * @param furl    播放地址
     * @param isLive  是否为直播标志位
     * @param switchPre: true 使用回播key false 使用直播key
     */
    public static final String encode(AuthMode info, String furl, boolean isLive,boolean switchPre) {
        if(info == null || !"true".equals(info.getOpenChain())){//请求接口是否开通了链路鉴权
            return furl;
        }
        String venderString = info.getCode();

        // Any other vendor code leaves the URL unsigned.
        if(AliCDN.equals(venderString)) { // AliCDN 阿里鉴权
            furl = doaliAuth(info, furl);
        }else if(TXCDN.equals(venderString)) {//TXCDN 腾讯鉴权
            furl = doTxCdnAuth(info, furl, isLive,switchPre);
        }
        return furl;
    }


    private static String doaliAuth(AuthMode info, String furl) {
        String authurl = furl;
        String encryptModel = info.getEncryptMode();//加密模式（A、B、C）
        String encryptKey = info.getEncryptKey();//密钥
        String invalidTime = info.getInvalidTime();//鉴权时间
        try {
            // The expiry is now plus the offset: an invalidTime of "3600000" puts it one hour
            // ahead, in milliseconds.
            long timestamp = Long.valueOf(invalidTime) + System.currentTimeMillis();
            long uid = 0;
            long rand = 0;
            if(AliURLAuth.encryptModeA.equals(encryptModel)){
                authurl = AliURLAuth.encodeModeA(furl, "" + timestamp, rand + "", uid + "", encryptKey);
            }else if(AliURLAuth.encryptModeB.equals(encryptModel)){
                authurl = AliURLAuth.encodeModeB(furl,  "" + timestamp,  encryptKey);
            }else if(AliURLAuth.encryptModeC.equals(encryptModel)){
                // Mode C always puts the hash in query parameters (way 2).
                authurl = AliURLAuth.encodeModeC(furl, "" + timestamp, encryptKey,2);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Returns the input when the mode is not A, B or C, or when any step throws.
        return authurl;
    }

    private static String doTxCdnAuth(AuthMode info, String furl) {
        return doTxCdnAuth(info, furl, false, false);
    }

    private static String doTxCdnAuth(AuthMode info, String furl, boolean isLive, boolean switchPre) {
        String authurl = furl;
        String encryptModel = info.getEncryptMode();//加密模式（A、B、C、D）
        String encryptKey = info.getEncryptKey();//密钥
        String invalidTime = info.getInvalidTime();//鉴权时间
        try {
            long timestamp = Long.valueOf(invalidTime) + System.currentTimeMillis();
            // Live URLs ignore encryptMode and are signed with the replay key if switchPre is
            // true, otherwise with the live key.
            if(isLive){
                String key = switchPre? info.getReplayEncryptKey():info.getLiveEncryptKey();
                authurl = TxURLAuth.liveUrlParse(furl, "" + timestamp, key);
            }else{
                if("A".equals(encryptModel)){
                    // rand and uid are fixed to "0".
                    authurl = TxURLAuth.encodeModeA(furl, "" + timestamp, "0", "0", encryptKey);
                }else if("B".equals(encryptModel)){
                    authurl = TxURLAuth.encodeModeB(furl, "" + timestamp, encryptKey);
                }else if("C".equals(encryptModel)){
                    authurl = TxURLAuth.encodeModeC(furl, "" + timestamp, encryptKey);
                }else if("D".equals(encryptModel)){
                    authurl = TxURLAuth.encodeModeD(furl, "" + timestamp, encryptKey);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // An unknown mode or any exception leaves the URL as given.
        return authurl;
    }
}

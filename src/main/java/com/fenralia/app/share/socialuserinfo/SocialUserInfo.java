/*
 * Holds a social-login user profile and builds one from a key-value map for a numbered login
 * platform. getSocialUserInfo fills avatar, nickname and sex from fixed keys, then picks uid and
 * unionid by platform 1, 2 or 3; any other number leaves both empty. Two static lookups turn
 * numeric codes into platform names for login (1 to 3) and share targets (11 to 15), returning an
 * empty string for any other code.
 */
package com.fenralia.app.share.socialuserinfo;

import java.io.Serializable;
import java.util.Map;

public class SocialUserInfo implements Serializable {

    /**
     * Sex is stored as the string codes "0", "1" and "2", not as the display words below.
     */
    public static final String UnKnow = "0";
    public static final String Man = "1";
    public static final String WoMan = "2";
    /**
     * These two are not final, so any code may reassign them.
     */
    public static String MALE = "男";
    public static String FEFAMLE = "女";
    public static final long serialVersionUID = 7944982249603530559L;
    /**
     * A new object reports Man, but getSocialUserInfo always overwrites this with the map's value
     * or UnKnow.
     */
    public String sex = Man;
    public String nickName = "";
    public String headURL = "";
    public String uid = "";
    public String unionid = "";
    /**
     * Login platform code; getSocialUserInfo reads uid and unionid from different keys depending
     * on it.
     */
    public int platform = 0;
    public String platformStr = "";

    public String getSex() {
        return sex;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadURL() {
        return headURL;
    }

    public String getUID() {
        return uid;
    }

    public int getPlatform() {
        return platform;
    }

    public String getPlatformStr() {
        return platformStr;
    }

    public void setPlatformStr(String platformStr) {
        this.platformStr = platformStr;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public static SocialUserInfo getSocialUserInfo(Map<String, Object> data, int platform) {
        SocialUserInfo socialUserInfo = new SocialUserInfo();
        socialUserInfo.platform = platform;
        String uid = "";
        // String.valueOf turns a key that is present but mapped to null into the text "null", not
        // an empty string.
        socialUserInfo.headURL = data.containsKey("head_pic") ? String.valueOf(data.get("head_pic")) : "";
        socialUserInfo.nickName = data.containsKey("member_name") ? String.valueOf(data.get("member_name")) : "";
        socialUserInfo.sex = data.containsKey("sex") ? String.valueOf(data.get("sex")) : UnKnow;
        // Platforms 1 and 3 take both uid and unionid from the "uid" key; platform 2 takes uid
        // from "openid" and unionid from "uid".
        switch (platform) {
            case 1:

                try {
                    socialUserInfo.uid = data.containsKey("uid") ? String.valueOf(data.get("uid")) : "";
                    socialUserInfo.unionid = socialUserInfo.uid;
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case 2:
                try {
                    socialUserInfo.uid = data.containsKey("openid") ? String.valueOf(data.get("openid")) : "";
                    // The fallback is the local uid, still empty here, so a map without "uid"
                    // gives an empty unionid.
                    socialUserInfo.unionid = data.containsKey("uid") ? String.valueOf(data.get("uid")) : uid;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    uid = data.containsKey("uid") ? String.valueOf(data.get("uid")) : "";
                    socialUserInfo.unionid = uid;
                    socialUserInfo.uid = uid;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return socialUserInfo;
    }

    /**
     * Example: 2 gives "WX", and 7 falls through to the empty string.
     */
    public static String getPlatformStr(int type) {
        String platfomStr = "";
        switch (type) {
            case 1:
                return "QQ";
            case 2:
                return "WX";
            case 3:
                return "Sina";
        }
        return platfomStr;
    }

    /**
     * These codes match the "type" extra that TMShareWrapperUtil sends; for example, 12 gives
     * "wxtimeline".
     */
    public static String getPlatformShareStr(int type) {
        String platfomStr = "";
        switch (type) {
            case 11:
                return "wxsession";
            case 12:
                return "wxtimeline";
            case 13:
                return "qq";
            case 14:
                return "qzone";
            case 15:
                return "sina";
        }
        return platfomStr;
    }
}

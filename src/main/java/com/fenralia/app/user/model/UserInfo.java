/*
 * Models the signed-in user and stores it in MMKV as one JSON string under the key "UserInfo".
 * Reads go through static caches that are parsed with fastjson and reloaded whenever setFlag
 * differs from getFlag; every save bumps setFlag. Writes serialize with Gson and append the raw
 * server JSON kept in originData. Static helpers copy nested response fields into the JSON to be
 * stored. loginOut clears the record and broadcasts "SignOut", and isLogin only checks that userid
 * is non-empty.
 */
package com.fenralia.app.user.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.fenralia.app.user.net.AppfacUserSDK;
import com.tencent.mmkv.MMKV;

import java.util.Iterator;

import org.json.JSONException;

public class UserInfo implements IUserInfo {
	private String MaterialCataLogId; // 素材库栏目ID
	private String backgroundUrl; //用户背景图
	private String mergerName;
	/**
	 * Raw JSON the record came from. toString embeds it as an escaped string, and getUserInfo
	 * fills it with the stored text when it is empty.
	 */
	private String originData;
	private String tag = ""; //身份标签
	private String subWXOpenId; //appId下微信用户id
	private int livePermission; //直播间权限 1:开通
	private String avatar_edit; //待审核用户头像
	private String nickname_edit; //待审核昵称
	private String intro_edit; //待审核简介
	private boolean avatar_audit; //头像审核状态 true:审核通过
	private boolean nickname_audit; //昵称审核状态 true:审核通过
	private boolean intro_audit; //简介审核状态 true:审核通过
	private String intro; //已通过简介

	/**
	 * Cached instance returned by getUserInfo(Context); it is replaced once a save has happened
	 * since it was loaded.
	 */
	public static UserInfo userinfo;

	private int type; // 登录类型
	/**
	 * 是否是融媒员工 3 员工
	 */
	private int userType;


	private int emp_type;

	public String getMaterialCataLogId() {
		return MaterialCataLogId;
	}

	public void setMaterialCataLogId(String materialCataLogId) {
		MaterialCataLogId = materialCataLogId;
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	public String getMergerName() {
		return mergerName;
	}
	public void setMergerName(String mergerName) {
		this.mergerName = mergerName;
	}
	public String getOriginData() {
		return originData;
	}
	public void setOriginData(String originData) {
		this.originData = originData;
	}
	/**
	 * 获取身份标签
	 *
	 * @return
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 设置身份标签
	 *
	 * @param tag
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getSubWXOpenId() {
		return subWXOpenId;
	}
	public void setSubWXOpenId(String subWXOpenId) {
		this.subWXOpenId = subWXOpenId;
	}
	public int getLivePermission() {
		return livePermission;
	}
	public void setLivePermission(int livePermission) {
		this.livePermission = livePermission;
	}
	public String getAvatar_edit() {
		return avatar_edit;
	}
	public void setAvatar_edit(String avatar_edit) {
		this.avatar_edit = avatar_edit;
	}
	public String getNickname_edit() {
		return nickname_edit;
	}
	public void setNickname_edit(String nickname_edit) {
		this.nickname_edit = nickname_edit;
	}
	public String getIntro_edit() {
		return intro_edit;
	}
	public void setIntro_edit(String intro_edit) {
		this.intro_edit = intro_edit;
	}
	public boolean isAvatar_audit() {
		return avatar_audit;
	}
	public void setAvatar_audit(boolean avatar_audit) {
		this.avatar_audit = avatar_audit;
	}
	public boolean isNickname_audit() {
		return nickname_audit;
	}
	public void setNickname_audit(boolean nickname_audit) {
		this.nickname_audit = nickname_audit;
	}
	public boolean isIntro_audit() {
		return intro_audit;
	}
	public void setIntro_audit(boolean intro_audit) {
		this.intro_audit = intro_audit;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 类型
	 * 返回  3, 是员工 可以进入运营
	 * @return
	 */
	public int getUserType() {
		return userType;
	}

	public int getEmp_type() {
		return emp_type;
	}

	public void setEmp_type(int emp_type) {
		this.emp_type = emp_type;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	//用户3方平台ID
	private String messageUserId; // rongDB id
	/**
	 * Alias of getMessageUserId; both the getter and the setter use messageUserId.
	 */
	public String getUser_chat_id() {
		return messageUserId;
	}
	public void setUser_chat_id(String user_chat_id) {
		this.messageUserId = user_chat_id;
	}
	public String getMessageUserId() {
		return messageUserId;
	}
	public void setMessageUserId(String messageUserId) {
		this.messageUserId = messageUserId;
	}
	public String getZc_catid() {
		return zc_catid;
	}
	public void setZc_catid(String zc_catid) {
		this.zc_catid = zc_catid;
	}
	private String zc_catid;        //直媒云存储用id
	private int liveStatus;        //是否是主播（2为有主播权限）
	public int getLiveStatus() {
		return liveStatus;
	}
	public void setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}
	private String spider_userid;
	private String spider_user_type;
	private int status;
	public String getSpider_userid() {
		return spider_userid;
	}
	public void setSpider_userid(String spider_userid) {
		this.spider_userid = spider_userid;
	}
	public String getSpider_user_type() {
		return spider_user_type;
	}
	public void setSpider_user_type(String spider_user_type) {
		this.spider_user_type = spider_user_type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	private String access_token;
	@Override
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	private String cookie_key;
	@Override
	public String getCookie_key() {
		return cookie_key;
	}
	public void setCookie_key(String cookie_key) {
		this.cookie_key = cookie_key;
	}

	private String cookie_value;
	@Override
	public String getCookie_value() {
		return cookie_value;
	}
	public void setCookie_value(String cookie_value) {
		this.cookie_value = cookie_value;
	}

	private int partystatus;//党员审核状态
	public int getPartystatus() {
		return partystatus;
	}
	public void setPartystatus(int partystatus) {
		this.partystatus = partystatus;
	}
	private String platform; // 人民有线认证
	@Override
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	private int integral_status_comment;//评论完成0:未完成，1:完成
	@Override
	public int getIntegral_status_comment() {
		return integral_status_comment;
	}
	public void setIntegral_status_comment(int integral_status_comment) {
		this.integral_status_comment = integral_status_comment;
	}
	private int integral_status_read;//阅读完成0:未完成，1:完成
	@Override
	public int getIntegral_status_read() {
		return integral_status_read;
	}
	public void setIntegral_status_read(int integral_status_read) {
		this.integral_status_read = integral_status_read;
	}
	private int integral_status_share;//分享完成0:未完成，1:完成
	@Override
	public int getIntegral_status_share() {
		return integral_status_share;
	}
	public void setIntegral_status_share(int integral_status_share) {
		this.integral_status_share = integral_status_share;
	}

	private String invitationCode; // 邀请码

	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	//保存融云令牌
	private String rongyunToken;
	@Override
	public String getRongyunToken() {
		return rongyunToken;
	}

	public void setRongyunToken(String rongyunToken) {
		this.rongyunToken = rongyunToken;
	}

	private boolean isRegiste; //是否新注册

	public boolean isRegiste() {
		return isRegiste;
	}

	public void setRegiste(boolean isRegiste) {
		this.isRegiste = isRegiste;
	}

	public static final long serialVersionUID = 5340158961508427362L;
	/**
	 * MMKV key for the stored JSON; getUserinfo() also returns it.
	 */
	public static final String UserInfo = "UserInfo";
	public static final String Platform = "platform";
	/**
	 * An empty string means logged out (see isLogin); the default "" keeps a fresh or "{}" record
	 * logged out.
	 */
	private String userid = "";

	@Override
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	private String username = "";

	@Override
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	private String nickname = "";

	@Override
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	private String mobile = "";

	@Override
	public String getMobile() {
		// When a decryptor is registered in getMobileDecrypt, the stored value is passed through
		// it; otherwise the stored value is returned unchanged.
		if (getMobileDecrypt != null) {
			return getMobileDecrypt.getRealyMobile(mobile);
		}
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	private String avatar = "";

	@Override
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	private int redites;//积分

	@Override
	public int getRedites() {
		return redites;
	}

	public void setRedites(int redites) {
		this.redites = redites;
	}

	private String userauth = "";

	@Override
	public String getUserauth() {
		return userauth;
	}

	public void setUserauth(String userauth) {
		this.userauth = userauth;
	}

	private int groupId;

	@Override
	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	private String token = "";

	@Override
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	private int collectionCount;

	@Override
	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	private boolean registrationToday;

	public boolean isRegistrationToday() {
		return registrationToday;
	}

	public void setRegistrationToday(boolean registrationToday) {
		this.registrationToday = registrationToday;
	}
	private int sex;

	@Override
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}

	private String birthday = "";

	@Override
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	private String realName = "";

	@Override
	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

    /**
     * Cached raw JSON for the String-returning getUserInfo.
     */
    public static String userInfoStr;
    /**
     * setFlag counts saves, and getFlag records that count at the last load, so the two differ
     * exactly when a save happened after the cache was filled.
     */
    public volatile static int getFlag, setFlag;
    /**
     * Returns the stored JSON text. MMKV is read only when nothing is cached or a save happened
     * since; a missing key yields "{}". The varargs are not read.
     */
    public static String getUserInfo(Context context,Object... objects) {
        if (userInfoStr == null || getFlag!=setFlag){
            userInfoStr = MMKV.defaultMMKV().getString(UserInfo, "{}");
            getFlag = setFlag;
        }
        return userInfoStr;
    }
    public static UserInfo getUserInfo(Context context) {

        // Reparses when nothing is cached or a save happened since. A missing key parses "{}",
        // which gives default fields and so a logged-out user.
        if (userinfo == null || getFlag!=setFlag){
            String jsonString = MMKV.defaultMMKV().getString(UserInfo, "{}");
            try{
                userinfo = JSONObject.parseObject(jsonString, UserInfo.class);
                // Only server JSON without its own originData gets here; a record written by
                // toString already carries one, so it is not overwritten.
                if (TextUtils.isEmpty(userinfo.getOriginData())){
                    userinfo.setOriginData(jsonString);
                }
            } catch (Exception e){
                // Any parse failure falls back to an empty instance, which isLogin reports as
                // logged out.
                e.printStackTrace();
                Log.e("UserInfo",e.getMessage());
                userinfo = new UserInfo();
            }
            getFlag = setFlag;
        }
        return userinfo;
    }
    public void saveUserInfo(Context context) {
        // Saves the toString JSON; the save bumps setFlag, so the next getUserInfo reloads.
        saveUserInfo(toString(), context);
    }
    @Override
    public String toString(){
        // originData is set to null during Gson serialization so that Gson, which skips null
        // fields by default, leaves it out. It is then restored and appended by hand.
        String tempData = originData;
        originData = null;
        String jsonString = AppfacUserSDK.gson.toJson(this);
        originData = tempData;
        // Drops the closing brace so originData can be appended as a quoted string. Example: Gson
        // gives {"userid":"7"} and originData is {"a":1}, so the result is
        // {"userid":"7","originData":"{\"a\":1}"}. originData must not be null at this point.
        jsonString = jsonString.substring(0, jsonString.length() - 1);
        String dataString = "\""+originData.replace("\"","\\\"")+"\"}";
        jsonString += ",\"originData\":"+dataString;
        return jsonString;
    }
    /**
     * Stores a server JSONObject as it is and bumps setFlag; a null object writes nothing.
     */
    public static void saveUserInfo(org.json.JSONObject ob, Context context) {
		if (ob!=null){
			MMKV.defaultMMKV().putString(UserInfo, ob.toString());
			setFlag++;
		}
    }
    public static void saveUserInfo(String ob, Context context) {
		// Null or empty strings write nothing and leave setFlag alone, so the caches stay as they
		// are.
		if (!TextUtils.isEmpty(ob)){
			MMKV.defaultMMKV().putString(UserInfo, ob);
			setFlag++;
		}
    }

    public static boolean isLogin(Context context){
        // Uses the cached instance, so the result reflects the last save.
        return getUserInfo(context).isLogin();
    }

	@Override
	public boolean isLogin() {

		return !TextUtils.isEmpty(userid);
	}

    /**
     * Overwrites the record with "{}", which reloads with an empty userid. It then broadcasts an
     * Intent with the action "SignOut" to registered receivers.
     */
    public static void loginOut(Context context){
        saveUserInfo("{}",context);
        Intent intent = new Intent();
        intent.setAction("SignOut");
        context.sendBroadcast(intent);
    }
    public static String getUserinfo() {
        return UserInfo;
    }
    /**
     * Copies rong_cloud.token from the response into userJson as "rongyunToken", the JSON name of
     * the rongyunToken field. Nothing is added when rong_cloud or its token is missing.
     */
    public static void putRongYunToken(org.json.JSONObject item, org.json.JSONObject userJson) {
        org.json.JSONObject rongCloud = item.optJSONObject("rong_cloud");
        if (rongCloud != null){
            if (rongCloud.has("token")) {
                String rongyunToken = rongCloud.optString("token");
                try {
                    userJson.put("rongyunToken", rongyunToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public static void putYouZanToken(org.json.JSONObject item, org.json.JSONObject userJson) {
        putKey2Obj("youzan",item,userJson);
    }
    public static void putSpider_Auth(org.json.JSONObject item, org.json.JSONObject userJson) {
        putKey2Obj("spider_auth",item,userJson);
    }
    /**
     * Flattens the object under key into userJson, writing each nested entry at top level as a
     * string and overwriting any key with the same name. Example: {"youzan":{"uid":5}} adds
     * "uid":"5". Nothing happens when key is absent or its value is not an object.
     */
    public static void putKey2Obj(String key,org.json.JSONObject item, org.json.JSONObject userJson){
        if (item.has(key)) {
            if (item.optJSONObject(key)!=null) {
                try {
                    org.json.JSONObject youzanObj = item.optJSONObject(key);
                    Iterator<String> sIterator = youzanObj.keys();
                    while (sIterator.hasNext()) {
                        String string = sIterator.next();
                        userJson.put(string, youzanObj.optString(string));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };


	/**
	 * Optional static hook read by getMobile; while it is null, mobile numbers are returned as
	 * stored.
	 */
	public static GetMobileDecrypt getMobileDecrypt;
	public interface GetMobileDecrypt{
		String getRealyMobile(String encodeMobile);
	}
}

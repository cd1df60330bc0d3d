/*
 * Sends social-login, account-binding and profile-update requests through DataInvokeUtil. The
 * constructor wraps the caller's callback in one SignUpDataHandler, stored in the inherited
 * dataReciver. Every method passes that handler along with a fresh BaseMessageReciver, so all
 * requests from one instance report to the same callback.
 */
package com.fenralia.app.appfactory.utils;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.share.socialuserinfo.SocialUserInfo;

public class SocialloginInvoker extends BaseDataInvoker {

    public SocialloginInvoker(DataInvokeCallBack<BaseMessageReciver> callback) {
        dataReciver = new SignUpDataHandler(callback);
    }

    public void signUp(String openId, int platformCode, String nickname, String avatar){
        // SocialUserInfo turns the platform code into its name, which is sent with the appfactory_
        // prefix.
        DataInvokeUtil.SharePop(openId, "appfactory_" + SocialUserInfo.getPlatformStr(platformCode), nickname, avatar, dataReciver, new BaseMessageReciver());
    }

    public void signUpBind(String openId, String nickname, String avatar, String phone, String code) {
        DataInvokeUtil.outwardLoginBind(openId, nickname, avatar, phone, code, dataReciver, new BaseMessageReciver());
    }

    public void outwardBindMobile(String openId, String phone, String password, String smsCode, String nickname) {
        DataInvokeUtil.outwardBindMobile(openId, phone, password, smsCode, nickname, dataReciver, new BaseMessageReciver());
    }

    public void changeUserInfo(String nickname, String avatar, String gender, String realName) {
        DataInvokeUtil.userInfo(nickname, avatar, gender, realName, dataReciver, new BaseMessageReciver());
    }


    /**
     * Adds nothing to BaseDataReciverHandler; it only fixes the generic type to
     * BaseMessageReciver.
     */
    class SignUpDataHandler extends BaseDataReciverHandler<BaseMessageReciver> {
        public SignUpDataHandler(DataInvokeCallBack<BaseMessageReciver> callback) {
            super(callback);
        }

    }
}

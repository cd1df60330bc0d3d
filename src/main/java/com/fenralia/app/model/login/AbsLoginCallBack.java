/*
 * Shared handling for the end of a login attempt. It accepts either a parsed UserInfo in
 * loginSuccess or a raw server reply in success. In both paths it may redirect to phone binding,
 * then saves the user, looks for a login-type ambush in the server config, and finally sets the
 * activity result and closes the page through the subclass's finishCurrentPage. When an ambush
 * exists, its detail is requested from InteractDataPresenter, and showInteractData completes the
 * same finish with the detail attached. The social-login fields are read at callback time, so they
 * must be set beforehand. dispose() clears the activity reference, and fault() is the only
 * callback that checks for that.
 */
package com.fenralia.app.model.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenralia.app.assembly.util.ConfiguRation;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.interactsdk.model.Ambush;
import com.fenralia.app.interactsdk.model.AmbushDetail;
import com.fenralia.app.interactsdk.presenter.InteractDataPresenter;
import com.fenralia.app.interactsdk.ui.iview.InteractDataIView;
import com.fenralia.app.model.dialog.FrozenDialog;
import com.fenralia.app.model.eventbus.event.LoginProgressEvent;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.interfaces.ISignInStateResult;
import com.fenralia.app.user.model.NewDeviceHintInfo;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.DeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录回调抽象类
 */
public abstract class AbsLoginCallBack implements ISignInStateResult<UserInfo>, DataInvokeCallBack<BaseMessageReciver>, InteractDataIView {

    /**
     * 完成回调后关闭当前page
     */
    protected abstract void finishCurrentPage();

    /**
     * Host activity: it receives every setResult and launches the follow-up screens; dispose()
     * sets it to null.
     */
    protected Activity mContext;
    /**
     * 是否是社交账号登录
     */
    protected boolean isSocialLogin = false;
    /**
     * 社交账号openid，在需要绑定手机号时用到
     */
    protected String openid;
    /**
     * 社交平台名称，在需要绑定手机号时用到
     */
    protected String platform;
    /**
     * Built with this object as its view, so ambush detail results come back through the
     * InteractDataIView methods here, such as showInteractData.
     */
    protected InteractDataPresenter interactDataPresenter;

    /**
     * 供子类继承
     *
     * @param context 回调页面
     */
    public AbsLoginCallBack(Activity context) {
        mContext = context;
        interactDataPresenter = new InteractDataPresenter(this, context);
    }

    public boolean isSocialLogin() {
        return isSocialLogin;
    }

    public void setSocialLogin(boolean socialLogin) {
        isSocialLogin = socialLogin;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public void loginSuccess(UserInfo obj)
    {
        // A null user is treated as a failure with the generic fault tip. The binding check runs
        // before saveUserInfo, so a social user without a mobile number is sent to binding without
        // being saved here.
        if (obj != null) {
            String mobile = obj.getMobile();
            boolean isNeedBind = false;
            //新注册用户则进行注册统计
            if (obj.isRegiste()) {
                // Any failure while collecting device or user data is caught, so the statistics
                // step can never stop the login flow.
                try {
                    Map<String, String> datas = new HashMap<>();
                    datas.put("type", "register");
                    DeviceInfo mInfo = DeviceInfo.getDeviceInfo(mContext);
                    datas.put("deviceId", mInfo.getMobileIMEI());
                    datas.put("registerId", obj.getUserid());
                    datas.put("registerName", obj.getNickname());
                    datas.put("registerChannel", StringUtils.getRegisterChannel(obj.getPlatform()));

                    AnalysisUtils.registAnalysis(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //是否需要绑定手机号
            if(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getOtherFunction() == null||AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getOtherFunction().getBind_mobile()<=0){
                isNeedBind=false;
            }else{
                isNeedBind=true;
            }
            //社交登录且需要绑定手机号且未绑定手机号，则跳转至绑定手机号界面且关闭当前页面
            if(isSocialLogin && isNeedBind && TextUtils.isEmpty(mobile)){
                // Launched by class name with the stored openid and platform; this page then
                // closes and the rest of the flow is skipped.
                Intent intent = new Intent();
                intent.setClassName(mContext, "com.fenralia.app.appfactory.activity.sign.TelNumberBindActivity");
                intent.putExtra("openid",openid);
                intent.putExtra("platform",platform);
                mContext.startActivity(intent);
                finishCurrentPage();
                return;
            }
            obj.saveUserInfo(mContext);

            //判断是否是敏感昵称
            checkUserNickName(obj);

            // With a login ambush, the page stays open until showInteractData runs. Without one,
            // RESULT_OK is set at once and the page closes, going through the follow screen first
            // when needInterestLabels is on.
            Ambush ambush = havaAmbush();//判断有没有埋点
            if (ambush != null) {
                interactDataPresenter.loadAmbushDetailData(ambush.getId());
            } else {
                mContext.setResult(Activity.RESULT_OK, mContext.getIntent());
                if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.needInterestLabels) {
                    setFollowActivity();
                } else {
                    finishCurrentPage();
                }
            }
        } else {
            loginFailed(mContext.getResources().getString(R.string.signmodule_faulttips));
        }
    }

    /**
     * 判断是否是敏感昵称
     *
     * @param userInfo 用户数据
     */
    protected void checkUserNickName(UserInfo userInfo) {
        // Parses the raw JSON kept in UserInfo. The nickname screen is started without finishing
        // this page, so the normal flow goes on after it. Malformed JSON is printed and ignored.
        try {
            JSONObject object = new JSONObject(userInfo.getOriginData());
            //获取用户昵称是否敏感
            String isSensitivity = object.optString("isSensitivity");
            //isSensitivity：是否是敏感昵称  1:是 0:否 如果是敏感昵称则跳转到昵称修改页面
            if ("1".equals(isSensitivity)) {
                Intent intent = new Intent();
                intent.setClassName(mContext, "com.fenralia.app.appfactory.activity.sign.ModifyNickNameActivity");
                intent.putExtra("hasSensitiveWords", true);
                mContext.startActivity(intent);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the invite-code screen with the token and user id, then closes this page.
     */
    private void goToInvitationCodeActivity(String token, String userid) {
        Intent intent = new Intent();
        intent.putExtra("token", token);
        intent.putExtra("userid", userid);
        intent.setClassName(mContext, "com.fenralia.app.appfactory.activity.sign.InviteCodeNewActivity");
        mContext.startActivity(intent);
        finishCurrentPage();
    }

    /**
     * 设置用户关注
     */
    public void setFollowActivity() {
        // The follow screen is skipped when the shared flag FOLLOW_ plus the user id, for example
        // FOLLOW_42, is true. It is started from the application context, which requires
        // FLAG_ACTIVITY_NEW_TASK, and the page closes in every case.
        if (UserInfo.isLogin(mContext)) {
            UserInfo userInfo = UserInfo.getUserInfo(mContext);
            if (!new ConfiguRation(mContext).getShardBoolean("FOLLOW_" + userInfo.getUserid(), false)) {
                Intent intent = new Intent();
                intent.setClassName(mContext.getApplicationContext(), "com.fenralia.app.newsmodule.activity.FollowActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().startActivity(intent);
            }
        }
        finishCurrentPage();
    }

    /**
     * 登录失败
     */
    @Override
    public void loginFailed(String msg)
    {
        // RESULT_CANCELED is set before any message is shown. The literal "login error" is
        // replaced by the localized fault tip. A message containing the ban phrase opens
        // FrozenDialog with that text; any other message becomes a toast. The page is not closed.
        mContext.setResult(Activity.RESULT_CANCELED, mContext.getIntent());
        if ("login error".equals(msg)) {
            msg = mContext.getResources().getString(R.string.signmodule_faulttips);
        }
        //封禁弹窗
        if (msg.contains("已被封禁")) {
            FrozenDialog diallog = new FrozenDialog(mContext);
            diallog.setContentData(msg);
            diallog.show();
        } else {
            Utility.showToast(mContext, msg);
        }
    }

    @Override
    public void userExpired(String msg) {
        //封禁弹窗
        if (msg.contains("已被封禁")) {
            FrozenDialog diallog = new FrozenDialog(mContext);
            diallog.setContentData(msg);
            diallog.show();
        } else {
            Utility.showToast(mContext, msg);
        }
    }

    /**
     * 回调成功
     */
    @Override
    public void success(BaseMessageReciver message) {
        // Handles the raw reply in three stages. An error with hd_code 0011 goes to newDevice and
        // stops. A successful state with a data object stores tokens and the user from data.meta,
        // then continues like loginSuccess. A failed reply with an error object shows its
        // description. Anything else, including success without meta, falls through to the generic
        // failure at the end.
        String signmodule_faulttips = mContext.getResources().getString(R.string.login_faield);
        if (message.orginData != null) {
            JSONObject error = message.orginData.optJSONObject("error");
            if (error != null) {
                String hd_code = error.optString("hd_code");
                // Only the code 0011 is handled here; other error objects go on to the checks
                // below.
                if (!TextUtils.isEmpty(hd_code) && hd_code.equals("0011")) {
                    JSONObject meta = message.orginData.optJSONObject("meta");
                    String message1 = error.optString("description");
                    if (TextUtils.isEmpty(message1)) {
                        // Default text used when the server gives no description.
                        message1 = "非常用设备登录";
                    }
                    // meta is converted into NewDeviceHintInfo with fastjson; without meta, the
                    // exception carries null hint info. Both forms carry the full reply text.
                    if (meta != null) {
                        NewDeviceException cause = new NewDeviceException(message.orginData.toString(), com.alibaba.fastjson.JSONObject.parseObject(meta.toString(), NewDeviceHintInfo.class), message1);
                        newDevice(cause);
                    } else {
                        NewDeviceException cause = new NewDeviceException(message.orginData.toString(), null, message1);
                        newDevice(cause);
                    }

                    return;
                }
            }
        }


        JSONObject dataJson = message.orginData != null ? message.orginData.optJSONObject("data") : null;
        if (message.state && dataJson != null) {
            JSONObject meta = dataJson.optJSONObject("meta");
            // The token helpers run before the binding check, so tokens are stored even when the
            // flow then redirects to binding.
            UserInfo.putRongYunToken(dataJson, meta);
            UserInfo.putYouZanToken(dataJson, meta);

            if (meta != null) {
                //是否需要绑定手机号
                String mobile = meta.optString("mobile");
                boolean isNeedBind = false;
                // Same bind_mobile rule as in loginSuccess, but the mobile number here comes from
                // meta.
                if(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getOtherFunction() == null||AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getOtherFunction().getBind_mobile()<=0){
                    isNeedBind=false;
                }else{
                    isNeedBind=true;
                }
                //社交登录且需要绑定手机号且未绑定手机号，则跳转至绑定手机号界面且关闭当前页面
                if(isSocialLogin && isNeedBind && TextUtils.isEmpty(mobile)){
                    Intent intent = new Intent();
                    intent.setClassName(mContext, "com.fenralia.app.appfactory.activity.sign.TelNumberBindActivity");
                    intent.putExtra("openid",openid);
                    intent.putExtra("platform",platform);
                    mContext.startActivity(intent);
                    finishCurrentPage();
                    return;
                }

                try {//记录登录方式
                    // Records the login platform in meta before saving; when platform is null,
                    // JSONObject.put removes the key instead.
                    meta.put("platform", platform);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UserInfo.saveUserInfo(meta, mContext);

                Ambush ambush = havaAmbush();//判断有没有埋点
                if (ambush != null) {
                    interactDataPresenter.loadAmbushDetailData(ambush.getId());
                } else {
                    mContext.setResult(Activity.RESULT_OK, mContext.getIntent());
                    if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.needInterestLabels) {
                        setFollowActivity();
                    } else {
                        finishCurrentPage();
                    }
                }
                return;
            }
        } else {
            // Failure path: the result is cancelled before anything else.
            mContext.setResult(Activity.RESULT_CANCELED, mContext.getIntent());
            JSONObject error = message.orginData != null ? message.orginData.optJSONObject("error") : null;
            if (error != null) {
                String code = error.optString("code");
                String description = error.optString("description");
                // Code 5001 with that exact ban sentence opens FrozenDialog; any other description
                // or code becomes a toast. A LoginProgressEvent is then posted, and the page stays
                // open.
                if (code.equals("5001")) {
                    if (description.equals("您的账号已被封禁，可以通过申诉寻求帮助！")) {
                        FrozenDialog diallog = new FrozenDialog(mContext);
                        diallog.setContentData(description);
                        diallog.show();
                    } else {
                        Utility.showToast(mContext, description);
                    }
                } else {
                    Utility.showToast(mContext, description);
                }

                EventBus.getDefault().post(new LoginProgressEvent());
                return;
            }
        }
        // Unlike the other failure paths, this generic failure also closes the page.
        mContext.setResult(Activity.RESULT_CANCELED, mContext.getIntent());
        Utility.showToast(mContext, signmodule_faulttips);
        finishCurrentPage();
    }

    /**
     * Does nothing by default, so no result is set and the page stays open; subclasses may
     * override it.
     */
    @Override
    public void noInteract() {

    }

    /**
     * 用户没有订阅时，设置订阅
     */
    public void setSubPanelActivity()
    {
        // For a logged-in user whose SUB_ plus user id flag is false, it requests the first page
        // of subscription data and returns without closing. Otherwise it closes the page at once.
        if (UserInfo.isLogin(mContext)) {
            UserInfo userInfo = UserInfo.getUserInfo(mContext);
            if (!new ConfiguRation(mContext).getShardBoolean("SUB_" + userInfo.getUserid(), false)) {
                SubUserDataInvokeCallBack subInvokeCallBack = new SubUserDataInvokeCallBack(mContext);
                SubUserInvoker invokerSub = new SubUserInvoker(subInvokeCallBack);
                invokerSub.getSubFindPage(userInfo.getUserid(), userInfo.getToken(), 1, null);
                return;
            }
        }
        finishCurrentPage();
    }

    /**
     * 查找登录类型的埋点，没有则返回null
     */
    protected final Ambush havaAmbush() {
        // Returns the first entry whose type is "login". A missing or empty list, or no match,
        // gives null; for example, types share, login, login return the second entry.
        List<Ambush> list = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getMemberAmbush();
        if (list != null && list.size() != 0) {
            Ambush am = null;
            for (Ambush ambush : list) {
                if ("login".equals(ambush.getType())) {//登录类型ambush
                    am = ambush;
                    break;
                }
            }
            return am;
        }
        return null;
    }

    @Override
    public void fault(Object info) {
        // Returns quietly once dispose() has cleared the activity. Otherwise it cancels the result
        // and shows the failure toast without closing the page.
        if (mContext == null) {
            return;
        }
        mContext.setResult(Activity.RESULT_CANCELED, mContext.getIntent());
        Utility.showToast(mContext, R.string.login_faield);
    }

    public void dispose() {
        // Drops the activity reference and releases the presenter.
        mContext = null;
        interactDataPresenter.destory();
    }

    @Override
    public void showInteractData(AmbushDetail ambushDetail) {
        // Stores the detail under ambushData in the activity's own intent and returns that intent
        // with RESULT_OK, then finishes the same way as the no-ambush path.
        mContext.getIntent().putExtra("ambushData", ambushDetail);
        mContext.setResult(Activity.RESULT_OK, mContext.getIntent());
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.needInterestLabels) {
            setFollowActivity();
        } else {
            finishCurrentPage();
        }
    }

    /**
     * Empty by default. success() sends the 0011 reply here, so without an override that reply
     * shows nothing and the page stays open.
     */
    @Override
    public void newDevice(NewDeviceException newDeviceException) {

    }
}

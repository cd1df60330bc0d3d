/*
 * Handles the outcome of a login request and moves the host activity on. On a successful response
 * that carries "data" and "meta", a social login with phone binding enabled and no mobile number
 * goes to the binding screen. Any other successful login saves the user and looks for a member
 * Ambush of type "login". If one is found, the presenter loads its detail and the login is
 * completed later in showInteractData or noInteract; if not, it is completed at once. Failures set
 * RESULT_CANCELED and show a toast or a notice dialog. setClickEnable, callDismiss and loginState
 * are empty hooks for subclasses, and dispose must come last because every callback path uses
 * mContext.
 */
package com.fenralia.app.model.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.assembly.util.ConfiguRation;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.interactsdk.model.Ambush;
import com.fenralia.app.interactsdk.model.AmbushDetail;
import com.fenralia.app.interactsdk.presenter.InteractDataPresenter;
import com.fenralia.app.interactsdk.ui.iview.InteractDataIView;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;
import com.fenralia.app.user.model.UserInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录回调
 */
public class BaseLoginCallback implements DataInvokeCallBack<BaseMessageReciver>, InteractDataIView {
    /**
     * Filled from a string resource in the constructor, then written into the saved user meta and
     * passed to the binding screen.
     */
    public String platform;
    /**
     * Passed as the "openid" extra to the binding screen; the one-argument constructor sets it to
     * "".
     */
    public String openid;
    /**
     * false:正常登录 true：第三方登录
     */
    public boolean isSocialLogin = false;
    /**
     * Host activity whose result is set and which may be finished; dispose sets it to null.
     */
    protected Activity mContext;
    /**
     * Built with this object as its view, so the Ambush detail result comes back through
     * showInteractData or noInteract.
     */
    InteractDataPresenter interactDataPresenter;

    public BaseLoginCallback(Activity activity) {
        // A plain account login: not social, with an empty openid.
        this(activity, false, "");
    }

    public BaseLoginCallback(Activity activity, boolean isSocialLogin, String openid) {
        mContext = activity;
        platform = activity.getResources().getString(R.string.platform_appfactory);
        this.isSocialLogin = isSocialLogin;
        this.openid = openid;
        // Created last, after mContext is set, because the presenter is given the context.
        interactDataPresenter = new InteractDataPresenter(this, mContext);
    }

    @Override
    public void success(final BaseMessageReciver data) {
        // Clicking is re-enabled before any branch runs, so it happens on every outcome.
        setClickEnable(true);
        String defLoginErrMsg = mContext.getResources().getString(R.string.login_faield);
        // optJSONObject returns null when "data" is missing or is not an object, which sends
        // control to the failure branch.
        JSONObject json = data.orginData.optJSONObject("data");
        if (data.state && json != null) {
            JSONObject metaJson = json.optJSONObject("meta");
            // Both token calls run before the meta null check, so they are reached even when
            // "meta" is absent.
            UserInfo.putRongYunToken(json, metaJson);
            UserInfo.putYouZanToken(json, metaJson);
            if (metaJson != null) {
                callDismiss();
                String mobile = metaJson.optString("mobile");
                // True only when the other-function block exists and bind_mobile is positive:
                // bind_mobile 1 gives true, and 0 gives false.
                boolean canJumpBind = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getOtherFunction() != null && AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getOtherFunction().getBind_mobile() > 0;
                // In this case the user is not saved and no activity result is set; the binding
                // screen takes over.
                if (isSocialLogin && canJumpBind && TextUtils.isEmpty(mobile)) {
                    Intent it = new Intent();
                    it.setClassName(mContext, "com.fenralia.app.appfactory.activity.sign.TelNumberBindActivity");
                    it.putExtra("openid", openid);
                    it.putExtra("platform", platform);
                    mContext.startActivity(it);
                } else {
                    // The invite-code screen opens only when "isRegiste" is the string "true", and
                    // saving the user still continues after it.
                    if ("true".equals(metaJson.optString("isRegiste"))) {
                        Intent it = new Intent();
                        it.setClassName(mContext, "com.fenralia.app.appfactory.activity.sign.InviteCodeNewActivity");
                        mContext.startActivity(it);
                    }
                    try {
                        // The platform is added to meta before saving, so the stored user record
                        // carries it.
                        metaJson.put("platform", platform);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UserInfo.saveUserInfo(metaJson, mContext);
                    Ambush ambush = havaAmbush();
                    if (ambush != null) {
                        // The detail loads asynchronously; finishing the login is left to
                        // showInteractData or noInteract.
                        interactDataPresenter.loadAmbushDetailData(ambush.getId());
                    } else {
                        loginState(true);
                        // The activity's own starting intent is returned as the result data.
                        mContext.setResult(Activity.RESULT_OK, mContext.getIntent());
                        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.needInterestLabels) {
                            setFollowActivity();
                        }
                        // Only the configured login activity is finished; any other host stays
                        // open.
                        if (ModuleReferenceConfig.LoginActivity.equals(mContext.getClass().getName()))
                            mContext.finish();
                    }
                }
            } else {
                // Data without meta counts as a failure, but loginState is not called on this
                // path.
                callDismiss();
                mContext.setResult(Activity.RESULT_CANCELED, mContext.getIntent());
                Utility.showToast(mContext, defLoginErrMsg);
            }
        } else {
            // Reached when state is false or "data" is not an object.
            callDismiss();
            mContext.setResult(Activity.RESULT_CANCELED, mContext.getIntent());
            JSONObject error = data.orginData.optJSONObject("error");
            loginState(false);
            if (error != null) {
                // Uses the server's description and falls back to the default failure text when
                // the field is missing.
                showNoticePopupWindow(error.optString("description", defLoginErrMsg));
            } else {
                callDismiss();
                mContext.setResult(Activity.RESULT_CANCELED, mContext.getIntent());
                Utility.showToast(mContext, defLoginErrMsg);
            }
        }
    }

    @Override
    public void fault(Object err) {
        // Transport-level failure: it resets the same state as a rejected login and always uses
        // the default message.
        loginState(false);
        setClickEnable(true);
        callDismiss();
        mContext.setResult(Activity.RESULT_CANCELED, mContext.getIntent());
        Utility.showToast(mContext, R.string.login_faield);
    }

    public void setClickEnable(boolean enable) {

    }

    public void callDismiss() {
    }

    protected void loginState(boolean state) {

    }

    /**
     * Builds a modal notice dialog that touches outside do not close; the OK button dismisses it.
     */
    public void showNoticePopupWindow(String err) {
        View rootView = View.inflate(mContext, R.layout.login_notice, null);
        TextView tv = (TextView) rootView.findViewById(R.id.loginNoticeMsg);
        TextView ok = (TextView) rootView.findViewById(R.id.loginNoticeOk);
        final Dialog dialogPopupw = new Dialog(mContext,
                R.style.loadingDialogStyle);
        dialogPopupw.setCanceledOnTouchOutside(false);
        dialogPopupw.setContentView(rootView);
        // A null message leaves the layout's own text in place.
        if (err != null) {
            tv.setText(err);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogPopupw.isShowing()) {
                    dialogPopupw.dismiss();
                }
            }
        });

        dialogPopupw.show();
    }

    /**
     * Returns the first entry whose type is "login", or null when the list is null, empty or has
     * no match; for the types ["share","login","login"] it returns the second entry.
     */
    protected final Ambush havaAmbush() {
        List<Ambush> memberAmbush = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getMemberAmbush();
        if (memberAmbush == null || memberAmbush.size() == 0) {
            return null;
        }

        for (Ambush ambush : memberAmbush) {
            if ("login".equals(ambush.getType())) {
                return ambush;
            }
        }
        return null;
    }

    /**
     * Runs at most one request per user flag: when "SUB_"+userid is unset, page 1 is requested,
     * and the flag is not written here.
     */
    public void setSubPanelActivity() {
        if (UserInfo.isLogin(mContext)) {
            UserInfo userInfo = UserInfo.getUserInfo(mContext);
            ConfiguRation preferences = new ConfiguRation(mContext);
            boolean isSetSub = preferences.getShardBoolean("SUB_" + userInfo.getUserid(), false);
            if (!isSetSub) {
                SubUserInvoker subUserInvoker = new SubUserInvoker(new SubUserDataInvokeCallBack(mContext.getApplicationContext()));
                subUserInvoker.getSubFindPage(userInfo.getUserid(), userInfo.getToken(), 1, null);
            }
        }
    }

    /**
     * Opens the follow screen while the "FOLLOW_"+userid flag is unset; this method only reads the
     * flag.
     */
    public void setFollowActivity() {
        if (UserInfo.isLogin(mContext)) {
            UserInfo userInfo = UserInfo.getUserInfo(mContext);
            ConfiguRation preferences = new ConfiguRation(mContext);
            boolean isSetSub = preferences.getShardBoolean("FOLLOW_" + userInfo.getUserid(), false);
            if (!isSetSub) {
                Intent intent = new Intent();
                intent.setClassName(mContext.getApplicationContext(), "com.fenralia.app.newsmodule.activity.FollowActivity");
                // NEW_TASK is needed because the start goes through the application context, not
                // an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().startActivity(intent);
            }
        }
    }

    @Override
    public void showInteractData(AmbushDetail ambush) {
        loginState(true);
        // The loaded detail travels back to the caller as the "ambushData" extra on the result
        // intent.
        mContext.getIntent().putExtra("ambushData", ambush);
        mContext.setResult(Activity.RESULT_OK, mContext.getIntent());
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.needInterestLabels) {
            setFollowActivity();
        }
        if (ModuleReferenceConfig.LoginActivity.equals(mContext.getClass().getName())) {
            mContext.finish();
        }
    }

    @Override
    public void noInteract() {
        loginState(true);
        // Unlike the other success paths, the result is set without a data intent.
        mContext.setResult(Activity.RESULT_OK);
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.needInterestLabels) {
            setFollowActivity();
        }
        if (ModuleReferenceConfig.LoginActivity.equals(mContext.getClass().getName())) {
            mContext.finish();
        }
    }

    /**
     * Destroys the presenter once and drops both references, so later calls to dispose do nothing
     * harmful.
     */
    public void dispose() {
        if (interactDataPresenter != null) {
            interactDataPresenter.destory();
            interactDataPresenter = null;
        }
        mContext = null;
    }
}

/*
 * Shows three switches for linking the signed-in account to WeChat, QQ and Weibo, and keeps them
 * in step with the server. On creation it hides rows that the server config turns off, requests
 * the current bindings, and registers for social-login callbacks. success() fills outwardMapData
 * by platform key and turns the matching switches on. Turning a switch off opens a confirmation
 * dialog that leads to deleteOutward. Turning one on starts an OAuth flow whose
 * getSocialUserInfoComplete callback calls bindOutward. Every path ends in resetButton, which sets
 * the switch state and re-enables the clicks that onClick disabled.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.OutwardListDataInvoker;
import com.fenralia.app.appfactory.utils.SDPackageUtil;
import com.fenralia.app.appfactory.activity.redenvelopex.mod.OutwardListData;
import com.fenralia.app.appfactory.view.Switchview;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.IntegralConfig;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.OtherFunctionBean;
import com.fenralia.app.share.SocialLoginControl;
import com.fenralia.app.share.socialuserinfo.SocialUserInfo;
import com.fenralia.app.user.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays three callback roles: DataInvokeCallBack for the binding-list request, OnClickListener for
 * the three switches, and SocialLoginListener for OAuth results; the listener is added in initView
 * and removed in onDestroy.
 */
public class SocialAccountBindingActivity extends BaseEditUserInfoActivity implements DataInvokeCallBack<BaseMessageReciver>, View.OnClickListener, SocialLoginControl.SocialLoginListener {

    private Switchview swWeiXin, swQQ, swWeiBo;
    private View linearWeiXin,linearQQ,linearWeiBo;
    private TextView tvWeiXinNickName, tvQQNickName, tvWeiBoNickName;
    /**
     * Filled lazily by addintegral; the result of scanning it is cached in openInteval.
     */
    IntegralConfig config;

    /**
     * Holds at most one live dialog: showUnbindDialog dismisses the previous one before creating
     * another, and onDestroy dismisses whatever is left.
     */
    private AlertDialog unBindDialog;

    private OutwardListDataInvoker outwardListDataInvoker;
    private OutwardListData outwardListData;

    private final String DIALOG_NOTICE_WEI_XIN = "解绑微信后你将无法使用微信登录，你确定要解绑吗？";
    private final String DIALOG_NOTICE_QQ = "解绑QQ后你将无法使用QQ登录，你确定要解绑吗？";
    private final String DIALOG_NOTICE_WEI_BO = "解绑微博后你将无法使用微博登录，你确定要解绑吗？";

    @Override
    public int getLayoutResID() {
        return R.layout.activity_social_account_binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {

        StatusBarUtil.setLightMode(this);

        linearWeiXin=findViewById(R.id.linear_wei_xin);
        linearQQ=findViewById(R.id.linear_qq);
        linearWeiBo=findViewById(R.id.linear_wei_bo);
        try{
            OtherFunctionBean.Login loginInfo=  AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction().getLogin();
            // A row is shown when its configured value is 1 or more; for example, wechat = 0 hides
            // the WeChat row. If reading the config throws, all three rows keep their
            // layout-defined visibility.
            boolean isWeiBo=loginInfo.getWeibo()>=1?true:false;
            boolean isQQ=loginInfo.getQq()>=1?true:false;
            boolean  isWx= loginInfo.getWechat()<1?false:true;
            linearWeiXin.setVisibility(isWx?View.VISIBLE:View.GONE);
            linearQQ.setVisibility(isQQ?View.VISIBLE:View.GONE);
            linearWeiBo.setVisibility(isWeiBo?View.VISIBLE:View.GONE);
        }catch (Exception e){

            e.printStackTrace();
        }

        tvWeiXinNickName = findViewById(R.id.tv_wei_xin_account_nick_name);
        tvQQNickName = findViewById(R.id.tv_qq_account_nick_name);
        tvWeiBoNickName = findViewById(R.id.tv_wei_bo_account_nick_name);

        swWeiXin = (Switchview) findViewById(R.id.switch_wei_xin);
        swWeiXin.setOnClickListener(this);

        swQQ = (Switchview) findViewById(R.id.switch_qq);
        swQQ.setOnClickListener(this);
        swWeiBo = (Switchview) findViewById(R.id.switch_wei_bo);
        swWeiBo.setOnClickListener(this);

        // List results come back to this activity's own success/fault, while deleteOutward and
        // bindOutward get dedicated callbacks.
        outwardListDataInvoker = new OutwardListDataInvoker(this);

        getBindData();

        // Paired with removeSocialLoginListener in onDestroy.
        SocialLoginControl.addSocialLoginListener(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

    }

    private void getBindData() {

        UserInfo userInfo = UserInfo.getUserInfo(this);

        // When logged out, nothing is requested, so every switch keeps its layout-defined state.
        if (userInfo.isLogin()) {
            outwardListDataInvoker.getOutwardList(userInfo.getToken(), userInfo.getUserid());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (unBindDialog != null)
            unBindDialog.dismiss();

        SocialLoginControl.removeSocialLoginListener(this);
    }

    /**
     * Maps a platform key to the server's binding item. deleteOutward reads the openid from it, a
     * successful bind adds an entry, and a successful unbind removes one. If the list holds two
     * items for one platform, the later item wins.
     */
    private Map<Integer, OutwardListData.Item> outwardMapData = new HashMap<>();

    @Override
    public void success(BaseMessageReciver data) {

        Log.w(TAG, data.orginData.toString());

        if (data.state) {

            // The binding list sits under "data" in the raw JSON and is parsed with Gson; meta
            // holds one item per bound account. When state is false, the map and switches are left
            // unchanged.
            String orginData = data.orginData.optString("data");

            outwardListData = new Gson().fromJson(orginData, OutwardListData.class);

            // Cleared before refilling so that a reload cannot keep bindings the server no longer
            // reports.
            outwardMapData.clear();

            for (OutwardListData.Item item : outwardListData.meta) {
                if (item != null) {

                    outwardMapData.put(getPlatform(item.platform), item);
                    // Each bound platform gets its switch on and re-enabled, with its nickname
                    // shown; platforms absent from the list are not touched.
                    resetButton(getPlatform(item.platform), true, true, item.nickname);
                }
            }

        }
    }

    @Override
    public void fault(Object err) {

        Log.e(TAG, err.toString());

    }

    @Override
    public void onClick(View v) {

        // The code reads isOpened() as the state after the tap: false means the user turned the
        // switch off and wants to unbind, and true means they turned it on and want to bind.
        if (v.getId() == R.id.switch_wei_xin) {

            // Stays unclickable until resetButton or a dialog button re-enables it, so a second
            // tap cannot start another request while one is pending.
            swWeiXin.setClickable(false);

            if (!swWeiXin.isOpened()) {
                showUnbindDialog(swWeiXin, 2, DIALOG_NOTICE_WEI_XIN);

            } else {
                SocialLoginControl.socialDoOauthVerify(2, this);
            }
            // The report is built from the switch state right after dispatch, before the server or
            // OAuth flow has answered.
            String action = "微信已解绑";
            if (swWeiXin.isOpened()) {
                action = "微信已绑定";
            }
            TXReportManager.getInstance().app_jhapp_my_settings_manage("社交账号绑定", action, "成功", "");

        } else if (v.getId() == R.id.switch_qq) {

            swQQ.setClickable(false);

            if (!swQQ.isOpened()) {
                showUnbindDialog(swQQ, 1, DIALOG_NOTICE_QQ);
            } else {

                // Without QQ installed, OAuth is skipped: the switch is turned back off and
                // becomes clickable again 300 ms later.
                if (SDPackageUtil.isQQInstalled(this)) {
                    SocialLoginControl.socialDoOauthVerify(1, this);
                } else {
                    swQQ.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swQQ.setClickable(true);
                        }
                    },300);

                    swQQ.toggleSwitch(false);
                    Utility.showToast(this, "您未安装QQ,请先安装在进行尝试！");

                }
            }
            String action = "QQ已解绑";
            if (swQQ.isOpened()) {
                action = "QQ已绑定";
            }
            TXReportManager.getInstance().app_jhapp_my_settings_manage("社交账号绑定", action, "成功", "");


        } else if (v.getId() == R.id.switch_wei_bo) {

            swWeiBo.setClickable(false);

            if (!swWeiBo.isOpened()) {
                showUnbindDialog(swWeiBo, 3, DIALOG_NOTICE_WEI_BO);
            } else {
                SocialLoginControl.socialDoOauthVerify(3, this);
            }
            String action = "微博已解绑";
            if (swWeiBo.isOpened()) {
                action = "微博已绑定";
            }
            TXReportManager.getInstance().app_jhapp_my_settings_manage("社交账号绑定", action, "成功", "");

        }
    }


    /**
     * Confirm runs deleteOutward with the given key. The cancel button, and any cancellation by
     * back press or tapping outside, turns the switch back on and re-enables it.
     */
    private void showUnbindDialog(final Switchview swView, final int platformKey, String dialogShow) {

        if (unBindDialog != null)
            unBindDialog.dismiss();

        View inflate = View.inflate(this, R.layout.dialog_unbind_social_account, null);
        TextView tvSure = inflate.findViewById(R.id.sureButton);
        TextView tvNotice = inflate.findViewById(R.id.dialog_notice);
        tvNotice.setText(dialogShow);

        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteOutward(platformKey, swView);

                // Dismissing does not fire the OnCancelListener, so the switch stays off while
                // deleteOutward's request is in flight.
                unBindDialog.dismiss();
            }
        });

        inflate.findViewById(R.id.cancleButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                swView.toggleSwitch(true);
                swView.setClickable(true);

                if (unBindDialog == null)
                    return;
                unBindDialog.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.bottom_sheet_fully_transparent);

        builder.setView(inflate);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                swView.toggleSwitch(true);
                swView.setClickable(true);
            }
        });
        unBindDialog = builder.show();
    }

    private void deleteOutward(final int platformKey, final Switchview swView) {

        UserInfo userInfo = UserInfo.getUserInfo(this);

        // Logged out, or no stored binding for this key: the switch is put back on and made
        // clickable, and the nickname label is left as it was.
        if (!userInfo.isLogin()) {
            Log.e(TAG, "userinfo.isLogin() is false why ?");
            resetButton(platformKey, true, false, "");
            return;
        }

        if (outwardMapData.get(platformKey) == null) {
            resetButton(platformKey, true, false, "");
            return;
        }

        // The stored openid tells the server which linked account to remove.
        outwardListDataInvoker.deleteOutward(userInfo.getToken(), userInfo.getUserid(), outwardMapData.get(platformKey).openid, new DataInvokeCallBack<BaseMessageReciver>() {
            @Override
            public void success(BaseMessageReciver data) {

                outwardMapData.remove(platformKey);
                // On success, the switch goes off and the label switches to the not-bound text.
                resetButton(platformKey, false, true, "未绑定");
                ToastUtil.show(SocialAccountBindingActivity.this, "解绑成功");
            }

            @Override
            public void fault(Object err) {

                // On failure, the switch goes back on, because the binding still exists.
                resetButton(platformKey, true, false, "");
                ToastUtil.show(SocialAccountBindingActivity.this, getResources().getString(R.string.unbind_failed));
            }
        });
    }

    /**
     * Left empty; binding is driven from getSocialUserInfoComplete.
     */
    @Override
    public void loginComplete(int type, Map<String, Object> json) {


    }

    @Override
    public void loginError(int type, String error) {

        ToastUtil.show(this, getResources().getString(R.string.bind_fail_info));

        // Uses the callback type as the resetButton key, turning the switch back off without
        // touching the nickname label.
        resetButton(type, false, false, "");

    }

    @Override
    public void getSocialUserInfoComplete(final int type, final SocialUserInfo socialUserInfo) {

        UserInfo userInfo = UserInfo.getUserInfo(this);

        // Builds the same prefixed form that getPlatform parses; for example, if getPlatformStr
        // returns "WX", the value is "appfactory_WX", which maps to key 2.
        String platform = "appfactory_" + SocialUserInfo.getPlatformStr(socialUserInfo.getPlatform());


        outwardListDataInvoker.bindOutward(userInfo.getToken(), userInfo.getUserid(), socialUserInfo.getUID(), socialUserInfo.getUnionid(), socialUserInfo.getNickName(), platform, socialUserInfo.getHeadURL(), "", "", "", "", socialUserInfo.getSex(), new DataInvokeCallBack<BaseMessageReciver>() {
            @Override
            public void success(BaseMessageReciver data) {
                addintegral();
                Log.w(TAG, "bindOutward success");
                ToastUtil.show(SocialAccountBindingActivity.this, "绑定成功");

                OutwardListData.Item item = new OutwardListData.Item();
                item.openid = socialUserInfo.uid;
                item.platform = platform;
                item.nickname = socialUserInfo.nickName;

                // Keyed by socialUserInfo.platform directly rather than through getPlatform, so it
                // relies on the SDK using the same 1/2/3 numbering.
                outwardMapData.put(socialUserInfo.platform, item);

                resetButton(socialUserInfo.getPlatform(), true, true, socialUserInfo.nickName);

            }

            @Override
            public void fault(Object err) {
                // Turns the switch back off, since nothing was bound.
                resetButton(socialUserInfo.getPlatform(), false, false, "");
                ToastUtil.show(SocialAccountBindingActivity.this, getResources().getString(R.string.bind_fail_info));
            }
        });

    }
    /**
     * Set by the first addintegral call that finds a config; while config stays null, every call
     * checks again.
     */
    boolean openInteval=false;
    private void addintegral() {
        if (config==null){
            config = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig;
            if (config != null  && config.enableList1 != null && config.enableList1.size() != 0) {
                for (int i = 0; i < config.enableList1.size(); i++) {
                    // A match on 46 in enableList1 turns on the points award that
                    // Addintegral.addintegral is called with.
                    if (config.enableList1.get(i) == 46) {
                        openInteval = true;
                        break;
                    }
                }
           }
        }
        if (openInteval){
            Addintegral.addintegral(this, 46, null);
        }
    }
    /**
     * Time, in milliseconds, of the last onCancel that was acted on.
     */
    long time=0;
    @Override
    public void onCancel(int type, int error) {
        // Cancels within 1000 ms of the last handled one are ignored; for example, a cancel at
        // t=5000 is handled, one at t=5600 is dropped, and one at t=6100 is handled.
        if (System.currentTimeMillis()-time>1000){
            ToastUtil.show(this, getResources().getString(R.string.bind_fail_info));
            resetButton(type, false, false, "");
            time=System.currentTimeMillis();
        }

    }

    // 1: QQ, 2: WeChat, 3: Weibo; unknown platforms fall back to QQ
    private int getPlatform(String name) {
        switch (name) {
            case "appfactory_WX":
                return 2;
            case "appfactory_QQ":
                return 1;
            case "appfactory_Sina":
                return 3;
            default:
                return 1;
        }
    }

    /**
     * isOpend sets the switch, clicks are always re-enabled, and isClick decides whether
     * displayText replaces the nickname label. A key other than 1, 2 or 3 matches no case, so no
     * switch changes.
     */
    private void resetButton(int platform, boolean isOpend, boolean isClick, String displayText) {
        Log.w(TAG, "resetButton platform  " + platform);
        switch (platform) {
            case 2:
                swWeiXin.toggleSwitch(isOpend);
                swWeiXin.setClickable(true);
                if (isClick) {
                    tvWeiXinNickName.setText(displayText);
                }
                break;
            case 1:
                swQQ.toggleSwitch(isOpend);
                swQQ.setClickable(true);
                if (isClick) {
                    tvQQNickName.setText(displayText);
                }
                break;
            case 3:
                swWeiBo.toggleSwitch(isOpend);
                swWeiBo.setClickable(true);
                if (isClick) {
                    tvWeiBoNickName.setText(displayText);
                }
                break;
        }
    }

}

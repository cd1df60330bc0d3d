/*
 * Runs the phone-number login screen, which offers two paths: an SMS verification code and a
 * carrier one-key login through RichAuth. On create, the screen wires the captcha invoker to its
 * callback, registers for EventBus events, sets up the views and starts a one-key pre-login; when
 * that succeeds, getToken opens the authorization page, and a returned token goes to oneKeyLogin.
 * On the SMS path, the get-code button starts a 60 second countdown and sends the encrypted
 * number, and the login button goes through canLogin and the agreement checkbox to login, which
 * sends the encrypted phone and code. Login outcomes come back through onLoginSuccess and
 * onLoginFailed. Both report to TXReportManager with the code-request count and the seconds
 * elapsed since the first code request, which the screen keeps in shared fields.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaroTo.TXReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.GetMobileCaptchaDataInvoker;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.SafeNotify;
import com.fenralia.app.model.dialog.FrozenDialog;
import com.fenralia.app.model.eventbus.event.LoginProgressEvent;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.IntegralConfig;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.OtherFunctionBean;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;
import com.fenralia.appcloud.project.gxapp.model.utils.MyUtils;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.AuthConstants;
import com.rich.oauth.util.RichLogUtil;
import com.utils.DeviceUtils;
import com.utils.DialogUtils;
import com.utils.RSAUtils;
import com.utils.RxUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The base class supplies loginDataInvoker, loginCallBack, progressDialog, loginButton, checkBox
 * and the login type fields used throughout; this class fills in the SMS and one-key specifics.
 */
public class LoginBySMSActivity extends BaseLoginActivity {
    private final static String TENCENT_LOGIN_APPID = "YOUR_TENCENT_LOGIN_APPID";

    protected LinearLayout noticeLayout;

    /**
     * Entry points to one-key login and to the password screen; initView decides their visibility.
     */
    private LinearLayout text_one_key_login, passwordLogin;//一键登录
    /**
     * Clear icon for the phone field, shown only while the text that last changed is non-empty.
     */
    private View img_clear;



    public EditText phoneNum;
    public EditText verificationCode;

    /**
     * canLogin accepts a code only of exactly this length, so "123" or "12345" keeps the login
     * from proceeding.
     */
    private final int VERIFICATION_CODE_LENGTH = 4;

    private TextView getInvalidataNum;
    /**
     * Set when a code request is sent and cleared by resetGetInvalidataBtn.
     */
    private boolean invokeGetMobileCaptcha;
    private GetMobileCaptchaDataInvoker getMobileCaptchaDataInvoker;
    private GetMobileCaptchaCallBack getMobileCaptchaCallBack;

    /**
     * One timer instance lasts for the whole activity: 60000 ms with a 1000 ms tick in CountDown
     * gives a 60 second resend lock, restarted by each code request and cancelled in onDestroy.
     */
    private CountDown countDownTimer = new CountDown(60000);

    @Override
    public int getLayoutResID() {
        return R.layout.activity_login_by_sms;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView looks up views and the base fields, so it has to run after the base onCreate.
        super.onCreate(savedInstanceState);

        // The callback is created first because the invoker takes it in its constructor and
        // reports every captcha result to it.
        getMobileCaptchaCallBack = new GetMobileCaptchaCallBack();
        getMobileCaptchaDataInvoker = new GetMobileCaptchaDataInvoker(getMobileCaptchaCallBack);

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();
        initOneKeyLogin();

        // login_type is the label sent with the analytics events; onLoginButtonClick sets it again
        // before each attempt.
        login_type = "短信";
    }

    @Override
    protected void onDestroy() {
        // Unregistering, cancelling the timer and dropping message 1 stop events, ticks and the
        // overlay warning from reaching views after the activity is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(countDownTimer != null){
            countDownTimer.cancel();
        }

        handler.removeMessages(1);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginProgressEvent(LoginProgressEvent event) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void preLogin() {
        // Pre-login gets 8000 ms; on success getToken runs 300 ms later, and on failure it only
        // logs, so the SMS form stays the way in.
        RichAuth.getInstance().setDebugMode(true);
        // 设置超时时间
        RichAuth.getInstance().setOverTime(8000);
        RichAuth.getInstance().preLogin(this, new PreLoginCallback() {
            @Override
            public void onPreLoginSuccess() {
                RichLogUtil.e("预登录成功");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getToken();
                    }
                }, 300);
            }

            @Override
            public void onPreLoginFailure(String msg) {
                RichLogUtil.e("预登录失败:" + msg);
            }
        });

    }


    /**
     * Builds the authorization page look, then asks RichAuth for a token; only
     * onTokenSuccessResult acts, and the other callbacks just log.
     */
    private void getToken() {
        // 设置授权页参数
        UIConfigBuild.Builder builder = new UIConfigBuild.Builder();
        // The page body is the custom layout from getContentView, with its own back and other-way
        // buttons.
        builder.setAuthContentView(getContentView(this,R.layout.one_key_login_page));
        builder.setStatusBar(0xffffffff, true);

        builder.setFitsSystemWindows(false);

        builder.setNumberColor(0xff000000);
        builder.setNumberSize(25, true);
        builder.setNumberOffsetX(0);
        builder.setNumFieldOffsetY(240);


        builder.setLoginBtnBg(R.drawable.one_key_login_button_bg);
        builder.setLoginBtnText("本机号码一键登录");
        builder.setLoginBtnTextSize(16);
        builder.setLoginBtnTextBold(false);
        builder.setLoginBtnWidth(300);
        builder.setLoginBtnHight(44);
        builder.setLoginBtnTextColor(0xffffffff);
        builder.setLogBtnOffsetY_B(1000);
        builder.setLogBtnOffsetY(380);
        builder.setLogBtnMarginLeft(30);
        builder.setLogBtnMarginRight(30);
        // The agreement box starts unchecked, and the unchecked case is handled by the configured
        // uncheck way with the tip text set next.
        builder.setProtocolSelected(false);
        builder.setUnCheckWay(AuthConstants.AUTHUNCHECKWAY_SECONDAUTHDIALOG);
        builder.setCheckTipText( "请勾选同意服务条款");
        builder.setProtocol("用户协议","https://portal.example/web/cms/statement.html?type=1");
        builder.setSecondProtocol("隐私政策","https://portal.example/web/cms/statement.html?type=2");
        builder.setPrivacyContentText("阅读并同意$$运营商条款$$用户协议、隐私政策");
        builder.setPrivacyBookSymbol(true);
        builder.setPrivacyColor(0xFF35C5CE, 0xff999999);


        //隐私条款相关配置
        builder.setPrivacyOffsetY(30);
        builder.setPrivacyOffsetY_B(150);
        builder.setPrivacyMarginLeft(20);
        builder.setPrivacyMarginRight(30);
        builder.setPrivacyTextSize(12);
        builder.setClauseBaseColor(0xff666666);
        builder.setClauseColor(0xFF0085D0);
        builder.setIsGravityCenter(false);
        builder.setCheckBoxLocation(1);
        builder.setCheckBoxImageWidth(12);
        builder.setCheckBoxImageheight(12);
        //授权页隐私协议web页面设置
        builder.setPrivacyNavBgColor(0xff0000ff);
        builder.setPrivacyNavTextColor(0xff0000ff);
        builder.setPrivacyNavTextSize(12);
        builder.setPrivacyNavReturnBackClauseLayoutResID(R.layout.title_layout);
        //自定义授权页进入和退出动画
        builder.setAuthPageActIn("in_activity","out_activity");
        builder.setAuthPageActOut("in_activity","out_activity");

        // The authorization page closes on its own after login, so no explicit close is needed on
        // success.
        builder.setAutoClosAuthPage(true);

        builder.setAppLanguageType(0);
        UIConfigBuild uiConfigBuild = builder.build();

        RichAuth.getInstance().login(this,new TokenCallback() {

            @Override
            public void onTokenSuccessResult(String wapToken, String appToken) {
                // wapToken and appToken become oneKeyLogin's accessToken and authCode in that
                // order; the dialog is shown only when DialogUtils allows it for this activity.
                progressDialog.updateText(R.string.islogin_wait);
                if(DialogUtils.canShowDialog(LoginBySMSActivity.this))progressDialog.show();
                oneKeyLogin(wapToken,appToken);
            }

            @Override
            public void onTokenFailureResult(String errorMag) {
                RichLogUtil.e("onTokenFailureResult" + errorMag);
            }

            @Override
            public void onCheckboxChecked(Context context, JSONObject data) {
                RichLogUtil.e("设置授权页勾选框和登录按钮的监听事件");
            }

            @Override
            public void onLoginClickComplete(Context context, JSONObject data) {
                RichLogUtil.e("onLoginClickComplete");
            }

            @Override
            public void onLoginClickStart(Context context, JSONObject data) {
                RichLogUtil.e("onLoginClickStart");
            }

            @Override
            public void onCheckboxCheckedChange(boolean isChecked) {
                RichLogUtil.e("授权页勾选框实时监听事件");
            }

            @Override
            public void onPressBackListener(Context context) {
                Log.e("Tag", "onPressBackListener");
            }

            @Override
            public void onAuthLoginListener(Context context) {
            }

        },uiConfigBuild);
    }

    /**
     * The parent RelativeLayout only supplies layout params for inflation (attachToRoot is false),
     * and the inflated root is returned. The layout's root must be a RelativeLayout, and it must
     * contain the back image, state text and other-way views, or the cast or the listener setup
     * fails.
     */
    private View getContentView(Context context, int layoutResID) {
        RelativeLayout defineParentView = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        defineParentView.setLayoutParams(layoutParams);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RelativeLayout defineLayout = (RelativeLayout) layoutInflater.inflate(layoutResID, defineParentView, false);
        ImageView returnImage =  defineLayout.findViewById(R.id.cmcc_ouath_navi_return);
        returnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RichLogUtil.e("退出页面");
                // Closing the authorization page returns the user to this SMS screen.
                RichAuth.getInstance().closeOauthPage();
            }
        });

        TextView mTvStateText= defineLayout.findViewById(R.id.cmcc_ouath_state_text);

        // Each of the three recognised operator codes selects its own provider notice; any other
        // value leaves the text as the layout defines it.
        switch (RichAuth.getInstance().getOperatorType(this)) {
            case "1":
                mTvStateText.setText("手机认证服务由中国移动提供\n未注册的手机号验证通过后将自动注册");
                break;
            case "2":
                mTvStateText.setText("手机认证服务由中国联通提供\n未注册的手机号验证通过后将自动注册");
                break;
            case "3":
                mTvStateText.setText("手机认证服务由中国电信提供\n未注册的手机号验证通过后将自动注册");
                break;
        }
        //更多方式登录
        View linearLayout = defineLayout.findViewById(R.id.cmcc_ouath_other_way);
        // The other-way link also just closes the page, leaving SMS or password login.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RichLogUtil.e("退出页面");
                RichAuth.getInstance().closeOauthPage();
            }
        });
        return defineLayout;
    }

    /**
     * Runs at create time and again on every tap of the one-key entry, so each tap repeats
     * pre-login and then opens the page.
     */
    private void initOneKeyLogin() {
        preLogin();
    }

    /**
     * Marks the attempt as one-key (currentLoginType 1) under the one-touch platform name before
     * sending the single token.
     */
    private void loginByOneKey(String token) {
        String platformName = getResources().getString(R.string.onetouch_mobile);
        loginCallBack.setSocialLogin(false);
        loginCallBack.setPlatform(platformName);
        currentLoginType = 1;
        loginDataInvoker.loginByOneKey(this, platformName, token);
    }

    @Override
    protected boolean loginButtonCanClick() {
        setInvalidataNumViewState();//设置获取验证码按钮状态
        return canLogin();
    }
    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Both EditTexts register this listener, so the clear icon follows whichever field changed
        // last, while tapping it clears only the phone field.
        if (s != null && s.length() > 0) {
            img_clear.setVisibility(View.VISIBLE);
        } else {
            img_clear.setVisibility(View.GONE);
        }
    }
    private void initView() {
        // The local phoneNum holds the number passed in by the password screen and shadows the
        // EditText field until it is assigned below.
        String phoneNum = getIntent().getStringExtra("phoneNum");
        progressDialog = new SimpleDialog(this);
        progressDialog.setCancelable(true);
        text_one_key_login = (LinearLayout) findViewById(R.id.text_one_key_login);
        passwordLogin = (LinearLayout) findViewById(R.id.passwordLogin);
        img_clear=findViewById(R.id.img_clear);
        checkBox=findViewById(R.id.cb_check_box);
        getInvalidataNum=findViewById(R.id.tv_get_verification_code);
//是否显示一键登录
        if (DeviceUtils.isCus(this)) {
            text_one_key_login.setVisibility(View.VISIBLE);
        }
        RxUtils.rxClick(getInvalidataNum, new RxUtils.OnClickInterf() {
            @Override
            public void onViewClick(View v) {
                // Requests a code only for an 11 character number that also passes
                // Utility.isMobileNO; any other input makes the tap do nothing.
                if (LoginBySMSActivity.this.phoneNum.getText().length() ==11 && Utility.isMobileNO(LoginBySMSActivity.this.phoneNum.getText().toString()))
                    invokeGetInvalidataNum();
            }
        });
        text_one_key_login.setOnClickListener(v -> {
            // delayClickable damps repeated taps before pre-login starts again.
            ClickUtils.delayClickable(v);
            initOneKeyLogin();
        });

        this.phoneNum = (EditText) findViewById(R.id.et_login_phone_number);
        if (!TextUtils.isEmpty(phoneNum))
            this.phoneNum.setText(phoneNum);
        this.verificationCode = (EditText) findViewById(R.id.ed_fill_in_verification_code);

        mMoreText.setVisibility(View.VISIBLE);
        setMoreText(R.string.login_by_password);
        topRightText.setText(R.string.login_by_password);
        topRightText.setVisibility(View.VISIBLE);
        topRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick gates the switch; the password screen receives the current number
                // and isFormScanActivity, and isChangeLogin is set before this activity finishes.
                if (com.fenralia.app.assembly.util.FunKt.isFastClick()) {
                    isChangeLogin = true;
                    Intent intent = new Intent(LoginBySMSActivity.this, LoginByPasswordActivity.class);
                    intent.putExtra("isFormScanActivity", isFormScanActivity);
                    intent.putExtra("phoneNum", LoginBySMSActivity.this.phoneNum.getText().toString());
                    startActivity(intent);
                    finish();
                }
            }
        });
        passwordLogin.setVisibility(View.VISIBLE);
        passwordLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (com.fenralia.app.assembly.util.FunKt.isFastClick()) {
                    isChangeLogin = true;
                    Intent intent = new Intent(LoginBySMSActivity.this, LoginByPasswordActivity.class);
                    intent.putExtra("isFormScanActivity", isFormScanActivity);
                    intent.putExtra("phoneNum", LoginBySMSActivity.this.phoneNum.getText().toString());
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Every edit in either field goes to afterTextChanged here and in the base.
        this.phoneNum.addTextChangedListener(this);
        this.verificationCode.addTextChangedListener(this);

        setInvalidataNumViewState();//设置获取验证码按钮状态

        // The server config decides whether password login is offered at all.
        OtherFunctionBean otherFunctionBean = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction();

        if(otherFunctionBean!=null && otherFunctionBean.getLogin()!=null){
            otherFunctionBean.getLogin().getQq();
        }

        noticeLayout = findViewById(R.id.layout_other_notice);

        // This block runs after the visibility set above, so it decides the final state: password
        // == 1 shows the more text and the password entry, any other value or a missing config
        // hides them, and topRightText ends up hidden in both cases.
        if(otherFunctionBean!=null && otherFunctionBean.getLogin()!=null && otherFunctionBean.getLogin().getPassword()==1) {
            mMoreText.setVisibility(View.VISIBLE);
            topRightText.setVisibility(View.GONE);
            passwordLogin.setVisibility(View.VISIBLE);
        }else {
            mMoreText.setVisibility(View.GONE);
            topRightText.setVisibility(View.GONE);
            passwordLogin.setVisibility(View.GONE);
        }
        RxUtils.rxClick(img_clear, new RxUtils.OnClickInterf() {
            @Override
            public void onViewClick(View v) {
                // Clearing the phone fires afterTextChanged, which hides the icon again.
                LoginBySMSActivity.this.phoneNum.setText("");
            }
        });

    }

    /**
     * 登录按钮点击回调
     */
    @Override
    protected void onLoginButtonClick(View v) {
        // There are three outcomes: the checkbox is unchecked (report and toast), the input is
        // invalid (report and toast), or the login proceeds. The last report field is the number
        // of seconds since the first code request, or empty if none was requested; a first request
        // 45 300 ms earlier gives "45".
        ClickUtils.delayClickable(v);
        login_type = "短信";
        if (canLogin()) {
            if(!checkBox.isChecked()){
                try {
                    TXReportManager.getInstance().app_jhapp_sms_login(phoneNum.getText().toString(), phoneNum.getText().toString(), "", "否", "短信", "失败",
                            getString(R.string.please_check_proxy), "", LoginUtils.request_source, "", getInvalidataNumCount + "", firstCodeTime == 0 ? "" : ((System.currentTimeMillis() - firstCodeTime) / 1000) + "");

                }catch (Exception e){

                }

                ToastUtil.showCustomView(LoginBySMSActivity.this, getString(R.string.please_check_proxy));

            }else {
                verifyTokenToLogin();
            }

        } else {
            try {
                TXReportManager.getInstance().app_jhapp_sms_login(phoneNum.getText().toString(), phoneNum.getText().toString(), "", "是", "短信", "失败",
                        getResources().getString(R.string.login_error_notice_phone_and_verification_code), "", LoginUtils.request_source, "", getInvalidataNumCount + "", firstCodeTime == 0 ? "" : ((System.currentTimeMillis() - firstCodeTime) / 1000) + "");

            }catch (Exception e){

            }

            ToastUtil.showCustomView(LoginBySMSActivity.this, getResources().getString(R.string.login_error_notice_phone_and_verification_code));
        }
    }

    @Override
    protected boolean canLogin() {
        // The isEmpty check is covered by the length test; a valid number with "1234" passes, and
        // one with "" or "12" fails.
        return Utility.isMobileNO(phoneNum.getText().toString()) && !TextUtils.isEmpty(verificationCode.getText().toString()) && verificationCode.getText().toString().length() == VERIFICATION_CODE_LENGTH;
    }

    @Override
    protected void verifyTokenToLogin() {
        // Records the SMS type for onLoginSuccess's report and blocks further taps until newDevice
        // or the captcha callback makes the button clickable again.
        setLoginType(LOGIN_TYPE_SMS);
        loginButton.setClickable(false);
        progressDialog.updateText(R.string.islogin_wait);
        if(DialogUtils.canShowDialog(LoginBySMSActivity.this))progressDialog.show();
        login();
    }

    @Override
    protected void login() {
        updateDeviceInfoAndLocationInfo();
        String platformName = getResources().getString(R.string.platform_appfactory);
        loginCallBack.setSocialLogin(false);
        loginCallBack.setPlatform(platformName);
        // The plain values are replaced inside the try; if either encryption throws, the request
        // is not sent at all.
        String phone = phoneNum.getText().toString();
        String code = verificationCode.getText().toString();
        try {
            phone = RSAUtils.encrypt(phoneNum.getText().toString(), getResources().getString(R.string.rsa_public_key));
            code = RSAUtils.encrypt(verificationCode.getText().toString(), getResources().getString(R.string.rsa_public_key));
            // currentLoginType 0 marks an SMS attempt, as opposed to 1 for one-key.
            currentLoginType = 0;
            loginDataInvoker.loginBySmsVerificationCode(this, phone, platformName, code, deviceId, deviceName, loginAddress);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void oneKeyLogin(String accessToken,String authCode) {
        updateDeviceInfoAndLocationInfo();
        String platformName = getResources().getString(R.string.platform_appfactory);
        loginCallBack.setSocialLogin(false);
        loginCallBack.setPlatform(platformName);
        currentLoginType = 1;
        // The app version name is sent along with the carrier tokens and the device and location
        // details.
        String version = MyUtils.getAppVersionName(this);
        loginDataInvoker.loginByOneKey(this,  accessToken,  authCode,  deviceId,  deviceName,  loginAddress,  platformName,  version);
    }

    protected void invokeGetInvalidataNum() {
        // firstCodeTime is set only on the first request, so the elapsed time reported later
        // counts from that first code even after resends.
        if(firstCodeTime==0){
            firstCodeTime = System.currentTimeMillis();
        }
        invokeGetMobileCaptcha = true;
        // The button is locked and the countdown starts before the network call; the failure
        // branches of GetMobileCaptchaCallBack cancel the countdown and unlock the button.
        getInvalidataNum.setClickable(false);
        getInvalidataNumCount++;
        countDownTimer.start();
        progressDialog.updateText(R.string.isgetinvalidatanum_wait);
        if(DialogUtils.canShowDialog(LoginBySMSActivity.this))progressDialog.show();
       String phone = phoneNum.getText().toString();
        try {
            phone = RSAUtils.encrypt(phoneNum.getText().toString(), getResources().getString(R.string.rsa_public_key));
        }catch (Exception e){
            e.printStackTrace();
        }
        getMobileCaptchaDataInvoker.getMobileCaptcha(phone, "5");
    }

    /**
     * Runs when the countdown finishes or a code request fails; it enables the button only if a
     * number has been typed, but it always makes the button clickable.
     */
    protected void resetGetInvalidataBtn() {
        getInvalidataNum.setTextColor(Color.parseColor("#FF35C5CE"));
        getInvalidataNum.setText(R.string.getvalidatenum);
        invokeGetMobileCaptcha = false;
        if (this.phoneNum.getText().length()>0) {
            getInvalidataNum.setEnabled(true);
        }
        getInvalidataNum.setClickable(true);
    }

    @Override
    protected void moreClicked() {
        super.moreClicked();
        if (com.fenralia.app.assembly.util.FunKt.isFastClick()) {
            isChangeLogin = true;
            Intent intent = new Intent(LoginBySMSActivity.this, LoginByPasswordActivity.class);
            intent.putExtra("isFormScanActivity", isFormScanActivity);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onLoginFailed(String msg) {
        super.onLoginFailed(msg);

        try {

            // Reports whether the stored user is marked as registered ("是" or "否"), with the
            // server message as the failure reason.
            UserInfo userInfo = UserInfo.getUserInfo(this);
            String registeInfo = userInfo != null && userInfo.isRegiste() ? "是" : "否";

            TXReportManager.getInstance().app_jhapp_sms_login(phoneNum.getText().toString(), phoneNum.getText().toString(), "", "是", "短信", "失败",
                    msg, registeInfo, LoginUtils.request_source, "", getInvalidataNumCount + "" , firstCodeTime == 0 ? "" : ((System.currentTimeMillis() - firstCodeTime) / 1000) + "");
        }catch (Exception e){

        }
    }



    @Override
    protected void onLoginSuccess() {
        try {

            UserInfo userInfo = UserInfo.getUserInfo(this);
            String registeInfo = userInfo != null && userInfo.isRegiste() ? "是" : "否";
            // loginType is LOGIN_TYPE_SMS only after verifyTokenToLogin. Other logins are reported
            // as normal logins, carrying the social union id and UID when socialUserInfo exists or
            // empty strings when it does not.
            if (loginType == LOGIN_TYPE_SMS) {
                TXReportManager.getInstance().app_jhapp_sms_login(phoneNum.getText().toString(), phoneNum.getText().toString(), "", "是", login_type, "成功",
                        "成功", registeInfo, LoginUtils.request_source, "", getInvalidataNumCount + "" , firstCodeTime == 0 ? "" : ((System.currentTimeMillis() - firstCodeTime) / 1000) + "");
            } else {
                TXReportManager.getInstance().app_jhapp_normal_login("", "", "是", login_type, "成功",
                        "成功", registeInfo, LoginUtils.request_source, "", socialUserInfo == null ? "" : socialUserInfo.getUnionid(), socialUserInfo == null ? "" : socialUserInfo.getUID());
            }
        }catch (Exception e){

        }
        // Points are added after the report, whether or not the report threw.
        addStartAppIntegral();//添加积分
    }
    /**
     * 积分配置开启时添加登录积分
     */
    private void addStartAppIntegral() {
        IntegralConfig integralConfig = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig;
        boolean valid = false;
        if(integralConfig!= null && integralConfig.enableList1!=null&&integralConfig.enableList1.size()!=0){
            for (int i = 0; i < integralConfig.enableList1.size(); i++) {
                if (integralConfig.enableList1.get(i) == 8) {
                    valid = true;
                }
            }
        }

        if (valid)
            Addintegral.addintegral(getApplicationContext(), 40, null);
    }
    @Override
    public void newDevice(NewDeviceException e) {
        // After the base handling, the login button is made tappable again and the progress dialog
        // is closed, so the user can retry.
        super.newDevice(e);
        if (loginButton != null) {
            loginButton.setClickable(true);
        }
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Message 1 is dropped whenever the screen comes back to the front, in addition to the
        // drops in onDestroy and onSafeNotify.
        handler.removeMessages(1);
        super.onResume();
    }


    /**
     * Bound to the main looper so the warning toast is shown on the UI thread; only what == 1 is
     * handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.show(LoginBySMSActivity.this, "您的登录界面被覆盖，请确认登录环境是否安全");
            }
        }
    };



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSafeNotify(SafeNotify event) {
        // A SafeNotify event cancels a pending overlay warning.
        handler.removeMessages(1);
    }

    /**
     * Handles code-request results. When state is false, it shows the server's error description
     * or a default text and unlocks the button. When state is true, it shows a message taken from
     * the "data" object and lets the countdown keep running.
     */
    class GetMobileCaptchaCallBack implements DataInvokeCallBack<BaseMessageReciver> {

        @Override
        public void success(BaseMessageReciver dataInfo) {
            try {
                progressDialog.dismiss();
                if (!dataInfo.state) {
                    // optJSONObject returns null when "error" is absent, and the default failure
                    // text then stays.
                    JSONObject error = dataInfo.orginData.optJSONObject("error");
                    String message = getString(R.string.getinvalidatanum_failed);
                    if (error != null) {
                        message = error.optString("description", message);
                    }

                    ToastUtil.showCustomView(LoginBySMSActivity.this, message);

                    countDownTimer.cancel();
                    resetGetInvalidataBtn();
                    Log.w(TAG, dataInfo.orginData.toString());
                } else {
                    try {
                        JSONObject jsonObject = dataInfo.orginData.optJSONObject("data");
                        if (jsonObject != null) {
                            String name = jsonObject.optString("description");
                            // optString gives "" for a missing code, so the equals check below
                            // cannot throw on it.
                            String code = jsonObject.optString("code");

                            // Code "5001" with the banned description opens FrozenDialog with that
                            // description; any other 5001 description gets the expired-code toast,
                            // and both cases make the login button tappable again.
                            if(code.equals("5001")){
                                String descripton = jsonObject.optString("description");
                                if(descripton.equals("已被封禁")) {
                                    FrozenDialog frozenDialog = new FrozenDialog(LoginBySMSActivity.this);
                                    frozenDialog.setContentData(name);
                                    if(DialogUtils.canShowDialog(LoginBySMSActivity.this))frozenDialog.show();
                                }else {
                                    ToastUtil.showCustomView(LoginBySMSActivity.this,"此验证码不存在或已过期，请重新输入");
                                }
                                loginButton.setClickable(true);
                            }else {
                                // Any code other than 5001 shows the server description, or the
                                // default success text when it is empty.
                                if (TextUtils.isEmpty(name)) {
                                    name = getResources().getString(R.string.getinvalidatanum_success);
                                }
                                ToastUtil.showCustomView(LoginBySMSActivity.this, name);
                            }
                        } else {
                            // A successful state with no "data" object is reported as a network
                            // problem.
                            ToastUtil.showCustomView(LoginBySMSActivity.this, "网络异常，请检查网络");
                        }
                    } catch (Exception e) {
                        e.getSuppressed();
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void fault(Object dataInfo) {
            progressDialog.dismiss();
            ToastUtil.showCustomView(LoginBySMSActivity.this, R.string.getinvalidatanum_failed);
            countDownTimer.cancel();
            resetGetInvalidataBtn();
        }
    }

    /**
     * Ticks every 1000 ms and shows the whole seconds left before the resend text: 59 980 ms left
     * shows "59", and after the last tick onFinish unlocks the button.
     */
    class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so the display counts down from 59 rather than
            // 60.
            int timeCount = (int) (millisUntilFinished / 1000);
            String message = getResources().getString(R.string.reget);
            getInvalidataNum.setTextColor(Color.parseColor("#FF999999"));

            getInvalidataNum.setText(timeCount + message);
            getInvalidataNum.setDrawingCacheBackgroundColor(getResources().getColor(R.color.darkgrey));
        }

        @Override
        public void onFinish() {
            resetGetInvalidataBtn();
        }
    }

    /**
     * Both counters live for the whole activity and feed every analytics report; firstCodeTime is
     * boxed, so the == 0 tests unbox it.
     */
    int getInvalidataNumCount = 0;
    Long firstCodeTime = 0L;



    private void setInvalidataNumViewState() {

    }


}

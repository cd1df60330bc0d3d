/*
 * Binds a mobile number to the account named by the "openid" and "platform" intent extras. The
 * user requests an SMS code, types it, and submits both, each RSA-encrypted, through the
 * social-login invoker. A 60-second countdown locks the code button after each request and is
 * cancelled when the request fails or the screen finishes. Text watchers enable submit only for a
 * valid 11-digit number and a 4-character code. The bind response decides whether user data is
 * saved and the screen closes with RESULT_OK, or the user moves on to the invite-code screen; the
 * finish override then stops the timer and releases the captcha invoker.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaroTo.TXReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.ConcernUtil;
import com.fenralia.app.appfactory.utils.GetMobileCaptchaDataInvoker;
import com.fenralia.app.appfactory.utils.LoginStateReresh;
import com.fenralia.app.appfactory.utils.SocialloginInvoker;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.interactsdk.model.Ambush;
import com.fenralia.app.interactsdk.model.AmbushDetail;
import com.fenralia.app.interactsdk.presenter.InteractDataPresenter;
import com.fenralia.app.interactsdk.ui.iview.InteractDataIView;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.IntegralConfig;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.DeviceInfo;
import com.tencent.mmkv.MMKV;
import com.utils.RSAUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, focus, text changes and interact-data results, so
 * every callback below reads the same view fields set up in initViews.
 */
public class TelNumberBindActivity extends BaseSignActivity implements View.OnClickListener,View.OnFocusChangeListener, InteractDataIView ,TextWatcher{
    /**
     * True from the moment a code is requested until resetValidateButtonState runs, which happens
     * on countdown end or on a failed request.
     */
    protected boolean invokeGetMobileCaptcha = false;
    /**
     * One shared 60000 ms timer; start and cancel are called on this same instance, so each new
     * request restarts it rather than stacking timers.
     */
    protected CountDown mCountDownTimer = new CountDown(60000L);
    private EditText mPhoneEditText;
    private TextView mValidateButton;
    private Button mSubmitButton;
    View inviteCodeLayout;
    GetMobileCaptchaDataInvoker getMobileCaptchaDataInvoker;
    GetMobileCaptchaCallBack getMobileCaptchaCallBack;
    BindMobileCallBack bindMobileCallBack;
    SocialloginInvoker socialloginInvoker;
    SimpleDialog mProgressDialog;
    /**
     * Taken from the starting intent in onCreate and passed unchanged to every outwardBindMobile
     * call; platform is also written into the saved user meta.
     */
    String openid, platform;
    InteractDataPresenter interactDataPresenter;
    private EditText verificationCodeEditText;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_tel_number_bind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openid = getIntent().getStringExtra("openid");
        platform = getIntent().getStringExtra("platform");
        // Order matters: initOther attaches listeners to views found in initViews, and the
        // callbacks must exist before any click can trigger a request.
        initViews();
        initOther();
        initCallBack();
    }

    protected void initViews() {
        setTitle("");
        mPhoneEditText = (EditText) Utility.findViewById(mRootView, R.id.et_phone_number);
        mPhoneEditText.addTextChangedListener(this);

        verificationCodeEditText = (EditText) Utility.findViewById(mRootView,R.id.ed_fill_in_verification_code);
        verificationCodeEditText.addTextChangedListener(this);

        mValidateButton = (TextView) Utility.findViewById(mRootView, R.id.tv_get_verification_code);
        mSubmitButton = (Button) Utility.findViewById(mRootView, R.id.bt_next_step);
        // Submit starts disabled and is re-enabled only by afterTextChanged once both fields pass
        // validation.
        resetButtonState(false);

        mValidateButton.setClickable(false);
    }
    protected void resetButtonState(boolean enable){
        // mutate() gives this button its own drawable state, so recolouring it does not change
        // other views that use login_button_bg.
        GradientDrawable loginBtnNoEnableDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.login_button_bg).mutate();
        if (!enable){
            // ARGB with alpha 0x80 draws the same red at about half opacity to mark the disabled
            // state; 0xFF below is fully opaque.
            loginBtnNoEnableDrawable.setColor(0x80E41D1D);
        }  else {
            loginBtnNoEnableDrawable.setColor(0xFFE41D1D);
        }
        mSubmitButton.setBackground(loginBtnNoEnableDrawable);
        mSubmitButton.setClickable(enable);
    }

    protected void initOther() {
        mProgressDialog = new SimpleDialog(this);
        mProgressDialog.setCancelable(true);

        mSubmitButton.getPaint().setFakeBoldText(true);
        mSubmitButton.setEnabled(true);
        mSubmitButton.setOnClickListener(this);
        mValidateButton.setOnClickListener(this);
        mPhoneEditText.setOnFocusChangeListener(this);
    }

    protected void initCallBack() {
        getMobileCaptchaCallBack = new GetMobileCaptchaCallBack();
        getMobileCaptchaDataInvoker = new GetMobileCaptchaDataInvoker(getMobileCaptchaCallBack);

        interactDataPresenter = new InteractDataPresenter(this, this);

        bindMobileCallBack = new BindMobileCallBack();
        socialloginInvoker = new SocialloginInvoker(bindMobileCallBack);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_get_verification_code) {
            // Both the length check and Utility.isMobileNO must pass; for example, a 10-digit
            // entry is rejected here before isMobileNO is called.
            if (mPhoneEditText.getText().length() == 11 && Utility.isMobileNO(mPhoneEditText.getText().toString())) {
                invokeGetValidateNumber();
            } else {
                ToastUtil.show(this, getResources().getString(R.string.uninvalidata_phonenumber));
            }
        }else  if (id == R.id.bt_next_step) {
            if (mPhoneEditText.getText().length() == 11 && Utility.isMobileNO(mPhoneEditText.getText().toString())) {
                // Submit only requires a non-empty code here, while afterTextChanged enables the
                // button only at exactly 4 characters.
                if (verificationCodeEditText.getText().length() == 0) {
                    ToastUtil.show(this,"请输入验证码");
                    return;
                }
                String mobile = mPhoneEditText.getText().toString();
                String validation = verificationCodeEditText.getText().toString();
                try {
                    mobile = RSAUtils.encrypt(mPhoneEditText.getText().toString(), getResources().getString(R.string.rsa_public_key));
                    validation = RSAUtils.encrypt(verificationCodeEditText.getText().toString(), getResources().getString(R.string.rsa_public_key));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A fresh callback and invoker are built for each submit, replacing the ones from
                // initCallBack; showNoticePopupWindow later uses whichever invoker is current.
                bindMobileCallBack = new BindMobileCallBack();
                socialloginInvoker = new SocialloginInvoker(bindMobileCallBack);
                socialloginInvoker.outwardBindMobile(mobile, openid, platform, validation, "");
            } else {
                ToastUtil.show(this, getResources().getString(R.string.uninvalidata_phonenumber));
            }
        }
    }

    protected void invokeGetValidateNumber() {
        // The flag is set and the countdown started before the request is sent, so the button
        // stays locked during the call; both failure paths in GetMobileCaptchaCallBack undo this.
        invokeGetMobileCaptcha = true;
        mValidateButton.setClickable(false);
        mCountDownTimer.start();
        mProgressDialog.updateText(R.string.isgetinvalidatanum_wait);
        mProgressDialog.show();
        //手机号使用RSA公钥加密后提交
        String mobile = mPhoneEditText.getText().toString();
        try {
            mobile = RSAUtils.encrypt(mPhoneEditText.getText().toString(), getResources().getString(R.string.rsa_public_key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getMobileCaptchaDataInvoker.getMobileCaptcha( mobile, "6");
    }

    /**
     * Called by InteractDataPresenter with the detail to show; it is handed back to the caller as
     * the "ambushData" extra of a RESULT_OK result.
     */
    @Override
    public void showInteractData(AmbushDetail data) {
        getIntent().putExtra("ambushData", data);
        setResult(RESULT_OK, getIntent());
        finish();
        // Runs after finish(); the activity is still a usable Context until it is destroyed.
        ConcernUtil.judgeSubPanelOrFollowActivity(this);
    }

    @Override
    public void noInteract() {
        setResult(RESULT_OK, getIntent());
        finish();
        ConcernUtil.judgeSubPanelOrFollowActivity(this);
    }

    /**
     * Handles the SMS-code request; both paths dismiss the progress dialog that
     * invokeGetValidateNumber showed.
     */
    class GetMobileCaptchaCallBack implements DataInvokeCallBack<BaseMessageReciver> {
        @Override
        public void success(BaseMessageReciver data) {
            mProgressDialog.dismiss();

            if (data.state) {
                ToastUtil.show(TelNumberBindActivity.this, R.string.getinvalidatanum_success);
            } else {
                // The server's error.description wins over the generic failure string; if there is
                // no "error" object, the generic string is shown.
                JSONObject error = data.orginData.optJSONObject("error");
                String msg = getString(R.string.getinvalidatanum_failed);
                if (error != null) {
                    msg = error.optString("description", msg);
                }
                Utility.showToast(TelNumberBindActivity.this, msg);
                // Cancelling the countdown and resetting the button right away lets the user retry
                // without waiting out the 60 seconds.
                mCountDownTimer.cancel();
                resetValidateButtonState();
                Log.w(TAG, data.orginData.toString());
            }
        }

        @Override
        public void fault(Object error) {
            mProgressDialog.dismiss();
            ToastUtil.show(TelNumberBindActivity.this, R.string.getinvalidatanum_failed);
            //获取倒计时停止
            mCountDownTimer.cancel();
            resetValidateButtonState();
        }
    }

    protected class CountDown extends CountDownTimer {
        public CountDown(long millisInFuture) {
            super(millisInFuture, 1000L);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, e.g. 59500 ms shows 59 followed by the
            // "reget" text.
            int secondsLeft = (int) (millisUntilFinished / 1000L);
            String reget = getResources().getString(R.string.reget);
            mValidateButton.setText(secondsLeft + reget);
            mValidateButton.setDrawingCacheBackgroundColor(getResources().getColor(R.color.darkgrey));
        }

        @Override
        public void onFinish() {
            resetValidateButtonState();
        }
    }

    protected void resetValidateButtonState() {
        mValidateButton.setText(R.string.getvalidatenum);
        invokeGetMobileCaptcha = false;
        // Enabled is restored only when a number has been typed, but clickable is always restored.
        if (mPhoneEditText.getText().length() > 0) {
            mValidateButton.setEnabled(true);
        }
        mValidateButton.setClickable(true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Handles the bind response: the meta "isInsert" value picks the outcome, and the progress
     * dialog is dismissed at the end of every success path.
     */
    class BindMobileCallBack implements DataInvokeCallBack<BaseMessageReciver> {
        @Override
        public void success(BaseMessageReciver arrayData) {
            String mesg = getResources().getString(R.string.bind_fail_info);
            JSONObject data = arrayData.orginData.optJSONObject("data");
            JSONObject error = arrayData.orginData.optJSONObject("error");

            // If state is false and there is no "error" object, or meta is missing, no message is
            // shown.
            if (arrayData.state && data != null) {
                JSONObject meta = data.optJSONObject("meta");
                if (meta != null) {
                    String isInsert = meta.optString("isInsert");
                    // "0": award points, store tokens and user info, report the binding with the
                    // stored LOGIN_TYPE from the default MMKV instance, and return RESULT_OK to
                    // the caller.
                    if (isInsert != null &&  isInsert.equals("0")) {
                        addintegral();//添加积分
                        UserInfo.putRongYunToken(data, meta);
                        UserInfo.putYouZanToken(data, meta);
                        try {
                            meta.put("platform", platform);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //登录成功后的处理
                        UserInfo.saveUserInfo(meta, TelNumberBindActivity.this);
                        UserInfo userInfo = UserInfo.getUserInfo(TelNumberBindActivity.this);
                        TXReportManager.getInstance().app_jhapp_my_settings_phone(userInfo.getUserid(),userInfo.getMobile(),MMKV.defaultMMKV().getString("LOGIN_TYPE",""),"","");
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else if (isInsert != null && isInsert.equals("1")){
                        //提示用户填写邀请码
                        addintegral();//添加积分
                        Intent intent = new Intent(TelNumberBindActivity.this, InviteCodeNewActivity.class);
                        intent.putExtra("token", meta.optString("token"));
                        intent.putExtra("userid", meta.optString("userid"));
                        intent.putExtra("platform",platform);
                        try {
                            meta.put("platform", platform);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UserInfo.saveUserInfo(meta, TelNumberBindActivity.this);
                        startActivity(intent);
                        finish();
                    }else {
                        Utility.showToast(TelNumberBindActivity.this, R.string.bind_fail_info);
                    }
                }
            } else if (error != null) {
                mesg = error.optString("description", mesg);
                Utility.showToast(TelNumberBindActivity.this, mesg);
            }
            mProgressDialog.dismiss();
        }

        @Override
        public void fault(Object error) {
            mProgressDialog.dismiss();
            Utility.showToast(TelNumberBindActivity.this, R.string.bind_fail_info);
        }

    }

    /**
     * 校验通过--提交按钮可以点)
     *
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mPhoneEditText.getText().length() == 11 && Utility.isMobileNO(mPhoneEditText.getText().toString())) {
            if (verificationCodeEditText.getText().length() == 4) {
                resetButtonState(true);
                return;
            }
        }
        resetButtonState(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    /**
     * The integral config is read once and cached; if it was null, the next call reads it again.
     * Example: enableList1 = [12, 46] matches at index 1, sets the flag and stops the loop.
     */
    private void addintegral(){
        if(config==null) {
            config = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig;// 获取资讯积分配置
            if (config != null && null != config.enableList1 && config.enableList1.size() != 0) {
                for (int i = 0; i < config.enableList1.size(); i++) {
                    if (config.enableList1.get(i) == 46) {
                        openInteval = true;// 注册成功是否给积分
                        break;
                    }
                }
            }
        }
        // Once set, openInteval stays true for the activity's lifetime.
        if(openInteval)
            Addintegral.addintegral(TelNumberBindActivity.this,46,null);
    }
    IntegralConfig config;
    boolean openInteval = false;
    void collect(){
        UserInfo info = UserInfo.getUserInfo(TelNumberBindActivity.this);
        if(!info.isRegiste()){
            Map<String,String> p = new HashMap<>();
            p.put("type","register");
            p.put("deviceId", DeviceInfo.getDeviceInfo(TelNumberBindActivity.this).getMobileIMEI());
            p.put("registerId",info.getUserid());
            p.put("registerName",info.getNickname());
            p.put("registerChannel", StringUtils.getRegisterChannel(info.getPlatform()));
        }
    }
    @Override
    public void finish() {
        // Cleanup follows super.finish(): cancelling the timer stops later ticks from touching the
        // views, and destroying the invoker detaches the captcha callback. It runs on every finish
        // path, including the bind-success and interact-data paths.
        super.finish();
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        if(getMobileCaptchaDataInvoker!=null){
            getMobileCaptchaDataInvoker.destory();
        }
        getMobileCaptchaDataInvoker = null;
        getMobileCaptchaCallBack = null;
        if(socialloginInvoker!=null){
            socialloginInvoker = null;
        }
        // Login state is refreshed on every exit, whether or not a number was bound.
        LoginStateReresh.refresh(this);
    }
    /**
     * Shows a confirmation dialog that can only be closed by its buttons; confirming encrypts the
     * current field values and submits them through the current socialloginInvoker.
     */
    protected void showNoticePopupWindow() {
        View view = View.inflate(this, R.layout.bind_notice, null);
        TextView cancelView = (TextView) view.findViewById(R.id.bind_cancel);
        TextView okView = (TextView) view.findViewById(R.id.bind_ok);
        Dialog dialog = new Dialog(this, R.style.loadingDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before the request so that BindMobileCallBack has
                // something to dismiss on both success and fault.
                mProgressDialog.updateText(R.string.bind_tel_submit_wait);
                mProgressDialog.show();

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                //手机号与验证码使用RSA公钥加密后提交
                String mobile = mPhoneEditText.getText().toString();
                String validation = verificationCodeEditText.getText().toString();
                try {
                    mobile = RSAUtils.encrypt(mPhoneEditText.getText().toString(), getResources().getString(R.string.rsa_public_key));
                    validation = RSAUtils.encrypt(verificationCodeEditText.getText().toString(), getResources().getString(R.string.rsa_public_key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                socialloginInvoker.outwardBindMobile(mobile, openid, platform, validation, "");
            }
        });

        dialog.show();
    }

    /**
     * Returns the first member ambush whose type is "login" from the server config, or null when
     * the list is null, empty or has no such entry.
     */
    protected final Ambush havaAmbush() {
        List<Ambush> ambushs = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMemberAmbush();
        if (ambushs != null && ambushs.size() != 0) {
            for (Ambush ambush : ambushs) {
                if ("login".equals(ambush.getType()))
                    return ambush;
            }
        }
        return null;
    }
}

/*
 * Runs a two-step password recovery. The user enters a phone number and requests a captcha through
 * GetMobileCaptchaDataInvoker, then types a 4-character code, which is checked through
 * CheckMobileCaptchaDataInvoker. A positive check opens ResetPasswordWithForgetActivity with the
 * mobile and code and closes this screen. The phone number and code are RSA-encrypted with the
 * public key from resources before each request. A 60-second countdown starts only after the
 * server confirms the send, relabels the get-code view each second, and restores it when it ends.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.CheckMobileCaptchaDataInvoker;
import com.fenralia.app.appfactory.utils.GetMobileCaptchaDataInvoker;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.SafeNotify;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.utils.RSAUtils;
import com.utils.RxUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Description:首先填写手机号获取后获取验证码，然后输入验证码，点击提交后正确则进入ResetPasswordWithForgetActivity
 **/
public class FindPasswordActivity extends BaseSignActivity implements View.OnClickListener {
    private EditText etPhoneNumber;
    private EditText etCodeNumber;
    private Button btSendVerificationCode;
    /**
     * 60 000 ms counted down at the 1000 ms interval fixed in the CountDown constructor. It starts
     * only from the send callback's success branch and is cancelled in onDestroy.
     */
    private CountDown countDownTimer = new CountDown(60 * 1000);
    private TextView getInvalidataNum;
    private GetMobileCaptchaDataInvoker getMobileCaptchaDataInvoker;
    private CheckMobileCaptchaDataInvoker checkMobileCaptchaDataInvoker;
    /**
     * Plain-text copy of the phone field, refreshed by the phone watcher on every edit. The
     * get-code click handler encrypts this value.
     */
    private String phoneNumber;
    /**
     * Extra key shared by startActivity, which writes it, and onCreate, which reads it to prefill
     * the phone field.
     */
    private static final String KEY_MOBILE = "key_mobile";

    /**
     * 启动方法
     */
    public static void startActivity(Context context, String mobile) {
        Intent intent = new Intent(context, FindPasswordActivity.class);
        intent.putExtra(KEY_MOBILE, mobile);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().post(new SafeNotify());

        etPhoneNumber = (EditText) this.findViewById(R.id.et_phone_number);
        etCodeNumber = (EditText) this.findViewById(R.id.ed_fill_in_verification_code);
        // Send-captcha callback. On state true it starts the countdown, leaving the get-code view
        // disabled from the click. On false or fault it re-enables the view so the user can retry.
        getMobileCaptchaDataInvoker = new GetMobileCaptchaDataInvoker(new DataInvokeCallBack<BaseMessageReciver>() {
            @Override
            public void success(BaseMessageReciver reciver) {

                if(reciver.state) {
                    countDownTimer.start();
                    Utility.showToast(FindPasswordActivity.this, "验证码已发送");
                }else {
                    getInvalidataNum.setEnabled(true);
                    String error = getString(R.string.getinvalidatanum_failed);
                    // The server's error description replaces the default message only if
                    // orginData holds an "error" object with a "description" key. For example,
                    // {"error":{"description":"X"}} shows X, while {} shows the
                    // getinvalidatanum_failed string.
                    if(!TextUtils.isEmpty(reciver.orginData.toString())) {
                        JSONObject json = reciver.orginData.optJSONObject("error");
                        if (json != null) {
                            error = json.optString("description", error);
                        }

                        Utility.showToast(FindPasswordActivity.this, error);
                    }else{
                        Utility.showToast(FindPasswordActivity.this, error);
                    }
                }
            }

            @Override
            public void fault(Object reciver) {
                getInvalidataNum.setEnabled(true);
                ToastUtil.show(FindPasswordActivity.this,R.string.getinvalidatanum_failed);
            }
        });

        // Check-captcha callback. A true state forwards the unencrypted field texts under "mobile"
        // and "verify", then calls finish so going back does not return to this step.
        checkMobileCaptchaDataInvoker = new CheckMobileCaptchaDataInvoker(new DataInvokeCallBack<BaseMessageReciver>() {
            @Override
            public void success(BaseMessageReciver reciver) {
                if (reciver.state == false) {
                    ToastUtil.show(FindPasswordActivity.this, "验证码不正确!");
                } else {
                    Intent intent = new Intent(FindPasswordActivity.this, ResetPasswordWithForgetActivity.class);
                    intent.putExtra("mobile",etPhoneNumber.getText().toString());
                    intent.putExtra("verify",etCodeNumber.getText().toString());
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void fault(Object reciver) {
                return;
            }
        });

        // Must run before the prefill below. initView attaches the phone watcher, so the setText
        // call fires afterTextChanged, which fills phoneNumber and recolours the get-code view for
        // the prefilled number.
        initView();


        etPhoneNumber.setText(getIntent().getStringExtra(KEY_MOBILE));
        // Places the cursor after the prefilled number.
        etPhoneNumber.setSelection(etPhoneNumber.getText().length());

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the get-code view after the activity
        // is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void initView() {

        btSendVerificationCode = (Button) findViewById(R.id.bt_send_verification_code);
        btSendVerificationCode.setOnClickListener(this);
        getInvalidataNum = (TextView) findViewById(R.id.tv_get_verification_code);
        setInvalidataNumViewState();
        // A click is ignored unless the text is exactly 11 characters and also passes isMobileNO.
        // The view is disabled until the send callback either re-enables it on failure or the
        // countdown's onFinish does.
        RxUtils.rxClick(getInvalidataNum, new RxUtils.OnClickInterf() {
            @Override
            public void onViewClick(View v) {
                if(etPhoneNumber.getText().length() == 11) {
                    if(Utility.isMobileNO(etPhoneNumber.getText().toString()) ){
                        String encryptstr = phoneNumber;
                        try {
                            encryptstr = RSAUtils.encrypt(phoneNumber, getResources().getString(R.string.rsa_public_key));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        getInvalidataNum.setEnabled(false);
                        getMobileCaptchaDataInvoker.getMobileCaptcha(encryptstr, "2");
                    }
                }


            }
        });
        // The submit button starts faded and unclickable until the code watcher sees a 4-character
        // code.
        resetButtonState(false);

        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneNumber = etPhoneNumber.getText().toString();
                setInvalidataNumViewState();
            }
        });

        etCodeNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = etCodeNumber.getText().toString();
                // Enabled only at exactly 4 characters: "123" gives false, "1234" gives true, and
                // any longer text gives false again.
                resetButtonState(text.length() == 4);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Recolours the get-code view according to whether the current number passes isMobileNO. The
     * background must be a GradientDrawable, or the cast throws. A valid number gives an opaque
     * white fill with red stroke and text. Otherwise the fill is fully transparent, with a light
     * grey stroke and grey text. The stroke width comes from dimen1.
     */
    private void  setInvalidataNumViewState(){
        GradientDrawable drawable = (GradientDrawable) getInvalidataNum.getBackground();
        int bgColor = Utility.isMobileNO(etPhoneNumber.getText().toString()) ? 0xFFFFFFFF : 0x00FFFFFF;
        int edgeColor = Utility.isMobileNO(etPhoneNumber.getText().toString()) ?  0xFFE41D1D : 0xFFE8E8E8;
        int txColor = !Utility.isMobileNO(etPhoneNumber.getText().toString()) ?   0xFF999999 : 0xFFE41D1D;
        drawable.setColor(bgColor);
        drawable.setStroke((int) (getResources().getDimension(R.dimen.dimen1)), edgeColor);
        getInvalidataNum.setBackground(drawable);
        getInvalidataNum.setTextColor(txColor);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String encryptstr = "";
        String encryptcode = "";
        if (id == R.id.bt_send_verification_code) {
            if (etCodeNumber.getText().toString().length() != 4) {
                ToastUtil.show(FindPasswordActivity.this, "验证码不正确!");
            } else {
                try {
                    encryptstr = RSAUtils.encrypt(etPhoneNumber.getText().toString(), getResources().getString(R.string.rsa_public_key));
                    encryptcode = RSAUtils.encrypt(etCodeNumber.getText().toString(), getResources().getString(R.string.rsa_public_key));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                checkMobileCaptchaDataInvoker.checkMobileCaptchaData(encryptstr, "2", encryptcode);
            }
        } else {
            encryptstr = phoneNumber;
            try {
                encryptstr = RSAUtils.encrypt(phoneNumber,getResources().getString(R.string.rsa_public_key));

            } catch (Exception e) {
                e.printStackTrace();
            }
            getMobileCaptchaDataInvoker.getMobileCaptcha(encryptstr, "2");
        }
    }

    protected void resetButtonState(boolean enabled) {
        // mutate() gives this button its own drawable state, so setting the colour does not
        // recolour other views that use login_button_bg.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.login_button_bg).mutate();
        if(!enabled) {
            // Same red as the enabled colour, but with alpha 0x80, about half transparent.
            drawable.setColor(0x80E41D1D);
        }else{
            drawable.setColor(0xFFE41D1D);
        }
        btSendVerificationCode.setBackground(drawable);
        // Uses setClickable rather than setEnabled, so the button keeps its enabled state and only
        // stops reacting to clicks.
        btSendVerificationCode.setClickable(enabled);
    }

    /**
     * Called when the countdown ends; restores the original label and makes the view usable again.
     */
    protected void resetGetInvalidataBtn() {
        getInvalidataNum.setText(R.string.getvalidatenum);
        getInvalidataNum.setEnabled(true);
        getInvalidataNum.setClickable(true);
    }

    class CountDown extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         */
        public CountDown(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59 500 ms remaining shows as 59, followed by the
            // reget string.
            int timenum = (int) (millisUntilFinished / 1000);
            String gettime = getResources().getString(R.string.reget);
            getInvalidataNum.setText(timenum + gettime);
            getInvalidataNum.setDrawingCacheBackgroundColor(getResources().getColor(R.color.darkgrey));
        }

        @Override
        public void onFinish() {
            resetGetInvalidataBtn();
        }
    }
}

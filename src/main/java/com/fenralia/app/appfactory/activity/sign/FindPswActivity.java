/*
 * Resets a forgotten password on a single form that holds the phone number, captcha and new
 * password. The get-code button checks the number with isMobileNO, starts a 60-second countdown at
 * once, shows a progress dialog and sends the RSA-encrypted number. GetMobileCaptchaCallBack
 * dismisses the dialog, and on failure it cancels the countdown and restores the button. Submit
 * checks the password length against resource bounds, then hands the fields to FindpswDate.
 * FindPswDataCallback treats a "data" object in the reply as success and closes the screen. The
 * activity is itself the TextWatcher that re-derives both buttons' enabled state after any edit.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.model.TextWatcherImpl;
import com.fenralia.app.appfactory.utils.FindpswDate;
import com.fenralia.app.appfactory.utils.GetMobileCaptchaDataInvoker;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.EffButton;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.utils.RSAUtils;

/**
 * 忘记密码
 */
public class FindPswActivity extends BaseBackActivity4NoDetail implements TextWatcher {
    ScrollView scrollView;
    View scrollContent;
    protected EditText phoneNum, validatenum, password;
    ImageView showPswView;
    protected View phoneNumgap, pswgap, validataegap;
    protected EffButton submitbtn, getInvalidataNum;
    SimpleDialog progressDialog;
    FindpswDate findpswDate;
    /**
     * True from invokeGetInvalidataNum until resetGetInvalidataBtn, while a captcha request or its
     * countdown is active.
     */
    protected boolean invokeGetMobileCaptcha = false;
    FindPswDataCallback findPswDataCallback;
    GetMobileCaptchaDataInvoker getMobileCaptchaDataInvoker;
    GetMobileCaptchaCallBack getMobileCaptchaCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because the listeners below are attached to the fields that initView
        // binds.
        initView();

        scrollView = (ScrollView) Utility.findViewById(mRootView, R.id.scrollView);
        scrollContent = Utility.findViewById(mRootView, R.id.scrollContent);

        // The scroll target is the content height minus the viewport height, which is the largest
        // offset, i.e. the bottom. For example, content 1800 px and viewport 1200 px gives y =
        // 600. Heights are read when the delayed runnable runs, 500 ms later, not at focus time.
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, scrollContent.getMeasuredHeight() - scrollView.getHeight());
                        }
                    }, 500);
                }
            }
        };

        phoneNum.setOnFocusChangeListener(listener);
        password.setOnFocusChangeListener(listener);
        validatenum.setOnFocusChangeListener(listener);

        // Tapping a field that already has focus fires no focus change, so a click listener
        // repeats the same delayed scroll.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, scrollContent.getMeasuredHeight() - scrollView.getHeight());
                    }
                }, 500);
            }
        };

        phoneNum.setOnClickListener(clickListener);
        password.setOnClickListener(clickListener);
        validatenum.setOnClickListener(clickListener);
    }

    protected void initView() {
        setTitle(R.string.findpsw);
        getMobileCaptchaCallBack = new GetMobileCaptchaCallBack();
        getMobileCaptchaDataInvoker = new GetMobileCaptchaDataInvoker(getMobileCaptchaCallBack);
        findPswDataCallback = new FindPswDataCallback();
        findpswDate = new FindpswDate(findPswDataCallback);
        progressDialog = new SimpleDialog(this);
        progressDialog.setCancelable(true);
        phoneNum = (EditText) Utility.findViewById(mRootView, R.id.phoneNum);
        password = (EditText) Utility.findViewById(mRootView, R.id.password);
        validatenum = (EditText) Utility.findViewById(mRootView, R.id.validatenum);
        showPswView = (ImageView) Utility.findViewById(mRootView, R.id.showPswView);
        phoneNumgap = findViewById(R.id.phoneNumgap);
        pswgap = findViewById(R.id.pswgap);
        submitbtn = (EffButton) findViewById(R.id.submitbtn);
        validataegap = Utility.findViewById(mRootView, R.id.validataegap);
        getInvalidataNum = (EffButton) Utility.findViewById(mRootView, R.id.getInvalidataNum);
        // The server-configured main colour tints the three gap lines and both buttons.
        int maincolor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor();


        Utility.setViewBackGroundColor(maincolor, phoneNumgap, pswgap, validataegap);
        Drawable drawable = getResources().getDrawable(R.drawable.submit_text_rectbg_enable);
        submitbtn.normalDrawable = drawable;
        submitbtn.pressDrawable = drawable;
        submitbtn.updateEffDrawable();
        submitbtn.setTint(maincolor, maincolor);
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bounds are inclusive. If min were 6 and max 16, a length of 5 or 17 is
                // rejected, and 6 or 16 is accepted.
                int min_password_len = getResources().getInteger(R.integer.min_password_len);
                int max_password_len = getResources().getInteger(R.integer.max_password_len);
                if (password.getText().length() < min_password_len || password.getText().length() > max_password_len) {
                    ToastUtil.show(FindPswActivity.this, R.string.psw_unenough_length);
                    return;
                }
                inttag();
            }
        });
        getInvalidataNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // afterTextChanged enables this button for any non-empty number, so an invalid
                // number can reach this point and gets a toast instead of a request.
                if (Utility.isMobileNO(phoneNum.getText().toString())) {
                    invokeGetInvalidataNum();
                } else {
                    ToastUtil.show(FindPswActivity.this, R.string.uninvalidata_phonenumber);
                }
            }
        });
        getInvalidataNum.normalDrawable = drawable;
        getInvalidataNum.pressDrawable = drawable;
        getInvalidataNum.updateEffDrawable();
        getInvalidataNum.setTint(maincolor, maincolor);
        password.addTextChangedListener(new TextWatcherImpl());
        showPswView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible state is detected by an exact match on the variation alone. The
                // hidden branch restores the text class combined with the password variation.
                if (password.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPswView.setImageResource(R.drawable.psw_right_icon);
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPswView.setImageResource(R.drawable.show_psw_eye);
                }
                //切换后将EditText光标置于末尾
                password.setSelection(password.getText().length());
            }
        });
        // The activity's own afterTextChanged runs after each edit of any of the three fields.
        phoneNum.addTextChangedListener(this);
        password.addTextChangedListener(this);
        validatenum.addTextChangedListener(this);
        // The focus listener is attached in onCreate after initView returns, so this initial focus
        // does not trigger the delayed scroll.
        phoneNum.requestFocus();

    }

    /**
     * Shows the wait dialog and makes submit unclickable until FindPswDataCallback restores it,
     * which blocks duplicate submissions. The password text is passed in two argument positions,
     * with the activity as the final argument.
     */
    public void inttag() {
        progressDialog.updateText(R.string.restpsw_wait);
        progressDialog.show();
        submitbtn.setClickable(false);
        findpswDate.Findpsw(phoneNum.getText().toString(), password.getText().toString(), password.getText().toString(), validatenum.getText().toString(), this);

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_findpsw;
    }

    @Override
    protected void onDestroy() {
        // Refers to the field initialised further down. Field initialisers run at construction, so
        // the timer already exists here.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The get-code button follows only whether the phone field is non-empty.
        if (phoneNum.getText().length() > 0) {
            getInvalidataNum.setEnabled(true);

        } else {
            getInvalidataNum.setEnabled(false);
        }

        int min_password_len = getResources().getInteger(R.integer.min_password_len);
        int max_password_len = getResources().getInteger(R.integer.max_password_len);
        // Submit requires a non-empty phone, a password within the inclusive length bounds and a
        // non-empty code. For example, a blank code keeps it disabled whatever the other two
        // fields hold.
        if (phoneNum.getText().length() > 0 && password.getText().length() >= min_password_len && password.getText().length() <= max_password_len && validatenum.getText().length() > 0) {
            submitbtn.setEnabled(true);
        } else {
            submitbtn.setEnabled(false);
        }
    }

    /**
     * 执行获取验证码流程
     */
    protected void invokeGetInvalidataNum() {
        invokeGetMobileCaptcha = true;
        getInvalidataNum.setClickable(false);
        // The countdown starts before any response arrives. Both failure paths in
        // GetMobileCaptchaCallBack cancel it and reset the button.
        countDownTimer.start();
        progressDialog.updateText(R.string.isgetinvalidatanum_wait);
        progressDialog.show();
        String encryptstr = phoneNum.getText().toString();
        try {
            encryptstr = RSAUtils.encrypt(phoneNum.getText().toString(), getResources().getString(R.string.rsa_public_key));

        } catch (Exception e) {
            e.printStackTrace();
        }
        getMobileCaptchaDataInvoker.getMobileCaptcha(encryptstr, "2");
    }

    class FindPswDataCallback implements DataInvokeCallBack<BaseMessageReciver> {

        @Override
        public void success(BaseMessageReciver reciver) {
            Log.i("msg", reciver.message);
            Log.i("msg", "******************");
            progressDialog.dismiss();
            submitbtn.setClickable(true);
            // Success is decided only by a "data" JSON object in the raw reply, not by
            // reciver.state. Both branches have already dismissed the dialog and restored submit.
            if (reciver.orginData.optJSONObject("data") != null) {
                Utility.showToast(FindPswActivity.this, R.string.modify_success);
                finish();
            } else {
                ToastUtil.show(FindPswActivity.this, R.string.modify_faield);
                Log.w(TAG, reciver.orginData.toString());
            }
        }

        @Override
        public void fault(Object reciver) {
            submitbtn.setClickable(true);
            progressDialog.dismiss();
            Utility.showToast(FindPswActivity.this, R.string.modify_faield);
        }
    }

    class GetMobileCaptchaCallBack implements DataInvokeCallBack<BaseMessageReciver> {

        @Override
        public void success(BaseMessageReciver reciver) {
            progressDialog.dismiss();
            // On success the countdown keeps running, and its onFinish restores the button.
            if (reciver.state) {
                ToastUtil.show(FindPswActivity.this, R.string.getinvalidatanum_success);
            } else {
                ToastUtil.show(FindPswActivity.this, R.string.getinvalidatanum_failed);
                countDownTimer.cancel();
                resetGetInvalidataBtn();
                Log.w(TAG, reciver.orginData.toString());
            }
        }

        @Override
        public void fault(Object reciver) {
            progressDialog.dismiss();
            ToastUtil.show(FindPswActivity.this, R.string.getinvalidatanum_failed);
            countDownTimer.cancel();
            resetGetInvalidataBtn();
        }
    }

    /**
     * 恢复获取验证码按钮状态
     */
    protected void resetGetInvalidataBtn() {
        // Restores the label. The button is re-enabled only when the phone field is non-empty,
        // matching the rule in afterTextChanged, while clickability is always restored.
        getInvalidataNum.setText(R.string.getvalidatenum);
        invokeGetMobileCaptcha = false;
        if (phoneNum.getText().length() > 0) {
            getInvalidataNum.setEnabled(true);
        }
        getInvalidataNum.setClickable(true);
    }

    /**
     * 60 000 ms counted down at the 1000 ms interval passed by the constructor.
     */
    protected CountDown countDownTimer = new CountDown(60 * 1000);

    protected class CountDown extends CountDownTimer {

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
            // Integer division truncates, so 42 700 ms remaining shows as 42, followed by the
            // reget string.
            int timenum = (int) (millisUntilFinished / 1000);
            String gettime = getResources().getString(R.string.reget);
            getInvalidataNum.setText(timenum + gettime);
        }

        @Override
        public void onFinish() {
            resetGetInvalidataBtn();
        }
    }
}

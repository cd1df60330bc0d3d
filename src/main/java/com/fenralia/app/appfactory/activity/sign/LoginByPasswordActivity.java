/*
 * Signs a user in with a mobile number and password, building on the shared flow in
 * BaseLoginActivity. The login click checks the input first. After three failed attempts on the
 * same number, it sends the user to AuthenticationActivity, whose result can resume the login. The
 * phone and password are RSA-encrypted with a public key from resources before
 * loginController.login runs, and the success and failure hooks report the outcome and reset or
 * raise the error count. A forgot-password path looks up security questions for the typed number
 * through a ViewModel and offers the recovery choices in a dialog, and a delayed handler message
 * warns when the screen stays paused for three seconds.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.quaroTo.TXReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.model.SecretAnswerData;
import com.fenralia.app.appfactory.view.ForgetPswDialog;
import com.fenralia.app.appfactory.viewmodel.SecretQuestionViewModel;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.SafeNotify;
import com.fenralia.app.model.news.IntegralConfig;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.OtherFunctionBean;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;
import com.fenralia.app.view.KeyBoardEditText;
import com.fenralia.app.view.MyKeyboardView;
import com.utils.DeviceUtils;
import com.utils.RSAUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginByPasswordActivity extends BaseLoginActivity {
    public EditText etPhoneNum;
    private final int PASSWORD_MIN_LENGTH = 6;
    private KeyBoardEditText etPassword;//ed_password
    private EditText etPasswordNomal;
    private ConstraintLayout mKeyboardLayout;
    private MyKeyboardView mKeyboard;
    private ImageView mClose;
    private LinearLayout text_one_key_login;
    /**
     * Counts failed logins for lastPhoneNumber. It rises in onLoginFailed and drops to zero on
     * success or when a different number is submitted; from 3 upward the login click routes to
     * AuthenticationActivity.
     */
    private int passwordErrorCount = 0;
    private LinearLayout tvEncounterProblems;
    String lastPhoneNumber;
    private ForgetPswDialog forgetPswDialog;
    private LinearLayout smsLogin;
    private SecretQuestionViewModel secretQuestionViewModel;
    /**
     * Cleared only when AuthenticationActivity returns check_authentication as true.
     */
    boolean shouldCheck = true;// 是否需要校验
    protected LinearLayout noticeLayout;
    private int height = 0;
    /**
     * Holds the security answers for the last number looked up. The ViewModel observer adds to it
     * and a number change clears it; a non-empty list turns on the question option in the dialog.
     */
    private ArrayList<SecretAnswerData> secretAnswers = new ArrayList<>();
    /**
     * Set by any text change in either the phone or password field, because both share this
     * watcher, and cleared after each forgot-password lookup so the next lookup knows to refresh.
     */
    private boolean changeMobile = false;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_login_by_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction();
        initView();
        // One-key login is set up only where DeviceUtils.isCus is true, matching the visibility of
        // its entry in initView.
        if (DeviceUtils.isCus(this)) {
            initOneKeyLogin();
        }
    }

    private void initView() {
        smsLogin = (LinearLayout) findViewById(R.id.smsLogin);
        mKeyboardLayout = findViewById(R.id.keyboard_layout);
        mClose = findViewById(R.id.close);
        mKeyboard = findViewById(R.id.keyboard);
        text_one_key_login = (LinearLayout) findViewById(R.id.text_one_key_login);

        Intent intent = getIntent();
        final String phoneNum = intent.getStringExtra("phoneNum");
        if (DeviceUtils.isCus(this)) {
            text_one_key_login.setVisibility(View.VISIBLE);
        }
        // The top-right shortcut is hidden but still has a listener; both it and smsLogin set
        // isChangeLogin, hand the typed number to LoginBySMSActivity and finish this screen.
        topRightText.setVisibility(View.GONE);
        topRightText.setOnClickListener(v -> {
            isChangeLogin = true;
            Intent it = new Intent(this, LoginBySMSActivity.class);
            it.putExtra("phoneNum", etPhoneNum.getText().toString());
            it.putExtra("isFormScanActivity", isFormScanActivity);
            startActivity(it);
            finish();
        });
        smsLogin.setOnClickListener(v -> {
            isChangeLogin = true;
            Intent it = new Intent(this, LoginBySMSActivity.class);
            it.putExtra("phoneNum", etPhoneNum.getText().toString());
            it.putExtra("isFormScanActivity", isFormScanActivity);
            startActivity(it);
            finish();
        });
        text_one_key_login.setOnClickListener(v -> {
            //防止用户连点
            ClickUtils.delayClickable(v);
        });

        etPhoneNum = (EditText) findViewById(R.id.et_login_phone_number);
        // A number passed in by the caller pre-fills the field; a null or empty value leaves it
        // blank.
        if (!TextUtils.isEmpty(phoneNum)) {
            etPhoneNum.setText(phoneNum);
        }
        etPassword = findViewById(R.id.ed_password);
        etPasswordNomal = findViewById(R.id.ed_password_nomal);
        checkBox = (CheckBox) findViewById(R.id.cb_check_box);
        tvEncounterProblems = findViewById(R.id.tv_encounter_problems);
        tvEncounterProblems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkSecretQuestion();
            }
        });
        etPhoneNum.addTextChangedListener(this);
        OtherFunctionBean otherFunction = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction();
        boolean b = otherFunction != null && otherFunction.getLogin() != null;
        if (b) {
            otherFunction.getLogin().getQq();
        }
        noticeLayout = findViewById(R.id.layout_other_notice);
        // The custom-keyboard password field is hidden and the plain one is used, so canLogin and
        // login both read etPasswordNomal.
        etPassword.setVisibility(View.GONE);
        etPasswordNomal.setVisibility(View.VISIBLE);
        etPasswordNomal.addTextChangedListener(this);
    }

    private void finishPasswordInput(View v) {
        etPassword.onFinishClick();
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        changeMobile = true;
    }

    /**
     * 校验手机号
     */
    private void checkSecretQuestion() {
        String mobileNo = etPhoneNum.getText().toString();
        if (Utility.isMobileNO(mobileNo)) {
            // The ViewModel and its observer are created once. Later calls query again only when a
            // field was edited since the last lookup; otherwise the answers already held are
            // reused.
            if (secretQuestionViewModel == null) {
                secretQuestionViewModel = new ViewModelProvider(LoginByPasswordActivity.this).get(SecretQuestionViewModel.class);
                secretQuestionViewModel.setQuestion.observe(this, new Observer<List<SecretAnswerData>>() {
                    @Override
                    public void onChanged(List<SecretAnswerData> secretAnswerData) {
                        if (secretAnswerData != null) {
                            secretAnswers.addAll(secretAnswerData);
                        }
                        // Updates the dialog's question option whenever the LiveData emits,
                        // because the dialog may already be showing with the answers it had when
                        // it opened.
                        forgetPswDialog.setData(secretAnswers.size() > 0);

                    }
                });
                secretQuestionViewModel.checkHasQuestion(mobileNo);
            } else if (changeMobile) {
                // 切换了手机号,需要重新获取一下密保问题
                secretAnswers.clear();
                secretQuestionViewModel.checkHasQuestion(mobileNo);
            }
            changeMobile = false;
            // The dialog opens at once with whatever answers are already held, and the observer
            // above updates it if new ones arrive.
            showForgetPswDialog();
        } else {
            ToastUtil.show(this, "请输入正确的手机号码");
        }

    }

    private void showForgetPswDialog() {
        boolean needQuestion = false;
        if (secretAnswers.size() > 0) {
            needQuestion = true;
        }

        // The dialog is built once and reused; later calls only update whether the question option
        // is shown.
        if (forgetPswDialog == null) {
            forgetPswDialog = new ForgetPswDialog(this, needQuestion);
            forgetPswDialog.setFindPswWayCallback(new ForgetPswDialog.IFindPswWayCallback() {
                @Override
                public void findPswWayCallback(int type) {
                    String mobile = etPhoneNum.getText().toString();
                    // Type 1 opens password reset for the typed number, type 2 opens
                    // security-question recovery with the loaded answers, and any other value does
                    // nothing.
                    if (type == 1) {
                        FindPasswordActivity.startActivity(LoginByPasswordActivity.this, mobile);
                    } else if (type == 2) {
                        // 密保问题
                        SecretQuestionActivity.startActivity(LoginByPasswordActivity.this, mobile, secretAnswers);
                    }
                }
            });
        } else {
            forgetPswDialog.setData(needQuestion);
        }
        forgetPswDialog.show();
    }


    public void hideSoftInput(View view) {
        InputMethodManager imm = ((InputMethodManager) getSystemService("input_method"));
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onLoginButtonClick(View view) {
        //防止用户连点
        ClickUtils.delayClickable(view);
        login_type = "密码登录";
        // The checks run in this order: number format and minimum length, then the
        // letters-and-digits rule, then the error-count gate, then the agreement checkbox.
        if (canLogin()) {
            if (!StringUtils.isLetterDigit(etPasswordNomal.getText().toString())) {
                ToastUtil.showCustomView(LoginByPasswordActivity.this, "密码必须包含数字和字母");
                return;
            }

            hideInputWindow();
            Log.w(TAG, "passwordErrorCount = " + passwordErrorCount + " shouldCheck: " + shouldCheck);

            // lastPhoneNumber starts null, so the first submit always records the number and
            // zeroes the count. For example, three failures on one number make the fourth click
            // open AuthenticationActivity, but entering a different number resets the count to 0
            // and logs in normally.
            if (!etPhoneNum.getText().toString().equals(lastPhoneNumber)) {
                lastPhoneNumber = etPhoneNum.getText().toString();
                passwordErrorCount = 0;
            }

            if (passwordErrorCount >= 3) {
                Intent intent = new Intent(LoginByPasswordActivity.this, AuthenticationActivity.class);
                startActivityForResult(intent, 12358);
            } else {
                if (checkBox.isChecked()) {
                    shouldCheck = true;
                    verifyTokenToLogin();
                } else {
                    ToastUtil.showCustomView(LoginByPasswordActivity.this, getString(R.string.please_check_proxy));
                }
            }
        } else {
            ToastUtil.showCustomView(LoginByPasswordActivity.this, getResources().getString(R.string.login_pass_error_notice));
        }

    }

    @Override
    protected boolean canLogin() {
        // Any password of 6 or more characters passes here; the letters-and-digits rule is checked
        // separately in onLoginButtonClick.
        return Utility.isMobileNO(etPhoneNum.getText().toString())
                && !TextUtils.isEmpty(etPasswordNomal.getText().toString())
                && etPasswordNomal.getText().toString().length() >= PASSWORD_MIN_LENGTH;
    }

    @Override
    protected void verifyTokenToLogin() {
        setLoginType(LOGIN_TYPE_PASSWORD);
        // The progress dialog stays up during the request; newDevice is one of the paths that
        // dismisses it.
        progressDialog.updateText(R.string.islogin_wait);
        progressDialog.show();
        login();
    }


    @Override
    protected void login() {
        updateDeviceInfoAndLocationInfo();
        // The button is disabled for the whole request; newDevice turns it back on.
        loginButton.setClickable(false);
        String platform = getResources().getString(R.string.platform_appfactory);
        loginCallBack.setSocialLogin(false);
        loginCallBack.setPlatform(platform);
        try {
            // Both the password and the phone number are RSA-encrypted with the public key from
            // resources, so loginController receives only ciphertext for them.
            String password = RSAUtils.encrypt(etPasswordNomal.getText().toString(), getResources().getString(R.string.rsa_public_key));
            String phoneNum = RSAUtils.encrypt(etPhoneNum.getText().toString(), getResources().getString(R.string.rsa_public_key));
            loginController.login(phoneNum, platform, password, null, null, deviceId, deviceName, loginAddress, loginCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean loginButtonCanClick() {
        return canLogin();
    }

    @Override
    protected void moreClicked() {
        super.moreClicked();
        isChangeLogin = true;
        Intent intent = new Intent(this, LoginBySMSActivity.class);
        intent.putExtra("isFormScanActivity", isFormScanActivity);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onLoginFailed(String reason) {
        // Every reported failure counts toward the three-attempt gate in onLoginButtonClick,
        // whatever its reason.
        passwordErrorCount++;
        String isRegisteUser = "否";
        UserInfo userInfo = UserInfo.getUserInfo(this);
        // The report says 是 only when stored user info exists and is marked as registered;
        // otherwise it says 否.
        if (userInfo != null && userInfo.isRegiste()) {
            isRegisteUser = "是";
        }
        TXReportManager.getInstance().app_jhapp_normal_login(etPhoneNum.getText().toString(), "",
                "是", "密码登录", "失败",
                reason, isRegisteUser, LoginUtils.request_source, etPhoneNum.getText().toString(), socialUserInfo == null ? "" : socialUserInfo.getUnionid(),

                socialUserInfo == null ? "" : socialUserInfo.getUID());
    }

    @Override
    public void newDevice(NewDeviceException newDeviceException) {
        // After the base class handles a new-device result, the button and progress dialog are
        // reset so the user can try again.
        super.newDevice(newDeviceException);
        if (loginButton != null) {
            loginButton.setClickable(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    @Override
    protected void onLoginSuccess() {
        passwordErrorCount = 0;
        String isRegisteUser = "否";
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (userInfo != null && userInfo.isRegiste()) {
            isRegisteUser = "是";
        }
        // Only a password login reports the typed phone number; other login types send empty
        // strings in both phone positions.
        if (loginType == LOGIN_TYPE_PASSWORD) {

            TXReportManager.getInstance().app_jhapp_normal_login(etPhoneNum.getText().toString(), "",
                    "是", login_type, "成功",
                    "成功", isRegisteUser, LoginUtils.request_source, etPhoneNum.getText().toString(), socialUserInfo == null ? "" : socialUserInfo.getUnionid(),

                    socialUserInfo == null ? "" : socialUserInfo.getUID());
        } else {
            TXReportManager.getInstance().app_jhapp_normal_login("", "",
                    "是", login_type, "成功",
                    "成功", isRegisteUser, LoginUtils.request_source, "", socialUserInfo == null ? "" : socialUserInfo.getUnionid(),

                    socialUserInfo == null ? "" : socialUserInfo.getUID());
        }
        addStartAppIntegral();
    }

    private void addStartAppIntegral() {
        IntegralConfig integralConfig = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig;
        boolean is_open = false;
        // Points are awarded only when the server config's enableList1 contains 8; a null or empty
        // list leaves them off.
        if (integralConfig != null && integralConfig.enableList1 != null && integralConfig.enableList1.size() != 0) {
            for (int i = 0; i < integralConfig.enableList1.size(); i++) {
                if (integralConfig.enableList1.get(i) == 8) {
                    is_open = true;
                }
            }
        }
        if (is_open) {
            Addintegral.addintegral(getApplicationContext(), 40, null);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result of the authentication screen started at the error-count gate. Missing
        // data, or check_authentication false, keeps shouldCheck true and does nothing more. True
        // resumes the login, which still needs the agreement checkbox. passwordErrorCount is not
        // reset here, so after another failure the next click goes through authentication again.
        if (requestCode == 12358) {
            if (data == null) {
                shouldCheck = true;
            } else {
                boolean flag = data.getBooleanExtra("check_authentication", false);
                if (flag) {
                    shouldCheck = false;
                } else {
                    shouldCheck = true;
                }
                if (!shouldCheck) {
                    if (checkBox.isChecked()) {
                        verifyTokenToLogin();
                    } else {
                        ToastUtil.showCustomView(LoginByPasswordActivity.this, getString(R.string.please_check_proxy));
                    }
                }
            }
        }
    }

    public void hideInputWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS closes the keyboard unless it was forced open explicitly.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onPause() {
        // Schedules the covered-screen warning for 3000 ms later. onResume, onDestroy and a
        // SafeNotify event each cancel it, so it shows only if the screen stays paused that long
        // with no SafeNotify.
        handler.sendEmptyMessageDelayed(1, 3000);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending warning so it cannot fire after the activity is destroyed.
        handler.removeMessages(1);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSafeNotify(SafeNotify safeNotify) {
        // Delivered on the main thread; it cancels the pending warning, so no toast appears for
        // this pause.
        handler.removeMessages(1);
    }

    /**
     * Bound to the main looper so the warning toast shows on the UI thread; only message 1 is
     * acted on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.show(LoginByPasswordActivity.this, "您的登录界面被覆盖，请确认登录环境是否安全");
            }
        }
    };

    @Override
    protected void onResume() {
        // Coming back within 3 s cancels the warning before it fires.
        handler.removeMessages(1);
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    // One-key login has no setup here.
    private void initOneKeyLogin() {
    }
}

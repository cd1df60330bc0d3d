/*
 * Lets a user who has already been verified by mobile and code choose a new password, which is
 * then sent with the mobile, verify and type values read from the launching intent. The new
 * password is typed twice, each field with its own on-screen keyboard. The activity watches both
 * fields and enables the confirm button only while both lengths are in the configured range. The
 * button and either keyboard's login callback lead to reset(), which validates, RSA-encrypts and
 * submits through FindpswDate with this activity as callback. success() then opens the success
 * screen, or shows a failure toast when the response has no "data" object.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.FindpswDate;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.view.KeyBoardEditText;
import com.fenralia.app.view.MyKeyboardView;
import com.utils.RSAUtils;

import org.json.JSONObject;

/**
 * 重置密码
 * 
 */

public class ResetPasswordWithForgetActivity extends BaseSignActivity implements DataInvokeCallBack<BaseMessageReciver> ,View.OnClickListener, TextWatcher {

    FindpswDate findpswDate;
    /**
     * Taken from intent extras and null when an extra is absent; reset() encrypts copies of mobile
     * and verify, while type is sent as it stands.
     */
    String mobile;
    String verify;
    String type;
    private MyKeyboardView mKeyboard;
    private ConstraintLayout mKeyboardLayout;
    private KeyBoardEditText onePassword;
    private KeyBoardEditText twoPassword;
    private MyKeyboardView mConfirmKeyboard;
    private ConstraintLayout mConfirmKeyboardLayout;
    private Button btConfirmChange;
    private ImageView close;
    private ImageView confirm_close;

    @Override
    public int getLayoutResID() {
        return  R.layout.activity_reset_password_no_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        findpswDate = new FindpswDate(this);
        mKeyboardLayout = findViewById(R.id.keyboard_layout);
        onePassword = findViewById(R.id.onePassword);
        twoPassword = findViewById(R.id.twoPassword);
        mKeyboard = findViewById(R.id.keyboard);
        mConfirmKeyboard = findViewById(R.id.confirm_keyboard);
        mConfirmKeyboardLayout = findViewById(R.id.confirm_keyboard_layout);
        close = findViewById(R.id.close);
        confirm_close = findViewById(R.id.confirm_close);
        // The activity is added as watcher here and again below for each field, so
        // afterTextChanged can run more than once per edit; since it only recomputes the button
        // state, repeated calls give the same result.
        onePassword.addTextChangedListener(this);
        twoPassword.addTextChangedListener(this);
        btConfirmChange = findViewById(R.id.bt_confirm_change);
        btConfirmChange.setOnClickListener(this);
        // Both fields start empty, so the button starts dimmed and unclickable.
        resetButtonState(false);
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        verify = intent.getStringExtra("verify");
        type = intent.getStringExtra("type");

        mKeyboard.setGoBtnText("确认");
        onePassword.setVisibility(View.VISIBLE);
        
        onePassword.setKeyboardType(mKeyboardLayout,mKeyboard,false);
        onePassword.addTextChangedListener(this);
        // On gaining focus, the custom keyboard is shown and the system input method is hidden, so
        // only one keyboard appears; on losing focus, onFinishClick is called on the field.
        onePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.e("requestFocus", "true");
                    mKeyboardLayout.setVisibility(View.VISIBLE);
                    mKeyboard.setVisibility(View.VISIBLE);

                    // mListener is only assigned further down in initView, so this check covers a
                    // focus change arriving while it is still null.
                    if (onePassword.mListener != null) {
                        onePassword.mListener.show();
                    }

                    hideSoftInput(onePassword);
                } else {
                    Log.e("requestFocus", "false");
                    onePassword.onFinishClick();
                }
            }
        });
        onePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKeyboardLayout.setVisibility(View.VISIBLE);
                mKeyboard.setVisibility(View.VISIBLE);
            }
        });
        close.setOnClickListener(v -> onePassword.onFinishClick());
        onePassword.setShowSoftInput(false);
        onePassword.mListener = new KeyBoardEditText.OnKeyboardStateChangeListener() {
            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            // Submits only when both fields are non-empty, otherwise shows a prompt toast; the
            // full validation still happens inside reset().
            @Override
            public void login() {
                if (!TextUtils.isEmpty(onePassword.getText().toString() ) && !TextUtils.isEmpty(twoPassword.getText().toString()) ) {
                reset();
            }
            else {
                ToastUtil.show(ResetPasswordWithForgetActivity.this, "请填写完整");
            }



            }

        };
        // The confirmation field repeats the first field's setup but uses its own keyboard view
        // and layout, so the two keyboards are shown and closed independently.
        mConfirmKeyboard.setGoBtnText("确认");
        twoPassword.setVisibility(View.VISIBLE);
        twoPassword.setKeyboardType(mConfirmKeyboardLayout,mConfirmKeyboard,false);
        twoPassword.addTextChangedListener(this);
        twoPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.e("requestFocus", "true");
                    mConfirmKeyboardLayout.setVisibility(View.VISIBLE);
                    mConfirmKeyboard.setVisibility(View.VISIBLE);

                    if (twoPassword.mListener != null) {
                        twoPassword.mListener.show();
                    }

                    hideSoftInput(twoPassword);
                } else {
                    Log.e("requestFocus", "false");
                    twoPassword.onFinishClick();
                }
            }
        });
        twoPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmKeyboardLayout.setVisibility(View.VISIBLE);
                mConfirmKeyboard.setVisibility(View.VISIBLE);
            }
        });

        confirm_close.setOnClickListener(v -> {
            twoPassword.onFinishClick();
        });
        twoPassword.setShowSoftInput(false);
        twoPassword.mListener = new KeyBoardEditText.OnKeyboardStateChangeListener() {
            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            @Override
            public void login() {
                if (!TextUtils.isEmpty(onePassword.getText().toString() ) && !TextUtils.isEmpty(twoPassword.getText().toString()) ) {
                    reset();
                }
                else {
                    ToastUtil.show(ResetPasswordWithForgetActivity.this, "请填写完整");
                }

            }
        };
    }

    /**
     * Uses the given view's window token with no flags to dismiss any system keyboard attached to
     * that window.
     */
    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * A response counts as a success only when orginData holds a "data" object; the message is
     * logged in either case.
     */
    @Override
    public void success(BaseMessageReciver reciver) {
        Log.w(TAG,reciver.message);

        JSONObject json = reciver.orginData.optJSONObject("data");
        if(json != null) {
            Intent intent = new Intent(this, ReSetPasswordSuccessActivity.class);
            startActivity(intent);
            finish();

        }else {
            ToastUtil.show(this,R.string.modify_faield);
            Log.w(TAG,reciver.orginData.toString());
        }
    }

    /**
     * Any request failure gets the same failure toast as a response without data.
     */
    @Override
    public void fault(Object e) {
        Utility.showToast(this,R.string.modify_faield);
    }

    /**
     * Only the confirm button is registered with this listener; resetButtonState makes it
     * unclickable while the lengths are out of range.
     */
    @Override
    public void onClick(View v) {
        reset();
    }

    /**
     * Checks run in order: both non-empty, length in range, equality, then the letter/digit rule;
     * only when all pass is the request sent. For example "abc123" with "abc124" at a valid length
     * fails equality and reaches the mismatch toast.
     */
    private void reset(){
        String psw = onePassword.getText().toString();
        String cpsw = twoPassword.getText().toString();
        int minPasswordLen = getResources().getInteger(R.integer.min_password_len);
        int maxPasswordLen = getResources().getInteger(R.integer.max_password_len);
        // When either field is empty, nothing happens and no toast is shown.
        if(!TextUtils.isEmpty(psw)&&!TextUtils.isEmpty(cpsw)) {
            // Only psw's length is checked; cpsw must equal psw, so it has the same length.
            if (psw.length() >= minPasswordLen && psw.length() <= maxPasswordLen && psw.equals(cpsw)) {
                boolean flag= StringUtils.isLetterDigit(psw);
                if (flag){
                    // If encryption throws, the stack trace is printed and the request still goes
                    // out with the values as they stand at that point.
                    try {
                        psw= RSAUtils.encrypt(psw,getResources().getString(R.string.rsa_public_key));
                        cpsw = RSAUtils.encrypt(cpsw,getResources().getString(R.string.rsa_public_key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // encrypt copies so the plain values stay intact for a retry
                    String mobile = this.mobile;
                    String verify = this.verify;
                    try {
                        // These locals hide the fields of the same names, so the encrypted values
                        // never replace the stored ones.
                        mobile= RSAUtils.encrypt(mobile,getResources().getString(R.string.rsa_public_key));
                        verify= RSAUtils.encrypt(verify,getResources().getString(R.string.rsa_public_key));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The outcome comes back through success() or fault() on this activity;
                    // returning here skips the mismatch toast below.
                    findpswDate.Findpsw(mobile, psw, cpsw, verify,type,this);
                    return;
                }else {
                    ToastUtil.show(this,"密码长度必须为6-18位，并且包含数字和字母");
                    return;
                }
            }

            // Reached for an out-of-range length or for two different passwords, so both cases
            // show the mismatch message.
            ToastUtil.show(this, R.string.password_not_equals);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Enables the button only when both fields are non-empty and both lengths lie within the
     * configured bounds; equality is left for reset() to check.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String psw = onePassword.getText().toString();
        String cpsw = twoPassword.getText().toString();
        int minPasswordLen = getResources().getInteger(R.integer.min_password_len);
        int maxPasswordLen = getResources().getInteger(R.integer.max_password_len);
        if(!TextUtils.isEmpty(psw)&&!TextUtils.isEmpty(cpsw)) {
            if (psw.length() >= minPasswordLen && psw.length() <= maxPasswordLen
                    && cpsw.length() >= minPasswordLen && cpsw.length() <= maxPasswordLen) {
                resetButtonState(true);
            } else {
                resetButtonState(false);
            }
        }else{
            resetButtonState(false);
        }
    }

    /**
     * mutate() gives this button its own copy of the shared drawable, so changing the colour does
     * not change other views using it. Both colours share one RGB value: the 0x80 alpha gives
     * about half opacity when disabled, 0xFF full opacity when enabled.
     */
    protected void resetButtonState(boolean b){
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(this,R.drawable.login_button_bg).mutate();
        if(!b){
            drawable.setColor(0x80E41D1D);
        }else{
            drawable.setColor(0xFFE41D1D);
        }
        btConfirmChange.setBackground(drawable);
        // The button is made unclickable as well as dimmed, so a disabled button ignores taps.
        btConfirmChange.setClickable(b);
    }
}

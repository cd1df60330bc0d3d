/*
 * Shows a single-button page; the button sets the login request source, opens
 * LoginByPasswordActivity and finishes this activity so back does not return here.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.newsmodule.utils.LoginUtils;

public class ReSetPasswordSuccessActivity extends BaseSignActivity implements View.OnClickListener {

    private Button btToLogin;


    @Override
    public int getLayoutResID() {
        return R.layout.activity_reset_password_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    private void initView(){

        btToLogin = findViewById(R.id.bt_login);
        btToLogin.setOnClickListener(this);
        // The cast requires login_button_bg to be a GradientDrawable; any other drawable type
        // would throw here.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(ReSetPasswordSuccessActivity.this, R.drawable.login_button_bg);
        btToLogin.setBackground(drawable);
    }

    @Override
    public void onClick(View v) {
        // The value is written to a static field on LoginUtils, so it persists after this page
        // closes.
        LoginUtils.request_source = "密码修改";
        Intent intent = new Intent(ReSetPasswordSuccessActivity.this, LoginByPasswordActivity.class);
        startActivity(intent);
        finish();
    }



}

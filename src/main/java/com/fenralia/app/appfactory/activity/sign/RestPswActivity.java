/*
 * Lets a logged-in user change their password by entering the current password and a new one. The
 * save text is enabled only while both entries fall within the configured length bounds. Tapping
 * it calls login(), which RSA-encrypts both values and sends them through RestPswDate together
 * with the stored user id and token. RestPswDataCallback handles the reply. A response carrying
 * "data" saves the returned user info and tokens, reports success and forces a fresh login;
 * otherwise the server's error description or a default failure text is shown.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.model.TextWatcherImpl;
import com.fenralia.app.appfactory.utils.RestPswDate;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.EffButton;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.view.WebBrowserCookie;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.UserAdditional;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.user.model.UserInfo;
import com.utils.RSAUtils;

import org.json.JSONObject;

/**
 * 重置密码
 */

public class RestPswActivity extends BaseEditUserInfoActivity implements TextWatcher {
    /**
     * Shown when a request starts and dismissed in both callback branches.
     */
    SimpleDialog progressDialog;
    /**
     * RestPswDate is given this inner callback, so replies go to RestPswDataCallback rather than
     * to the activity.
     */
    RestPswDataCallback restPswDataCallback;
    RestPswDate restPswDate;
    protected EditText currentpsw;
    protected EditText password;
    private TextView tvSave;
    protected EffButton submitbtn;
    protected View validataegap;
    protected View pswgap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView(){
        setTitle(R.string.resetpsw);
        mTitileBar.setVisibility(View.GONE);
        progressDialog = new SimpleDialog(this);
        restPswDataCallback = new RestPswDataCallback();
        restPswDate = new RestPswDate(restPswDataCallback);
        currentpsw = (EditText) Utility.findViewById(mRootView,R.id.currentpsw);
        password = (EditText) Utility.findViewById(mRootView,R.id.password);
        pswgap = findViewById(R.id.pswgap);
        validataegap = Utility.findViewById(mRootView,R.id.validataegap);
        restPswDataCallback = new RestPswDataCallback();
        restPswDate = new RestPswDate(restPswDataCallback);

        // Both gap views take the main colour from the app's server configuration.
        Utility.setViewBackGroundColor(AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor(),
                pswgap,validataegap);

        password.addTextChangedListener(new TextWatcherImpl());
        // Both password fields have this watcher, so the save state is updated when either
        // field changes.
        password.addTextChangedListener(this);
        currentpsw.addTextChangedListener(this);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }

        });


    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_resetpsw;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        int minPasswordLen = getResources().getInteger(R.integer.min_password_len);
        int maxPasswordLen = getResources().getInteger(R.integer.max_password_len);
        // Either field below the minimum or above the maximum length disables saving; for example
        // a current password one character shorter than the minimum keeps it disabled whatever the
        // new one holds.
        if(password.getText().length()<minPasswordLen|| currentpsw.getText().length()<minPasswordLen||
                password.getText().length()>maxPasswordLen|| currentpsw.getText().length()>maxPasswordLen){
            tvSave.setEnabled(false);
        }else{
            tvSave.setEnabled(true);
        }
    }

    @Override
    protected boolean whenOfflineFinishPage(){
        return true;
    }

    protected void login(){
        // Blocks repeat taps while the request is in flight; both callback branches make it
        // clickable again.
        tvSave.setClickable(false);
        progressDialog.updateText(R.string.resetpsw);
        progressDialog.show();
        UserInfo  userInfo = UserInfo.getUserInfo(this);
        Log.i("msg","sdasdsadsa =++     "+userInfo.getUserid());
        String currentpswrd = currentpsw.getText().toString();
        String passwordrd = password.getText().toString();
        try {
             currentpswrd= RSAUtils.encrypt(currentpswrd,getResources().getString(R.string.rsa_public_key));
             passwordrd = RSAUtils.encrypt(passwordrd,getResources().getString(R.string.rsa_public_key));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The new password is sent twice, as new and confirmation values, because this screen has
        // a single new-password field.
        restPswDate.restpsw(userInfo.getUserid(), "put"
                ,currentpswrd,userInfo.getToken(),passwordrd,passwordrd,this);

    }

    class RestPswDataCallback implements DataInvokeCallBack<BaseMessageReciver> {
        @Override
        public void success(BaseMessageReciver reciver) {
            progressDialog.dismiss();
            Log.i("msg","=================================");
            Log.i("msg",reciver.message);
            tvSave.setClickable(true);
            // state is overwritten from the response itself: it is true only when a "data" object
            // is present, so json is non-null inside the success branch.
            reciver.state = false;
            JSONObject json = reciver.orginData.optJSONObject("data");
            if(json != null) {
                reciver.state = true;
            }
            if(reciver.state) {
                JSONObject description = json.optJSONObject("description");
                // The tokens and user details are taken from the "data" object and its
                // "description" child before the user is logged out below.
                UserInfo.putRongYunToken(json, description);
                UserInfo.putYouZanToken(json, description);
                UserInfo.saveUserInfo(description,RestPswActivity.this);
                Utility.showToast(RestPswActivity.this, R.string.modify_success);
                setResult(RESULT_OK);
                finish();
                // finish() only marks the activity to close, so intoLogin still runs and then
                // starts the login flow.
                intoLogin();

            }else{
                String defaultMsg = getString(R.string.modify_faield);
                // The default failure text is used when there is no "error" object, and also when
                // that object has no "description".
                JSONObject errorbody = reciver.orginData.optJSONObject("error");
                String errmsg = null;
                if(errorbody != null) {
                    errmsg = errorbody.optString("description",defaultMsg);
                }else {
                    errmsg = defaultMsg;
                }
                Utility.showToast(RestPswActivity.this,errmsg);


            }
        }

        @Override
        public void fault(Object e) {
            // Restores the save button and closes the dialog so the user can try again.
            tvSave.setClickable(true);
            progressDialog.dismiss();
            Utility.showToast(RestPswActivity.this,R.string.modify_faield);
        }
    }

    /**
     * Clears the stored login state in UserAdditional and UserInfo along with web cookies, shows a
     * re-login toast, records the request source on LoginUtils, then opens the login flow.
     */
    protected void intoLogin(){
        UserAdditional.loginOut(this);
        UserInfo.loginOut(this);
        WebBrowserCookie.clearCookie(this);
        ToastUtil.show(this, R.string.update_userinfo_relogin);
        LoginUtils.request_source = "用户信息变化";

        LoginUtils.invokeLogin(this);
        finish();
    }
}

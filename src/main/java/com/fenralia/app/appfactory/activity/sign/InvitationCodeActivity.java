/*
 * Lets a user enter an invitation code after signing in, or skip that step, and then moves on. The
 * token, user id and platform come from the launching intent. The confirm button sends them with
 * the typed code through InvitationCodeDataInvoker, which reports back to this activity's success
 * callback. A text watcher keeps the confirm button coloured and clickable only while the field is
 * non-empty. Whether the code is accepted or skipped, setNextPage may open the interest-label
 * screen before the activity finishes.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.InvitationCodeDataInvoker;
import com.fenralia.app.assembly.util.ConfiguRation;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.login.SubUserDataInvokeCallBack;
import com.fenralia.app.model.login.SubUserInvoker;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own text watcher and as the callback for the invitation request.
 */
public class InvitationCodeActivity extends BaseSignActivity implements DataInvokeCallBack<BaseMessageReciver>, TextWatcher {

    private EditText edVerificationCode;
    private Button btSure, btJump;
    InvitationCodeDataInvoker invitationCodeDataInvoker;
    /**
     * Read from the intent extras "token", "userid" and "platform"; each stays null when its extra
     * is absent, and token and userid are passed as they are to the invitation request.
     */
    private String token, userid, platform;

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_invitation_code;
    }

    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        collect();
    }

    void collect() {
        UserInfo userInfo = UserInfo.getUserInfo(this);
        Map map = new HashMap<>();
        map.put("type", "register");
        map.put("deviceId", DeviceInfo.getDeviceInfo(this).getMobileIMEI());
        map.put("registerId", userInfo.getUserid());
        map.put("registerName", userInfo.getNickname());
        map.put("registerChannel", (StringUtils.getRegisterChannel(userInfo.getPlatform())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-derives the button state on return, since the field may already hold text typed
        // earlier.
        resetLoginButtonState(!TextUtils.isEmpty(edVerificationCode.getText().toString()));

    }

    private void initView() {
        // Errors while reading the extras are caught and logged, so the view setup below still
        // runs.
        try {
            Intent intent = getIntent();
            token = intent.getStringExtra("token");
            userid = intent.getStringExtra("userid");
            platform = intent.getStringExtra("platform");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "get intent params error");
        }
        edVerificationCode = findViewById(R.id.ed_fill_in_verification_code);
        edVerificationCode.addTextChangedListener(this);
        btSure = findViewById(R.id.bt_login);
        // Starts disabled; btSure must already be found here because resetLoginButtonState changes
        // its background and clickability.
        resetLoginButtonState(false);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edVerificationCode.getText().toString();
                // An empty code is not sent; a toast asks for one instead.
                if (!TextUtils.isEmpty(code)) {
                    invitationCodeDataInvoker.invitationCode(token, userid, code);
                } else {
                    ToastUtil.show(InvitationCodeActivity.this, R.string.invitation_code_is_not_null);
                }
            }
        });
        btJump = findViewById(R.id.bt_jump);
        btJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping also goes through setNextPage, so the interest-label screen can appear
                // on either path.
                setNextPage();
                finish();
            }
        });
        // Created last; the click listener above only reads it when tapped, by which time it is
        // set.
        invitationCodeDataInvoker = new InvitationCodeDataInvoker(this);
    }


    @Override
    public void success(BaseMessageReciver reciver) {
        // A false state means the server rejected the code, so its message is shown and the user
        // stays here to try again; true moves on and closes this screen.
        if (!reciver.state) {
            com.utils.ToastUtil.showToastCenter(InvitationCodeActivity.this, reciver.message);
        } else {
            setNextPage();
            finish();
        }
    }

    @Override
    public void fault(Object invokeParam) {

    }

    protected void resetLoginButtonState(boolean enable) {
        // mutate() gives this button its own copy of the background drawable, so recolouring it
        // does not change other views that use login_button_bg.
        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.
                getDrawable(this, R.drawable.login_button_bg).mutate();
        if (!enable) {
            gradientDrawable.setColor(0xFFF2989B);
        } else {
            gradientDrawable.setColor(0xFFEE4147);
        }
        btSure.setBackground(gradientDrawable);
        // Clickability follows the same flag, so taps on the disabled button do not reach its
        // click listener.
        btSure.setClickable(enable);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit: typing the first character enables the button, and deleting the
        // last one disables it again.
        resetLoginButtonState(!TextUtils.isEmpty(edVerificationCode.getText().toString()));
    }

    private void setNextPage() {
        // The interest screen is offered only when the server config flag needInterestLabels is
        // set; otherwise nothing opens and the caller just finishes.
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.needInterestLabels)
            setFollowActivity();
    }


    public void setSubPanelActivity() {
        if (UserInfo.isLogin(this)) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            ConfiguRation configuRation = new ConfiguRation(this);
            // Uses a per-user flag keyed "SUB_" plus the user id; while it is false, page 1 of the
            // subscription find list is requested with the user's id and token.
            if (!configuRation.getShardBoolean("SUB_" + userInfo.getUserid(), false)) {
                SubUserDataInvokeCallBack invoker = new SubUserDataInvokeCallBack(this);
                SubUserInvoker userInvoker = new SubUserInvoker(invoker);
                userInvoker.getSubFindPage(userInfo.getUserid(), userInfo.getToken(), 1, null);
            }

        }
    }

    //弹出兴趣
    public void setFollowActivity() {
        if (UserInfo.isLogin(this)) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            ConfiguRation configuRation = new ConfiguRation(this);
            // Opens only for a logged-in user whose "FOLLOW_"-prefixed flag is still false, so the
            // screen keeps appearing until that flag becomes true.
            if (!configuRation.getShardBoolean("FOLLOW_" + userInfo.getUserid(), false)) {
                Intent intent = new Intent();
                intent.setClassName(getApplicationContext(), "com.fenralia.app.newsmodule.activity.FollowActivity");
                // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application
                // context rather than this activity; the target is named by a string, so no class
                // reference is needed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //打开目标应用的activity
                getApplicationContext().startActivity(intent);
            }
        }
    }
}

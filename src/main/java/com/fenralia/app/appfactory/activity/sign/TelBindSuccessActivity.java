/*
 * Shows a confirmation screen after a phone number is bound and closes it after a five-second
 * countdown. onCreate starts CountDown; each tick writes the remaining seconds to mTime, and the
 * end calls finish(). finish returns RESULT_OK with the launching intent and stops the timer. When
 * the needInterestLabels config flag is set, it may also open the follow screen.
 * setSubPanelActivity and SubUserDataInvokeCallBack fetch subscription data and open the sub panel
 * when the request succeeds.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.util.ConfiguRation;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.login.SubUserInvoker;
import com.fenralia.app.model.news.SubUserReceiver;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;

/**
 * 绑定手机成功提示页面
 */
public class TelBindSuccessActivity extends BaseBackActivity4NoDetail {

    TextView mTime;

    /**
     * Runs for 5000 ms and ticks every 1000 ms.
     */
    protected CountDown mCountDownTimer = new CountDown(5000L);

    @Override
    public int getLayoutResID() {
        return R.layout.activity_tel_bind_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");

        mTime = (TextView) Utility.findViewById(mRootView, R.id.bind_exit_time);
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // finish() may already have cancelled and nulled the timer, so the null check stops a
        // second cancel.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, getIntent());
        super.finish();
        // Cancelling here also covers finishes that do not come from the countdown.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        // This runs after super.finish, which is why setFollowActivity starts the follow screen
        // through the application context with FLAG_ACTIVITY_NEW_TASK.
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.needInterestLabels) {
            setFollowActivity();
        }
    }
    protected void setSubPanelActivity() {
        if (UserInfo.isLogin(this)) {

            UserInfo userinfo = UserInfo.getUserInfo(this);
            ConfiguRation configuRation = new ConfiguRation(this);

            // Skipped once the per-user flag is set; for user id 42, the key is "SUB_42".
            if (!configuRation.getShardBoolean("SUB_" + userinfo.getUserid(), false)) {
                SubUserDataInvokeCallBack subUserDataInvokeCallBack = new SubUserDataInvokeCallBack();
                SubUserInvoker mUserInterestInvoker = new SubUserInvoker(subUserDataInvokeCallBack);
                mUserInterestInvoker.getSubFindPage(userinfo.getUserid(), userinfo.getToken(), 1, null);
            }
        }
    }

    protected void setFollowActivity() {
        if (UserInfo.isLogin(this)) {

            UserInfo userinfo = UserInfo.getUserInfo(this);
            ConfiguRation configuRation = new ConfiguRation(this);

            // The follow screen opens only while the per-user flag "FOLLOW_<userid>" is false.
            if (!configuRation.getShardBoolean("FOLLOW_" + userinfo.getUserid(), false)) {
                Intent intent = new Intent();
                intent.setClassName(getApplicationContext(), "com.fenralia.app.newsmodule.activity.FollowActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        }
    }
    class SubUserDataInvokeCallBack implements DataInvokeCallBack<SubUserReceiver> {

        @Override
        public void success(SubUserReceiver data) {
            // Acts only on state 200. A non-empty authorization_spider is stored first, then
            // data.data is passed to the sub panel as a serializable under "data" inside the
            // "bundleData" bundle.
            if (data.state == 200) {
                if (data.authorization_spider != null && !TextUtils.isEmpty(data.authorization_spider)) {
                    //授权id存储
                    ConfiguRation mConfig = new ConfiguRation(TelBindSuccessActivity.this);
                    mConfig.shardString("authorization_spider", data.authorization_spider);
                }
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("data", data.data);
                intent.putExtra("bundleData", mBundle);
                intent.setClassName(getApplicationContext(), "com.fenralia.app.newsmodule.activity.SubPanelActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        }

        @Override
        public void fault(Object err) {

        }
    }
    /**
     * 倒计时结束后自动关闭页面
     */
    protected class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onFinish() {
            // 倒计时完成
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 显示剩余秒数
            int time = (int) (millisUntilFinished / 1000);
            mTime.setText("" + time);
        }
    }
}

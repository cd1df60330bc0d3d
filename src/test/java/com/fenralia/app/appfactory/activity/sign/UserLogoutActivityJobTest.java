/*
 * Robolectric tests of account deletion against a StubServer, with MOBILE signed in by setUp and
 * the IM SDK replaced by shadows from SettingHomeNewActivityJobTest. The main test walks from
 * UserProfileNewActivity's clearAccount row to the notice and on to UserLogoutActivity, where it
 * enters the SMS code read back from the server. It then moves to the sure screen, taking each
 * screen with LoginByPasswordActivityJobTest.next. Finally it signs in through SignInController
 * directly and expects the refusal message. The second test starts UserLogoutSureActivity with a
 * fixed verify extra and expects it to stay open.
 */
package com.fenralia.app.appfactory.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivityJobTest;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.interfaces.ISignInStateResult;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * Account deletion as the account page opens it (UserProfileNewActivity, "永久注销"): the notice, the SMS code sent to the
 * user's mobile, the confirmation; the stand-in removes the account and the password no longer signs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SettingHomeNewActivityJobTest.ShadowImNative.class, SettingHomeNewActivityJobTest.ShadowImLog.class},
        instrumentedPackages = {"com.tencent.imsdk.manager", "com.tencent.imsdk.log"})
public class UserLogoutActivityJobTest {
    // A second account with secret2, so the deletion falls on an account other than the
    // 13800000001 one the other tests here sign in with.
    private static final String MOBILE = "13800000002";
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, MOBILE, "secret2");
    }

    @After
    public void tearDown() throws Exception {
        StandInApp.idle(100); // the closed screens' last answers come in here, not in the next test
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void theConfirmedDeletionRemovesTheAccount() throws Exception {
        Activity account = Robolectric.buildActivity(UserProfileNewActivity.class, new Intent(app, UserProfileNewActivity.class)).setup().get();
        account.findViewById(R.id.clearAccount).performClick();
        Activity notice = LoginByPasswordActivityJobTest.next(account);
        account.finish(); // no profile screen is left open for a later sign-out
        // The notice's logout_account button is polled until shown, up to 300 AppConfig.idle
        // steps, before it is clicked.
        for (int i = 0; i < 300 && !notice.findViewById(R.id.logout_account).isShown(); i++) AppConfig.idle();
        notice.findViewById(R.id.logout_account).performClick();
        Activity verify = LoginByPasswordActivityJobTest.next(notice);
        // The activity itself is the message, so a failure names the screen that did open.
        assertTrue(String.valueOf(verify), verify instanceof UserLogoutActivity);
        verify.findViewById(R.id.tv_get_verification_code).performClick();
        // Waits up to 300 steps for the server to record a code for MOBILE; that code is then
        // typed into ed_code.
        for (int i = 0; i < 300 && server.smsCode(MOBILE) == null; i++) AppConfig.idle();
        ((EditText) verify.findViewById(R.id.ed_code)).setText(server.smsCode(MOBILE));
        verify.findViewById(R.id.tv_submit).performClick();
        Activity sure = LoginByPasswordActivityJobTest.next(verify);
        sure.findViewById(R.id.tv_submit).performClick();
        StandInApp.await("the deletion was not confirmed", () -> sure.isFinishing());

        UserInfo.loginOut(app);
        // A one-slot array, so the anonymous callback can record which of its four methods ran and
        // with what text.
        final String[] refused = new String[1];
        SignInController signIn = new SignInController();
        signIn.login(MOBILE, "appfactory_mobile", "secret2", null, null, "device-1", "test", "", new ISignInStateResult<UserInfo>() {
            @Override public void loginFailed(String reason) { refused[0] = reason; }
            @Override public void loginSuccess(UserInfo userInfo) { refused[0] = "signed in"; }
            @Override public void userExpired(String reason) { refused[0] = reason; }
            @Override public void newDevice(NewDeviceException e) { refused[0] = "new device"; }
        });
        // Polls until a callback has written. Success writes "signed in" and a new-device answer
        // writes "new device", so only a failure or expiry reason can equal 手机号或密码错误.
        for (int i = 0; i < 300 && refused[0] == null; i++) AppConfig.idle();
        assertEquals("手机号或密码错误", refused[0]);
    }

    @Test
    public void aWrongCodeKeepsTheAccount() throws Exception {
        // The sure screen is built directly with verify set to 0000 instead of a sent code. After
        // 100 idle steps the refused submit must have left the screen open.
        Intent intent = new Intent(app, UserLogoutSureActivity.class).putExtra("verify", "0000");
        Activity sure = Robolectric.buildActivity(UserLogoutSureActivity.class, intent).setup().get();
        sure.findViewById(R.id.tv_submit).performClick();
        for (int i = 0; i < 100; i++) AppConfig.idle();
        assertTrue(!sure.isFinishing());
        UserInfo.loginOut(app);
        AppConfig.signIn(app, MOBILE, "secret2");
    }
}

/*
 * Tests password sign-in and the screens around it against the stub server, always starting signed
 * out. Each test reaches the password screen through LoginUtils.invokeLogin and the SMS screen's
 * password link, then builds every next screen from the intent its caller started, using the
 * shared helper next. signIn fills the form and polls until the user is signed in or the login
 * button can be clicked again. Tests cover a right and a wrong password, new-device verification
 * by SMS code or by appeal, resetting a forgotten password, and the picture check after repeated
 * failures. Results from screens opened for a result are handed back by hand with receiveResult.
 */
package com.fenralia.app.appfactory.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivityJobTest;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * Password sign-in, reached from the SMS sign-in screen that LoginUtils.invokeLogin opens: the stand-in's password signs
 * the user in, a wrong one is refused; a forgotten password is reset with an SMS code (FindPasswordActivity,
 * ResetPasswordWithForgetActivity) and the new one signs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SettingHomeNewActivityJobTest.ShadowImNative.class, SettingHomeNewActivityJobTest.ShadowImLog.class},
        instrumentedPackages = {"com.tencent.imsdk.manager", "com.tencent.imsdk.log"})
public class LoginByPasswordActivityJobTest {
    // Started in each setUp; tests read SMS codes and appeals from it to act as the user's phone
    // and to check what was kept.
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // Signs out first because sign-in state is stored by the app, and these tests must start
        // from the signed-out path.
        UserInfo.loginOut(app);
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /** The screen the caller's last start names, built with that intent. */
    static Activity next(Activity caller) {
        // Takes the oldest start not yet taken from the caller's shadow and removes it, so a
        // second call moves on to the next start.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing was opened", intent);
        try {
            // Builds whatever class the intent names, so a test can first check which screen it is
            // before casting it.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class missing from the test classpath becomes a test failure instead of a checked
            // exception in every caller.
            throw new AssertionError(e);
        }
    }

    private Activity passwordScreen() {
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // invokeLogin is called with a plain activity because only the intent it starts is used;
        // that intent opens the SMS sign-in screen.
        LoginUtils.invokeLogin(caller);
        Activity sms = next(caller);
        sms.findViewById(R.id.passwordLogin).performClick();
        Activity screen = next(sms);
        // The activity's toString is the message, so a failure names the screen that opened
        // instead.
        assertTrue(String.valueOf(screen), screen instanceof LoginByPasswordActivity);
        return screen;
    }

    private void signIn(Activity screen, String mobile, String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_login_phone_number)).setText(mobile);
        EditText typed = screen.findViewById(R.id.ed_password_nomal);
        typed.requestFocus(); // the user types into it (Robolectric's activity reports its focus only when told)
        shadowOf(screen).setCurrentFocus(typed);
        typed.setText(password);
        ((CheckBox) screen.findViewById(R.id.cb_check_box)).setChecked(true);
        screen.findViewById(R.id.bt_login).performClick();
        // Polls up to 300 idles and stops on success or as soon as the login button is clickable
        // again; if the click leaves the button clickable, the loop ends at once.
        for (int i = 0; i < 300 && !UserInfo.isLogin(app) && !screen.findViewById(R.id.bt_login).isClickable(); i++) AppConfig.idle();
        // One more idle lets the answer's toast or next screen appear before the caller checks
        // them.
        AppConfig.idle();
    }

    @Test
    public void thePasswordTheStandInKeepsSignsIn() throws Exception {
        Activity screen = passwordScreen();
        signIn(screen, "13800000001", "secret1");
        StandInApp.await("not signed in", () -> UserInfo.isLogin(app));
        // 9001 is the id the server gives this number, and it must be stored as the signed-in
        // user.
        assertEquals("9001", UserInfo.getUserInfo(app).getUserid());
        assertTrue(screen.isFinishing());
    }

    /** A sign-in from this device to an account that verifies new devices: the verification screen it opens. */
    private NewDeviceAuthLoginActivity newDeviceScreen() throws Exception {
        // Verification of a new device needs the member service, whose address this config
        // supplies.
        AppConfig.loadOtherConfig(app); // the member service's address comes with it
        Activity screen = passwordScreen();
        // This account needs new devices verified, so a right password still leaves the user
        // signed out.
        signIn(screen, "13800000004", "secret4");
        assertFalse(UserInfo.isLogin(app));
        Activity verify = next(screen);
        assertTrue(String.valueOf(verify), verify instanceof NewDeviceAuthLoginActivity);
        return (NewDeviceAuthLoginActivity) verify;
    }

    /** The code sent by SMS verifies the new device and the sign-in goes on. */
    @Test
    public void aNewDeviceIsVerifiedBySmsCodeAndSignsIn() throws Exception {
        Activity verify = newDeviceScreen();
        verify.findViewById(R.id.tv_to_sms_vertify).performClick();
        // The verification screen starts the SMS check for a result, so the intent is read from
        // that record.
        Intent toSms = shadowOf(verify).getNextStartedActivityForResult().intent;
        ActivityController<SMSVerifyNewDeviceActivity> sms = Robolectric.buildActivity(SMSVerifyNewDeviceActivity.class, toSms).setup();
        // Waits for the server to record a code for the number, then types that code in as the
        // user would.
        for (int i = 0; i < 300 && server.smsCode("13800000004") == null; i++) AppConfig.idle();
        ((EditText) sms.get().findViewById(R.id.edit_verify)).setText(server.smsCode("13800000004"));
        sms.get().findViewById(R.id.btn_sms_vertify).performClick();
        for (int i = 0; i < 300 && !sms.get().isFinishing(); i++) AppConfig.idle();
        // The two screens were built apart, so the SMS screen's result code is handed to the
        // verification screen by hand, which then goes on with the sign-in.
        shadowOf(verify).receiveResult(toSms, shadowOf(sms.get()).getResultCode(), null);
        for (int i = 0; i < 300 && !UserInfo.isLogin(app); i++) AppConfig.idle();
        // Passing verification must sign in the same account, 9004.
        assertEquals("9004", UserInfo.getUserInfo(app).getUserid());
    }

    /** The manual appeal from the verification screen: a wrong contact number refused, a right one kept by the stand-in, then the result page. */
    @Test
    public void aNewDeviceAppealIsKept() throws Exception {
        NewDeviceAuthLoginActivity verify = newDeviceScreen();
        verify.findViewById(R.id.mTitlebar_MoreContainer).performClick();
        Intent toAppeal = shadowOf(verify).getNextStartedActivityForResult().intent;
        Activity appeal = Robolectric.buildActivity(AppealNewDeviceActivity.class, toAppeal).setup().get();
        ((EditText) appeal.findViewById(R.id.et_phone)).setText("1390000");
        appeal.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入正确的联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) appeal.findViewById(R.id.et_phone)).setText("13900000004");
        ((EditText) appeal.findViewById(R.id.et_name)).setText("赵明");
        appeal.findViewById(R.id.tv_submit).performClick();
        // The screen finishes only once the server has kept the appeal.
        for (int i = 0; i < 300 && !appeal.isFinishing(); i++) AppConfig.idle();
        assertEquals(1, server.appeals().size());
        // The appeal carries the member id of the account that is being verified, not the contact
        // number.
        assertEquals("9004", server.appeals().get(0).get("memberId"));
        assertEquals("赵明", server.appeals().get(0).get("trueName"));
        Activity result = Robolectric.buildActivity(AppealNewDeviceResultActivity.class, shadowOf(appeal).getNextStartedActivityForResult().intent).setup().get();
        // The result page masks the contact number, keeping the first three and the last four
        // digits: 13900000004 is shown as 139****0004.
        assertTrue(((TextView) result.findViewById(R.id.tv_desc)).getText().toString().contains("139****0004"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        Activity screen = passwordScreen();
        signIn(screen, "13800000001", "wrong123");
        // A refusal comes back as a toast, so this waits up to 300 idles for any toast before
        // comparing its text.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) AppConfig.idle();
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfo.isLogin(app));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetBySmsCodeAndTheNewOneSignsIn() throws Exception {
        String mobile = "13800000002";
        Activity screen = passwordScreen();
        ((EditText) screen.findViewById(R.id.et_login_phone_number)).setText(mobile);
        screen.findViewById(R.id.tv_encounter_problems).performClick();
        // The link opens a dialog of recovery ways, and the SMS code way is chosen.
        Dialog ways = ShadowDialog.getLatestDialog();
        ways.findViewById(R.id.tv_validate_code_check).performClick();
        Activity find = next(screen);
        assertTrue(String.valueOf(find), find instanceof FindPasswordActivity);
        // The number typed on the sign-in screen must arrive on the reset screen already filled
        // in.
        assertEquals(mobile, ((EditText) find.findViewById(R.id.et_phone_number)).getText().toString());
        find.findViewById(R.id.tv_get_verification_code).performClick();
        for (int i = 0; i < 300 && server.smsCode(mobile) == null; i++) AppConfig.idle();
        ((EditText) find.findViewById(R.id.ed_fill_in_verification_code)).setText(server.smsCode(mobile));
        find.findViewById(R.id.bt_send_verification_code).performClick();
        // peekNextStartedActivity leaves the intent in place, so next can still take it once the
        // wait ends.
        for (int i = 0; i < 300 && shadowOf(find).peekNextStartedActivity() == null; i++) AppConfig.idle();
        Activity reset = next(find);
        ((EditText) reset.findViewById(R.id.onePassword)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.twoPassword)).setText("newpass1");
        reset.findViewById(R.id.bt_confirm_change).performClick();
        for (int i = 0; i < 300 && shadowOf(reset).peekNextStartedActivity() == null; i++) AppConfig.idle();
        Activity done = next(reset);
        assertTrue(String.valueOf(done), done instanceof ReSetPasswordSuccessActivity);

        // The success screen's login button opens a fresh sign-in screen, which next builds.
        done.findViewById(R.id.bt_login).performClick();
        Activity again = next(done);
        signIn(again, mobile, "newpass1");
        // The reset is proven by the new password signing in the same user, 9002.
        for (int i = 0; i < 300 && !UserInfo.isLogin(app); i++) AppConfig.idle();
        assertEquals("9002", UserInfo.getUserInfo(app).getUserid());
    }

    /** After three wrong passwords the picture check comes first; passed with the agreement unticked, it does not sign in. */
    @Test
    public void aPassedPictureCheckDoesNotSignInWithoutTheAgreement() throws Exception {
        Activity screen = passwordScreen();
        // Three refused attempts with the same wrong password bring on the picture check before
        // the next sign-in.
        for (int i = 0; i < 3; i++) signIn(screen, "13800000001", "wrong123");
        ((EditText) screen.findViewById(R.id.ed_password_nomal)).setText("secret1");
        ((CheckBox) screen.findViewById(R.id.cb_check_box)).setChecked(false);
        screen.findViewById(R.id.bt_login).performClick();
        // The login click now starts AuthenticationActivity for a result instead of signing in.
        Intent check = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AuthenticationActivity.class.getName(), check.getComponent().getClassName());
        shadowOf(screen).receiveResult(check, 12358, new Intent().putExtra("check_authentication", true)); // the check screen's answer to a right code
        for (int i = 0; i < 100 && !UserInfo.isLogin(app); i++) AppConfig.idle();
        assertFalse("signed in with the agreement unticked", UserInfo.isLogin(app));
        // This toast has a custom view, so its text is read from the view's first child.
        TextView said = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals(app.getString(R.string.please_check_proxy), said.getText().toString());
    }
}

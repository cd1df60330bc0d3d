/*
 * Robolectric tests of the password change opened from UserProfileNewActivity's modifyPswLayout
 * row, run against a StubServer on which setUp signs MOBILE in. Both tests go through submit,
 * which asks for a code, reads it back from the server with smsCode, and types either that code or
 * a different one. It then sends the new password and waits for the form to finish or start
 * another screen. The right code must finish the form, open ReSetPasswordSuccessActivity and sign
 * the app out; the wrong one must leave the form open and the user signed in.
 */
package com.fenralia.app.appfactory.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivityJobTest;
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
 * The password changed from the account page's "修改密码" row (RetrievePasswordActivity): a code sent to the user's own
 * number and a new password set at the stand-in; the app signs out and the new password signs in. A wrong code is
 * refused and the old password stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SettingHomeNewActivityJobTest.ShadowImNative.class, SettingHomeNewActivityJobTest.ShadowImLog.class},
        instrumentedPackages = {"com.tencent.imsdk.manager", "com.tencent.imsdk.log"})
public class RetrievePasswordActivityJobTest {
    // The account setUp signs in; the form shows it masked as 138****0001, and smsCode looks up
    // the code sent to it.
    private static final String MOBILE = "13800000001";
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, MOBILE, "secret1");
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /** The account page's password row opens the form; a code is asked for and the new password sent with the code given. */
    private RetrievePasswordActivity submit(String password, boolean rightCode) throws Exception {
        UserProfileNewActivity account = Robolectric.buildActivity(UserProfileNewActivity.class, new Intent(app, UserProfileNewActivity.class)).setup().get();
        account.findViewById(R.id.modifyPswLayout).performClick();
        RetrievePasswordActivity form = Robolectric.buildActivity(RetrievePasswordActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        assertEquals("您正在修改手机号为138****0001的账号密码", ((TextView) form.findViewById(R.id.text_notice)).getText().toString());
        form.findViewById(R.id.btn_code).performClick();
        // Polls up to 300 idle steps for the server to hold a code for MOBILE; if none comes, code
        // stays null and the code.equals call below throws.
        for (int i = 0; i < 300 && server.smsCode(MOBILE) == null; i++) StandInApp.idle(1);
        // For the wrong-code case the form gets 0000, or 1111 when the real code is 0000, so the
        // typed code always differs from the sent one.
        String code = server.smsCode(MOBILE);
        ((EditText) form.findViewById(R.id.edit_verify)).setText(rightCode ? code : code.equals("0000") ? "1111" : "0000");
        ((EditText) form.findViewById(R.id.onePassword)).setText(password);
        form.findViewById(R.id.btn_reset_password).performClick();
        // Stops as soon as the form finishes or has started another activity, within 300 steps.
        // peek leaves that intent queued for getNextStartedActivity, and the 3 further steps let
        // work queued after the answer run before any checks.
        for (int i = 0; i < 300 && !form.isFinishing() && shadowOf(form).peekNextStartedActivity() == null; i++) StandInApp.idle(1);
        StandInApp.idle(3);
        return form;
    }

    @Test
    public void theNewPasswordSignsInInPlaceOfTheOldOne() throws Exception {
        RetrievePasswordActivity form = submit("newpass9", true);
        assertTrue("the change was not taken", form.isFinishing());
        // getNextStartedActivity takes the intent submit peeked at, which must name
        // ReSetPasswordSuccessActivity.
        assertEquals(ReSetPasswordSuccessActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertFalse("still signed in", UserInfo.isLogin(app));

        // Signing in with the new password must give back userid 9001, so the change landed on the
        // same account.
        AppConfig.signIn(app, MOBILE, "newpass9");
        assertEquals("9001", UserInfo.getUserInfo(app).getUserid());
    }

    @Test
    public void aWrongCodeIsRefusedAndTheOldPasswordStays() throws Exception {
        RetrievePasswordActivity form = submit("newpass9", false);
        // A refused code must neither finish the form nor sign the user out.
        assertFalse(form.isFinishing());
        assertTrue("signed out", UserInfo.isLogin(app));
        AppConfig.signIn(app, MOBILE, "secret1");
    }
}

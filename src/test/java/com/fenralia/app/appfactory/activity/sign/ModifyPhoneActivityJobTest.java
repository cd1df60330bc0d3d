/*
 * Tests the phone change reached from the account page, signed in as a known user with the account
 * page built in setUp. The helper submit clicks the phone row, builds the change form from the
 * intent started for a result, types a number, asks the server for a code and submits either that
 * code or a wrong one. After a right code the form finishes with RESULT_OK; handing that result to
 * the account page signs the app out, and the new number then signs in to the same user id. A
 * wrong code leaves the form open and the user signed in.
 */
package com.fenralia.app.appfactory.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.fenralia.app.appfactory.R;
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

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The phone changed from the account page (UserProfileNewActivity's phone row): a code sent to the new number and
 * entered moves the account to it at the stand-in, the app signs out, and the new number signs in to the same user; a
 * wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneActivityJobTest {
    private StubServer server;
    private Application app;
    /**
     * Built once per test in setUp; submit clicks on it, and the first test hands it the form's
     * result.
     */
    private ActivityController<UserProfileNewActivity> account;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        // Built after sign-in, since the account page shows the signed-in user's data.
        account = Robolectric.buildActivity(UserProfileNewActivity.class, new Intent(app, UserProfileNewActivity.class)).setup();
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /** The phone row opens the change form, which sends a code to the number entered and submits it with the code given. */
    private ActivityController<ModifyPhoneActivity> submit(String mobile, boolean rightCode) throws Exception {
        account.get().findViewById(R.id.phoneNumLayout).performClick();
        Intent form = shadowOf(account.get()).getNextStartedActivityForResult().intent;
        ActivityController<ModifyPhoneActivity> modify = Robolectric.buildActivity(ModifyPhoneActivity.class, form).setup();
        ((EditText) modify.get().findViewById(R.id.phoneNum)).setText(mobile);
        modify.get().findViewById(R.id.getInvalidataNum).performClick();
        // Polls up to 300 idles until the server has sent a code to the number typed.
        for (int i = 0; i < 300 && server.smsCode(mobile) == null; i++) StandInApp.idle(1);
        String code = server.smsCode(mobile);
        ((EditText) modify.get().findViewById(R.id.validatenum)).setText(rightCode ? code : code.equals("0000") ? "1111" : "0000");
        modify.get().findViewById(R.id.tv_save).performClick();
        // Stops early when the form finishes; with a wrong code it never does, so all 300 idles
        // run.
        for (int i = 0; i < 300 && !modify.get().isFinishing(); i++) StandInApp.idle(1);
        return modify;
    }

    @Test
    public void theNewNumberSignsInToTheSameUser() throws Exception {
        // Read before the change so the id can be compared after signing in with the new number.
        String user = UserInfo.getUserInfo(app).getUserid();
        ActivityController<ModifyPhoneActivity> modify = submit("13900000009", true);
        assertTrue("the change was not taken", modify.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modify.get()).getResultCode());
        // The form's result is delivered by hand to the account page, whose handling of RESULT_OK
        // signs the app out.
        shadowOf(account.get()).receiveResult(shadowOf(account.get()).peekNextStartedActivity(), Activity.RESULT_OK, null);
        assertFalse("still signed in", UserInfo.isLogin(app));

        // The same password as before, with the new number, must reach the user recorded above.
        AppConfig.signIn(app, "13900000009", "secret1");
        assertEquals(user, UserInfo.getUserInfo(app).getUserid());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        ActivityController<ModifyPhoneActivity> modify = submit("13900000009", false);
        assertFalse(modify.get().isFinishing());
        // Checks both that the server did send a code to the number and that the user is still
        // signed in.
        assertTrue("the stand-in took the wrong code", server.smsCode("13900000009") != null && UserInfo.isLogin(app));
    }
}

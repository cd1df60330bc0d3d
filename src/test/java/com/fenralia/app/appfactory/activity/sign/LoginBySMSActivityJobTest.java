/*
 * Tests the SMS-code sign-in screen against the stub server. The first test reaches the screen
 * through LoginUtils.invokeLogin, asks for a code, reads it from the server and signs in a known
 * number. The second builds LoginBySMSActivity directly and shows that a number the server does
 * not know is registered by the same steps. Each test loads config and signs out first, and signs
 * out again at its end. tearDown stops the server and forgets its addresses.
 */
package com.fenralia.app.appfactory.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import stubserver.AppConfig;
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

import stubserver.StubServer;

/** The sign-in screen a user action opens (LoginUtils.invokeLogin): SMS code sign-in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginBySMSActivityJobTest {
    /**
     * A number the server already knows, which signs in as user 9001.
     */
    private static final String MOBILE = "13800000001";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Only the server is shared setup; each test loads config and signs out itself.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Dropping the service addresses keeps one test's config out of the next.
        AppConfig.forgetServices();
    }

    @Test
    public void smsCodeSignsTheUserInAndClosesTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        UserInfo.loginOut(app);
        android.app.Activity caller = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        LoginUtils.invokeLogin(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The class is read from the intent, so the test follows whichever screen invokeLogin
        // opens.
        ActivityController<?> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup();
        android.app.Activity screen = controller.get();
        ((EditText) screen.findViewById(R.id.et_login_phone_number)).setText(MOBILE);
        screen.findViewById(R.id.tv_get_verification_code).performClick();
        // The server records each code it sends, which the test reads back as the user's phone
        // would.
        StandInApp.await("no SMS code was asked for", () -> server.smsCode(MOBILE) != null);

        ((EditText) screen.findViewById(R.id.ed_fill_in_verification_code)).setText(server.smsCode(MOBILE));
        ((CheckBox) screen.findViewById(R.id.cb_check_box)).setChecked(true);
        screen.findViewById(R.id.bt_login).performClick();
        StandInApp.await("not signed in", () -> UserInfo.isLogin(app));
        assertEquals("9001", UserInfo.getUserInfo(app).getUserid());
        // A successful sign-in has to close the screen.
        assertTrue(screen.isFinishing());
        // The screen is taken through pause, stop and destroy before sign-out, so it is gone
        // before the user state changes.
        controller.pause().stop().destroy();
        UserInfo.loginOut(app);
    }

    @Test
    public void anUnknownNumberIsRegisteredBySmsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        UserInfo.loginOut(app);
        // A number that is not yet an account on the server.
        String mobile = "13900000009";
        Intent intent = new Intent(app, LoginBySMSActivity.class);
        android.app.Activity screen = Robolectric.buildActivity(LoginBySMSActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_phone_number)).setText(mobile);
        screen.findViewById(R.id.tv_get_verification_code).performClick();
        // Polls up to 500 idles, one at a time, until the server has sent a code to this number.
        for (int i = 0; i < 500 && server.smsCode(mobile) == null; i++) AppConfig.idle();
        ((EditText) screen.findViewById(R.id.ed_fill_in_verification_code)).setText(server.smsCode(mobile));
        ((CheckBox) screen.findViewById(R.id.cb_check_box)).setChecked(true);
        screen.findViewById(R.id.bt_login).performClick();
        StandInApp.await("not signed in", () -> UserInfo.isLogin(app));
        // The new account's nickname ends with the last four digits of the number: 13900000009
        // gives 0009.
        assertEquals("用户0009", UserInfo.getUserInfo(app).getNickname());
        UserInfo.loginOut(app);
        AppConfig.signIn(app, mobile, ""); // the stand-in keeps the new account
        UserInfo.loginOut(app);
    }
}

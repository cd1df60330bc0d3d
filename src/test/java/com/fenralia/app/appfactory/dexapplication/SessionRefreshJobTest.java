package com.fenralia.app.appfactory.dexapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivityJobTest;
import com.fenralia.app.nav2.AppHome21Style;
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

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The signed-in session's refresh when the home starts (HomeActivityBase's start, AppInit.initOther, SignInController's
 * refreshLoginInfo): the user the stand-in holds for the kept token replaces the one kept; a token the stand-in no
 * longer knows signs the app out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SettingHomeNewActivityJobTest.ShadowImNative.class, SettingHomeNewActivityJobTest.ShadowImLog.class},
        instrumentedPackages = {"com.tencent.imsdk.manager", "com.tencent.imsdk.log"})
public class SessionRefreshJobTest {
    private StubServer server;
    private Application app;
    // Stays null until startHome runs, which is why tearDown checks it before tearing the activity
    // down.
    private ActivityController<AppHome21Style> home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // The user saved by this sign-in is what each test reads back with UserInfo.getUserInfo
        // and alters before the home starts.
        AppConfig.signIn(app, "13800000001", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        if (home != null) home.pause().stop().destroy();
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    private void startHome() {
        // setup() takes the activity through create, start and resume, which is where the home
        // begins the refresh; the "fromAPP" extra rides on the start intent.
        home = Robolectric.buildActivity(AppHome21Style.class, new Intent(app, AppHome21Style.class).putExtra("fromAPP", true)).setup();
    }

    @Test
    public void theStartKeepsTheUserTheStandInHolds() throws Exception {
        UserInfo kept = UserInfo.getUserInfo(app);
        kept.setNickname("旧昵称");
        kept.saveUserInfo(app);
        startHome();
        // Up to 300 rounds of one idle step each, ending early once the kept nickname matches; if
        // it never does, the assertEquals below reports the mismatch.
        for (int i = 0; i < 300 && !"读者小王".equals(UserInfo.getUserInfo(app).getNickname()); i++) StandInApp.idle(1);
        assertEquals("读者小王", UserInfo.getUserInfo(app).getNickname());
        assertTrue(UserInfo.isLogin(app));
    }

    @Test
    public void aTokenTheStandInNoLongerKnowsSignsOut() throws Exception {
        UserInfo kept = UserInfo.getUserInfo(app);
        kept.setToken("expired");
        kept.saveUserInfo(app);
        startHome();
        // Ends as soon as isLogin turns false; after 300 rounds without that, the assertion fails
        // with "still signed in".
        for (int i = 0; i < 300 && UserInfo.isLogin(app); i++) StandInApp.idle(1);
        assertFalse("still signed in", UserInfo.isLogin(app));
    }
}

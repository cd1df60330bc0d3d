/*
 * Signs in through SignInController against a StubServer on a port read back at start. MMKV, the
 * network SDK and the user SDK are brought up in the order the app uses. The user SDK is pointed
 * at the server's address and its Retrofit objects are rebuilt. Its userApi and spiderApi fields
 * are then nulled through reflection, so no API object built earlier is reused. login waits on the
 * main looper for one of the four callbacks and stores what arrived in result; the tests then
 * check UserInfo's saved state.
 */
package com.fenralia.app.user.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alveto.appfactnet.basic.AppfacNetSDK;
import com.fenralia.app.user.NewDeviceException;
import com.tencent.mmkv.MMKV;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.interfaces.ISignInStateResult;
import com.fenralia.app.user.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * Password sign-in through SignInController against the server stand-in: a good password leaves the
 * user signed in (saved and read back by UserInfo), a wrong one reports the failure and keeps the
 * app signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
    private StubServer server;
    private Application app;
    /**
     * This slot is filled by whichever ISignInStateResult callback fires. JUnit builds a new
     * instance for each test, so it starts out null every time.
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, null);
        app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app); // the app start opens the store UserInfo is kept in
        AppfacNetSDK.init(app); // the app starts the network layer first; its interceptor signs these calls
        AppfacNetSDK.APP_VERSION_CODE = "1.0.0";
        AppfacUserSDK.init(app);
        // Set before initUserRetrofit and initSpiderRetrofit so that both are built against this
        // server's address.
        AppfacUserSDK.ServerURL = "http://127.0.0.1:" + server.port() + "/";
        AppfacUserSDK.initUserRetrofit();
        AppfacUserSDK.initSpiderRetrofit();
        // These fields are set through reflection with setAccessible because they are not public.
        // Nulling them means no API object left from start-up or an earlier test is reused.
        for (String name : new String[]{"userApi", "spiderApi"}) {
            Field f = AppfacUserSDK.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Reset to false before every test, so each login starts from the same controller flag.
        SignInController.invokeFlag = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login(String mobile, String password) throws InterruptedException {
        SignInController controller = new SignInController();
        // With autoSaveUserInfo on, a successful login is stored, and the good-password test reads
        // it back with UserInfo.getUserInfo.
        controller.autoSaveUserInfo = true;
        controller.login(mobile, "appfactory_mobile", password, null, null, "device-1", "test", "", new ISignInStateResult<UserInfo>() {
            @Override public void loginFailed(String reason) { result[0] = "failed:" + reason; }
            @Override public void loginSuccess(UserInfo userInfo) { result[0] = userInfo; }
            @Override public void userExpired(String reason) { result[0] = "expired:" + reason; }
            @Override public void newDevice(NewDeviceException e) { result[0] = e; }
        });
        // Waits up to 200 rounds of 25 ms, about 5 seconds in all. Each round idles the main
        // looper so that callbacks posted there run and fill result.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no sign-in answer", result[0]);
    }

    @Test
    public void goodPasswordSignsInAndTheStateIsKept() throws Exception {
        login("13800000001", "secret1");
        assertTrue(String.valueOf(result[0]), result[0] instanceof UserInfo);
        UserInfo saved = UserInfo.getUserInfo(app);
        assertTrue(saved.isLogin());
        assertEquals("9001", saved.getUserid());
        assertFalse(saved.getToken() == null || saved.getToken().isEmpty());
        // After loginOut, the stored state must read as signed out.
        UserInfo.loginOut(app);
        assertFalse(UserInfo.isLogin(app));
    }

    @Test
    public void wrongPasswordIsReportedAndLeavesTheUserSignedOut() throws Exception {
        login("13800000001", "wrong");
        // A wrong password comes back through userExpired, not loginFailed, so the expected prefix
        // is "expired:".
        assertTrue(String.valueOf(result[0]), ("" + result[0]).startsWith("expired:"));
        assertFalse(UserInfo.isLogin(app));
    }
}

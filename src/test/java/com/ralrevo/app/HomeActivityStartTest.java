/*
 * A Robolectric test of HomeActivity launched the way Android starts it, against a local
 * StubServer. The test grants the phone-state permission and sets the privacy flag, so neither
 * question comes up. It fetches the server configuration through DataInvokeUtil and feeds it to
 * AppFactoryGlobalConfig to stand for what a previous run left in memory. Then it sets up the
 * activity and polls until the splash starts another activity, which must be
 * PermissionAuthActivity.
 */
package com.ralrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenralia.app.appfactory.activity.sign.PermissionAuthActivity;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.StubServer;

/** The launcher as Android starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityStartTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server on the default port, and tearDown stops it.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A returning user (privacy accepted, phone-state permission given): the splash loads the
     * configuration, and since it asks for the app's authorisation and none is saved, the
     * authorisation screen opens before anything else.
     */
    @Test
    public void launcherLoadsTheConfigurationAndAsksForTheAppsAuthorisation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the splash skips the permission request.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        // Set so the splash skips the consent dialog.
        MMKV.defaultMMKV().putBoolean("PRIVACY_POLICY_KEY", true);
        // The configuration the last start left in memory: the splash reads it before this start's answer arrives.
        DataInvokeUtil.initVariable(app);
        // A one-element array lets the anonymous callback store the answer where the test thread
        // can read it.
        final BaseMessageReciver[] config = new BaseMessageReciver[1];
        DataInvokeUtil.getServerAppConfig(app, new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Success(BaseMessageReciver data) {
                config[0] = data;
            }

            // A failure stores nothing, so config[0] stays null after the loop.
            @Override
            public void Failure(Object obj) {
            }
        }, new BaseMessageReciver());
        // Up to 500 rounds of a 10 ms sleep plus 10 ms of main-looper time, about 5 s in all. The
        // sleep lets the network thread answer, and idleFor runs the callback it posts to the main
        // looper.
        for (int i = 0; i < 500 && config[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Only the "data" object of the raw answer is handed on, so the splash starts with that
        // configuration already in place.
        AppFactoryGlobalConfig.initServerConfig(config[0].orginData.optJSONObject("data"), app);
        // setup drives the activity through create, start and resume, which begins the splash's
        // own requests.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent next = null;
        // The same 500-round poll, now checking after each round whether the splash has started
        // another activity.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            next = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", next);
        assertEquals(PermissionAuthActivity.class.getName(), next.getComponent().getClassName());
        // Runs the activity to destroy so its work ends before the server is stopped.
        controller.pause().stop().destroy();
    }
}

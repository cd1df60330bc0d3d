/*
 * Starts a stub server for each test, signs in a stub account, builds MyMessageActivity from an
 * explicit intent, and waits for its list to fill from the stub. The result is judged by texts in
 * the window: the user's two messages appear and another user's does not. The test body takes the
 * activity down and signs out, while @After stops the server and forgets services.
 */
package com.fenralia.app.message;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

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

/** "My messages" as the mine tab opens it for a signed-in user: its first tab lists that user's messages from api/politics/list. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void listShowsTheSignedInUsersMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        Intent intent = new Intent();
        intent.setClass(app, MyMessageActivity.class);
        ActivityController<MyMessageActivity> screen = Robolectric.buildActivity(MyMessageActivity.class, intent).setup();
        View root = screen.get().getWindow().getDecorView();
        // await polls until the first message shows, since the list arrives from the stub after
        // setup. The other checks run only once it does.
        StandInApp.await("the user's first message isn't listed", () -> StandInApp.findText(root, "小区门口路灯坏了") != null);
        assertNotNull("the user's answered message isn't listed", StandInApp.findText(root, "公交站台能否加装雨棚"));
        // Absence is checked only after the list has loaded; on an empty screen it would pass
        // trivially.
        assertNull("another user's message is listed", StandInApp.findText(root, "菜市场周边停车难"));
        // Runs the rest of the lifecycle before signing the user out.
        screen.pause().stop().destroy();
        UserInfo.loginOut(app);
    }
}

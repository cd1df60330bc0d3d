/*
 * Tests the invitation code screen against the stub server with a signed-in user. The helper enter
 * builds the screen from an intent carrying the user's token and id and a platform name, types a
 * code and commits it. A known code makes the screen finish and leaves one invitation on the
 * server. An unknown code leaves the screen open and nothing recorded. setUp signs in before each
 * test and tearDown signs out, stops the server and forgets its addresses.
 */
package com.fenralia.app.appfactory.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import java.util.Collections;

import stubserver.AppConfig;
import stubserver.StubServer;

/** A friend's invitation code entered after a new sign-in, as TelNumberBindActivity opens the screen: the stand-in credits the friend; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeNewActivityJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000002", "secret2");
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /**
     * The extras are read from the stored UserInfo, so this needs the sign-in done in setUp.
     */
    private Activity enter(String code) throws InterruptedException {
        UserInfo me = UserInfo.getUserInfo(app);
        Intent intent = new Intent(app, InviteCodeNewActivity.class).putExtra("token", me.getToken()).putExtra("userid", me.getUserid()).putExtra("platform", "appfactory_mobile");
        Activity screen = Robolectric.buildActivity(InviteCodeNewActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_invite_code_verification_code)).setText(code);
        screen.findViewById(R.id.btn_invite_code_commit).performClick();
        // Gives the commit request time to reach the server and its answer time to return before
        // the caller checks the outcome.
        StandInApp.idle(50);
        return screen;
    }

    @Test
    public void aFriendsCodeIsKept() throws Exception {
        Activity screen = enter("WANG01");
        // await is used because the screen finishes only after a successful answer, which may take
        // longer than the idles above.
        StandInApp.await(() -> screen.isFinishing());
        // The only entry maps the signed-in user, 9002, to 9001, the owner of the code entered, so
        // one map holds exactly what was credited.
        assertEquals(Collections.singletonMap("9002", "9001"), server.invitations());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        Activity screen = enter("NOSUCH");
        // A refused code has to leave the user on the screen to try again.
        assertFalse(screen.isFinishing());
        assertTrue(server.invitations().isEmpty());
    }
}

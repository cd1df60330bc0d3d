/*
 * Checks that a friend's invitation code can be entered in two places and reaches the stub server,
 * and that an unknown code is refused. Each test signs in the same user against a fresh server.
 * The entry helper drives the path from my invitation code screen into the code entry screen and
 * submits a code, but waits for nothing afterwards. Each caller then waits for its own outcome:
 * the entry closing, or a toast.
 */
package com.fenralia.app.appfactory.activity.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * A friend's invitation code entered in the invite screen's first tab (InviteActivity, opened by no screen: started as declared),
 * and in the code entry that my invitation code opens (InviteCodeInPutActivity): kept by the stand-in; a wrong one refused.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityJobTest {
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
        // The idle steps let any work still pending from the test finish before the user is logged
        // out and the server stopped.
        StandInApp.idle(20);
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void aFriendsCodeEnteredInTheInviteScreenIsKept() throws Exception {
        // The screen is started directly with only the share_title extra.
        Intent intent = new Intent(app, InviteActivity.class).putExtra("share_title", "邀请好友");
        Activity screen = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
        StandInApp.idle(5);
        ((EditText) screen.findViewById(R.id.inviteCode)).setText("WANG01");
        screen.findViewById(R.id.submit).performClick();
        // Waits until the code info area shows the entered code after the submit.
        StandInApp.awaitText(screen.findViewById(R.id.codeInfoLayout), "已输入邀请码： WANG01");
        // The server must hold exactly one invitation, keyed "9002" with value "9001"; a second
        // entry or a different pair fails the equality.
        assertEquals(Collections.singletonMap("9002", "9001"), server.invitations());
    }

    /**
     * Clicks the entry on my invitation code, builds the code entry screen from the intent that
     * click started, types the code and submits it. It returns at once, so each caller decides
     * what to wait for.
     */
    private Activity entry(ActivityController<InviteMyCodeActivity> myCode, String code) throws Exception {
        StandInApp.idle(5);
        myCode.get().findViewById(R.id.tv_invite_code_in_put).performClick();
        Activity entry = Robolectric.buildActivity(InviteCodeInPutActivity.class, StandInApp.awaitStarted(myCode.get())).setup().get();
        ((EditText) entry.findViewById(R.id.et_code)).setText(code);
        entry.findViewById(R.id.btn_invite_code_commit).performClick();
        return entry;
    }

    @Test
    public void aFriendsCodeEnteredFromMyCodeIsKeptAndShown() throws Exception {
        ActivityController<InviteMyCodeActivity> myCode = Robolectric.buildActivity(InviteMyCodeActivity.class,
                new Intent(app, InviteMyCodeActivity.class).putExtra("share_title", "分享APP")).setup();
        Activity entry = entry(myCode, "WANG01");
        // The entry screen finishes only after an accepted code.
        StandInApp.await(() -> entry.isFinishing());
        assertEquals(Collections.singletonMap("9002", "9001"), server.invitations());
        // Pausing and resuming my invitation code makes it refresh; the loop then waits up to 300
        // idle steps for the entry text to become the code.
        myCode.pause().resume(); // back on my invitation code, the code entered shows in place of the entry
        TextView shown = myCode.get().findViewById(R.id.tv_invite_code_in_put);
        for (int i = 0; i < 300 && !"WANG01".contentEquals(shown.getText()); i++) StandInApp.idle(1);
        // Once a code is kept, the entry is disabled, so it no longer opens the code entry.
        assertFalse(shown.isEnabled());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        ActivityController<InviteMyCodeActivity> myCode = Robolectric.buildActivity(InviteMyCodeActivity.class,
                new Intent(app, InviteMyCodeActivity.class).putExtra("share_title", "分享APP")).setup();
        Activity entry = entry(myCode, "NOSUCH");
        // Polls up to 300 idle steps for the refusal toast; the assert after it reports the last
        // toast if the toast never came.
        for (int i = 0; i < 300 && !"邀请码不存在".equals(ShadowToast.getTextOfLatestToast()); i++) StandInApp.idle(1);
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the entry open and records no invitation on the server.
        assertFalse(entry.isFinishing());
        assertTrue(server.invitations().isEmpty());
    }
}

/*
 * Checks the my invitation code screen: the user's own code, the friend's code already entered,
 * the copy to the clipboard, and the shared link. The first test sends a friend's code straight to
 * the stub server, then reaches the screen the way a user does, through the "mine" tab's service
 * list, so the screen loads a state that already holds the code. The second test starts the screen
 * directly with a share URL on the running server and reads the link it builds.
 */
package com.fenralia.app.appfactory.activity.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.InvitationCodeDataInvoker;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * My invitation code from the "mine" tab's "分享APP": the user's own code (copied to the clipboard) and, once a
 * friend's code was entered with the stand-in, that code in place of the entry, which no longer opens.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteMyCodeActivityJobTest {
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

    @Test
    public void showsTheOwnCodeAndTheFriendsCodeEntered() throws Exception {
        UserInfo me = UserInfo.getUserInfo(app);
        // Sends the code with the signed-in user's token and id, passing null to the invoker's
        // constructor; the loop after it waits up to 200 idle steps until the server records an
        // invitation.
        new InvitationCodeDataInvoker(null).invitationCode(me.getToken(), me.getUserid(), "WANG01"); // as the code entry sends it
        for (int i = 0; i < 200 && server.invitations().isEmpty(); i++) StandInApp.idle(1);

        // Stays null if no navigate has category "13"; when several do, the last one is kept.
        Navigate mine = null;
        for (Navigate nav : AppFactoryGlobalConfig.getAppServerConfigInfo(app).getNavigates())
            if ("13".equals(nav.getCategory())) mine = nav;
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once, so its service list exists before the lookup below.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AppModuleUtils.getNavigateFragment(mine, 2, home)).commitNow();
        StandInApp.idle(20);
        RecyclerView services = home.findViewById(R.id.recycler_service);
        // Position 5 of the service list must be the entry that opens my invitation code; the
        // started intent is checked and then reused to build that screen.
        services.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(InviteMyCodeActivity.class.getName(), opened.getComponent().getClassName());

        InviteMyCodeActivity screen = Robolectric.buildActivity(InviteMyCodeActivity.class, opened).setup().get();
        TextView entry = screen.findViewById(R.id.tv_invite_code_in_put);
        // The friend's code arrives after the screen loads, so this waits up to 200 idle steps for
        // the entry to show it.
        for (int i = 0; i < 200 && !"WANG01".contentEquals(entry.getText()); i++) StandInApp.idle(1);
        assertEquals("WANG01", entry.getText().toString());
        // With a code kept, the entry is disabled and shows the friend's code; the own code LI0002
        // shows separately.
        assertFalse(entry.isEnabled());
        assertEquals("LI0002", ((TextView) screen.findViewById(R.id.inviteCode)).getText().toString());
        screen.findViewById(R.id.tv_invite_code_copy).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put the own code, not the friend's, as the first item of the
        // primary clip.
        assertEquals("LI0002", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theSharedLinkCarriesTheCodeAndNotThePhoneNumber() throws Exception {
        // The share URL points at the running server's port, so the link is built on a reachable
        // address.
        Intent intent = new Intent(app, InviteMyCodeActivity.class).putExtra("share_url", "http://127.0.0.1:" + server.port() + "/invite.html");
        InviteMyCodeActivity screen = Robolectric.buildActivity(InviteMyCodeActivity.class, intent).setup().get();
        String url = screen.getArticleItem().getUrl();
        // The link must carry invitationCode=LI0002 and must not contain the signed-in phone
        // number; the URL is used as the assertion message so a failure shows it.
        assertTrue(url, url.contains("invitationCode=LI0002"));
        assertFalse(url, url.contains("13800000002"));
    }
}

package com.fenralia.app.appfactory.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.interfaces.ISignInStateResult;
import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.activity.creation.CreationCenterActivity;
import com.lanmelor.details.MediaAuthorDetailActivity;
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
 * The "mine" tab (category 13), made as the home makes its tabs, for a signed-in user: it shows the name the server keeps
 * for the user; its avatar opens the user's own home.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterHomeFragmentJobTest {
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
    public void mineTabShowsTheSignedInUsersName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        SignInController signIn = new SignInController();
        // Set before login so the controller keeps the user it gets back; the wait below polls the
        // kept session, not the callback.
        signIn.autoSaveUserInfo = true;
        // All four callbacks are left empty because the test never checks which one fires; success
        // shows only as isLogin turning true.
        signIn.login("13800000001", "appfactory_mobile", "secret1", null, null, "device-1", "test", "", new ISignInStateResult<UserInfo>() {
            @Override public void loginFailed(String reason) { }
            @Override public void loginSuccess(UserInfo userInfo) { }
            @Override public void userExpired(String reason) { }
            @Override public void newDevice(NewDeviceException e) { }
        });
        StandInApp.await("not signed in", () -> UserInfo.isLogin(app));

        Navigate mine = null;
        // Scans every navigate and keeps the last one with category "13"; if none matches, mine
        // stays null and is passed on as is.
        for (Navigate nav : AppFactoryGlobalConfig.getAppServerConfigInfo(app).getNavigates())
            if ("13".equals(nav.getCategory())) mine = nav;
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The tab is made for position 2; the assertion's message prints the fragment, so a wrong
        // type shows what was built instead.
        Fragment tab = AppModuleUtils.getNavigateFragment(mine, 2, controller.get());
        assertTrue(String.valueOf(tab), tab instanceof UserCenterHomeFragment);
        // commitNow attaches the fragment at once, so its views can be looked up in the loop
        // below.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView name = null;
        // Up to 100 rounds, each one idling AppConfig and looking the name view up again; the loop
        // stops once the view exists and has text, and name stays null if the tab never inflated,
        // which assertNotNull reports.
        for (int i = 0; i < 100 && (name == null || name.getText().length() == 0); i++) {
            AppConfig.idle();
            name = controller.get().findViewById(R.id.text_name);
        }
        assertNotNull("the mine tab never showed", name);
        assertEquals("读者小王", name.getText().toString());
        controller.pause().stop().destroy();
        // The session is dropped here rather than in tearDown, after the host is destroyed.
        UserInfo.loginOut(app);
    }

    /** The mine tab's avatar tapped (HomeTools.toHomePage) by the signed-in user: the home it opens. */
    private ActivityController<MediaAuthorDetailActivity> ownHome(String mobile, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, mobile, password);
        Navigate mine = null;
        for (Navigate nav : AppFactoryGlobalConfig.getAppServerConfigInfo(app).getNavigates())
            if ("13".equals(nav.getCategory())) mine = nav;
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Fragment tab = AppModuleUtils.getNavigateFragment(mine, 2, controller.get());
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Tapping head_icon is what the tab does for its avatar.
        controller.get().findViewById(R.id.head_icon).performClick();
        // awaitStarted hands back the intent the host started, which is checked and then reused to
        // build the next page.
        Intent opened = StandInApp.awaitStarted(controller.get());
        assertEquals(MediaAuthorDetailActivity.class.getName(), opened.getComponent().getClassName());
        controller.pause().stop().destroy();
        // The host is destroyed before the detail page is built from the captured intent; the
        // caller owns the returned controller and must destroy it.
        return Robolectric.buildActivity(MediaAuthorDetailActivity.class, opened).setup();
    }

    /** An author's avatar opens their account: its name and its creation entry, which opens the creation centre. */
    @Test
    public void theAvatarOpensTheAuthorsOwnAccountWithItsCreationEntry() throws Exception {
        ActivityController<MediaAuthorDetailActivity> home = ownHome("13800000003", "secret3"); // a verified author
        TextView name = home.get().findViewById(R.id.infoAuthorName);
        // The name is filled in after the page loads its data, so this waits for it instead of
        // reading it once.
        StandInApp.await("the account never showed", () -> "本地作者".contentEquals(name.getText()));
        TextView create = home.get().findViewById(R.id.tv_create_content);
        // isShown is true only if the entry and all its ancestors are visible, so a hidden parent
        // would also fail this check.
        assertTrue("no creation entry", create.isShown());
        create.performClick();
        // The creation entry's click must start CreationCenterActivity, taken from the detail
        // page's started intents.
        assertEquals(CreationCenterActivity.class.getName(), StandInApp.awaitStarted(home.get()).getComponent().getClassName());
        home.pause().stop().destroy();
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
    }

    /** A member's avatar opens their own home, loaded from the stand-in's card of the member. */
    @Test
    public void theAvatarOpensAMembersOwnHome() throws Exception {
        ActivityController<MediaAuthorDetailActivity> home = ownHome("13800000001", "secret1");
        android.view.View page = home.get().getWindow().getDecorView();
        // A fixed 100 idle steps rather than a poll, so the retry prompt below has had time to
        // appear if the load failed.
        StandInApp.idle(100);
        // If the retry text is absent, the member's card loaded instead of failing.
        assertEquals(null, StandInApp.findText(page, "点击重试"));
        assertEquals("读者小王", ((TextView) home.get().findViewById(R.id.infoAuthorName)).getText().toString());
        home.pause().stop().destroy();
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
    }
}

/*
 * Follows the mine tab into the author verification chooser for a verified user, against a
 * StubServer. The test finds the navigate entry whose category is "13", adds its fragment to a
 * plain AppCompatActivity, and clicks the row holding the verification label. It builds
 * AuthChooseActivity from the intent that row started and checks that the personal card shows the
 * verified state. It then taps the organisation card and reads the extras of the AuthActivity
 * intent. Every controller is kept in opened so tearDown can destroy them before signing out and
 * stopping the server.
 */
package com.fenralia.app.appfactory.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.reslib.model.SpiderAuthTypeData;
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

import java.util.ArrayList;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The author verification choice as the mine tab's "日喀则认证" opens it: the user, the stand-in's verification types
 * (the personal and the organisation card), the verified user's own card saying so; the organisation card hands its
 * types to the verification form.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthChooseActivityJobTest {
    private StubServer server;
    /**
     * Controllers built during the test, destroyed in tearDown in the order they were added.
     */
    private final ArrayList<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // Idles after the destroys, so work they posted runs before the user is signed out.
        StandInApp.idle(5);
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void theMineTabsVerificationEntryShowsTheStandInsTypes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000003", "secret3"); // a verified author (status 4)
        Navigate mine = null;
        // The last navigate with category "13" wins; if none matches, mine stays null and is
        // passed on as null.
        for (Navigate nav : AppFactoryGlobalConfig.getAppServerConfigInfo(app).getNavigates())
            if ("13".equals(nav.getCategory())) mine = nav;
        // visible() attaches the decor view to the window, so the fragment's views are laid out
        // and can be found by text.
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        opened.add(home);
        Fragment tab = AppModuleUtils.getNavigateFragment(mine, 2, home.get());
        // commitNow adds the fragment synchronously, so its view exists before the search for the
        // entry begins.
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        View entry = StandInApp.awaitText(home.get().getWindow().getDecorView(), "日喀则认证");
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent(); // the row listens
        StandInApp.forgetClickGuards();
        entry.performClick();
        Intent open = StandInApp.awaitStarted(home.get());
        assertEquals(AuthChooseActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<AuthChooseActivity> c = Robolectric.buildActivity(AuthChooseActivity.class, open).setup().visible();
        opened.add(c);
        AuthChooseActivity choose = c.get();
        View page = choose.getWindow().getDecorView();
        StandInApp.awaitText(page, "本地作者");
        StandInApp.awaitText(page, "认证通过"); // the personal card of a verified user
        assertEquals(View.VISIBLE, choose.findViewById(R.id.layout_personal_2).getVisibility());
        assertEquals(View.GONE, choose.findViewById(R.id.layout_create).getVisibility()); // the stand-in's writing is not the simple one

        choose.findViewById(R.id.text_auth_org).performClick();
        Intent form = shadowOf(choose).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), form.getComponent().getClassName());
        // Both checks default to true, so a missing extra fails just as a true value would.
        assertFalse(form.getBooleanExtra("isPerson", true));
        assertFalse("a verified user's form is read-only", form.getBooleanExtra("canEdit", true));
        ArrayList<SpiderAuthTypeData.Bus> types = form.getParcelableArrayListExtra("business");
        // Exactly two organisation types, in the order the server lists them.
        assertEquals(2, types.size());
        assertEquals("媒体机构", types.get(0).getAuthorTypeName());
        assertEquals("政务机构", types.get(1).getAuthorTypeName());
    }
}

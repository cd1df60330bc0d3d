/*
 * Drives the theme screens end to end against a stub server, reached the way a user reaches them
 * from the settings page's theme row. Each test builds the settings activity, clicks through to
 * the theme list and then to a theme's detail, building every next screen from the intent its
 * caller started. The first test applies a free theme and reads the result back from MMKV and the
 * app's server config. The second picks a rank theme, follows the dialog's offer to the grade page
 * and checks the level and rights lists there. setUp starts the server, loads config and signs a
 * user in; tearDown undoes these in reverse, so each test begins signed in.
 */
package com.fenralia.app.appfactory.activity.setting.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta;
import com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivity;
import com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivityJobTest;
import com.fenralia.app.newsmodule.adaptor.AdapterPreInflateHelper;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The theme skins, as the settings' "主题皮肤" opens them: the stand-in's themes are listed, and one picked in its detail becomes the app's theme. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SettingHomeNewActivityJobTest.ShadowImNative.class, SettingHomeNewActivityJobTest.ShadowImLog.class},
        instrumentedPackages = {"com.tencent.imsdk.manager", "com.tencent.imsdk.log"})
public class ThemeListActivityJobTest {
    // Started fresh in each setUp and stopped in tearDown; the tests read no data from it
    // directly, only through the screens.
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Opened on the default port before any screen is built, because the app's config and
        // sign-in calls below already talk to it.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // Every screen below assumes a signed-in user, since applying or unlocking a theme is tied
        // to that account.
        AppConfig.signIn(app, "13800000001", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        // Signs out before the server stops, then drops the service addresses, so the next test's
        // AppConfig.load starts from nothing.
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void aPickedThemeBecomesTheAppsTheme() throws Exception {
        // the home's list item pre-inflater, which the home makes at its start and a theme switch tears down
        AdapterPreInflateHelper.getInstance(Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get());
        // Only the settings page is built from an explicit intent; each later screen is built from
        // the intent its caller recorded, so the real navigation is exercised.
        Activity settings = Robolectric.buildActivity(SettingHomeNewActivity.class, new Intent(app, SettingHomeNewActivity.class)).setup().get();
        settings.findViewById(R.id.my_theme).performClick();
        // The intent the theme row started is taken from the settings shadow and used to build the
        // list, so a changed target class or changed extras show up here.
        Activity themes = Robolectric.buildActivity(ThemeListActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = themes.findViewById(R.id.mRecyclerView);
        // Waits for the server's theme list: up to 300 one-step idles, stopping once the adapter
        // holds at least two items, because position 1 is clicked below.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 2; i++) StandInApp.idle(1);
        StandInApp.idle(2);
        assertNotNull(StandInApp.findText(list, "中国红"));
        assertNotNull(StandInApp.findText(list, "青山绿"));
        // Position 1 is the second theme listed; findViewHolderForAdapterPosition gives null for a
        // row that is not laid out, so the idles above must come first.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The list opens the detail with startActivityForResult, so the intent is read from that
        // record.
        Intent detail = shadowOf(themes).getNextStartedActivityForResult().intent;
        Activity green = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
        // Gives the detail screen time to load the theme before its start button is pressed.
        StandInApp.idle(20);
        green.findViewById(R.id.start).performClick();
        StandInApp.idle(5);
        // The chosen theme is stored as a parcelable under the IN_USE_THEME key; decoding it as
        // ThemeMeta and comparing the id shows the second theme is the one in use.
        assertEquals("32", MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta.class).getId());
        // The global config's main colour has to follow the theme, here the green parsed from the
        // same hex string.
        assertEquals(Color.parseColor("#2E7D32"), AppFactoryGlobalConfig.getAppServerConfigInfo(app).getMainColor());
    }

    /** A rank theme the user's points don't reach: its detail offers the grade page, which shows the user's level among the stand-in's levels, and the rights of the next one. */
    @Test
    public void aRankThemeLeadsToTheGradePage() throws Exception {
        // Without this extra config the grade page has no service address to ask for levels.
        AppConfig.loadOtherConfig(app); // the member service's address comes with it
        Activity settings = Robolectric.buildActivity(SettingHomeNewActivity.class, new Intent(app, SettingHomeNewActivity.class)).setup().get();
        settings.findViewById(R.id.my_theme).performClick();
        Activity themes = Robolectric.buildActivity(ThemeListActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = themes.findViewById(R.id.mRecyclerView);
        // Three items are needed because the rank theme is the third, at position 2.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 3; i++) StandInApp.idle(1);
        StandInApp.idle(2);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity gold = Robolectric.buildActivity(ThemeDetailActivity.class, shadowOf(themes).getNextStartedActivityForResult().intent).setup().get();
        StandInApp.idle(20);
        gold.findViewById(R.id.start).performClick();
        // getLatestDialog gives null when no dialog has been shown, which the assertion turns into
        // a readable failure.
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("a theme above the user's level opens no offer of the grade page", offer);
        offer.findViewById(R.id.tvSkip).performClick();
        Intent grade = shadowOf(gold).getNextStartedActivity();
        assertEquals(com.fenralia.app.appfactory.activity.home.UserGradeActivity.class.getName(), grade.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(com.fenralia.app.appfactory.activity.home.UserGradeActivity.class, grade).setup().get();
        android.view.View levels = page.findViewById(R.id.listLevel);
        // The level list fills from the server, so this polls up to 300 idles until the
        // current-level label appears anywhere under it.
        for (int i = 0; i < 300 && StandInApp.findText(levels, "当前等级") == null; i++) StandInApp.idle(1);
        StandInApp.idle(2);
        assertNotNull("the user's level isn't shown as the current one", StandInApp.findText(levels, "当前等级"));
        // The pattern has to match a whole text: for example "成长值135/500" matches, since 1, 3 and
        // 5 fit 1, [2-9] and a digit, while "成长值110/500" fails on its second digit.
        assertTrue("the user's growth (120 and the day's points) against the next level's", shows(levels, "成长值1[2-9]\\d/500"));
        assertNotNull("the next level's rights", StandInApp.findText(page.findViewById(R.id.listRight), "等级主题"));
    }
    /** Whether a text under the view matches the pattern. */
    private static boolean shows(android.view.View v, String pattern) {
        // String.matches needs the entire text to fit the pattern, not only a part of it.
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().matches(pattern)) return true;
        // Searches depth first through the children and returns as soon as any descendant matches,
        // so a tree with no TextView gives false.
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (shows(((android.view.ViewGroup) v).getChildAt(i), pattern)) return true;
        return false;
    }
}

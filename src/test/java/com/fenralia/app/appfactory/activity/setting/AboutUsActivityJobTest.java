/*
 * Reaches the about page the way a user does, under Robolectric and against a local StubServer.
 * The test opens settings and taps the about row. It builds the started intent as a second
 * SettingHomeNewActivity, taps its version row, and builds AboutUsActivity from the intent that
 * tap starts. It then pumps AppConfig.idle until the asynchronously fetched slogan appears, and
 * compares the version label with the package's versionName. The server is started before each
 * test and stopped after it.
 */
package com.fenralia.app.appfactory.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils;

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

/** About us from the settings: its "about" page, then the version row, which shows the stand-in's slogan and the app's version. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SettingHomeNewActivityJobTest.ShadowImNative.class, SettingHomeNewActivityJobTest.ShadowImLog.class},
        instrumentedPackages = {"com.tencent.imsdk.manager", "com.tencent.imsdk.log"})
public class AboutUsActivityJobTest {
    // Started in setUp and stopped in tearDown, so each test gets its own running server.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        NoDoubleClickUtils.initLastClickTime(); // the settings' double-tap guard keeps the last tap's time in a static
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void aboutShowsTheServersSloganAndTheVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        ActivityController<SettingHomeNewActivity> settings = Robolectric.buildActivity(SettingHomeNewActivity.class, new Intent(app, SettingHomeNewActivity.class)).setup();
        settings.get().findViewById(R.id.aboutUpLayout).performClick();
        // The about row starts SettingHomeNewActivity again with a different intent. Building that
        // intent into its own controller gives the about page, which is the same activity class.
        ActivityController<SettingHomeNewActivity> aboutPage = Robolectric.buildActivity(SettingHomeNewActivity.class, shadowOf(settings.get()).getNextStartedActivity()).setup();
        NoDoubleClickUtils.initLastClickTime(); // the guard's time of the tap before, as when the user taps again a while later
        aboutPage.get().findViewById(R.id.setting_version).performClick();
        Intent opened = shadowOf(aboutPage.get()).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class, opened).setup();
        TextView slogan = about.get().findViewById(R.id.appIntroduce);
        // Polls at most 300 idle passes and stops at the first non-empty text. If the slogan never
        // arrives, the assertion below fails on the empty label.
        for (int i = 0; i < 300 && slogan.getText().length() == 0; i++) AppConfig.idle();
        assertEquals("军事资讯，尽在掌握", slogan.getText().toString());
        // Read from the package manager rather than written into the test, so the check holds
        // whatever versionName the build carries.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("V" + version, ((TextView) about.get().findViewById(R.id.app_version)).getText().toString());
        // Torn down newest first, in the reverse order of creation.
        about.pause().stop().destroy();
        aboutPage.pause().stop().destroy();
        settings.pause().stop().destroy();
    }
}

package com.ralrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.fenralia.app.appfactory.activity.home.GuideActivity;
import com.fenralia.app.appfactory.activity.sign.PermissionAuthActivity;
import com.fenralia.app.nav2.AppHome21Style;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * A new user's first start of the launcher, against the server stand-in: the process holds no configuration yet, so
 * the trial check (which reads the configuration in memory) finds none, and the start goes on by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityFirstStartJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        AppConfig.forgetConfiguration();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void refusingThePrivacyConsentFinishesTheSplash() {
        ActivityController<HomeActivity> splash = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_not_agree).performClick();
        assertTrue(splash.get().isFinishing());
        assertFalse(MMKV.defaultMMKV().getBoolean("PRIVACY_POLICY_KEY", false));
    }

    @Test
    public void acceptedConsentIsKeptAndTheStartGoesThroughTheGuideToTheHome() throws Exception {
        ActivityController<HomeActivity> splash = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_known).performClick();
        Intent guide = StandInApp.awaitStarted(splash.get());
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity pages = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = pages.findViewById(R.id.guideSwitch);
        assertEquals("a page per guide image of the configuration", 2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        pages.findViewById(R.id.skip).performClick();
        assertEquals(AppHome21Style.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());

        // The next start asks no consent, and meets the trial check with the configuration now in memory.
        int dialogs = ShadowDialog.getShownDialogs().size();
        ActivityController<HomeActivity> later = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(PermissionAuthActivity.class.getName(), StandInApp.awaitStarted(later.get()).getComponent().getClassName());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpgradeDialogWhichCanBePutOff() throws Exception {
        server.publishRelease("1.1.0", "修复了已知问题", 0);
        ActivityController<HomeActivity> splash = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_known).performClick();
        android.view.View later = null;
        // The splash gives the version check 5 s of its clock: wait for the answer moving the clock little.
        for (int i = 0; i < 1000 && later == null; i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
            if (StandInApp.findText(splash.get().getWindow().getDecorView(), "1.1.0发现新版本") != null)
                later = splash.get().findViewById(com.fenralia.app.reslib.R.id.txCancel);
        }
        assertNotNull("no upgrade dialog", later);
        assertNotNull(StandInApp.findText(splash.get().getWindow().getDecorView(), "修复了已知问题"));
        later.performClick();
        assertEquals(GuideActivity.class.getName(), StandInApp.awaitStarted(splash.get()).getComponent().getClassName());
    }

}

package com.ralrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.fenralia.app.appfactory.activity.home.GuideActivity;
import com.fenralia.app.appfactory.activity.home.StartAdItem;
import com.fenralia.app.appfactory.activity.sign.PermissionAuthActivity;
import com.fenralia.app.appfactory.utils.StartAdCountDownView;
import com.fenralia.app.nav2.AppHome21Style;
import com.fenralia.app.reslib.service.splash.AdvertVideoDownloadService;
import com.fenralia.app.reslib.service.splash.SplashVideoCache;
import com.fenralia.app.reslib.util.AdApiUtils;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.net.AppfacUserSDK;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * A new user's first start of the launcher, against the server stand-in. Each start asks for the phone-state permission
 * (a new install holds none), put off here once the configuration has landed; the trial check then comes up, which the
 * stand-in refuses, and the test hands the splash the check's own pass where it comes up: the start goes on from there.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityFirstStartJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        forgetAdService();
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        AppConfig.forgetConfiguration();
    }

    @After
    public void tearDown() throws Exception {
        StandInApp.idle(20); // late answers land before the server stops
        server.stop();
        AppConfig.forgetServices();
        forgetAdService();
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /** The ad service's client is built once for the process, with the configuration of its time. */
    private static void forgetAdService() throws Exception {
        Field api = AdApiUtils.class.getDeclaredField("adApi");
        api.setAccessible(true);
        api.set(null, null);
    }

    /** The splash video download, started again with a new list after a failed one: the new video is fetched and kept for the next start. */
    @Test
    public void aSecondStartOfTheSplashVideoDownloadKeepsItsVideo() throws Exception {
        String host = "http://127.0.0.1:" + server.port();
        ServiceController<AdvertVideoDownloadService> service = Robolectric.buildService(AdvertVideoDownloadService.class).create();
        service.withIntent(new Intent().putStringArrayListExtra("VIDEO_LIST", new ArrayList<>(Arrays.asList(host + "/nosuch.mp4")))).startCommand(0, 1);
        StandInApp.idle(50);
        service.withIntent(new Intent().putStringArrayListExtra("VIDEO_LIST", new ArrayList<>(Arrays.asList(host + "/media/a1003.mp4")))).startCommand(0, 2);
        SplashVideoCache kept = null;
        for (int i = 0; i < 300 && (kept = MMKV.defaultMMKV().decodeParcelable("SPLASH_CACHE_VIDEO_PATH_COLLECTION", SplashVideoCache.class)) == null; i++) StandInApp.idle(1);
        assertNotNull("the new video wasn't kept", kept);
        assertEquals(1, kept.getPaths().size());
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
        ActivityController<HomeActivity> splash = StandInApp.consentedFirstStart();
        Intent guide = StandInApp.awaitStarted(splash.get());
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity pages = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = pages.findViewById(R.id.guideSwitch);
        assertEquals("a page per guide image of the configuration", 2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        pages.findViewById(R.id.skip).performClick();
        assertEquals(AppHome21Style.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());

        // The next start asks no consent (the phone-state question only) and meets the trial check again: no authorisation's expiry was kept.
        int dialogs = ShadowDialog.getShownDialogs().size();
        ActivityController<HomeActivity> later = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        StandInApp.putOffThePhoneQuestion();
        assertEquals(PermissionAuthActivity.class.getName(), StandInApp.awaitStarted(later.get()).getComponent().getClassName());
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpgradeDialogWhichCanBePutOff() throws Exception {
        server.publishRelease("1.1.0", "修复了已知问题", 0);
        ActivityController<HomeActivity> splash = StandInApp.consentedFirstStart();
        android.view.View later = null;
        // The clock stands: a slow first answer is not the app's 5 s version timeout.
        for (int i = 0; i < 1000 && later == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (StandInApp.findText(splash.get().getWindow().getDecorView(), "1.1.0发现新版本") != null)
                later = splash.get().findViewById(com.fenralia.app.reslib.R.id.txCancel);
        }
        assertNotNull("no upgrade dialog", later);
        assertNotNull(StandInApp.findText(splash.get().getWindow().getDecorView(), "修复了已知问题"));
        later.performClick();
        assertEquals(GuideActivity.class.getName(), StandInApp.awaitStarted(splash.get()).getComponent().getClassName());
    }

    @Test
    public void theHomeKeepsTheStartAdWhichTheNextColdStartShowsUntilItsSkipHandsOnToTheHome() throws Exception {
        ActivityController<HomeActivity> splash = StandInApp.consentedFirstStart();
        GuideActivity pages = Robolectric.buildActivity(GuideActivity.class, StandInApp.awaitStarted(splash.get())).setup().get();
        pages.findViewById(R.id.skip).performClick();
        ActivityController<AppHome21Style> home = Robolectric.buildActivity(AppHome21Style.class, shadowOf(pages).getNextStartedActivity()).setup();
        assertNull("a first start has no start ad yet", MMKV.defaultMMKV().decodeParcelable("START_AD_CACHE", StartAdItem.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8)); // the home asks for the ad of the configuration's slot 8 s after its start
        StandInApp.await("the home kept no start ad", () -> MMKV.defaultMMKV().decodeParcelable("START_AD_CACHE", StartAdItem.class) != null);
        assertEquals("the creative of the stand-in's slot the configuration names", "http://127.0.0.1:" + server.port() + "/img/start_ad7002_360x640.png",
                MMKV.defaultMMKV().decodeParcelable("START_AD_CACHE", StartAdItem.class).getAdvertImg());
        home.pause().stop().destroy();

        // A new process holds nothing of the last one's memory: its start reads the kept configuration (DataInvokeUtil.initVariable) and meets the check.
        AppConfig.forgetConfiguration();
        AppfacUserSDK.application = null;
        DataInvokeUtil.init = false;
        forgetAdService();
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler()); // the ad image's 3 s timeout waits on the test, not the machine's speed
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StandInApp.putOffThePhoneQuestion();
        StandInApp.passTheCheck(next);
        StartAdCountDownView skip = next.findViewById(com.fenralia.app.appfactory.R.id.splash_adv_ship);
        StandInApp.await("no start ad shown", () -> skip.getVisibility() == View.VISIBLE);
        assertNotNull("the ad's image", ((ImageView) next.findViewById(R.id.adImageView)).getDrawable());
        assertEquals(View.GONE, next.findViewById(com.fenralia.app.appfactory.R.id.splash_imageView).getVisibility());
        assertNull("handed on before the skip", shadowOf(next).getNextStartedActivity());
        skip.performClick();
        assertEquals(AppHome21Style.class.getName(), StandInApp.awaitStarted(next).getComponent().getClassName());
    }
}

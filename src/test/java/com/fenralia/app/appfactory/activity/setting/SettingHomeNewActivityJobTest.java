/*
 * Tests the settings screen under Robolectric against a local StubServer: signing out, choosing
 * the body font size, clearing the image cache and opening the account removal notice. The two
 * nested shadows replace native methods of the IM SDK so its classes run in the JVM. The other
 * settings tests reuse them through their own Config. Each test loads AppConfig, builds activities
 * from the intents the screen starts, and for asynchronous work pumps AppConfig.idle until a
 * condition holds or a bound runs out. The server is started before each test and stopped after
 * it.
 */
package com.fenralia.app.appfactory.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.sign.UserAgreementDetailActivity;
import com.fenralia.app.appfactory.activity.sign.UserProfileNewActivity;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.interfaces.ISignInStateResult;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The settings screen the mine tab opens: a signed-in user signs out through its confirm dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SettingHomeNewActivityJobTest.ShadowImNative.class, SettingHomeNewActivityJobTest.ShadowImLog.class},
        instrumentedPackages = {"com.tencent.imsdk.manager", "com.tencent.imsdk.log"})
public class SettingHomeNewActivityJobTest {
    /** The IM SDK's native library does not load under Robolectric: here no one is signed in to IM (its SDK was never started). */
    @Implements(className = "com.tencent.imsdk.manager.NativeManager", isInAndroidSdk = false)
    public static class ShadowImNative {
        @Implementation
        protected static String nativeGetIdentifier() {
            return "";
        }
    }

    /** Its log writer is native too: the SDK's lines go nowhere. */
    @Implements(className = "com.tencent.imsdk.log.QLog", isInAndroidSdk = false)
    public static class ShadowImLog {
        @Implementation
        protected static void nativeWriteLog(int level, String tag, String msg, int line, String file) {
        }
    }

    // Started in setUp and stopped in tearDown.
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
    public void signOutLeavesTheUserSignedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        SignInController signIn = new SignInController();
        // Set before login. The test then judges the sign-in only through UserInfo.isLogin, not
        // through the callbacks.
        signIn.autoSaveUserInfo = true;
        // Every callback is empty. Success is detected by the await below, which keeps polling
        // until isLogin turns true and reports the message otherwise.
        signIn.login("13800000002", "appfactory_mobile", "secret2", null, null, "device-1", "test", "", new ISignInStateResult<UserInfo>() {
            @Override public void loginFailed(String reason) { }
            @Override public void loginSuccess(UserInfo userInfo) { }
            @Override public void userExpired(String reason) { }
            @Override public void newDevice(NewDeviceException e) { }
        });
        StandInApp.await("not signed in", () -> UserInfo.isLogin(app));

        // the account page, open under the settings, closes on the sign-out (once: its own close sends the broadcast again)
        ActivityController<UserProfileNewActivity> profile = Robolectric.buildActivity(UserProfileNewActivity.class, new Intent(app, UserProfileNewActivity.class)).setup();
        Intent intent = new Intent(app, SettingHomeNewActivity.class);
        ActivityController<SettingHomeNewActivity> controller = Robolectric.buildActivity(SettingHomeNewActivity.class, intent).setup();
        View exit = controller.get().findViewById(R.id.exitAccount);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        // The latest dialog is the confirm dialog the exit click just opened. Te_yes is its
        // confirm button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.Te_yes).performClick();
        // A single idle pass runs the posted sign-out work before the state is checked.
        AppConfig.idle();
        assertFalse(UserInfo.isLogin(app));
        assertTrue(controller.get().isFinishing());
        // Proves the sign-out reaches the other open page too, not only the settings screen.
        assertTrue(profile.get().isFinishing());
        controller.pause().stop().destroy();
        profile.pause().stop().destroy();
    }

    @Test
    public void theChosenBodyFontSizeIsKeptAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        ActivityController<SettingHomeNewActivity> settings = Robolectric.buildActivity(SettingHomeNewActivity.class, new Intent(app, SettingHomeNewActivity.class)).setup();
        android.widget.TextView shown = settings.get().findViewById(R.id.currentFontSize);
        // Before any choice, the label shows the default size's text.
        assertEquals("标准", shown.getText().toString());
        settings.get().findViewById(R.id.imgTxtNewsDetailFont).performClick();
        Intent opened = org.robolectric.Shadows.shadowOf(settings.get()).getNextStartedActivity();
        FontSettingActivity font = Robolectric.buildActivity(FontSettingActivity.class, opened).setup().get();
        View slider = font.findViewById(R.id.fontSizeCtl);
        // The slider must be measured at an exact 720-pixel width and laid out before a touch has
        // coordinates to map. Without layout, its width would be zero.
        slider.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        slider.layout(0, 0, 720, slider.getMeasuredHeight());
        // x = 719 is the last pixel inside the 0 to 720 width, which puts the touch on the right
        // end of the scale.
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 719, 10, 0)); // the largest size, at the right end
        font.findViewById(R.id.mMoreText).performClick(); // 确定
        assertTrue(font.isFinishing());
        // Pausing and resuming makes the settings screen refresh on resume. The same TextView
        // reference read earlier is checked again.
        settings.pause().resume();
        assertEquals("特大", shown.getText().toString());
        settings.pause().stop().destroy();
    }

    @Test
    public void clearingTheCacheBringsItsSizeToZero() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        com.bumptech.glide.Glide.tearDown(); // the image loader an earlier test started keeps that test's cache folder
        java.io.File cached = new java.io.File(com.bumptech.glide.Glide.getPhotoCacheDir(app), "picture.0");
        // 3 × 1024 × 1024 = 3,145,728 zero bytes, which the screen is expected to show as 3MB.
        java.nio.file.Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
        ActivityController<SettingHomeNewActivity> settings = Robolectric.buildActivity(SettingHomeNewActivity.class, new Intent(app, SettingHomeNewActivity.class)).setup();
        android.widget.TextView size = settings.get().findViewById(R.id.setting_cache);
        // Polls up to 300 idle passes until the measured size appears.
        for (int i = 0; i < 300 && !"3MB".equals(size.getText().toString()); i++) AppConfig.idle();
        assertEquals("3MB", size.getText().toString());
        // Letting both measurements finish keeps a late one from overwriting the label after the
        // cache is cleared.
        for (int i = 0; i < 50; i++) AppConfig.idle(); // the size measured at onCreate and again at onResume
        settings.get().findViewById(R.id.clearCacheLayout).performClick();
        // Te_pop_yes is the confirm button in the clearing dialog the row opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.Te_pop_yes).performClick();
        for (int i = 0; i < 300 && !"0MB".equals(size.getText().toString()); i++) AppConfig.idle();
        assertEquals("0MB", size.getText().toString());
        // The file itself must be gone, not just the label reset.
        assertFalse(cached.exists());
        settings.pause().stop().destroy();
    }

    @Test
    public void theAccountRemovalRowOpensTheRemovalNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        ActivityController<SettingHomeNewActivity> settings = Robolectric.buildActivity(SettingHomeNewActivity.class, new Intent(app, SettingHomeNewActivity.class)).setup();
        settings.get().findViewById(R.id.clearAccount).performClick(); // 注销账号
        // awaitStarted waits for the next started intent, since the row may open its page after
        // asynchronous work.
        Intent opened = StandInApp.awaitStarted(settings.get());
        assertEquals(UserAgreementDetailActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<UserAgreementDetailActivity> notice = Robolectric.buildActivity(UserAgreementDetailActivity.class, opened).setup();
        // Waits until the notice's window shows the expected title text.
        StandInApp.awaitText(notice.get().getWindow().getDecorView(), "注销须知");
        android.webkit.WebView page = notice.get().findViewById(R.id.wb_user_agreement_content);
        // The WebView shadow records the last loadDataWithBaseURL call. It stays null until the
        // page content has been handed to the view.
        StandInApp.await("the notice isn't loaded", () -> org.robolectric.Shadows.shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(org.robolectric.Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("账号注销须知"));
        // isShown is true only when the view and all its ancestors are visible.
        assertTrue(notice.get().findViewById(R.id.logout_account).isShown());
        notice.pause().stop().destroy();
        settings.pause().stop().destroy();
    }
}

/*
 * A Robolectric test of SocialAccountBindingActivity, opened from UserProfileNewActivity's
 * rv_social_account_binding row while a StubServer runs and one account is signed in.
 * bindingScreen builds the screen from the intent the account page started and waits for the
 * WeChat nickname. The test unbinds through the confirm dialog, then reopens the screen to see
 * that the server kept the change. Binding again must toast 绑定失败 and leave the switch off.
 */
package com.fenralia.app.appfactory.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivityJobTest;
import com.fenralia.app.appfactory.view.Switchview;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * Social account binding from the account page: the WeChat account the stand-in holds for the user shows bound; unbinding
 * it (confirmed) is kept by the stand-in; binding again reaches the WeChat SDK, whose stand-in is unavailable, and fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SettingHomeNewActivityJobTest.ShadowImNative.class, SettingHomeNewActivityJobTest.ShadowImLog.class},
        instrumentedPackages = {"com.tencent.imsdk.manager", "com.tencent.imsdk.log"})
public class SocialAccountBindingActivityJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    // Waits up to 100 idle steps for the nickname 小王的微信 but does not assert it. After an unbinding
    // the loop just runs out, and the caller reads whatever the screen then shows.
    private Activity bindingScreen() throws Exception {
        Activity account = Robolectric.buildActivity(UserProfileNewActivity.class, new Intent(app, UserProfileNewActivity.class)).setup().get();
        StandInApp.idle(20);
        account.findViewById(R.id.rv_social_account_binding).performClick();
        Intent opened = shadowOf(account).getNextStartedActivity();
        // Checks the row opened SocialAccountBindingActivity before building the screen from that
        // same intent.
        assertEquals(SocialAccountBindingActivity.class.getName(), opened.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SocialAccountBindingActivity.class, opened).setup().get();
        TextView nick = screen.findViewById(R.id.tv_wei_xin_account_nick_name);
        for (int i = 0; i < 100 && !"小王的微信".equals(nick.getText().toString()); i++) StandInApp.idle(1);
        return screen;
    }

    @Test
    public void theBoundAccountIsUnboundAndBindingAgainFailsWithoutWeChat() throws Exception {
        Activity screen = bindingScreen();
        Switchview weChat = screen.findViewById(R.id.switch_wei_xin);
        assertEquals("小王的微信", ((TextView) screen.findViewById(R.id.tv_wei_xin_account_nick_name)).getText().toString());
        // For a bound account the switch must start on.
        assertTrue("the bound WeChat account's switch is off", weChat.isOpened());

        weChat.performClick();
        // The switch's click opens a confirm dialog, and its sureButton sends the unbinding; the
        // success toast is then polled for up to 300 steps.
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        for (int i = 0; i < 300 && !"解绑成功".equals(ShadowToast.getTextOfLatestToast()); i++) StandInApp.idle(1);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertFalse(weChat.isOpened());
        // A second screen is built from scratch so the nickname is loaded again; 未绑定 there shows
        // the unbinding was stored.
        Activity again = bindingScreen();
        assertEquals("the unbinding isn't kept by the stand-in", "未绑定", ((TextView) again.findViewById(R.id.tv_wei_xin_account_nick_name)).getText().toString());

        Switchview weChatAgain = again.findViewById(R.id.switch_wei_xin);
        // The failure toast and the switch are read right after the click, with no idle step in
        // between.
        weChatAgain.performClick();
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        assertFalse("the switch stays on though nothing was bound", weChatAgain.isOpened());
    }
}

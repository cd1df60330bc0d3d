/*
 * Opens AppHome21Style against a StubServer and inspects its top toolbar and bottom tab group.
 * withDescription finds views by content description, and tap clicks a view and returns the class
 * of the activity it started. One test checks the configured icons, how they fit on a 360 dp
 * screen and the screen each opens. The other switches to the video tab and follows the creation
 * icon, first signed out and then signed in. tearDown signs the user out and clears the services,
 * so the sign-in does not carry into later tests.
 */
package com.fenralia.app.nav2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenralia.app.nav2.toolbar.HqySbToolBar;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;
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
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The home's top bar as the configuration's first navigate gives it: its icons show, and each opens its screen (the search box's voice entry the AI assistant); the bottom tabs show their names; the video navigate's bar holds the creation icon. */
@RunWith(RobolectricTestRunner.class)
public class HomeTopBarJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        StandInApp.idle(5);
        server.stop();
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
        AppConfig.forgetServices();
    }

    /**
     * Searches depth first, checking a view before its children, and returns the first match. A
     * null description becomes "null" through String.valueOf, so it never equals an ordinary
     * label.
     */
    private static View withDescription(View root, String text) {
        if (text.contentEquals(String.valueOf(root.getContentDescription()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withDescription(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String tap(AppHome21Style home, View view) throws InterruptedException {
        Thread.sleep(350); // the bar's taps pass isFastClick only 300 ms apart
        view.performClick();
        StandInApp.idle(5);
        // A null intent means the tap started nothing, and the assertion names the tapped view's
        // description.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("a tap on " + view.getContentDescription() + " opens nothing", next);
        return next.getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void topBarShowsTheConfiguredIconsAndEachOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        Intent intent = new Intent(app, AppHome21Style.class).putExtra("fromAPP", true);
        ActivityController<AppHome21Style> controller = Robolectric.buildActivity(AppHome21Style.class, intent).setup();
        StandInApp.idle(50);
        AppHome21Style home = controller.get();
        HqySbToolBar bar = home.findViewById(com.fenralia.app.reslib.R.id.mediacloudapp_toolbar);
        assertTrue("the top bar is hidden", bar.isShown());
        assertNotNull("the bottom tabs show no names",
                StandInApp.findText(home.findViewById(com.fenralia.app.appfactory.R.id.homeTableGuideGroup), "电子报"));

        View search = withDescription(bar, "搜索");
        View member = withDescription(bar, "我的");
        View scan = bar.findViewById(com.fenralia.app.reslib.R.id.iv_scan); // the search box's own scan icon
        View voice = bar.findViewById(com.fenralia.app.reslib.R.id.searchVoice); // the search box of style 1 offers the voice entry
        assertNotNull("no logo", withDescription(bar, "本地新闻"));
        assertNotNull("no search box", search);
        assertNotNull("no user icon", member);
        TextView words = StandInApp.findText(search, "请输入关键字");
        assertNotNull("the search box has no words", words);
        // on a 360 dp phone the words get their width (a square em each) and the voice and scan icons lie inside the box
        assertTrue("the words are " + words.getWidth() + " px wide", words.getWidth() >= words.getTextSize() * words.length());
        assertTrue("no voice entry", voice.isShown());
        // getRight is measured in the icon's parent and is compared with the box's width less its
        // right padding, so the icon must end inside the box's inner edge.
        assertTrue("the scan icon lies past the search box", scan.isShown() && scan.getRight() <= search.getWidth() - search.getPaddingRight());

        // Each tap waits first, so these four taps stay more than 300 ms apart.
        assertEquals("com.fenralia.app.appfactory.activity.search.SearchActivity", tap(home, search));
        assertEquals("com.fenralia.app.appfactory.activity.UserCeneterHomeActivity", tap(home, member));
        assertEquals("com.fenralia.app.cloud.qrcodescan.ScanForQRActivity", tap(home, scan));
        assertEquals("com.fenralia.app.newsmodule.activity.AIAssistantActivity", tap(home, voice));
        controller.pause().stop().destroy();
    }

    /** The video navigate's creation icon (click spider_creation): a signed-out user is sent to sign in; an author (status 4) gets the write dialog, whose "我的草稿" opens the draft box. */
    @Test
    public void creationIconSendsASignedOutUserToSignInAndOpensTheDraftBoxForAnAuthor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        ActivityController<AppHome21Style> controller = Robolectric.buildActivity(AppHome21Style.class,
                new Intent(app, AppHome21Style.class).putExtra("fromAPP", true)).setup();
        StandInApp.idle(50);
        AppHome21Style home = controller.get();
        ((ViewGroup) home.findViewById(com.fenralia.app.appfactory.R.id.homeTableGuideGroup)).getChildAt(1).performClick(); // the "视频" tab
        StandInApp.idle(50);
        View creation = withDescription(home.getWindow().getDecorView(), "创作");
        assertTrue("no creation icon", creation != null && creation.isShown());
        Thread.sleep(350);
        // With nobody signed in, the creation icon opens the sign-in screen named in
        // ModuleReferenceConfig.
        assertEquals(ModuleReferenceConfig.LoginActivity, tap(home, creation));

        // Signs in between the two taps, so the same icon, with no rebuild of the home, now
        // behaves as it does for an author.
        AppConfig.signIn(app, "13800000003", "secret3");
        Thread.sleep(350);
        // Clicked directly rather than through tap, since this tap shows a dialog and starts no
        // activity.
        creation.performClick();
        // awaitText returns the view that shows the text, so the draft entry of the latest dialog
        // is the one tapped.
        StandInApp.awaitText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我的草稿").performClick();
        StandInApp.idle(5);
        assertEquals("com.talberio.assistantwrite.ui.DraftBoxActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}

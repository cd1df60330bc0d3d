/*
 * Drives MySubscribeActivity against the stub server in three phases. With no follows, a first
 * instance shows the empty layout. After FollowKit follows account 6801, a fresh instance lists it
 * with one fan and a followed button. Clicking that button makes the same instance reload until
 * the empty layout returns. Sign-in happens inside the test. tearDown stops the server, logs out,
 * releases FollowKit and forgets AppConfig's services.
 */
package com.lanmelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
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

import stubserver.AppConfig;
import stubserver.StubServer;

/** My subscriptions, opened as the mine tab's "关注" entry opens it: the account followed, with its fans; unfollowed from its row, the list reloaded from the server no longer holds it. */
@RunWith(RobolectricTestRunner.class)
public class MySubscribeActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is up before the test loads config or signs in, since both reach it.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
        FollowKit.INSTANCE.release();
        AppConfig.forgetServices();
    }

    @Test
    public void aFollowedAccountIsListedAndAnUnfollowFromItsRowIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        com.fenralia.app.appfactory.dexapplication.AppInit.loadServerDefaultLoadingImage(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        ActivityController<MySubscribeActivity> mine = open(app);
        assertEquals(View.VISIBLE, mine.get().findViewById(R.id.my_subscribe_page_image_empty_layout).getVisibility());
        // Destroyed before the follow, so the list seen next comes from a new instance loading
        // afresh.
        mine.pause().stop().destroy();

        FollowKit.INSTANCE.followOrNot(null, app, "6801", "篮球小王", null, null);
        // The reopened screen is checked against what the server holds, so the follow must have
        // gone through before open runs.
        StandInApp.idle(50);
        ActivityController<MySubscribeActivity> followed = open(app);
        View page = followed.get().getWindow().getDecorView();
        assertNotNull("the followed account isn't listed", StandInApp.findText(page, "篮球小王"));
        // The two spaces between 粉丝 and 1 must match the shown text exactly.
        assertNotNull(StandInApp.findText(page, "粉丝  1"));
        View follow = followed.get().findViewById(R.id.tv_my_subscribe_content_time);
        // The same view is read for its selected state and, as an ImageView, for the resource its
        // drawable shows in that state.
        assertEquals(true, follow.isSelected());
        // assertNull: no view under bt_follow may show 关注 once the account is followed.
        assertNull("the followed account's button reads 关注", StandInApp.findText(followed.get().findViewById(R.id.bt_follow), "关注"));
        assertEquals("the followed account's button doesn't read 已关注", R.drawable.media_followed_word,
                shadowOf(((android.widget.ImageView) follow).getDrawable().getCurrent()).getCreatedFromResId());
        followed.get().findViewById(R.id.bt_follow).performClick();
        // the unfollow kept by the server: the list the activity reloads on the follow event no longer holds the account
        View empty = followed.get().findViewById(R.id.my_subscribe_page_image_empty_layout);
        // Polls up to 100 idle steps for the reload; if the layout never becomes visible, the
        // assertion below fails.
        for (int i = 0; i < 100 && empty.getVisibility() != View.VISIBLE; i++) StandInApp.idle(1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        followed.pause().stop().destroy();
    }

    /**
     * Builds a fresh activity from an explicit intent and idles 100 before returning, so callers
     * assert on loaded content.
     */
    private static ActivityController<MySubscribeActivity> open(Application app) throws InterruptedException {
        ActivityController<MySubscribeActivity> mine = Robolectric.buildActivity(MySubscribeActivity.class, new Intent(app, MySubscribeActivity.class)).setup();
        StandInApp.idle(100);
        return mine;
    }
}

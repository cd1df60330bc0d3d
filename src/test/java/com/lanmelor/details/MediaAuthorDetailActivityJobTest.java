package com.lanmelor.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;

import org.json.JSONObject;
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

/** A self-media account's home, opened as a component cell of type 104 opens it: its tabs list its articles; a follow and an unfollow are kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class MediaAuthorDetailActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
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
    public void anAccountsHomeListsItsArticlesAndKeepsAFollowAndAnUnfollow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        com.fenralia.app.appfactory.dexapplication.AppInit.loadServerDefaultLoadingImage(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentClickUtils.OpenItemComponent(list, new ComponentItem(), new JSONObject("{\"type\":104,\"title\":\"篮球小王\",\"userId\":\"6801\"}"));
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(MediaAuthorDetailActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<MediaAuthorDetailActivity> home = open(opened);
        View page = home.get().getWindow().getDecorView();
        assertEquals("篮球小王", ((TextView) home.get().findViewById(R.id.infoAuthorName)).getText().toString());
        assertNotNull("the account's tabs aren't shown", StandInApp.findText(page, "视频"));
        assertNotNull("the first tab doesn't list the account's article", StandInApp.findText(page, "社区篮球联赛开赛"));
        assertEquals("0", fans(home));

        View follow = home.get().findViewById(R.id.infoAttention);
        TextView barFollow = home.get().findViewById(R.id.mToolbarAttention);
        follow.performClick();
        StandInApp.idle(50);
        assertTrue(follow.isSelected());
        assertEquals("the followed account's button doesn't read 已关注", R.drawable.media_followed_word, word(follow));
        assertEquals("已关注", barFollow.getText().toString());
        home.pause().stop().destroy();

        ActivityController<MediaAuthorDetailActivity> again = open(opened);
        assertEquals("the server doesn't count the follower", "1", fans(again));
        follow = again.get().findViewById(R.id.infoAttention);
        assertTrue(follow.isSelected());
        follow.performClick();
        StandInApp.idle(50);
        assertFalse(follow.isSelected());
        assertEquals("the unfollowed account's button doesn't read 关注", R.drawable.media_follow_word, word(follow));
        assertEquals("关注", ((TextView) again.get().findViewById(R.id.mToolbarAttention)).getText().toString());
        again.pause().stop().destroy();

        ActivityController<MediaAuthorDetailActivity> third = open(opened);
        assertEquals("the server still counts the follower", "0", fans(third));
        third.pause().stop().destroy();
    }

    private static ActivityController<MediaAuthorDetailActivity> open(Intent opened) throws InterruptedException {
        ActivityController<MediaAuthorDetailActivity> home = Robolectric.buildActivity(MediaAuthorDetailActivity.class, opened).setup();
        StandInApp.idle(100);
        return home;
    }

    /** The picture the follow button's drawable shows in its current state. */
    private static int word(View follow) {
        return shadowOf(((android.widget.ImageView) follow).getDrawable().getCurrent()).getCreatedFromResId();
    }

    private static String fans(ActivityController<MediaAuthorDetailActivity> home) {
        return ((TextView) home.get().findViewById(R.id.infoFans)).getText().toString();
    }
}

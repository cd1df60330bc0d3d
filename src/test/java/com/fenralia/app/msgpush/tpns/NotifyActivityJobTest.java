/*
 * Feeds NotifyActivity the intent a tapped push would carry: the data URI holds the title and
 * content as query parameters, and the custom content is JSON with category 16, type 5 and catid
 * 2207. NotifyActivity must finish at once after starting AlbumItemDetailFragmentActivity, which
 * in turn starts AlbumPlayActivity. Each of these is built by hand from the intent recorded on the
 * application's shadow, and the player must list a video from the StubServer.
 */
package com.fenralia.app.msgpush.tpns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.fenralia.app.newsmodule.activity.AlbumItemDetailFragmentActivity;
import com.fenralia.app.newsmodule.activity.AlbumPlayActivity;
import com.ralrevo.app.StandInApp;
import com.tencent.android.tpush.XGPushManager;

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

/** A tapped TPNS notification: the push SDK opens NotifyActivity with the push's title in its data and its custom content; an album push opens the album's screen with the stand-in's videos. */
@RunWith(RobolectricTestRunner.class)
public class NotifyActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        // Lets pending main-thread work run before the server it may still call is stopped.
        StandInApp.idle(20);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void anAlbumNotificationOpensTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // Uri.encode percent-encodes the Chinese title and content, so each stays a single query
        // value.
        Intent tapped = new Intent(app, NotifyActivity.class)
                .setData(Uri.parse("ralrevo://push?title=" + Uri.encode("春节联欢晚会") + "&content=" + Uri.encode("精彩节目回看")))
                .putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, "{\"category\":\"16\",\"type\":5,\"catid\":\"2207\",\"navigate_id\":\"2\",\"article_id\":\"0\"}");
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, tapped).setup().get();
        assertTrue(notify.isFinishing());
        // Reads the started intent from the application's shadow, which is where this test expects
        // NotifyActivity's start to be recorded.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumItemDetailFragmentActivity.class.getName(), opened.getComponent().getClassName());
        // Setup alone is enough here, since the detail activity starts the player, whose intent is
        // read next.
        Robolectric.buildActivity(AlbumItemDetailFragmentActivity.class, opened).setup();
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumPlayActivity.class.getName(), album.getComponent().getClassName());

        ActivityController<AlbumPlayActivity> play = Robolectric.buildActivity(AlbumPlayActivity.class, album).setup();
        // Waits until the player lists a video title from the server's album.
        StandInApp.awaitText(play.get().getWindow().getDecorView(), "开场歌舞《春天》");
        play.pause().stop().destroy();
    }
}

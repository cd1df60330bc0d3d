/*
 * Calls PushClickReceiver.onReceive directly with intents shaped like a tapped push, then follows
 * the activity starts that Robolectric records on the application. The article push must open
 * ImageTextDetailActivity2 showing the server's title. The album push must open
 * AlbumItemDetailFragmentActivity, whose own setup starts AlbumPlayActivity, where the list and
 * player are checked. A StubServer runs for each test and afterwards is stopped, with the services
 * forgotten.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.AlbumItemDetailFragmentActivity;
import com.fenralia.app.newsmodule.activity.AlbumPlayActivity;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.dlna.service.DLNAPlayService;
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

/** A tapped push, handed to the receiver with the payload the push carries, opens the article it names, which shows what the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class PushClickReceiverJobTest {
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
    public void articlePushOpensTheArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        Intent cast = new Intent(app, DLNAPlayService.class); // the detail's player binds the cast service
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cast, new ComponentName(app, DLNAPlayService.class),
                Robolectric.setupService(DLNAPlayService.class).onBind(cast));
        Intent push = new Intent(app, PushClickReceiver.class)
                .putExtra("TITLE", "推送：公园开放时间有变")
                .putExtra("CONTENT", "公园开放时间自下周起延长一小时。")
                .putExtra("unique_key", "push-1001")
                .putExtra("CUSTOM_CONTENT", "{\"type\":1,\"article_id\":\"1001\",\"navigate_id\":\"101\",\"category\":\"1\",\"isComment\":\"1\"}");
        // The receiver is called directly rather than sent a broadcast, so its start is read back
        // from the application.
        new PushClickReceiver().onReceive(app, push);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the push opened nothing", opened);
        assertEquals(ImageTextDetailActivity2.class.getName(), opened.getComponent().getClassName());
        ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class, opened).setup();
        TextView title = detail.get().findViewById(R.id.mNewsTitle);
        // Polls up to 200 idle steps for the title of article 1001.
        for (int i = 0; i < 200 && !"城市公园春季开放时间调整".contentEquals(title.getText()); i++) StandInApp.idle(1);
        assertEquals("城市公园春季开放时间调整", title.getText().toString());
        // The detail is taken through pause, stop and destroy before tearDown stops the server.
        detail.pause().stop().destroy();
    }

    /** A push naming a video album (category 16) opens the album: the stand-in's videos of its catalog; one tapped plays its stream. */
    @Test
    public void albumPushOpensTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        Intent push = new Intent(app, PushClickReceiver.class).putExtra("TITLE", "春节联欢晚会").putExtra("unique_key", "push-2207")
                .putExtra("CUSTOM_CONTENT", "{\"category\":\"16\",\"type\":5,\"catid\":\"2207\",\"navigate_id\":\"2\"}");
        new PushClickReceiver().onReceive(app, push);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumItemDetailFragmentActivity.class.getName(), opened.getComponent().getClassName());
        // Setting up the detail activity is itself what starts AlbumPlayActivity, which is read
        // next from the application.
        Robolectric.buildActivity(AlbumItemDetailFragmentActivity.class, opened).setup();
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumPlayActivity.class.getName(), album.getComponent().getClassName());

        ActivityController<AlbumPlayActivity> play = Robolectric.buildActivity(AlbumPlayActivity.class, album).setup();
        TextView row = null;
        for (int i = 0; i < 300 && (row = StandInApp.findText(play.get().getWindow().getDecorView(), "开场歌舞《春天》")) == null; i++) StandInApp.idle(1);
        assertNotNull("the album's videos never showed", row);
        android.widget.ListView list = play.get().findViewById(R.id.albumListView);
        // The list has a header, so its adapter is a HeaderViewListAdapter; the wrapped count of 2
        // counts the album's videos without that header.
        assertEquals(2, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        ((android.view.View) row.getParent()).performClick();
        VideoPlayer player = play.get().findViewById(R.id.albumPlayer);
        // Media objects appear only after the tap; the first item of the first object carries the
        // stream address.
        for (int i = 0; i < 300 && player.getMediaObjs().isEmpty(); i++) StandInApp.idle(1);
        String url = player.getMediaObjs().get(0).getMediaItem().get(0).getAddress();
        assertTrue(url, url.endsWith("/media/a2211.mp4"));
        play.pause().stop().destroy();
    }
}

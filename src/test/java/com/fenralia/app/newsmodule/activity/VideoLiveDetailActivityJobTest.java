/*
 * Opens live item 2101 the way a list would, as type 3, and checks that the intent targets
 * VideoLiveDetailActivity. It then builds that activity against the local StubServer. Once the
 * player's media list fills, the channel title and the first media item's address are compared
 * with the server's data.
 */
package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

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

/** A live article opened as a list opens it (NewsItemClickUtils, type 3): the live detail shows the server's title and hands its player the live line. */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveDetailActivityJobTest {
    /**
     * Stopped in tearDown so the next test's setUp can start its own server on the same port.
     */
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
    public void liveDetailShowsTheTitleAndPlaysTheLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        ArticleItem item = new ArticleItem();
        item.setId(2101);
        item.setType(3);
        Activity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 3, item, new CatalogItem());
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoLiveDetailActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the full start-up, which lets the activity send its requests to the server.
        ActivityController<VideoLiveDetailActivity> controller = Robolectric.buildActivity(VideoLiveDetailActivity.class, intent).setup();
        TextView title = controller.get().findViewById(R.id.liveChannelName);
        VideoPlayer player = controller.get().findViewById(R.id.mBaiduPlayer);
        // Waits for up to 500 idle rounds, and only on the player's media; the title is read after
        // that, once the media list is in.
        for (int i = 0; i < 500 && player.getMediaObjs().isEmpty(); i++) AppConfig.idle();
        assertEquals("新闻频道直播", title.getText().toString());
        // Takes the first media object and its first item, so the live line is expected in that
        // first place.
        String line = player.getMediaObjs().get(0).getMediaItem().get(0).getAddress();
        assertEquals("http://127.0.0.1:18088/live/ch1.m3u8", line);
        controller.pause().stop().destroy();
    }
}

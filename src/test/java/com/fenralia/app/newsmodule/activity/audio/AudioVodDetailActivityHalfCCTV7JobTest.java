/*
 * Opens a type 11 audio article through NewsItemClickUtils and launches the player screen from the
 * captured intent. It waits until the screen's apsKit music list is filled from StubServer's
 * response, then checks the title, the first entry's stream URL and the stream line label. The
 * server is started in setUp and stopped in tearDown around each test.
 */
package com.fenralia.app.newsmodule.activity.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

/** An audio article opened as a list opens it (NewsItemClickUtils, type 11): the player screen shows the server's title and hands the player the article's stream. */
@RunWith(RobolectricTestRunner.class)
public class AudioVodDetailActivityHalfCCTV7JobTest {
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
    public void audioDetailShowsTheTitleAndLoadsTheStream() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Loaded after setUp has started the server, so the configuration is read from it.
        AppConfig.load(app);
        ArticleItem item = new ArticleItem();
        item.setId(1006);
        item.setType(11);
        Activity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 11, item, new CatalogItem());
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioVodDetailActivityHalfCCTV7.class.getName(), intent.getComponent().getClassName());
        ActivityController<AudioVodDetailActivityHalfCCTV7> controller = Robolectric.buildActivity(AudioVodDetailActivityHalfCCTV7.class, intent).setup();
        AudioVodDetailActivityHalfCCTV7 screen = controller.get();
        // Polls up to 500 passes until the music list is non-empty. The get(0) below throws if the
        // list is still empty after the last pass.
        for (int i = 0; i < 500 && screen.apsKit.getMusicList().isEmpty(); i++) AppConfig.idle();
        assertEquals("早间新闻播报", ((TextView) screen.findViewById(R.id.titleView)).getText().toString());
        assertEquals("http://127.0.0.1:18088/media/a1006.mp3", screen.apsKit.getMusicList().get(0).getUrl());
        assertEquals("标准", ((TextView) screen.findViewById(R.id.streamLineBtn)).getText().toString());
        // Takes the screen through pause, stop and destroy so its player is torn down before
        // tearDown stops the server.
        controller.pause().stop().destroy();
    }
}

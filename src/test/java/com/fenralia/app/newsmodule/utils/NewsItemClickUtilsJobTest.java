/*
 * Checks which activity NewsItemClickUtils.OpenItemNewsHandle starts for an article, tapping from
 * a plain Robolectric activity and reading the next started intent from its shadow. The first test
 * walks a table of article id, type and expected activity. It also checks that the intent's "data"
 * extra carries the same article id. The second test forces the server config's video_style to 1
 * and parses a portrait video to see it routed to TikTokActivity. The StubServer runs for each
 * test, and tearDown stops it and clears AppConfig's services.
 */
package com.fenralia.app.newsmodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.activity.GroupPhotoNewsDetailActivity;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.app.newsmodule.activity.VideoLiveDetailActivity;
import com.fenralia.app.newsmodule.activity.VideoVodDetailActivity;
import com.fenralia.app.newsmodule.activity.audio.AudioVodDetailActivityHalfCCTV7;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.ralrevo.app.StandInApp;
import com.torvarex.project.shanshipin.activity.TikTokActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppConfig;
import stubserver.StubServer;

/** A tap on a list item opens the screen of its type: each type the stand-in's articles hold, with the item handed on. */
@RunWith(RobolectricTestRunner.class)
public class NewsItemClickUtilsJobTest {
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
    public void eachTypeOpensItsScreen() throws Exception {
        StandInApp.loadConfiguration(RuntimeEnvironment.getApplication());
        // Each row is {article id, type, expected activity}; for example, id 1003 with type 5 must
        // open VideoVodDetailActivity.
        Object[][] held = {{1001, 1, ImageTextDetailActivity2.class}, {1002, 2, GroupPhotoNewsDetailActivity.class},
                {2101, 3, VideoLiveDetailActivity.class}, {1003, 5, VideoVodDetailActivity.class}, {1006, 11, AudioVodDetailActivityHalfCCTV7.class}};
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Catalog 101 is handed on with every tap as the channel the item came from.
        CatalogItem channel = new CatalogItem();
        channel.setCatid("101");
        for (Object[] item : held) {
            ArticleItem article = new ArticleItem();
            article.setId((Integer) item[0]);
            article.setType((Integer) item[1]);
            AppConfig.forgetServices(); // each tap a while after the last: the double-tap guard starts over
            NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, channel);
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // activity its own tap started.
            Intent opened = shadowOf(list).getNextStartedActivity();
            assertNotNull("type " + item[1] + " opened nothing", opened);
            assertEquals("type " + item[1], ((Class<?>) item[2]).getName(), opened.getComponent().getClassName());
            // The article arrives as a Parcelable under "data", and its id is compared as a long.
            assertEquals(((Integer) item[0]).longValue(), ((ArticleItem) opened.getParcelableExtra("data")).getId());
        }
    }

    /** With the configuration's video style 1, a video whose video info is taller than wide opens in the short-video player. */
    @Test
    public void aPortraitVideoOpensInTheShortVideoPlayer() throws Exception {
        StandInApp.loadConfiguration(RuntimeEnvironment.getApplication());
        AppFactoryGlobalConfig.ServerAppConfigInfo config = AppFactoryGlobalConfig.getAppServerConfigInfo(RuntimeEnvironment.getApplication());
        // The old style is kept so the finally block can restore the shared config object for
        // later tests.
        int style = config.video_style;
        config.video_style = 1;
        try {
            Activity list = Robolectric.buildActivity(Activity.class).setup().get();
            // Width 720 and height 1280 make the video portrait; with type 5, this is the case
            // that style 1 sends to the short-video player.
            ArticleItem article = ArticleItem.parse(new JSONObject("{\"id\":4102,\"type\":5,\"title\":\"清晨的江边\","
                    + "\"video\":{\"video_info\":{\"width\":720,\"height\":1280}}}"));
            NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, new CatalogItem());
            Intent opened = shadowOf(list).getNextStartedActivity();
            assertNotNull("opened nothing", opened);
            assertEquals(TikTokActivity.class.getName(), opened.getComponent().getClassName());
        } finally {
            config.video_style = style;
        }
    }
}

/*
 * Checks, under Robolectric against a local stub server, that a movie opened the way a list opens
 * it reaches MovieVodDetailActivity, shows its title and passes its stream to the player. The
 * first test opens the item through NewsItemClickUtils and starts the screen with the Intent that
 * call produced. It then idles until both the detail text and the player's media list are filled.
 * The second test starts the screen with no article and only checks that it survives its
 * lifecycle. Each test gets a fresh server, and tearDown clears AppConfig's services.
 */
package com.fenralia.app.newsmodule.adaptor.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** A movie opened as a list opens it (NewsItemClickUtils, type 17): its title bar, the server's title in the detail below, and the movie's stream handed to the player. */
@RunWith(RobolectricTestRunner.class)
public class MovieVodDetailActivityJobTest {
    /**
     * Started before and stopped after each test.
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

    /**
     * Searches depth first, in child order, and returns the first TextView whose text equals the
     * given string char for char; null if none does.
     */
    private static TextView withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = withText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void movieDetailShowsTheTitleAndPlaysItsStream() throws Exception {
        AppConfig.load(RuntimeEnvironment.getApplication());
        ArticleItem item = new ArticleItem();
        item.setId(2206);
        item.setType(17);
        Activity list = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // Opens the item with type 17 and an empty catalog, as a list would when the movie is
        // tapped; the call only records the start on the list activity.
        NewsItemClickUtils.OpenItemNewsHandle(list, 17, item, new CatalogItem());
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MovieVodDetailActivity.class.getName(), intent.getComponent().getClassName());

        // The detail screen is started with the exact Intent the click produced, so it reads the
        // article that the click put there.
        ActivityController<MovieVodDetailActivity> controller = Robolectric.buildActivity(MovieVodDetailActivity.class, intent).setup();
        assertNotNull("title bar", controller.get().findViewById(R.id.mTitlebar_MoreContainer));
        VideoPlayer player = controller.get().findViewById(R.id.mBaiduPlayer);
        View detail = controller.get().findViewById(R.id.vodBottomContent);
        // Up to 500 idle rounds, stopping once the player has media and the detail shows the
        // server's title; both are loaded asynchronously.
        for (int i = 0; i < 500 && (player.getMediaObjs().isEmpty() || withText(detail, "城市之光") == null); i++) AppConfig.idle();
        assertNotNull("the detail never showed the title", withText(detail, "城市之光"));
        // The first media object's first item holds the stream address, which must point at this
        // movie's file on the stub server.
        String url = player.getMediaObjs().get(0).getMediaItem().get(0).getAddress();
        assertTrue(url, url.endsWith("/media/a2206.mp4"));
        // Destroys the screen so the player doesn't outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAnArticleTheScreenOpensPausesAndCloses() throws Exception {
        AppConfig.load(RuntimeEnvironment.getApplication());
        // An Intent with no extras, so the screen has no article to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieVodDetailActivity.class);
        ActivityController<MovieVodDetailActivity> controller = Robolectric.buildActivity(MovieVodDetailActivity.class, intent).setup();
        assertNotNull("title bar", controller.get().findViewById(R.id.mTitlebar_MoreContainer));
        // Runs pause and resume twice around each other and then closes, so the screen must
        // survive its lifecycle without an article.
        controller.pause().resume().pause().stop().destroy();
    }
}

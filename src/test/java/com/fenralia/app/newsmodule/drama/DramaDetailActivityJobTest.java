/*
 * Runs the drama detail screen end to end against a local StubServer. NewsItemClickUtils builds
 * the intent from an article item of type 21, the activity is created from that intent, and the
 * test idles the app until the page title arrives. It then checks the player holds the first
 * episode's address. The episode list is laid out and its second chip clicked, after which the
 * player must hold the second episode's address. The server starts before each test; after it the
 * server stops and AppConfig forgets its services.
 */
package com.fenralia.app.newsmodule.drama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.tencent.liteav.demo.superplayer.ui.videoPlay.VideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.AppConfig;
import stubserver.StubServer;

/** A drama opened as a list opens it (NewsItemClickUtils, type 21): the stand-in's series shows, its first episode plays, and choosing another episode hands the player that episode's stream. */
@RunWith(RobolectricTestRunner.class)
public class DramaDetailActivityJobTest {
    /**
     * The local server the app's requests go to, started fresh for each test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Clears the services AppConfig loaded, so the next test starts from its own load.
        AppConfig.forgetServices();
    }

    /**
     * Address of the first media item of the first media object. It is an empty string when the
     * player has none yet, so the endsWith checks fail instead of throwing.
     */
    private static String playing(VideoPlayer player) {
        return player.getMediaObjs().isEmpty() ? "" : player.getMediaObjs().get(0).getMediaItem().get(0).getAddress();
    }

    /** Lays out the window at a phone's size, so the view lies where the page puts it. */
    private static void layout(View v) {
        // Measures and lays out the whole root rather than the view alone, so its parents place it
        // and getLocationInWindow gives page coordinates.
        View window = v.getRootView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
    }

    @Test
    public void episodeChoiceChangesTheStream() throws Exception {
        AppConfig.load(RuntimeEnvironment.getApplication());
        // Registers each episode's URL with ShadowMediaPlayer as 60000 ms long. The URL carries
        // the running server's port, matching the address the app builds.
        for (String episode : new String[]{"d2205_1", "d2205_2"}) // what the media player finds at the episodes' addresses
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/media/" + episode + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        ArticleItem item = new ArticleItem();
        item.setId(2205);
        item.setType(21);
        Activity list = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        CatalogItem catalog = new CatalogItem();
        catalog.setCatid("208");
        // Opens from a plain AppCompatActivity, so the started intent can be read back from its
        // shadow instead of being launched.
        NewsItemClickUtils.OpenItemNewsHandle(list, 21, item, catalog);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DramaDetailActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<DramaDetailActivity> controller = Robolectric.buildActivity(DramaDetailActivity.class, intent).setup();
        DramaDetailActivity drama = controller.get();
        TextView title = drama.findViewById(R.id.text_title);
        // Idles up to 500 rounds until the server's response fills the title; a response that
        // never comes fails the equality check rather than hanging.
        for (int i = 0; i < 500 && title.getText().length() == 0; i++) AppConfig.idle();
        assertEquals("老街故事", title.getText().toString());
        VideoPlayer player = drama.getPlayUtil().getPlayer();
        assertNotNull(player);
        assertEquals(true, playing(player).endsWith("/media/d2205_1.mp4"));

        RecyclerView episodes = drama.findViewById(R.id.recyclerView_xuanji);
        layout(episodes);
        // Two episodes are expected, matching the two media addresses registered above.
        assertEquals(2, episodes.getAdapter().getItemCount());
        TextView label = drama.findViewById(R.id.text_more); // the episodes' label, above their chips
        int[] at = new int[2], chips = new int[2];
        label.getLocationInWindow(at);
        episodes.getLocationInWindow(chips);
        // Passes when the label is shown and its bottom edge (top y plus height) is at or above
        // the list's top y. For example, a label at y 400 that is 50 high passes against chips at
        // y 450.
        assertTrue("the episodes' label lies under their chips", label.isShown() && at[1] + label.getHeight() <= chips[1]);
        // Position 1 is the second episode; one idle round is given before its stream is checked.
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppConfig.idle();
        assertEquals(playing(player), true, playing(player).endsWith("/media/d2205_2.mp4"));
        // Walks the activity through pause, stop and destroy before tearDown stops the server.
        controller.pause().stop().destroy();
    }
}

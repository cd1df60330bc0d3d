/*
 * Follows a user from a news list into a live video detail and on into an audio album, all served
 * by the stub server. NewsItemClickUtils turns a type-3 article into the detail's start intent,
 * and the detail's related-album card starts AlbumAudioActivity. A tapped album row loads that
 * item's detail, after which the play button becomes clickable. Playback is checked only through
 * the intent the album hands to the player service.
 */
package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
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

/** A live detail's related-albums card (component 1007) opens an audio album, which lists its items and plays the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class AlbumAudioActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        StandInApp.idle(20); // late answers land before the stand-in stops
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void relatedAlbumOpensAndPlaysTheItemTapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        ArticleItem live = new ArticleItem();
        // Only the id and type are set; type 3 is what the click handler is asked to open.
        live.setId(2681);
        live.setType(3);
        Activity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Opening from a plain AppCompatActivity lets the started intent be read back from its
        // shadow and replayed into a real detail activity.
        NewsItemClickUtils.OpenItemNewsHandle(list, 3, live, new CatalogItem());
        ActivityController<VideoLiveDetailActivity> detail = Robolectric.buildActivity(VideoLiveDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible();
        View root = detail.get().getWindow().getDecorView();
        StandInApp.awaitText(root, "春节联欢晚会精选"); // the video album beside it
        View card = StandInApp.awaitText(root, "评书西游记");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        StandInApp.forgetClickGuards();
        card.performClick();
        // The album screen is not started by Robolectric; only its intent is captured and then
        // replayed below.
        Intent open = StandInApp.awaitStarted(detail.get());
        assertEquals(AlbumAudioActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<AlbumAudioActivity> album = Robolectric.buildActivity(AlbumAudioActivity.class, open).setup().visible();
        View row = StandInApp.awaitText(album.get().getWindow().getDecorView(), "西游记第一回 灵根孕育源流出");
        android.widget.ListView items = album.get().findViewById(R.id.albumListView);
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, so
        // the count of three album items is read from the wrapped adapter.
        assertEquals(3, ((android.widget.HeaderViewListAdapter) items.getAdapter()).getWrappedAdapter().getCount());
        ((View) row.getParent()).performClick();
        View play = album.get().findViewById(R.id.albumAudioPlayBtn);
        for (int i = 0; i < 300 && !play.isClickable(); i++) AppConfig.idle(); // the item's detail gives its lines
        play.performClick();
        Intent handed = null;
        // Drains every recorded service start and keeps the last one whose Action extra equals
        // 0x0007.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) if (s.getIntExtra("Action", 0) == 0x0007) handed = s;
        assertNotNull("nothing was handed to the player service", handed);
        // The address handed over points at the stub server on its fixed port 18088.
        assertEquals("http://127.0.0.1:18088/media/a2591.mp3", handed.getStringExtra("url"));
        album.pause().stop().destroy();
        detail.pause().stop().destroy();
    }
}

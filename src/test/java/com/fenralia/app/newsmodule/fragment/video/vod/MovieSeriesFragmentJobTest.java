/*
 * Robolectric tests of the film series channel (id 206, catalog type 91) built through
 * AppModuleUtils.getViewContentFragment against a StubServer started per test. `openSeriesTab`
 * gives each test the attached fragment inside a plain host activity. `tapRow` turns any text
 * found in a list into a tap on its row. One test checks the first type's albums and a region
 * filter. Another rewrites the server's data so a type without filter rows comes first. A third
 * follows an album tap into its detail activity and then into the player, checking the stream URL
 * the player ends on.
 */
package com.fenralia.app.newsmodule.fragment.video.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.video.VideoAlbumDetailActivity;
import com.fenralia.app.newsmodule.activity.VideoVodDetailActivity;
import com.fenralia.dlna.service.DLNAPlayService;
import com.ralrevo.app.StandInApp;
import com.zalsatia.media.player.XPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The video tab's film series channel (206, category 91) as the channel strip builds it: the stand-in's album types
 * and the series albums of the channel; a filter entry narrows them; an album opens its detail (VideoAlbumDetailActivity,
 * through NewsItemClickUtils), whose videos are listed and one tapped plays its stream.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieSeriesFragmentJobTest {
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

    /** Taps the list row that holds the view. */
    private static void tapRow(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // The loop climbs from the view to the item view that is a direct child of a RecyclerView;
        // the view must sit inside a RecyclerView, or the climb reaches a parent that is not a
        // View.
        view.performClick();
    }

    /**
     * Loads config and builds the channel item; the fragment class is asserted before it is
     * attached. commitNow makes the view available on return, and callers look it up under
     * android.R.id.content.
     */
    private static FragmentActivity openSeriesTab() throws Exception {
        AppConfig.load(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("206");
        channel.setCatname("影视系列");
        channel.setCatalog_type("91");
        Fragment fragment = AppModuleUtils.getViewContentFragment(host, channel);
        assertEquals(MovieSeriesFragment.class, fragment.getClass());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void seriesTabListsItsAlbumsAndAFilterNarrowsThem() throws Exception {
        View root = openSeriesTab().findViewById(android.R.id.content);
        // awaitText returns the matching view, or null if the text never appears while it waits.
        assertNotNull("the series albums never showed", StandInApp.awaitText(root, "山河岁月"));
        assertNotNull(StandInApp.awaitText(root, "港湾往事"));
        assertNotNull("the album types never showed", StandInApp.awaitText(root, "纪录片"));
        // An album of another type must be absent, since only the selected type's albums are
        // listed.
        assertNull("an album of another type shows", StandInApp.findText(root, "秦岭四季"));
        // the tab loads its types twice (its view and its resume), each ending in an unfiltered page: let both land first
        StandInApp.idle(100);
        // Taps the region filter entry; the following loop polls up to 1000 rounds until the
        // other-region album is gone.
        tapRow(StandInApp.awaitText(root, "港台"));
        for (int i = 0; i < 1000 && StandInApp.findText(root, "山河岁月") != null; i++) StandInApp.idle(1);
        assertNull("the filter kept an album of another region", StandInApp.findText(root, "山河岁月"));
        assertNotNull(StandInApp.awaitText(root, "港湾往事"));
    }

    /** A series channel whose first type has no filter rows (纪录片 listed first): the tab lists that type's albums. */
    @Test
    public void aFirstTypeWithoutFilterRowsListsItsAlbums() throws Exception {
        // Reads the shared data file and moves the type 902 entry with empty childAlbumTypes from
        // the end of its list to the front of series_types. Both replaces need the exact text; if
        // it differs, the data stays as is.
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        String documentaries = ", {\"id\": 902, \"name\": \"纪录片\", \"childAlbumTypes\": []}";
        // Example: a list ending "..., A, {902...}]" first becomes "..., A]". Then "series_types":
        // [ gains "{902...}, " at its front, because substring(2) drops the leading ", " of the
        // inserted text.
        data = data.replace(documentaries + "]", "]").replace("\"series_types\": [", "\"series_types\": [" + documentaries.substring(2) + ", ");
        File file = File.createTempFile("series", ".json");
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        // The server is restarted on the same port with the rewritten file, so the tab reads the
        // new order.
        server.stop();
        server = StubServer.start(StubServer.DEFAULT_PORT, file.getPath());
        View root = openSeriesTab().findViewById(android.R.id.content);
        assertNotNull("the first type's albums never showed", StandInApp.awaitText(root, "秦岭四季"));
        assertNull("an album of another type shows", StandInApp.findText(root, "山河岁月"));
    }

    @Test
    public void anAlbumOpensItsDetailAndAVideoPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity host = openSeriesTab();
        tapRow(StandInApp.awaitText(host.findViewById(android.R.id.content), "山河岁月"));
        // Robolectric records the started intent without launching it, so the test builds the
        // detail activity from that intent itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoAlbumDetailActivity.class.getName(), intent.getComponent().getClassName());
        VideoAlbumDetailActivity album = Robolectric.buildActivity(VideoAlbumDetailActivity.class, intent).setup().get();
        View root = album.getWindow().getDecorView();
        assertNotNull("the album's title never showed", StandInApp.awaitText(root, "一部讲述山乡巨变的电视剧。"));
        assertNotNull("the album's videos never showed", StandInApp.awaitText(root, "共2集"));
        tapRow(StandInApp.awaitText(root, "山河岁月 第1集"));
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoVodDetailActivity.class.getName(), play.getComponent().getClassName());
        // the player's cast button binds the DLNA service, as Android would hand it over
        Intent dlna = new Intent(app, DLNAPlayService.class);
        // Maps the service's component name to the binder of a service built by Robolectric, so
        // the player's bindService call connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, dlna).create().get().onBind(dlna));
        ActivityController<VideoVodDetailActivity> vod = Robolectric.buildActivity(VideoVodDetailActivity.class, play).setup();
        XPlayer player = vod.get().findViewById(R.id.mBaiduPlayer);
        // Polls up to 500 rounds with AppConfig.idle; String.valueOf turns a null URL into the
        // text "null", so the check and the message never dereference null.
        for (int i = 0; i < 500 && !String.valueOf(player.getCdnUrl()).endsWith("/media/a2971.mp4"); i++) AppConfig.idle();
        assertTrue(String.valueOf(player.getCdnUrl()), String.valueOf(player.getCdnUrl()).endsWith("/media/a2971.mp4"));
        // Runs the player activity through pause, stop and destroy before the test returns.
        vod.pause().stop().destroy();
    }
}

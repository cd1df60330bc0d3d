/*
 * Opens an audio album through NewsItemClickUtils and waits for its programme list, served by
 * StubServer. It taps the second programme and checks what the AudioPlayerService helper was
 * handed, then drives the next and previous buttons of the half-screen player. setUp creates a
 * single AudioPlayerService and registers its binder, so both screens bind to the instance whose
 * helper the test reads. setUp also zeroes a static click time so the tap is not ignored. tearDown
 * clears the static media-session, float-window, float-manager and service-collection state before
 * destroying that service.
 */
package com.fenralia.app.newsmodule.activity.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.ralrevo.app.StandInApp;
import com.torvarex.audioserver.APSHelper;
import com.torvarex.audioserver.AudioPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * An audio album (type 35) opened from a list: its programmes from the stand-in; a tapped programme hands the album's
 * programmes to AudioPlayerService from that one and opens its player, whose next and previous buttons step through them
 * and which shows the channel's other audio albums as related ones.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {com.ralrevo.app.MediaSessionLink.Session.class, com.ralrevo.app.MediaSessionLink.Controller.class, com.ralrevo.app.MediaSessionLink.Controls.class})
public class AudioAlbumDetailActivityJobTest {
    private StubServer server;
    // Kept so tearDown destroys the same service whose binder was registered.
    private ServiceController<AudioPlayerService> service;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        service = Robolectric.buildService(AudioPlayerService.class).create();
        Intent bind = new Intent(app, AudioPlayerService.class);
        // The ForIntent variant matches bind calls made with an intent equal to this one.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, AudioPlayerService.class), service.get().onBind(bind));
        java.lang.reflect.Field guard = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime"); // the list's tap guard (a static wall-clock time)
        guard.setAccessible(true);
        // Zero makes the stored last click long past, so the first tap in the test passes the
        // guard. Being static, the value would otherwise carry over from earlier taps in the same
        // process.
        guard.setLong(null, 0L);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        com.ralrevo.app.MediaSessionLink.forget();
        com.lzf.easyfloat.EasyFloat.dismissAppFloat(com.utils.read.AudioFloatManager.AUDIO_FLOAT_TAG); // the player screen keeps the audio float window
        com.utils.read.AudioFloatManager.Companion.setInstance(null);
        // A companion-held collection, so it outlives the service; it is cleared so the next test
        // starts with none registered.
        APSHelper.Companion.getServiceCollections().clear();
        service.destroy();
        AppConfig.forgetServices();
    }

    @Test
    public void albumListsItsProgrammesAndPlaysOneWithNextAndPrevious() throws Exception {
        ArticleItem album = new ArticleItem();
        album.setId(2590);
        album.setType(35);
        album.setTitle("评书西游记");
        AppCompatActivity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 35, album, new CatalogItem());
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioAlbumDetailActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<AudioAlbumDetailActivity> detail = Robolectric.buildActivity(AudioAlbumDetailActivity.class, open).setup().visible();
        View root = detail.get().getWindow().getDecorView();
        TextView second = null;
        // Polls up to 300 passes, searching the whole view tree for the programme's text until it
        // appears.
        for (int i = 0; i < 300 && second == null; i++) {
            AppConfig.idle();
            second = StandInApp.findText(root, "西游记第二回 悟彻菩提真妙理");
        }
        assertNotNull("the album's programmes never showed", second);
        assertEquals("评书西游记", ((TextView) detail.get().findViewById(R.id.albumTitleTv)).getText().toString());
        assertNotNull(StandInApp.findText(root, "共3集"));

        // Climbs from the TextView to the RecyclerView's direct child, the row that takes the tap.
        // If the text were not inside a RecyclerView, getParent would reach null and the loop
        // would throw.
        View row = second;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        AppConfig.idle();
        APSHelper helper = service.get().getHelper();
        // All three of the album's programmes are handed over, not only the tapped one.
        assertEquals(3, helper.getMusicList().size());
        // The list shows the newest programme first, so the second row is 2592. Its neighbours,
        // per the assertions below, are 2591 after it and 2593 before it.
        assertEquals("http://127.0.0.1:18088/media/a2592.mp3", helper.getUrl());

        // The player screen is started from the album screen, so the intent is read from that
        // activity's shadow.
        Intent player = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(AudioVodDetailActivityHalfCCTV7.class.getName(), player.getComponent().getClassName());
        ActivityController<AudioVodDetailActivityHalfCCTV7> screen = Robolectric.buildActivity(AudioVodDetailActivityHalfCCTV7.class, player).setup().visible();
        StandInApp.awaitText(screen.get().findViewById(R.id.recommendRecyclerView), "评书三国演义"); // the channel's other album, related
        screen.get().findViewById(R.id.nextAudio).performClick(); // the album lists its newest programme first
        AppConfig.idle();
        // Next from 2592 moves to the following list entry, 2591.
        assertEquals("http://127.0.0.1:18088/media/a2591.mp3", helper.getUrl());
        screen.get().findViewById(R.id.lastAudio).performClick();
        // Two previous steps go 2591 → 2592 → 2593, the first entry.
        screen.get().findViewById(R.id.lastAudio).performClick();
        AppConfig.idle();
        assertEquals("http://127.0.0.1:18088/media/a2593.mp3", helper.getUrl());
        screen.pause().stop().destroy();
        detail.pause().stop().destroy();
    }
}

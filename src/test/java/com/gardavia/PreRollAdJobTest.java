package com.gardavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.util.AdApiUtils;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.dlna.service.DLNAPlayService;
import com.ralrevo.app.StandInApp;
import com.zalsatia.media.player.MultiPlayer;
import com.zalsatia.media.player.XPlayer;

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

import java.lang.reflect.Field;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The pre-roll ad of a broadcast (list type 15, HeBeiXMLDetailActivity): the live's ad from the stand-in, its creative
 * from the ad service the configuration names, shown by the player's image ad before the content, which, its time
 * counted down, hands the player on to the broadcast's stream.
 */
@RunWith(RobolectricTestRunner.class)
public class PreRollAdJobTest {
    private StubServer server;
    private ActivityController<HeBeiXMLDetailActivity> detail;

    @Before
    public void setUp() throws Exception {
        forgetAdService();
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        if (detail != null) detail.pause().stop().destroy();
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
        server.stop();
        AppConfig.forgetServices();
        forgetAdService();
    }

    /** The ad service's client is built once for the process, with the configuration of its time. */
    private static void forgetAdService() throws Exception {
        Field api = AdApiUtils.class.getDeclaredField("adApi");
        api.setAccessible(true);
        api.set(null, null);
    }

    @Test
    public void preRollAdPlaysBeforeTheBroadcastAndHandsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        com.fenralia.app.appfactory.dexapplication.AppInit.loadServerDefaultLoadingImage(app); // as the home does at its start
        AppConfig.signIn(app, "13800000001", "secret1");
        for (String line : new String[]{"main", "main-hd", "backup", "backup-hd"}) // what the media player finds at the lines' addresses
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/live/hebei-" + line + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        ArticleItem item = new ArticleItem();
        item.setId(2151);
        item.setType(15);
        Activity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 15, item, new CatalogItem());
        Intent intent = null;
        for (int i = 0; i < 300 && (intent = shadowOf(list).getNextStartedActivity()) == null; i++) AppConfig.idle(); // opened once its dress is known
        assertEquals(HeBeiXMLDetailActivity.class.getName(), intent.getComponent().getClassName());
        Intent cast = new Intent(app, DLNAPlayService.class); // the player's TV casting service, as the app holds it
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, cast).create().get().onBind(cast));
        detail = Robolectric.buildActivity(HeBeiXMLDetailActivity.class, intent).setup();
        XPlayer player = ((MultiPlayer) detail.get().findViewById(R.id.xmHeaderVideoPlayer)).getMainPlayer();

        StandInApp.await("no pre-roll ad came", () -> player.getStartAd() != null);
        assertEquals("http://127.0.0.1:" + server.port() + "/img/ad7001.png", player.getStartAd().getPath());
        assertEquals(View.VISIBLE, player.getAdImageView().getVisibility());
        assertNull("the broadcast played before its ad", player.getCdnUrl());

        StandInApp.await("the ad never handed on", () -> player.getCdnUrl() != null); // the ad's three seconds
        assertTrue(player.getCdnUrl(), player.getCdnUrl().matches("http://127\\.0\\.0\\.1:18088/live/hebei-(main|backup)(-hd)?\\.m3u8"));
    }
}

package com.fenralia.app.newsmodule.fragment.video.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment;
import com.ralrevo.app.StandInApp;
import com.torvarex.project.shanshipin.fragment.ShanShiPinProgramLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The video tab's channels (the stand-in's children of the video tab), each built as the channel strip builds it from
 * its category and style: the video list, the short-video program list (style 3), the TV albums (16, named by string:
 * the video list) and the dramas (21, named by string: the news list with its drama rows) show the videos the
 * stand-in holds for them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChannelsJobTest {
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

    private static Fragment open(FragmentActivity host, String id, String category, int style) {
        CatalogItem channel = new CatalogItem();
        channel.setCatid(id);
        channel.setCatname("视频");
        channel.setCatalog_type(category);
        channel.setCatalogStyle(style);
        Fragment fragment = AppModuleUtils.getViewContentFragment(host, channel);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static TextView await(View root, String text) throws InterruptedException {
        for (int i = 0; i < 300 && StandInApp.findText(root, text) == null; i++) StandInApp.idle(1);
        return StandInApp.findText(root, text);
    }

    @Test
    public void eachVideoChannelShowsItsVideos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        Object[][] channels = {
                {"201", "5", 0, "古城墙下的晨练", VideoNewsListFragment.class},
                {"204", "5", 3, "秦岭云海", ShanShiPinProgramLib.class},
                {"202", "5", 2, "地铁新线试运行", VideoNewsListFragmentX.class},
                {"203", "5", 55, "江上日落", VideoSeamlessNewsListFragment.class},
                {"207", "16", 0, "春节联欢晚会精选", VideoNewsListFragment.class},
                {"208", "21", 0, "老街故事", NewsListWidthBannerFragment.class},
        };
        for (Object[] c : channels) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Fragment fragment = open(host, (String) c[0], (String) c[1], (Integer) c[2]);
            assertEquals(c[4], fragment.getClass());
            assertNotNull(c[4] + " doesn't show its channel's video", await(fragment.requireView(), (String) c[3]));
        }
    }
}

package com.fenralia.app.newsmodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.fragment.activity.ActivityListFragment;
import com.fenralia.app.newsmodule.fragment.groupimg.GroupImgNewsListFragment;
import com.fenralia.app.newsmodule.fragment.newslist.IntelligentRecommendFragment;
import com.fenralia.app.newsmodule.fragment.newslist.TXRecommendFragment;
import com.fenralia.app.newsmodule.fragment.recommend.BigImgRecommendListFragment;
import com.fenralia.app.newsmodule.fragment.topic.TopicListFragment;
import com.fenralia.app.newsmodule.fragment.ws.WS24Fragment;
import com.ralrevo.app.StandInApp;
import com.ty.sdk.Ty;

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
 * The other list tabs of ModuleReferenceConfig.moduleRefence, each a channel of the home's first navigate in the
 * stand-in's configuration, built as the channel strip builds it from its category: each shows the articles the
 * stand-in holds for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ListTabsJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // the report SDK, which the recommend lists ask for the device's client id
        Ty.initSDK(app, "http://127.0.0.1:" + server.port() + "/appsdk/callback", "ralrevo-app", "ralrevo-secret", "ralrevo");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    private static View open(String id, String category, Class<?> expected) throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid(id);
        channel.setCatname("栏目");
        channel.setCatalog_type(category);
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals(expected, tab.getClass());
        return tab.requireView();
    }

    private static void shows(View root, String... texts) throws InterruptedException {
        for (String text : texts) {
            for (int i = 0; i < 200 && StandInApp.findText(root, text) == null; i++) {
                Thread.sleep(10);
                StandInApp.idle(1);
            }
            assertNotNull("not shown: " + text, StandInApp.findText(root, text));
        }
    }

    @Test
    public void recommendTabsShowTheTopAndRecommendedArticles() throws Exception {
        shows(open("2424", "24", TXRecommendFragment.class), "秦岭生态保护成效显著", "智能推荐：古镇夜游火热");
        shows(open("24106", "106", IntelligentRecommendFragment.class), "智能推荐：古镇夜游火热");
    }

    @Test
    public void newsListTabsShowTheirChannelsArticles() throws Exception {
        shows(open("2442", "42", BaseNewsListFragmentX.class), "要闻：全市重点项目集中开工");
        shows(open("2420", "20", BaseNewsListFragmentX.class), "大图：雪后古城墙");
        shows(open("24105", "105", BaseNewsListFragmentX.class), "大图：城市天际线");
        shows(open("24107", "107", BaseNewsListFragmentX.class), "资讯：社区食堂开业");
        shows(open("2419", "19", BigImgRecommendListFragment.class), "大图推荐：渭河湿地候鸟");
        shows(open("2404", "4", TopicListFragment.class), "专题：黄河文化带建设");
        shows(open("2407", "7", ActivityListFragment.class), "活动：全民健身长跑报名");
        shows(open("103", "8", GroupImgNewsListFragment.class), "春天的花");
    }

    @Test
    public void timelineAndFlowTabsShowTheirChannelsArticles() throws Exception {
        shows(open("2492", "92", WS24Fragment.class), "早间快讯：地铁新线试运行");
        shows(open("2494", "94", InfoFlowFragment.class), "信息流：乡村振兴新图景");
    }
}

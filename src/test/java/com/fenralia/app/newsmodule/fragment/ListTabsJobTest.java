/*
 * Builds each list tab as the home screen would, through AppModuleUtils.getViewContentFragment.
 * The CatalogItem's catalog type picks the fragment class, and the tab is added to a bare
 * FragmentActivity, where the test waits for the texts the local StubServer holds for that
 * channel. Other tests follow a row into its detail screen by reading the next started intent, and
 * check that a further page is reported as an insertion after the rows shown. Others read the
 * timeline's preloaded bodies out of MMKV, or open a channel on its own NavigateActivity. setUp
 * starts the server, loads AppConfig and initialises the Ty SDK; tearDown signs out, stops the
 * server and forgets the services.
 */
package com.fenralia.app.newsmodule.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.model.view.WebBrowserX;
import com.fenralia.app.newsmodule.activity.ActivityDetailPage;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.fragment.activity.ActivityListFragment;
import com.fenralia.app.newsmodule.fragment.groupimg.GroupImgNewsListFragment;
import com.fenralia.app.newsmodule.fragment.newslist.IntelligentRecommendFragment;
import com.fenralia.app.newsmodule.fragment.newslist.TXRecommendFragment;
import com.fenralia.app.newsmodule.fragment.recommend.BigImgRecommendListFragment;
import com.fenralia.app.newsmodule.fragment.topic.TopicFragmentX;
import com.fenralia.app.newsmodule.fragment.topic.TopicListFragment;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.newsmodule.fragment.ws.TimeLineItem;
import com.fenralia.app.newsmodule.fragment.ws.WS24Fragment;
import com.fenralia.app.newsmodule.fragment.ws.WS24VideoListAdapter;
import com.fenralia.app.quanzi.HuaTiDetailActivityV4;
import com.fenralia.app.quanzi.model.HuaTiBean;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.share.view.SharePopGridWindow;
import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.activity.TabListFragmentX;
import com.lanmelor.activity.TabWaterfallFragmentX;
import com.ralrevo.app.StandInApp;
import com.tencent.mmkv.MMKV;
import com.ty.sdk.Ty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The other list tabs of ModuleReferenceConfig.moduleRefence, each a channel of the home's first navigate in the
 * stand-in's configuration, built as the channel strip builds it from its category: each shows the articles (or
 * component cards, or the user's topics) the stand-in holds for it; and a channel opened on its own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ListTabsJobTest {
    /**
     * The local server for this test, started in setUp and stopped in tearDown.
     */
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
        // Signs out any user a test signed in, such as the topics test, before the server stops.
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
        server.stop();
        AppConfig.forgetServices();
    }

    /**
     * Shortcut for catalog style 0; only the topic channel test passes another style.
     */
    private static View open(String id, String category, Class<?> expected) throws InterruptedException {
        return open(id, category, 0, expected);
    }

    /**
     * Each call builds a new host activity, so tabs from earlier calls never share a screen. The
     * category string set as catalog_type, together with the style, decides the fragment class,
     * and the class assertion fails early if it maps elsewhere. commitNow adds the tab
     * synchronously, so requireView already has a view.
     */
    private static View open(String id, String category, int style, Class<?> expected) throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid(id);
        channel.setCatname("栏目");
        channel.setCatalog_type(category);
        channel.setCatalogStyle(style);
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals(expected, tab.getClass());
        return tab.requireView();
    }

    /**
     * Waits for each text in turn under the given root; the first one missing stops the test.
     */
    private static void shows(View root, String... texts) throws InterruptedException {
        for (String text : texts) StandInApp.awaitText(root, text);
    }

    @Test
    public void recommendTabsShowTheTopAndRecommendedArticles() throws Exception {
        // Category 24 shows a top article and a recommended one; category 106 only the recommended
        // one.
        shows(open("2424", "24", TXRecommendFragment.class), "秦岭生态保护成效显著", "智能推荐：古镇夜游火热");
        shows(open("24106", "106", IntelligentRecommendFragment.class), "智能推荐：古镇夜游火热");
    }

    @Test
    public void newsListTabsShowTheirChannelsArticles() throws Exception {
        shows(open("2442", "42", BaseNewsListFragmentX.class), "要闻：全市重点项目集中开工");
        shows(open("2419", "19", BigImgRecommendListFragment.class), "大图推荐：渭河湿地候鸟");
        View topics = open("2404", "4", TopicListFragment.class);
        // The text's parent is the caption band, and the band's parent holds the picture with id
        // image.
        View band = (View) StandInApp.awaitText(topics, "专题：黄河文化带建设").getParent(); // the banner's caption, over its picture
        View picture = ((View) band.getParent()).findViewById(R.id.image);
        int[] p = new int[2], b = new int[2];
        picture.getLocationInWindow(p);
        band.getLocationInWindow(b);
        // Passes when the picture's bottom is at or below the band's bottom. For example, a
        // picture at y 0 that is 400 high and a band at y 340 that is 60 high gives 400 >= 400.
        assertTrue("the caption lies below its picture", p[1] + picture.getHeight() >= b[1] + band.getHeight());
        shows(open("2407", "7", ActivityListFragment.class), "活动：全民健身长跑报名");
        // Channel 103 with category 8 is the group-image list.
        shows(open("103", "8", GroupImgNewsListFragment.class), "春天的花");
    }

    @Test
    public void anActivityOfTheActivitiesTabOpensItsDetailPage() throws Exception {
        View tab = open("2407", "7", ActivityListFragment.class);
        View row = StandInApp.awaitText(tab, "活动：全民健身长跑报名");
        ListView rows = tab.findViewById(R.id.mCatalogContentItemListView);
        while (row.getParent() != rows) row = (View) row.getParent();
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        // The detail intent is read from the application's shadow rather than the host activity's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityDetailPage.class.getName(), opened.getComponent().getClassName());
        ActivityDetailPage page = Robolectric.buildActivity(ActivityDetailPage.class, opened).setup().get();
        WebView web = (WebView) ((WebBrowserX) page.findViewById(R.id.mWebBrowser)).getView();
        // Waits until the WebView has loaded any URL. The check below is a prefix, so text may
        // follow the article path.
        StandInApp.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:" + server.port() + "/article/24010.html"));
    }

    @Test
    public void timelineAndFlowTabsShowTheirChannelsArticles() throws Exception {
        shows(open("2492", "92", WS24Fragment.class), "早间快讯：地铁新线试运行");
        shows(open("2494", "94", InfoFlowFragment.class), "信息流：乡村振兴新图景");
    }

    @Test
    public void aFurtherPageOfTheFlowOrTimelineIsInsertedAfterTheRowsShown() throws Exception {
        // Climbs from a shown row of the flow to its RecyclerView before the adapter is fed
        // another page.
        RecyclerView flow = listOf(StandInApp.awaitText(open("2494", "94", InfoFlowFragment.class), "信息流：乡村振兴新图景"));
        ArticleItem next = new ArticleItem();
        next.setTitle("信息流：第二页");
        // One article added to the flow's adapter must be reported as one row inserted at the old
        // count.
        appends(flow, () -> ((InfoFlowAdapter) flow.getAdapter()).addItems(Collections.singletonList(next)));
        RecyclerView timeline = listOf(StandInApp.awaitText(open("2492", "92", WS24Fragment.class), "早间快讯：地铁新线试运行"));
        // The timeline takes a TimeLineItem rather than an ArticleItem, with id 24999 and the
        // title that marks the second page.
        appends(timeline, () -> ((WS24VideoListAdapter) timeline.getAdapter()).addItems(
                Collections.singletonList(new TimeLineItem(24999L, "早间快讯：第二页", "", "", 1, "", "", ""))));
    }

    private static RecyclerView listOf(View row) {
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return (RecyclerView) row.getParent();
    }

    /** The rows a further page adds are reported as inserted after those shown (not as changed ones). */
    private static void appends(RecyclerView list, Runnable add) {
        // The count before adding is the expected insert start. For example, with 5 rows shown and
        // one item added, the observer must see (5, 1).
        int shown = list.getAdapter().getItemCount();
        // Stays {-1, -1} unless an insertion is reported, so a change notice or a full refresh
        // fails the assertion.
        int[] inserted = {-1, -1};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        add.run();
        assertArrayEquals(new int[]{shown, 1}, inserted);
    }

    @Test
    public void theTimelinesPreloadKeepsItsArticlesBodiesForTheDetail() throws Exception {
        shows(open("2492", "92", WS24Fragment.class), "早间快讯：新建公园对外开放");
        // Waits until two bodies are cached for channel 2492, then checks each by article id.
        StandInApp.await(() -> cachedBodies("2492").size() == 2);
        assertEquals("<p>早间快讯：地铁新线试运行</p>", cachedBodies("2492").get("24004"));
        assertEquals("<p>早间快讯：新建公园对外开放</p>", cachedBodies("2492").get("24011"));
    }

    /** The bodies a list pre-loaded into its channel's DETAIL_CACHE, by article id, read as the detail reads them. */
    private static Map<String, String> cachedBodies(String channel) {
        Map<String, String> bodies = new HashMap<>();
        try {
            // The channel id is the MMKV instance id; a missing DETAIL_CACHE key reads as an empty
            // array.
            JSONArray cached = new JSONArray(MMKV.mmkvWithID(channel).getString("DETAIL_CACHE", "[]"));
            for (int i = 0; i < cached.length(); i++) {
                // Each cached entry keeps its fields under a "nameValuePairs" object.
                JSONObject article = cached.getJSONObject(i).getJSONObject("nameValuePairs");
                // Entries with no content are skipped, so the map holds only bodies that were
                // preloaded.
                if (!article.optString("content").isEmpty()) bodies.put(article.getString("id"), article.getString("content"));
            }
        } catch (JSONException e) {
            // A cache that does not parse fails the test as an assertion error.
            throw new AssertionError(e);
        }
        return bodies;
    }

    @Test
    public void aTopicOfTheTopicChannelOpensItsPage() throws Exception {
        // Topic category 4 with style 3 gives TopicFragmentX, where style 0 gives
        // TopicListFragment.
        View topics = open("2414", "4", 3, TopicFragmentX.class);
        shows(topics, "专题：大美秦岭");
        View row = StandInApp.findText(topics, "专题：大美秦岭");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewPageActivity.class.getName(), opened.getComponent().getClassName());
        // The topic opens WebViewPageActivity with its article page as the "url" extra.
        assertEquals("http://127.0.0.1:" + server.port() + "/article/24141.html", opened.getStringExtra("url"));
    }

    @Test
    public void blankPageTabsShowTheirChannelsComponents() throws Exception {
        // Blank page tabs show component cards: category 15 a section title and an article,
        // category 100 a service entry.
        shows(open("24015", "15", NewBlankPageFragment.class), "专区精选", "城市记忆：老城门的故事");
        shows(open("24100", "100", NewBlankPageFragment.class), "医保查询");
    }

    @Test
    public void aComponentPagesTabsAreItsOwnListsAndShowTheirChannelsArticles() throws Exception {
        // Only the catid is set on the channel; the same id is also passed to newInstance on its
        // own.
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2442");
        shows(added(TabListFragmentX.Companion.newInstance("2442", channel), TabListFragmentX.class), "要闻：全市重点项目集中开工");
        shows(added(TabWaterfallFragmentX.Companion.newInstance("2442", channel), TabWaterfallFragmentX.class), "要闻：全市重点项目集中开工");
    }

    /** The tab's view, once the tab is of the expected class and added to a screen of its own. */
    private static View added(Fragment tab, Class<?> expected) {
        assertEquals(expected, tab.getClass());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.requireView();
    }

    @Test
    public void aChannelOpenedOnItsOwnScreenShowsItsSubChannels() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Navigate navigate = new Navigate();
        navigate.id = "2490";
        navigate.name = "城区";
        navigate.setCategory("42");
        CatalogItem channel = new CatalogItem();
        channel.setCatalog_type("42");
        // The navigate's id, name and category are what the opened screen is built from.
        ComponentClickUtils.openNavigateV2(navigate, from, -1, channel, true, "城区");
        Intent opened = shadowOf(from).getNextStartedActivity();
        NavigateActivity screen = Robolectric.buildActivity(NavigateActivity.class, opened).setup().get();
        View root = screen.getWindow().getDecorView();
        // The two sub-channel tabs and an article of the opened channel must all show.
        shows(root, "新城", "老城", "城区：新区规划公布");
        TextView title = screen.findViewById(R.id.mTitlebar_name); // under its title bar, with a back
        assertTrue(title.isShown());
        assertEquals("城区", title.getText().toString());
        // the tabs at the strip's 17 sp (its size stored as 51, three times the sp)
        float tabSize = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 17, title.getResources().getDisplayMetrics());
        assertEquals(tabSize, StandInApp.findText(root, "老城").getTextSize(), 0.5f);
        // the selected tab (the channel itself) in the main colour, the others in the navigate's unselected colour
        View strip = screen.findViewById(R.id.mCatalogItemContainer);
        // Only checks that the selected and unselected colours differ, not what they are.
        assertNotEquals(StandInApp.findText(strip, "城区").getCurrentTextColor(), StandInApp.findText(strip, "老城").getCurrentTextColor());
        // Choosing another sub-channel must load that sub-channel's own article.
        StandInApp.findText(root, "新城").performClick();
        shows(root, "新城：地铁站点开通");
        // Tapping the back container must finish the screen.
        screen.findViewById(R.id.mTop_backContainer).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myTopicsTabShowsTheTopicsBrowsedAndJoined() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signs in first, so the visit and the join below are kept for this user.
        AppConfig.signIn(app, "13800000001", "secret1");
        // a topic's detail, as the tab's rows open it: the visit is kept as the user's history, and the topic joined
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HuaTiBean topic = new HuaTiBean();
        topic.setId(601L);
        HuaTiDetailActivityV4.startActvity(from, topic);
        HuaTiDetailActivityV4 detail = Robolectric.buildActivity(HuaTiDetailActivityV4.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shows(detail.getWindow().getDecorView(), "36战友");
        detail.findViewById(R.id.iv_top_share).performClick();
        StandInApp.idle(10);
        // The join action lies in the share pop-up's function grid, which is the latest dialog
        // shown.
        TextView join = StandInApp.findText(((SharePopGridWindow) ShadowDialog.getLatestDialog()).funcationGrid, "加入");
        ((View) join.getParent()).performClick();
        // Fifty idle rounds let the join finish before the tab asks for the user's topics.
        StandInApp.idle(50);

        // Category 97 gives ZhanWeiFragment.
        View tab = open("2497", "97", ZhanWeiFragment.class);
        shows(tab.findViewById(R.id.zhanwei_rv_topic), "城市随手拍");
        // The second list shows the joined topic with its member count and one of its posts.
        shows(tab.findViewById(R.id.zhanwei_rv_topic2), "城市随手拍", "37 人加入", "江边的晚霞今天特别好看，随手拍一张分享给大家");
    }
}

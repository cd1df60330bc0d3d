/*
 * Checks, under Robolectric against a local stub server, that one channel page shows several card
 * families and that each family's tap starts the right screen with the right item. setUp starts
 * the server, loads the config and registers the first video's media info so the player can
 * prepare it. tearDown stops the server, clears AppConfig's services and the static video list.
 * openChannel builds a fresh host activity, stores it in a field and returns the page's root. tap
 * then climbs from a text to its card, clicks it and returns the started Intent, reading the
 * stored host. The later tests build holders, parcels or list adaptors directly, without a page.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenralia.app.message.MsgTopicDetailActivity;
import com.fenralia.app.message.TopicItem;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ElementShowSwitch;
import com.fenralia.app.model.news.rebuilt.ComponentNavigate;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.app.newsmodule.activity.SmallVideoGridActivity;
import com.fenralia.app.newsmodule.activity.VideoLiveDetailActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoRankActivity;
import com.fenralia.app.newsmodule.widget.flow.FlowLayout;
import com.ralrevo.app.StandInApp;
import com.torvarex.project.shanshipin.activity.TikTokActivity;
import com.zalsatia.media.player.utils.cache.ProxyVideoCacheManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The further component card families on a channel's page ("专区", 2486): the stand-in's channel holds a banner (77), a
 * topic card (138), video cards (32), live cards (73) and a ranking (24), each with the items the stand-in holds; a tap
 * on a card opens what the app gives for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentFamiliesJobTest {
    /**
     * Replaced by articleGridKeepsItsCellsWhenAChangeIsRefused, which restarts it with edited
     * data; tearDown stops whichever server is current.
     */
    private StubServer server;
    private Application app;
    /**
     * Set by openChannel or by a test itself; tap must run only after one of them, since it reads
     * the host's started activities.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // the video cards play their first video as they show (through the cache proxy)
        String video = ProxyVideoCacheManager.getProxy(app).getProxyUrl("http://127.0.0.1:" + server.port() + "/media/a4101.mp4");
        // Registers a 30000 ms duration and no preparation delay, so ShadowMediaPlayer can prepare
        // this source instead of failing on an unknown one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
        TikTokActivity.Companion.setStaticVideoList(null); // the video list a card handed the player
    }

    /**
     * Builds a new host on each call, so every test starts from its own activity with nothing
     * started yet.
     */
    private View openChannel() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2486");
        channel.setCatname("专区");
        channel.setCatalog_type("42");
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.requireView();
    }

    /** Taps the card holding the view and returns what it opened. */
    private Intent tap(View view, Class<? extends ViewGroup> list) throws Exception {
        View card = view;
        while (!(list.isInstance(card.getParent()))) card = (View) card.getParent();
        card.performClick();
        StandInApp.idle(2);
        Intent opened = shadowOf(host).getNextStartedActivity();
        // Starts made through the application context are recorded on the application, so it is
        // checked when the host has none.
        if (opened == null) opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the card opened nothing", opened);
        return opened;
    }

    @Test
    public void bannerShowsItsPagesAndAPageOpensItsArticle() throws Exception {
        View root = openChannel();
        assertNotNull("no banner page", StandInApp.awaitText(root, "湿地公园的候鸟"));
        // Banner pages are children of a ViewPager, so the climb stops at the page that holds the
        // second title.
        Intent opened = tap(StandInApp.awaitText(root, "古城墙的清晨"), ViewPager.class);
        assertEquals(ImageTextDetailActivity2.class.getName(), opened.getComponent().getClassName());
        assertEquals(24121L, ((ArticleItem) opened.getParcelableExtra("data")).getId());
    }

    @Test
    public void topicCardShowsTheMessageTopicsAndATopicOpensItsMessages() throws Exception {
        View root = openChannel();
        assertNotNull("no topic card title", StandInApp.awaitText(root, "留言话题"));
        // Topics are laid out in a FlowLayout, and each topic's own child view takes the click.
        Intent opened = tap(StandInApp.awaitText(root, "#社区服务"), FlowLayout.class);
        assertEquals(MsgTopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The topic reaches its screen as a serializable "item" inside the "bundleItem" bundle.
        assertEquals(72L, ((TopicItem) opened.getBundleExtra("bundleItem").getSerializable("item")).getId());
    }

    @Test
    public void videoCardsShowTheVideosAndACardPlaysThemInTheShortVideoPlayer() throws Exception {
        View root = openChannel();
        assertNotNull("no video card", StandInApp.awaitText(root, "街头篮球赛精彩瞬间"));
        StandInApp.awaitText(root, "篮球小王"); // its source: its account
        // The tapped card is the second video in the list.
        Intent opened = tap(StandInApp.awaitText(root, "清晨的江边"), RecyclerView.class);
        assertEquals(TikTokActivity.class.getName(), opened.getComponent().getClassName());
        // EXTRA_UID carries the tapped card's index, 1 for the second card, as the position the
        // player starts at.
        assertEquals(1, opened.getIntExtra(Intent.EXTRA_UID, -1));
        // The list itself goes to the player through TikTokActivity's static field; index 1 must
        // hold the second video.
        assertEquals(4102L, TikTokActivity.Companion.getStaticVideoList().get(1).getId());
    }

    /** The video cards' "more" opens their channel's short-video grid (SmallVideoGridActivity): the channel's videos. */
    @Test
    public void videoCardsMoreOpensTheirChannelsGrid() throws Exception {
        View root = openChannel();
        StandInApp.awaitText(root, "街头篮球赛精彩瞬间");
        View card = StandInApp.awaitText(root, "小视频");
        while (card.findViewById(com.fenralia.app.newsmodule.R.id.moreText) == null) card = (View) card.getParent();
        card.findViewById(com.fenralia.app.newsmodule.R.id.moreText).performClick();
        Intent opened = StandInApp.awaitStarted(host);
        assertEquals(SmallVideoGridActivity.class.getName(), opened.getComponent().getClassName());
        // Starts the grid activity with the same Intent, so the grid reads the channel the card
        // handed over.
        SmallVideoGridActivity grid = Robolectric.buildActivity(SmallVideoGridActivity.class, opened).setup().get();
        RecyclerView list = grid.getWindow().getDecorView().findViewById(com.fenralia.app.newsmodule.R.id.recyclerView);
        java.util.List<String> titles = new java.util.ArrayList<>(); // in three columns the cells keep their titles hidden
        // Up to 300 idle rounds until two titled cells exist; the list is rebuilt each round, so
        // it only holds cells that are bound at that moment.
        for (int n = 0; n < 300 && titles.size() < 2; n++) {
            StandInApp.idle(1);
            titles.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                // Rows without a title view or with an empty title are skipped, so only the cells
                // that show a title are counted.
                TextView title = list.getChildAt(c).findViewById(com.fenralia.app.newsmodule.R.id.title);
                if (title != null && title.getText().length() > 0) titles.add(title.getText().toString());
            }
        }
        // Both the channel's videos must show, in this order.
        assertEquals(java.util.Arrays.asList("街头篮球赛精彩瞬间", "清晨的江边"), titles);
    }

    @Test
    public void liveCardsShowTheLivesAndACardOpensItsLiveRoom() throws Exception {
        View root = openChannel();
        assertNotNull("no live card", StandInApp.awaitText(root, "元旦晚会直播"));
        // The live cards are RecyclerView rows, and the second one is tapped.
        Intent opened = tap(StandInApp.awaitText(root, "新闻频道直播"), RecyclerView.class);
        assertEquals(VideoLiveDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The live room receives its article as the "data" parcelable.
        assertEquals(2101L, ((ArticleItem) opened.getParcelableExtra("data")).getId());
    }

    @Test
    public void rankingShowsTheMostReadTipsAndItsWholeRankingListsThemAll() throws Exception {
        View root = openChannel();
        assertNotNull("no ranked tip", StandInApp.awaitText(root, "建设路路灯坏了一排，晚上很黑。"));
        assertNotNull("no ranked tip", StandInApp.awaitText(root, "小区门口的井盖松动了。"));
        View all = root.findViewById(com.fenralia.app.newsmodule.R.id.text_all_rank);
        // the first tip's counts close its card, just above the whole ranking's entry: no empty band between them
        View counts = (View) ((View) StandInApp.awaitText(root, "建设路路灯坏了一排，晚上很黑。").getParent())
                .findViewById(com.fenralia.app.newsmodule.R.id.baoniaodianzanshu).getParent();
        // a and b receive the views' x and y in the window; only y is compared.
        int[] a = new int[2], b = new int[2];
        counts.getLocationInWindow(a);
        all.getLocationInWindow(b);
        // The gap is the top of the ranking entry minus the bottom of the counts row, and it must
        // be under 48 dp; at density 2, for example, that is under 96 px.
        assertTrue("an empty band above 榜单", b[1] - (a[1] + counts.getHeight()) < 48 * all.getResources().getDisplayMetrics().density);
        // the author's name reads on the card's light colour
        androidx.cardview.widget.CardView card = (androidx.cardview.widget.CardView) counts.getParent().getParent();
        int name = ((TextView) card.findViewById(com.fenralia.app.newsmodule.R.id.baoniaoren)).getCurrentTextColor();
        // The name's colour must keep a contrast ratio of at least 4.5 against the card's default
        // background colour.
        assertTrue("the author's name doesn't read on its card", androidx.core.graphics.ColorUtils.calculateContrast(name, card.getCardBackgroundColor().getDefaultColor()) >= 4.5);
        all.performClick();
        // The ranking entry starts from the host directly, so the application's record isn't
        // checked.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(BaoLiaoRankActivity.class.getName(), opened.getComponent().getClassName());
        BaoLiaoRankActivity rank = Robolectric.buildActivity(BaoLiaoRankActivity.class, opened).setup().get();
        View page = rank.getWindow().getDecorView();
        View list = StandInApp.awaitText(page, "建设路路灯坏了一排，晚上很黑。");
        assertNotNull("the whole ranking lacks the first tip", list);
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        assertNotNull("the whole ranking lacks the fourth tip", StandInApp.awaitText(page, "菜市场周末很拥挤。"));
    }

    /** A navigate parcelled (as an article carries it between screens) keeps its display switch. */
    @Test
    public void aNavigateKeepsItsDisplaySwitchThroughAParcel() {
        // Builds the starting navigate by reading from an empty parcel.
        ComponentNavigate navigate = ComponentNavigate.CREATOR.createFromParcel(Parcel.obtain());
        ElementShowSwitch shown = new ElementShowSwitch();
        shown.setShow_source("1");
        navigate.setShow_switch(shown);
        Parcel parcel = Parcel.obtain();
        navigate.writeToParcel(parcel, 0);
        // Rewinds to the start, or the read would begin after the written data and find nothing.
        parcel.setDataPosition(0);
        ElementShowSwitch restored = ComponentNavigate.CREATOR.createFromParcel(parcel).getShow_switch();
        assertNotNull("the display switch was lost", restored);
        // The switch was set with the string "1" and must read back as true.
        assertTrue(restored.getShow_source());
    }

    /** The article grid (component 126) keeps its cells when the server refuses a change. */
    @Test
    public void articleGridKeepsItsCellsWhenAChangeIsRefused() throws Exception {
        // The server is stopped first so a new one can take the same port with different data.
        server.stop();
        File data = File.createTempFile("data", ".json");
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        // Puts an entry for api/content/navigate-random that answers state false as the first key
        // of "pages", so every change request is refused.
        Files.write(data.toPath(), text.replaceFirst("\"pages\": \\{", "\"pages\": {\":api/content/navigate-random\": {\"state\": false}, ").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(StubServer.DEFAULT_PORT, data.getPath());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The holder is built straight from its inflated layout, with no list or page around it.
        Component126Holder grid = new Component126Holder(LayoutInflater.from(host).inflate(com.fenralia.app.newsmodule.R.layout.component_type126, null));
        grid.getList().add(new ArticleItem());
        grid.getList().add(new ArticleItem());
        // The adaptor gets the holder's own list, as after a first load, so the test can see
        // whether a refused change empties it.
        grid.getComponent126Adapter().setNewData(grid.getList()); // as a first load leaves it
        grid.getTvChange().performClick();
        // Gives the refused request time to come back and be handled before the count is checked.
        StandInApp.idle(100);
        // Both cells from before the click must still be there.
        assertEquals(2, grid.getComponent126Adapter().getData().size());
    }

    /** A title holder on a layout without the title row (which the holder allows) is built, and hides nothing. */
    @Test
    public void aTitleHolderTakesALayoutWithoutTheTitleRow() {
        // A bare FrameLayout has no title row at all, and the anonymous subclass overrides just
        // what the holder requires.
        XAbsComponentHolder title = new XAbsComponentHolder(new FrameLayout(app)) {
            @Override
            public boolean isDetail() {
                return false;
            }

            @Override
            public void onClick(View v) {
            }
        };
        // Hiding the title must succeed even with no title row to hide.
        title.hideTitleView();
        assertNull(title.getRootTitle());
    }

    /** A TV channel strip (component 132) that its list destroys no longer takes the bus's events. */
    @Test
    public void tvStripDestroyedWithItsListLeavesTheBus() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The adaptor decides which holder a view gets, and registered holders are the ones it
        // later clears.
        ComponentListItemStyleAdaptor list = new ComponentListItemStyleAdaptor(host);
        View view = LayoutInflater.from(host).inflate(com.fenralia.app.newsmodule.R.layout.component_type132, null);
        // The widget value selects the TV strip's holder; the view comes from that component's own
        // layout.
        list.decideShowComponentItem(null, view, new ComponentItem().parse(new JSONObject("{\"id\": 8122, \"widget\": 9999132, \"title\": \"电视\"}")));
        // The adaptor leaves the holder it built in the view's tag.
        Object strip = view.getTag();
        assertTrue(strip instanceof Component132Holder);
        list.clearEvent();
        // After clearEvent the holder must be off the default EventBus, so a destroyed strip takes
        // no more events.
        assertFalse(EventBus.getDefault().isRegistered(strip));
    }
}

package com.fenralia.app.newsmodule.adaptor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.app.newsmodule.activity.MediaListActivity;
import com.lanmelor.details.MediaAuthorDetailActivity;
import com.quaroTo.TXReportManager;
import com.ralrevo.app.StandInApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * More component card families, on channels of the home's first navigate: on "图榜" (2488) the image grid (component 3,
 * the articles its component names, titled under their pictures) and the hot ranking (component 70, the stand-in's hot
 * ranking of its list type, in rank order; its "查看更多" the whole ranking, MediaListActivity), a tap on a cell or a row opening its article; on "号推荐" (2489) the
 * accounts card (component 16, the stand-in's self-media accounts), a card opening the account's home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // a phone's height: the ranking under the grid lies on the screen
public class CardFamiliesJobTest {
    private StubServer server;
    private Application app;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
    }

    @After
    public void tearDown() throws Exception {
        StandInApp.idle(5);
        TXReportManager.getInstance().getFirstTabInfo().setTabName(null);
        TXReportManager.getInstance().getFirstTabInfo().setTabId(null);
        server.stop();
        AppConfig.forgetServices();
    }

    private View openChannel(String id, String name) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid(id);
        channel.setCatname(name);
        channel.setCatalog_type("42");
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.requireView();
    }

    /** Taps the card's cell or row that holds the view; the article it opened. */
    private ArticleItem tap(View view) throws Exception {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Intent opened = StandInApp.awaitStarted(host);
        assertEquals(ImageTextDetailActivity2.class.getName(), opened.getComponent().getClassName());
        return opened.getParcelableExtra("data");
    }

    @Test
    public void imageGridShowsItsArticlesAndACellOpensItsArticle() throws Exception {
        View root = openChannel("2488", "图榜");
        StandInApp.awaitText(root, "图说城市");
        for (String title : new String[]{"古城墙的清晨", "湿地公园的候鸟", "雪后的钟楼", "本期封面：秦岭四季"}) StandInApp.awaitText(root, title);
        assertEquals(24122L, tap(StandInApp.awaitText(root, "湿地公园的候鸟")).getId());
    }

    @Test
    public void hotRankingShowsTheStandInsRankingInOrderAndARowOpensItsArticle() throws Exception {
        View root = openChannel("2488", "图榜");
        View first = StandInApp.awaitText(root, "图书馆延长周末服务"), second = StandInApp.awaitText(root, "城市公园春季开放时间调整"),
                third = StandInApp.awaitText(root, "社区菜市场完成改造");
        int[] a = new int[2], b = new int[2], c = new int[2];
        first.getLocationInWindow(a);
        second.getLocationInWindow(b);
        third.getLocationInWindow(c);
        assertTrue("not in rank order", a[1] < b[1] && b[1] < c[1]);
        assertEquals(1001L, tap(second).getId());
    }

    @Test
    public void hotRankingsMoreOpensTheWholeRanking() throws Exception {
        View root = openChannel("2488", "图榜");
        StandInApp.awaitText(root, "图书馆延长周末服务");
        StandInApp.awaitText(root, "查看更多").performClick();
        Intent opened = StandInApp.awaitStarted(host);
        assertEquals(MediaListActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<MediaListActivity> more = Robolectric.buildActivity(MediaListActivity.class, opened).setup();
        View page = more.get().getWindow().getDecorView();
        StandInApp.awaitText(page, "热榜");
        for (String title : new String[]{"图书馆延长周末服务", "城市公园春季开放时间调整", "社区菜市场完成改造"}) StandInApp.awaitText(page, title);
        more.pause().stop().destroy();
    }

    @Test
    public void accountsCardShowsTheAccountsAndACardOpensTheAccountsHome() throws Exception {
        TXReportManager.getInstance().onBottomTabEvent("1", "首页"); // as the home reports its first tab showing
        View root = openChannel("2489", "号推荐");
        StandInApp.awaitText(root, "推荐关注");
        StandInApp.awaitText(root, "篮球小王");
        View card = StandInApp.awaitText(root, "跑步阿强");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        card.performClick();
        Intent opened = StandInApp.awaitStarted(host);
        assertEquals(MediaAuthorDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("6802", opened.getStringExtra("author_id"));
    }

    /** A grid cell (component 3) bound again with the title over the picture drops the below-picture title's place and colour. */
    @Test
    public void imageGridCellBoundAgainDropsTheLastTitlesStyle() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Component3HolderX.Adapter cells = new Component3HolderX.Adapter(host);
        ArticleItem article = new ArticleItem();
        article.setTitle("古城墙的清晨");
        cells.setNewData(new ArrayList<>(Collections.singletonList(article)));
        BaseViewHolder cell = cells.onCreateViewHolder(new FrameLayout(host), 0);
        cells.setTitleOverPic("2");
        cells.setOverPicAlign("left");
        cells.onBindViewHolder(cell, 0);
        cells.setTitleOverPic("1");
        cells.setOverPicPos("top");
        cells.setOverPicAlign("right");
        cells.onBindViewHolder(cell, 0);
        TextView title = cell.getView(com.fenralia.app.newsmodule.R.id.titleTv);
        ConstraintLayout.LayoutParams place = (ConstraintLayout.LayoutParams) title.getLayoutParams();
        assertEquals(ConstraintLayout.LayoutParams.UNSET, place.topToBottom);
        assertEquals(ConstraintLayout.LayoutParams.UNSET, place.startToStart);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
    }

    /** The accounts row (component 17) bound again removes all the accounts it showed before adding the new ones. */
    @Test
    public void accountsRowBoundAgainRemovesTheAccountsItShowed() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View view = LayoutInflater.from(host).inflate(com.fenralia.app.newsmodule.R.layout.component_type17, null);
        host.setContentView(view); // shown: what the row posts runs
        Component17Holder row = new Component17Holder(view);
        row.attentionList.setVisibility(View.GONE); // only the adapter's notices are watched, no cards laid out
        String card = "{\"id\": 8119, \"widget\": 17, \"page\": 3, \"title\": \"推荐关注\", \"title_type\": 0, \"other_field\": {\"trigger\": 1}}";
        row.setViewHolderData(new ComponentItem().parse(new JSONObject(card)));
        StandInApp.await(() -> row.subscribeStyleAdapter.getData().size() == 4); // the three accounts and the "more" tile
        int[] removed = {-1};
        row.subscribeStyleAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] = itemCount;
            }
        });
        row.setViewHolderData(new ComponentItem().parse(new JSONObject(card)));
        StandInApp.await(() -> removed[0] >= 0);
        row.destroy();
        assertEquals(4, removed[0]);
    }
}

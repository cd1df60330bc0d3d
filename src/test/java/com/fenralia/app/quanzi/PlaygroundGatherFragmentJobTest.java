/*
 * Builds PlaygroundGatherFragment from a category 98 channel and checks its grounds and topics,
 * joining a topic, a topic's ranking and charts, and charts with the server stopped. chosenTab
 * makes a new host and tab on each call, so a second call shows the server's state rather than the
 * first tab's views. Unlike the other circle tests there is no opened list: hosts built by
 * chosenTab are not kept for teardown, and the ranking and charts tests destroy the controllers
 * they keep at their end. tearDown logs out, stops the server and forgets AppConfig's services.
 */
package com.fenralia.app.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.fragment.INaviateState;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.user.model.UserInfo;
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

/**
 * Tab 98 of the home's first navigate (PlaygroundGatherFragment): the stand-in's grounds with their topics; a topic joined
 * from its row is kept (a member more, shown joined when the tab opens again). A topic opened from it shows its members'
 * ranking, whose header opens the topic's charts (ChartsActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaygroundGatherFragmentJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /** The channel's page as the channel strip makes it from its category, chosen as the strip chooses it. */
    private View chosenTab() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2498");
        channel.setCatname("热力聚会");
        channel.setCatalog_type("98");
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        // The factory must map category 98 to PlaygroundGatherFragment itself, not to a wrapper.
        assertEquals(PlaygroundGatherFragment.class, tab.getClass());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((INaviateState) tab).choosed();
        // The tab's own view is returned, as the rows are not inside a child fragment.
        return tab.requireView();
    }

    @Test
    public void groundsListTheirTopicsAndATopicJoinedIsKept() throws Exception {
        // Joining is done as this signed-in account.
        AppConfig.signIn(app, "13800000001", "secret1");
        View tab = chosenTab();
        StandInApp.awaitText(tab, "热门聚会");
        StandInApp.awaitText(tab, "周末相约");
        // Before the join the row counts 36 members.
        StandInApp.awaitText(tab, "36人已加入 2条新动态");
        RecyclerView rows = tab.findViewById(R.id.recyclerView);
        // The topic at adapter position 1 is joined from its own row.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_join).performClick();
        // Up to 300 idle rounds while the join button is still shown; the assert below then
        // requires INVISIBLE, not GONE.
        for (int i = 0; i < 300 && rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_join).isShown(); i++) StandInApp.idle(1);
        assertEquals(View.INVISIBLE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_join).getVisibility());

        View again = chosenTab();
        // A tab built afresh reads the count from the server: 36 before the join becomes 37.
        StandInApp.awaitText(again, "37人已加入 2条新动态");
        RecyclerView rowsAgain = again.findViewById(R.id.recyclerView);
        // The joined state also comes back from the server, keeping the button hidden in the new
        // row.
        assertEquals(View.INVISIBLE, rowsAgain.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_join).getVisibility());
    }

    @Test
    public void aTopicsRankingOpensItsCharts() throws Exception {
        // No sign-in: ranking and charts are read as a visitor.
        View tab = chosenTab();
        StandInApp.awaitText(tab, "周末去哪儿");
        RecyclerView rows = tab.findViewById(R.id.recyclerView);
        // Row 3 is the topic whose detail is opened.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The intent is read from the application's record of started activities.
        Intent topic = shadowOf(app).getNextStartedActivity();
        assertEquals(HuaTiDetailActivityV4.class.getName(), topic.getComponent().getClassName());
        ActivityController<HuaTiDetailActivityV4> detail = Robolectric.buildActivity(HuaTiDetailActivityV4.class, topic).setup();
        RecyclerView ranking = detail.get().findViewById(R.id.recyclerView_ranking);
        // Up to 300 idle rounds until the ranking adapter exists and holds rows.
        for (int i = 0; i < 300 && (ranking.getAdapter() == null || ranking.getAdapter().getItemCount() == 0); i++) StandInApp.idle(1);
        // The topic's ranking lists exactly one member.
        assertEquals(1, ranking.getAdapter().getItemCount());

        // The ranking header starts ChartsActivity.
        detail.get().findViewById(R.id.rlayout_comrade_in_arms_ranking_info).performClick();
        Intent charts = shadowOf(app).getNextStartedActivity();
        assertEquals(ChartsActivity.class.getName(), charts.getComponent().getClassName());
        ActivityController<ChartsActivity> board = Robolectric.buildActivity(ChartsActivity.class, charts).setup();
        View root = board.get().getWindow().getDecorView();
        StandInApp.awaitText(root, "周末去哪儿：12月09日-12月15日"); // the week that ends on the topic's latest post
        StandInApp.awaitText(root, "读者小王");
        StandInApp.awaitText(root, "活跃度7分"); // two posts, and the five likes they drew
        androidx.viewpager2.widget.ViewPager2 pages = board.get().findViewById(R.id.charts_vp_charts);
        // Page 1, the creation chart, selected without smooth scrolling.
        pages.setCurrentItem(1, false);
        StandInApp.awaitText(root, "活跃度2分"); // the creation chart: two posts
        // Controllers destroyed in reverse order of creation.
        board.pause().stop().destroy();
        detail.pause().stop().destroy();
    }

    @Test
    public void chartsThatCannotBeFetchedStillShowTheirPages() throws Exception {
        server.stop(); // no network: both rankings fail
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Started through its own static starter with an empty second argument and the topic name,
        // as the only page open.
        ChartsActivity.startChartsActivity(host, "602", "", "周末去哪儿");
        ActivityController<ChartsActivity> board = Robolectric.buildActivity(ChartsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        View root = board.get().getWindow().getDecorView();
        // With both fetches failed the page title still shows, and the empty text 暂无数据 in place of
        // rows.
        StandInApp.awaitText(root, "周活跃榜");
        StandInApp.awaitText(root, "暂无数据");
        board.pause().stop().destroy();
    }
}

/*
 * Builds the circle channels of categories 32 and 33 through getViewContentFragment and checks
 * what each shows once chosen, a comment sent from a post's detail, a praise list refreshed empty,
 * and joining a topic from its detail. chosenChannel hosts the SDKNavWrapper tab, chooses it and
 * returns its first child fragment, which every test works through. topicFromCommunity goes from
 * the category 33 page's topic strip to HuaTiDetailActivityV4, checking it lists only its topic's
 * post. shareSheetFunctions and toastSays read the detail's share sheet and the app's own toast
 * card. Every controller is kept in opened and wound down in tearDown, which then logs out, stops
 * the StubServer and forgets AppConfig's services.
 */
package com.fenralia.app.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.dexapplication.AppInit;
import com.fenralia.app.appfactory.nav.SDKNavWrapper;
import com.fenralia.app.model.fragment.INaviateState;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.view.CommentDialog;
import com.fenralia.app.quanzi.model.PraiseUserInfo;
import com.fenralia.app.share.view.SharePopGridWindow;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The circle channels of the home's first navigate (categories 32 and 33): the strip's page (SDKNavWrapper) finds
 * the circle through ICircleProvider and, once chosen, shows the circle home or the community's hot posts; a post's
 * detail takes a comment; a topic's detail, from the community's topic strip, is joined.
 */
@RunWith(RobolectricTestRunner.class)
public class QuanZiFragmentV3JobTest {
    /**
     * SUNSET and PARK sit under different topics: choosing the circle home's second topic hides
     * SUNSET but keeps PARK, and the first community topic's detail lists SUNSET without PARK.
     */
    private static final String SUNSET = "江边的晚霞今天特别好看，随手拍一张分享给大家", PARK = "周末带孩子去了新开的湿地公园，人不多，推荐";
    private StubServer server;
    private Application app;
    /**
     * Filled in creation order; tearDown destroys each so no screen outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A fresh server per test on the default port, stopped in tearDown.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppInit.loadServerDefaultLoadingImage(app); // the image loader, as the splash starts it
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /** The channel's page as the channel strip makes it from its category, chosen as the strip chooses the page it shows; the circle page inside it. */
    private Fragment chosenChannel(String id, String category) throws Exception {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        opened.add(host);
        CatalogItem channel = new CatalogItem();
        channel.setCatid(id);
        channel.setCatname("圈子");
        channel.setCatalog_type(category);
        Fragment tab = AppModuleUtils.getViewContentFragment(host.get(), channel);
        // The factory must hand back the wrapper for both circle categories.
        assertTrue(String.valueOf(tab), tab instanceof SDKNavWrapper);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((INaviateState) tab).choosed();
        // The circle page is the wrapper's first child fragment; each test checks or casts its
        // class itself.
        return tab.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void circleChannelsShowTheCircleOnceChosen() throws Exception {
        Fragment circle = chosenChannel("2432", "32");
        // Category 32's page is QuanZiFragmentV3.
        assertTrue(String.valueOf(circle), circle instanceof QuanZiFragmentV3);
        View home = circle.requireView();
        StandInApp.awaitText(home, "#城市随手拍");
        StandInApp.awaitText(home, "#周末去哪儿");
        StandInApp.awaitText(home, SUNSET);
        StandInApp.awaitText(home, PARK);
        // a topic chosen: the stand-in gives that topic's posts only
        RecyclerView topics = home.findViewById(R.id.recyclerView_huati);
        // The topic at strip position 1 is chosen.
        topics.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title).performClick();
        // Waits until SUNSET is gone; PARK must then still be there.
        StandInApp.await(() -> StandInApp.findText(home, SUNSET) == null);
        assertNotNull(StandInApp.findText(home, PARK));

        // A second host for category 33, while the first stays open until tearDown.
        Fragment community = chosenChannel("2433", "33");
        assertTrue(String.valueOf(community), community instanceof PlaygroundHotFragment);
        StandInApp.awaitText(community.requireView(), SUNSET);
    }

    @Test
    public void aCommentOnAPostFromItsDetailIsKeptAndListed() throws Exception {
        // The comment is sent as this signed-in account.
        AppConfig.signIn(app, "13800000001", "secret1");
        Fragment circle = chosenChannel("2432", "32");
        StandInApp.awaitText(circle.requireView(), SUNSET);
        RecyclerView posts = circle.requireView().findViewById(R.id.recyclerView);
        // Row 0 holds SUNSET, the post the comment goes to.
        posts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent post = shadowOf(circle.requireActivity()).getNextStartedActivity();
        assertEquals(DongTaiDetailActivity.class.getName(), post.getComponent().getClassName());
        // Only create runs first; registering now lets tearDown wind it down even if a later step
        // fails.
        ActivityController<DongTaiDetailActivity> detail = Robolectric.buildActivity(DongTaiDetailActivity.class, post).create();
        opened.add(detail);
        detail.start().postCreate(null).resume().visible();
        StandInApp.idle(20);

        // The tap starts CommentDialog as an activity, checked and built from its intent below.
        detail.get().findViewById(R.id.tv_letme_say).performClick();
        Intent box = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(CommentDialog.class.getName(), box.getComponent().getClassName());
        ActivityController<CommentDialog> dialog = Robolectric.buildActivity(CommentDialog.class, box).setup();
        EditText input = dialog.get().findViewById(R.id.commentInputText);
        // Whitespace-only text counts as empty: the box shows the 请输入评论内容 toast and stays open.
        input.setText("  ");
        StandInApp.forgetClickGuards(); // the taps that opened the box count for its send's double-tap guard
        dialog.get().findViewById(R.id.write_comment).performClick();
        StandInApp.idle(40); // past the box's double-tap guard (300 ms)
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.get().isFinishing());

        // Real text, sent with the same button.
        input.setText("晚霞真美，是在滨江公园拍的吗");
        dialog.get().findViewById(R.id.write_comment).performClick();
        // The box finishing marks the comment sent.
        StandInApp.await("the comment wasn't sent", () -> dialog.get().isFinishing());
        // the detail's comment tab reloads from the stand-in once the box reports the comment kept
        StandInApp.awaitText(detail.get().findViewById(R.id.viewPager), "晚霞真美，是在滨江公园拍的吗");
    }

    @Test
    public void aPostsPraiseListRefreshedEmptyDropsItsRowsAndShowsTheEmptyState() throws Exception {
        // No sign-in: the praise list is read as a visitor.
        Fragment circle = chosenChannel("2432", "32");
        StandInApp.awaitText(circle.requireView(), SUNSET);
        ((RecyclerView) circle.requireView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail for row 0, built from the intent the row's tap started.
        ActivityController<DongTaiDetailActivity> detail = Robolectric.buildActivity(DongTaiDetailActivity.class, shadowOf(circle.requireActivity()).getNextStartedActivity()).create();
        opened.add(detail);
        detail.start().postCreate(null).resume().visible();
        // A one-element array, since the lambda below can only change the contents of an
        // effectively final local.
        DongTaiDetailDianZanFragment[] praises = new DongTaiDetailDianZanFragment[1];
        // Waits for a praise fragment with a view whose currentState is TYPE_NO_CONTENT.
        StandInApp.await("no praise tab", () -> {
            for (Fragment f : detail.get().getSupportFragmentManager().getFragments())
                if (f instanceof DongTaiDetailDianZanFragment && f.getView() != null) praises[0] = (DongTaiDetailDianZanFragment) f;
            return praises[0] != null && praises[0].TYPE_NO_CONTENT.equals(praises[0].currentState); // nobody has praised the post
        });
        // a row an earlier load listed, whose praise has since been withdrawn
        PraiseUserInfo withdrawn = new PraiseUserInfo();
        // Only the nickname is set; the row just has to be listed.
        withdrawn.userNickName = "读者小王";
        View tab = praises[0].requireView();
        com.chad.library.adapter.base.BaseQuickAdapter<PraiseUserInfo, ?> rows = (com.chad.library.adapter.base.BaseQuickAdapter<PraiseUserInfo, ?>) ((RecyclerView) tab.findViewById(R.id.recyclerview)).getAdapter();
        // setNewData swaps in a fresh list with the one row, as an earlier load would have left
        // it.
        rows.setNewData(new ArrayList<>(java.util.Collections.singletonList(withdrawn)));
        // The empty state is closed, so a visible state view afterwards can only come from the
        // refresh.
        praises[0].closeStateView();

        // The refresh reloads from the server, which lists nobody.
        praises[0].onRefresh();
        // The seeded row must be dropped, leaving the adapter's data empty.
        StandInApp.await("the withdrawn praise is still listed", () -> rows.getData().isEmpty());
        // mLoadingView visible again is the empty state shown after the refresh.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mLoadingView).getVisibility());
    }

    /** The topic's detail as the community's topic strip opens it, with its members count and its posts. */
    private ActivityController<HuaTiDetailActivityV4> topicFromCommunity() throws Exception {
        // Each call builds a new community page and detail, so a second call reads the server
        // afresh.
        Fragment community = chosenChannel("2433", "33");
        StandInApp.awaitText(community.requireView(), "城市随手拍");
        RecyclerView topics = community.requireView().findViewById(R.id.recyclerView_huati);
        // The topic at strip position 0 is opened.
        topics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title).performClick();
        // awaitStarted gives the intent the tap started on the community page's activity.
        Intent topic = StandInApp.awaitStarted(community.requireActivity());
        assertEquals(HuaTiDetailActivityV4.class.getName(), topic.getComponent().getClassName());
        ActivityController<HuaTiDetailActivityV4> detail = Robolectric.buildActivity(HuaTiDetailActivityV4.class, topic).setup();
        opened.add(detail);
        StandInApp.awaitText(detail.get().findViewById(R.id.viewPager), SUNSET);
        // The topic's post list holds SUNSET but not PARK.
        assertNull("another topic's post", StandInApp.findText(detail.get().findViewById(R.id.viewPager), PARK));
        return detail;
    }

    /** The function row of the detail's share sheet (join or leave the topic). */
    private static RecyclerView shareSheetFunctions(HuaTiDetailActivityV4 detail) throws InterruptedException {
        // Tapping share shows the sheet; 10 idle rounds let it show before it is read as the
        // latest dialog.
        detail.findViewById(R.id.iv_top_share).performClick();
        StandInApp.idle(10);
        // The latest dialog must be a SharePopGridWindow, else the cast throws.
        return ((SharePopGridWindow) ShadowDialog.getLatestDialog()).funcationGrid;
    }

    /** The latest toast (a card of the app's own) holds the text. */
    private static boolean toastSays(String text) {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // False when there is no toast or its view is not a ViewGroup.
        if (toast == null || !(toast.getView() instanceof android.view.ViewGroup)) return false;
        android.view.ViewGroup card = (android.view.ViewGroup) toast.getView();
        // Only the card's direct children are checked; contentEquals compares the text as a
        // CharSequence, so a styled label still matches.
        for (int i = 0; i < card.getChildCount(); i++)
            if (card.getChildAt(i) instanceof TextView && text.contentEquals(((TextView) card.getChildAt(i)).getText())) return true;
        return false;
    }

    @Test
    public void aTopicJoinedFromItsDetailIsKeptByTheServer() throws Exception {
        // Joining is done as this signed-in account.
        AppConfig.signIn(app, "13800000001", "secret1");
        ActivityController<HuaTiDetailActivityV4> detail = topicFromCommunity();
        assertEquals("城市随手拍", ((TextView) detail.get().findViewById(R.id.tv_title)).getText().toString());
        // Before the join the topic shows 36 members.
        StandInApp.awaitText(detail.get().getWindow().getDecorView(), "36战友");
        // The join entry is found by its label in the function row.
        TextView join = StandInApp.findText(shareSheetFunctions(detail.get()), "加入");
        assertNotNull("the share sheet doesn't offer joining", join);
        ((View) join.getParent()).performClick();
        // The toast 加入成功！ confirms the join.
        StandInApp.await("not joined", () -> toastSays("加入成功！"));

        // opened again: the server counts the new member and knows the user joined
        ActivityController<HuaTiDetailActivityV4> again = topicFromCommunity();
        // Built again, the detail reads 37 from the server.
        StandInApp.awaitText(again.get().getWindow().getDecorView(), "37战友");
        // The function row now offers leaving, so the server knows this account joined.
        assertNotNull("the share sheet doesn't offer leaving", StandInApp.findText(shareSheetFunctions(again.get()), "退出圈子"));
    }
}

/*
 * Drives the circle home built from a category 32 channel against a StubServer started fresh for
 * each test, then follows a listed post into the screens it leads to. topicPosts hosts the channel
 * fragment in a plain activity, chooses it, taps the topic strip's second row and returns the post
 * list once the wanted text shows. placeOf and post turn a post's text into its adapter position
 * and its bean. openEgret clicks that post's video, checks the intent it started and builds
 * DongTaiDetailVideoActivity from it, since Robolectric records started activities but does not
 * launch them. Each controller goes into opened, which tearDown winds down before logging out and
 * stopping the server; field reads private state by reflection for checks the screens expose no
 * other way.
 */
package com.fenralia.app.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenralia.app.appfactory.dexapplication.AppInit;
import com.fenralia.app.model.fragment.INaviateState;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.view.CustomSharePopGridWindow;
import com.fenralia.app.quanzi.model.DongTaiBean;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppConfig;
import stubserver.StubServer;

/** Circle posts from the circle home: a vertical video opens the video post screen, playing its stream; a post's author has a circle home of their posts. */
@RunWith(RobolectricTestRunner.class)
public class DongTaiDetailVideoActivityJobTest {
    /**
     * EGRET and PARK are post texts the tests find rows and pages by; both are expected on their
     * author's circle home and under the topic chosen in topicPosts.
     */
    private static final String EGRET = "湿地公园的白鹭起飞了，录了一小段", PARK = "周末带孩子去了新开的湿地公园，人不多，推荐";
    private StubServer server;
    private Application app;
    /**
     * Filled in creation order by the helpers and tests; tearDown pauses, stops and destroys each
     * so no screen outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A new server per test on the default port; tearDown stops it, freeing the port for the
        // next test.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppInit.loadServerDefaultLoadingImage(app);
    }

    @After
    public void tearDown() throws Exception {
        // Screens go first, then the login is cleared and the server stopped, so the next test
        // starts signed out against a new server.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /** The circle home (channel category 32) with the topic "周末去哪儿" chosen, once it lists the post with the given text; the list. */
    private RecyclerView topicPosts(String text) throws Exception {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        opened.add(host);
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2432");
        channel.setCatname("圈子");
        channel.setCatalog_type("32");
        // The factory picks the fragment from the channel's fields, so id, name and type must be
        // set before this call.
        Fragment tab = AppModuleUtils.getViewContentFragment(host.get(), channel);
        // commitNow attaches the tab at once, so its view and child fragments exist before choosed
        // runs.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((INaviateState) tab).choosed();
        // The circle page is the tab's first child fragment; requireView throws if it has no view
        // yet.
        View home = tab.getChildFragmentManager().getFragments().get(0).requireView();
        StandInApp.awaitText(home, "#周末去哪儿");
        ((RecyclerView) home.findViewById(R.id.recyclerView_huati)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title).performClick();
        // The list reloads for the chosen topic; waiting for the text means the post's row is in
        // the list returned.
        StandInApp.awaitText(home, text);
        return home.findViewById(R.id.recyclerView);
    }

    /** The listed post holding the text: its place in the list. */
    private static int placeOf(RecyclerView posts, String text) {
        // Only the laid-out children are scanned, so a row outside the laid-out area is not found;
        // getChildAdapterPosition maps child i back to its adapter index, which need not equal i.
        for (int i = 0; i < posts.getChildCount(); i++) if (StandInApp.findText(posts.getChildAt(i), text) != null) return posts.getChildAdapterPosition(posts.getChildAt(i));
        // -1 when no laid-out row holds the text.
        return -1;
    }

    private static DongTaiBean post(RecyclerView posts, int at) {
        // getItem reads the adapter's data at that position; the cast holds only while the adapter
        // holds DongTaiBean items.
        return (DongTaiBean) ((BaseQuickAdapter<?, ?>) posts.getAdapter()).getItem(at);
    }

    /** The vertical video post's screen, opened from its row on the circle home. */
    private DongTaiDetailVideoActivity openEgret() throws Exception {
        RecyclerView posts = topicPosts(EGRET);
        int at = placeOf(posts, EGRET);
        // Bounded at 300 rounds of StandInApp.idle(1), and the loop itself never fails the test.
        for (int i = 0; i < 300 && !post(posts, at).isVerticalVideo(); i++) StandInApp.idle(1); // its cover, taller than wide, loaded
        posts.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.dongtai_videoview).performClick();
        Intent open = StandInApp.awaitStarted((android.app.Activity) posts.getContext());
        assertEquals(DongTaiDetailVideoActivity.class.getName(), open.getComponent().getClassName());

        // Building from the recorded intent hands the screen the extras the list row put there.
        ActivityController<DongTaiDetailVideoActivity> video = Robolectric.buildActivity(DongTaiDetailVideoActivity.class, open).setup();
        opened.add(video);
        StandInApp.awaitText(video.get().getWindow().getDecorView(), EGRET);
        return video.get();
    }

    @Test
    public void aVerticalVideoPostOpensItsVideoScreenPlayingItsStream() throws Exception {
        DongTaiDetailVideoActivity video = openEgret();
        View page = video.getWindow().getDecorView();
        StandInApp.awaitText(page, "读者小王");
        StandInApp.awaitText(page, "#周末去哪儿#");
        Object player = null;
        // Each round reassigns player before testing it, so after the loop player holds the latest
        // mVideoView or null; up to 100 idle rounds for the view and its mUrl to be set.
        for (int i = 0; i < 100 && ((player = field(video, "mVideoView")) == null || field(player, "mUrl") == null); i++) StandInApp.idle(1);
        assertEquals("http://127.0.0.1:" + server.port() + "/media/egret.mp4", field(player, "mUrl"));
    }

    /** The video post's share sheet (CustomSharePopGridWindow, a SharePopGridWindowV2): its targets; copy link puts the post's link on the clipboard. */
    @Test
    public void theShareSheetCopiesThePostsLink() throws Exception {
        DongTaiDetailVideoActivity video = openEgret();
        View share = video.getWindow().getDecorView().findViewById(R.id.iv_share);
        for (int i = 0; i < 300 && field(video, "articleItem") == null; i++) StandInApp.idle(1); // the post's numbers, which sharing reads
        share.performClick();
        StandInApp.idle(5);
        // getLatestDialog gives the most recently shown dialog, so the share sheet must be the
        // last dialog shown after the tap.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue("the share sheet isn't shown", sheet instanceof CustomSharePopGridWindow && sheet.isShowing());
        RecyclerView targets = ((CustomSharePopGridWindow) sheet).shareGrid;
        View row = StandInApp.awaitText(targets, "复制链接");
        while (row.getParent() != targets) row = (View) row.getParent();
        // The loop above climbs from the label to the grid's direct child, and the click goes to
        // that item view.
        row.performClick();
        StandInApp.idle(5);
        // Read from the application's clipboard service; getPrimaryClip must be non-null, that is,
        // something was copied.
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the failure message, so a wrong link shows in the report.
        assertTrue(copied, copied.contains("/circle/7003.html"));
    }

    /** A post author's circle home (QuanZiUserHomeActivityV2, which no screen opens: started as declared, with the author of a listed post). */
    @Test
    public void aPostAuthorsCircleHomeListsTheirPosts() throws Exception {
        RecyclerView posts = topicPosts(PARK);
        // The author's meta is taken from the listed PARK post's bean and handed over under the
        // extra key selfMediaInfoMeta.
        Intent open = new Intent(app, QuanZiUserHomeActivityV2.class).putExtra("selfMediaInfoMeta", post(posts, placeOf(posts, PARK)).getSelfMediaInfoMeta());
        ActivityController<QuanZiUserHomeActivityV2> home = Robolectric.buildActivity(QuanZiUserHomeActivityV2.class, open).setup();
        opened.add(home);
        View page = home.get().getWindow().getDecorView();
        // tv_tag holds the author's name, the same reader the video page shows.
        assertEquals("读者小王", ((TextView) page.findViewById(R.id.tv_tag)).getText().toString());
        View list = page.findViewById(R.id.viewPager);
        StandInApp.awaitText(list, PARK);
        StandInApp.awaitText(list, EGRET);
        // PARK and EGRET present with the sunset post absent shows that the list holds this
        // author's posts only.
        assertNull("another author's post", StandInApp.findText(list, "江边的晚霞今天特别好看，随手拍一张分享给大家"));
    }

    /** A visitor on a post author's circle home: the follow button can be tapped, and the tap leads to login. */
    @Test
    public void aVisitorsFollowTapOnACircleHomeLeadsToLogin() throws Exception {
        // No sign-in here, so the circle home is seen as a visitor.
        RecyclerView posts = topicPosts(PARK);
        Intent open = new Intent(app, QuanZiUserHomeActivityV2.class).putExtra("selfMediaInfoMeta", post(posts, placeOf(posts, PARK)).getSelfMediaInfoMeta());
        ActivityController<QuanZiUserHomeActivityV2> home = Robolectric.buildActivity(QuanZiUserHomeActivityV2.class, open).setup();
        opened.add(home);
        View follow = home.get().findViewById(R.id.layout_guanzhu);
        assertTrue("a visitor can't tap follow", follow.isEnabled());
        follow.performClick();
        // The tap must start the activity named by ModuleReferenceConfig.LoginActivity.
        assertEquals(ModuleReferenceConfig.LoginActivity, StandInApp.awaitStarted(home.get()).getComponent().getClassName());
    }

    /**
     * Returns null for a null owner, so a chained read such as field(field(video, "mVideoView"),
     * "mUrl") yields null instead of throwing while the player is not yet set.
     */
    private static Object field(Object owner, String name) throws Exception {
        if (owner == null) return null;
        // Walks from the runtime class up through each superclass; the first class declaring the
        // name wins, so a subclass field hides a superclass field of the same name.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Lifts access checks so private fields can be read.
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // a field of a superclass
            }
        }
        // Reached only when no class in the chain declares the name, so a mistyped name fails the
        // test at once.
        throw new NoSuchFieldException(name);
    }
}

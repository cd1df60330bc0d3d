/*
 * Exercises the short-video path under Robolectric: the channel grid that AppModuleUtils builds,
 * TikTokActivity opened at a video, and its like, comment, comment-sheet and follow actions. Each
 * action is checked on screen and then by reading back over HTTP what the StubServer kept. Before
 * each test a fresh server is started and the media address of article 4101 is registered with
 * ShadowMediaPlayer; afterwards the server is stopped, FollowKit is released and the services are
 * forgotten. TikTokActivity is opened either by a grid tap or through its static startActivity,
 * then rebuilt from the recorded intent, and loads are awaited with StandInApp idling and polling
 * helpers.
 */
package com.torvarex.project.shanshipin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentDialogFragment;
import com.fenralia.app.newsmodule.view.CommentDialog;
import com.ralrevo.app.ShadowSpeedMediaPlayer;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * A short-video channel (category 5, style 4) shows the server's short videos as a grid; a tap on the first opens
 * the vertical short-video screen at that video, which shows its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpeedMediaPlayer.class) // the player sets the saved speed once playing
public class TikTokActivityJobTest {
    /**
     * The get helper below uses a literal address, so it reaches this server only when it runs on
     * port 18088.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        // MediaInfo takes a 30000 ms duration and a preparation delay of 0; without an entry for
        // this data source, the player's start throws.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/media/a4101.mp4"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(30000, 0)); // the stream a page of 4101 plays once its detail lands (an unknown one throws in the player's start)
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // FollowKit.INSTANCE is a singleton shared across tests, so it is released after every
        // test.
        com.fenralia.app.newsmodule.utils.spider.FollowKit.INSTANCE.release();
        AppConfig.forgetServices();
    }

    @Test
    public void firstShortVideoOfTheChannelOpensWithItsTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Configuration comes from StandInApp.loadConfiguration, and no user signs in: the test
        // only reads.
        StandInApp.loadConfiguration(app);
        CatalogItem channel = new CatalogItem();
        channel.setCatid("9401");
        channel.setCatname("小视频");
        channel.setCatalog_type("5");
        channel.setCatalogStyle(4);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment grid = AppModuleUtils.getViewContentFragment(host, channel);
        // commitNow attaches the fragment synchronously, so requireView works on the very next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        // Polls, one idle step at a time for up to 300 steps, until the first title appears
        // anywhere in the grid's view tree.
        for (int i = 0; i < 300 && StandInApp.findText(grid.requireView(), "街头篮球赛精彩瞬间") == null; i++) StandInApp.idle(1);
        TextView first = StandInApp.findText(grid.requireView(), "街头篮球赛精彩瞬间");
        assertNotNull("the grid doesn't show the channel's first short video", first);
        // A second title shows that the grid holds more than one item.
        assertNotNull("the grid doesn't show the channel's second short video", StandInApp.findText(grid.requireView(), "清晨的江边"));

        RecyclerView list = grid.requireView().findViewById(R.id.recyclerView);
        // findContainingItemView climbs from the title to its row, and the row is what gets
        // clicked.
        list.findContainingItemView(first).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(TikTokActivity.class.getName(), opened.getComponent().getClassName());
        TikTokActivity player = Robolectric.buildActivity(TikTokActivity.class, opened).setup().get();
        // Twenty idle steps give the video's detail time to land before the title is read once,
        // without polling.
        StandInApp.idle(20);
        TextView summary = player.findViewById(R.id.summary);
        assertEquals("街头篮球赛精彩瞬间", summary.getText().toString());
    }

    /** Signed in, a like on the playing video is kept by the stand-in, which counts it in the video's likes. */
    @Test
    public void likeOnTheVideoIsKeptByTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        ArticleItem video = new ArticleItem();
        video.setId(4101);
        video.setType(5);
        video.setTitle("街头篮球赛精彩瞬间");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The list holds the one video, at start position 0, in catalog 9401; the trailing
        // arguments are passed as they stand.
        TikTokActivity.startActivity(host, new ArrayList<>(Collections.singletonList(video)), 0, "9401", 1, 0);
        TikTokActivity player = Robolectric.buildActivity(TikTokActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        StandInApp.idle(20);
        player.findViewById(R.id.like).performClick();
        TextView count = player.findViewById(R.id.likeCount);
        // The count is polled until it reads 1; the server's supportCount for article 4101 is then
        // checked, and the assert message prints the whole response on failure.
        for (int i = 0; i < 300 && !"1".contentEquals(count.getText()); i++) StandInApp.idle(1);
        assertEquals("1", count.getText().toString());
        String shown = get("api/content/show/4101?no_content=1");
        assertTrue(shown, shown.contains("\"supportCount\":1"));
        AppConfig.forgetServices();
    }

    /**
     * Reads a whole response as one string: the \A delimiter matches only at the start of input,
     * so next returns the full body, and an empty body makes next throw NoSuchElementException.
     */
    private static String get(String path) throws Exception {
        return new Scanner(new URL("http://127.0.0.1:18088/" + path).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Signed in, a comment written from the video's comment box is kept by the stand-in. */
    @Test
    public void commentOnTheVideoIsKeptByTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        ArticleItem video = new ArticleItem();
        video.setId(4101);
        video.setType(5);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TikTokActivity.startActivity(host, new ArrayList<>(Collections.singletonList(video)), 0, "9401", 1, 0);
        TikTokActivity player = Robolectric.buildActivity(TikTokActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView summary = player.findViewById(R.id.summary);
        // The comment bar is tapped only after the detail's title shows.
        for (int i = 0; i < 300 && !"街头篮球赛精彩瞬间".contentEquals(summary.getText()); i++) StandInApp.idle(1); // the video's detail
        player.findViewById(R.id.tv_letme_say).performClick();
        Intent box = shadowOf(player).getNextStartedActivity();
        assertEquals(CommentDialog.class.getName(), box.getComponent().getClassName());
        CommentDialog dialog = Robolectric.buildActivity(CommentDialog.class, box).setup().get();
        ((EditText) dialog.findViewById(R.id.commentInputText)).setText("这个三分球太准了");
        dialog.findViewById(R.id.write_comment).performClick();
        // The dialog finishing is taken as the send having completed, and only then are the
        // server's comments fetched.
        for (int i = 0; i < 300 && !dialog.isFinishing(); i++) StandInApp.idle(1);
        assertTrue(get("api/comment/4101").contains("这个三分球太准了"));
        AppConfig.forgetServices();
    }

    /**
     * Signed in, the video's comment sheet (its comment button, XCommentDialogFragment): a blank comment from the sheet's
     * "let me say" bar is refused; a comment is kept by the stand-in and the sheet lists it.
     */
    @Test
    public void commentFromTheCommentSheetIsKeptAndListedInIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        com.fenralia.app.appfactory.dexapplication.AppInit.loadServerDefaultLoadingImage(app); // as the home does at its start
        AppConfig.signIn(app, "13800000001", "secret1");
        ArticleItem video = new ArticleItem();
        video.setId(4101);
        video.setType(5);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TikTokActivity.startActivity(host, new ArrayList<>(Collections.singletonList(video)), 0, "9401", 1, 0);
        TikTokActivity player = Robolectric.buildActivity(TikTokActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        StandInApp.awaitText(player.findViewById(R.id.summary).getRootView(), "街头篮球赛精彩瞬间");
        player.findViewById(R.id.commentLayout).performClick();
        // Five idle steps let the sheet's fragment transaction run before the sheet is looked up
        // by its tag, bottom.
        StandInApp.idle(5);
        View sheet = ((XCommentDialogFragment) player.getSupportFragmentManager().findFragmentByTag("bottom")).requireView();
        // The zero-count header is awaited first, so the one-count header later can only come from
        // this test's comment.
        StandInApp.awaitText(sheet, "0条评论");
        sheet.findViewById(R.id.lemesaylinly).performClick();
        CommentDialog box = Robolectric.buildActivity(CommentDialog.class, StandInApp.awaitStarted(player)).setup().get();
        // The first send has empty input: a toast must appear and the box must stay open.
        box.findViewById(R.id.write_comment).performClick();
        StandInApp.idle(5);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(box.isFinishing());
        ((EditText) box.findViewById(R.id.commentInputText)).setText("这记扣篮真漂亮");
        // Clears StandInApp's click guards before the same send button is clicked a second time.
        StandInApp.forgetClickGuards();
        box.findViewById(R.id.write_comment).performClick();
        // The sheet must list the new text and its header must move to one comment, and the
        // server's list must hold the text too.
        StandInApp.awaitText(sheet, "这记扣篮真漂亮");
        assertNotNull(StandInApp.findText(sheet, "1条评论"));
        assertTrue(get("api/comment/4101").contains("这记扣篮真漂亮"));
        // Twenty idle steps let pending work run before tearDown stops the server.
        StandInApp.idle(20);
    }

    /** Signed in, the follow on the video's author (its self-media account) is kept by the stand-in, which counts the fan. */
    @Test
    public void followOfTheVideosAuthorIsKeptByTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        ArticleItem video = new ArticleItem();
        video.setId(4101);
        video.setType(5);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TikTokActivity.startActivity(host, new ArrayList<>(Collections.singletonList(video)), 0, "9401", 1, 0);
        TikTokActivity player = Robolectric.buildActivity(TikTokActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View page = player.findViewById(R.id.summary).getRootView();
        // The author's handle appears once the detail lands, and only then is the follow button
        // read.
        StandInApp.await("the video's author never showed", () -> StandInApp.findText(page, "@篮球小王") != null);
        View follow = player.findViewById(R.id.attention);
        assertTrue("no follow button", follow.isShown());
        follow.performClick();
        // The button leaving the visible state is the on-screen sign that the follow went through.
        StandInApp.await("the follow button stays", () -> follow.getVisibility() != View.VISIBLE);
        // Account 6801 is the video author's self-media account, whose fansNumber, a JSON string,
        // must read 1; the message makes a second request so that a failure shows the body.
        assertTrue(get("api/spider/number-info/6801"), get("api/spider/number-info/6801").contains("\"fansNumber\":\"1\""));
        StandInApp.idle(20);
    }
}

/*
 * Three tests on the self-media account home. The first opens MediaAuthorDetailActivity through
 * ComponentClickUtils with a type 104 cell. It then builds three instances from the same intent,
 * and each follow or unfollow clicked in one is checked through the fan count and button the next
 * instance loads. The second hangs a recording observer on each of seven tab adapters to check the
 * notify calls addDatas and setDatas make. The third binds one XLanmeLorAdapter picture holder
 * twice and checks the earlier article's third picture is gone.
 */
package com.lanmelor.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.details.adapter.XAudioCollectionAdapter;
import com.lanmelor.details.adapter.XLanmeLorAdapter;
import com.lanmelor.details.adapter.XMicroDynamicAdapter;
import com.lanmelor.details.adapter.XNormalAdapter;
import com.lanmelor.details.adapter.XSmallVideoAdapter;
import com.lanmelor.details.adapter.XVideoCollectionAdapter;
import com.lanmelor.details.adapter.XZhiBoAdapter;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AppConfig;
import stubserver.StubServer;

/** A self-media account's home, opened as a component cell of type 104 opens it: its tabs list its articles; a follow and an unfollow are kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class MediaAuthorDetailActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
        FollowKit.INSTANCE.release();
        AppConfig.forgetServices();
    }

    @Test
    public void anAccountsHomeListsItsArticlesAndKeepsAFollowAndAnUnfollow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        com.fenralia.app.appfactory.dexapplication.AppInit.loadServerDefaultLoadingImage(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The cell's JSON carries type 104, title and userId 6801; the title is what
        // infoAuthorName must show.
        ComponentClickUtils.OpenItemComponent(list, new ComponentItem(), new JSONObject("{\"type\":104,\"title\":\"篮球小王\",\"userId\":\"6801\"}"));
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(MediaAuthorDetailActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<MediaAuthorDetailActivity> home = open(opened);
        View page = home.get().getWindow().getDecorView();
        assertEquals("篮球小王", ((TextView) home.get().findViewById(R.id.infoAuthorName)).getText().toString());
        assertNotNull("the account's tabs aren't shown", StandInApp.findText(page, "视频"));
        assertNotNull("the first tab doesn't list the account's article", StandInApp.findText(page, "社区篮球联赛开赛"));
        // Fans are compared as the shown text, "0" before any follow.
        assertEquals("0", fans(home));

        View follow = home.get().findViewById(R.id.infoAttention);
        TextView barFollow = home.get().findViewById(R.id.mToolbarAttention);
        follow.performClick();
        // The follow goes to the server, so the selected state and drawable are checked only after
        // idling.
        StandInApp.idle(50);
        assertTrue(follow.isSelected());
        // The followed state must show media_followed_word, and the toolbar text must follow with
        // 已关注.
        assertEquals("the followed account's button doesn't read 已关注", R.drawable.media_followed_word, word(follow));
        assertEquals("已关注", barFollow.getText().toString());
        // Each instance is destroyed before the next opens, so the next fan count and button state
        // come from the server, not from this screen.
        home.pause().stop().destroy();

        ActivityController<MediaAuthorDetailActivity> again = open(opened);
        // The follow made in the previous instance must now count as 1 fan and open already
        // selected.
        assertEquals("the server doesn't count the follower", "1", fans(again));
        follow = again.get().findViewById(R.id.infoAttention);
        assertTrue(follow.isSelected());
        follow.performClick();
        StandInApp.idle(50);
        assertFalse(follow.isSelected());
        assertEquals("the unfollowed account's button doesn't read 关注", R.drawable.media_follow_word, word(follow));
        assertEquals("关注", ((TextView) again.get().findViewById(R.id.mToolbarAttention)).getText().toString());
        again.pause().stop().destroy();

        ActivityController<MediaAuthorDetailActivity> third = open(opened);
        // After the unfollow, the third instance must read 0 again.
        assertEquals("the server still counts the follower", "0", fans(third));
        third.pause().stop().destroy();
    }

    @Test
    public void theAccountsTabsTellTheirListsAPageAppendedAsRowsInsertedAndARefreshAsTheOldRowsRemoved() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        XZhiBoAdapter live = new XZhiBoAdapter(host);
        XMicroDynamicAdapter posts = new XMicroDynamicAdapter(host);
        XVideoCollectionAdapter videos = new XVideoCollectionAdapter(host);
        XAudioCollectionAdapter audios = new XAudioCollectionAdapter(host);
        XLanmeLorAdapter articles = new XLanmeLorAdapter(host, new RecyclerView(host));
        XNormalAdapter others = new XNormalAdapter(host);
        XSmallVideoAdapter shorts = new XSmallVideoAdapter(host);
        live.setDatas(rows(3));
        posts.setDatas(rows(3));
        videos.setDatas(rows(3));
        audios.setDatas(rows(3));
        articles.setDatas(rows(3));
        others.setDatas(rows(3));
        shorts.setDatas(rows(3));
        // Worked case: 3 rows plus 2 appended must give one insert at position 3 of 2 rows, with
        // no "all", so none of the adapters may fall back to notifyDataSetChanged.
        List<String> appended = Arrays.asList("inserted 3+2");
        assertEquals(appended, told(live, () -> live.addDatas(rows(2))));
        assertEquals(appended, told(posts, () -> posts.addDatas(rows(2))));
        assertEquals(appended, told(videos, () -> videos.addDatas(rows(2))));
        assertEquals(appended, told(audios, () -> audios.addDatas(rows(2))));
        assertEquals(appended, told(articles, () -> articles.addDatas(rows(2))));
        assertEquals(appended, told(others, () -> others.addDatas(rows(2))));
        assertEquals(appended, told(shorts, () -> shorts.addDatas(rows(2))));
        // Refreshing 5 rows down to 1 must report the removal of all 5 from position 0, then one
        // insert at 0, in that order; only the first three adapters are checked for this.
        List<String> refreshed = Arrays.asList("removed 0+5", "inserted 0+1");
        assertEquals(refreshed, told(live, () -> live.setDatas(rows(1))));
        assertEquals(refreshed, told(posts, () -> posts.setDatas(rows(1))));
        assertEquals(refreshed, told(videos, () -> videos.setDatas(rows(1))));
    }

    @Test
    public void aRecycledPictureRowShowsNoPictureOfTheArticleItShowedBefore() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        XLanmeLorAdapter articles = new XLanmeLorAdapter(host, list);
        articles.setDatas(Arrays.asList(pictures("a.png", "b.png", "c.png")));
        // The holder is created and bound by hand with the getCMS_MULTI view type; no layout pass
        // is involved.
        XLanmeLorAdapter.MultiPhotoHolder row = (XLanmeLorAdapter.MultiPhotoHolder) articles.onCreateViewHolder(list, articles.getCMS_MULTI());
        host.setContentView(row.itemView); // the pictures load once the row is in a window
        articles.onBindViewHolder(row, 0);
        StandInApp.idle(5);
        // The third picture's controller must have loaded c.png before the rebind.
        assertTrue(String.valueOf(row.getImg3().getController()).contains("c.png"));
        // Rebinding the same holder to an article with one picture stands for a recycled row.
        articles.setDatas(Arrays.asList(pictures("d.png")));
        articles.onBindViewHolder(row, 0);
        StandInApp.idle(5);
        assertFalse("the third picture is still the earlier article's", String.valueOf(row.getImg3().getController()).contains("c.png"));
    }

    /** An article shown as a row of pictures (custom style 2), with the given pictures. */
    private static ArticleItem pictures(String... names) throws Exception {
        org.json.JSONArray paths = new org.json.JSONArray();
        // Each picture path points at the stub server's img route on DEFAULT_PORT.
        for (String name : names) paths.put("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/img/" + name);
        ArticleItem row = new ArticleItem();
        row.setTitle("组图");
        // The params are a JSON string shaped {"customStyle":{"type":2,"imgPath":[...]}}.
        row.setAppCustomParams(new JSONObject().put("customStyle", new JSONObject().put("type", 2).put("imgPath", paths)).toString());
        return row;
    }

    /** n plain articles, titled 1 to n. */
    private static List<ArticleItem> rows(int n) {
        // Titles run 第1条 to 第n条; an n of 0 gives an empty list.
        List<ArticleItem> rows = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            ArticleItem row = new ArticleItem();
            row.setTitle("第" + i + "条");
            rows.add(row);
        }
        return rows;
    }

    /** What an adapter tells its lists while change runs: rows inserted, removed or changed, as "inserted start+count". */
    private static List<String> told(RecyclerView.Adapter<?> adapter, Runnable change) {
        List<String> told = new ArrayList<>();
        RecyclerView.AdapterDataObserver list = new RecyclerView.AdapterDataObserver() {
            // A whole-list change is recorded as "all", so an adapter calling notifyDataSetChanged
            // fails every ranged expectation.
            @Override public void onChanged() { told.add("all"); }
            @Override public void onItemRangeChanged(int start, int count) { told.add("changed " + start + "+" + count); }
            @Override public void onItemRangeInserted(int start, int count) { told.add("inserted " + start + "+" + count); }
            @Override public void onItemRangeRemoved(int start, int count) { told.add("removed " + start + "+" + count); }
        };
        // Registered just around change.run(), so only calls made by the change are recorded and
        // the adapter keeps no observer afterwards.
        adapter.registerAdapterDataObserver(list);
        change.run();
        adapter.unregisterAdapterDataObserver(list);
        return told;
    }

    private static ActivityController<MediaAuthorDetailActivity> open(Intent opened) throws InterruptedException {
        ActivityController<MediaAuthorDetailActivity> home = Robolectric.buildActivity(MediaAuthorDetailActivity.class, opened).setup();
        // Idles 100 after setup, so the callers' name, tab and fan assertions see the loaded
        // account.
        StandInApp.idle(100);
        return home;
    }

    /** The picture the follow button's drawable shows in its current state. */
    private static int word(View follow) {
        // getCurrent picks the drawable for the button's present state, and the shadow reports the
        // resource it was created from.
        return shadowOf(((android.widget.ImageView) follow).getDrawable().getCurrent()).getCreatedFromResId();
    }

    private static String fans(ActivityController<MediaAuthorDetailActivity> home) {
        // Read as displayed text, so the count is compared as a string.
        return ((TextView) home.get().findViewById(R.id.infoFans)).getText().toString();
    }
}

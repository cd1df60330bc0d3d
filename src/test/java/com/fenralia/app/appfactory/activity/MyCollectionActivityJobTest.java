package com.fenralia.app.appfactory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.MyCollectLiveFragment;
import com.fenralia.app.appfactory.fragment.MyCollectionVideoFragment;
import com.fenralia.app.appfactory.fragment.collection.CollectionListFragment;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.collection.CollectionManager;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.newsmodule.utils.CollectionController;
import com.fenralia.app.reslib.util.DataInvokeUtil;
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

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * My collections: an article collected with the detail's collect button is listed, as the mine tab's "收藏" opens the list
 * (MyCollectionActivity), each tab listing its own kind (news, video with its date, live); in the user's own pages (UserResourcesActivity, its "收藏" tab) one is ticked and deleted, and the
 * stand-in no longer keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityJobTest {
    private static final String TITLE = "图书馆延长周末服务";
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        CollectionManager.INSTANCE.reset();
        for (long id : new long[]{2150, 1003, 1004}) collect(id); // a live, a video and an article
    }

    /** Collects the article as its detail screen does: the stand-in's detail of it, handed to the collect button's controller. */
    private void collect(long id) throws InterruptedException {
        final ArticleItem[] article = new ArticleItem[1];
        DataInvokeUtil.getArticleDetail(String.valueOf(id), null, new LoadNetworkBack<ArticleItemReciver>() {
            @Override public void Success(ArticleItemReciver data) { article[0] = data.articleItem; }
            @Override public void Failure(Object obj) { }
        }, new ArticleItemReciver());
        for (int i = 0; i < 300 && article[0] == null; i++) StandInApp.idle(1);
        final boolean[] done = new boolean[1];
        CollectionController collect = new CollectionController(app, null, article[0], new CollectionController.CollectStatusListener() {
            @Override public void onCollectionStatus(String sourceId, boolean collected) { }
            @Override public void onCollectionOk(String sourceId, boolean isCollect, String desc) { done[0] = true; }
            @Override public void onCollectionErr(String msg) { done[0] = true; }
        });
        collect.setShowToast(false);
        collect.collection();
        for (int i = 0; i < 300 && !done[0]; i++) StandInApp.idle(1);
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    private static View waitFor(Activity a, String text, boolean shown) throws InterruptedException {
        for (int i = 0; i < 300 && (StandInApp.findText(a.getWindow().getDecorView(), text) != null) != shown; i++) StandInApp.idle(1);
        return StandInApp.findText(a.getWindow().getDecorView(), text);
    }

    /** Each tab asks for its kinds: the news tab the article, the video tab the video with its date, the live tab the live. */
    @Test
    public void eachTabListsItsOwnKind() throws Exception {
        ActivityController<MyCollectionActivity> page = Robolectric.buildActivity(MyCollectionActivity.class, new Intent(app, MyCollectionActivity.class)).setup();
        StandInApp.idle(5);
        Fragment tabs = page.get().getSupportFragmentManager().findFragmentById(R.id.container);
        View news = tab(tabs, CollectionListFragment.class), video = tab(tabs, MyCollectionVideoFragment.class), live = tab(tabs, MyCollectLiveFragment.class);
        ViewPager pages = tabs.requireView().findViewById(R.id.mViewPager);
        // the rows start at the tab's top: the empty note, holding no text, takes no room above them
        View row = StandInApp.awaitText(news, TITLE);
        while (row.getId() != R.id.lin_xz) row = (View) row.getParent();
        int[] r = new int[2], t = new int[2];
        row.getLocationInWindow(r);
        news.getLocationInWindow(t);
        assertEquals("a blank band above the rows", t[1], r[1]);
        pages.setCurrentItem(1); // "视频", as its tab turns to it
        StandInApp.awaitText(video, "三分钟看懂新地铁线路");
        StandInApp.awaitText(video, "2024-03-02");
        pages.setCurrentItem(4); // "直播"
        StandInApp.awaitText(live, "两会直播间");
        assertNull("the news tab lists the video", StandInApp.findText(news, "三分钟看懂新地铁线路"));
        assertNull("the video tab lists the article", StandInApp.findText(video, TITLE));
        assertNull("the live tab lists the article", StandInApp.findText(live, TITLE));
        page.pause().stop().destroy();
    }

    private static View tab(Fragment tabs, Class<? extends Fragment> kind) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) if (kind.isInstance(f)) return f.requireView();
        throw new AssertionError("no tab " + kind.getSimpleName());
    }

    @Test
    public void aTickedCollectionIsDeleted() throws Exception {
        Intent intent = new Intent(app, UserResourcesActivity.class).putExtra("type", 3); // the mine tab's "历史"
        ActivityController<UserResourcesActivity> page = Robolectric.buildActivity(UserResourcesActivity.class, intent).setup();
        Activity a = page.get();
        StandInApp.idle(5);
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(0); // its first tab, "收藏", as its tab strip turns to it
        assertNotNull("the collected article is not listed", waitFor(a, TITLE, true));
        a.findViewById(R.id.mMoreText).performClick(); // 编辑
        StandInApp.idle(2);
        View item = waitFor(a, TITLE, true); // the rows drawn again with their tick boxes
        while (item.getId() != R.id.lin_xz) item = (View) item.getParent();
        item.performClick();
        View list = item;
        while (list.findViewById(R.id.tv_delete) == null) list = (View) list.getParent(); // the 收藏 tab's own bar
        list.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertNull("the deleted article is still listed", waitFor(a, TITLE, false));
        page.pause().stop().destroy();

        ActivityController<MyCollectionActivity> again = Robolectric.buildActivity(MyCollectionActivity.class, new Intent(app, MyCollectionActivity.class)).setup();
        StandInApp.idle(100);
        assertNull("the stand-in still keeps it", StandInApp.findText(again.get().getWindow().getDecorView(), TITLE));
        again.pause().stop().destroy();
    }
}

/*
 * Drives the image-text article screen the way a news list does: the article and channel are
 * handed to NewsItemClickUtils on a bare activity, and the intent it starts is used to build the
 * detail. Every test that builds the detail first registers the DLNA service's binder with
 * Robolectric. Each test then checks one thing against the stub server: the shown title and
 * source, the cached body when offline, the message on failure, a like counted and taken back,
 * related articles with the comment count and collect, the kept font size, the read colour in the
 * list, and the user record the JavaScript bridge returns. The helpers read the server over plain
 * HTTP, so checks rest on what the server recorded rather than on the screen alone.
 */
package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.dlna.service.DLNAPlayService;
import com.ralrevo.app.StandInApp;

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

import stubserver.StubServer;

/** An image-text article opened as a news list opens its items: the detail shows the article api/content/show gives, its source under its title. */
@RunWith(RobolectricTestRunner.class)
public class ImageTextDetailActivity2JobTest {
    /**
     * aFailedDetailShowsAMessage stops this server and starts a new one in its finally block, so
     * tearDown always has a running server to stop.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        stubserver.AppConfig.forgetServices();
    }

    @Test
    public void openedArticleShowsItsTitleFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        // The detail's player binds the cast (DLNA) service; Robolectric hands over its binder as Android would.
        Intent cast = new Intent(app, DLNAPlayService.class);
        // Registered before the detail is built, so the binding its player makes during setup
        // finds this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cast, new ComponentName(app, DLNAPlayService.class),
                Robolectric.setupService(DLNAPlayService.class).onBind(cast));
        ArticleItem article = new ArticleItem();
        article.setId(1001);
        // Type 1 is what routes the handler to ImageTextDetailActivity2, as the assertion below
        // checks.
        article.setType(1);
        CatalogItem channel = new CatalogItem();
        channel.setCatid("101");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, channel);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageTextDetailActivity2.class.getName(), opened.getComponent().getClassName());

        ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class, opened).setup();
        StandInApp.idle(100);
        TextView title = detail.get().findViewById(R.id.mNewsTitle);
        assertEquals("城市公园春季开放时间调整", title.getText().toString());
        TextView source = detail.get().findViewById(R.id.mNewsSource); // the info line under the title, as the configuration turns it on
        // The source line must be both visible and carry the channel name the server returns; a
        // hidden view with the right text still fails.
        assertTrue(source.getText().toString(), source.isShown() && source.getText().toString().contains("本地新闻"));
        detail.pause().stop().destroy();
    }

    /** Offline, an article the detail never kept shows its own body from its channel's pre-loaded list, not the list's last one. */
    @Test
    public void offlineAnArticleShowsItsOwnBodyFromItsChannelsPreloadedList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        Intent cast = new Intent(app, DLNAPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cast, new ComponentName(app, DLNAPlayService.class),
                Robolectric.setupService(DLNAPlayService.class).onBind(cast));
        // as a list of channel 101 keeps its first rows' bodies, the article among others
        com.tencent.mmkv.MMKV.defaultMMKV().putString("CACHE_HOME_TAB_ID", "101");
        // Two bodies are cached under channel 101's store, and the article asked for is 1001, the
        // first entry, so a lookup that took the last entry would return 1002's body instead.
        com.tencent.mmkv.MMKV.mmkvWithID("101").putString("DETAIL_CACHE", "[{\"nameValuePairs\":{\"id\":1001,\"content\":\"<p>公园开放时间</p>\"}},"
                + "{\"nameValuePairs\":{\"id\":1002,\"content\":\"<p>图书馆服务</p>\"}}]");
        // With no active network the detail cannot reach the server, so the only body it can show
        // is the cached one.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ArticleItem article = new ArticleItem();
        article.setId(1001);
        article.setType(1);
        CatalogItem channel = new CatalogItem();
        channel.setCatid("101");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, channel);
        ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // A short idle is enough here since no request is made.
        StandInApp.idle(10);
        // The check reads the activity's article field rather than the WebView, because a WebView
        // renders nothing under Robolectric.
        assertEquals("<p>公园开放时间</p>", detail.get().articleItem.getContent());
        detail.pause().stop().destroy();
    }

    /** The article's detail can't be had (no network): a message says so and no loading view is left up. */
    @Test
    public void aFailedDetailShowsAMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        Intent cast = new Intent(app, DLNAPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cast, new ComponentName(app, DLNAPlayService.class),
                Robolectric.setupService(DLNAPlayService.class).onBind(cast));
        ArticleItem article = new ArticleItem();
        article.setId(1001);
        article.setType(1);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty CatalogItem gives the detail no channel id.
        NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, new CatalogItem());
        server.stop(); // the detail's request fails on the network
        // The finally block restarts the server whether or not the assertions pass, so later tests
        // and tearDown still find it running.
        try {
            ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class,
                    shadowOf(list).getNextStartedActivity()).setup();
            // Polls until some toast has been shown; its wording isn't checked.
            StandInApp.await("no message shown", () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
            assertEquals(android.view.View.GONE, detail.get().findViewById(R.id.mLoadingView).getVisibility());
            detail.pause().stop().destroy();
        } finally {
            server = StubServer.start(StubServer.DEFAULT_PORT, null);
        }
    }

    /**
     * Reads article 1001's like count straight from the server over HTTP, independent of the
     * detail's UI. optString gives an empty string when the field is missing, which would make the
     * Integer.parseInt below throw.
     */
    private String supportCountOf1001() throws Exception {
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + server.port() + "/api/content/show/1001").openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            in.transferTo(out);
            return new org.json.JSONObject(out.toString("UTF-8")).getJSONObject("data").optString("supportCount");
        }
    }

    @Test
    public void anArticlesLikeCountsOnceAndASecondTapTakesItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubserver.AppConfig.load(app);
        com.fenralia.app.appfactory.dexapplication.AppInit.loadServerDefaultLoadingImage(app);
        // Likes are sent for a signed-in user; the finally block signs out so later tests start
        // signed out.
        stubserver.AppConfig.signIn(app, "13800000001", "secret1");
        try {
            Intent cast = new Intent(app, DLNAPlayService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cast, new ComponentName(app, DLNAPlayService.class),
                    Robolectric.setupService(DLNAPlayService.class).onBind(cast));
            ArticleItem article = new ArticleItem();
            article.setId(1001);
            article.setType(1);
            article.setTagsflag(1); // a list item whose likes are open
            CatalogItem channel = new CatalogItem();
            channel.setCatid("101");
            Activity list = Robolectric.buildActivity(Activity.class).setup().get();
            NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, channel);
            ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class,
                    shadowOf(list).getNextStartedActivity()).setup();
            StandInApp.idle(100);
            // Taken after the detail has loaded, so anything opening the article itself changes is
            // already in the baseline: from "5", the first tap must give "6" and the second "5"
            // again.
            String before = supportCountOf1001();
            android.view.View like = detail.get().findViewById(R.id.likeBadgeView);
            like.performClick();
            StandInApp.idle(100);
            assertEquals(String.valueOf(Integer.parseInt(before) + 1), supportCountOf1001());
            like.performClick();
            StandInApp.idle(100);
            assertEquals(before, supportCountOf1001());
            detail.pause().stop().destroy();
        } finally {
            com.fenralia.app.user.model.UserInfo.loginOut(app);
            // Cleared here as well as in tearDown, after the sign-out above.
            stubserver.AppConfig.forgetServices();
        }
    }

    /** The detail's related articles (component 1001: the other articles of its channel) and its bottom bar: the comment count the stand-in holds, a collect kept by it. */
    @Test
    public void relatedArticlesCommentCountAndCollect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubserver.AppConfig.load(app);
        com.fenralia.app.appfactory.dexapplication.AppInit.loadServerDefaultLoadingImage(app);
        stubserver.AppConfig.signIn(app, "13800000001", "secret1");
        try {
            Intent cast = new Intent(app, DLNAPlayService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cast, new ComponentName(app, DLNAPlayService.class),
                    Robolectric.setupService(DLNAPlayService.class).onBind(cast));
            ArticleItem article = new ArticleItem();
            article.setId(1001);
            article.setType(1);
            CatalogItem channel = new CatalogItem();
            channel.setCatid("101");
            Activity list = Robolectric.buildActivity(Activity.class).setup().get();
            NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, channel);
            ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class,
                    shadowOf(list).getNextStartedActivity()).setup();
            android.view.View root = detail.get().getWindow().getDecorView();
            // the body's page, once loaded, finishes (a WebView loads nothing under Robolectric): the detail adds its components
            android.webkit.WebView web = detail.get().findViewById(R.id.mNewsContentView);
            // onPageFinished is fired only after the detail has handed its body to the WebView,
            // since the components are added on that callback.
            StandInApp.await("the body isn't loaded", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:" + server.port() + "/article/1001.html");
            StandInApp.awaitText(root, "雪后的老街");
            StandInApp.awaitText(root, "老城区路灯改造完工");
            List<String> newestFirst = Arrays.asList("城市书房延长开放时间", "图书馆延长周末服务", "雪后的老街", "老城区路灯改造完工");
            // texts collects every shown text in the related layout, section labels included.
            List<String> related = texts(detail.get().findViewById(R.id.relateLayout), new ArrayList<>());
            // retainAll keeps only the expected titles, in their on-screen order, so the equality
            // below checks order as well as membership.
            related.retainAll(newestFirst);
            assertEquals(newestFirst, related);
            // The article being read must not appear among its own related articles.
            assertEquals(null, StandInApp.findText(detail.get().findViewById(R.id.relateLayout), "城市公园春季开放时间调整"));
            com.fenralia.app.assembly.views.BadgeView comments = detail.get().findViewById(R.id.commentBadgeView);
            // The badge must show the comment count the server holds for 1001, "2".
            assertEquals("2", comments.getBadgeText());

            detail.get().findViewById(R.id.image_bottom_collect).performClick();
            // The user id is read after sign-in; the collection endpoint is keyed by it.
            String uid = com.fenralia.app.user.model.UserInfo.getUserInfo(app).getUserid();
            // Polls the server's collection list until it holds source 1001; get returns an empty
            // string on an I/O error, so a failed read just means another poll.
            StandInApp.await("the collect isn't kept", () -> get("/api/collection/" + uid).contains("\"source_id\":\"1001\""));
            detail.pause().stop().destroy();
        } finally {
            com.fenralia.app.user.model.UserInfo.loginOut(app);
        }
    }

    /** The texts shown under a view, in their order on the screen. */
    private static List<String> texts(android.view.View v, List<String> into) {
        // Only shown TextViews are added. Children are visited depth-first in child order, which
        // matches screen order only where the layout stacks its children in that order.
        if (v instanceof TextView && v.isShown()) into.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), into);
        return into;
    }

    private String get(String path) {
        // Plain HTTP GET against the stub server, bypassing the app's own network layer.
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + server.port() + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            // Swallowing the error lets the await above keep polling instead of failing on one
            // refused read.
            return "";
        }
    }

    /** The font size chosen from the article's menu (字号 in its sheet) sizes the body and is kept: the article opened again shows it. */
    @Test
    public void theChosenFontSizeSizesTheBodyAndIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        Intent cast = new Intent(app, DLNAPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cast, new ComponentName(app, DLNAPlayService.class),
                Robolectric.setupService(DLNAPlayService.class).onBind(cast));
        ArticleItem article = new ArticleItem();
        article.setId(1001);
        article.setType(1);
        CatalogItem channel = new CatalogItem();
        channel.setCatid("101");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, channel);
        Intent opened = shadowOf(list).getNextStartedActivity();
        ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class, opened).setup();
        StandInApp.idle(100);
        android.webkit.WebView body = detail.get().findViewById(R.id.mNewsContentView);
        assertEquals(100, body.getSettings().getTextZoom()); // 标准

        // This control opens the share sheet, where the font row lives.
        detail.get().findViewById(R.id.textSizeCtl).performClick();
        StandInApp.idle(10);
        com.fenralia.app.share.view.SharePopGridWindow sheet = (com.fenralia.app.share.view.SharePopGridWindow) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View row = StandInApp.findText(sheet.funcationGrid, "调整字号");
        while (row.getParent() != sheet.funcationGrid) row = (android.view.View) row.getParent();
        row.performClick();
        StandInApp.idle(10);
        com.fenralia.app.newsmodule.view.FontResizeDialog font = (com.fenralia.app.newsmodule.view.FontResizeDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View slider = font.getFontSizeCtl();
        // The dialog's views are never laid out under Robolectric, so the slider is measured and
        // laid out by hand at 720 px wide; x 719 is then its last pixel.
        slider.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        slider.layout(0, 0, 720, slider.getMeasuredHeight());
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 719, 10, 0)); // 特大, at the right end
        // The right-end step sets the body's text zoom from 100 to 120 at once, on touch-down.
        assertEquals(120, body.getSettings().getTextZoom());
        font.dismiss();
        detail.pause().stop().destroy();

        // The same intent builds a new detail, so 120 here can only come from a setting kept
        // beyond the first activity.
        ActivityController<ImageTextDetailActivity2> again = Robolectric.buildActivity(ImageTextDetailActivity2.class, opened).setup();
        StandInApp.idle(100);
        android.webkit.WebView shown = again.get().findViewById(R.id.mNewsContentView);
        assertEquals(120, shown.getSettings().getTextZoom());
        again.pause().stop().destroy();
    }

    /** A row of the channel's list tapped opens its article; the list shown again greys that row's title as read, the others not. */
    @Test
    public void anArticleOnceReadShowsAsReadInItsList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        // the list's click report reads the shown bottom tab's name, which only TXReportManager.onBottomTabEvent sets (nothing in the build calls it yet)
        com.quaroTo.TXReportManager.getInstance().onBottomTabEvent("1", "首页");
        // The list row's title starts in the unread colour #222222.
        android.widget.TextView title = StandInApp.findText(openChannel101(), "图书馆延长周末服务");
        assertEquals(android.graphics.Color.parseColor("#222222"), title.getCurrentTextColor());
        android.widget.ListView rows = (android.widget.ListView) findList(title);
        android.view.View row = title;
        while (row.getParent() != rows) row = (android.view.View) row.getParent();
        int position = rows.getPositionForView(row);
        // performItemClick runs the list's item listener as a tap would, without touch events.
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        // The row's context is the host activity from openChannel101, which recorded the start.
        Intent opened = shadowOf((Activity) rows.getContext()).getNextStartedActivity();
        assertEquals(ImageTextDetailActivity2.class.getName(), opened.getComponent().getClassName());

        // A new host and fragment, so the grey can only come from stored read state, not from the
        // old row's views.
        android.view.View again = openChannel101();
        assertEquals(android.graphics.Color.parseColor("#666666"), StandInApp.findText(again, "图书馆延长周末服务").getCurrentTextColor());
    }

    private static android.view.View openChannel101() throws InterruptedException {
        CatalogItem channel = new CatalogItem();
        channel.setCatid("101");
        channel.setCatname("推荐");
        // Id, name and catalog type are all getViewContentFragment receives to build this
        // channel's list.
        channel.setCatalog_type("1");
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        androidx.fragment.app.Fragment list = com.fenralia.app.model.utils.AppModuleUtils.getViewContentFragment(host, channel);
        // commitNow creates the fragment's view at once, so the idle that follows only waits for
        // the list's data.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        StandInApp.idle(100);
        // requireView throws if the fragment never created its view.
        return list.requireView();
    }

    private static android.view.View findList(android.view.View v) {
        while (!(v instanceof android.widget.ListView)) v = (android.view.View) v.getParent();
        return v;
    }

    /** Signed in, the article body's bridge gives the user without its raw record, and the app's own user keeps that record: it still saves. */
    @Test
    public void theBridgesUserWithoutItsRawRecordLeavesTheAppsUserWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubserver.AppConfig.load(app);
        stubserver.AppConfig.signIn(app, "13800000001", "secret1");
        try {
            Intent cast = new Intent(app, DLNAPlayService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cast, new ComponentName(app, DLNAPlayService.class),
                    Robolectric.setupService(DLNAPlayService.class).onBind(cast));
            ArticleItem article = new ArticleItem();
            article.setId(1001);
            article.setType(1);
            Activity list = Robolectric.buildActivity(Activity.class).setup().get();
            NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, new CatalogItem());
            ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class,
                    shadowOf(list).getNextStartedActivity()).setup();
            StandInApp.idle(100);
            android.webkit.WebView web = detail.get().findViewById(R.id.mNewsContentView);
            // The bridge is fetched under the name it was registered with on the WebView,
            // "android".
            com.fenralia.app.newsmodule.utils.MJavaScriptInterface bridge =
                    (com.fenralia.app.newsmodule.utils.MJavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
            String answer = bridge.morefunObjcGetUserInfoFilterOriginData(false);
            // The answer must include the user but not its raw record.
            assertTrue(answer, answer.contains("userInfo") && !answer.contains("originData"));
            // Saving the app's own user after the bridge call, with the sign-in still holding,
            // shows that the bridge's filtered copy left the stored record whole.
            com.fenralia.app.user.model.UserInfo.getUserInfo(app).saveUserInfo(app);
            assertTrue(com.fenralia.app.user.model.UserInfo.isLogin(app));
            detail.pause().stop().destroy();
        } finally {
            com.fenralia.app.user.model.UserInfo.loginOut(app);
        }
    }
}

package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.app.Dialog;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.view.WebBrowserX;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.MJavaScriptInterfaceX;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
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
import com.fenralia.app.share.view.SharePopGridWindow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubserver.AppConfig;
import stubserver.StubServer;

/** A link article (type 4) opened as a list opens it: the web page loads the page the stand-in serves, and its JavaScript bridge answers (the user, share, sign-in and sign-out), a CMS link of the page opens its article. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivityJobTest.ShadowImNative.class,
        com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivityJobTest.ShadowImLog.class},
        instrumentedPackages = {"com.tencent.imsdk.manager", "com.tencent.imsdk.log"}) // the page's sign-out logs out of IM: its native library does not load here
public class WebViewPageActivityJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void linkArticleLoadsTheServedPageAndTheBridgeAnswers() throws Exception {
        ArticleItem article = new ArticleItem();
        article.setId(1801);
        article.setType(4);
        article.setUrl("http://127.0.0.1:" + server.port() + "/article/1801.html");
        CatalogItem channel = new CatalogItem();
        channel.setCatid("9801");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, channel);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewPageActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<WebViewPageActivity> page = Robolectric.buildActivity(WebViewPageActivity.class, opened).setup();
        StandInApp.idle(50);
        WebBrowserX web = page.get().findViewById(R.id.mWebBrowser);
        String loaded = shadowOf((WebView) web.getView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("/article/1801.html"));
        try (InputStream in = new URL(loaded).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            assertTrue(out.toString("UTF-8").contains("市民服务指南"));
        }

        // the page asks the bridge for the user, then shares
        MJavaScriptInterfaceX bridge = (MJavaScriptInterfaceX) shadowOf((WebView) web.getView()).getJavascriptInterface("android");
        assertTrue(bridge.morefunObjcGetUserInfo().contains("读者小王"));
        bridge.share("市民服务指南", "办事指南网页。", "", loaded);
        StandInApp.idle(10);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue("the share sheet isn't shown", sheet instanceof SharePopGridWindow && sheet.isShowing());
        sheet.dismiss();

        // a link of the page to a CMS article (tag=1 with its type and id) opens the article's screen, as a list opens it
        StandInApp.forgetClickGuards(); // the list's tap that opened the page was a moment ago
        web.getWebBrowserClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:" + server.port() + "/article/1004.html?tag=1&type=1&articleid=1004");
        Intent cms = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(ImageTextDetailActivity2.class.getName(), cms.getComponent().getClassName());

        // the page signs out: the app's user and the shop module's session (its stand-in, found through ARouter) go, the home opens
        assertTrue(com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(com.torvarex.youzan.IYouZanProvider.class)
                instanceof com.torvarex.youzan.YouZanStandIn);
        bridge.loginOut();
        StandInApp.idle(10);
        assertEquals(false, UserInfo.isLogin(app));
        assertEquals(com.fenralia.app.reslib.util.HomePageEntrance.getHomeActivity(app).getComponent(),
                shadowOf(page.get()).getNextStartedActivity().getComponent());
        page.pause().stop().destroy();
    }

    /** A CMS link of the page that carries the word preview but is no preview (preview=0) opens its article, whose title the detail shows. */
    @Test
    public void aCmsLinkThatIsNoPreviewOpensItsArticle() throws Exception {
        ArticleItem article = new ArticleItem();
        article.setId(1801);
        article.setType(4);
        article.setUrl("http://127.0.0.1:" + server.port() + "/article/1801.html");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, new CatalogItem());
        ActivityController<WebViewPageActivity> page = Robolectric.buildActivity(WebViewPageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        StandInApp.idle(50);
        WebBrowserX web = page.get().findViewById(R.id.mWebBrowser);
        StandInApp.forgetClickGuards();
        web.getWebBrowserClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:" + server.port() + "/article/1004.html?tag=1&type=1&articleid=1004&preview=0");
        Intent cms = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(ImageTextDetailActivity2.class.getName(), cms.getComponent().getClassName());
        // the detail's player binds the cast (DLNA) service; Robolectric hands over its binder as Android would
        Intent cast = new Intent(app, com.fenralia.dlna.service.DLNAPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cast, new android.content.ComponentName(app, com.fenralia.dlna.service.DLNAPlayService.class),
                Robolectric.setupService(com.fenralia.dlna.service.DLNAPlayService.class).onBind(cast));
        ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class, cms).setup();
        StandInApp.idle(100);
        assertEquals("图书馆延长周末服务", ((android.widget.TextView) detail.get().findViewById(R.id.mNewsTitle)).getText().toString());
        detail.pause().stop().destroy();
        page.pause().stop().destroy();
    }

    /** Signed out, a page that asks the bridge for the user with its sign-in prompt gets no user and opens the sign-in. */
    @Test
    public void aSignedOutPageAskingForTheUserOpensTheSignIn() throws Exception {
        UserInfo.loginOut(app);
        ArticleItem article = new ArticleItem();
        article.setId(1801);
        article.setType(4);
        article.setUrl("http://127.0.0.1:" + server.port() + "/article/1801.html");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, new CatalogItem());
        ActivityController<WebViewPageActivity> page = Robolectric.buildActivity(WebViewPageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        StandInApp.idle(50);
        WebBrowserX web = page.get().findViewById(R.id.mWebBrowser);
        MJavaScriptInterfaceX bridge = (MJavaScriptInterfaceX) shadowOf((WebView) web.getView()).getJavascriptInterface("android");
        assertEquals(false, bridge.morefunObjcGetUserInfo(true).contains("userInfo"));
        Intent signIn = StandInApp.awaitStarted(page.get());
        assertEquals(com.fenralia.app.reslib.util.ModuleReferenceConfig.LoginActivity, signIn.getComponent().getClassName());
        page.pause().stop().destroy();
    }

    /** A page that asks the bridge for the user without its raw record gets it so, and the app's own user keeps that record: it still saves. */
    @Test
    public void theUserWithoutItsRawRecordLeavesTheAppsUserWhole() throws Exception {
        ArticleItem article = new ArticleItem();
        article.setId(1801);
        article.setType(4);
        article.setUrl("http://127.0.0.1:" + server.port() + "/article/1801.html");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, new CatalogItem());
        ActivityController<WebViewPageActivity> page = Robolectric.buildActivity(WebViewPageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        StandInApp.idle(50);
        WebBrowserX web = page.get().findViewById(R.id.mWebBrowser);
        MJavaScriptInterfaceX bridge = (MJavaScriptInterfaceX) shadowOf((WebView) web.getView()).getJavascriptInterface("android");
        String answer = bridge.morefunObjcGetUserInfoFilterOriginData(false);
        assertTrue(answer, answer.contains("读者小王") && !answer.contains("originData"));
        UserInfo.getUserInfo(app).saveUserInfo(app);
        assertTrue(UserInfo.isLogin(app));
        page.pause().stop().destroy();
    }
}
